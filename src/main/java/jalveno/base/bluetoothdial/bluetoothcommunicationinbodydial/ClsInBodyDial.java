/*
 * Runs a Bluetooth Classic session with a dial body-composition device and hands the measurement
 * back to the calling activity through setResult. onCreate reads the device name, pairing flag and
 * profile values from the intent. sendMessage then unpairs matching bonded devices when pairing
 * and, three seconds later, calls GetInBodyData, which writes an init frame on an open link,
 * connects to a matching bonded device, or opens the ClsNonBLEDeviceList picker. Incoming bytes
 * reach mHandler, gather in mResultString, are aligned by Trim and split into frames by
 * ReadInBodyData. The two command letters in each frame drive the start prompt, test start through
 * showMsgSound, cancellation, or parsing through PutDataIntoHashMap. Every delay and timeout in
 * this class is posted on handler, so BluetoothStopDealy cancels all of them together with the
 * service.
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

import jalveno.base.R;
import jalveno.base.bluetoothdial.basebluetooth.ClsNonBLEDeviceList;
import jalveno.base.bluetoothdial.basebluetooth.ClsNonBLEService;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 다이얼 장비와 블루투스 통신을 하는 클래스
 */
public class ClsInBodyDial extends Activity {

    /**
     * Shared settings object; this class reads its public fields and, after changing one, saves it
     * with putStringItem or putBooleanItem under a key.
     */
    InterfaceSettings m_settings;
    private Activity mActivity;
    private Context mContext;
    private MediaPlayer mBackground;
    private BluetoothAdapter mBluetoothAdapter;
    private final String TAG = "ClsInBodyDial";

    /**
     * Codes checked against msg.what in mHandler; only READ, DEVICE_NAME and TOAST are acted on,
     * and messages with the other two codes are ignored.
     */
    final private int MESSAGE_STATE_CHANGE = 1;
    final private int MESSAGE_READ = 2;
    final private int MESSAGE_WRITE = 3;
    final private int MESSAGE_DEVICE_NAME = 4;
    final private int MESSAGE_TOAST = 5;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private final int REQUEST_CONNECT_DEVICE = 1;
    private final int REQUEST_ENABLE_BT = 2;
    /**
     * Value of the IsPairMode extra that selects pairing instead of measuring; it is compared with
     * mForPairing throughout the class.
     */
    private final String CONNECT_FOR_PAIRING = "y";

    /**
     * Result codes given to setResult: 2 for a successful pick in pairing mode, 3 with the
     * measurement extras, 4 on a failed connection, 5 when the test is cancelled and 6 on a test
     * timeout, while 0 and 1 pass on the picker's result codes 2 and 3 in pairing mode.
     */
    private final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND = 0;
    private final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES = 1;
    private final int RESULT_CODE_BLUETOOTH_PAIRING_SUCCESS = 2;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT = 3;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_FAIL = 4;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST = 5;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY = 6;

    /**
     * Receive buffer for stream bytes; mOffset counts the valid bytes from index 0, and the clear
     * and shift loops write zeros past them.
     */
    private byte[] mResultString = new byte[2048];
    private int mOffset = 0;

    /**
     * Last frame written to the device; its bytes 8 and 9 decide the playEndSound extra of a
     * returned result.
     */
    private byte[] mLastBuf;
    /**
     * Compared in GetInBodyData and in the connect-failure toast branch; any received chunk resets
     * it to zero.
     */
    private int mTryCount = 0;
    private ClsCommonMethod mCommonMethod;
    /**
     * Read and cleared by ConnThread.run, which does nothing unless it is true.
     */
    private boolean mIsResponse = false;
    /**
     * Set after a device is picked or re-pairing is chosen; it changes how empty results and parse
     * errors are reported and is cleared once a result frame is handled.
     */
    private boolean mIsPairmode = false;
    private String mDeviceName = "";

    private ClsNonBLEService mBlueService = null;
    private ProgressDialog mProgressDialog = null;
    private ClsTempToast tmpToast;

    private String mAge, mGender;
    /**
     * Height placed in the wait frame; 175 is used when the intent has none.
     */
    private double mHeight = 175;
    private String mForPairing = "";
    private Intent mResultIntent;
    private ConnThread mConnectThread;
    private String mPrevWeight, mPrevHeight, mPrevPBF, mPrevSMM, mPrevLevel;
    /**
     * False while a connection attempt waits for its first complete frame; the seven second check
     * in CheckProgressDialog fails the attempt if it is still false.
     */
    private boolean mIsBLEReceived = true;
    /**
     * Must be true for a UE frame to stop the session; BluetoothStopDealy resets it to false.
     */
    private boolean mIsBLEReceivedAK = false;
    private ClsControlFrame mControlFrame = new ClsControlFrame();
    private ClsTempDialog tmpDialog = new ClsTempDialog();
    private Boolean isPlayingSound = false;

