/*
 * Shared base for the assessment sign-in screens. onCreate compiles the email regex, keeps the
 * launching Intent (or an empty one) and creates a preference manager, so subclasses must call
 * super.onCreate before using the helpers. The helpers read the same kinds of values from EditText
 * fields a subclass assigns, from Intent extras, and from stored preferences or the DataCenter
 * login map. A view getter returns null while its view is unassigned. Conversion and expiry dates
 * are normalised so that null, empty and "null" all become null, and event names are forwarded to
 * App Center analytics.
 */
package jalveno.assesment.main;

import jalveno.assesment.R;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AssessmentAccessAbstractActivity extends DefaultActivity {

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    protected Pattern emailPattern;
    /**
     * Overwritten by each isEmail call, so it only holds the matcher of the last checked address.
     */
    protected Matcher emailMatcher;

    protected Intent intent;
    protected BodykeySeaPreferManager preferManager;

    protected TextView tvName, tvEmail, tvMobile, tvPassword, tvAdaNo,
            tvAdaPasswrod, tvMasterCode;
    protected EditText etName, etEmail, etMobile, etPassword, etAdaNo, etAdaPassword, etMasterCode;
    /**
     * Both dates start as "", but the setters store null for blank input, so "" can only be seen
     * before the first set.
     */
    private String conversionDate = "";
    private String expireDate = "";


    public void goBack(View v) {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        emailPattern = Pattern.compile(EMAIL_PATTERN);

        intent = getIntent();
        // Replacing a null intent with an empty one lets the getStringExtra-based getters read it
        // without failing.
        if (intent == null) {
            intent = new Intent();
        }

        preferManager = new BodykeySeaPreferManager(this);

    }

    /**
     * True only for the exact, case-sensitive extra values "true" or "success"; "TRUE", "yes" or a
     * missing extra all give false.
     */
    protected boolean isLoginFromIntent() {

        String isLoginFromIntent = intent.getStringExtra("login");
        if (isLoginFromIntent == null || "".equals(isLoginFromIntent)) {
            // default value is false when login is null
            return false;

        } else {

            if ("true".equals(isLoginFromIntent) == true) {
                return true;
            }

            if ("success".equals(isLoginFromIntent) == true) {
                return true;
            }

        }

        return false;
    }

    /**
     * Matcher.matches needs the whole string to fit the pattern, so a trailing space fails; the
     * email getters below trim for that reason.
     */
    protected boolean isEmail(String email) {

        if (email == null) {
            return false;
        }

        emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }

    /**
     * True for any string of length one or more, so whitespace such as " " counts as text here.
     */
    protected boolean isString(String str) {

        if (str == null) {
            return false;
        }

        if ("".equals(str) == true) {
            return false;
        }

        if (str.length() < 1) {
            return false;
        }

        return true;

    }

    /**
     * The name, master code, password and AdaNo getters return text untrimmed, unlike the email
     * getters.
     */
    protected String getNameFromEditText() {
        if (etName == null) {
            return null;
        }
        return etName.getText().toString();
    }

    protected String getEmailFromEditText() {
        if (etEmail == null) {
            return null;
        }
        return etEmail.getText().toString().trim();
    }

    protected String getEmailFromIntent() {
        if (intent == null) {
            return null;
        }
        String email = intent.getStringExtra("email");
        return email == null ? null : email.trim();
    }

    protected String getEmailFromPrefer() {
        String email = BodykeySeaPreferManager.getMyEmail(this);

        if (email != null) {
            email = email.trim();
        }
        return email;
    }

    protected String getMasterCodeFromEditText() {
        if (etMasterCode == null) {
            return null;
        }
        return etMasterCode.getText().toString();
    }

    protected String getMasterCodeFromIntent() {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("masterCode");
    }

    protected String getCountryFromIntent() {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("country");

    }

    protected String getPasswordFromEditText() {
        if (etPassword == null) {
            return null;
        }
        return etPassword.getText().toString();
    }

    protected String getPasswordFromPrefer() {
        String password = BodykeySeaPreferManager.getPassword(this);
        return password;
    }

    protected String getAdaNoFromEditText() {
        if (etAdaNo == null) {
            return null;
        }
        return etAdaNo.getText().toString();
    }

    /**
     * Returns "" when there is no intent, but null when the intent lacks the "adaNo" extra.
     */
    protected String getAdaNoFromIntent() {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("adaNo");
    }

    protected String getAdaPasswordFromEditText() {
        if (etAdaPassword == null) {
            return null;
        }
        return etAdaPassword.getText().toString();
    }

    private String myUid;

    /**
     * Caches the UID after the first non-null read; a null from preferences is not cached, so
     * later calls read again.
     */
    protected String getUid() {
        if (myUid != null) {
            return myUid;
        }

        return myUid = NemoPreferManager.getMyUID(this);
    }

    /**
     * Reads "userId" from the DataCenter login map, not from preferences;
     * getPhoneNumberFromDataCenter reads the same entry but returns "" when the map is null.
     */
    protected String getMobileFromPrefer() {
        String phoneNumber = DataCenter.getInstance().getLoginInfo().get("userId");

        return phoneNumber;

    }

    /**
     * Each of the four stored values must pass isString; the first null or empty one returns false
     * at once.
     */
    protected boolean haveAllInfoForAssessment() {
        boolean result = false;

        String name, mobile, password, email;
        name = BodykeySeaPreferManager.getName(this);
        mobile = BodykeySeaPreferManager.getMobile(this);
        password = BodykeySeaPreferManager.getPassword(this);
        email = BodykeySeaPreferManager.getMyEmail(this);


        if (isString(name) == false) {
            return result;
        }
        if (isString(mobile) == false) {
            return result;
        }
        if (isString(password) == false) {
            return result;
        }
        if (isString(email) == false) {
            return result;
        }

        result = true;

        return result;
    }

    public HashMap<String, String> getLoginInfoFromDataCenter() {
        return DataCenter.getInstance().getLoginInfo();
    }

    public String getPhoneNumberFromDataCenter() {
        HashMap<String, String> userLoginInfoHashMap = getLoginInfoFromDataCenter();

        if (userLoginInfoHashMap == null) {
            return "";
        }

        String userId = userLoginInfoHashMap.get("userId");
        return userId;
    }

    protected String getConversionDate() {
        return this.conversionDate;
    }

    /**
     * null, "" and the literal text "null" all store null; e.g. setConversionDate("null") makes
     * getConversionDate return null.
     */
    protected void setConversionDate(String date) {

        if (date == null) {
            this.conversionDate = null;
            return;
        }

        if ("".equals(date)) {
            this.conversionDate = null;
            return;
        }

        if ("null".equals(date)) {
            this.conversionDate = null;
            return;
        }

        this.conversionDate = date;

    }

    /**
     * Applies the setter's null, "" and "null" rules, but reads through getExtras() rather than
     * getStringExtra.
     */
    protected String getConversionDateFromIntent() {
        if (intent == null) {
            return "";
        }
        String date = intent.getExtras().getString("conversionDate");

        if (date == null) {
            return null;
        }

        if ("".equals(date)) {
            return null;
        }

        if ("null".equals(date)) {
            return null;
        }

        return date;
    }

    protected String getExpireDate() {
        return this.expireDate;
    }

    protected void setExpireDate(String date) {

        if (date == null) {
            this.expireDate = null;
            return;
        }

        if ("".equals(date)) {
            this.expireDate = null;
            return;
        }

        if ("null".equals(date)) {
            this.expireDate = null;
            return;
        }

        this.expireDate = date;

    }

    protected String getExpireDateFromIntent() {
        if (intent == null) {
            return "";
        }
        String date = intent.getExtras().getString("expireDate");

        if (date == null) {
            return null;
        }

        if ("".equals(date)) {
            return null;
        }

        if ("null".equals(date)) {
            return null;
        }

        return date;
    }

    /**
     * Sends the given name as an App Center custom event with no properties.
     */
    public void sendActivityTrackEvent(String activityName) {
        Analytics.trackEvent(activityName);
    }


}
