/*
 * Shows and edits the network rules of one app, picked by Settings.selectedIndex from the item
 * list held in Main. Each onResume calls refreshDetails, which rebuilds the layout, reads the
 * item, hides connection types missing from Main's bitmasks, then lets updateViews color the TX/RX
 * flag views and bindClickListeners wire them. Flag toggles and menu actions write straight into
 * Main's shared trust sets and per-package TX/RX maps and set changed. onPause then calls
 * Main.runPending once for the whole batch. Menu items are created in onCreateOptionsMenu, and
 * updateMenuVisibility recomputes which ones show after every view update.
 */
package de.peldevel.apk.lightningwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.core.IntList;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.display.DisplayUtils;
import de.peldevel.apk.ui.common.MenuStyler;

import static de.peldevel.apk.common.util.DeviceInfo.hasFlag;

/**
 * the detail view of a single app
 */
public class Details extends Activity {


    /** store focused package name */
  String packageName = "";

  /** set when settings were changed, applied in onPause */
  boolean changed = false;

    /** TX context bitmask */
    int txFlags;

    /** RX context bitmask */
    int rxFlags;

    /** true if the app has no own TX/RX values and the template is shown */
    boolean unsetBits;



    /**
   * the activity context
   */
  Context context;

  /**
   * simple flag telling if activity menu icons are colored or not
   */
  boolean coloring = false;




  /* menu item ids */
  final int idTasker   = 0;
  /**
   * These plain ids are passed to menu.add and matched in onOptionsItemSelected's switch, next to
   * android.R.id.home.
   */
  final int idTemplate = 1;
  final int idTrustOk  = 2;
  final int idTrustNo  = 3;
  final int idCustom   = 4;
  final int idColoring = 5;

  /* menu items whose visibility depends on the app state */
  MenuItem templateItem  = null;
  /**
   * These items stay null until onCreateOptionsMenu runs; trustNoItem and trustOkItem also stay
   * null if Settings.running was false at that moment.
   */
  MenuItem trustNoItem   = null;
  MenuItem trustOkItem   = null;
  MenuItem customItem    = null;


  /**
   * true until the first call of onPrepareOptionsMenu
   */
  boolean skipPrepare = true;

  /**
   * gesture detector for touch events of the activity
   */
  GestureDetectorCompat gestureDetector;

  /**
   * this listener is attached to all views below 'up'
   */
  private View.OnTouchListener touchListener;

  /**
   * moves the selection by the given offset and shows that app
   */
  void selectOption(int direction) {
    // Vibrates, then clamps the target position into 0..IntList.size()-1. Example: lastIndex 4,
    // direction +1, size 5 gives 5, which is clamped to 4; that equals lastIndex, so nothing is
    // reloaded.
    VibrationSettings.enableVibration(context);
    int lastIndex = Settings.lastIndex;
    int displayIndex = lastIndex + direction;
    if (displayIndex < 0) displayIndex = 0;
    if (displayIndex >= IntList.size()) displayIndex = IntList.size() - 1;
    if (displayIndex != lastIndex) {
      // IntList maps a display position to an index into Main.cachedItems. selectedIndex,
      // lastMessage (the item key) and lastIndex are updated together before refreshDetails reads
      // selectedIndex.
      Settings.selectedIndex = IntList.get(displayIndex);
      Settings.lastMessage = ((Item) Main.cachedItems.get(Settings.selectedIndex)).key;
      Settings.lastIndex = displayIndex;
      refreshDetails();
    }
  }





