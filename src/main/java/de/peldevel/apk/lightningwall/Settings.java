/*
 * Builds the settings screen: onCreate loads each control from one of the two preference stores,
 * attaches its listener, and hides controls by SDK level, core.Settings.running, loggingDb and
 * icon count. applySettings and applySettingsAndRestart only refresh the logging note and set
 * flags. onPause turns those flags into one Main.reloadSettings call and, if one was requested, a
 * DeviceInfo.restart. updateDependentControls and updateLoggingNote recompute enabled states and
 * the note text from stored values and checkbox states. onResume runs a check under
 * core.Settings.listLock that can also restart.
 */
package de.peldevel.apk.lightningwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.lightningwall.help.Xvarious;

/**
 * Settings screen. Options live in two stores: the default shared prefs (search, version code,
 * vibration, notification) and the de.peldevel.apk.lightningwall.core.Settings.prefsName store read through DeviceInfo
 * (everything else). Changes are applied to Main on pause.
 */
public class Settings extends Activity {

	Process	process							= null;
	
	ProgressDialog progressDialog = null;	
	
	SharedPreferences prefs;
	
	/**
	 * Set only by applySettingsAndRestart(true) and read in onPause, which then calls
	 * DeviceInfo.restart.
	 */
	boolean restartPending	= false;

	/**
	 * Set to this in onCreate and used for the vibration, restart and prefs calls, so those paths
	 * need onCreate to have run first.
	 */
	Context context				= null;
	
	boolean enabledFlag 	= false;
	/**
	 * Read once in onCreate from settings__logDB; when false, the IP, NM and BL logging boxes stay
	 * hidden for the life of this activity.
	 */
	boolean loggingDb		= false;
	/**
	 * Set by applySettings and cleared in onPause, so any number of changes during one visit lead
	 * to a single Main.reloadSettings call.
	 */
	boolean mainRefreshNeeded	= false;

    /**
     * Refreshes the logging note from the current checkbox states, marks Main for reload on the
     * next pause and calls VibrationSettings.enableVibration; it writes no preference itself.
     */
    final void applySettings() {
        updateLoggingNote();
        mainRefreshNeeded = true;
    	VibrationSettings.enableVibration(context);
    }
        
    /**
     * Passing false behaves exactly like applySettings; passing true also schedules a restart for
     * onPause, and a later false call does not undo it.
     */
    final void applySettingsAndRestart(boolean restart) {
    	if (restart == true) restartPending = true;
    	applySettings();
    }

    /**
     * Shows the 'on' text when at least one of TX/RX and at least one of OK/NO are checked, or
     * when NS or NM is checked. Example: TX and OK checked gives on, TX alone gives off, and NS
     * alone gives on. Boxes hidden because of loggingDb still count, since hiding a box does not
     * change isChecked.
     */
    private void updateLoggingNote() {
    	boolean TXRX	= false;
    	boolean OKNO	= false;
    	
    	TXRX |= ((CheckBox) findViewById(R.id.checkBox__logging_TX)).isChecked();
    	TXRX |= ((CheckBox) findViewById(R.id.checkBox__logging_RX)).isChecked();
    	OKNO |= ((CheckBox) findViewById(R.id.checkBox__logging_OK)).isChecked();
    	OKNO |= ((CheckBox) findViewById(R.id.checkBox__logging_NO)).isChecked();

    	if ((TXRX == true && OKNO == true) || 
    		( 	((CheckBox) findViewById(R.id.checkBox__logging_NS)).isChecked() ||
    			((CheckBox) findViewById(R.id.checkBox__logging_NM)).isChecked()))
    	{
        	((TextView) findViewById( R.id.textView__logging_note ))
        	.setText(getString(R.string.settings_logging_on) + "\n" + getString(R.string.settings_logging_speed));
			}
    	else {
        	((TextView) findViewById( R.id.textView__logging_note )).setText(getString(R.string.settings_logging_off));
			((TextView) findViewById( R.id.textView__logging_note )).setGravity( Gravity.CENTER );
    		}    	
    	}

