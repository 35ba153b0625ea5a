/*
 * Shows the result of an account-bind attempt as a dialog-style full-screen activity. The
 * "bindFailFlag" extra picks one of three cases. "1" and "2" show failure text and set reopenBind.
 * Any other value, including a missing one, shows a success image. Text comes in Russian, Arabic
 * or default variants, chosen from PopApi.getPopLanguage(); Arabic uses a separate set of views.
 * Text sizes are picked from screen-density ranges. When reopenBind is set, the OK button and Back
 * both relaunch BindAccountActivity with the original intent before closing this screen.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;

/**
 * poppace升级失败页面
 */
public class UpdateFailActivity extends Activity {

    private LinearLayout updateTipDialogLayout = null ;

    private LinearLayout updateSuccessLayout = null;
    private ImageView updateSuccessImageView1 = null;
    private ImageView updateSuccessImageView = null;
    private LinearLayout updateFailLayout = null;
    private ImageView sorryImageView1 = null;
    private LinearLayout updateFailLayout2 = null;
    private LinearLayout updateFailLayout2ar;
    private TextView text1 = null;
    private TextView text2 = null;
    private TextView text3 = null;
    private Button ok = null;
    private TextView text1ar = null;
    private TextView text2ar = null;
    private TextView text3ar = null;
    private TextView upatefailDian = null;
    private TextView upatefailGantanhao = null;

