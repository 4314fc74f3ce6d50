/*
 * A sign-in form that collects a mobile number and password and hands them back to the activity
 * that started it as a result, instead of signing in itself. onCreate inflates the layout, then
 * wires the header and buttons through define before init, and finally sends a tracking event
 * named after this class. A single onClick routes every tap: back closes the screen, sign-in
 * returns the typed values as RESULT_OK extras "userId" and "userPwd", and forgot-password opens
 * ForgotPassword on top of this screen.
 */
package jalveno.inbody2014.inbody.ui.signup.bodykey;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.forgotpassword.ForgotPassword;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class SignUpBodykey extends BaseActivity implements View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="View Component">
    private EditText etMobilenumber;
    private EditText etPassword;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Override functions">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupbodykey_signupbodykey);

        // define has to run after setContentView, because findViewById only searches the layout
        // that is already inflated.
        define();
        init();

        /*
        트래킹 코드 (Activity ) start
         */
        try{
            String strDeviceValue = this.getClass().getSimpleName().trim() ;
            // Any failure in tracking is caught and only logged, so it can never stop the screen
            // from opening.
            sendActivityTrackEvent( strDeviceValue);
        }catch( Exception e){
            Log.d("","Exception");
        }
        /*
        트래킹 코드 (Activity) end
         */
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="etc functions">
    private void define() {
        // Header
        ((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener( this);
        ((TextView)findViewById(R.id.tv_common_ui_header_title)).setText( R.string.bodykeychallengeapp_main_ui_signupbodykey_title);

        // body
        etMobilenumber = (EditText)findViewById(R.id.et_main_ui_signupbodykey_mobile_number);
        etPassword = (EditText)findViewById(R.id.et_main_ui_signupbodykey_password);

        ((Button)findViewById(R.id.btn_main_ui_signupbodykey_signin)).setOnClickListener( this);
        ((Button)findViewById(R.id.tv_main_ui_signupbodykey_forgotpassword)).setOnClickListener( this);
    }


    private void init() {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Events">

    private void onClickForgotPassword() {
        // 비밀번호 변경 페이지 이동
        Intent intent = new Intent( this, ForgotPassword.class);
        intent.putExtra( "viewType", "viewTypePhonenumber");
        // This screen is not finished, so leaving the forgot-password screen lands back on this
        // form.
        startActivity( intent);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Interface implement functions">
    @Override
    public void onClick(View v) {
        // Views whose id matches no case are ignored.
        switch( v.getId()){
            case R.id.btn_common_ui_header_back:
                // No result is set here, so the calling activity receives Android's default
                // RESULT_CANCELED.
                finish();
                break;

            case R.id.btn_main_ui_signupbodykey_signin:
                // SignIn signs in with these (onActivityResult)
                setResult(RESULT_OK, new Intent().putExtra("userId", etMobilenumber.getText().toString()).putExtra("userPwd", etPassword.getText().toString()));
                finish();
                break;
            case R.id.tv_main_ui_signupbodykey_forgotpassword:
                onClickForgotPassword();
                break;
        }
    }
    // </editor-fold>

}
