/*
 * Backs a list view of plain text rows drawn from a caller-owned list of strings, and recycles row
 * views so scrolling reuses padded TextViews rather than building new ones.
 */
package com.lorbevio.sdk.customservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbevio.sdk.util.DensityUtil;

import java.util.ArrayList;

/**
 * FAQ title list: one title per row. It keeps the caller's list, so notifyDataSetChanged shows
 * the caller's changes.
 */
public class Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> titles;

	public Adapter(Context context, ArrayList<String> titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids follow list order and shift when the caller
		// inserts or removes titles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title = (TextView) convertView;
		if (title == null) {
			title = new TextView(context);
			// Padding is set only when the view is created; recycled views keep it, so only the
			// text needs updating below.
			int pad = DensityUtil.dip2px(context, 10);
			title.setPadding(pad, pad, pad, pad);
		}
		title.setText(titles.get(position));
		return title;
	}
}
