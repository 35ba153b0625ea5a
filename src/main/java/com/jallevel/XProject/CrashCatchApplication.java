/*
 * Application subclass that installs MultiDex when its base context is attached, then in onCreate
 * registers the crash handler with game id 2133.
 */
package com.jallevel.XProject;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.lorbevio.sdk.CrashCatchHandler;

public class CrashCatchApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		CrashCatchHandler.getInstance().init(getApplicationContext(), 2133);
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
}
