/*
 * Base dialog that, on every construction, refreshes two static helpers: a ConnectionDetector
 * built from the given context and the shared SharedPreferencesControl instance.
 */
package jalveno.base.dialog;

import jalveno.base.utils.ConnectionDetector;
import jalveno.base.utils.SharedPreferencesControl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog {

	public Activity mActivity = null;

	/**
	 * Static, so each new dialog overwrites the instance seen by all dialogs.
	 */
	protected static ConnectionDetector mConnection;
	protected static SharedPreferencesControl mShared;

	public BaseDialog(Context context) {
		super(context);
		mConnection = new ConnectionDetector(context);
		mShared = SharedPreferencesControl.shared();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		mConnection = new ConnectionDetector(context);
		mShared = SharedPreferencesControl.shared();
	}

	protected BaseDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mConnection = new ConnectionDetector(context);
		mShared = SharedPreferencesControl.shared();
	}

	protected void showLoadingDialog() {

	}

	protected void hiddenLoadingDialog() {

	}

	/**
	 * super.dismiss() runs Dialog's own dismissal, then this.dismiss() dispatches to any subclass
	 * override.
	 */
	protected void close() {
		super.dismiss();
		this.dismiss();
	}
}
