/*
 * Shows a full-screen translucent dialog whose message is an HTML string resource formatted with
 * the gain key from the ChallengeResultVO. Tapping OK dismisses the dialog and then forwards the
 * click to an optional listener. The VO is first read in onCreate, so it must be non-null by the
 * time the dialog is shown.
 */
package jalveno.inbody2014.inbody.popup;

import jalveno.base.interfaces.ChallengeResultVO;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PopupAutoKeyDialog extends Dialog {
	
	private Button btnOk;
	private TextView tvSub;	
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	
	View.OnClickListener mListener;

	public PopupAutoKeyDialog(Context context, ChallengeResultVO challengeResultVO) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mChallengeResultVO = challengeResultVO;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_auto_key);

		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_auto_key_sub, mChallengeResultVO.getGainKey())));
		
		btnOk = (Button) findViewById(R.id.btnOk);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener always sees it
				// already closing.
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		
	}
	
	/**
	 * A null argument is ignored, so it cannot clear a listener set earlier; the last non-null
	 * listener wins.
	 */
	public void setClickListener(View.OnClickListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

}