    /**
     * Reads settings__dsbl and settings__ipta from the store, not from the checkboxes, so a change
     * shows here only after it has been written. Disabled locks the iptables box and the root
     * check button; the card, allow/block and retry options also need ipta. Example: with dsbl
     * false and ipta false, the iptables box stays usable while card, radios and retry are greyed;
     * hide_LS and logging_IP follow ipta alone.
     */
    final void updateDependentControls()
    {
        boolean disabled 	= prefs.getBoolean( "settings__dsbl", false );
        boolean ipta 		= prefs.getBoolean( "settings__ipta", false );

        ((CheckBox) 		findViewById( R.id.checkBox__hideformain_LS	)).setEnabled( ipta == true );        

        ((CheckBox) 		findViewById( R.id.checkBox__iptables 			)).setEnabled( 	disabled == false );
        ((CheckBox) 		findViewById( R.id.checkBox__iptables_card		)).setEnabled( 	disabled == false && ipta == true);
        ((RadioButton)		findViewById( R.id.radioB__IPTA_allow			)).setEnabled(	disabled == false && ipta == true);
        ((RadioButton)		findViewById( R.id.radioB__IPTA_block			)).setEnabled( 	disabled == false && ipta == true);
        ((CheckBox) 		findViewById( R.id.checkBox__iptables_retry		)).setEnabled( 	disabled == false && ipta == true);

        ((Button) 			findViewById( R.id.button__check_root		)).setEnabled(	disabled == false);
        
        ((CheckBox) 		findViewById( R.id.checkBox__logging_IP		)).setEnabled(	ipta == true);        
        }

	@Override
	public void onBackPressed()
    {
		// Finishing leads to onPause, which applies any pending Main reload or restart.
		finish();
    }
	
	@SuppressLint("WorldReadableFiles")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
	    super.onCreate( savedInstanceState );
	    
	    context = this;
	    
	    AppIconManager.applyActionBarIcon( this );
    	setContentView( R.layout.settings );
    	
        // pref is the default store and prefs is the de.peldevel.apk.lightningwall.core.Settings.prefsName store. Each checkbox below
        // must read the same store its listener writes.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		prefs = DeviceInfo.getPrefs( de.peldevel.apk.lightningwall.core.Settings.prefsName, context );
    	DeviceInfo.makePrefsReadable( de.peldevel.apk.lightningwall.core.Settings.prefsName, context );
    	
    	AppIconManager.applyActionBarIcon( (Activity) context );
        
        loggingDb = prefs.getBoolean("settings__logDB", false);

    	CheckBox ch = (CheckBox) findViewById( R.id.checkBox__icon_hide );
    	// The checked state comes from AppIconManager.isXposedEnabled rather than from a
    	// preference. As with every control here, the state is set before the listener is
    	// attached, so loading the stored value does not fire the listener and write it back.
    	ch.setChecked( AppIconManager.isXposedEnabled( this ) );
        ch.setOnCheckedChangeListener( new IconHideListener( this ) );
        
		ch = (CheckBox) findViewById( R.id.checkBox_searchr );
		ch.setChecked( pref.getBoolean("settings__searchr", false) );
		ch.setOnCheckedChangeListener( new SearchListener( this, pref ));
			
        ch = (CheckBox) findViewById( R.id.checkBox_changel );
        // The box is checked whenever the stored code differs from 12345. A missing key reads as
        // 0, so with no stored value the box starts checked.
        ch.setChecked( pref.getLong("settings__version_code", 0) != 12345 );
        ch.setOnCheckedChangeListener( new VersionCodeListener( this, pref )  );

		// The picker button is wired only when there is more than one icon; with one or none, the
		// whole row is hidden.
		if ( AppIconManager.getIconCount() > 1)
	        ((Button) findViewById( R.id.checkBox__icon_set ))
	        	.setOnClickListener( new IconPickerClickListener( this ) );
		else {
			((LinearLayout) findViewById( R.id.llayout__icon_set ))
				.setVisibility( View.GONE );
        	}

        ch = (CheckBox) findViewById( R.id.checkBox__vibrating );
        // Vibration and notification default to on when the key is missing; they live in the
        // default store, so their listeners receive pref.
        ch.setChecked( pref.getBoolean("settings__vibra", true) );        
		ch.setOnCheckedChangeListener( new VibrationListener( this, pref ) );
		
        ch = (CheckBox) findViewById( R.id.checkBox__notification );
        ch.setChecked( pref.getBoolean("settings__notif", true) );        
		ch.setOnCheckedChangeListener( new NotificationListener( this, pref ) );

        ch = (CheckBox) findViewById( R.id.checkBox__dhcp );
        ch.setChecked( prefs.getBoolean("settings__dhcpd", true) );        
		ch.setOnCheckedChangeListener( new DhcpdListener( this, prefs ) );
				
		// Below SDK 20 the box is hidden, but its stored value and listener are still set.
		if ( DeviceInfo.getSdkVersion() < 20 )
		{
			ch.setVisibility( View.GONE );
	    	}

		// This can run before the disable and iptables boxes are loaded below, because it reads
		// the stored values rather than the boxes.
		updateDependentControls();

