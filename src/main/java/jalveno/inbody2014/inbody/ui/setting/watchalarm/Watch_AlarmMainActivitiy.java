/*
 * Shows and edits the settings of a paired watch: which notifications it forwards, sleep level,
 * wrist side, real-time heart-rate detection, 24-hour clock and auto screen light, plus rows that
 * open separate alarm screens. On creation it binds views and listeners, registers SDK callbacks,
 * then checks that Bluetooth is on and a paired device exists. From there it either opens a
 * device-connect screen, asks the SDK to connect, or calls init() to read the current values back
 * into the views. Each setting control writes its new value through Sdk or MsgSdk as soon as it is
 * tapped, and some also store it with NemoPreferManager. View changes coming from SDK replies are
 * posted with runOnUiThread, and log text is passed to mHandler on the main looper; the Bluetooth
 * status callback is only registered between onResume and onPause.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.DeviceConnectActivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackWatch;
import com.jalvero.blesdk.newland.CallbackWatchSettingStatus;
import com.jalvero.blesdk.newland.Sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Watch_AlarmMainActivitiy extends BaseActivity {

    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;

    private LinearLayout ll_walk;
    private LinearLayout ll_goal;
    private LinearLayout ll_time;
    private TextView tv_walk_state;
    private TextView tv_goal_state;
    private TextView tv_time_state;
    private LinearLayout ll_meal, ll_watch_alarm;

    private TextView tv_sleep_a;
    private TextView tv_sleep_b;
    private TextView tv_sleep_c;
    private TextView tv_hands_a;
    private TextView tv_hands_b;


    /**
     * Each toggle's selected state is its on/off value: a and b need the READ_PHONE_STATE and
     * RECEIVE_SMS permissions and fill notification slots 0 and 1, c fills slots 2 to 13, d is
     * heart-rate detection, e the 24-hour clock and f auto screen light.
     */
    private ImageView btn_toggle_a;
    private ImageView btn_toggle_b;
    private ImageView btn_toggle_c;
    private ImageView btn_toggle_d;
    private ImageView btn_toggle_e;
    private ImageView btn_toggle_f;
    private Button btn_save;
    private Context mContext;
    private JSONObject mDicUserInfo;

    /**
     * Secure settings key whose value is a colon-separated list of flattened component names;
     * isNotiEnabled searches it for this package.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static String[] PERMISSIONS_SMS = {
            Manifest.permission.RECEIVE_SMS
    };
    private static String[] PERMISSIONS_PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * The two permission request codes (256 and 257) are matched in onRequestPermissionsResult to
     * decide whether toggle b or toggle a is turned on after a grant.
     */
    private final int PICK_SMS_REQUEST = 0x00000100;
    private final int PICK_PHONE_REQUEST = 0x00000101;
    private boolean mNotiEnabled = false;

    /**
     * The only message code mHandler acts on; every sender in this class uses it with a String
     * payload.
     */
    private final int UPDATE_UI = 1;
    /**
     * Holds the dialog most recently built by CheckBuletoothPopup so its click listener can
     * dismiss it; each call replaces the reference.
     */
    private CustomPopupDialog popup;

    /**
     * Reacts to connection events only while registered in onResume. On success it loads the watch
     * values through init() and closes the connecting popup; failure-type codes show a
     * CheckBuletoothPopup whose button closes this screen, while disconnection and reconnect
     * failure are only logged.
     */
    protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
        @Override
        public void callbackBluetoothStatus(int callbackCode) {
            switch (callbackCode) {
                case Sdk.BLUETOOTH_CONNECT_SUCCESS: // connect success
                    // Called here directly rather than inside runOnUiThread; each init step posts
                    // its own view changes to the UI thread.
                    init();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                        }
                    });
                    break;
                case Sdk.BLUETOOTH_RECONNECT_SUCCESS: // reconnect success
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CommonFc.log("BLUETOOTH_RECONNECT_SUCCESS");
                        }
                    });
                    break;
                case Sdk.BLUETOOTH_DISCONNECTED: // disconnected

                    CommonFc.log("BLUETOOTH_DISCONNECTED: ");
                    break;
                case Sdk.BLUETOOTH_NO_RESPONSE: // no response, then continues into the connect-fail popup
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            CommonFc.log("BLUETOOTH_NO_RESPONSE");
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49));
                        }
                    });
                case Sdk.BLUETOOTH_CONNECT_FAIL: // connect fail
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50));
                        }
                    });
                    CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
                    break;
                case Sdk.BLUETOOTH_NO_DEVICE: // no device, then continues into the reconnect-fail log
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_53));
                            CommonFc.log("BLUETOOTH_NO_DEVICE");
                        }
                    });
                case Sdk.BLUETOOTH_RECONNECT_FAIL_DISCONNECTED: // reconnect failed, disconnected
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_RECONNECT_FAIL_DISCONNECTED");
                        }
                    });
                    break;

                case Sdk.BLUETOOTH_MULTIPLE_BOUND_DEVICE: // multiple bound devices
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51));
                        }
                    });

                    break;

                case Sdk.BLUETOOTH_MULTIPLE_DEVICE: // multiple devices
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52));
                        }
                    });
                    break;
                default:

                    break;
            }
        }
    };

    private IRspListener mIRspListener = new IRspListener() {
        @Override
        public void onSuccess(Object o) {
            CommonFc.log("Success ");
        }

        @Override
        public void onFailed(int i) {
            CommonFc.log("Failed ");
        }
    };

    /**
     * Runs on the main looper so SDK replies can hand over text without touching views; msg.obj
     * must be non-null because toString() is called on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    CommonFc.log(msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * Text built by CheckInBodyWatch from paired devices that have both a name and an address;
     * empty means none were found, which onResume checks.
     */
    private String mPairedInfo = "";
    /**
     * Request code for the system enable-Bluetooth dialog, kept distinct from the 200 used for the
     * device-connect screen so onActivityResult can tell the two apart.
     */
    private final int REQUEST_ENABLE_BT = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_watch_alarm_main);
        // Stored for the popups and for the preference write in SetNotificationSDK, which run
        // inside listeners where this refers to the listener.
        this.mContext = this;


        btn_common_ui_header_back = findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_main_title));

        btn_common_ui_header_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_walk = findViewById(R.id.ll_walk);
        ll_goal = findViewById(R.id.ll_goal);
        ll_time = findViewById(R.id.ll_time);
        tv_walk_state = findViewById(R.id.tv_walk_state);
        tv_goal_state = findViewById(R.id.tv_goal_state);
        tv_time_state = findViewById(R.id.tv_time_state);
        tv_sleep_a = findViewById(R.id.tv_sleep_a);
        tv_sleep_b = findViewById(R.id.tv_sleep_b);
        tv_sleep_c = findViewById(R.id.tv_sleep_c);
        btn_toggle_a = findViewById(R.id.btn_toggle_a);
        btn_toggle_b = findViewById(R.id.btn_toggle_b);
        btn_toggle_c = findViewById(R.id.btn_toggle_c);
        btn_toggle_d = findViewById(R.id.btn_toggle_d);
        btn_toggle_e = findViewById(R.id.btn_toggle_e);
        btn_toggle_f = findViewById(R.id.btn_toggle_f);
        ll_watch_alarm = findViewById(R.id.ll_watch_alarm);
        ll_meal = findViewById(R.id.ll_meal);
        btn_save = findViewById(R.id.btn_save);
        tv_hands_a = findViewById(R.id.tv_hands_a);
        tv_hands_b = findViewById(R.id.tv_hands_b);
        // Each navigation row opens its alarm screen with FLAG_ACTIVITY_SINGLE_TOP; an exception
        // from the launch is printed and ignored, leaving this screen unchanged.
        ll_walk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Watch_AlarmMainActivitiy.this, Watch_MoveAlarm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_goal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Watch_AlarmMainActivitiy.this, Watch_GoalAlarm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Watch_AlarmMainActivitiy.this, Watch_TimeAlarm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The three sleep labels map to levels 3, 2 and 1 for a, b and c. The same number is saved
        // as a preference and sent to the watch, and the chosen label takes the first colour while
        // the others take the second, the same scheme initSleepLevel uses when reading back.
        tv_sleep_a.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sleep_a.setTextColor(Color.parseColor("#8dc63f"));
                tv_sleep_b.setTextColor(Color.parseColor("#727272"));
                tv_sleep_c.setTextColor(Color.parseColor("#727272"));
                NemoPreferManager.setSleepPower(getBaseContext(), 3);
                Sdk.setSleepLevel(3);
            }
        });
        tv_sleep_b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sleep_a.setTextColor(Color.parseColor("#727272"));
                tv_sleep_b.setTextColor(Color.parseColor("#8dc63f"));
                tv_sleep_c.setTextColor(Color.parseColor("#727272"));
                NemoPreferManager.setSleepPower(getBaseContext(), 2);
                Sdk.setSleepLevel(2);
            }
        });
        tv_sleep_c.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sleep_a.setTextColor(Color.parseColor("#727272"));
                tv_sleep_b.setTextColor(Color.parseColor("#727272"));
                tv_sleep_c.setTextColor(Color.parseColor("#8dc63f"));
                NemoPreferManager.setSleepPower(getBaseContext(), 1);
                Sdk.setSleepLevel(1);
            }
        });

        // Wrist choice goes only to Sdk.setWearLeft with no preference write; initWearLeft later
        // reads it back from Sdk.getWearLeft to colour the labels.
        tv_hands_a.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_hands_a.setTextColor(Color.parseColor("#8dc63f"));
                tv_hands_b.setTextColor(Color.parseColor("#727272"));
                Sdk.setWearLeft(true);
            }
        });
        tv_hands_b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_hands_a.setTextColor(Color.parseColor("#727272"));
                tv_hands_b.setTextColor(Color.parseColor("#8dc63f"));
                Sdk.setWearLeft(false);
            }
        });
        // Turning off is immediate. Turning on when shouldAskPermission() is true goes through
        // checkPermissionPhone, which selects the toggle only if the permission is already
        // granted; otherwise it requests it and the toggle stays off until
        // onRequestPermissionsResult.
        btn_toggle_a.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_toggle_a.isSelected()) btn_toggle_a.setSelected(false);
                else {
                    if (shouldAskPermission()) checkPermissionPhone();
                    else btn_toggle_a.setSelected(true);
                }
                // Runs in both branches right away, so the array sent holds the toggle state at
                // this moment; a grant that arrives later only changes the toggle's selection.
                SetNotificationSDK();

            }
        });
        // Same flow as toggle a, but with RECEIVE_SMS through checkPermissionSms, controlling
        // notification slot 1.
        btn_toggle_b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_toggle_b.isSelected()) btn_toggle_b.setSelected(false);
                else {
                    if (shouldAskPermission()) checkPermissionSms();
                    else btn_toggle_b.setSelected(true);
                }
                SetNotificationSDK();
            }
        });

        // Turns on without a permission check; checkNoti then opens the system notification-access
        // screen if this app is not an enabled listener, and the toggle stays on either way.
        btn_toggle_c.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_toggle_c.isSelected()) btn_toggle_c.setSelected(false);
                else {
                    btn_toggle_c.setSelected(true);
                    checkNoti();
                }
                SetNotificationSDK();
            }
        });

        // The flipped value is saved as a preference and passed as both arguments of
        // setRealTimeHeartRateDetect; init24HRMHRVDetect reads it back later as a string.
        btn_toggle_d.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_toggle_d.setSelected(!btn_toggle_d.isSelected());
                NemoPreferManager.setHRMDetectON(getBaseContext(), btn_toggle_d.isSelected());
                Sdk.setRealTimeHeartRateDetect(btn_toggle_d.isSelected(), btn_toggle_d.isSelected());
            }
        });

        btn_toggle_e.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_toggle_e.setSelected(!btn_toggle_e.isSelected());
                NemoPreferManager.setIs24HourON(getBaseContext(), btn_toggle_e.isSelected());
                Sdk.set24Hours(btn_toggle_e.isSelected());
            }
        });

        // The new state is sent through MsgSdk and the reply is only logged through mHandler as
        // "Success" or "Failed " plus the code; the toggle keeps its new state whichever reply
        // arrives.
        btn_toggle_f.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_toggle_f.setSelected(!btn_toggle_f.isSelected());
                MsgSdk.setAutoLightScreen(btn_toggle_f.isSelected(), new IRspListener() {
                    @Override
                    public void onSuccess(Object o) {
                        mHandler.obtainMessage(UPDATE_UI, "Success").sendToTarget();
                    }

                    @Override
                    public void onFailed(int i) {
                        mHandler.obtainMessage(UPDATE_UI, "Failed " + i).sendToTarget();
                    }
                });
            }
        });

        ll_watch_alarm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Watch_AlarmMainActivitiy.this, Watch_InBodyWatchAlarm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_meal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Watch_AlarmMainActivitiy.this, Watch_MealAlarm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Every setting control here already sent its value when tapped, so saving only shows a
        // confirmation alert whose button dismisses mBaseAlert and closes the screen.
        btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlertPopup(getString(R.string.settingsSaveMent), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseAlert.dismiss();
                        finish();
                    }
                });
            }
        });
        // Callbacks are set before checkBluetoothEnable, which may start a connection or call
        // init() straight away.
        setCallbacks();
        checkBluetoothEnable();
        // Sends a tracking event named after this class's simple name; any failure is only logged.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * Refreshes every setting view from the watch. It is called from CheckInBodyWatch when already
     * connected and from the status callback on a successful connect. Notification and auto-light
     * values arrive asynchronously through MsgSdk listeners; the others come from synchronous Sdk
     * getters.
     */
    private void init() {
        initWatchNotification();
        initSleepLevel();
        init24HRMHRVDetect();
        init24Hours();
        initAutoHandCheck();
        initWearLeft();
    }

    /**
     * The reply is cast to a JSONArray of slot flags in the order SetNotificationSDK writes them;
     * only slots 0 to 2 are read, and 1 selects a toggle while any other value clears it. For
     * example, [1,0,1,…] turns a on, b off and c on. If the array is shorter, getInt throws after
     * the earlier toggles were set, and later toggles keep their old state.
     */
    private void initWatchNotification() {
        MsgSdk.getWatchNotification(new IRspListener() {
            @Override
            public void onSuccess(Object o) {
                JSONArray arrNotificationValue = (JSONArray) o;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (arrNotificationValue.getInt(0) == 1) {
                                btn_toggle_a.setSelected(true);
                            } else {
                                btn_toggle_a.setSelected(false);
                            }
                            if (arrNotificationValue.getInt(1) == 1) {
                                btn_toggle_b.setSelected(true);
                            } else {
                                btn_toggle_b.setSelected(false);
                            }
                            if (arrNotificationValue.getInt(2) == 1) {
                                btn_toggle_c.setSelected(true);
                            } else {
                                btn_toggle_c.setSelected(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int i) {
                CommonFc.log("getWatchNotification:" + i);
            }
        });
    }

    /**
     * The level is read on the calling thread and only the colouring is posted. Level 3 highlights
     * a, 2 highlights b, and anything else, including 1 or an unexpected value, highlights c.
     */
    private void initSleepLevel() {
        int iSleepPower = Sdk.getSleepLevel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iSleepPower == 3) {
                    tv_sleep_a.setTextColor(Color.parseColor("#8dc63f"));
                    tv_sleep_b.setTextColor(Color.parseColor("#727272"));
                    tv_sleep_c.setTextColor(Color.parseColor("#727272"));
                } else if (iSleepPower == 2) {
                    tv_sleep_a.setTextColor(Color.parseColor("#727272"));
                    tv_sleep_b.setTextColor(Color.parseColor("#8dc63f"));
                    tv_sleep_c.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_sleep_a.setTextColor(Color.parseColor("#727272"));
                    tv_sleep_b.setTextColor(Color.parseColor("#727272"));
                    tv_sleep_c.setTextColor(Color.parseColor("#8dc63f"));
                }
            }
        });
    }

    /**
     * The toggle is on only when the string is non-null and contains "true" anywhere, so a value
     * such as "false,true" also turns it on; null turns it off.
     */
    private void init24HRMHRVDetect() {
        String strRealTimeHRMHRV = Sdk.getRealTimeHeartRateDetect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (strRealTimeHRMHRV != null && strRealTimeHRMHRV.contains("true"))
                    btn_toggle_d.setSelected(true);
                else btn_toggle_d.setSelected(false);
            }
        });
    }

    private void init24Hours() {
        boolean bIs24Hours = Sdk.get24Hours();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bIs24Hours) {
                    btn_toggle_e.setSelected(true);
                } else {
                    btn_toggle_e.setSelected(false);
                }
            }
        });
    }

    /**
     * A reply of 1 turns the toggle on and 2 turns it off. Any other value is logged and leaves
     * the toggle as it was, and a failure logs its code through mHandler.
     */
    private void initAutoHandCheck() {
        MsgSdk.getAutoLightScreen(new IRspListener() {
            @Override
            public void onSuccess(Object o) {
                int autoLightScreen = (int) o;
                switch (autoLightScreen) {
                    case 1:
                        mHandler.obtainMessage(UPDATE_UI, "On").sendToTarget();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_toggle_f.setSelected(true);
                            }
                        });
                        break;
                    case 2:
                        mHandler.obtainMessage(UPDATE_UI, "Off").sendToTarget();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_toggle_f.setSelected(false);
                            }
                        });
                        break;
                    default:
                        CommonFc.log("getAutoLightScreen error");
                        break;
                }
            }

            @Override
            public void onFailed(int i) {
                mHandler.obtainMessage(UPDATE_UI, "Failed " + i).sendToTarget();
            }
        });
    }

    /**
     * true highlights the first wrist label and false the second, the same colours the wrist click
     * listeners set.
     */
    private void initWearLeft() {
        boolean bWearLeft = Sdk.getWearLeft();
        if (bWearLeft)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_hands_a.setTextColor(Color.parseColor("#8dc63f"));
                    tv_hands_b.setTextColor(Color.parseColor("#727272"));
                }
            });
        else runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_hands_a.setTextColor(Color.parseColor("#727272"));
                tv_hands_b.setTextColor(Color.parseColor("#8dc63f"));
            }
        });
    }

    /**
     * Re-registers the status callback on every resume. While no paired device has been recorded
     * in mPairedInfo, any connecting popup is closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
        if (TextUtils.isEmpty(mPairedInfo)) closeConectPopup();
    }

    /**
     * Removing the callback here means connection events during pause are not handled by this
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Sdk.removeCallbackBluetoothState();
    }

    /**
     * Code 200 is the device-connect screen started by CheckInBodyWatch: RESULT_OK leaves this
     * screen, and other results leave it open. For the enable-Bluetooth dialog, acceptance reruns
     * CheckInBodyWatch one second later on the main thread, and refusal leaves the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 200) {
            onBackPressed();
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CheckInBodyWatch();
                    }
                }, 1000);
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Builds a new dialog with the given text. Its only button finishes the activity and dismisses
     * the dialog held in popup.
     */
    private void CheckBuletoothPopup(String strContent) {
        popup = new CustomPopupDialog(mContext);
        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                popup.dismiss();
            }
        };

        popup.setClickListener(event);
        popup.setMessage(strContent);
        popup.show();
    }

    /**
     * Registered once in onCreate and not removed in onPause. Setting results are mapped to their
     * code names and only logged.
     */
    private void setCallbacks() {
        Sdk.setCallbackWatchSettingStatus(new CallbackWatchSettingStatus() {
            @Override
            public void callbackWatchSettingStatus(int callbackCode) {
                switch (callbackCode) {
                    case Sdk.WATCH_SETTING_SUCCESS:
                        mHandler.obtainMessage(UPDATE_UI, "WATCH_SETTING_SUCCESS").sendToTarget();
                        break;
                    case Sdk.WATCH_SETTING_FAIL_DISCONNECT:
                        mHandler.obtainMessage(UPDATE_UI, "WATCH_SETTING_FAIL_DISCONNECT").sendToTarget();
                        break;
                    case Sdk.WATCH_SETTING_FAIL:
                        mHandler.obtainMessage(UPDATE_UI, "WATCH_SETTING_FAIL").sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        });
        Sdk.setCallbackWatch(new CallbackWatch() {
            @Override
            public void callbackWatchDeviceInfo(JSONObject object) {
                String msg = "";
                try {
                    String firmware = object.getString("FirmwareVersion");
                    String serialNumber = object.getString("SerialNumber");
                    msg = "version: " + firmware + ", serial number: " + serialNumber;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.obtainMessage(UPDATE_UI, msg).sendToTarget();
            }
        });
    }

    /**
     * Stores the check in mNotiEnabled and, when access is missing, opens the system notification
     * listener settings without waiting for a result.
     */
    private void checkNoti() {
        mNotiEnabled = isNotiEnabled();
        if (!mNotiEnabled) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            startActivity(intent);


        }
    }

    /**
     * Returns true only if one enabled listener belongs to this package. For example,
     * "com.a/com.a.Svc:org.b/org.b.L" splits into two entries; each is unflattened and its package
     * compared with ours. Entries that fail to parse are skipped, and a null or empty setting
     * gives false.
     */
    private boolean isNotiEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    CommonFc.log("noti 패키지 확인 " + pkgName + ":" + cn.getPackageName());
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Sends all 14 notification slots at once. Slot 0 follows toggle a, slot 1 follows toggle b,
     * and slots 2 to 13 all follow toggle c, which also stores "1" or "0" with
     * setUseWATCHSNSAlarm. For example, a on with b and c off sends [1,0,0,0,0,0,0,0,0,0,0,0,0,0].
     * Exceptions are printed and nothing is sent.
     */
    private void SetNotificationSDK() {

        try {
            int[] iNotification = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            if (btn_toggle_a.isSelected())
                iNotification[0] = 1;
            else
                iNotification[0] = 0;
            if (btn_toggle_b.isSelected())
                iNotification[1] = 1;
            else
                iNotification[1] = 0;
            if (btn_toggle_c.isSelected()) {
                iNotification[2] = 1;
                iNotification[3] = 1;
                iNotification[4] = 1;
                iNotification[5] = 1;
                iNotification[6] = 1;
                iNotification[7] = 1;
                iNotification[8] = 1;
                iNotification[9] = 1;
                iNotification[10] = 1;
                iNotification[11] = 1;
                iNotification[12] = 1;
                iNotification[13] = 1;
                NemoPreferManager.setUseWATCHSNSAlarm(mContext, "1");
            } else {
                iNotification[2] = 0;
                iNotification[3] = 0;
                iNotification[4] = 0;
                iNotification[5] = 0;
                iNotification[6] = 0;
                iNotification[7] = 0;
                iNotification[8] = 0;
                iNotification[9] = 0;
                iNotification[10] = 0;
                iNotification[11] = 0;
                iNotification[12] = 0;
                iNotification[13] = 0;
                NemoPreferManager.setUseWATCHSNSAlarm(mContext, "0");
            }
            // Copies the slots in index order into the JSONArray that Sdk.setWatchNotification
            // takes, so slot positions match what initWatchNotification reads.
            JSONArray arrNotification = new JSONArray();
            for (int iIndex = 0; iIndex < iNotification.length; iIndex++) {
                arrNotification.put(iNotification[iIndex]);
            }
            Sdk.setWatchNotification(arrNotification);
            CommonFc.log("SetNotificationSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkSelfPermission on Activity needs API 23, and the only caller reaches this after
     * shouldAskPermission() returns true. A toast explains the request before the system dialog
     * appears.
     */
    @TargetApi(23)
    private void checkPermissionPhone() {
        int callPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            customToastShow(getApplicationContext(), getString(R.string.text_youngbodykey_permission_2));
            ActivityCompat.requestPermissions(this, PERMISSIONS_PHONE, PICK_PHONE_REQUEST);
        } else {
            btn_toggle_a.setSelected(true);
        }
    }

    /**
     * Same pattern as checkPermissionPhone, for RECEIVE_SMS and toggle b.
     */
    @TargetApi(23)
    private void checkPermissionSms() {
        int smsPermission = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
        if (smsPermission != PackageManager.PERMISSION_GRANTED) {
            customToastShow(getApplicationContext(), getString(R.string.text_youngbodykey_permission_1));
            ActivityCompat.requestPermissions(this, PERMISSIONS_SMS, PICK_SMS_REQUEST);
        } else
            btn_toggle_b.setSelected(true);
    }

    /**
     * Each request asks for a single permission, so grantResults[0] holds its outcome. Only a
     * grant changes anything, and it only selects the matching toggle.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case PICK_SMS_REQUEST:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    btn_toggle_b.setSelected(true);
                }
                break;
            case PICK_PHONE_REQUEST:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    btn_toggle_a.setSelected(true);
                }
                break;
        }
    }

   /**
    * With Bluetooth on, it goes straight to the paired-device check; otherwise BluetoothSetup
    * shows the system enable dialog, and onActivityResult continues from there.
    */
   public void checkBluetoothEnable() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            CheckInBodyWatch();
        } else {
            BluetoothSetup();
        }
    }

    /**
     * Rebuilds mPairedInfo from the SDK's paired list, one line per device with a non-empty name
     * and address. An entry missing either key throws a JSONException that skips just that entry;
     * e.g. two devices where one has an empty address give a single line.
     */
    private void CheckInBodyWatch(){
        JSONArray jsonArray = Sdk.checkPairedDevice();
        mPairedInfo = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!TextUtils.isEmpty(jsonObject.get("DeviceName").toString()) &&
                        !TextUtils.isEmpty(jsonObject.get("DeviceAddress").toString())) {
                    mPairedInfo += "name: " + jsonObject.get("DeviceName");
                    mPairedInfo += ", address: " + jsonObject.get("DeviceAddress") + "\n";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no usable paired device, it opens the device-connect screen with extra "from" set
        // to "setting" under request code 200.
        if (TextUtils.isEmpty(mPairedInfo)) {
            try {
                Intent intent = new Intent(this, DeviceConnectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "setting");
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // If already connected, values load at once. Otherwise a connecting popup is shown and
            // a connect is requested, and the outcome arrives in mCallbackBluetoothStatus, which
            // calls init() on success.
            if (Sdk.isConnected()) {
                init();
            } else {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
                Sdk.sendWatchConnect();
            }
        }
    }

     /**
      * Does nothing when the device has no adapter or Bluetooth is already on; otherwise it starts
      * the system enable request under REQUEST_ENABLE_BT.
      */
     public void BluetoothSetup() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null) {
            return;
        } else {
            if (!bluetooth.isEnabled()) {
                Intent BTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(BTIntent, REQUEST_ENABLE_BT);
            }
        }
    }
}
