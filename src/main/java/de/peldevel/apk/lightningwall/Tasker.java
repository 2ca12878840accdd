/*
 * Shows the Tasker integration screen: an enable checkbox and a password field stored in the
 * default shared prefs under settings__TaskE and settings__TaskP, plus help texts filled from
 * format strings. onCreate loads both values before attaching TaskerEnableListener and
 * PasswordWatcher. It enables the password field only when the checkbox starts checked. The help
 * texts include a numbered list of nine connection types that matches the nine-digit mode fields
 * in the examples.
 */
package de.peldevel.apk.lightningwall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

public class Tasker extends Activity 
{
	/**
	 * Set in onCreate and used by onOptionsItemSelected for the vibration call.
	 */
	Context					context 		= null;

	@Override
	public void onBackPressed()
    {
		finish();
    }

	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
	    super.onCreate( savedInstanceState );
	    
	    context = this;
	    
	    AppIconManager.applyActionBarIcon( this );
    	setContentView( R.layout.tasker );
    	
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        
        CheckBox checkbox 		= (CheckBox) findViewById( R.id.checkBox__tasker );
        EditText passinput 		= (EditText) findViewById( R.id.editText__password );
        TextView label 			= (TextView) findViewById( R.id.textView__tasker_note );
        
        checkbox.setChecked( pref.getBoolean("settings__TaskE", false) );
		// The stored state is applied before the listener is attached, so loading it does not
		// trigger a write; the listener also receives the password field.
		checkbox.setOnCheckedChangeListener( new TaskerEnableListener( this, pref, passinput ));

		passinput.setText( String.valueOf(pref.getString("settings__TaskP", "")) );
		// Added after setText, so filling in the stored password does not reach PasswordWatcher.
		passinput.addTextChangedListener( new PasswordWatcher( this, passinput, pref ) );
		// This sets only the initial enabled state; with the box unchecked, the password cannot be
		// edited.
		passinput.setEnabled( checkbox.isChecked() == true );

		label.setText(String.format(getString(R.string.tasker_note), de.peldevel.apk.lightningwall.core.Settings.xTaskerAction));
		label.setOnLongClickListener( new TaskerNoteLongClickListener( this ) );		

		((TextView) findViewById( R.id.textView__tasker_explain0 ))
		.setText(String.format(getString(R.string.tasker_example0), "X:package:mode"));
		((TextView) findViewById( R.id.textView__tasker_explain1 ))
		.setText("mode:\n" + getString(R.string.tasker_example1));
		((TextView) findViewById( R.id.textView__tasker_explain2 ))
		.setText(String.format(getString(R.string.tasker_example2), 9));

		// Nine entries, matching the 9 passed to tasker_example2 above. The first example below
		// has nine-digit mode fields whose single 1 sits at position 3, the WIFI entry here, and
		// connection_WIFI is passed along with it.
		String text = "";
		text += " 1. = " + getString( R.string.connection_ROAM 	) + "\n";
		text += " 2. = " + getString( R.string.connection_CELL 	) + "\n";
		text += " 3. = " + getString( R.string.connection_WIFI 	) + "\n";
		text += " 4. = " + getString( R.string.connection_WNET 	) + "\n";
		text += " 5. = " + getString( R.string.connection_OVPN 	) + "\n";
		text += " 6. = " + getString( R.string.connection_UNKN 	) + "\n";
		text += " 7. = " + getString( R.string.connection_BLUE 	) + "\n";
		text += " 8. = " + getString( R.string.connection_ENET 	) + "\n";
		text += " 9. = " + getString( R.string.connection_WMAX );		
		((TextView) findViewById( R.id.textView__tasker_explain3 ))
		.setText(text);

		((TextView) findViewById( R.id.textView__tasker_explain4 ))
		.setText(String.format(getString(R.string.tasker_example4), 
								"X:de.peldevel.apk.unbelovedhosts:001000000:000000000",
								"X:de.peldevel.apk.unbelovedhosts:001:0",
								getString( R.string.connection_WIFI ) ));

		((TextView) findViewById( R.id.textView__tasker_explain5 ))
		.setText(String.format(getString(R.string.tasker_example5), "TEMPLATE", "package"));
		
		((TextView) findViewById( R.id.textView__tasker_noteED ))
		.setText(String.format(getString(R.string.tasker_noteED),  "X:enable","X:disable"));

		((TextView) findViewById( R.id.textView__tasker_pass ))
		.setText(String.format(getString(R.string.tasker_pass),  "P:" + getString(R.string.tasker_your_pass), de.peldevel.apk.lightningwall.core.Settings.basePackage));
		}
    
    /**
     * Same handling as the settings screen: vibration is enabled for every item, and the home
     * button finishes through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean eaten = true;

        VibrationSettings.enableVibration( context );

        switch (item.getItemId())
        {
            case android.R.id.home:
            	onBackPressed();
                eaten = true;
                break;

            default:
                eaten = super.onOptionsItemSelected( item );
        }

        return eaten;
    }
}
