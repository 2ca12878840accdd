/*
 * Robolectric tests that drive the Main activity end to end: the app list, search, side menus,
 * dialogs, launcher icons and saved counts. setUp installs four fake packages into the shadow
 * package manager and makes AsyncTask run inline, so start() followed by idling the main looper
 * yields a finished list. Helpers read adapter names and the messages of shown dialogs. Several
 * tests rely on state kept in static fields of Main and in shared preferences carried from one
 * start call to the next within a single test.
 */
package de.peldevel.apk.lightningwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.base.receiver.ReceiverExtras;
import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.lightningwall.adapter.SectionListAdapter;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the list task runs at once, its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Alpha and Beta ask for INTERNET, Quiet does not and never reaches the list, and Core is
        // marked FLAG_SYSTEM.
        install("main.test.alpha", "Alpha", true, false);
        install("main.test.beta", "Beta", true, false);
        install("main.test.quiet", "Quiet", false, false);
        install("main.test.core", "Core", true, true);
    }

    /**
     * Builds a minimal PackageInfo and registers it; it is returned so a test can change fields
     * afterwards.
     */
    static PackageInfo install(String pkg, String label, boolean internet, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // Only the presence of INTERNET is controlled here; that alone separates Quiet from the
        // others.
        info.requestedPermissions = internet ? new String[] { "android.permission.INTERNET" } : new String[0];
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * setup drives the activity through create, start and resume; idling the main looper then
     * delivers the list task's posted result.
     */
    static Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Reads the Item name at every adapter position in adapter order, so assertions compare the
     * visible order.
     */
    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Item) adapter.getItem(i)).name);
        return names;
    }

    /**
     * Collects the messages of all AlertDialogs shown so far in the test; tests take the last
     * entry as the newest dialog.
     */
    static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog) messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        return messages;
    }

    @Test
    public void listShowsAppsWithInternetLessHiddenOnesWithTheirCells() {
        // Hides system apps and sets the TX template to 4, the same bit the Wi-Fi TX listener
        // toggles; Core drops out and Quiet lacks INTERNET, leaving Alpha and Beta.
        DeviceInfo.getPrefs(de.peldevel.apk.lightningwall.core.Settings.prefsName, context).edit()
                .putBoolean("settings__hide_SA", true).putInt("settings__tplTX", 4).commit();
        Main main = start();
        ListView list = main.getListView();
        assertEquals(Arrays.asList("Alpha", "Beta"), names(list.getAdapter()));

        // Row 0 is built without a convertView, so its colours come from binding, not from a
        // reused row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.txt)).getText().toString());
        // the template blocks TX on Wi-Fi only
        assertEquals(Color.RED, ((ColorDrawable) row.findViewById(R.id.TX_WIFI).getBackground()).getColor());
        // Bit 2 is not in the template, so the cellular cell stays green; RX cells are not covered
        // by the TX template.
        assertEquals(Color.GREEN, ((ColorDrawable) row.findViewById(R.id.TX_CELL).getBackground()).getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) row.findViewById(R.id.RX_WIFI).getBackground()).getColor());
    }

    @Test
    public void searchBarNarrowsTheList() {
        // Turns on the in-layout search bar that this test types into.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("settings__searchr", true).commit();
        Main main = start();
        ((EditText) main.findViewById(R.id.search_edittext)).setText("BET");
        // Matching ignores case: BET finds Beta.
        assertEquals(Arrays.asList("Beta"), names(main.getListView().getAdapter()));
        // Clearing restores the full list, which includes Core because system apps are not hidden
        // in this test; Quiet stays out for lack of INTERNET.
        main.findViewById(R.id.search_ibutton).performClick();
        assertEquals(Arrays.asList("Alpha", "Beta", "Core"), names(main.getListView().getAdapter()));
    }

    @Test
    public void searchActionItemNarrowsTheList() {
        Main main = start();
        MenuItem item = shadowOf(main).getOptionsMenu().findItem(-1);
        item.expandActionView();
        ((EditText) item.getActionView().findViewById(R.id.saction_edittext)).setText("alp");
        // Expanding the action view above created the field typed into; lower-case alp still finds
        // Alpha.
        assertEquals(Arrays.asList("Alpha"), names(main.getListView().getAdapter()));
        item.getActionView().findViewById(R.id.saction_ibutton).performClick();
        assertEquals(Arrays.asList("Alpha", "Beta", "Core"), names(main.getListView().getAdapter()));
    }

    @Test
    public void installIntentMarksTheNewApp() {
        // Starts Main with the install action and Beta as the package extra; the extra ends up in
        // ReceiverExtras and Beta's row, position 1, turns blue.
        Intent intent = new Intent(de.peldevel.apk.lightningwall.core.Settings.installAction)
                .putExtra(de.peldevel.apk.lightningwall.core.Settings.pkgAction, "main.test.beta");
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main.test.beta", ReceiverExtras.instance().packageName);
        ListView list = main.getListView();
        assertEquals(Color.BLUE, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
    }

    @Test
    public void aVectorIconIsLoadedAgainNotTakenForNoIcon() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a vector
        PackageInfo info = install("main.test.vector", "Vector", true, false);
        // The icon is set after the first install, and the package is installed again so the
        // change reaches the package manager.
        info.applicationInfo.icon = android.R.drawable.ic_lock_power_off;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Main is started twice so loadIcon runs after an earlier launch; the result must be a
        // real drawable, not Main.blankDrawable.
        start();
        Drawable icon = start().loadIcon("main.test.vector");
        assertTrue(icon != null && icon != Main.blankDrawable);
    }

    @Test
    public void iconPickerSwitchesTheLauncherAlias() {
        Main main = start();
        AppIconManager.showIconPicker(main);
        // The picker lists two launcher aliases; clicking position 1 enables Launch1 and disables
        // Launch0.
        ListView icons = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, icons.getAdapter().getCount());
        icons.performItemClick(null, 1, 1);
        String pkg = main.getPackageName();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, main.getPackageManager().getComponentEnabledSetting(new ComponentName(pkg, pkg + ".Launch1")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, main.getPackageManager().getComponentEnabledSetting(new ComponentName(pkg, pkg + ".Launch0")));
    }

    @Test
    public void freshInstallOffersTheLauncherAndTheXposedSettingsEntry() {
        String pkg = context.getPackageName();
        // Without any picker use, Launch0 is the launcher entry and Xposed0 answers the
        // module-settings category.
        assertEquals(pkg + ".Launch0", context.getPackageManager().getLaunchIntentForPackage(pkg).getComponent().getClassName());
        Intent settings = new Intent(Intent.ACTION_MAIN).addCategory("de.robv.android.xposed.category.MODULE_SETTINGS").setPackage(pkg);
        assertEquals(pkg + ".Xposed0", context.getPackageManager().queryIntentActivities(settings, 0).get(0).activityInfo.name);
    }

    /** confirms the dialog that the side menu entry at pos opens */
    static void confirmSideMenu(Main main, int id, int pos) {
        ((ListView) main.findViewById(id)).performItemClick(null, pos, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm button posted before the test checks its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reloadAndExitStartTheMainScreenAnewInAFreshProcess() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().resume(); // the label cache is written
        // Alpha is reinstalled under a new label, so a list built from the written cache would
        // still show the old one.
        install("main.test.alpha", "Alpha Pro", true, false);
        // Left menu position 3 is reload, after the header at 0; confirming it kills the process
        // and starts Launch0 anew.
        confirmSideMenu(c.get(), R.id.sidemenu_left, 3);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        String pkg = context.getPackageName();
        assertEquals(pkg + ".Launch0", shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // A fresh start must show the new label.
        assertTrue(names(start().getListView().getAdapter()).contains("Alpha Pro"));

        // the launcher icon hidden: the Xposed alias starts the main screen
        AppIconManager.setXposedEnabled(context, true);
        Main main = start();
        // Right menu position 5 asks to close; with the Xposed alias enabled, the restart goes to
        // an Xposed alias instead of Launch0.
        confirmSideMenu(main, R.id.sidemenu_right, 5);
        AppIconManager.setXposedEnabled(context, false);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().startsWith(pkg + ".Xposed"));
    }

    /** a finger's tap on the action bar's home button */
    static void tapHome(Activity a) {
        ScreensTest.touch(a, (View) a.getWindow().getDecorView().findViewById(android.R.id.home).getParent(), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps home in Main and lets the drawer slide (nothing draws here, so its scroll is run by hand) */
    static boolean tapHomeIsDrawerOpen(Main main) {
        tapHome(main);
        // 40 steps of 16 ms give the slide about 640 ms of looper time, and each step advances the
        // drawer's scroll by hand.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
        return main.drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    @Test
    public void homeButtonTogglesTheDrawerAndLeavesOtherScreens() {
        Main main = start();
        assertTrue(tapHomeIsDrawerOpen(main));
        // A second tap on the open drawer closes it again.
        assertTrue(!tapHomeIsDrawerOpen(main));
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // On other screens the same button finishes the activity instead of opening a drawer.
        tapHome(settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rowTapOpensDetailsForThatApp() {
        Main main = start();
        ListView list = main.getListView();
        // Position 1 is Beta in Alpha, Beta, Core; the tap starts Details and leaves Beta's index
        // in Settings.selectedIndex.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Details.class.getName(), next.getComponent().getClassName());
        assertEquals("main.test.beta", ((Item) Main.cachedItems.get(de.peldevel.apk.lightningwall.core.Settings.selectedIndex)).key);
    }

    @Test
    public void rowLongPressStartsThatApp() throws Exception {
        // Gives Beta a launcher activity so the long press has something to start.
        ComponentName launcher = new ComponentName("main.test.beta", "main.test.beta.Start");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Main main = start();
        ListView list = main.getListView();
        // The listener is called directly at position 1, and the started intent must name exactly
        // that component.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void sideMenuEntriesOpenTheirScreensAndDialogs() {
        Main main = start();
        ListView left = main.findViewById(R.id.sidemenu_left);
        // without the licence: log, settings, reload, about, exit (after the header)
        int[] titles = { R.string.menu__logfile, R.string.menu__settings, R.string.menu__reload, R.string.menu__about, R.string.menu__exit };
        for (int i = 0; i < titles.length; i++) assertEquals(main.getString(titles[i]), left.getAdapter().getItem(i + 1));
        // 5 titles plus 2 give 7 rows, one of the two being the header at position 0.
        assertEquals(titles.length + 2, left.getAdapter().getCount());

        left.performItemClick(null, 1, 0);
        assertEquals(Logfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        left.performItemClick(null, 2, 0);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        left.performItemClick(null, 3, 0);
        // Reload and exit open a question dialog rather than acting at once; the newest dialog's
        // message is checked.
        assertEquals(main.getString(R.string.reload_msg), dialogMessages().get(dialogMessages().size() - 1));
        left.performItemClick(null, 4, 0);
        assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ListView right = main.findViewById(R.id.sidemenu_right);
        right.performItemClick(null, 5, 0);
        assertEquals(main.getString(R.string.close_question), dialogMessages().get(dialogMessages().size() - 1));
    }

    /**
     * On a wide landscape screen both drawers are locked open, not merely opened.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void landscapeTabletKeepsBothMenusOpen() {
        Main main = start();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, main.drawerLayout.getDrawerLockMode(Gravity.LEFT));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, main.drawerLayout.getDrawerLockMode(Gravity.RIGHT));
    }

    @Test
    public void licenceNoticeOpensHelp() {
        Main main = start();
        // A tap gives the full help and a long press the short one, matching HelpDialog's full
        // flag.
        main.findViewById(R.id.add_txt).performClick();
        assertEquals(main.getString(R.string.main_help_full), dialogMessages().get(dialogMessages().size() - 1));
        main.findViewById(R.id.add_txt).performLongClick();
        assertEquals(main.getString(R.string.main_help_short), dialogMessages().get(dialogMessages().size() - 1));
    }

    @Test
    public void xposedDialogMatchesInstalledState() {
        Main main = start();
        // Without the installer package, the missing-Xposed message appears with 2.4.1 filled in,
        // and the module message does not.
        assertTrue(dialogMessages().contains(String.format(main.getString(R.string.xposed_missed), "2.4.1")));
        assertTrue(!dialogMessages().contains(main.getString(R.string.xposed_module)));

        ShadowDialog.reset();
        // An installer package with versionCode 90 makes Main show the module message instead.
        install("de.robv.android.xposed.installer", "Xposed", false, false).versionCode = 90;
        main = start();
        assertTrue(dialogMessages().contains(main.getString(R.string.xposed_module)));
        assertTrue(!dialogMessages().contains(String.format(main.getString(R.string.xposed_missed), "2.4.1")));
    }

    @Test
    public void changelogShowsOnTheFirstStartOfAVersionOnly() {
        // The first start stores the version code, so on the second start the changelog is no
        // longer needed and stays hidden.
        Main main = start();
        String changelog = main.getString(R.string.startup_changelog_text);
        assertTrue(dialogMessages().contains(changelog));
        ShadowDialog.reset();
        start();
        assertTrue(!dialogMessages().contains(changelog));
    }

    @Test
    public void runPendingSavesTheCountsThatTheNextStartLoads() {
        start();
        // dataFilePrefix is a path prefix; its directory is created so the count files can be
        // written.
        File files = new File(Main.dataFilePrefix).getParentFile();
        files.mkdirs();
        Main.packagesTxCounts.put("main.test.alpha", 6);
        Main.packagesRxCounts.put("main.test.beta", 9);
        // runPending writes the static count maps to packagesTX and packagesRX under that prefix.
        Main.runPending();

        // Clearing the maps shows that the next start reloads them from disk.
        Main.packagesTxCounts.clear();
        Main.packagesRxCounts.clear();
        start();
        assertEquals(6, Main.packagesTxCounts.get("main.test.alpha"));
        assertEquals(9, Main.packagesRxCounts.get("main.test.beta"));
        // The files are removed so no saved counts are left behind.
        new File(Main.dataFilePrefix + "packagesTX").delete();
        new File(Main.dataFilePrefix + "packagesRX").delete();
    }

    @Test
    public void sectionIndexHasOneSectionPerInitialLetter() {
        ArrayList items = new ArrayList();
        // <1000> starts with no letter and falls in the blank section; Alpha and apple share A
        // whatever the case.
        for (String name : new String[] { "<1000>", "Alpha", "apple", "Beta" }) {
            Item item = new Item();
            item.name = name;
            item.key = name;
            items.add(item);
        }
        SectionListAdapter adapter = new SectionListAdapter(context, R.layout.main_items, items);
        assertEquals(Arrays.asList(" ", "A", "B"), Arrays.asList(adapter.getSections()));
        // Position 2, apple, is in section 1 (A); position 3, Beta, is in section 2 (B).
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getSectionForPosition(3));
        // the fast-scroll letter lands on its own first row
        assertEquals(1, adapter.getPositionForSection(1));
        // Section 2 (B) starts at row 3, while section 1 (A) starts at row 1 with Alpha.
        assertEquals(3, adapter.getPositionForSection(2));
    }
}
