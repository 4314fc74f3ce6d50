/*
 * Shows a translucent full-screen popup for a drawn challenge, with text formatted from the
 * result's link URL. Tapping the text opens that URL in a viewer activity. OK dismisses the popup
 * before it forwards the click to the listener from setClickListener.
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

public class PopupDrawDialog extends Dialog {
	View.OnClickListener mListener;
	private Button btnOk;
	private TextView tvSub;
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	public PopupDrawDialog(Context context, ChallengeResultVO challengeResultVO) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar );
		this.mContext=context;
		this.mChallengeResultVO=challengeResultVO;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_draw);
		tvSub =(TextView)findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_draw_sub, mChallengeResultVO.getLinkURL())));
		tvSub.setMovementMethod(LinkMovementMethod.getInstance());
		tvSub.setLinksClickable(true);
		tvSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String url = mChallengeResultVO.getLinkURL();
					if(!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					intent.setData(Uri.parse(url));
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
				
				// Closing first means the callback runs with the popup already dismissed.
				PopupDrawDialog.this.dismiss();
				
				if(mListener != null)
					mListener.onClick(v);
			}
		});
	}
	
	public void setClickListener(View.OnClickListener listener) {
		// Null is ignored, which keeps any earlier listener.
		if(listener != null)
			mListener = listener;
	}
}
