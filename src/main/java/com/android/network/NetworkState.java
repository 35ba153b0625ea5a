package com.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of connection the device has. getApnType reads it from ConnectivityManager and keeps it,
 * so isAvailable answers for the last read.
 */
public final class NetworkState
{
	/**
	 * Values are listed in the order getApnType checks them, and NONE is the start value.
	 */
	public enum Type
	{
		NONE, WIFI, MOBILE, OTHER
	}

	private Type type = Type.NONE;

	public NetworkState()
	{
	}

	public Type getApnType(final Context context)
	{
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both end as NONE.
		final NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected also counts as NONE, so isAvailable is
		// false while it connects.
		if (info == null || !info.isConnected())
		{
			type = Type.NONE;
		}
		else if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			type = Type.WIFI;
		}
		else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			type = Type.MOBILE;
		}
		else
		{
			type = Type.OTHER;
		}
		return type;
	}

	/**
	 * Answers for the last getApnType call only. Before any call it is false, because type starts
	 * as NONE.
	 */
	public boolean isAvailable()
	{
		return type != Type.NONE;
	}

}
