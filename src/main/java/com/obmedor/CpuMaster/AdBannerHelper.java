package com.obmedor.CpuMaster;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;
import com.obmedor.adtutu.TutuAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds one banner view to the given layout, picked by the locale's country; every view created is
 * also listed in adViews, weakly, so that a finished activity and its banner can still be freed.
 */
final public class AdBannerHelper
{
	private static List adViews = null;
	private static int adHeight = 0;
	
	public static void addAdToLayout(Activity activity, LinearLayout layout)
	{
		try
		{
			if (adViews == null) adViews = new ArrayList();
			View adView = null;
			String country = activity.getResources().getConfiguration().locale.getCountry();
			// Country "CN" in any case gets a TutuAdView; any other country, including an empty
			// one, gets an AdView.
			if ((country != null) && (country.equalsIgnoreCase("CN")))
			{
				adView = new TutuAdView(activity);
				// The height is adHeight, a 50 dp banner, so the view is laid out with a size and its
				// request thread can ask for ads.
				adHeight = (int) (50 * activity.getResources().getDisplayMetrics().density);
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
				((TutuAdView)adView).setTextColor(-5197648);
				((TutuAdView)adView).loadAds("YOUR_TUTU_AD_ID");
			}
			else
			{
				adView = new AdView(activity);
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The view is recorded before it is attached, so a failing addView still leaves it in
			// adViews.
			for (Iterator it = adViews.iterator(); it.hasNext();)
				if (((WeakReference) it.next()).get() == null) it.remove();
			adViews.add(new WeakReference(adView));
			layout.addView(adView);
		}
		catch (Exception e)
		{
		}
	}
}
