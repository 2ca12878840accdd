/*
 * One of ten Details click handlers whose fixed bits are the distinct powers of two 1 to 512;
 * forwards the tapped view.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 8 to Details.toggleTx.
 */
class TxWnetClickListener implements View.OnClickListener {
	final Details details;
	
	TxWnetClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleTx(v, 8);
	}
}
