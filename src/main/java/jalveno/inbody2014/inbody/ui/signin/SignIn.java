/*
 * Runs the sign-in screen, which sends the entered phone number and password to the login service
 * and routes the user by the reply. onCreate shows any stored error or checks seven permissions,
 * and only when all are granted does initialize wire the views and try an automatic login from
 * saved credentials. Both login paths build the same JSON (digits-only phone, URL-encoded
 * password, whole-hour zone offset) and post to ClsMainUrl.Login, whose main-looper callback hands
 * the body to loginResponseSuccess. That method stores the parsed data in
 * BodykeyChallengeApp.MainData and opens sign-up, a password-change popup or the next screen. The
 * phone and password fields of the activity carry the credentials from request to callback.
 */
package jalveno.inbody2014.inbody.ui.signin;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.ClsNotificationChannel;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DelayHandler;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.PermissionUtil;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.base.interfaces.ChallengeStateVO;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.ChallengeVO;
import jalveno.base.interfaces.SettingInfoVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.inbitation.ChallengeSendInvitationGroup;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.popup.PopupChangePasswordDialog;
import jalveno.inbody2014.inbody.ui.forgotpassword.ForgotPassword;
import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.inbody2014.inbody.ui.signup.bodykey.SignUpBodykey;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button and link registered in define reports to the single onClick below, which dispatches
 * on the view id.
 */
public class SignIn extends BaseActivity implements View.OnClickListener {

    // 전화번호 입력값
    private EditText etMobilenumber;
    // 패스워드 입력값
    private EditText etPassword;
    /**
     * Notice lines under the phone and password inputs; isValid and failed logins fill and show
     * them, and typing in the matching input hides them again.
     */
    private TextView tvMobilenumber;
    private TextView tvPassword;
    // 로그인 버튼
    private Button btnSinin;

    /**
     * A stored error takes over the whole launch: it is shown once, cleared, and the activity ends
     * when it is confirmed, without inflating its layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        // 저장된 에러가 있을 경우 팝업 처리한다.
        if (!NemoPreferManager.getError(mContext).isEmpty()) {
            // Not cancelable, so the only way out is the confirm button, which calls finish().
            AlertDialog errorePopup = new AlertDialog.Builder(mContext).setCancelable(false)
                    .setMessage(NemoPreferManager.getError(mContext))
                    .setPositiveButton(mContext.getString(R.string.alert_confirm), (dialog, which) -> finish()).show();
            CommonFc.SetAlert(errorePopup);
            // Clearing the stored text keeps the same error from appearing on the next launch; the
            // return skips setContentView, so the screen behind the alert stays blank.
            NemoPreferManager.setError(mContext, "");
            return;
        }

        float fActFont = getResources().getConfiguration().fontScale;

        // The layout must be inflated before initialize, because define looks up views by id.
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signin_signin);
        // Runs before the permission check, so the channel exists even if the user later denies
        // permissions and the activity finishes.
        checkNotificationChannel();

        // All seven must already be granted for the screen to start; a single missing one routes
        // to the explanation dialog instead.
        if (PermissionUtil.checkPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") &&
                PermissionUtil.checkPermission(mContext, "android.permission.READ_CONTACTS") &&
                PermissionUtil.checkPermission(mContext, "android.permission.RECEIVE_SMS") &&
                PermissionUtil.checkPermission(mContext, "android.permission.READ_PHONE_STATE") &&
                PermissionUtil.checkPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                PermissionUtil.checkPermission(mContext, "android.permission.CAMERA") &&
                PermissionUtil.checkPermission(mContext, "android.permission.READ_CALL_LOG")
        )
            initialize();
        else {
            // The dialog's button only requests permissions; initialize runs later from
            // onRequestPermissionsResult, and only if everything is granted.
            CustomPopupDialog dialog = new CustomPopupDialog(mContext);
            dialog.setClickListener((v) -> requestPermissions());
            dialog.setMessage(mContext.getString(R.string.additional_res_1));
            dialog.setButtonText(mContext.getString(R.string.alert_ok));
            dialog.show();
        }
    }

    /**
     * One request code covers the whole seven-permission request and is the only case
     * onRequestPermissionsResult handles.
     */
    private final int PERMISSION_REQUEST_CODE_READ_CONTACTS = 17;
    /**
     * Asks for the same seven permissions that onCreate checks, so a full grant lets initialize
     * run unchanged.
     */
    private void requestPermissions() {

        PermissionUtil.requestPermissions(mActivity, new String[]{
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_CONTACTS",
                "android.permission.RECEIVE_SMS",
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.READ_CALL_LOG"
        }, PERMISSION_REQUEST_CODE_READ_CONTACTS);
    }

