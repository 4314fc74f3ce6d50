/*
 * Settings main screen: it connects each settings row to the screen it opens. On every resume it
 * relabels the alarm row, shows or hides the watch-upgrade row according to the stored InBody
 * device type, and shows the current step-sync source. onCreate lays out the views, registers
 * click handlers in define, then runs init, which fills in the account email and may open Profile
 * at once when the launching intent carries a temporary-password flag. Sign-out is confirmed in a
 * two-button dialog. It then finishes the activity stack, wipes cached data and login state
 * through the static dataEmptyForLogOut, and starts SignIn.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.Country;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineInbodyPrefer;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmSetManager;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsFaqActivity;
import jalveno.inbody2014.inbody.ui.setting.profile.Profile;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_AlarmMainActivitiy;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 설정 메인 화면
 */
public class Setting extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the signed-in email under the sign-out row; it is filled once in init and is not
     * refreshed in onResume.
     */
    private TextView tvSignoutThumnail;
    /**
     * Kept as fields so define can attach lambda listeners; these two rows do not go through
     * onClick and open their screens with FLAG_ACTIVITY_SINGLE_TOP.
     */
    private LinearLayout ll_challenge_ui_setting_setting_privacy, ll_challenge_ui_setting_setting_sync_steps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_setting);
        // 헤더 타이틀 따로 뺌
        setTitle();
        // define must run before init, because init writes into tvSignoutThumnail, which define
        // looks up.
        define();
        init();
        // A tracking failure is caught and only logged, so it cannot stop the screen from opening.
        try{
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }
        catch(Exception e){
            Log.d("","Exception");
        }
    }

    /**
     * 화면 다시 시작될 때
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than once, so a device-type change made on another screen
        // shows when the user comes back here.
        String inbodyType = NemoPreferManager.getInBodyType(getBaseContext());

        // A null, empty or "InBodyBand" type all count as band. equals on a literal returns false
        // for null, so the null test is reached. A type other than these and "InBodyWatch" matches
        // neither branch, and the alarm texts and watch row keep whatever state the layout or an
        // earlier resume left them in.
        if("InBodyBand".equals(inbodyType) || "".equals(inbodyType) || inbodyType == null) {    // 밴드 사용하는 경우
            findViewById(R.id.ll_watch_update).setVisibility(View.GONE);   // 워치 업그레이드 레이아웃 비활성화

            ((TextView) findViewById(R.id.tv_alarm)).setText(R.string.bodykeychallengeapp_challenge_ui_setting_alarm);
            ((TextView) findViewById(R.id.tv_alarm_thumbnail)).setText(R.string.bodykeychallengeapp_challenge_ui_setting_alarm_thumbnail);
            ((TextView) findViewById(R.id.tv_alarm_thumbnail)).setVisibility(View.VISIBLE);
        }

        // Watch users get a different alarm label with the thumbnail line hidden, and the
        // watch-upgrade row becomes visible.
        if("InBodyWatch".equals(inbodyType)) {  // 워치 사용하는 경우
            findViewById(R.id.ll_watch_update).setVisibility(View.VISIBLE);   // 워치 업그레이드 레이아웃 활성화

            ((TextView) findViewById(R.id.tv_alarm)).setText(R.string.text_youngbodykey_inbody_band_65);
            ((TextView) findViewById(R.id.tv_alarm_thumbnail)).setText(R.string.bodykeychallengeapp_challenge_ui_setting_alarm_thumbnail2);
            ((TextView) findViewById(R.id.tv_alarm_thumbnail)).setVisibility(View.GONE);
        }

        // The thumbnail names the chosen step source. For the device case it shows the raw
        // device-type string itself, e.g. "InBodyWatch", not a resource text. An unrecognised
        // value leaves the text unchanged.
        String syncType = NemoPreferManager.getStepsSyncType(getBaseContext());
        switch (syncType) {
            case "STEPS_SYNC_TYPE_OFF":
                ((TextView) findViewById(R.id.tv_sync_steps_thumbnail)).setText(R.string.settinsOff);
                break;
            case "STEPS_SYNC_TYPE_DEVICE":
                ((TextView) findViewById(R.id.tv_sync_steps_thumbnail)).setText(inbodyType);
                break;
            case "STEPS_SYNC_TYPE_GOOGLE_FIT":
                ((TextView) findViewById(R.id.tv_sync_steps_thumbnail)).setText(R.string.google_fit);
                break;
            default:
                break;
        }

    }

    /**
     * 뷰 정의
     */
    private void define() {
        ((LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_profile)).setOnClickListener(this); // 환경설정
        ((LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_signout)).setOnClickListener(this); // 로그아웃
        tvSignoutThumnail = (TextView) findViewById(R.id.tv_challenge_ui_setting_setting_signout_thumbnail);
        ll_challenge_ui_setting_setting_privacy = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_privacy);
        ll_challenge_ui_setting_setting_privacy.setOnClickListener(v -> {
            try {
                Intent iv = new Intent();
                iv.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //액티비티 한번만 뜨는 방법
                iv.setClass(Setting.this, PrivacyActivity.class);
                startActivity(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_challenge_ui_setting_faq)).setOnClickListener(this); // 자주 묻는 질문
        ((LinearLayout) findViewById(R.id.ll_challenge_ui_setting_ecs)).setOnClickListener(this); // 고객센터
        ll_challenge_ui_setting_setting_sync_steps = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_sync_steps);
        ll_challenge_ui_setting_setting_sync_steps.setOnClickListener(v -> {
            try {
                Intent iv = new Intent();
                iv.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //액티비티 한번만 뜨는 방법
                iv.setClass(Setting.this, SyncStepsActivity.class);
                startActivity(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * view초기화
     */
    private void init() {
        // mContext comes from BaseActivity; the email is shown exactly as stored in preferences.
        tvSignoutThumnail.setText(NemoPreferManager.getMyEmail(mContext));

        // "1".equals tolerates a missing extra, so a normal launch does nothing here. With "1",
        // Profile opens on top of this screen and receives the same flag.
        String isTempPWD = getIntent().getStringExtra("isTempPWD");
        if ("1".equals(isTempPWD)) {
            Intent intent = new Intent(this, Profile.class);
            intent.putExtra("isTempPWD", isTempPWD);
            startActivity(intent);
        }
    }

    /**
     * 환경 설정
     */
    private void onClickProfile() {
        Intent intent = new Intent(Setting.this, Profile.class);
        startActivity(intent);
    }

    /**
     * 로그아웃
     */
    private void onClickSignout() {
        // 기존에 띄워놓은 모든 activity 종료
        finishAffinity();

        // 로그 아웃시 데이터 초기화
        dataEmptyForLogOut(mContext);

        // Order matters. finishAffinity has already finished the activities below this one in the
        // task, and the stored data has been wiped. Only then is SignIn started, so the back stack
        // no longer holds the screens opened before sign-out.
        Intent intent = new Intent(Setting.this, SignIn.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks only for views registered with this listener; the privacy and sync-steps
        // rows use their own lambdas.
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {// 뒤로가기
            finish();
        } else if (id == R.id.ll_challenge_ui_setting_setting_profile) {//환경설정 화면
            onClickProfile();
        } else if (id == R.id.ll_challenge_ui_setting_setting_signout) {//로그아웃 버튼
            // Sign-out goes through a confirmation dialog. The int callback runs onClickSignout
            // whatever number it receives, and the String callback does nothing. The message is
            // set after show, on the already visible dialog.
            CustomTwobuttonPopupDialog custom = new CustomTwobuttonPopupDialog(this);
            custom.mSelectListItemListener = new SelectListItemListener() {
                @Override
                public void onSelectItem(String data) {
                }

                @Override
                public void onSelectItem(int number) {
                    onClickSignout();
                }
            };
            custom.show();
            custom.setMessage(getString(R.string.setting_logout));
        } else if (id == R.id.ll_challenge_ui_setting_faq) {//자주 묻는 질문
            onClickFaq(v);
        } else if (id == R.id.ll_challenge_ui_setting_ecs) {//고객 센터
            onClickEcs(v);
        }
    }

    /**
     * 디바이스 설정
     */
    public void onClickDevices(View view) {
        // This and the other public handlers through onClickWatchUpdate take a View, the signature
        // Android needs for a handler named in a layout onClick attribute. define registers none
        // of them.
        startActivity(new Intent(Setting.this, SettingsEquipmentMainActivity.class));
    }

    /**
     * 건강 목표
     */
    public void onClickGoal(View view) {
        startActivity(new Intent(Setting.this, Goal.class));
    }

    /**
     * 알람 설정
     */
    public void onClickAlarm(View view) {
        try {
            // The type is re-read at click time and split the same way as in onResume: null, empty
            // or "InBodyBand" opens Alarm, "InBodyWatch" opens the watch alarm screen, and any
            // other value opens nothing.
            String inbodyType = NemoPreferManager.getInBodyType(getBaseContext());
            if ("InBodyBand".equals(inbodyType) || "".equals(inbodyType) || inbodyType == null) {   // 밴드 사용하는 경우
                startActivity(new Intent(Setting.this, Alarm.class));
            }
            if ("InBodyWatch".equals(inbodyType)) { // 워치 사용하는 경우
                Intent iv = new Intent(this, Watch_AlarmMainActivitiy.class);
                // Also makes the watch-upgrade row visible before leaving, matching what onResume
                // does for watch users.
                findViewById(R.id.ll_watch_update).setVisibility(View.VISIBLE);   // 워치 업그레이드 레이아웃 활성화
                startActivity(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 앱 설정화면
     */
    public void onClickAppsetting(View view) {
        startActivity(new Intent(Setting.this, AppSetting.class));
    }

    /**
     * 업데이트
     */
    public void onClickUpdates(View view) {
        startActivity(new Intent(Setting.this, Updates.class));
    }

    /**
     * 튜토리얼
     */
    public void onClickTutorial(View v) {
        Intent intent = new Intent(Setting.this, TutorialStep1.class);
        // 설정에서 진입했음을 표시
        intent.putExtra("FROM", "SETTING");
        startActivity(intent);
    }

    /**
     * 워치 업그레이드
     */
    public void onClickWatchUpdate(View v) {
        try {
            Intent intent = new Intent(this, WatchUpdateActivity.class);
            // SINGLE_TOP reuses WatchUpdateActivity if it is already on top instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 로그 아웃시 데이터 초기화
     */
    public static void dataEmptyForLogOut(Context mContext) {
        // Static so it can be called with any Context, not only from this screen. Each cached
        // offline content string is reset to empty and followed by its _true setter, for home,
        // InBody, sports and sleep data in turn.
        OfflineHomePrefer.setHomeDashboardContent(mContext, "");
        OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
        OfflineHomePrefer.setHomeDashboardLastDate(mContext, "");

        OfflineInbodyPrefer.setInBodyDataContent(mContext, "");
        OfflineInbodyPrefer.setInBodyDataUpdate_true(mContext);

        OfflineSportsPrefer.setCallExeListContent(mContext, "");
        OfflineSportsPrefer.setCallMySettingContent(mContext, "");
        OfflineSportsPrefer.setCallReportDaySumContent(mContext, "");
        OfflineSportsPrefer.setChartDataContent(mContext, "");
        OfflineSportsPrefer.setChartDataContentUpdate_true(mContext);

        OfflineSportsPrefer.setCallReportDaySumContent(mContext, "");
        OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(mContext);

        OfflineSleepPrefer.setSleepGraphContent(mContext, "");
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(mContext);

        OfflineSleepPrefer.setSleepInfoContent(mContext, "");
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(mContext);

        // Login-related state is cleared next: keep-log-on becomes "0", the InLab info is emptied
        // and the in-memory login info is set to null.
        NemoPreferManager.setKeepLogOn(mContext, "0");
        NemoPreferManager.setMyInLabInfo(mContext, "");
        DataCenter.getInstance().setLoginInfo(mContext, null);

        // 로그아웃시 알람 설정 재확인
        AlarmSetManager.checkFoodAlarmFromSettings(mContext); // 식사 알람
        // These rechecks run only after the login preferences above have been cleared.
        AlarmSetManager.checkInLabAlarmFromSettings(mContext); // 인랩 알람
        AlarmSetManager.checkInLabRemindAlarmFromSettings(mContext); // 인랩 체질 알람

        BodykeySeaPreferManager.removeBodykeyAssessmentAccessInfo(mContext);

        // Clears the shared main data held on the application class; any code that reads MainData
        // after this sees null until it is set again.
        BodykeyChallengeApp.MainData = null;

        // Resets the step source, so the next account starts with sync off; onResume and
        // SyncStepsActivity both read this value.
        NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_OFF");
    }

    /**
     * FAQ 클릭
     * 멀티 언어 처리
     */
    public void onClickFaq(View v) {
        Intent intent = new Intent(this, SettingsFaqActivity.class);
        // The URL starts as the English variant, which is kept for any language not matched below.
        String url = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_setting_faq_url, "en");

        String lang = NemoPreferManager.getLanguage(this);

        if (TextUtils.isEmpty(lang))
            lang = CommonFc.SetResources(mContext); // 설정값이 없는 경우에는 기기설정 값으로 설정

        // Worked mappings: "in" becomes "id"; "my" and "ms" both become "my"; "en", "cn", "vn" and
        // "th" pass through unchanged; "vi" becomes "vn" in the separate branch. For example, "ko"
        // matches nothing and keeps the English URL.
        if ("en".equals(lang) || "in".equals(lang) || "cn".equals(lang) || "vn".equals(lang) || "my".equals(lang) || "ms".equals(lang) || "th".equals(lang)){
            String urlLang = lang;
            if("in".equals(urlLang)){
                urlLang = "id";
            }
            if("my".equals(urlLang) || "ms".equals(urlLang)){
                urlLang = "my";
            }
            url = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_setting_faq_url, urlLang);
        }else if("vi".equals(lang)){
            url = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_setting_faq_url, "vn");
        }

        CommonFc.log("lang" + " : " + lang);
        CommonFc.log("url" + " : " + url);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Call email to Customer Service
     */
    public void onClickEcs(View v) {
        // Needs BodykeyChallengeApp.MainData to be set; dataEmptyForLogOut sets it to null.
        String countryCode = BodykeyChallengeApp.MainData.getUserInfo().getCountry();
        String mail = Country.getEmailByCode(this, countryCode);
        CommonFc.log("country[" + countryCode + "]" + "mail[" + mail + "]");
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mailto; the
        // subject and body are sent empty.
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mail, null));
        Email.putExtra(Intent.EXTRA_SUBJECT, "");
        Email.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(Email, "Send email"));
    }
}
