/*
 * Dialog form of the cheer-up popup, reusing the same layout. Its HTML message is formatted with
 * the gain key and link URL from the ChallengeResultVO. Tapping the text opens that link in a
 * viewer activity, and OK dismisses the dialog before forwarding the click to an optional
 * listener.
 */
package jalveno.inbody2014.inbody.popup;

import jalveno.base.interfaces.ChallengeResultVO;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PopupCheerUpDialog extends Dialog {

	private Button btnOk;
	private TextView tvSub;
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;

	View.OnClickListener mListener;

	public PopupCheerUpDialog(Context context, ChallengeResultVO challengeResultVO) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mChallengeResultVO = challengeResultVO;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_cheer_up_activity);

		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_cheer_up_sub, mChallengeResultVO.getGainKey(), mChallengeResultVO.getLinkURL())));
		// LinkMovementMethod makes anchors inside the HTML respond to taps. The click listener
		// below also opens the VO link on any tap on the text.
		tvSub.setMovementMethod(LinkMovementMethod.getInstance());
		tvSub.setLinksClickable(true);
		tvSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String link = mChallengeResultVO.getLinkURL();
					if(!link.startsWith("http://") && !link.startsWith("https://")) {
						link = "http://" + link;
					}
					intent.setData(Uri.parse(link));
					mContext.startActivity(intent);
				} catch(Exception e) {
					e.printStackTrace();					
				}
			}
		});
		
		btnOk = (Button) findViewById(R.id.btnOk);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});

	}

	/**
	 * A null argument is ignored, so an earlier listener cannot be cleared this way.
	 */
	public void setClickListener(View.OnClickListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}
}
