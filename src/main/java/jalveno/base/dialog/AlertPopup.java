/*
 * A one-button message dialog that shows a message string and an OK button. The message and an
 * optional click handler are captured in the constructor and only applied to the views in
 * onCreate, which also dims the screen behind the dialog.
 */
package jalveno.base.dialog;

import jalveno.base.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 기본 Alert Dialog
 */
public class AlertPopup extends BaseDialog {

    private TextView tv_message;
    private Button btn_ok;

    /**
     * Starts as an empty string, so the one-argument constructor shows a blank message.
     */
    private String mMessage = "";

    private View.OnClickListener mClickListener;

    public AlertPopup(Context context, View.OnClickListener clickListener) {
        super(context, R.style.AppTheme_Dialog);
        mClickListener = clickListener;
    }

    public AlertPopup(Context context, View.OnClickListener clickListener, String message) {
        super(context, R.style.AppTheme_Dialog);
        mClickListener = clickListener;
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //배경 어둡게
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        setContentView(R.layout.popup_base_alert);


        tv_message = (TextView) findViewById(R.id.tv_message);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        tv_message.setText(mMessage);
        // Without a caller listener, OK simply dismisses; a caller listener replaces that
        // behaviour, so it must dismiss the dialog itself if it should close.
        if (mClickListener == null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Only this branch forces the button visible; the null branch keeps whatever
            // visibility the layout gives it.
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setOnClickListener(mClickListener);
        }
    }
}
