/*
 * Maps each Settings.toLinuxUid key to a display label, e.g. "linux.uid.0" to "<Linux: User
 * ROOT>".
 */
package de.peldevel.apk.lightningwall.core;

import java.util.HashMap;

class LinuxUserNames extends HashMap {
	LinuxUserNames(){
		for(int i = 0; i<Settings.linuxUids.length; i++){
			this.put(Settings.toLinuxUid(Settings.linuxUids[i][0]), "<Linux: "+Settings.linuxUids[i][1]+">");
		}
	}
}