    /**
     * Order matters: define must come before autoLoginChk, because a failed automatic login writes
     * into the notice views that define looks up.
     */
    private void initialize() {
        setTitle();
        define();
        CommonFc.SetUnitWeight(this);
        CommonFc.SetUnitHeight(this);
        // Queues the delayed automatic login, so it runs after the rest of initialize has
        // finished.
        autoLoginChk();
        // 액티비티 추적 이벤트 전송
        try {
            // Tracking failures are caught and only logged, so they never stop the screen from
            // starting.
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * 객체 정의
     **/
    private void define() {
        // 이벤트 추가
        etMobilenumber = findViewById(R.id.et_main_ui_signin_mobile_number);
        etPassword = findViewById(R.id.et_main_ui_signin_password);
        tvMobilenumber = findViewById(R.id.tv_main_ui_signin_mobile_number_notice);
        tvPassword = findViewById(R.id.tv_main_ui_signin_password_notice);

        // Both watchers hide their notice after any edit, so a stale validation or server message
        // disappears as soon as the user starts correcting.
        etMobilenumber.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                tvMobilenumber.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                tvPassword.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // 로그인 버튼
        btnSinin = findViewById(R.id.btn_main_ui_signin);
        btnSinin.setOnClickListener(this);

        (findViewById(R.id.btn_main_ui_signinwithbodykey)).setOnClickListener(this);

        TextView tvForgotPassword = findViewById(R.id.tv_main_ui_forgotpassword);
        tvForgotPassword.setOnClickListener(this);
        tvForgotPassword.setText(Html.fromHtml(getString(R.string.bodykeychallengeapp_main_ui_signin_forgotpassword)));

        // 신규 사용자등록 버튼
        findViewById(R.id.tv_main_ui_newmembersignup).setOnClickListener(this);
    }

    /**
     * 로그인 상태 유지 체크
     **/
    private void autoLoginChk() {
        // Waits 100 ms on the shared DelayHandler before reading the saved credentials, and calls
        // login only if both are present.
        DelayHandler.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 저장된 아이디와 비밀번호
                String MyID = NemoPreferManager.getMyId(getBaseContext());
                String MyPass = NemoPreferManager.getMyPass(getBaseContext());
                // An automatic login needs an id of at least two characters and a non-empty
                // password; for example an empty saved password skips it, and the user signs in by
                // hand.
                if (MyID.length() > 1 && MyPass.length() > 0) {
                    login(MyID, MyPass);
                }
            }
        }, 100L);
    }

    /**
     * Written by both login paths just before the request and read again when the reply arrives,
     * by loginResponseSuccess, inbodySetting and the new-user branch; a second login started
     * before the first reply overwrites them.
     */
    private String finalMobilePhoneNumber;
    private String finalEncodedPassword;
    /**
     * Automatic-login form of the request: it takes the saved values as they are, without the
     * trimming or validation that onClickSignin applies to typed input.
     */
    private void login(String mobilePhoneNumber, String password) {
        finalMobilePhoneNumber = mobilePhoneNumber;
        finalEncodedPassword = password;

        JSONObject urlParam = new JSONObject();
        GregorianCalendar gcal = new GregorianCalendar();
        TimeZone tz = gcal.getTimeZone();
        int rawoffset = tz.getRawOffset();
        try {
            // Dashes are removed, so "12-34-56" is sent as "123456".
            urlParam.putOpt("TelHp", finalMobilePhoneNumber.replace("-", ""));
            // Encoded with URLEncoder as UTF-8, so "a b&c" is sent as "a+b%26c".
            urlParam.putOpt("Pwd", java.net.URLEncoder.encode(finalEncodedPassword, "UTF-8"));
            // TimeUnit.convert truncates toward zero, so a raw offset of 32400000 ms becomes "9",
            // and a +5:30 zone (19800000 ms) becomes "5"; daylight saving is not included because
            // getRawOffset excludes it.
            urlParam.putOpt("TimeZone", String.valueOf(TimeUnit.HOURS.convert(rawoffset, TimeUnit.MILLISECONDS)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection no request is sent and no loading dialog opens.
        if (ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();

            // The Handler is bound to the main looper, so the reply is handled on the UI thread,
            // where the dialog and views can be touched.
            ClsMainUrl.Login(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                    // isSuccess only covers the transport; whether the server accepted the
                    // credentials is decided by IsSuccess inside the body in loginResponseSuccess.
                    if (responseCode.isSuccess())
                        loginResponseSuccess(responseCode, finalMobilePhoneNumber, finalEncodedPassword);
                    else
                        OnScreenLog.log((Activity) mContext, responseCode.getErrorMsg());
                }
            }, urlParam);
        }
    }

    /**
     * 입력값 검사
     **/
    private boolean isValid() {

        // Both fields are checked, without returning early, so an empty phone and an empty
        // password show both notices at once.
        boolean isValid = true;

        // 전화번호가 없을경우
        if (TextUtils.isEmpty(etMobilenumber.getText().toString())) {
            tvMobilenumber.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_mobile_number_incorrect));
            tvMobilenumber.setVisibility(View.VISIBLE);
            isValid = false;
        } else
            tvMobilenumber.setVisibility(View.GONE);

        // 비밀번호가 없을경우
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            tvPassword.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_passwrod_least_check));
            tvPassword.setVisibility(View.VISIBLE);
            isValid = false;
        } else
            tvPassword.setVisibility(View.GONE);

        return isValid;
    }

    /**
     * Manual sign-in, also reused after the partner-account screen and after loginSuccess; it
     * reads whatever the two inputs hold at call time.
     */
    private void onClickSignin() {
        // 입력값이 잘못되었을 경우 텍스트뷰에 표시하고 함수를 종료한다.
        if (!isValid())
            return;
        // Trimming happens only after validation, so an input of only spaces passes isValid and is
        // then sent as an empty string.
        finalMobilePhoneNumber = etMobilenumber.getText().toString().trim(); // 전화번호
        finalEncodedPassword = etPassword.getText().toString().trim(); // 패스워드

        JSONObject urlParam = new JSONObject();
        GregorianCalendar gcal = new GregorianCalendar();
        TimeZone tz = gcal.getTimeZone();
        int rawoffset = tz.getRawOffset();
        try {
            urlParam.putOpt("TelHp", finalMobilePhoneNumber.replace("-", ""));
            urlParam.putOpt("Pwd", java.net.URLEncoder.encode(finalEncodedPassword, "UTF-8"));
            urlParam.putOpt("TimeZone", String.valueOf(TimeUnit.HOURS.convert(rawoffset, TimeUnit.MILLISECONDS)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request that follows is the same as in the two-argument login; only the source of
        // the credentials differs.
        if (ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();

            ClsMainUrl.Login(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                    if (responseCode.isSuccess())
                        loginResponseSuccess(responseCode, finalMobilePhoneNumber, finalEncodedPassword);
                    else
                        OnScreenLog.log((Activity) mContext, responseCode.getErrorMsg());
                }
            }, urlParam);
        }
    }

    /**
     * Parses the body, and on success branches three ways: a new user goes to mobile sign-up, a
     * temporary password opens the change popup, and anyone else gets settings stored and moves
     * on. Any exception in these steps, such as a missing JSON key, is caught and only printed.
     */
    private void loginResponseSuccess(ClsResponseCode responseCode, String strId, String strPassword){
        // The transport layer delivers the raw body as a StringBuilder.
        StringBuilder mBuilder = (StringBuilder) responseCode.getData();

        try {
            CommonFc.log("==================================================");
            CommonFc.log(mBuilder.toString());
            CommonFc.log("==================================================");
            // getString throws if IsSuccess, Data or ErrorMsg is absent, which ends handling in
            // the catch below.
            JSONObject json = new JSONObject(mBuilder.toString());
            String strIsSuccess = json.getString("IsSuccess");
            String strData = json.getString("Data");
            String strErrorMsg = json.getString("ErrorMsg");
            // IsSuccess is compared as the text "true", so a JSON boolean true also matches,
            // because getString converts it to "true".
            if ("true".equals(strIsSuccess)) {
                //로그인 성공
                ChallengeVO data = new Gson().fromJson(strData, ChallengeVO.class);
                OnScreenLog.log((Activity) mContext, strData);

                // Every later branch, and inbodySetting, reads the user through this static, so it
                // must be set before them.
                BodykeyChallengeApp.MainData = data;

                // Sends the saved steps-sync type and does not wait for it; the reply is only
                // logged, and nothing in this flow depends on it.
                InbodyMainUrl.setStepsSyncType(NemoPreferManager.getMyUID(mContext), NemoPreferManager.getStepsSyncType(mContext), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                        if (responseCode.isSuccess()) {
                            Log.d("### SET STEPS TYPE:", "SUCCESS" + msg.getData().toString());
                        } else {
                            Log.d("### SET STEPS TYPE:", "FAIL" + msg.getData().toString());
                        }
                    }
                });

                // The new user's password is kept in MainData for the sign-up screen; the sign-in
                // screen stays on the back stack.
                if ("1".equals(data.getUserInfo().getIsNewUser())) {
                    BodykeyChallengeApp.MainData.getUserInfo().setPwd(finalEncodedPassword);
                    Intent newMemberSignup = new Intent(this, jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep1.class);
                    startActivity(newMemberSignup);
                } else if ("1".equals(data.getUserInfo().isTempPWD())) {
                    // Only the popup's result reaches changePassword; this screen is not finished,
                    // so the user stays here after the change.
                    PopupChangePasswordDialog popuppassworddialog = new PopupChangePasswordDialog(this);
                    popuppassworddialog.setDialogResult(new PopupChangePasswordDialog.OnDialogResult() {
                        @Override
                        public void finish(String result) {
                            changePassword(result);

                        }
                    });
                    popuppassworddialog.show();
                } else {
                    // Users who are neither new nor on a temporary password get their country
                    // saved, the challenge list built and their settings stored before leaving.
                    NemoPreferManager.setMyCountry(mContext, data.getUserInfo().getCountry());

                    // If the reply had no challenge list, a new one is attached to MainData so the
                    // entries added below are visible through it.
                    ArrayList<ChallengeChallengeInfoVO> infoList = BodykeyChallengeApp.MainData.getChallengeInfo();
                    if (infoList == null) {
                        infoList = new ArrayList<ChallengeChallengeInfoVO>();
                        BodykeyChallengeApp.MainData.setChallengeInfo(infoList);
                    }
                    // The first entry added carries only the quest list and no challenge type;
                    // entries added earlier stay in front of it.
                    ChallengeChallengeInfoVO infoSingle = new ChallengeChallengeInfoVO();
                    infoSingle.setQuestList(data.getQuestList());
                    infoList.add(infoSingle);
                    // One typed entry is appended for each state equal to "IN", in the order
                    // SINGLE, TEAM, COMMUNITY, ONE, GROUP; with only single and team "IN", the
                    // list gains three entries: the quest entry, SINGLE, then TEAM.
                    ChallengeStateVO stateInfo = data.getChallengeState();
                    if (stateInfo.getSingleChallengeState().equals("IN")) {
                        infoSingle = new ChallengeChallengeInfoVO();
                        infoSingle.setChallengeType("SINGLE");
                        infoList.add(infoSingle);
                    }
                    if (stateInfo.getTeamChallengeState().equals("IN")) {
                        infoSingle = new ChallengeChallengeInfoVO();
                        infoSingle.setChallengeType("TEAM");
                        infoList.add(infoSingle);
                    }
                    if (stateInfo.getCommunityState().equals("IN")) {
                        infoSingle = new ChallengeChallengeInfoVO();
                        infoSingle.setChallengeType("COMMUNITY");
                        infoList.add(infoSingle);
                    }
                    if (stateInfo.getOnetoOneState().equals("IN")) {
                        infoSingle = new ChallengeChallengeInfoVO();
                        infoSingle.setChallengeType("ONE");
                        infoList.add(infoSingle);
                    }
                    if (stateInfo.getGrouptoGroupState().equals("IN")) {
                        infoSingle = new ChallengeChallengeInfoVO();
                        infoSingle.setChallengeType("GROUP");
                        infoList.add(infoSingle);
                    }
                    // The crown flag is copied whatever the other states are.
                    NemoPreferManager.setIsCrownChallenge(mContext, stateInfo.getIsCrownChallenge());

                    // Must run before AppUpdateActivity starts, because it saves the login bundle
                    // and units that later screens read.
                    inbodySetting(); //이너바디 셋팅

                    final Intent intent = new Intent(this, AppUpdateActivity.class);

                    intent.putExtra("isTempPWD", data.getUserInfo().isTempPWD());

                    startActivity(intent);
                    // Finishing removes sign-in from the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                }
            } else {
                //로그인 실패
                String msg = CommonErrorCode.error(mContext, strErrorMsg);
                // CommonErrorCode maps the code to display text: MSGCODE1 goes under the password,
                // MSGCODE2 under the phone number.
                if(strErrorMsg.equals("MSGCODE1")){
                    tvPassword.setText(msg);
                    tvPassword.setVisibility(View.VISIBLE);
                } else if(strErrorMsg.equals("MSGCODE2")) {
                    tvMobilenumber.setText(msg);
                    tvMobilenumber.setVisibility(View.VISIBLE);
                } else {
                    // Any other code is shown as raw ErrorMsg text, not the mapped message.
                    tvPassword.setText(strErrorMsg);
                    tvPassword.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the user from MainData, together with the phone and password fields, into a bundle
     * for DataCenter, then saves the server's unit choices in preferences.
     */
    private void inbodySetting() {
        //이너바디
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        Bundle bMap = new Bundle();
        bMap.putString("userId", finalMobilePhoneNumber);
        bMap.putString("userPwd", finalEncodedPassword);
        bMap.putString("userNickName", userInfo.getNickName());
        bMap.putString("userHeight", userInfo.getHeight());
        bMap.putString("userUID", userInfo.getUID());
        bMap.putString("userTelhp", userInfo.getTelHp());
        // A weight of exactly "0" is replaced by an estimate from height and gender; any other
        // value, including an empty one, is kept as it is.
        String weight = userInfo.getWeight();
        if ("0".equals(weight)) {
            //몸무게가 없으면 키와 성별로 추정값 계산
            double height = Double.parseDouble(userInfo.getHeight());
            // Height squared times 0.0022 for "M", otherwise times 0.0021; for height 170 that is
            // 28900 × 0.0022 = 63.58, or 60.69 for anyone not "M"; a non-numeric height throws and
            // ends the caller's handling.
            double weight_d = 0;
            if ("M".equals(userInfo.getGender())) {
                weight_d = ((height * height) * 0.0022);
            } else {
                weight_d = ((height * height) * 0.0021);
            }
            // Replacing ',' with '.' keeps the decimal point even where the locale formats
            // decimals with a comma.
            weight = CommonFc.df.format(weight_d).replace(',', '.');
        }
        bMap.putString("userWeight", weight);
        bMap.putString("userBMR", userInfo.getBMR());
        bMap.putString("userKcal", userInfo.getExeKcal());
        bMap.putString("userAge", userInfo.getAge());
        bMap.putString("userGender", userInfo.getGender());
        bMap.putString("userEmail", userInfo.getEmail());
        bMap.putString("ExeGoalKcal", userInfo.getExeKcalGoal());
        bMap.putString("FoodKcalGoal", userInfo.getFoodKcalGoal());
        bMap.putString("StepsGoal", userInfo.getStepsGoal());

        DataCenter.getInstance().setLoginInfo(mContext, bMap);

        // A null or empty exercise value is stored as "0", so DataCenter always receives a number
        // string.
        if (userInfo.getExeKcal() != null && userInfo.getExeKcal() != "" && !userInfo.getExeKcal().equals("")) {
            DataCenter.getInstance().setExekcal(userInfo.getExeKcal());
        } else {
            DataCenter.getInstance().setExekcal("0");
        }

        // 서버에 저장된 유저 단위 정보를 저장해준다.(이너바디)
        SettingInfoVO settingInfo = BodykeyChallengeApp.MainData.getSettingInfo();

        // A unit is saved only if its lowercase form matches one of the app's own unit strings;
        // unknown or null values leave the current preference unchanged.
        if (settingInfo.getHeightUnit() != null) {
            if (mContext.getString(R.string.settingsUnitCm).equals(settingInfo.getHeightUnit().toLowerCase())
                    || mContext.getString(R.string.settingsUnitInch).equals(settingInfo.getHeightUnit().toLowerCase()))
                NemoPreferManager.setUnitHeight(mContext, settingInfo.getHeightUnit().toLowerCase());
        }

        if (settingInfo.getWeightUnit() != null) {
            if (mContext.getString(R.string.settingsUnitKg).equals(settingInfo.getWeightUnit().toLowerCase())
                    || mContext.getString(R.string.settingsUnitLb).equals(settingInfo.getWeightUnit().toLowerCase()))
                NemoPreferManager.setUnitWeight(mContext, settingInfo.getWeightUnit().toLowerCase());
        }

        if (settingInfo.getCalorieUnit() != null) {
            // kcal is saved in the lowercase form received from the server.
            if (mContext.getString(R.string.settingsUnitKcal).equals(settingInfo.getCalorieUnit().toLowerCase())) {
                NemoPreferManager.setUnitEnergy(mContext, settingInfo.getCalorieUnit().toLowerCase());
            } else if (mContext.getString(R.string.settingsUnitKj).toLowerCase().equals(settingInfo.getCalorieUnit().toLowerCase())) {
                // For kJ the match ignores case on both sides, but the app's resource string is
                // saved as written, not the server's text; "KJ" from the server matches and the
                // resource value is stored.
                NemoPreferManager.setUnitEnergy(mContext, mContext.getString(R.string.settingsUnitKj));
            }
        }
    }

    // "바디키로 로그인" 버튼 클릭 Listener
    private void onClickSigninBodykey() {
        // Taken untrimmed, unlike manual sign-in.
        String strPhone = etMobilenumber.getText().toString(); // 전화번호

        if (ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();
            ClsMainUrl.CheckBodykeyUser(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                    if (responseCode.isSuccess()) {
                        Intent bodykeyIntent = new Intent(SignIn.this, SignUpBodykey.class);
                        // Opened only when the check succeeds; on failure the dialog just closes
                        // and nothing is shown. Its result comes back through onActivityResult.
                        startActivityForResult(bodykeyIntent, 0);
                    }
                }
            }, strPhone);
        }
    }

    // The partner-account screen hands back its phone and password: signed in as with the login button.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, and data is expected to carry userId and userPwd; a
        // missing extra leaves that input empty, so isValid stops the sign-in and shows its
        // notice.
        if (resultCode == RESULT_OK) {
            etMobilenumber.setText(data.getStringExtra("userId"));
            etPassword.setText(data.getStringExtra("userPwd"));
            onClickSignin();
        }
    }

    // 비밀번호를 잊으셨나요? 버튼 클릭 시 비밀번호 찾기로 넘어간다.
    private void onClickForgotPassword() {
        Intent forgotPasswordIntent = new Intent(this, ForgotPassword.class);
        // The viewType extra is passed on to the forgot-password screen.
        forgotPasswordIntent.putExtra("viewType", "viewTypeEmail");
        startActivity(forgotPasswordIntent);
    }

    // 신규사용자 등록 버튼 클릭 시 신규사용자 등록화면으로 이동한다.
    private void onClickNewMemberSignup() {
        Intent newMemberSignup = new Intent(this, SignUpMobileStep1.class);
        startActivity(newMemberSignup);
    }

    // Listener 처리
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch matches a view whose listener define registered.
        if (id == R.id.btn_main_ui_signin) {// 로그인버튼 클릭시
            this.onClickSignin();
        } else if (id == R.id.btn_main_ui_signinwithbodykey) {// 바디키로 로그인 버튼 클릭시
            onClickSigninBodykey();
        } else if (id == R.id.tv_main_ui_forgotpassword) {// 비밀번호를 잊어버리셨습니까 선택시
            onClickForgotPassword();
        } else if (id == R.id.tv_main_ui_newmembersignup) { // 신규 사용자 등록 선택시
            onClickNewMemberSignup();
        }

    }

    /**
     * Takes a View so it can serve as a click handler; it opens the group-invitation screen with a
     * limit of 50 members and the GROUP challenge type.
     */
    public void inbodyApp(View v) {
        // 그룹초대를 위한 화면으로 이동
        Intent i = new Intent(this, ChallengeSendInvitationGroup.class);
        // * 데이터 설정
        i.putExtra("MAXSEND", 50); // 도전 참여 최대 회원수 기본값 50
        i.putExtra("CHALLENGETYPE", "GROUP"); // 1:1 또는 단체
        startActivity(i); // * 화면 이동

    }

    /**
     * Another login form, aimed at InbodyMainUrl with lowercase keys, a numeric timezone and the
     * shared CommonFc loading dialog; it opens the dialog before any network check.
     */
    private void login(String _strID, String _strPassword, boolean _isAutoLogin) {
        CommonFc.loadingDialogOpen(this);

        GregorianCalendar gcal = new GregorianCalendar();
        TimeZone tz = gcal.getTimeZone();
        int rawoffset = tz.getRawOffset();

        JSONObject urlParam = new JSONObject();
        try {
            // Same transforms as the main login: dashes stripped, password URL-encoded as UTF-8,
            // offset truncated to whole hours.
            urlParam.putOpt("telhp", _strID.replace("-", ""));
            urlParam.putOpt("loginpwd", java.net.URLEncoder.encode(_strPassword, "UTF-8"));
            urlParam.putOpt("timezone", TimeUnit.HOURS.convert(rawoffset, TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed transport shows a network toast; a body that is not JSON is only printed.
        InbodyMainUrl.Act_GetJsonToLoginSystem(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode mResponseCode = (InbodyResponseCode) msg.obj;
                if (mResponseCode.isSuccess()) {
                    StringBuilder mBuilder = (StringBuilder) mResponseCode.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + mBuilder.toString());
                    JSONObject json = null;
                    try {
                        json = new JSONObject(mBuilder.toString());
                        loginSuccess(json, _strID, _strPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, urlParam);

    }

    /**
     * Result "1" stores the returned profile in DataCenter and then calls onClickSignin, which
     * validates and resends what the input fields hold, not _strID; any other Result does nothing.
     */
    private void loginSuccess(JSONObject json, String _strID, String _strPassword) {
        if (json != null) {
            try {
                String strResult = json.get("Result").toString();
                String strMsg = json.get("Msg").toString();

                if (strResult != null && "1".equals(strResult)) {
                    // 로그인 성공

                    Bundle bMap = new Bundle();
                    bMap.putString("userId", _strID);
                    bMap.putString("userPwd", _strPassword);
                    bMap.putString("userNickName", json.getString("UserNickname"));
                    bMap.putString("userHeight", json.getString("Height"));
                    bMap.putString("userUID", json.getString("UID"));
                    bMap.putString("userTelhp", json.getString("TelHp"));
                    String weight = json.getString("Weight");
                    // Same estimate as inbodySetting: height squared times 0.0022 for "M",
                    // otherwise times 0.0021.
                    if ("0".equals(weight)) {
                        //몸무게가 없으면 키와 성별로 추정값 계산
                        double height = Double.parseDouble(json.getString("Height"));
                        double weight_d = 0;
                        if ("M".equals(json.getString("Gender"))) {
                            weight_d = ((height * height) * 0.0022);
                        } else {
                            weight_d = ((height * height) * 0.0021);
                        }
                        weight = CommonFc.df.format(weight_d).replace(',', '.');
                    }
                    bMap.putString("userWeight", weight);
                    bMap.putString("userBMR", json.getString("BMR"));
                    bMap.putString("userKcal", json.getString("Kcal"));
                    bMap.putString("userAge", json.getString("Age"));
                    bMap.putString("userGender", json.getString("Gender"));
                    bMap.putString("userEmail", json.getString("StrEmail"));

                    DataCenter.getInstance().setLoginInfo(mContext, bMap);

                    // getString throws for a missing key instead of returning null, so a reply
                    // without ExeKcal ends in the catch before onClickSignin.
                    if (json.getString("ExeKcal") != null && json.getString("ExeKcal") != "" && !json.getString("ExeKcal").equals("")) {
                        DataCenter.getInstance().setExekcal(json.getString("ExeKcal"));
                    } else {
                        DataCenter.getInstance().setExekcal("0");
                    }

                    onClickSignin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null JSON object is treated like a network failure.
            Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the UID from MainData and the new password, URL-encoded, so it must run after a
     * successful login has filled MainData.
     */
    private void changePassword(String _strPw) {

        JSONObject urlParam = new JSONObject();
        try {
            String strUid = BodykeyChallengeApp.MainData.getUserInfo().getUID();

            urlParam.putOpt("UID", strUid);
            // Encoded the same way as the login password: UTF-8, spaces as '+'.
            urlParam.putOpt("Pwd", java.net.URLEncoder.encode(_strPw, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();

            ClsMainUrl.ChangePassword(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    // The reply is read as an InbodyResponseCode; the transport succeeding is
                    // still not the server accepting the change, which ChangePasswordSuccess
                    // checks.
                    InbodyResponseCode mResponseCode = (InbodyResponseCode) msg.obj;
                    if (mResponseCode.isSuccess()) {
                        StringBuilder mBuilder = (StringBuilder) mResponseCode.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + mBuilder.toString());
                        JSONObject json = null;
                        try {
                            json = new JSONObject(mBuilder.toString());
                            ChangePasswordSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }

                }
            }, urlParam);

        }
    }

    /**
     * Only a refusal is shown, as a popup keyed by ErrorMsg; success shows nothing and leaves the
     * user on this screen.
     */
    private void ChangePasswordSuccess(JSONObject json) {
        try {
            String strIsSuccess = json.getString("IsSuccess");
            String strErrorMsg = json.getString("ErrorMsg");
            // IsSuccess and ErrorMsg must both be present, otherwise the exception is caught and
            // nothing is shown.
            if (!"true".equals(strIsSuccess)) {
                CommonErrorCode.errorPopup(mContext, strErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Notification CH 설정
    private void checkNotificationChannel() {
        // The channel is created once: only on API levels above N_MR1, where notification channels
        // exist, and only while the preference flag is unset.
        if (!BodykeySeaPreferManager.getIsCreatedNotificationChannel(mContext)
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            ClsNotificationChannel.createNotificationChannel(this);
            BodykeySeaPreferManager.setIsCreatedNotificationChannel(mContext, true);
        }
    }

    /**
     * Completes the start-up that onCreate postponed when a permission was missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the code used by requestPermissions is handled; other codes are ignored.
            case PERMISSION_REQUEST_CODE_READ_CONTACTS:
                PermissionUtil.checkPermissionResult(this, permissions, grantResults,
                        new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void permissionGranted() {
                                // A full grant runs the same initialize that onCreate would have
                                // run.
                                initialize();
                            }

                            @Override
                            public void permissionDenied() {
                                // Any denial closes the screen, so signing in is impossible
                                // without all seven permissions.
                                finish();
                            }
                        });
                break;
        }
    }

}
