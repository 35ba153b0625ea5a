/*
 * Checks Android runtime permissions for the phone-state login, the MOLPay payment and the AIHelp
 * customer-service flows. A caller first stores its Activity and context in static fields through
 * one of the setters. It then calls a check method, which returns true when access is already
 * there. Otherwise the method either asks the system for the permission under a request code, or
 * opens an explanation screen when the system will no longer show its dialog. The hosting activity
 * must pass its permission callback to onRequestPermissionsResult. That method uses the request
 * code to pick the follow-up and runs it on the stored activity and listener.
 */
package com.lorbevio.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ljoy.chatbot.utils.Log;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.util.PreferenceUtil;

/**
 * 运行时权限
 */
public class RuntimeAuthority {
    /**
     * One static slot shared by all three setters. The result handler and the explanation-screen
     * branches use this stored activity, so one setter must run before a check.
     */
    private static Activity activity;
    private static String orderId;
    private static String cpOrderId;
    private static String productPrice;
    private static String roleId;
    private static String otherCurrency;
    private static Float otherCurrrencyPrice;
    /**
     * Handed to GuestLoginAuthorizedActivity before it starts, and passed to guestLogin after a
     * phone-state grant. Only setAutoActivity sets it.
     */
    private static PopApi.LoginListener loginListener;

    private static int AIHelpFlag;


    /**
     * These codes let onRequestPermissionsResult tell the flows apart. The read-only and
     * write-only storage requests share REQUESTCODE_PERMISSION_AIhelp, because both results are
     * checked the same way on grantResults[0].
     */
    private static final int REQUESTCODE_PERMISSION_READ_PHONE_STATE = 10000007;   //read phone
    private static final int REQUESTCODE_PERMISSION_ALL = 10000008;

    private static final int REQUESTCODE_PERMISSION_MOLPay = 10000002;
    private static final int REQUESTCODE_PERMISSION_AIhelpAll = 10000003;
    private static final int REQUESTCODE_PERMISSION_AIhelp = 10000004;


    /**
     * Saved under the preference key "authorizedPortraitTextview1" just before the explanation
     * screen is started.
     */
    public static final String BW_REQUESTCODE_PERMISSION_READ_PHONE = "Allow Blade & Wings to make and manage phone calls to continue.";  //read phone
    public static final String BW_REQUESTCODE_PERMISSION_STORGE = "Allow Blade & Wings to access files on your device to continue."; //read and write



    /**
     * 设置需要权限的activity 和病传递登录回调
     *
     * @param activity
     * @param loginListener
     */

    public static void setAutoActivity(Activity activity, PopApi.LoginListener loginListener) {
        // Replaces whatever activity an earlier setter stored, because all setters write the same
        // static field.
        RuntimeAuthority.activity = activity;
        RuntimeAuthority.loginListener = loginListener;
    }

    /**
     * A non-zero AIHelpFlag (the customer-service screens set 1 when they ask for storage) makes a
     * storage grant both initialise AIHelp and open it; zero only initialises it.
     */
    public static void setAIHelpActivity(Activity activity, int auto) {
        RuntimeAuthority.activity = activity;
        AIHelpFlag = auto;
    }

    /**
     * Records the activity and the order details, replacing any earlier order. The productId
     * argument is not stored.
     */
    public static void setMolActivity(Activity activity, String orderId, String cpOrderId, String productId, String roleId, String productPrice, String otherCurrency, Float otherCurrrencyPrice) {
        RuntimeAuthority.activity = activity;
        RuntimeAuthority.orderId = orderId;
        RuntimeAuthority.cpOrderId = cpOrderId;
        RuntimeAuthority.productPrice = productPrice;
        RuntimeAuthority.roleId = roleId;
        RuntimeAuthority.otherCurrency = otherCurrency;
        RuntimeAuthority.otherCurrrencyPrice = otherCurrrencyPrice;
    }


