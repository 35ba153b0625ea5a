/*
 * Opens a top-up checkout page in a full-screen WebView. onCreate builds a query from the intent's
 * payId, serverId, roleId and productId extras plus PopApi's current user and game id. It picks
 * the test or live host from PopApi.isTestflag() and loads the page with JavaScript enabled.
 */
package com.lorbevio.sdk.webversionpayment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbevio.sdk.PopApi;

/**
 * Web top-up: the checkout of PopSDKApi.sdkWebPay(Context,String,String) in a WebView, with the
 * server and role from the extras.
 */
public class WebVersionPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The four extras must be present in the starting intent. Uri.encode escapes their values,
		// so a role id "a b" is sent as "a%20b"; the user and game id are appended as they are.
		Bundle bundle = getIntent().getExtras();
		String postData = "payId=" + Uri.encode(bundle.getString("payId"))
				+ "&serverId=" + Uri.encode(bundle.getString("serverId"))
				+ "&roleId=" + Uri.encode(bundle.getString("roleId"))
				+ "&productId=" + Uri.encode(bundle.getString("productId"))
				+ "&game_account=" + PopApi.getNowLoginUser()
				+ "&gameId=" + PopApi.getGameId();
		String url;
		if (PopApi.isTestflag()) {
			url = "http://test.topup.example/m/topup/checkout?" + postData;
		} else {
			url = "https://www.topup.example/m/topup/checkout?" + postData;
		}
		Log.d("SDK", "WebVersionPayActivity-url:" + url);

		WebView webView = new WebView(this);
		// Checkout pages need JavaScript, which WebView turns off by default.
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages the checkout links to stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}
}
