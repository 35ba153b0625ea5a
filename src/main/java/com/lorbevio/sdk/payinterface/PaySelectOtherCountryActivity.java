/*
 * Shows a searchable list of countries read from a JSON string stored in preferences and starts
 * payment through another channel for the chosen country. If the stored string is "fail" or empty,
 * it shows a network error toast and finishes. Otherwise each row is a map holding "nameen",
 * "country" and "icon". A tap saves those three values back to preferences and calls
 * PopApi.payOtherChannel with the stored product price, or "-1" when none is stored. Each edit of
 * the search box rebuilds the adapter and click listener over the filtered rows, and both the
 * close button and Back return to PaySelectOtherMehodActivity.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaySelectOtherCountryActivity extends Activity {
    private ImageButton popSelOtherCountryClose;   //关闭界面按钮
    private EditText searchPopSelOtherPayText; //查询文本


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Written under "payOtherCountry" elsewhere; the string "fail" and the empty string are
        // both treated as no usable data.
        String jsonMap = PreferenceUtil.getString(this,"payOtherCountry");
        Log.d("SDK","PaySelectOtherCountryActivity-json:" + jsonMap);
        if("fail".equals(jsonMap) || "".equals(jsonMap)){
            NoDoubleClickUtil.initLastClickTime();
            UiUtil.showToast(this,  FontAndLangSetUtil.errorNetWork(5,true));
            // The layout is never inflated on this path, so the fields set in the else branch stay
            // null.
            this.finish();
        }else{
            setContentView(R.layout.pop_sel_other_country);
            searchPopSelOtherPayText = (EditText)findViewById(R.id.search_pop_sel_other_country_text);
            // Kept final so both item click listeners and the search watcher can read the full,
            // unfiltered rows.
            final List<Map<String, Object>> listShow = StringUtil.stringToMap(jsonMap);
            final PaySelectOtherCountryAdapter adapter = new PaySelectOtherCountryAdapter(this, listShow);
            final ListView listView = (ListView) findViewById(R.id.pop_sel_other_country_listView);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("SDK", "showFAQ-string:" + position);
                    // The loop acts only at the index equal to position, so exactly one row from
                    // listShow is used; positions here refer to the unfiltered list.
                    if(listShow!=null && listShow.size()>0) {
                        for(int i = 0;i<listShow.size();i++){
                            if (i == position) {
                                PreferenceUtil.pubString(PaySelectOtherCountryActivity.this,"newpopcountryen",listShow.get(i).get("nameen").toString());
                                PreferenceUtil.pubString(PaySelectOtherCountryActivity.this,"newcountry",listShow.get(i).get("country").toString());
                                PreferenceUtil.pubString(PaySelectOtherCountryActivity.this,"payOtherCountryIcon", listShow.get(i).get("icon").toString());
                                // An empty stored price is replaced by "-1" as the amount
                                // argument, so payOtherChannel always receives a non-empty price
                                // string.
                                if(!"".equals(PreferenceUtil.getString(PaySelectOtherCountryActivity.this, "productPrice"))){
                                    PopApi.sharedInstance().payOtherChannel(PaySelectOtherCountryActivity.this, listShow.get(i).get("country").toString(), PreferenceUtil.getString(PaySelectOtherCountryActivity.this, "productPrice"), true);
                                }
                                else{
                                    PopApi.sharedInstance().payOtherChannel(PaySelectOtherCountryActivity.this, listShow.get(i).get("country").toString(), "-1", true);
                                }
                            }
                        }
                    }
                }
            });
            searchPopSelOtherPayText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(searchPopSelOtherPayText.getText().toString()!=null) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        // Matching is a case-insensitive substring test on "nameen" only; an empty
                        // query matches every row, so clearing the box shows the whole list again.
                        String query = searchPopSelOtherPayText.getText().toString().toLowerCase();
                        for (int i = 0; i < listShow.size(); i++) {
                            boolean isContain = listShow.get(i).get("nameen").toString().toLowerCase().contains(query);
                            if (isContain) {
                                Log.d("SDK", "searchfaq-list" + i + ":" + listShow.get(i).get("nameen"));
                                list.add(listShow.get(i));
                            }
                        }
                        // A new adapter is built over the filtered list on every change rather
                        // than filtering the existing one.
                        final PaySelectOtherCountryAdapter adapter = new PaySelectOtherCountryAdapter(PaySelectOtherCountryActivity.this, list);
                        final ListView listView = (ListView) findViewById(R.id.pop_sel_other_country_listView);
                        listView.setAdapter(adapter);
                        // The listener must be replaced as well, because after filtering a tapped
                        // position indexes into list, not listShow; keeping the first listener
                        // would pick the wrong country.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.d("SDK", "showFAQ1111-string:" + position);
                                // Same selection logic as the unfiltered listener: saves the row's
                                // name, country code and icon, then starts payment with the stored
                                // price or "-1".
                                if(list!=null && list.size()>0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i == position) {
                                            PreferenceUtil.pubString(PaySelectOtherCountryActivity.this, "newpopcountryen", list.get(i).get("nameen").toString());
                                            PreferenceUtil.pubString(PaySelectOtherCountryActivity.this, "newcountry", list.get(i).get("country").toString());
                                            PreferenceUtil.pubString(PaySelectOtherCountryActivity.this, "payOtherCountryIcon", list.get(i).get("icon").toString());
                                            if(!"".equals(PreferenceUtil.getString(PaySelectOtherCountryActivity.this, "productPrice"))) {
                                                PopApi.sharedInstance().payOtherChannel(PaySelectOtherCountryActivity.this, list.get(i).get("country").toString(), PreferenceUtil.getString(PaySelectOtherCountryActivity.this, "productPrice"), true);
                                            }
                                            else{
                                                PopApi.sharedInstance().payOtherChannel(PaySelectOtherCountryActivity.this, list.get(i).get("country").toString(), "-1", true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            //获取关闭按钮的控件
            popSelOtherCountryClose = (ImageButton)findViewById(R.id.pop_sel_other_country_close);

            // Closing goes back to the payment method screen and finishes this one, so this
            // activity is not left on the back stack.
            popSelOtherCountryClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoDoubleClickUtil.initLastClickTime();
                    Intent it = new Intent(PaySelectOtherCountryActivity.this, PaySelectOtherMehodActivity.class);
                    startActivity(it);
                    PaySelectOtherCountryActivity.this.finish();
                }
            });
        }
    }

    /**
     * Back behaves the same as the close button: it opens the payment method screen and finishes
     * this activity instead of simply popping it.
     */
    @Override
    public void onBackPressed() {
        Log.d("SDK", "onBackPressed");
        NoDoubleClickUtil.initLastClickTime();
        Intent it = new Intent(PaySelectOtherCountryActivity.this, PaySelectOtherMehodActivity.class);
        startActivity(it);
        PaySelectOtherCountryActivity.this.finish();
    }
}
