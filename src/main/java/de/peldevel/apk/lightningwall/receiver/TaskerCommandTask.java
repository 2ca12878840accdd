/*
 * Handles one Tasker command intent as a Runnable. It first checks the Tasker preference and an
 * optional password, then splits extra X on ':' to choose one action: toggle the module, set a
 * package's trust, store TX/RX option masks for a package or for TEMPLATE, or just refresh. Status
 * and errors are reported through receiver.service.setPackageName. Each accepted command makes its
 * changes under Settings.listLock and ends by marking the service inactive with a new last-seen
 * value.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.help.Xvarious;

import java.util.Locale;

class TaskerCommandTask implements Runnable {

	/**
	 * Supplies the context, the service used for status text, and the load/save methods for the
	 * static package collections.
	 */
	final Xreceiver receiver;

	private final Intent intent;

	/**
	 * Constructeur : crée une tache traitant une commande Tasker.
	 * 
	 * @param xreceiver
	 *            La receiver à l'origine de cette tache.
	 * @param intent
	 *            Les données contenues dans l'intent de déclenchement de cette tache Tasker.
	 */
	TaskerCommandTask(Xreceiver xreceiver, Intent intent) {
		receiver = xreceiver;
		this.intent = intent;
	}

	/**
	 * Exécute cette instance en tant que runnable.
	 */
	@Override
	public void run() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(receiver.context);
			if (!prefs.getBoolean("settings__TaskE", false))
				receiver.service.setPackageName("Tasker is not enabled");
			else {
				final String passSaved = prefs.getString("settings__TaskP", "");
				// An empty saved password skips the check. Otherwise the intent must carry the
				// same value under extra P or p, and a missing extra counts as empty, so it never
				// matches a set password.
				if (passSaved != null && passSaved.length() > 0) {
					String passIntent = intent.getStringExtra("P".toUpperCase(Locale.ENGLISH));
					if (passIntent == null)
						passIntent = intent.getStringExtra("P".toLowerCase(Locale.ENGLISH));
					if (passIntent == null)
						passIntent = "";
					if (!passSaved.equals(passIntent)) {
						receiver.service.setPackageName("Tasker password error");
						return;
					}
				}
				String arg = intent.getStringExtra("X".toUpperCase(Locale.ENGLISH));
				if (arg == null)
					arg = intent.getStringExtra("X".toLowerCase(Locale.ENGLISH));
				// One field is a command word, two are package and trust letter, three are
				// package, TX mask and RX mask. String.split drops trailing empty fields, so
				// "pkg:101:" counts as two fields.
				String[] xs = arg != null ? arg.split(":") : null;
				if (xs == null || xs.length != 1 && xs.length != 2 && xs.length != 3)
					receiver.service.setPackageName("Tasker invalid arg count");
				else {
					String o = "";
					int foptions = 0;
					int options = 0xffffffff;
					boolean refreshOnly = false;
					boolean module = false;
					boolean disabled = true;
					boolean trust = false;
					boolean untrust = false;
					boolean setPermissions = false;
					boolean setMaps = false;
					boolean setTemplate = false;

					// Only the lowercased first letter matters: "Enable", "E" and "en" all enable
					// the module, "d…" disables it, "r…" only refreshes. Any other word leaves
					// every flag false and is rejected below.
					if (xs.length == 1) {
						o = xs[0];
						if (o == null)
							o = "";
						o = o.toLowerCase(Locale.ENGLISH);
						String on = "enable".substring(0, 1);
						if (o.startsWith(on)) {
							module = true;
							disabled = false;
						}
						String off = "disable".substring(0, 1);
						if (o.startsWith(off)) {
							module = true;
							disabled = true;
						}
						String refresh = "refresh".substring(0, 1);
						if (o.startsWith(refresh))
							refreshOnly = true;
					}
					if (xs.length == 2) {
						String trustLevel = xs[1];
						if (trustLevel == null)
							trustLevel = "";
						trustLevel = trustLevel.toUpperCase(Locale.ENGLISH);
						// A or E trusts the package, B or V distrusts it, and T or C only clears
						// it from both lists. Other letters fall through to the unknown-argument
						// error.
						if (trustLevel.equals("A") || trustLevel.equals("E")) {
							setPermissions = true;
							trust = true;
						}
						if (trustLevel.equals("B") || trustLevel.equals("V")) {
							setPermissions = true;
							untrust = true;
						}
						if (trustLevel.equals("T") || trustLevel.equals("C"))
							setPermissions = true;
					}
					if (xs.length == 3) {
						// Chaque '1' à la position i retire le bit associé de l'ensemble des options.
						String templateTx = xs[1];
						if (templateTx == null)
							templateTx = "";
						// Positions 1 to 4 clear 0x1 to 0x8, 5 clears 0x200, 6 clears 0x10, and 7
						// to 9 clear 0x40, 0x80 and 0x100. Bit 0x20 is never cleared and positions
						// past 9 are ignored. Example: "0100" clears 2, giving 0xFFFFFFFD.
						for (int i = 0; i < templateTx.length(); i++)
							if (String.valueOf(templateTx.charAt(i)).equals("1"))
								switch (i + 1) {
									case 1:
										options &= ~1;
										break;
									case 2:
										options &= ~2;
										break;
									case 3:
										options &= ~4;
										break;
									case 4:
										options &= ~8;
										break;
									case 5:
										options &= ~0x200;
										break;
									case 6:
										options &= ~0x10;
										break;
									case 7:
										options &= ~0x40;
										break;
									case 8:
										options &= ~0x80;
										break;
									case 9:
										options &= ~0x100;
										break;
								}
						String templateRx = xs[2];
						if (templateRx == null)
							templateRx = "";
						// Like options, the RX mask starts with all bits set before the same
						// position mapping clears bits.
						foptions = 0xffffffff;
						for (int i = 0; i < templateRx.length(); i++)
							if (String.valueOf(templateRx.charAt(i)).equals("1"))
								switch (i + 1) {
									case 1:
										foptions &= ~1;
										break;
									case 2:
										foptions &= ~2;
										break;
									case 3:
										foptions &= ~4;
										break;
									case 4:
										foptions &= ~8;
										break;
									case 5:
										foptions &= ~0x200;
										break;
									case 6:
										foptions &= ~0x10;
										break;
									case 7:
										foptions &= ~0x40;
										break;
									case 8:
										foptions &= ~0x80;
										break;
									case 9:
										foptions &= ~0x100;
										break;
								}
						setTemplate = true;
						setMaps = true;
					}
					if (!refreshOnly && !module && !setPermissions && !setTemplate)
						receiver.service.setPackageName("Tasker unknown argument(s)");
					else {
						final String pkname = xs[0];
						// TEMPLATE is accepted only in the three-field form, so "TEMPLATE:A" is
						// rejected here.
						final boolean isTemplate = pkname.equals("TEMPLATE");
						if (isTemplate && !setTemplate)
							receiver.service.setPackageName("Tasker unknown TEMPLATE");
						else {
							if (receiver.service.isRooted()) {
								if (refreshOnly)
									receiver.service.setPackageName("Tasker event: " + arg);
								else if (module)
									receiver.service.setPackageName("Tasker sets module to '" + pkname + "'");
								else
									receiver.service.setPackageName("Tasker changing " + pkname);
							}
							// The whole reload, modify and save sequence holds Settings.listLock,
							// so it does not interleave with other code taking the same lock.
							synchronized (Settings.listLock) {
								if (!refreshOnly)
									if (module) {
										// commit writes synchronously before makePrefsReadable
										// runs on the same preferences file.
										DeviceInfo.getPrefs(Settings.prefsName, receiver.context).edit().putBoolean("settings__dsbl", disabled).commit();
										DeviceInfo.makePrefsReadable(Settings.prefsName, receiver.context);
									} else {
										if (!isTemplate) {
											// Récupération de la liste des permissions actuelles.
											receiver.loadTrustedPackages();
											receiver.loadUntrustedPackages();
											receiver.loadPackageMaps();

											// Réécriture dans les listes.
											Xreceiver.trustedPackages.remove(pkname);
											Xreceiver.untrustedPackages.remove(pkname);
											Xreceiver.packagesTx.remove(pkname);
											Xreceiver.packagesRx.remove(pkname);
											if (trust)
												Xreceiver.trustedPackages.add(pkname);
											if (untrust)
												Xreceiver.untrustedPackages.add(pkname);
											if (setMaps) {
												Xreceiver.packagesTx.put(pkname, new Integer(options));
												Xreceiver.packagesRx.put(pkname, new Integer(foptions));
											}

											// Et on enregistre les nouvelles listes des permissions.
											receiver.saveTrustedPackages();
											receiver.saveUntrustedPackages();
											receiver.savePackageMaps();
										} else {
											// The template masks are stored in preferences instead
											// of the package maps.
											DeviceInfo.getPrefs(Settings.prefsName, receiver.context).edit().putInt("settings__tplTX", options)
													.putInt("settings__tplRX", foptions).commit();
											DeviceInfo.makePrefsReadable(Settings.prefsName, receiver.context);
										}
									}
								// Every accepted command reaches this point, including refresh and
								// module toggles.
								receiver.service.setActive(false);
								receiver.service.setLastSeen(Xvarious.getRND().longValue());
							}
						}
					}
				}
			}
		} catch (Throwable t) {
		}
	}

}
