/*
 * Runs on the timer thread and posts a message to the view's handler to trigger the next rotation
 * step. It posts only when an ad is selected and the code list is not empty.
 */
package com.obmedor.adtutu;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

final class AdRotateTask extends TimerTask {
    final AdHandler handler;

    AdRotateTask(AdHandler owner) {
        handler = owner;
    }

    @Override
    public final void run() {
        if ((handler.adView.currentIndex != -1) && (handler.adView.adCodes.length > 0)) {
            Message msg = handler.adView.messageHandler.obtainMessage();
            Bundle bundle = new Bundle();
            
            msg.setData(bundle);
            // No RESPONSE key is set, so the handler skips parsing and only animates.
            bundle.putString("FadeIn", "yes");
            handler.adView.messageHandler.sendMessage(msg);
        }
    }
}
