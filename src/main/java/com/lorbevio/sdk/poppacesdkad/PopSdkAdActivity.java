/*
 * Builds an ad screen in code with no title bar: a close button at the top right, then a
 * ScrollView with one vertical row for each entry of PopApi.getJsonadpop2List(). Each row loads
 * the entry's "img" through ImageLoader and adds a title only when "title" is present. Tapping a
 * row opens its "url" in an external browser through ViewUtil.OpenUrl. onCreate also initialises
 * the shared ImageLoader with default settings; the payment adapters check for that before they
 * load icons.
 */
package com.lorbevio.sdk.poppacesdkad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.List;
import java.util.Map;

/**
 * Ad pop-up: one row per entry of PopApi.getJsonadpop2List() (img, title, url); a tap opens the url.
 */
public class PopSdkAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which runs last
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d("SDK", "PopSdkAdActivity-vip:" + getIntent().getIntExtra("vip", 0));
		// The loader has to be initialised before the loop below, because each row calls
		// displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtil.dip2px(this, 10);
		layout.setPadding(pad, pad, pad, pad);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// In a vertical LinearLayout, the child's RIGHT gravity pushes the close button to the
		// right edge.
		lp.gravity = Gravity.RIGHT;
		layout.addView(ViewUtil.closeButton(this), lp);

		LinearLayout ads = new LinearLayout(this);
		ads.setOrientation(LinearLayout.VERTICAL);
		List<?> list = PopApi.getJsonadpop2List();
		for (Object o : list) {
			// Each entry must be a Map or the cast throws. The variable is final so each click
			// listener keeps its own row's entry.
			final Map<?, ?> ad = (Map<?, ?>) o;
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(0, pad, 0, pad);
			ImageView img = new ImageView(this);
			// Lets the ImageView resize to keep the image's aspect ratio instead of stretching it.
			img.setAdjustViewBounds(true);
			row.addView(img);
			ImageLoader.getInstance().displayImage(String.valueOf(ad.get("img")), img);
			if (ad.get("title") != null) {
				TextView title = new TextView(this);
				title.setText(ad.get("title").toString());
				row.addView(title);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("SDK", "PopSdkAdActivity-url:" + ad.get("url"));
					ViewUtil.OpenUrl(PopSdkAdActivity.this, ad.get("url").toString());
				}
			});
			ads.addView(row);
		}
		// A ScrollView takes only one child, so the rows are gathered in the ads layout first.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(ads);
		layout.addView(scroll);

		setContentView(layout);
	}
}
