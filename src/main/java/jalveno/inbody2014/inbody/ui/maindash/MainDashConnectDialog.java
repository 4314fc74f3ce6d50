/*
 * Shows a full-screen translucent dialog without a title bar; its only content is the connect
 * layout set in onCreate, and it adds no listeners of its own.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 메인 페이지 접속하기 팝업
 *
 */
public class MainDashConnectDialog extends Dialog{
	public MainDashConnectDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_connect_dialog);
    }
    
}
