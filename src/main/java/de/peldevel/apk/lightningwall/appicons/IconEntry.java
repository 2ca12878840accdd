/*
 * Holds one selectable icon: its drawable, its label and an optional long-click link, with null
 * meaning no link.
 */
package de.peldevel.apk.lightningwall.appicons;

public class IconEntry {
	public String title;
	public int iconRes;
	public String url;
	
	public IconEntry(int iconRes, String title, String url) {
		this.title = title;
		this.iconRes = iconRes;
		this.url = url;
	}
}
