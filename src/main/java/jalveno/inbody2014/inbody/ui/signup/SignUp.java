/*
 * Entry screen for sign-up, with four buttons routed through one onClick by view id. Mobile
 * sign-up and the privacy policy open their own screens, and "already member" closes this screen.
 * Bodykey sign-up is started for a result, which onActivityResult relays. A screen-tracking event
 * is sent on create, and any failure there is ignored.
 */
package jalveno.inbody2014.inbody.ui.signup;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.signup.bodykey.SignUpBodykey;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep1;
import jalveno.inbody2014.inbody.ui.signup.privacypolicy.SignUpPrivacyPolicy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class SignUp extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signup_signup);
        setTitle();
        define();

        // A tracking failure is only logged, so the screen still opens when the event cannot be
        // sent.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch(Exception e) {
            Log.d("", "Exception");
        }
    }

    private void define() {
        Button bnSignupMobile = (Button) findViewById(R.id.btn_main_ui_signup_with_mobilenumber);
        bnSignupMobile.setOnClickListener(this);

        Button bnSignupBodykey = (Button) findViewById(R.id.btn_main_ui_signup_with_bodykey);
        bnSignupBodykey.setOnClickListener(this);

        Button bnAgreeTerms = (Button) findViewById(R.id.btn_main_ui_signup_agree_terms);
        bnAgreeTerms.setOnClickListener(this);

        Button bnAlreaddyMember = (Button) findViewById(R.id.btn_main_ui_signup_alreadymember);
        bnAlreaddyMember.setOnClickListener(this);
    }

    private void onClickSignupMobile() {
        Intent intent = new Intent(SignUp.this, SignUpMobileStep1.class);
        startActivity(intent);
    }

    private void onClickSignupBodykey() {
        Intent intent = new Intent(SignUp.this, SignUpBodykey.class);
        // onActivityResult does not check request code 0. Because this is the only screen started
        // for a result here, any OK result comes from it.
        startActivityForResult(intent, 0);
    }

    // The partner-account screen hands back its phone and password: this screen closes with them,
    // for the sign-in beneath it to sign in with.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other non-OK result leaves this screen open, so the user can pick another
        // option.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void onClickAgreeTerms() {
        Intent intent = new Intent(SignUp.this, SignUpPrivacyPolicy.class);
        startActivity(intent);
    }

    private void onClickAlreaddyMember() {
        // Closing returns to the screen beneath, with no result set.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the four buttons are ignored.
        int id = v.getId();

        if (id == R.id.btn_main_ui_signup_with_mobilenumber) {
            onClickSignupMobile();
        } else if (id == R.id.btn_main_ui_signup_with_bodykey) {
            onClickSignupBodykey();
        } else if (id == R.id.btn_main_ui_signup_agree_terms) {
            onClickAgreeTerms();
        } else if (id == R.id.btn_main_ui_signup_alreadymember) {
            onClickAlreaddyMember();
        }
    }
}
