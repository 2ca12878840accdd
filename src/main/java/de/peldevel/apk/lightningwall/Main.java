/*
 * Drives the main list screen. onCreate builds the drawer layout, loads preferences and several
 * serialized maps and sets into fields, and wires the search fields; onResume then either shows
 * the static cachedItems list or starts PackageLoadTask to rebuild it. State is shared through
 * many static fields (bit masks, header options, trust sets, the Tasker map, package counters,
 * appContext), and static save methods write several of them back to files under dataFilePrefix. A
 * group of "opened" flags, set by the open and show methods, tells the next onPause and onResume
 * that the user only visited a child screen: the cached list is then kept and the dirty caches are
 * not saved. Icons come from a memory map, then a file cache, then the package manager, and
 * checkXposed picks which dialog, if any, to show from installer packages and the hook client.
 */
package de.peldevel.apk.lightningwall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.base.receiver.ReceiverExtras;
import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.display.DisplayUtils;
import de.peldevel.apk.display.MenuAdapter;
import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.lightningwall.adapter.SectionListAdapter;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.lightningwall.donate.LicenseChecker;
import de.peldevel.apk.lightningwall.help.Xvarious;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The list shown is the android.R.id.list view found inside the content that setupLayout inflates,
 * so setupLayout has to run before any lookup of that view or of the drawer views.
 */
public class Main extends ListActivity
{
  final int firstMode = 1, secondMode = 8;

  EditText searchEditText = null;

  /**
   * aboutOpened through logfileOpened are set by the matching open and show methods just before a
   * child activity starts. onPause skips saving while any flag here is set, and onResume keeps
   * cachedItems when any is set and then clears every one of them, so each flag applies to a
   * single resume.
   */
  boolean aboutOpened = false;
  boolean settingsOpened = false;
  boolean taskerOpened = false;
  boolean networksOpened = false;
  boolean templateOpened = false;
  boolean logfileOpened = false;
  boolean dialogOpened = false;
  boolean listRefreshed = false;
  /**
   * Lets onPrepareOptionsMenu skip enabling vibration on its very first call only; every later
   * call enables it.
   */
  boolean menuFirstPrepare = true;
  /**
   * Package name read from an install intent's extras in onResume; it is null when the intent
   * carries no such extra.
   */
  String receivedPackage = null;
  /**
   * List position saved by onPause and restored by showItems. It is reset to -1 at the start of
   * every onPause, so -1 remains when the list view could not be read.
   */
  int scrollPosition = -1;
  /**
   * Counts icons decoded from file and icons newly written by loadIcon, across both branches
   * together; a garbage collection is requested whenever the count reaches a multiple of 17, e.g.
   * on the 17th and 34th.
   */
  int gcCount = 0;

  /**
   * First cache level of loadIcon, keyed by package name. It lives as long as this activity
   * instance and can hold blankDrawable for packages that have no icon.
   */
  Map drawableCache = new HashMap();

  /**
   * Filled in onCreate only on HONEYCOMB or later; on older SDKs both stay null.
   */
  static Drawable selectableItemDrawable = null;
  static Drawable selectableItemDrawableAlt = null;
  /**
   * Shared icons loaded in onCreate inside one try block, so a failing load leaves it and the
   * icons after it null.
   */
  public static Drawable receiptIcon = null;
  public static Drawable thumbDownIcon = null;
  public static Drawable thumbUpIcon = null;
  public static Drawable buildIcon = null;
  public static Drawable emptyIcon = null;

  /**
   * Guard for reloadSettings: while true, no further notify thread is started. reloadSettings sets
   * it to true but never sets it back.
   */
  static boolean settingsReloading = false;

  /**
   * Set true only by checkXposed when the hook check passes; while false, reloadSettings just
   * makes files readable and starts no reload.
   */
  private static boolean xposedHooked = false;

  /**
   * Display list kept across resumes that return from a child screen. onCreate and some onResume
   * paths set it to null, and a null value makes onResume run PackageLoadTask.
   */
  static ArrayList cachedItems = null;

  /**
   * onPause saves the label, permission and system caches only while this is true, and clears it
   * before saving.
   */
  boolean dirty = false;
  /**
   * Serialized to <cache dir>/<appLabel>.label by savePackageLabels and read back by
   * loadPackageLabels.
   */
  Map labelCache = new HashMap();
  /**
   * Filled by loadUnnamed from bytes returned by the service, not from a file.
   */
  TreeSet unnamedSet = new TreeSet();
  /**
   * Stored under the files directory, not the cache directory, as <appLabel>.permission_cache.
   */
  Map permissionCache = new HashMap();

  /**
   * Per-package TX counters read from dataFilePrefix + packagesTX. loadPackageCounts briefly sets
   * this to null while reading but always ends with a map.
   */
  public static HashMap packagesTxCounts = new HashMap();
  /**
   * Per-package RX counters read from dataFilePrefix + packagesRX, handled the same way as the TX
   * map.
   */
  public static HashMap packagesRxCounts = new HashMap();

  /**
   * This yields paths such as <data>/data/de.peldevel.apk.lightningwall/files/LightningWall.trust_ok.
   * The package name is fixed here rather than taken from getPackageName().
   */
  static final String dataFilePrefix = Environment.getDataDirectory() + File.separator + "data" + File.separator
      + "de.peldevel.apk.lightningwall" + File.separator + "files" + File.separator
      + "LightningWall" + ".";

  /**
   * Set to a PendingRunnable in onCreate. runPending runs it on whichever thread calls runPending,
   * and only while postPending is false.
   */
  static Runnable postTask = null;

  static boolean postPending = false;

  /**
   * Transparent drawable made lazily by loadIcon from R.drawable.empty with alpha 0. It stands for
   * a package with no icon, both in drawableCache and for empty cache files.
   */
  static Drawable blankDrawable = null;
  /**
   * Saved to and loaded from dataFilePrefix + taskerer; a failed load replaces it with an empty
   * map.
   */
  public static HashMap taskerMap = new HashMap();

  /**
   * Persisted as serialized TreeSets by saveTrustOk and saveTrustNo. onResume reloads both when a
   * reset is pending or an install intent arrived.
   */
  public static TreeSet trustOkSet = new TreeSet();
  public static TreeSet trustNoSet = new TreeSet();

  /**
   * These initial values equal the defaults passed to getInt in loadPrefs, so reading preferences
   * that lack the keys leaves the masks as they are here.
   */
  public static int netTxBits = 31;
  public static int netRxBits = 31;
  public static int tplTxBits = 0;
  public static int tplRxBits = 0;
  public static int connBits = 31;

  // main settings
  public static boolean hideRx = false;
  /**
   * Section hiding flags read from the settings__hide_ keys in loadPrefs, each defaulting to false
   * there as well.
   */
  public static boolean hideTx = false;
  static boolean hideUa = false;
  static boolean hideSa = false;
  static boolean hideSu = false;
  static boolean hideLs = false;
  
  /**
   * Header options. onResume hides a head_ text view when its option is true, and loadPrefs reads
   * each with the same default as its initial value here.
   */
  public static boolean homeRoam = true;
  public static boolean homeCell = false;
  public static boolean homeWifi = false;
  public static boolean homeWnet = false;
  public static boolean homeUnkn = true;
  public static boolean homeOvpn = false;
  public static boolean homeBlue = false;
  public static boolean homeEnet = false;
  public static boolean homeWmax = false;
  public static boolean homeTeth = false;

  /**
   * Application label from labelRes, set in onCreate. It forms the file names of the label, system
   * and permission caches and of the log files that deleteRecursive keeps.
   */
  public static String appLabel;
  /**
   * Set in onCreate from getPackageName; makeFilesReadable builds its files directory path from
   * it.
   */
  public static String packageName;

  /**
   * Only touched in onDestroy, where a null or already dismissed dialog ends in an ignored
   * throwable.
   */
  ProgressDialog loadingDialog;

  /**
   * Only logfileIntent is reused once created; the other open methods build a new intent on every
   * call.
   */
  private Intent aboutIntent;
  private Intent settingsIntent;
  private Intent taskerIntent;
  private Intent networksIntent;
  private Intent templateIntent;
  private Intent logfileIntent;

