/*
 * Lets the user choose four flags for one app, the one at Settings.selectedIndex in
 * Main.cachedItems: RX 1, TX 2, OK 4 and NO 8, kept as their sum in Main.taskerMap under the app's
 * package key. onCreate finds the item, fills the header, then calls loadChecks to set the boxes
 * from the stored value and attach their listeners, and only after that sets updatesEnabled.
 * saveChecks rebuilds the sum from all four boxes, replaces the map entry, persists it through
 * Main.saveTasker and reloads settings. updateNote keeps the note text in step with the boxes.
 */
package de.peldevel.apk.lightningwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

public class Taskers extends Activity
{

	// 0001 --> 1 rx
	// 0010 --> 2 tx
	// 0100 --> 4 ok
	// 1000 --> 8 no
	
	String packageName = "";
	Context context;
	// true once the checkboxes are loaded; guards against re-entrant saves
	boolean updatesEnabled = false;
	
	void logMessage(String m)
	{
		Log.v(getString(R.string.app_name), m);
	}
	
	final void saveChecks()
	{
		updateNote();
		// The sum is rebuilt from all four boxes, not just the one that changed; with RX and OK
		// checked, f = 1 + 4 = 5. The flag is cleared during the save, so a nested call only
		// refreshes the note and saves nothing.
		if (updatesEnabled)
		{
			updatesEnabled = false;
			int f = 0;
			if (((CheckBox) findViewById(R.id.checkBox__tasker_RX)).isChecked()) f += 1;
			if (((CheckBox) findViewById(R.id.checkBox__tasker_TX)).isChecked()) f += 2;
			if (((CheckBox) findViewById(R.id.checkBox__tasker_OK)).isChecked()) f += 4;
			if (((CheckBox) findViewById(R.id.checkBox__tasker_NO)).isChecked()) f += 8;
			
			// Removing first and putting only when f > 0 means an app with no boxes checked has no
			// entry at all, not an entry of 0.
			Main.taskerMap.remove(packageName);
			if (f > 0)
				Main.taskerMap.put(packageName, f);
			
			Main.saveTasker();
			Main.reloadSettings();
			updatesEnabled = true;
		}
	}
	
	private void loadChecks()
	{
		int f = 0;
		// If the lookup yields no usable Integer, the exception is swallowed and f stays 0, so
		// every box starts unchecked.
		try { f = (Integer) Main.taskerMap.get(packageName); }
		catch (Exception e) {}
		
		CheckBox cb;
		// Each box is set before its listener is attached, so the setChecked calls here do not
		// reach the listeners.
		cb = (CheckBox) findViewById(R.id.checkBox__tasker_RX);
		cb.setChecked(DeviceInfo.hasFlag(f, 1));
		cb.setOnCheckedChangeListener(new TaskerRxListener(this));
		
		cb = (CheckBox) findViewById(R.id.checkBox__tasker_TX);
		cb.setChecked(DeviceInfo.hasFlag(f, 2));
		cb.setOnCheckedChangeListener(new TaskerTxListener(this));

		cb = (CheckBox) findViewById(R.id.checkBox__tasker_OK);
		cb.setChecked(DeviceInfo.hasFlag(f, 4));
		cb.setOnCheckedChangeListener(new TaskerOkListener(this));
		
		cb = (CheckBox) findViewById(R.id.checkBox__tasker_NO);
		cb.setChecked(DeviceInfo.hasFlag(f, 8));
		cb.setOnCheckedChangeListener(new TaskerNoListener(this));
		
		updateNote();
	}

	
	private void updateNote()
	{
		boolean trafficChecked = ((CheckBox) findViewById(R.id.checkBox__tasker_TX)).isChecked()
				|| ((CheckBox) findViewById(R.id.checkBox__tasker_RX)).isChecked();
		boolean resultChecked = ((CheckBox) findViewById(R.id.checkBox__tasker_OK)).isChecked()
				|| ((CheckBox) findViewById(R.id.checkBox__tasker_NO)).isChecked();
		
		// The note says sending is on only when at least one traffic box (RX or TX) and one result
		// box (OK or NO) are checked; TX alone shows the off text.
		if (trafficChecked && resultChecked)
			((TextView) findViewById(R.id.textView__tasker_note)).setText(getString(R.string.tasker_sending_on));
		else
			((TextView) findViewById(R.id.textView__tasker_note)).setText(getString(R.string.tasker_sending_off));
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	AppIconManager.applyActionBarIcon(this);
        setContentView(R.layout.taskers);
        context = this;
        
        String s = getString(R.string.tasker_hint1) + "\n" + getString(R.string.tasker_hint_args);
        ((TextView) findViewById(R.id.radioNotify__tasker_hint)).setText(s);
        
        Item item = null;
		int pos = Settings.selectedIndex;
		try
        {
			// An index outside the list throws here; the catch leaves item null.
			item = (Item) Main.cachedItems.get(pos);
        }
        catch (Exception e) {}
        
        // Leaving here keeps packageName empty and updatesEnabled false, so nothing is loaded and
        // no save goes through.
        if (item == null)
        {
        	System.out.println("[LightningWall] app is null !!!");
        	return;
        }
        
        packageName = item.key;
        TextView header = (TextView) findViewById(R.id.heeeader);
        header.setText(item.name);
        // The icon is drawn from a new drawable built from the cached one's constant state and
        // given fixed 69 by 69 bounds.
        Drawable d = item.icon.getConstantState().newDrawable();
        d.mutate().setBounds(0, 0, 69, 69);
        header.setCompoundDrawables(d, null, null, null);
        logMessage("[EXTENDED] app: "+item.key);
        
        loadChecks();        
        // Enabled only after loadChecks, so saves start once the boxes hold the stored state.
        updatesEnabled = true;
        return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean r = false;
		VibrationSettings.enableVibration(context);
		switch (item.getItemId())
		{
		// The home button behaves like back, which just finishes the screen.
		case android.R.id.home:
			onBackPressed();
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}
	
	@Override
    public void onBackPressed()
    {
		finish();
		return;
    }
	
}
