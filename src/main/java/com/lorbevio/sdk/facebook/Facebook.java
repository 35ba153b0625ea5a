/*
 * Wraps the Facebook SDK for sign-in, link sharing, opening a page and scheduling social reward
 * requests, all through static state. init must run first, with an Activity context. It logs the
 * signing key hashes, creates the shared CallbackManager and registers the login and share
 * callbacks on it; those results only arrive if the host forwards onActivityResult. login stores
 * the listeners that the login callback reads later, then either starts a Facebook login or reuses
 * the cached token. Share and social results go to PopApi along with the server and role ids that
 * facebookSocailInit saves in preferences.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lorbevio.sdk.BindListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class Facebook {
    /**
     * Created in init and shared by the login and share callbacks; while it is null,
     * onActivityResult does nothing.
     */
    private static CallbackManager callbackManager;
    /**
     * Set by fbShare and told only of a cancelled or failed share, each with code 1.
     */
    private static FacebookListener mFacebookListener;
    
    public static void init(final Context context, final String bundleid) {
        Log.d("SDK", "Facebook");
        PackageInfo info;
        try {
            // Hashes each signing certificate of the given package with SHA and logs the Base64
            // key hash; a missing package or algorithm is only printed, and setup goes on.
            info = context.getPackageManager().getPackageInfo(bundleid, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("SDK", "Facebook-KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
        } catch (NoSuchAlgorithmException e) {
                e. printStackTrace();
                }   catch (PackageManager.NameNotFoundException e) {
                e .printStackTrace();
                }
        
        callbackManager = CallbackManager.Factory.create();
        //facebook登陆
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The callback is registered once in init, so it uses init's context and
                        // whichever listeners the latest login call stored.
                        final String uid = loginResult.getAccessToken().getUserId();
                        Log.d("SDK", "onSuccess-uid:" + uid);
                        // A login listener wins over a bind listener. The fifth argument is 0 for
                        // login and 1 for bind, and with neither listener the result is dropped.
                        if (null != loginListener) {
                            PopApi.sharedInstance()
                                    .otherLoginPlat(context, uid, "", 1, 0,
                                            loginListener, null);
                        }else if(null != bindListener){
                            PopApi.sharedInstance()
                            .otherLoginPlat(context, uid, "", 1, 1,
                                    null, bindListener);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SDK", "facebookLogin-onCancel");
                        
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("SDK", "facebookLogin-onError-exception:" + exception);
                        // Builds a device summary, plus a description of the app version code
                        // followed by the exception text, sends both to PopApi.crashLog, then
                        // shows the error in a toast.
                        String phoneType = "Android版本:" + android.os.Build.VERSION.RELEASE
                                + "-手机的型号:" + android.os.Build.MODEL
                                + "-cpu1:" + Build.CPU_ABI
                                + "-cpu2:" + Build.CPU_ABI2
                                + "-系统的API级别:" + Build.VERSION.SDK_INT;
                        StringBuffer desc = new StringBuffer();
                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                            desc.append(packageInfo != null ? "" + packageInfo.versionCode : "");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        desc.append(exception.toString());
                        PopApi.crashLog(context, phoneType, desc, 0);
                        UiUtil.showToast(context, "facebook login fail:" + exception);
                    }
                });
        //facebook分享
        shareDialog =  new ShareDialog((Activity)context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("SDK", "facebookShare-onSuccess-result:" + result.getPostId());
                if(null != context ){
                    // Reports the share with type "2", the code facebookSocailGet uses for
                    // sharing, together with the server and role ids saved by facebookSocailInit;
                    // mFacebookListener is not told of success.
                    PopApi.sharedInstance().facebookSocailSuccess(context,PreferenceUtil.getString(context, "userOnlineServerId"),"2",PreferenceUtil.getString(context, "userOnlineRoleId"));
                }
            }

            @Override
            public void onCancel() {
                Log.d("SDK", "facebookShare-onCancel");
                if(null !=  mFacebookListener){
                    mFacebookListener.onFailed(1, "facebook share cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("SDK", "facebookShare-onError-error:" + error.getMessage());
                if(null !=  mFacebookListener){
                    mFacebookListener.onFailed(1, error.getMessage());
                }
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SDK", "FaceBook-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode
                + "-----data:" + data);
        if (null != callbackManager) {
            // Without this forwarding, the login and share callbacks registered in init never
            // fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    private static boolean mPicking;
    private static LoginManager loginManager;
    /**
     * Set on each login call and read by the login success callback; a later login overwrites
     * them.
     */
    private static PopApi.LoginListener loginListener; 
    private static BindListener bindListener; 
    private static ShareDialog shareDialog;
    
    /**
     * Log in a user with publish permissions, or reuse the cached access token.
     */
    public static void login(Context context, int isChangeAccount,int isNopopup_login_page,
            PopApi.LoginListener loginListener_, BindListener bindListener_) {
        Log.d("SDK", "FaceBook-login-LoginListener:" + loginListener_ + "----bindListener_:" + bindListener_);
        Facebook.loginListener = loginListener_;
        Facebook.bindListener = bindListener_;
        //换号时清空缓存的登录信息
        if (1 == isChangeAccount) {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.d("SDK", "FaceBook-login-accessToken:" + accessToken);
        // With no token, the result comes back later through the callback from init. With a token,
        // otherLoginPlat runs at once with the caller's isNopopup_login_page value.
        if (accessToken == null) {
            Log.d("SDK", "accessToken == null");
            //设置默认登录模式
            LoginManager loginManager = getLoginManager();
            loginManager.setDefaultAudience(LoginButtonProperties.getDefaultAudience());
            loginManager.setLoginBehavior(LoginButtonProperties.getLoginBehavior());
            if(null != context){
                // Uses the permission list from LoginButtonProperties, which is empty by default.
                // The login is skipped when context is null, and the context must be an Activity.
                loginManager.logInWithPublishPermissions((Activity)context, LoginButtonProperties.getPermissions());
            }
        }else{
            String uid = accessToken.getUserId();
            Log.d("SDK", "uid:" + uid);
            PopApi.sharedInstance()
                    .otherLoginPlat(context, uid, "", 1, isNopopup_login_page,
                            loginListener_, bindListener_);
        }
        
    }

    /**
     * Returns one cached LoginManager, fetching it on first use.
     */
    static LoginManager getLoginManager() {
        // lazily instantiate loginManager
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }
    
    /**
     * Static login settings read by login; the defaults are the friends audience, no permissions,
     * and native login with fallback.
     */
    static  class LoginButtonProperties {

        private static DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        private static List<String> permissions = Collections.emptyList();
        private static LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

        public static void setDefaultAudience(DefaultAudience defaultAudience) {
            LoginButtonProperties.defaultAudience = defaultAudience;
        }
        public static DefaultAudience getDefaultAudience() {
            return defaultAudience;
        }

        public static void setReadPermissions(List<String> permissions) {
            LoginButtonProperties.permissions = permissions;
        }
        /**
         * Publish permissions must be non-empty, unlike read permissions, which accept any list.
         */
        public static void setPublishPermissions(List<String> permissions) {
            if (Utility.isNullOrEmpty(permissions)) {
                throw new IllegalArgumentException("Permissions for publish actions cannot be null or empty.");
            }
            LoginButtonProperties.permissions = permissions;
        }
        static List<String> getPermissions() {
            return permissions;
        }
    
        public static void clearPermissions() {
            // Leaves the list null, and login then passes it on as is.
            permissions = null;
        } 
    
        public static void setLoginBehavior(LoginBehavior loginBehavior) {
            LoginButtonProperties.loginBehavior = loginBehavior;
        }
        public static LoginBehavior getLoginBehavior() {
            return loginBehavior;
        }
    
    }

    //FaceBook分享
    public static void fbShare(final Activity context, final String contentUrl,final FacebookListener facebookListener) {
        Log.d("SDK","fbShare-----contentUrl:"+contentUrl);
        mFacebookListener = facebookListener;
        // Runs on the UI thread so the dialog can be shown. shareDialog comes from init, so init
        // must run first. If canShow is false, nothing happens and no listener is told.
        context.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    Log.d("SDK","fbShare-show:");
                    ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();
                    shareDialog.show(content);
                } 
            }
        });
    }
    
    //FaceBook查看
    public static void openFacebook(Activity activity, String link) { 
        PackageManager packageManager = activity.getPackageManager();
        // If that package has no launch intent, the link opens through ViewUtil.OpenUrl instead.
        Intent mIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        if(mIntent==null){
            Log.d("SDK","openFacebook-web:"+link);
            ViewUtil.OpenUrl(activity, link);
        }else{
             try {
                 
                Log.d("SDK","openFacebook-app:"+link);
                // The link is appended as given, and any failure starting this intent also falls
                // back to the web.
                Uri uri = Uri.parse("fb://facewebmodal/f?href="+link);   
                Intent it = new Intent(Intent.ACTION_VIEW,uri);   
                activity.startActivity(it);   
            } catch (Exception e) {
                Log.d("SDK","openFacebook-web:"+link);
                ViewUtil.OpenUrl(activity, link);
            }   
        } 
    }
    
    //Facebook拉新、点赞、分享功能
    public static void facebookSocailInit(final Context context ,final String serverId, final String roleId,final String userName){
        Log.d("SDK", "facebookSocailInit-serverId:" + serverId + "----roleId:" + roleId);
        //初始化
        facebookSocailGet(context,serverId,roleId);
        //进入区角色创建时调用SDK推送接口
        PopApi.sharedInstance().intoTheAreaService(context, serverId);
        //存储roleid  username serverId
        PreferenceUtil.pubString(context, "userOnlineRoleId", roleId);
        PreferenceUtil.pubString(context, "userOnlineServerId", serverId);
        PreferenceUtil.pubString(context, "userOnlineRoleName", userName);
        LocalPush.pull("", "", 600, 1);
        
    }
    public static void facebookSocailGet(final Context context ,final String serverId, final String roleId){
        Log.d("SDK", "facebookSocailGet");
        // sCount counts the requests already scheduled, and each later request waits sCount times
        // 3000 ms. With all three enabled, like goes at once, share after 3000 ms and invite after
        // 6000 ms. With like off, share is posted with no delay and invite after 3000 ms.
        int sCount = 0;
        //点赞
        if(0 == PreferenceUtil.getInt(context, "fbliketype")){
            PopApi.sharedInstance().facebookSocailGet(context, serverId, "3", roleId);
            sCount++;
        }
        //分享
        if(1 == PreferenceUtil.getInt(context, "fbsharetype")){
            // new Handler() binds to the calling thread's Looper, so this method must be called on
            // a thread that has one.
            new Handler().postDelayed(new Runnable()  
            {  
                public void run()  
                {  
                    Log.d("SDK", "fbshare");
                    PopApi.sharedInstance().facebookSocailGet(context, serverId, "2", roleId);
                }  
            }, sCount*3000);
            
            sCount ++;
        }
        //邀请
        if(2 == PreferenceUtil.getInt(context, "fbinvitetype")){
            new Handler().postDelayed(new Runnable()  
            {  
                public void run()  
                {  
                    Log.d("SDK", "invite");
                    PopApi.sharedInstance().facebookSocailGet(context, serverId, "1", roleId);
                }  
            }, sCount*3000); 
        }
     
    }
    

}
