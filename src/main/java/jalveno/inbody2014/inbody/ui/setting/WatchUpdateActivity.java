/*
 * Runs a firmware update for a paired Bluetooth watch. On creation it shows the locally stored
 * firmware version and asks the server for the latest one. It then downloads the firmware file, or
 * for one version copies it from assets, into an app-private folder. Pressing update checks that
 * the file exists, makes sure Bluetooth is on, finds a paired watch and connects through the SDK.
 * The connection callback checks the battery or charging state before streaming the file, and the
 * OTA listener reports progress. Boolean flags shared by these callbacks decide whether a
 * disconnect shows an error popup.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.FileDownloader;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvero.blesdk.interfaces.IOTAUpgradeListener;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.Sdk;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements FileDownloader.DownCallback, so a download started in downloadFirmwareFile
 * reports back through afterFinishFileDownload.
 */
public class WatchUpdateActivity extends BaseActivity implements FileDownloader.DownCallback {
    /*
      Common
     */
    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private Context mContext;
    /**
     * Stays null until a successful version-check response reaches downloadFirmwareFile. Until
     * then the update button does nothing and startFirmwareUpdate cannot find a file.
     */
    private String mStrSaveFileName; // 저장할 파일명
    private JSONObject mDicUserInfo;
    /**
     * Asset copied by copyDfuFile. It is used only when the server gives no download URL and the
     * latest version shown is the one whose underscored form matches this name.
     */
    private static final String DFU_FILE_NAME = "InBodyWATCH_Firmware_02_03_47.dat";

    /*
      Views
     */
    private LinearLayout ll_progress;
    private TextView tv_currentVersion;
    private TextView tv_lastVersion;
    private TextView tv_percentage;
    private ProgressBar progressBar;
    private Button btn_update;
    private Button btn_cancel;
    private ImageView iv_watch;
    private CustomPopupDialog popup;

    /*
      Firmware Update
     */
    private Boolean mBIsDisconnectOrder = false;
    /**
     * Set when the battery check refuses or fails, or when the update fails. The next
     * BLUETOOTH_DISCONNECTED event consumes it, showing no popup and clearing it.
     */
    private Boolean mBIsDisconnectOrderBatteryLow = false;
    /**
     * True only between a successful startOTAUpgrade call and its outcome or a cancel. It blocks a
     * second start from the update button and tells onBackPressed whether a transfer must be
     * stopped.
     */
    private Boolean mBIsUpdateProceeding = false;
    /**
     * Set only by getUserWatchFirmwareVersion when nothing is stored. It makes the next connect
     * success skip the battery check once.
     */
    private Boolean mBIsNoFirmwareVersion = false;

    private String mLastVersion = "";
    private String mCurrentVersion = "";

