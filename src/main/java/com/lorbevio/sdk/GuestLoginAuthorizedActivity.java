/*
 * Shows a guest-login or permission prompt whose behaviour depends on the flag string in the
 * launching intent. With "0" it offers continuing as a guest; other values ask the user to grant a
 * permission and send them to the app's system settings page. Listeners for login results and for
 * the continue action live in static fields set before launch. Each time the activity returns to
 * the foreground, onback checks the runtime permissions for the current flag and then updates the
 * prompt text, starts guest login or finishes. Values stored through PreferenceUtil carry state
 * between this screen and the rest of the code: closeStatus, isguest, isShowCloseButtonPermission,
 * ganepermissionflag and gamePermission.
 */
package com.lorbevio.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorbevio.sdk.util.PreferenceUtil;

public class GuestLoginAuthorizedActivity extends Activity{
	/**
	 * Static, so it is shared by all instances and has to be set through setLoginListener before
	 * launch. It is passed unchanged to every initLogin and guestLogin call made here.
	 */
	private static PopApi.LoginListener loginListener=null;
    private LinearLayout bwguestAuthorizedDialogLayout;
    private ImageButton bwguestAuthorizedClose;
    private Button bwguestAuthorizedContinue,bwguestAuthorizedContinueGuset;
    /**
     * Consulted only for the "game1001" flag. When it is set, the continue button calls onContinue
     * instead of opening the settings page.
     */
    private static AuthorizedActivityListener authorizedActivityListener=null;
    public static void setAuthorizedActivityListener(AuthorizedActivityListener authorizedActivityListener) {
        GuestLoginAuthorizedActivity.authorizedActivityListener = authorizedActivityListener;
    }

    public static void setLoginListener(PopApi.LoginListener loginListener) {
        GuestLoginAuthorizedActivity.loginListener = loginListener;
    }
    /**
     * Overwritten in onCreate from the intent's "flag" extra, then compared against "0", "1", "2",
     * "3", "4" and "game1001".
     */
    private String flag="0";
    private EditText authorizedPortraitTextview1;
    /**
     * The package whose system settings page the continue button opens. It is static, so an
     * override read from the fbapp_pack preference in any onCreate stays in place for later
     * instances.
     */
    private static String pack="com.bladewings.lorbevio";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored value keeps the current package.
        if(!"".equals(PreferenceUtil.getString(this,"fbapp_pack"))){
            pack=PreferenceUtil.getString(this,"fbapp_pack");
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // Together with not-touch-modal, this delivers ACTION_OUTSIDE to onTouchEvent, where an
        // outside tap counts as continuing as a guest when flag is "0".
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.pop_guest_authorized_dialog);

