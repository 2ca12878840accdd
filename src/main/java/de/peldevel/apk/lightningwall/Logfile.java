/*
 * Shows a log fetched through a service client, with menu actions to reload, share and clear it
 * and, when IP logging is enabled, switch to an iptables view. onCreate reads the preferences,
 * wires swipe-to-refresh and starts the first load, and every reload updates the heading from
 * showIptables and hands the work to a new LogfileLoadTask given this activity. The client is
 * fetched lazily by getLogService and cached, and the stream, size and reset calls all go through
 * it while swallowing any failure. onCreateOptionsMenu must run before onPrepareOptionsMenu, which
 * reads the clear item it creates.
 */
package de.peldevel.apk.lightningwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.ui.common.MenuStyler;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;

public class Logfile extends Activity {
	Context context;
	
	ProgressDialog progressDialog;
	
	String appLabel;

	/**
	 * showIptables picks the heading and hides the clear item; logIpEnabled, set once in onCreate,
	 * decides whether the toggle item exists.
	 */
	Boolean showIptables = false;
	Boolean logIpEnabled= false;
	
	/**
	 * Holds the root shell only while startIptablesLogging runs; it is destroyed and reset to null
	 * before that method returns normally.
	 */
	Process suProcess=null;
	
	LogfileLoadTask loadTask = null;
	
	boolean loading =false;
	
	/**
	 * Item ids handed to menu.add and matched in onOptionsItemSelected; they must stay distinct
	 * from each other.
	 */
	final int ITEM_TOGGLE=3;
	final int ITEM_SHARE=5;
	final int ITEM_CLEAR=8;
	final int ITEM_RELOAD=9;
	
	MenuItem shareItem = null;
	MenuItem clearItem = null;
	
	/**
	 * The first onPrepareOptionsMenu call only clears this flag; later calls trigger the vibration
	 * setting.
	 */
	boolean skipFirstPrepare= true;
	
	/**
	 * Exceptions are swallowed so closing the dialog during back or destroy cannot abort those
	 * paths.
	 */
	final void dismissProgress() {
		try{
			if(progressDialog !=null)
				if(progressDialog.isShowing())
					progressDialog.dismiss();
		}catch(Exception e){}
	}
	
	final void reloadLog() {
		TextView tvHead = ((TextView) findViewById(R.id.tv_head));
		
		if(!showIptables) {
			tvHead.setText(getString(R.string.logfile__head));
		} else {
			tvHead.setText(getString(R.string.logfile__iptables));
		}
		
		if(!loading) {
			// On the first reload loadTask is still null, so cancel throws and the catch lets a
			// fresh task start anyway.
			try {
				loading=false;
				loadTask.cancel(true);
			} catch(Exception e) {}
			loadTask = new LogfileLoadTask(this);
			loadTask.execute();
		}
	}
	
	
	private XposedClient logService = null;
	@Override
	@SuppressLint("WorldReadableFiles")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppIconManager.applyActionBarIcon(this);
		setContentView(R.layout.logfile);
		
		context = this;
		
		appLabel = context.getString(context.getApplicationInfo().labelRes);
		
		SharedPreferences prefs = DeviceInfo.getPrefs(Settings.prefsName, context);
		
		DeviceInfo.makePrefsReadable(Settings.prefsName, context);
		
		// IP logging counts as enabled only when both the logIP and ipta preferences are true;
		// either missing defaults to false.
		logIpEnabled = prefs.getBoolean("settings__logIP", false) && prefs.getBoolean("settings__ipta", false);
		
		initViews();
		
		reloadLog();
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Reads clearItem, so onCreateOptionsMenu must already have assigned it; clearing is
		// hidden while the iptables view is shown.
		clearItem.setVisible(!showIptables);
		
		if(skipFirstPrepare)
			skipFirstPrepare = false;
		else
			VibrationSettings.enableVibration(context);
		