    /**
     * Request code matched in onActivityResult to recognise the answer to the system
     * Bluetooth-enable prompt.
     */
    private final int REQUEST_ENABLE_BT = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_setting_watch_update);

        mContext = this;

        btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);

        // Set header title
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_update_title));
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_currentVersion = (TextView) findViewById(R.id.tv_currentVersion);
        tv_lastVersion = (TextView) findViewById(R.id.tv_lastVersion);
        btn_update = (Button) findViewById(R.id.btn_update);

        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        tv_percentage = (TextView) findViewById(R.id.tv_percentage);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        iv_watch = (ImageView) findViewById(R.id.iv_watch);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // 업데이트 버튼
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap during a running transfer is ignored.
                if(mBIsUpdateProceeding) {
                    return;
                }
                // Proceeds only when the version check has named a file and that file is on disk.
                // A missing file is only logged, with no message to the user.
                if (mStrSaveFileName != null && !mStrSaveFileName.isEmpty()) {
                    // The same directory expression is built in several methods here. All of them
                    // must produce the same path, or the update reads a different file than the
                    // download or asset copy wrote.
                    String saveFilePath = mContext.getFilesDir() + "/inbody/" + File.separator + "InBodyWATCH_Firmware" + File.separator + mStrSaveFileName;
                    File file = new File(saveFilePath);

                    if (file.exists()) {
                        Log.d(getClass().toString(), "Exist Save Firmware");
                        checkBluetoothEnable();
                    } else {
                        Log.d(getClass().toString(), "NotExist Save Firmware");
                    }
                }
            }
        });

        // 취소 버튼
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice popup is queued first. The progress views are then reset and
                // mBIsDisconnectOrder is set before the transfer is stopped, so a disconnect
                // caused by the stop shows no second popup.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CheckBuletoothPopup(getString(R.string.bodykey_setting_watch_update_9), false);
                    }
                });
                iv_watch.setVisibility(View.VISIBLE);
                initProgressViews();
                mBIsDisconnectOrder = true;
                cancelFirmwareUpdate();
            }
        });

        // 버튼, 텍스트, 바 세팅
        initViews();

        // 서버 버전체크 시작
        serverVersionCheck();

        // 취소 버튼 비활성화
        btn_cancel.setEnabled(false);

        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onResume() {
        // The Bluetooth status callback is registered here and removed in onPause, so connection
        // events arriving while the screen is paused never reach mCallbackBluetoothStatus.
        super.onResume();

        // 블루투스 콜백 등록
        Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);

        // 화면 켜짐 유지
        keepScreenOn(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.removeCallbackBluetoothState();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the screen. The flag is set anyway so that the
        // resulting disconnect shows no error popup, and the transfer is stopped only if one is
        // running.
        super.onBackPressed();
        mBIsDisconnectOrder = true;
        if(mBIsUpdateProceeding) {
            cancelFirmwareUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keepScreenOn(false);
    }

    /**
     * Keeps the display awake from onResume until onDestroy, so the screen does not turn off
     * during a long transfer.
     */
    private void keepScreenOn(Boolean bIsKeep) {
        if (bIsKeep) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // If the user accepts the prompt, the paired-device lookup waits one second on the
                // main thread. If they refuse, the screen is left through onBackPressed.
                if (resultCode == Activity.RESULT_OK) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CheckInBodyWatch();
                        }
                    }, 1000);
                } else {
                    // Bluetooth not enabled.
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Update UI
     */

    // 버튼, 텍스트, 바 세팅
    private void initViews() {
        // mCurrentVersion holds the normalized value, which setLatestFirmwareVersion later
        // compares with the server's latest version.
        mCurrentVersion = getUserWatchFirmwareVersion();
        tv_currentVersion.setText(mCurrentVersion);
        tv_lastVersion.setText("--.--.--");
        tv_percentage.setText("0%");
        progressBar.setProgress(0);
    }

    private void initProgressViews() {
        ll_progress.setVisibility(View.GONE);
        btn_cancel.setEnabled(false);
        tv_percentage.setText("0%");
        progressBar.setProgress(0);
    }

    // 유저 인바디워치 펌웨어 버전 가져오기
    private String getUserWatchFirmwareVersion() {
        // Normalizes the stored version and sets a flag as a side effect. For example, stored
        // "02.03.47" (8 characters) comes back unchanged, and any value longer than 9 characters
        // becomes "00.00.01". Null or empty returns "00.00.00" and sets mBIsNoFirmwareVersion. It
        // is called again by serverVersionCheck and by connect success, so that flag can be set
        // more than once.
        String strRet = NemoPreferManager.getWatchFirmwareVersion(mContext);
        // 11.00.01.03.18 버전이거나 9자보다 긴 버전은 00.00.01 리턴.
        // 로컬 저장된 버전 정보가 없는 경우는 00.00.00 리턴.
        if (strRet != null && !strRet.isEmpty()) {
            if(strRet.equals("11.00.01.03.18") || strRet.length() > 9) {
                return "00.00.01";
            } else {
                return strRet;
            }
        } else {
            mBIsNoFirmwareVersion = true;
            return "00.00.00";
        }
    }

    // 최신 버전 정보 세팅
    private void setLatestFirmwareVersion(String strGetLatest) {
        try {
            tv_lastVersion.setText(strGetLatest);

            // Enables update only when the versions differ. For example, current "00.00.00"
            // against latest "02.03.47" enables it. When they are equal the button keeps its
            // layout state.
            if (!mCurrentVersion.equals(mLastVersion)) {
                btn_update.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 버전 체크
    public void serverVersionCheck() {
        // Returns without requesting when the activity has no context yet.
        if (mContext == null) return;

        // The loading dialog is closed at the top of the response handler, so it closes on success
        // and on network failure alike.
        CommonFc.loadingDialogOpen(WatchUpdateActivity.this);

        JSONObject dic = new JSONObject();
        String userWatchFirmwareVersion = getUserWatchFirmwareVersion();
        try {
            // The normalized value is sent, so the server sees the sentinel versions rather than
            // the raw stored string.
            dic.putOpt("FirmwareVersion", userWatchFirmwareVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so the views can be changed directly in
        // handleMessage.
        InbodyMainUrl.CheckUpdateInBodyWatch(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode nErrorCode = (InbodyResponseCode) msg.obj;
                if (nErrorCode.isSuccess()) {
                    StringBuilder respoonse = (StringBuilder) nErrorCode.getData();
                    CommonFc.log("responese = " + respoonse.toString());
                    try {
                        Gson gson = new Gson();
                        // Gson fills InBodyWATCHFirmwareModel from the response body. Any parse
                        // error is caught below and only printed, which leaves mStrSaveFileName
                        // unset.
                        InBodyWATCHFirmwareModel response = gson.fromJson(respoonse.toString(), InBodyWATCHFirmwareModel.class);

                        if(response.IsSuccess) {
                            String strDownloadURL = response.Data.DownloadUrl;
                            String strRequiredUpdate = response.Data.IsEssentialUpdate;
                            String strGetLatest = response.Data.LastestVersion;
                            // mLastVersion must be assigned before setLatestFirmwareVersion,
                            // because that method compares it with mCurrentVersion.
                            mLastVersion = strGetLatest;
                            setLatestFirmwareVersion(strGetLatest);
                            // The download starts whether or not the update button was enabled.
                            downloadFirmwareFile(strDownloadURL);
                        } else {
                            // The server's own ErrorMsg is shown when IsSuccess is false.
                            CommonErrorCode.errorPopup(mContext, response.ErrorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, dic);
    }

    // 업뎃 파일 다운로드
    private void downloadFirmwareFile(String strUrl) {
        // With no URL, the file name comes from the displayed latest version. For example,
        // "02.03.47" becomes "02_03_47", so the name equals DFU_FILE_NAME and the copied asset is
        // found. Any other version gets a name but no file, so the update click only logs
        // "NotExist".
        if (strUrl == null || strUrl.isEmpty()) {
            String strLastVersion = tv_lastVersion.getText().toString();
            if("02.03.47".equals(strLastVersion)) {
                copyDfuFile();
            }
            strLastVersion = strLastVersion.replace(".", "_");
            mStrSaveFileName = "InBodyWATCH_Firmware_" + strLastVersion + ".dat";
            return;
        }
        String[] urlarr = strUrl.split("/");
        // For example, a URL ending in "Fw_1.2.3.dat" first loses ".dat", then its dots become
        // underscores, giving "Fw_1_2_3.dat". The name is kept in the field because the download
        // callback and startFirmwareUpdate rebuild the path from it.
        mStrSaveFileName = urlarr[urlarr.length - 1].replace(".dat", "").replace(".", "_") + ".dat";
        String saveFilePath = mContext.getFilesDir() + "/inbody/" + File.separator + "InBodyWATCH_Firmware" + File.separator + mStrSaveFileName;

        // The download runs asynchronously and its result arrives in afterFinishFileDownload. The
        // save path argument and the class name are passed along to FileDownloader.
        new FileDownloader(WatchUpdateActivity.this, saveFilePath, this).execute(strUrl, getClass().getSimpleName());
    }

    @Override
    public void afterFinishFileDownload(boolean success, File file) {
        // Relies on mStrSaveFileName having been set by downloadFirmwareFile before the download
        // began.
        String saveFilePath = mContext.getFilesDir() + "/inbody/" + File.separator + "InBodyWATCH_Firmware" + File.separator + mStrSaveFileName;
        // FileDownloader keeps the file in its own folder (Util.getPathForSaveFile); the update reads it from saveFilePath
        new File(saveFilePath).getParentFile().mkdirs();
        // Copies in 1 KB chunks. The try-with-resources closes both streams, and an I/O error is
        // only printed.
        try (InputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(saveFilePath)) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs only whether the downloader's own file exists, not the copy.
        if(file.exists()) {
            Log.d("===============파일 확인2", "파일 있음");
        } else {
            Log.d("===============파일 확인2", "파일 없음");
        }
    }

    private void copyDfuFile() {
        try {
            // dir.mkdir creates only the last folder. Its result is logged, and any failure
            // surfaces as the exception caught below.
            String dfuDirPath = mContext.getFilesDir() + "/inbody/" + File.separator + "InBodyWATCH_Firmware";
            File dir = new File(dfuDirPath);
            if (!dir.exists()) {
                boolean mkdir = dir.mkdir();
                Log.i(getClass().toString(), "dir create: " + mkdir);
            }

            // assets 파일 얻기
            InputStream is = getAssets().open(DFU_FILE_NAME);

            // dfu 디렉토리에 파일 생성
            File dfuFile = new File(dfuDirPath + File.separator + DFU_FILE_NAME);
            // An existing copy is kept and the asset is not rewritten.
            if(dfuFile.exists()) {
                Log.i(getClass().toString(), "dfu file already exists.");
                return;
            }
            FileOutputStream fos = new FileOutputStream(dfuFile);

            // assets 파일 복사
            byte[] buffer = new byte[1024];
            int readCount = 0;
            while ((readCount = is.read(buffer)) != -1)  {
                fos.write(buffer, 0, readCount);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (Exception e) {
            // Any failure here is only logged. The update button later finds no file and does
            // nothing.
            Log.e(getClass().toString(), "copyDfuFile 복사 실패 ");
        }
    }

    /**
     * Called only after a successful update. It records two device-use preferences as "Y" and
     * posts the user ID, watch serial and new version to the server.
     */
    private void sendDeviceInfo() {
        NemoPreferManager.setUseInBodyBlue(this, "Y");
        NemoPreferManager.setUseInLab(this, "Y");

        JSONObject paramJsonObject = new JSONObject();
        try {
            paramJsonObject.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String sn = NemoPreferManager.getWatchserial(getBaseContext());
            // A fixed placeholder text replaces a missing serial, so the SN field is never empty.
            paramJsonObject.putOpt("SN", sn == null || sn.isEmpty()? "WATCH Empty Serial" : sn);
            String lastv = tv_lastVersion.getText().toString();
            // The displayed latest version is reported, which at this point is the version just
            // installed.
            paramJsonObject.putOpt("FirmwareVersion", lastv == null || lastv.isEmpty()? "" : lastv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is only logged. Neither success nor failure changes the UI.
        InbodyMainUrl.SetDeviceSNPost(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode errorCode = (InbodyResponseCode) msg.obj;
                String errMsg = errorCode.getErrorMsg();

                if (errorCode.isSuccess()) {
                    StringBuilder respoonse = (StringBuilder) errorCode.getData();
                    CommonFc.log("SetDeviceSNPost : responese = " + respoonse.toString());

                } else {
                    CommonFc.log("SetDeviceSNPost: " + errMsg);
                }
            }
        }, paramJsonObject);
    }

    // 블루투스 체크
    public void checkBluetoothEnable() {
        // 블루투스 활성화 확인
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 블루투스가 활성화되지 않은 상태라면 -> 블루투스 활성화 요청
            BluetoothSetup();
        } else {
            // 페어링 검색
            CheckInBodyWatch();
        }
    }

    // 블루투스 설정
    public void BluetoothSetup() {
        // 블루투스 사용할 수 없는 단말기 == null
        if (BluetoothAdapter.getDefaultAdapter() == null) {
        } else {
            // 블루투스 활성화 -> 사용자가 설정해야함
            if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            }
        }
    }

    // 인바디 워치 정보 가져오기
    private void CheckInBodyWatch() {
        String strBandInfo = "";
        // Each entry is read for DeviceName and DeviceAddress. Only entries with both non-empty
        // count, and a missing key throws a JSONException that skips that entry.
        JSONArray pairdDevice = Sdk.checkPairedDevice();

        for (int i = 0; i < pairdDevice.length(); i++) {
            try {
                JSONObject tmpObj = pairdDevice.getJSONObject(i);
                if (!TextUtils.isEmpty(tmpObj.get("DeviceName").toString()) && !TextUtils.isEmpty(tmpObj.get("DeviceAddress").toString())) {
                    strBandInfo += "name: " + tmpObj.get("DeviceName");
                    strBandInfo += ", address: " + tmpObj.get("DeviceAddress") + "\n";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no usable paired device, the equipment settings screen opens (SINGLE_TOP) instead
        // of connecting.
        if (TextUtils.isEmpty(strBandInfo)) {
            try {
                // 인바디밴드 설정 screen
                Intent intent = new Intent(WatchUpdateActivity.this, SettingsEquipmentMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The connecting popup appears only when not already connected, but sendWatchConnect
            // is always sent. Its outcome arrives as a status code in mCallbackBluetoothStatus.
            if(!Sdk.isConnected()) {
                openConectPopup();
            }
            Sdk.sendWatchConnect();
        }
    }

    // 유저 알림 팝업
    private void CheckBuletoothPopup(String msg, final boolean finish) {
            // Each call builds a new dialog and replaces the popup field, so the listener
            // dismisses the latest dialog. With finish true, tapping also closes the activity.
            popup = new CustomPopupDialog(mContext);
            popup.setMessage(msg);
            popup.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finish) {
                        finish();
                    }

                    popup.dismiss();
                }
            });
            popup.show();
        }

    /**
     * Bluetooth Callbacks
     */
    // 블루투스 연결 콜백
    protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
        @Override
        public void callbackBluetoothStatus(int msg) {
            // Status codes from the SDK. Apart from success, each case closes the connecting popup
            // and shows a message on the UI thread.
            switch (msg) {
                case Sdk.BLUETOOTH_CONNECT_FAIL: // 블루투스 연결이 되지 않았을 경우
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
                        }
                    });
                    CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
                    break;
                case Sdk.BLUETOOTH_CONNECT_SUCCESS: // 블루투스 연결이 된 경우
                    // Connect success is handled 500 ms later on the main-thread handler mHandler.
                    // mHandler is only used when the callback fires, after all fields are
                    // initialized.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();

                            String strClientVersion = getUserWatchFirmwareVersion();

                            // With no stored version the battery checks are skipped and the update
                            // starts at once. The flag is then cleared, so the next connect goes
                            // through the battery check.
                            if(mBIsNoFirmwareVersion) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startFirmwareUpdate();
                                        ll_progress.setVisibility(View.VISIBLE);
                                        iv_watch.setVisibility(View.GONE);
                                        btn_cancel.setEnabled(true);
                                    }
                                });
                                mBIsNoFirmwareVersion = false;
                                return;
                            }

                            // The two sentinel versions use the plain battery query. Any real
                            // version first asks for charging status, so a charging watch can
                            // update at any level.
                            if("00.00.01".equals(strClientVersion) || "00.00.00".equals(strClientVersion)){
                                MsgSdk.getBatteryWithCompletion(mIRspListener);
                            } else {
                                MsgSdk.getBatteryWithChargingStatus(mIRspListenerCharging);
                            }
                        }
                    }, 500);
                    break;
                case Sdk.BLUETOOTH_NO_RESPONSE: // 블루투스 스캔 타임아웃 일경우
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49), false);
                        }
                    });
                    CommonFc.log("BLUETOOTH_NO_RESPONSE");
                    break;
                case Sdk.BLUETOOTH_DISCONNECTED: // 블루투스 연결이 끊어졌을 경우
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();

                            // Only an unexpected disconnect shows the connection-lost popup and
                            // resets the progress views. A disconnect after cancel, back press,
                            // success or a battery refusal stays silent.
                            if (!mBIsDisconnectOrder && !mBIsDisconnectOrderBatteryLow) {
                                CheckBuletoothPopup(getString(R.string.bodykey_setting_watch_update_13), false);
                                initProgressViews();
                                iv_watch.setVisibility(View.VISIBLE);
                            }

                            // mBIsDisconnectOrderBatteryLow 이면 연결해제 팝업을 띄우지 않고 플래그만 초기화한다.
                            if (mBIsDisconnectOrderBatteryLow) {
                                mBIsDisconnectOrderBatteryLow = false;
                            }
                        }
                    });
                    CommonFc.log("BLUETOOTH_DISCONNECTED: ");
                    break;
                case Sdk.BLUETOOTH_MULTIPLE_DEVICE: // 블루투스 다중 연결 기능 실행 시 2대 이상인 경우
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52), false);
                        }
                    });

                    break;
                case Sdk.BLUETOOTH_MULTIPLE_BOUND_DEVICE: // 블루투스 다중 연결 기능 실행 시
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51), false);
                        }
                    });
                    break;
                case Sdk.BLUETOOTH_NO_DEVICE: // 스캔한 기기가 없을 경우 ( 기기를 연결하시겠습니까? 요청팝업 노출 x 콜백)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_53), false);
                            closeConectPopup();
                            CommonFc.log("BLUETOOTH_NO_DEVICE");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Send to watch
     */

    // 배터리 정보 받기
    protected IRspListener mIRspListener = new IRspListener() {
        @Override
        public void onSuccess(Object obj) {
            // The reply is parsed from its string form, and a non-numeric reply throws out of this
            // callback. Below 60 the update is refused: 59 shows the low-battery popup and 60
            // starts the transfer. Refusal sets the battery-low flag so the disconnect that may
            // follow shows no second popup.
            int nBattery = Integer.parseInt(obj.toString());
            if (nBattery < 60) {
                mBIsDisconnectOrderBatteryLow = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CheckBuletoothPopup(getString(R.string.bodykey_setting_watch_update_10), false);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startFirmwareUpdate();
                        ll_progress.setVisibility(View.VISIBLE);
                        iv_watch.setVisibility(View.GONE);
                        btn_cancel.setEnabled(true);
                    }
                });
            }
        }

        @Override
        public void onFailed(int errorCode) {
            // A failed battery read is treated like a low battery, with its own message and the
            // same flag.
            mBIsDisconnectOrderBatteryLow = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckBuletoothPopup(getString(R.string.bodykey_setting_watch_update_11), false);
                }
            });
        }
    };

    // 충전 중일 경우 업데이트 허용
    protected IRspListener mIRspListenerCharging = new IRspListener() {
        @Override
        public void onSuccess(Object obj) {
            // 0 means not charging, so the battery percentage decides. 1 means charging, so the
            // update starts regardless of level. -1 and onFailed also fall back to the percentage
            // check. Any other value does nothing.
            int nBatteryChargingStatus = (int)obj;
            switch (nBatteryChargingStatus) {
                case 0: // 배터리 퍼센티지 계산
                    MsgSdk.getBatteryWithCompletion(mIRspListener);
                    break;
                case 1: // 충전 중
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startFirmwareUpdate();
                            ll_progress.setVisibility(View.VISIBLE);
                            iv_watch.setVisibility(View.GONE);
                            btn_cancel.setEnabled(true);
                        }
                    });
                    break;
                case -1: // 충전 받기 실패
                    MsgSdk.getBatteryWithCompletion(mIRspListener);
                    break;
            }
        }

        @Override
        public void onFailed(int errorCode) {
            MsgSdk.getBatteryWithCompletion(mIRspListener);
        }
    };

    /**
     * Firmware Send
     */

    final Handler mHandler = new Handler(Looper.getMainLooper());

    protected IOTAUpgradeListener mIOTAUpgradeListener = new IOTAUpgradeListener() {
        @Override
        public void onSuccess(Object o) {
            // Clears the running flag, stores the displayed latest version as the local version
            // and reports it to the server. Setting mBIsDisconnectOrder silences the disconnect
            // popup, and tapping the success popup finishes the screen.
            mBIsUpdateProceeding = false;
            saveLastFirmwareVersion();
            sendDeviceInfo();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBIsDisconnectOrder = true;
                    CheckBuletoothPopup(getString(R.string.bodykey_setting_watch_update_12), true);
                }
            });
        }

        @Override
        public void onFailed(int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the battery-low flag so the next disconnect shows no popup. The error
                    // popup, with the SDK error code, appears only when the session was not ended
                    // on purpose, and tapping it finishes the screen.
                    mBIsUpdateProceeding = false;
                    mBIsDisconnectOrderBatteryLow = true;
                    if (!mBIsDisconnectOrder) {
                        String strErrorCode = (getString(R.string.bodykey_setting_watch_update_14) + "\n" + "ErrorCode : " + errorCode);
                        CheckBuletoothPopup(strErrorCode, true);
                    }
                    Log.d(getClass().toString(), "워치 펌웨어 업데이트 실패");
                }
            });
        }

        @Override
        public void onUpgradeProgress(int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The value is shown as a percentage and used directly as the progress, so the
                    // bar's maximum from the layout decides how full 100 looks.
                    tv_percentage.setText(i + "%");
                    progressBar.setProgress(i);
                }
            });
        }
    };

    /**
     * Reads the firmware file named by mStrSaveFileName into memory and hands the bytes to the
     * SDK. Any exception is printed and leaves mBIsUpdateProceeding false, and the finally block
     * always closes the stream.
     */
    protected void startFirmwareUpdate() {
        InputStream dfuInputStream = null;

        try {
            String saveFilePath = mContext.getFilesDir() + "/inbody/" + File.separator + "InBodyWATCH_Firmware" + File.separator + mStrSaveFileName;
            File file = new File(saveFilePath);
            dfuInputStream = new FileInputStream(file);
            byte[] bytes = new byte[dfuInputStream.available()];

            dfuInputStream.read(bytes);

            // If the SDK rejects the bytes, the method returns without starting a transfer or
            // setting the running flag.
            if (!MsgSdk.setOTAFileBytes(bytes)) {
                Log.d(getClass().toString(), "펌웨어 업데이트 진행불가, 펌웨어 파일 오류");
                return;
            } else {
                Log.d(getClass().toString(), "펌웨어 업데이트 진행가능");
                // The flag is set before the upgrade starts so that back press or the update
                // button can see a transfer is running.
                mBIsUpdateProceeding = true;
                MsgSdk.startOTAUpgrade(mIOTAUpgradeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dfuInputStream != null) {
                try {
                    dfuInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 펌웨어 업데이트 취소
    protected void cancelFirmwareUpdate() {
        // The running flag is cleared right away. The SDK's stop result is only logged and does
        // not change the UI.
        mBIsUpdateProceeding = false;
        MsgSdk.stopOTATransfer(new IRspListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d(getClass().toString(), "펌웨어 업데이트 취소 성공");
            }

            @Override
            public void onFailed(int i) {
                Log.d(getClass().toString(), "펌웨어 업데이트 취소 실패");
            }
        });
    }

    // 펌웨어 업데이트 성공시 로컬 저장
    private void saveLastFirmwareVersion() {
        // Stores the displayed latest version, which getUserWatchFirmwareVersion reads and
        // normalizes on the next visit.
        NemoPreferManager.setWatchFirmwareVersion(mContext, tv_lastVersion.getText().toString());
    }

    // 현재 펌웨어 버전 정보 유효성검사
    private boolean checkDeviceforUpdate() {
        return false;
    }

    // 펌웨어 업데이트 정보
    public class InBodyWATCHFirmwareModel {
        public boolean IsSuccess;
        public String ErrorMsg;
        public Data Data;

        public class Data {
            public String IsEssentialUpdate;
            public String DownloadUrl;
            public String LastestVersion;
        }
    }
}
