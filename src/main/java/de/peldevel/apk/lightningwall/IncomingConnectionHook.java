/*
 * Field names come in through the constructor and are read by reflection on each call, so one hook
 * class can serve different socket classes. Xposed.remoteService is shared static state: it is
 * looked up when a connect first needs it and then kept for later calls. Each step catches its own
 * failures, and any failure before the final setThrowable leaves the connect as it completed, so a
 * connection is blocked only when every lookup succeeds.
 */
package de.peldevel.apk.lightningwall;

import android.os.Binder;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.peldevel.apk.xposed.helper.ReflectionUtil;
import de.robv.android.xposed.XC_MethodHook;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketImpl;

/**
 * Runs after a socket connect. It works out which app made the call, decides whether to block it,
 * logs and reports the connection, and makes the connect fail with an IOException when it is
 * blocked.
 */
class IncomingConnectionHook extends BaseMethodHook
{

  final Xposed xposed;

  /**
   * Name of the field in the first argument that holds the SocketImpl; it is used only above API
   * 23.
   */
  private final String implField;

  private final String addressField;

  /**
   * portField and localPortField name int fields of the SocketImpl; their boxed values are cast
   * back to Integer.
   */
  private final String portField;

  private final String localPortField;

  IncomingConnectionHook(Xposed xposed, String implField, String addressField,
      String portField, String localPortField)
  {

    this.xposed = xposed;

    this.implField = implField;

    this.addressField = addressField;

    this.portField = portField;

    this.localPortField = localPortField;

  }