  /**
   * Created in setupSideMenu. updateScrim, syncDrawerState and onConfigChange all use it, so none
   * of them may run before setupSideMenu.
   */
  private ActionBarDrawerToggle drawerToggle = null;

  
  /**
   * Set in onCreate. Static helpers such as logIf, reloadSettings' logging and the save methods
   * read it, so they rely on onCreate having run.
   */
  static Context appContext;
  /**
   * Looked up by reflection in setupSideMenu; it stays null when the lookup throws.
   */
  Method invalidateMenuMethod = null;
  DrawerLayout drawerLayout = null;
  ListView leftMenu = null;
  ListView rightMenu = null;
  /**
   * menuTitleIds, menuIconIds and menuIds are parallel arrays: index i of each describes one side
   * menu entry. removeMenuItem shrinks all three together so the indices stay aligned.
   */
  private int[] menuTitleIds = { R.string.menu__template, R.string.menu__networks, R.string.menu__tasker, R.string.menu__logfile, R.string.menu__settings, R.string.menu__reload, R.string.menu__about, R.string.menu__exit };
  private int[] menuIconIds = { R.drawable.ic_description_white_24dp, R.drawable.ic_settings_input_hdmi_white_24dp, R.drawable.ic_flash_on_white_24dp, R.drawable.ic_bug_report_white_24dp, R.drawable.ic_settings_white_24dp, R.drawable.ic_refresh_white_24dp, R.drawable.ic_info_white_24dp, R.drawable.ic_backspace_white_24dp };
  int[] menuIds = { 1, 2, 3, 4, 5, 6, 7, 8 };
  
  ListActivity selfActivity;

  private ListView listView = null;

  /**
   * Saved to <cache dir>/<appLabel>.system. A failed load keeps the map currently held.
   */
  Map systemNameMap = new HashMap();
  
  /**
   * Returns true only when it actually closed an open drawer. In tablet landscape it never closes
   * anything and returns false.
   */
  boolean closeDrawers()
  {
    boolean closed = false;

    if ( !DisplayUtils.isTabletLandscape(this) ) {
      // close drawers first
      if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
        drawerLayout.closeDrawers();
        closed = true;
      }
    }
    