  /**
   * shows the trust state and the TX/RX flags of the current app
   */
  private void updateViews() {

    //trust settings
    boolean trustOk = Main.trustOkSet.contains(packageName);
    // trustNo is tested before trustOk in every check below, so it wins if a package is in both
    // sets.
    boolean trustNo = Main.trustNoSet.contains(packageName);


    /* load custom TX/RX values, else the template */
    unsetBits = true;
    // Reads the app's own values. Any exception from the lookup or the Integer cast and unboxing
    // lands in the catch, which loads the template bits for both directions. unsetBits is cleared
    // only after both reads succeed.
    try {
      txFlags = (Integer) Main.packagesTxCounts.get(packageName);
      rxFlags = (Integer) Main.packagesRxCounts.get(packageName);
      unsetBits = false;
    } catch (Exception ex) {
      txFlags = Main.tplTxBits;
      rxFlags = Main.tplRxBits;
    }


    /* hint text with little icons */
    TextView t;
    Drawable newDrawable;
    // The hint text and icon follow this priority: blocked, trusted, template, custom.
    t = (TextView)findViewById(R.id.textView__details_hint);
    if (trustNo) {
      t.setText(getString(R.string.details__trustedNO));
      newDrawable = Main.thumbDownIcon.mutate().getConstantState().newDrawable();
    } else if (trustOk) {
      t.setText(getString(R.string.details__trustedOK));
      newDrawable = Main.thumbUpIcon.mutate().getConstantState().newDrawable();
    } else if (unsetBits) {
      t.setText(getString(R.string.details__trustedTP));
      newDrawable = Main.receiptIcon.mutate().getConstantState().newDrawable();
    } else {
      t.setText(getString(R.string.details__trustedXX));
      newDrawable = Main.buildIcon.mutate().getConstantState().newDrawable();
    }
    // setCompoundDrawables draws with the drawable's own bounds, so a 69-pixel square is set here.
    // The drawable is a new instance from the shared icon's constant state, so these bounds stay
    // off Main's icon. The same drawable is shown on the left and on the right.
    newDrawable.mutate().setBounds(0, 0, (59+10), (59+10));
    t.setCompoundDrawables(newDrawable, null, newDrawable, null);




    /* flag views: red if blocked */

    // TX
    t = (TextView)findViewById(R.id.textView_config_TX_ROAM);
    // Color rule for every flag view: red when the app is blocked; otherwise red only if it is not
    // trusted and the bit is set. Example: txFlags 6 (2|4) with no trust leaves ROAM (bit 1) at
    // background 0 and makes CELL and WIFI red. setEnabled(!unsetBits) disables views that show
    // template values.
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,  1))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_CELL);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,  2))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_WIFI);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,  4))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_WNET);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,  8))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_UNKN);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags, 16))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    // Each connection type has one bit: ROAM 1, CELL 2, WIFI 4, WNET 8, UNKN 16, TETH 32, BLUE 64,
    // ENET 128, WMAX 256, OVPN 512. The views are listed in layout order, not bit order.
    t = (TextView)findViewById(R.id.textView_config_TX_OVPN);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,512))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_BLUE);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags, 64))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_ENET);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,128))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_WMAX);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags,256))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_TX_TETH);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(txFlags, 32))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    // RX
    t = (TextView)findViewById(R.id.textView_config_RX_ROAM);
    // RX uses the same rule and the same bit per connection type, applied to rxFlags.
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,  1))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_RX_CELL);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,  2))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    t = (TextView)findViewById(R.id.textView_config_RX_WIFI);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,  4))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    t = (TextView)findViewById(R.id.textView_config_RX_WNET);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,  8))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    t = (TextView)findViewById(R.id.textView_config_RX_UNKN);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags, 16))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    t = (TextView)findViewById(R.id.textView_config_RX_OVPN);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,512))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_RX_BLUE);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags, 64))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);

    t = (TextView)findViewById(R.id.textView_config_RX_ENET);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,128))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    t = (TextView)findViewById(R.id.textView_config_RX_WMAX);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags,256))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);


    t = (TextView)findViewById(R.id.textView_config_RX_TETH);
    t.setBackgroundColor(((!trustNo&&(trustOk||!hasFlag(rxFlags, 32))) ? 0 : Color.RED));
    t.setEnabled(!unsetBits);




    // Runs on every view update, so after a menu action the visible items match the new trust or
    // custom state.
    updateMenuVisibility();
  }




  /**
   * loads the selected app and rebuilds the layout
   */
  private void refreshDetails() {
    // setContentView inside initLayout creates fresh views. Views set GONE in an earlier refresh
    // therefore come back, and every listener must be bound again, which the end of this method
    // does.
    initLayout();

    /* read item */
    Item app = null;
    try {
      // A failure reading the item leaves app null. The method then returns with the new layout in
      // place but no header text and no flag listeners bound.
      app = (Item) Main.cachedItems.get(Settings.selectedIndex);
    } catch (Exception ex) { /* nothing */ }
    if (app == null) { System.out.println("[LightningWall] app is null !!!"); return; }
    packageName = app.key;

    /* set application name + icon into app header */
    TextView t = (TextView)findViewById(R.id.heeeader);
    t.setText(app.name);
    // Both branches below call setCompoundDrawables, which replaces the drawable set on this line.
    t.setCompoundDrawablesWithIntrinsicBounds(AppIconManager.getActiveIconRes(this),0,0,0);

    /* if icon exists -> apply to header too */
    if (!app.icon.equals(Main.blankDrawable)) {
      Drawable newDrawable = app.icon.getConstantState().newDrawable();
      newDrawable.mutate().setBounds(0, 0, (59+10), (59+10));
      t.setCompoundDrawables(newDrawable, null, null, null);
    } else {
      t.setCompoundDrawables(null, null, null, null);
      t.setCompoundDrawablePadding(0);
    }


    // Logged only when Settings.notifyEnabled is true.
    logIf("[DETAILS] app: " + packageName, Settings.notifyEnabled);


    //hide connection types not present in the bitmask
    if (!hasFlag(Main.connBits,   1)) {
      ((TextView)findViewById(R.id.textView_config_TX_ROAM)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_ROAM)).setVisibility(View.GONE);
    }
    // connBits hides both the TX and the RX view of a type. Only ROAM, CELL, OVPN, BLUE, ENET,
    // WMAX and TETH are checked against it; WIFI, WNET and UNKN depend only on the direction masks
    // below. A view hidden by any mask stays hidden for this refresh.
    if (!hasFlag(Main.connBits,   2)) {
      ((TextView)findViewById(R.id.textView_config_TX_CELL)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_CELL)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.connBits, 512)) {
      ((TextView)findViewById(R.id.textView_config_TX_OVPN)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_OVPN)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.connBits,  64)) {
      ((TextView)findViewById(R.id.textView_config_TX_BLUE)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_BLUE)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.connBits, 128)) {
      ((TextView)findViewById(R.id.textView_config_TX_ENET)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_ENET)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.connBits, 256)) {
      ((TextView)findViewById(R.id.textView_config_TX_WMAX)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_WMAX)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.connBits,  32)) {
      ((TextView)findViewById(R.id.textView_config_TX_TETH)).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.textView_config_RX_TETH)).setVisibility(View.GONE);
    }


    //hide TX categories not present in the TX bitmask
    if (!hasFlag(Main.netTxBits,  1)) {
      ((TextView)findViewById(R.id.textView_config_TX_ROAM)).setVisibility(View.GONE);
    }
    // netTxBits hides TX views only. Example: netTxBits 7 keeps ROAM, CELL and WIFI and hides the
    // other seven TX views.
    if (!hasFlag(Main.netTxBits,  2)) {
      ((TextView)findViewById(R.id.textView_config_TX_CELL)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits,  4)) {
      ((TextView)findViewById(R.id.textView_config_TX_WIFI)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits,  8)) {
      ((TextView)findViewById(R.id.textView_config_TX_WNET)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits, 16)) {
      ((TextView)findViewById(R.id.textView_config_TX_UNKN)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits, 512)) {
      ((TextView)findViewById(R.id.textView_config_TX_OVPN)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits,  64)) {
      ((TextView)findViewById(R.id.textView_config_TX_BLUE)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits, 128)) {
      ((TextView)findViewById(R.id.textView_config_TX_ENET)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits, 256)) {
      ((TextView)findViewById(R.id.textView_config_TX_WMAX)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netTxBits,  32)) {
      ((TextView)findViewById(R.id.textView_config_TX_TETH)).setVisibility(View.GONE);
    }

    //hide RX categories not present in the RX bitmask
    if (!hasFlag(Main.netRxBits,  1)) {
      ((TextView)findViewById(R.id.textView_config_RX_ROAM)).setVisibility(View.GONE);
    }
    // netRxBits hides RX views the same way.
    if (!hasFlag(Main.netRxBits,  2)) {
      ((TextView)findViewById(R.id.textView_config_RX_CELL)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits,  4)) {
      ((TextView)findViewById(R.id.textView_config_RX_WIFI)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits,  8)) {
      ((TextView)findViewById(R.id.textView_config_RX_WNET)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits, 16)) {
      ((TextView)findViewById(R.id.textView_config_RX_UNKN)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits, 512)) {
      ((TextView)findViewById(R.id.textView_config_RX_OVPN)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits,  64)) {
      ((TextView)findViewById(R.id.textView_config_RX_BLUE)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits, 128)) {
      ((TextView)findViewById(R.id.textView_config_RX_ENET)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits, 256)) {
      ((TextView)findViewById(R.id.textView_config_RX_WMAX)).setVisibility(View.GONE);
    }
    if (!hasFlag(Main.netRxBits,  32)) {
      ((TextView)findViewById(R.id.textView_config_RX_TETH)).setVisibility(View.GONE);
    }


    // updateViews colors hidden and visible flag views alike.
    updateViews();


    //listener updates onclick
    bindClickListeners();

  }


  /**
   * sets the layout and its gesture, touch and header listeners
   */
  private void initLayout() {
    // The layout must be set before any findViewById call. The gesture detector and touch listener
    // are rebuilt on each refresh because the views are new.
    setContentView(R.layout.details);


    //gesture detection support
    gestureDetector = new GestureDetectorCompat(this, new DetailsFlingListener(this));


    // touchListener must exist before attachTouchListener runs below, since the tree walk reads
    // this field.
    touchListener = new DetailsTouchListener(this);


    //app header listeners
    TextView t = (TextView)findViewById(R.id.heeeader);
    t.setOnClickListener(new NextAppClickListener(this));
    t.setOnLongClickListener(new PreviousAppLongClickListener(this));


    // Attaches the listener to R.id.up and every view beneath it.
    attachTouchListener(findViewById(R.id.up));
  }


  /**
   * Walks the tree depth-first. Groups and leaves both receive touchListener, which replaces any
   * touch listener they had.
   */
  private void attachTouchListener(View v) {

    //enable tree walking
    if (v instanceof ViewGroup) {
      //loop through childs
      for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
        attachTouchListener( ((ViewGroup)v).getChildAt(i) );
    }


    //attach listener
    v.setOnTouchListener(touchListener);
  }


  /**
   * Entry point for the TX flag listeners; it passes the direction "TX" to toggleFlag.
   */
  final void toggleTx(View v, int flag) {
    toggleFlag("TX", v, flag);
  }


  /**
   * toggles one flag of the TX ("TX") or RX ("RX") values of the current app
   */
  private void toggleFlag(String direction, View v, int flag) {
    // Starts from the stored map value, not from txFlags or rxFlags. For "RX" the first branch
    // sets 0 and the next line reads the RX map. If there is no stored value, the exception path
    // starts from 0, so on an app showing the template the first toggle builds on 0, not on the
    // template bits.
    int flags = 0;
    try {
      if (direction.equals("TX")) flags = (Integer) Main.packagesTxCounts.get(packageName);
      else                        flags = 0;
      if (direction.equals("RX")) flags = (Integer) Main.packagesRxCounts.get(packageName);
    } catch (Exception ex) {
      flags = 0;
    }

    int newFlags;
    // Example: flags 6 and flag 2 give 4, and the background is cleared. Flags 6 and flag 8 give
    // 14, and the view turns red. The trust state is not consulted here.
    if (hasFlag(flags, flag)) {
      newFlags = flags & ~flag;
      v.setBackgroundColor(0);
    } else {
      newFlags = flags | flag;
      v.setBackgroundColor(Color.RED);
    }

    // Storing a value creates the map entry when absent, which turns the app into a custom one.
    // changed makes onPause apply the edit. updateViews is not called, so the hint and enabled
    // state refresh on the next refresh.
    if (direction.equals("RX")) Main.packagesRxCounts.put(packageName, newFlags);
    if (direction.equals("TX")) Main.packagesTxCounts.put(packageName, newFlags);
    changed = true;
    VibrationSettings.enableVibration(context);
  }


  /**
   * Each flag view gets its own listener built with this activity. Because the views are recreated
   * by initLayout, this runs on every refresh.
   */
  private void bindClickListeners() {
    ((TextView)findViewById(R.id.textView_config_TX_ROAM)).setOnClickListener(new TxRoamClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_CELL)).setOnClickListener(new TxCellClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_WIFI)).setOnClickListener(new TxWifiClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_WNET)).setOnClickListener(new TxWnetClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_UNKN)).setOnClickListener(new TxUnknClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_OVPN)).setOnClickListener(new TxOvpnClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_BLUE)).setOnClickListener(new TxBlueClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_ENET)).setOnClickListener(new TxEnetClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_WMAX)).setOnClickListener(new TxWmaxClickListener(this));
    ((TextView)findViewById(R.id.textView_config_TX_TETH)).setOnClickListener(new TxTethClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_ROAM)).setOnClickListener(new RxRoamClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_CELL)).setOnClickListener(new RxCellClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_WIFI)).setOnClickListener(new RxWifiClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_WNET)).setOnClickListener(new RxWnetClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_UNKN)).setOnClickListener(new RxUnknClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_OVPN)).setOnClickListener(new RxOvpnClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_BLUE)).setOnClickListener(new RxBlueClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_ENET)).setOnClickListener(new RxEnetClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_WMAX)).setOnClickListener(new RxWmaxClickListener(this));
    ((TextView)findViewById(R.id.textView_config_RX_TETH)).setOnClickListener(new RxTethClickListener(this));
  }



  /**
   * visCustom starts true and is cleared only for apps that have their own values in both maps.
   */
  private void updateMenuVisibility() {
    Boolean visTemplate = false;
    Boolean visTrustOk  = false;
    Boolean visTrustNo  = false;
    Boolean visCustom   = true;


    // On tablets, in landscape or when Settings.running is false, the method returns and the items
    // keep their current visibility.
    if (DisplayUtils.isTablet(this) || DisplayUtils.isLandscape(this) || !Settings.running) return;
    try {

      // Blocked shows template and trust; trusted shows template and block; own values in both
      // maps show template, block and trust but hide custom; any other app shows block, trust and
      // custom.
      if      (Main.trustNoSet.contains(packageName)) { visTemplate = visTrustOk = true; }
      else if (Main.trustOkSet.contains(packageName)) { visTemplate = visTrustNo = true; }
      else if (Main.packagesTxCounts.containsKey( packageName ) &&
               Main.packagesRxCounts.containsKey( packageName ))
                                                 {  visTemplate = visTrustNo = visTrustOk = true; visCustom = false; }
      else                                       {  visTrustNo = visTrustOk = true; }


      // These calls throw while the items are still null, before onCreateOptionsMenu has run. The
      // catch absorbs that case.
      templateItem.setVisible( visTemplate );
      trustNoItem .setVisible( visTrustNo );
      trustOkItem .setVisible( visTrustOk );
      customItem  .setVisible( visCustom );


    } catch (Exception e) { /* ignore */ }


  }

  /**
   * load coloring state from prefs
   */
  private void loadColorSetting() {
    // Reads "settings__color" from the default preferences; it defaults to false (white icons).
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    coloring = prefs.getBoolean("settings__color", false);
  }

  /**
   * toggle coloring of the menu icons: <b>true</b> for colors, <b>false</b> for white looks
   */
  private void toggleColoring() {
    // Flips the flag and asks the activity to rebuild its menu through a reflective
    // invalidateOptionsMenu call. Any failure there is ignored. The new value is then stored with
    // commit, which writes synchronously, so onCreateOptionsMenu picks the matching icon variants.
    coloring = !coloring;

    try {
      /* rebuild menu to apply changes */
      Activity.class.getDeclaredMethod("invalidateOptionsMenu").invoke(context);
    } catch (Throwable t) {
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    prefs.edit().putBoolean("settings__color", coloring).commit();
  }





  /**
   * gives the current app the template's TX/RX values
   */
  private void copyTemplateValues() {
    // Each trust set is saved only if the package was actually removed from it.
    if (Main.trustOkSet.remove(packageName)) Main.saveTrustOk();
    if (Main.trustNoSet.remove(packageName)) Main.saveTrustNo();

    // The template bits are stored as the app's own int values, so updateViews shows them as
    // custom (enabled) values.
    Main.packagesTxCounts.put( packageName, Main.tplTxBits );
    Main.packagesRxCounts.put( packageName, Main.tplRxBits );
    changed = true;
    txFlags = Main.tplTxBits;
    rxFlags = Main.tplRxBits;
    updateViews();
  }



  /**
   * removes trust state and custom values of the current app, so the template applies
   */
  private void removeOverrides() {
    // With both map entries gone, updateViews takes its fallback path and shows the template with
    // disabled flag views.
    if (Main.trustOkSet.remove(packageName)) Main.saveTrustOk();
    if (Main.trustNoSet.remove(packageName)) Main.saveTrustNo();

    Main.packagesTxCounts.remove( packageName );
    Main.packagesRxCounts.remove( packageName );
    changed = true;
    txFlags = Main.tplTxBits;
    rxFlags = Main.tplRxBits;
    updateViews();
  }


  /**
   * removes predecessors
   */
  private void addTrustOk() {
    // Trusted is exclusive: the block entry and any own values are dropped first. The trusted set
    // is saved even if the package was already in it; markTrustOk guards against that.
    if (Main.trustNoSet.remove(packageName)) Main.saveTrustNo();
    Main.packagesTxCounts.remove( packageName );
    Main.packagesRxCounts.remove( packageName );

    changed = true;
    Main.trustOkSet.add(packageName);
    Main.saveTrustOk();
    updateViews();
  }


  /**
   * removes predecessors
   */
  private void addTrustNo() {
    // Mirror of addTrustOk: drops the trust entry and own values, then adds and saves the block
    // entry.
    if (Main.trustOkSet.remove(packageName)) Main.saveTrustOk();
    Main.packagesTxCounts.remove( packageName );
    Main.packagesRxCounts.remove( packageName );

    changed = true;
    Main.trustNoSet.add(packageName);
    Main.saveTrustNo();
    updateViews();
  }


  /**
   * starts custom values for the current app from the template
   */
  private void customize() {
    // Custom values start as a copy of the template, so this equals copyTemplateValues.
    copyTemplateValues();
  }




  /**
   * The Boolean is unboxed; when it is true, the message is logged at verbose level under the app
   * name.
   */
  void logIf(String message, Boolean setting) {
    if (setting) Log.v(getString(R.string.app_name), message);
  }





  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // context is assigned before loadColorSetting, which reads preferences through it.
    super.onCreate(savedInstanceState);

    AppIconManager.applyActionBarIcon(this);

    context = this;

    //load coloring state
    loadColorSetting();
  }



  /**
   * Finishes this activity directly.
   */
  @Override
  public void onBackPressed() {
    finish();
  }


  /**
   * creates the options menu
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Template and Custom are always added. Block, Trust, Tasker and Coloring are added only while
    // Settings.running. Item order follows insertion because every order value is 0, and the icon
    // variant follows coloring.
    super.onCreateOptionsMenu(menu);

    MenuStyler styler = new MenuStyler(DeviceInfo.getThemeContext());

    //add menu options
    MenuItem item;

    item = menu.add(Menu.NONE, idTemplate, 0, getString(R.string.menu_details__template));
    styler.applyStyle(item, styler.styleDefault);
    if      (!coloring) item.setIcon(R.drawable.ic_receipt_white_24dp);
    else                item.setIcon(R.drawable.ic_receipt_white_24dp__b);
    templateItem = item;


    if (Settings.running) {
      item = menu.add(Menu.NONE, idTrustNo, 0, getString(R.string.menu_details__trustedNO));
      styler.applyStyle(item, styler.styleDefault);
      if      (!coloring) item.setIcon(R.drawable.ic_thumb_down_white_24dp);
      else                item.setIcon(R.drawable.ic_thumb_down_white_24dp__r);
      trustNoItem = item;
    }


    if (Settings.running) {
      item = menu.add(Menu.NONE, idTrustOk, 0, getString(R.string.menu_details__trustedOK));
      styler.applyStyle(item, styler.styleDefault);
      if      (!coloring) item.setIcon(R.drawable.ic_thumb_up_white_24dp);
      else                item.setIcon(R.drawable.ic_thumb_up_white_24dp__g);
      trustOkItem = item;
    }


    item = menu.add(Menu.NONE, idCustom, 0, getString(R.string.menu_details__custom));
    styler.applyStyle(item, styler.styleDefault);
    if      (!coloring) item.setIcon(R.drawable.ic_build_white_24dp);
    else                item.setIcon(R.drawable.ic_build_white_24dp__y);
    customItem = item;


    if (Settings.running) {
      item = menu.add(Menu.NONE, idTasker,  0, getString(R.string.menu_details__tasker));
      styler.applyStyle(item, styler.stylePlain);
      item.setIcon(R.drawable.ic_flash_on_white_24dp);
    }


    if (Settings.running) {
      item = menu.add(Menu.NONE, idColoring, 0,getString(R.string.menu_details__coloring));
      styler.applyStyle(item, styler.stylePlain);
      item.setIcon(R.drawable.ic_settings_white_24dp);
    }


    // Sets the initial visibility from the current app's state.
    updateMenuVisibility();

    return true;
  }



  /**
   * handles the menu item actions
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every selection vibrates. The home button goes through onBackPressed, and unknown ids go to
    // the superclass.
    VibrationSettings.enableVibration(getApplicationContext());

    switch (item.getItemId()) {
      case idTasker:
        openTaskers();
      break;


      case android.R.id.home:
        onBackPressed();
      break;


      case idTemplate:
        resetToTemplate();
      break;

      case idTrustOk:
        markTrustOk();
      break;

      case idTrustNo:
        markTrustNo();
      break;

      case idCustom:
        customize();
      break;


      case idColoring:
        toggleColoring();
      break;


      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }



  /**
   * applies changed settings
   */
  @Override
  protected void onPause() {
    // runPending runs once per batch of edits, and the flag is reset first so the next pause skips
    // it.
    super.onPause();

    if (changed) {
      changed = false;
      Main.runPending();
    }
  }


  /**
   * Entry point for the RX flag listeners; it passes the direction "RX" to toggleFlag.
   */
  final void toggleRx(View v, int flag) {
    toggleFlag("RX", v, flag);
  }



  /**
   * Resetting to the template means dropping trust entries and own values.
   */
  private void resetToTemplate() {
    removeOverrides();
  }


  private void markTrustOk() {
    // Skips the work, including the save, if the app is already trusted.
    if (Main.trustOkSet.contains(packageName)) return;
    addTrustOk();
  }


  private void markTrustNo() {
    // Skips the work if the app is already blocked.
    if (Main.trustNoSet.contains(packageName)) return;
    addTrustNo();
  }




  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The first prepare call happens during menu setup and does not vibrate; later calls do.
    if (skipPrepare) { skipPrepare = false; }
    else VibrationSettings.enableVibration(context);

    return true;
  }

  private void openTaskers() {
    // Reads the selected item twice, for its name and its key; the log is written only when
    // Settings.installEnabled is true.
    logIf("[moreOptions] for '" + ((Item) Main.cachedItems.get(Settings.selectedIndex)).name + "' (" + ((Item) Main.cachedItems.get(Settings.selectedIndex)).key + ")", Settings.installEnabled);
    startActivity( new Intent( getApplicationContext(), Taskers.class ) );
  }



  @Override
  protected void onResume() {
    super.onResume();

    // Rebuilds on every resume from the shared Settings.selectedIndex and Main state, so changes
    // made on other screens show here.
    refreshDetails();
  }


  /**
   * handle layout element touch events
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    //gesture detection support
    gestureDetector.onTouchEvent(event);
    // The detector sees each event first; its result is ignored and default handling decides the
    // return value.
    return super.onTouchEvent(event);
  }
}
