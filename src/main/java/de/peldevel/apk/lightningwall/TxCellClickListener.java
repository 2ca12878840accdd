/*
 * One of ten Details click handlers whose fixed bits are the distinct powers of two 1 to 512;
 * forwards the tapped view.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 2 to Details.toggleTx.
 */
class TxCellClickListener implements View.OnClickListener {
	final Details details;
	
	TxCellClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleTx(v, 2);
	}
}
