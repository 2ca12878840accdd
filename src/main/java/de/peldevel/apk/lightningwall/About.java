/*
 * Builds the About screen mostly in code on top of the about layout. onCreate resolves the app
 * label and inflates the layout, then addHeader puts a title block at the top of the linear
 * container and populateTable fills the table. The table gets one HTML text row with name,
 * version, edition and contact links, then six button rows, each fenced by the separator rows that
 * addSpacer appends. Every button row centres one visible button between two invisible spacer
 * buttons using layout weights, and both the Up button and the back key simply finish the
 * activity.
 */
package de.peldevel.apk.lightningwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

public class About extends Activity {
	/**
	 * Set to this activity in onCreate; every view built in populateTable and addSpacer is created
	 * with it, so it must be assigned before those run.
	 */
	Context context;
	
	/**
	 * Used as text sizes, which TextView.setTextSize reads as scaled pixels (sp), so an empty
	 * spacer TextView's height grows with the chosen constant and the user's font scale.
	 */
	public final int spacingTiny = 5;
	public final int spacingSmall = 8;
	public final int spacingMedium = 15;
	public final int spacingLarge = 20;
	public final int spacingXLarge = 23;
	public final int spacingHuge = 25;

	/**
	 * Resolved from the application's label resource in onCreate and placed at the start of the
	 * HTML heading in populateTable.
	 */
	String appLabel;
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		// Must be resolved before populateTable runs, since the heading string is built from it.
		appLabel = context.getString(context.getApplicationInfo().labelRes);
		
		
		AppIconManager.applyActionBarIcon(this);
		// The layout has to be inflated first, because both findViewById lookups below return null
		// without it.
		setContentView(R.layout.about);
		
		
		// The header is inserted at index 0 of the container, so it sits above whatever the layout
		// already places there.
		addHeader((LinearLayout)findViewById(R.id.lLinearLabt));
		
		populateTable((TableLayout)findViewById(R.id.lTableAbt));
	
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Runs before the switch, so it happens for every menu item, including ones passed on to
		// the superclass.
		VibrationSettings.enableVibration(context);
		
