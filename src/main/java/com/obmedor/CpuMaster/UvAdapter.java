package com.obmedor.CpuMaster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

import java.util.List;
import java.util.Map;

/**
 * Undervolt table rows; the current voltage is green when the row's "UV" step is above zero.
 */
final class UvAdapter extends SimpleAdapter {
	final AdvancedUVActivity activity;

	UvAdapter(final AdvancedUVActivity activity, final Context context,
			final List data, final String[] from, final int[] to) {
		super(context, data, R.layout.uv_item, from, to);
		this.activity = activity;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		try {
			final Map item = (Map) getItem(position);
			final TextView cur = (TextView) view.findViewById(R.id.uv_cur);
			// Set on every call, since recycled rows keep the colour of their last use.
			if (Integer.valueOf(item.get("UV").toString()).intValue() > 0) {
				cur.setTextColor(activity.greenColor);
			} else {
				cur.setTextColor(activity.freqTextColor);
			}
		} catch (Exception e) {

		}
		return view;
	}
}
