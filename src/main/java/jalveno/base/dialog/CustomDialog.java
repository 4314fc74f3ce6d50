/*
 * A non-cancelable two-button dialog that inflates a caller-chosen layout and fills it from the
 * title, message, button texts and DialogInterface listeners given to the constructor. onCreate
 * darkens the screen, makes the window background transparent, applies a rounded background
 * drawable, then binds text and click handlers. Each button calls its listener first and then
 * dismisses.
 */
package jalveno.base.dialog;

import jalveno.base.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomDialog extends Dialog {
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private OnClickListener mPositiveListener;
    private OnClickListener mNegativeListener;
    private String mPositiveText;
    private String mNegativeText;
    private TextView tvTitle, tvMessage, tvConfirm, tvCancel;

    private int mResourceId;

    public CustomDialog(Context context, String title,
                        String message, OnClickListener positiveListener,
                        OnClickListener negativeListener,
                        String positiveText, String negativeText, int resourceId) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        // Nulls become empty strings so the emptiness checks in onCreate treat missing and empty
        // text alike.
        mTitle = title == null ? "" : title;
        mMessage = message == null ? "" : message;
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mResourceId = resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //배경 어둡게
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims more strongly than the other dialogs here, which use 0.5.
        p.dimAmount = 0.8f;
        getWindow().setAttributes(p);

        // A transparent window lets the rounded shape on layoutAlert show without a rectangular
        // frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout must contain layoutAlert, tvTitle, tvMessage, tvConfirm and tvCancel, because
        // onCreate dereferences each lookup.
        setContentView(mResourceId);
        ConstraintLayout layoutAlert = findViewById(R.id.layoutAlert);
        GradientDrawable background = null;
        // Below Lollipop the background stays null, so layoutAlert ends up with no background at
        // all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background =
                    (GradientDrawable) mContext.getDrawable(R.drawable.shape_base_alert_bg);
            layoutAlert.setClipToOutline(true);
        }
        layoutAlert.setBackground(background);
        // Back presses and outside touches cannot close it; only the two buttons dismiss.
        setCancelable(false);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);

        // Message-only dialogs show the message in the title view: a null title with message
        // "Saved" puts "Saved" in tvTitle and hides tvMessage. If both are empty the else branch
        // shows an empty title and empty message.
        if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mMessage)) {
            tvTitle.setText(mMessage);
            tvMessage.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(mMessage);
        }

        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(v -> {
            if (mPositiveListener != null) {
                // Both buttons pass 0 as the which argument, so a listener shared by both cannot
                // tell them apart by it.
                mPositiveListener.onClick(CustomDialog.this, 0);
            }
            dismiss();
        });
        if (!TextUtils.isEmpty(mPositiveText)) {
            tvConfirm.setText(mPositiveText);
        }

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(CustomDialog.this, 0);
            }
            dismiss();
        });
        if (!TextUtils.isEmpty(mNegativeText)) {
            tvCancel.setText(mNegativeText);
        }
        // The cancel button is only made visible when a negative listener exists; its text is set
        // either way.
        if (mNegativeListener != null) {
            tvCancel.setVisibility(View.VISIBLE);
        }
    }
}
