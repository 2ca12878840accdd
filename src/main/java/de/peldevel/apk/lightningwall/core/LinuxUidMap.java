/*
 * Maps each Settings.toLinuxUid key, such as "linux.uid.X9", back to its numeric Linux UID, here
 * -9.
 */
package de.peldevel.apk.lightningwall.core;

import java.util.HashMap;

class LinuxUidMap extends HashMap {
	LinuxUidMap(){
		for(int i = 0; i<Settings.linuxUids.length; i++){
			this.put(Settings.toLinuxUid(Settings.linuxUids[i][0]), Integer.parseInt(Settings.linuxUids[i][0]));
		}
	}
}
