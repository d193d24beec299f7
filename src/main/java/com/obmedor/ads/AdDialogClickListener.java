/*
 * Handles the button of the ad detail dialog by opening the hit page for the ad currently shown,
 * built from that ad's code.
 */
package com.obmedor.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AdDialogClickListener  implements DialogInterface.OnClickListener {
	final AdView view;

	AdDialogClickListener(final AdView view) {
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Does nothing when no ads are loaded or the index is out of range, such as -1 before the
		// first rotation.
		if ((this.view.codes == null) || (this.view.index < 0) || (this.view.index >= this.view.codes.length))
			return;

		final String url = "http://adserver.example/index/softer/sdk/hitAdv/id/" + this.view.codes[this.view.index];
		final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		this.view.getContext().startActivity(intent);
	}
}
