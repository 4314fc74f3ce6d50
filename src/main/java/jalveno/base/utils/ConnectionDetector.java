/*
 * Wraps ClsNetworkCheck.isConnectable(Context) in an object that fixes the context once, so
 * callers later only ask isConnectingToInternet.
 */
package jalveno.base.utils;

import jalveno.challenge.base.network.ClsNetworkCheck;

import android.content.Context;

/**
 * Answers whether the device is connected to a network. Keeps the application context, since
 * the screens hold it in a static field.
 */
public class ConnectionDetector {
	private final Context mContext;

	public ConnectionDetector(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Checks afresh on every call; nothing is cached.
	 */
	public boolean isConnectingToInternet() {
		return ClsNetworkCheck.isConnectable(mContext);
	}
}
