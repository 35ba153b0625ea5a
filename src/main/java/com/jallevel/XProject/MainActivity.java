package com.jallevel.XProject;

import android.os.Bundle;
import android.util.Log;

import com.lorbevio.sdk.BindListener;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.localPush.LocalPush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the Unity host activity, which also starts the Lorbevio SDK and AppsFlyer.
 */
public class MainActivity extends UnityPlayerActivity {
    // Keys of the order / role JSON the game sends (buy, submitExtendData).
    public static final String key_order_serverId = "serverId";
    public static final String key_order_serverName = "serverName";
    public static final String key_order_roleId = "roleId";
    public static final String key_order_roleName = "roleName";
    public static final String key_order_price = "price";
    public static final String key_order_productId = "productId";
    public static final String key_order_productName = "productName";
    public static final String key_order_productUnit = "productUnit";
    public static final String key_order_orderTime = "orderTime";
    public static final String key_order_rechargechannel = "rechargechannel";
    public static final String key_order_level = "level";
    public static final String key_order_firstpaystatus = "firstpaystatus";

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both SDKs start before LocalPush.init and the bind listener on every onCreate, including
        // one after the activity is recreated.
        InitLorbevioSDK();
        InitAppsFlyer();
        // Local push notifications open the game and show its icon.
        LocalPush.init(this, MainActivity.class, getNotificationAppIcon());
        // Binds started from the SDK's own screens (the guest's bind notice) report here.
        PopSDKApi.sdkBindAccountListener(new BindListener() {
            @Override
            public void onBindFinished(AccountSession accountSession) {
            }
        });
    }

    /**
     * The pay extra info for an order, as a JSON string built from the arguments.
     */
    public static String createPayExInfo(String roleId, String serverId, String productId, String sdkType) {
        // Field names reuse the key_order_ constants so both sides agree on them. sdkType has no
        // constant.
        JSONObject exInfo = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null argument leaves its
            // field out rather than writing null.
            exInfo.put(key_order_roleId, roleId);
            exInfo.put(key_order_serverId, serverId);
            exInfo.put(key_order_productId, productId);
            exInfo.put("sdkType", sdkType);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, so with these string keys
            // this is not reached.
            Log.e("SDK_TAG", e.toString());
        }
        // Always a JSON object string, "{}" at the least.
        return exInfo.toString();
    }
}
