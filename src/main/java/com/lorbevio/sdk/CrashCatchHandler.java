/*
 * A single shared instance, once init runs, becomes the process's default uncaught-exception
 * handler and remembers the handler it replaced. On a crash, handleException reads the app's
 * versionCode, prints the trace of the exception and then of each cause in turn, caps the length,
 * and sends the text together with a device description through PopApi.crashLog. init must run
 * before any crash, because mContext is set nowhere else.
 */
package com.lorbevio.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Process-wide uncaught-exception handler that sends a crash report through PopApi, then hands the
 * exception on to the previous handler.
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private static CrashCatchHandler INSTANCE = new CrashCatchHandler();
	private Context mContext;
	/**
	 * Static and kept between reports; it stays "" if the package lookup fails.
	 */
	private static String versionCode = "";
	private static String info = "";

	private CrashCatchHandler() {
	}

	public static CrashCatchHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx,int gameId) {
		
		PopApi.setGameId(gameId);
		
		mContext = ctx;
		// Captured before being replaced, so that uncaughtException can pass the crash on
		// afterwards.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// After the report the previous handler runs, so the system ends the process as usual.
		handleException(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

	private boolean handleException(Throwable throwable) {
		if (throwable == null) {
			return false;
		}

		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				versionCode = pi.versionCode + "";

			}
		} catch (NameNotFoundException e) {
			Log.e("SDK", "an error occured when collect package info", e);
		}

		StringBuffer sb = new StringBuffer();
		sb.append(versionCode);
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		// Walks the cause chain, appending each cause's own full trace after the trace of the
		// exception before it.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String re = result.toString();
		info = "Android版本:" + Build.VERSION.RELEASE + "-手机的型号:"
				+ Build.MODEL + "-cpu1:" + Build.CPU_ABI + "-cpu2:"
				+ Build.CPU_ABI2 + "-系统的API级别:"
				+ Build.VERSION.SDK_INT;
		Log.d("SDK","SSSSSSSSSSSS-info:"+info);
		if (re != null) {
			Log.d("SDK","SSSSSSSSSSSS-result.length:"+re.length());
			// Traces under 2000 characters are kept whole, and longer ones are cut to their first
			// 2201 characters: a 5000-character trace keeps 2201, while a 2100-character one keeps
			// all 2100. The versionCode is always placed in front.
			if (re.length() < 2000) {
				sb.append(re);
			} else {
				sb.append(re.substring(0, Math.min(2201, re.length())));
			}
			Log.d("SDK","SSSSSSSSSSSS-sb.length:"+sb.length());
			// The report goes out before control returns to uncaughtException and the previous
			// handler.
			PopApi.crashLog(mContext, info, sb, 0);
		}

		return true;
	}
}
