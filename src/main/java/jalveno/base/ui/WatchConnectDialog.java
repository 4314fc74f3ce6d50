/*
 * Shows a translucent dialog without a title that holds one message line; the text given to the
 * constructor is kept and only put into the view in onCreate, once the custom layout has been
 * inflated.
 */
package jalveno.base.ui;

import jalveno.base.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class WatchConnectDialog extends Dialog {
	
	private TextView tvMessage;
	private String mMessage = "";

	public WatchConnectDialog(Context context, String message) {
		// Dialog Theme Style를 설정
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom Layout를 Dialog의 View로 설정.
		setContentView(R.layout.layout_watch_connect_dialog);
		
		tvMessage = (TextView) findViewById(R.id.tv_message1);
		
		if(tvMessage!=null){
			tvMessage.setText(mMessage);
		}
	}
}
