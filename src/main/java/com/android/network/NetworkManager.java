/*
 * Holds the process-wide network state and builds configured HttpURLConnection objects.
 * getInstance creates the single instance on first use. On later calls it only swaps in a non-null
 * context. clean drops the instance, so the next getInstance builds a fresh one and reads the APN
 * type again. getConnection only configures the connection; nothing is sent until the caller
 * writes a body or asks for the response code.
 */
package com.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.daltanor.payment.util.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;

public final class NetworkManager {
	private static NetworkManager instance;
	private static final String tag = "mol_NetworkManager";
	public static final String USER_AGENT_STR = "android/2.0.0";

	protected Context mContext;
	public NetworkState mNetworkState;
	private NetworkState.Type apnType;

	private NetworkManager(Context context) {
		debug("newNetworkManager(): "+hashCode());
		this.mContext = context;
		this.mNetworkState = new NetworkState();
		this.apnType = mNetworkState.getApnType(this.mContext);
	}

	public static void clean() {
		instance = null;
	}

	private static void debug(final String msg) {
		LogUtil.debug(tag, msg);
	}

	public static NetworkManager getInstance(final Context context) {
		if (instance == null) {
			instance = new NetworkManager(context);
		} else {
			instance.updateContext(context);
		}
		return instance;
	}
	
	public static void refreshNetWorkState(final Context context){
		if(instance!=null){
			instance.updateContext(context);
			// Reads the APN type again using the possibly updated context. Does nothing when no
			// instance exists yet.
			instance.apnType = instance.mNetworkState.getApnType(instance.mContext);
		}
	}

	private void updateContext(final Context context) {
		if (context != null) {
			this.mContext = context;
		}
	}

	public final HttpURLConnection getConnection(final Context context,
			final String url, final String postStr) throws IOException {

		debug("==open urlconnection== : " + url);
		final HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		// A null or empty postStr gives GET and anything else gives POST. HTTPRequest uses the
		// same test to decide whether to write a body.
		connection
				.setRequestMethod((TextUtils.isEmpty(postStr)) ? "GET" : "POST");
		connection.setRequestProperty("Accept", "*/*");
		// Connect and read timeouts of 20 000 ms each.
		connection.setConnectTimeout(20 * 1000);
		connection.setReadTimeout(20 * 1000);
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("User-Agent", USER_AGENT_STR);
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// 设置是否从HttpUrlConnection读入
		connection.setDoInput(true);
		connection.setUseCaches(false);
		// Redirects are left to the caller, which is why HTTPRequest can see a 302 and return its
		// Location.
		connection.setInstanceFollowRedirects(false);

		return connection;
	}

	protected final void saveSession(final HttpResponse response) {
	}

}
