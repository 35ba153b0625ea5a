/*
 * Builds its screen in code: a close button, a news button that opens CustomServiceActivity with
 * isNew set, and a switch-account button that calls the stored listener and finishes. Two paths
 * count unread articles. The static isNotRedNum refreshes articles through PopApi.searchfaq before
 * counting, while onResume recounts from preferences only. init must run before the switch button
 * is pressed, because the button calls the listener directly.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorbevio.sdk.ChangeAccountClickListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.List;
import java.util.Map;

/**
 * SDK main screen: the news entry with its unread count, switch account, close.
 */
public class PopIntegratedInterfaceActivity extends Activity {
	/**
	 * Static, so it outlives each activity instance and stays until init replaces it.
	 */
	private static ChangeAccountClickListener changeAccountClickListener;
	/**
	 * Kept as a field so onResume can refresh its label.
	 */
	private Button newsBtn;

	public static void init(ChangeAccountClickListener listener) {
		changeAccountClickListener = listener;
	}

	/**
	 * Refreshes the news articles, then tells the listener set by PopApi.setPopIntergratedListener
	 * how many are unread.
	 */
	public static void isNotRedNum(final Context context) {
		// Counting happens in the callback, so it sees whatever searchfaq stored.
		PopApi.searchfaq(context, new Runnable() {
			@Override
			public void run() {
				int num = unreadNum(context);
				Log.d("SDK", "isNotRedNum-num:" + num);
				if (PopApi.getPopIntergratedListener() != null) {
					PopApi.getPopIntergratedListener().onTip(num > 0, num);
				}
			}
		});
	}

	/**
	 * Article ids in "faq_cumstomer_service_articles" that are not in "newReadList" (",id1,id2").
	 */
	private static int unreadNum(Context context) {
		List<Map<String, Object>> articles = StringUtil.stringToMap(PreferenceUtil.getString(context, "faq_cumstomer_service_articles"));
		// A trailing comma is added so the last id also matches the ",id," pattern. Example: the
		// stored ",3,7" becomes ",3,7,", so article 7 counts as read and article 17 does not,
		// because ",17," is absent.
		String readList = PreferenceUtil.getString(context, "newReadList") + ",";
		int num = 0;
		for (Map<String, Object> article : articles) {
			// Ids are compared as text; an article with no id is looked up as ",null,".
			if (!readList.contains("," + article.get("id") + ",")) {
				num++;
			}
		}
		return num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtil.dip2px(this, 10);
		layout.setPadding(pad, pad, pad, pad);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right gravity inside the vertical layout puts the close button at the top right.
		lp.gravity = Gravity.RIGHT;
		layout.addView(ViewUtil.closeButton(this), lp);

		newsBtn = new Button(this);
		layout.addView(newsBtn);
		newsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PopIntegratedInterfaceActivity.this, CustomServiceActivity.class);
				intent.putExtra("isNew", true);
				startActivity(intent);
			}
		});

		Button switchBtn = new Button(this);
		switchBtn.setText("Switch account");
		layout.addView(switchBtn);
		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("SDK", "PopIntegratedInterfaceActivity-switch account");
				changeAccountClickListener.onClick();
				finish();
			}
		});

		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counted again on return from the news list, where items get read.
		int num = unreadNum(this);
		// Example: 2 unread articles give "News (2)", and 0 gives "News".
		newsBtn.setText(num > 0 ? "News (" + num + ")" : "News");
	}
}
