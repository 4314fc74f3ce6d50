/*
 * Lets the user pick where step counts come from: Google Fit, the band or watch device, or
 * neither. The two ImageView toggles hold the state in their selected flags, and the code keeps
 * them mutually exclusive. Every change goes through updateAndSave, which turns the flags into a
 * stored sync-type string and sends it to the server. Turning a source off needs confirmation in
 * one of two popups built in onCreate. Turning Google Fit on first checks Fit permission; if it is
 * missing, a consent flow starts, and onActivityResult completes the switch when it returns with
 * REQUEST_OAUTH_REQUEST_CODE.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.CustomPopup;
import jalveno.base.google_fit.GoogleFitPresenter;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;

public class SyncStepsActivity extends BaseActivity {
    private ImageView iv_toggle_google_fit;
    private ImageView iv_toggle_device;
    private RelativeLayout rl_sync_steps_from_device;
    private TextView tv_sync_steps_from_device;

    /**
     * Matches the permission request to its result in onActivityResult; changing it on only one
     * side would stop Google Fit from being turned on after consent.
     */
    public static final int REQUEST_OAUTH_REQUEST_CODE = 4099;

    /**
     * Stored sync type as read once in init; afterwards the toggles, not this field, hold the
     * current state.
     */
    private String syncType;

    private CustomPopup disconnectDevicePopup;
    private CustomPopup disconnectGoogleFitPopup;

    private GoogleFitPresenter googleFitPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);

        googleFitPresenter = GoogleFitPresenter.getInstance(mContext);

        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_sync_steps);

        // The popups are built before define assigns the toggle fields. This works because their
        // lambdas only read those fields when a button is pressed. The device name in the title
        // and message is read once here. The first listener is cancel and only dismisses; the
        // second confirms.
        disconnectDevicePopup = new CustomPopup(
                mContext,
                String.format(getString(R.string.disconnect_with_format_string), NemoPreferManager.getInBodyType(getBaseContext())),
                String.format(getString(R.string.disconnect_sync_steps_device_with_format_string), NemoPreferManager.getInBodyType(getBaseContext()), NemoPreferManager.getInBodyType(getBaseContext())),
                v -> {
                    if (disconnectDevicePopup.isShowing()) {
                        disconnectDevicePopup.dismiss();
                    }
                },
                v -> runOnUiThread(() -> {
                    // The device toggle is selected only while Google Fit is not, so clearing it
                    // and saving stores STEPS_SYNC_TYPE_OFF.
                    iv_toggle_device.setSelected(false);
                    updateAndSave();

                    if (disconnectDevicePopup.isShowing()) {
                        disconnectDevicePopup.dismiss();
                    }
                }),
                getString(R.string.alert_cancel),
                getString(R.string.alert_ok)
        );

        disconnectGoogleFitPopup = new CustomPopup(
                mContext,
                String.format(getString(R.string.disconnect_with_format_string), getString(R.string.google_fit)),
                String.format(getString(R.string.disconnect_sync_steps_google_fit_with_format_string), getString(R.string.google_fit), getString(R.string.google_fit)),
                v -> {
                    if (disconnectGoogleFitPopup.isShowing()) {
                        disconnectGoogleFitPopup.dismiss();
                    }
                },
                v -> runOnUiThread(() -> {
                    // The sign-in button image marks the off state and the toggle image the on
                    // state; the image must change together with the selected flag.
                    iv_toggle_google_fit.setImageDrawable(getResources().getDrawable(R.drawable.btn_google_signin_light_normal_web));
                    iv_toggle_google_fit.setSelected(false);
                    updateAndSave();

                    if (disconnectGoogleFitPopup.isShowing()) {
                        disconnectGoogleFitPopup.dismiss();
                    }
                }),
                getString(R.string.alert_cancel),
                getString(R.string.alert_ok)
        );

        // 헤더 타이틀 따로 뺌
        setTitle();
        // define must come before init and setEvent, which use the views it looks up.
        define();
        init();
        setEvent();
        try{
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }
        catch(Exception e){
            Log.d("","Exception");
        }
    }

    private void setEvent() {
        iv_toggle_google_fit.setOnClickListener(view -> {
            // A selected toggle means on, so a tap asks for confirmation to disconnect rather than
            // switching off directly.
            if (iv_toggle_google_fit.isSelected()){
                disconnectGoogleFitPopup.show();
            } else {
                FitnessOptions fitnessOptions = googleFitPresenter.getOption();

                // Check if the user has permissions to talk to Google Fit
                if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions)){
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);

                    if (account == null){
                        account = GoogleSignIn.getAccountForExtension(mContext,fitnessOptions);
                    }

                    Log.e("### GOOGLE FIT ACCESS", "NO PERMISSION");

                    // Request access to the Fitness data being requested
                    GoogleSignIn.requestPermissions(
                            this,
                            REQUEST_OAUTH_REQUEST_CODE,
                            account,
                            fitnessOptions);
                } else {
                    // Permission already granted

                    Log.e("### GOOGLE FIT ACCESS", "HAS PERMISSION");

                    // The device flag is cleared before Google Fit is selected, so updateAndSave
                    // sees only Google Fit on and stores GOOGLE_FIT.
                    iv_toggle_device.setSelected(false);

                    iv_toggle_google_fit.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on_off));
                    iv_toggle_google_fit.setSelected(true);

                    updateAndSave();

                    // Step data is pushed only when the stored type reads back as GOOGLE_FIT after
                    // saving.
                    if (NemoPreferManager.getStepsSyncType(mContext).equals("STEPS_SYNC_TYPE_GOOGLE_FIT")){
                        googleFitPresenter.sendGoogleFitStepsData(fitnessOptions);
                        googleFitPresenter.sendGoogleFitTotalStepsData(fitnessOptions);
                    }
                }
            }
        });

        iv_toggle_device.setOnClickListener(view -> {
            if (iv_toggle_device.isSelected()){
                disconnectDevicePopup.show();
            }else{
                // Selecting the device turns Google Fit off locally with no popup, and the code
                // makes no call to remove the Fit permission.
                iv_toggle_device.setSelected(true);

                iv_toggle_google_fit.setImageDrawable(getResources().getDrawable(R.drawable.btn_google_signin_light_normal_web));
                iv_toggle_google_fit.setSelected(false);

                updateAndSave();
            }
        });
    }

    /**
     * 뷰 정의
     */
    private void define() {
        iv_toggle_google_fit = (ImageView) findViewById(R.id.iv_toggle_google_fit);
        iv_toggle_device = (ImageView) findViewById(R.id.iv_toggle_device);

        rl_sync_steps_from_device = (RelativeLayout) findViewById(R.id.rl_sync_steps_from_device);
        tv_sync_steps_from_device = (TextView) findViewById(R.id.tv_sync_steps_from_device);
    }

    /**
     * view초기화
     */
    private void init() {
        // isDeviceEnable and isBandTypeDevice come from the same call; the device row is shown
        // only when it is true.
        boolean isDeviceEnable = NemoPreferManager.isUsingBandTypeDevice(mContext);
        syncType = NemoPreferManager.getStepsSyncType(mContext);

        boolean isBandTypeDevice = NemoPreferManager.isUsingBandTypeDevice(mContext);

        if (!isBandTypeDevice){
            rl_sync_steps_from_device.setVisibility(View.GONE);
        }else{
            String str = "";

            // Label example: with a band the row text is formatted with the band name, and with
            // InLab it uses the watch name. If neither check passes, str stays empty and the
            // format receives "".
            if (NemoPreferManager.isUsingBand(mContext)){
                str = getString(R.string.inBodyBand);
            }else if (NemoPreferManager.isUsingInLab(mContext)){
                str = getString(R.string.inbody_Watch);
            }

            tv_sync_steps_from_device.setText(String.format(getString(R.string.sync_steps_from_format_string), str));
        }

        // Only the exact GOOGLE_FIT string turns the Fit toggle on; OFF or any other value shows
        // the sign-in button.
        boolean isUsingGoogleFit = syncType.equals("STEPS_SYNC_TYPE_GOOGLE_FIT");
        if (isUsingGoogleFit){
            iv_toggle_google_fit.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on_off));
        } else {
            iv_toggle_google_fit.setImageDrawable(getResources().getDrawable(R.drawable.btn_google_signin_light_normal_web));
        }

        iv_toggle_google_fit.setSelected(isUsingGoogleFit);
        rl_sync_steps_from_device.setVisibility(isDeviceEnable ? View.VISIBLE : View.GONE);
        // The selected flags now mirror the stored type; at most one is true, since each tests a
        // different string.
        iv_toggle_device.setSelected(syncType.equals("STEPS_SYNC_TYPE_DEVICE"));
    }

    private void updateAndSave(){
        // Mapping priority: Google Fit wins over the device, so fit=true and device=true would
        // store GOOGLE_FIT; both false stores OFF.
        boolean isGoogleFitEnable = iv_toggle_google_fit.isSelected();
        boolean isDeviceEnable = iv_toggle_device.isSelected();

        if (!isGoogleFitEnable && !isDeviceEnable){
            NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_OFF");
        } else if (isGoogleFitEnable){
            NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_GOOGLE_FIT");
        } else if (isDeviceEnable){
            NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_DEVICE");
        } else {
            NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_OFF");
        }

        // The local preference is already written at this point. The server result is only logged,
        // neither retried nor rolled back.
        InbodyMainUrl.setStepsSyncType(
                NemoPreferManager.getMyUID(mContext),
                NemoPreferManager.getStepsSyncType(mContext),
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                        if (responseCode.isSuccess()){
                            Log.d("### SET STEPS TYPE:", "SUCCESS" + msg.getData().toString());
                        } else {
                            Log.d("### SET STEPS TYPE:","FAIL" + msg.getData().toString());
                        }
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult - RequestCode: " + requestCode + "ResultCode: " + resultCode);

        // Only a successful return from the Fit consent flow selects Google Fit and pushes data;
        // here the push starts before updateAndSave stores the new type.
        if (requestCode == REQUEST_OAUTH_REQUEST_CODE && resultCode == RESULT_OK){
            iv_toggle_device.setSelected(false);

            iv_toggle_google_fit.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on_off));
            iv_toggle_google_fit.setSelected(true);

            FitnessOptions fitnessOptions = googleFitPresenter.getOption();

            googleFitPresenter.sendGoogleFitStepsData(fitnessOptions);
            googleFitPresenter.sendGoogleFitTotalStepsData(fitnessOptions);
        }

        // Runs for every result, including cancelled or unrelated ones. It re-saves whatever the
        // toggles show and sends that value to the server again.
        updateAndSave();
    }
}
