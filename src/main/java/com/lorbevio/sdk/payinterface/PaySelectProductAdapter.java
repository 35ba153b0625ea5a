/*
 * Turns a list of product maps into grid cells built in code: each cell is a vertical, centred
 * LinearLayout holding two TextViews, created only when no recycled view is passed in. The first
 * text shows the item's "descrition" value and the second its "price" value with " USD" appended;
 * a missing key shows as "null". getItem returns the map itself and getItemId the position.
 */
package com.lorbevio.sdk.payinterface;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevio.sdk.util.DensityUtil;

import java.util.List;
import java.util.Map;

/**
 * Product grid: a cell shows the product's description and its price.
 */
public class PaySelectProductAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public PaySelectProductAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells come from this getView, so the cast holds, and child 0 is always the
		// description and child 1 the price.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			int pad = DensityUtil.dip2px(context, 8);
			cell.setPadding(pad, pad, pad, pad);
			cell.addView(new TextView(context));
			cell.addView(new TextView(context));
		}
		Map<String, Object> item = list.get(position);
		((TextView) cell.getChildAt(0)).setText(String.valueOf(item.get("descrition")));
		// PaySelectProductActivity charges "price" as USD; "money" is the same price in "currency".
		((TextView) cell.getChildAt(1)).setText(item.get("price") + " USD");
		return cell;
	}
}
