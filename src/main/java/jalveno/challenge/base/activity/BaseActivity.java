/*
 * Base class for the app's screens. onCreate plays the entry animation, points the context fields
 * at this activity, and sets the log tag. It also creates the shared preferences and connection
 * detector once per process in static fields, then starts App Center analytics and crash
 * reporting. Subclasses call helpers for the loading dialog, alert and custom popups, the
 * watch-connection dialog, toasts, navigation and header titles. setTitle picks the header text
 * from the subclass's simple class name, so it must run after a layout holding the header views is
 * set. Each popup field keeps only the latest dialog of its kind.
 */
package jalveno.challenge.base.activity;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.AlertWithTitlePopup;
import jalveno.base.dialog.CustomPopup;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.ui.CustomLoadingDialog;
import jalveno.base.ui.WatchConnectDialog;
import jalveno.base.utils.ConnectionDetector;
import jalveno.base.utils.SharedPreferencesControl;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Holds the concrete subclass's simple name, set in onCreate; it is null before then.
     */
    protected String TAG;
    /**
     * Both this and mActivity refer to the activity itself and are assigned in onCreate, so
     * helpers that use them must not run before onCreate.
     */
    public Context mContext;
    public Activity mActivity;

    /**
     * Static, so every activity shares one instance; it stays null if its constructor threw, and
     * the next onCreate tries again, so readers must allow for null.
     */
    protected static ConnectionDetector mConnection;

    /**
     * Static and shared by all activities; it is initialised with the application context, so it
     * does not hold on to the first activity that created it.
     */
    protected static SharedPreferencesControl mShared;

    /**
     * Keeps the alert popup that is showing so the next openAlertPopup call can dismiss it before
     * making a new one.
     */
    public AlertWithTitlePopup mBaseAlert = null;
    /**
     * Keeps the last CustomPopup so openPopup can dismiss it before replacing it.
     */
    public CustomPopup mCustomPopup = null;
    /**
     * Keeps the last connect dialog so closeConectPopup and onDestroy can dismiss it.
     */
    public WatchConnectDialog mConnectDialog = null;

    // json response tag
    public static final String RESPONSE_JSON_RESULT = "Result";
    /**
     * Key of the success flag inside the JSON reply; the success value below is the string "1", so
     * it is compared as text.
     */
    public static final String RESPONSE_JSON_RESULT_IS_SUCCESS = "IsSuccess";
    public static final String RESPONSE_JSON_RESULT_SUCCESS = "1";
    public static final String RESPONSE_JSON_RESULT_ERROR_MSG = "ErrorMsg";
    public static final String RESPONSE_JSON_RESULT_DATA = "Data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the enter animation applies to this activity's own
        // appearance.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        mContext = this;
        mActivity = this;
        // Uses the runtime class, so a subclass called SignIn gets the tag "SignIn", not the base
        // class name.
        TAG = this.getClass().getSimpleName();

        // Runs before any subclass code in onCreate, so CommonFc already has this activity's
        // context when subclasses use it.
        CommonFc.SetResources(mContext);

        // The null check means only the first activity created in the process builds and
        // initialises the preferences; later activities reuse it.
        if (mShared == null) {

            mShared = SharedPreferencesControl.shared();
            mShared.init(getApplicationContext());
        }

        if (mConnection == null) {

            // A failure here is printed and swallowed, so onCreate finishes and the screen still
            // opens without a connection detector.
            try {
                mConnection = new ConnectionDetector(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every activity's onCreate, passing the application object and registering the
        // Analytics and Crashes modules.
        AppCenter.start(getApplication(), "YOUR_APPCENTER_APP_SECRET",
                Analytics.class, Crashes.class);
    }

    public boolean shouldAskPermission() {
        // True from API 23 onward (greater than LOLLIPOP_MR1, which is 22), the level where
        // dangerous permissions are granted at run time.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Creates the loading dialog once per activity and reuses it; it shows only when not already
     * visible and the activity is not finishing, because showing a window for a closing activity
     * can fail.
     */
    protected void loadingDialogOpen() {
        if (progressDialog == null) {
            progressDialog = new CustomLoadingDialog(BaseActivity.this);
        }

        if (!progressDialog.isShowing() && !mActivity.isFinishing()) {
            progressDialog.show();
        }
    }

    protected void loadingDialogClose() {
        // Does nothing if the dialog was never opened, is already hidden, or the activity is
        // finishing.
        if (null != progressDialog && progressDialog.isShowing() && !mActivity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the loading dialog held by CommonFc, then the connect dialog, so neither window
        // outlives the destroyed activity.
        CommonFc.loadingDialogClose();

        if (mConnectDialog != null) {
            mConnectDialog.dismiss();
        }

    }

    /**
     * Picks the header title from the subclass's simple class name. The listed sign-in, sign-up
     * and tutorial screens return before any view lookup, and names that match no branch keep the
     * layout's own title but still get the back handler. Renaming a subclass changes which branch
     * it gets.
     */
    protected void setTitle(){

        final String simpleClass = this.getClass().getSimpleName();
        // Logs the class name on screen each time a title is set.
        OnScreenLog.log(null, "" + simpleClass);

        if("SignIn".equals(simpleClass)) {

            return;
        } else if("SignUp".equals(simpleClass)) {

            return;
        } else if("TutorialStep1".equals(simpleClass)) {

            return;
        } else if("TutorialStep2".equals(simpleClass)) {

            return;
        } else if("TutorialStep3".equals(simpleClass)) {

            return;
        } else if("TutorialStep4".equals(simpleClass)) {

            return;
        } else if("TutorialStep5".equals(simpleClass)) {

            return;
        } else if("TutorialStep6".equals(simpleClass)) {

            return;
        }

        // findViewById returns null when the layout lacks these ids, so every class not returned
        // above needs both header views or setText and setOnClickListener will throw.
        TextView header_title = (TextView)findViewById(R.id.tv_common_ui_header_title);
        ImageView header_back = (ImageView)findViewById(R.id.btn_common_ui_header_back);

        if("ChallengeStarChallengeDescription".equals(simpleClass)) {

            header_title.setText(R.string.bodykey_star_challenge_0);
        } else if("ChallengeStarChallengePlaying".equals(simpleClass)) {

            header_title.setText(R.string.bodykey_star_challenge_0);
        } else if("ChallengeTeamPlaying".equals(simpleClass)) {

            // The crown flag is read from preferences on each call: for example,
            // "ChallengeTeamPlaying" with the flag true shows bodykey_crown_challenge_7, and with
            // it false shows the team title.
            if(NemoPreferManager.getIsCrownChallenge(mContext)) {
                header_title.setText(R.string.bodykey_crown_challenge_7);
            } else {
                header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }
        } else if("ChallengeSingleComplete".equals(simpleClass)) {

            header_title.setText(R.string.bodykey_star_challenge_0);
        } else if("ChallengeTeamDescription".equals(simpleClass)) {

            if(NemoPreferManager.getIsCrownChallenge(mContext)) {
                header_title.setText(R.string.bodykey_crown_challenge_7);
            } else {
                header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }
        } else if("ChallengeTeamPlaying".equals(simpleClass)) {

            if(NemoPreferManager.getIsCrownChallenge(mContext)) {
                header_title.setText(R.string.bodykey_crown_challenge_7);
            } else {
                header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }
        } else if("ChallengeTeamStart".equals(simpleClass)) {

            if(NemoPreferManager.getIsCrownChallenge(mContext)) {
                header_title.setText(R.string.bodykey_crown_challenge_7);
            } else {
                header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }
        } else if("ChallengeTeamStartCreateName".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_start_create_title);
        } else if("ChallengeTeamStartCreateNameSymbol".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_start_create_title);
        } else if("ChallengeTeamComplete".equals(simpleClass)) {

            if(NemoPreferManager.getIsCrownChallenge(mContext)) {
                header_title.setText(R.string.bodykey_crown_challenge_7);
            } else {
                header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }
        } else if("ChallengeOneToOneDescription".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
        } else if("ChallengeOneToOnePlaying".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
        } else if("ChallengeOneToOneStart".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
        } else if("ChallengeOneToOneStartCreate".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
        } else if("ChallengeOneToOneComplete".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
        } else if("ChallengeOneToOneComplete".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
        } else if("ChallengeOneToOneInvitation".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
        } else if("ChallengeGroupToGroupDescription".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeGroupToGroupPlaying".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeGroupToGroupStart".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeGroupToGroupStartTeam".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeGroupToGroupStartCreateMember".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeGroupToGroupStartCreateName".equals(simpleClass)) {

            header_title.setText(R.string.bodykey_sea_create_group);
        } else if("ChallengeGroupToGroupStartVs".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeGroupToGroupStartVsInvitation".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
        } else if("ChallengeGroupToGroupInvitation".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
        } else if("ChallengeCommunityDescription".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
        } else if("ChallengeCommunityPlaying".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
        } else if("ChallengeCommunityStart".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
        } else if("ChallengeCommunityStartCreate".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_create_title);
        } else if("ChallengeCommunityStartTeam".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
        } else if("ChallengeSendInvitation".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_add_member_title);
        } else if("ChallengeWaitInvitation".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
        } else if("ChallengeSendInvitationGroup".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
        } else if("ChallengeWaitInvitationGroup".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
        } else if("ChallengeSingleRanking".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);
        } else if("ChallengeTeamRanking".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);
        } else if("KeyLevelRanking".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);
        } else if("ForgotPassword".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_main_ui_forgotpassword_title);
        } else if("ChallengeCommunityComplete".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
        } else if("ChallengeGroupToGroupComplete".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
        } else if("ChallengeCommunityInvitation".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
        } else if("Notification".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_notification_title);
        } else if("Alarm".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_alarm_title);
        } else if("AppSetting".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_appsetting);
        } else if("Goal".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_goal_title);
        } else if("Setting".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_title);
        } else if("Updates".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_updates_title);
        } else if("Abo".equals(simpleClass)) {

            // These few titles are literal text rather than string resources, so they are not
            // translated with the app's language.
            header_title.setText("Abo");
        } else if("DateOfBirth".equals(simpleClass)) {

            header_title.setText("DateOfBirth");
        } else if("Email".equals(simpleClass)) {

            header_title.setText("Email");
        } else if("Height".equals(simpleClass)) {

            header_title.setText("Height");
        } else if("MasterCode".equals(simpleClass)) {

            header_title.setText(R.string.bodykey_sea_master_code);
        } else if("MyPromise".equals(simpleClass)) {

            header_title.setText("My Promise");
        } else if("Password".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_profile_password);
        } else if("Profile".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_profile_title);
        } else if("PrivacyActivity".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_privacy_title);
        } else if("SignUpMobileStep1".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
        } else if("SignUpMobileStep2".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
        } else if("SignUpMobileStep3".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
        } else if("SignUpMobileStep4".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
        } else if("SignUpMobileStep5".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
        } else if("LevelGuide".equals(simpleClass)) {

            header_title.setText(R.string.level_guide_title);
        } else if("SyncStepsActivity".equals(simpleClass)) {

            header_title.setText(R.string.sync_steps);
        } else if("Phone".equals(simpleClass)) {

            header_title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_title);
        }

        // The back button calls finish, which through the override below also plays the exit
        // animation.
        header_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Resolves the resource id to text in the current locale, then follows the String chain that
     * adds the default confirm label.
     */
    public void showPositiveDialog(int content_id) {

        showPositiveDialog(getString(content_id));
    }

    public void showPositiveDialog(CharSequence msg) {

        // Concatenation with "" turns a null message into the text "null"; the result is a String,
        // so the String overload is chosen and this method is not re-entered.
        String content = "" + msg;
        showPositiveDialog(content);
    }

    public void showPositiveDialog(String msg) {
        // Single-argument messages always get the alert_confirm label on their button.
        String label = getString(R.string.alert_confirm);
        showPositiveDialog(msg, label);
    }

    public void showPositiveDialog(CharSequence msg, String btnText) {
        // Same null-to-"null" conversion as the one-argument form before delegating to the String
        // form.
        String content = "" + msg;
        showPositiveDialog(content, btnText);
    }

    public void showPositiveDialog(String msg, String btnText) {

        // Not cancelable, so the back key and outside touches leave it open; only its one button
        // closes it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

        dialog.show();
        // Passes the shown dialog to CommonFc after it is displayed.
        CommonFc.SetAlert(dialog);
    }


    public void openConectPopup() {
        try {
            // Uses an empty name; any exception from building or showing the dialog is printed and
            // swallowed.
            mConnectDialog = new WatchConnectDialog(this, "");
            mConnectDialog.show();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the no-argument form but passes the given name to the dialog.
     */
    public void openConectPopup(final String name) {
        try {
            mConnectDialog = new WatchConnectDialog(this, name);
            mConnectDialog.show();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void closeConectPopup() {

        // Does nothing when no connect dialog was ever opened.
        if(mConnectDialog!=null)
            mConnectDialog.dismiss();
    }

    /**
     * Created by loadingDialogOpen on first use and null until then, so loadingDialogClose checks
     * for null.
     */
    protected Dialog progressDialog;

    /**
     * The message-only and one-listener shortcuts below pass an empty title where none is given,
     * no second listener, empty button titles and flag false.
     */
    public void openAlertPopup(final String msg) {

        openAlertPopup("", msg, null, null, "", "", false);
    }
    public void openAlertPopup(final String title, final String msg) {

        openAlertPopup(title, msg, null, null, "", "", false);
    }

    public void openAlertPopup(final String msg, android.view.View.OnClickListener btn1Listener) {
        openAlertPopup("", msg, btn1Listener, null, "", "", false);
    }

    public void openAlertPopup(final String title, final String msg, android.view.View.OnClickListener btn1Listener) {

        openAlertPopup(title, msg, btn1Listener, null, "", "", false);
    }

    /**
     * The two-listener shortcut is the only one that passes flag true.
     */
    public void openAlertPopup(final String title, final String msg, android.view.View.OnClickListener btn1Listener, android.view.View.OnClickListener btn2Listener) {

        openAlertPopup(title, msg, btn1Listener, btn2Listener, "", "", true);
    }

    public void openAlertPopup(final String title, final String msg, android.view.View.OnClickListener btn1Listener, android.view.View.OnClickListener btn2Listener, final String btnTitle1, final String btnTitle2, final boolean flag) {

        try {

            // Dismisses the previous alert first so at most one stays on screen and the old one is
            // not left attached to the window.
            if(mBaseAlert != null) {
                mBaseAlert.dismiss();
            }

            mBaseAlert = new AlertWithTitlePopup(this, title, msg, btn1Listener, btn2Listener, btnTitle1, btnTitle2, flag);
            mBaseAlert.show();

        } catch(Exception e) {
            // Any failure in building or showing is printed, and mBaseAlert may then refer to a
            // dialog that never appeared.
            e.printStackTrace();
        }
    }

    /**
     * Same as the form above, with isCancelable handed to the popup as well.
     */
    public void openAlertPopup(final String title, final String msg, android.view.View.OnClickListener btn1Listener, android.view.View.OnClickListener btn2Listener, final String btnTitle1, final String btnTitle2, final boolean flag, final boolean isCancelable) {

        try {

            if(mBaseAlert != null) {
                mBaseAlert.dismiss();
            }

            mBaseAlert = new AlertWithTitlePopup(this, title, msg, btn1Listener, btn2Listener, btnTitle1, btnTitle2, flag, isCancelable);
            mBaseAlert.show();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void openPopup(final String msg, android.view.View.OnClickListener btn1Listener, android.view.View.OnClickListener btn2Listener, final String btnTitle1, final String btnTitle2) {

        try {

            // Same replace-the-previous pattern as openAlertPopup, applied to the custom popup
            // field.
            if(mCustomPopup != null) {
                mCustomPopup.dismiss();
            }

            mCustomPopup = new CustomPopup(this, msg, btn1Listener, btn2Listener, btnTitle1, btnTitle2);
            mCustomPopup.show();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void customToastShow(Context context, String message) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            // The parent view is looked up in the current layout; if it is absent, findViewById
            // returns null and the toast layout is inflated with no parent.
            View layout = inflater.inflate(R.layout.view_base_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.tv_message);
            // If the layout has no tv_message view this throws, the catch prints it, and no toast
            // is shown.
            text.setText(message);

            Toast toast = new Toast(getApplicationContext());
            // Pinned to the bottom edge with no offset and the short duration.
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendActivityTrackEvent(String pageName) {
        // The page name becomes the App Center event name as it is.
        Analytics.trackEvent(pageName);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default one on every finish,
        // including the header back button.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of cls in the task to the front instead of
     * starting a second one.
     */
    protected void goActivity(Class<?> cls){
        Intent intent = new Intent(mContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    protected void goActivity(Class<?> cls, Intent intent){
        // Changes the caller's intent in place: its extras are kept and setClass replaces any
        // target it had.
        intent.setClass(mContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    /**
     * Uses startActivityForResult, so the result comes back to this activity's onActivityResult
     * with requestCode.
     */
    protected void goActivity(Class<?> cls, int requestCode){
        Intent intent = new Intent(mContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Combines both: the caller's intent and extras are kept, the target is set to cls, and the
     * result is delivered with requestCode.
     */
    protected void goActivity(Class<?> cls, Intent intent, int requestCode){
        intent.setClass(mContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivityForResult(intent, requestCode);
    }

    protected void toast(String msg, int length){
        Toast.makeText(mContext, msg, length).show();
    }

    /**
     * Shortcuts without a length use LENGTH_LONG.
     */
    protected void toast(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    protected void toast(int res){
        Toast.makeText(mContext, res, Toast.LENGTH_LONG).show();
    }

    /**
     * Pages restored by the fragment manager after recreation take the place of the new ones:
     * each restored fragment replaces the page of its class.
     */
    protected void useRestoredPages(BaseFragment[] pages) {
        // Example: with pages [new A, new B] and the manager holding a restored B, pages becomes
        // [new A, restored B]; fragments whose class is not in pages are ignored.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < pages.length; i++) {
                // Classes must match exactly, so a subclass of a page's class does not replace it;
                // the cast is sound because the class equals that of a BaseFragment already in the
                // array.
                if (pages[i].getClass() == f.getClass()) {
                    pages[i] = (BaseFragment) f;
                    // Stops at the first match, so if two pages share a class only the earlier one
                    // is replaced.
                    break;
                }
            }
        }
    }
}