    /**
     * Static, so it is shared by all instances. Every onCreate branch assigns it, so it always
     * matches the screen created most recently; the OK and Back handlers read it.
     */
    private static boolean reopenBind ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除顶部栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pop_updatefail_dialog);
        // Adds this activity to PopApi's activity list; nothing in this class removes it.
        PopApi.sharedInstance().getActivityList().add(this);

        updateTipDialogLayout = (LinearLayout)findViewById(R.id.update_tip_dialog_layout);
        updateSuccessImageView1 = (ImageView)findViewById(R.id.update_success_imageView1);
        updateSuccessImageView = (ImageView)findViewById(R.id.update_success_imageview);
        updateSuccessLayout = (LinearLayout)findViewById(R.id.update_success_layout);
        updateFailLayout = (LinearLayout)findViewById(R.id.update_fail_layout);
        sorryImageView1 = (ImageView) findViewById(R.id.sorry_imageView1);
        text1 = (TextView)findViewById(R.id.upatefail_text1);
        text2 = (TextView)findViewById(R.id.upatefail_text2);
        text3 = (TextView)findViewById(R.id.upatefail_text3);
        ok = (Button)findViewById(R.id.updatesucok);
        text1ar = (TextView)findViewById(R.id.upatefail_text1_ar);
        text2ar = (TextView)findViewById(R.id.upatefail_text2_ar);
        text3ar = (TextView)findViewById(R.id.upatefail_text3_ar);

        String font = FontAndLangSetUtil.getFont();

        // Typeface.createFromAsset throws if the asset named by FontAndLangSetUtil.getFont()
        // cannot be loaded, which would abort onCreate.
        final Typeface typeface = Typeface.createFromAsset(getAssets(),font);

        Log.d("SDK","得到字体"+typeface);

        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the next line would throw.
        Bundle bundle = getIntent().getExtras();
        String bindFailFlag = bundle.getString("bindFailFlag");


        updateFailLayout2 = (LinearLayout) findViewById(R.id.update_fail_layout2);
        updateFailLayout2ar = (LinearLayout) findViewById(R.id.update_fail_layout2_ar);
        upatefailDian = (TextView)findViewById(R.id.upatefail_dian_ar);
        upatefailGantanhao = (TextView)findViewById(R.id.upatefail_gantanhao_ar);

        //整体对话框在手机屏幕中所占比例
        //height
        updateTipDialogLayout.getLayoutParams().height = DensityUtil.dip2px(this, 180);

        // 成功图片
        LinearLayout.LayoutParams layout9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout9.width = DensityUtil.dip2px(this, 100);
        layout9.height =DensityUtil.dip2px(this, 100);
        layout9.setMargins(0,DensityUtil.dip2px(this, 4),0,0);
        updateSuccessImageView1.setLayoutParams(layout9);


        //文字
        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout3.width = DensityUtil.dip2px(this, 184);
        layout3.height = DensityUtil.dip2px(this, 27);
        layout3.setMargins(0, DensityUtil.dip2px(this, 4), 0, 0);
        updateSuccessImageView.setLayoutParams(layout3);


        //失败提醒
        LinearLayout.LayoutParams alyout8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        alyout8.width = DensityUtil.dip2px(this,320);
        alyout8.height = DensityUtil.dip2px(this,100);
        alyout8.setMargins(0,DensityUtil.dip2px(this,2),0,0);
        updateFailLayout.setLayoutParams(alyout8);


        //失败图片
        LinearLayout.LayoutParams alyout7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        alyout7.width = DensityUtil.dip2px(this,53);
        alyout7.height =DensityUtil.dip2px(this, 54);
        alyout7.setMargins(0, DensityUtil.dip2px(this, 10), 0,0);
        sorryImageView1.setLayoutParams(alyout7);


        //文字
        LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout4.height = DensityUtil.dip2px(this,100);
        layout4.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 15), 0,0);
        // The default-language text column is left-aligned, with 10dp left and 15dp top margins
        // plus 5dp padding on every side.
        updateFailLayout2.setGravity(Gravity.LEFT);
        updateFailLayout2.setLayoutParams(layout4);
        updateFailLayout2.setPadding(DensityUtil.dip2px(this, 5),DensityUtil.dip2px(this, 5),DensityUtil.dip2px(this, 5),
                DensityUtil.dip2px(this, 5));


        //文字
        LinearLayout.LayoutParams layout6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout6.height = DensityUtil.dip2px(this,25);
        layout6.setMargins(0,0, DensityUtil.dip2px(this,15),0);
        text1.setLayoutParams(layout6);
        text1.setGravity(Gravity.LEFT);


        //文字
        LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout5.height = DensityUtil.dip2px(this,25);
        layout5.setMargins(0, 0, DensityUtil.dip2px(this, 15), 0);
        text2.setLayoutParams(layout5);
        text2.setGravity(Gravity.LEFT);


        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.height = DensityUtil.dip2px(this,25);
        layout.setMargins(0,0, DensityUtil.dip2px(this,15),0);
        text3.setLayoutParams(layout);
        text3.setGravity(Gravity.LEFT);


        LinearLayout.LayoutParams okLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        okLayout.width = DensityUtil.dip2px(this ,125);
        okLayout.height =DensityUtil.dip2px(this, 35);
        okLayout.setMargins(0,DensityUtil.dip2px(this, 12),0,0);
        ok.setLayoutParams(okLayout);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Configuration config = getResources().getConfiguration();
        // This value is used only to split the 240–320 dpi range further.
        int  smallestScreenWidthDp = config.smallestScreenWidthDp;

        L.i("SDK", "smallest width : " + smallestScreenWidthDp);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDPI = metrics.densityDpi;
        Log.d("SDK"," densityDPI=" + densityDPI);



        // The density ranges do not overlap, and the first match wins. For example, 400 dpi falls
        // in the 320–480 range, giving body text 3 and a button size of 6 before dip2px. Densities
        // below 120 match no branch and keep the layout's sizes.
        if (densityDPI >= 120 && densityDPI <= 160) {
            text1.setTextSize(DensityUtil.dip2px(this, 10));
            text2.setTextSize(DensityUtil.dip2px(this, 10));
            text3.setTextSize(DensityUtil.dip2px(this, 10));
            ok.setTextSize(DensityUtil.dip2px(this, 12));
        } else if (densityDPI > 160 && densityDPI <= 240) {
            text1.setTextSize(DensityUtil.dip2px(this, 8));
            text2.setTextSize(DensityUtil.dip2px(this, 8));
            text3.setTextSize(DensityUtil.dip2px(this, 8));
            ok.setTextSize(DensityUtil.dip2px(this, 12));
        } else if (densityDPI > 240 && densityDPI <= 320) {
            // At 320 dpi, a device with a smallest width of 360dp takes the first branch (6/9),
            // and one with 600dp takes the second (4/7).
            if(smallestScreenWidthDp<=540){
                text1.setTextSize(DensityUtil.dip2px(this, 6));
                text2.setTextSize(DensityUtil.dip2px(this, 6));
                text3.setTextSize(DensityUtil.dip2px(this, 6));
                ok.setTextSize(DensityUtil.dip2px(this, 9));
            }else if(smallestScreenWidthDp>540){
                text1.setTextSize(DensityUtil.dip2px(this, 4));
                text2.setTextSize(DensityUtil.dip2px(this, 4));
                text3.setTextSize(DensityUtil.dip2px(this, 4));
                ok.setTextSize(DensityUtil.dip2px(this, 7));
            }
        } else if (densityDPI > 320 && densityDPI <= 480) {
            // The three ranges above 320 dpi all set the same sizes.
            text1.setTextSize(DensityUtil.dip2px(this, 3));
            text2.setTextSize(DensityUtil.dip2px(this, 3));
            text3.setTextSize(DensityUtil.dip2px(this, 3));
            ok.setTextSize(DensityUtil.dip2px(this, 6));
        } else if (densityDPI > 480 && densityDPI <= 640) {
            text1.setTextSize(DensityUtil.dip2px(this, 3));
            text2.setTextSize(DensityUtil.dip2px(this, 3));
            text3.setTextSize(DensityUtil.dip2px(this, 3));
            ok.setTextSize(DensityUtil.dip2px(this, 6));
        } else if (densityDPI > 640) {
            text1.setTextSize(DensityUtil.dip2px(this, 3));
            text2.setTextSize(DensityUtil.dip2px(this, 3));
            text3.setTextSize(DensityUtil.dip2px(this, 3));
            ok.setTextSize(DensityUtil.dip2px(this, 6));
        }

        // Flag "1" shows failure text and arranges a return to the bind screen.
        if("1".equals(bindFailFlag)){
            updateSuccessLayout.setVisibility(View.GONE);
            updateFailLayout.setVisibility(View.VISIBLE);

            if ("ru".equals(PopApi.getPopLanguage())) {
                text1.setText(R.string.upatefail_bind_text1_ru);
                text2.setText(R.string.upatefail_bind_text2_ru);
                text3.setText(R.string.upatefail_bind_text3_ru);
                ok.setText("ok");
            }else if ("ar".equals(PopApi.getPopLanguage())) {
                // Arabic hides the left-to-right text column and uses the parallel _ar views,
                // including the exclamation and dot views.
                upatefailGantanhao.setVisibility(View.VISIBLE);
                upatefailDian.setVisibility(View.VISIBLE);
                updateFailLayout2.setVisibility(View.GONE);
                updateFailLayout2ar.setVisibility(View.VISIBLE);
                text1ar.setText(R.string.upatefail_bind_text1_ar);
                text2ar.setText(R.string.upatefail_bind_text2_ar);
                text3ar.setText(R.string.upatefail_bind_text3_ar);
                ok.setText(R.string.ok_ar);
            }else {
                text1.setText(R.string.upatefail_bind_text1);
                text2.setText(R.string.upatefail_bind_text2);
                text3.setText(R.string.upatefail_bind_text3);
                ok.setText("ok");
            }
            reopenBind = true;
        }else if("2".equals(bindFailFlag)){
            updateSuccessLayout.setVisibility(View.GONE);
            updateFailLayout.setVisibility(View.VISIBLE);

            if ("ru".equals(PopApi.getPopLanguage())) {
                text1.setText(R.string.upatefailyjbd_bind_text1_ru);
                text2.setText(R.string.upatefailyjbd_bind_text2_ru);
                text3.setText(R.string.upatefailyjbd_bind_text3_ru);
                ok.setText("ok");
            }else if ("ar".equals(PopApi.getPopLanguage())) {
                updateFailLayout2.setVisibility(View.GONE);
                updateFailLayout2ar.setVisibility(View.VISIBLE);
                upatefailGantanhao.setVisibility(View.VISIBLE);
                upatefailDian.setVisibility(View.GONE);
                text2ar.setVisibility(View.GONE);
                text1ar.setText(R.string.upatefailyjbd_bind_text1_ar);
                text2ar.setText(R.string.upatefailyjbd_bind_text2_ar);
                text3ar.setText(R.string.upatefailyjbd_bind_text3_ar);
                ok.setText(R.string.ok_ar);
            }else {
                text1.setText(R.string.upatefailyjbd_bind_text1);
                text2.setText(R.string.upatefailyjbd_bind_text2);
                text3.setText(R.string.upatefailyjbd_bind_text3);
                ok.setText("ok");
            }
            reopenBind = true;
        }else {
            // Any other flag value counts as success, so OK and Back simply close the screen.
            reopenBind = false;
            updateSuccessLayout.setVisibility(View.VISIBLE);
            updateFailLayout.setVisibility(View.GONE);
            if ("ru".equals(PopApi.getPopLanguage())) {
                updateSuccessImageView.setBackgroundResource(R.drawable.suc_fonts_ru);
                ok.setText("ok");
            }else if ("ar".equals(PopApi.getPopLanguage())) {
                updateSuccessImageView.setBackgroundResource(R.drawable.suc_fonts_ar);
                ok.setText(R.string.ok_ar);
            }else {
                updateSuccessImageView.setBackgroundResource(R.drawable.suc_fonts);
                ok.setText("ok");
            }
        }

        // The typeface is applied to both the default and the Arabic views, whichever set is
        // visible.
        ok.setTypeface(typeface);
        text1.setTypeface(typeface);
        text2.setTypeface(typeface);
        text3.setTypeface(typeface);
        text1ar.setTypeface(typeface);
        text2ar.setTypeface(typeface);
        text3ar.setTypeface(typeface);
        upatefailDian.setTypeface(typeface);
        upatefailGantanhao.setTypeface(typeface);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reopenBind){
                    // Reuses the launching intent, so its extras, including bindFailFlag, reach
                    // BindAccountActivity. setFlags replaces any flags the intent already had, and
                    // CLEAR_TOP brings an existing BindAccountActivity forward.
                    Intent intent = getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(UpdateFailActivity.this, BindAccountActivity.class);
                    startActivity(intent);
                }
                // Finishes in both cases, so this screen never stays under the relaunched bind
                // screen.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.d("SDK","onBackPressed");
        // Back behaves exactly like the OK button.
        if(reopenBind){
            Intent intent = getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(UpdateFailActivity.this, BindAccountActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch outside the window closes the screen without returning to BindAccountActivity,
        // even when reopenBind is set.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
        }
        return super.onTouchEvent(event);
    }

}
