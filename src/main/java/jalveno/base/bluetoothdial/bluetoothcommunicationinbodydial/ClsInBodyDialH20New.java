package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

import jalveno.base.R;
import jalveno.base.bluetoothdial.basebluetooth.ClsBLEService;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;

/// 클래스명: ClsInBodyDialH20New
///  - 클래스 설명: InBody DIAL H20 신규장비 모듈 클래스
public class ClsInBodyDialH20New extends Activity
{
    /**
     * Log tag shared by every Log call in this class that does not pass its own tag.
     */
    private static final String TAG = "ClsInBodyBand";                                  //대상 클래스명
    private static final int MESSAGE_STATE_CHANGE = 1;                                  //상태 변경 메시지 코드
    private static final int MESSAGE_READ = 2;                                          //읽기 메시지 코드
    private static final int MESSAGE_WRITE = 3;                                         //쓰기 메시지 코드
    private static final int MESSAGE_DEVICE_NAME = 4;                                   //디바이스 이름을 가져오기 위한 메시지 코드
    private static final int MESSAGE_TOAST = 5;                                         //현재 윈도우용 메시지 코드
    /**
     * Only REQUEST_CONNECT_DEVICE and REQUEST_ENABLE_BT are matched in onActivityResult;
     * REQUEST_ENABLE_BT is the code BluetoothSetup passes to startActivityForResult.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;                                //장비 요청 코드
    private static final int REQUEST_ENABLE_BT = 2;                                     //블루투스 활성화 요청 코드
    private static final int REQUEST_ENABLE_BT_FOR_PAIRING_INBODYBAND = 10000;          //페어링 시 블루투스 활성화 요청 코드
    private static final int REQUEST_CONNECT_INBODYBAND_FOR_PARING_INBODYBAND = 10001;  //페어링 시 연결 요청 코드
    private static final int REFRESH_CHART = 99;                                        //새로고침 메시지 코드
    /**
     * mState takes one of these two values; the GATT connected and disconnected broadcasts switch
     * it.
     */
    private static final int UART_PROFILE_CONNECTED = 20;                               //상태 프로파일 연결됨 값
    private static final int UART_PROFILE_DISCONNECTED = 21;                            //상태 프로파일 연결 끊김 값
    /**
     * Compared as CONNECT_FOR_PAIRING.equals(mForPairing), with the constant first, so a missing
     * "IsPairMode" extra (null) simply means "not pairing" instead of throwing.
     */
    private static final String CONNECT_FOR_PAIRING = "y";                              //페어링 확인값
    /**
     * Size of the receive buffer mResultString; ReadInBodyData drops a single packet longer than
     * this and clears the buffer when a packet would run past its end.
     */
    private static final int BLUETOOTH_BYTE_SIZE = 2048;                                //블루투스 최대 사이즈
    /**
     * Result codes handed to setResult for the calling activity. Code 0 has the same value as
     * Activity.RESULT_CANCELED, which is also what the caller gets when the activity finishes
     * without calling setResult, as after a failed service initialize.
     */
    private static final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND = 0;                                      //결과 코드 : 블루투스 페어링 실패(찾지 못함)
    private static final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES = 1;                                   //결과 코드 : 블루투스 페어링 실패(블루투스 기기가 너무 많음)
    private static final int RESULT_CODE_BLUETOOTH_PAIRING_SUCCESS = 2;                                             //결과 코드 : 블루투스 페어링 성공
    private static final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT = 3;                               //결과 코드 : 블루투스 연결 성공(결과 반환)
    private static final int RESULT_CODE_BLUETOOTH_CONNECT_FAIL = 4;                                               //결과 코드 : 블루투스 연결 실패
    private static final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST = 5;                                 //결과 코드 : 블루투스 연결 성공(검사 취소)
    private static final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY = 6;                      //결과 코드 : 블루투스 연결 성공(시간 지연으로 인한 검사 취소)
    private static final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_BY_CHARGING = 7;                          //결과 코드 : 블루투스 연결 성공(충전 중으로 인한 검사 취소)

    /**
     * Shared settings object; its public fields are changed in memory and then persisted with
     * putStringItem or putBooleanItem under a fixed key.
     */
    InterfaceSettings m_settings;                           //설정
    /**
     * One Intent reused for every setResult call, so extras put earlier in the session, such as
     * resultMsg, stay on it for later results.
     */
    private Intent mResultIntent;                           //결과 도출을 위한 인텐트

    /**
     * Main-looper handler used for the checkComm poll, the 200-second TimeOut, SendWaitInBody and
     * delayed dialogs; removeCallbacksAndMessages(null) on it cancels all of these together, while
     * the retries in ReConnect use separate Handler objects and are not cancelled by it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());//메인루퍼를 이용한 핸들러

    /**
     * Receive buffer: bytes [0, mOffset) hold data not yet cut into frames, and the rest is kept
     * at zero by the shift loops in Trim and ReadInBodyData.
     */
    private byte[] mResultString = new byte[BLUETOOTH_BYTE_SIZE];   //결과 문자열
    /**
     * Count of valid bytes at the start of mResultString; reset to 0 whenever a new request frame
     * is sent or a session starts.
     */
    private int mOffset = 0;                                        //오프셋 값
    private BluetoothAdapter mBluetoothAdapter;                     //블루투스 어댑터
    private AlertDialog mAlertDialog;                               //알림 다이얼로그
    /**
     * Counter that ReadInBodyData resets on every packet; mHandler's toast branch resets it once
     * it passes its limit.
     */
    private int mTryCount = 0;                                      //시도 횟수
    /**
     * Set by inBluetoothReset; while true, a measurement frame with no usable data shows the start
     * prompt instead of the no-data message when NewEquip is "Y", and the flag is cleared after
     * such a frame.
     */
    private boolean mIsPairmode = false;                            //페어링 모드 변수
    private String mDeviceName = "";                                //장비 이름
    private boolean mIsNewInLab = false;                            //신규 인랩 여부
    private String mSubName = "";                                   //서브 이름
    protected ClsBLEService mService = null;                         //블루투스 서비스 클래스 객체
    private BluetoothDevice mDevice = null;                         //블루투스 기기 객체
    private ProgressDialog mProgressDialog = null;                  //프로그레스 다이얼로그
    /**
     * Height sent in the wait frame; onCreate replaces it with the "Height" extra, or 175 when
     * that extra is absent or negative.
     */
    private double mHeight = 175;                                   //신장 값

    private String mGender;                                         //성별 값
    private double mWeight = 65;                                    //몸무게 값
    private String mAge;                                            //나이 값
    /**
     * Tick counter of checkComm; each branch of the poll compares it against its own limit (15,
     * 70, 2 or 4).
     */
    private long mWaitCnt = 0;                                      //대기 횟수
    private int mFileLoopIdx = 0;                                   //파일 반복 인덱스
    /**
     * Voice prompt player; it exists only when mIsNewInLab is set in onCreate or sendMessage, and
     * several dialog decisions wait while it is playing.
     */
    private MediaPlayer mBackground;                                //미디어 플레이어
    private int mFileLoop = 0;                                      //파일 반복 횟수
    private int mFileSize = 0;                                      //파일 사이즈
    /**
     * Last frame built for the device; checkComm resends it, its length of 14 selects the
     * long-wait poll branch, and its bytes 8 and 9 decide the playEndSound extra of the result.
     */
    private byte[] mLastBuf;                                        //마지막 버퍼 값
    /**
     * While true, onStop keeps the receiver, progress dialog and handler tasks alive, and
     * checkComm uses its upgrade branch.
     */
    private boolean mIsUpgrade = false;                             //펌웨어 업그레이드 여부
    private int mBattary = 0;                                       //배터리 값
    private String mSleep;                                          //수면 텍스트
    private String mVer = "";                                       //버전 정보
    private String mForPairing = "";                                //페어링을 위한 문자열
    protected String mInBodyBandCommand = "";
    /**
     * Either UART_PROFILE_CONNECTED or UART_PROFILE_DISCONNECTED, set by the GATT broadcasts.
     */
    private int mState = UART_PROFILE_DISCONNECTED;                 //상태
    private Activity mActivity;                                     //액티비티
    private Context mContext;                                       //컨텍스트
    /**
     * Loop condition of SendWaitInBody; onStop clears it and dismisses mWaitInBodydialog.
     */
    private boolean mIsWaitInBody = false;                          //대기 여부
    private Calendar mPrevAwake;                                    //이전 기상 시각
    private String mPrevSleep;                                      //이전 수면 날짜
    private boolean mIsCharge = false;                              //충전 여부
    /**
     * False from the start of a request until ReadInBodyData cuts a complete frame; a disconnect
     * while it is false counts as a failed attempt in mBLEConnectCnt.
     */
    private boolean mIsBLEReceived = true;                          //블루투스 데이터 수신 여부
    /**
     * Set when the service reports it cannot connect or the device lacks UART, and cleared on
     * service discovery and in BluetoothStop; while set, a frame with bytes 0x55 0x45 stops
     * ReadInBodyData.
     */
    private boolean mIsBLEReceivedAK = false;                       //블루투스 데이터 수신 여부(Action Acknowledge)
    /**
     * Failed attempts in the current request; GetInBodyData and GetInLabData reset it, and the
     * disconnect handler shows the not-found message only when it is above zero.
     */
    private int mBLEConnectCnt = 0;                                 //블루투스 연결 횟수
    /**
     * Builds every outgoing frame (init, wait, command) and parses measurement frames.
     */
    private ClsControlFrame mControlFrame = new ClsControlFrame();
    /**
     * True while the can't-find dialog is on screen, so repeated disconnects do not stack a second
     * copy.
     */
    private boolean isShowing = false;

    private ClsCommonMethod mCommonMethod;                  //공통 메소드

    private ClsTempToast tmpToast;                          //임시 토스트
    /**
     * Dialog holder: every progress or alert dialog shown here is registered with SetProgress or
     * SetAlert.
     */
    private ClsTempDialog tmpDialog = new ClsTempDialog();  //임시 다이얼로그

    private AlertDialog mWaitInBodydialog;                  //인바디 대기 다이얼로그

    /**
     * Filled by PutDataIntoHashMap from the latest measurement string; values are read with
     * get(...) + "", so a missing key becomes the text "null".
     */
    private Map<String, Object> mMapParams;                 //측정 결과 데이터 맵
    /**
     * The previous result passed in by the caller; when all five match the new result, the
     * measurement is treated as a repeat and the start prompt is shown again instead of returning.
     */
    private String mPrevWeight;                             //이전 몸무게
    private String mPrevHeight;                             //이전 신장
    private String mPrevPBF;                                //이전 체지방량
    private String mPrevSMM;                                //이전 골격근량
    private String mPrevLevel;                              //이전 수준

    /**
     * Device data that onStop and checkComm pass to showDeviceData once and then set to null.
     */
    JSONArray mJsonArray;                                   //장비 데이터

    private boolean mIsMale = true;                     //남성여부
    /**
     * True while the system enable-Bluetooth screen is up; that screen covers this activity so
     * onStop runs, and the flag keeps onStop from unregistering the receiver until
     * onActivityResult clears it.
     */
    private boolean m_bIsBluetoothEnableView = false;   //블루투스 활성화 요청창 노출여부
    private boolean mUseGuestMode = false;              //게스트 모드 사용 여부

