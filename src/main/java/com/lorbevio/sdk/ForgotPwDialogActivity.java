/*
 * Shows a forgot-password dialog by reusing the register dialog layout. It hides the register-only
 * views, fills the texts in Russian, Arabic or the default language, and picks font sizes by
 * screen density. The button checks that the typed account is non-empty and an email before
 * passing it to PopApi.forgetPwPlat. The window lets outside touches pass through but still
 * reports them, so an outside tap closes the dialog, and the back key returns to
 * LoginDialogActivity. The static flag, set through setFlag, decides which bindPoPLogin value the
 * login screen gets and whether the close listener fires.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.StringUtil;

public class ForgotPwDialogActivity extends Activity {
    private  LinearLayout registerDialogLayout;
    private  RelativeLayout registerDialogRelayout1;
    private  TextView registerEmailPromptText1;
    private  Button forgetPwBtn=null;
    private EditText forgotPwText=null;
    private TextView forgotpwTitle=null;
    private TextView registerEmailPromptText2=null;
    private TextView forgotpwPrompt=null;
    private TextView text2ar=null;
    private LinearLayout seePasswordLinearLayout=null;
    private  RelativeLayout registerEmailPromptRelayout=null;
    private  EditText reg_passWord=null;
    /**
     * Static, so one value is shared by every instance and persists between launches until setFlag
     * changes it; 0 and 1 are the only values the back and outside-touch handlers act on.
     */
    private static int flag=0;

    /**
     * Both handlers read the flag when their event arrives, so whatever value is in place at that
     * moment counts, not the value at launch.
     */
    public static void setFlag(int flag) {
        ForgotPwDialogActivity.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Not-touch-modal together with watch-outside-touch lets touches outside the window reach
        // windows behind it, while this activity still receives an ACTION_OUTSIDE event that
        // onTouchEvent turns into a close.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.pop_register_dialog);

        registerDialogLayout=(LinearLayout) findViewById(R.id.register_dialog_layout);
        registerDialogRelayout1=(RelativeLayout) findViewById(R.id.register_dialog_relayout1);
        registerEmailPromptText1=(TextView) findViewById(R.id.register_email_prompt_text1);
        forgetPwBtn=(Button) findViewById(R.id.reg_page_btn);
        forgotPwText=(EditText) findViewById(R.id.reg_account);
        forgotpwTitle=(TextView) findViewById(R.id.register_title);
        forgotpwPrompt=(TextView) findViewById(R.id.forgot_pw_prompt);
        seePasswordLinearLayout=(LinearLayout)findViewById(R.id.seePassword_linear_layout);
        registerEmailPromptRelayout=(RelativeLayout) findViewById(R.id.register_email_prompt_relayout);
        registerEmailPromptText2=(TextView) findViewById(R.id.register_email_prompt_text2);
        text2ar=(TextView) findViewById(R.id.register_email_prompt_text2_ar);
        reg_passWord=(EditText) findViewById(R.id.reg_passWord);

        // The layout is shared with the register dialog, so its password field, see-password row
        // and extra prompt texts are hidden, and only the forgot-password prompt is shown.
        registerEmailPromptRelayout.setVisibility(View.GONE);
        registerEmailPromptText2.setVisibility(View.GONE);
        seePasswordLinearLayout.setVisibility(View.GONE);
        forgotpwPrompt.setVisibility(View.VISIBLE);
        text2ar.setVisibility(View.GONE);
        reg_passWord.setVisibility(View.GONE);

        // The language is read from PopApi at creation time. Any code other than "ru" or "ar",
        // null included, gets the default strings, because the literal sits on the left of equals.
        if("ru".equals(PopApi.getPopLanguage())){
            forgotpwTitle.setText(R.string.forgot_pw_title_ru);
            forgotPwText.setHint(R.string.login_bind_hint_email_ru);
            forgotpwPrompt.setText(R.string.forgot_pw_reg_account_ru);
            forgetPwBtn.setText(R.string.forgot_pw_btn_ru);
        }else if("ar".equals(PopApi.getPopLanguage())){
            forgotpwTitle.setText(R.string.forgot_pw_title_ar);
            forgotPwText.setHint(R.string.login_bind_hint_email_ar);
            forgotpwPrompt.setText(R.string.forgot_pw_reg_account_ar);
            // Only the Arabic branch right-aligns the prompt; the other branches keep the gravity
            // given by the layout.
            forgotpwPrompt.setGravity(Gravity.RIGHT);
            forgetPwBtn.setText(R.string.forgot_pw_btn_ar);
        }else{
            forgotpwTitle.setText(R.string.forgot_pw_title);
            forgotPwText.setHint(R.string.login_bind_hint_email);
            forgotpwPrompt.setText(R.string.forgot_pw_reg_account);
            forgetPwBtn.setText(R.string.forgot_pw_btn);
        }

            // Paddings, margins and heights below are given in dp and converted to pixels with
            // DensityUtil.dip2px against this activity's display.
            registerDialogLayout.setPadding(0, 0, 0, DensityUtil.dip2px(this, 4));
            //注册 忘记密码
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.height=DensityUtil.dip2px(this,50);

            linearLayoutParams.setMargins(DensityUtil.dip2px(this,4), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), 0);
            registerDialogRelayout1.setLayoutParams(linearLayoutParams);
            //注册  忘记密码
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height=DensityUtil.dip2px(this, 36);
            layoutParams.setMargins(0, DensityUtil.dip2px(this, 7), 0, DensityUtil.dip2px(this, 7));
            forgotpwTitle.setLayoutParams(layoutParams);
            forgotpwTitle.setGravity(Gravity.CENTER);
            //找回按钮
            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams1.height=DensityUtil.dip2px(this, 35);
            linearLayoutParams1.setMargins(0,DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10));
            forgetPwBtn.setLayoutParams(linearLayoutParams1);
            //文本框提示
            LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fixed 360 dp width overrides the MATCH_PARENT width passed to the constructor.
            linearLayoutParams2.width=DensityUtil.dip2px(this, 360);
            linearLayoutParams2.setMargins(DensityUtil.dip2px(this, 17), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 10),0);
            forgotpwPrompt.setLayoutParams(linearLayoutParams2);

        // densityDpi chooses the text-size bucket, and smallestScreenWidthDp only splits the
        // 241–320 bucket. For example, densityDpi 320 with a smallest width of 400 dp takes the
        // first inner branch, so the title gets dip2px(this, 14). A density below 120 matches no
        // branch, and the layout's own sizes stay.
        int density = getResources().getDisplayMetrics().densityDpi;
        Log.d("SDK", " densityDPI=" +density);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int smallestScreenWidth = getResources().getConfiguration().smallestScreenWidthDp;
        L.i("SDK", "smallest width : " + smallestScreenWidth);
        if (density>=120&&density<=160){
            forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 20));
            forgotPwText.setTextSize(DensityUtil.dip2px(this, 12));
            registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 10));
            forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 10));
            forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 10));
        }else if (density>160&&density<=240){
            forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 18));
            forgotPwText.setTextSize(DensityUtil.dip2px(this, 10));
            registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 9));
            forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 9));
            forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 9));
        }else if (density>240&&density<=320){
            // The else-if covers every remaining width, so exactly one of the two inner branches
            // runs.
            if (smallestScreenWidth<=540){
                forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 14));
                forgotPwText.setTextSize(DensityUtil.dip2px(this, 8));
                registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 7));
                forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 7));
                forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 7));
            }else if (smallestScreenWidth>540){
                forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 7));
                forgotPwText.setTextSize(DensityUtil.dip2px(this, 5));
                registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 5));
                forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 5));
                forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 4));
            }
        }else if (density>320&&density<=480){
            forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 6));
            forgotPwText.setTextSize(DensityUtil.dip2px(this, 4));
            registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 4));
            forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 4));
            forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 3));
        }else if (density>480&&density<=640){
            forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 6));
            forgotPwText.setTextSize(DensityUtil.dip2px(this, 4));
            registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 4));
            forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 4));
            forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 3));
        }else if (density>640){
            forgotpwTitle.setTextSize(DensityUtil.dip2px(this, 6));
            forgotPwText.setTextSize(DensityUtil.dip2px(this, 4));
            registerEmailPromptText1.setTextSize(DensityUtil.dip2px(this, 4));
            forgetPwBtn.setTextSize(DensityUtil.dip2px(this, 4));
            forgotpwPrompt.setTextSize(DensityUtil.dip2px(this, 3));
        }
