/*
 * Runs the wearable pairing screen: tapping the connect button opens the weight step, and an OK
 * result from it leads to a Bluetooth check and a connect request through the SDK. Connection
 * status arrives in mCallbackBluetoothStatus, where a successful connect sets the device time and,
 * through mIRspListener, requests pairing. The watch's device info then arrives in mCallbackWatch,
 * which stores serial and firmware, resets calibration state and sends a user profile built from
 * stored height, age, gender and the weight step's value. Either outcome of that profile call
 * posts the serial number to the server, and the resulting done popup leads to deviceSettingDone.
 * That method compares the watch firmware with the latest version fetched by serverVersionCheck at
 * creation, then opens either the update screen or the next setup step, with m_Weight, both
 * firmware versions and the shared popup carrying state between these asynchronous steps.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.CustomPopup;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.WatchUpdateActivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackWatch;
import com.jalvero.blesdk.newland.Sdk;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each SDK callback or network reply here triggers the next step of the setup, so no method waits
 * for a result; mContext, mActivity and the connect-popup helpers come from BaseActivity.
 */
public class DeviceConnectActivity extends BaseActivity {
    /**
     * Request code for the system enable-Bluetooth prompt, kept apart from the weight step's code
     * 100 so onActivityResult can tell the two results apart.
     */
    private final int REQUEST_ENABLE_BT = 1010;
    private TextView tv_common_ui_header_title;
    private ImageView btn_common_ui_header_back;
    /**
     * Shared by every message dialog here; each new dialog replaces the reference, and the
     * sync-type choice buttons show whichever dialog it holds at that moment.
     */
    private CustomPopupDialog popup;
    private CustomPopup selectStepSyncTypePopup;

    private TextView tvDescription;
    private Button btn_connect;

    /**
     * Weight copied from preferences after the weight step; while it is still empty the user
     * profile falls back to 60.
     */
    private String m_Weight = "";
    /**
     * Set when the update screen is launched, so that onResume closes this screen when the user
     * comes back to it.
     */
    private Boolean m_bIsFirmwareUpdate = false;
    /**
     * Firmware version reported by the watch in its device info; compared against the server
     * version and sent along with the serial number.
     */
    private String m_strWatchFirmwareVersion;
    /**
     * Latest version from the server check; it stays null if the network was unavailable or the
     * reply failed, and then checkNeedFirmwareUpdate reports no update.
     */
    private String m_strServerFirmwareVersion;

