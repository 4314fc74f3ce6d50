/*
 * Collects a new password twice in a translucent dialog and checks both entries when OK is tapped.
 * On success it passes the trimmed password to an optional OnDialogResult callback and then
 * dismisses. isValid first hides both notice labels, then shows under each field the warning for
 * its first failing rule: emptiness, then a length of 4 to 20, then equality. While validation
 * fails, nothing is reported and the dialog stays open.
 */
package jalveno.inbody2014.inbody.popup;

import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PopupChangePasswordDialog extends Dialog {
	
	private Button btnOk;
	private EditText etNewPassword;
	private EditText etConfirmPassword;
	private TextView tvNewPasswordNotice;
	private TextView tvRetypePasswordNotice;
	private Context mContext;
	
	OnDialogResult mDialogResult;
	
	public interface OnDialogResult{
		void finish(String result);
	}
	
	/**
	 * The callback may be left unset, in which case a valid OK only dismisses the dialog.
	 */
	public void setDialogResult(OnDialogResult dialogResult){
		mDialogResult = dialogResult;
	}

	public PopupChangePasswordDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_change_password);

		btnOk = (Button) findViewById(R.id.btnOk);
		
		// The listener is attached before the text fields are looked up. This works because they
		// are only read on click, after onCreate has finished.
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isValid()){
					if(mDialogResult != null){
						// The value returned is the same trimmed text isValid checked.
						mDialogResult.finish(etNewPassword.getText().toString().trim());
					}
					dismiss();
				}
			}
		});
		
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		tvNewPasswordNotice = (TextView) findViewById(R.id.tvNewPasswordNotice);
		tvRetypePasswordNotice = (TextView) findViewById(R.id.tvRetypePasswordNotice);
	}
	
	/**
	 * Both inputs are trimmed first, so surrounding spaces neither count toward length nor cause a
	 * mismatch. For example, "abc"/"abc" fails the minimum under both fields, while "abcd"/"abce"
	 * passes the length checks and shows only the mismatch warning under the retype field.
	 */
	private boolean isValid() {
		
		boolean ret = false;
		
		String pw1 = "";
		String pw2 = "";
		
		// Hiding both labels first keeps a warning from an earlier tap from lingering once its
		// rule passes.
		tvNewPasswordNotice.setVisibility(View.INVISIBLE);
		tvRetypePasswordNotice.setVisibility(View.INVISIBLE);
		
		pw1 = etNewPassword.getText().toString().trim();
		pw2 = etConfirmPassword.getText().toString().trim();
		
		// The three emptiness branches return at once, so the length checks below run only when
		// both fields have text.
		if (pw1.length() == 0 && pw2.length() == 0) {
			tvNewPasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_new));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			tvRetypePasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_new));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			
			return false;
		} else if (pw1.length() > 0 && pw2.length() == 0) {
			tvRetypePasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_retype));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			
			return false;
		} else if (pw1.length() == 0 && pw2.length() > 0) {
			tvNewPasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_new));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			
			return false;
		} else {
			ret = true;
		}
		
		// 유효성 검증
		if (pw1.length() < 4) {
			tvNewPasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_min_text));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			ret = false;
		} else if (pw1.length() > 20) {
			tvNewPasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_max_text));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			ret = false;
		}
		
		if (pw2.length() < 4) {
			tvRetypePasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_min_text));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			ret = false;
		} else if (pw2.length() > 20) {
			tvRetypePasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_max_text));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			ret = false;
		}
		
		// The match check runs only after both lengths pass, so a mismatch warning never
		// overwrites a length warning under the retype field.
		if (!ret) {
			return ret;
		}
		
		if (!pw1.equals(pw2)) {
			tvRetypePasswordNotice.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_not_match));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			ret = false;
		}
		
		return ret;
	}

}
