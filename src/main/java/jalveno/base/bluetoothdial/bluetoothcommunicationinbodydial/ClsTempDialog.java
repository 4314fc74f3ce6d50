/*
 * Builds alert dialogs with one or two buttons that cannot be cancelled, and restyles their
 * message text: centered, with extra line spacing and a fixed sp size. The styling looks the
 * message view up by android.R.id.message, so it runs only after show().
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Dial Dialog 창
 */
public class ClsTempDialog {

	/**
	 * Applies the same message styling as SetAlert to a progress dialog, at 15 sp and with no top
	 * padding; the dialog must already be shown for its message view to exist.
	 */
	public void SetProgress(ProgressDialog pd) {
        ((TextView) pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) pd.findViewById(android.R.id.message)).setLineSpacing(4, 1);
	}

	// MessageBox with Buttons (Cancel(left), determine(right))
	// 버튼 있는 MessageBox (취소(왼쪽),확인 (오른쪽))
	public void makeDialog(Context context, int contentId, int leftButtonId, int rightButtonId, DialogInterface.OnClickListener leftCallBack, DialogInterface.OnClickListener rightCallBack) {

		// Because the dialog cannot be cancelled, back presses and outside touches leave it open,
		// and it closes only through its buttons.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(contentId)
				.setNegativeButton(leftButtonId, leftCallBack)
				.setPositiveButton(rightButtonId, rightCallBack).create();
		dialog.show();
		SetAlert(dialog);
	}

	// Button with a single Message box (OK button)
	// 버튼이 하나만 있는 MessageBox (예 버튼)
	public void makeDialogWithOneButton(Context context, String content, int contentId, DialogInterface.OnClickListener rightCallBack) {

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(content)
				.setPositiveButton(contentId, rightCallBack).create();
		// Any exception from showing or styling is printed and swallowed, so the caller gets no
		// error.
		try {
			dialog.show();
			SetAlert(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SetAlert(AlertDialog ad) {

        ((TextView)ad.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView)ad.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView)ad.findViewById(android.R.id.message)).setLineSpacing(4, 1);
		((TextView)ad.findViewById(android.R.id.message)).setPadding(0,30,0,0);
	}
}
