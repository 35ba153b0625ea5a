/*
 * Shows a searchable list of FAQ titles read from stored preferences, and opens the chosen article
 * in ShowFAQActivity. onCreate sets the labels for the language and saves the search hint.
 * getDataList then fills mApiArray from the stored articles and sets the row click handler, and
 * the text watcher rebuilds mApiArray from faqList on each edit. mApiArray is both the list the
 * adapter shows and the list the click handler indexes, so the two stay in step. The static
 * contactusFlag decides at creation whether the contact button appears; that button hands off to
 * AIHelp or RuntimeAuthority and then closes the screen.
 */
package com.lorbevio.sdk.customservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.RuntimeAuthority;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CustomServiceMainActivity extends Activity {

	private ImageButton onbackBtn;
	private TextView helpTitle;
	private EditText searchFaqCentertext;
	private ListView mApiListView;
	/**
	 * Titles shown right now, in display order; a row position indexes this list, not faqList.
	 */
	private ArrayList<String> mApiArray;
	/**
	 * Static and read once in onCreate, so setContactusFlag must be called before the activity
	 * starts for the change to show; the value also carries over to later openings.
	 */
	private static boolean contactusFlag;
	private Button faqContactusBtn; 
	private String searchText;
	private TextView showFaqTitle;
	private String articles;
	/**
	 * Parsed article entries, read by their "title" and "content" keys; stays null if the stored
	 * text fails to parse.
	 */
	private List<Map<String, Object>> faqList;
    public static void setContactusFlag(boolean contactusFlag) {
		CustomServiceMainActivity.contactusFlag = contactusFlag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.pop_custom_service_activity_main);
		
		showFaqTitle = (TextView) findViewById(R.id.show_faq_title);
		
		searchFaqCentertext = (EditText) findViewById(R.id.search_faq_center_text); 
		
		helpTitle = (TextView) findViewById(R.id.help_title);
		faqContactusBtn = (Button) findViewById(R.id.faqContactusBtn);
		// Only these three language codes get their own strings; any other value keeps the
		// layout's default text.
		if("zh_CN".equals(PopApi.getPopLanguage())){
			showFaqTitle.setText(R.string.show_faq_cn);
			searchFaqCentertext.setHint(R.string.search_question_cn);
			helpTitle.setText(R.string.center_help_cn);
			faqContactusBtn.setText(R.string.contact_us_cn);
		}else if("ru".equals(PopApi.getPopLanguage())){
			showFaqTitle.setText(R.string.show_faq_ru);
			searchFaqCentertext.setHint(R.string.search_question_ru);
			helpTitle.setText(R.string.center_help_ru);
			faqContactusBtn.setText(R.string.contact_us_ru);
		}else if("ar".equals(PopApi.getPopLanguage())){
			showFaqTitle.setText(R.string.show_faq_ar);
			searchFaqCentertext.setHint(R.string.search_question_ar);
			helpTitle.setText(R.string.center_help_ar);
			faqContactusBtn.setText(R.string.contact_us_ar);
		}
		// The hint in the chosen language, put back by the listeners below.
		final CharSequence searchHint = searchFaqCentertext.getHint();
		onbackBtn = (ImageButton) findViewById(R.id.onbackBtn);
		// Colour 0 is fully transparent, so only the button image shows.
		onbackBtn.setBackgroundColor(0);
		onbackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// FAQ数据
		mApiListView = (ListView) findViewById(R.id.api_list_view);
		mApiArray = new ArrayList<String>();

		// 得到FAQ列表
		getDataList();
		searchFaqCentertext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				searchFaqCentertext.setHint(searchHint);
			}
		});
		// 搜索关键词
		searchFaqCentertext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 如果EditText获取的正在输入的文字不为空，就隐藏原来的提示性文字
				if (searchFaqCentertext.getText().toString() != null) {
					// The check above always holds, so the list below is rebuilt for empty text too;
					// the hint comes back when the text is emptied.
					searchFaqCentertext.setHint(s.length() > 0 ? "" : searchHint);
					Log.d("SDK", "18");
					// Both the query and each title are lowercased, so matching is a
					// case-insensitive substring test: typing "Pay" keeps a title such as "Payment
					// failed", and empty text matches every title.
					searchText = searchFaqCentertext.getText().toString()
							.toLowerCase();
					mApiArray.clear();
					if (faqList != null) {
						for (int i = 0; i < faqList.size(); i++) {
							if (faqList
									.get(i)
									.get("title")
									.toString()
									.toLowerCase()
									.contains(searchText)) {
								Log.d("SDK",
										"searchfaq-list" + i + ":"
												+
												faqList.get(i).get("title"));

								mApiArray.add(faqList.get(i).get("title")
										.toString());
							}

						}
					}
					// A new adapter is set on every edit instead of notifying the old one.
					Adapter apiadapter = new Adapter(
							CustomServiceMainActivity.this, mApiArray);
					mApiListView.setAdapter(apiadapter);

				} else {
					searchFaqCentertext.setHint(searchHint);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// This listener replaces the one set above, so a back press logs before finishing.
		onbackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("SDK", "close kefu back");
				finish();
			}
		});
		if(contactusFlag){
			faqContactusBtn.setVisibility(View.VISIBLE);
		}else{
			faqContactusBtn.setVisibility(View.GONE);
		}
		faqContactusBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (RuntimeAuthority.OnAIhelp(CustomServiceMainActivity.this)){
					AIHelp.clickShow(CustomServiceMainActivity.this);	
				}else{
					RuntimeAuthority.setAIHelpActivity(CustomServiceMainActivity.this,1);
				}
				// Runs after either branch, so the FAQ screen closes once contact is chosen.
				finish();
			}
		});
	}

	/**
	 * 得到FAQ列表
	 */
	private void getDataList() {
		// The adapter gets mApiArray before it is filled; the notifyDataSetChanged call at the end
		// makes it show the titles added below.
		Adapter apiadapter = new Adapter(this, mApiArray);
		mApiListView.setAdapter(apiadapter);
		// The stored value is the article list (a JSON array, as searchfaq stores it and
		// CustomServiceActivity reads it), each item with "title" and "content"; it is read here
		// under "articles".
		articles = PreferenceUtil.getString(this, "faq_cumstomer_service_articles");
		Log.d("SDK", "searchfaq-map:" + articles);
		JSONObject jsonObject;
		try {
			// Wrapping the array in an object and reading it back with optString yields the
			// array's JSON text for StringUtil.stringToMap. If the stored text is not a JSON
			// array, JSONException skips everything below, which leaves the list empty and sets no
			// click handler.
			jsonObject = new JSONObject().put("articles", new JSONArray(articles));
			faqList = StringUtil.stringToMap(jsonObject.optString("articles"));
			if (faqList != null) {
				Log.d("SDK", "searchfaq-list" + faqList.size());
				for (int i = 0; i < faqList.size(); i++) {
					Log.d("SDK", "searchfaq-list" + i + ":" + faqList.get(i).get("title"));

					mApiArray.add(faqList.get(i).get("title").toString());
				}

			}
			mApiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapt, View view,
                         int position, long l) {
					Log.d("SDK", "showFAQ-string:" + position);
					if (faqList!=null && faqList.size() > 0) {
						
						for (int i = 0; i < faqList.size(); i++) {
							// The tapped row may come from a narrowed search list, so the article is found by its title.
							if (faqList.get(i).get("title").toString().equals(mApiArray.get(position))) {
								ShowFAQActivity
								.init(faqList.get(i).get("content")
										.toString(), faqList.get(i).get("title").toString());

				                Intent intent = new Intent(CustomServiceMainActivity.this,
				                        ShowFAQActivity.class);
				                startActivity(intent);	
				                // With duplicate titles the first matching article opens, since
				                // the loop stops after starting the activity.
				                break;
				                                                                      
							}
						}

					}

				}
			});
			apiadapter.notifyDataSetChanged(); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
