/*
 * Shows an email-and-password form in a full-screen window that watches for outside touches, then
 * submits the input through PopApi.loginPlat in one of two modes. The mode and the listeners live
 * in static fields, so setFlag must be called before the activity starts, and its values stay in
 * place until the next call. onCreate sizes views in dp and picks text sizes by screen density. It
 * then picks Russian, Arabic or default text and wires the submit button and two show-password
 * checkboxes. Back press or a touch outside the window hands control back to LoginDialogActivity,
 * with the mode passed as the "bindPoPLogin" extra.
 */
package com.lorbevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.StringUtil;

public class RegisterDialogActivity extends Activity {

	private LinearLayout registerDialogLayout;

	private Button regBtn = null;

	private EditText reg_account = null;
	private EditText reg_passWord = null;
	private CheckBox seePassword = null;
	private CheckBox seePasswordar = null;
	private TextView text1 = null;
	private TextView text1ar = null;
	private TextView text2 = null;
	private TextView text2ar = null;
	private TextView text3 = null;
	private TextView registerTitle = null;
	private TextView registerEmailPromptDian = null;
	private RelativeLayout registerEmailPromptRelayout = null;
	private LinearLayout seePasswordLinearLayout = null;
	private TextView forgotpwPrompt = null;
	/**
	 * Static, so it is shared by every instance and set only through setFlag; the submit handler
	 * hands it to loginPlat only when flag is 0.
	 */
	private static PopApi.LoginListener loginListener;
	/**
	 * Set by setFlag and handed to loginPlat only when flag is 1; in mode 0 the handler passes
	 * null in this position instead.
	 */
	private static BindListener bindListener;

	/**
	 * Mode read by onCreate, the submit handler, onBackPressed and onTouchEvent: 0 sends the login
	 * listener, 1 sends the bind listener and relabels the button. Any other value makes the
	 * button do nothing once the input is valid. It defaults to 0 if setFlag was never called.
	 */
	private static int flag;

	/**
	 * Stores all three values in statics rather than in the Intent, so it must run before
	 * startActivity for onCreate to see the intended mode.
	 */
	@SuppressLint("NewApi")
	public static void setFlag(int flag, PopApi.LoginListener loginListener, BindListener bindListener) {
		RegisterDialogActivity.flag = flag;
		RegisterDialogActivity.loginListener = loginListener;
		RegisterDialogActivity.bindListener = bindListener;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each setFlags call uses the same value as its mask, so it turns on one bit and leaves
		// the others alone; the three calls add up. NOT_TOUCH_MODAL lets touches outside the
		// window pass through, and WATCH_OUTSIDE_TOUCH is what makes onTouchEvent receive
		// ACTION_OUTSIDE.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		setContentView(R.layout.pop_register_dialog);
		PopApi.sharedInstance().getActivityList().add(this);
		registerDialogLayout = (LinearLayout) findViewById(R.id.register_dialog_layout);
		regBtn = (Button) findViewById(R.id.reg_page_btn);
		text1 = (TextView) findViewById(R.id.register_email_prompt_text1);
		text1ar = (TextView) findViewById(R.id.register_email_prompt_text1_ar);
		text2ar = (TextView) findViewById(R.id.register_email_prompt_text2_ar);
		text2 = (TextView) findViewById(R.id.register_email_prompt_text2);
		text3 = (TextView) findViewById(R.id.register_email_prompt_text3);
		registerTitle = (TextView) findViewById(R.id.register_title);
		reg_account = (EditText) findViewById(R.id.reg_account);
		reg_passWord = (EditText) findViewById(R.id.reg_passWord);
		seePassword = (CheckBox) findViewById(R.id.seePassword);
		seePasswordar = (CheckBox) findViewById(R.id.seePassword_ar);
		registerEmailPromptDian = (TextView) findViewById(R.id.register_email_prompt_dian);
		registerEmailPromptRelayout = (RelativeLayout) findViewById(R.id.register_email_prompt_relayout);
		seePasswordLinearLayout = (LinearLayout) findViewById(R.id.seePassword_linear_layout);
		// The password field, the show-password row and the second prompt are forced visible and
		// the forgot-password prompt hidden, whatever the layout XML declares.
		seePasswordLinearLayout.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);
		forgotpwPrompt = (TextView) findViewById(R.id.forgot_pw_prompt);
		forgotpwPrompt.setVisibility(View.GONE);
		reg_passWord.setVisibility(View.VISIBLE);

