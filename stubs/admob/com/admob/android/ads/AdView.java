package com.admob.android.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (an ad service that no registry serves and that is not
 * rebuilt here): a View that shows nothing, so the banner of countries other than CN lays out
 * and the app runs.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}
}
