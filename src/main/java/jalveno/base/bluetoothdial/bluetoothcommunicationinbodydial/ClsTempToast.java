/*
 * Shows short or long toasts, from a string or a string resource, with the context given at
 * construction, and retries a failed show up to two more times.
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

import android.content.Context;
import android.widget.Toast;

public class ClsTempToast {

    private Context mContext;

    public ClsTempToast(Context context) {
        this.mContext = context;
    }

    public void toastShort(int resId) {
        String msg = (String) mContext.getText(resId);
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastLong(int resId) {
        String msg = (String) mContext.getText(resId);
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toast(String msg, int duration) {
        try {
        	// Prefixing "" turns a null message into the text "null" instead of failing.
        	Toast.makeText(mContext, "" + msg, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            // The same call is repeated unchanged; each failure is printed, and after the third
            // the toast is skipped without notice.
            try {
                Toast.makeText(mContext, "" + msg, duration).show();
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    Toast.makeText(mContext, "" + msg, duration).show();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
