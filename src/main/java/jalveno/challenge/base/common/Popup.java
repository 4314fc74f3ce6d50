/*
 * Shows a one-button message dialog built from a fixed layout. init creates a CustomPopup, fills
 * in its message and button, and blocks the back key and outside touches, so the button is the
 * only way to close it. It then shows the dialog and keeps it in m_dlg for dismiss.
 */
package jalveno.challenge.base.common;

import jalveno.challenge.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Popup {
	/**
	 * Dialog from the most recent init; dismiss acts on it, so dismiss must not be called before
	 * init.
	 */
	CustomPopup m_dlg;
	public Dialog init(Context context, String msg, String btn_name, View.OnClickListener mLis) {
		// A null label falls back to a fixed default text, and a null listener to one that cancels
		// the dialog.
		if(null == btn_name) btn_name = "확인";
		final CustomPopup dlg = new CustomPopup(context);
		if(null == mLis) {
			mLis = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			};
		}

		m_dlg = dlg;
		m_dlg.lockBackKey(true);
		m_dlg.setCanceledOnTouchOutside(false);
		m_dlg.setPositiveButton(btn_name, mLis);
		m_dlg.setContext(msg);
		m_dlg.show();
		return m_dlg;
	}

	public void dismiss() {
		m_dlg.dismiss();
	}

	class CustomPopup extends Dialog {
		Context m_ct;
		/**
		 * While true, onBackPressed ignores the back key; init sets it to true.
		 */
		boolean lockBackKey = true;

		protected CustomPopup(Context context) {
			super(context);
			m_ct = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The content view must be set here, before setContext and setPositiveButton look up
			// its views by id.
			setContentView(R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_popup);

			getWindow().getAttributes();
		}

		@Override
		public void onBackPressed() {
			if(!lockBackKey)super.onBackPressed();
		}

		public void lockBackKey(boolean b) {
			lockBackKey = b;
		}

		public void setContext(String str) {
			TextView tv = (TextView) findViewById(R.id.tv_base_popup_context);
			tv.setText(str);
		}

		public void setPositiveButton(String str, View.OnClickListener mLis) {
			Button btn = (Button) findViewById(R.id.btn_base_popup_positive);
			btn.setText(str);
			btn.setOnClickListener(mLis);
		}
	}
}
