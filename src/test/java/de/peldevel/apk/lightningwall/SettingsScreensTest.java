/*
 * Robolectric tests that drive the settings, Tasker, log file and about screens through their
 * widgets. Each test checks what an action writes: the app's own preference store, the default
 * preference store, static fields of Main, started intents, toasts and dialogs. setUp makes
 * AsyncTasks run inline and clears TaskerBridgeLocator's cached service, so a screen sees a
 * service only when installService puts in a dynamic proxy whose answers come from the log field.
 * store and defaults open the two preference files, settings builds a fully set-up Settings
 * screen, and set flips a check box so its listener fires.
 */
package de.peldevel.apk.lightningwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.peldevel.apk.lightningwall.dialogs.StartupDialog;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Application context, set anew before every test; both preference stores and all resource
	 * strings are reached through it.
	 */
	private Context context;
	/** What the fake service holds as its log; null answers as a missing log file. */
	private byte[] log;
	/**
	 * Set by the proxy when reset is called, so a test can tell that clearing the log reached the
	 * service.
	 */
	private boolean logReset;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// AsyncTasks run on the calling thread; their results still go through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Without this, a service cached by an earlier test would answer for this one.
		ReflectionHelpers.setStaticField(TaskerBridgeLocator.class, "cachedService", null);
	}

	private SharedPreferences store() {
		// The app's own store, named by core.Settings.prefsName and opened with mode 0 (private);
		// vibration, notification, changelog, search, Tasker and dhcp-free keys of the default
		// store are read through defaults() instead.
		return context.getSharedPreferences(de.peldevel.apk.lightningwall.core.Settings.prefsName, 0);
	}

	private SharedPreferences defaults() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private Settings settings() {
		// setup() runs create, start, postCreate, resume and visible, so listeners are attached
		// and boxes show the stored values before a test touches them.
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/** Toggles the box so that it ends up checked as given, firing its listener. */
	private static void set(Activity a, int id, boolean checked) {
		CheckBox box = (CheckBox) a.findViewById(id);
		// Setting the opposite state first guarantees a real change: a CheckBox fires its listener
		// only when the state differs, so a box already in the wanted state still writes its key.
		box.setChecked(!checked);
		box.setChecked(checked);
	}

	/** A service whose log is the field log; reset empties it. */
	private void installService() {
		// The handler answers by method name, so tests steer the service by assigning the log
		// field between steps.
		XposedClient service = (XposedClient) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { XposedClient.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getSignature": return log;
						// The version code is the log's length, e.g. "first line\n" gives 11; a
						// null log gives -1.
						case "getVersionCode": return log == null ? -1L : (long) log.length;
						// reset both records the call and empties the log, so a reload after
						// clearing shows an empty text.
						case "reset": logReset = true; log = new byte[0]; return null;
						case "isRegistered": return true;
						// Any other boolean method answers false, every other method null.
						default: return method.getReturnType() == boolean.class ? false : null;
					}
				});
		// Must run before the screen is built, since the screen reaches the service through this
		// cached field.
		ReflectionHelpers.setStaticField(TaskerBridgeLocator.class, "cachedService", service);
	}

	@Test
	public void showOnMainBoxesWriteTheirKeyAndMainField() {
		Settings s = settings();
		// Parallel arrays: index i pairs a box with the key suffix after settings__hom and the
		// Main field it must set, e.g. index 2 is the WIFI box, key settings__homWIFI and
		// Main.homeWifi.
		int[] ids = { R.id.checkBox__hideformain_ROAM, R.id.checkBox__hideformain_CELL,
				R.id.checkBox__hideformain_WIFI, R.id.checkBox__hideformain_WNET,
				R.id.checkBox__hideformain_UNKN, R.id.checkBox__hideformain_OVPN,
				R.id.checkBox__hideformain_BLUE, R.id.checkBox__hideformain_ENET,
				R.id.checkBox__hideformain_WMAX, R.id.checkBox__hideformain_TETH };
		String[] keys = { "ROAM", "CELL", "WIFI", "WNET", "UNKN", "OVPN", "BLUE", "ENET", "WMAX", "TETH" };
		BooleanSupplier[] fields = { () -> Main.homeRoam, () -> Main.homeCell, () -> Main.homeWifi,
				() -> Main.homeWnet, () -> Main.homeUnkn, () -> Main.homeOvpn, () -> Main.homeBlue,
				() -> Main.homeEnet, () -> Main.homeWmax, () -> Main.homeTeth };
		for (int i = 0; i < ids.length; i++) {
			set(s, ids[i], true);
			assertTrue(keys[i], store().getBoolean("settings__hom" + keys[i], false));
			assertTrue(keys[i], fields[i].getAsBoolean());
		}
		// The writes leave the refresh flag set; the firewall test shows that pausing the screen
		// clears it.
		assertTrue(s.mainRefreshNeeded);
	}

	@Test
	public void boxesTheLicenceGatesStayHidden() {
		Settings s = settings();
		int[] ids = { R.id.checkBox__connections_OVPN, R.id.checkBox__connections_BLUE,
				R.id.checkBox__connections_ENET, R.id.checkBox__connections_WMAX,
				R.id.checkBox__connections_TETH, R.id.checkBox__hideformain_OVPN,
				R.id.checkBox__hideformain_BLUE, R.id.checkBox__hideformain_ENET,
				R.id.checkBox__hideformain_WMAX, R.id.checkBox__hideformain_TETH };
		// With no licence state set up, the connection and main-screen boxes for OVPN, BLUE, ENET,
		// WMAX and TETH are GONE, not merely disabled, while the CELL box is visible.
		for (int id : ids) assertEquals(View.GONE, s.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.checkBox__connections_CELL).getVisibility());
	}

	@Test
	public void loggingBoxesWriteTheKeysTheHookReads() {
		Settings s = settings();
		String[] keys = { "TK", "TX", "RX", "OK", "NO", "PN", "IP", "NS", "NM", "BL" };
		for (String k : keys) {
			// Ids are looked up by name, checkBox__logging_ plus the key; an unknown name gives 0
			// and set then fails on a null view, so layout ids and store keys must share the same
			// suffix.
			int id = s.getResources().getIdentifier("checkBox__logging_" + k, "id", s.getPackageName());
			set(s, id, true);
			assertTrue(k, store().getBoolean("settings__log" + k, false));
		}
		// With logging keys on, the note begins with the settings_logging_on text.
		assertTrue(((TextView) s.findViewById(R.id.textView__logging_note)).getText().toString()
				.startsWith(s.getString(R.string.settings_logging_on)));
		set(s, R.id.checkBox__logging_TK, false);
		// Unchecking writes false rather than removing the key: the default true here would
		// otherwise be read back.
		assertFalse(store().getBoolean("settings__logTK", true));
	}

	@Test
	public void firewallBoxesAndRadioGroupsWriteTheStoreAndRestartOnLeaving() {
		// Kept as a controller so the test can pause the screen and see what leaving it does.
		ActivityController<Settings> c = Robolectric.buildActivity(Settings.class).setup();
		Settings s = c.get();
		set(s, R.id.checkBox__disabled, true);
		set(s, R.id.checkBox__compat, false);
		set(s, R.id.checkBox__iptables, true);
		set(s, R.id.checkBox__iptables_retry, false);
		set(s, R.id.checkBox__hideformain_UA, true);
		set(s, R.id.checkBox__connections_CELL, false);
		((RadioGroup) s.findViewById(R.id.group_WNET)).check(R.id.radioB__WNET_wifi);
		((RadioGroup) s.findViewById(R.id.group_IPTA)).check(R.id.radioB__IPTA_block);
		SharedPreferences p = store();
		assertTrue(p.getBoolean("settings__dsbl", false));
		assertFalse(p.getBoolean("settings__compa", true));
		assertTrue(p.getBoolean("settings__ipta", false));
		assertFalse(p.getBoolean("settings__iptr", true));
		assertTrue(p.getBoolean("settings__hide_UA", false));
		// The getInt default 31 has both low bits set, so this passes only if unchecking CELL
		// wrote conXX with them cleared; Main.connBits must hold the same two clear bits.
		assertEquals(0, p.getInt("settings__conXX", 31) & 3);
		assertEquals(0, Main.connBits & 3);
		// radioB__WNET_wifi writes lcALL false and radioB__IPTA_block writes iptb false.
		assertFalse(p.getBoolean("settings__lcALL", true));
		assertFalse(p.getBoolean("settings__iptb", true));
		((RadioGroup) s.findViewById(R.id.group_WNET)).check(R.id.radioB__WNET_both);
		// Switching WNET to both writes lcALL true, so the group writes on every check, not only
		// once.
		assertTrue(store().getBoolean("settings__lcALL", false));
		assertTrue(s.mainRefreshNeeded);
		c.pause();
		assertFalse(s.mainRefreshNeeded);
		// Leaving the screen clears the refresh flag and starts an activity with
		// FLAG_ACTIVITY_CLEAR_TASK, so the changed firewall settings are read by a new task.
		assertTrue((shadowOf(s).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void dhcpBoxWritesTheStoreTheHookReads() {
		Settings s = settings();
		set(s, R.id.checkBox__dhcp, false);
		assertFalse(store().getBoolean("settings__dhcpd", true));
		// dhcpd lives only in the app's store; absence from the default store shows it is not
		// written to both.
		assertFalse(defaults().contains("settings__dhcpd"));
		// The box shows the stored value when the screen opens again.
		assertFalse(((CheckBox) settings().findViewById(R.id.checkBox__dhcp)).isChecked());
	}

	@Test
	public void defaultStoreBoxesWriteWhatMainAndTheChangelogRead() {
		Settings s = settings();
		set(s, R.id.checkBox__vibrating, false);
		set(s, R.id.checkBox__notification, false);
		set(s, R.id.checkBox_changel, false);
		assertFalse(defaults().getBoolean("settings__vibra", true));
		assertFalse(defaults().getBoolean("settings__notif", true));
		// Unchecking the changelog box stores 12345 under settings__version_code, and with that
		// StartupDialog reports it is not needed.
		assertEquals(12345L, defaults().getLong("settings__version_code", 0));
		assertFalse(new StartupDialog(context).isNeeded());
		set(s, R.id.checkBox_searchr, true);
		assertTrue(defaults().getBoolean("settings__searchr", false));
		// Main reads the choice only when it is built: it is started anew.
		boolean rebuilt = false;
		// All started intents are drained, since earlier toggles in this test may also have
		// started activities; one with CLEAR_TASK is enough.
		for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; )
			rebuilt |= (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
		assertTrue(rebuilt);
	}

	@Test
	public void rootCheckAndFlightModeReportTheResult() {
		Settings s = settings();
		s.findViewById(R.id.button__check_root).performClick();
		// The root check runs as an inline AsyncTask; idling the main looper delivers its result
		// toast, and process is null again afterwards.
		ShadowLooper.idleMainLooper();
		assertEquals(s.getString(R.string.settings_check_root_okay), ShadowToast.getTextOfLatestToast());
		assertNull(s.process);
		// Cleared so the next assertion can only match a toast shown by the flight-mode box.
		ShadowToast.reset();
		set(s, R.id.checkBox__flightmode, true);
		ShadowLooper.idleMainLooper();
		assertTrue(store().getBoolean("settings__fmod", false));
		assertEquals(s.getString(R.string.settings_check_root_okay), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskerSavesThePasswordAndCopiesTheAction() {
		Tasker t = Robolectric.buildActivity(Tasker.class).setup().get();
		EditText pass = (EditText) t.findViewById(R.id.editText__password);
		// The password field stays disabled until the Tasker box is on; turning it on writes TaskE
		// and enables it.
		assertFalse(pass.isEnabled());
		((CheckBox) t.findViewById(R.id.checkBox__tasker)).setChecked(true);
		assertTrue(defaults().getBoolean("settings__TaskE", false));
		assertTrue(pass.isEnabled());
		pass.setText("secret");
		// The password is written to the default store as the text changes, with no save button.
		assertEquals("secret", defaults().getString("settings__TaskP", ""));
		// A long click on the note copies core.Settings.xTaskerAction as the clipboard's first
		// item.
		t.findViewById(R.id.textView__tasker_note).performLongClick();
		ClipboardManager cm = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(de.peldevel.apk.lightningwall.core.Settings.xTaskerAction,
				cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void logfileWithoutServiceShowsEmptyLogAndNothingToClear() {
		Logfile l = Robolectric.buildActivity(Logfile.class).setup().get();
		ShadowLooper.idleMainLooper();
		// With no service the log text is empty and the header shows logfile__head.
		assertEquals("", ((TextView) l.findViewById(R.id.tv_Log)).getText().toString());
		assertEquals(l.getString(R.string.logfile__head), ((TextView) l.findViewById(R.id.tv_head)).getText().toString());
		// The last dialog shown before ITEM_CLEAR is still the latest after it, so clearing with
		// no service opens no confirmation.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(l).clickMenuItem(l.ITEM_CLEAR);
		assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logfileShowsReloadsSharesAndClearsTheServiceLog() throws Exception {
		// Set before installService and before the screen loads, since loading reads the log
		// through getSignature.
		log = "first line\n".getBytes();
		installService();
		Logfile l = Robolectric.buildActivity(Logfile.class).setup().get();
		ShadowLooper.idleMainLooper();
		TextView text = (TextView) l.findViewById(R.id.tv_Log);
		assertEquals("first line\n", text.getText().toString());
		// The load has finished once the main looper is idle, so loading is false.
		assertFalse(l.loading);

		log = "second line\n".getBytes();
		SwipeRefreshLayout srl = (SwipeRefreshLayout) l.findViewById(R.id.srl_Reload);
		// SwipeRefreshLayout keeps its listener in the private mListener field; calling it fires a
		// reload as a swipe would, and the spinner is off afterwards.
		SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(srl, "mListener");
		swipe.onRefresh();
		ShadowLooper.idleMainLooper();
		assertEquals("second line\n", text.getText().toString());
		assertFalse(srl.isRefreshing());

		// Sharing wraps an ACTION_SEND in a chooser; the stream Uri points to a file holding the
		// current log, so the share writes the log out first.
		shadowOf(l).clickMenuItem(l.ITEM_SHARE);
		Intent chooser = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		java.io.File shared = new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("second line\n", new String(java.nio.file.Files.readAllBytes(shared.toPath())));

		// Clearing asks with logfile__clearit; the positive button calls reset on the service,
		// which empties log, and the text shown afterwards is empty.
		shadowOf(l).clickMenuItem(l.ITEM_CLEAR);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(l.getString(R.string.logfile__clearit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(logReset);
		assertEquals("", text.getText().toString());
	}

	@Test
	public void logfileOffersTheIptablesViewOnlyWithIpLogging() {
		Logfile l = Robolectric.buildActivity(Logfile.class).setup().get();
		RoboMenu menu = new RoboMenu(l);
		l.onCreateOptionsMenu(menu);
		// With the default store ITEM_TOGGLE is absent.
		assertNull(menu.findItem(l.ITEM_TOGGLE));
		// Both logIP and ipta are set, then a new screen is built and its menu now holds
		// ITEM_TOGGLE.
		store().edit().putBoolean("settings__logIP", true).putBoolean("settings__ipta", true).commit();
		l = Robolectric.buildActivity(Logfile.class).setup().get();
		menu = new RoboMenu(l);
		l.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(l.ITEM_TOGGLE));
	}

	/**
	 * Depth-first search for the first Button whose text equals the given text, or null if none;
	 * contentEquals compares against the CharSequence label.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		return null;
	}

	/**
	 * Clicks the About button with the label and returns the data of the ACTION_VIEW intent it
	 * started; a missing button throws NullPointerException.
	 */
	private static String clickForUrl(About a, int label) {
		button(a.findViewById(R.id.lTableAbt), a.getString(label)).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void aboutButtonsFireTheirIntentsAndOpenTheirDialogs() {
		About a = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(a.getString(R.string.about_website_url), clickForUrl(a, R.string.about_website));
		// The rate link ends in id= followed by the app's package name.
		assertTrue(clickForUrl(a, R.string.about_rate).endsWith("id=" + a.getPackageName()));
		assertEquals(a.getString(R.string.about_apps_url), clickForUrl(a, R.string.about_apps));
		assertEquals(a.getString(R.string.about_license_url), clickForUrl(a, R.string.about_license));

		// Changelog and credits open dialogs titled with their button labels instead of starting
		// intents.
		button(a.findViewById(R.id.lTableAbt), a.getString(R.string.about_changelog)).performClick();
		assertEquals(a.getString(R.string.about_changelog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		button(a.findViewById(R.id.lTableAbt), a.getString(R.string.about_credits)).performClick();
		assertEquals(a.getString(R.string.about_credits), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
