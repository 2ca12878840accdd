/*
 * Handles package install and removal broadcasts and the xtables apply action: it notifies about
 * new apps that request INTERNET and starts an IptablesApplier thread to rebuild the firewall
 * rules. onReceive stores the Context in a field that the helpers and the applier thread read, so
 * it must run first. IptablesApplier stitches together the shell blocks held here: setupLines
 * opens a loop over the iptables binaries, and finalLines closes it. Status flags come from the
 * service returned by TaskerBridgeLocator, and without that service nothing happens.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import de.peldevel.apk.lightningwall.TaskerBridgeLocator;
import de.peldevel.apk.lightningwall.Main;
import de.peldevel.apk.lightningwall.R;
import de.peldevel.apk.lightningwall.XposedClient;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class Xtables
  extends BroadcastReceiver
{
  Context context;

  /**
   * Runs alone when the rule script is disabled; the subshell's output is discarded, so deleting
   * hooks or chains that don't exist stays silent.
   */
  String[] cleanupLines = { "(",

    // Detect if iptables client/kernel supports IPv6.
    // Store the command names in variables for further use.
    "iptables  -V >/dev/null 2>&1 && IPt4='iptables'  || IPt4=''",
    "ip6tables -V >/dev/null 2>&1 && IPt6='ip6tables' || IPt6=''",

    "for i in $IPt4 $IPt6; do",

    // Unhook the custom chains from INPUT and OUTPUT; loopback is excluded.
    "$i -D INPUT ! -s 127.0.0.1/8  -j LwallR",
    "$i -D INPUT ! -s ::1          -j LwallR",
    "$i -D OUTPUT ! -d 127.0.0.0/8  -j LwallT",
    "$i -D OUTPUT ! -d ::1          -j LwallT",

    // Flush and delete the custom chains themselves.
    "for x in "
      + " LwallT LwallR "
      + " LwallTprv LwallRprv"
      + " LwallTpub LwallRpub "
      + " LwallTrej LwallRrej "
      + " ; do",
        "$i -F $x",
        "$i -X $x",
        "done",

    "done",
    ") >/dev/null 2>&1"
  };

  /**
   * Relies on TB, TXNO, RXNO and L, which IptablesApplier defines before emitting these lines, and
   * leaves the for loop open for the generated rules.
   */
  String[] setupLines = {
    // Shorthands for the reject targets and the owner match.
    "R='--j LwallRrej'",
    "T='--j LwallTrej'",
    "OA='-m owner'",
    "OB='--uid-owner'",

    // Detect if iptables client/kernel supports IPv6.
    // Store the command names in variables for further use.
    "iptables  -V >/dev/null 2>&1 && IPt4='iptables'  || IPt4=''",
    "ip6tables -V >/dev/null 2>&1 && IPt6='ip6tables' || IPt6=''",

    "for i in $IPt4 $IPt6; do",

    // Create REJECT custom chains
    "$i -N LwallTrej 2>/dev/null",
    "$i -N LwallRrej 2>/dev/null",

    "$i -F LwallTrej",
    "$i -F LwallRrej",

    "[ -n \"$TB\" ] && $i -I LwallTrej -j REJECT",
    "[ -n \"$TB\" ] && $i -I LwallRrej -j REJECT",

    "[ -n \"$TXNO\" ] && $i -I LwallTrej $L 'IPT--TX-DROP: '",
    "[ -n \"$RXNO\" ] && $i -I LwallRrej $L 'IPT--RX-DROP: '",

    // Create the main chains and hook them into INPUT and OUTPUT, skipping loopback.
    // Ignore errors (as always).
    "$i -N LwallR 2>/dev/null",
    "$i -N LwallT 2>/dev/null",

    "$i -D INPUT ! -s 127.0.0.1/8  -j LwallR 2>/dev/null",
    "$i -I INPUT ! -s 127.0.0.1/8  -j LwallR 2>/dev/null",
    "$i -D INPUT ! -s ::1          -j LwallR 2>/dev/null",
    "$i -I INPUT ! -s ::1          -j LwallR 2>/dev/null",
    "$i -D OUTPUT ! -d 127.0.0.0/8  -j LwallT 2>/dev/null",
    "$i -I OUTPUT ! -d 127.0.0.0/8  -j LwallT 2>/dev/null",
    "$i -D OUTPUT ! -d ::1          -j LwallT 2>/dev/null",
    "$i -I OUTPUT ! -d ::1          -j LwallT 2>/dev/null",

    "$i -F LwallR",
    "$i -F LwallT",

    // Reject everything while the rules are rebuilt.
    "$i -I LwallR $R",
    "$i -I LwallT $T",

    // Let established connections pass.
    "$i -I LwallR -m state --state ESTABLISHED,RELATED -j RETURN 2>/dev/null",
    "$i -I LwallT -m state --state ESTABLISHED,RELATED -j RETURN 2>/dev/null",

    "$i -N LwallTprv 2>/dev/null",
    "$i -N LwallRprv 2>/dev/null",
    "$i -N LwallTpub 2>/dev/null",
    "$i -N LwallRpub 2>/dev/null",

    "$i -F LwallTprv",
    "$i -F LwallRprv",
    "$i -F LwallTpub",
    "$i -F LwallRpub",

    "$i -A LwallTprv -j RETURN",
    "$i -A LwallRprv -j RETURN",
    "$i -A LwallTpub $T",
    "$i -A LwallRpub $R"
  };

  // Closes the main chains and lifts the temporary reject.
  String[] finalLines = { "$i -A LwallT -j RETURN",
    "$i -A LwallR -j RETURN",
    "$i -D LwallT $T",
    "$i -D LwallR $R",
    "done" };

  boolean logIp = false;

  /**
   * Maps a package name to "1" once that package has been notified; persisted through Java
   * serialization in the files dir, and null when that file is missing or unreadable.
   */
  Map permissionCache = null;

  /**
   * Appends every line from reader to the file at path, across runs, and returns true if any line
   * contains "tables: Try again."; a read error ends the copy early and keeps the flag so far.
   * IptablesApplier runs it on two threads at once, one per pipe, each with its own file.
   */
  Boolean writeOutput(String path, BufferedReader reader)
  {
    Boolean triggerRetry = false;
    PrintWriter pline = null;
    try
    {

      pline = new PrintWriter(new BufferedWriter(new FileWriter(new File(
        path), true)), false);

      String mline;

      while ((mline = reader.readLine()) != null)
      {
        if (triggerRetry == false && mline.contains("tables: Try again."))
          triggerRetry = true;
        pline.println(mline);
      }
    }
    catch (Throwable t)
    {}

    try
    {
      pline.close();
    }
    catch (Throwable t)
    {}
    return triggerRetry;
  }

  /**
   * Returns the uid as decimal text, so 10057 gives "10057"; only -9 is replaced, and the caller
   * adds the negation for negative values.
   */
  String formatUid(int uid)
  {
    String rc = String.valueOf(uid);
    // -9 selects the whole uid range.
    switch (uid) {
      case -9: {
        rc = "0-4294967294";
      }

    }

    return rc;
  }

  private void savePermissionCache()
  {
    FileOutputStream fos = null;
    try
    {

      fos = new FileOutputStream(context.getFilesDir().getAbsolutePath()
        + File.separator + "LightningWall" + ".permission_cache");
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      oos.writeObject(permissionCache);
      oos.close();
    }
    catch (Exception ignored)
    {}

    try
    {
      fos.close();
    }
    catch (Exception ignored)
    {}
  }


  /**
   * Passes show=false, so this text never reaches the service; only debugLog calls with show true
   * do.
   */
  void log(String text)
  {
    debugLog(text, false);
  }

  private void showNotification(String pkg, String label)
  {
    // Appending the package to the data keeps each package's PendingIntent distinct although
    // request code and flags are shared; Main also gets the package name as the Settings.pkgAction
    // extra.
    Intent notificationIntent =
      new Intent(context, Main.class);
    notificationIntent.setData(Uri.withAppendedPath(Uri
      .parse("specialtastylwnote://noteId/"), pkg));
    notificationIntent.setAction(Settings.installAction);

    notificationIntent.setFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK
      | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    Bundle b = new Bundle();
    b.putString(Settings.pkgAction, pkg);
    notificationIntent.putExtras(b);

    PendingIntent pi = PendingIntent.getActivity(context, 0,
      notificationIntent, 0);

    Notification note = new Notification(AppIconManager.getActiveIconRes(context), null, System
      .currentTimeMillis());
    note.setLatestEventInfo(context,
      context.getText(R.string.app_name), String.format(
        context.getString(R.string.notification), label), pi);

    try
    {
      NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
      // The id is the package name's hash, the same one cancelNotification uses, so removing the
      // package clears this notification and a repeat install replaces it.
      nm.notify(pkg.hashCode(), note);
    }
    catch (Exception ignored)
    {}
  }

  void debugLog(String text, boolean show)
  {
    if (show)
      try
      {
        // A failure, including a missing service, is ignored.
        TaskerBridgeLocator.getService().setPackageName("IPTABLES: " + text);
      }
      catch (Throwable t)
      {}
  }

  private void loadPermissionCache()
  {
    FileInputStream fis = null;
    try
    {

      fis = new FileInputStream(context.getFilesDir().getAbsolutePath()
        + File.separator + "LightningWall" + ".permission_cache");
      ObjectInputStream ois = new ObjectInputStream(fis);

      // Any failure, from a missing file to a bad cast, resets the cache to null, which onReceive
      // treats as nothing notified yet.
      permissionCache = (Map) ois.readObject();

      ois.close();
    }
    catch (Exception e)
    {
      permissionCache = null;
    }

    try
    {
      fis.close();
    }
    catch (Exception ignored)
    {}
  }

  private void cancelNotification(String pkg)
  {
    try
    {
      NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      nm.cancel(pkg.hashCode());
    }
    catch (Exception ignored)
    {}
  }

  @Override
  @SuppressLint("WorldReadableFiles")
  public void onReceive(Context context, Intent intent)
  {
    // Stored for the helpers and for the applier thread, which keeps reading it after this method
    // returns.
    this.context = context;

    boolean paused = false;
    boolean ipTables = false;
    boolean logRx = false;
    boolean logTx = false;
    boolean logAllowed = false;
    boolean logDenied = false;
    logIp = false;

    XposedClient service = null;
    try
    {
      service = TaskerBridgeLocator.getService();
      // isTrusted means paused and isSupported means iptables is usable; the rest select logging.
      // Any failure leaves service null and drops the broadcast.
      paused = service.isTrusted();
      ipTables = service.isSupported();
      logIp = service.isWritable();

      logRx = service.isEnabled();
      logTx = service.isConnected();
      logAllowed = service.isLogAllowed();
      logDenied = service.isLogDenied();
    }
    catch (Throwable t)
    {
      service = null;
    }

    if (service == null)
      return;

    // A mark is "x" only when IP logging, the direction and the kind are all on; with logIp, logRx
    // and logDenied on, RXNO is "x", and RXOK stays empty unless logAllowed is on too.
    String RXOK = logIp && logRx && logAllowed ? "x" : "";
    String TXOK = logIp && logTx && logAllowed ? "x" : "";
    String RXNO = logIp && logRx && logDenied ? "x" : "";
    String TXNO = logIp && logTx && logDenied ? "x" : "";

    String action = intent.getAction();
    if (action == null)
      return;

    if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
    {
      debugLog("Package removed", Settings.installEnabled);

      String pkg = null;
      try
      {
        pkg = intent.getData().getSchemeSpecificPart();
      }
      catch (Exception ignored)
      {}
      debugLog("Package = " + pkg, Settings.installEnabled);
      cancelNotification(pkg);
      return;
    }
    else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
    {
      boolean replacing = intent.getBooleanExtra(
        Intent.EXTRA_REPLACING, false);

      if (PreferenceManager.getDefaultSharedPreferences(this.context)
        .getBoolean("settings__notif", true))
      {
        String pkg = null;
        try
        {
          pkg = intent.getData().getSchemeSpecificPart();
        }
        catch (Exception ignored)
        {}
        debugLog("Package = " + pkg, Settings.installEnabled);

        PackageManager pm = this.context.getPackageManager();
        Boolean hasInternet = false;

        try
        {
          PackageInfo pi = pm.getPackageInfo(pkg,
            PackageManager.GET_PERMISSIONS);
          String[] requestedPermissions = pi.requestedPermissions;
          for (String s : requestedPermissions)
          {
            if (s.equals("android.permission.INTERNET"))
            {
              hasInternet = true;
              break;
            }
          }
        }
        catch (Exception ignored)
        {}

        // A package without INTERNET, or whose info can't be read, ends handling here, so it
        // neither notifies nor triggers a rebuild.
        if (!hasInternet)
          return;

        loadPermissionCache();

        // A fresh install always notifies. A replacement notifies only if a cache exists and lacks
        // the "1" mark for the package, and then clears replacing so it can fall through to the
        // rebuild.
        if (!replacing)
        {
          debugLog("Package installed", Settings.installEnabled);
        }
        else
        {
          debugLog("Package replaced", Settings.installEnabled);
          if (permissionCache == null)
          {
            return;
          }

          String cached = (String) permissionCache.get(pkg);
          if (cached != null && cached.equals("1"))
            return;

          replacing = false;
        }

        if (permissionCache == null)
        {
          permissionCache = new HashMap();
        }
        // The mark is saved before notifying, so each package is notified at most once across
        // replacements.
        permissionCache.put(pkg, "1");
        savePermissionCache();

        String label = null;
        try
        {
          ApplicationInfo ai = pm.getApplicationInfo(pkg,
            PackageManager.GET_META_DATA);
          label = pm.getApplicationLabel(ai).toString();
        }
        catch (Exception ignored)
        {}

        debugLog("Label = " + label, Settings.installEnabled);

        showNotification(pkg, label);
      }

      // A replacement that wasn't turned into a notification, missing iptables support, or paused
      // filtering each skip the rebuild.
      if (replacing || !ipTables)
        return;
      if (paused)
        return;
    }
    else if (!action.equals(Settings.xTablesAction))
    {
      log("Package not added");
      return;
    }

    // Only a qualifying install or Settings.xTablesAction, which IptablesApplier also sends when
    // retrying, gets here; the script runs on its own thread because it blocks on the root shell.
    Thread t = new Thread(new IptablesApplier(this, RXOK, TXOK, RXNO, TXNO));
    t.start();
  }
}
