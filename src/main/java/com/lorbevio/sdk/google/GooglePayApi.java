package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.google.util.IabHelper;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing for the game: the payment entry (showGameCoin) and the Google Play channel's
 * purchase (launchPurchase). The purchase is started from the game's Activity, so its result comes
 * back through the game's onActivityResult to getIabHelper().handleActivityResult.
 */
public class GooglePayApi {
	/**
	 * Request code of the purchase screen; the helper passes on only the result with the code it
	 * launched.
	 */
	private static final int RC_REQUEST = 10001;

	private static IabHelper mHelper;
	private static boolean googlePayFlag = false;
	// 游戏的Activity（init / showGameCoin 传入）
	private static Activity gameActivity;
	// 正在进行的Google购买
	private static Activity payActivity;
	private static String payProductId;
	private static String payPrice;
	private static String payCpOrderId;
	private static String payOrderNo;

	public static void init(Context context, String marketPkg, String base64Key, String[] skus,
			GooglePayListener listener) {
		Log.d("SDK", "GooglePayApi-init:" + marketPkg);
		// A non-Activity context still creates the helper; gameActivity is then set by
		// showGameCoin.
		if (context instanceof Activity) {
			gameActivity = (Activity) context;
		}
		mHelper = new IabHelper(context, marketPkg, base64Key, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(boolean paid, String purchaseData, String signature) {
				onPurchaseFinished(paid, purchaseData, signature);
			}
		});
		mHelper.startSetup();
		// A null skus gives an empty list.
		ArrayList<String> skuList = new ArrayList<String>();
		if (skus != null) {
			skuList.addAll(Arrays.asList(skus));
		}
		PopSDKApi.setGoogleSkuDetailList(skuList);
	}

	public static IabHelper getIabHelper() {
		return mHelper;
	}

	/**
	 * true while a Google purchase is waiting for its result.
	 */
	public static boolean isGooglePayFlag() {
		return googlePayFlag;
	}

	/**
	 * Returns false when there is no helper, for another request code, or when the helper is not
	 * set up or disposed.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null) {
			return false;
		}
		try {
			return mHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (MyIllegalStateException e) {
			Log.d("SDK", "GooglePayApi-handleActivityResult:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Drops the helper: later purchases only show the error toast until init runs again.
	 */
	public static void onDestroy() {
		Log.d("SDK", "GooglePayApi-onDestroy");
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		googlePayFlag = false;
		gameActivity = null;
		payActivity = null;
	}

	/**
	 * 弹出内购界面: stores the order the payment screens read, then opens the channel list for the
	 * player's country.
	 */
	public static void showGameCoin(Context ctx, String productId, String price, String serverId,
			String roleId, String cpOrderId) {
		Log.d("SDK", "GooglePayApi-showGameCoin-productId:" + productId + "----price:" + price
				+ "----serverId:" + serverId + "----roleId:" + roleId + "----cpOrderId:" + cpOrderId);
		// ctx must be an Activity; the cast throws ClassCastException otherwise.
		gameActivity = (Activity) ctx;
		// the order is made for this server and role (PopApi.initSDKPayOrder reads them)
		PreferenceUtil.pubString(ctx, "userOnlineServerId", serverId);
		PreferenceUtil.pubString(ctx, "userOnlineRoleId", roleId);
		PreferenceUtil.pubString(ctx, "sdkCpOrderId", cpOrderId);
		PreferenceUtil.pubString(ctx, "productId", productId);
		PreferenceUtil.pubString(ctx, "productPrice", price);
		// Always USD here; an empty otherCurrency with price "0" means no local currency.
		PreferenceUtil.pubString(ctx, "currency", "USD");
		PreferenceUtil.pubString(ctx, "description", productId);
		PreferenceUtil.pubString(ctx, "otherCurrency", "");
		PreferenceUtil.pubString(ctx, "otherCurrrencyPrice", "0");
		// loading until the channel list arrives
		ProcessDialogUi.show(ctx);
		PopApi.sharedInstance().payOtherChannel((Activity) ctx, PreferenceUtil.getString(ctx, "newcountry"), price, true);
	}

	/**
	 * Google Play channel of PopApi.initSDKPayOrder: buys productId for the server order orderNo.
	 */
	public static void launchPurchase(Activity act, String productId, String price, String cpOrderId, String orderNo) {
		Log.d("SDK", "GooglePayApi-launchPurchase-productId:" + productId + "----price:" + price
				+ "----cpOrderId:" + cpOrderId + "----orderNo:" + orderNo);
		// The result goes to the Activity that starts the purchase: the game's, whose
		// onActivityResult hands every result to the helper while googlePayFlag is set.
		Activity from = (gameActivity != null && !gameActivity.isFinishing()) ? gameActivity : act;
		// Without init, or after onDestroy, only a toast is shown and no order state changes.
		if (mHelper == null) {
			UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(5, true));
			return;
		}
		payActivity = from;
		payProductId = productId;
		payPrice = price;
		payCpOrderId = cpOrderId;
		payOrderNo = orderNo;
		// Stays true until onPurchaseFinished; a result that never arrives leaves it set.
		googlePayFlag = true;
		mHelper.launchPurchaseFlow(from, productId, RC_REQUEST, cpOrderId);
	}

	private static void onPurchaseFinished(boolean paid, String purchaseData, String signature) {
		// Cleared first, so every outcome, paid or not, ends the pending state.
		googlePayFlag = false;
		Activity act = payActivity;
		Log.d("SDK", "GooglePayApi-onPurchaseFinished-paid:" + paid + "----purchaseData:" + purchaseData);
		if (!paid) {
			ProcessDialogUi.hide();
			UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(5, true));
			return;
		}
		// On bad purchase JSON the order id stays empty and the payment still goes on.
		String googleOrderId = "";
		try {
			googleOrderId = new JSONObject(purchaseData).optString("orderId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Recorded with pay id 1 and the server order number before the success callback.
		PayMakeUpUtil.insertInitAndPay(act, 1, PopApi.getGameId(),
				PreferenceUtil.getString(act, "userOnlineServerId"), PopApi.getNowLoginUser(),
				payProductId, PreferenceUtil.getString(act, "userOnlineRoleId"), payCpOrderId,
				String.valueOf(System.currentTimeMillis()), signature, 1, purchaseData, payOrderNo);
		FacebookLog.showPurchased(googleOrderId, payPrice, "1", "google");
		// payPrice must parse as a float, or NumberFormatException stops this before the success
		// callback.
		Kochava.purchase("google purchase", Float.parseFloat(payPrice), googleOrderId);
		ProcessDialogUi.hideAndClose();
		PopApi.sharedInstance().lorbevioSDKPaySuccess(act, 1, payProductId, googleOrderId, purchaseData,
				signature, Float.parseFloat(payPrice), payCpOrderId, payOrderNo, 0);
	}
}
