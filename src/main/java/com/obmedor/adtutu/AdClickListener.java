/*
 * Dialog button handler that opens the hit URL of the ad currently shown by the owning view in
 * whatever activity handles a view intent. Which button was pressed is ignored.
 */
package com.obmedor.adtutu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AdClickListener implements DialogInterface.OnClickListener {
    final TutuAdView adView;

    AdClickListener(TutuAdView owner) {
        adView = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing happens when no codes are loaded or the current index is outside the code array.
        if ((adView.adCodes != null)
                && (adView.currentIndex >= 0)
                && (adView.currentIndex < adView.adCodes.length)) {
            
            // The current ad's code is appended to the fixed hit path, e.g. code 42 ends the URL
            // with /id/42.
            String adUrl = "http://adserver.example/index/softer/sdk/hitAdv/id/" 
                + adView.adCodes[adView.currentIndex];

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
            
            adView.getContext().startActivity(intent);
        }
    }
}
