package com.lorbevio.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;

import com.lorbevio.sdk.PopApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Each instance is one request queued by create(); run() executes on whatever thread
 * ConnectionManager uses and results are delivered through the static handler.
 */
public class HttpConnection implements Runnable {

	// Java HttpConnection Settings...
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;

	// Other HttpConnection Settings...
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	public static final int BITMAP = 4;

	/**
	 * Static, so the most recent create() sets the context used by every connection for the user
	 * agent and preferences.
	 */
	private static Context context;

	// The URI of HttpConnection...
	private String uri;
	private Map<String, Object> data;

	// The Connection Method - Default is GET...
	private int method = GET;

	// The domain the URI is appended to...
	private String domain;

	private HttpClient httpClient;

	// Call back of our Asynchronous HttpConnection request sent...
	private CallbackListener listener;

	public void create(Context mcontext, int method, String domain, String uri, Map<String, Object> data, CallbackListener listener) {
		this.method = method;
		this.uri = uri;
		this.domain = domain;
		this.data = data;

		this.listener = listener;
		context = mcontext;

		// The request is queued after all fields are set, since run() reads them.
		ConnectionManager.getInstance().push(this);
	}

	@Override
	public void run() {
		// Now, let's process request and check it's result...
		HttpResponse httpResponse = null;
		String result = null;

		httpClient = getHttpClient();

		try {

			// PUT and DELETE do nothing and send no callback, so a listener for them is never
			// called.
			switch (method) {

			case GET:
				// Process HTTP GET HttpConnection...
				httpResponse = httpClient.execute(new HttpGet(domain + uri));
				Log.d("SDK", "url:"+ domain + uri);
				if(isHttpSuccessExecuted(httpResponse)){
					
					result = EntityUtils.toString(httpResponse.getEntity());
					// Failure and success both use DID_SUCCEED; the listener tells them apart only
					// by the body being "fail".
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle bundle = new Bundle();
					bundle.putString("callbackkey", result);
					msg.setData(bundle);
					handler.sendMessage(msg);
				
				} else {
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle bundle = new Bundle();
					bundle.putString("callbackkey", "fail");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				break;

			case POST:

				// Process HTTP POST HttpConnection...
				Log.d("SDK", "url:" + domain + uri);
				HttpPost httpPost = new HttpPost(domain + uri);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();

				if ( data != null ) {
					// Add data as name-value pairs...
					Set<String> keys = this.data.keySet();
					Iterator<String> iterator = keys.iterator();

					while (iterator.hasNext()) {
						String key = iterator.next();
						Object value = this.data.get(key);
						// Values are turned into text by string concatenation, so a null value is
						// sent as "null".
						String val = value + "";
						parameters.add(new BasicNameValuePair(key, val));
					}
				}
				// Encode parameters as http entity...
				HttpEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);

				// Set entity for Post
				httpPost.setEntity(entity);

				// Execute http post..
				httpResponse = httpClient.execute(httpPost);
				
				if(isHttpSuccessExecuted(httpResponse)){
					
					result = EntityUtils.toString(httpResponse.getEntity());
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle bundle = new Bundle();
					bundle.putString("callbackkey", result);
					msg.setData(bundle);
					handler.sendMessage(msg);
				
				} else {
					
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle bundle = new Bundle();
					bundle.putString("callbackkey", "fail");
					msg.setData(bundle);
					handler.sendMessage(msg);
					
				}
				break;

			case PUT:

				break;
			case DELETE:

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			Log.d("SDK", "HttpConnection-e:" + e.getMessage());
			
			// Overwrites the stored code with the exception message, so getHttpStatusCode() may
			// return text that is not a number, or null.
			httpStatusCode	= e.getMessage();
			
			// Handle erroneous callback...
			Message msg = Message.obtain(handler, DID_SUCCEED, listener);
			Bundle bundle = new Bundle();
			bundle.putString("callbackkey", "fail");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		// When process completes, inform ConnectionManager,
		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * Return a DefaultHttpClient with timeouts and user agent set; uses an
	 * https scheme registry unless in test mode.
	 * 
	 * @return DefaultHttpClient
	 */
	@SuppressLint("NewApi")
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = null;
		SchemeRegistry schemeRegistry = null;
		ClientConnectionManager cm = null;
		// Create and initialize HTTP parameters
		HttpParams params = new BasicHttpParams();

		// Connect and read timeouts are 20000 ms each, so a stalled request fails after at most
		// about 20 s per stage.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		int sdk_int	= Build.VERSION.SDK_INT;
		Log.d("SDK", "SDK_INT:"+sdk_int+"-------JELLY_BEAN:"+Build.VERSION_CODES.JELLY_BEAN);
		// The WebView user agent is used only above JELLY_BEAN (API 16) and when a context exists;
		// otherwise the agent is just "androidsdk".
		HttpProtocolParams.setUserAgent(params, Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && context != null ? 
				WebSettings.getDefaultUserAgent(context) + " androidsdk" : "androidsdk");

		if (PopApi.isTestflag()) {
			// Create and initialize default HTTP client with params..
			client = new DefaultHttpClient(params);
		} else {

			schemeRegistry = new SchemeRegistry();
			// Outside test mode only https on port 443 is registered, so plain http URLs fail with
			// an exception and the callback receives "fail".
			schemeRegistry.register(new Scheme("https", new SSLSocketFactory(), 443));

			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			cm = new ThreadSafeClientConnManager(params, schemeRegistry);

			client = new DefaultHttpClient(cm, params);
		}

		return client;
	}
	
	private static String httpStatusCode;

	/**
	 * Checker for http response states...
	 * 
	 * @return true for status codes 200-399
	 */
	public static boolean isHttpSuccessExecuted(HttpResponse response)
	{
		int execStatus = response.getStatusLine().getStatusCode();
		
		Log.d("SDK", "HttpConnection-statusCode:" + execStatus);
		
		PreferenceUtil.pubString(context, "loginnetworkhttpStatusCode", execStatus+"");
		
		httpStatusCode	= execStatus+"";

		// Redirect codes 300 to 399 count as success, so their body is passed to the listener as
		// the result.
		return execStatus > 199 && execStatus < 400;
	}
	
	/**
	 * get http status code 
	 * @return
	 */
	public static String getHttpStatusCode()
	{
		return httpStatusCode;
	}

	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DID_START:

				break;

			case DID_SUCCEED:
				CallbackListener listener = (CallbackListener) msg.obj;

				// Fetch response data as Bundle...
				Bundle bundle = msg.getData();

				// A null listener means the response is discarded without notice.
				if (listener != null && bundle != null) {
					listener.callBack(bundle.getString("callbackkey"));
				}
				break;
			}
		}
	};

	/**
	 * Callback interface to handle response of HttpConnection, listen for
	 * HttpConnection processes and react correspondingly...
	 * 
	 * @class CallbackListener
	 */
	public interface CallbackListener {

		/**
		 * Method will be executed when corresponding listener for a state its
		 * bind to the callback.
		 * 
		 * @param result
		 *            response body, or "fail" if the request failed
		 */
		public void callBack(String result);
	}

}