        ch = (CheckBox) findViewById( R.id.checkBox__disabled );
        // Captured before the text may turn red, so DisableListener receives the original colors.
        ColorStateList textCol = ch.getTextColors();
        boolean checked = prefs.getBoolean( "settings__dsbl", false );
        // A stored disabled state is marked red from the start.
        if (checked == true) ch.setTextColor(Color.RED);
        ch.setChecked( checked );
		ch.setOnCheckedChangeListener( new DisableListener( this, textCol) );

        ch = (CheckBox) findViewById( R.id.checkBox__flightmode );
        ch.setChecked( prefs.getBoolean( "settings__fmod", false ) );
		ch.setOnCheckedChangeListener( new FmodListener( this ) );
		((Button) findViewById( R.id.button__check_root_flightmode ))
			.setOnClickListener( new FlightRootCheckListener( this ) );

        ch = (CheckBox) findViewById( R.id.checkBox__compat );
        // Compatibility mode defaults to on; below SDK 15 the box is hidden but still loaded and
        // wired.
        ch.setChecked( prefs.getBoolean("settings__compa", true) );        
		ch.setOnCheckedChangeListener( new CompatModeListener( this ) );

		if ( DeviceInfo.getSdkVersion() < 15 )
		{
			ch.setVisibility( View.GONE );
	    	}

        ch = (CheckBox) findViewById( R.id.checkBox__iptables 			);
		ch.setChecked( prefs.getBoolean("settings__ipta", false) );
		ch.setOnCheckedChangeListener( new IptaEnableListener( this ) );

        ch = (CheckBox) findViewById( R.id.checkBox__iptables_card		);
		ch.setChecked( prefs.getBoolean("settings__card", false) );
		ch.setOnCheckedChangeListener( new CardListener( this ) );
		// The card option is loaded and given a listener but never shown on this screen.
		ch.setVisibility( View.GONE );

        ((Button) findViewById( R.id.button__check_root ))
            	.setOnClickListener( new IptablesRootCheckListener( this ) );


    	RadioGroup rg = (RadioGroup) findViewById( R.id.group_IPTA	);
        // A missing key counts as allow. The group listener is attached only after check(), so
        // this initial selection does not reach IptaRadioListener.
        if (prefs.getBoolean("settings__iptb", true))
           	rg.check( ((RadioButton) findViewById( R.id.radioB__IPTA_allow ) ).getId() );
        else
           	rg.check( ((RadioButton) findViewById( R.id.radioB__IPTA_block ) ).getId() );
        rg.setOnCheckedChangeListener( new IptaRadioListener( this ) );

        ch = (CheckBox) findViewById( R.id.checkBox__iptables_retry		);
		ch.setChecked( prefs.getBoolean("settings__iptr", true) );
		ch.setOnCheckedChangeListener( new IptrListener( this ) );

        ((TextView) findViewById( R.id.textView__connections_note ))
        	.setText(String.format( getString(R.string.settings_connections_note),
        			"'" + getString(R.string.connection_UNKN_short) + "'"));        
        // Below SDK 15, both this VPN note and the local-net row are hidden.
        TextView v = (TextView) findViewById( R.id.textView__connections_notevpn );
        v.setText(String.format( getString(R.string.settings_connections_notevpn),
        			getString(R.string.connection_OVPN_short) ));        
		if ( DeviceInfo.getSdkVersion() < 15 )
		{
			v.setVisibility( View.GONE );
			((LinearLayout) findViewById( R.id.llayout__localnet )).setVisibility( View.GONE );
	    	}

