/*
 * Sends Facebook app events through one static AppEventsLogger. init must be called first with an
 * Activity; until then every show method returns without logging. initParams sets the currency
 * name and type, which only showInitiatedCheckout reads. Each method packs its arguments into a
 * Bundle under standard event parameter keys and logs one named event, except showPurchased, which
 * can log up to three.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FacebookLog {
    private static  AppEventsLogger logger;
    /**
     * Stays null until initParams is called, and checkout events then carry null for these values.
     */
    private static  String gameCurrencyName;
    private static  String currencyType;
    
    /**
     * 初始化
     */
    public static void init(Activity activity ){
        logger = AppEventsLogger.newLogger(activity);
    }
    /**
     * Can be called at any time; later checkout events pick up the new values.
     */
    public static void initParams(String gameCurrencyName_,String currencyType_){
        gameCurrencyName = gameCurrencyName_;
        currencyType = currencyType_;
    }
    
    /**
     * 显示流程的确认页面
     */
    public static void showInitiatedCheckout(String contentNum,String paymentInfoAvailable){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showInitiatedCheckout-Fackebook");
        Bundle params = new Bundle();
        // The currency name goes under the item-count key, and contentNum fills both the content
        // type and the content id.
        params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, gameCurrencyName);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentNum);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentNum);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyType);
        params.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, params);
    }
    /**
     * 达到等级
     */
    public static void showAchievedLevel(String level){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showAchievedLevel-Fackebook-level:"+level);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL,level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }
    /**
     * 显示所浏览的页面的界面
     */
    public static void showViewedContent(){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showViewedContent-Fackebook");
        Bundle params = new Bundle();
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }

    /**
     * 卖了一件东西
     */
    public static void showPurchased(String amount,String money, String recordReceiptFlag,String googleFlag){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showPurchased-facebook-amount:"+amount+"   price:"+money+"  flag:"+recordReceiptFlag+" googleFlag:"+googleFlag);
        // Only flag "1" logs a purchase, valued by Double.parseDouble(money) in USD, so a money
        // string that is not numeric throws NumberFormatException here.
        if("1".equals(recordReceiptFlag)){
            Log.d("SDK", "showPurchased-facebook-1");
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, money);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, amount);
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(money), params);
            
            
            
        }
        //添加谷歌使用类型判断
        if("google".equals(googleFlag)){
            Log.d("SDK", "showPurchased-facebook-google");
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, amount);
            logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, params);
        }
        
        
        // Logged on every call. For example, flag "0" with googleFlag "google" gives a
        // spent-credits event and then this payment-info event with success "0".
        Bundle param_extra = new Bundle();
        param_extra.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, recordReceiptFlag);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO,param_extra);
        
        
    }
    
    /**
     * 创建用户
     */
    public static void showRegistration(String method){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showRegistration-method:"+method);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,params);
    }
    /**
     * 激活用户用到的call
     * 
     */
    public static void showActivatedApp(){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showActivatedApp");
        // Logged with no parameter bundle at all.
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }
    /** 
     *  解锁一条成就 
     */
    public static void showUnlockedAchievement(String desc){
        if(null == logger){
            return;
        }
        Log.d("SDK", "showUnlockedAchievement-method:"+desc);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, desc);
        logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT,params);
    }
    
    /**
     * Both lifecycle hooks are empty, so calling them has no effect.
     */
    public static void onResume(Activity activity){
    }
    public static void onPause(Activity activity){
    }
}
