/*
 * Shows a two-button confirmation dialog from the custom_twobutton_popup_dialog layout; both
 * buttons dismiss it, but only OK notifies the public listener field.
 */
package jalveno.base.ui;

import jalveno.base.R;
import jalveno.base.listener.SelectListItemListener;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomTwobuttonPopupDialog extends Dialog {

    /**
     * Callers assign this directly; while it is null, OK just dismisses.
     */
    public SelectListItemListener mSelectListItemListener;

    private TextView tvMessage;
    private Button btnCancel, btnOk;

    public CustomTwobuttonPopupDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_twobutton_popup_dialog);
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses and never notifies the listener.
                dismiss();
            }
        });
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(mSelectListItemListener != null) {
                    // OK always reports item 1 to the listener, after the dialog has been
                    // dismissed.
                    mSelectListItemListener.onSelectItem(1);
                }
            }
        });
    }

    /**
     * Writes straight to the view, so it works only after onCreate has run, that is once the
     * dialog has been shown; before that, tvMessage is still null.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
