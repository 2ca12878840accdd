/*
 * Holds trusted and untrusted package sets plus the packagesTx and packagesRx maps as static state
 * shared by the process. Each one is loaded from and saved to its own file in the app's files
 * directory as a serialized Java object. On Settings.xTaskerAction it gets an XposedClient from
 * TaskerBridgeLocator and caches it on the instance. If one is found, it hands the intent to a
 * TaskerCommandTask on a new thread.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import de.peldevel.apk.lightningwall.TaskerBridgeLocator;
import de.peldevel.apk.lightningwall.XposedClient;
import de.peldevel.apk.lightningwall.core.Settings;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.TreeSet;

public class Xreceiver extends BroadcastReceiver
{
	/**
	 * Static, so every instance shares these collections. They are raw types, so they hold
	 * whatever the serialized files contained.
	 */
	public static TreeSet trustedPackages = new TreeSet();
	public static TreeSet untrustedPackages = new TreeSet();
	
	public static HashMap packagesTx = new HashMap();
	public static HashMap packagesRx = new HashMap();

	XposedClient			service				= null;
	Context				context;


	/**
	 * Example: if the data directory is /data, the prefix is
	 * "/data/data/<basePackage>/files/LightningWall.", and each file adds a suffix such as
	 * "trust_ok".
	 */
	final String dataPathPrefix = 	Environment.getDataDirectory() +
			File.separator + "data" + File.separator + Settings.basePackage + File.separator +
			"files" + File.separator + "LightningWall.";
	
	final void loadTrustedPackages() {
		InputStream x		= null;
		
		try {
			x = (new java.io.FileInputStream(dataPathPrefix + "trust_ok"));
			ObjectInputStream s		= new	ObjectInputStream(x);
			trustedPackages			=	(TreeSet)s.readObject();
			s.close();
		}
		catch (Exception e) {
			// Any failure to open, read or cast the file falls back to an empty set.
			trustedPackages = new TreeSet();
		}
		
		// If reading failed before s.close(), this closes the underlying stream. If opening
		// failed, x is still null and the resulting exception is ignored.
		try {
			x.close();
		}
		catch (Exception e) {
		}
	}

	final void loadUntrustedPackages() {
		InputStream x		= null;
		
		try {
			x = (new java.io.FileInputStream(dataPathPrefix + "trust_no"));
			ObjectInputStream s		= new	ObjectInputStream(x);
			untrustedPackages	=	(TreeSet)s.readObject();
			s.close();
		}
		catch (Exception e) {
			untrustedPackages = new TreeSet();
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
	}
	
	final void loadPackageMaps() {
		// Set to null first, so a failed read leaves null and the check below replaces it with an
		// empty map. packagesRx follows the same pattern.
		packagesTx = null;
		InputStream x		= null;
		
		try {
			x = (new java.io.FileInputStream(dataPathPrefix + "packagesTX"));
			ObjectInputStream s		= new	ObjectInputStream(x);
			packagesTx				=	(HashMap)s.readObject();
			s.close();
		}
		catch (Exception e)
		{
		}
		
		if	(packagesTx == null) {
			packagesTx = new HashMap();
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
		
		packagesRx = null;
		// Reset so that a failed second open does not close the first file's stream again.
		x = null;
		
		try {
			x = (new java.io.FileInputStream(dataPathPrefix + "packagesRX"));
			ObjectInputStream s		= new	ObjectInputStream(x);
			packagesRx				=	(HashMap)s.readObject();
			s.close();
		}
		catch (Exception e) {
		}
		
		if	(packagesRx == null) {
			packagesRx = new HashMap();
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
	}
	
	final void savePackageMaps() {
		OutputStream x		= null;
		
		try {
			// Each save overwrites its file, and write errors are ignored, so callers get no sign
			// of failure.
			x = (new java.io.FileOutputStream(dataPathPrefix + "packagesTX"));
			ObjectOutputStream s	= new	ObjectOutputStream(x);
			s.writeObject(packagesTx);
			s.close();
		}
		catch (Exception e) {
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
		
		x = null;

		try {
			x = (new java.io.FileOutputStream(dataPathPrefix + "packagesRX"));
			ObjectOutputStream s	= new	ObjectOutputStream(x);
			s.writeObject(packagesRx);
			s.close();
		}
		catch (Exception e) {
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
	}

	void saveTrustedPackages() {
		OutputStream x		= null;
		
		try {
			x = (new java.io.FileOutputStream(dataPathPrefix + "trust_ok"));
			ObjectOutputStream s		= new	ObjectOutputStream(x);
			s.writeObject(trustedPackages);
			s.close();
		}
		catch (Exception e) {
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
	}

	void saveUntrustedPackages() {
		OutputStream x		= null;
		
		try {
			x = (new java.io.FileOutputStream(dataPathPrefix + "trust_no"));
			ObjectOutputStream s		= new	ObjectOutputStream(x);
			s.writeObject(untrustedPackages);
			s.close();
		}
		catch (Exception e) {
		}
		
		try {
			x.close();
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if	(action != null)
		{
			if	(action.equals(Settings.xTaskerAction))
			{
				try
				{
					// The client is fetched once per instance and kept in service. Any throwable
					// from the lookup leaves it null, and the broadcast is then ignored.
					if	(service == null)
					{
						service	= TaskerBridgeLocator.getService();
					}
				}
				catch (Throwable th)
				{
					service = null;
				}
				if	(service != null)
				{
					// context is stored before the thread starts and is passed on along with this.
					this.context = context;
					(new Thread(new TaskerCommandTask(this, intent))).start();
				}
			}
		}
	}
}
