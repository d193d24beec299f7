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
	
	public static void addAdToLayout(Activity paramActivity, LinearLayout paramLinearLayout)
	{
		try
		{
			if (adViews == null) adViews = new ArrayList();
			View localAdView = null;
			String str = paramActivity.getResources().getConfiguration().locale.getCountry();
			// Country "CN" in any case gets a TutuAdView; any other country, including an empty
			// one, gets an AdView.
			if ((str != null) && (str.equalsIgnoreCase("CN")))
			{
				localAdView = new TutuAdView(paramActivity);
				// Width -1 is MATCH_PARENT; the height is adHeight, a 50 dp banner, so the view is
				// laid out with a size and its request thread can ask for ads.
				adHeight = (int) (50 * paramActivity.getResources().getDisplayMetrics().density);
				localAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, adHeight));
				((TutuAdView)localAdView).setTextColor(-5197648);
				((TutuAdView)localAdView).loadAds("YOUR_TUTU_AD_ID");
			}
			else
			{
				localAdView = new AdView(paramActivity);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
				localAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			}
			// The view is recorded before it is attached, so a failing addView still leaves it in
			// adViews.
			for (Iterator i = adViews.iterator(); i.hasNext();)
				if (((WeakReference) i.next()).get() == null) i.remove();
			adViews.add(new WeakReference(localAdView));
			paramLinearLayout.addView(localAdView);
		}
		catch (Exception localException)
		{
		}
	}
}
