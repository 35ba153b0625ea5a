/*
 * Static helpers that start a Paymentwall checkout and handle its result. startPayment saves the
 * order id and price to preferences and builds a UnifiedRequest with project keys from preferences
 * and PwLocal parameters that differ between test and live. It then launches
 * PaymentSelectionActivity with request code 9477. The host activity must forward its
 * onActivityResult here; on result code 1 the saved order id and price are read back and reported
 * to Facebook and Kochava. The context passed to startPayment must be an Activity, because it is
 * cast to start the checkout.
 */
package com.lorbevio.sdk.paymentwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity;
import com.paymentwall.pwunifiedsdk.core.UnifiedRequest;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.kochava.KochavaEventByGame;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

/**
 * paymentwall SDK integration class
 */
public class PaymentWall {
    /**
     * paymentwall Enter the payment interface
     */
    public static void startPayment(Context context,String orderId,String productId,String price,String description){
        // Saved so onActivityResult can read them back; starting another payment before a result
        // arrives overwrites them.
        PreferenceUtil.pubString(context,"paymentWallOrderId",orderId);
        PreferenceUtil.pubString(context,"paymentWallPrice",price);
        StringUtil.showLog("PaymentWall-startPayment-orderId:"+orderId
                +"-------price:"+price+"------description:"+description);
        UnifiedRequest req= new UnifiedRequest();
          
        req.setPwProjectKey(PreferenceUtil.getString(context,"paymentwallProjectKey"));
        req.setPwSecretKey(PreferenceUtil.getString(context,"paymentwallSecretKey"));
          
        // The price must parse as a double; otherwise this throws after the preferences were
        // already written and before anything is launched.
        req.setAmount(Double.parseDouble(price));
        req.setCurrency("USD");
        req.setItemName(description);
        req.setItemId(orderId);
        req.setUserId(PopApi.getNowLoginUser());
        req.setTimeout(30000);
          
        req.setSignVersion(3);
          
        req.setTestMode(PopApi.isTestflag());
          
        req.addPwLocal();
          
        req.addPwlocalParams("product_id",productId);
        req.addPwlocalParams("lang", "en");
        req.addPwlocalParams("product_name",description);
        req.addPwlocalParams("default_goodsid",orderId);
        req.addPwlocalParams("default_goodsid",orderId);
        req.addPwlocalParams("uid",PopApi.getNowLoginUser());
        req.addPwlocalParams("amount", price);
        req.addPwlocalParams("currency", "USD");

        // The test flag controls both the SDK test mode set above and which set of PwLocal
        // parameters is added here.
        if(PopApi.isTestflag()){
            // add the test parameters
            req.addPwlocalParams("ps","test");
            req.addPwlocalParams("widget","pw");
            
            // add the back url for the test
            req.addPwlocalParams("success_url", "http://test.shop.example/m/topup/paymentwallConfirm");
            req.addPwlocalParams("failure_url", "http://test.shop.example/m/topup/paymentwallConfirm");
        }else {
            req.addPwlocalParams("ps","fasterpay");
            req.addPwlocalParams("widget","p1");
            req.addPwlocalParams("evaluation","1");
            req.addPwlocalParams("success_url", "http://www.shop.example/m/topup/paymentwallConfirm");
            req.addPwlocalParams("failure_url", "http://www.shop.example/m/topup/paymentwallConfirm");
        }

        Intent intent = new Intent(context, PaymentSelectionActivity.class);
        // Request code 9477 has to match the check in onActivityResult, or the result is ignored.
        intent.putExtra("request_message", req);
        ((Activity) context).startActivityForResult(intent, 9477);
    }

    /**
     * paymentwall Payment result callback
     */
    public static void onActivityResult(Activity context ,int requestCode, int resultCode, Intent data){
        StringUtil.showLog("PaymentWall-requestCode:"+requestCode+"----resultCode:"+resultCode);
        // Other request codes are ignored, so the host can forward all of its results here.
        if (9477 == requestCode) {
            switch (resultCode) {
                // Only result code 1 reports a purchase, using the order id and price saved in
                // startPayment. Codes 2, 3 and 5 are only logged, and any other code does nothing.
                case 1: {
                    StringUtil.showLog("The payment is successful");
                    String orderId=PreferenceUtil.getString(context,"paymentWallOrderId");
                    String price=PreferenceUtil.getString(context,"paymentWallPrice");
                    FacebookLog.showPurchased(orderId, price, "1","paymentwall purchase");
                    Kochava.purchase(
                            "paymentwall purchase",
                            Float.parseFloat(price),
                            orderId);
                    KochavaEventByGame.bwPrice(orderId,String.valueOf(price));
                }
                break;
                case 2: {
                    StringUtil.showLog("There is an error with the payment");
                }
                break;
                case 5: {
                    StringUtil.showLog("User cancels the payment");
                }
                break;
                case 3: {
                    StringUtil.showLog("The payment was failed");
                }
                break;
            }
        }
    }
}