		switch(item.getItemId()) {
			case android.R.id.home:
				// Up navigation reuses the back-key path, so both end the activity the same way.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Stacks five rows vertically: a 5 sp blank line, the centred 25 sp title, another 5 sp blank
	 * line, a gray rule and an 8 sp blank line.
	 */
	private void addHeader(LinearLayout alLinearLabt) {
		LinearLayout llHeadContainer = new LinearLayout(this);
		llHeadContainer.setOrientation(LinearLayout.VERTICAL);
		
		{
			TextView tvSpacer = new TextView(this);
			tvSpacer.setTextSize(spacingTiny);
			llHeadContainer.addView(tvSpacer);
		}
		
		{
			TextView tvAppName = new TextView(this);
			tvAppName.setTextSize(spacingHuge);
			tvAppName.setText(getString(R.string.menu__about));
			tvAppName.setGravity(Gravity.CENTER_HORIZONTAL);
			llHeadContainer.addView(tvAppName);
		}
		
		{
			TextView tvSpacer = new TextView(this);
			tvSpacer.setTextSize(spacingTiny);
			llHeadContainer.addView(tvSpacer);
		}
		
		{
			TextView tvSep = new TextView(this);
			tvSep.setTextSize(1);
			tvSep.setBackgroundColor(Color.GRAY);
			
			// The rule is sized to the full default display width in pixels and 2 pixels high; its
			// 1 sp text size keeps the empty TextView from adding extra height.
			tvSep.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			tvSep.setHeight(2);
			
			llHeadContainer.addView(tvSep);
		}
		
		{
			TextView tvSpacer = new TextView(this);
			tvSpacer.setTextSize(spacingSmall);
			llHeadContainer.addView(tvSpacer);
		}
		alLinearLabt.addView(llHeadContainer,0,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
	}
	
	private void populateTable(TableLayout tlTableLabt) {
		// The edition suffix depends only on Settings.running: true yields " (donate)", false
		// yields " (free)". For a label X at version 1.2 with running true, the heading reads "X
		// 1.2 (donate)".
		String strAbtPrivate = Settings.running ? " (donate)" : " (free)";
		
		String strAppVers="";
		// If the package lookup throws, the version stays empty and the heading shows the label
		// followed directly by the space and the suffix.
		try {
			strAppVers  = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
		} catch (Exception e) {
		}
		
		// Assembled as HTML so Html.fromHtml below turns the anchors into clickable spans; the
		// store link is built from this app's own package name, which is also shown as the link
		// text.
		String strAbtText = 
				"<h1><b>"+appLabel+" "+strAppVers+strAbtPrivate+"</b></h1>"+
				"<br><FONT SIZE=+6>"+ 
				getString(R.string.about_email) +": <a href=\"mailto:support@firewall-app.example\">support@firewall-app.example</a>"+
				"</FONT><br><br>"+
				"<FONT SIZE=+6>"+
				getString(R.string.about_website) +": <a href=\"http://firewall-app.example\">http://firewall-app.example</a>"+
				"</FONT><br><br>"+
				
				"<FONT SIZE=+6>"+
				getString(R.string.about_market) +": <a href=\"https://market.android.com/details?id="+getPackageName()+"\">"+getPackageName()+"</a>"+
				"</FONT><br><br><br>"+
				
				getString(R.string.about_bugs)+"<br>";
		TextView tvAbtLinks = new TextView(context);
		tvAbtLinks.setText(Html.fromHtml(strAbtText));
		// Without LinkMovementMethod the anchors would render but not respond to taps.
		tvAbtLinks.setMovementMethod(LinkMovementMethod.getInstance());
		tvAbtLinks.setGravity(Gravity.CENTER_HORIZONTAL);
		tvAbtLinks.setMaxWidth(369);
		TableRow trTableRow = new TableRow(context);
		trTableRow.addView(tvAbtLinks);
		tlTableLabt.addView(trTableRow);
		
		// One separator group precedes each button row and one follows the last, so seven groups
		// frame six rows.
		addSpacer(tlTableLabt);
		{
			// The weights 0.15, 0.7 and 0.15 sum to 1.0, so the button takes 70 percent of the
			// row's spare width and the two spacers split the rest evenly, centring it.
			TableRow trsButtonsWebsite = new TableRow(context);
			LinearLayout alButtonsWebsitesl = new LinearLayout(context);
			{
				Button buttonSpacer = new Button(context);
				// INVISIBLE rather than GONE, so the spacer still takes its weighted share of the
				// width while drawing nothing.
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsWebsitesl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			Button buttonWebsite = new Button(context);
			buttonWebsite.setText(getString(R.string.about_website));
			// Each button's listener is given this activity; the other five rows below repeat this
			// same three-child pattern with their own text and listener.
			buttonWebsite.setOnClickListener(new WebsiteClickListener(this));
			
			alButtonsWebsitesl.addView(buttonWebsite, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.7f));
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsWebsitesl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			trsButtonsWebsite.addView(alButtonsWebsitesl);
			tlTableLabt.addView(trsButtonsWebsite);
			
			int iButtonsSize_WebsiteWidth = buttonWebsite.getLayoutParams().width;
			buttonWebsite.setWidth(iButtonsSize_WebsiteWidth);
		}
		
		addSpacer(tlTableLabt);
		{
			TableRow trsButtonsRate = new TableRow(context);
			LinearLayout alButtonsRate = new LinearLayout(context);
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsRate.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			Button buttonRate = new Button(context);
			buttonRate.setText(getString(R.string.about_rate));
			buttonRate.setOnClickListener(new PlayStoreClickListener(this));
			
			alButtonsRate.addView(buttonRate, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.7f));
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsRate.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			trsButtonsRate.addView(alButtonsRate);
			tlTableLabt.addView(trsButtonsRate);
			
			int iButtonsSize_RateWidth = buttonRate.getLayoutParams().width;
			buttonRate.setWidth(iButtonsSize_RateWidth);
		}
		
		
		
		addSpacer(tlTableLabt);

		{
			TableRow trsButtonsAppst = new TableRow(context);
			LinearLayout alButtonsAppsl = new LinearLayout(context);
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsAppsl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			Button buttonTellApps = new Button(context);
			buttonTellApps.setText(getString(R.string.about_apps));
			buttonTellApps.setOnClickListener(new AppsClickListener(this));
			
			alButtonsAppsl.addView(buttonTellApps, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.7f));
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsAppsl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			trsButtonsAppst.addView(alButtonsAppsl);
			tlTableLabt.addView(trsButtonsAppst);
			
			int iButtonsSize_AppsWidth = buttonTellApps.getLayoutParams().width;
			buttonTellApps.setWidth(iButtonsSize_AppsWidth);
		}
		
		addSpacer(tlTableLabt);

		{
			TableRow trsButtonsChangelog = new TableRow(context);
			LinearLayout alButtonsChangelog = new LinearLayout(context);
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsChangelog.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			Button buttonChangelog = new Button(context);
			buttonChangelog.setText(getString(R.string.about_changelog));
			buttonChangelog.setOnClickListener(new ChangelogClickListener(this));
			
			alButtonsChangelog.addView(buttonChangelog, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.7f));
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsChangelog.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}

			
			trsButtonsChangelog.addView(alButtonsChangelog);
			tlTableLabt.addView(trsButtonsChangelog);
			
