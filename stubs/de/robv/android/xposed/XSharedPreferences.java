// Stand-in for the Xposed framework API, which is not served: only the members this app calls.
// Reads the app's own prefs file, <data dir of the package>/shared_prefs/<name>.xml.
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.os.Environment;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class XSharedPreferences {
	private final File file;
	private Map<String, ?> map = new HashMap<String, Object>();

	public XSharedPreferences(String packageName, String prefFileName) {
		String dataDir = Environment.getDataDirectory() + "/data/" + packageName;
		try {
			// the package's data directory as the package manager holds it
			dataDir = ActivityThread.currentApplication().getPackageManager().getApplicationInfo(packageName, 0).dataDir;
		} catch (Throwable t) {
		}
		file = new File(dataDir, "shared_prefs/" + prefFileName + ".xml");
		reload();
	}

	/**
	 * Always rereads the file at once; Xposed's reload rereads only when the file has changed.
	 */
	public void reload() {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			map = XmlUtils.readMapXml(in);
		} catch (Throwable t) {
			map = new HashMap<String, Object>();
		}
		try {
			in.close();
		} catch (Throwable t) {
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		Object v = map.get(key);
		return v != null ? (Boolean) v : defValue;
	}

	public int getInt(String key, int defValue) {
		Object v = map.get(key);
		return v != null ? (Integer) v : defValue;
	}
}
