/*
 * Builds a confirm dialog with an optional title row, a message, a confirm button and an optional
 * cancel button. Constructors only store text, listeners and flags; onCreate reads them to fill
 * the layout, so changes after the dialog is first created are not reflected. Both buttons dismiss
 * the dialog first and then call the caller's listener if one was given.
 */
package jalveno.base.dialog;

import jalveno.base.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertWithTitlePopup extends BaseDialog {

	private LinearLayout layoutTitle;
	private TextView tv_title;
	private TextView tv_message;
	private Button btn_confirm;
	private Button btn_cancel;

	private String mMessage;
	private String mPositiveButtonText;
	private String mNegativeButtonText;

	private String mTitle;

	private View.OnClickListener mClickListenerPositive;
	private View.OnClickListener mClickListenerNegative;

	/**
	 * False unless a constructor sets it, so the cancel button is wired only by the two longest
	 * constructors.
	 */
	private boolean mUseCancel = false;

	/**
	 * Defaults to false; when true, the cancel button gets a grey background in onCreate.
	 */
	private boolean mNegativeGrey;

	/**
	 * With no title and no listener, the title row is hidden and confirm only dismisses.
	 */
	public AlertWithTitlePopup(Context context, String message) {
		super(context, R.style.AppTheme_Dialog);
		mMessage = message;
	}

	public AlertWithTitlePopup(Context context, View.OnClickListener clickListener, String title, String message) {
		super(context, R.style.AppTheme_Dialog);
		mClickListenerPositive = clickListener;
		mTitle = title;
		mMessage = message;
	}

	public AlertWithTitlePopup(Context context, View.OnClickListener clickListener, String title, String message, String positiveButtonText) {
		super(context, R.style.AppTheme_Dialog);
		mClickListenerPositive = clickListener;
		mTitle = title;
		mMessage = message;
		mPositiveButtonText = positiveButtonText;
	}
	/**
	 * Takes effect only if called before onCreate runs, because the text is copied to the button
	 * there.
	 */
	public void setPositiveButtonText(String positiveButtonText) {
		mPositiveButtonText = positiveButtonText;
	}

	public AlertWithTitlePopup(Context context, String title, String message, View.OnClickListener clickListenerPositive, View.OnClickListener clickListenerNegative, String buttonTextPositive, String buttonTextNegative, boolean isUseCancel) {
		super(context, R.style.AppTheme_Dialog);
		mTitle = title;
		mMessage = message;
		mPositiveButtonText = buttonTextPositive;
		mNegativeButtonText = buttonTextNegative;
		mClickListenerPositive = clickListenerPositive;
		mClickListenerNegative = clickListenerNegative;
		mUseCancel = isUseCancel;
	}
	public AlertWithTitlePopup(Context context, String title, String message, View.OnClickListener clickListenerPositive, View.OnClickListener clickListenerNegative, String buttonTextPositive, String buttonTextNegative, boolean isUseCancel, boolean showCancelButtonGrey) {
		super(context, R.style.AppTheme_Dialog);
		mTitle = title;
		mMessage = message;
		mPositiveButtonText = buttonTextPositive;
		mNegativeButtonText = buttonTextNegative;
		mClickListenerPositive = clickListenerPositive;
		mClickListenerNegative = clickListenerNegative;
		mUseCancel = isUseCancel;
		mNegativeGrey = showCancelButtonGrey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//배경 어둡게
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
		setContentView(R.layout.popup_base_alert_with_title);

		layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		// Applied whether or not the cancel button is used.
		if(mNegativeGrey){
			btn_cancel.setBackgroundColor(Color.parseColor("#9aa0aa"));
		}

		// A null or empty text leaves the label defined in the layout.
		if(mPositiveButtonText != null && !mPositiveButtonText.isEmpty()) {
			btn_confirm.setText(mPositiveButtonText);
		}
		if(mNegativeButtonText != null && !mNegativeButtonText.isEmpty()) {
			btn_cancel.setText(mNegativeButtonText);
		}

		// A null or empty title hides the whole title container, not just the text view.
		if(mTitle == null || mTitle.isEmpty()) {
			layoutTitle.setVisibility(View.GONE);
		} else {
			tv_title.setText(mTitle);
		}
		tv_message.setText(mMessage);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, and the listener receives the
				// clicked button as its view.
				dismiss();
				if(mClickListenerPositive != null) {
					mClickListenerPositive.onClick(v);
				}
			}
		});

		// When false, the cancel button is neither made visible nor given a handler here.
		if(mUseCancel) {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if(mClickListenerNegative != null) {
						mClickListenerNegative.onClick(v);
					}
				}
			});
		}
	}
}
