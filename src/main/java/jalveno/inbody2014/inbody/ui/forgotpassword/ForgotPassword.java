/*
 * Lets a user ask for password recovery by email or by phone number, chosen once in define from
 * the viewType intent extra. A submit click goes through onClickSubmit to submitMail or
 * submitPhone. These post the typed value through ClsMainUrl and receive the reply on a
 * main-looper Handler, with a loading dialog open while the request runs. The reply's JSON decides
 * between a confirmation dialog that repeats the entered value and an error. Email errors appear
 * as inline notice text under the field, and phone errors appear as a popup. The text watcher
 * hides the inline notice again on the next edit.
 */
package jalveno.inbody2014.inbody.ui.forgotpassword;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 비밀번호 찾기 화면
 */

public class ForgotPassword extends BaseActivity implements View.OnClickListener{
    private EditText etUserinfo;
    private TextView tv_main_ui_forgotpassword_password_notice;
    /**
     * Set only in define and read again on each submit, so the field's styling and the request
     * that is sent follow the same mode.
     */
    private String viewType;
    public static final String INTENT_PARAM_VIEWTYPE = "viewType";
    public static final String INTENT_PARAM_VIEWTYPE_EMAIL = "viewTypeEmail";
    public static final String INTENT_PARAM_VIEWTYPE_MOBILENUMBER = "viewTypePhonenumber";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_forgotpassword);
        setTitle();
        // Must run after setContentView, because its findViewById calls need the inflated layout.
        define();
        init();
        try {
            // Tracking failures are swallowed so they cannot abort screen creation.
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void define() {
        etUserinfo = (EditText) findViewById(R.id.et_main_ui_forgotpassword_userinfo);
        etUserinfo.addTextChangedListener(mTextWatcher);
        viewType = getIntent().getStringExtra(INTENT_PARAM_VIEWTYPE);

        tv_main_ui_forgotpassword_password_notice = (TextView) findViewById(R.id.tv_main_ui_forgotpassword_password_notice);


        Log.e("~~~~~~~~~~~~~~~~~~~~~","viewType"+ viewType);
        // Any non-null value other than the mobile-number constant, including the email constant,
        // selects email mode with a text keyboard in email variation.
        if(viewType.equals(INTENT_PARAM_VIEWTYPE_MOBILENUMBER)) {
            etUserinfo.setHint(R.string.bodykeychallengeapp_main_ui_forgotpassword_your_phonenumber);
            etUserinfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            etUserinfo.setHint(R.string.bodykeychallengeapp_main_ui_forgotpassword_your_email);
            etUserinfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }


        Button btnSubmit = (Button) findViewById(R.id.btn_main_ui_forgotpassword_submit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Builds a dialog that names the value the user entered, under a fixed message string. Both
     * the email and the phone success paths use it. Taps outside the dialog are ignored, and only
     * its positive button closes it.
     */
    private void Popup(final String email) {
        final Dialog m_dlg = new Dialog(ForgotPassword.this);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_popup);
        m_dlg.setCanceledOnTouchOutside(false);

        TextView tv_context = (TextView) m_dlg.findViewById(R.id.tv_base_popup_context);
        TextView tv_context_email = (TextView) m_dlg.findViewById(R.id.tv_base_popup_context_email);

        tv_context.setText(getResources().getString(R.string.bodykeychallengeapp_main_ui_forgotpassword_popup_forgotPassword_email));
        tv_context_email.setText(email);

        Button btn_positive = (Button) m_dlg.findViewById(R.id.btn_base_popup_positive);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });

        m_dlg.show();
    }

    private void submitMail() {
        // The text is captured before the request, so the confirmation shows exactly the value
        // that was sent even if the field changes while the request runs.
        final String email = etUserinfo.getText().toString();

        // Without a connection the click does nothing further and no loading dialog is opened.
        if(!ClsNetworkCheck.isConnectable() ) return;

        loadingDialogOpen();
        // The Handler is bound to the main looper so the reply can update views. It closes the
        // loading dialog first, and a non-success response code ends there without any message.
        ClsMainUrl.ForgotPassword_Email(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                loadingDialogClose();
                ClsResponseCode code = (ClsResponseCode) m.obj;

                if(code.isSuccess()) {
                    mailResponseSuccess(code, email);
                }
            }
        }, email);
    }

    private void mailResponseSuccess(ClsResponseCode code, String email) {
        // The payload is cast to a StringBuilder holding JSON that must contain the IsSuccess,
        // Data and ErrorMsg keys.
        StringBuilder builder = (StringBuilder) code.getData();
        try {
            JSONObject json = new JSONObject(builder.toString());
            String issuccess = json.getString("IsSuccess");
            // Data is read only so that a reply lacking it throws and is handled like a malformed
            // reply.
            json.getString("Data");
            String errMsg = json.getString("ErrorMsg");

            // Only the exact text "true" counts as success; any other value, for example "false",
            // shows ErrorMsg inline.
            if("true".equals(issuccess)) {
                Popup(email);
            } else {
                mailResponseFail(errMsg);
            }


        } catch (Exception e) {
            // Any parse or cast error is only logged, so the user sees neither the dialog nor the
            // notice.
            e.printStackTrace();
        }

    }

    private void mailResponseFail(String errMsg) {
        // Turns the server error code into display text through CommonErrorCode; the text stays
        // visible until the next edit of the field.
        String errorText = CommonErrorCode.error(mContext, errMsg);
        tv_main_ui_forgotpassword_password_notice.setText(errorText);

        tv_main_ui_forgotpassword_password_notice.setVisibility(View.VISIBLE);
    }

    private void submitPhone() {
        final String phone = etUserinfo.getText().toString();

        if(!ClsNetworkCheck.isConnectable() ) return;

        loadingDialogOpen();
        ClsMainUrl.ForgotPassword_Phone(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                loadingDialogClose();
                ClsResponseCode code = (ClsResponseCode) m.obj;

                if(code.isSuccess()) {
                    phoneResponseSuccess(code, phone);
                }
            }
        }, phone);
    }

    /**
     * Same JSON handling as mailResponseSuccess, but a failure is reported through an error popup
     * instead of the inline notice.
     */
    private void phoneResponseSuccess(ClsResponseCode code, String phone) {
        StringBuilder builder = (StringBuilder) code.getData();
        try {
            JSONObject json = new JSONObject(builder.toString());
            String issuccess = json.getString("IsSuccess");
            json.getString("Data");
            String errMsg = json.getString("ErrorMsg");

            if("true".equals(issuccess)) {
                Popup(phone);
            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickSubmit() {

        // The mode is read again at click time and matches the branch define used to style the
        // field.
        if(viewType.equals(INTENT_PARAM_VIEWTYPE_MOBILENUMBER)) {
            submitPhone();
        } else {
            submitMail();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_common_ui_header_back) {
            finish();

        } else if (id == R.id.btn_main_ui_forgotpassword_submit) {
            onClickSubmit();

        }
    }

    private void init() {

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the field hides the notice that mailResponseFail made visible.
            tv_main_ui_forgotpassword_password_notice.setVisibility(View.GONE);
        }
    };
}
