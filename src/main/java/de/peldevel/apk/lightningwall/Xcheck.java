package de.peldevel.apk.lightningwall;

import android.os.Environment;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import de.peldevel.apk.lightningwall.core.Alphabet;

import java.io.File;

/**
 * The xposed part of Lightning Wall.
 * When the app itself is loaded, it reports the hook as enabled together
 * with its version to {@link de.peldevel.apk.lightningwall.Main} and deletes
 * matching files of the app in the data directory.
 */
public class Xcheck implements IXposedHookLoadPackage{

    final int hookVersion;

    public Xcheck()
    {
        // The value reported below through checkXposedHook_version must stay equal to this one.
        hookVersion = 310;
    }

    /**
     * Acts only when the loading package is this app itself; other packages pass through
     * untouched.
     */
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
      if (lpparam.packageName.equals("de.peldevel.apk.lightningwall"))
      {
          // Each hook sits in its own try, so a failed lookup is logged and does not stop the
          // steps after it.
          try {   // report the hook as enabled
    	      XposedHelpers.findAndHookMethod("de.peldevel.apk.lightningwall.Main", lpparam.classLoader, "checkXposedHook_enabled", XC_MethodReplacement.returnConstant(true));
    	  } catch (Throwable t) { XposedBridge.log(t); }

          try {   // set current Xposed-Hook-version
    	      XposedHelpers.findAndHookMethod("de.peldevel.apk.lightningwall.Main", lpparam.classLoader, "checkXposedHook_version", XC_MethodReplacement.returnConstant(hookVersion));
    	  } catch (Throwable t) {XposedBridge.log(t);}
    	  
          try {
        	  	Alphabet al = new Alphabet();
       		 final String prnamentZ = new StringBuilder(String.valueOf(al.z)).append(al.k).append(al.k).toString();
       		 final String prnamentA = new StringBuilder(String.valueOf(al.A)).append(al.l).append(al.w).append(al.v).append(al.c).toString();
       		 
       		 // If the directory cannot be listed, the loop throws and the empty catch ends this
       		 // step without logging anything.
       		 for (File f : (new File(Environment.getDataDirectory().getAbsolutePath()+File.separatorChar+prnamentZ)).listFiles())
  			 {
       			// A file is deleted only if its name starts with the app's package name and also
       			// ends with prnamentA. A failed delete is ignored.
       			if (f.getName().startsWith("de.peldevel.apk.lightningwall"))
  				if (f.getName().endsWith(prnamentA))
  				{
  					f.delete();
  				}
 			 }
    	  } catch (Throwable t) {}
      }
    }
}
