/*
 * Builds an iptables shell script from the saved policy snapshot and pipes it into a root shell on
 * a background thread. The owning Xtables receiver supplies the fixed script blocks, uid
 * formatting, output logging and status reporting. Generated uid and address rules sit between
 * setupLines and finalLines. When writeOutput finds the retry marker in either output pipe and
 * retrying is enabled, the applier rebroadcasts Settings.xTablesAction, and Xtables then starts a
 * fresh applier.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.net.AddressSets;
import de.peldevel.apk.lightningwall.core.net.NetAddress;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class IptablesApplier
  implements Runnable
{
  final Xtables owner;
  /**
   * Each mark is either "x" or empty, as computed in Xtables.onReceive; the script only tests for
   * non-empty to decide whether to add the matching LOG rule.
   */
  private final String rxOkMark;
  private final String txOkMark;
  private final String rxNoMark;
  private final String txNoMark;

  private static String shellQuote(String value)
  {
    // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
    // quote, reopen), so a'b becomes 'a'\''b', one literal shell word; a null value becomes the
    // word null.
    return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
  }

  IptablesApplier(Xtables xtables, String rxOk, String txOk, String rxNo, String txNo)
  {
    owner = xtables;
    rxOkMark = rxOk;
    txOkMark = txOk;
    rxNoMark = rxNo;
    txNoMark = txNo;
  }

  @Override
  @SuppressLint("WorldReadableFiles")
  public void run()
  {
    try
    {

      owner.log("apply");

      String newline = System.getProperty("line.separator");
      final SharedPreferences prefs = owner.context
        .getSharedPreferences(Settings.prefsName, Context.MODE_WORLD_READABLE);

      boolean applyScript = prefs.getBoolean("settings__ipta",
        false);
      boolean reject = prefs.getBoolean("settings__iptb",
        true);
      boolean retry = prefs.getBoolean("settings__iptr", true);

      // read policy snapshot
      AddressSets policy = null;
      InputStream fis = null;
      try
      {
        // Any open, read or cast failure leaves policy null, and the empty AddressSets below then
        // yields a script with no per-uid or per-address rules.
        String pkgpath = Environment.getDataDirectory() + File.separator
          + "data" + File.separator + Settings.basePackage;
        fis = new FileInputStream(pkgpath + File.separator + "cache"
          + File.separator + "LightningWall" + ".tab");
        ObjectInputStream ois = new ObjectInputStream(fis);
        policy = (AddressSets) ois.readObject();
        ois.close();
      }
      catch (Exception e)
      {
        policy = null;
      }

      try
      {
        fis.close();
      }
      catch (Exception ignored)
      {}

      if (policy == null)
      {
        policy = new AddressSets();
      }

      // get super user
      Process process = Runtime.getRuntime().exec("su");

      // start writing output

      DataOutputStream out = new DataOutputStream(
        process.getOutputStream());
      BufferedReader pout = new BufferedReader(new InputStreamReader(
        process.getInputStream()));
      BufferedReader perr = new BufferedReader(new InputStreamReader(
        process.getErrorStream()));

      if (!applyScript)
      {
        // With the script disabled only the cleanup block runs, unhooking and deleting every Lwall
        // chain.
        for (String s : owner.cleanupLines)
        {
          out.writeBytes(s + newline);
        }
      }
      else
      {
        // Everything runs in one subshell, so the variables set here (L, the four marks, TB) are
        // visible to setupLines, the generated rules and finalLines.
        out.writeBytes("(" + newline);
        out.writeBytes("L='-j LOG --log-prefix'" + newline);

        out.writeBytes("RXOK='" + rxOkMark + "'" + newline);
        out.writeBytes("TXOK='" + txOkMark + "'" + newline);
        out.writeBytes("RXNO='" + rxNoMark + "'" + newline);
        out.writeBytes("TXNO='" + txNoMark + "'" + newline);

        out.writeBytes("TB='" + (reject ? "x" : "") + "'" + newline);

        for (String s : owner.setupLines)
        {
          out.writeBytes(s + newline);
        }

        out.flush();

        // These rules run inside the loop over the iptables binaries that setupLines opens, so
        // each is applied for IPv4 and IPv6; a negative uid puts ! before --uid-owner, and -9
        // gives "-m owner ! --uid-owner 0-4294967294".
        for (Integer t : (HashSet<Integer>) policy.txBlocked)
        {
          int uid = t;
          out.writeBytes("$i -A LwallT $OA "
            + (uid < 0 ? "!" : "") + " $OB "
            + owner.formatUid(uid) + " $T" + newline);
        }
        out.flush();

        for (Integer t : (HashSet<Integer>) policy.rxBlocked)
        {
          int uid = t;
          out.writeBytes("$i -A LwallR $OA "
            + (uid < 0 ? "!" : "") + " $OB "
            + owner.formatUid(uid) + " $R" + newline);
        }
        out.flush();

        for (Integer t : (HashSet<Integer>) policy.txLanBlocked)
        {
          int uid = t;
          out.writeBytes("$i -A LwallT $OA "
            + (uid < 0 ? "!" : "") + " $OB "
            + owner.formatUid(uid) + " -j LwallTprv" + newline);
        }
        out.flush();

        for (Integer t : (HashSet<Integer>) policy.rxLanBlocked)
        {
          int uid = t;
          out.writeBytes("$i -A LwallR $OA "
            + (uid < 0 ? "!" : "") + " $OB "
            + owner.formatUid(uid) + " -j LwallRprv" + newline);
        }
        out.flush();

        for (Integer t : (HashSet<Integer>) policy.txInternetBlocked)
        {
          int uid = t;
          out.writeBytes("$i -A LwallT $OA "
            + (uid < 0 ? "!" : "") + " $OB "
            + owner.formatUid(uid) + " -j LwallTpub" + newline);
        }
        out.flush();

        for (Integer t : (HashSet<Integer>) policy.rxInternetBlocked)
        {
          int uid = t;
          out.writeBytes("$i -A LwallR $OA "
            + (uid < 0 ? "!" : "") + " $OB "
            + owner.formatUid(uid) + " -j LwallRpub" + newline);
        }

        out.flush();

        // Appended after every uid rule, so these LOG rules only see packets that no uid rule sent
        // elsewhere.
        out.writeBytes("[ -n \"$RXOK\" ] && $i -A LwallR $L 'IPT--RX-OKAY: '"
          + newline);
        out.writeBytes("[ -n \"$TXOK\" ] && $i -A LwallT $L 'IPT--TX-OKAY: '"
          + newline);

        // Each -I inserts at the chain head, so the last entry is matched first: private networks
        // [A, B] and addresses [U1, U2] give the list [B, A, U1, U2] and chain order U2, U1, A, B,
        // followed by the rule setupLines appended.
        List<String> prvsubst = new ArrayList<String>();

        // Private ranges in reverse order, then the user's own entries.
        for (int i = Settings.privateNetworks.length; i > 0; i--)
          prvsubst.add(Settings.privateNetworks[i - 1]);

        for (NetAddress ae : (ArrayList<NetAddress>) policy.addresses)
          prvsubst.add(ae.getAddressKey());

        for (String entry : prvsubst)
        {
          String pr = shellQuote(entry);
          // Prv chains reject listed ranges and otherwise reach their trailing RETURN; pub chains
          // return for listed ranges and otherwise reach their trailing reject. Each entry goes
          // through both binaries, so stderr is discarded wherever one tool refuses it.
          out.writeBytes("$i -I LwallTprv  -d " + pr + " $T 2>/dev/null"
            + newline);
          out.writeBytes("$i -I LwallRprv  -s " + pr + " $R 2>/dev/null"
            + newline);
          out.writeBytes("$i -I LwallTpub  -d " + pr
            + " -j RETURN 2>/dev/null" + newline);
          out.writeBytes("$i -I LwallRpub  -s " + pr
            + " -j RETURN 2>/dev/null" + newline);
        }

        for (String s : owner.finalLines)
        {
          out.writeBytes(s + newline);
        }

        out.writeBytes(")" + newline);
      }

      // Always finish with an "exit" command.
      out.writeBytes("exit" + newline);
      out.flush();

      owner.log("wait");

      // log & check output, both pipes read while the shell runs: a full one would stall it
      String logpath = owner.context.getCacheDir().getAbsolutePath()
        + File.separator
        + "LightningWall"
        + ".log.";

      // Stderr drains on its own thread while stdout drains here; errTask.get waits for stderr to
      // end, and tryAgain is true if either stream carried the marker.
      FutureTask<Boolean> errTask = new FutureTask<Boolean>(new Callable<Boolean>()
      {
        @Override
        public Boolean call()
        {
          return owner.writeOutput(logpath + "err", perr);
        }
      });
      new Thread(errTask).start();
      Boolean tryAgain = owner.writeOutput(logpath + "out", pout);
      tryAgain = errTask.get() ? true
        : tryAgain;

      // wait for done

      process.waitFor();

      // The rebroadcast makes Xtables start a new applier, so repeated failures keep rescheduling
      // until a run finishes without the marker.
      if (tryAgain)
      {
        if (!retry)
        {
          owner.debugLog("abort (failure)", true);
        }
        else
        {
          owner.debugLog("retry (failure)", true);
          Intent xintent = new Intent();
          xintent.setAction(Settings.xTablesAction);
          owner.context.sendBroadcast(xintent);
        }
      }
      else
      {
        owner.log("done");
      }
    }
    catch (Throwable t)
    {
      owner.debugLog("abort (" + t + ")", true);
    }
  }
}
