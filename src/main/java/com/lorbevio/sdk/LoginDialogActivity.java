/*
 * Builds and runs a full-screen login dialog that signs a user in by account and password, as a
 * guest, through Facebook or Google, or hands off to registration or password recovery. onCreate
 * inflates the layout, sizes its children through DensityUtil.dip2px, picks text sizes from the
 * screen density, applies Russian or Arabic strings, and switches to bind mode when the
 * "bindPoPLogin" extra is "1". The static login and bind listeners must be set before the activity
 * starts, because onCreate's click handlers pass them on to PopApi, Facebook,
 * GoogleLoginActivityApi and the register activity. A "closeStatus" preference, checked in
 * onRestart and onResume, lets other screens make this one finish.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * login page
 */
public class LoginDialogActivity extends Activity{
	private LinearLayout loginDialogLayout = null;
	private RelativeLayout loginDialogRelativeLayout1 = null;
	private ImageView loginDialogImage1 = null;
	private TextView loginDialogTitle = null;
	private EditText loginAccount = null;
	private Button forgotPasswordTextAr = null;
	private TextView forgetPasswordBtn = null;
	private RelativeLayout popLoginDialogGuest = null;
	private Button loginBtn = null;
	private Button regBtn = null;
	private Button btnLoginGuest = null;
	private ImageView popLoginDialogGuestLogo = null;
	private ImageView popLoginDialogGuestFengexian = null;
	private LinearLayout popLoginDialogOther = null;
	private RelativeLayout popLoginDialogFB = null;
	private Button loginFacebookBtn = null;
	private Button loginGGBtn = null;
	private ImageView popLoginDialogFBLogo = null;
	private ImageView popLoginDialogFBFengexian = null;
	private EditText loginPassWord = null;
	private LinearLayout popLoginDialogKongbai = null;
	private View popLoginDialogView = null;
	/**
	 * Static, so one listener is shared by every instance and the last call to setLoginListener
	 * wins; the normal-mode login, guest, Facebook and Google paths all report through it.
	 */
	private static PopApi.LoginListener loginListener;
	/**
	 * Used only on the bind-mode paths: password login with bindPoPLogin "1", the register
	 * hand-off and the Google path after a sign-out.
	 */
	private static BindListener bindListener;
	/**
	 * "0" means normal login and "1" means bind mode. It is replaced in onCreate from the intent
	 * extra and later passed to Integer.parseInt, so it must hold a numeric string.
	 */
	private String bindPoPLogin = "0";
	/**
	 * Call before starting this activity; onCreate and the click handlers read the field directly
	 * and do not check it for null.
	 */
	public static void setLoginListener(PopApi.LoginListener l) {
		loginListener = l;
	}
	public static void setBindListener(BindListener l) {
		bindListener = l;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout is measured in a full-screen window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pop_login_dialog);
		// Facebook is set up here, before the Facebook button can be pressed; onActivityResult
		// later forwards results to it.
		Facebook.init(this, PopApi.getFbAppPack());
		PopApi.sharedInstance().getActivityList().add(this);
		// The starting intent must carry extras with "bindPoPLogin" set to "0" or "1"; the mode
		// checks and the parseInt calls below depend on it.
		Bundle bundle = getIntent().getExtras();
        bindPoPLogin = bundle.getString("bindPoPLogin");
		loginDialogLayout = (LinearLayout) findViewById(R.id.login_dialog_layout);
		loginDialogRelativeLayout1 = (RelativeLayout) findViewById(R.id.login_dialog_relativeLayout1);
		loginDialogImage1 = (ImageView) findViewById(R.id.login_dialog_image1);
		loginDialogTitle = (TextView) findViewById(R.id.login_dialog_title);
		loginAccount = (EditText) findViewById(R.id.login_text_account);
		forgotPasswordTextAr = (Button) findViewById(R.id.forgot_password_text_ar);
		forgetPasswordBtn = (Button) findViewById(R.id.forgot_password_text);
		loginBtn = (Button) findViewById(R.id.loginInBtn);
		regBtn = (Button) findViewById(R.id.signUpBtn);
		popLoginDialogGuest = (RelativeLayout) findViewById(R.id.pop_login_dialog_guest);
		popLoginDialogView = findViewById(R.id.pop_login_dialog_view);
		btnLoginGuest = (Button) findViewById(R.id.btn_login_guest);
		popLoginDialogGuestLogo = (ImageView) findViewById(R.id.pop_login_dialog_guest_logo);
		popLoginDialogGuestFengexian = (ImageView) findViewById(R.id.pop_login_dialog_guest_fengexian);
		popLoginDialogOther = (LinearLayout) findViewById(R.id.pop_login_dialog_other);
		popLoginDialogFB = (RelativeLayout) findViewById(R.id.pop_login_dialog_fb);
		loginFacebookBtn = (Button) findViewById(R.id.btn_login_fb);
		popLoginDialogFBLogo = (ImageView) findViewById(R.id.pop_login_dialog_fb_logo);
		popLoginDialogFBFengexian = (ImageView) findViewById(R.id.pop_login_dialog_fb_fengexian);
		loginGGBtn = (Button) findViewById(R.id.btn_login_gg);
		loginPassWord = (EditText) findViewById(R.id.login_text_pw);
		popLoginDialogKongbai = (LinearLayout) findViewById(R.id.pop_login_dialog_kongbai);
		// facebook API LEVEL at lease 15
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			popLoginDialogFB.setVisibility(View.GONE);
		}
		// dialog width
		loginDialogLayout.getLayoutParams().width = DensityUtil.dip2px(
				LoginDialogActivity.this, 360);
		loginDialogRelativeLayout1.getLayoutParams().width = DensityUtil
				.dip2px(LoginDialogActivity.this, 70);
		// Header row: 353 wide and 70 tall, with 5 left, 4 top and 5 right margins. Setting these
		// params replaces the width assigned just above.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param1.width = DensityUtil.dip2px(LoginDialogActivity.this, 353);
		param1.height = DensityUtil.dip2px(LoginDialogActivity.this, 70);
		param1.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 5),
				DensityUtil.dip2px(LoginDialogActivity.this, 4),
				DensityUtil.dip2px(LoginDialogActivity.this, 5), 0);
		loginDialogRelativeLayout1.setLayoutParams(param1);
		// logo
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param4.width = DensityUtil.dip2px(LoginDialogActivity.this, 50);
		param4.height = DensityUtil.dip2px(LoginDialogActivity.this, 50);
		// A 90 left margin pushes the 50x50 logo in from the header's left edge, and 10 top and
		// bottom margins fill the 70-high header exactly (10 + 50 + 10).
		param4.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 90),
				DensityUtil.dip2px(LoginDialogActivity.this, 10), 0,
				DensityUtil.dip2px(LoginDialogActivity.this, 10));
		loginDialogImage1.setLayoutParams(param4);
		// LOGIN TEXT
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param3.width = DensityUtil.dip2px(LoginDialogActivity.this, 200);
		param3.height = DensityUtil.dip2px(LoginDialogActivity.this, 50);
		// The title's left edge is tied to the logo and then moved 60 further right, clearing the
		// 50-wide logo by 10.
		param3.addRule(RelativeLayout.ALIGN_LEFT, R.id.login_dialog_image1);
		 param3.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 60), DensityUtil.dip2px(LoginDialogActivity.this, 17), 0, DensityUtil.dip2px(LoginDialogActivity.this, 20));
		loginDialogTitle.setLayoutParams(param3);
		// Fake bold makes the paint draw a heavier stroke, so the title looks bold without a bold
		// typeface.
		loginDialogTitle.getPaint().setFakeBoldText(true);
		// EMAIL EDIT
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The account field is 340 wide and 40 tall, with 4 padding on every side.
		params2.width = DensityUtil.dip2px(LoginDialogActivity.this, 340);
		params2.height = DensityUtil.dip2px(LoginDialogActivity.this, 40);
		params2.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 5),
				0, 0);
		loginAccount.setLayoutParams(params2);
		loginAccount
				.setPadding(DensityUtil.dip2px(LoginDialogActivity.this,4), 
						DensityUtil.dip2px(LoginDialogActivity.this,4), DensityUtil.dip2px(LoginDialogActivity.this,4), DensityUtil.dip2px(LoginDialogActivity.this,4));
		//Forgot password  if system is arabic
		RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These params belong to the alternate forgot-password button, which becomes visible only
		// for Arabic below.
		params21.width = DensityUtil.dip2px(LoginDialogActivity.this, 24);
		params21.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this,5),
				DensityUtil.dip2px(LoginDialogActivity.this,8), DensityUtil.dip2px(LoginDialogActivity.this,8));
		forgotPasswordTextAr.setLayoutParams(params21);
		//Forgot password
		RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params20.width = DensityUtil.dip2px(LoginDialogActivity.this, 24);
		 params20.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this,8),
		 DensityUtil.dip2px(LoginDialogActivity.this,8),
		 DensityUtil.dip2px(LoginDialogActivity.this,8));
		// Aligning top, bottom and right with the password field places this 24-wide button inside
		// the field's right end, 8 in from its edge.
		params20.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.login_text_pw);
		params20.addRule(RelativeLayout.ALIGN_RIGHT,R.id.login_text_pw);
		params20.addRule(RelativeLayout.ALIGN_TOP,R.id.login_text_pw);
		forgetPasswordBtn.setLayoutParams(params20);
		// LOGIN BUTTON
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The login and sign-up buttons are each 165 wide and sit side by side; with their 10 and
		// 5 left margins they take 345 in all.
		params3.width = DensityUtil.dip2px(LoginDialogActivity.this, 165);
		params3.height = DensityUtil.dip2px(LoginDialogActivity.this, 30);
		params3.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 10),
				DensityUtil.dip2px(LoginDialogActivity.this, 5), 0, 0);
		loginBtn.setLayoutParams(params3);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params5.width = DensityUtil.dip2px(this, 165);
		params5.height = DensityUtil.dip2px(this, 30);
		params5.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 5),
				DensityUtil.dip2px(LoginDialogActivity.this, 5), 0, 0);
		regBtn.setLayoutParams(params5);
		
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 340-wide, 1-high view with an 8 top margin draws a divider line above the guest row.
		params6.width = DensityUtil.dip2px(LoginDialogActivity.this, 340);
		params6.height = DensityUtil.dip2px(LoginDialogActivity.this, 1);
		params6.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 8), 0, 0);
		popLoginDialogView.setLayoutParams(params6);
		// Guest login
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Guest row icon: 23x23 with 7 left margin, so it ends at 7 + 23 = 30. The separator below
		// starts at 39, leaving a 9 gap.
		params7.width = DensityUtil.dip2px(LoginDialogActivity.this, 23);
		params7.height = DensityUtil.dip2px(LoginDialogActivity.this, 23);
		params7.setMargins(DensityUtil.dip2px(LoginDialogActivity.this,7), DensityUtil.dip2px(LoginDialogActivity.this,7), 0, DensityUtil.dip2px(LoginDialogActivity.this,7));
		popLoginDialogGuestLogo.setLayoutParams(params7);
		
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params8.width = DensityUtil.dip2px(LoginDialogActivity.this, 8);
		params8.setMargins(DensityUtil.dip2px(LoginDialogActivity.this,39), 0, 0, 0);
		popLoginDialogGuestFengexian.setLayoutParams(params8);
		
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params9.width = DensityUtil.dip2px(LoginDialogActivity.this, 340);
		params9.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this,8), 0,  DensityUtil.dip2px(LoginDialogActivity.this,10));
		popLoginDialogOther.setLayoutParams(params9);
		
		// The Facebook row is 165 wide and 35 tall; its icon and separator use the same 23/7/39
		// layout as the guest row.
		LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params10.width = DensityUtil.dip2px(LoginDialogActivity.this, 165);
		params10.height = DensityUtil.dip2px(LoginDialogActivity.this, 35);
		params10.setMargins( DensityUtil.dip2px(LoginDialogActivity.this,5), 0, 0, 0);
		popLoginDialogFB.setLayoutParams(params10);
		
		
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params11.width = DensityUtil.dip2px(LoginDialogActivity.this, 23);
		params11.height = DensityUtil.dip2px(LoginDialogActivity.this, 23);
		params11.setMargins(DensityUtil.dip2px(LoginDialogActivity.this,7), DensityUtil.dip2px(LoginDialogActivity.this,7), 0, DensityUtil.dip2px(LoginDialogActivity.this,7));
		popLoginDialogFBLogo.setLayoutParams(params11);
		
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params12.width = DensityUtil.dip2px(LoginDialogActivity.this, 8);
		params12.setMargins(DensityUtil.dip2px(LoginDialogActivity.this,39), 0, 0, 0);
		popLoginDialogFBFengexian.setLayoutParams(params12);
		
		DisplayMetrics dm = new DisplayMetrics();
		 this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// smallestScreenWidthDp is used only in the 241–320 dpi branch, where it decides between
		// two sets of text sizes.
		int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
		L.i("SDK", "smallest width : "+smallestWidth);
		// Density
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		Log.d("SDK", " densityDPI="+densityDPI);
		if (densityDPI >= 120 && densityDPI <= 160) {
			loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,22));
			loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,10));
			loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,10));
			loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,14));
			regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,14));
			loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,12));
			loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,12));
			btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,14));
		} else if (densityDPI > 160 && densityDPI <= 240) {
			loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,20));
			loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,8));
			loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,8));
			loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,12));
			regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,12));
			loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,8));
			loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,8));
			btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,12));
		} else if (densityDPI > 240 && densityDPI <= 320) {
			// At 241–320 dpi, a smallest width of 540 or less keeps a 15 title. A wider screen
			// drops it to 9, and the other controls shrink too.
			if(smallestWidth<=540){
				loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,15));
				loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
				loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
				loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,9));
				regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,9));
				loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,7));
				loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,7));
				btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,9));
			}else if(smallestWidth>540){
				loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,9));
				loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
				loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
				loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
				regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
				loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,4));
				loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,4));
				btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,6));
			}
			
		} else if (densityDPI > 320 && densityDPI <= 480) {
			loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,8));
			loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,3));
			loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,3));
			btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
		} else if (densityDPI > 480 && densityDPI <= 640) {
			loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,8));
			loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,3));
			loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,3));
			btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
		} else if (densityDPI > 640) {
			loginDialogTitle.setTextSize( DensityUtil.dip2px(LoginDialogActivity.this,8));
			loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
			loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,3));
			loginGGBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,3));
			btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this,5));
		}