    return closed;
  }
  
  @Override
  public void onBackPressed() {
    // Back first closes an open drawer; only when none was closed does the activity handle back in
    // the default way.
    if ( ! closeDrawers())
        super.onBackPressed();
  }
  
  /**
   * Scrim color and drawer indicator are recomputed from the new configuration before the toggle
   * is told about it.
   */
  private void onConfigChange(Configuration newConfig) {
    updateScrim(newConfig);

    // Pass any configuration change to the drawer toggle
    drawerToggle.onConfigurationChanged(newConfig);
  }

  /**
   * Syncs the toggle's indicator with the drawer's state; it is called from onPostCreate, after
   * the activity has restored its saved state.
   */
  private void syncDrawerState(Bundle savedInstanceState) {
    drawerToggle.syncState();
  }

  /**
   * Every list display goes through here and replaces the adapter of the main list view.
   */
  void showAdapter(ListAdapter adapter) {
    findListView().setAdapter(adapter);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    onConfigChange(newConfig);
  }

  /**
   * Looks the view up once and keeps it. If the lookup returns null, nothing is stored, so a later
   * call tries again.
   */
  private ListView findListView() {
    if ( listView == null ) 
      listView = findViewById(android.R.id.list);

    return listView;
  }

  /**
   * Needs setupLayout first, since it finds the drawer and both menu lists in the inflated layout.
   * Inside, drawerToggle must exist before updateScrim runs at the end.
   */
  private void setupSideMenu() {

    try {
      // Any failure here leaves invalidateMenuMethod null.
      invalidateMenuMethod = ListActivity.class.getMethod("invalidateOptionsMenu");
    } catch (Throwable t) {
    }

    drawerLayout = (DrawerLayout) findViewById(R.id.sidemenu_drawer);

    drawerToggle = new DrawerToggle(
        this, this, drawerLayout, R.string.sidemenu_open, R.string.sidemenu_close);
    
    drawerLayout.setDrawerListener(drawerToggle);

    leftMenu = (ListView) findViewById(R.id.sidemenu_left);
    rightMenu = (ListView) findViewById(R.id.sidemenu_right);

    // Headers and footers are added with isSelectable false and before setAdapter. Each header
    // takes list position 0, so a clicked menu entry has a position one higher than its index in
    // the menu arrays.
    View leftHeaderView = getLayoutInflater().inflate(R.layout.sidemenu_header, leftMenu, false);
    leftMenu.addHeaderView(leftHeaderView, null, false);
    View rightHeaderView = getLayoutInflater().inflate(R.layout.sidemenu_header, rightMenu, false);
    rightMenu.addHeaderView(rightHeaderView, null, false);

    View leftFooterView = getLayoutInflater().inflate(R.layout.sidemenu_footer, leftMenu, false);
    leftMenu.addFooterView(leftFooterView, null, false);
    View rightFooterView = getLayoutInflater().inflate(R.layout.sidemenu_footer, rightMenu, false);
    rightMenu.addFooterView(rightFooterView, null, false);

    // With de.peldevel.apk.lightningwall.core.Settings.running false, three removals run on arrays that shrink after each call.
    // Starting from template, networks, tasker, logfile, settings, reload, about, exit: removing
    // index 0 drops template, then index 1 drops tasker, then index 0 drops networks. That leaves
    // logfile, settings, reload, about, exit, and menuIds becomes 4, 5, 6, 7, 8.
    if (! de.peldevel.apk.lightningwall.core.Settings.running) {
      removeMenuItem(0);
      removeMenuItem(1);
      removeMenuItem(0);
    }
      
    // Titles are resolved after the removals, so they line up with the shrunk id arrays.
    String[] menuTitle = new String[menuTitleIds.length];

    for (int i = 0; i < menuTitleIds.length; i++)
    {
      menuTitle[i] = getString(menuTitleIds[i]);
    }

    // Both menus get the same titles and icons; only the last flag passed to MenuAdapter differs
    // between left and right.
    leftMenu.setAdapter(new MenuAdapter(this, android.R.layout.simple_list_item_1, menuTitle, menuIconIds, true));

    rightMenu.setAdapter(new MenuAdapter(this, android.R.layout.simple_list_item_1, menuTitle, menuIconIds, false));


    // One listener instance serves both menus.
    SideMenuClickListener sideMenuClick = new SideMenuClickListener(this);

    leftMenu.setOnItemClickListener(sideMenuClick);
    rightMenu.setOnItemClickListener(sideMenuClick);

    // Runs with a null configuration at the end, once drawerLayout and drawerToggle are both set.
    updateScrim(null);
  }

  /**
   * Returns the adapter that showAdapter last set, or null before the first call.
   */
  final ListAdapter listAdapter() {
    return findListView().getAdapter();
  }

  /**
   * Writes systemNameMap as one serialized object to <cache dir>/<appLabel>.system; any exception
   * is swallowed and the caller learns nothing of it.
   */
  private void saveSystemMap() {
    logIf("[pkg2sys] save: " + systemNameMap.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
    OutputStream outstream = null;
    try {
      outstream = new FileOutputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + appLabel
          + ".system");
      (new ObjectOutputStream(outstream)).writeObject(systemNameMap);
      outstream.close();
    } catch (Exception anyE) {
    }
    // This second close covers the path where writing threw before the first close; a null stream
    // or a repeated close only ends in the empty catch.
    try {
      outstream.close();
    } catch (Exception ce) {
    }
  }

  @SuppressWarnings("unchecked")
  private void loadSystemMap() {
    InputStream instream = null;
    try {
      instream = new FileInputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + appLabel
          + ".system");
      ObjectInputStream reader = new ObjectInputStream(instream);
      systemNameMap = (Map) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
    }
    try {
      instream.close();
    } catch (Exception ce) {
    }
    logIf("[pkg2sys] load: " + systemNameMap.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
  }

  /**
   * Makes the files directory readable on every call, then starts one ServiceNotifyRunnable
   * thread, but only when the hook check has passed and no reload is marked as running.
   */
  static void reloadSettings() {
    makeFilesReadable();
    if ( !xposedHooked ) {
      logIf("[XPOSED] not well hooked - can't reload settings", false);
    } else {
      if (settingsReloading == false) {
        // The flag is set before the thread starts, so any call made while it is true starts no
        // second thread.
        settingsReloading = true;
        (new Thread(new ServiceNotifyRunnable())).start(); // reload settings
      }
    }
  }

  /**
   * Rebuilds each of the three parallel arrays without the entry at index; an index outside 0 to
   * length-1 leaves all three unchanged. Example: index 1 on the eight starting entries leaves
   * seven, with networks, its icon and id 2 removed.
   */
  private void removeMenuItem(int index) {
    if ((index >= 0) && (index < menuTitleIds.length)) {
      // menuTitleIds
      int[] newMenuTitleIds = new int[menuTitleIds.length - 1];
      int icounter = 0;
      // icounter only advances for kept entries, so the new array, one shorter, is filled without
      // gaps.
      for (int i = 0; i < menuTitleIds.length; i++)
        if (i != index) {
          newMenuTitleIds[icounter] = menuTitleIds[i];
          icounter++;
        }
      menuTitleIds = newMenuTitleIds;
      // menuIconIds
      int[] newMenuIconIds = new int[menuIconIds.length - 1];
      icounter = 0;
      for (int i = 0; i < menuIconIds.length; i++)
        if (i != index) {
          newMenuIconIds[icounter] = menuIconIds[i];
          icounter++;
        }
      menuIconIds = newMenuIconIds;
      // menuIds
      int[] newMenuIds = new int[menuIds.length - 1];
      icounter = 0;
      for (int i = 0; i < menuIds.length; i++)
        if (i != index) {
          newMenuIds[icounter] = menuIds[i];
          icounter++;
        }
      menuIds = newMenuIds;
    }
  }

  /**
   * Deletes depth-first, children before their parent, so a directory can be removed once it is
   * empty.
   */
  void deleteRecursive(File fileOrDirectory)
  {

    if (fileOrDirectory.isDirectory())
      for (File child : fileOrDirectory.listFiles())
        deleteRecursive(child);

    // The three log names are matched by file name alone, so a file with one of those names is
    // kept in any directory. A directory that still holds a kept file stays, since File.delete
    // fails on a non-empty directory.
    if (fileOrDirectory.getName().equals(appLabel + ".log.out") == false)
      if (fileOrDirectory.getName().equals(appLabel + ".log.err") == false)
        if (fileOrDirectory.getName().equals(appLabel + ".log") == false)
          fileOrDirectory.delete();
  }

  /**
   * Calls logIf with false, so nothing passed here reaches the log.
   */
  static void logDebug(String debugMessage)
  {
    logIf(debugMessage, false);
  }

  /**
   * Writes at verbose level, tagged with the app_name string. It reads appContext, so it only
   * works after onCreate has assigned it.
   */
  static void logIf(String debugMessage, Boolean debugFlag)
  {
    if (debugFlag)
      Log.v(appContext.getString(R.string.app_name), debugMessage);
  }

  /**
   * A null list leaves the screen as it is. An empty list shows a single warning item and triggers
   * reloadSettings. Otherwise the list is shown, filtered by any search text, scrolled back to
   * scrollPosition and wired to its listeners.
   */
  void showItems(ArrayList arrayList)
  {
    if (arrayList != null)
      if (arrayList.size() <= 0)
      {
        // The warning item gets a fixed key and the no_net_apps text, so the list is never blank
        // when no items were found.
        ArrayList warningSet = new ArrayList();
        Item warningItem = new Item();
        warningItem.key = "de.peldevel.apk.warning-no_items";
        warningItem.name = getString(R.string.no_net_apps);
        try {
          // A failing drawable load only leaves the warning item without an icon.
          warningItem.icon = appContext.getResources().getDrawable(R.drawable.r_red);
        } catch (Throwable itemDrawableE) {
        }
        warningSet.add(warningItem);
        showAdapter(new SectionListAdapter(appContext, R.layout.main_items, warningSet));
        reloadSettings();
      }
      else // items more than zero
      {
        SectionListAdapter listadapter = null;
        // The adapter is read back from the list view so the filter calls act on the instance just
        // installed.
        showAdapter(new SectionListAdapter(appContext, R.layout.main_items, arrayList));
        listadapter = (SectionListAdapter) listAdapter();

        try { 
          
          // searchEditText is only set once onCreateOptionsMenu has added the action search. While
          // it is null, the exception is swallowed, and the layout search field below is checked
          // in every case.
          if (searchEditText.getText().length() > 0) {
            // Filter text is lower-cased with the default locale, e.g. "Maps" becomes "maps".
            listadapter.filter(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
            listadapter.notifyDataSetChanged();
          }
          
        } catch (Throwable filterException) {
        }

        EditText listSearch = (EditText) findViewById(R.id.search_edittext);

        if (listSearch.getText().length() > 0)
        {
          listadapter.filter(listSearch.getText().toString().toLowerCase(Locale.getDefault()));
          listadapter.notifyDataSetChanged();
        }

        ListView listview = findListView();
        listview.setFastScrollEnabled(true);

          // If restoring scrollPosition throws, the two previous positions are tried in turn, e.g.
          // 12, then 11, then 10; a third failure is ignored and the list keeps its position.
          try
          {
            listview.setSelection(scrollPosition);
          }
          catch (Exception sp1e)
          {
            try
            {
              listview.setSelection(scrollPosition - 1);
            }
            catch (Exception sp2e)
            {
              try
              {
                listview.setSelection(scrollPosition - 2);
              }
              catch (Exception sp3e)
              {
              }
            }
          }

        // All three listeners get this same arrayList, so they see the list the adapter was built
        // from.
        listview.setLongClickable(true);
        listview.setOnItemLongClickListener(new AppLaunchLongClickListener(this, arrayList));
        listview.setOnScrollListener(new ScrollResetListener(this));
        listview.setOnItemClickListener(new ChoiceClickListener(this, arrayList));
      } // item more than zero

  }

  /**
   * Returns true when it consumed the item: closing an open drawer comes before passing the item
   * to the toggle. In tablet landscape it consumes nothing.
   */
  private boolean handleDrawerItem(MenuItem item) {
    if ( !DisplayUtils.isTabletLandscape(this) ) {
      // close drawers first
      if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
        drawerLayout.closeDrawers();
        return true;
      }
      // pass event to toggle if its menu item was clicked
      if (drawerToggle.onOptionsItemSelected(item)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Tries three levels in order: drawableCache, then a PNG file at DeviceInfo.getIconCachePath,
   * then the package's own resources. An empty cache file records that the package has no icon and
   * yields blankDrawable, and whatever the package lookup returns is stored at both levels.
   */
  Drawable loadIcon(final String packageName) {
    Drawable iconReturn = null;
    Drawable drawable = null;
    // app's icon in memory cache?
    if (drawableCache.get(packageName) != null) {
      logIf("[CACHE] Level 1", de.peldevel.apk.lightningwall.core.Settings.flightMode);
      iconReturn = (Drawable) drawableCache.get(packageName);
    } else {
      String pathName = DeviceInfo.getIconCachePath(appContext, packageName);
      File iconFile = new File(pathName);

      // blankDrawable is made once and shared by all packages; if making it fails it stays null
      // and is tried again on the next memory cache miss.
      if (blankDrawable == null) {
        try {
          blankDrawable = getApplicationContext().getResources().getDrawable(R.drawable.empty);
          blankDrawable.setAlpha(0);
        } catch (Throwable bde) {
        }
      }
      if (iconFile.exists())
      {
        // A zero-length file is the marker written by createNewFile below. If blankDrawable is
        // still null at this point, iconReturn is null and the package is asked again.
        if (iconFile.length() == 0)
          iconReturn = blankDrawable; // cached "no resource"
        else {
          try {
            iconReturn = Drawable.createFromPath(pathName);
          } catch (Throwable cde) {
          }
          // collect garbage every 17th decoded icon
          if (++gcCount % 17 == 0)
            System.gc();
        }

        // Only a successful file load returns early; a file that cannot be decoded falls through
        // to the package lookup.
        if (iconReturn != null) // image loaded from file
        {
          logIf("[CACHE] Level 2", de.peldevel.apk.lightningwall.core.Settings.flightMode);
          drawableCache.put(packageName, iconReturn);
          return iconReturn;
        }
        else
        {
          logIf("[CACHE] can not load file", de.peldevel.apk.lightningwall.core.Settings.flightMode);
        }
      } // end: exists .cachedDrawable

      // application package check
      PackageManager pm = getPackageManager();
      int iconResourceId = 0;
      Resources appResources = null;
      try
      {
        // treat linux uids
        if (packageName.startsWith("linux.uid."))
        {
          appResources = getResources();
          iconResourceId = R.drawable.ic_linuxuids;
        }
        else
        {
          // If either call throws, iconResourceId stays 0 and the code goes on as for a package
          // without an icon.
          appResources = pm.getResourcesForApplication(packageName); // may throw exception
          iconResourceId = pm.getApplicationInfo(packageName, 0).icon; // may throw exception
        }
      }
      catch (Throwable e)
      {
      }
      // An icon resource id of 0 means the package declares no icon, which leads to the empty
      // marker file below.
      if (iconResourceId != 0)
      {
        try
        {
          drawable = appResources.getDrawable(iconResourceId);
        }
        catch (Throwable e)
        {
        }
      }

      if (drawable != null)
      {
        logIf("[CACHE] !! adding new image : " + packageName, de.peldevel.apk.lightningwall.core.Settings.flightMode);
        // The icon is decoded again as a bitmap and stored as PNG, which the file level reads back
        // on later calls.
        try (OutputStream out = new FileOutputStream(iconFile))
        {
          BitmapFactory.decodeResource(appResources, iconResourceId).compress(Bitmap.CompressFormat.PNG, 100, out);
          out.flush();
        }
        catch (Throwable e)
        {
          // An icon that is no bitmap (vector, adaptive) leaves no empty file, which would read as
          // "no icon": the next load asks the package again.
          iconFile.delete();
        }
        // collect garbage every 17th decoded icon
        if (++gcCount % 17 == 0)
          System.gc();
      }
      else
      // icon not available in package
      {
        logIf("[CACHE] !! missing image: " + packageName, de.peldevel.apk.lightningwall.core.Settings.flightMode);
        try
        {
          // The empty file marks the package as having no icon, so later loads return
          // blankDrawable without asking the package manager; a failing create only means the
          // package is asked again next time.
          iconFile.createNewFile();
        }
        catch (Exception e)
        {
        }
        drawable = blankDrawable; // "no resource"
      }

      logIf("[CACHE] read from package", de.peldevel.apk.lightningwall.core.Settings.flightMode);
      // Drawables whose file write failed still go into the memory cache, so this activity
      // instance does not fetch them again.
      drawableCache.put(packageName, drawable);
      iconReturn = drawable;
    }
    return iconReturn;
  }

  /**
   * Walks the app's files directory, built from packageName, and sets each file readable by all
   * users; a failure on one file does not stop the others.
   */
  static void makeFilesReadable() {
    String appDataPath = Environment.getDataDirectory() + File.separator + "data" + File.separator
        + packageName;
    File filesDir = null;
    try {
      filesDir = new java.io.File(appDataPath, "files");
    } catch (Exception enE) {
    }

    // listFiles returns null when the directory is missing or unreadable, and then nothing is
    // changed.
    if (filesDir != null)
      if (filesDir.listFiles() != null)
        for (File child : filesDir.listFiles()) {
          try {
            // ownerOnly false grants read access to every user, not just the owner.
            child.setReadable(true, false);
          } catch (Exception beE) {
          }
        }
  }

  /**
   * Only sets up the side menus; onCreate calls it last, after the layout exists and every loader
   * has run.
   */
  protected void initViews() {
    setupSideMenu();
  }

  /**
   * Picks the tablet or mobile drawer layout and inflates the given content layout into its stub;
   * every later view lookup in onCreate depends on this having run first.
   */
  private void setupLayout(int contentLayoutId) {
    if (DisplayUtils.isTabletLandscape(this)) {
      setContentView(R.layout.sidemenu_layout_tablet);
    } else {
      setContentView(R.layout.sidemenu_layout_mobile);
    }
    // the content layout is inflated into this stub
    ViewStub stub = (ViewStub) findViewById(R.id.sidemenu_stub);
    stub.setLayoutResource(contentLayoutId);
    stub.inflate();
  }

  /**
   * Chooses the scrim color and the delayed scrim runnable by tablet landscape, turns the drawer
   * indicator off on tablet and on elsewhere, then syncs the toggle.
   */
  private void updateScrim(Configuration newConfig) {

    boolean tablet = DisplayUtils.isTabletLandscape(this, newConfig);
    if (tablet) {
      drawerLayout.setScrimColor(getResources().getColor(R.color.sidemenu_scrim_tablet));

      // The runnable is posted to this thread's looper and runs 250 ms later.
      new Handler().postDelayed(new ScrimTabletRunnable(this), 250);
    }
    else {
      drawerLayout.setScrimColor(getResources().getColor(R.color.sidemenu_scrim_mobile));
      new Handler().postDelayed(new ScrimMobileRunnable(this), 250);
    }

    drawerToggle.setDrawerIndicatorEnabled(!tablet);

    drawerToggle.syncState();
  }

  /**
   * Runs postTask on the calling thread, only when postPending is false and postTask has been set.
   */
  static void runPending() {
    if (!postPending)
      if (postTask != null)
      {
        postTask.run();
      }
  }

  private Boolean checkXposedHook_enabled() { 
    return false;
  }

  private Integer checkXposedHook_version() {
    return 0;
  }
  
  /**
   * Does nothing once xposedHooked is true. Otherwise it looks for one of two installer packages
   * and their version codes, then shows one of three dialogs (missing or outdated installer,
   * outdated module, hooking required), unless the hook check passes and sets xposedHooked.
   */
  final void checkXposed()
  {
    if (xposedHooked == false)
    {
      xposedHooked = false;
      int installerState = 0;
      boolean installerUpToDate = false;
      String installerVersionName = "";

      try
      {
        // A missing package makes getPackageInfo throw, which leaves installerState at 0 and skips
        // the rest of this try block.
        if (appContext.getPackageManager().getPackageInfo("de.robv.android.xposed.installer", 0).packageName
            .equals("de.robv.android.xposed.installer"))
          installerState = 1;
        // Version codes of 25 or more count as up to date for the first package; the second
        // package uses 212 as its threshold.
        if (getPackageManager().getPackageInfo("de.robv.android.xposed.installer", 0).versionCode >= 25)
          installerUpToDate = true;
        else
          installerUpToDate = false;
        installerVersionName = appContext.getPackageManager().getPackageInfo("de.robv.android.xposed.installer", 0).versionName;
      }
      catch (Exception posiE)
      {
      }

      try
      {
        // The second package is only checked when the first one was not found.
        if (installerState == 0)
        {
          if (appContext.getPackageManager().getPackageInfo("pro.burgerz.wsm.manager", 0).packageName
              .equals("pro.burgerz.wsm.manager"))
            installerState = 1;
          if (getPackageManager().getPackageInfo("pro.burgerz.wsm.manager", 0).versionCode >= 212)
            installerUpToDate = true;
          installerVersionName = appContext.getPackageManager().getPackageInfo("pro.burgerz.wsm.manager", 0).versionName;
        }
      }
      catch (Exception posiE)
      {
      }

      // Example: the first package found with version code 20 gives state 1 but not up to date, so
      // this dialog shows.
      if ((installerState == 0) || (installerUpToDate == false)) // needs Xposed
      {
        logDebug("[XPOSED] version required: " + installerVersionName);

        // Xposed required Listeners
        ConfirmClickListener okXposedInstalledListener = new ConfirmClickListener(this);
        CancelDismissListener cancelXposedInstalledListener = new CancelDismissListener(this);

        // Xposed required dialog
        AlertDialog.Builder xposedInstalledDialogBuild = new AlertDialog.Builder(this);
        xposedInstalledDialogBuild.setTitle(getString(R.string.app_name));
        // The version string passed here is put into the xposed_missed message format.
        xposedInstalledDialogBuild.setMessage(String.format(getString(R.string.xposed_missed), "2.4.1"));
        xposedInstalledDialogBuild.setPositiveButton(getString(R.string.ok), okXposedInstalledListener);
        xposedInstalledDialogBuild.setCancelable(true);
        xposedInstalledDialogBuild.setOnCancelListener(cancelXposedInstalledListener);
        Dialog xposedInstalledDialog = xposedInstalledDialogBuild.create();
        // Window attributes are copied from the dialog, set to wrap content and applied after
        // show; a failure of show or of the size change is ignored.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(xposedInstalledDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try
        {
          xposedInstalledDialog.show();
          xposedInstalledDialog.getWindow().setAttributes(params);
        }
        catch (Exception xiE)
        {
        }
      }
      else
      // xposed available
      {
          // A throwable from the service lookup leaves client null and writes "empty client" to
          // the log in every case.
          XposedClient client = null;
          try {
            client = TaskerBridgeLocator.getService();
          } catch (Throwable clientE) {
            logIf("empty client", true);
          }

          // Entered when the hook reports enabled and either a client exists or the reported
          // version is not 310. Example: enabled, no client, version 300 enters and, being below
          // 310, shows the old module dialog; enabled, no client, version 310 goes to the hooking
          // required dialog.
          if (checkXposedHook_enabled() && ((client != null) || (checkXposedHook_version() != 310))) {
            if (checkXposedHook_version() >= 310) {
              logDebug("[XPOSED] hooking well done");
              // This is the only place that sets xposedHooked, and once it is true the outer check
              // skips all work on later calls.
              xposedHooked = true;
            } else {
              logDebug("[XPOSED] abandon hook");
              // Xposed new module required Listeners
              XposedOldModuleConfirmListener okXposedModuleListener = new XposedOldModuleConfirmListener(this);
              XposedOldModuleCancelListener cancelXposedModuleListener = new XposedOldModuleCancelListener(this);

              // Xposed module required dialog
              AlertDialog.Builder xposedModuleDialogBuild = new AlertDialog.Builder(this);
              xposedModuleDialogBuild.setTitle(getString(R.string.app_name));
              xposedModuleDialogBuild.setMessage(getString(R.string.xposed_oldmod));
              xposedModuleDialogBuild.setPositiveButton(getString(R.string.ok), okXposedModuleListener);
              xposedModuleDialogBuild.setCancelable(true);
              xposedModuleDialogBuild.setOnCancelListener(cancelXposedModuleListener);
              Dialog xposedModuleDialog = xposedModuleDialogBuild.create();
              WindowManager.LayoutParams params = new WindowManager.LayoutParams();
              params.copyFrom(xposedModuleDialog.getWindow().getAttributes());
              params.width = WindowManager.LayoutParams.WRAP_CONTENT;
              params.height = WindowManager.LayoutParams.WRAP_CONTENT;
              try
              {
                xposedModuleDialog.show();
                xposedModuleDialog.getWindow().setAttributes(params);
              }
              catch (Exception mdE)
              {
              }
            }
          } else {
            logDebug("[XPOSED] hooking required");
            // Xposed new module required Listeners
            XposedOpenListener okXposedModuleListener = new XposedOpenListener(this);
            XposedOpenCancelListener cancelXposedModuleListener = new XposedOpenCancelListener(this);

            // Xposed module required dialog
            AlertDialog.Builder xposedModuleDialogBuild = new AlertDialog.Builder(this);
            xposedModuleDialogBuild.setTitle(getString(R.string.app_name));
            xposedModuleDialogBuild.setMessage(getString(R.string.xposed_module));
            xposedModuleDialogBuild.setPositiveButton(getString(R.string.ok), okXposedModuleListener);
            xposedModuleDialogBuild.setCancelable(true);
            xposedModuleDialogBuild.setOnCancelListener(cancelXposedModuleListener);
            Dialog xposedModuleDialog = xposedModuleDialogBuild.create();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(xposedModuleDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            try
            {
              xposedModuleDialog.show();
              xposedModuleDialog.getWindow().setAttributes(params);
            }
            catch (Exception xhE)
            {
            }
          }
      } // end: Xposed available

    }
  }

  /**
   * Reads the TX and RX counter maps from dataFilePrefix files, makes sure neither ends up null,
   * and logs how many packages have a count above zero.
   */
  @SuppressWarnings("unchecked")
  private void loadPackageCounts()
  {
    // Set to null first so a failed read can be detected and replaced by an empty map below.
    packagesTxCounts = null;

    InputStream tins = null;
    try
    {
      tins = new FileInputStream(dataFilePrefix + "packagesTX");
      ObjectInputStream tin = new ObjectInputStream(tins);
      packagesTxCounts = (HashMap<String, Integer>) tin.readObject();
      tin.close();
    }
    catch (Exception txE)
    {
    }

    if (packagesTxCounts == null) packagesTxCounts = new HashMap();

    try
    {
      tins.close();
    }
    catch (Exception excReadTx)
    {
    }

    packagesRxCounts = null;

    InputStream rins = null;
    try
    {
      rins = new FileInputStream(dataFilePrefix + "packagesRX");
      ObjectInputStream rin = new ObjectInputStream(rins);
      packagesRxCounts = (HashMap<String, Integer>) rin.readObject();
      rin.close();
    }
    catch (Exception excRxE)
    {
    }

    if (packagesRxCounts == null) packagesRxCounts = new HashMap();

    try
    {
      rins.close();
    }
    catch (Exception rE)
    {
    }

    // Counts only entries above zero, e.g. {a=3, b=0, c=1} gives 2.
    int tcounter = 0;
    for (int value : (Collection<Integer>) packagesTxCounts.values()) if (value > 0) tcounter += 1;

    int rcounter = 0;
    for (int value : (Collection<Integer>) packagesRxCounts.values()) if (value > 0) rcounter += 1;

    logIf("[packages] TX: " + tcounter, de.peldevel.apk.lightningwall.core.Settings.initialized);
    logIf("[packages] RX: " + rcounter, de.peldevel.apk.lightningwall.core.Settings.initialized);

  }


  /**
   * Writes labelCache to <cache dir>/<appLabel>.label; errors are swallowed, and the second close
   * covers a write that threw.
   */
  private void savePackageLabels() {
    logIf("[pkg2txt] save: " + labelCache.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
    OutputStream outstream = null;
    try {
      outstream = new FileOutputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + appLabel
          + ".label");
      (new ObjectOutputStream(outstream)).writeObject(labelCache);
      outstream.close();
    } catch (Exception anyE) {
    }

    try {
      outstream.close();
    } catch (Exception ce) {
    }
  }


  @SuppressWarnings("unchecked")
  private void loadPackageLabels() {
    InputStream instream = null;
    try {
      instream = new FileInputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + appLabel
          + ".label");
      ObjectInputStream reader = new ObjectInputStream(instream);
      labelCache = (Map) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
      labelCache = new HashMap();
    }
    try {
      instream.close();
    } catch (Exception ce) {
    }
    logIf("[pkg2txt] load: " + labelCache.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
  }
  
  /**
   * Static, so it writes the static taskerMap to dataFilePrefix + taskerer without an activity
   * instance; its log call still needs appContext. The writer's close also closes outstream, so
   * the second close only matters when writing threw.
   */
  static void saveTasker() {
    logIf("[taskerer] save: " + taskerMap.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
    OutputStream outstream = null;
    try {
      outstream = new FileOutputStream(dataFilePrefix + "taskerer");
      ObjectOutputStream writer = new ObjectOutputStream(outstream);
      writer.writeObject(taskerMap);
      writer.close();
    } catch (Exception anyE) {
    }

    try {
      outstream.close();
    } catch (Exception ce) {
    }
  }

  @SuppressWarnings("unchecked")
  private void loadTasker() {
    InputStream instream = null;
    try {
      instream = new FileInputStream(dataFilePrefix + "taskerer");
      ObjectInputStream reader = new ObjectInputStream(instream);
      taskerMap = (HashMap) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
      taskerMap = new HashMap();
    }

    try {
      instream.close();
    } catch (Exception ce) {
    }

    logIf("[taskerer] size: " + taskerMap.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
  }

  /**
   * Writes trustOkSet to dataFilePrefix + trust_ok. The writer's close also closes outstream, so
   * the second close only matters when writing threw.
   */
  static void saveTrustOk() {
    logIf("[trust_ok] save: " + trustOkSet.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
    OutputStream outstream = null;
    try {
      outstream = new FileOutputStream(dataFilePrefix + "trust_ok");
      ObjectOutputStream writer = new ObjectOutputStream(outstream);
      writer.writeObject(trustOkSet);
      writer.close();
    } catch (Exception anyE) {
    }

    try {
      outstream.close();
    } catch (Exception ce) {
    }
  }

  @SuppressWarnings("unchecked")
  private void loadTrustOk() {
    InputStream instream = null;
    try {
      instream = new FileInputStream(dataFilePrefix + "trust_ok");
      ObjectInputStream reader = new ObjectInputStream(instream);
      trustOkSet = (TreeSet) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
      trustOkSet = new TreeSet();
    }

    try {
      instream.close();
    } catch (Exception ce) {
    }

    logIf("[trust_ok] size: " + trustOkSet.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);

  }

  /**
   * Writes trustNoSet to dataFilePrefix + trust_no, with the same error handling as saveTrustOk.
   */
  static void saveTrustNo() {
    logIf("[trust_no] save: " + trustNoSet.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
    OutputStream outstream = null;
    try {
      outstream = new FileOutputStream(dataFilePrefix + "trust_no");
      ObjectOutputStream writer = new ObjectOutputStream(outstream);
      writer.writeObject(trustNoSet);
      writer.close();
    } catch (Exception anyE) {
    }

    try {
      outstream.close();
    } catch (Exception ce) {
    }
  }

  @SuppressWarnings("unchecked")
  private void loadTrustNo() {
    InputStream instream = null;
    try {
      instream = new FileInputStream(dataFilePrefix + "trust_no");
      ObjectInputStream reader = new ObjectInputStream(instream);
      trustNoSet = (TreeSet) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
      trustNoSet = new TreeSet();
    }

    try {
      instream.close();
    } catch (Exception ce) {
    }

    logIf("[trust_no] size: " + trustNoSet.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
  }

  /**
   * logfileOpened is set before the Logfile activity starts, so the onPause that follows skips
   * saving and the next onResume keeps the cached list.
   */
  final void showLogfile() {
    logDebug("[showLogfile]");
    logfileOpened = true;
    if (logfileIntent == null)
      logfileIntent = new Intent(getApplicationContext(), Logfile.class);
    startActivity(logfileIntent);
  }

  /**
   * Builds a cancelable dialog with a yes button; what confirm and cancel do is left to the two
   * listeners.
   */
  final void showReloadDialog() {
    ReloadConfirmListener okReloadListener = new ReloadConfirmListener(this);
    ReloadCancelListener cancelReloadListener = new ReloadCancelListener(this);

    AlertDialog.Builder reloadDialogBuild = new AlertDialog.Builder(this);
    reloadDialogBuild.setTitle(getString(R.string.app_name));
    reloadDialogBuild.setMessage(getString(R.string.reload_msg));
    reloadDialogBuild.setPositiveButton(getString(R.string.yes), okReloadListener);
    reloadDialogBuild.setCancelable(true);
    reloadDialogBuild.setOnCancelListener(cancelReloadListener);
    reloadDialogBuild.create().show();
  }

  /**
   * Same pattern as showLogfile, but a fresh intent is created on each call.
   */
  final void openSettings() {
    logDebug("[openSettings]");
    settingsOpened = true;
    settingsIntent = new Intent(getApplicationContext(), Settings.class);
    startActivity(settingsIntent);
  }

  final void openTasker() {
    logDebug("[openTasker]");
    taskerOpened = true;
    taskerIntent = new Intent(getApplicationContext(), Tasker.class);
    startActivity(taskerIntent);
  }

  final void openTemplate() {
    logDebug("[openTemplate]");
    templateOpened = true;
    templateIntent = new Intent(getApplicationContext(), Template.class);
    startActivity(templateIntent);
  }

  final void openNetworks() {
    logDebug("[openNetworks]");
    networksOpened = true;
    networksIntent = new Intent(getApplicationContext(), Networks.class);
    startActivity(networksIntent);
  }

  /**
   * Builds a cancelable close question with a yes button; confirm and cancel are handled by the
   * two listeners.
   */
  final void showExitDialog() {
    ExitConfirmListener okExitListener = new ExitConfirmListener(this);
    ExitCancelListener cancelExitListener = new ExitCancelListener(this);

    AlertDialog.Builder exitDialogBuild = new AlertDialog.Builder(this);
    exitDialogBuild.setTitle(getString(R.string.app_name));
    exitDialogBuild.setMessage(getString(R.string.close_question));
    exitDialogBuild.setPositiveButton(getString(R.string.yes), okExitListener);
    exitDialogBuild.setCancelable(true);
    exitDialogBuild.setOnCancelListener(cancelExitListener);
    exitDialogBuild.create().show();
  }

  final void openAbout() {
    logDebug("[openAbout]");
    aboutOpened = true;
    aboutIntent = new Intent(getApplicationContext(), About.class);
    startActivity(aboutIntent);
  }

  @SuppressWarnings("unchecked")
  private void loadUnnamed() {
    InputStream instream = null;
    try {
      // Any failure, including a service lookup that throws, yields an empty set.
      instream = new ByteArrayInputStream(TaskerBridgeLocator.getService().getDigest("nonnamed"));
      ObjectInputStream reader = new ObjectInputStream(instream);
      unnamedSet = (TreeSet) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
      unnamedSet = new TreeSet();
    }
    try {
      instream.close();
    } catch (Exception ce) {
    }
    // Removes an empty entry before the size is logged, so it is not counted.
    unnamedSet.remove("");

    logIf("[unnamed] size: " + unnamedSet.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
    // This second line is always written, whatever the initialized flag says.
    logIf("[unnamed] size: " + unnamedSet.size(), true); // debugs in logcat
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("WorldReadableFiles")
  private void loadPrefs() {
    // main settings
    SharedPreferences settings = DeviceInfo.getPrefs(de.peldevel.apk.lightningwall.core.Settings.prefsName, appContext);
    // makePrefsReadable runs on every load, not only on first run.
    DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, appContext);
    
    // load netTX netRX tplTX tplRX connXX
    netTxBits = settings.getInt("settings__netTX", 31);
    // Binary logging shows the bits of each mask, e.g. the default 31 logs as 11111.
    logIf("[networks] TX = " + Integer.toBinaryString(netTxBits), de.peldevel.apk.lightningwall.core.Settings.initialized);

    netRxBits = settings.getInt("settings__netRX", 31);
    logIf("[networks] RX = " + Integer.toBinaryString(netRxBits), de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    tplTxBits = settings.getInt("settings__tplTX", 0);
    logIf("[template] TX = " + Integer.toBinaryString(tplTxBits), de.peldevel.apk.lightningwall.core.Settings.initialized);

    tplRxBits = settings.getInt("settings__tplRX", 0);
    logIf("[template] RX = " + Integer.toBinaryString(tplRxBits), de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    connBits = settings.getInt("settings__conXX", 31);
    logIf("[connectn] BITS = " + Integer.toBinaryString(connBits), de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    // show/hide settings
    homeRoam = settings.getBoolean("settings__homROAM", true);
    logIf("[hidemain] ROAM = " + homeRoam, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeCell = settings.getBoolean("settings__homCELL", false);
    logIf("[hidemain] CELL = " + homeCell, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeWifi = settings.getBoolean("settings__homWIFI", false);
    logIf("[hidemain] WIFI = " + homeWifi, de.peldevel.apk.lightningwall.core.Settings.initialized);

    homeWnet= settings.getBoolean("settings__homWNET", false);
    logIf("[hidemain] WNET = " + homeWnet, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeUnkn = settings.getBoolean("settings__homUNKN", true);
    logIf("[hidemain] UNKN = " + homeUnkn, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeOvpn = settings.getBoolean("settings__homOVPN", false);
    logIf("[hidemain] OVPN = " + homeOvpn, de.peldevel.apk.lightningwall.core.Settings.initialized);

    homeBlue = settings.getBoolean("settings__homBLUE", false);
    logIf("[hidemain] BLUE = " + homeBlue, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeEnet = settings.getBoolean("settings__homENET", false);
    logIf("[hidemain] ENET = " + homeEnet, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeWmax = settings.getBoolean("settings__homWMAX", false);
    logIf("[hidemain] WMAX = " + homeWmax, de.peldevel.apk.lightningwall.core.Settings.initialized);
    
    homeTeth = settings.getBoolean("settings__homTETH", false);
    logIf("[hidemain] TETH = " + homeTeth, de.peldevel.apk.lightningwall.core.Settings.initialized);

    // hide sections
    hideRx = settings.getBoolean("settings__hide_RX", false);
    // The section flags are read without logging.
    hideTx = settings.getBoolean("settings__hide_TX", false);
    hideUa = settings.getBoolean("settings__hide_UA", false);
    hideSa = settings.getBoolean("settings__hide_SA", false);
    hideSu = settings.getBoolean("settings__hide_SU", false);
    hideLs = settings.getBoolean("settings__hide_LS", false);
  }

  /**
   * Writes permissionCache to <files dir>/<appLabel>.permission_cache; the writer's close also
   * closes outstream, so the second close only matters when writing threw.
   */
  private void savePermissionCache() {
    logIf("[pkg2net] save: " + permissionCache.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);

    OutputStream outstream = null;
    try {
      outstream = new FileOutputStream(appContext.getFilesDir().getAbsolutePath() + File.separator + appLabel
          + ".permission_cache");
      ObjectOutputStream writer = new ObjectOutputStream(outstream);
      writer.writeObject(permissionCache);
      writer.close();
    } catch (Exception anyE) {
    }

    try {
      outstream.close();
    } catch (Exception ce) {
    }
  }

  @SuppressWarnings("unchecked")
  private void loadPermissionCache() {
    InputStream instream = null;
    try {
      instream = new FileInputStream(appContext.getFilesDir().getAbsolutePath() + File.separator + appLabel
          + ".permission_cache");
      ObjectInputStream reader = new ObjectInputStream(instream);
      permissionCache = (Map) reader.readObject();
      reader.close();
    } catch (Exception anyE) {
    }

    try {
      instream.close();
    } catch (Exception ce) {
    }

    logIf("[pkg2net] load: " + permissionCache.size(), de.peldevel.apk.lightningwall.core.Settings.initialized);
  }

  @SuppressLint({ "NewApi", "WorldReadableFiles" })
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    AppIconManager.applyActionBarIcon(this);

    // Must come before every findViewById in this method, since it sets the content view.
    setupLayout(R.layout.main);
    
    // From ICE_CREAM_SANDWICH on, the in-layout header is hidden; older versions keep it and show
    // the active app icon on its left.
    if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      ((TextView) findViewById(R.id.heeeader)).setVisibility(TextView.GONE);
    } else 
      ((TextView) findViewById(R.id.heeeader)).setCompoundDrawablesWithIntrinsicBounds(AppIconManager.getActiveIconRes(this), 0, 0, 0);

    selfActivity = this;
    // appContext has to be set before logIf, the loaders and DeviceInfo.init run, since they all
    // read it.
    appContext = this;
    appLabel = appContext.getString(appContext.getApplicationInfo().labelRes);
    packageName = appContext.getPackageName();

    DeviceInfo.init(appContext);

    // loading drawables from resources
    if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
    {
      // Each field gets its own getDrawable call on its own TypedArray, and each array is recycled
      // right after use.
      TypedArray attributes = this.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
      selectableItemDrawable = attributes.getDrawable(0);

      attributes.recycle();

      attributes = this.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
      selectableItemDrawableAlt = attributes.getDrawable(0);

      attributes.recycle();
    }

    // Dropping the static list here means a new activity instance never shows a list built by an
    // earlier one.
    cachedItems = null;

    LicenseChecker licenseChecker = new LicenseChecker(appContext);
    licenseChecker.check(true, true);

    logDebug("[BUILD] " + DeviceInfo.buildInfo(appContext));

    try
    {
      receiptIcon = appContext.getResources().getDrawable(R.drawable.ic_receipt_white_24dp__b);
      thumbDownIcon = appContext.getResources().getDrawable(R.drawable.ic_thumb_down_white_24dp__r);
      thumbUpIcon = appContext.getResources().getDrawable(R.drawable.ic_thumb_up_white_24dp__g);

      buildIcon = appContext.getResources().getDrawable(R.drawable.ic_build_white_24dp__y);

      emptyIcon = appContext.getResources().getDrawable(R.drawable.empty);
      emptyIcon.setAlpha(0);
    }
    catch (Throwable e)
    {
    }

    // Files are made readable on every start, whether or not the hook check has passed.
    makeFilesReadable();

    String logDataDir = Environment.getDataDirectory() + File.separator + "data" + File.separator
        + de.peldevel.apk.lightningwall.core.Settings.basePackage;
    String logCacheDir = logDataDir + File.separator + "cache";

    String logBaseName = logCacheDir + File.separator + "LightningWall" + ".log";

    // Leftover .log.out and .log.err files under the de.peldevel.apk.lightningwall.core.Settings.basePackage cache directory are
    // deleted on every start. A failure to delete is ignored.
    try
    {
      File fileout = new File(logBaseName + ".out");
      if (fileout.exists()) fileout.delete();
    }
    catch (Throwable e)
    {
    }

    try
    {
      File fileerr = new File(logBaseName + ".err");
      if (fileerr.exists()) fileerr.delete();
    }
    catch (Throwable e)
    {
    }

    // hard coded default settings

    final SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

    // The defaults below are written once, and only when de.peldevel.apk.lightningwall.core.Settings.running is true. The first-run
    // flag lives in the default preferences, while the values go to the de.peldevel.apk.lightningwall.core.Settings.prefsName
    // preferences.
    boolean firstRun = defPrefs.getBoolean("settings__first", true); // first run flag
    if (de.peldevel.apk.lightningwall.core.Settings.running)
    {
      if (firstRun)
      {
        SharedPreferences settings = DeviceInfo.getPrefs(de.peldevel.apk.lightningwall.core.Settings.prefsName, appContext);
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, appContext);
        // Each value is written and committed on its own; the defaults 14, 8, 17 and 23 would be
        // logged by loadPrefs as 1110, 1000, 10001 and 10111.
        settings.edit().putInt("settings__netTX", 14).commit();

        settings.edit().putInt("settings__netRX", 8).commit();

        settings.edit().putInt("settings__tplTX", 17).commit();

        settings.edit().putInt("settings__tplRX", 23).commit();

        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, appContext);
        // reloadSettings runs before the first-run flag is cleared, and the flag is cleared only
        // after all four values are committed.
        reloadSettings();
        defPrefs.edit().putBoolean("settings__first", false).commit();
      }
    }

    // Preferences and every persisted map and set are loaded here, before onResume decides whether
    // to rebuild the list.
    loadPrefs();

    loadPackageLabels();
    loadPermissionCache();
    loadSystemMap();
    loadTrustOk();
    loadTrustNo();

    loadUnnamed();

    loadTasker();

    loadPackageCounts();

    // Created once per onCreate; runPending may run it later.
    postTask = new PendingRunnable(this);

    // filter button functions
    if (de.peldevel.apk.lightningwall.core.Settings.running)
        findViewById(R.id.add_txt).setVisibility(View.GONE);
    else {
      findViewById(R.id.add_txt).setOnClickListener(new DialogOpenClickListener(this));
      findViewById(R.id.add_txt).setOnLongClickListener(new MainLongClickListener(this));
    }

    // This only turns a view that is not GONE into VISIBLE; a button hidden above stays hidden.
    if (findViewById(R.id.add_txt).getVisibility() != View.GONE)
        findViewById(R.id.add_txt).setVisibility(View.VISIBLE);

    // add listeners for searching
    final EditText listSearch = (EditText) findViewById(R.id.search_edittext);
    // Suggestions are turned off for the layout search field.
    listSearch.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    findViewById(R.id.search_ibutton).setOnClickListener(new SearchClearListener(this, listSearch));

    listSearch.setOnClickListener(new SearchFocusListener(this, listSearch));
    
    // make/create search listener
    listSearch.addTextChangedListener(new SearchTextWatcher(this, listSearch));

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

    // When settings__searchr is false the in-layout search bar is hidden, and onCreateOptionsMenu
    // offers the action bar search instead on newer SDKs.
    if (prefs.getBoolean("settings__searchr", false) == false) ((LinearLayout) findViewById(R.id.search_llayout))
        .setVisibility(View.GONE);

    findViewById(R.id.heeeader).setOnClickListener(new MainButtonListener(this));

    initViews();
  }
  
  @SuppressLint("NewApi")
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

    if (DeviceInfo.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
      if (prefs.getBoolean("settings__searchr", false) == false) {
        // The item's action view uses the searcher layout, and its edit text feeds a
        // SearchTextWatcher just like the layout search field.
        MenuItem menuItem = menu.add(0, -1, 0, getString(de.peldevel.apk.lightningwall.R.string.searcher_menu));
        try {
          menuItem.setIcon(R.drawable.ic_search_white_24dp);
          MenuItemCompat.setActionView(menuItem, R.layout.searcher);
          MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
          MenuItemCompat.setOnActionExpandListener(menuItem, new SearchItemExpandListener(this));
        } catch (Throwable uiE) {
        }
        View actionView = null;
        try {
          actionView = MenuItemCompat.getActionView(menuItem);
        } catch (Throwable avE) {
        }

        // Setting searchEditText here is what lets showItems apply the action search text to the
        // list.
        searchEditText = (EditText) actionView.findViewById(de.peldevel.apk.lightningwall.R.id.saction_edittext);

        actionView.findViewById(de.peldevel.apk.lightningwall.R.id.saction_ibutton).setOnClickListener(new SearchItemClearListener(this, menuItem));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this, searchEditText));

        searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Screens over 4 inches keep the label text view and clear the field's hint; smaller
        // screens hide the label instead.
        if (DeviceInfo.getScreenInches(this) > 4)
          searchEditText.setHint("");
        else
          ((TextView) actionView.findViewById(R.id.saction_textview)).setVisibility(TextView.GONE);
      }
    }

    return true;
  }

  @Override
  protected void onDestroy() {
    // A dialog that was never created or is already gone only ends in the ignored throwable.
    super.onDestroy();
    try {
      loadingDialog.dismiss();
    } catch (Throwable dismissE) {
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bReturn;

    // While the left drawer is unlocked, the menu key hands off to a posted MenuKeyRunnable and
    // the event is consumed; otherwise default key handling applies.
    if ((keyCode == KeyEvent.KEYCODE_MENU) && (drawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED)) {
      new Handler().post(new MenuKeyRunnable(this));
      bReturn = true;
    } else {
      bReturn = super.onKeyDown(keyCode, event);
    }

    return bReturn;
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // make the new intent retrievable by getIntent() in onResume()
    setIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean returnValue = true;
    // Vibration is enabled on every selection, before the item is handled.
    VibrationSettings.enableVibration(appContext);

    if ( !handleDrawerItem(item)) {
      switch (item.getItemId()) {
        // The home button opens the About screen unless the drawer handling consumed the event
        // first.
        case android.R.id.home:
          openAbout();
          break;
        default:
          returnValue = super.onOptionsItemSelected(item);
          break;
      }
    }

    return returnValue;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    // The first prepare call only clears the flag; later calls enable vibration.
    if (menuFirstPrepare) {
      menuFirstPrepare = false;
    } else {
      VibrationSettings.enableVibration(appContext);
    }

    return true;
  }
  
  @Override
  protected void onPause()
  {
    // Saves the scroll position and, when leaving for something other than a child screen, dialog
    // or refresh, writes the dirty caches.
    super.onPause();

    // save scroll position
    scrollPosition = -1;

    try
    {
      ListView lview = findListView();
      // Example with 50 items: showing 10 to 19 saves 10, while showing 40 to 49, the end of the
      // list, saves 49.
      if (lview.getLastVisiblePosition() != lview.getCount() - 1)
        scrollPosition = lview.getFirstVisiblePosition();
      else
        scrollPosition = lview.getLastVisiblePosition();
    }
    catch (Exception spE)
    {
    }

    // Caches are saved only when no opened flag is set and dirty is true; dirty is cleared before
    // the three saves.
    if (!listRefreshed && !dialogOpened && !aboutOpened && !settingsOpened && !taskerOpened && !networksOpened && !templateOpened && !logfileOpened)
    {
      if (dirty)
      {
        dirty = false;
        savePackageLabels();
        savePermissionCache();
        saveSystemMap();
      }

    }
    
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    syncDrawerState(savedInstanceState);
  }

  @SuppressLint("NewApi")
  @Override
  protected void onResume()
  {
    super.onResume();

    Intent passedIntent = getIntent();

    String passedAction = passedIntent.getAction();

    Bundle extras = passedIntent.getExtras();

    // have some package name to add
    boolean runRebuild = false;
      
    // Only an intent that carries extras and whose action equals installAction triggers a rebuild.
    if ((extras != null) && (passedAction != null) && (passedAction.equals(de.peldevel.apk.lightningwall.core.Settings.installAction)  ) )
    {
      receivedPackage = extras.getString(de.peldevel.apk.lightningwall.core.Settings.pkgAction);
      runRebuild = true;
      if (receivedPackage != null)
      {
        try
        {
          // Removing the extra keeps a later resume with this same intent from handling the
          // package again.
          passedIntent.removeExtra(de.peldevel.apk.lightningwall.core.Settings.pkgAction);
          int notificationId = receivedPackage.hashCode(); // notification IDs are integers
          logIf("[RECEIVER] package '" + receivedPackage + "' (notification=" + notificationId + ")",
              de.peldevel.apk.lightningwall.core.Settings.vibrating);
          NotificationManager notificationManager = (NotificationManager) appContext
              .getSystemService(Context.NOTIFICATION_SERVICE);
          // Cancel the persistent notification.
          notificationManager.cancel(notificationId);

          // The action, extra key and package are stored in the object returned by
          // ReceiverExtras.instance().
          ReceiverExtras receiverExtras = ReceiverExtras.instance();
          receiverExtras.action = de.peldevel.apk.lightningwall.core.Settings.installAction;
          receiverExtras.extraKey = de.peldevel.apk.lightningwall.core.Settings.pkgAction;
          receiverExtras.packageName = receivedPackage;
        }
        catch (Exception paE)
        {
        }
      }
    }

    // Work on the list data is guarded by de.peldevel.apk.lightningwall.core.Settings.listLock. If removeEntryAt returns true, or an
    // install intent arrived, the settings, trust sets and counters are reloaded and the cached
    // item list is dropped. Any throwable, including a missing client, skips the reload.
    synchronized(de.peldevel.apk.lightningwall.core.Settings.listLock) {
      try
      {
        boolean resetPending = TaskerBridgeLocator.getService().removeEntryAt(Xvarious.getRND().longValue());
    
        if ((resetPending) || (runRebuild))
        {
          // reload
          loadPrefs();
          loadTrustOk();
          loadTrustNo();
          loadPackageCounts();
          cachedItems = null;
        }
      }
      catch (Throwable other)
      {
      }
    } // sync
    
    // Returning from one of the child screens, or after a dialog or refresh, keeps cachedItems.
    // Any other resume drops it and forces PackageLoadTask to rebuild the list. All flags are then
    // cleared, so each one applies to a single resume.
    if ((listRefreshed) || (dialogOpened) || (settingsOpened) || (taskerOpened) || (networksOpened) || (templateOpened) || (logfileOpened) || (aboutOpened))
    {
    }
    else
    {
      cachedItems = null; // rebuild list
    }

    listRefreshed = false;
    dialogOpened = false;
    settingsOpened = false;
    taskerOpened = false;
    networksOpened = false;
    templateOpened = false;
    logfileOpened = false;
    aboutOpened = false;

    // A header is hidden when its mask is absent from connBits or its home option is true. ROAM
    // and CELL both test mask 2, and WIFI and WNET both test 4; UNKN depends only on homeUnkn.
    if ((!DeviceInfo.hasFlag(connBits, 2)) || (homeRoam == true)) ((TextView) findViewById(R.id.head_ROAM)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 2)) || (homeCell == true)) ((TextView) findViewById(R.id.head_CELL)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 4)) || (homeWifi == true)) ((TextView) findViewById(R.id.head_WIFI)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 4)) || (homeWnet == true)) ((TextView) findViewById(R.id.head_WNET)).setVisibility(TextView.GONE);
    if ((homeUnkn == true)) ((TextView) findViewById(R.id.head_UNKN)).setVisibility(TextView.GONE);
    
    if ((!DeviceInfo.hasFlag(connBits, 512)) || (homeOvpn == true)) ((TextView) findViewById(R.id.head_OVPN)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 64)) || (homeBlue == true)) ((TextView) findViewById(R.id.head_BLUE)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 128)) || (homeEnet == true)) ((TextView) findViewById(R.id.head_ENET)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 256)) || (homeWmax == true)) ((TextView) findViewById(R.id.head_WMAX)).setVisibility(TextView.GONE);
    if ((!DeviceInfo.hasFlag(connBits, 32)) || (homeTeth == true)) ((TextView) findViewById(R.id.head_TETH)).setVisibility(TextView.GONE);

    // A kept list is shown at once; otherwise PackageLoadTask builds a new one in the background.
    if (cachedItems != null)
    {
      showItems(cachedItems);
    }
    else // no cached
    {
      new PackageLoadTask(this).execute(new Boolean[0]);
    } // else no cached
  }

}