    /**
     * 检查molpay 需要的读取手机手机
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean OnMOLPay(Activity mActivity) {
        // Below API 23, permissions are granted at install time, so the check reports them as
        // granted without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {             //低于API 23
            return true;
        }

        boolean flag = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;   //是否已经允许了权限
        boolean isshow = mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);  //是否应该显示理由对话框
        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after the user picks "don't ask again". The one-time preference flag tells these two
        // cases apart. On the first call with the permission missing, the flag is unset, so isshow
        // is forced to true and the dialog appears. On a later call with rationale false, the
        // denial is taken as permanent.
        if (!PreferenceUtil.getBoolean(mActivity, "show_READ_PHONE_STATE") && !flag) {    //判断从来没有显示过权限框
            PreferenceUtil.pubBoolean(mActivity, "show_READ_PHONE_STATE", true);   //更改标清
            isshow = true;
        }
        if (!flag) {
            if (isshow) {
                // The result comes back later through onRequestPermissionsResult with the MOLPay
                // code, so this call falls through and returns false.
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUESTCODE_PERMISSION_MOLPay);
            } else {   //拒绝勾选了不在询问
                PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", BW_REQUESTCODE_PERMISSION_READ_PHONE);
                // On a permanent denial, this opens PopAuthorizedPortraitActivity and also
                // finishes the calling activity.
                Intent intent = new Intent(mActivity, PopAuthorizedPortraitActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        } else if (flag) {
            return true;
        }
        // False means a request or a screen was just launched, so the caller should not go on yet.
        return false;
    }


    /**
     * 检查不同版本是否有读写文件夹的权限(Internet权限不需要申请)
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean OnAIhelp(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)                //低于API 23
            return true;

        // Read and write access each have their own preference flag, and each uses the same
        // first-request logic as the phone-state checks.
        boolean writeGranted = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readGranted = mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean askWrite = mActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);  //是否应该显示理由对话框
        boolean askRead = mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);  //是否应该显示理由对话框

        if (!PreferenceUtil.getBoolean(mActivity, "show_WRITE_EXTERNAL_STORAGE") && !writeGranted) {    //判断从来没有显示过
            PreferenceUtil.pubBoolean(mActivity, "show_WRITE_EXTERNAL_STORAGE", true);   //更改标清
            askWrite = true;
        }

        if (!PreferenceUtil.getBoolean(mActivity, "show_READ_EXTERNAL_STORAGE") && !readGranted) {    //判断从来没有显示过
            PreferenceUtil.pubBoolean(mActivity, "show_READ_EXTERNAL_STORAGE", true);   //更改标清
            askRead = true;
        }

        // Four cases: both missing, only read missing, only write missing, both granted. For
        // example, with both missing, askWrite true and askRead false (read was permanently
        // denied), no request is made and the explanation screen opens.
        if (!readGranted && !writeGranted) {
            if (askWrite && askRead) {
                // Both permissions go in one request under the AIhelpAll code, and the handler
                // needs both results granted.
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUESTCODE_PERMISSION_AIhelpAll);
            } else {                    //不在提醒
                PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", BW_REQUESTCODE_PERMISSION_STORGE);
                // The listener must be set before startActivity. The storage branches pass "2" as
                // the flag extra, and OnReadPhoneState passes "4".
                GuestLoginAuthorizedActivity.setLoginListener(loginListener);
                Intent intent = new Intent(mActivity, GuestLoginAuthorizedActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("flag", "2");
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);

            }
        } else if (!readGranted && writeGranted) {
            if (askRead) {
                // Asks for only the missing permission, so the result array has one entry.
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUESTCODE_PERMISSION_AIhelp);
            } else {            //不在提醒
                PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", BW_REQUESTCODE_PERMISSION_STORGE);
                GuestLoginAuthorizedActivity.setLoginListener(loginListener);
                Intent intent = new Intent(mActivity, GuestLoginAuthorizedActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("flag", "2");
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        } else if (readGranted && !writeGranted) {
            if (askWrite) {
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUESTCODE_PERMISSION_AIhelp);
            } else {            //不在提醒
                PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", BW_REQUESTCODE_PERMISSION_STORGE);
                GuestLoginAuthorizedActivity.setLoginListener(loginListener);
                Intent intent = new Intent(mActivity, GuestLoginAuthorizedActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("flag", "2");
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        } else if (readGranted && writeGranted) {
            return true;
        }

        // Reached after a request or the explanation screen has been launched.
        return false;
    }


    /**
     * 检查是否有读取手机状态的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean OnReadPhoneState(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {             //低于API 23
            return true;
        }

        // Uses the same "show_READ_PHONE_STATE" key as OnMOLPay, so a request made by either
        // method counts as already shown for both.
        boolean flag = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;   //是否已经允许了权限
        boolean isshow = mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);  //是否应该显示理由对话框
        if (!PreferenceUtil.getBoolean(mActivity, "show_READ_PHONE_STATE") && !flag) {    //判断从来没有显示过权限框
            PreferenceUtil.pubBoolean(mActivity, "show_READ_PHONE_STATE", true);   //更改标清
            isshow = true;
        }
        if (!flag) {
            if (isshow) {
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUESTCODE_PERMISSION_READ_PHONE_STATE);
            } else {   //拒绝勾选了不在询问
                // Unlike OnMOLPay, this branch leaves the calling activity open.
                PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", BW_REQUESTCODE_PERMISSION_READ_PHONE);
                GuestLoginAuthorizedActivity.setLoginListener(loginListener);
                Intent intent = new Intent(mActivity, GuestLoginAuthorizedActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("flag", "4");
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        } else if (flag) {
            return true;
        }
        return false;
    }


    /**
     * Denials and unknown codes do nothing here. Every action runs on the statically stored
     * activity, not on the one that received the callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SDK", "RuntimeAuthority-onRequestPermissionsResult-requestCode:" + requestCode + "---------permissions" + permissions.length + "---------grantResults:" + grantResults.length + "----------" + grantResults.toString());


        if (requestCode == REQUESTCODE_PERMISSION_MOLPay) {        //molpay
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //用户同意了该权限
                "".equals(PreferenceUtil.getString(activity, "productPrice"));
            }
        } else if (requestCode == REQUESTCODE_PERMISSION_AIhelpAll) {
            // The result order follows the request array, so index 0 is write and index 1 is read.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {  //用户同意了所有权限
                if (AIHelpFlag != 0) {
                    AIHelp.init(activity);
                    AIHelp.clickShow(activity);
                } else {
                    AIHelp.init(activity);
                }
            }
        } else if (requestCode == REQUESTCODE_PERMISSION_AIhelp) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AIHelp.init(activity);
                // AIHelp is initialised on every grant, and it is opened as well only when
                // AIHelpFlag is non-zero.
                if (AIHelpFlag != 0)
                    AIHelp.clickShow(activity);
            }
        } else if (requestCode == REQUESTCODE_PERMISSION_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //同意
                // Marks the session as a guest and then starts guest login with the stored
                // listener. Without setAutoActivity, that listener is null.
                PreferenceUtil.pubBoolean(activity, "isguest", true);
                PopApi.sharedInstance().guestLogin(activity, 1, loginListener);

            }
        }
    }

}