//获取相应的字体样式
        Typeface fontface = Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());
        Log.d("SDK","得到字体"+fontface);
        forgetPwBtn.setTypeface(fontface);
        forgotpwPrompt.setTypeface(fontface);

        forgetPwBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order. An empty account shows the errorNetWork(2, true)
                // message, and a non-email shows errorNetWork(2, false). Only an account passing
                // both reaches PopApi.forgetPwPlat. This handler itself never closes the dialog.
                String account=forgotPwText.getText().toString();
                if(StringUtil.isNull(account)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(2, true));
                    return;
                }

                if(!StringUtil.isEmail(account)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(2, false));
                    return;
                }

                PopApi.sharedInstance().forgetPwPlat(ForgotPwDialogActivity.this, account);
            }
        });
    }

    /**
     * Replaces the default back action. It reuses the launching intent, so its existing extras go
     * along, retargets it at LoginDialogActivity and adds bindPoPLogin as "0" or "1" from flag,
     * then finishes this dialog. For any other flag value the bundle stays empty, and no
     * bindPoPLogin is added.
     */
    public void onBackPressed(){
        Log.d("SDK", "onBackPressed");
        Intent intent=getIntent();
        // setFlags replaces any flags the launching intent carried. CLEAR_TOP brings back a login
        // screen already in the task instead of stacking a new one on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(ForgotPwDialogActivity.this, LoginDialogActivity.class);
        Bundle bundle=new Bundle();
        if(flag==0) {
            bundle.putString("bindPoPLogin", "0");
        }else if(flag==1) {
            bundle.putString("bindPoPLogin", "1");
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An outside tap always finishes the dialog. Only when flag is 0 and a close listener is
        // registered is onClose(1, true) called first, so the caller hears of the close before the
        // activity goes away.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            if(flag==0) {
                if (PopApi.getCloseListener() != null) {
                    PopApi.getCloseListener().onClose(1,true);
                }
            }
            finish();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
