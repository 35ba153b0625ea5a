/*
 * Shows a dialog offering to bind the account as guest, through Facebook or through Google, or to
 * close. Below API 15 it builds no views and instead forwards at once to LoginDialogActivity, then
 * finishes. Otherwise onCreate sizes the layout in dp, picks text sizes from screen density and
 * smallest width, swaps in Russian or Arabic strings, applies one font and wires four buttons. The
 * static bindListener, which must be set through setBindListener before launch, is passed to
 * whichever flow the user picks. onActivityResult forwards every result to Facebook so a login
 * started here can complete.
 */
package com.lorbevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;

public class BindAccountActivity extends Activity{

	private Button bindPopBtn=null;
	private Button bindFbBtn=null;	
	private Button bindGGBtn=null;	
	private Button closeBindBtn=null;	
	private TextView title=null;
	private TextView text1=null;
	private TextView text2=null;
	private TextView text3=null;
	private TextView text4=null;
	private TextView bindMaohao=null;
	private RelativeLayout bindDialogLayout=null;
	private LinearLayout bindTitleLinearLayout1=null;
	private RelativeLayout bindTitleRelativeLayout1=null;
	
	/**
	 * Static, so one listener is shared by every instance and is still set after this activity
	 * finishes; onCreate and the click handlers read it at the moment they run.
	 */
	private static BindListener bindListener;
	
