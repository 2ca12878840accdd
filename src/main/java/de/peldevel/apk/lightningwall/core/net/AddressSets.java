/*
 * Serializable holder that bundles an address list with six hash sets, named by direction (tx, rx)
 * and by scope (all, LAN, internet). One constructor creates everything empty and the other adopts
 * collections supplied by the caller.
 */
package de.peldevel.apk.lightningwall.core.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class AddressSets implements Serializable {
	public ArrayList addresses;
	public HashSet txBlocked;
	public HashSet txLanBlocked;
	public HashSet txInternetBlocked;
	public HashSet rxBlocked;
	public HashSet rxLanBlocked;
	public HashSet rxInternetBlocked;
	
	/**
	 * Starts every collection empty, so no field is null after this constructor.
	 */
	public AddressSets(){
		this.addresses = new ArrayList();
		this.txBlocked = new HashSet();
		this.txLanBlocked = new HashSet();
		this.txInternetBlocked = new HashSet();
		this.rxBlocked = new HashSet();
		this.rxLanBlocked = new HashSet();
		this.rxInternetBlocked = new HashSet();
	}
	/**
	 * Stores the given collections as they are, with no copying, so the caller shares them and any
	 * null argument stays null.
	 */
	public AddressSets(
		ArrayList entries,
		HashSet txBlocked,
		HashSet txLanBlocked,
		HashSet txInternetBlocked,
		HashSet rxBlocked,
		HashSet rxLanBlocked,
		HashSet rxInternetBlocked
	){
		this.addresses = entries;
		this.txBlocked = txBlocked;
		this.txLanBlocked = txLanBlocked;
		this.txInternetBlocked = txInternetBlocked;
		this.rxBlocked = rxBlocked;
		this.rxLanBlocked = rxLanBlocked;
		this.rxInternetBlocked = rxInternetBlocked;
	}
}