    /**
     * Main-looper handler for the delayed steps, so their runnables run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps SDK connection status codes to popups and logs; UI work goes through runOnUiThread so
     * it runs on the main thread whichever thread reports the status.
     */
    private CallbackBluetoothStatus mCallbackBluetoothStatus =
            new CallbackBluetoothStatus() {
                @Override
                public void callbackBluetoothStatus(int status) {
                    switch (status) {
                        // 蓝牙重连成功
                        case Sdk.BLUETOOTH_RECONNECT_SUCCESS:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeConectPopup();
                                    CommonFc.log("BLUETOOTH_RECONNECT_SUCCESS");
                                }
                            });
                            break;
                        // 检测到没有设备
                        case Sdk.BLUETOOTH_NO_DEVICE:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49));
                                    closeConectPopup();
                                    CommonFc.log("BLUETOOTH_NO_DEVICE");
                                }
                            });
                            // falls through
                        // 蓝牙重连失败已断开
                        case Sdk.BLUETOOTH_RECONNECT_FAIL_DISCONNECTED:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonFc.log("BLUETOOTH_RECONNECT_FAIL_DISCONNECTED");
                                }
                            });
                            break;
                        // 蓝牙连接成功
                        case Sdk.BLUETOOTH_CONNECT_SUCCESS:
                            // A successful connect waits 500 ms before setting the device time;
                            // mIRspListener handles that reply and requests pairing only on
                            // success.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    //设置设备时间
                                    MsgSdk.setDeviceTime(mIRspListener);
                                    CommonFc.log("DeviceConnect2Activity: Bluetooth Connected");
                                }
                            },500);
                            break;
                        // 蓝牙断开连接
                        case Sdk.BLUETOOTH_DISCONNECTED:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeConectPopup();
                                }
                            });

                            CommonFc.log("BLUETOOTH_DISCONNECTED: ");
                            break;
                        // 蓝牙无响应
                        case Sdk.BLUETOOTH_NO_RESPONSE:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonFc.log("BLUETOOTH_NO_RESPONSE");
                                    CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49));
                                }
                            });
                            // falls through
                        // 蓝牙连接失败
                        case Sdk.BLUETOOTH_CONNECT_FAIL:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeConectPopup();
                                    CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50));
                                }
                            });
                            CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
                            break;
                        // 检测到多个可用设备
                        case Sdk.BLUETOOTH_MULTIPLE_DEVICE:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    tvDescription.setText(getString(R.string.text_youngbodykey_inbody_band_64));
                                    CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
                                    closeConectPopup();
                                    CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52));
                                }
                            });
                            break;
                        // 多个设备重复绑定
                        case Sdk.BLUETOOTH_MULTIPLE_BOUND_DEVICE:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
                                    closeConectPopup();
                                    CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51));
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Answers the device-time request sent after connect: success closes the connecting popup and
     * asks the watch to pair, while failure clears the stored watch binding and leaves only a way
     * back.
     */
    private IRspListener mIRspListener = new IRspListener() {
        @Override
        public void onSuccess(Object data) { //更新成功
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeConectPopup();
                }
            });
            Sdk.sendWatchPairing();
        }

        @Override
        public void onFailed(int errorMsg) { //更新失败
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeConectPopup();
                    // Failure resets the stored binding before the popup appears: the auto flag
                    // becomes false, and serial and firmware are emptied.
                    NemoPreferManager.setAutoInLab(getBaseContext(), String.valueOf(false));
                    NemoPreferManager.setWatchserial(getBaseContext(), "");
                    NemoPreferManager.setWatchFirmwareVersion(getBaseContext(), "");
                    NemoPreferManager.setUseInLab(getBaseContext(),"Y");

                    popup = new CustomPopupDialog(DeviceConnectActivity.this);
                    popup.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            onBackPressed();
                        }
                    });
                    popup.setMessage(getString(R.string.text_youngbodykey_inbody_band_50));
                    popup.show();

                }
            });
        }
    };

    /**
     * Receives the watch's device info, which must carry the SerialNumber and FirmwareVersion keys
     * for the setup to continue.
     */
    private CallbackWatch mCallbackWatch = new CallbackWatch() {
        @Override
        public void callbackWatchDeviceInfo(JSONObject bodyInfoObj) {
            try {
                NemoPreferManager.setHRMDetectON(getBaseContext(), true);
                Sdk.setRealTimeHeartRateDetect(true, true);

                NemoPreferManager.setAutoInLab(getBaseContext(), String.valueOf(true));

                // A missing SerialNumber or FirmwareVersion throws JSONException here, which skips
                // everything after it, including the delayed user profile, while the heart-rate
                // and auto flags already written stay set.
                NemoPreferManager.setWatchserial(getBaseContext(), bodyInfoObj.getString("SerialNumber"));
                NemoPreferManager.setWatchFirmwareVersion(getBaseContext(), bodyInfoObj.getString("FirmwareVersion"));
                m_strWatchFirmwareVersion = bodyInfoObj.getString("FirmwareVersion");
                NemoPreferManager.setInBodyType(getBaseContext(), "InBodyWatch");

                // InbodyBand2 Calibration
                InterfaceSettings interfacenowConnectedName = InterfaceSettings.getInstance(mContext);
                interfacenowConnectedName.InBodyBAND2CalibrationPopup = false;
                interfacenowConnectedName.putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", interfacenowConnectedName.InBodyBAND2CalibrationPopup);
                interfacenowConnectedName.InBodyBAND2CalibrationIsAgree = false;
                interfacenowConnectedName.putBooleanItem("INBODYBAND2_CALIBRATION_IS_AGREE", interfacenowConnectedName.InBodyBAND2CalibrationIsAgree);
                interfacenowConnectedName.InBodyBAND2ExpertDatetimes = "";
                interfacenowConnectedName.putStringItem("INBODYBAND2_EXPERT_DATETIMES", interfacenowConnectedName.InBodyBAND2ExpertDatetimes);
                interfacenowConnectedName.InBodyBAND2ExpertWeight = "";
                interfacenowConnectedName.putStringItem("INBODYBAND2_EXPERT_WEIGHT", interfacenowConnectedName.InBodyBAND2ExpertWeight);
                interfacenowConnectedName.InBodyBAND2ExpertPBF = "";
                interfacenowConnectedName.putStringItem("INBODYBAND2_EXPERT_PBF", interfacenowConnectedName.InBodyBAND2ExpertPBF);
                interfacenowConnectedName.InBodyBAND2CalibrationIsNowAgree = false;
                interfacenowConnectedName.putBooleanItem("INBODYBAND2_CALIBRATION_IS_NOW_AGREE", interfacenowConnectedName.InBodyBAND2CalibrationIsNowAgree);

                // After 200 ms the user profile is built from stored values with defaults and sent
                // to the watch; mIRspListenerSetUser continues the same way whatever the reply.
                mHandler.postDelayed(new Runnable(){
                    public void run(){
                        // 如果不设置身高的话默认170， 年龄默认30， 性别默认男
                        String strHeight = NemoPreferManager.getMyHeight(getBaseContext());
                        // A height that is not above 100 falls back to 170: a stored "95" becomes
                        // "170", while "172.5" stays and is sent as 172.5.
                        if (strHeight == null || strHeight == "" || "".equals(strHeight) ||  ! (Double.valueOf(strHeight) > 100)) {
                            strHeight = "170";
                        }
                        String strAge = NemoPreferManager.getMyAge(getBaseContext());
                        if (strAge == null || strAge == "" || "".equals(strAge)) {
                            strAge = "30";
                        }
                        String strGender = NemoPreferManager.getMyGender(getBaseContext());
                        if (strGender == null || strGender == "" || "".equals(strGender)) {
                            strGender = "M";
                        }


                        User user = new User();
                        if(strAge.isEmpty() || strAge == null)
                        {
                            user.setAge(30);
                        }
                        else
                        {
                            // Age is parsed as a float and truncated, so a stored "29.7" is sent
                            // as 29.
                            float fAge = Float.parseFloat(strAge);
                            user.setAge((int)fAge);
                        }

                        // Only the exact value "M" maps to male; any other stored value, such as
                        // "F", maps to female.
                        if(strGender.equals("M")) {
                            user.setGender(GenderEnum.MALE);
                        } else {
                            user.setGender(GenderEnum.FEMALE);
                        }

                        // m_Weight is still empty when the weight step returned no weight extra,
                        // which gives 60; otherwise a value such as "72.4" is sent as 72.4.
                        if(m_Weight.isEmpty() || m_Weight == null)
                        {
                            user.setWeight(60);
                        }
                        else
                        {
                            user.setWeight(Float.parseFloat(m_Weight));
                        }

                        if(strHeight.isEmpty() || strHeight == null)
                        {
                            user.setHeight(170);
                        }
                        else
                        {
                            user.setHeight(Float.parseFloat(strHeight));
                        }

                        MsgSdk.setUser(user, mIRspListenerSetUser);
                    }
                },200 );

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Both outcomes of the user profile call go on to register the serial number, so a rejected
     * profile does not stop the setup.
     */
    private IRspListener mIRspListenerSetUser = new IRspListener() {
        @Override
        public void onSuccess(Object data) { //更新成功
            sendDeviceSN();
        }

        @Override
        public void onFailed(int errorMsg) { //更新失败
            sendDeviceSN();
        }
    };

    /**
     * Wires up the header and the connect button and starts the server firmware check at once; the
     * connect flow itself starts only when the weight step returns OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_watch_connect);

        btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.settingsEquipmentDevices));

        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvDescription = (TextView) findViewById(R.id.tvDescription);
        btn_connect = (Button) findViewById(R.id.btn_connect);
        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceConnectActivity.this, SettingsEquipmentStep1WeightActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 100 marks the weight step; onActivityResult moves on to Bluetooth
                // only on its OK result.
                startActivityForResult(intent, 100);
            }
        });

        serverVersionCheck();

        try {
            // A failure in the tracking call is caught and only logged, so it cannot stop screen
            // setup.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("","Exception");
        }
    }

    /**
     * Without a network the check is skipped and the server version stays null. Otherwise the
     * loading dialog stays open until the reply handler closes it, and a successful reply whose
     * body reports IsSuccess stores Data.LastestVersion; a body that Gson cannot parse is only
     * printed.
     */
    private void serverVersionCheck(){
        if(!ClsNetworkCheck.isConnectable()){
            return;
        }
        CommonFc.loadingDialogOpen(DeviceConnectActivity.this);
        JSONObject object = new JSONObject();
        try {
            // The request carries a fixed version value; only the latest version in the reply is
            // used.
            object.putOpt("FirmwareVersion", "00.00.00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        InbodyMainUrl.CheckUpdateInBodyWatch(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode irc = (InbodyResponseCode) msg.obj;
                if (irc.isSuccess()) {
                    StringBuilder responese = (StringBuilder) irc.getData();
                    CommonFc.log("responese = "+responese.toString());

                    try{
                        Gson gson = new Gson();
                        WatchUpdateActivity.InBodyWATCHFirmwareModel param = gson.fromJson(responese.toString(), WatchUpdateActivity.InBodyWATCHFirmwareModel.class);
                        if(param.IsSuccess) {
                            m_strServerFirmwareVersion = param.Data.LastestVersion;
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }, object);
    }

    /**
     * Both handled branches end in checkBluetoothEnable; results other than OK are ignored, and
     * the screen stays where it was.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 100) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // The returned weight (in the user's unit) is logged; m_Weight takes the kg value
                // the weight step stored.
                CommonFc.log("weight : " + data.getStringExtra("weight"));
                // m_Weight is replaced only when the weight step returned a weight extra;
                // otherwise the previous value, which starts empty, is kept.
                if (data.getStringExtra("weight") != null)
                    m_Weight = NemoPreferManager.getMyWeight(this);

                checkBluetoothEnable();
            }
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            checkBluetoothEnable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the update screen closes this one, since deviceSettingDone set the flag
        // before opening it.
        if(m_bIsFirmwareUpdate)
            finish();

        // Both SDK callbacks are set on every resume, so this screen's listeners are in place
        // before any connect request it makes.
        Sdk.setCallbackWatch(mCallbackWatch);
        Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
    }

    /**
     * Every Bluetooth error popup ends the same way: its button dismisses the dialog and leaves
     * the screen through onBackPressed.
     */
    private void CheckBuletoothPopup(String message) {
        popup = new CustomPopupDialog(mContext);
        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                onBackPressed();
            }
        });
        popup.setMessage(message);
        popup.show();
    }

    /**
     * The connecting popup opens only when the SDK is not already connected, but the connect
     * request is sent in both cases.
     */
    public void checkBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // When Bluetooth is off, onActivityResult starts the connection once the user enables it.
        if(!mBluetoothAdapter.isEnabled()) {
            BluetoothSetup();
        } else {
            //서비스 실행
            if(!Sdk.isConnected()) {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
            }

            Sdk.sendWatchConnect();
        }
    }

    /**
     * Does nothing on devices with no Bluetooth adapter; otherwise it asks the system to turn
     * Bluetooth on and gets the answer back under REQUEST_ENABLE_BT.
     */
    public void BluetoothSetup(){
        if(BluetoothAdapter.getDefaultAdapter()==null)
        {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(!bluetoothAdapter.isEnabled()){
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),REQUEST_ENABLE_BT);
        }
    }

    /**
     * Decides whether the watch needs new firmware: no server version means no update, and a
     * missing watch version or one longer than 9 characters means an update is needed.
     */
    private Boolean checkNeedFirmwareUpdate() {
        Boolean bStatus = false;
        Boolean bIsDisableButton = false;
        String strServerFirmwareVersion = m_strServerFirmwareVersion;//App 서버 러스트 버전
        String strWatchVersion = m_strWatchFirmwareVersion;//h/w Version

        if(strServerFirmwareVersion == null || strServerFirmwareVersion.isEmpty())
        {
            bStatus = false; //server empty
            bIsDisableButton = false;
        }
        else if(strWatchVersion == null || strWatchVersion.isEmpty() || strWatchVersion.length() > 9)
        {
            bStatus = true; //watch empty
            bIsDisableButton = false;
        }
        else
        {
            //i.e. 1.0.0.0  => 11000 : 1를 마스킹 처리
            strServerFirmwareVersion = 1+strServerFirmwareVersion;
            strWatchVersion = 1+strWatchVersion;

            // With the leading 1 added and the dots removed, server "1.2.3" and watch "1.2.0"
            // become 1123 and 1120, so an update is needed; equal versions give false.
            String strServer = strServerFirmwareVersion.replace(".", "");
            String strWatch = strWatchVersion.replace(".", "");

            if(Integer.parseInt(strServer) > Integer.parseInt(strWatch))
            {
                bStatus = true;
                bIsDisableButton = false;
            }
            else
            {
                bStatus = false;
            }
        }

        bIsDisableButton = bStatus;
        return bStatus;
    }

    /**
     * If an update is needed, the update screen opens on top and this screen stays until onResume
     * sees the flag; otherwise the next setup step opens with fromSetup set to "1" and this screen
     * finishes at once.
     */
    private void deviceSettingDone() {
        if(checkNeedFirmwareUpdate()) {
            m_bIsFirmwareUpdate = true;
            //업데이트 필요
            Intent intent = new Intent(DeviceConnectActivity.this, WatchUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            //업데이트가 필요없을때 다음 설정 단계로 보낸다.
            Intent intent = new Intent(this, SettingsEquipmentStep2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("fromSetup","1");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Marks the device as in use locally, then posts UID, serial and firmware version to the
     * server; success and failure both end in the done popup that leads to deviceSettingDone, but
     * only success adjusts the step sync type.
     */
    private void sendDeviceSN() {
        NemoPreferManager.setUseInBodyBlue(DeviceConnectActivity.this, "Y");
        NemoPreferManager.setUseInLab(DeviceConnectActivity.this, "Y");

        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String strSN = NemoPreferManager.getWatchserial(getBaseContext());
            // An empty stored serial is replaced by a fixed placeholder text, so the SN field
            // always has a value; a missing firmware version is sent as an empty string.
            if (strSN == null || strSN.isEmpty())
                strSN = "WATCH Empty Serial";
            object.putOpt("SN", strSN);

            String strVersion = m_strWatchFirmwareVersion;
            if (strVersion == null || strVersion.isEmpty())
                strVersion = "";
            object.putOpt("FirmwareVersion", strVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.SetDeviceSNPost(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode irc = (InbodyResponseCode) msg.obj;
                String resultMessage = irc.getErrorMsg();

                if (irc.isSuccess()) {
                    StringBuilder responese = (StringBuilder) irc.getData();
                    CommonFc.log("SetDeviceSNPost : responese = " + responese.toString());

                    // The Google Fit branch shows the done popup after the user picks a type.
                    // Every other stored type shows it directly.
                    mHandler.postDelayed(new Runnable(){
                        public void run(){
                            // The done popup is built and stored in popup first, because the
                            // sync-type choice buttons later show whatever popup holds.
                            popup = new CustomPopupDialog(DeviceConnectActivity.this);
                            popup.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deviceSettingDone();
                                }
                            });
                            popup.setMessage(getString(R.string.text_youngbodykey_inbody_band_59));
                            Log.d("### CONNECT DEVICE", NemoPreferManager.getStepsSyncType(mContext));
                            // An OFF sync type is switched to device sync locally before the
                            // server is told, and the server reply is only logged, so the local
                            // value stays even if that call fails.
                            if (NemoPreferManager.getStepsSyncType(mContext).equals("STEPS_SYNC_TYPE_OFF")) {
                                NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_DEVICE");
                                InbodyMainUrl.setStepsSyncType(NemoPreferManager.getMyUID(mContext), NemoPreferManager.getStepsSyncType(mContext), new Handler(Looper.getMainLooper()) {
                                    public void handleMessage(Message msg) {
                                        InbodyResponseCode irc = (InbodyResponseCode) msg.obj;

                                        if (irc.isSuccess()) {
                                            Log.d("### SET STEPS TYPE:", "SUCCESS" + msg.getData().toString());

                                        } else {
                                            Log.d("### SET STEPS TYPE:", "FAIL" + msg.getData().toString());
                                        }
                                    }
                                });
                                popup.show();

                            } else if (NemoPreferManager.getStepsSyncType(mContext).equals("STEPS_SYNC_TYPE_GOOGLE_FIT")) {
                                showSelectStepSyncTypePopup();
                            } else {
                                popup.show();
                            }
                            Log.d("### CONNECT DEVICE", NemoPreferManager.getStepsSyncType(mContext));
                        }
                    },200 );

                } else {
                    CommonFc.log("SetDeviceSNPost: " + resultMessage);

                    // A failed post still shows the same done popup, so the setup continues the
                    // same way; the error text is only logged.
                    mHandler.postDelayed(new Runnable(){
                        public void run(){
                            popup = new CustomPopupDialog(DeviceConnectActivity.this);
                            popup.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deviceSettingDone();
                                }
                            });
                            popup.setMessage(getString(R.string.text_youngbodykey_inbody_band_59));
                            popup.show();
                        }
                    },200 );
                }
            }
        }, object);
    }

    /**
     * Built once and then reused; each choice button stores its sync type locally, posts it to the
     * server with the reply only logged, then shows the done popup that sendDeviceSN placed in
     * popup. The dialog opens only when it is not already showing and the activity is not
     * finishing.
     */
    private void showSelectStepSyncTypePopup() {
        if (selectStepSyncTypePopup == null) {
            selectStepSyncTypePopup = new CustomPopup(
                    mContext,
                    null,
                    getString(R.string.select_step_sync_type),
                    v -> {
                        NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_DEVICE");
                        InbodyMainUrl.setStepsSyncType(NemoPreferManager.getMyUID(mContext), NemoPreferManager.getStepsSyncType(mContext), new Handler(Looper.getMainLooper()) {
                            public void handleMessage(Message msg) {
                                InbodyResponseCode irc = (InbodyResponseCode) msg.obj;
                                if (irc.isSuccess()) {
                                    Log.d("### SET STEPS TYPE:", "SUCCESS" + msg.getData().toString());

                                } else {
                                    Log.d("### SET STEPS TYPE:", "FAIL" + msg.getData().toString());
                                }
                            }
                        });
                        popup.show();
                    },
                    v -> {
                        NemoPreferManager.setStepsSyncType(mContext, "STEPS_SYNC_TYPE_GOOGLE_FIT");
                        InbodyMainUrl.setStepsSyncType(NemoPreferManager.getMyUID(mContext), NemoPreferManager.getStepsSyncType(mContext), new Handler(Looper.getMainLooper()) {
                            public void handleMessage(Message msg) {
                                InbodyResponseCode irc = (InbodyResponseCode) msg.obj;

                                if (irc.isSuccess()) {
                                    Log.d("### SET STEPS TYPE:", "SUCCESS" + msg.getData().toString());

                                } else {
                                    Log.d("### SET STEPS TYPE:", "FAIL" + msg.getData().toString());
                                }
                            }
                        });
                        popup.show();
                    },
                    getString(R.string.inbody_wearable),
                    getString(R.string.google_fit)
            );
        }

        if (!selectStepSyncTypePopup.isShowing() && !mActivity.isFinishing()) {
            selectStepSyncTypePopup.show();
        }
    }

    /**
     * Closes the sync-type dialog only when it exists, is showing and the activity is not
     * finishing; in every other case the call does nothing.
     */
    private void dismissSelectStepSyncTypePopup() {
        if (selectStepSyncTypePopup != null && selectStepSyncTypePopup.isShowing() && !mActivity.isFinishing()) {
            selectStepSyncTypePopup.dismiss();
        }
    }
}