// Only "ru" and "ar" replace texts here; any other language keeps the layout's strings.
if ("ru".equals(PopApi.getPopLanguage())){
	loginAccount.setHint(R.string.login_bind_hint_email_ru);
	loginPassWord.setHint(R.string.login_bind_hint_pwd_ru);
	loginBtn.setText(R.string.login_ru);
	regBtn.setText(R.string.login_bind_sing_up_ru);
	btnLoginGuest.setText(R.string.login_guest_ru);
}else if ("ar".equals(PopApi.getPopLanguage())){
loginAccount.setHint(R.string.login_bind_hint_email_ar);
loginPassWord.setHint(R.string.login_bind_hint_pwd_ar);
// Arabic text is right-aligned in both fields and kept vertically centred.
loginAccount.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
loginPassWord.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
loginBtn.setText(R.string.login_ar);
regBtn.setText(R.string.login_bind_sing_up_ar);
btnLoginGuest.setText(R.string.login_guest_ar);
// In Arabic, the in-field forgot-password button is removed and the alternate one is shown. Its
// background is a bitmap that ViewUtil.reverseBitmap builds from the wenhao drawable.
forgetPasswordBtn.setVisibility(View.GONE);
forgotPasswordTextAr.setVisibility(View.VISIBLE);
forgotPasswordTextAr.setBackgroundDrawable(new BitmapDrawable(ViewUtil.reverseBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.wenhao),0)));
	
}
// Bind mode runs after the language block so its login text replaces the one set there. It hides
// the other-logins row, the guest row and the divider, and shows the blank spacer in their place.
if ("1".equals(bindPoPLogin)) {
	if ("ru".equals(PopApi.getPopLanguage())){
		loginBtn.setText(R.string.login_bind_ru);
	}else if ("ar".equals(PopApi.getPopLanguage())){
		loginBtn.setText(R.string.login_bind_ar);
	}else {
		loginBtn.setText(R.string.login_bind);
	}
popLoginDialogOther.setVisibility(View.GONE);
popLoginDialogGuest.setVisibility(View.GONE);
popLoginDialogView.setVisibility(View.GONE);
popLoginDialogKongbai.setVisibility(View.VISIBLE);
}
// The font path comes from FontAndLangSetUtil.getFont. Typeface.createFromAsset throws a
// RuntimeException if the asset cannot be found, which would stop onCreate here.
Typeface mFont= Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());
Log.d("SDK", "得到字体"+mFont);
regBtn.setTypeface(mFont);
loginBtn.setTypeface(mFont);
btnLoginGuest.setTypeface(mFont);
loginDialogTitle.setTypeface(mFont);
loginFacebookBtn.setTypeface(mFont);
loginGGBtn.setTypeface(mFont);

		// Saved credentials fill the fields only when both the name and the password are non-null;
		// otherwise the fields stay empty.
		String username = PreferenceUtil.getString(LoginDialogActivity.this,
				"popusername");
		String password = PreferenceUtil.getString(LoginDialogActivity.this,
				"popuserpwd");
					if (password != null && username != null) {
						loginAccount.setText(username);
						loginPassWord.setText(password);
					}
					// Both values stay empty strings on API 23 (M) and above, because only the
					// older-platform branch fills them.
					String deviceId = "";
					String mac="";
				if (android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.M) {
					TelephonyManager tm = (TelephonyManager) this
							.getSystemService(Context.TELEPHONY_SERVICE);
					// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
					deviceId = tm.getDeviceId();
					
		   Process process = null;  
		   try {  
		    // Reads the wlan0 address file through a shell "cat" process. The loop reads until
		    // readLine returns null and keeps the last non-null line, trimmed, as mac.
		    process = Runtime.getRuntime()
		            .exec("cat /sys/class/net/wlan0/address ");  
		   } catch (IOException e) {  
		    e.printStackTrace();  
		   }  
		   InputStreamReader ir = new InputStreamReader(process.getInputStream());  
		   LineNumberReader input = new LineNumberReader(ir);  
		   String line = "";  
		   while (line != null) {  
		    try {  
		     line = input.readLine();  
		    } catch (IOException e) {  
		     e.printStackTrace();  
		    }  
		    if(line != null){
		    	mac=line.trim(); 
		    }
		     
		   } 
		   // Ends the process and closes its streams.
		   process.destroy();
				}
		   
					// Below API 23, the guest row is hidden when both the device id and the mac
					// came back as empty strings. On API 23 and above, this check never hides it.
					if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M && "".equals(deviceId) && "".equals(mac) ) {
						Log.d("SDK", "没有imei跟mac");
						popLoginDialogGuest.setVisibility(View.GONE);
					}
					// Reuses this activity's intent, so the bindPoPLogin extra carries over. The
					// mode and both listeners are handed to RegisterDialogActivity statically
					// before it starts, and then this dialog finishes.
					regBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = getIntent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							RegisterDialogActivity.setFlag(Integer.parseInt(bindPoPLogin),loginListener,bindListener);
							intent.setClass(LoginDialogActivity.this,
									RegisterDialogActivity.class);
							startActivity(intent);
							finish();
						}
					});
					loginBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Validation runs in order: an empty account shows message 2, an empty
							// password shows message 3, and only when both are filled is loginPlat
							// called.
							String username = loginAccount.getText().toString();
							String password = loginPassWord.getText().toString();
							if (StringUtil.isNull(username)) {
								UiUtil.showToast(LoginDialogActivity.this,
										FontAndLangSetUtil.errorNetWork(2,true));
							} else if (StringUtil.isNull(password)) {
								UiUtil.showToast(LoginDialogActivity.this,
										FontAndLangSetUtil.errorNetWork(3,true));
							} else {
								// Mode "0" passes loginListener with no bind listener, and mode
								// "1" passes bindListener with no login listener. The fifth
								// argument repeats the mode, and any other mode value sends
								// nothing.
								if ("0".equals(bindPoPLogin)) {
									PopApi.sharedInstance().loginPlat(LoginDialogActivity.this,username, password, 1, 0,
											loginListener, null);
								}else if ("1".equals(bindPoPLogin)) {
									PopApi.sharedInstance().loginPlat(LoginDialogActivity.this,username, password, 1, 1,
											null, bindListener);
								}
							}
						}
					});
					loginFacebookBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("SDK", "XXXXLOGIN-2");
							// The Facebook path always reports through loginListener and passes no
							// bind listener.
							Facebook.login(LoginDialogActivity.this, 1, 0,
									loginListener, null);
						}
					});
					loginGGBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("SDK", "XXXXLOGIN-3");
							// 检测有没有登录过Google
							String userid = PreferenceUtil.getString(
									LoginDialogActivity.this, "ggid");
							// An empty stored "ggid" starts the Google login activity directly
							// with a null bind listener. Any other value, including null, goes
							// through signOut first.
							if ("".equals(userid)) {
								GoogleLoginActivityApi.setLoginFlag(1);
								GoogleLoginActivityApi.setLoginListener_(
										loginListener, null,0);
								Intent intent = new Intent(
										LoginDialogActivity.this,
										GoogleLoginActivityApi.class);
								startActivity(intent);
							} else {
								signOut();
							}
						}
					});
					// Same hand-off as registration: the mode is given to ForgotPwDialogActivity,
					// the intent is reused with CLEAR_TOP, and this dialog finishes.
					forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ForgotPwDialogActivity.setFlag(Integer.parseInt(bindPoPLogin));
							Intent intent = getIntent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(LoginDialogActivity.this,
									ForgotPwDialogActivity.class);
							startActivity(intent);
							finish();
						}
					});
					// Same action as the in-field button; this is the copy shown for Arabic.
					forgotPasswordTextAr.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ForgotPwDialogActivity.setFlag(Integer.parseInt(bindPoPLogin));
							Intent intent = getIntent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(LoginDialogActivity.this,
									ForgotPwDialogActivity.class);
							startActivity(intent);
							finish();
						}
					});
					btnLoginGuest.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("SDK", "XXXXLOGIN-1");
							// Guest login starts only when RuntimeAuthority.OnReadPhoneState
							// returns true; otherwise the click does nothing here. Permission
							// results come back through onRequestPermissionsResult.
							if (RuntimeAuthority.OnReadPhoneState(LoginDialogActivity.this)) {
								// "isguest" is stored as true before guestLogin is called.
								PreferenceUtil.pubBoolean(LoginDialogActivity.this,"isguest", true);
								PopApi.sharedInstance().guestLogin(LoginDialogActivity.this,
										1,loginListener);
							}
						}
					});
	}

	/**
	 * In bind mode, a touch outside the dialog closes it
	 */
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
	 // Only bind mode reacts to an outside touch: the close listener, if set, gets (1, true), and
	 // the event is consumed. In all other cases the event goes to the default handling.
	 if ("1".equals(bindPoPLogin) && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			 if (PopApi.getCloseListener() != null) {
					PopApi.getCloseListener().onClose(1, true);
				}
			 finish();
			 return true;
	 }
	
	 return super.onTouchEvent(event);
	 }

	@Override
	public void onBackPressed() {
		Log.d("SDK", "onBackPressed");
		// When "guestlogindialogback" is 1, Back logs in as a guest and resets the flag to 0, so
		// the next Back follows the normal path. super.onBackPressed is never called; each branch
		// ends with finish.
		if (PreferenceUtil.getInt(LoginDialogActivity.this, "guestlogindialogback") == 1) {
			PreferenceUtil.pubBoolean(LoginDialogActivity.this, "isguest", true);
			PopApi.sharedInstance().guestLogin(LoginDialogActivity.this, 1,loginListener);
			PreferenceUtil.pubInt(LoginDialogActivity.this, "guestlogindialogback", 0);
			finish();
		}else {
		// In bind mode, Back returns to BindAccountActivity with the same intent. In normal mode,
		// it tells the close listener (1, true) that the dialog was closed.
		if ("1".equals(bindPoPLogin)) {
			Intent intent = getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(LoginDialogActivity.this,BindAccountActivity.class);
			startActivity(intent);
		}else{
			if (PopApi.getCloseListener() != null) {
				PopApi.getCloseListener().onClose(1, true);
			}
		}
		finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are forwarded so the Facebook login started from this dialog can finish its
		// flow.
		Facebook.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Completes the phone-state permission request made by the guest button.
		RuntimeAuthority.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("SDK", " LoginDialogActivity-onRestart:"+PreferenceUtil.getBoolean(LoginDialogActivity.this, "closeStatus"));
		// The flag is cleared before finish, so it closes only one screen. For example, if another
		// screen sets "closeStatus" to true, onRestart here resets it and finishes, and the
		// onResume that follows reads false.
		if (PreferenceUtil.getBoolean(LoginDialogActivity.this, "closeStatus")) {
			PreferenceUtil.pubBoolean(LoginDialogActivity.this, "closeStatus", false);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("SDK", " LoginDialogActivity-onResume:"+PreferenceUtil.getBoolean(LoginDialogActivity.this, "closeStatus"));
		// Repeats the check for the case where the activity was only paused: there onResume runs
		// without onRestart.
		if (PreferenceUtil.getBoolean(LoginDialogActivity.this, "closeStatus")) {
			PreferenceUtil.pubBoolean(LoginDialogActivity.this, "closeStatus", false);
			finish();
			}
		}
	private void signOut() {
		// Signs out with the games sign-in options. The completion listener runs whether the
		// sign-out succeeds or fails; it clears "ggid" and "ggemail" and then opens the Google
		// login activity with request code 1000, id "0" and score 0. This path passes
		// bindListener, unlike the direct path, which passes null.
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		signInClient.signOut().addOnCompleteListener(this,
		        new OnCompleteListener<Void>() {
		          @Override
		          public void onComplete(@NonNull Task<Void> task) {
		        	 PreferenceUtil.pubString(LoginDialogActivity.this,"ggid",
		        			 ""); 
		        			PreferenceUtil.pubString(LoginDialogActivity.this,"ggemail",
		        					""); 	
		        	GoogleLoginActivityApi.setLoginFlag(1);
		        	GoogleLoginActivityApi.setLoginListener_(loginListener, bindListener,0);
		        	Intent intent = new Intent(LoginDialogActivity.this,GoogleLoginActivityApi.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putInt("gooleLoginRequestCode", 1000);
		        	bundle.putString("id", "0");   
		        	bundle.putLong("score",0);
		        	intent.putExtras(bundle);
		        	startActivity(intent);
		          }
		        });
	}
}
