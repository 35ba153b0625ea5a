/*
 * Turns a list of maps into list rows built in code: each row is a horizontal LinearLayout holding
 * a 40dp ImageView and a TextView. getView builds a row only when no recycled view is passed in.
 * It then loads the item's "icon" value into the image through the shared ImageLoader and sets the
 * text from the value under nameKey. The public constructor reads "name", and the package-level
 * one lets a subclass choose another key. Icons are loaded only once ImageLoader has been
 * initialised elsewhere.
 */
package com.lorbevio.sdk.payinterface;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbevio.sdk.util.DensityUtil;

import java.util.List;
import java.util.Map;

/**
 * Payment channel list: a row shows the channel's icon and name. The country list uses it too.
 */
public class PaySelectOtherMethodAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	/**
	 * Key read in getView for the row text; String.valueOf turns a missing key into the text
	 * "null".
	 */
	private String nameKey;

	public PaySelectOtherMethodAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, "name");
	}

	/** nameKey: the item key of the text shown beside the icon. */
	PaySelectOtherMethodAdapter(Context context, List<Map<String, Object>> list, String nameKey) {
		this.context = context;
		this.list = list;
		this.nameKey = nameKey;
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
		// Recycled rows come from this getView, so the cast holds. Child 0 is the image and child
		// 1 the text, and the code below relies on that order.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// dip2px scales by screen density: at density 2.0, 8dp gives 16px of padding and 40dp
			// gives an 80px icon.
			int pad = DensityUtil.dip2px(context, 8);
			row.setPadding(pad, pad, pad, pad);
			int size = DensityUtil.dip2px(context, 40);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setPadding(pad, 0, 0, 0);
			row.addView(name);
		}
		Map<String, Object> item = list.get(position);
		// ImageLoader is initialised by PaySelectOtherMehodActivity.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(String.valueOf(item.get("icon")), (ImageView) row.getChildAt(0));
		}
		((TextView) row.getChildAt(1)).setText(String.valueOf(item.get(nameKey)));
		return row;
	}
}
