/*
 * A title, message and two-button dialog whose buttons are bound directly to caller listeners.
 * Constructors store everything and onCreate applies it after dimming the screen. Unlike the other
 * dialogs here, no button dismisses the dialog on its own, so closing is left to the listeners.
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
 * 기본 Custom Popup
 */
public class CustomPopup extends BaseDialog {

    private TextView tv_title;
    private TextView tv_message;
    private Button btn_confirm;
    private Button btn_cancel;

    private String mMessage = "";
    private String mConfirmButtonName = "";
    private String mCancelButtonName = "";

    private String mTitle;

    private View.OnClickListener mCancelClickListener, mConfirmClickListener;

    public CustomPopup(Context context, String title, String message, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener
            , String cancelButtonName, String confirmButtonName) {
        super(context, R.style.AppTheme_Dialog);
        mTitle = title;
        mMessage = message;
        mCancelClickListener = cancelClickListener;
        mConfirmClickListener = confirmClickListener;
        mCancelButtonName = cancelButtonName;
        mConfirmButtonName = confirmButtonName;
    }

    public CustomPopup(Context context, String message, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener
            , String cancelButtonName, String confirmButtonName) {
        // Delegates with a null title, which hides the title view.
        this(context, null, message, cancelClickListener, confirmClickListener, cancelButtonName, confirmButtonName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //배경 어둡게
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        setContentView(R.layout.popup_base_custom);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        tv_message.setText(mMessage);
        // Only null hides the title; an empty string keeps a visible, blank title view.
        if (mTitle == null) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(mTitle);
        }

        // A null listener leaves the button with no handler from this class, so tapping it does
        // nothing here.
        if (mCancelClickListener != null) {
            btn_cancel.setOnClickListener(mCancelClickListener);
        }

        // Only an exact empty string keeps the label defined in the layout.
        if (!"".equals(mCancelButtonName)) {
            btn_cancel.setText(mCancelButtonName);
        }
        if (mConfirmClickListener != null) {
            btn_confirm.setOnClickListener(mConfirmClickListener);
        }
        if (!"".equals(mConfirmButtonName)) {
            btn_confirm.setText(mConfirmButtonName);
        }
    }
}
