/*
 * Switches airplane mode on a background thread by piping a settings write, an airplane-mode
 * broadcast and an exit into a root shell. It then stores the outcome in the shared Starter's
 * rootFailed and flightSwitched fields, and only afterwards sends an empty message to
 * starter.handler, so the handler reads both flags once they are set.
 */
package de.peldevel.apk.lightningwall.receiver;

import java.io.DataOutputStream;

class AirplaneModeThread extends Thread {
	final Starter starter;
	private final boolean enable;

	AirplaneModeThread(Starter starter, boolean enable) {
		this.starter = starter;
		this.enable = enable;
	}

	@Override
	public void run() {
		boolean startFail = true;
		boolean switched = true;
		try {
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			final String mode = enable ? "1" : "0";
			final String stat = enable ? "true" : "false"; // Bon sang de bonsoir ! Entre '0'/'1', '0'/'false' ou 'false'/'true' il ne faudrait pas choisir ?
			String cmd;
			cmd = "settings put global airplane_mode_on " + mode + " 2>/dev/null ;\n";
			os.writeBytes(cmd);
			cmd = "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + stat + " 2>/dev/null ;\n";
			os.writeBytes(cmd);
			cmd = "exit ;\n";
			os.writeBytes(cmd);
			os.flush();
			p.waitFor();
			// Exit code 0 keeps switched true; any other code clears both flags, so only an
			// exception while starting or feeding the shell leaves rootFailed true.
			if (p.exitValue() == 0)
				startFail = false;
			else
				startFail = switched = false;
		} catch (Exception ex) {
			switched = false;
		}
		starter.rootFailed = startFail;
		starter.flightSwitched = switched;
		starter.handler.sendEmptyMessage(0);
	}

}
