/*
 * Both overloads end in one comparison against DataCenter.CONNECT_NONE; the no-argument form first
 * looks up the application context from BodykeyChallengeApp.
 */
package jalveno.challenge.base.network;

import jalveno.base.common.DataCenter;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;

/**
 * Tells whether the device has a connected network, as ConnectivityManager reports it
 * (DataCenter.getNetworkConnectInfo).
 */
public class ClsNetworkCheck {

	/**
	 * Uses the application context. Before the application has started there is nothing to ask,
	 * so the request is let through and its own connection attempt decides.
	 */
	public static boolean isConnectable() {
		Context context = BodykeyChallengeApp.getAppContext();
		if (context == null) {
			return true;
		}
		return isConnectable(context);
	}

	public static boolean isConnectable(Context context) {
		// Any value other than CONNECT_NONE counts as connected.
		return DataCenter.getNetworkConnectInfo(context) != DataCenter.CONNECT_NONE;
	}
}
