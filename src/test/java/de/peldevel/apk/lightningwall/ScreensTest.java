/*
 * Starts the Details, Template, Networks, Taskers, Logfile and Main screens in Robolectric against
 * the static state of Main and Settings. setUp resets that state before each test: two list items,
 * rows mapped to them, empty maps and sets, every network shown, and template TX mask 3. Tests
 * click, swipe or pick menu items, then check the masks written back into Main. They also check
 * cell colours (red for a blocked bit, none otherwise), enabled state, visibility and hint texts.
 * The assertions give each cell's bit: ROAM 1, CELL 2, WIFI 4, WNET 8, TETH 32, WMAX 256, OVPN
 * 512.
 */
package de.peldevel.apk.lightningwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.lightningwall.core.IntList;
import de.peldevel.apk.lightningwall.core.Settings;

/**
 * Details, Template, Networks and Taskers as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static final String A = "org.example.alpha";
	static final String B = "org.example.beta";

	@Before
	public void setUp() {
		// what Main's list holds once loaded
		Main.cachedItems = new ArrayList();
		Main.cachedItems.add(item("Alpha", A));
		Main.cachedItems.add(item("Beta", B));
		// IntList maps rows 0 and 1 to items 0 and 1; openDetails reads a row's item index from
		// it.
		IntList.start(2);
		IntList.add(0);
		IntList.add(1);
		Main.packagesTxCounts = new HashMap();
		Main.packagesRxCounts = new HashMap();
		Main.trustOkSet = new TreeSet();
		Main.trustNoSet = new TreeSet();
		Main.taskerMap = new HashMap();
		// 1023 sets bits 0 to 9, so every cell is shown until a test narrows it.
		Main.connBits = Main.netTxBits = Main.netRxBits = 1023;
		// The template masks apply to any app without its own entry in the count maps.
		Main.tplTxBits = 3;
		Main.tplRxBits = 0;
		Main.receiptIcon = new ColorDrawable(Color.BLUE);
		Main.thumbDownIcon = new ColorDrawable(Color.BLUE);
		Main.thumbUpIcon = new ColorDrawable(Color.BLUE);
		Main.buildIcon = new ColorDrawable(Color.BLUE);
		// Cleared so that no runnable left by an earlier test runs when a screen is left.
		Main.postTask = null;
	}

	static Item item(String name, String key) {
		Item i = new Item();
		i.name = name;
		i.key = key;
		i.icon = new ColorDrawable(Color.GREEN);
		return i;
	}

	/** as Main's list row tap (ChoiceClickListener) starts Details */
	static Details openDetails(int row) {
		// The item index and the row are kept apart, as a tap on Main's list sets them.
		Settings.selectedIndex = IntList.get(row);
		Settings.lastIndex = row;
		return Robolectric.buildActivity(Details.class,
				new Intent(RuntimeEnvironment.getApplication(), Details.class)).setup().get();
	}

	static int colour(Activity a, int id) {
		View v = a.findViewById(id);
		// Returns 0 for a cell with no background, which the tests read as not blocked.
		return v.getBackground() == null ? 0 : ((ColorDrawable) v.getBackground()).getColor();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsCellClickStoresMaskAndColourAndRunsPendingOnLeave() {
		// A TX mask of 1 makes ROAM red and leaves OVPN plain.
		Main.packagesTxCounts.put(A, 1);
		Main.packagesRxCounts.put(A, 0);
		final boolean[] ran = { false };
		Main.postTask = new Runnable() { public void run() { ran[0] = true; } };
		org.robolectric.android.controller.ActivityController<Details> c = Robolectric.buildActivity(
				Details.class, new Intent(RuntimeEnvironment.getApplication(), Details.class));
		Settings.selectedIndex = 0;
		Settings.lastIndex = 0;
		Details d = c.setup().get();
		assertEquals("Alpha", text(d, R.id.heeeader));
		assertEquals(d.getString(R.string.details__trustedXX), text(d, R.id.textView__details_hint));
		assertEquals(Color.RED, colour(d, R.id.textView_config_TX_ROAM));
		assertEquals(0, colour(d, R.id.textView_config_TX_OVPN));

		d.findViewById(R.id.textView_config_TX_OVPN).performClick();
		d.findViewById(R.id.textView_config_TX_ROAM).performClick();
		d.findViewById(R.id.textView_config_RX_TETH).performClick();
		d.findViewById(R.id.textView_config_RX_WMAX).performClick();
		d.findViewById(R.id.textView_config_RX_WIFI).performClick();
		// TX 1, toggled at OVPN and then ROAM, gives 1 ^ 512 ^ 1 = 512; RX 0 gains TETH, WMAX and
		// WIFI, 32 | 256 | 4.
		assertEquals(512, Main.packagesTxCounts.get(A));
		assertEquals(32 | 256 | 4, Main.packagesRxCounts.get(A));
		assertEquals(Color.RED, colour(d, R.id.textView_config_TX_OVPN));
		assertEquals(0, colour(d, R.id.textView_config_TX_ROAM));
		assertEquals(Color.RED, colour(d, R.id.textView_config_RX_WMAX));

		// a step to the next app keeps the edits for the save on leaving
		d.findViewById(R.id.heeeader).performClick();
		// Leaving runs postTask once; the second pause finds it gone, so it must not run again.
		c.pause();
		assertTrue(ran[0]);
		ran[0] = false;
		c.resume().pause();
		assertFalse(ran[0]);
	}

	@Test
	public void detailsCellsFollowTrustAndTemplate() {
		Main.packagesTxCounts.put(A, 1023);
		Main.packagesRxCounts.put(A, 1023);
		Main.trustOkSet.add(A);
		Details d = openDetails(0);
		// TRUSTED-OK overrides the app's mask of 1023, so CELL is not red.
		assertEquals(0, colour(d, R.id.textView_config_TX_CELL));
		Main.trustOkSet.clear();
		Main.packagesTxCounts.clear();
		Main.packagesRxCounts.clear();
		d = openDetails(0);
		// template 3: ROAM and CELL red, greyed out
		assertEquals(Color.RED, colour(d, R.id.textView_config_TX_CELL));
		assertEquals(0, colour(d, R.id.textView_config_TX_WIFI));
		assertFalse(d.findViewById(R.id.textView_config_TX_CELL).isEnabled());
		assertEquals(d.getString(R.string.details__trustedTP), text(d, R.id.textView__details_hint));
		Main.trustNoSet.add(A);
		d = openDetails(0);
		// TRUSTED-NO shows RX_WIFI red although the template's RX mask is 0.
		assertEquals(Color.RED, colour(d, R.id.textView_config_RX_WIFI));
		Main.connBits = 31;
		Main.netRxBits = 1023 & ~4;
		d = openDetails(0);
		// connBits 31 lacks 512, so OVPN is hidden; netRxBits without 4 hides only RX_WIFI, while
		// TX_WIFI stays shown.
		assertEquals(View.GONE, d.findViewById(R.id.textView_config_TX_OVPN).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.textView_config_RX_WIFI).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.textView_config_TX_WIFI).getVisibility());
	}

	@Test
	public void detailsMenuChangesTrustAndCustomMaps() {
		Details d = openDetails(1);
		shadowOf(d).clickMenuItem(2); // trust OK
		assertTrue(Main.trustOkSet.contains(B));
		assertEquals(d.getString(R.string.details__trustedOK), text(d, R.id.textView__details_hint));
		shadowOf(d).clickMenuItem(3); // trust NO
		assertTrue(Main.trustNoSet.contains(B));
		assertFalse(Main.trustOkSet.contains(B));
		// Item 4 (custom) drops the trust entry, copies template 3 and 0 into the maps and makes
		// the cells clickable again.
		shadowOf(d).clickMenuItem(4); // custom: own copy of the template
		assertFalse(Main.trustNoSet.contains(B));
		assertEquals(3, Main.packagesTxCounts.get(B));
		assertEquals(0, Main.packagesRxCounts.get(B));
		assertTrue(d.findViewById(R.id.textView_config_TX_ROAM).isEnabled());
		// Item 1 (template) removes both entries, so the template applies again.
		shadowOf(d).clickMenuItem(1); // template
		assertFalse(Main.packagesTxCounts.containsKey(B));
		assertFalse(Main.packagesRxCounts.containsKey(B));
		assertEquals(d.getString(R.string.details__trustedTP), text(d, R.id.textView__details_hint));
	}

	@Test
	public void detailsHeaderStepsAndStopsAtTheEnds() {
		Details d = openDetails(0);
		TextView header = (TextView) d.findViewById(R.id.heeeader);
		header.performClick();
		assertEquals(1, Settings.selectedIndex);
		assertEquals(1, Settings.lastIndex);
		header = (TextView) d.findViewById(R.id.heeeader);
		assertEquals("Beta", header.getText().toString());
		// At the last row a click does not step further.
		header.performClick();
		assertEquals(1, Settings.lastIndex);
		// A long click steps back, here to row 0.
		header.performLongClick();
		assertEquals(0, Settings.selectedIndex);
		assertEquals("Alpha", text(d, R.id.heeeader));
	}

	/** a finger put on the view's middle, moved by dx, dy and lifted (0, 0 is a tap), sent through the window */
	static void touch(Activity a, View v, float dx, float dy) {
		int[] at = new int[2];
		// Window coordinates, because the events are sent through the activity's dispatch as real
		// touches would be.
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move lands halfway and the lift at the full offset, 10 ms apart; with no offset this
		// is a tap.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** a swipe over the WIFI cell */
	static void fling(Details d, float dx, float dy) {
		touch(d, d.findViewById(R.id.textView_config_TX_WIFI), dx, dy);
	}

	/** scrolls the screen to its end as a finger would, then taps the cell there */
	static void tapAtEnd(Activity a, int id) {
		View cell = a.findViewById(id);
		ViewParent p = cell.getParent();
		while (!(p instanceof ScrollView)) p = p.getParent();
		((ScrollView) p).scrollTo(0, cell.getBottom() + 10000);
		touch(a, cell, 0, 0);
		// Runs the click that the touch posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lastCellsAreReachableOnTheDefaultScreen() {
		Main.packagesTxCounts.put(A, 0);
		Main.packagesRxCounts.put(A, 0);
		tapAtEnd(openDetails(0), R.id.textView_config_RX_OVPN);
		// Each screen's last cell is OVPN: RX 0 becomes 512, template RX 0 becomes 512, and
		// network RX 31 becomes 31 | 512.
		assertEquals(512, Main.packagesRxCounts.get(A));
		Main.tplRxBits = 0;
		tapAtEnd(Robolectric.buildActivity(Template.class).setup().get(), R.id.textView_template_RX_OVPN);
		assertEquals(512, Main.tplRxBits);
		Main.netRxBits = 31;
		tapAtEnd(Robolectric.buildActivity(Networks.class).setup().get(), R.id.checkBox_networks_RX_OVPN);
		assertEquals(31 | 512, Main.netRxBits);
	}

	@Test
	public void detailsSwipeStepsOnlyWhenMostlyHorizontal() {
		Main.packagesTxCounts.put(A, 0);
		Main.packagesRxCounts.put(A, 0);
		Details d = openDetails(0);
		// A swipe of 200 left and 10 down is mostly horizontal and steps to the next app.
		fling(d, -200, 10);
		assertEquals(1, Settings.selectedIndex);
		assertEquals("Beta", text(d, R.id.heeeader));
		// A mostly vertical swipe does not step.
		fling(d, 10, 200);
		assertEquals(1, Settings.selectedIndex);
		fling(d, 200, 10);
		assertEquals(0, Settings.selectedIndex);
		// The swipes started on the WIFI cell, yet the mask stays 0, so a swipe does not toggle
		// the cell under the finger.
		assertEquals(0, Main.packagesTxCounts.get(A));
	}

	static Bitmap icon(Activity a, int item) {
		return ((BitmapDrawable) shadowOf(a).getOptionsMenu().findItem(item).getIcon()).getBitmap();
	}

	@Test
	public void actionIconsTellTheirItemsApart() {
		Details d = openDetails(0);
		// Icons are compared by bitmap content, pair by pair.
		assertFalse(icon(d, d.idTemplate).sameAs(icon(d, d.idCustom)));
		Logfile l = Robolectric.buildActivity(Logfile.class).setup().get();
		assertFalse(icon(l, l.ITEM_RELOAD).sameAs(icon(l, l.ITEM_SHARE)));
		assertFalse(icon(l, l.ITEM_RELOAD).sameAs(icon(l, l.ITEM_CLEAR)));
		assertFalse(icon(l, l.ITEM_SHARE).sameAs(icon(l, l.ITEM_CLEAR)));
	}

	@Test
	public void taskersOpenFromDetailsAndSaveFlags() {
		Details d = openDetails(1);
		// Menu item 0 opens Taskers for the selected app.
		shadowOf(d).clickMenuItem(0);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(Taskers.class.getName(), next.getComponent().getClassName());
		Taskers t = Robolectric.buildActivity(Taskers.class, next).setup().get();
		assertEquals("Beta", text(t, R.id.heeeader));
		((CheckBox) t.findViewById(R.id.checkBox__tasker_RX)).setChecked(true);
		// RX alone stores a direction with no outcome, so the note says sending is off.
		assertEquals(t.getString(R.string.tasker_sending_off), text(t, R.id.textView__tasker_note));
		((CheckBox) t.findViewById(R.id.checkBox__tasker_OK)).setChecked(true);
		// RX 1 plus OK 4 gives 5, and the note switches on.
		assertEquals(5, Main.taskerMap.get(B));
		assertEquals(t.getString(R.string.tasker_sending_on), text(t, R.id.textView__tasker_note));
		((CheckBox) t.findViewById(R.id.checkBox__tasker_TX)).setChecked(true);
		((CheckBox) t.findViewById(R.id.checkBox__tasker_NO)).setChecked(true);
		// TX 2 and NO 8 complete 15.
		assertEquals(15, Main.taskerMap.get(B));
		for (int id : new int[] { R.id.checkBox__tasker_RX, R.id.checkBox__tasker_TX, R.id.checkBox__tasker_OK, R.id.checkBox__tasker_NO })
			((CheckBox) t.findViewById(id)).setChecked(false);
		// Clearing every box removes the app's entry.
		assertFalse(Main.taskerMap.containsKey(B));

		// 6 is TX 2 and OK 4; an Intent without extras makes Taskers use Settings.selectedIndex.
		Main.taskerMap.put(A, 6);
		Settings.selectedIndex = 0;
		t = Robolectric.buildActivity(Taskers.class, new Intent(RuntimeEnvironment.getApplication(), Taskers.class)).setup().get();
		assertTrue(((CheckBox) t.findViewById(R.id.checkBox__tasker_TX)).isChecked());
		assertFalse(((CheckBox) t.findViewById(R.id.checkBox__tasker_RX)).isChecked());
	}

	/** Main's onCreate reads the stored masks (loadPrefs) */
	static void startMain() {
		// setup runs Main through onCreate, where loadPrefs reads the stored masks.
		Robolectric.buildActivity(Main.class).setup();
	}

	@Test
	public void templateSavesMasksAndMainReadsThemBack() {
		Main.tplTxBits = 0;
		Main.tplRxBits = 0;
		Template t = Robolectric.buildActivity(Template.class).setup().get();
		t.findViewById(R.id.textView_template_TX_WIFI).performClick();
		t.findViewById(R.id.textView_template_TX_OVPN).performClick();
		t.findViewById(R.id.textView_template_RX_TETH).performClick();
		t.findViewById(R.id.textView_template_TX_WIFI).performClick();
		// TX_WIFI clicked twice cancels out, leaving only OVPN's 512.
		assertEquals(512, Main.tplTxBits);
		assertEquals(32, Main.tplRxBits);
		assertEquals(0, colour(t, R.id.textView_template_TX_WIFI));
		assertEquals(Color.RED, colour(t, R.id.textView_template_RX_TETH));
		// Zeroed so that only a read from storage can bring the values back.
		Main.tplTxBits = Main.tplRxBits = 0;
		startMain();
		assertEquals(512, Main.tplTxBits);
		assertEquals(32, Main.tplRxBits);
	}

	@Test
	public void networksSaveMasksAndMainReadsThemBack() {
		Main.netTxBits = Main.netRxBits = 31;
		Networks n = Robolectric.buildActivity(Networks.class).setup().get();
		assertTrue(((CheckBox) n.findViewById(R.id.checkBox_networks_TX_WNET)).isChecked());
		((CheckBox) n.findViewById(R.id.checkBox_networks_TX_WNET)).setChecked(false);
		((CheckBox) n.findViewById(R.id.checkBox_networks_RX_OVPN)).setChecked(true);
		// Unchecking WNET clears 8 and checking RX_OVPN adds 512; both are saved at once.
		assertEquals(31 & ~8, Main.netTxBits);
		assertEquals(31 | 512, Main.netRxBits);
		Main.netTxBits = Main.netRxBits = 0;
		startMain();
		assertEquals(31 & ~8, Main.netTxBits);
		assertEquals(31 | 512, Main.netRxBits);
	}
}