        bwguestAuthorizedDialogLayout = (LinearLayout)findViewById(R.id.bwguest_authorized_dialog_layout);
        bwguestAuthorizedClose = (ImageButton) findViewById(R.id.bwguest_authorized_close);
        bwguestAuthorizedContinue = (Button) findViewById(R.id.bwguest_authorized_continue);
        bwguestAuthorizedContinueGuset = (Button) findViewById(R.id.bwguest_authorized_continue_guset);
        authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_portrait_textview1);
        // The prompt text is restored from a stored preference, and the cursor is hidden so the
        // EditText reads like a label.
        authorizedPortraitTextview1.setText(PreferenceUtil.getString(this, "authorizedPortraitTextview1"));
        authorizedPortraitTextview1.setCursorVisible(false);
        PopApi.sharedInstance().getActivityList().add(this);
        // The launching intent must carry extras, since getExtras returns null when it has none. A
        // missing "flag" key leaves flag null, so every literal.equals(flag) test below is false.
        Bundle bundle=this.getIntent().getExtras();
        flag=bundle.getString("flag");
        // The close button is made invisible, keeping its space, only while ganepermissionflag is
        // "game1001" and isShowCloseButtonPermission is false. onBackPressed applies the same test
        // to ignore the back key.
        if(PreferenceUtil.getBoolean(this,"isShowCloseButtonPermission")==false){//juse the permission flag ,close button
            if("game1001".equals(PreferenceUtil.getString(this, "ganepermissionflag"))){
                bwguestAuthorizedClose.setVisibility(View.INVISIBLE);
            }
        }
        // Any flag other than "0" switches to the permission background and shows the prompt text
        // and the continue button.
        if(!"0".equals(flag)){
            bwguestAuthorizedDialogLayout.setBackgroundResource(R.drawable.pop_authorized);
            authorizedPortraitTextview1.setVisibility(View.VISIBLE);
            bwguestAuthorizedContinue.setVisibility(View.VISIBLE);
        }
        bwguestAuthorizedClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For "0", guestlogindialogback is stored as 1 before initLogin restarts the login
                // flow; any other flag just closes the screen.
                if("0".equals(flag)){
                    PreferenceUtil.pubInt(GuestLoginAuthorizedActivity.this, "guestlogindialogback", 1);
                    PopApi.sharedInstance().initLogin(GuestLoginAuthorizedActivity.this, loginListener);
                    finish();
                }else{
                    GuestLoginAuthorizedActivity.this.finish();
                }
            }
        });

        bwguestAuthorizedContinueGuset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.pubBoolean(GuestLoginAuthorizedActivity.this, "isguest", true);
                PopApi.sharedInstance().guestLogin(GuestLoginAuthorizedActivity.this, 1, loginListener);
            }
        });
        bwguestAuthorizedContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With "0" this starts guest login exactly like the guest button. With "game1001"
                // it defers to authorizedActivityListener when one is set. Every other flag, null
                // included, opens the app details page for pack so the user can grant the
                // permission; coming back from that page triggers onRestart and then onResume.
                if("0".equals(flag)){
                    PreferenceUtil.pubBoolean(GuestLoginAuthorizedActivity.this, "isguest", true);
                    PopApi.sharedInstance().guestLogin(GuestLoginAuthorizedActivity.this, 1, loginListener);
                }else if("4".equals(flag)){// 读取手机状态
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",pack, null);
                    intent.setData(uri);
                    startActivity(intent);
                }else if("game1001".equals(flag)){
                    if (authorizedActivityListener != null) {
                        authorizedActivityListener.onContinue();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",pack, null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",pack, null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        Log.d("SDK"," GuestLoginAuthorizedActivity-onRestart:"+PreferenceUtil.getBoolean(GuestLoginAuthorizedActivity.this, "closeStatus")+"flag:"+flag+"---------------------ganepermissionflag:"+PreferenceUtil.getString(this, "ganepermissionflag"));
        super.onRestart();
        onback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SDK"," GuestLoginAuthorizedActivity-onResume:"+PreferenceUtil.getBoolean(GuestLoginAuthorizedActivity.this, "closeStatus")+"flag:"+flag+"---------------------ganepermissionflag:"+PreferenceUtil.getString(this, "ganepermissionflag"));
        onback();
    }

    private void onback(){
        // Acts only on Android M and later, where runtime permissions and checkSelfPermission
        // exist; on older versions onback does nothing. A stored closeStatus of true finishes the
        // activity at once, before the flag is looked at.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(PreferenceUtil.getBoolean(GuestLoginAuthorizedActivity.this, "closeStatus")==true){
                GuestLoginAuthorizedActivity.this.finish();
            }else{
                // The "game1001" mode checks the single permission named in the gamePermission
                // preference. Once it is granted, the mode clears ganepermissionflag and sets
                // isShowCloseButtonPermission, so the close button and back key act normally
                // afterwards, and then finishes. While the permission is denied, nothing changes.
                if("game1001".equals(PreferenceUtil.getString(this, "ganepermissionflag"))){
                    String gamePermission=PreferenceUtil.getString(this, "gamePermission");
                    boolean permission_gamePermission;
                    if (checkSelfPermission(gamePermission) == PackageManager.PERMISSION_GRANTED) {
                        permission_gamePermission = true;
                    }else{
                        permission_gamePermission = false;
                    }
                    Log.d("SDK", " GuestLoginAuthorizedActivity-onRestart-permission_gamePermission:" + permission_gamePermission
                            + "-----gamePermission:" + gamePermission);
                    if(permission_gamePermission){
                        PreferenceUtil.pubString(this, "ganepermissionflag", "");
                        PreferenceUtil.pubBoolean(this, "isShowCloseButtonPermission", true);
                        GuestLoginAuthorizedActivity.this.finish();
                    }
                }else{
                    // All three permissions are checked whatever the flag, and each branch then
                    // uses only what it needs: "4" and "1" look at phone state, while "2" needs
                    // both read and write storage.
                    boolean permission_READ_PHONE_STATE;
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        permission_READ_PHONE_STATE = true;
                    }else{
                        permission_READ_PHONE_STATE = false;
                    }
                    boolean permission_write_external_storage;
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        permission_write_external_storage = true;
                    }else{
                        permission_write_external_storage = false;
                    }
                    boolean permission_read_external_storage;
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        permission_read_external_storage = true;
                    }else{
                        permission_read_external_storage = false;
                    }

                    if("4".equals(flag)){
                        if(permission_READ_PHONE_STATE==true && "4".equals(flag)){
                            Log.d("SDK"," GuestLoginAuthorizedActivity-onRestart1");
                            // Storing closeStatus before guestLogin makes the next onback pass
                            // finish this screen.
                            PreferenceUtil.pubBoolean(GuestLoginAuthorizedActivity.this, "closeStatus", true);
                            PopApi.sharedInstance().guestLogin(GuestLoginAuthorizedActivity.this, 1, loginListener);
                        }
                    }else if("1".equals(flag)){
                        authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_portrait_textview1);
                        // While phone state is denied, the prompt is replaced by a fixed English
                        // message and the screen stays; once it is granted, the screen finishes.
                        if(permission_READ_PHONE_STATE==false){
                            Log.d("SDK"," GuestLoginAuthorizedActivity-back:1");
                            authorizedPortraitTextview1.setText("Allow Blade & Wings to make and manage phone calls to continue.");
                        }else{
                            GuestLoginAuthorizedActivity.this.finish();
                        }
                    }else if("2".equals(flag)){
                        // If either storage permission is missing, the screen stays with the
                        // file-access message; with both granted, it finishes.
                        if(!(permission_read_external_storage&&permission_write_external_storage)){
                            authorizedPortraitTextview1.setText("Allow Blade & Wings to access files on your device to continue.");
                        }else{
                            if(permission_read_external_storage&&permission_write_external_storage){
                                GuestLoginAuthorizedActivity.this.finish();
                            }
                        }
                    }else if("3".equals(flag)){// nothing to do for flag 3

                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("SDK"," GuestLoginAuthorizedActivity-onStart:");
    }

    @Override
    protected void onPause() {//跳转页面 到第二个页面之前就会调用
        super.onPause();
        Log.d("SDK"," GuestLoginAuthorizedActivity-onPause:");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("SDK"," GuestLoginAuthorizedActivity-onStop:");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.d("SDK"," GuestLoginAuthorizedActivity-event.getAction():"+event.getAction());
        // Outside taps act only when flag is "0": they mark the user as a guest, start guest login
        // and finish. For other flags the event goes to Activity's default handling, so the
        // permission prompt cannot be dismissed this way.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()&&"0".equals(flag)) {
            PreferenceUtil.pubBoolean(GuestLoginAuthorizedActivity.this, "isguest", true);
            PopApi.sharedInstance().guestLogin(GuestLoginAuthorizedActivity.this, 1, loginListener);
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does not call super, so the back key does only what is written here. For "0" it behaves like
     * the close button. Otherwise it finishes, unless the "game1001" permission mode is active
     * with isShowCloseButtonPermission false, in which case back is ignored and only logged.
     */
    public void onBackPressed(){//监听物理点击事件
        if("0".equals(flag)){
            PreferenceUtil.pubInt(GuestLoginAuthorizedActivity.this, "guestlogindialogback", 1);
            PopApi.sharedInstance().initLogin(GuestLoginAuthorizedActivity.this, loginListener);
            finish();
        }else{
            if(PreferenceUtil.getBoolean(this,"isShowCloseButtonPermission")==false){//juse the permission flag ,close button
                if("game1001".equals(PreferenceUtil.getString(this, "ganepermissionflag"))) {
                Log.d("SDK", " GuestLoginAuthorizedActivity-not close");
            }else{
                finish();
            }
            }else{
                finish();
            }
        }
    }
}