    ///함수명: ClsInBodyDialH20New
    ///역할: 생성자
    ///인자: 없음
    ///리턴값: 없음
    public ClsInBodyDialH20New()
    {

    }

    /**
     * Reads the caller's extras, fills defaults for missing height, gender and age, and starts
     * binding the BLE service; the session itself begins later in onServiceConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The context and activity references used by dialogs and runOnUiThread in callbacks are
        // both this activity.
        mContext = this;        //컨텍스트 설정
        mActivity = this;       //액티비티 설정

        //설정 초기화
        m_settings = InterfaceSettings.getInstance(this);

        // The first qualifying connection error in ReConnect starts with a scan by address; later
        // ones connect directly.
        m_bIsFirstError = true;

        mResultIntent = new Intent();   //결과 인텐트 초기화

        mCommonMethod = new ClsCommonMethod(mActivity, mContext);   //공통 메소드 초기화

        tmpToast = new ClsTempToast(this);                          //토스트 메세지 초기화

        //넘어온 인텐트로 부터 각각의 항목들을 받아온다.
        Intent intent = getIntent();
        // Any of these string extras may be null; the later equals calls put the constant first,
        // so null values are read as "no match".
        mDeviceName = intent.getStringExtra("DeviceName");                      //장비명
        mForPairing = intent.getStringExtra("IsPairMode");                      //페어링모드 여부
        mSubName = intent.getStringExtra("SubName");                            //서브이름
        mIsNewInLab = intent.getBooleanExtra("newInLab", false);                //신규 인랩 여부

        // inBody 측정시 필요한 변수 처리
        mHeight = intent.getDoubleExtra("Height", -1);                          //신장
        mAge = intent.getStringExtra("Age");                                    //나이
        mGender = intent.getStringExtra("Gender");                              //성별

        // getDoubleExtra returns -1 when "Height" is absent, so a missing or negative height
        // becomes 175.
        if(mHeight < 0){
            mHeight = 175;
        }

        if(mGender == null || mGender.equals("")){                              //성별이 공백이거나, null인 경우
            mGender = "M";
        }

        if(mAge == null || mAge.equals("")){                                    //나이가 공백이거나, null인 경우
            mAge = "30";
        }

        //이전의 체중과 신장 및 체지방량, 골격근량 그리고 수준값을 불러온다.
        mPrevWeight = intent.getStringExtra("PrevWeight");        //이전 몸무게
        mPrevHeight = intent.getStringExtra("PrevHeight");        //이전 신장
        mPrevPBF = intent.getStringExtra("PrevPBF");              //이전 체지방량
        mPrevSMM = intent.getStringExtra("PrevSMM");              //이전 골격근량
        mPrevLevel = intent.getStringExtra("PrevLevel");          //이전 레벨값

        // The voice player is created here only for mIsNewInLab; sendMessage creates it on demand
        // as well.
        if (mIsNewInLab) {                                        //신규 인랩이면 기본 음성파일을 설정한다.
            mBackground = MediaPlayer.create(this, R.raw.start);  //리소스의 start 음성 파일을 불러온다.
        }

        // Forcing the flag to "N" here makes service_init take the branch that binds
        // ClsBLEService; the "Y" branch would only register the receiver.
        m_settings.BluetoothService = "N";                      //초기 bluetooth 값 설정
        m_settings.putStringItem("BLUE_TOOTH_SERVICE", m_settings.BluetoothService); //블루투스 서비스 설정값 저장

        // Default adapter, or null on a device without Bluetooth; sendMessage fetches it again
        // when null.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); //기본 블루투스 어댑터를 가져온다.
        super.onCreate(savedInstanceState);                     //액티비티 생성시 부모 클래스 메소드 호출
        // Binding is asynchronous: nothing connects until onServiceConnected runs and calls
        // sendMessage.
        service_init();

        // Keeps the screen on for the whole session; BluetoothStopDelay clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //화면이 꺼지지 않도록 설정한다.

    }

    @Override
    protected void onResume()
    {
        super.onResume();   //부모 클래스의 onResume() 호출
    }

    /**
     * Tears down the session when the activity leaves the foreground, except the parts a firmware
     * upgrade or the enable-Bluetooth screen still needs.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        // A pending wait loop is stopped by clearing its flag, since SendWaitInBody checks it
        // before each resend.
        if (mIsWaitInBody) {                //대기여부를 판단한다.

            mIsWaitInBody = false;

            if (mWaitInBodydialog != null) {//현재 인바디를 대기하고 있다면 dialog를 종료시킨다.
                mWaitInBodydialog.dismiss();
            }
        }

        //펌웨어 업그레이드 중이 아니고, 블루투스 활성화 요청 화면이 떠 있지 않다면
        if(!mIsUpgrade && !m_bIsBluetoothEnableView) {
            // Without the receiver no GATT broadcast reaches this activity; skipping this while
            // upgrading or while the enable screen is up keeps the session alive through that
            // pause.
            UnregisterAllReceiver();
        }

        //페어링 중이 아니면
        if (!CONNECT_FOR_PAIRING.equals(mForPairing)) {         //서비스를 Unregister한다.

            // Exceptions from unregistering are only logged so the rest of onStop still runs.
            try {
                if(!mIsUpgrade && !m_bIsBluetoothEnableView) {
                    UnregisterAllReceiver();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        // Retry counter starts fresh for the next session.
        mTryCount = 0;                                          //시도횟수를 0으로 한다.

        // For mIsNewInLab, a service that is not connected is stopped here and any device data
        // gathered so far is shown once.
        if (mIsNewInLab && !mIsUpgrade ) {                      //신규 인랩이고 펌웨어를 업그레이드 중이 아니면
            if (mService != null                                //현재 블루투스 서비스 객체가 있고,
                && mService.mConnectionState != BluetoothProfile.STATE_CONNECTED)//현재 연결 상태 mConnectionState가 STATE_CONNECTED 가 아니라면,
            {                                                    //bluetooth stop
                BluetoothStop();
                if (null != mJsonArray) {
                    showDeviceData(mJsonArray);
                    mJsonArray = null;
                }
            }
        }

        // Stops the voice prompt so it does not keep playing after the activity is hidden.
        if (mBackground != null)
        {
            if (mBackground.isPlaying()) {                          //현재 재생중이면
                mBackground.stop();                                 //재생 중지
            }
        }

        // Outside an upgrade, the progress dialog is dismissed; a leaked window throws here and is
        // only printed.
        if (!mIsUpgrade) {
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cancels the checkComm poll, the 200-second timeout and any delayed dialog at once.
        if (!mIsUpgrade) {
            handler.removeCallbacksAndMessages(null);
        }
        Log.d(TAG, "stop()");
    }

    @Override
    protected void onDestroy() {
        // Releases the BLE service: disconnect, close, stopSelf, then drop the reference so
        // callbacks that check mService stop using it.
        super.onDestroy();

        Log.d(TAG, "ClsinbodyBand Inbody Unbind");  //인바디 바디 unBind
        if (mService != null) {                                         //bluetoothService의 인스턴스가 만들어져 있을 경우에
            mService.disconnect();                                      //블루투스 연결을 끊음
            mService.close();                                           //서비스를 종료한다
            mService.stopSelf();
            mService = null;
        }

        // Undoes the bindService call made in service_init with the same ServiceConnection.
        unbindService(mServiceConnection);                              //블루투스 서비스와의 연결을 끊음
    }

    /// 함수명: ConnectDisconnect
    /// 역할: 연결 또는 연결 끊기
    /// 인자: boolean value(연결 여부), String device(기기 주소)
    /// 리턴값 : 없음
    protected void ConnectDisconnect(boolean value, String device) {

        // Cancels all pending handler work first, so a running poll or timeout does not act on a
        // connection being replaced or dropped.
        handler.removeCallbacksAndMessages(null);                       //대기 중인 핸들러 작업 제거

        if (value) {                                                    //value값이 true 일경우에 아래 코드를 실행한다.
            if (null != mDevice) {                                      //블루투스 기기 객체가 무언가 있으면
                // A null or blank address reuses the address of the last device object, when one
                // exists.
                if (null == device || device == "") {//장비 주소가 없을때는 이전에 사용된 블루투스 장비의 어드레스 주소를 이용한다.
                    device = mDevice.getAddress();
                }
            }
            // getRemoteDevice throws for an address that is not a valid Bluetooth address; in that
            // case the stored address is cleared so the next session does not reuse it, and no
            // connect is made.
            try {                                                       //위의 기기의 어드레스를 이용하여 블루투스 장치 객체를 가져온다.
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device);
            } catch (Exception e) {
                e.printStackTrace();

                m_settings.InBodyDialBluetoothAddress =  "";
                m_settings.putStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS" , m_settings.InBodyDialBluetoothAddress);
                return;
            }

            Log.d(TAG, "... onActivityResultdevice.address==" + mDevice + "mserviceValue" + mService);
            // The device object is kept even when the service is not bound yet; only the connect
            // call is skipped.
            if (null == mService) {                 //서비스가 연결되어 있지 않으면 connect를 행하지 않음.
                return;
            }

            // connect is called only from the disconnected state, so a call while connecting or
            // connected does nothing.
            if (mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {//연결되지 않은 상태라면 어드레스 값을 넘겨 장비와 연결을 시도한다.
                mService.connect(device);
            }
        } else {
            // With value false, disconnect runs only when both a device and the service exist.
            if (mDevice != null) {
                if (mService != null) {
                    mService.disconnect();
                }
            }
        }
    }

    /// 함수명: isServiceRunningCheck
    /// 역할: 서비스 실행중인지 확인
    /// 인자: 없음
    /// 리턴값 : boolean
    public boolean isServiceRunningCheck() {
        // Walks the running services reported by ActivityManager and returns true on the first one
        // whose class name equals the fixed name below; false when none matches.
        ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            Log.d(TAG, "Service name : "+service.service.getClassName());

            if ("inbodyapp.inbody.equip.basebluetooth.ClsBLEService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /// 함수명: sendMessage
    /// 역할: 메세지 전송
    /// 인자: String device("디바이스"), String value(값)
    /// 리턴값 : 없음
    public void sendMessage(String device, String value) {
        // Starts or restarts one session; it runs from onServiceConnected, the retry button, and
        // onActivityResult after Bluetooth was enabled. The value argument becomes mForPairing,
        // and "y" means a pairing session.
        mCommonMethod.clearAppCache(null);
        mInBodyBandCommand = "";
        mForPairing = value;

        // Without BLE support the session ends here with a toast; callMessage("return") also
        // clears mForPairing.
        if (mIsNewInLab) {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                callMessage("return");
                tmpToast.toastShort(R.string.alert_bluetooth_noble);
                return;
            }
            if (mBackground == null) {
                mBackground = MediaPlayer.create(this, R.raw.start);
            }
        }

        //mBluetoothAdapter 값이 비어있는 경우에 블루투스 어댑터를 가져와서 초기화.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // With Bluetooth off the session pauses; onActivityResult for REQUEST_ENABLE_BT calls back
        // into sendMessage or the data fetch once the user answers.
        if (!mBluetoothAdapter.isEnabled()) {           //블루투스가 꺼져 있으면
            BluetoothSetup();                           //블루투스 활성화를 요청한다.
            return;
        }
        // A pairing session forgets the saved address and removes the bond of the paired device
        // named mSubName; if no such device is paired, unpairDevice gets null and its catch
        // absorbs the exception.
        if (CONNECT_FOR_PAIRING.equals(mForPairing)) {//페어링 요청이면 저장된 기기 주소를 지우고 기존 페어링을 해제한다.
            if (mIsNewInLab) {
                m_settings.InBodyDialBluetoothAddress = "";
                m_settings.putStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS" , m_settings.InBodyDialBluetoothAddress);
                unpairDevice(GetPairedBLEDevice(mSubName));
            }
        }
        // The H20 device name takes the measurement path; any other name takes the InLab path.
        if ("InBodyH20".equals(mDeviceName)) {
            GetInBodyData(true, value);
        } else {
            GetInLabData(true, value);
        }
    }

    /// 함수명: StopService
    /// 역할: 서비스 중지
    /// 인자: 없음
    /// 리턴값 : 없음
    private void StopService() {
        // Ends a failed connection: cancels pending work, resets the reconnect counter and
        // disconnects. The failure alert is shown only when a progress dialog is present, which is
        // the sign that an attempt was in progress.
        handler.removeCallbacksAndMessages(null);

        Log.d(TAG, "StopService");

        m_nReconnectCount = 0;

        if (null != mService) {
            mService.disconnect();
        }

        mInBodyBandCommand = "";
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mInBodyBandCommand = "";

            // A pairing session fails with the not-found code; a measurement session fails with
            // the connect-fail code.
            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
            } else {
                ShowAlertWithFinishBluetooth(getString(R.string.connect_fail), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
            }
        }
    }

    /**
     * Direct reconnects made by ReConnect in this session; five is the limit, and a successful
     * connect or StopService resets it to 0.
     */
    private int  m_nReconnectCount = 0;
    /**
     * True until the first qualifying error in ReConnect; onCreate is the only place that sets it
     * back to true.
     */
    private boolean m_bIsFirstError = true;

