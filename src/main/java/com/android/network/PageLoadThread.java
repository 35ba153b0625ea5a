/*
 * Runs an HTTPRequest on a new thread and delivers its HTTPResponse to a PageLoadListener through
 * the shared static handler. startLoad first shows a loading dialog that cannot be cancelled,
 * while startBackgroundLoad skips the dialog. Both set isrunning and create the request before
 * starting the thread, so run always finds a ready request. On MSG_LOAD_FINISH the handler calls
 * the listener and then free, which dismisses the dialog if it is showing.
 */
package com.android.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daltanor.payment.dialog.LoadingDialog;
import com.daltanor.payment.callback.PageLoadListener;

import org.apache.http.Header;

public class PageLoadThread implements Runnable
{

	/**
	 * Static, so it is created once when this class is initialized and bound to the Looper of that
	 * thread. Every load's callback runs on that thread.
	 */
	public static final PageLoadHander phander = new PageLoadHander();
	private Context mContext;

	private LoadingDialog myDialog;
	private PageLoadListener listener;
	private String url;
	private Header[] headers;
	private String postStr;
	private HTTPRequest request;
	/**
	 * Both start methods set this to true before the worker thread starts; run does nothing while
	 * it is false.
	 */
	private boolean isrunning = false;

	public PageLoadThread(final Context context,
			final String url, final PageLoadListener listener)
	{
		this(context, url, listener, null);
	}

	public PageLoadThread(final Context context,
			final String url, final PageLoadListener listener, final Header[] headers)
	{
		this(context, url, listener, headers, null);
	}

	public PageLoadThread(final Context context,
			final String url, final PageLoadListener listener, final Header[] headers,
			final String postStr)
	{
		this.mContext = context;
		this.url = url;
		this.listener = listener;
		this.headers = headers;
		this.postStr = postStr;
	}

	public void free()
	{
		// For background loads myDialog stays null, so free does nothing there.
		if (myDialog != null&&myDialog.isShowing())
		{
			myDialog.dismiss();
			myDialog = null;
		}
	}

	public void run()
	{
		HTTPResponse message;
		if (isrunning)
		{
			message = request.fetch();
			if (isrunning)
			{
				phander.loadBack(this, message, PageLoadHander.MSG_LOAD_FINISH);
				return;
			}
			else
			{
				phander.loadBack(this, new HTTPResponse(
						HTTPResponse.HTTP_ABORT, "联网取消"),
						PageLoadHander.MSG_LOAD_FINISH);
			}
		}
	}

	public void startBackgroundLoad()
	{
		isrunning = true;
		request = new HTTPRequest(mContext, url, headers, postStr);
		new Thread(this).start();
	}

	public void startLoad()
	{

		myDialog = new LoadingDialog(this.mContext, listener);
		myDialog.setCancelable(false);
		myDialog.initView();
		isrunning = true;
		myDialog.show();
		request = new HTTPRequest(mContext, url, headers, postStr);
		new Thread(this).start();
	}

	public void startLoad(final String title)
	{
		this.startLoad();
		// myDialog exists only after startLoad creates it, so the text can only be set afterwards.
		myDialog.setLoadingText(title);
	}

	public static class PageLoadHander extends Handler
	{

		public static final int MSG_LOAD_FINISH = 0;
		public static final int MSG_RELOAD = 1;
		public static final int MSG_REFRESH_DIA = 2;

		protected class ResponseData
		{
			public PageLoadThread pld;
			public HTTPResponse res;
		}

		/**
		 * Bundles the load with its response so handleMessage can reach both the listener and the
		 * dialog owner. Synchronized covers only building and sending the message.
		 */
		public synchronized void loadBack(
				final PageLoadThread pageLoadThread, final HTTPResponse res, final int what )
		{
			final ResponseData rd = new ResponseData();
			rd.pld = pageLoadThread;
			rd.res = res;

			final Message msg = new Message();
			msg.obj = rd;
			msg.what = what;
			sendMessage(msg);
		}
		
		public synchronized void refDiaInfo(
				final PageLoadThread pageLoadThread, final String info, final int what )
		{
			final Message msg = new Message();
			final Bundle bundle = new Bundle();
			// The text goes under the key "cn". handleMessage takes no action for MSG_REFRESH_DIA.
			bundle.putString("cn", info);
			msg.obj = pageLoadThread;
			msg.what = what;
			msg.setData(bundle);
			sendMessage(msg);
		}

		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);

			// Messages without an obj are ignored. For MSG_LOAD_FINISH, obj must be a
			// ResponseData.
			if(msg.obj != null) switch ( msg.what ) {
			case MSG_LOAD_FINISH:
				final ResponseData rd = (ResponseData) msg.obj;
				// The listener runs before free, so the loading dialog is still showing during the
				// callback.
				rd.pld.listener.onCallback(rd.res);
				rd.pld.free();
				break;
			case MSG_REFRESH_DIA:
				break;
			default:
				break;
			}
		}

	}

}
