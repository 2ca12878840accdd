package de.peldevel.apk.lightningwall.core.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class AddressSets implements Serializable {
	public ArrayList entries;
	public HashSet allowedHosts;
	public HashSet deniedHosts;
	public HashSet allowedUids;
	public HashSet deniedUids;
	public HashSet allowedApps;
	public HashSet deniedApps;
	
	/**
	 * Starts with empty, non-null collections.
	 */
	public AddressSets(){
		this.entries = new ArrayList();
		this.allowedHosts = new HashSet();
		this.deniedHosts = new HashSet();
		this.allowedUids = new HashSet();
		this.deniedUids = new HashSet();
		this.allowedApps = new HashSet();
		this.deniedApps = new HashSet();
	}
	/**
	 * Keeps the passed references without copying them, so the caller's collections are shared and
	 * null arguments stay null.
	 */
	public AddressSets(
		ArrayList entries,
		HashSet allowedHosts,
		HashSet deniedHosts,
		HashSet allowedUids,
		HashSet deniedUids,
		HashSet allowedApps,
		HashSet deniedApps
	){
		this.entries = entries;
		this.allowedHosts = allowedHosts;
		this.deniedHosts = deniedHosts;
		this.allowedUids = allowedUids;
		this.deniedUids = deniedUids;
		this.allowedApps = allowedApps;
		this.deniedApps = deniedApps;
	}
}
