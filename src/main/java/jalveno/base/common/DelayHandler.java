/*
 * One static Handler, bound to the Looper of the class-initializing thread.
 */
package jalveno.base.common;

import android.os.Handler;

public class DelayHandler extends Handler {

	public static final DelayHandler handler = new DelayHandler();
	
}