    /**
     * 블루투스에 사용되는 handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 블루투스 시작전 설정을 한다.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mActivity = this;

        m_settings = InterfaceSettings.getInstance(this);

        mResultIntent = new Intent();

        mCommonMethod = new ClsCommonMethod(mActivity, mContext);
        tmpToast = new ClsTempToast(this);

        // 인텐트에서 장비 이름과 측정 정보를 받는다.
        Intent intent = getIntent();
        mDeviceName = intent.getStringExtra("DeviceName");
        mForPairing = intent.getStringExtra("IsPairMode");
        // getDoubleExtra returns -1 when the extra is missing, and the check below turns that into
        // the 175 default.
        mHeight = intent.getDoubleExtra("Height", -1);
        mAge = intent.getStringExtra("Age");
        mGender = intent.getStringExtra("Gender");

        if (mHeight < 0)
            mHeight = 175;
        if (mGender == null || mGender.equals(""))
            mGender = "M";

        if (mAge == null || mAge.equals(""))
            mAge = "30";

        // Values of the previous measurement; a new result equal to all five is treated as a
        // repeat and is not returned.
        mPrevWeight = intent.getStringExtra("PrevWeight");
        mPrevHeight = intent.getStringExtra("PrevHeight");
        mPrevPBF = intent.getStringExtra("PrevPBF");
        mPrevSMM = intent.getStringExtra("PrevSMM");
        mPrevLevel = intent.getStringExtra("PrevLevel");

        // Sound played during the test; the finish override and TimeOut stop it.
        mBackground = MediaPlayer.create(this, R.raw.last);
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The service receives mHandler, so everything it reports arrives in handleMessage on the
        // main looper.
        if (mBlueService == null)
            mBlueService = new ClsNonBLEService(this, mHandler, mDeviceName);

        // With Bluetooth absent or off, setup either closes the activity or asks the user to
        // enable it, and onActivityResult resumes the flow; otherwise the attempt starts at once
        // with the screen kept on.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            BluetoothSetup();

        } else {
            // sendMessage 메서드를 이용해 MESSAGE를 전송한다.
            sendMessage(mDeviceName, mForPairing);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면켜짐유지
        }
    }

    /**
     * 리주얼 함수 재정의
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * stop 함수 재정의
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the session: pending delays are removed and the service stopped,
        // and onResume does not restart it.
        BluetoothStopDealy();
    }

    /**
     * pause 함수 재정의
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 블루투스 셋업
     */
    public void BluetoothSetup() {

        // 장비에 블루투스 기능이 존재하지 않으면 액티비티를 중지한다.
        if (mBluetoothAdapter == null) {
            // With no adapter nothing can run, so the activity closes without setting a result
            // here.
            finish();
            return;
        }

        // 장비에 블루투스 기능이 존재 하지만 Disable 상태라면
        if (!mBluetoothAdapter.isEnabled()) {
            // 블루투스 Disable 상태면 사용자에게 enable 하도록 요청한다.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // 사용자가 enable 할 경우 onActivityResult 메서드로 리턴됨
        }
    }

