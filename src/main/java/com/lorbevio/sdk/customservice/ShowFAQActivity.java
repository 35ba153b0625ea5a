/*
 * Displays a title and a scrollable HTML body, both read from static fields that init must fill
 * before the activity starts. The values persist across launches until init is called again.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.ViewUtil;

/**
 * Shows one FAQ or news article: init(content, title) is called before the start.
 */
public class ShowFAQActivity extends Activity {
	/**
	 * Static so init can hand the text over without intent extras; a launch with no earlier init
	 * leaves both null.
	 */
	private static String faqContent;
	private static String faqTitle;

	public static void init(String content, String title) {
		faqContent = content;
		faqTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d("SDK", "ShowFAQActivity-title:" + faqTitle);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtil.dip2px(this, 10);
		layout.setPadding(pad, pad, pad, pad);

		LinearLayout top = new LinearLayout(this);
		TextView title = new TextView(this);
		title.setText(faqTitle);
		title.setTextSize(18);
		// Zero width with weight 1 lets the title take all the space the close button leaves,
		// which keeps the button at the right edge.
		top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		top.addView(ViewUtil.closeButton(this));
		layout.addView(top);

		// The article content may be HTML.
		TextView content = new TextView(this);
		// Html.fromHtml renders markup as styled spans instead of showing the raw tags.
		content.setText(Html.fromHtml(faqContent));
		// The ScrollView lets long articles scroll under the fixed title row.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		layout.addView(scroll);

		setContentView(layout);
	}
}