		// 动态设置控件参数值
		// 整张大的背景布局
		registerDialogLayout.setPadding(0, 0, 0, DensityUtil.dip2px(this, 4));
		// 整个RelativeLayout_登录界面标题显示控件
		RelativeLayout.LayoutParams loginTitleRlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loginTitleRlp.height = DensityUtil.dip2px(this, 36);
		loginTitleRlp.setMargins(0, DensityUtil.dip2px(this, 7), 0,
				DensityUtil.dip2px(this, 7));
		registerTitle.setLayoutParams(loginTitleRlp);
		registerTitle.setGravity(Gravity.CENTER);

		// 邮箱帐号EditText_位置设置
		LinearLayout.LayoutParams regAccountEtAndPwEtlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		regAccountEtAndPwEtlp.height = DensityUtil.dip2px(this, 40);
		regAccountEtAndPwEtlp.setMargins(DensityUtil.dip2px(this, 8),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 8), 0);
		reg_account.setLayoutParams(regAccountEtAndPwEtlp);
		reg_account.setPadding(DensityUtil.dip2px(this, 4),
				DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4),
				DensityUtil.dip2px(this, 4));
		// 注册提示控件_位置设置
		LinearLayout.LayoutParams registerEmailPromptRelayoutLlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		registerEmailPromptRelayoutLlp.setMargins(DensityUtil.dip2px(this, 8),
				DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10), 0);
		registerEmailPromptRelayout.setLayoutParams(registerEmailPromptRelayoutLlp);

		LinearLayout.LayoutParams registerEmailPromptTv2Llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixed 340 dp width for the second prompt, so on narrow screens its text wraps inside
		// that width instead of following the parent.
		registerEmailPromptTv2Llp.width = DensityUtil.dip2px(this, 340);
		registerEmailPromptTv2Llp.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10), 0);
		text2.setLayoutParams(registerEmailPromptTv2Llp);

		// 查看密码控件_位置设置
		LinearLayout.LayoutParams seePasswordLyllp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		seePasswordLyllp.height = DensityUtil.dip2px(this, 30);
		seePasswordLyllp.setMargins(DensityUtil.dip2px(this, 8),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 8), 0);
		seePasswordLinearLayout.setLayoutParams(seePasswordLyllp);

		// 查看密码CheckBox控件_位置设置
		LinearLayout.LayoutParams seePasswordChcp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the default checkbox gets this 28 by 28 dp size; the Arabic checkbox keeps its XML
		// size.
		seePasswordChcp.height = DensityUtil.dip2px(this, 28);
		seePasswordChcp.width = DensityUtil.dip2px(this, 28);
		seePassword.setLayoutParams(seePasswordChcp);

		// 动态设置_按钮控件
		LinearLayout.LayoutParams regBtnlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		regBtnlp.height = DensityUtil.dip2px(this, 35);

		regBtnlp.setMargins(0, DensityUtil.dip2px(this, 10), 0,
				DensityUtil.dip2px(this, 10));
		regBtn.setLayoutParams(regBtnlp);

		// 判断DPI ,smallest screen-width is
		DisplayMetrics dm = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// Read here only for the split inside the 240–320 dpi bucket below; dm and display are
		// filled but not read afterwards.
		int androidWidthDP = this.getResources().getConfiguration().smallestScreenWidthDp;
		L.i("SDK", "smallest width : " + androidWidthDP);

		// 判断屏幕宽高，DPI
		DisplayMetrics dm1 = getResources().getDisplayMetrics();
		int densityDpi = dm1.densityDpi;
		// Picks text sizes by density bucket. Each size passes through DensityUtil.dip2px and then
		// into setTextSize, which reads its argument as sp. For example, densityDpi 320 with
		// smallestScreenWidthDp 360 takes the third bucket and its <=540 branch, so the title gets
		// dip2px(this, 14). A densityDpi below 120 matches no branch and every view keeps its XML
		// size. The password field is not resized in any branch.
		if (densityDpi >= 120 && densityDpi <= 160) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 20));
			reg_account.setTextSize(DensityUtil.dip2px(this, 12));
			text1.setTextSize(DensityUtil.dip2px(this, 10));
			text2.setTextSize(DensityUtil.dip2px(this, 10));
			text3.setTextSize(DensityUtil.dip2px(this, 10));
			regBtn.setTextSize(DensityUtil.dip2px(this, 10));
		} else if (densityDpi > 160 && densityDpi <= 240) {

			registerTitle.setTextSize(DensityUtil.dip2px(this, 18));
			reg_account.setTextSize(DensityUtil.dip2px(this, 10));
			text1.setTextSize(DensityUtil.dip2px(this, 9));
			text2.setTextSize(DensityUtil.dip2px(this, 9));
			text3.setTextSize(DensityUtil.dip2px(this, 9));
			regBtn.setTextSize(DensityUtil.dip2px(this, 9));
		} else if (densityDpi > 240 && densityDpi <= 320) {
			// Same density, split by the screen's smallest width: at 540 dp or less the sizes are
			// about twice those used above 540 dp.
			if (androidWidthDP <= 540) {

				registerTitle.setTextSize(DensityUtil.dip2px(this, 14));
				reg_account.setTextSize(DensityUtil.dip2px(this, 8));
				text1.setTextSize(DensityUtil.dip2px(this, 7));
				text2.setTextSize(DensityUtil.dip2px(this, 7));
				text3.setTextSize(DensityUtil.dip2px(this, 7));
				regBtn.setTextSize(DensityUtil.dip2px(this, 7));
			} else if (androidWidthDP > 540) {
				registerTitle.setTextSize(DensityUtil.dip2px(this, 7));
				reg_account.setTextSize(DensityUtil.dip2px(this, 7));
				text1.setTextSize(DensityUtil.dip2px(this, 6));
				text2.setTextSize(DensityUtil.dip2px(this, 6));
				text3.setTextSize(DensityUtil.dip2px(this, 6));
				regBtn.setTextSize(DensityUtil.dip2px(this, 6));
			}
		} else if (densityDpi > 320 && densityDpi <= 480) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(this, 6));
			text1.setTextSize(DensityUtil.dip2px(this, 5));
			text2.setTextSize(DensityUtil.dip2px(this, 5));
			text3.setTextSize(DensityUtil.dip2px(this, 5));
			regBtn.setTextSize(DensityUtil.dip2px(this, 5));
		} else if (densityDpi > 480 && densityDpi <= 640) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(this, 5));
			text1.setTextSize(DensityUtil.dip2px(this, 5));
			text2.setTextSize(DensityUtil.dip2px(this, 5));
			text3.setTextSize(DensityUtil.dip2px(this, 5));
			regBtn.setTextSize(DensityUtil.dip2px(this, 5));
		} else if (densityDpi > 640) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(this, 6));
			text1.setTextSize(DensityUtil.dip2px(this, 5));
			text2.setTextSize(DensityUtil.dip2px(this, 5));
			text3.setTextSize(DensityUtil.dip2px(this, 5));
			regBtn.setTextSize(DensityUtil.dip2px(this, 5));
		}
		// 文本资源设置
		if ("ru".equals(PopApi.getPopLanguage())) {
			registerTitle.setText(R.string.login_bind_sing_up_ru);
			reg_account.setHint(R.string.login_bind_hint_email_ru);
			reg_passWord.setHint(R.string.login_bind_hint_pwd_ru);
			text1.setText(R.string.register_email_prompt_text1_ru);
			text2.setText(R.string.register_email_prompt_text2_ru);
			text3.setText(R.string.register_email_prompt_text3_ru);
			// Mode 1 labels the button with the bind string; any other mode uses the play-game
			// string.
			if (flag == 1) {
				regBtn.setText(R.string.login_bind_ru);
			} else {
				regBtn.setText(R.string.register_email_prompt_playgame_ru);
			}
		} else if ("ar".equals(PopApi.getPopLanguage())) {
			// The Arabic layout swaps in mirrored views: its own checkbox, right-aligned rows and
			// input text, and separate text1ar/text2ar views in place of text1/text2, with the
			// bullet view hidden.
			seePasswordar.setVisibility(View.VISIBLE);
			seePassword.setVisibility(View.GONE);
			registerEmailPromptDian.setVisibility(View.GONE);
			registerEmailPromptRelayout.setGravity(Gravity.RIGHT);
			seePasswordLinearLayout.setGravity(Gravity.RIGHT);
			registerTitle.setText(R.string.login_bind_sing_up_ar);
			reg_account.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			reg_passWord.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			reg_account.setHint(R.string.login_bind_hint_email_ar);
			reg_passWord.setHint(R.string.login_bind_hint_pwd_ar);
			text1.setVisibility(View.GONE);
			text1ar.setVisibility(View.VISIBLE);
			text1ar.setText(R.string.register_email_prompt_text1_ar);
			text2ar.setText(R.string.register_email_prompt_text2_ar);
			text2ar.setVisibility(View.VISIBLE);
			text2.setVisibility(View.GONE);
			text3.setText(R.string.register_email_prompt_text3_ar);
			if (flag == 1) {
				regBtn.setText(R.string.login_bind_ar);
			} else {
				regBtn.setText(R.string.register_email_prompt_playgame_ar);
			}
		} else {
			// Default language keeps the layout's XML texts; only mode 1 replaces the button
			// label, with a literal string that has no resource.
			if (flag == 1) {
				regBtn.setText("Update");
			}
		}
		// The font path comes from FontAndLangSetUtil.getFont; createFromAsset fails if that path
		// names no asset. text2ar is not given this typeface.
		Typeface face = Typeface.createFromAsset(getAssets(),
				FontAndLangSetUtil.getFont());
		Log.d("SDK", "得到字体" + face);
		
		regBtn.setTypeface(face);
		text1.setTypeface(face);
		text2.setTypeface(face);
		text3.setTypeface(face);
		text1ar.setTypeface(face);

		// 注册按钮
		regBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so only one message shows per
				// tap. The account must be non-empty and pass StringUtil.isEmail, both reported
				// with errorNetWork(2, true). The password must be non-empty and at least 6
				// characters, both reported with errorNetWork(3, true). For example, "abc12" has
				// length 5 and is rejected.
				String account = reg_account.getText().toString();
				String password = reg_passWord.getText().toString();

				if (StringUtil.isNull(account)) {
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(2, true));
					return;
				}
				if (!StringUtil.isEmail(account)) {
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(2, true));
					return;
				}
				if (StringUtil.isNull(password)) {
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(3, true));
					return;
				}
				if (password.length() < 6) {
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(3, true));
					return;
				}

				// Both calls pass 2 as the fourth argument; they differ in the fifth (0 or 1) and
				// in which listener is non-null.
				if (flag == 0) {
					PopApi.sharedInstance().loginPlat(
							RegisterDialogActivity.this, account, password, 2,
							0, loginListener, null);
				} else if (flag == 1) {
					PopApi.sharedInstance().loginPlat(
							RegisterDialogActivity.this, account, password, 2,
							1, null, bindListener);
				}
			}
		});

		// 设置SeePassword 控件的事件，用于查看输入的密码
		seePassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Both branches replace the whole input type, each with TYPE_CLASS_TEXT.
				if (seePassword.isChecked()) {
					reg_passWord
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					reg_passWord
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// Mirror handler for the Arabic checkbox, which is shown only in the "ar" branch; both
		// checkboxes drive the same password field.
		seePasswordar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (seePasswordar.isChecked()) {
					reg_passWord
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					reg_passWord
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * Returns to the login dialog instead of simply closing, so the user lands back on it with the
	 * same mode.
	 */
	@Override
	public void onBackPressed() {
		Log.d("SDK", "onBackPressed");
		Intent it = getIntent();
		// Reuses the Intent that started this activity, so its existing extras are carried over
		// along with bindPoPLogin. setFlags replaces any flags it carried with CLEAR_TOP alone.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bd = new Bundle();

		// For a flag other than 0 or 1 no extra is added, and the login dialog receives an empty
		// bundle merged into the old extras.
		if (flag == 0) {
			bd.putString("bindPoPLogin", "0");
		} else if (flag == 1) {
			bd.putString("bindPoPLogin", "1");
		}
		it.putExtras(bd);
		it.setClass(this, LoginDialogActivity.class);
		startActivity(it);
		// finish removes this activity, so backing out of the login dialog does not reopen this
		// form.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives only because WATCH_OUTSIDE_TOUCH was set in onCreate; it then
		// does the same hand-off to LoginDialogActivity as onBackPressed.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			Intent it = getIntent();
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bd = new Bundle();
			if (flag == 0) {
				bd.putString("bindPoPLogin", "0");
			} else if (flag == 1) {
				bd.putString("bindPoPLogin", "1");
			}
			it.putExtras(bd);
			it.setClass(this, LoginDialogActivity.class);
			startActivity(it);
			finish();
			// Consumes the outside touch so no further handling runs for it.
			return true;
		}
		// Touches inside the window keep the default Activity handling.
		return super.onTouchEvent(event);
	}
}