    /**
     * 번들로 전달받은 값으로 페어링을 시도 한다.
     *
     * @param bSendMsgForSendDevice 장비 이름
     * @param forPairing            데이터 요청 시 넘길 페어링 여부
     */
    public void sendMessage(String bSendMsgForSendDevice, final String forPairing) {

        mCommonMethod.clearAppCache(null);

        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // BluetoothAdapter.isEnable() = false 일때 if문안의 내용들을 실행
        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetooth is not enable :)
            BluetoothSetup();
        } else {

            // 페어링을 진행해야 하는 경우
            if ("y".equals(mForPairing)) {
                // 페어링되어있는 장치정보들을 불러온다.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                // There are paired devices. Get the name and address of each
                // paired device.
                if (pairedDevices.size() != 0) {
                    // Removes the bond of each matching device so that the picker can pair it
                    // again. A device matches when InBodyH20 was requested and it has that name,
                    // when its name is AmwayDial, InBodyH20New or InBodyH whatever was requested,
                    // when its name equals the requested one, or, for InLabActive, when its name
                    // contains +SR.
                    for (BluetoothDevice pairedDevice : pairedDevices) {

                        // Devices whose name is still unknown are skipped, since the string tests
                        // below need a name.
                        if (pairedDevice.getName() == null)
                            continue;

                        if (("InBodyH20".equals(bSendMsgForSendDevice)
                                && bSendMsgForSendDevice.equals(pairedDevice.getName()))
                                || "AmwayDial".equals(pairedDevice.getName())
                                || "InBodyH20New".equals(pairedDevice.getName())
                                || "InBodyH".equals(pairedDevice.getName())) {

                            //아이디에 연결된 정보를 삭제
                            unpairDevice(pairedDevice);

                        } else if (bSendMsgForSendDevice.equals(pairedDevice.getName())
                                || ("InLabActive".equals(bSendMsgForSendDevice) && pairedDevice.getName().indexOf("+SR") >= 0)) {
                            unpairDevice(pairedDevice);
                        }
                    }
                }
            }

            //현재 페어링중(연결 중 상태)일때 무시한다.
            if (mBlueService.mState == 2) {
                // State 2 counts as a connection still in progress, so only a toast is shown and
                // no second attempt is queued.
                tmpToast.toastShort(R.string.pairingmsgwait);
            } else {
                //3초 후 블루투스 접속
                Runnable r = new Runnable() {
                    public void run() {
                        GetInBodyData(true, forPairing);
                    }
                };
                // The three second delay runs on handler, so BluetoothStopDealy can still cancel
                // it. The unpair step above tests the mForPairing field, while the delayed read
                // receives the forPairing argument.
                handler.postDelayed(r, 3000);
            }
        }
    }

    /**
     * Inbody 다이얼 장비로부터 데이터를 읽어오는 메서드
     *
     * @param isFrist
     * @param mForPairing
     */
    private void GetInBodyData(boolean isFrist, String mForPairing) {
        boolean isGetInBody = false;
        // Marks the attempt as waiting for a frame; CheckProgressDialog tests this flag after
        // seven seconds.
        mIsBLEReceived = false;

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        // On a first call after more than one failed try, the user is asked to retry or re-pair
        // instead; both choices call back here with isFrist false, so this check is skipped on
        // that call.
        if (isFrist && mTryCount > 1) {
            MakeDialogWithGetInBodyData(mForPairing);
            return;
        }

        // Drops any bytes left from an earlier session so frame parsing starts empty.
        mOffset = 0;
        for (int idx = 0; idx < mResultString.length; idx++) {
            mResultString[idx] = 0;
        }

        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // BluetoothAdapter.isEnable() = false 일때 if문안의 내용들을 실행
        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetooth is not enable :)
            tmpToast.toastShort(R.string.need_bp);
            BluetoothSetup();
        } else {

            // 현재 등록된 디바이스 정보를 가져온다.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // 0: 연결 없음, 3: 연결됨
            if (mBlueService.mState == 0)
                mBlueService.start();
            else if (mBlueService.mState == 3) {
                // With the link already open (state 3), the init frame carrying gender and age is
                // written at once, a 40 second timeout is armed, and the method returns without
                // scanning bonds; an idle service (state 0) is only started, and control falls
                // through to the search below.
                byte[] frame = mControlFrame.makeInitFrame(mGender, mAge);

                for (int idx = 0; idx < mResultString.length; idx++) {
                    mResultString[idx] = 0;
                }
                mOffset = 0;

                WriteLogForInfoWithBuf("DataSend", frame);

                mLastBuf = frame;
                mBlueService.write(frame);

                Runnable r = new Runnable() {
                    public void run() {
                        TimeOut();
                    }
                };
                // TimeOut ends the session after 40 seconds unless BluetoothStopDealy or a parsed
                // result frame clears handler first.
                handler.postDelayed(r, 40000);
                return;
            }

            // 등록된 디바이스 정보가 있는경우
            if (pairedDevices.size() != 0) {
                // Reached in every state except 3. The first bonded device whose name matches the
                // requested one, the fixed InBodyH name, or +SR for InLabActive gets a progress
                // dialog, the seven second check and a connect call.
                int checkedCount = 0;
                // checkedCount counts the devices checked before a match. It equals the set size
                // only when the loop ends without a match.
                for (BluetoothDevice pairedDevice : pairedDevices) {
                    if (pairedDevice.getName() != null) {
                        // 다이얼 장비를 찾은경우
                        if ( mDeviceName.equals(pairedDevice.getName())
                                || "InBodyH".equals(pairedDevice.getName())
                                || ("InLabActive".equals(mDeviceName) && pairedDevice.getName().indexOf("+SR") >= 0)) {

                            mProgressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.pairingmsg2));
                            tmpDialog.SetProgress(mProgressDialog);

                            CheckProgressDialog();

                            mBlueService.connect(pairedDevice);

                            isGetInBody = true;
                            break;
                        }
                    }

                    checkedCount++;

                }

                // With no match outside pairing mode, the stored dial type and pairing flag are
                // reset to empty strings and saved, then the session stops and a failure alert
                // returns code 4.
                if (!isGetInBody && !CONNECT_FOR_PAIRING.equals(mForPairing)){
                    m_settings.InBodyType = "";
                    m_settings.putStringItem("INBODY_TYPE", m_settings.InBodyType);
                    m_settings.IsPairingComplete = "";
                    m_settings.putStringItem("IS_PAIRING_COMPLITE", m_settings.IsPairingComplete);

                    BluetoothStopDealy();
                    mIsBLEReceived = true;

                    ShowAlertWithFinishBluetooth((String) this.getText(R.string.connect_fail_inbodydial_classic_not_exist_bluetooth_list), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
                }

                // In pairing mode, a bond list with no match opens the picker so the user can
                // choose the device.
                if (pairedDevices.size() == checkedCount && CONNECT_FOR_PAIRING.equals(mForPairing)) {

                    deviceConnectRun();

                }
            } else {


                // With no bonds at all, the picker opens either after an earlier pick or in
                // pairing mode, and mIsPairmode is cleared once used.
                if (mIsPairmode) {

                    deviceConnectRun();


                    mIsPairmode = false;
                } else if (mForPairing.equals(CONNECT_FOR_PAIRING)) {

                    deviceConnectRun();
                }


                // Outside pairing mode, an empty bond list is a failure handled the same way as an
                // unmatched one.
                if (!CONNECT_FOR_PAIRING.equals(mForPairing)){
                    m_settings.InBodyType = "";
                    m_settings.putStringItem("INBODY_TYPE", m_settings.InBodyType);
                    m_settings.IsPairingComplete = "";
                    m_settings.putStringItem("IS_PAIRING_COMPLITE", m_settings.IsPairingComplete);

                    BluetoothStopDealy();
                    mIsBLEReceived = true;

                    ShowAlertWithFinishBluetooth((String) this.getText(R.string.connect_fail_inbodydial_classic_not_exist_bluetooth_list), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
                }
            }

        }
    }

    /**
     * 연결할 장비를 고르는 목록 화면을 연다.
     */
    private void deviceConnectRun() {
        // The picker's answer arrives in onActivityResult under REQUEST_CONNECT_DEVICE.
        Intent serverIntent = new Intent(this, ClsNonBLEDeviceList.class);
        serverIntent.putExtra("deviceName", mDeviceName); //기기이름보내기
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    /***
     * 핸들러 처리를 한다.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages are handled only when the requested device is InBodyH20; for any other name
            // they are dropped.
            if ("InBodyH20".equals(mDeviceName)) {
                switch (msg.what) {
                    case MESSAGE_READ:

                        // msg.obj carries the read bytes and arg1 the number of valid bytes in it.
                        ReadInBodyData((byte[]) msg.obj, msg.arg1);
                        break;

                    case MESSAGE_DEVICE_NAME:
                        // The device-name message is taken as the signal that the link is up:
                        // after a 300 ms pause on the main thread, the receive buffer is cleared
                        // and the init frame is written, with no timeout armed on this path.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //화면켜짐유지
                        try {
                            Thread.sleep(300);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e("InterruptedException", e.toString());
                        }

                        byte[] frame = mControlFrame.makeInitFrame(mGender, mAge);

                        for (int idx = 0; idx < mResultString.length; idx++) {
                            mResultString[idx] = 0;
                        }
                        mOffset = 0;

                        WriteLogForInfoWithBuf("DataSend", frame);

                        mLastBuf = frame;
                        mBlueService.write(frame);

                        break;
                    case MESSAGE_TOAST:

                        // Only this exact toast text is handled; it stops the service and closes
                        // the progress dialog, and other toast texts are ignored.
                        if ("Unable to connect device".equals(msg.getData().getString("toast"))) {

                            // 블루투스 서비스 처리
                            if (mBlueService != null)
                                mBlueService.stop();

                            // 접속에 실패했으니 프로그래스 다이얼로그 종료
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();

                            if (mTryCount > 2) {
                                mTryCount = 0;

                            }

                        }
                        break;
                }
            }
        }

    };

    /**
     * 블루투스 연결 종료 처리를 한다.
     */
    private void BluetoothStopDealy() {
        mIsBLEReceivedAK = false;
        // Removing every callback on handler cancels the delayed connect, the seven second check
        // and both timeouts; messages queued on mHandler are not affected.
        handler.removeCallbacksAndMessages(null);

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        //블루투스 서비스 종료한다.
        if (mBlueService != null)
            mBlueService.stop();

        //화면켜짐유지를 해제한다.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 일정 시간이 지나면 블루투스 종료 메서드 호출
     */
    public void CheckProgressDialog() {
        // Seven seconds after the connect call, the attempt fails with code 4 if no complete frame
        // has set mIsBLEReceived and a progress dialog exists; if a frame arrived earlier, the
        // runnable does nothing.
        Runnable r = new Runnable() {
            public void run() {
                if (!mIsBLEReceived && mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    BluetoothStopDealy();
                    mIsBLEReceived = true;

                    ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
                }
            }
        };
        handler.postDelayed(r, 7000);
    }


    private void TimeOut() {
        BluetoothStopDealy();
        // The alert with code 6 is shown only when a progress dialog was opened; otherwise the
        // session is stopped and the activity stays open.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();

            ShowAlertWithFinishBluetooth(mContext.getString(R.string.baseTestTimeOut), RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY);
        }

        if (mBackground.isPlaying()) {
            mBackground.stop();
        }
    }

    /**
     * 블루투스 페어링후 처리 메서드
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // RESULT_OK carries the chosen address. The picker's codes 0 to 3 are shown as a toast
            // in pairing mode or as a dialog otherwise, except that codes 2 and 3 in pairing mode
            // close the activity with result codes 0 and 1.
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString(ClsNonBLEDeviceList.EXTRA_DEVICE_ADDRESS);
                    // Get the BluetoothDevice object
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

                    // Marks pair mode, so an empty result later reopens the start prompt for new
                    // equipment and an empty bond list reopens the picker.
                    mIsPairmode = true;

                    try {
                        // Waits half a second on the main thread before using the picked device.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // In pairing mode the pick itself counts as success and no connection is made;
                    // otherwise the service connects, and its device-name message starts the init
                    // exchange.
                    if (CONNECT_FOR_PAIRING.equals(mForPairing)) {

                        ShowAlertWithFinishBluetooth((String) this.getText(R.string.connectedInBody), RESULT_CODE_BLUETOOTH_PAIRING_SUCCESS);
                        callMessage(getString(R.string.connectedInBody));
                    } else {
                        mBlueService.connect(device); //bluetooth connection service
                    }

                } else if (resultCode == 0) {

                    if (CONNECT_FOR_PAIRING.equals(mForPairing))
                        callMessage((String) this.getText(R.string.connect_fail2inbodyband));
                    else
                        mCommonMethod.showCustomDialog((String) this.getText(R.string.connect_fail2inbodyband));
                } else if (resultCode == 1) {

                    if (CONNECT_FOR_PAIRING.equals(mForPairing))
                        callMessage((String) this.getText(R.string.connect_fail2));
                    else
                        mCommonMethod.showCustomDialog((String) this.getText(R.string.connect_fail2));
                } else if (resultCode == 2) {

                    if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                        ShowAlertWithFinishBluetooth((String) this.getText(R.string.connect_fail2), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                    } else {
                        mCommonMethod.showCustomDialog((String) this.getText(R.string.connect_fail2));
                    }

                } else if (resultCode == 3) {

                    if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                        ShowAlertWithFinishBluetooth((String) this.getText(R.string.connect_fail3), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES);
                    } else {
                        mCommonMethod.showCustomDialog((String) this.getText(R.string.connect_fail3));
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    tmpToast.toastShort(R.string.enable_bp);

                    // Once Bluetooth is on, a measurement resumes through GetInBodyData only for
                    // InBodyH20, with isFrist false so the retry dialog is skipped; pairing mode
                    // restarts from sendMessage so that bonds are removed again.
                    if (!CONNECT_FOR_PAIRING.equals(mForPairing)) { //접속일 경우

                        if ("InBodyH20".equals(mDeviceName)) {
                            GetInBodyData(false, "");
                        }
                    } else {
                        sendMessage(mDeviceName, mForPairing);
                    }
                } else {
                    // Refusing to enable Bluetooth closes the activity; only pairing mode sets
                    // RESULT_FIRST_USER with a message.
                    if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                        callMessage((String) this.getText(R.string.need_bp));
                        mResultIntent.putExtra("resultMsg", getText(R.string.need_bp));
                        ClsInBodyDial.this.setResult(Activity.RESULT_FIRST_USER, mResultIntent);
                    } else {
                        tmpToast.toastShort(R.string.need_bp);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * 블루투스 리시브된 데이터 처리 메서드
     *
     * @param readBuf
     * @param bytes
     */
    private void ReadInBodyData(byte[] readBuf, int bytes) {
        int data_length = 0;
        byte[] recv_buf;
        // Any received chunk resets the failure count used by GetInBodyData.
        mTryCount = 0;

        // An arg1 larger than the array is capped, so the copy stays inside readBuf.
        if (bytes > readBuf.length)
            bytes = readBuf.length;

        // 수신 버퍼에 들어가지 않으면 완성되지 않은 이전 데이터를 버린다.
        if (mOffset + bytes > mResultString.length) {
            // Example: with 2040 bytes buffered and 20 arriving, the old bytes are cleared and the
            // 20 are stored from index 0; a single chunk over 2048 bytes keeps only its first
            // 2048.
            for (int idx = 0; idx < mResultString.length; idx++) {
                mResultString[idx] = 0;
            }
            mOffset = 0;

            if (bytes > mResultString.length)
                bytes = mResultString.length;
        }

        for (int i = 0; i < bytes; i++) {

            mResultString[mOffset + i] = readBuf[i];
        }
        mOffset += bytes;

        // Trim aligns the buffer so that index 0 holds a start byte 0x02 and drops stale partial
        // frames, which the scan below relies on.
        Trim();

        WriteLogForInfoWithResultString("DataReceiveIB");

        // Each pass takes one complete frame off the front of the buffer and handles it; the loop
        // ends by return when no complete frame remains or after a UE frame.
        while (true) {
            int j;
            data_length = 0;

            // recv_buf is sized to all buffered bytes, but only the bytes up to the end byte are
            // copied into it.
            recv_buf = new byte[mOffset];
            for (j = 0; j < mOffset; j++) {
                recv_buf[j] = mResultString[j];

                // Once four bytes are in, the length is computed as ((byte2 - 0x0a) & 0x3f) +
                // (((byte3 - 0x0a) & 0x3f) << 6) + 4; for example, bytes 0x0c and 0x0a give 2 + 0
                // + 4 = 6. The frame ends at the first 0x03 found after index data_length, so a
                // 0x03 earlier in the payload does not end it.
                if (recv_buf[0] == 0x02 && j > 2) {
                    if (data_length == 0)
                        data_length = (recv_buf[2] - 0x0a & 0x3f) + ((recv_buf[3] - 0x0a & 0x3f) << 6) + 4;

                    if (j > data_length && mResultString[j] == 0x03)
                        break;
                }
            }

            // No end byte yet: the partial frame stays buffered for the next chunk.
            if (mOffset == j) return;

            // Moves the bytes after the end byte to the front and zeroes the rest; for example,
            // mOffset 30 with the end at j 19 leaves the last 10 bytes at indices 0 to 9 and
            // mOffset 10.
            for (int i = 0; i < mResultString.length; i++) {
                if (i < mOffset - j - 1 && i + j + 1 < mResultString.length) mResultString[i] = mResultString[i + j + 1];
                else mResultString[i] = 0;
            }

            mOffset -= j + 1;

            // A complete frame counts as a response, so the seven second connection check does
            // nothing when it runs.
            mIsBLEReceived = true;

            // Bytes 4 and 5 hold a two-letter command that picks the branch below; a frame with
            // any other pair is dropped without action.
            if (recv_buf[4] == (byte) 'A' && recv_buf[5] == (byte) 'G') { // 다시하라는 신호

                WriteLogForDebug("try again");
            } else if (recv_buf[4] == (byte) 'U' && recv_buf[5] == (byte) 'E') {

                // UE returns at once, leaving any further buffered frames unparsed until the next
                // chunk arrives.
                if (mIsBLEReceivedAK)
                    BluetoothStopDealy();

                return;
            } else if (recv_buf[4] == (byte) 'A' && recv_buf[5] == (byte) 'I') {
                // AI asks for the start prompt; after a half-second pause, it is shown only when
                // the test sound is not playing and no test has been started by showMsgSound.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Log.e("Exception", e2.toString());
                }
                try {

                    if (!mBackground.isPlaying() && !isPlayingSound) {

                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();

                        ShowMsg(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", e.toString());
                }

                // 다음 프레임의 길이를 새로 계산한다.
                data_length = 0;
            } else if (recv_buf[4] == (byte) 'H' && recv_buf[5] == (byte) 'A') {

                // HA cancels the test: the sound stops and, only if a progress dialog was shown,
                // the activity finishes with code 5.
                try {
                    if (mBackground.isPlaying()) {
                        mBackground.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", e.toString());
                }

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    ClsInBodyDial.this.setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST);
                    finish();
                }
            } else if (recv_buf[4] == (byte) 'H' && (recv_buf[5] == (byte) 'C' || recv_buf[5] == (byte) 'R')) { //향상된 H20B
                // HC or HR with a computed length of 6 is a short frame without results; it marks
                // the device as new equipment and shows the start prompt the same way as AI.
                if (data_length == 6) {
                    if (!"Y".equals(m_settings.NewEquip)) {
                        m_settings.NewEquip = "Y";
                        m_settings.putStringItem("NEW_EQUIP", m_settings.NewEquip);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                    }
                    try {
                        if (!mBackground.isPlaying() && !isPlayingSound) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }

                            ShowMsg(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                    }
                } else {
                    // A full result frame cancels every pending delay and timeout on handler
                    // before parsing.
                    handler.removeCallbacksAndMessages(null);
                    try {
                        ClsCommonObject data = new ClsCommonObject();
                        data = mControlFrame.receivedFrameParsingFromInBodyDial(recv_buf);

                        String result_str = data.getData();
                        double pbf = data.getPbf();

                        try {

                            // 수신 프레임이 길면 추가 데이터가 포함된 장비로 본다.
                            if (recv_buf.length > 108) {
                                // When recv_buf, which holds every byte buffered for this pass, is
                                // longer than 108, the nine characters at indices 98 to 106 are
                                // appended and the device is marked as new equipment; otherwise a
                                // single 0 is appended.
                                for (int kk = 0; kk < 9; kk++) {
                                    result_str += (char) recv_buf[98 + kk];
                                }
                                if (!"Y".equals(m_settings.NewEquip)) {
                                    m_settings.NewEquip = "Y";
                                    m_settings.putStringItem("NEW_EQUIP", m_settings.NewEquip);
                                }
                            } else {
                                result_str += "0";
                            }

                            WriteLogForInfo("DataReceive", result_str);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Exception", e.toString());
                        }

                        // A pbf above 1.0 is treated as a real measurement; anything else is
                        // reported as no data.
                        Thread.sleep(500);
                        if (pbf > 1.0) {

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }

                            PutDataIntoHashMap(result_str);

                            // Values are compared as strings, and a missing key gives the text
                            // null, so a repeat needs all five values present and equal to the
                            // previous ones; a repeat reopens the prompt with the first-test flag
                            // instead of returning.
                            if (("" + mMapParams.get("weight")).equals(mPrevWeight)
                                    && ("" + mMapParams.get("height")).equals(mPrevHeight)
                                    && ("" + mMapParams.get("pbf")).equals(mPrevPBF)
                                    && ("" + mMapParams.get("smm")).equals(mPrevSMM)
                                    && ("" + mMapParams.get("level")).equals(mPrevLevel)) {
                                mBackground.stop();
                                ShowMsg(true);
                            } else {
                                // playEndSound is y only when bytes 8 and 9 of the last frame sent
                                // are both non-zero.
                                if (mLastBuf != null && mLastBuf[8] != 0x00 && mLastBuf[9] != 0x00)
                                {
                                    mResultIntent.putExtra("playEndSound", "y");
                                } else {
                                    mResultIntent.putExtra("playEndSound", "n");
                                }

                                // A field with no token in the result string arrives as the text
                                // null, because the missing map value is concatenated.
                                mResultIntent.putExtra("weight", ("" + mMapParams.get("weight")));
                                mResultIntent.putExtra("height", ("" + mMapParams.get("height")));
                                mResultIntent.putExtra("pbf", ("" + mMapParams.get("pbf")));
                                mResultIntent.putExtra("smm", ("" + mMapParams.get("smm")));
                                mResultIntent.putExtra("level", ("" + mMapParams.get("level")));
                                mResultIntent.putExtra("equip", "H20B");

                                mResultIntent.putExtra("resultMsg", "resultMsg");

                                mResultIntent.putExtra("IRA20", ("" + mMapParams.get("IRA20")));
                                mResultIntent.putExtra("ILA20", ("" + mMapParams.get("ILA20")));
                                mResultIntent.putExtra("IT20", ("" + mMapParams.get("IT20")));
                                mResultIntent.putExtra("IRL20", ("" + mMapParams.get("IRL20")));
                                mResultIntent.putExtra("ILL20", ("" + mMapParams.get("ILL20")));
                                mResultIntent.putExtra("IRA100", ("" + mMapParams.get("IRA100")));
                                mResultIntent.putExtra("ILA100", ("" + mMapParams.get("ILA100")));
                                mResultIntent.putExtra("IT100", ("" + mMapParams.get("IT100")));
                                mResultIntent.putExtra("IRL100", ("" + mMapParams.get("IRL100")));
                                mResultIntent.putExtra("ILL100", ("" + mMapParams.get("ILL100")));
                                mResultIntent.putExtra("Etc", ("" + mMapParams.get("ETC")));

                                // 게스트 모드
                                if (m_settings.GuestModeEnable) {
                                    // Guest mode adds the height, age and gender used for the
                                    // test, then is switched off and saved, so it applies to one
                                    // result only.
                                    mResultIntent.putExtra("UseGuestMode", m_settings.GuestModeEnable);
                                    mResultIntent.putExtra("HT", String.valueOf(mHeight));
                                    mResultIntent.putExtra("AGE", mAge);
                                    mResultIntent.putExtra("SEX", mGender);
                                    m_settings.GuestModeEnable = false;
                                    m_settings.putBooleanItem("GUEST_MODE_ENABLE", m_settings.GuestModeEnable);
                                }

                                // Code 3 with these extras is the success path; the caller reads
                                // the measurement from the extras.
                                ClsInBodyDial.this.setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT, mResultIntent);
                                finish();
                            }
                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }

                            // A no-data result shows a dialog, except after a pick when the device
                            // is new equipment; in that case the start prompt reopens.
                            if (!mIsPairmode) {
                                mCommonMethod.showCustomDialog((String) this.getText(R.string.nodata));
                            } else {
                                if (!"Y".equals(m_settings.NewEquip)) {
                                    mCommonMethod.showCustomDialog((String) this.getText(R.string.nodata));
                                } else {
                                    ShowMsg(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are shown to the user only outside pair mode; in pair mode
                        // they are only logged.
                        if (!mIsPairmode) {
                            mCommonMethod.showCustomDialog((String) this.getText(R.string.comm_err));
                        }
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                    }
                }

                if (mIsPairmode) {
                    mIsPairmode = false;
                }

                // 다음 프레임의 길이를 새로 계산한다.
                data_length = 0;
            } else if (recv_buf[4] == (byte) 'A' && recv_buf[5] == (byte) '1') {
                // A1 is answered at once with an A2 frame whose one-byte payload is character code
                // 27.
                sendCommand((byte) 'A', (byte) '2', ("" + (char) 27).getBytes());
            }
        }
    }

    /**
     * 메모리 제거 메서드
     */
    @Override
    public void finish() {
        // Stopping the sound here covers every path that closes the activity, including dialogs
        // and result frames.
        if (mBackground != null)
            mBackground.stop();
        super.finish();
    }

    /**
     * 수신 버퍼에서 프레임 시작(0x02) 앞의 불필요한 데이터를 정리하는 메서드
     */
    private void Trim() {
        int strIndex = 0;
        // A 15-byte buffer that opens with this eight-byte pattern has a second start byte at
        // index 6; zeroing byte 0 makes the recursive call shift the buffer to that byte, leaving
        // mOffset 9.
        if (mOffset == 15) {
            if (mResultString[0] == 0x02 &&
                    mResultString[1] == 0x43 &&
                    mResultString[2] == 0x1a &&
                    mResultString[3] == 0x0a &&
                    mResultString[4] == 0x41 &&
                    mResultString[5] == 0x30 &&
                    mResultString[6] == 0x02 &&
                    mResultString[7] == 0x43) {
                mResultString[0] = 0;

                Trim();
            }
        }

        // A buffer that opens with this six-byte pattern has another start byte at index 4, and
        // the same zero-and-recurse step shifts the buffer to begin there.
        if (mResultString[0] == 0x02 &&
                mResultString[1] == 0x57 &&
                mResultString[2] == 0x0c &&
                mResultString[3] == 0x0a &&
                mResultString[4] == 0x02 &&
                mResultString[5] == 0x57) {
            mResultString[0] = 0;

            Trim();
        }

        // A start byte at index 4 or later that is followed by the same three header bytes as
        // index 0 means the first frame restarted, so the buffer moves to the next start byte; the
        // search stops before the last buffered byte.
        if (mOffset > 7 && mResultString[0] == 0x02) {
            for (int j = 4; j < mOffset - 1 && j + 3 < mResultString.length; j++) {
                if (mResultString[j] == 0x02
                        && mResultString[j + 1] == mResultString[1]
                        && mResultString[j + 2] == mResultString[2]
                        && mResultString[j + 3] == mResultString[3]) {
                    mResultString[0] = 0;
                    Trim();
                    break;
                }
            }
        }

        // A start byte followed by a byte below 'A' is not accepted as a frame start and is
        // discarded the same way.
        if (mOffset > 2 && mResultString[0] == 0x02 && mResultString[1] < 'A') {
            mResultString[0] = 0;

            Trim();
        }

        // Each recursive call above zeroes index 0 first, so it reaches the shift below and moves
        // on to a later start byte; the recursion ends when index 0 holds an accepted start byte
        // or no start byte is left.
        if (mResultString[0] == 0x02)
            return;

        for (; strIndex < mOffset; strIndex++) {
            if (mResultString[strIndex] == 0x02) break;
        }

        // 시작 바이트가 없으면 이동하지 않는다.
        if (strIndex >= mOffset)
            strIndex = 0;

        // Example: mOffset 10 with the first 0x02 at index 3 copies bytes 3 to 9 to indices 0 to
        // 6, zeroes the rest and leaves mOffset 7.
        for (int j = 0; j < mResultString.length; j++) {
            if (j < mOffset && j + strIndex < mResultString.length)
                mResultString[j] = mResultString[j + strIndex];
            else
                mResultString[j] = 0;
        }

        mOffset -= strIndex;
    }

    /**
     * 블루투스 연결 스레드
     */
    public class ConnThread extends Thread {

        Set<BluetoothDevice> pairedDevices;

        /**
         * Acts once for each true mIsResponse, clearing it first; it starts an idle service and
         * connects to the first bonded device matching the requested name, or +SR for InLabActive.
         * pairedDevices must be set before start because the size check reads it.
         */
        public void run() {
            if (mIsResponse) {
                mIsResponse = false;

                // 0: 연결 없음
                if (mBlueService.mState == 0)
                    mBlueService.start();

                if (pairedDevices.size() == 0) {
                    return;
                }

                for (BluetoothDevice pairedDevice : pairedDevices) {
                    if (pairedDevice.getName() == null) continue;
                    if (mDeviceName.equals(pairedDevice.getName()) ||
                            ("InLabActive".equals(mDeviceName) && pairedDevice.getName().indexOf("+SR") >= 0)) {
                        mBlueService.connect(pairedDevice);

                        return;
                    }
                }
            }
        }

        /**
         * Has no body, so calling cancel only drops the caller's reference and does not stop a
         * running thread.
         */
        public void cancel() {
        }
    }

    /**
     * 블루투스 페어링 해제 처리
     *
     * @param device
     */
    private void unpairDevice(BluetoothDevice device) {
        WriteLogForInfo("Create", "UnPairDevice");
        try {
            // removeBond is not a public BluetoothDevice method, so it is looked up and invoked
            // through reflection; any failure is logged and otherwise ignored.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.toString());
        }
    }

    /**
     * 명령 프레임을 만들어 전송한다.
     *
     * @param code0
     * @param code1
     * @param data
     */
    public void sendCommand(byte code0, byte code1, byte[] data) {

        // ClsControlFrame builds the frame from the two command letters and the payload; after a 5
        // ms pause on the calling thread, it is recorded in mLastBuf like every other write.
        byte[] frame = mControlFrame.makeSendFrame(code0, code1, data);

        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("Exception", e.toString());
        }

        WriteLogForInfoWithBuf("Snd : ", frame);

        mLastBuf = frame;
        mBlueService.write(frame);
    }

    /**
     * Inbody 다이얼 장비와 데이터 주고 받기
     *
     * @param mIsTestFirst
     */
    public void showMsgSound(boolean mIsTestFirst) {

        // The wait frame, which also arms the 200 second timeout, goes out before the sound and
        // the progress dialog.
        WaitSendNew(mIsTestFirst);

        String languageSound = m_settings.Language;

        String mUseInbodyTestMent = m_settings.UseInBodyTestMent;

        // The guidance sound plays only when the setting is the string true and the language is
        // not ja.
        if ("true".equals(mUseInbodyTestMent) && !"ja".equals(languageSound))
        {
            mBackground = mCommonMethod.PlaySound(0, mBackground);

        }

        // From here on, AI frames and short HC or HR frames no longer open the start prompt, since
        // both branches check this flag.
        isPlayingSound = true;
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.testmsg));
        tmpDialog.SetProgress(mProgressDialog);

    }

    /**
     * Inbody 분석기와 체성분 데이타 교환 프레임 처리 메서드
     *
     * @param mIsTestFirst
     */
    public void WaitSendNew(boolean mIsTestFirst) {
        // The frame carries the first-test flag, height, gender and age; the receive buffer is
        // emptied so the response is parsed from index 0.
        byte[] frame = mControlFrame.makeWaitSendFrame(mIsTestFirst, mHeight, mGender, mAge);
        for (int idx = 0; idx < mResultString.length; idx++) {
            mResultString[idx] = 0;
        }
        mOffset = 0;

        WriteLogForInfoWithBuf("DataSend", frame);

        mLastBuf = frame;
        mBlueService.write(frame);

        Runnable r = new Runnable() {
            public void run() {
                TimeOut();
            }
        };
        // A parsed result frame clears this timeout before it fires; otherwise TimeOut ends the
        // session after 200 seconds.
        handler.postDelayed(r, 200000);
    }

    /**
     * The prompt from mCommonMethod gets both listeners: confirming starts the test through
     * showMsgSound, and declining stops the session and finishes with code 5.
     */
    public void ShowMsg(boolean mIsTestFirst) {

        mNegative =
                makeListener(mIsTestFirst, false);
        mPositive =
                makeListener(mIsTestFirst, true);

        mCommonMethod.ShowMsg(handler, mBackground, mNegative, mPositive);
    }

    /**
     * Both listeners capture mIsTestFirst, so a confirmed prompt sends that same flag in the wait
     * frame.
     */
    public DialogInterface.OnClickListener makeListener(final boolean mIsTestFirst, final boolean clickIsPositive) {
        DialogInterface.OnClickListener listener = null;

        if (clickIsPositive) {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    showMsgSound(mIsTestFirst);
                }
            };

        } else {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    BluetoothStopDealy();
                    ClsInBodyDial.this.setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST);
                    finish();
                }
            };
        }

        return listener;
    }

    /**
     * inbody와 검사기와 데이타 요청
     *
     * @param mForPairing
     */
    public void MakeDialogWithGetInBodyData(final String mForPairing) {
        // Retry resets the count and calls GetInBodyData with isFrist false, so this dialog is not
        // shown again on that call.
        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                mTryCount = 0;
                GetInBodyData(false, mForPairing);

            }
        };

        DialogInterface.OnClickListener rePairListener = new DialogInterface.OnClickListener()   // * Inbody 장비와 재페어링
        {
            public void onClick(DialogInterface dialog, int which) {
                // Re-pair sets pair mode and removes the bonds of devices matching the requested
                // name, InBodyH or +SR, then retries the same way as the retry button.
                mIsPairmode = true;

                // Get a set of currently paired devices
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                        .getBondedDevices();

                // There are paired devices. Get the name and address of each
                // paired device.
                if (pairedDevices.size() != 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {

                        if (pairedDevice.getName() == null)
                            continue;

                        if (mDeviceName.equals(pairedDevice.getName())
                                || "InBodyH".equals(pairedDevice.getName())
                                || ("InLabActive".equals(mDeviceName) && pairedDevice.getName().indexOf("+SR") >= 0))
                            unpairDevice(pairedDevice);
                    }
                }

                mTryCount = 0;
                dialog.dismiss();
                GetInBodyData(false, mForPairing);
            }
        };

        tmpDialog.makeDialog(this, R.string.alreadyconnect, R.string.alert_cancel, R.string.alert_confirm, retryListener, rePairListener);

    }

    /**
     * Filled by PutDataIntoHashMap and read by the result branch of ReadInBodyData; it is null
     * until the first result.
     */
    private Map<String, Object> mMapParams;
    private DialogInterface.OnClickListener mNegative;
    private DialogInterface.OnClickListener mPositive;

    public void WriteLogForDebug(String msg) {
        Log.d(TAG, msg);
    }

    public void WriteLogForInfo(String tag, String msg) {
        Log.i(tag, msg);

    }

    /**
     * Hex dump of the whole buffer, two digits and a space per byte; negative bytes print as their
     * unsigned value, so a byte of -1 shows as FF.
     */
    public void WriteLogForInfoWithBuf(String tag, byte[] buf) {
        String str_msg = "";
        for (int idx = 0; idx < buf.length; idx++) {
            str_msg += String.format("%02X ", buf[idx]);
        }

        Log.i(tag, str_msg);
    }

    /**
     * Dumps only the mOffset valid bytes of the receive buffer.
     */
    public void WriteLogForInfoWithResultString(String tag) {
        String str_msg = "";
        for (int idx = 0; idx < mOffset; idx++) {
            str_msg += String.format("%02X ", mResultString[idx]);
        }

        Log.i(tag, str_msg);
    }

    /**
     * 블루투스 리시브 데이타 수정
     *
     * @param data
     */
    public void PutDataIntoHashMap(String data) {

        String token = "";

        String delimeter = ",";

        StringTokenizer st;

        int tokenCount = 0;

        // StringTokenizer skips empty tokens, so two adjacent commas do not count as a field and
        // the later positions shift left.
        st = new StringTokenizer(data, delimeter);

        mMapParams = new HashMap<String, Object>();

        while (st.hasMoreTokens()) {
            token = st.nextToken();

            // Positions 0 to 4 fill height to level and positions 36 to 45 fill the ten keys IRA20
            // to ILL100; other positions are counted but not stored. For example, a string with
            // only five fields leaves all ten keys absent.
            switch (tokenCount) {
                case 0:
                    mMapParams.put("height", token);
                    break;
                case 1:
                    mMapParams.put("weight", token);
                    break;
                case 2:
                    mMapParams.put("pbf", token);
                    break;
                case 3:
                    mMapParams.put("smm", token);
                    break;
                case 4:
                    mMapParams.put("level", token);
                    break;

                case 36:
                    mMapParams.put("IRA20", token);
                    break;
                case 37:
                    mMapParams.put("ILA20", token);
                    break;
                case 38:
                    mMapParams.put("IT20", token);
                    break;
                case 39:
                    mMapParams.put("IRL20", token);
                    break;
                case 40:
                    mMapParams.put("ILL20", token);
                    break;
                case 41:
                    mMapParams.put("IRA100", token);
                    break;
                case 42:
                    mMapParams.put("ILA100", token);
                    break;
                case 43:
                    mMapParams.put("IT100", token);
                    break;
                case 44:
                    mMapParams.put("IRL100", token);
                    break;
                case 45:
                    mMapParams.put("ILL100", token);
                    break;
            }

            tokenCount++;
        }

        // The whole string is also kept under ETC and returned as the Etc extra.
        mMapParams.put("ETC", data);
    }


    public void callMessage(String str) {
        // The text return clears the pairing flag, so later checks take the measuring path.
        if ("return".equals(str))
            mForPairing = "";

        tmpToast.toastLong(str);
    }

    public void ShowAlertWithFinishBluetooth(final String alertMsg, final int resultCode) {
        // The result is set before the dialog appears, so it is already in place however the
        // activity closes; the dialog's only button finishes the activity.
        mResultIntent.putExtra("resultMsg", alertMsg);
        ClsInBodyDial.this.setResult(resultCode, mResultIntent);

        mActivity.runOnUiThread(new Runnable() {        //멀티 쓰레드 처리를 위해 runOnUiThread 적용

            @Override
            public void run() {

                DialogInterface.OnClickListener closeThis = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                };
                tmpDialog.makeDialogWithOneButton(mContext, alertMsg, R.string.alert_confirm, closeThis);

            }

        });
    }
}
