/*
 * Static pass-through with no state of its own. Every call asks ClsNetworkCheck afresh.
 */
package jalveno.base.network;

import jalveno.challenge.base.network.ClsNetworkCheck;

/**
 * Network check used by InbodyServerRequest; the same answer as ClsNetworkCheck.
 */
public class InbodyNetworkCheck {

	public static boolean isConnectable() {
		return ClsNetworkCheck.isConnectable();
	}
}
