/*
 * Builds, off the UI thread, the list of installed packages that request network access, plus rows
 * taken from owner.unnamedSet and Settings.linuxUserNames, and hands it to Main for display.
 * onPreExecute clears the adapter and shows a horizontal progress dialog, but only when
 * Main.cachedItems is null. doInBackground fills the static Main.cachedItems and publishes
 * progress, and onPostExecute shows the items, closes the dialog and may open the startup dialog.
 * Main.cachedItems doubles as the cache: once it is filled, later runs skip the scan and return it
 * as is. The scan also fills the owner's permissionCache, labelCache and systemNameMap, and sets
 * owner.dirty whenever it writes to them.
 */
package de.peldevel.apk.lightningwall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.dialogs.StartupDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class PackageLoadTask extends AsyncTask<Boolean, Integer, ArrayList> {
    final Main owner;

    PackageLoadTask(Main owner) {
        this.owner = owner;
    }

    /**
     * Returns Main.cachedItems unchanged when it is already set; otherwise it scans and fills it.
     * The null checks on Main.cachedItems inside the loops return an empty list if the static
     * field has been set to null elsewhere while the scan runs.
     */
    @SuppressLint({"WorldReadableFiles"})
    protected ArrayList loadPackages(Boolean... args) {
        if (Main.cachedItems == null) {
            Main.logDebug("[PACKAGES] find");
            Main.cachedItems = new ArrayList();
            PackageManager packageManager = this.owner.getPackageManager();
            List<ApplicationInfo> installedApplications;
            try {
                // If the scan throws, an empty list is returned and the next
                // load scans again.
                installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            } catch (Throwable th) {
                Main.cachedItems = null;
                return new ArrayList();
            }
            SharedPreferences preferences = DeviceInfo.getPrefs(Settings.prefsName, Main.appContext);
            DeviceInfo.makePrefsReadable(Settings.prefsName, Main.appContext);
            // settings__ipta decides whether the entries of Settings.linuxUserNames are added as
            // rows of their own, and whether they count toward the progress maximum.
            boolean ipta = preferences.getBoolean("settings__ipta", false);
            // The maximum counts every installed application, listed or not, plus unnamedSet, even
            // when hideSu later skips those keys. For example, 140 apps and 5 unnamed keys with
            // ipta off give 145.
            this.owner.loadingDialog.setMax((ipta && !Main.hideLs ? Settings.linuxUserNames.size() : 0) + (installedApplications.size() + this.owner.unnamedSet.size()));
            // Progress is published in about 14 steps
            int step = this.owner.loadingDialog.getMax() / 14;
            if (step < 1) {
                step = 1;
            }
            long lastProgress = 0;
            this.owner.loadingDialog.setProgress(0);
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // The percent format is set through reflection, and only on Honeycomb or
                    // later. This reverses the null format set in onPreExecute, and any failure
                    // keeps the current format.
                    this.owner.loadingDialog.getClass().getMethod("setProgressPercentFormat", new Class[]{NumberFormat.class}).invoke(this.owner.loadingDialog, new Object[]{NumberFormat.getPercentInstance()});
                } catch (Throwable e) {
                }
            }
            try {
                this.owner.loadingDialog.setIndeterminate(false);
            } catch (Throwable e2) {
            }
            publishProgress(new Integer[]{0});
            int position = 0;
            for (ApplicationInfo app : installedApplications) {
                position++;
                // A value is published only once position is more than step past the last
                // published value. With a step of 10, updates go out at 11, then 22, then 33.
                if (step + lastProgress < position) {
                    lastProgress = position;
                    publishProgress(new Integer[]{Integer.valueOf(position)});
                }
                Item item = new Item();
                item.key = app.packageName;
                // Applications with a null or empty package name are skipped, but they still
                // advance position.
                if (item.key != null && item.key.length() > 0) {
                    String[] requestedPermissions = null;
                    try {
                        // A failed lookup leaves the array null, which
                        // counts as no INTERNET.
                        requestedPermissions = packageManager.getPackageInfo(item.key, PackageManager.GET_PERMISSIONS).requestedPermissions;
                    } catch (Exception e4) {
                    }
                    boolean hasInternet = false;
                    if (requestedPermissions != null) {
                        for (String requestedPermission : requestedPermissions) {
                            if (requestedPermission.equals("android.permission.INTERNET")) {
                                hasInternet = true;
                                break;
                            }
                        }
                    }
                    // The package named android is always treated as having network access.
                    if (item.key.equals("android")) {
                        hasInternet = true;
                    }
                    // The network result is cached as the string 1 or 0 for every package scanned,
                    // including those that are not listed.
                    this.owner.permissionCache.put(item.key, hasInternet ? "1" : "0");
                    this.owner.dirty = true;

                    // Only packages that may use the network are listed
                    if (hasInternet) {
                        // The label comes first from labelCache, then from
                        // Settings.linuxUserNames, and only then from the package manager. Only a
                        // label from that last source is written back to labelCache.
                        item.name = (String) this.owner.labelCache.get(item.key);
                        if (item.name == null) {
                            item.name = (String) Settings.linuxUserNames.get(item.key);
                        }
                        if (item.name == null) {
                            item.name = packageManager.getApplicationLabel(app).toString();
                            if (item.name == null || item.name.length() <= 0) {
                                // An empty label becomes the key in angle brackets, so key abc
                                // gives <abc>.
                                item.name = "<" + item.key + ">";
                            }
                            this.owner.labelCache.put(item.key, item.name);
                            this.owner.dirty = true;
                        }
                        item.icon = this.owner.loadIcon(item.key);
                        // systemNameMap stores the selected state as 1 or 0. Without an entry,
                        // selected follows the FLAG_SYSTEM bit of ApplicationInfo.flags, and that
                        // result is stored for later runs.
                        String predecessor = (String) this.owner.systemNameMap.get(item.key);
                        if (predecessor != null) {
                            item.selected = predecessor.equals("1");
                        } else {
                            item.selected = (app.flags & 1) == 1;
                            this.owner.systemNameMap.put(item.key, item.selected ? "1" : "0");
                            this.owner.dirty = true;
                        }
                        // hideSa drops selected apps and hideUa drops unselected ones. With both
                        // set, this loop adds nothing.
                        if (!Main.hideSa || !item.selected) {
                            if (!Main.hideUa || item.selected) {
                                if (Main.cachedItems == null) {
                                    return new ArrayList();
                                }
                                Main.cachedItems.add(item);
                            }
                        }
                    }
                }
            }
            if (!Main.hideSu) {
                // Each key in unnamedSet becomes a row, named from linuxUserNames or else as the
                // key in angle brackets. Unlike the app loop, every row here publishes progress.
                for (String key : (TreeSet<String>) owner.unnamedSet) {
                    Item item = new Item();
                    item.key = key;
                    item.name = (String) Settings.linuxUserNames.get(item.key);
                    if (item.name == null) {
                        item.name = "<" + key + ">";
                    }
                    item.icon = owner.loadIcon(key);
                    if (Main.cachedItems == null) {
                        return new ArrayList();
                    }
                    Main.cachedItems.add(item);
                    Integer[] integers = new Integer[1];
                    position++;
                    integers[0] = Integer.valueOf(position);
                    publishProgress(integers);
                }
            }

            if (ipta && !Main.hideLs) {
                for (String key : (Set<String>) Settings.linuxUserNames.keySet()) {
                    // Keys in unnamedSet are skipped here even when hideSu kept them from being
                    // added above, so such keys get no row at all.
                    if (!owner.unnamedSet.contains(key)) {
                        Item item = new Item();
                        item.key = key;
                        item.name = (String) Settings.linuxUserNames.get(key);
                        item.icon = owner.loadIcon(key);

                        if (Main.cachedItems == null) {
                            return new ArrayList();
                        }
                        Main.cachedItems.add(item);
                        Integer[] integers = new Integer[1];
                        position++;
                        integers[0] = Integer.valueOf(position);
                        publishProgress(integers);
                    }
                }
            }

            if (Main.cachedItems == null) {
                return new ArrayList();
            }
            // Sorting comes after all three sources are added, so the index found below refers to
            // the sorted order.
            Collections.sort(Main.cachedItems, new LabelComparator(owner));
            // Publishing the maximum fills the bar, even though the app loop reports progress only
            // in steps.
            publishProgress(new Integer[]{Integer.valueOf(this.owner.loadingDialog.getMax())});
            String receivedPackage = null;
            if (Settings.lastMessage != null) {
                receivedPackage = Settings.lastMessage;
            }
            // owner.receivedPackage wins over Settings.lastMessage when both are set.
            if (this.owner.receivedPackage != null) {
                receivedPackage = this.owner.receivedPackage;
            }
            Main.logIf("[INITIAL] marked " + receivedPackage, Boolean.valueOf(Settings.vibrating));
            if (receivedPackage != null) {
                int index = 0;
                for (Item item : (ArrayList<Item>) Main.cachedItems) {
                    if (item.key.equals(receivedPackage)) {
                        Main.logIf("[INITIAL] marked r" + index + ": " + item.name + " (" + item.key + ")", Boolean.valueOf(Settings.vibrating));
                        // Scroll so that up to two rows above the marked entry stay visible
                        this.owner.scrollPosition = index;
                        // For example, a match at index 5 scrolls to 3, and a match at index 1
                        // scrolls to 0.
                        if (this.owner.scrollPosition > 0) {
                            this.owner.scrollPosition--;
                        }
                        if (this.owner.scrollPosition > 0) {
                            this.owner.scrollPosition--;
                        }
                        // Settings.lastUid records the match only when it came from
                        // owner.receivedPackage, not from lastMessage.
                        if (this.owner.receivedPackage != null) {
                            Settings.lastUid = index;
                            break;
                        }
                        break;
                    }
                    index++;
                }
                // Both sources are cleared once used, even when no item matched, so a mark is
                // applied only once.
                this.owner.receivedPackage = null;
                Settings.lastMessage = null;
            }
            if (Main.cachedItems == null) {
                return new ArrayList();
            }
            Main.logDebug("[PACKAGES] done: " + Main.cachedItems.size());
        }
        return Main.cachedItems == null ? new ArrayList() : Main.cachedItems;
    }

    /**
     * Runs on the UI thread after the scan. It displays the items, closes the progress dialog
     * while ignoring any failure, calls owner.checkXposed, and shows the startup dialog only if it
     * reports that it is needed.
     */
    protected void showResults(ArrayList items) {
        this.owner.showItems(items);
        try {
            this.owner.loadingDialog.dismiss();
        } catch (Exception localException2) {
        }
        this.owner.checkXposed();
        StartupDialog startupDialog = new StartupDialog(Main.appContext);
        if (startupDialog.isNeeded()) {
            startupDialog.show();
        }
    }

    /**
     * values[0] is the position to show. A failure, for example when no dialog exists, is
     * swallowed.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        try {
            this.owner.loadingDialog.setProgress(values[0]);
            return;
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Only forwards to loadPackages, so the scan runs on the background thread.
     */
    protected ArrayList doInBackground(Boolean... args) {
        return loadPackages(args);
    }

    protected void onPostExecute(ArrayList items) {
        showResults(items);
    }

    protected void onPreExecute() {
        // The list is cleared first. The dialog is built only when a scan will run, so a cached
        // load shows no progress.
        this.owner.showAdapter(null);
        if (Main.cachedItems == null) {
            try {
                this.owner.loadingDialog.dismiss();
            } catch (Exception localException1) {
            }
            // A fresh dialog is created for each scan. The old one is dismissed first, ignoring a
            // failure if none exists yet.
            this.owner.loadingDialog = new ProgressDialog(Main.appContext);
            this.owner.loadingDialog.setOnCancelListener(new LoadCancelListener(this));
            this.owner.loadingDialog.setMessage(this.owner.getString(R.string.loadingapps));
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Passing null hides the number and percent labels while the total is unknown.
                    // loadPackages sets a percent format again once it has a maximum.
                    this.owner.loadingDialog.getClass().getMethod("setProgressNumberFormat", new Class[]{String.class}).invoke(this.owner.loadingDialog, new Object[]{null});
                    this.owner.loadingDialog.getClass().getMethod("setProgressPercentFormat", new Class[]{NumberFormat.class}).invoke(this.owner.loadingDialog, new Object[]{null});
                } catch (Throwable localThrowable2) {
                }
            }
            try {
                // It starts indeterminate because the total is known only after the installed list
                // is fetched.
                this.owner.loadingDialog.setIndeterminate(true);
                // STYLE_HORIZONTAL is needed to show a max and
                // progress.
                this.owner.loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.owner.loadingDialog.setCancelable(false);
                this.owner.loadingDialog.show();
            } catch (Throwable localThrowable1) {
            }
        }
    }

    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