  @Override
  protected void afterHookedMethod(XC_MethodHook.MethodHookParam param)
  {

    SocketImpl impl = null;

    try
    {

      // Up to API 23 the first argument is the SocketImpl itself; later the impl is held in the
      // field named by implField.
      if(Xposed.apiLevel <= 23)
      {

        // param.args[0] is cast directly; an argument that is not a SocketImpl throws
        // ClassCastException, and the hook then does nothing.
        impl = (SocketImpl) param.args[0];

      }
      else
      {

        impl = (SocketImpl) ReflectionUtil.getFieldValue(param.args[0], implField);

      }

    }
    catch(Throwable e)
    {
    }

    if(null != impl)
    {

      String name = null;

      InetAddress address = null;

      // A port of -1 means the field could not be read, and the logs show it as -1.
      int port = - 1;

      int localPort = - 1;

      try
      {

        address = (InetAddress) ReflectionUtil.getFieldValue(impl, addressField);

      }
      catch(Throwable e)
      {

        address = null;

      }

      // Without a remote address nothing is filtered and the connect goes ahead.
      if(null != address)
      {

        try
        {

          // A field value that is not an Integer throws ClassCastException, which is caught here
          // and leaves -1.
          port = (Integer) ReflectionUtil.getFieldValue(impl, portField);

        }
        catch(Throwable e)
        {

          port = - 1;

        }

        try
        {

          localPort = (Integer) ReflectionUtil.getFieldValue(impl, localPortField);

        }
        catch(Throwable e)
        {

          localPort = - 1;

        }

        // FILTER

        try
        {

          // Any exception from here on is swallowed, and the connect then goes through unchanged.
          if(null == Xposed.remoteService)
          {

            // Once found, the service stays in the static field, so this lookup repeats only until
            // it first succeeds.
            Xposed.remoteService = TaskerBridgeLocator.getService();

          }

          if(null == Xposed.remoteService)
          {

            // If the service cannot be reached, the connection is allowed.
            return;

          }

          // Binder.getCallingUid and getCallingPid report the process of the incoming binder call
          // being served, or this process itself when no call is in progress.
          int uid = Binder.getCallingUid();

          String tag = Xposed.remoteService.getKeyAt(uid);

          String label = Xposed.remoteService.getValueFor(tag);

          // When the uid lookup gives no label, or only the package name, the calling pid is tried
          // instead.
          if(label.length() <= 0
              || label.equals(tag))
          {

            int pid = Binder.getCallingPid();

            String newTag = Xposed.remoteService.getNameAt(pid);

            if(newTag.length() > 0)
            {

              tag = newTag;

              label = Xposed.remoteService.getValueFor(tag);

            }

            // setTokenFor registers the tag with the seed while it still has no label.
            if(label.length() <= 0)
            {

              Xposed.remoteService.setTokenFor(Xposed.randomSeed, tag);

            }

          }

          // A caller with no package gets the tag "linux.uid.<uid>", for example linux.uid.1000,
          // and is registered under it.
          if(tag.length() <= 0)
          {

            tag = "linux.uid." + uid;

            label = Xposed.remoteService.getValueFor(tag);

            Xposed.remoteService.setTokenFor(Xposed.randomSeed, tag);

          }

          if(label.length() <= 0
              || label.equals(tag))
          {

            // An app without a proper label is shown as "<tag>".
            label = "<" + tag + ">";

          }

          // "system" is checked and logged under the tag "android".
          if(tag.equals("system"))
          {

            // The label was settled before this rename, so a system caller without a label shows
            // as <system> but is checked and reported as android.
            tag = "android";

          }

          final boolean blocked;

          // Order matters. Loopback and exempt addresses always pass; then an explicit per-app
          // block beats an explicit allow; only then are the rules evaluated, with a flag for
          // local-network targets.
          if(address.isLoopbackAddress()
              || Xposed.remoteService.storeSignature(address.getAddress()))
          {

            blocked = false;

          }
          else
          {

            if(Xposed.remoteService.removeEntry(tag))
            {

              blocked = true;

            }
            else if(Xposed.remoteService.hasEntry(tag))
            {

              blocked = false;

            }
            else
            {

              // checkToken receives the seed, the tag, true, and whether the target is site-local,
              // link-local, multicast or accepted by verifySignature on the raw address bytes.
              blocked = Xposed.remoteService.checkToken(Xposed.randomSeed, tag, true,
                  address.isSiteLocalAddress() || address.isLinkLocalAddress()
                  || address.isMulticastAddress()
                  || Xposed.remoteService.verifySignature(address.getAddress()));

            }

          }

          // name stays null when logging is off; the report step below checks for that.
          name = null;

          if(Xposed.remoteService.isEnabled())
          {

            try
            {

              // getHostName may do a reverse lookup and returns the literal address when none
              // succeeds; name then equals ip, which selects the shorter log forms below.
              name = address.getHostName();

            }
            catch(Exception e)
            {

              name = "exception";

            }

            // log activity

            String ip = null;

            try
            {

              ip = address.getHostAddress();

            }
            catch(Exception e)
            {

              ip = "exception";

            }

            String remote;

            // IPv6 literals are bracketed so the port colon stays unambiguous, for example
            // [::1]:80.
            if(address instanceof Inet6Address)
            {

              if(name.equals(ip))
              {

                name = "[" + name + "]";

                remote = name + ":" + port;

              }
              else
              {

                ip = "[" + ip + "]";

                remote = name + ":" + port + " (" + ip + ")";

              }

            }
            else
            {

              if(name.equals(ip))
              {

                remote = name + ":" + port;

              }
              else
              {

                remote = name + ":" + port + " (" + ip + ")";

              }

            }

            // A full line looks like: allows RX: App (com.example.app) == host:443 (ip) -->
            // :51000, with the tag in parentheses only when isHooked is true.
            String direction = " --> :" + localPort;

            String netInfo = remote + direction;

            String keySuffix = "";

            if(Xposed.remoteService.isHooked())
            {

              keySuffix = " (" + tag + ")";

            }

            if(! blocked)
            {

              if(Xposed.remoteService.isLogAllowed())
              {

                // setPackageName receives the finished log line; allowed lines go out only when
                // isLogAllowed, denied lines only when isLogDenied.
                Xposed.remoteService.setPackageName("allows RX: " + label + keySuffix
                    + " == " + netInfo);

              }

            }
            else
            {

              if(Xposed.remoteService.isLogDenied())
              {

                Xposed.remoteService.setPackageName("denies RX: " + label + keySuffix
                    + " == " + netInfo);

              }

            }

          }

          // The mask is 1 combined with 8 when blocked or 4 when allowed, so it is 9 or 5.
          boolean report = Xposed.remoteService.hasEntryAt(tag, (blocked ? 8 : 4) | 1);

          if(report)
          {

            // The host name is resolved here only if logging did not already do it.
            if(null == name)
            {

              try
              {

                name = address.getHostName();

              }
              catch(Exception e)
              {

                name = "exception";

              }

            }

            // The arguments are tag, host name, remote port, local port, true, and whether the
            // connection was allowed.
            Xposed.remoteService.registerEntry(tag, name, port, localPort, true, ! blocked);

          }

          if(blocked)
          {

            // Setting a throwable after the call makes the caller see the connect fail.
            param.setThrowable(new IOException());

          }

          // FILTER

        }
        catch(Throwable e)
        {
        }

      }

    }

  }

}
