/*
 * Shows a tabbed dialog of Facebook like, share and invite screens, each run as a child activity
 * inside a TabHost, but only when the saved "facebookRelative" flag is true; otherwise it shows an
 * error toast, calls PopApi's facebookRelative and closes. Three saved integers decide which
 * screens appear: fbliketype equal to 0, fbsharetype equal to 1 and fbinvitetype equal to 2 each
 * enable one. The same tests are repeated to pick the labels, the inflated layouts, the tabs and
 * the indicator sizes in updateTab, so those places must change together. A "gamesensor" value of
 * 1 selects the portrait layouts and sizes throughout, and finish reports every close to PopApi's
 * close listener.
 */
package com.lorbevio.sdk.facebook.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookListener;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * TabActivity supplies the LocalActivityManager that lets each tab host a whole activity started
 * from an Intent.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class FacebookTabActivity extends TabActivity {

	
	// Static, so a single listener is shared by every instance and stays set after an activity is
	// destroyed; this class only stores it and hands it back.
	private static FacebookListener facebookListener;
	
	public static FacebookListener getFacebookListener() {
		return facebookListener;
	}


	public static void setFacebookListener(FacebookListener facebookListener) {
		FacebookTabActivity.facebookListener = facebookListener;
	}


	// Found and set up only in the facebookRelative branch of onCreate; updateTab and the
	// tab-change listener work through it.
	private TabHost tabHost;
	// Assigned only when exactly one screen is enabled, so the strip can take fb_tab_banner_color;
	// otherwise it stays null.
	private TabWidget tabs;
	// Labels in tab order: onCreate fills slot 0 and at most slots 1 and 2, one per enabled
	// screen, and any slot it skips stays null.
	private String[] tabMenu = new String[4];
	private ImageButton fbTabClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resets the click guard's stored time as the screen opens.
		NoDoubleClickUtil.initLastClickTime();//防多点
		Log.d("SDK", "FacebookTabActivity-onCreate");
		// The title bar is removed next, which must come before any setContentView call below, or
		// Android throws.
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Configures the shared ImageLoader singleton: lower thread priority, LIFO so the newest
		// requests load first, MD5-based disc cache file names, and one cached size per image in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
		// Everything up to the close button depends on this flag; without it the else branch
		// closes the screen at once.
		if (PreferenceUtil.getBoolean(this, "facebookRelative")) {
			// A gamesensor value of 1 selects the portrait layout; any other value, including the
			// default, takes the landscape one.
			if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
				setContentView(R.layout.pop_fb_tab_dialog_portrait);
			} else {
				setContentView(R.layout.pop_fb_tab_dialog);
			}
			/*------------初始化TabMenu数组------------------*/
			if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {

				// The branches are tested in order and the first match wins, so labels fill from
				// slot 0 in like, share, invite order. For example, fbliketype 0, fbsharetype 1
				// and fbinvitetype 5 fail the first test and take the second, giving "Like" and
				// "Share". The PopApi language code picks the Chinese, Russian or Arabic set, and
				// English serves any other code.
				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "赞";
					tabMenu[1] = "分享";
					tabMenu[2] = "邀请";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Мне нравится";
					tabMenu[1] = "Поделиться";
					tabMenu[2] = "Пригласить";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "اعجاب";
					tabMenu[1] = "شارك";
					tabMenu[2] = "دعوة";

				} else {

					tabMenu[0] = "Like";
					tabMenu[1] = "Share";
					tabMenu[2] = "Invite";

				}

			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype")) {

				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "赞";
					tabMenu[1] = "分享";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Мне нравится";
					tabMenu[1] = "Поделиться";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "اعجاب";
					tabMenu[1] = "شارك";

				} else {

					tabMenu[0] = "Like";
					tabMenu[1] = "Share";

				}

			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {

				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "赞";
					tabMenu[1] = "邀请";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Мне нравится";
					tabMenu[1] = "Пригласить";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "اعجاب";
					tabMenu[1] = "دعوة";

				} else {

					tabMenu[0] = "Like";
					tabMenu[1] = "Invite";

				}

			} else if (1 == PreferenceUtil.getInt(this, "fbsharetype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {

				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "分享";
					tabMenu[1] = "邀请";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Поделиться";
					tabMenu[1] = "Пригласить";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "شارك";
					tabMenu[1] = "دعوة";

				} else {

					tabMenu[0] = "Share";
					tabMenu[1] = "Invite";

				}

			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")) {
				// From here on, a single enabled screen gets one label in slot 0.
				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "赞";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Мне нравится";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "اعجاب";

				} else {

					tabMenu[0] = "Like";

				}

			} else if (1 == PreferenceUtil
					.getInt(this, "fbsharetype")) {
				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "分享";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Поделиться";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "شارك";

				} else {

					tabMenu[0] = "Share";

				}
			} else if (2 == PreferenceUtil.getInt(this, "fbinvitetype")) {

				if ("zh_CN".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "邀请";

				} else if ("ru".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "Пригласить";

				} else if ("ar".equals(PopApi.getPopLanguage())) {

					tabMenu[0] = "دعوة";

				} else {

					tabMenu[0] = "Invite";

				}
			}
			// The id must be android.R.id.tabhost, because TabHost's setup looks up its tabs and
			// content children by the platform ids.
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			// This first setup() finds the content frame, so getTabContentView() below has a
			// parent to inflate into.
			tabHost.setup();
			LayoutInflater inflater = LayoutInflater.from(this);
			Log.d("SDK", "FacebookTabActivity-addTab-like:"
					+ PreferenceUtil.getInt(this, "fbliketype")
					+ "------share:"
					+ PreferenceUtil.getInt(this, "fbsharetype")
					+ "----invite:"
					+ PreferenceUtil.getInt(this, "fbinvitetype"));
			// Inflates one copy of the like dialog layout into the tab content frame per enabled
			// screen (three, two or one), using the portrait variant when gamesensor is 1.
			if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
					inflater.inflate(R.layout.pop_fblike_dialog_portrait,
							tabHost.getTabContentView());
					inflater.inflate(R.layout.pop_fblike_dialog_portrait,
							tabHost.getTabContentView());
					inflater.inflate(R.layout.pop_fblike_dialog_portrait,
							tabHost.getTabContentView());
				} else {
					inflater.inflate(R.layout.pop_fblike_dialog,
							tabHost.getTabContentView());
					inflater.inflate(R.layout.pop_fblike_dialog,
							tabHost.getTabContentView());
					inflater.inflate(R.layout.pop_fblike_dialog,
							tabHost.getTabContentView());
				}
			} else if ((0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype"))
					|| (0 == PreferenceUtil.getInt(this, "fbliketype")
							&& 2 == PreferenceUtil
									.getInt(this, "fbinvitetype"))
					|| (1 == PreferenceUtil.getInt(this, "fbsharetype")
							&& 2 == PreferenceUtil
									.getInt(this, "fbinvitetype"))) {
				if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
					inflater.inflate(R.layout.pop_fblike_dialog_portrait,
							tabHost.getTabContentView());
					inflater.inflate(R.layout.pop_fblike_dialog_portrait,
							tabHost.getTabContentView());
				} else {
					inflater.inflate(R.layout.pop_fblike_dialog,
							tabHost.getTabContentView());
					inflater.inflate(R.layout.pop_fblike_dialog,
							tabHost.getTabContentView());
				}
			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")
					|| 1 == PreferenceUtil.getInt(this, "fbsharetype")
					|| 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
					inflater.inflate(R.layout.pop_fblike_dialog_portrait,
							tabHost.getTabContentView());
				} else {
					inflater.inflate(R.layout.pop_fblike_dialog,
							tabHost.getTabContentView());
				}
				// Only the single-screen case tints the tab strip.
				tabs = (TabWidget) findViewById(android.R.id.tabs);
				tabs.setBackgroundColor(getResources().getColor(R.color.fb_tab_banner_color));
			}
			
			// Tabs whose content is an Intent need this LocalActivityManager-backed setup;
			// otherwise adding them fails with an IllegalStateException.
			tabHost.setup(getLocalActivityManager());
			if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
				// In portrait the strip under the indicators is drawn on both sides with
				// fb_tab_color.
				tabHost.getTabWidget().setStripEnabled(true);
				tabHost.getTabWidget().setLeftStripDrawable(
						R.color.fb_tab_color);
				tabHost.getTabWidget().setRightStripDrawable(
						R.color.fb_tab_color);
			}
			// Created before the branches because the three-screen, two-screen and single-screen
			// cases all reuse it for their first tab.
			Intent intentLike = new Intent();
			if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				// Tags count up from "tab01" in the order the tabs are added, and every branch
				// adds "tab01" first, which the selection below relies on.
				Log.d("SDK", "FacebookTabActivity-addTab-1");
				intentLike.setClass(this, FacebookLikeActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentLike));

				Intent intentShare = new Intent();
				intentShare.setClass(this, FacebookShareActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab02")
						.setIndicator(tabMenu[1]).setContent(intentShare));

				Intent intentInvite = new Intent();
				intentInvite.setClass(this, FacebookInviteActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab03")
						.setIndicator(tabMenu[2]).setContent(intentInvite));
			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype")) {
				Log.d("SDK", "FacebookTabActivity-addTab-2");
				intentLike.setClass(this, FacebookLikeActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentLike));

				Intent intentShare = new Intent();
				intentShare.setClass(this, FacebookShareActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab02")
						.setIndicator(tabMenu[1]).setContent(intentShare));
			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				Log.d("SDK", "FacebookTabActivity-addTab-3");
				intentLike.setClass(this, FacebookLikeActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentLike));

				Intent intentInvite = new Intent();
				intentInvite.setClass(this, FacebookInviteActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab02")
						.setIndicator(tabMenu[1]).setContent(intentInvite));
			} else if (1 == PreferenceUtil.getInt(this, "fbsharetype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				Log.d("SDK", "FacebookTabActivity-addTab-4");
				Intent intentShare = new Intent();
				intentShare.setClass(this, FacebookShareActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentShare));

				Intent intentInvite = new Intent();
				intentInvite.setClass(this, FacebookInviteActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab02")
						.setIndicator(tabMenu[1]).setContent(intentInvite));
			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")) {
				Log.d("SDK", "FacebookTabActivity-addTab-5");
				intentLike.setClass(this, FacebookLikeActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentLike));
			} else if (1 == PreferenceUtil.getInt(this, "fbsharetype")) {
				Log.d("SDK", "FacebookTabActivity-addTab-6");
				// intentLike is reused here to start the share screen, and in the next branch the
				// invite screen.
				intentLike.setClass(this, FacebookShareActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentLike));
			} else if (2 == PreferenceUtil.getInt(this, "fbinvitetype")) {
				Log.d("SDK", "FacebookTabActivity-addTab-7");
				intentLike.setClass(this, FacebookInviteActivity.class);
				tabHost.addTab(tabHost.newTabSpec("tab01")
						.setIndicator(tabMenu[0]).setContent(intentLike));
			}

			// Opens on the first added tab, whichever screen that is.
			tabHost.setCurrentTabByTag("tab01");

			// Styles the indicators once before any change event, so the first tab shows the
			// selected look at start.
			updateTab(tabHost);
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					// By the time this listener runs, the host has already switched tabs;
					// updateTab then repaints every indicator so the selected look follows the new
					// tab.
					tabHost.setCurrentTabByTag(tabId);
					updateTab(tabHost);
				}
			});
			// The close button reaches the finish override below, which also notifies PopApi's
			// close listener.
			fbTabClose = (ImageButton) this.findViewById(R.id.fb_tab_close);
			fbTabClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// finish() tells the close listener.
					finish();
				}
			});
		} else {
			// Without the facebookRelative flag no tabs are built: the toast text comes from
			// FontAndLangSetUtil, PopApi's facebookRelative is called with this activity, and
			// finish() closes the screen, which still fires the close listener.
			UiUtil.showToast(this,
					FontAndLangSetUtil.errorNetWork(5, true));
			PopApi.sharedInstance().facebookRelative(this);
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		Log.d("SDK", "FacebookTabActivity-onDestroy");
		// Unless FacebookInviteActivity reports its reward flag as set, facebookSocailGet runs
		// with the saved server and role ids. This happens on both paths of onCreate, since
		// finishing early still leads here.
		if(FacebookInviteActivity.isRewardToReceiveSuccessFlag()){
			Log.d("SDK","FacebookTabActivity-onDestroy-1");
		}else{
			Facebook.facebookSocailGet(this,
					PreferenceUtil.getString(this, "userOnlineServerId"),
					PreferenceUtil.getString(this, "userOnlineRoleId"));
		}
		
		
		// super.onDestroy() runs last, after the social request has used this activity.
		super.onDestroy();
	}
	/**
	 * 更新选项卡的尺寸、字体和颜色
	 */
	private void updateTab(TabHost tabHost) {
		// Visits every tab indicator, so all tabs are restyled on each call, not only the one that
		// changed.
		for (int j = 0; j < tabHost.getTabWidget().getChildCount(); j++) {
			View view = tabHost.getTabWidget().getChildAt(j);// 设置背景
			// Sizes follow the number of enabled screens. Three in portrait give each indicator
			// dip2px(120) by dip2px(38). Two give 240 in portrait, or a width of 290 otherwise.
			// One gives 360 in portrait, or a width of 585 otherwise.
			if (0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype")
					&& 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				Log.d("SDK", "FacebookTabActivity-updateTab-3");
				// With three screens outside portrait, the indicators keep their layout sizes.
				if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
					int width = DensityUtil.dip2px(this, 120);
					int height = DensityUtil.dip2px(this, 38);
					view.getLayoutParams().width = width;
					view.getLayoutParams().height = height;
				}

			} else if ((0 == PreferenceUtil.getInt(this, "fbliketype")
					&& 1 == PreferenceUtil.getInt(this, "fbsharetype"))
					|| (0 == PreferenceUtil.getInt(this, "fbliketype")
							&& 2 == PreferenceUtil
									.getInt(this, "fbinvitetype"))
					|| (1 == PreferenceUtil.getInt(this, "fbsharetype")
							&& 2 == PreferenceUtil
									.getInt(this, "fbinvitetype"))) {
				if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
					int width = DensityUtil.dip2px(this, 240);
					int height = DensityUtil.dip2px(this, 38);
					view.getLayoutParams().width = width;
					view.getLayoutParams().height = height;
				} else {
					int width = DensityUtil.dip2px(this, 290);
					view.getLayoutParams().width = width;
				}

			} else if (0 == PreferenceUtil.getInt(this, "fbliketype")
					|| 1 == PreferenceUtil.getInt(this, "fbsharetype")
					|| 2 == PreferenceUtil
							.getInt(this, "fbinvitetype")) {
				if (1 == PreferenceUtil.getInt(this, "gamesensor")) {
					int width = DensityUtil.dip2px(this, 360);
					int height = DensityUtil.dip2px(this, 38);
					view.getLayoutParams().width = width;
					view.getLayoutParams().height = height;
				} else {
					int width = DensityUtil.dip2px(this, 585);
					view.getLayoutParams().width = width;
				}

			}

			// android.R.id.title is the TextView inside the default indicator that
			// setIndicator(String) creates.
			final TextView tv = (TextView) tabHost.getTabWidget()
					.getChildAt(j).findViewById(android.R.id.title);
			tv.setTextSize(16);// 文字大小
			// 字体
			Typeface typeFace = Typeface.createFromAsset(getAssets(),
					FontAndLangSetUtil.getFont());
			// The typeface is loaded from assets again for each tab on every call, using the font
			// name FontAndLangSetUtil returns.
			tv.setTypeface(typeFace, Typeface.BOLD);// setTextStyle
			// A null transformation method shows the label exactly as given, without any all-caps
			// styling the theme applies.
			tv.setTransformationMethod(null);

			// Only the current tab gets the "on" background and fb_tab_color text; every other tab
			// gets title_bg and white text.
			if (tabHost.getCurrentTab() == j) {

				// Index 0 uses a separate selected background, title_bg_on_new, from the later
				// tabs.
				if (j == 0) {
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.title_bg_on_new));
				} else {
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.title_bg_on));
				}

				tv.setTextColor(this.getResources().getColorStateList(
						R.color.fb_tab_color));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bg));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.white));
			}

		}
	}

	@Override
	public void finish() {
		// Every path that closes this screen ends here, so the close listener is called with 2 and
		// true once per finish call, whenever a listener is registered.
		super.finish();
		Log.d("SDK", "facebookTab-finish");
		if (PopApi.getCloseListener() != null) {
			PopApi.getCloseListener().onClose(2, true);
		}
	}

	// Fades an image in the first time its URI finishes loading; later loads of the same URI are
	// shown without the animation.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and wrapped for synchronized access, so all instances share one record of URIs
		 * that have already been animated.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load that gives no bitmap is skipped and does not mark the URI as displayed.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains() scans the linked list, so each check costs time in proportion to the
				// number of URIs recorded so far.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Runs a 500 ms fade on the ImageView before the URI is recorded, so only the
					// first completed load of each URI animates.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
