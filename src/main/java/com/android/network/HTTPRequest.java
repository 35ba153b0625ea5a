/*
 * Runs one blocking HTTP request and turns every outcome, including failures, into an HTTPResponse
 * rather than an exception. fetch checks the shared NetworkManager's network state and takes a
 * preconfigured connection from it. It then applies the caller's headers, writes an optional UTF-8
 * body and maps the status code to a response. The finally block disconnects the connection on
 * every path, and stop and close disconnect the same connection field that fetch uses.
 */
package com.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.daltanor.payment.util.LogUtil;
import com.daltanor.payment.util.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.Header;

public final class HTTPRequest
{
	private static final String tag = "mol_httprequest";

	private final Context mContext;
	private final NetworkManager mManager;
	/**
	 * Null until fetch obtains a connection, which is why abort checks for null before
	 * disconnecting.
	 */
	private HttpURLConnection connection;
	private String mServerUrl;
	private Header[] headers;
	private final String postStr;

	public HTTPRequest(final Context context, final String url,
			final Header[] headers, final String postStr)
	{
		mContext = context;
		mManager = NetworkManager.getInstance(mContext);
		this.mServerUrl = url;
		this.postStr = postStr;
		this.headers = headers;
	}

	private void abort()
	{
		try
		{
			if (connection != null)
				connection.disconnect();
		}
		catch (final Exception e)
		{
			if (LogUtil.isDebug) e.printStackTrace();
		}
	}

	private void debug(final String msg) {
		LogUtil.debug(tag, msg);
	}

	protected final void close()
	{
		abort();
	}

	public final HTTPResponse fetch()
	{
		HTTPResponse ret = null;
		try
		{
			if (!this.mManager.mNetworkState.isAvailable())
			{
				throw new IOException("no network connect");
			}

			// The returned connection already has its method, timeouts and default headers set.
			// The headers applied below use setRequestProperty, so a caller header with the same
			// name replaces the default.
			connection = mManager.getConnection(mContext, mServerUrl, postStr);

			if (headers != null)
			{
				for (int i = 0; i < headers.length; i++)
				{
					connection.setRequestProperty(headers[i].getName(),
							headers[i].getValue());
				}
			}
			// A null or empty body sends nothing, which matches the GET method NetworkManager
			// picked for the same string.
			if (!TextUtils.isEmpty(postStr))
			{
				connection.setDoOutput(true);
				final OutputStream os = connection.getOutputStream();
				os.write(postStr.getBytes("UTF-8"));
				os.flush();
				os.close();
			}
	
			int httpcode;
			 try {
				 httpcode = connection.getResponseCode();
			} catch (Exception e) { // a failed first read is retried once
				 httpcode = connection.getResponseCode();
			}
			
			debug("== Response info ==httpcode:" + httpcode + "==mes:"
					+ connection.getResponseMessage());
			// Only 200 reads the body into content. 302 returns the Location header as the
			// message, because redirects are not followed. 404, 400 and 401 return the error
			// stream text. Any other code, such as 500, becomes the message "httpcode:500" with
			// empty content.
			switch (httpcode)
			{
			case HttpURLConnection.HTTP_OK:
				ret = new HTTPResponse(httpcode, "OK", StreamUtil.readString(connection
						.getInputStream()));
				break;
			case HttpURLConnection.HTTP_MOVED_TEMP:
				ret = new HTTPResponse(httpcode, connection
						.getHeaderField("Location"));
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
			case HttpURLConnection.HTTP_BAD_REQUEST:
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				ret = new HTTPResponse(httpcode, StreamUtil.readString(connection
						.getErrorStream()));
				break;
			default:
				ret = new HTTPResponse(httpcode, "httpcode:" + httpcode);
				break;
			}
		}
		catch (final SocketTimeoutException e)
		{
			// SocketTimeoutException is a subclass of IOException, so this clause must stay before
			// the IOException one for a timeout to report 408 instead of HTTP_NO_CONN.
			ret = new HTTPResponse(HttpURLConnection.HTTP_CLIENT_TIMEOUT, e.getMessage());
		}
		catch (final IOException e)
		{
			if (LogUtil.isDebug) e.printStackTrace();
			// This also catches the no-network check above, so a missing network reports
			// HTTP_NO_CONN with the message "no network connect".
			ret = new HTTPResponse(HTTPResponse.HTTP_NO_CONN, e.getMessage());
		}
		catch (final Exception e)
		{
			if (LogUtil.isDebug) e.printStackTrace();
			ret = new HTTPResponse(HTTPResponse.HTTP_ERROR, e.getMessage());
		}
		finally
		{
			abort();
		}

		return ret;
	}

	public final void stop()
	{
		abort();
	}

}
