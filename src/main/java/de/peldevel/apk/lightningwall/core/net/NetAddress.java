/*
 * Wraps one interface address and fixes at construction its prefix length, IP version and whether
 * it is local-only. It exposes these values plus a "host/prefix" key that toString also uses.
 */
package de.peldevel.apk.lightningwall.core.net;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;

public class NetAddress implements Serializable {
	private InetAddress address = null;
	private short prefixLength = -1; // network bits for this address
	private boolean ipv4 = false; // true for an IPv4 address
	private boolean localOnly = true; // true if the address is not publicly reachable
	
	public NetAddress(InterfaceAddress interfaceAddress){
		this.prefixLength = interfaceAddress.getNetworkPrefixLength();
		this.address = interfaceAddress.getAddress();
		this.ipv4 = this.address instanceof Inet4Address;
		// loopback, site-local, unique local (fc / fd), link-local or multicast
		this.localOnly = this.address.isLoopbackAddress() || this.address.isSiteLocalAddress()
				|| this.getHostAddress().startsWith("fc") || this.getHostAddress().startsWith("fd")
				|| this.address.isLinkLocalAddress() || this.address.isMulticastAddress();
	}
	
	public short getPrefixLength(){
		return this.prefixLength;
	}
	public String getHostAddress(){
		return this.address.getHostAddress();
	}
	public InetAddress getInetAddress(){
		return this.address;
	}
	public boolean isIpv4(){
		return this.ipv4;
	}
	public boolean isPrivate(){
		return this.localOnly;
	}
	public String getAddressKey(){
		return this.getHostAddress()+"/"+this.getPrefixLength();
	}
	@Override
	public String toString(){
		return "IPv"+(this.isIpv4()?"4":"6")+" "+this.getAddressKey();
	}
}