        // connection types are bit flags in Main.connBits
        ch = (CheckBox) findViewById( R.id.checkBox__connections_CELL );
        // Each connection box tests one bit of Main.connBits: CELL 2, UNKN 16, OVPN 512, BLUE 64,
        // ENET 128, WMAX 256, TETH 32.
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 2 ) );
		ch.setOnCheckedChangeListener( new RoamingFlagListener( this ) );

        ch = (CheckBox) findViewById( R.id.checkBox__connections_UNKN );
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 16 ) );
        ch.setChecked(true);
		ch.setEnabled(false);
		ch.setOnCheckedChangeListener( new UnknownFlagListener( this ) );

        ch = (CheckBox) findViewById( R.id.checkBox__connections_OVPN );
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 512 ) );
		ch.setOnCheckedChangeListener( new OpenVpnFlagListener( this ) );
		
		// OVPN is hidden when de.peldevel.apk.lightningwall.core.Settings.running is false and also below SDK 15. Either condition
		// alone hides it.
		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );
		
		if ( DeviceInfo.getSdkVersion() < 15 )
		{
			ch.setVisibility( View.GONE );
	    	}
		
        ch = (CheckBox) findViewById( R.id.checkBox__connections_BLUE );
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 64 ) );
		ch.setOnCheckedChangeListener( new BlueFlagListener( this ) );

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ch = (CheckBox) findViewById( R.id.checkBox__connections_ENET );
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 128 ) );
		ch.setOnCheckedChangeListener( new EthernetFlagListener( this ) );

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ch = (CheckBox) findViewById( R.id.checkBox__connections_WMAX );
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 256 ) );
		ch.setOnCheckedChangeListener( new WimaxFlagListener( this ) );

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );
        
        ch = (CheckBox) findViewById( R.id.checkBox__connections_TETH );
        ch.setChecked( DeviceInfo.hasFlag( Main.connBits, 32 ) );
		ch.setOnCheckedChangeListener( new TetherFlagListener( this ) );

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_UA 	);
		ch.setChecked( prefs.getBoolean("settings__hide_UA", false) );
		ch.setOnCheckedChangeListener( new HideUaListener( this ));

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_SA 	);
		ch.setChecked( prefs.getBoolean("settings__hide_SA", false) );
		ch.setOnCheckedChangeListener( new HideSaListener( this ));

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_SU 	);
		ch.setChecked( prefs.getBoolean("settings__hide_SU", false) );
		ch.setOnCheckedChangeListener( new HideSuListener( this ));

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_LS 	);
		ch.setChecked( prefs.getBoolean("settings__hide_LS", false) );
		ch.setOnCheckedChangeListener( new HideLsListener( this ));

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_RX 	);
		ch.setChecked( prefs.getBoolean("settings__hide_RX", false) );
		ch.setOnCheckedChangeListener( new HideRxListener( this ));

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_TX 	);
		ch.setChecked( prefs.getBoolean("settings__hide_TX", false) );
		ch.setOnCheckedChangeListener( new HideTxListener( this ));

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_ROAM	);
		// Hide-for-main states come from Main's static home fields, not from prefs. Each box is
		// enabled only if its connection bit was set at creation. ROAM and CELL both use bit 2,
		// WIFI and WNET use bit 4, and the rest reuse the bits of the matching connection boxes
		// above.
		ch.setChecked( Main.homeRoam );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 2 ) );
		ch.setOnCheckedChangeListener( new HideRoamListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_CELL	);
		ch.setChecked( Main.homeCell );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 2 ) );
		ch.setOnCheckedChangeListener( new HideCellListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_WIFI	);
		ch.setChecked( Main.homeWifi );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 4 ) );
		ch.setOnCheckedChangeListener( new HideWifiListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_WNET	);
		ch.setChecked( Main.homeWnet );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 4 ) );
		ch.setOnCheckedChangeListener( new HideWnetListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_UNKN	);
		ch.setChecked( Main.homeUnkn );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 16 ) );
		ch.setOnCheckedChangeListener( new HideUnknownListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_OVPN	);
		ch.setChecked( Main.homeOvpn );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 512 ) );
		ch.setOnCheckedChangeListener( new HideOvpnListener( this ) );        

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

		if ( DeviceInfo.getSdkVersion() < 15 )
		{
			ch.setVisibility( View.GONE );
	    	}

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_BLUE	);
		ch.setChecked( Main.homeBlue );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 64 ) );
		ch.setOnCheckedChangeListener( new HideBlueListener( this ) );        

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_ENET	);
		ch.setChecked( Main.homeEnet );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 128 ) );
		ch.setOnCheckedChangeListener( new HideEnetListener( this ) );        

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_WMAX	);
		ch.setChecked( Main.homeWmax );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 256 ) );
		ch.setOnCheckedChangeListener( new HideWmaxListener( this ) );        

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ch = (CheckBox) findViewById( R.id.checkBox__hideformain_TETH	);
		ch.setChecked( Main.homeTeth );
		ch.setEnabled( DeviceInfo.hasFlag( Main.connBits, 32 ) );
		ch.setOnCheckedChangeListener( new HideTethListener( this ) );        

		if ( de.peldevel.apk.lightningwall.core.Settings.running == false ) ch.setVisibility( View.GONE );

        ((TextView) findViewById( R.id.textView__WNET ))
				.setText(String.format( getString(R.string.settings_WNET),
						getString(R.string.connection_WNET)));
		((RadioButton) findViewById( R.id.radioB__WNET_both ))
				.setText(String.format( getString(R.string.settings_WNET_both),
						getString(R.string.connection_WIFI_short),
						getString(R.string.connection_OVPN_short)));
		((RadioButton) findViewById( R.id.radioB__WNET_wifi ))
				.setText(String.format( getString(R.string.settings_WNET_wifi),
						getString(R.string.connection_WIFI_short)));

		rg = (RadioGroup) findViewById( R.id.group_WNET	);
        // A missing key selects the both option; as with the IPTA group, the listener is attached
        // after the initial check.
        if (prefs.getBoolean("settings__lcALL", true))
           	rg.check( ((RadioButton) findViewById( R.id.radioB__WNET_both ) ).getId() );
        else
           	rg.check( ((RadioButton) findViewById( R.id.radioB__WNET_wifi ) ).getId() );
        rg.setOnCheckedChangeListener( new WnetGroupListener( this ) );
		
        ch = (CheckBox) findViewById( R.id.checkBox__logging_TK 		);
		ch.setChecked( prefs.getBoolean("settings__logTK", false) );
		ch.setOnCheckedChangeListener( new LogTkListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_TX 		);
		ch.setChecked( prefs.getBoolean("settings__logTX", false) );
		ch.setOnCheckedChangeListener( new LogTxListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_RX 		);
		ch.setChecked( prefs.getBoolean("settings__logRX", false) );
		ch.setOnCheckedChangeListener( new LogRxListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_OK 		);
		ch.setChecked( prefs.getBoolean("settings__logOK", false) );
		ch.setOnCheckedChangeListener( new LogOkListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_NO 		);
		ch.setChecked( prefs.getBoolean("settings__logNO", false) );        
		ch.setOnCheckedChangeListener( new LogNoListener( this ) );

        ch = (CheckBox) findViewById( R.id.checkBox__logging_PN 		);
		ch.setChecked( prefs.getBoolean("settings__logPN", false) );        
		ch.setOnCheckedChangeListener( new LogPnListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_IP 		);
		ch.setChecked( prefs.getBoolean("settings__logIP", false) );        
		ch.setOnCheckedChangeListener( new LogIpListener( this ) );        

		// Only visibility depends on loggingDb; the stored value and listener are set either way.
		if ( loggingDb == false) ch.setVisibility( View.GONE );
		((CheckBox) findViewById( R.id.checkBox__logging_IP ))
			.setText(String.format( getString(R.string.settings_logging_IP),
					getString(R.string.settings_logging_BL_read)));
		
        ch = (CheckBox) findViewById( R.id.checkBox__logging_NS 		);
		ch.setChecked( prefs.getBoolean("settings__logNS", false) );
		ch.setOnCheckedChangeListener( new LogNsListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_NM 		);
		ch.setChecked( prefs.getBoolean("settings__logNM", false) );

		if ( loggingDb == false) ch.setVisibility( View.GONE );

		ch.setOnCheckedChangeListener( new LogNmListener( this ) );        

        ch = (CheckBox) findViewById( R.id.checkBox__logging_BL );
		ch.setChecked( prefs.getBoolean("settings__logBL", false) );        
		ch.setOnCheckedChangeListener( new LogBlListener( this ) );

		if ( loggingDb == false) ch.setVisibility( View.GONE );

        ((TextView) 	findViewById( R.id.textView__logging_note ))
        	.setOnLongClickListener( new NoteLongClickListener( this ) );
			
		// Runs last, after every logging box holds its stored value, so the note matches the
		// loaded state.
		updateLoggingNote();
		}

    /**
     * Every menu selection first calls enableVibration. The home button finishes through
     * onBackPressed and returns true; other items go to the superclass.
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

    @Override
    public void onPause() 
    {
	    super.onPause();

        // The flag is cleared before the reload so that a later pause without new changes skips
        // it; the reload always runs before any restart.
        if ( mainRefreshNeeded == true)
        {
    	    mainRefreshNeeded = false;
    		Main.reloadSettings();
        }
        
    	if (restartPending == true) 
        	DeviceInfo.restart( context );
    }

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Held on de.peldevel.apk.lightningwall.core.Settings.listLock so the check does not overlap other code locking the same
		// object.
		synchronized( de.peldevel.apk.lightningwall.core.Settings.listLock )
		{
			// A restart happens only when removeEntryAt returns true. Any Throwable from the lookup or
			// the check is swallowed and the screen stays open.
			try {
				if (TaskerBridgeLocator.getService().removeEntryAt( Xvarious.getRND().longValue() ))
			    	DeviceInfo.restart( context );
			} catch (Throwable ex) {}	
		}
	}
	}
