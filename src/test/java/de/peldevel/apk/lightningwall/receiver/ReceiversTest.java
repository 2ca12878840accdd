/*
 * Robolectric tests for the app's broadcast receivers: boot with flight mode and the flight
 * action, Tasker commands and task firing, package added and removed, the iptables script, notify
 * and the licence broadcast. Before each test a dynamic proxy goes into TaskerBridgeLocator's
 * cache; it records every call by method name, with the first argument appended when it is a
 * String, and answers false, 0 or null, and tearDown removes it. Broadcasts go out through send,
 * which idles the main looper; results that arrive later are waited for with await.
 */
package de.peldevel.apk.lightningwall.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.Main;
import de.peldevel.apk.lightningwall.R;
import de.peldevel.apk.lightningwall.TaskerBridgeLocator;
import de.peldevel.apk.lightningwall.XposedClient;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.net.AddressSets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.dinglisch.android.tasker.TaskerIntent;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private Application app;
	/**
	 * Synchronized so calls added from any thread and the reads in await's conditions do not race.
	 */
	private final List<String> serviceCalls = Collections.synchronizedList(new ArrayList<String>());

	/** The hook service lives in the system server; a recording stand-in answers false/0. */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		XposedClient service = (XposedClient) Proxy.newProxyInstance(XposedClient.class.getClassLoader(),
				new Class[] { XposedClient.class }, (proxy, method, args) -> {
					// Entries look like setPackageName:Tasker password error, so a test can wait
					// for a call with a given String argument; args is null for calls without
					// arguments, hence the check.
					serviceCalls.add(method.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
					Class<?> r = method.getReturnType();
					return r == boolean.class ? Boolean.FALSE : r == long.class ? Long.valueOf(0) : null;
				});
		ReflectionHelpers.setStaticField(TaskerBridgeLocator.class, "cachedService", service);
	}

	@After
	public void tearDown() {
		// Leaves no proxy cached for later test classes.
		ReflectionHelpers.setStaticField(TaskerBridgeLocator.class, "cachedService", null);
	}

	/**
	 * Polls done for up to 20 seconds, idling the main looper each round so posted toasts and
	 * service calls are delivered; a timeout does not fail here, so the assertions that follow
	 * report it.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle delivers anything posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void install(String pkg, String... permissions) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.requestedPermissions = permissions;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	private File appFile(String dir, String name) {
		// Resolves data/<basePackage>/<dir>/<name> under the data directory and creates the parent
		// folders, so both the app and the test can write there.
		File f = new File(Environment.getDataDirectory(), "data" + File.separator + Settings.basePackage + File.separator + dir + File.separator + name);
		f.getParentFile().mkdirs();
		return f;
	}

	private static Object readObject(File f) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	@Test
	public void bootWithFlightModeRunsRootShellAndReports_buttonDismisses() throws Exception {
		DeviceInfo.getPrefs(Settings.prefsName, app).edit().putBoolean("settings__fmod", true).commit();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Boot with fmod set posts the notification with id 6454 at once; the toast from the root
		// shell arrives later.
		assertNotNull(notifications().getNotification(6454));
		await(() -> ShadowToast.shownToastCount() > 0);
		// su ran the script; without the device's settings/am commands it exits non-zero: flight mode failed
		assertEquals(app.getString(R.string.xposed_flight_failed), ShadowToast.getTextOfLatestToast());

		send(new Intent(Settings.flightAction));
		// The flight action removes that notification, and a second toast follows.
		assertNull(notifications().getNotification(6454));
		await(() -> ShadowToast.shownToastCount() > 1);
	}

	private void sendTaskerCommand(String password, String command) {
		send(new Intent(Settings.xTaskerAction).putExtra("P", password).putExtra("X", command));
	}

	@Test
	public void taskerCommandChangesMasksOnlyWithPassword() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings__TaskE", true)
				.putString("settings__TaskP", "secret").commit();
		// The receiver writes the TX and RX masks as serialized HashMaps keyed by package name.
		final File tx = appFile("files", "LightningWall.packagesTX");
		File rx = appFile("files", "LightningWall.packagesRX");

		sendTaskerCommand("wrong", "com.example.web:1:1");
		// A wrong password only reports to the service, and the TX file is never created.
		await(() -> serviceCalls.contains("setPackageName:Tasker password error"));
		assertFalse(tx.exists());

		sendTaskerCommand("secret", "com.example.web:001:01");
		// setLastSeen marks the end of a handled command; command com.example.web:001:01 stores
		// ~4, that is -5, in the TX map and ~2, that is -3, in the RX map.
		await(() -> serviceCalls.contains("setLastSeen"));
		assertEquals(~4, ((HashMap) readObject(tx)).get("com.example.web"));
		assertEquals(~2, ((HashMap) readObject(rx)).get("com.example.web"));
		assertTrue(serviceCalls.contains("setActive"));
	}

	/** Robolectric matches no manifest receiver to a package: intent: hand it to the one registered for the action. */
	private void sendPackage(String action, String pkg) {
		// get(0) throws if no receiver is registered for the action.
		BroadcastReceiver xtables = shadowOf(app).getReceiversForIntent(new Intent(action)).get(0);
		xtables.onReceive(app, new Intent(action, Uri.fromParts("package", pkg, null)));
	}

	@Test
	public void newAppNoticeOnlyForInternetApps_removedCancels() {
		install("com.example.web", "android.permission.INTERNET");
		install("com.example.calc", "android.permission.VIBRATE");
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.web");
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.calc");
		// Notifications are keyed by the package name's hashCode; the app without INTERNET gets
		// none.
		assertNotNull(notifications().getNotification("com.example.web".hashCode()));
		assertNull(notifications().getNotification("com.example.calc".hashCode()));

		sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.web");
		assertNull(notifications().getNotification("com.example.web".hashCode()));
	}

	/** The first iptables on PATH, which the su script runs, must be the recording stand-in. */
	private static File iptablesStub() {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			File f = new File(dir, "iptables");
			// The first executable named iptables wins; null when no PATH entry holds one.
			if (f.canExecute())
				return f;
		}
		return null;
	}

	@Test
	public void xtablesScriptRejectsBlockedUids() throws Exception {
		File stub = iptablesStub();
		assertTrue("stubs/bin must come first on PATH", stub != null
				&& stub.getParentFile().getAbsolutePath().endsWith("stubs" + File.separator + "bin"));
		String recordPath = System.getenv("IPTABLES_RECORD");
		// IPTABLES_RECORD, when set, names the record file; otherwise it sits beside the script.
		File record = recordPath != null ? new File(recordPath) : new File(stub.getParentFile(), "iptables.record");
		// Deleted first so only this run's commands are read.
		record.delete();

		DeviceInfo.getPrefs(Settings.prefsName, app).edit().putBoolean("settings__ipta", true).commit();
		// serialized as NetFilter hands it on: all, then TX blocked/LAN/internet, then RX
		AddressSets snapshot = new AddressSets(new ArrayList(), new HashSet(Arrays.asList(10123)), new HashSet(),
				new HashSet(), new HashSet(), new HashSet(), new HashSet(Arrays.asList(10456)));
		// The receiver reads this snapshot from LightningWall.tab in the app's cache folder.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(appFile("cache", "LightningWall.tab")));
		out.writeObject(snapshot);
		out.close();

		send(new Intent(Settings.xTablesAction));
		// the script's last command lifts the temporary reject
		await(() -> record.exists() && new String(Files.readAllBytes(record.toPath())).contains("ip6tables -D LwallR --j LwallRrej"));
		String rules = new String(Files.readAllBytes(record.toPath()));
		record.delete();
		assertTrue(rules, rules.contains("iptables -A LwallT -m owner --uid-owner 10123 --j LwallTrej"));
		assertTrue(rules, rules.contains("ip6tables -A LwallR -m owner --uid-owner 10456 -j LwallRpub"));
		assertTrue(rules, rules.contains("iptables -I LwallTprv -d 192.168.0.0/16 --j LwallTrej"));
	}

	@Test
	public void taskerActionFiresTaskerTask() {
		install("net.dinglisch.android.taskerm");
		// The receiver fires a task only with the Tasker package installed and RUN_TASKS granted.
		shadowOf(app).grantPermissions(TaskerIntent.PERMISSION_RUN_TASKS);
		send(new Intent(Settings.taskerAction).putExtra("name", "com.example.web").putExtra("host", "example.org")
				.putExtra("remport", 443).putExtra("locport", 50000).putExtra("dirin", false).putExtra("allow", true));
		Intent fired = null;
		// The last ACTION_TASK broadcast wins if there are several.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (TaskerIntent.ACTION_TASK.equals(i.getAction()))
				fired = i;
		assertNotNull(fired);
		ArrayList<String> names = fired.getStringArrayListExtra(TaskerIntent.EXTRA_VAR_NAMES_LIST);
		ArrayList<String> values = fired.getStringArrayListExtra(TaskerIntent.EXTRA_VAR_VALUES_LIST);
		// Names and values are parallel lists of strings, e.g. remport 443 arrives as "443" under
		// %remport.
		assertEquals("example.org", values.get(names.indexOf("%host")));
		assertEquals("443", values.get(names.indexOf("%remport")));
		assertEquals("true", values.get(names.indexOf("%allow")));
	}

	@Test
	public void notifyOpensMainWithInstallAction() {
		send(new Intent(Settings.notifyAction).putExtra("pkg", "com.example.web"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
		// Main starts with installAction, and the package travels under the extra key
		// Settings.pkgAction.
		assertEquals(Settings.installAction, started.getAction());
		assertEquals("com.example.web", started.getStringExtra(Settings.pkgAction));
	}

	@Test
	public void licenceBroadcastReachesTheReceiverAndIsRefused() {
		Intent licence = new Intent("de.peldevel.apk.action.LICENSE");
		// The licence action is registered to donate.Receiver; after delivery Settings.running is
		// false.
		assertTrue(shadowOf(app).getReceiversForIntent(licence).get(0) instanceof de.peldevel.apk.lightningwall.donate.Receiver);
		send(licence);
		assertFalse(Settings.running);
	}
}