	/**
	 * Replaces any earlier listener; a null value is stored as is and handed on to the login flows
	 * unchanged.
	 */
	public static void setBindListener(BindListener listener) {
		bindListener = listener;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// On devices below ICE_CREAM_SANDWICH_MR1 none of the view fields are assigned, so nothing
		// below this branch may touch them on that path.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			
			// The listener is handed over before startActivity so the login dialog has it from the
			// start; this is the same handoff the guest button performs.
			LoginDialogActivity.setBindListener(bindListener);
			Intent intent1 = new Intent(BindAccountActivity.this, LoginDialogActivity.class);
			Bundle bundle = new Bundle();
			// The only extra sent, "bindPoPLogin" with value "1", is identical on this path and in
			// the guest button handler.
			bundle.putString("bindPoPLogin", "1");
			intent1.putExtras(bundle);
			BindAccountActivity.this.startActivity(intent1);
			BindAccountActivity.this.finish();
	
		}else {
			setContentView(R.layout.pop_activity_bind);	
			// Runs before any click listener is attached, so the Facebook button and
			// onActivityResult only ever act after this initialization.
			Facebook.init(this, PopApi.getFbAppPack());
			// Adds this activity to PopApi's shared list; nothing in this class removes it again.
			PopApi.sharedInstance().getActivityList().add(this);	
			bindPopBtn=(Button) findViewById(R.id.bindPopBtn);
			bindFbBtn=(Button) findViewById(R.id.bindFbBtn);
			bindGGBtn=(Button) findViewById(R.id.bindGgBtn);
			closeBindBtn=(Button) findViewById(R.id.closeBindBtn);
			title=(TextView) findViewById(R.id.bind_title);
			text1=(TextView) findViewById(R.id.bind_text1);
			text2=(TextView) findViewById(R.id.bind_text2);
			text3=(TextView) findViewById(R.id.bind_text3);
			text4=(TextView) findViewById(R.id.bind_text4);
			bindMaohao=(TextView) findViewById(R.id.bind_maohao);
			bindDialogLayout=(RelativeLayout) findViewById(R.id.bind_dialog_layout);
			bindTitleLinearLayout1=(LinearLayout) findViewById(R.id.bind_title_linearLayout1);
			bindTitleRelativeLayout1=(RelativeLayout)findViewById(R.id.bind_title_relativeLayout1);
			// Fixes the dialog width at 360 dp, converted to pixels by DensityUtil.dip2px,
			// whatever the screen size.
			bindDialogLayout.getLayoutParams().width = DensityUtil.dip2px(this, 360);
			//绑定选择布局
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 12 dp margins on left, top and right, none at the bottom.
			titleParams.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), 0);
			bindTitleLinearLayout1.setLayoutParams(titleParams);
			bindTitleLinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			//标题布局
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.height = DensityUtil.dip2px(this, 50);
			relativeParams.setMargins(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4),
					DensityUtil.dip2px(this, 4), 0);
			bindTitleRelativeLayout1.setLayoutParams(relativeParams);
			LinearLayout.LayoutParams text2Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text2Params.setMargins(0, DensityUtil.dip2px(this, 4), 0, 0);
			text2.setLayoutParams(text2Params);
			LinearLayout.LayoutParams text3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
			text3Params.setMargins(0,DensityUtil.dip2px(this, 2) , 0, 0);
			text3.setLayoutParams(text3Params);
			LinearLayout.LayoutParams text4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
			text4Params.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 14), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 14));
			text4.setLayoutParams(text4Params);

			//选择按钮布局
			LinearLayout.LayoutParams bindPopParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each of the three choice buttons is 45 by 60 dp with a 24 dp top margin; the
			// Facebook and Google buttons also get a 50 dp left margin that the guest button
			// lacks.
			bindPopParams.width = DensityUtil.dip2px(this, 45);
			bindPopParams.height = DensityUtil.dip2px(this, 60);
			
			bindPopParams.setMargins(0, DensityUtil.dip2px(this, 24), 0, 0);
			bindPopBtn.setLayoutParams(bindPopParams);
			
			LinearLayout.LayoutParams bindFbParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bindFbParams.width = DensityUtil.dip2px(this, 45);
			bindFbParams.height = DensityUtil.dip2px(this, 60);
			bindFbParams.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 24), 0, 0);
			bindFbBtn.setLayoutParams(bindFbParams);
			
			LinearLayout.LayoutParams bindGgBtnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bindGgBtnParams.width = DensityUtil.dip2px(this, 45);
			bindGgBtnParams.height = DensityUtil.dip2px(this, 60);
			bindGgBtnParams.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 24), 0, 0);
			bindGGBtn.setLayoutParams(bindGgBtnParams);
			//关闭按钮布局
			RelativeLayout.LayoutParams closeBindBtnParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			closeBindBtnParams.width = DensityUtil.dip2px(this, 24);
			closeBindBtnParams.height = DensityUtil.dip2px(this, 24);
			// The negative top and right margins, together with the ALIGN_TOP and ALIGN_RIGHT
			// rules, move the 24 dp close button 12 dp above and 8 dp past the right edge of the
			// title layout's top-right corner.
			closeBindBtnParams.setMargins(0, DensityUtil.dip2px(this, -12), DensityUtil.dip2px(this, -8), 0);
			closeBindBtnParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bind_title_linearLayout1);
			closeBindBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.bind_title_linearLayout1);
			closeBindBtn.setLayoutParams(closeBindBtnParams);
			
			
			//获取屏幕宽度等信息
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Smallest screen width in dp; it is only consulted in the 241 to 320 dpi branch
			// below.
			int sw=getResources().getConfiguration().smallestScreenWidthDp;
			L.i("SDK","smallest width : " + sw);
			DisplayMetrics dm=this.getResources().getDisplayMetrics();
			int densityDPI=dm.densityDpi;
			Log.d("SDK"," densityDPI=" + densityDPI);
			// setTextSize(float) reads its argument as sp, yet the value given is already
			// converted from dp to pixels, so density is applied twice; the base numbers shrink as
			// density rises to offset that. Buckets: 120 to 160, 161 to 240, 241 to 320 (split by
			// smallest width), 321 to 480, 481 to 640, above 640. Below 120 dpi no branch matches
			// and the layout's own sizes remain.
			if(densityDPI >=120 && densityDPI <=160 )
			{
				title.setTextSize(DensityUtil.dip2px(this, 14));
				text1.setTextSize(DensityUtil.dip2px(this, 12));
				text2.setTextSize(DensityUtil.dip2px(this, 12));
				text3.setTextSize(DensityUtil.dip2px(this, 12));
				text4.setTextSize(DensityUtil.dip2px(this, 10));
			}                     
			else if(densityDPI >160  && densityDPI <=240 )
			{
				title.setTextSize(DensityUtil.dip2px(this, 10));
				text1.setTextSize(DensityUtil.dip2px(this, 8));
				text2.setTextSize(DensityUtil.dip2px(this, 8));
				text3.setTextSize(DensityUtil.dip2px(this, 8));
				text4.setTextSize(DensityUtil.dip2px(this, 6));
			}                     
			else if(densityDPI >240 && densityDPI <=320)
			{
				// For example 320 dpi with smallest width 600 falls into this bucket and takes the
				// sw>540 case, giving the title 5 and every text 4 before conversion. The two
				// conditions cover every value of sw, so one case always runs.
				if(sw<=540)
				{
				title.setTextSize(DensityUtil.dip2px(this, 7));
				text1.setTextSize(DensityUtil.dip2px(this, 6));
				text2.setTextSize(DensityUtil.dip2px(this, 6));
				text3.setTextSize(DensityUtil.dip2px(this, 6));
				text4.setTextSize(DensityUtil.dip2px(this, 4));
				}
				else if(sw>540)
				{
				title.setTextSize(DensityUtil.dip2px(this, 5));
				text1.setTextSize(DensityUtil.dip2px(this, 4));
				text2.setTextSize(DensityUtil.dip2px(this, 4));
				text3.setTextSize(DensityUtil.dip2px(this, 4));
				text4.setTextSize(DensityUtil.dip2px(this, 4));
				}
			}                     
			else if(densityDPI >320 && densityDPI <=480)
			{
				title.setTextSize(DensityUtil.dip2px(this, 4));
				text1.setTextSize(DensityUtil.dip2px(this, 3));
				text2.setTextSize(DensityUtil.dip2px(this, 3));
				text3.setTextSize(DensityUtil.dip2px(this, 3));
				text4.setTextSize(DensityUtil.dip2px(this, 3));
			}                     
			else if(densityDPI >480  && densityDPI <=640)
			{
				title.setTextSize(DensityUtil.dip2px(this, 4));
				text1.setTextSize(DensityUtil.dip2px(this, 3));
				text2.setTextSize(DensityUtil.dip2px(this, 3));
				text3.setTextSize(DensityUtil.dip2px(this, 3));
				text4.setTextSize(DensityUtil.dip2px(this, 2));
			}                     
			else if(densityDPI >640)
			{
				title.setTextSize(DensityUtil.dip2px(this, 4));
				text1.setTextSize(DensityUtil.dip2px(this, 3));
				text2.setTextSize(DensityUtil.dip2px(this, 3));
				text3.setTextSize(DensityUtil.dip2px(this, 3));
				text4.setTextSize(DensityUtil.dip2px(this, 3));
			}
			
			//设置语言
			if ("ru".equals(PopApi.getPopLanguage())) {
				title.setText(R.string.bind_title_ru);
				text1.setText(R.string.bind_text1_ru);
				text2.setText(R.string.bind_text2_ru);
				text3.setText(R.string.bind_text3_ru);
				text4.setText(R.string.bind_text4_ru);
			}else if("ar".equals(PopApi.getPopLanguage())){
				title.setText(R.string.bind_title_ar);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				bindMaohao.setVisibility(View.VISIBLE);
				text1.setText(R.string.bind_text1_ar);
				text2.setText(R.string.bind_text2_ar);
				text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				text3.setText(R.string.bind_text3_ar);
				text4.setText(R.string.bind_text4_ar);
			}
			
			// Reads the font file named by FontAndLangSetUtil.getFont() from assets; if that asset
			// is missing, createFromAsset throws and onCreate stops here.
			Typeface typeface = Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());
			title.setTypeface(typeface);
			text1.setTypeface(typeface);
			text2.setTypeface(typeface);
			text3.setTypeface(typeface);
			text4.setTypeface(typeface);
			bindMaohao.setTypeface(typeface);
			
			//选择游客绑定
			bindPopBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The guest choice performs the same handoff as the old-device path and then
					// closes this dialog.
					LoginDialogActivity.setBindListener(bindListener);
					Intent intent1 = new Intent(BindAccountActivity.this, LoginDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("bindPoPLogin", "1");
					intent1.putExtras(bundle);
					BindAccountActivity.this.startActivity(intent1);
					BindAccountActivity.this.finish();
				}
				
			});
			
			//选择fb绑定
			bindFbBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {					
					Log.d("SDK","bind---bindListener:"+String.valueOf(bindListener));
					// This activity stays open during the Facebook login so that its
					// onActivityResult can hand the login result back to Facebook.
					Facebook.login(BindAccountActivity.this, 0, 1, null, bindListener);			
				}
			});
			
			//选择g+绑定
			bindGGBtn.setOnClickListener(new OnClickListener(){

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					Log.d("SDK","bind-gg--bindListener:"+String.valueOf(bindListener));
					// The Google activity receives no extras, so the flag and the listener are set
					// statically before it starts; this dialog stays open underneath it.
					GoogleLoginActivityApi.setLoginFlag(1);
					GoogleLoginActivityApi.setLoginListener_(null,
							bindListener, 1);
					Intent i = new Intent(BindAccountActivity.this,
							GoogleLoginActivityApi.class);
					BindAccountActivity.this.startActivity(i);
				}
				
			});
			
			//关闭按钮
			closeBindBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					BindAccountActivity.this.finish();
				}
				
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		// A touch outside the window closes the dialog and is consumed, so no other handler sees
		// it.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			BindAccountActivity.this.finish();
			return true;		
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onBackPressed() {
		// Finishes directly without calling super and without notifying bindListener, exactly as
		// the close button does.
		Log.d("SDK","onBackPressed");
		BindAccountActivity.this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to Facebook, whatever its request code; super is not called.
		Facebook.onActivityResult(requestCode, resultCode, data);
	}
	
}