			int iButtonChangelog = buttonChangelog.getLayoutParams().width;
			buttonChangelog.setWidth(iButtonChangelog);
		}
		
		addSpacer(tlTableLabt);

		{
			TableRow trsButtonsCredits = new TableRow(context);
			LinearLayout alButtonsCreditsl = new LinearLayout(context);
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsCreditsl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			Button buttonCredits = new Button(context);
			buttonCredits.setText(getString(R.string.about_credits));
			buttonCredits.setOnClickListener(new CreditsClickListener(this));
			
			alButtonsCreditsl.addView(buttonCredits, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.7f));
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsCreditsl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			trsButtonsCredits.addView(alButtonsCreditsl);
			tlTableLabt.addView(trsButtonsCredits);
			
			int iButtonsSize_CreditsWidth = buttonCredits.getLayoutParams().width;
			buttonCredits.setWidth(iButtonsSize_CreditsWidth);
		}
		
		addSpacer(tlTableLabt);

		{
			TableRow trsButtonsLicl = new TableRow(context);
			LinearLayout alButtonsLicl = new LinearLayout(context);
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsLicl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			Button buttonLicl = new Button(context);
			buttonLicl.setText(getString(R.string.about_license));
			buttonLicl.setOnClickListener(new LicenseClickListener(this));
			
			alButtonsLicl.addView(buttonLicl, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.7f));
			{
				Button buttonSpacer = new Button(context);
				buttonSpacer.setVisibility(View.INVISIBLE);
				alButtonsLicl.addView(buttonSpacer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0.15f));
			}
			
			trsButtonsLicl.addView(alButtonsLicl);
			tlTableLabt.addView(trsButtonsLicl);
			
			int iButtonLicl = buttonLicl.getLayoutParams().width;
			buttonLicl.setWidth(iButtonLicl);
		}
		
		
		// Closes the list so the license row also has a separator beneath it.
		addSpacer(tlTableLabt);
	}
	
	/**
	 * Appends three table rows: a 3 sp blank line, a 1 pixel gray rule as wide as the default
	 * display in pixels, and a 5 sp blank line.
	 */
	public void addSpacer(TableLayout tlTable) {
		{
			TableRow trSpacer = new TableRow(context);
			TextView tvSpacer = new TextView(context);
			// spacingTiny is 5, so this blank row is 3 sp high, slightly tighter than the 5 sp one
			// after the rule.
			tvSpacer.setTextSize(spacingTiny -2); //3
			trSpacer.addView(tvSpacer);
			tlTable.addView(trSpacer);
		}
		{
			TableRow trSep = new TableRow(context);
			TextView tvSep = new TextView(context);
			tvSep.setTextSize(1);
			tvSep.setBackgroundColor(Color.GRAY);
			
			tvSep.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			tvSep.setHeight(1);
			
			trSep.addView(tvSep);
			tlTable.addView(trSep);
		}
		{
			TableRow trSpacer2 = new TableRow(context);
			TextView tvSpacer2 = new TextView(context);
			tvSpacer2.setTextSize(spacingTiny);
			trSpacer2.addView(tvSpacer2);
			tlTable.addView(trSpacer2);
		}
	}
}
