/*
 * Backs a fast-scroll list of Item rows. Adapter positions are translated to indices into the full
 * items list through the static IntList, which filter() rebuilds under IntList.lock. Sections are
 * indexed once from the first letter of each name. getView draws each row's trust icon and a grid
 * of per-network TX and RX cells, colouring them from bitmasks held in Main.
 */
package de.peldevel.apk.lightningwall.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TableRow;
import android.widget.TextView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.Main;
import de.peldevel.apk.lightningwall.R;
import de.peldevel.apk.lightningwall.core.IntList;
import de.peldevel.apk.lightningwall.core.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SectionListAdapter extends ArrayAdapter implements SectionIndexer {
	
	/**
	 * Row layout resource, inflated in getView for each new row view.
	 */
	int			layoutId;
	
	/**
	 * Full, unfiltered list. Every index stored in IntList points into this list.
	 */
	ArrayList	items	= null;
	
	Context		context;
	
	/**
	 * Section labels as upper-case one-letter Strings, in order of first appearance.
	 */
	Object[]				sections;
	// section index -> first position, position -> section index
	LinkedHashMap	sectionStarts, sectionByPosition;
	
	
	/**
	 * filter(null) takes the blank-needle branch, so IntList receives the full item count before
	 * any getCount or getView call reads it.
	 */
	public SectionListAdapter(Context context, int layoutId, ArrayList items) {
		super(context, layoutId, items);
		
		this.context	= context;
		this.layoutId	= layoutId;
		this.items		= items;
		
		filter(null);
		
		indexSections(this.items);
	}

	/**
	 * Works over the unfiltered list, so stored positions are indices into items. Example names
	 * "apple", "Avocado", "banana", "<x>" give sections [A, B, " "], sectionStarts {0:0, 1:2, 2:3}
	 * and sectionByPosition {0:0, 1:0, 2:1, 3:2}. An empty name makes substring(0, 1) throw.
	 */
	private void indexSections(ArrayList items) {
		ArrayList sects;
		int i, ub;
		String letter;
		
		sects				= new ArrayList();
		sectionStarts		= new LinkedHashMap();
		sectionByPosition	= new LinkedHashMap();
		
		i = 0;
		ub = items.size();
		
		for (;i<ub;) {
			letter = ((Item)items.get(i)).name.substring(0, 1).toUpperCase(Locale.ENGLISH);
			
			// Names starting with '<' are grouped under a single-space section.
			if (letter.equals("<")) letter	= " ";
			
			// ArrayList.add always returns true, so a start index is recorded only the first time
			// a letter is seen. A letter that comes back later (A, B, a) reuses its first section
			// and start.
			if (!sects.contains(letter) && sects.add(letter)) sectionStarts.put(sects.size() - 1, i);
			
			// For repeated letters, indexOf returns the existing section number.
			sectionByPosition.put(i, sects.indexOf(letter));
			
			i++;
		}
		
		sections = sects.toArray();
	}
	
	/**
	 * Verbose logging, tagged with the app name, happens only while Settings.vibrating is true.
	 */
	private void logDebug(String msg) {
		if (Settings.vibrating)	Log.v(context.getString(R.string.app_name), msg);
	}
	
	public Item getEntry(int pos) {
		return (Item)items.get(IntList.get(pos));
	}
	
	/**
	 * Rebuilds the shared IntList while holding IntList.lock. A null or blank needle calls
	 * IntList.disable and returns. Any other needle adds each index whose name or key contains it,
	 * case-insensitively, in ascending order; for example "Mail" matches a name of "Gmail".
	 */
	public void filter(String needle) {
		synchronized (IntList.lock) {
			if (needle == null || needle.trim().length() == 0) {
				IntList.disable(items.size());
				
				return;
			}
			
			IntList.start(items.size());
			
			// Lower-casing both sides with Locale.ENGLISH keeps matching the same whatever the
			// device locale is.
			needle					= needle.toLowerCase(Locale.ENGLISH);
			
			for (int i = 0; i < items.size(); i++)
				if (
					((Item)items.get(i)).name.toLowerCase(
						Locale.ENGLISH
					).contains(needle) ||
					((Item)items.get(i)).key.toLowerCase(
						Locale.ENGLISH
					).contains(needle)
				)
					IntList.add(i);
		}
	}
	
	@Override
	public int getCount() {
		return IntList.size();
	}

	@Override
	public Object getItem(int pos) {
		return getEntry(pos);
	}
	
	/**
	 * The id is the index into items, so it stays stable whatever the filter is.
	 */
	@Override
	public long getItemId(int pos) {
		return IntList.get(pos);
	}
	
	@Override
	public int getPositionForSection(int idx) {
		return (Integer)sectionStarts.get(idx);
	}
	
	/**
	 * A position with no entry yields null, and the unboxing NullPointerException is caught, so
	 * the result falls back to section 0.
	 */
	@Override
	public int getSectionForPosition(int pos) {
		int section;
		section = 0;
		
		try {
			section = (Integer)sectionByPosition.get(pos);
		}
		catch (Exception e) {
		}
		
		return section;
	}
	
	@Override
	public Object[] getSections() {
		return sections;
	}
	
	/**
	 * Recycles views with the holder pattern: findViewById runs only on inflation, and later calls
	 * read the cached holder from the view's tag.
	 */
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder	holder;
		Item		entry;
		int			p;
		
		// p is the index into items, not the adapter position.
		p = IntList.get(pos);
		
		if (v == null) {
			v		= ((Activity)context).getLayoutInflater().inflate(layoutId, parent, false);
			
			holder	= new ViewHolder();
			holder.icon		= (ImageView)v.findViewById(R.id.icn);
			holder.text		= (TextView)v.findViewById(R.id.txt);
			holder.sysIcon	= (ImageView)v.findViewById(R.id.sys);
			
			holder.txRoam	= (TextView)v.findViewById(R.id.TX_ROAM);
			holder.txCell	= (TextView)v.findViewById(R.id.TX_CELL);
			holder.txWifi	= (TextView)v.findViewById(R.id.TX_WIFI);
			holder.txWnet	= (TextView)v.findViewById(R.id.TX_WNET);
			holder.txUnkn	= (TextView)v.findViewById(R.id.TX_UNKN);
			holder.txOvpn	= (TextView)v.findViewById(R.id.TX_OVPN);
			holder.txBlue	= (TextView)v.findViewById(R.id.TX_BLUE);
			holder.txEnet	= (TextView)v.findViewById(R.id.TX_ENET);
			holder.txWmax	= (TextView)v.findViewById(R.id.TX_WMAX);
			holder.txTeth	= (TextView)v.findViewById(R.id.TX_TETH);
			
			holder.rxRoam	= (TextView)v.findViewById(R.id.RX_ROAM);
			holder.rxCell	= (TextView)v.findViewById(R.id.RX_CELL);
			holder.rxWifi	= (TextView)v.findViewById(R.id.RX_WIFI);
			holder.rxWnet	= (TextView)v.findViewById(R.id.RX_WNET);
			holder.rxUnkn	= (TextView)v.findViewById(R.id.RX_UNKN);
			holder.rxOvpn	= (TextView)v.findViewById(R.id.RX_OVPN);
			holder.rxBlue	= (TextView)v.findViewById(R.id.RX_BLUE);
			holder.rxEnet	= (TextView)v.findViewById(R.id.RX_ENET);
			holder.rxWmax	= (TextView)v.findViewById(R.id.RX_WMAX);
			holder.rxTeth	= (TextView)v.findViewById(R.id.RX_TETH);
			
			holder.rxRow	= (TableRow)v.findViewById(R.id.nRX);
			holder.txRow	= (TableRow)v.findViewById(R.id.nTX);
			
			v.setTag(holder);
		}
		else
			holder = (ViewHolder)v.getTag();
		
		entry	= (Item)items.get(p);
		
		holder.icon.setImageDrawable(entry.icon);
		holder.text.setText(entry.name);
		
		// Icon priority runs in this order: distrusted, then trusted, then has a TX or RX count
		// entry, then empty.
		if (Main.trustNoSet.contains(entry.key))		holder.sysIcon.setImageDrawable(Main.thumbDownIcon);
		else if (Main.trustOkSet.contains(entry.key))	holder.sysIcon.setImageDrawable(Main.thumbUpIcon);
		else if (Main.packagesTxCounts.containsKey(entry.key) || Main.packagesRxCounts.containsKey(entry.key))	holder.sysIcon.setImageDrawable(Main.buildIcon);
		else holder.sysIcon.setImageDrawable(Main.emptyIcon);
		
		int w;
		
		// Starts from the template bits. When the key has no entry, get returns null, and the
		// unboxing exception is caught so the template value stays.
		w=Main.tplTxBits;
		
		try {
			w=(Integer)Main.packagesTxCounts.get(entry.key);
		}
		catch (Exception e) {}
		
		// trusted packages pass everything, untrusted ones are blocked everywhere
		if (Main.trustOkSet.contains(entry.key))	w=0;
		else if (Main.trustNoSet.contains(entry.key))	w=-1;
		
		// The RX mask x is derived the same way as w, from packagesRxCounts and tplRxBits.
		int x;
		
		x=Main.tplRxBits;
				
		try {
			x=(Integer)Main.packagesRxCounts.get(entry.key);
		}
		catch (Exception e) {}
		
		// 0 has no bits set and -1 has every bit set, so trust overrides any stored mask.
		if (Main.trustOkSet.contains(entry.key))		x=0;
		else if (Main.trustNoSet.contains(entry.key))	x=-1;
		
		// A column shows only if its bit is in Main.connBits and its home flag is false; a set bit
		// in w or x paints it red. Column bits are roam 1, cell 2, wifi 4, wnet 8, unkn 16, teth
		// 32, blue 64, enet 128, wmax 256, ovpn 512. Roam and cell are both gated on connBits bit
		// 2.
		if (DeviceInfo.hasFlag(Main.connBits, 2) && !Main.homeRoam) {
			holder.txRoam.setBackgroundColor(DeviceInfo.hasFlag(w,1) ? Color.RED : Color.GREEN);
			holder.rxRoam.setBackgroundColor(DeviceInfo.hasFlag(x,1) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txRoam.setVisibility(View.GONE);
			holder.rxRoam.setVisibility(View.GONE);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 2) && !Main.homeCell) {
			holder.txCell.setBackgroundColor(DeviceInfo.hasFlag(w,2) ? Color.RED : Color.GREEN);
			holder.rxCell.setBackgroundColor(DeviceInfo.hasFlag(x,2) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txCell.setVisibility(View.GONE);
			holder.rxCell.setVisibility(View.GONE);
		}
		
		// Wifi and wnet are both gated on connBits bit 4.
		if (DeviceInfo.hasFlag(Main.connBits, 4) && !Main.homeWifi) {
			holder.txWifi.setBackgroundColor(DeviceInfo.hasFlag(w,4) ? Color.RED : Color.GREEN);
			holder.rxWifi.setBackgroundColor(DeviceInfo.hasFlag(x,4) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txWifi.setVisibility(View.GONE);
			holder.rxWifi.setVisibility(View.GONE);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 4) && !Main.homeWnet) {
			holder.txWnet.setBackgroundColor(DeviceInfo.hasFlag(w,8) ? Color.RED : Color.GREEN);
			holder.rxWnet.setBackgroundColor(DeviceInfo.hasFlag(x,8) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txWnet.setVisibility(View.GONE);
			holder.rxWnet.setVisibility(View.GONE);
		}
		
		// The unknown column ignores connBits and depends only on Main.homeUnkn.
		if (Main.homeUnkn) {
			holder.txUnkn.setVisibility(View.GONE);
			holder.rxUnkn.setVisibility(View.GONE);
		}
		else {
			holder.txUnkn.setBackgroundColor(DeviceInfo.hasFlag(w,16) ? Color.RED : Color.GREEN);
			holder.rxUnkn.setBackgroundColor(DeviceInfo.hasFlag(x,16) ? Color.RED : Color.GREEN);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 512) && !Main.homeOvpn) {
			holder.txOvpn.setBackgroundColor(DeviceInfo.hasFlag(w,512) ? Color.RED : Color.GREEN);
			holder.rxOvpn.setBackgroundColor(DeviceInfo.hasFlag(x,512) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txOvpn.setVisibility(View.GONE);
			holder.rxOvpn.setVisibility(View.GONE);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 64) && !Main.homeBlue) {
			holder.txBlue.setBackgroundColor(DeviceInfo.hasFlag(w,64) ? Color.RED : Color.GREEN);
			holder.rxBlue.setBackgroundColor(DeviceInfo.hasFlag(x,64) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txBlue.setVisibility(View.GONE);
			holder.rxBlue.setVisibility(View.GONE);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 128) && !Main.homeEnet) {
			holder.txEnet.setBackgroundColor(DeviceInfo.hasFlag(w,128) ? Color.RED : Color.GREEN);
			holder.rxEnet.setBackgroundColor(DeviceInfo.hasFlag(x,128) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txEnet.setVisibility(View.GONE);
			holder.rxEnet.setVisibility(View.GONE);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 256) && !Main.homeWmax) {
			holder.txWmax.setBackgroundColor(DeviceInfo.hasFlag(w,256) ? Color.RED : Color.GREEN);
			holder.rxWmax.setBackgroundColor(DeviceInfo.hasFlag(x,256) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txWmax.setVisibility(View.GONE);
			holder.rxWmax.setVisibility(View.GONE);
		}
		
		if (DeviceInfo.hasFlag(Main.connBits, 32) && !Main.homeTeth) {
			holder.txTeth.setBackgroundColor(DeviceInfo.hasFlag(w,32) ? Color.RED : Color.GREEN);
			holder.rxTeth.setBackgroundColor(DeviceInfo.hasFlag(x,32) ? Color.RED : Color.GREEN);
		}
		else {
			holder.txTeth.setVisibility(View.GONE);
			holder.rxTeth.setVisibility(View.GONE);
		}
		
		// These flags hide a whole RX or TX row regardless of the per-column results above.
		if (Main.hideRx)	holder.rxRow.setVisibility(View.GONE);
		if (Main.hideTx)	holder.txRow.setVisibility(View.GONE);
		
		// A recycled view may still be blue from an earlier row, so the background is reset before
		// any highlight is applied.
		v.setBackgroundColor(Color.TRANSPARENT);
		
		// The row whose items index equals Settings.lastUid is highlighted; a negative lastUid
		// highlights nothing.
		if (Settings.lastUid >= 0 && Settings.lastUid == p) {
			logDebug("[INITIAL] marked r" + p);
			v.setBackgroundColor(Color.BLUE);
		}
		
		return v;
	}
}
