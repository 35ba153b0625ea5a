/*
 * Shows a list of either customer-service entries or news articles, built from JSON saved in
 * preferences. onCreate picks the source from the intent's isNew extra and fills mData. Only if
 * mData has entries does it choose a portrait or landscape layout from gamesensor, set a title
 * image by language and attach MyAdapter, which reads mData and options directly. Taps go to
 * showInfo, which acts on the entry's info value, or to showNewInfo for articles. Read articles
 * are tracked in newReadList as comma-prefixed ids, checked against popnewall, the full id string
 * that getDataNew saves.
 */
package com.lorbevio.sdk.customservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.RuntimeAuthority;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CustomServiceActivity extends Activity {
	private ImageButton serviceCustomerDialogClose;
	/**
	 * Rows shown by MyAdapter; each map holds pic, title and info, plus id in news mode.
	 */
	private List<Map<String, Object>> mData;
	private LinearLayout csTillayout;
	private Button csReadAll;
	/**
	 * Options shared by every row: the stub drawable shows while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		PopApi.searchfaq(this);

	

		// Initialises the global ImageLoader on each onCreate; the displayImage calls in getView
		// depend on this having run first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.stub).showImageOnFail(R.drawable.stub).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		
		//是否从新闻入口打开
		 boolean isNew=false;
		 // With no extras isNew stays false, so the service list is the default.
		 Bundle bundle = this.getIntent().getExtras();
		 if(bundle!=null){
			 isNew=bundle.getBoolean("isNew");
		}
		if(isNew){
			 mData = getDataNew();
		}else{
			 mData = getData();
		}
		 // The adapter is built before the layout is chosen so each branch below can set its
		 // gamesensor; it reads mData through the outer instance.
		 MyAdapter adapter = new MyAdapter(this,isNew);
		if (mData != null && mData.size() > 0) {
			// A gamesensor value of 1 selects the portrait dialog and portrait rows; other values
			// give the landscape versions.
			if (PreferenceUtil.getInt(CustomServiceActivity.this, "gamesensor") == 1) {
				setContentView(R.layout.pop_custom_service_dialog_portrait);
				adapter.setGamesensor(1);
			} else {
				setContentView(R.layout.pop_custom_service_dialog);
				adapter.setGamesensor(0);
			}
			
			//按语言和入口设置标题背景
			csTillayout = (LinearLayout)findViewById(R.id.cs_tillayout);
			// zh_CN, ru and ar get one title image for both modes; only other languages tell news
			// from service, and only there is the Read All button shown and wired.
			if("zh_CN".equals(PopApi.getPopLanguage())){
				csTillayout.setBackgroundResource(R.drawable.cs_til_cn);
			}else if("ru".equals(PopApi.getPopLanguage())){
				csTillayout.setBackgroundResource(R.drawable.cs_til_ru);
			}else if("ar".equals(PopApi.getPopLanguage())){
				csTillayout.setBackgroundResource(R.drawable.cs_til_ar);
			}else{
				if(isNew){
					csTillayout.setBackgroundResource(R.drawable.cs_til_news);
					csReadAll = (Button)findViewById(R.id.cs_readAll);
					csReadAll.setVisibility(View.VISIBLE);
					csReadAll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Copying popnewall, which holds every article id written by
							// getDataNew, into newReadList makes every row's id match on refresh,
							// so every red dot is hidden.
							String readList = PreferenceUtil.getString(CustomServiceActivity.this, "popnewall");
							PreferenceUtil.pubString(CustomServiceActivity.this, "newReadList", readList);
							
							adapter.notifyDataSetChanged();
						}
					});
					
				}else{
					csTillayout.setBackgroundResource(R.drawable.cs_til_service);
				}
			}
			
			
			ListView lv = (ListView) findViewById(R.id.pop_service_customer_listView);
			

			lv.setAdapter(adapter);
			serviceCustomerDialogClose = (ImageButton) findViewById(R.id.pop_service_customer_dialog_close);
			serviceCustomerDialogClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomServiceActivity.this.finish();
				}
			});
		} else {
			// With nothing to show, a network error toast appears, PopApi.searchLorbevioNews is
			// called, and the activity closes without a layout.
			UiUtil.showToast(CustomServiceActivity.this, FontAndLangSetUtil.errorNetWork(5, true));
			PopApi.sharedInstance().searchLorbevioNews(this);
			this.finish();
		}
	}

	/**
	 * Builds the service list from the data field of the JSON saved under
	 * pop_cumstomer_service_news. A null, empty or invalid string gives an empty list. Entries are
	 * ordered by their integer sort value: the first pass places sort 0 to n-1 and the second n to
	 * 2n-1, where n is the entry count. For n = 3 with sorts 4, 0, 1 the result is entries 1, 2,
	 * 0. A sort outside 0 to 2n-1 is dropped, and for a repeated sort only the first entry with it
	 * is kept.
	 */
	private List<Map<String, Object>> getData() {
		Log.d("SDK", "XXXXXXXXXXXXXXXXXXXXXXXXXX");
		String data = PreferenceUtil.getString(CustomServiceActivity.this, "pop_cumstomer_service_news");
		List<Map<String, Object>> LIST = new ArrayList<Map<String, Object>>();
		if (data != null && !"".equals(data)) {
			try {
				JSONObject json = new JSONObject(data);
				List<Map<String, Object>> Llist = StringUtil.stringToMap(json.optString("data"));
				Log.d("SDK", "data:" + json.optString("data") + "LIST:" + Llist);
				if (Llist != null) {
					for (int i = 0; i < Llist.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < Llist.size(); j++) {
							// sort must be an integer string; parseInt throws
							// NumberFormatException otherwise, which the JSONException handler
							// does not catch.
							if (i == Integer.parseInt(Llist.get(j).get("sort").toString())) {
								map.put("pic", Llist.get(j).get("logo"));
								map.put("title", Llist.get(j).get("content"));
								map.put("info", Llist.get(j).get("url"));
								if ("1".equals(Llist.get(j).get("url")))
									Log.d("SDK", "URL:1");
								// An info value of 2 marks the contact row; the flag on
								// CustomServiceMainActivity is raised only in this first pass, not
								// when the second pass places that entry.
								if ("2".equals(Llist.get(j).get("url"))) {
									Log.d("SDK", "URL-2:2");
									CustomServiceMainActivity.setContactusFlag(true);
								}
								LIST.add(map);
								break;
							}
						}
					}
					for (int i = 0; i < Llist.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < Llist.size(); j++) {
							if (Llist.size() + i == Integer.parseInt(Llist.get(j).get("sort").toString())) {
								Log.d("SDK", "LIST-i:" + (Llist.size() + i) + "---j:" + j);
								map.put("pic", Llist.get(j).get("logo"));
								map.put("title", Llist.get(j).get("content"));
								map.put("info", Llist.get(j).get("url"));
								LIST.add(map);
								break;
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return LIST;
	}

	/**
	 * Builds the news list from the article array saved under faq_cumstomer_service_articles. It
	 * uses the same two-pass order as getData, but on listorder, and maps thumb to pic and content
	 * to info. A null or empty result gives an empty list and leaves popnewall unchanged.
	 */
	private List<Map<String, Object>> getDataNew() {
		String data = PreferenceUtil.getString(CustomServiceActivity.this, "faq_cumstomer_service_articles");
		List<Map<String, Object>> LIST = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> Llist = StringUtil.stringToMap(data);
		StringUtil.showLog("XXXXXXXXXXXXXXXXXXXXXXXXXX2-data:" + data);
		if (Llist != null && (Llist.size() > 0)) {
			StringBuffer sb = new StringBuffer();  //记录所有新闻id，供"全部已读"使用
			for (int i = 0; i < Llist.size(); i++) {
				// Every article's id is added with a leading comma, in saved order whether or not
				// it is placed, so ids 7 and 9 give ,7,9.
				sb.append(","+Llist.get(i).get("id").toString());
				Map<String, Object> map = new HashMap<String, Object>();
				for (int j = 0; j < Llist.size(); j++) {
					if (i == Integer.parseInt(Llist.get(j).get("listorder").toString())) {
						map.put("id", Llist.get(j).get("id"));
						map.put("pic", Llist.get(j).get("thumb"));
						map.put("title", Llist.get(j).get("title"));
						map.put("info", Llist.get(j).get("content"));
						LIST.add(map);
						break;
					}
				}
			}
			for (int i = 0; i < Llist.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int j = 0; j < Llist.size(); j++) {
					if (Llist.size() + i == Integer.parseInt(Llist.get(j).get("listorder").toString())) {
						StringUtil.showLog("LIST-i:" + (Llist.size() + i) + "---j:" + j);
						map.put("id", Llist.get(j).get("id"));
						map.put("pic", Llist.get(j).get("thumb"));
						map.put("title", Llist.get(j).get("title"));
						map.put("info", Llist.get(j).get("content"));
						LIST.add(map);
						break;
					}
				}
			}
			// Saved for the Read All button, which copies it into newReadList.
			PreferenceUtil.pubString(CustomServiceActivity.this, "popnewall", sb.toString());
		}
		return LIST;
	}

	/**
	 * Draws mData rows in one of two modes fixed when the adapter is built: service rows handled
	 * by showInfo, or news rows with an unread red dot handled by showNewInfo.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Set to 2 once the contact row is tapped, which keeps that row on its plain icon for the
		 * rest of this adapter's life, even if the prompt flag is raised again.
		 */
		private int itemClicked;
		/**
		 * 1 selects the portrait row layout; the ar row layout ignores it.
		 */
		private int gamesensor;
		private boolean isNewflag;

		public void setGamesensor(int gamesensor) {
			this.gamesensor = gamesensor;
		}

		public MyAdapter(Context context,boolean isNewflag) {
			this.mInflater = LayoutInflater.from(context);
			this.isNewflag=isNewflag;
		}

		@Override
		public int getCount() {
			// mData has entries here, since onCreate attaches the adapter only when it does.
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A row is inflated once and its views are kept in a ViewHolder tag, so its layout,
			// including the ar variant with a right-aligned title, is fixed when it is first
			// inflated.
			if (convertView == null) {

				holder = new ViewHolder();
				if ("ar".equals(PopApi.getPopLanguage())) {
					Log.d("SDK", "123333333333333333");
					convertView = mInflater.inflate(R.layout.pop_custom_service_dialog_list_ar, parent, false);
					holder.info = (ImageButton) convertView.findViewById(R.id.cs_icon_button_ar);
					holder.title = (TextView) convertView.findViewById(R.id.service_dialog_textview_ar);
					holder.pic = (ImageView) convertView.findViewById(R.id.cs_icon_imageview_ar);
					holder.redButton =(ImageButton) convertView.findViewById(R.id.cs_icon_red);
				} else {
					if (gamesensor == 1) {
						convertView = mInflater.inflate(R.layout.pop_custom_service_dialog_list__portrait, parent,
								false);
					} else {
						convertView = mInflater.inflate(R.layout.pop_custom_service_dialog_list, parent, false);
					}
					holder.pic = (ImageView) convertView.findViewById(R.id.cs_icon_imageview);
					holder.title = (TextView) convertView.findViewById(R.id.service_dialog_textview);
					holder.info = (ImageButton) convertView.findViewById(R.id.cs_icon_button);
					holder.redButton =(ImageButton) convertView.findViewById(R.id.cs_icon_red);
				}
				
				if("ar".equals(PopApi.getPopLanguage())){
					holder.title.setGravity(Gravity.RIGHT);
				}
				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			if(!isNewflag){
			
			// The contact row shows the prompt icon while huanxinprompt is true and the row has
			// not been tapped in this adapter, and the plain icon otherwise.
			if ("2".equals(mData.get(position).get("info").toString())) {
				ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options,
						animateFirstListener);
				holder.title.setText(mData.get(position).get("title").toString());
				holder.info.setTag(position);
				boolean prompt = PreferenceUtil.getBoolean(CustomServiceActivity.this, "huanxinprompt");

				if ("ru".equals(PopApi.getPopLanguage())) {
					if (prompt && itemClicked != 2) {
						holder.info.setBackgroundResource(R.drawable.cs_icon_7_ru);
					} else {
						holder.info.setBackgroundResource(R.drawable.cs_icon_2_ru);
					}
				} else if ("ar".equals(PopApi.getPopLanguage())) {
					if (prompt && itemClicked != 2) {
						holder.info.setBackgroundResource(R.drawable.cs_icon_7_ar);
					} else {
						holder.info.setBackgroundResource(R.drawable.cs_icon_2_ar);
					}
				} else {
					if (prompt && itemClicked != 2) {
						holder.info.setBackgroundResource(R.drawable.cs_icon_7);
					} else {
						holder.info.setBackgroundResource(R.drawable.cs_icon_2);
					}
				}
			} else {
				ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options,
						animateFirstListener);
				holder.title.setText(mData.get(position).get("title").toString());
				holder.info.setTag(position);

				if ("ru".equals(PopApi.getPopLanguage())) {
					holder.info.setBackgroundResource(R.drawable.cs_icon_2_ru);
				} else if ("ar".equals(PopApi.getPopLanguage())) {
					holder.info.setBackgroundResource(R.drawable.cs_icon_2_ar);
				} else {
					holder.info.setBackgroundResource(R.drawable.cs_icon_2);
				}
			}

			holder.info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// itemClicked is set and the list redrawn before showInfo, so the contact row
					// drops its prompt icon at once.
					if ("2".equals(mData.get(position).get("info").toString())) {
						itemClicked = 2;
						notifyDataSetChanged();
					}
					showInfo(mData.get(position).get("info").toString());

				}
			});
			
			}else{
				
				ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options,
						animateFirstListener);
				holder.title.setText(mData.get(position).get("title").toString());
				holder.info.setTag(position);
				holder.info.setBackgroundResource(R.drawable.cs_icon_2);
				// Each news row first shows the red dot and then hides it if its id is in
				// newReadList; setting it visible first matters because a recycled row may still
				// have a hidden dot.
				holder.redButton.setVisibility(View.VISIBLE);
				
				String readAll = PreferenceUtil.getString(CustomServiceActivity.this, "newReadList");
				if(!"".equals(readAll)){
					String [] readIds = readAll.split(",");
					// j starts at 1 because the saved string begins with a comma, so ,7,9 splits
					// into an empty string, 7 and 9.
					for (int j = 1; j < readIds.length; j++) {
						if (mData.get(position).get("id").toString().equals(readIds[j])) {
							holder.redButton.setVisibility(View.GONE);
						}
					}
				}
				
				
				holder.info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//将所点击的新闻的id加入已读列表
						String readAll = PreferenceUtil.getString(CustomServiceActivity.this, "newReadList");
						StringBuffer sb = new StringBuffer(readAll);
						// The id is added in the same comma-prefixed form; tapping a row already
						// read adds a duplicate, which the matching loop tolerates.
						sb.append(","+mData.get(position).get("id").toString());
						PreferenceUtil.pubString(CustomServiceActivity.this, "newReadList", sb.toString());
						
						notifyDataSetChanged();
						
						showNewInfo(mData.get(position).get("title").toString(),mData.get(position).get("info").toString());
						
					}
				});
			}
			
			return convertView;
		}
	}

	/**
	 * Holds one row's views so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public ImageView pic;
		public TextView title;
		public ImageButton info;
		public ImageButton redButton;
	}

	/**
	 * 客服界面-新闻点击
	 * 
	 * @param title
	 * @param content
	 */
	public void showNewInfo(String title,String content) {
		StringUtil.showLog("showNewInfo-"+"title:"+title+"---------content:"+content);
		// Empty content opens nothing; otherwise content and title are handed to ShowFAQActivity
		// through its static init before it is started, so init must come first.
		if("".equals(content)){
			return;
		} else {
			ShowFAQActivity.init(content, title);
			Intent intent = new Intent(this, ShowFAQActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * 客服界面-常用栏目点击
	 * 
	 * @param str
	 */
	public void showInfo(String str) {
		Log.d("SDK", "showInfo-url:" + str);
		// 1 opens the main service screen and 2 opens AIHelp, both checked before the facebook
		// substring test; any other value is opened as a URL.
		if ("1".equals(str)) {
			Intent intent = new Intent(this, CustomServiceMainActivity.class);
			startActivity(intent);
		} else if ("2".equals(str)) {
			// Clearing huanxinprompt turns off the contact row's prompt icon on later redraws.
			// When RuntimeAuthority.OnAIhelp returns false, RuntimeAuthority.setAIHelpActivity is
			// called with this activity and 1 instead.
			PreferenceUtil.pubBoolean(CustomServiceActivity.this, "huanxinprompt", false);
			if(RuntimeAuthority.OnAIhelp(CustomServiceActivity.this)){
				AIHelp.clickShow(CustomServiceActivity.this);
			}else{
				RuntimeAuthority.setAIHelpActivity(CustomServiceActivity.this, 1);
			}
		} else if (str.contains("facebook")) {
			Facebook.openFacebook(this, str);
		
		}else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					ViewUtil.OpenUrl(CustomServiceActivity.this, str);
				}
			});
		}

	}
	
	/**
	 * Writes the flag that makes the contact row show its prompt icon.
	 */
	public static void setKefuPrompt(Context context, boolean prompt){
		PreferenceUtil.pubBoolean(context, "huanxinprompt", prompt);
	}

	/**
	 * Static form of showInfo's 2 branch, usable from any Activity.
	 */
	public static void openKefu(Activity act) {
		
		PreferenceUtil.pubBoolean(act, "huanxinprompt", false);
		if(RuntimeAuthority.OnAIhelp(act)){
			AIHelp.clickShow(act);
		}else{
			RuntimeAuthority.setAIHelpActivity(act, 1);
		}
		
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms the first time its URI loads. displayedImages is static and
	 * synchronized, so a URI already shown anywhere in the process appears without the fade. A
	 * null bitmap is ignored.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