		return true;
	}
	
	protected void initViews() {
		setupSwipeRefresh();
	}
	
	/**
	 * Wraps the byte array returned by the client's getSignature in a stream; if the client is
	 * null or the call throws, null is returned instead.
	 */
	final InputStream openLogStream() {
		ByteArrayInputStream baStream = null;
		try{
			baStream = new ByteArrayInputStream(getLogService().getSignature());
		}catch(Exception e){}
		return baStream;
	}
	
	/**
	 * Returns -2 when the client cannot be reached or the call throws; confirmClear treats any
	 * negative value as nothing to clear.
	 */
	private long getLogSize() {
		int ret = -2;
		try{
			ret = (int) getLogService().getVersionCode();
		}catch(Exception e){}
		return ret;
	}
	
	final void clearLogs() {
		try {
			getLogService().reset();
		} catch(Exception e){}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		final MenuStyler styler = new MenuStyler(DeviceInfo.getThemeContext());
		
		MenuItem reloadItem = menu.add(0, ITEM_RELOAD, 0, getString(R.string.logfile__reload) );
		styler.applyStyle(reloadItem, styler.styleDefault);
		reloadItem.setIcon(R.drawable.ic_refresh_white_24dp);
		
		shareItem =	menu.add(0, ITEM_SHARE, 0, getString(R.string.logfile__share) );
		styler.applyStyle(shareItem, styler.styleAlways);
		shareItem.setIcon(R.drawable.ic_share_white_24dp);
		
		clearItem =	menu.add(0, ITEM_CLEAR, 0, getString(R.string.logfile__clear) );
		styler.applyStyle(clearItem, styler.styleAlways);
		clearItem.setIcon(R.drawable.ic_delete_white_24dp);
		
		// The iptables view is offered only with IP logging on.
		if(logIpEnabled) {
			MenuItem toggleItem = menu.add(0, ITEM_TOGGLE, 0, getString(R.string.logfile__iptables) );
			styler.applyStyle(toggleItem, styler.stylePlain);
		}
		
		return true;
	}
	
	private void shareLog() {
		// Prefers the external cache directory and falls back to internal cache when it is
		// unavailable; the file is named after the app label plus ".log".
		String strLogfileName = (getExternalCacheDir()!=null? getExternalCacheDir() : getCacheDir()).getAbsolutePath() +
				File.separator + appLabel + ".log";
		
		DeviceInfo.exportStream(openLogStream(), strLogfileName, DeviceInfo.getFlags(context));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("application/html");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strLogfileName)));
		// The chooser is titled with the app label, and the attached file is the one just
		// exported.
		context.startActivity(Intent.createChooser(intent, context.getString(context.getApplicationInfo().labelRes)));
	}
	
	private void confirmClear() {
		try{
			// Any negative size or thrown error ends here, so no dialog appears without a
			// reachable service.
			if(getLogSize()<0)
				return;
		}catch(Throwable  t){
			return;
		}
		DialogInterface.OnClickListener clearYes= new LogfileClearDialogListener(this);
		DialogInterface.OnCancelListener cancelListener= new LogfileCancelListener(this);
		
		AlertDialog.Builder builderClear = new AlertDialog.Builder(context);
		
		builderClear.setTitle(getString(R.string.app_name));
		builderClear.setMessage(getString(R.string.logfile__clearit));
		builderClear.setPositiveButton(getString(R.string.yes), clearYes);
		// Cancelling by back key or outside tap reaches LogfileCancelListener; only the positive
		// button reaches the clear listener.
		builderClear.setCancelable(true);
		builderClear.setOnCancelListener(cancelListener );
		
		AlertDialog dialogClear = builderClear.create();
		dialogClear.show();
	}
	
	/**
	 * A failed or null lookup leaves logService null, so the next call retries rather than caching
	 * the failure.
	 */
	private XposedClient getLogService() {
		if(logService ==null)
			try{
				logService = TaskerBridgeLocator.getService();
			}catch(Exception e){}
		return logService;
	}
	
	
	
	private void toggleIptables() {
		showIptables = !showIptables;
		
		// Reloads at once so the heading and content follow the new mode.
		reloadLog();
	}
	
	@Override
	public void onBackPressed() {
		dismissProgress();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		VibrationSettings.enableVibration(context);
		
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case ITEM_TOGGLE:
				toggleIptables();
				break;
			case ITEM_CLEAR:
				confirmClear();
				break;
			case ITEM_SHARE:
				shareLog();
				break;
			case ITEM_RELOAD:
				reloadLog();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}		
	
	
	void startIptablesLogging() {
		
		// Written into internal cache as iptables.log, replacing any earlier capture.
		final String iptablesFilename = context.getCacheDir().getAbsolutePath() + File.separator + "iptables" + ".log";
		
		try {
			File f = new File(iptablesFilename);
			// Recreated empty each run and marked readable and writable for all users, not only
			// the owner.
			f.delete();
			f.createNewFile();
			f.setWritable(true, false);
			f.setReadable(true, false);
			
		} catch(Exception ex) {
		}
		
		try{
			try {
				suProcess.destroy();
			} catch(Throwable t) {}
			
			// Any shell left from an earlier run is destroyed first so two captures never write
			// the same file.
			suProcess = Runtime.getRuntime().exec("su");
			DataOutputStream suOut = new DataOutputStream ( suProcess.getOutputStream() );
			
			String ln = System.getProperty("line.separator");
			suOut.writeBytes("grep IPT /proc/kmsg > " + iptablesFilename + " " + ln); //Filter the kernel log output
			suOut.writeBytes("exit " + ln);
			suOut.flush();
			
			// Reading /proc/kmsg blocks waiting for new kernel messages, so grep would not finish
			// alone; the shell gets about 1.2 seconds and is then destroyed, bounding the capture.
			Thread.sleep(1234);
			
			try {
				suProcess.destroy();
			} catch(Throwable t) {}
			suProcess=null;
		}catch(Exception ex){
		}
	}
	
	private void setupSwipeRefresh() {
		try {
			SwipeRefreshLayout srlReload = (SwipeRefreshLayout)findViewById(R.id.srl_Reload);
			// Any failure here, such as the view missing from the layout, is swallowed and leaves
			// swipe-to-refresh off while the menu reload still works.
			srlReload.setOnRefreshListener( new LogfileRefreshCallback(this, srlReload));
		}catch(Throwable t){
		}
	}
}