    /// 함수명: ReConnect
    /// 역할: 재연결
    /// 인자: int status(상태), int newState(새로운 상태)
    /// 리턴값 : boolean
    private boolean ReConnect(final int status, int newState) {
        // Schedules a retry and returns true when the stored or current address is non-empty,
        // fewer than five direct reconnects were made, status is one of the listed values and
        // newState is disconnected; otherwise returns false and the caller runs StopService.
        // Trace: the first such error scans by address, errors two to six each connect directly
        // and raise the count from 0 to 5, and the seventh returns false.
        Log.d(TAG, "ReConnect_ status:" + status + " newState:" + newState+" m_nReconnectCount :" + m_nReconnectCount);

        // The saved address wins; the current device address is the fallback when none is saved.
        String deviceAddress = m_settings.InBodyDialBluetoothAddress;

        if ("".equals(deviceAddress)) {
            deviceAddress = mDevice.getAddress();
        }

        Log.d(TAG, "deviceAddress " + deviceAddress);

        if (!"".equals(deviceAddress) && m_nReconnectCount < 5 &&
            (status == 22 || status == 8 || status == 62 || status == 133 || status == 129) &&   //Error Status
            newState == BluetoothProfile.STATE_DISCONNECTED)                                    //연결 해제 상태
        {
            // The first error takes the scan path; the service then sends
            // ACTION_GATT_SCAN_FIND_DEVICE, whose handler connects, or
            // ACTION_GATT_SCAN_FIND_DEVICE_FAIL, which ends the session.
            if (m_bIsFirstError) {
                m_bIsFirstError = false;

                final String strdeviceAddress = deviceAddress;
                // A new Handler rather than the shared one, so the many
                // removeCallbacksAndMessages(null) calls on the shared handler do not cancel this
                // one-second retry.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    Log.d(TAG, "ReConnect ScanDevice status : " + status);
                    // Clears the shared handler so a poll from the failed connection does not run
                    // alongside the retry.
                    handler.removeCallbacksAndMessages(null);

                    // If the service was released during the delay, the session ends with the
                    // connect-fail code instead of retrying.
                    if(mService == null){
                        ShowAlertWithFinishBluetooth(getString(R.string.connect_fail2inbodyband_inbodytest), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
                        return;
                    }

                    if (mService != null) {
                        mService.scanDeviceWithAddress(strdeviceAddress);
                    }

                    }
                }, 1000);
            } else {
                final String strdeviceAddress = deviceAddress;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    Log.d(TAG, "ReConnect");
                    handler.removeCallbacksAndMessages(null);

                    if(mService == null){
                        ShowAlertWithFinishBluetooth(getString(R.string.connect_fail2inbodyband_inbodytest), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
                        return;
                    }

                    if (mService != null) {
                        mService.connect(strdeviceAddress);
                    }

                    // Only the direct-connect path counts toward the five-retry limit; the scan
                    // path does not.
                    m_nReconnectCount++;
                    }
                }, 1000);
            }
            return true;
        }

        return false;
    }

    /// 함수명: service_init
    /// 역할: 서비스 초기화
    /// 인자: 없음
    /// 리턴값 : 없음
    private void service_init()
    {
        //만약 현재 디바이스가 블루투스 LE 기능을 지원하지 않는다면 함수 종료
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }

        // The "Y" branch assumes the service is already bound and only registers the receiver;
        // onCreate sets the flag to "N" before calling this, so the binding branch is the one
        // taken there.
        if ("Y".equals(m_settings.BluetoothService))    //블루투스 서비스 설정값이 Y 일 경우
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());//UART 상태 수신자 등록
            Log.i(TAG, "createListener2");

            m_settings.CreateListener = "Y"; //리스너 생성 여부 저장
            m_settings.putStringItem("CREATE_LISTENER" , m_settings.CreateListener);
        }
        else
        {
            m_settings.BluetoothService = "Y";              //블루투스 서비스 설정값을 덮어씌운뒤
            m_settings.putStringItem("BLUE_TOOTH_SERVICE" , m_settings.BluetoothService);//다시 저장한다.

            // BIND_AUTO_CREATE starts the service if needed; the receiver is registered right away
            // so events from the first connect are not missed.
            Intent bindIntent = new Intent(this, ClsBLEService.class);
            bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());

            Log.i(TAG, "createListener1");

            m_settings.CreateListener = "Y"; //리스너 생성 여부 저장
            m_settings.putStringItem("CREATE_LISTENER" , m_settings.CreateListener);
        }
    }

    /// 변수명: mServiceConnection
    /// 역할: 서비스 연결
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Receives the service through its LocalBinder; a failed initialize finishes the activity
        // without setting a result, so the caller sees RESULT_CANCELED.
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((ClsBLEService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);

            if (!mService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            } else {
                // First call of the session, using the device name and pairing flag read in
                // onCreate.
                sendMessage(mDeviceName, mForPairing);
            }
        }

        public void onServiceDisconnected(ComponentName classname) {

            Log.d(TAG, "onServiceDisconnected mService= " + mService);
            // Later callbacks see null and report the connect failure instead of using a stale
            // service.
            mService = null;
        }
    };

    /// 변수명: UARTStatusChangeReceiver
    /// 역할: UART 상태 변화 수신자
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        // Handles every action added in makeGattUpdateIntentFilter; status and newState default to
        // 0 when the broadcast does not carry them.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            final int newState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);

            /* Intent Action 항목에 따라 아래의 역할이 정의된다.
            ACTION_GATT_CONNECTED == Connect 성공
            ACTION_GATT_CANNOT_CONNECTED == 연결 불가
            ACTION_GATT_DISCONNECTED == 연결 해제
            ACTION_GATT_SERVICES_DISCOVERED == 서비스 발견
            ACTION_DATA_AVAILABLE == 데이터 사용가능
            DEVICE_DOES_NOT_SUPPORT_UART == 장치가 UART를 지원하지 않음
             */

            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                // A successful connect cancels pending retries and polls and resets the reconnect
                // counter.
                handler.removeCallbacksAndMessages(null);
                m_nReconnectCount = 0;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The init frame is stored as mLastBuf but not sent here; checkComm
                        // resends mLastBuf later in the session.
                        mLastBuf = mControlFrame.makeInitFrame(mGender, mAge);
                        mState = UART_PROFILE_CONNECTED;

                        String deviceAddress = "";
                        if (mDevice != null) {
                            deviceAddress = mDevice.getAddress();
                        }
                        String data = "UART_CONNECT_MSG[UART_PROFILE_CONNECTED==" + mState + ", DeviceAddress:" + deviceAddress + "]";
                        Log.d(TAG, data);

                        // The connected address is saved, so the next session (or ReConnect)
                        // connects to it directly without pairing.
                        m_settings.InBodyDialBluetoothAddress = deviceAddress;
                        m_settings.putStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS" ,m_settings.InBodyDialBluetoothAddress) ;

                        //데이터 측정 중에는 화면이 잠금상태로 전환되지 않도록 한다.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        // A disconnect resets the file loop index, marks the profile disconnected
                        // and calls disconnect on the service.
                        mFileLoopIdx = 0;

                        Log.d(TAG, "UART_DISCONNECT_MSG");
                        mState = UART_PROFILE_DISCONNECTED;

                        if (mService != null) {
                            mService.disconnect();
                        }

                        // Disconnecting before any complete frame counts as one failed attempt;
                        // the flag is set back to true so a second disconnect event for the same
                        // attempt is not counted again.
                        if (!mIsBLEReceived) {
                            mBLEConnectCnt++;

                            mIsBLEReceived = true;
                            Log.i("ReTryConnect", "Start");
                            handler.removeCallbacksAndMessages(null);
                        }

                        // Failure messages appear only when a progress dialog was showing, that
                        // is, while the user was waiting on a connection or a measurement.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            mInBodyBandCommand = "";
                            // Pairing: the band gets the not-found alert that finishes with a
                            // code, other devices get a toast and stay open.
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                if ("InBodyBand".equals(mSubName)) {
                                    ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                                } else {
                                    callMessage((String) getText(R.string.connect_failinlab));
                                }
                            } else {
                                // 연결 재시도 후에도 실패했을때, 관련 문구 출력 (InBody Band, InLab)
                                if (mBLEConnectCnt > 0) {
                                    // Measurement: after at least one failed attempt the band gets
                                    // the retry dialog, other devices a plain message.
                                    if ("InBodyBand".equals(mSubName)) {
                                        showCantFindInbodyBandDialog();
                                    } else {
                                        mCommonMethod.showCustomDialog((String) getText(R.string.connect_failinlab));
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Services discovered: the acknowledge flag is cleared, TX notifications are
                // enabled so data broadcasts can arrive, and the one-second poll starts.
                mIsBLEReceivedAK = false;
                if (mService != null) {
                    mService.enableTXNotification();
                    checkComm();
                }
            } else if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                // Raw bytes of one notification; ReadInBodyData puts packets together until whole
                // frames are present.
                final byte[] txValue = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");

                //페어링 시도 여부
                if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                    //디버깅 로그
                    final String board = Build.BOARD;
                    final String manufacturer = Build.MANUFACTURER;
                    final String model = Build.MODEL;
                    final String product = Build.PRODUCT;
                    final String device = Build.DEVICE;
                    final String brand = Build.BRAND;
                    final String type = Build.TYPE;
                    final int sdk = Build.VERSION.SDK_INT;

                    Log.e(TAG, "board:" + board + ", manufacturer:" + manufacturer + ", model:" + model + ", product:" + product + ", device:" + device + ", brand:" + brand + ", type:" + type + ", sdk:" + sdk);
                    // During pairing on API level 21 or lower, each data packet requests a bond
                    // with the saved address, except for the listed models of one manufacturer; on
                    // later versions no bond is requested here.
                    if (sdk <= Build.VERSION_CODES.LOLLIPOP) {
                        if ("samsung".equals(manufacturer.toLowerCase())) {
                            if (
                                (model != null && (model.contains("SM-G920") || model.contains("SM-G925"))) ||
                                (model != null && (model.contains("SM-N910") || model.contains("SM-N916"))) ||
                                (model != null && model.contains("SM-N920"))) {
                                //해당 모델은 페어링을 요청하지 않는다.
                            } else {
                                pairDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(m_settings.InBodyDialBluetoothAddress));
                            }
                        } else {
                            pairDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(m_settings.InBodyDialBluetoothAddress));
                        }
                    }
                }
                // Parsing runs on the UI thread and only for the H20 device name; packets for
                // other device names are not parsed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if ("InBodyH20".equals(mDeviceName)) {
                            ReadInBodyData(txValue, txValue.length);
                        }
                    }
                });
            } else if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART") || action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
                // The acknowledge flag is set, a retry is tried through ReConnect, and when it
                // declines the session ends in StopService.
                mIsBLEReceivedAK = true;
                if (!ReConnect(status, newState)) {
                    StopService();
                }
            } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE")) {
                // Connects after a successful scan; this branch reads BluetoothAddress, the
                // setting ReConnect does not use, and falls back to the current device address.
                String deviceAddress = m_settings.BluetoothAddress;
                if ("".equals(deviceAddress)) {
                    deviceAddress = mDevice.getAddress();
                }

                Log.d(TAG, "deviceAddress " + deviceAddress);
                final String strdeviceAddress = deviceAddress;

                // Separate one-second Handler, so the shared handler's clear at the start of run
                // does not cancel it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "ReConnect status : " + status);
                        handler.removeCallbacksAndMessages(null);

                        if (mService == null) {
                            ShowAlertWithFinishBluetooth(getString(R.string.connect_fail2inbodyband_inbodytest), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
                            return;
                        }

                        if (mService != null) {
                            mService.connect(strdeviceAddress);
                        }
                    }
                }, 1000);
            } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE_FAIL")) {
                // Scan found nothing nearby: the session ends with the connect-fail code.
                ShowAlertWithFinishBluetooth(getString(R.string.connect_fail2inbodyband_cannot_find_device_around), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
            } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECT_ERROR")) {
                ShowAlertWithFinishBluetooth(getString(R.string.connect_fail2inbodyband_inbodytest), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
            }
        }
    };

    /// 변수명: mHandler
    /// 역할: 장비 메시지 처리 핸들러
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if ("InBodyH20".equals(mDeviceName)) {
                switch (msg.what) {
                    case MESSAGE_READ:
                        // arg1 carries the number of valid bytes in the byte array.
                        ReadInBodyData((byte[]) msg.obj, msg.arg1);
                        break;
                    case MESSAGE_DEVICE_NAME:
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        try {
                            // Sleeps 300 ms on the main thread before building the init frame.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        byte[] packetFrame = mControlFrame.makeInitFrame(mGender, mAge);
                        // Clears the receive buffer so the reply to the new init frame starts at
                        // index 0.
                        for (int idx = 0; idx < mResultString.length; idx++) {
                            mResultString[idx] = 0;
                        }
                        mOffset = 0;

                        WriteLogForInfoWithBuf("DataSend", packetFrame);
                        mLastBuf = packetFrame;
                        Log.e(TAG, "1");
                        if (mIsNewInLab) {
                            SendData(mLastBuf);
                        }
                        break;
                    case MESSAGE_TOAST:
                        if ("Unable to connect device".equals(msg.getData().getString("tosat"))) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // After more than two tries the try counter starts again at 0.
                            if (mTryCount > 2) {
                                mTryCount = 0;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (msg.what) {
                    case MESSAGE_DEVICE_NAME:
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        try {
                            // Sleeps 500 ms on the main thread, then resets the poll counter that
                            // checkComm uses.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mWaitCnt = 0;
                        break;
                    case MESSAGE_TOAST:
                        if ("Unable to connect device".equals(msg.getData().getString("toast"))) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // Past 12 tries the counter resets; otherwise a pairing session shows
                            // the failure toast.
                            if (mTryCount > 12) {
                                mTryCount = 0;
                            } else if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_failinlab));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /// 함수명: makeGattUpdateIntentFilter
    /// 역할: gatt update 인텐트 필터
    /// 인자: 없음
    /// 리턴값 : IntentFilter
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        // Every action handled in UARTStatusChangeReceiver must be listed here, or its broadcast
        // never reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE_FAIL");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECT_ERROR");

        return intentFilter;
    }

    /// 함수명: UnregisterAllReceiver
    /// 역할: 모든 수신자 제거
    /// 인자: 없음
    /// 리턴값 : 없음
    private void UnregisterAllReceiver()
    {
        // Uses the same BLE check as service_init, which registers the receiver only when BLE is
        // present.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        Log.i(TAG, "destoryListener");

        // Records that the listener is gone, matching the "Y" written in service_init.
        m_settings.CreateListener = "N";
        m_settings.putStringItem("CREATE_LISTENER" , m_settings.CreateListener);
    }

    /**
     * Replaces the pairing flag; sendMessage sets it again from its own argument, so this value
     * only holds until the next sendMessage.
     */
    public void SetRetry(String value) {
        mForPairing = value;
    }

    /// 함수명: ReadInBodyData
    /// 역할: 인바디 데이터 읽기
    /// 인자: byte[] msg, int bytes (메시지, 길이)
    /// 리턴값 : 없음
    private void ReadInBodyData(byte[] msg, int bytes) {

        // Adds one packet to the receive buffer, cuts out every complete frame and acts on its
        // command bytes at positions 4 and 5; a partial frame stays buffered for the next packet.
        mTryCount = 0;
        if (msg == null || bytes < 0) {
            return;
        }
        // Length is clamped to the array, so an arg1 bigger than the array cannot read past it.
        if (bytes > msg.length) {
            bytes = msg.length;
        }
        // A packet larger than the whole 2048-byte buffer is dropped.
        if (bytes > mResultString.length) {
            return;
        }
        // If the packet would run past the end, the buffered bytes are discarded and the packet
        // starts at index 0; for example mOffset 2040 plus a 20-byte packet gives 2060 > 2048, so
        // the buffer is cleared first.
        if (mOffset < 0 || mOffset + bytes > mResultString.length) {
            //수신 버퍼에 담을 수 없으면 누적된 데이터를 비운다.
            for (int idx = 0; idx < mResultString.length; idx++) {
                mResultString[idx] = 0;
            }
            mOffset = 0;
        }
        for (int i = 0; i < bytes; i++) {
            mResultString[mOffset + i] = msg[i];
        }

        mOffset += bytes;
        // Trim drops leading bytes until the buffer starts at a 0x02 start byte, or leaves it
        // unchanged when no start byte is found.
        Trim();

        WriteLogForInfoWithResultString("DataReceiveIB");

        //프레임 길이는 프레임마다 다시 계산한다.
        int frameLength = 0;
        // Each pass cuts at most one frame from the front and repeats until no complete frame
        // remains. result copies all mOffset buffered bytes, so the frame is at its start and any
        // following bytes come after it.
        while (true) {
            int offsetFalse = 0;
            frameLength = 0;
            byte[] result = new byte[mOffset];
            int idx;
            for (idx = 0; idx < mOffset; idx++) {
                result[idx] = mResultString[idx];
                // Length comes from bytes 2 and 3 of a frame starting with 0x02: each minus 0x0A,
                // masked to six bits, low then high, plus 4. Example: bytes 0x14 and 0x0A give 10
                // + (0 << 6) + 4 = 14, so the first 0x03 after index 14 ends the frame.
                if (result[0] == 0x02 && idx > 2) {
                    if (frameLength == 0) {
                        frameLength = (result[2] - 0x0A) & 63 | (((result[3] - 0x0A) & 63) << 6);
                        frameLength += 4;
                    }
                    if (idx > frameLength && mResultString[idx] == 0x03) {
                        break;
                    }
                }
            }

            //완성된 프레임이 없으면 종료
            if (mOffset == idx) {
                break;
            }
            // Frame size including the end byte; for the example above with the 0x03 at index 15
            // this is 16.
            offsetFalse = idx + 1;

            // Each position below mOffset - offsetFalse takes the byte offsetFalse further on,
            // and every other position is zeroed. mOffset then drops by the frame size.
            for (idx = 0; idx < mResultString.length; idx++) {
                if (idx < mOffset - offsetFalse && idx + offsetFalse < mResultString.length) {
                    mResultString[idx] = mResultString[idx + offsetFalse];
                } else {
                    mResultString[idx] = 0x00;
                }
            }
            mOffset -= offsetFalse;
            // A complete frame arrived, so a later disconnect is no longer counted as a failed
            // attempt.
            mIsBLEReceived = true;

            // Bytes 0x41 0x47 are accepted with no action.
            if (result[4] == 0x41 && result[5] == 0x47) {
            } else if (result[4] == 0x55 && result[5] == 0x45) {
                // While the acknowledge flag is set, a 0x55 0x45 frame ends processing; frames
                // still in the buffer wait for the next packet.
                if (mIsBLEReceivedAK) {
                    return;
                }
            } else if (result[4] == 0x41 && result[5] == 0x49) {
                // 0x41 0x49: after 500 ms, if no voice prompt is playing, the progress dialog
                // closes and the start prompt appears; a null player throws inside the try and is
                // only logged.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("Exception", e.toString());
                }

                try {
                    if (!mBackground.isPlaying())                 //배경음을 재생하지 않고 있다면
                    {
                        if (mProgressDialog != null)                    //진행 다이얼로그가 초기화되어 있고
                        {
                            mProgressDialog.dismiss();                  //진행 다이얼로그를 중지시킨다
                        }
                        ShowMsg(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", e.toString());
                }
                frameLength = 0;
            } else if (result[4] == 0x48 && result[5] == 0x41) {
                // 0x48 0x41: the voice prompt stops, and if a progress dialog was open the session
                // ends with the cancel-test code.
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
                    setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST);
                    finish();
                }
            } else if (result[4] == 0x48 && (result[5] == 0x43 || result[5] == 0x52)) {
                // A frame of computed length 6 carries no measurement: the device is recorded as
                // new equipment and the start prompt is shown again.
                if (frameLength == 6) {
                    if (!"Y".equals(m_settings.NewEquip)) {
                        m_settings.NewEquip = "Y";
                        m_settings.putStringItem("NEW_EQUIP" ,m_settings.NewEquip) ;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                    }

                    try {
                        if (!mBackground.isPlaying()) {                 //배경음을 재생하지 않고 있다면
                            if (mProgressDialog != null) {                    //진행 다이얼로그가 초기화되어 있고
                                mProgressDialog.dismiss();                  //진행 다이얼로그를 중지시킨다.
                            }
                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                    }
                } else {
                    // A full measurement frame cancels the 200-second TimeOut and the poll before
                    // parsing.
                    handler.removeCallbacksAndMessages(null);
                    try {

                        ClsCommonObject dataObject = new ClsCommonObject();
                        // Parses the frame into a comma-separated data string and a body-fat
                        // value.
                        dataObject = mControlFrame.receivedFrameParsingFromInBodyDial(result);

                        String data = dataObject.getData();
                        double pbf = dataObject.getPbf();
                        try {
                            // When more than 108 bytes were buffered, nine characters at indices
                            // 98 to 106 are added to the end of the data string with no comma and
                            // the device is marked as new equipment; otherwise the character "0"
                            // is added.
                            if (result.length > 108) {
                                for (int i = 0; i < 9; i++) {
                                    data += ((char) result[98 + i]);
                                }
                                if (!"Y".equals(m_settings.NewEquip)) {
                                    m_settings.NewEquip = "Y";
                                    m_settings.putStringItem("NEW_EQUIP" ,m_settings.NewEquip) ;
                                }
                            } else {
                                data += "0";
                            }

                            WriteLogForInfo("DataReceive", data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Exception", e.toString());
                        }

                        Thread.sleep(500);

                        // A body-fat value above 1.0 is taken as a real measurement; at 1.0 or
                        // below the user sees a no-data message or, in pair mode with new
                        // equipment, the start prompt.
                        if (pbf > 1.0) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }

                            PutDataIntoHashMap(data);

                            // Compares as text with the values the caller passed in; all five
                            // equal means the same reading was sent again, so the voice stops and
                            // the start prompt is shown for a retest.
                            if ((mMapParams.get("weight") + "").equals(mPrevWeight) &&
                                    (mMapParams.get("height") + "").equals(mPrevHeight) &&
                                    (mMapParams.get("pbf") + "").equals(mPrevPBF) &&
                                    (mMapParams.get("smm") + "").equals(mPrevSMM) &&
                                    (mMapParams.get("level") + "").equals(mPrevLevel)) {
                                mBackground.stop();
                                ShowMsg(true);
                            } else {
                                // playEndSound is "y" only when bytes 8 and 9 of the last sent
                                // frame are both non-zero.
                                if (mLastBuf != null && mLastBuf[8] != 0 && mLastBuf[9] != 0) {
                                    mResultIntent.putExtra("playEndSound", "y"); // 측정 완료시 효과음 재생 하도록 지시
                                } else {
                                    mResultIntent.putExtra("playEndSound", "n"); // 측정 완료시 효과음 재생 금지 지시
                                }

                                // Each value is sent as text; a key PutDataIntoHashMap did not
                                // fill becomes "null".
                                mResultIntent.putExtra("weight", mMapParams.get("weight") + "");
                                mResultIntent.putExtra("height", mMapParams.get("height") + "");
                                mResultIntent.putExtra("pbf", mMapParams.get("pbf") + "");
                                mResultIntent.putExtra("smm", mMapParams.get("smm") + "");
                                mResultIntent.putExtra("level", mMapParams.get("level") + "");
                                mResultIntent.putExtra("equip", "H20B");
                                mResultIntent.putExtra("resultMsg", "resultMsg");
                                mResultIntent.putExtra("IRA20", mMapParams.get("IRA20") + "");
                                mResultIntent.putExtra("ILA20", mMapParams.get("ILA20") + "");
                                mResultIntent.putExtra("IT20", mMapParams.get("IT20") + "");
                                mResultIntent.putExtra("IRL20", mMapParams.get("IRL20") + "");
                                mResultIntent.putExtra("ILL20", mMapParams.get("ILL20") + "");
                                mResultIntent.putExtra("IRA100", mMapParams.get("IRA100") + "");
                                mResultIntent.putExtra("ILA100", mMapParams.get("ILA100") + "");
                                mResultIntent.putExtra("IT100", mMapParams.get("IT100") + "");
                                mResultIntent.putExtra("IRL100", mMapParams.get("IRL100") + "");
                                mResultIntent.putExtra("ILL100", mMapParams.get("ILL100") + "");
                                mResultIntent.putExtra("Etc", mMapParams.get("ETC") + "");

                                // Guest mode sends the height, age and gender used for the
                                // measurement and switches the persisted flag off, so guest mode
                                // lasts for one result.
                                if (m_settings.GuestModeEnable) {
                                    mResultIntent.putExtra("UseGuestMode", m_settings.GuestModeEnable);
                                    mResultIntent.putExtra("HT", String.valueOf(mHeight));
                                    mResultIntent.putExtra("AGE", mAge);
                                    mResultIntent.putExtra("SEX", mGender);
                                    m_settings.GuestModeEnable = false;
                                    m_settings.putBooleanItem("GUEST_MODE_ENABLE" ,m_settings.GuestModeEnable) ;
                                }
                                // The normal success path: the result code with the filled intent,
                                // then finish.
                                setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT, mResultIntent);        //정상완료
                                finish();
                            }
                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            if (!mIsPairmode) {
                                mCommonMethod.showCustomDialog((String) getText(R.string.nodata));
                            } else {
                                if ("Y".equals(m_settings.NewEquip)) {
                                    ShowMsg(false);
                                } else {
                                    mCommonMethod.showCustomDialog((String) getText(R.string.nodata));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or sleep exception shows the communication error, except in
                        // pair mode where it is only logged.
                        if (!mIsPairmode) {
                            mCommonMethod.showCustomDialog((String) getText(R.string.comm_err));
                        }

                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                    }
                }

                // Pair mode ends after the first measurement frame of this kind, whatever its
                // outcome.
                if (mIsPairmode) {
                    mIsPairmode = false;
                }
                frameLength = 0;
            } else if (result[4] == 0x41 && result[5] == 0x31) {
                // 0x41 0x31 is answered with command bytes 'A','2' and a one-byte payload of 0x1B.
                sendCommand((byte) 'A', (byte) '2' , (Character.toString((char) 0x1B) + "").getBytes());
            }
        }
    }

    /// 함수명: BluetoothStop
    /// 역할: 블루투스 중지
    /// 인자: 없음
    /// 리턴값 : 없음
    private void BluetoothStop() {
        // Clears the acknowledge flag; for mIsNewInLab it disconnects unless the service already
        // reports disconnected.
        mIsBLEReceivedAK = false;
        if (mIsNewInLab && mService != null && mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }

        if (mIsNewInLab) {
            BluetoothStopDelay();
        }
    }

    /// 함수명: BluetoothStopDelay
    /// 역할: 블루투스 중지 지연
    /// 인자: 없음
    /// 리턴값 : 없음
    private void BluetoothStopDelay() {
        // Cancels pending work, disconnects through ConnectDisconnect and clears the
        // keep-screen-on flag set in onCreate.
        handler.removeCallbacksAndMessages(null);
        mFileLoopIdx = 0;
        if (mIsNewInLab) {
            ConnectDisconnect(false, "");
        }

        //화면 켜짐 유지 설정을 해제한다.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /// 함수명: Trim
    /// 역할: 수신 버퍼에서 불필요한 앞부분을 잘라낸다
    /// 인자: 없음
    /// 리턴값 : 없음
    private void Trim() {
        // Removes leading data until the buffer starts at a usable 0x02 start byte. To drop a
        // frame start, it zeroes byte 0 and calls itself; on that call byte 0 is no longer 0x02,
        // so the search below moves to the next 0x02. This first check does that for one fixed
        // 15-byte sequence.
        if (mOffset == 15 && (mResultString[0] == 2 && mResultString[1] == 67 && mResultString[2] == 26 && mResultString[3] == 10 && mResultString[4] == 65 && mResultString[5] == 48 && mResultString[6] == 2 && mResultString[7] == 67)) {
            mResultString[0] = 0;
            Trim();
        }

        // The same drop, for a buffer that begins with this fixed 6-byte pattern.
        if (mResultString[0] == 2 && mResultString[1] == 87 && mResultString[2] == 12 && mResultString[3] == 10 && mResultString[4] == 2 && mResultString[5] == 87) {
            mResultString[0] = 0;
            Trim();
        }

        // If the four-byte header (0x02 and bytes 1 to 3) appears again from index 4 on, the
        // device restarted the frame; the first copy is dropped and the buffer moves to the next
        // 0x02.
        if (mOffset > 7 && mResultString[0] == 2) {
            for (int idx = 4; idx < mOffset - 1 && idx + 3 < mResultString.length; idx++) {
                if (mResultString[idx] == 2 && mResultString[idx + 1] == mResultString[1] && mResultString[idx + 2] == mResultString[2] && mResultString[idx + 3] == mResultString[3]) {
                    mResultString[0] = 0;
                    Trim();
                    break;
                }
            }
        }

        if (mOffset > 2) {
            // A start byte whose next byte is below 65 is not taken as a frame start and is
            // dropped.
            if (mResultString[0] == 2 && mResultString[1] < 65) {
                mResultString[0] = 0;
                Trim();
            }
        }

        if (mResultString[0] == 2) {
            return;
        }

        int i = 0;
        // Finds the first 0x02 within the valid bytes.
        for (i = 0; i < mOffset; i++) {
            if (mResultString[i] == 2) {
                break;
            }
        }

        //시작 바이트를 찾지 못하면 이동하지 않는다.
        if (i >= mOffset) {
            i = 0;
        }

        // Shifts left by i and zero-fills the tail. Example: mOffset 10 with the first 0x02 at
        // index 3 moves bytes 3 to 9 to 0 to 6 and leaves mOffset 7.
        for (int idx = 0; idx < mResultString.length; idx++) {
            if (idx < mOffset && idx + i < mResultString.length) {
                mResultString[idx] = mResultString[idx + i];
            } else {
                mResultString[idx] = 0x00;
            }
        }
        mOffset -= i;
    }

    /// 함수명: GetPairedBLEDevice
    /// 역할: 연결된 블루투스 기기 가져오기
    /// 인자: String remoteDeviceName(원격지 기기명)
    /// 리턴값 : BluetoothDevice
    private BluetoothDevice GetPairedBLEDevice(String remoteDeviceName) {
        // Returns the last bonded device whose name equals remoteDeviceName, or null when there is
        // none; devices with no name are skipped.
        BluetoothDevice remoteDevice = null;
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() == 0) {
        } else {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() != null) {
                    if (remoteDeviceName.equals(device.getName())) {
                        remoteDevice = device;
                    }
                }
            }
        }
        return remoteDevice;
    }

    /// 함수명: sendCommand
    /// 역할: 명령어 전송
    /// 인자: byte gubun1(1번째 구분 바이트), byte gubun2(2번째 구분 바이트), byte[] data(데이터 배열)
    /// 리턴값 : 없음
    public void sendCommand(byte gubun1, byte gubun2, byte[] data) {

        // Builds a command frame with the two command bytes and payload, waits 5 ms, stores it as
        // mLastBuf so checkComm can resend it, and sends it only for mIsNewInLab.
        byte[] packetFrame = mControlFrame.makeSendFrame(gubun1, gubun2, data);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mLastBuf = packetFrame;
        Log.e(TAG, "3");
        if (mIsNewInLab) {
            SendData(packetFrame);
        }
    }

    /// 함수명: checkComm
    /// 역할: Comm 체크
    /// 인자: 없음
    /// 리턴값 : 없음
    public void checkComm() {
        // One poll tick per second on the shared handler; a tick continues only by calling
        // checkComm again, so a tick that matches no branch, or any clear of the handler, ends the
        // poll.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Upgrade: up to 16 ticks, after which the dialog closes, the connection stops and
                // the upgrade flag is cleared.
                if (mIsUpgrade) {
                    if (mWaitCnt > 15) {
                        if (null != mProgressDialog) {
                            mProgressDialog.dismiss();
                        }
                        BluetoothStop();
                        mIsUpgrade = false;
                    } else {
                        mWaitCnt++;
                        checkComm();
                    }

                } else if (mIsNewInLab && mLastBuf != null && mLastBuf.length == 14 && mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                    // With a 14-byte mLastBuf the poll waits for the device: after 71 ticks from 0
                    // it stops, and shows the timeout alert only if a progress dialog is open.
                    mWaitCnt++;
                    if (mWaitCnt > 70) {
                        BluetoothStop();
                        if (null != mProgressDialog) {
                            mProgressDialog.dismiss();
                            ShowAlertWithFinishBluetooth(getString(R.string.baseTestTimeOut), RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY);
                        }
                    } else {
                        checkComm();
                    }
                } else if (mIsNewInLab && mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED && mWaitCnt > 1) {
                    // At count 2 mLastBuf is resent once, unless its bytes 4 and 5 are 65 and 83;
                    // above 4 the connection stops and any device data is shown. Starting from 0,
                    // the last branch below raises the count to 2 in two ticks.
                    if (mWaitCnt == 2 && mLastBuf != null) {
                        if (!(mLastBuf[4] == 65 && mLastBuf[5] == 83)) {
                            mWaitCnt++;
                            Log.e(TAG, "2");
                            if (mIsNewInLab) {
                                SendData(mLastBuf);
                            }
                        }
                        checkComm();
                    } else if (mWaitCnt > 4) {
                        BluetoothStop();
                        if (null != mJsonArray) {
                            showDeviceData(mJsonArray);
                            mJsonArray = null;
                        }
                    } else {
                        checkComm();
                    }
                } else if (mIsNewInLab && mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                    mWaitCnt++;
                    checkComm();
                }

            }
        }, 1000);
    }

    /// 함수명: BluetoothSetup
    /// 역할: 블루투스 설정
    /// 인자: 없음
    /// 리턴값 : 없음
    public void BluetoothSetup() {
        // Requests Bluetooth through the system screen; the answer comes back to onActivityResult
        // under REQUEST_ENABLE_BT.
        if (mBluetoothAdapter == null) {
            finish();
        }

        if (!mBluetoothAdapter.isEnabled()) {
            // Set before the screen opens, because onStop runs while it covers this activity.
            m_bIsBluetoothEnableView = true;

            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            //블루투스 활성화 요청 화면을 띄운다.
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    /// 함수명: GetInBodyData
    /// 역할: 인바디 데이터 가져오기
    /// 인자: boolean isRetest(테스트 여부), String value(값)
    /// 리턴값 : 없음
    private void GetInBodyData(boolean isRetest, String value) {
        // Starts a measurement connection: resets the attempt counters, clears the buffer and
        // connects to the saved address with a progress dialog. With no saved address nothing
        // further happens here.
        mBLEConnectCnt = 0;
        mIsBLEReceived = false;
        if (mIsNewInLab) {
            mOffset = 0;
            for (int idx = 0; idx < mResultString.length; idx++) {
                mResultString[idx] = 0;
            }

            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (!mBluetoothAdapter.isEnabled()) {
                tmpToast.toastShort(R.string.need_bp);
                BluetoothSetup();
                return;
            }

            String deviceAddress = m_settings.InBodyDialBluetoothAddress;

            if (deviceAddress != null && !"".equals(deviceAddress)) {
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // The open progress dialog is what StopService and the disconnect handler check
                // before reporting a failure.
                mProgressDialog = ProgressDialog.show(this, "",getResources().getString(R.string.pairingmsg2));
                tmpDialog.SetProgress(mProgressDialog);

                // The connect is requested only when the service is bound and reports
                // disconnected.
                if (mService != null && mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                    mService.connect(deviceAddress);
                }
            }
        }
    }

    // 페어링 요청 메소드
    private void pairDevice(BluetoothDevice device) {
        // Calls the device's createBond method through reflection; any failure, including a null
        // device, is only printed.
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 페어링 해제 시도 메소드
    private void unpairDevice(BluetoothDevice device) {
        // Calls removeBond through reflection; a null device or missing method is caught and
        // printed.
        Log.i("Create", "UnPairDevice");
        try {
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// 함수명: GetInLabData
    /// 역할: InLab 데이터 가져오기
    /// 인자: boolean isRetest(테스트 여부), String value(값)
    /// 리턴값 : 없음
    private void GetInLabData(boolean isRetest, String value) {
        // InLab version of the connect step; it does nothing in a pairing session, and unlike
        // GetInBodyData it does not open a new progress dialog.
        mBLEConnectCnt = 0;
        mIsBLEReceived = false;
        if (mIsNewInLab && !CONNECT_FOR_PAIRING.equals(value)) {
            mOffset = 0;
            for (int idx = 0; idx < mResultString.length; idx++) {
                mResultString[idx] = 0;
            }

            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (!mBluetoothAdapter.isEnabled()) {
                tmpToast.toastShort(R.string.need_bp);
                BluetoothSetup();
                return;
            }

            String deviceAddress = m_settings.InBodyDialBluetoothAddress;

            if (deviceAddress != null && !"".equals(deviceAddress)) {
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);//저장된 주소의 블루투스 장치 객체를 가져온다.


                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                m_settings.UseInBodyBand.isEmpty();

                tmpDialog.SetProgress(mProgressDialog);

                // Connects only from the disconnected state; an exception here is printed and the
                // method returns.
                try {
                    if (mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                        mService.connect(deviceAddress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (mIsPairmode) {
                mIsPairmode = false;
            }
        }
    }

    /// 함수명: onActivityResult
    /// 역할: 결과 Activity
    /// 인자: int requestCode(요청 코드), int resultCode(결과 코드), final Intent data(자료)
    /// 리턴값 : 없음
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Routes answers from the device picker and the enable-Bluetooth screen.
        switch (requestCode)
        {
            case REQUEST_CONNECT_DEVICE:
                // For mIsNewInLab, RESULT_OK carries the picked address and starts a connect; the
                // codes 0, 1 and 2 (the BluetoothProfile state values) and 3 pick the failure
                // message.
                if (mIsNewInLab) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The extra key is the literal value of BluetoothDevice.EXTRA_DEVICE, read
                        // as a string address.
                        String address = data.getExtras().getString("android.bluetooth.device.extra.DEVICE");
                        if("InBodyBand".equals(mSubName)){
                            mProgressDialog = ProgressDialog.show(this, "", getString(R.string.pairingmsgInBodyBand));
                        }else{
                            mProgressDialog = ProgressDialog.show(this, "", getString(R.string.pairingmsginlabMainMentMessage));
                        }
                        tmpDialog.SetProgress(mProgressDialog);
                        ConnectDisconnect(true, address);
                    } else if (resultCode == BluetoothProfile.STATE_DISCONNECTED || resultCode == BluetoothProfile.STATE_CONNECTING || resultCode == BluetoothProfile.STATE_CONNECTED) {
                        if ("InBodyBand".equals(mSubName)) {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inbodyband));
                            }
                        } else {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail2inlab));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                            }
                        }
                    } else if (resultCode == 3) {
                        if ("InBodyBand".equals(mSubName)) {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail3inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES);
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3inbodyband));
                            }
                        } else {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail3inlab));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3inlab));
                            }
                        }
                    }
                } else {
                    // Without mIsNewInLab the same codes only choose a message, using the H20
                    // device name to pick the text.
                    if (resultCode == BluetoothProfile.STATE_DISCONNECTED) {
                        if ("InBodyH20".equals(mDeviceName)) {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inbodyband));
                            }
                        } else {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail2inlab));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                            }
                        }
                    } else if (resultCode == BluetoothProfile.STATE_CONNECTING) {
                        if ("InBodyH20".equals(mDeviceName)) {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail2));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2));
                            }
                        } else {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail2inlab));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                            }
                        }
                    } else if (resultCode == BluetoothProfile.STATE_CONNECTED) {
                        if ("InBodyH20".equals(mDeviceName)) {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail2));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2));
                            }
                        } else {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail2inlab));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                            }
                        }
                    } else if (resultCode == 3) {
                        if ("InBodyH20".equals(mDeviceName)) {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail3));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3));
                            }
                        } else {
                            if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                                callMessage((String) getText(R.string.connect_fail3inlab));
                            } else {
                                mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3inlab));
                            }
                        }
                    }
                }
                break;

            case REQUEST_ENABLE_BT:
                // The enable screen has closed, so onStop may unregister the receiver again.
                m_bIsBluetoothEnableView = false;

                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    tmpToast.toastShort(R.string.enable_bp);

                    String address = m_settings.InBodyDialBluetoothAddress;

                    // Measurement session: with no saved address the whole sendMessage flow runs
                    // again; otherwise the data fetch runs after one second.
                    if (mIsNewInLab && !CONNECT_FOR_PAIRING.equals(mForPairing)) {
                        mInBodyBandCommand = "";
                        if (address == null || "".equals(address)) {
                            sendMessage(mDeviceName, mForPairing);
                            return;
                        } else {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if ("InBodyH20".equals(mDeviceName)) {
                                        GetInBodyData(false, "");
                                    } else {
                                        GetInLabData(false, "");
                                    }

                                }
                            }, 1000);
                        }
                    } else {
                        // Other cases fetch data right away, or restart sendMessage for a pairing
                        // session.
                        if (!CONNECT_FOR_PAIRING.equals(mForPairing)) {
                            if ("InBodyH20".equals(mDeviceName)) {
                                GetInBodyData(false, "");
                            } else {
                                GetInLabData(false, "");
                            }
                        } else {
                            sendMessage(mDeviceName, mForPairing);
                        }
                    }
                } else {
                    // Bluetooth refused: a pairing session returns the many-devices code with the
                    // need-Bluetooth message; either way the activity finishes.
                    if (CONNECT_FOR_PAIRING.equals(mForPairing)) {
                        callMessage((String) getText(R.string.need_bp));
                        mResultIntent.putExtra("resultMsg", getText(R.string.need_bp));
                        setResult(RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES, mResultIntent);
                    } else {
                        tmpToast.toastShort(R.string.need_bp);
                    }
                    finish();
                }
            default:
                break;
        }
    }

    /// 함수명: showCantFindInbodyBandDialog
    /// 역할: 인바디 밴드를 찾지 못하는 창 띄우기
    /// 인자: 없음
    /// 리턴값 : 없음
    private void showCantFindInbodyBandDialog(){
        // Shows a non-cancelable dialog whose retry button runs sendMessage again; isShowing keeps
        // a second dialog from opening while one is up.
        if(isShowing){
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.connect_fail2inbodyband_inbodytest).setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isShowing = false;
                try {
                    sendMessage(mDeviceName, mForPairing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();

        try {
            isShowing = true;
            alertDialog.show();
            tmpDialog.SetAlert(alertDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// 함수명: ShowInLabMsg
    /// 역할: InLab 메시지 보이기
    /// 인자: String Text(문구)
    /// 리턴값 : 없음
    public void ShowInLabMsg(final String Text) {
        // Shows the message through the UI thread, since callers may run on another thread.
        runOnUiThread(new Runnable() {
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    /// 함수명: ShowInLabMsgDelay
    /// 역할: InLab 메시지를 깜박이는 진행 다이얼로그로 표시
    /// 인자: String value(값)
    /// 리턴값 : 없음
    public void ShowInLabMsgDelay(String value) {
        // Replaces any open progress dialog with one whose spinner blinks; a failure to show or
        // animate is only printed.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }

        try {
            mProgressDialog = ProgressDialog.show(this, "", value);
            ProgressBar mProgress = (ProgressBar) mProgressDialog.findViewById(android.R.id.progress);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            mProgress.startAnimation(myFadeInAnimation);

            tmpDialog.SetProgress(mProgressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// 함수명: ShowMsg
    /// 역할: 메시지 보여주고 싶을 때
    /// 인자: String Text(값)
    /// 리턴값 : 없음
    public void ShowMsg(final String Text) {
        // Posts the plain progress message to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                ShowMsgDelay(Text);
            }
        });
    }

    /// 함수명: ShowMsgDelay
    /// 역할: 메시지를 진행 다이얼로그로 표시
    /// 인자: String value(값)
    /// 리턴값 : 없음
    public void ShowMsgDelay(String value) {

        // Replaces the open progress dialog; BadTokenException, thrown when the window is gone, is
        // caught and printed.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        try {
            mProgressDialog = ProgressDialog.show(this, "", value);
            tmpDialog.SetProgress(mProgressDialog);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /// 함수명: SendWaitInBody
    /// 역할: 인바디 대기 보내기
    /// 인자: 없음
    /// 리턴값 : 없음
    public void SendWaitInBody() {
        // Resends the wait command every second while mIsWaitInBody stays true; clearing that flag
        // or the shared handler ends the loop.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mIsWaitInBody) {
                    sendCommand((byte) 'A', (byte) 'W'  , null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }

    /// 함수명: ShowMsg
    /// 역할: 측정 시작 여부 문구를 띄운다
    /// 인자: boolean reTest(재검사 여부)
    /// 리턴값 : 없음

    public void ShowMsg(final boolean reTest)
    {
        // Shows the start prompt after 100 ms; the task is on the shared handler, so a clear of
        // that handler cancels it.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowMsgDelay(reTest);
                    }
                });
            }
        }, 100);
    }

    /// 함수명: ShowMsgDelay
    /// 역할: 측정 시작 여부 다이얼로그 표시
    /// 인자: boolean reTest(재검사 여부)
    /// 리턴값 : 없음
    public void ShowMsgDelay(boolean reTest) {

        // No prompt while the voice is playing.
        if (mBackground.isPlaying()) //음성 재생 중이면
        {
            return;
        }

        //인바디 측정 대화패널 관련
        DialogInterface.OnClickListener inBodyMakeMainListener = makeListener(reTest, false);
        DialogInterface.OnClickListener inBodyMakeSubListener = makeListener(reTest, true);
        tmpDialog.makeDialog(mContext, R.string.quesstart2, R.string.alert_no, R.string.alert_yes, inBodyMakeMainListener, inBodyMakeSubListener);
    }

    /// 함수명: makeListener
    /// 역할: 리스너 생성
    /// 인자: boolean reTest(재검사 여부), boolean useSound(측정 시작 여부)
    /// 리턴값 : DialogInterface.OnClickListener
    public DialogInterface.OnClickListener makeListener(final boolean reTest, boolean useSound) {
        // With useSound the listener starts the measurement; without it the listener closes the
        // dialog, disconnects and ends the session with the cancel-test code.
        DialogInterface.OnClickListener resultListener;

        if (useSound) {
            resultListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    showMsgSound(reTest);
                }
            };
        } else {
            resultListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    dialog.dismiss();

                    if (null != mService) {
                        mService.disconnect();
                    }

                    setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST);
                    finish();
                }
            };
        }
        return resultListener;
    }

    /**
     * A null text is ignored; the confirm button reopens the start prompt.
     */
    public void showDialog(String data) {
        if (data == null) {
            return;
        }

        AlertDialog subAlertDlg = new AlertDialog.Builder(this).create();
        subAlertDlg.setMessage("" + data);
        subAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ShowMsg(false);
            }
        });
        subAlertDlg.show();
        tmpDialog.SetAlert(subAlertDlg);
    }

    /// 함수명: showMsgSound
    /// 역할: 문구와 사운드가 나오도록 하고 싶을 때
    /// 인자: boolean reTest(테스트 할지 여부)
    /// 리턴값 : 없음
    public void showMsgSound(boolean reTest) {

        // Starts a measurement: sends the wait frame (except for the band sub name), plays the
        // voice unless the language is "ja" or the test voice setting is off, and opens the
        // waiting progress dialog.
        if (!"InBodyBand".equals(mSubName)) {
            WaitSendNew(reTest);
        }

        String language = m_settings.Language;
        boolean useInBodyTestMent = "true".equals(m_settings.UseInBodyTestMent);

        if ("ja".equals(language) || !useInBodyTestMent) {
        } else {
            mBackground = mCommonMethod.PlaySound(0, mBackground);
        }


        // An empty UseInBodyBand setting selects the plain test message; otherwise the band test
        // message is shown.
        boolean useInBodyBand = m_settings.UseInBodyBand.isEmpty();

        if (useInBodyBand) {
            mProgressDialog = ProgressDialog.show(this, "", getString(R.string.testmsg));
        }
        else {
            mProgressDialog = ProgressDialog.show(this, "", getString(R.string.inBodyInBodyBandTestMsg));
        }
        tmpDialog.SetProgress(mProgressDialog);
    }

    /// 함수명: WaitSendNew
    /// 역할: 대기 보내기
    /// 인자: boolean reTest(테스트 할지 여부)
    /// 리턴값 : 없음
    public void WaitSendNew(boolean reTest) {
        // Sends the wait frame built from height, gender and age after clearing the receive
        // buffer, and schedules TimeOut after 200000 ms (200 s); a full measurement frame cancels
        // it by clearing the shared handler.
        byte[] packetFrame = mControlFrame.makeWaitSendFrame(reTest, mHeight, mGender, mAge);

        for (int idx = 0; idx < mResultString.length; idx++) {
            mResultString[idx] = 0;
        }
        mOffset = 0;

        WriteLogForInfoWithBuf("DataSend", packetFrame);
        mLastBuf = packetFrame;
        SendData(packetFrame);

        handler.postDelayed(new Runnable() {
            public void run() {
                TimeOut();
            }
        }, 200000);
    }

    /// 함수명: TimeOut
    /// 역할: 시간 넘어가는 경우
    /// 인자: 없음
    /// 리턴값 : 없음
    private void TimeOut() {
        // The timeout alert appears only if the waiting dialog is still open; the voice is stopped
        // either way.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            ShowAlertWithFinishBluetooth(mContext.getString(R.string.baseTestTimeOut), RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY);
        }

        if (mBackground.isPlaying()) {
            mBackground.stop();
        }
    }

    /// 함수명: inBluetoothReset
    /// 역할: 블루투스 리셋
    /// 인자: String value(값), String deviceName(이름)
    /// 리턴값 : 없음
    public void inBluetoothReset(String value, String deviceName) {

        // Enters pair mode and, for each bonded device matching deviceName, or whose name contains
        // "+SR" when deviceName is "InLabActive", shows a dialog whose confirm button removes that
        // bond.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (!mBluetoothAdapter.isEnabled()) {
            BluetoothSetup();
            return;
        }

        mIsPairmode = true;

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() == 0) {
        } else {
            for (final BluetoothDevice remoteDevice : pairedDevices) {
                if (remoteDevice.getName() != null) {
                    if (deviceName.equals(remoteDevice.getName()) || ("InLabActive".equals(deviceName) && remoteDevice.getName().indexOf("+SR") >= 0)) {
                        mAlertDialog = new AlertDialog.Builder(this).create();
                        // Both clauses require deviceName to be "InLabActive", so the message
                        // depends only on deviceName.
                        if ("InLabActive".equals(deviceName) || ("InLabActive".equals(deviceName) && remoteDevice.getName().indexOf("+SR") >= 0)) {
                            mAlertDialog.setMessage(getText(R.string.setting_inlab_retry));
                        } else {
                            mAlertDialog.setMessage(getText(R.string.setting_inbody_retry));
                        }
                        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int index) {

                                }
                            });
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int index) {
                                    unpairDevice(remoteDevice);
                                }
                            });
                        mAlertDialog.show();
                        tmpDialog.SetAlert(mAlertDialog);
                    }
                }
            }
        }
    }

    /// 함수명: updateConnect
    /// 역할: 연결 새로고침
    /// 인자: int delayTime(시간 지연)
    /// 리턴값 : 없음
    private void updateConnect(int delayTime) {

        // Shows the reboot message after 10 ms, then runs the InLab connect step after delayTime
        // milliseconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                ShowMsg((String) getText(R.string.inlabreboot));
            }
        }, 10);

        handler.postDelayed(new Runnable() {
            public void run() {
                GetInLabData(false, "");
            }
        }, delayTime);
    }

    /// 함수명: callMessage
    /// 역할: 메시지 출력
    /// 인자: String msg(메시지)
    /// 리턴값 : 없음
    public void callMessage(String msg) {
        // The text "return" also clears the pairing flag; the text is then shown as a long toast.
        if ("return".equals(msg)) {
            mForPairing = "";
        }
        tmpToast.toastLong(msg);
    }

    /// 메소드명 : finishApp
    /// 기능 : App 종료
    ///  인자 : 없음
    public void finishApp()
    {
        // Unregisters the receiver unless pairing or upgrading, clears the app cache and ends the
        // whole process, not just this activity.
        if (!CONNECT_FOR_PAIRING.equals(mForPairing)) {
            try {
                if (!mIsUpgrade) {
                    UnregisterAllReceiver();
                }
            } catch (Exception e) {
                WriteLogForError(TAG, e.toString());
            }
        }
        mCommonMethod.clearAppCache(null);
        WriteLogForDebug(TAG, "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /// 함수명: SendData
    /// 역할: 데이터 전송
    /// 인자: byte[] data(데이터)
    /// 리턴값 : 없음
    private void SendData(byte[] data) {
        // Writes the frame in chunks of at most 20 bytes, one write per chunk. Example: 45 bytes
        // gives 45/20+1 = 3 passes sending 20, 20 and 5 bytes; frames of 20 bytes or fewer go in
        // one write.
        Log.e(TAG, "SendData : " + data);

        if (data.length > 20) {
            byte[] sendData = new byte[20];
            for (int count = 0; count < data.length / 20 + 1; count++) {
                int idx = 0;
                for (idx = 0; idx < 20; idx++) {
                    if (data.length <= count * 20 + idx) {
                        break;
                    }
                    sendData[idx] = data[count * 20 + idx];
                }

                // A short final chunk gets its own array of the exact length, so stale bytes from
                // the previous chunk are not sent.
                if (idx != 20) {
                    sendData = new byte[idx];
                    for (int lIdx = 0; lIdx < idx; lIdx++) {
                        sendData[lIdx] = data[count * 20 + lIdx];
                    }
                }

                if (mService != null) {
                    mService.writeRXCharacteristic(sendData);
                }
            }
        } else {
            if (mService != null) {
                mService.writeRXCharacteristic(data);
            }
        }
    }

    /// 함수명: ReadFrameWithASCommand
    /// 역할: AS 명령 프레임에서 수면 데이터 읽기
    /// 인자: byte[] cAddrFrame(AS명령 데이터)
    /// 리턴값 : 없음
    public void ReadFrameWithASCommand(byte[] cAddrFrame) {
        // Adds one sleep record to mSleep: the start date and time come from bytes 11 to 15 (year
        // plus 2000), the awake time from bytes 7 and 8, and byte 6 counts the 4-byte entries from
        // index 16.
        Calendar prevSleepTime = Calendar.getInstance();
        prevSleepTime.set(2000 + cAddrFrame[11], cAddrFrame[12], cAddrFrame[13], cAddrFrame[14], cAddrFrame[15]);

        if (!"".equals(mSleep)) {
            // A start less than an hour (3600 s) after the previous awake time joins the previous
            // record with only its time; for example awake 07:00 and start 07:30 are 1800 s apart.
            // Otherwise a new dated record starts after a semicolon.
            if (mPrevAwake != null &&
                ((prevSleepTime.getTimeInMillis() - mPrevAwake.getTimeInMillis()) / 1000) < 3600 &&
                ((prevSleepTime.getTimeInMillis() - mPrevAwake.getTimeInMillis()) / 1000) > 0) {
                mSleep = String.format("%s;%s,%02d%02d", mSleep, mPrevSleep, cAddrFrame[14], cAddrFrame[15]);
            } else {
                mSleep = String.format("%s;%04d%02d%02d,%02d%02d", mSleep, 2000 + cAddrFrame[11], cAddrFrame[12], cAddrFrame[13], cAddrFrame[14], cAddrFrame[15]);
                mPrevSleep = String.format("%04d%02d%02d", 2000 + cAddrFrame[11], cAddrFrame[12], cAddrFrame[13]);
            }
        } else {
            mSleep = String.format("%04d%02d%02d,%02d%02d", 2000 + cAddrFrame[11], cAddrFrame[12], cAddrFrame[13], cAddrFrame[14], cAddrFrame[15]);
            mPrevSleep = String.format("%04d%02d%02d", 2000 + cAddrFrame[11], cAddrFrame[12], cAddrFrame[13]);
        }

        // Each entry adds two hour-minute pairs taken from four bytes.
        for(int idx = 0; idx < cAddrFrame[6]; idx++){
            mSleep = String.format("%s,%02d%02d,%02d%02d", mSleep, cAddrFrame[16+(4*idx)], cAddrFrame[17+(4*idx)], cAddrFrame[18+(4*idx)], cAddrFrame[19+(4*idx)]);
        }

        prevSleepTime.set(Calendar.HOUR_OF_DAY, cAddrFrame[7]);
        prevSleepTime.set(Calendar.MINUTE, cAddrFrame[8]);

        // Times are compared as hour times 256 plus minute; an awake time below the start time is
        // moved to the next day. Example: start 23:30 gives 5918 and awake 06:15 gives 1551, so 24
        // hours are added.
        if (((cAddrFrame[7]<<8)|cAddrFrame[8]) < ((cAddrFrame[14]<<8)| cAddrFrame[15])) {
            prevSleepTime.add(Calendar.HOUR_OF_DAY, 24);
            WriteLogForInfo("SleepData", mSleep);
        }

        mPrevAwake = prevSleepTime;
        mSleep = String.format("%s,%02d%02d", mSleep, mPrevAwake.get(Calendar.HOUR_OF_DAY), mPrevAwake.get(Calendar.MINUTE));
    }

    /// 함수명: CheckBatterySN
    /// 역할: 배터리 및 충전 상태 확인하기
    /// 인자: byte[] cBatteryFrame
    /// 리턴값 : 없음
    public void CheckBatterySN(byte[] cBatteryFrame) {

        // A frame of 9 to 49 bytes takes battery and charging from the 4th and 3rd bytes from the
        // end; other lengths use fixed indices 7 and 8. A zero byte means charging.
        if (cBatteryFrame.length > 8 && cBatteryFrame.length < 50) {
            String battery = "";
            // Reads the characters from index 6 up to the 0x1B byte into battery, a local that is
            // not stored.
            for (int idx = 6; cBatteryFrame[idx] != 0x1B; idx++) {
                battery += ((char) cBatteryFrame[idx]);
            }
            mBattary = cBatteryFrame[cBatteryFrame.length - 4];
            if (cBatteryFrame[cBatteryFrame.length - 3] == 0) {
                mIsCharge = true;
            } else {
                mIsCharge = false;
            }
        } else {
            mBattary = cBatteryFrame[7];
            if (cBatteryFrame[8] == 0) {
                mIsCharge = true;
            } else {
                mIsCharge = false;
            }
        }
    }

    /// 함수명 : PutDataIntoHashMap
    /// 기능 : 해쉬맵에 데이터 삽입
    ///  인자 : String data(값A)
    public void PutDataIntoHashMap(String data) {
        // Maps comma tokens by position: 0 to 4 to height, weight, pbf, smm and level, and 36 to
        // 45 to the ten keys below; other positions are skipped. StringTokenizer drops empty
        // tokens, so two commas in a row move every later field one place forward.
        StringTokenizer dataToken = new StringTokenizer(data, ",");
        int idx = 0;
        mMapParams = new HashMap<String, Object>();

        while (dataToken.hasMoreTokens()) {
            String token = dataToken.nextToken();
            switch (idx) {
                case 0://Height
                    mMapParams.put("height", token);
                    break;
                case 1: //Weight
                    mMapParams.put("weight", token);
                    break;
                case 2: //PBF
                    mMapParams.put("pbf", token);
                    break;
                case 3: //Smm
                    mMapParams.put("smm", token);
                    break;
                case 4: //Level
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
            idx++;
        }

        // The full string is also stored under ETC and returned as the "Etc" extra.
        mMapParams.put("ETC", data);
    }

    /// 함수명 : WriteLogForDebug
    /// 기능 : 디버깅을 위한 로그 출력
    ///  인자 : String tag(태그), String data(값A)
    public void WriteLogForDebug(String tag, String data) {
        Log.d(tag, data);
    }

    /// 함수명 : WriteLogForInfo
    /// 기능 : 정보를 위한 로그 출력
    ///  인자 : String tag(태그), String data(값A)
    public void WriteLogForInfo(String tag, String data) {
        Log.i(tag, data);
    }

    /// 함수명 : WriteLogForInfoWithBuf
    /// 기능 : 각각의 내용을 16진수 형식으로 출력
    ///  인자 : String tag(태그), byte[] buf
    public void WriteLogForInfoWithBuf(String tag, byte[] buf) {
        // Logs each byte as two hex digits and a space; the bytes 0x02 and 0x41 give "02 41 ".
        String output = "";
        for (int idx = 0; idx < buf.length; idx++) {
            output += String.format("%02X ", buf[idx]);
        }
        Log.i(tag, output);
    }

    /// 함수명 : WriteLogForInfoWithResultString
    /// 기능 : 결과문자열의 내용을 16진수 형식으로 출력
    ///  인자 : String tag(태그)
    public void WriteLogForInfoWithResultString(String tag) {
        // Only the valid bytes [0, mOffset) of the receive buffer are logged.
        String output = "";

        for (int idx = 0; idx < mOffset; idx++) {
            output += String.format("%02X ", mResultString[idx]);
        }
        Log.i(tag, output);
    }

    /// 함수명 : WriteLogForError
    /// 기능 : 에러 로그 출력
    ///  인자 : String tag(태그), String data(값A)
    public void WriteLogForError(String tag, String data) {
        Log.e(tag, data);
    }

    public void callInBodyUpdate(String address){

    }

    public void callWalkUpdate(Bundle bundle){

    }

    /**
     * Only logs the device data.
     */
    public void showDeviceData(JSONArray jdata) {
        Log.d("ProductResult", jdata.toString());

    }

    /// 함수명 : ShowAlertWithFinishBluetooth
    /// 기능 : 블루투스 연결을 끊고 결과 메시지 출력 후 종료
    ///  인자 : String strMsg(문자열A), int RetCode(종료코드)
    public void ShowAlertWithFinishBluetooth(String strMsg, int RetCode){

        // Disconnects and sets the result code with the message before showing the dialog, so the
        // caller gets this result even if the activity ends some other way; the activity finishes
        // when the user confirms.
        if(mService != null){
            mService.disconnect();
        }

        Log.d(TAG, "ShowAlertWithFinishBluetooth : "+mService);
        mResultIntent.putExtra("resultMsg", strMsg);
        setResult(RetCode, mResultIntent);

        final String msg = strMsg;
        // Runs through the UI thread so it can be called from service callbacks.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        finish();
                    }
                };

                tmpDialog.makeDialogWithOneButton(mContext, msg, R.string.alert_confirm, noListener);
            }
        });
    }

    /// 함수명: saveDeviceSN
    /// 역할: 장비 일련번호 저장
    /// 인자: String sn(값A)
    /// 리턴값 : 없음
    public void saveDeviceSN(String sn){
        // A null serial is saved as an empty string.
        sn = (sn == null) ? "" : sn ;
        m_settings.InBodyBANDSerial = sn;
        m_settings.putStringItem("INBODY_BAND_SERIAL" , m_settings.InBodyBANDSerial);
    }

    /// 함수명: saveDeviceFirmware
    /// 역할: 장비 펌웨어 저장
    /// 인자: 없음
    /// 리턴값 : 없음
    public void saveDeviceFirmware(){
        Log.d("Test", "InBody saveDeviceFirmware");

        // Saves the version held in mVer, with null stored as an empty string.
        String ver = mVer;
        ver = (ver == null) ? "" : ver;
        m_settings.InBodyBANDFirmware = ver;
        m_settings.putStringItem("INBODY_BAND_FIRMWARE" , m_settings.InBodyBANDFirmware);
    }
}
