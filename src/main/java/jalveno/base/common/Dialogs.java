/*
 * Creates and immediately shows an alert or a progress dialog, returning it so the caller can
 * dismiss it later.
 */
package jalveno.base.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {
	
	public static Dialog showAlert(CharSequence title, CharSequence message,
			Context context, CharSequence pText, CharSequence mText,
			final DialogInterface.OnClickListener leftbuttonlistener,
			final DialogInterface.OnClickListener rightbuttonlistener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		// A button is added only when both its listener and its label are non-null; with neither,
		// this non-cancelable alert has no button, and only the returned reference can close it.
		if(leftbuttonlistener != null)
		{
			if(pText != null)
			{
				dialog.setButton(Dialog.BUTTON_POSITIVE, pText, leftbuttonlistener);
			}
		}
		if(rightbuttonlistener != null)
		{
			if(mText != null)
			{
				dialog.setButton(Dialog.BUTTON_NEGATIVE, mText, rightbuttonlistener);
			}
		}
		dialog.setTitle(title);
		dialog.setMessage(message);

		dialog.show();

		return dialog;
	}

	
	public static ProgressDialog showProgress(CharSequence title, CharSequence message,
			Context context, DialogInterface.OnCancelListener cb) {
		final ProgressDialog dialog = new ProgressDialog(context);
		// The back key cancels and triggers cb, but touches outside the dialog do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnCancelListener(cb);
		
		dialog.setTitle(title);
		dialog.setMessage(message);

		dialog.show();
		return dialog;
	}
}
