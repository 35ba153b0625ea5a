/*
 * Activity that launches the Brivetor checkout for one order and, after a payment result, confirms
 * the transaction with a detail lookup before reporting the purchase to Facebook and Kochava.
 * onCreate chooses sandbox or live credentials from preferences according to PopApi's test flag
 * and keeps them in fields. It then starts BrivetorActivity with a USD PayRequest.
 * onActivityResult reuses those same fields for the GetDetailRequest, so the payment and its
 * confirmation always use one environment. The activity finishes itself after any result for
 * request code 0.
 */
package com.lorbevio.sdk.brivetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.brivetor.android.sdk.Brivetor;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.GetDetailResponse;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

/**
 * Brivetor Integrated Dialog Box Pop Page
 */
public class BrivetorPayActivity extends Activity {
    /**
     * Live mode flag; onCreate always overwrites it from the test flag before it is used.
     */
    private boolean configEnvironment = true;
    private String apiKey;
    /**
     * Kept in a field because onActivityResult needs it again for the detail request.
     */
    private String secreKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prohibit click on multiple Button points
        NoDoubleClickUtil.initLastClickTime();
        // Set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The test flag selects sandbox: live mode off and the sandbox preference keys.
        if (PopApi.isTestflag()) {
            configEnvironment = false;
            apiKey = PreferenceUtil.getString(this,
                    "sanboxBrivetorAPIKey");
            secreKey = PreferenceUtil.getString(this,
                    "sanboxBrivetorSecretKey");
        } else {
            configEnvironment = true;
            apiKey = PreferenceUtil.getString(this,
                    "productBrivetorAPIKey");
            secreKey = PreferenceUtil.getString(this,
                    "productBrivetorSecretKey");
        }

        // Get the parameters passed by the previous page
        Bundle bundle = getIntent().getExtras();
        // The amount arrives as a String and is parsed with Double.parseDouble below. A missing or
        // non-numeric value throws during onCreate, and so do missing extras.
        String price = bundle.getString("amount");
        String orderId = bundle.getString("orderId");

        Log.d("SDK", "BrivetorPayActivity-configEnvironment:" +
                configEnvironment + "----apiKey:" + apiKey +
                "----amount:" + price + "----orderId:" + orderId + "" +
                "-------pmId:" + (PreferenceUtil.getString(this,
                "pmId")));
        // Request code 0 used here is the only one onActivityResult acts on.
        Intent i = new Intent(this, BrivetorActivity.class);
        // Currency is fixed to USD; the pmId and the description are read from preferences rather
        // than from the intent extras.
        i.putExtra("request", new PayRequest()
                .setLiveMode(configEnvironment)
                .setAPIKey(apiKey)
                .setAmount(Double.parseDouble(price))
                .setCurrency("USD")
                .setPMId(PreferenceUtil.getString(this, "pmId"))
                .setDescription(PreferenceUtil.getString(this,
                        "poppayssion"))
                .setOrderId(orderId)
                .setSecretKey(secreKey));
        startActivityForResult(i, 0);
    }

    // The return result of the Brivetor payment interface needs to obtain the return result through the callback of onActivityResult.
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent data) {
        Log.d("SDK", "BrivetorPayActivity-onActivityResult:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are passed to super only and do not finish the
        // activity.
        if (requestCode == 0) {
            switch (resultCode) {
                // Only result code 770 leads to the detail lookup; every other code just finishes.
                case 770:
                    if (data != null) {
                        // The response is expected as a serializable extra named "data"; a missing
                        // intent or extra skips tracking silently.
                        final PayResponse payResponse = (PayResponse) data.getSerializableExtra("data");
                        if (payResponse != null) {
                            //brivetor payment success callback
                            final String transId = payResponse.getTransactionId();
                            final String orderId = payResponse.getOrderId();
                            final String price = payResponse.getAmount();
                            final String pmId=payResponse.getPMId();

                            Log.d("SDK", "BrivetorPayActivity-onActivityResult-transId:" +
                                    transId + "----------orderId:" + orderId);
                            // Confirms the payment using the transaction and order ids from the
                            // response together with the environment and keys chosen in onCreate.
                            GetDetailRequest getDetailRequest = new GetDetailRequest()
                                    .setLiveMode(configEnvironment)
                                    .setAPIKey(apiKey)
                                    .setSecretKey(secreKey)
                                    .setTransactionId(transId)
                                    .setOrderId(orderId);

                            // finish() below runs as soon as this call returns, without waiting
                            // for any handler callback.
                            Brivetor.getDetail(getDetailRequest, new BrivetorResponseHandler() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onSuccess(BrivetorResponse response) {
                                    // Tracking happens only when the response succeeds and the
                                    // state equals 1; every other outcome is ignored.
                                    if (response.isSuccess()) {
                                        GetDetailResponse getDetailResponse = (GetDetailResponse) response;
                                        // state 1: paid
                                        if (getDetailResponse != null && 1 == getDetailResponse.getState()) {
                                            // Facebook and Kochava both get the same order id and
                                            // a label built from pmId. The price string from the
                                            // response is parsed as a Float for Kochava.
                                            FacebookLog.showPurchased(orderId, price, "1","brivetor pay-pmid:"+pmId);

                                            Kochava.purchase(
                                                    "brivetor pay-pmid:"+pmId,
                                                    Float.parseFloat(price),
                                                    orderId);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, String message,
                                                    Throwable error) {
                                    // Lookup errors are only logged: there is no retry and nothing
                                    // is shown to the user.
                                    Log.d("SDK", "BrivetorPayActivity-getDetail-onError-code:" + code + "----message:" + message);
                                }
                            });
                        }
                    }
                    break;

                default:
                    break;
            }
            // Runs for every result with request code 0, including cancellations and failures, so
            // the activity never stays open after the checkout returns.
            finish();
        }
    }

    /**
     * @notes: Rewrite system return button events
     */
    @Override
    public void onBackPressed() {
        //return directly without processing
        finish();
    }
}
