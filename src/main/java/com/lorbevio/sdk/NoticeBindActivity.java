/*
 * Shows a full-screen prompt that asks the user to bind an account now or later. onCreate inflates
 * the layout and registers the activity with PopApi. It then sizes rows and buttons in dp, picks
 * text sizes from the screen density band, swaps in Russian or Arabic strings and applies one
 * asset font. "Bind now" opens BindAccountActivity and closes the prompt. "Bind later", the back
 * key and a touch outside the window each only close it.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;

public class NoticeBindActivity extends Activity{
	/**
	 * The three RelativeLayout fields hold rows of the layout whose heights and margins onCreate
	 * sets; the Arabic branch also left-aligns the two numbered rows.
	 */
	private RelativeLayout noteiceRrelativeLayout;
	private RelativeLayout noteiceRelativelayout1;
	private RelativeLayout noteiceRelativelayout2;
	private Button bindNow = null;
	private Button bindLater = null;
	private TextView title = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	/**
	 * The three noteiceGantanhao views are set VISIBLE only in the "ar" branch of onCreate.
	 */
	private TextView noteiceGantanhao1 = null;
	private TextView noteiceGantanhao2 = null;
	private TextView noteiceGantanhao3 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A touch outside the window then arrives as ACTION_OUTSIDE (see onTouchEvent).
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_activity_noticebind);
		// The instance is added to PopApi's activity list on every creation; nothing in this class
		// removes it.
		PopApi.sharedInstance().getActivityList().add(this);
		
		//关联控件
		noteiceRrelativeLayout = (RelativeLayout) findViewById(R.id.noteice_relativeLayout);
		bindNow = (Button) findViewById(R.id.bindNowBtn);
		bindLater = (Button) findViewById(R.id.bindLaterBtn);
		title = (TextView) findViewById(R.id.noteice_title);
		text1 = (TextView) findViewById(R.id.notice_text1);
		text2 = (TextView) findViewById(R.id.notice_text2);
		text3 = (TextView) findViewById(R.id.notice_text3);
		noteiceGantanhao1 = (TextView) findViewById(R.id.noteice_gantanhao1);
		noteiceGantanhao2 = (TextView) findViewById(R.id.noteice_gantanhao2);
		noteiceGantanhao3 = (TextView) findViewById(R.id.noteice_gantanhao3);
		noteiceRelativelayout1 = (RelativeLayout) findViewById(R.id.notice_relativelayout1);
	    noteiceRelativelayout2 = (RelativeLayout) findViewById(R.id.notice_relativelayout2);
		
	    //布局
	    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Every height, margin and padding below is written in dp and passed through
		// DensityUtil.dip2px before use.
		lp1.height = DensityUtil.dip2px(this, 50);
		lp1.setMargins(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), 0);
		noteiceRrelativeLayout.setLayoutParams(lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(DensityUtil.dip2px(this, 4), 0, 0, 0);
		title.setLayoutParams(lp2);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.height = DensityUtil.dip2px(this, 22);
		lp3.setMargins(DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), 0);
		noteiceRelativelayout1.setLayoutParams(lp3);
		// A fresh RelativeLayout.LayoutParams carries no alignment rules, so any rules text1 had
		// in the layout file are dropped here.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text1.setLayoutParams(lp);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.height = DensityUtil.dip2px(this, 22);
		lp4.setMargins(0, DensityUtil.dip2px(this, 8), 0, 0);
		text2.setLayoutParams(lp4);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.height = DensityUtil.dip2px(this, 22);
		lp5.setMargins(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 24), DensityUtil.dip2px(this, 20), 0);
		noteiceRelativelayout2.setLayoutParams(lp5);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.height = DensityUtil.dip2px(this, 30);
		lp6.setMargins(0, DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 25));
		bindNow.setLayoutParams(lp6);
		bindNow.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp7.height = DensityUtil.dip2px(this, 30);
		lp7.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 25));
		bindLater.setLayoutParams(lp7);
		bindLater.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		
		//计算动态字体大小
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // smallestScreenWidthDp is the smaller screen side in dp. It matters only in the 241–320
	    // dpi band, where it chooses between two size sets.
	    int minSW = getResources().getConfiguration().smallestScreenWidthDp;
	    L.i("SDK", "smallest width : " + minSW);
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		Log.d("SDK", " densityDPI=" + densityDPI);
		// The bands are 120–160, 161–240, 241–320 (split at minSW 540), 321–480, 481–640 and above
		// 640. The last three give every view 3. A densityDPI below 120 matches no branch, so the
		// layout's own sizes stay. setTextSize(float) reads its argument as sp. For example,
		// densityDPI 280 with minSW 411 takes the third band and its minSW <= 540 set, so title
		// gets dip2px(7) and the other five get dip2px(6).
		if(120 <= densityDPI && densityDPI <= 160){
			title.setTextSize(DensityUtil.dip2px(this, 12));
			text1.setTextSize(DensityUtil.dip2px(this, 10));
			text2.setTextSize(DensityUtil.dip2px(this, 10));
			text3.setTextSize(DensityUtil.dip2px(this, 10));
			bindNow.setTextSize(DensityUtil.dip2px(this, 10));
			bindLater.setTextSize(DensityUtil.dip2px(this, 10));
		}else if(160 < densityDPI && densityDPI <= 240){
			title.setTextSize(DensityUtil.dip2px(this, 9));
			text1.setTextSize(DensityUtil.dip2px(this, 8));
			text2.setTextSize(DensityUtil.dip2px(this, 8));
			text3.setTextSize(DensityUtil.dip2px(this, 8));
			bindNow.setTextSize(DensityUtil.dip2px(this, 9));
			bindLater.setTextSize(DensityUtil.dip2px(this, 9));
		}else if(240 < densityDPI && densityDPI <= 320){
			if(minSW <= 540){
				title.setTextSize(DensityUtil.dip2px(this, 7));
				text1.setTextSize(DensityUtil.dip2px(this, 6));
				text2.setTextSize(DensityUtil.dip2px(this, 6));
				text3.setTextSize(DensityUtil.dip2px(this, 6));
				bindNow.setTextSize(DensityUtil.dip2px(this, 6));
				bindLater.setTextSize(DensityUtil.dip2px(this, 6));
			}else if(minSW > 540){
				title.setTextSize(DensityUtil.dip2px(this, 5));
				text1.setTextSize(DensityUtil.dip2px(this, 4));
				text2.setTextSize(DensityUtil.dip2px(this, 4));
				text3.setTextSize(DensityUtil.dip2px(this, 4));
				bindNow.setTextSize(DensityUtil.dip2px(this, 4));
				bindLater.setTextSize(DensityUtil.dip2px(this, 4));
			}
		}else if(320 < densityDPI && densityDPI <= 480){
			title.setTextSize(DensityUtil.dip2px(this, 3));
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(this, 3));
		}else if(480 < densityDPI && densityDPI <= 640){
			title.setTextSize(DensityUtil.dip2px(this, 3));
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(this, 3));
		}
		else if(640< densityDPI){
			title.setTextSize(DensityUtil.dip2px(this, 3));
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(this, 3));
		}
		
		//语言
		 if ("ru".equals(PopApi.getPopLanguage())) {
			title.setText(R.string.notice_title_ru);
			text1.setText(R.string.notice_text1_ru);
			text2.setText(R.string.notice_text2_ru);
			text3.setText(R.string.notice_text3_ru);
			bindNow.setText(R.string.notice_bind_now_ru);
			bindLater.setText(R.string.notice_bind_later_ru);
		} else if ("ar".equals(PopApi.getPopLanguage())) {
			title.setText(R.string.notice_title_ar);
			text1.setText(R.string.notice_text1_ar);
			// Arabic sets no string for text2 and hides it, shows the three noteiceGantanhao
			// views, and left-aligns both rows.
			text2.setVisibility(View.GONE);
			noteiceGantanhao1.setVisibility(View.VISIBLE);
			noteiceGantanhao2.setVisibility(View.VISIBLE);
			noteiceGantanhao3.setVisibility(View.VISIBLE);
			text3.setText(R.string.notice_text3_ar);
			noteiceRelativelayout1.setGravity(Gravity.LEFT);
			noteiceRelativelayout2.setGravity(Gravity.LEFT);
			// These fixed sp sizes replace the
			// density-based sizes set above for the Arabic texts only.
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			
			bindNow.setText(R.string.notice_bind_now_ar);
			bindLater.setText(R.string.notice_bind_later_ar);
		}
		
		//字体
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				FontAndLangSetUtil.getFont());
		// One Typeface is loaded from the asset path that FontAndLangSetUtil.getFont() returns and
		// shared by all six views; it changes only the font, not the sizes or texts set above.
		title.setTypeface(typeface);
		text1.setTypeface(typeface);
		text2.setTypeface(typeface);
		text3.setTypeface(typeface);
		bindNow.setTypeface(typeface);
		bindLater.setTypeface(typeface);
		
		//按钮监听
		bindNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The prompt finishes after starting the bind screen, so backing out of that
				// screen does not land on the prompt again.
				Intent intent = new Intent(NoticeBindActivity.this,BindAccountActivity.class);
				startActivity(intent);
				finish();
			}
		});
		bindLater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing later only closes the prompt; nothing is stored, so showing it again is
				// up to the caller.
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Log.d("SDK", "onBackPressed");
		// finish() is called instead of super.onBackPressed(), so the back key always just closes
		// the prompt.
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// ACTION_OUTSIDE arrives because of the window flags set in onCreate. It closes the prompt
		// and is consumed, and any other event goes to the default handling.
		if (MotionEvent.ACTION_OUTSIDE == action) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
