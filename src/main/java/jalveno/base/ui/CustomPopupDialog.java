/*
 * Builds a one-button message dialog whose title, message, button label and click listener are
 * stored by setters and applied only when onCreate inflates the layout. The setters must therefore
 * be called before the dialog is first shown, because later calls change the fields but not the
 * views already on screen.
 */
package jalveno.base.ui;

import jalveno.base.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomPopupDialog extends Dialog {

    private String mTitle = null;
    private String mMessage = null;
    private String mBtnName = null;
    private Button btnOk;
    private TextView tvMessage;
    private TextView tv_custom_title;
    View.OnClickListener mListener;

    public CustomPopupDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_popup_dialog);
        tvMessage = (TextView) findViewById(R.id.tv_custom_message);
        tv_custom_title = (TextView) findViewById(R.id.tv_custom_title);

        // A null or empty title hides the title view instead of showing a blank line.
        if(mTitle!=null && !mTitle.isEmpty()){
            tv_custom_title.setText(mTitle);
        }else{
            tv_custom_title.setVisibility(View.GONE);
        }

        tvMessage.setText(mMessage);

        btnOk = (Button) findViewById(R.id.btnOk);
        // With no label set, the button keeps the text given in the layout.
        if(mBtnName!=null && !mBtnName.isEmpty()){
            btnOk.setText(mBtnName);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // closed.
                dismiss();
                if(mListener != null) {
                    mListener.onClick(view);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so an earlier listener cannot be cleared this way.
        if(listener != null) {
            mListener = listener;
        }
    }

    public void setButtonText(String button) {
        mBtnName = button;
    }
}
