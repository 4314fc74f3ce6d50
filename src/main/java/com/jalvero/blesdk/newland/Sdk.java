/*
 * Static front end to a Bluetooth LE watch SDK. App calls are turned into commands for dataManager
 * or into link actions on BleConnector and bleCommunicator. Replies come back as SDK status codes
 * or JSON objects, which are passed to the app callbacks held here or in dataManager and
 * CmdParser. init must run first so that connection, device-count and init-state events reach the
 * app, and release detaches them again. Watch settings are written to the watch first. Only after
 * the watch confirms are they copied into initState and saved, and the getters read that cached
 * copy under initStateLock. Sync methods start full transfers and pass any failure back to
 * dataManager's failure hooks, while retryTimes and ecgPpgCallback hold request state across
 * calls.
 */
package com.jalvero.blesdk.newland;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalvero.blesdk.connect.BleConnector;
import com.jalvero.blesdk.connect.ConnectionListener;
import com.jalvero.blesdk.connect.InitStateListener;
import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.DeviceCountListener;
import com.jalvero.blesdk.comm.SendMsgManager;
import com.jalvero.blesdk.model.BodyMetrics;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.model.DateTimeFormat;
import com.jalvero.blesdk.model.DailyActivity;
import com.jalvero.blesdk.model.DeviceSettings;
import com.jalvero.blesdk.model.StepRecord;
import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.CmdParser;
import com.jalvero.blesdk.util.Logger2;
import com.jalvero.blesdk.entity.DeviceVersionInfo;
import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.NotiMgr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single entry point for the SDK.
 */
public class Sdk {
    /**
     * Private so the class cannot be instantiated; every member is static and shared by all
     * callers in the process.
     */
    private Sdk() {
    }

    // callbacks
    private static CallbackBluetoothStatus bluetoothStatusCallback;
    /**
     * Read by notifyStartCheckFailure and by the success path of sendEZTrainingCommand; its setter
     * also hands the same instance to CmdParser.
     */
    private static CallbackWatchStartCheckFunctionStatus startCheckFunctionCallback;
    /**
     * Receives WATCH_SETTING_* codes from notifyWatchSettingSuccess and notifyWatchSettingFailure
     * after each settings command finishes.
     */
    private static CallbackWatchSettingStatus watchSettingStatusCallback;
    /**
     * Only sendWatchPairing reads this; when it is null, the version reply is logged and no JSON
     * is built.
     */
    private static CallbackWatch watchCallback;
    /**
     * Used only by getTotalWalkData, for both the JSON result and the mapped error code.
     */
    private static CallbackUpdateTotalWalkData totalWalkDataCallback;
    /**
     * Used by getInbodyData; getInbodyDataWithCallback takes its callback as an argument instead
     * and never reads this field.
     */
    private static CallbackUpdateInBody inBodyCallback;

    /**
     * Sends every watch command in this class, and holds the HRM, walk, sleep, HRV and EZ-training
     * callbacks that sync results are delivered to.
     */
    private static SendMsgManager dataManager = SendMsgManager.getInstance();
    /**
     * Owns link state, the saved settings, the forwarded-notification package list and the ECG/PPG
     * transfer state.
     */
    private static BleComm bleCommunicator = BleComm.getInstance();

    // local copy of the watch settings
    private static DeviceSettings initState = bleCommunicator.readInitState();
    // guards every read and update of initState; never replaced
    private static final Object initStateLock = new Object();

    /**
     * Init Phase
     *
     * @param context
     */
    public static void init(Context context) {
        // Order matters: the connection listener is registered before the other two listeners, so
        // connection changes reach notifyBluetoothStatus from the start.
        Logger2.debug("Sdk", "SDK.init!");
        // The same connectionListener instance is passed to BleConnector.disconnect in release, so
        // this field must not be replaced.
        BleConnector.connect(connectionListener);
        bleCommunicator.setDeviceCountListener(deviceCountListener);
        bleCommunicator.setInitStateListener(initStateListener);
        // Passes the application context rather than the caller's own context, so a short-lived
        // Activity is not handed on.
        BleConnector.isBleSupported(context.getApplicationContext());
    }

    /**
     * Clears the callbacks listed below and detaches the three listeners. The 24-hour 2-minute
     * HRM, per-5-second and per-2-minute HRM, permission and ECG/PPG callbacks are not among those
     * cleared here.
     */
    public static void release() {
        //callbacks
        removeCallbackDeepBreathingCheckComplete();
        removeCallbackHRMCheckComplete();
        removeCallbackHRVCheckComplete();
        removeCallbackInBodyTestComplete();
        removeCallbackPWVCheckComplete();
        removeCallbackUpdateTrainingCount();
        removeCallbackUpdateEZTraining();
        removeCallbackUpdateHRM();
        removeCallbackUpdateHRV();
        removeCallbackUpdateSleep();
        removeCallbackUpdateWalk();
        removeCallbackWatchStartCheckFunctionStatus();
        removeCallbackBluetoothState();
        removeCallbackWatch();
        removeCallbackUpdateTotalWalkData();
        removeCallbackUpdateInBody();
        removeCallbackWatchSettingStatus();

        // listeners
        BleConnector.disconnect(connectionListener);
        // The casts choose the setter overload for a null argument; passing null detaches the
        // listener from bleCommunicator.
        bleCommunicator.setInitStateListener((InitStateListener) null);
        bleCommunicator.setDeviceCountListener((DeviceCountListener) null);

        // Runs after the listeners are detached, so state changes caused by closing are not
        // forwarded through connectionListener.
        BleConnector.close();
    }


    public static void setCallbackWatch(CallbackWatch cb) {
        watchCallback = cb;
    }

    public static void removeCallbackWatch() {
        watchCallback = null;
    }

    public static void setCallbackWatchSettingStatus(CallbackWatchSettingStatus cb) {
        watchSettingStatusCallback = cb;
    }

    public static void removeCallbackWatchSettingStatus() {
        watchSettingStatusCallback = null;
    }

    /**
     * The callback is stored here for failure and EZ-training reports and also given to CmdParser;
     * the matching remove clears both places so neither keeps the old instance.
     */
    public static void setCallbackWatchStartCheckFunctionStatus(CallbackWatchStartCheckFunctionStatus cb) {
        startCheckFunctionCallback = cb;
        CmdParser.setStartCheckFunctionStatusCallback(cb);
    }

    public static void removeCallbackWatchStartCheckFunctionStatus() {
        startCheckFunctionCallback = null;
        CmdParser.setStartCheckFunctionStatusCallback((CallbackWatchStartCheckFunctionStatus) null);
    }

    public static void setCallbackBluetoothState(CallbackBluetoothStatus cb) {
        bluetoothStatusCallback = cb;
    }

    public static void removeCallbackBluetoothState() {
        bluetoothStatusCallback = null;
    }

    /**
     * HRM results are delivered by dataManager, not by this class; getHRMDataWithCallback
     * registers through this setter before starting a sync.
     */
    public static void setCallbackUpdateHRM(CallbackUpdateHRM cb) {
        dataManager.setHrmCallback(cb);
    }

    public static void removeCallbackUpdateHRM() {
        dataManager.setHrmCallback((CallbackUpdateHRM) null);
    }

    /**
     * Separate slot from the plain HRM callback, filled by get24H2MinHRMDataWithCallback; release
     * does not clear it.
     */
    public static void setCallbackUpdate24H2MinHRM(CallbackUpdateHRM cb) {
        dataManager.set24H2MinHrmCallback(cb);
    }

    public static void removeCallbackUpdate24H2MinHRM() {
        dataManager.set24H2MinHrmCallback((CallbackUpdateHRM) null);
    }

    /**
     * Walk sync results are delivered by dataManager; getWalk30MinWithCallback registers through
     * this setter before starting.
     */
    public static void setCallbackUpdateWalk(CallbackUpdateWalk cb) {
        dataManager.setWalkCallback(cb);
    }

    public static void removeCallbackUpdateWalk() {
        dataManager.setWalkCallback((CallbackUpdateWalk) null);
    }

    public static void setCallbackUpdateSleep(CallbackUpdateSleep cb) {
        dataManager.setSleepCallback(cb);
    }

    public static void removeCallbackUpdateSleep() {
        dataManager.setSleepCallback((CallbackUpdateSleep) null);
    }

    public static void setCallbackUpdateHRV(CallbackUpdateHRV cb) {
        dataManager.setHrvCallback(cb);
    }

    public static void removeCallbackUpdateHRV() {
        dataManager.setHrvCallback((CallbackUpdateHRV) null);
    }

    public static void setCallbackUpdateEZTraining(CallbackUpdateEZTraining cb) {
        dataManager.setEzTrainingCallback(cb);
    }

    public static void removeCallbackUpdateEZTraining() {
        dataManager.setEzTrainingCallback((CallbackUpdateEZTraining) null);
    }

    /**
     * Stored locally because getTotalWalkData builds the JSON itself instead of handing the result
     * to dataManager.
     */
    public static void setCallbackUpdateTotalWalkData(CallbackUpdateTotalWalkData cb) {
        totalWalkDataCallback = cb;
    }

    public static void removeCallbackUpdateTotalWalkData() {
        totalWalkDataCallback = null;
    }

    public static void setCallbackUpdateInBody(CallbackUpdateInBody callbackUpdateInBody) {
        inBodyCallback = callbackUpdateInBody;
    }

    public static void removeCallbackUpdateInBody() {
        inBodyCallback = null;
    }

    /**
     * Check-complete callbacks are held by CmdParser; this class only sets and clears them.
     */
    public static void setCallbackHRMCheckComplete(CallbackHRMCheckComplete cb) {
        CmdParser.setHrmCheckCompleteCallback(cb);
    }

    public static void removeCallbackHRMCheckComplete() {
        CmdParser.setHrmCheckCompleteCallback((CallbackHRMCheckComplete) null);
    }

    /**
     * Private and reached only through getHRMPer2MinDataWithCallBack; no remove method exists for
     * this slot.
     */
    private static void registerHrmPer2MinCallback(CallbackHRMPer2Min cb) {
        dataManager.setHrmPer2MinCallback(cb);
    }

    /**
     * Private and reached only through getHRMPer5SDataWithCallBack; no remove method exists for
     * this slot.
     */
    private static void registerHrmPer5SCallback(CallbackHRMPer5S cb) {
        dataManager.setHrmPer5SCallback(cb);
    }

    public static void setCallbackHRVCheckComplete(CallbackHRVCheckComplete cb) {
        CmdParser.setHrvCheckCompleteCallback(cb);
    }

    public static void removeCallbackHRVCheckComplete() {
        CmdParser.setHrvCheckCompleteCallback((CallbackHRVCheckComplete) null);
    }

    public static void setCallbackPWVCheckComplete(CallbackPWVCheckComplete cb) {
        CmdParser.setPwvCheckCompleteCallback(cb);
    }

    public static void removeCallbackPWVCheckComplete() {
        CmdParser.setPwvCheckCompleteCallback((CallbackPWVCheckComplete) null);
    }

    public static void setCallbackUpdateTrainingCount(CallbackUpdateTrainingCount cb) {
        CmdParser.setTrainingCountCallback(cb);
    }

    public static void removeCallbackUpdateTrainingCount() {
        CmdParser.setTrainingCountCallback((CallbackUpdateTrainingCount) null);
    }

    public static void setCallbackInBodyTestComplete(CallbackInBodyTestComplete cb) {
        CmdParser.setInBodyTestCompleteCallback(cb);
    }

    public static void removeCallbackInBodyTestComplete() {
        CmdParser.setInBodyTestCompleteCallback((CallbackInBodyTestComplete) null);
    }

    public static void setCallbackDeepBreathingCheckComplete(CallbackDeepBreathingCheckComplete cb) {
        CmdParser.setDeepBreathingCheckCompleteCallback(cb);
    }

    public static void removeCallbackDeepBreathingCheckComplete() {
        CmdParser.setDeepBreathingCheckCompleteCallback((CallbackDeepBreathingCheckComplete) null);
    }

    /**
     * Selects the apps whose notifications are forwarded to the watch.
     *
     * @param array flags, 1 enables the app at the same index
     */
    public static void setWatchNotification(JSONArray array) {
        try {
            // Position in this table matches the position in the caller's flag array; entries are
            // package names or keywords that are forwarded unchanged.
            String[] source = {"phone", // 0
                    "com.android.mms",  //1 message
                    "com.kakao.talk",   //2 KakaoTalk
                    "com.facebook.katana",  //3 Facebook
                    "com.whatsapp", //4 Whatsapp
                    "com.tencent.mm",   //5 Wechat
                    "naver.line",   //6 Line
                    "com.nhn.android.band", //7 band
                    "com.twitter.android",  //8 twitter
                    "calendar",
                    "com.instagram.android",  //10 instagram
                    "mail",  //11 mail
                    "inbody",                 //12
                    "amway",                  //13
            };
            ArrayList<String> list = new ArrayList<>();
            // Only a flag equal to 1 enables its entry, and any other number counts as off. A flag
            // array shorter than the table leaves the remaining entries off.
            for (int i = 0; i < array.length(); i++) {
                if (1 == array.getInt(i)) {
                    list.add(source[i]);
                    // Enabling the mail entry adds two extra entries. Example: flags with 1 at
                    // index 0 and index 11 give the list phone, mail, outlook,
                    // com.microsoft.office.outlook.
                    if (source[i].equals("mail")) {
                        list.add("outlook");
                        list.add("com.microsoft.office.outlook");
                    }
                }
            }
            // Reached only when every flag parsed; a JSONException from getInt skips this call, so
            // nothing is handed to bleCommunicator.
            bleCommunicator.setNotificationPackages(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as setWatchNotification, with the outcome reported to iRspListener as well; a
     * null listener is allowed.
     */
    public static void setWatchNotificationWithCallback(JSONArray array, IRspListener iRspListener) {
        try {
            String[] source = {"phone", // 0
                    "com.android.mms",  //1 message
                    "com.kakao.talk",   //2 KakaoTalk
                    "com.facebook.katana",  //3 Facebook
                    "com.whatsapp", //4 Whatsapp
                    "com.tencent.mm",   //5 Wechat
                    "naver.line",   //6 Line
                    "com.nhn.android.band", //7 band
                    "com.twitter.android",  //8 twitter
                    "calendar",
                    "com.instagram.android",  //10 instagram
                    "mail",  //11 mail
                    "inbody",                 //12
                    "amway",                  //13
            };
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                if (1 == array.getInt(i)) {
                    list.add(source[i]);
                    if (source[i].equals("mail")) {
                        list.add("outlook");
                        list.add("com.microsoft.office.outlook");
                    }
                }
            }
            bleCommunicator.setNotificationPackages(list);
            if (iRspListener != null) {
                // Success is reported as soon as the list is handed to bleCommunicator, with no
                // watch reply awaited. The value passed is WATCH_SETTING_SUCCESS (5001).
                iRspListener.onSuccess(WATCH_SETTING_SUCCESS);
            }
        } catch (JSONException e) {
            // A non-numeric flag gives WATCH_SETTING_FAIL (5003), and no package list is sent at
            // all.
            if (iRspListener != null) {
                iRspListener.onFailed(WATCH_SETTING_FAIL);
            }
            e.printStackTrace();
        }
    }

    /**
     * check device paired.
     *
     * @return: Array (JSONObject{DeviceName, DeviceAddress})
     */
    public static JSONArray checkPairedDevice() {
        // This check only logs; the stored paired-device info is read either way.
        if (!bleCommunicator.isInitialized()) {
            Log.w("Sdk", "SDK is not initialized, checkPairedDevice will return empty till notification service restarts or app inits.");
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject objItem = new JSONObject();
        // Index 0 holds the device name and index 1 the address, as used below.
        String[] mDeviceInfo = bleCommunicator.readPairedDeviceInfo();
        int length = 0;
        length = mDeviceInfo.length;
        try {
            if (length > 0) {
                // TextUtils.isEmpty treats null and "" alike, so a missing name or address is
                // written as an empty string rather than omitted.
                if (TextUtils.isEmpty(mDeviceInfo[0])) {
                    objItem.put("DeviceName", "");
                } else {
                    objItem.put("DeviceName", mDeviceInfo[0]);
                }
                if (TextUtils.isEmpty(mDeviceInfo[1])) {
                    objItem.put("DeviceAddress", "");
                } else {
                    objItem.put("DeviceAddress", mDeviceInfo[1]);
                }
            } else {
                objItem.put("DeviceName", "");
                objItem.put("DeviceAddress", "");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The result always holds exactly one object. With nothing stored it is
        // [{"DeviceName":"","DeviceAddress":""}], so callers test the fields, not the array
        // length.
        jsonArray.put(objItem);
        return jsonArray;
    }

    public static void clearUserSettings() {
        //clear saved watch settings.
        ensureInitState();
        // The reset and the save happen under the lock, so a concurrent getter sees either the old
        // settings or the reset ones.
        synchronized (initStateLock) {
            initState.reset();
            bleCommunicator.saveInitState(initState);
        }
        // reset notification
        bleCommunicator.setNotificationPackages(new ArrayList<String>());
        // also notify watch side
        if (isConnected()) {
            // The watch-side reset is sent only while connected; otherwise only a log line is
            // written and the watch keeps its own settings.
            dataManager.setWatchPartDefault(new IRspListener() {
                @Override
                public void onFailed(int errCode) {
                    log("setWatchPartDefault failed " + errCode);
                }

                @Override
                public void onSuccess(Object o) {
                    log("setWatchPartDefault success");
                }
            });
        } else {
            log("need to get states when connected");
        }
    }

    /**
     * Connects to a watch whose name matches one of the given names.
     */
    public static void sendWatchConnect() {
        // Uses a single default device name for matching.
        sendWatchConnect(new String[]{"InBodyWATCH"});
    }

    public static void sendWatchConnect(String[] ar) {
        Log.i("Sdk", "APP sendWatchConnect: try to connect");

        // When already connected, no new connection is made. The app is told
        // BLUETOOTH_CONNECT_SUCCESS at once, and watchInit refreshes the cached settings from the
        // watch.
        if (isConnected()) {
            // Sets a public flag on the NotiMgr singleton; how it is read happens outside this
            // class.
            NotiMgr.getInstance().mNeedReconnect=true;
            // Copies the field into a local so the null check and the call use the same reference
            // even if another thread clears the field between them.
            CallbackBluetoothStatus cb = bluetoothStatusCallback;
            if (cb != null) {
                cb.callbackBluetoothStatus(BLUETOOTH_CONNECT_SUCCESS);
                Log.i("Sdk", "BLUETOOTH_CONNECT_SUCCESS");
            }

            dataManager.watchInit(new IRspListener() {
                @Override
                public void onFailed(int errCode) {
                    log("fake disconnect, then connect vibrates failed " + errCode);
                }

                @Override
                public void onSuccess(Object o) {
                    log("fake disconnect, then connect vibrates success");
                    try {
                        // The watchInit result replaces the cached settings and is saved. A result
                        // of another type throws ClassCastException, which is caught and logged,
                        // leaving the previous cache in place.
                        initState = (DeviceSettings) o;
                        bleCommunicator.saveInitState(initState);
                    } catch (Exception e) {
                        Logger2.error("Sdk", e.getMessage());
                    }
                }
            });
        } else {
            // Not connected: BleConnector looks for a watch matching the given names; the outcome
            // arrives later through connectionListener.
            BleConnector.connectTo(ar);
        }
    }

    public static void sendWatchDisconnect() {
        // While notifications are forwarded (isNotiOn) the link is kept. The app is told
        // BLUETOOTH_DISCONNECTED, and the watch is sent the fake-disconnect state. Otherwise any
        // pending connection is cancelled.
        if (bleCommunicator.isNotiOn()) {
            CallbackBluetoothStatus cb = bluetoothStatusCallback;
            if (cb != null) {
                cb.callbackBluetoothStatus(BLUETOOTH_DISCONNECTED);
                Log.i("Sdk", "BLUETOOTH_DISCONNECTED");
            }
            // A failed send is resent exactly once; a second failure is only logged. The app has
            // already been told BLUETOOTH_DISCONNECTED before either attempt.
            dataManager.sendIsFakeDisconnState(new IRspListener() {
                @Override
                public void onFailed(int errCode) {
                    log("sendIsFakeDisconnState onFailed " + errCode);
                    // retry
                    dataManager.sendIsFakeDisconnState(new IRspListener() {
                        @Override
                        public void onFailed(int errCode) {
                            log("resend sendIsFakeDisconnState onFailed " + errCode);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            log("resend sendIsFakeDisconnState success");
                        }
                    });
                }

                @Override
                public void onSuccess(Object o) {
                    log("sendIsFakeDisconnState success");
                }
            });
        } else {
            BleConnector.cancelConnect();
        }
    }

    /**
     * Reads the device version info and passes it to callbackWatchDeviceInfo.
     */
    public static void sendWatchPairing() {
        // Despite the method name, this only queries version data; the reply is cast to
        // DeviceVersionInfo.
        dataManager.queryUserInfo(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("get version failed " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get version success ");
                DeviceVersionInfo versionInfo = (DeviceVersionInfo) o;
                if (watchCallback != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        // Keys are HardwareVersion, FirmwareVersion and SerialNumber; the firmware
                        // value comes from getSoftVersion.
                        obj.put("HardwareVersion", versionInfo.getHardwareVersion());
                        obj.put("FirmwareVersion", versionInfo.getSoftVersion());
                        obj.put("SerialNumber", versionInfo.getSn());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Delivered even when a put threw, carrying whatever keys were added before
                    // the failure.
                    watchCallback.callbackWatchDeviceInfo(obj);
                }
            }
        });
    }

    /**
     * Each unit maps to code 1 for its metric name (cm, kg, kcal, case-insensitive) and to 2 for
     * anything else, including null. Example: ("KG", "inch", "kcal") gives length 2, weight 1,
     * energy 1.
     */
    public static void setInBodyWatchUnit(String weightUnit, String lengthUnit, String energyUnit) {
        // translate unit strings to watch codes
        int length = 0, weight = 0, energy = 0;
        if ("cm".equalsIgnoreCase(lengthUnit)) {
            length = 1;
        } else {
            length = 2;
        }
        if ("kg".equalsIgnoreCase(weightUnit)) {
            weight = 1;
        } else {
            weight = 2;
        }
        if ("kcal".equalsIgnoreCase(energyUnit)) {
            energy = 1;
        } else {
            energy = 2;
        }
        // Logs the three codes run together in length, weight, energy order; the example above
        // logs "211".
        Logger2.debug("Sdk", "sdk units: " + length + "" + weight + "" + energy);
        // Argument order is length, weight, energy, which differs from this method's parameter
        // order of weight, length, energy.
        dataManager.setInBodyWatchUnit(length,
                weight,
                energy,
                new IRspListener() {
                    @Override
                    public void onFailed(int errCode) {
                        log("setInBodyWatchUnit failed" + errCode);
                        // The result is reported through watchSettingStatusCallback; errCode 2
                        // becomes WATCH_SETTING_FAIL_DISCONNECT and anything else
                        // WATCH_SETTING_FAIL.
                        notifyWatchSettingFailure(errCode);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        log("setInBodyWatchUnit success");
                        notifyWatchSettingSuccess();
                    }
                });
    }

    /**
     * The first argument is true here and false in the Guest variant; apart from that both methods
     * are the same. The user JSON is parsed without pro_pbf.
     */
    public static void startHRMCheck(JSONObject user) {
        dataManager.startHrmCheck(true, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("start hrm Check failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            // Success is only logged here; only a failure to start is reported to the app, through
            // notifyStartCheckFailure.
            @Override
            public void onSuccess(Object o) {
                log("start hrm Check success.");

            }
        });
    }

    /**
     * Guest form of startHRMCheck: same user parsing and failure reporting, with false as the
     * first argument.
     */
    public static void startHRMCheckGuest(JSONObject user) {
        dataManager.startHrmCheck(false, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("start hrm Check failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("start hrm Check success.");

            }
        });
    }

    /**
     * Guest form of startHRVCheck; a start failure reaches startCheckFunctionCallback through
     * notifyStartCheckFailure.
     */
    public static void startHRVCheckGuest(JSONObject user) {
        dataManager.startHrvCheck(false, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("start hrv Check failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("start hrv Check success.");

            }
        });
    }

    /**
     * Sends the HRV start command with true as the first argument; the user JSON is parsed without
     * pro_pbf.
     */
    public static void startHRVCheck(JSONObject user) {
        dataManager.startHrvCheck(true, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("start hrv Check failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("start hrv Check success.");

            }
        });
    }

    /**
     * Sends the PWV start command with true as the first argument; success is only logged.
     */
    public static void startPWVCheck(JSONObject user) {
        dataManager.startPwvCheck(true, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("startPWVTest failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("startPWVTest success.");
            }
        });
    }

    /**
     * Guest form of startPWVCheck, differing only in the false first argument.
     */
    public static void startPWVCheckGuest(JSONObject user) {
        dataManager.startPwvCheck(false, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("startPWVTest failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("startPWVTest success.");
            }
        });
    }

    /**
     * Sends the deep-breathing start command with true as the first argument; a start failure goes
     * through notifyStartCheckFailure.
     */
    public static void startDeepBreathingCheck(JSONObject user) {
        dataManager.startDeepBreathingCheck(true, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("start DeepBreathing Check failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("start DeepBreathing Check success.");
            }
        });
    }

    /**
     * Guest form of startDeepBreathingCheck, differing only in the false first argument.
     */
    public static void startDeepBreathingCheckGuest(JSONObject user) {
        dataManager.startDeepBreathingCheck(false, parseUser(user, false), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("start DeepBreathing Check failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("start DeepBreathing Check success.");
            }
        });
    }

    /**
     * The only start commands that parse pro_pbf; when it is missing, parseUser sends 0.0.
     */
    public static void startInBodyTest(JSONObject user) {
        dataManager.startInBodyTest(true, parseUser(user, true), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("startInBodyTest failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("startInBodyTest success.");
            }
        });
    }

    /**
     * Guest form of startInBodyTest; pro_pbf is parsed in the same way.
     */
    public static void startInBodyTestGuest(JSONObject user) {
        dataManager.startInBodyTest(false, parseUser(user, true), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("startInBodyTest failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("startInBodyTest success.");
            }
        });
    }

    /**
     * Maps link state changes to BLUETOOTH_* codes for bluetoothStatusCallback and keeps initState
     * in step with the link.
     */
    private static final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onStateChanged(ConnectionState oldState, BluetoothDevice bluetoothDevice) {
            // The switch acts on the state passed in as oldState; any state not listed here
            // produces no callback.
            switch (oldState) {
                case STATE_CONNECTED:
                    Log.i("Sdk", "BLUETOOTH_CONNECT_SUCCESS");
                    notifyBluetoothStatus(BLUETOOTH_CONNECT_SUCCESS);
                    // On a fresh connection the cache is reloaded from local storage, not queried
                    // from the watch.
                    initState = bleCommunicator.readInitState();
                    break;
                case STATE_DISCONNECTED:
                    Log.i("Sdk", "BLUETOOTH_DISCONNECTED");
                    notifyBluetoothStatus(BLUETOOTH_DISCONNECTED);
                    break;
                case STATE_TIME_OUT:
                    Log.i("Sdk", "BLUETOOTH_CONNECT_FAIL");
                    notifyBluetoothStatus(BLUETOOTH_CONNECT_FAIL);
                    break;
                case STATE_RECONNECTED:
                    Log.i("Sdk", "Notification Service BLUETOOTH_RECONNECT_SUCCESS");
                    notifyBluetoothStatus(BLUETOOTH_RECONNECT_SUCCESS);
                    // After a reconnect the watch is asked for its settings. On success they
                    // replace the cache and are saved; on failure the stored copy is reloaded
                    // instead.
                    dataManager.queryInitState(new IRspListener() {
                        @Override
                        public void onFailed(int errCode) {
                            // use local info.
                            initState = bleCommunicator.readInitState();
                            log("getInitState failed " + errCode);
                        }

                        @Override
                        public void onSuccess(Object initStatus) {
                            initState = (DeviceSettings) initStatus;
                            bleCommunicator.saveInitState(initState);
                        }
                    });
                    break;
                case STATE_RECONNECT_FAIL:
                    Log.i("Sdk", "Notification Service BLUETOOTH_RECONNECT_FAIL_DISCONNECTED");
                    notifyBluetoothStatus(BLUETOOTH_RECONNECT_FAIL_DISCONNECTED);
                    break;
            }
        }
    };

    /**
     * Forwards scan outcomes for several matching devices or none as BLUETOOTH_MULTIPLE_DEVICE
     * (1007) and BLUETOOTH_NO_DEVICE (1008).
     */
    private static final DeviceCountListener deviceCountListener = new DeviceCountListener() {
        @Override
        public void onMultipleDevices() {
            Log.i("Sdk", "BLUETOOTH_MULTIPLE_DEVICE");
            if (bluetoothStatusCallback == null) {
                return;
            }
            bluetoothStatusCallback.callbackBluetoothStatus(BLUETOOTH_MULTIPLE_DEVICE);
        }

        @Override
        public void onNoDevice() {
            Log.i("Sdk", "BLUETOOTH_NO_DEVICE");
            if (bluetoothStatusCallback == null) {
                return;
            }
            bluetoothStatusCallback.callbackBluetoothStatus(BLUETOOTH_NO_DEVICE);
        }
    };

    /**
     * The state argument is ignored; the cache is reloaded from storage under the lock, so it
     * reflects whatever bleCommunicator has saved.
     */
    private static final InitStateListener initStateListener = new InitStateListener() {
        @Override
        public void onInitState(DeviceSettings state) {
            synchronized (initStateLock) {
                initState = bleCommunicator.readInitState();
            }
        }
    };

    /**
     * Maps a command error to the start-check code. Example: errCode 13 gives
     * BLUETOOTH_COMMAND_DEVICE_REFUSE (1009), while errCode 2 gives
     * BLUETOOTH_FUNCTION_RESPONSE_ERROR (6001).
     */
    private static void notifyStartCheckFailure(int errCode) {
        if (startCheckFunctionCallback == null) {
            log("sCallbackWatchStartCheckFunctionStatus is null");
            return;
        }
        int err = BLUETOOTH_FUNCTION_RESPONSE_ERROR;
        // code 13 is reported as BLUETOOTH_COMMAND_DEVICE_REFUSE
        if (errCode == 13) {
            err = BLUETOOTH_COMMAND_DEVICE_REFUSE;
        }
        startCheckFunctionCallback.callbackWatchStartCheckFunctionStatus(err);
    }

    /**
     * errCode 2 gives WATCH_SETTING_FAIL_DISCONNECT (5002); every other code gives
     * WATCH_SETTING_FAIL (5003).
     */
    private static void notifyWatchSettingFailure(int errCode) {
        if (watchSettingStatusCallback == null) {
            return;
        }
        int err = WATCH_SETTING_FAIL;
        if (errCode == 2) {
            err = WATCH_SETTING_FAIL_DISCONNECT;
        }
        watchSettingStatusCallback.callbackWatchSettingStatus(err);
    }

    private static void notifyWatchSettingSuccess() {
        if (watchSettingStatusCallback == null) {
            return;
        }
        watchSettingStatusCallback.callbackWatchSettingStatus(WATCH_SETTING_SUCCESS);
    }

    /**
     * Drops the status silently when no bluetooth callback is registered.
     */
    private static void notifyBluetoothStatus(int status) {
        if (bluetoothStatusCallback != null) {
            bluetoothStatusCallback.callbackBluetoothStatus(status);
        }
    }

    /**
     * The reply of queryDeviceName is cast to DailyActivity and turned into walk-total JSON for
     * totalWalkDataCallback.
     */
    public static void getTotalWalkData() {
        dataManager.queryDeviceName(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getTotalWalkData failed: " + errCode);
                if (totalWalkDataCallback != null) {
                    // Error codes 1 and 2 become UPDATE_DATA_TIME_OUT (7001); others become
                    // UPDATE_DATA_RSP_ERROR (7002).
                    totalWalkDataCallback.callbackUpdateTotalWalkDataFail(toCallbackErrorCode(errCode));
                }
            }

            @Override
            public void onSuccess(Object o) {
                DailyActivity dailyActivity = (DailyActivity) o;
                log("getTotalWalkData success, " + dailyActivity.toString());

                if (totalWalkDataCallback != null) {
                    JSONObject dicWalkData = new JSONObject();
                    StepRecord stepRecord = dailyActivity.getSteps();
                    try {
                        dicWalkData.put("Year", stepRecord.getYear());
                        // %02d zero-pads to two digits, so month 3 becomes "03", while Year stays
                        // an unpadded number. The "Time" key holds the hour.
                        dicWalkData.put("Month", String.format("%02d", stepRecord.getMonth()));
                        dicWalkData.put("Day", String.format("%02d", stepRecord.getDay()));
                        dicWalkData.put("Time", String.format("%02d", stepRecord.getHour()));
                        dicWalkData.put("Minute", String.format("%02d", stepRecord.getMinute()));
                        dicWalkData.put("Walk", stepRecord.getStepCounter());
                        dicWalkData.put("RUN", stepRecord.getRunCounter());
                        dicWalkData.put("WalkTime", dailyActivity.walkTime);
                        dicWalkData.put("RunTime", dailyActivity.runTime);
                        dicWalkData.put("WalkKcal", dailyActivity.walkKcal);
                        dicWalkData.put("RunKcal", dailyActivity.runKcal);
                        dicWalkData.put("WalkDistance", dailyActivity.walkDistance);
                        dicWalkData.put("RunDistance", dailyActivity.runDistance);
                        // RemainerCount is always 0 in this object.
                        dicWalkData.put("RemainerCount", 0);
                        dicWalkData.put("ActLevel", stepRecord.getLevel());
                    } catch (Exception e) {
                        // After a failure the partly filled object is still delivered below,
                        // holding only the keys put before the exception.
                        Logger2.error("Sdk", "dicWalkData error");
                    }
                    totalWalkDataCallback.callbackUpdateTotalWalkData(dicWalkData);
                }
            }
        });
    }

    /**
     * Starts a full walk sync with both range arguments 0. Records are delivered by dataManager
     * through the walk callback, and a failure is handed back to dataManager.onWalkSyncFailed.
     */
    public static void getWalk30Min() {
        dataManager.startWalkSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getWalk30Min failed: " + errCode);
                dataManager.onWalkSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                // The raw ArrayList cast is used only to log the record count.
                log("get all walk length: " + ((ArrayList) o).size());
            }
        });
    }

    /**
     * The callback stays registered after the sync; later syncs and pushes use it until
     * removeCallbackUpdateWalk.
     */
    public static void getWalk30MinWithCallback(CallbackUpdateWalk cb) {
        setCallbackUpdateWalk(cb);
        getWalk30Min();
    }

    /**
     * Full HRM sync with range arguments 0; a failure goes back to dataManager.onHrmSyncFailed
     * rather than to a callback here.
     */
    public static void getHRMData() {
        dataManager.startHrmSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("get all hrm failed: " + errCode);
                dataManager.onHrmSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get all hrm length: " + ((ArrayList) o).size());
            }
        });
    }

    public static void getHRMDataWithCallback(CallbackUpdateHRM cb) {
        setCallbackUpdateHRM(cb);
        getHRMData();
    }

    /**
     * Full 24-hour 2-minute HRM sync; a failure goes to dataManager.on24H2MinHrmSyncFailed.
     */
    public static void get24H2MinHRMData() {
        dataManager.startHrm24HSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("get all 24H2Min hrm failed: " + errCode);
                dataManager.on24H2MinHrmSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get all 24H2Min hrm length: " + ((ArrayList) o).size());
            }
        });
    }

    public static void get24H2MinHRMDataWithCallback(CallbackUpdateHRM cb){
        setCallbackUpdate24H2MinHRM(cb);
        get24H2MinHRMData();
    }

    /**
     * Public despite the internal prefix; it starts the per-5-second HRM sync without registering
     * a callback first.
     */
    public static void internalGet5SHRMData(){
        dataManager.startHrm5SSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("get all 5s  hrm failed: " + errCode);
                dataManager.onHrm5SError(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get all 5s hrm length: " + ((ArrayList) o).size());
            }
        });
    }

    /**
     * Public and callable without a registered per-2-minute callback; a failure goes to
     * dataManager.onHrm2MinSyncFailed.
     */
    public static void internalGet2MinHRMData(){
        dataManager.startHrm2MinSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("get all 2min  hrm failed: " + errCode);
                dataManager.onHrm2MinSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get all 2min hrm length: " + ((ArrayList) o).size());
            }
        });
    }

    /**
     * Registers through the private helper before starting, so results have a callback to reach.
     */
    public static void getHRMPer5SDataWithCallBack(CallbackHRMPer5S cb) {
        registerHrmPer5SCallback(cb);
        internalGet5SHRMData();
    }

    public static void getHRMPer2MinDataWithCallBack(CallbackHRMPer2Min cb) {
        registerHrmPer2MinCallback(cb);
        internalGet2MinHRMData();
    }


    /**
     * Full HRV sync; a failure goes to dataManager.onHrvSyncFailed.
     */
    public static void getHRVData() {
        dataManager.startHrvSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getHRVData failed: " + errCode);
                dataManager.onHrvSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get all hrv length: " + ((ArrayList) o).size());
            }
        });
    }

    public static void getHRVDataWithCallback(CallbackUpdateHRV cb) {
        setCallbackUpdateHRV(cb);
        getHRVData();
    }

    /**
     * Full sleep sync; a failure goes to dataManager.onSleepSyncFailed.
     */
    public static void getSleepData() {
        dataManager.startSleepSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getSleepData failed: " + errCode);
                dataManager.onSleepSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("get all sleep length: " + ((ArrayList) o).size());
            }
        });
    }

    public static void getSleepDataWithCallback(CallbackUpdateSleep cb) {
        setCallbackUpdateSleep(cb);
        getSleepData();
    }

    /**
     * Full EZ-training sync; a failure goes to dataManager.onEzTrainingSyncFailed.
     */
    public static void getEZTrainingData() {
        dataManager.startEzTrainSync(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getEZTrainingData failed: " + errCode);
                dataManager.onEzTrainingSyncFailed(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("getEZTrainingData length: " + ((ArrayList) o).size());
            }
        });
    }

    public static void getEZTrainingDataWithCallback(CallbackUpdateEZTraining cb) {
        setCallbackUpdateEZTraining(cb);
        getEZTrainingData();
    }

    // failed InBody requests are retried up to twice
    private static int retryTimes = 0;

    /**
     * Reads all InBody records through queryHrmRange and reports progress to inBodyCallback.
     * retryTimes is shared with getInbodyDataWithCallback, and retries are made by calling that
     * method with inBodyCallback.
     */
    public static void getInbodyData() {
        dataManager.queryHrmRange(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getInbodyData failed: " + errCode);
                // With no callback registered, a failure is only logged and no retry is made.
                if (inBodyCallback == null) {
                    log("sCallbackUpdateInBody is null, return.");
                    return;
                }
                // The first two failures retry and the third reports. Trace: 0 becomes 1 and
                // retries, 1 becomes 2 and retries, then 2 is reset to 0 and
                // callbackUpdateInBodyFail is called.
                if (retryTimes >= 2) {
                    retryTimes = 0;
                    inBodyCallback.callbackUpdateInBodyFail(toCallbackErrorCode(errCode));
                } else {
                    retryTimes++;
                    getInbodyDataWithCallback(inBodyCallback);
                }
            }

            @Override
            public void onSuccess(Object o) {
                ArrayList<BodyMetrics> list = (ArrayList<BodyMetrics>) o;
                JSONObject jObj = null;
                // An empty result calls Complete once with an empty JSONObject and no Data call.
                if (list.isEmpty()) {
                    if (inBodyCallback != null) {
                        jObj = new JSONObject();
                        inBodyCallback.callbackUpdateInBodyComplete(jObj);
                    }
                    return;
                } else {
                    int j = list.size();
                    log("get all bodyfat length: " + j);
                    if (inBodyCallback == null) {
                        log("sCallbackUpdateInBody is null, return.");
                        return;
                    } else {
                        for (int i = 0; i < j; i++) {
                            // Progress uses integer division, (i + 1) * 100 / j. With j = 3 the
                            // calls report 33, 66 and then 100 for the last record, which is also
                            // sent to Complete.
                            if (i != j - 1) {
                                jObj = BleUtils.toJson(list.get(i));
                                inBodyCallback.callbackUpdateInBodyData(jObj, (i + 1) * 100 / j);
                            } else {
                                jObj = BleUtils.toJson(list.get(i));
                                inBodyCallback.callbackUpdateInBodyData(jObj, 100);
                                inBodyCallback.callbackUpdateInBodyComplete(jObj);
                            }
                        }
                    }
                }
                log("getInbodyData success");
            }
        });
    }

    /**
     * Same flow as getInbodyData, but the callback is captured from the argument, so retries keep
     * using it whatever inBodyCallback holds.
     */
    public static void getInbodyDataWithCallback(CallbackUpdateInBody callbackUpdateInBody) {
        dataManager.queryHrmRange(0L, 0L, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("getInbodyData failed: " + errCode);
                if (callbackUpdateInBody == null) {
                    log("cb is null, return.");
                    return;
                }
                if (retryTimes >= 2) {
                    retryTimes = 0;
                    callbackUpdateInBody.callbackUpdateInBodyFail(toCallbackErrorCode(errCode));
                } else {
                    retryTimes++;
                    getInbodyDataWithCallback(callbackUpdateInBody);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // Reset on success, so a later run starts again with two retries.
                retryTimes = 0;
                ArrayList<BodyMetrics> list = (ArrayList<BodyMetrics>) o;
                JSONObject jObj = null;
                if (list.isEmpty()) {
                    if (callbackUpdateInBody != null) {
                        jObj = new JSONObject();
                        callbackUpdateInBody.callbackUpdateInBodyComplete(jObj);
                    }
                    return;
                } else {
                    int j = list.size();
                    log("get all bodyfat length: " + j);
                    if (callbackUpdateInBody == null) {
                        log("cb is null, return.");
                        return;
                    } else {
                        for (int i = 0; i < j; i++) {
                            if (i != j - 1) {
                                jObj = BleUtils.toJson(list.get(i));
                                callbackUpdateInBody.callbackUpdateInBodyData(jObj, (i + 1) * 100 / j);
                            } else {
                                jObj = BleUtils.toJson(list.get(i));
                                callbackUpdateInBody.callbackUpdateInBodyData(jObj, 100);
                                callbackUpdateInBody.callbackUpdateInBodyComplete(jObj);
                            }
                        }
                    }
                }
                log("getInbodyData success");
            }
        });
    }

    /**
     * Sends stop and only logs the result; no app callback is told either way.
     */
    public static void stopCheck() {
        dataManager.stopCheck(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("stopCheck failed " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("stopCheck success");
            }
        });
    }


    /**
     * Deletes walk data on the watch; the outcome is only logged and no callback is told.
     */
    public static void removeWalkData() {
        dataManager.deleteWalkData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("deleteWalkData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("deleteWalkData success");
            }
        });
    }

    /**
     * Same pattern as removeWalkData for sleep data: result logged only.
     */
    public static void removeSleepData() {
        dataManager.removeSleepData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("removeSleepData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("removeSleepData success");
            }
        });
    }

    public static void removeHRMData() {
        dataManager.removeHrmData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("removeHRMData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("removeHRMData success");
            }
        });
    }

    /**
     * Deletes 24-hour 2-minute HRM data; the log text spells the name differently from the method.
     */
    public static void remove24H2MinHRMData() {
        dataManager.remove24H2MinHrmData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("remove24H2MminHRMData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("remove24H2MminHRMData success");
            }
        });
    }

    public static void removeHRMPer5SData(){
        dataManager.remove5SHrmData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("remove5SHRMData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("remove5SHRMData success");
            }
        });
    }

    public static void removeHRMPer2MinData(){
        dataManager.remove2MinHrmData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("remove2MinHRMData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("remove2MinHRMData success");
            }
        });
    }


    public static void removeHRVData() {
        dataManager.removeHrvData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("removeHRVData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("removeHRVData success");
            }
        });
    }

    /**
     * Deletes InBody data on the watch; the outcome is only logged.
     */
    public static void removeInBodyData() {
        dataManager.removeInBodyData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("removeInBodyData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("removeInBodyData success");
            }
        });
    }

    public static void removeEZTrainingData() {
        dataManager.removeEzTrainingData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("removeEZTrainingData failed: " + errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("removeEZTrainingData success");
            }
        });
    }

    /**
     * The permission callback is held by bleCommunicator, not by this class, and release does not
     * clear it.
     */
    public static void setCallbackPermission(CallbackPermission cb) {
        bleCommunicator.setPermissionCallback(cb);
    }

    public static void removeCallbackPermission() {
        bleCommunicator.setPermissionCallback((CallbackPermission) null);
    }

    /**
     * Cancels any pending connection and then stops further connecting, in that order.
     */
    public static void removeWatch() {
        BleConnector.cancelConnect();
        BleConnector.stopConnecting();
    }

    /**
     * The arguments are passed through unchanged. Success reports
     * BLUETOOTH_FUNCTION_EZTRAING_SEND_SUCCESS (6008) to startCheckFunctionCallback, and failure
     * goes through notifyStartCheckFailure.
     */
    public static void sendEZTrainingCommand(int trainCode, int durationMin, int repeated, int weight) {
        dataManager.sendEzTrainingCommand(trainCode, durationMin, repeated, weight, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("sendEZTrainingCommand failed: " + errCode);
                notifyStartCheckFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                log("sendEZTrainingCommand success");
                if (startCheckFunctionCallback == null) {
                    return;
                }
                startCheckFunctionCallback.callbackWatchStartCheckFunctionStatus(BLUETOOTH_FUNCTION_EZTRAING_SEND_SUCCESS);
            }
        });
    }

    /**
     * Reads bleCommunicator's link state live; no connection state is cached in this class.
     */
    public static boolean isConnected() {
        return bleCommunicator.isConnected();
    }

    /**
     * Each value is parsed from its toString, so both numbers and numeric strings work. Gender 1
     * gives MALE, any other number FEMALE. One try covers all four keys, so a missing Height
     * leaves Height and Weight unset while Age and Gender are kept.
     */
    private static User parseUser(JSONObject jUser, boolean onlyInBody) {
        User user = new User();
        try {
            user.setAge(Integer.parseInt(jUser.get("Age").toString()));
            user.setGender(1 == Integer.parseInt(jUser.get("Gender").toString()) ? GenderEnum.MALE : GenderEnum.FEMALE);
            user.setHeight(Float.parseFloat(jUser.get("Height").toString()));
            user.setWeight(Float.parseFloat(jUser.get("Weight").toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only InBody tests read pro_pbf. A missing or non-numeric value, or a null jUser, is
        // logged and sent as 0.0F.
        if (onlyInBody) {
            try {
                user.setProPbf(Float.parseFloat(jUser.get("pro_pbf").toString()));
            } catch (Exception e) {
                Logger2.warn("Sdk", "no pro_pbf value received");
                user.setProPbf(0.0F);
            }
        }
        return user;
    }

    /**
     * Like every setter below, it writes to the watch first and touches the cache and storage only
     * after the watch confirms, so a failed command leaves the getters unchanged.
     */
    public static void setTrainingHide(boolean hide) {
        dataManager.setTrainingHide(hide, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("setTrainingHide fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                // Called before taking the lock, so a null cache is reloaded before the
                // synchronized block dereferences it.
                ensureInitState();
                synchronized (initStateLock) {
                    initState.setTrainingHide(hide);
                    bleCommunicator.saveInitState(initState);
                }
                log("setTrainingHide success");
                notifyWatchSettingSuccess();
            }
        });
    }

    public static void set24H2MinHRMDetect(boolean enable) {
        dataManager.set24H2MinHrmDetect(enable, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("set24H2MinHRMDetect fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                ensureInitState();
                synchronized (initStateLock) {
                    initState.set24H2MinHrm(enable);
                    bleCommunicator.saveInitState(initState);
                }
                log("set24H2MinHRMDetect success");
                notifyWatchSettingSuccess();
            }
        });
    }

    /**
     * Both flags go to the watch in one command, and on success both are cached together under one
     * lock.
     */
    public static void setRealTimeHeartRateDetect(boolean hr, boolean hrv) {
        dataManager.setRealTimeHeartRateDetect(hr, hrv, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("setRealTimeHeartRateDetect fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                ensureInitState();
                synchronized (initStateLock) {
                    initState.setRealTimeHrDetect(hr);
                    initState.setRealTimeHrvDetect(hrv);
                    bleCommunicator.saveInitState(initState);
                }
                log("setRealTimeHeartRateDetect success");
                notifyWatchSettingSuccess();
            }
        });
    }

    public static void setDistanceUnit(String unit) {
        // The watch is sent true only for "km" (case-insensitive), but the raw string is cached.
        // setDistanceUnit("KM") therefore makes getDistanceUnit return "KM".
        dataManager.setDistanceUnit("km".equalsIgnoreCase(unit), new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("setDistanceUnit fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                ensureInitState();
                synchronized (initStateLock) {
                    initState.setDistanceUnit(unit);
                    bleCommunicator.saveInitState(initState);
                }
                log("setDistanceUnit success");
                notifyWatchSettingSuccess();
            }
        });
    }

    /**
     * Every block that uses initState under initStateLock calls this first. A null copy is
     * reloaded from storage. The not-initialized check
     * only logs, and the load runs regardless.
     */
    private static void ensureInitState() {
        if (initState == null) {
            Logger2.error("Sdk", "sInitState is null");
            if (!bleCommunicator.isInitialized()) {
                Logger2.error("Sdk", "sBleComm is not init..");
            }
            initState = bleCommunicator.readInitState();
        }
    }

    public static void set24Hours(boolean is24) {
        // Date format is fixed at 1 here; time format is 2 for 24-hour and 1 for 12-hour. Only the
        // is24 flag is cached on success.
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        dateTimeFormat.setDateFormat(1);
        dateTimeFormat.setTimeFormat(is24 ? 2 : 1);
        dataManager.setDateTimeFormat(dateTimeFormat, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("set24Hours fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                ensureInitState();
                synchronized (initStateLock) {
                    initState.set24Hours(is24);
                    bleCommunicator.saveInitState(initState);
                }
                log("set24Hours success");
                notifyWatchSettingSuccess();
            }
        });
    }

    /**
     * Sends the wrist side; on success the flag is cached and saved.
     */
    public static void setWearLeft(boolean wearLeft) {
        dataManager.setWearLeft(wearLeft, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("set wear left fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                ensureInitState();
                synchronized (initStateLock) {
                    initState.setWearLeft(wearLeft);
                    bleCommunicator.saveInitState(initState);
                }
                log("set wear left success");
                notifyWatchSettingSuccess();
            }
        });
    }

    public static void setSleepLevel(int level) {
        // Clamps to 1..3 before sending. Example: 0 becomes 1, and 5 becomes 3.
        if (level < 1) {
            level = 1;
        }
        if (level > 3) {
            level = 3;
        }

        // A final copy is needed because level is reassigned above, so the anonymous listener
        // cannot capture it directly.
        final int l = level;
        dataManager.setSleepLevel(level, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                log("setSleepLevel fail " + errCode);
                notifyWatchSettingFailure(errCode);
            }

            @Override
            public void onSuccess(Object o) {
                ensureInitState();
                synchronized (initStateLock) {
                    initState.setSleepLevel(l);
                    bleCommunicator.saveInitState(initState);
                }
                log("setSleepLevel success");
                notifyWatchSettingSuccess();
            }
        });
    }

    /**
     * Each getter reads only the cached settings under the lock and never queries the watch;
     * values are as last saved or loaded.
     */
    public static boolean getTrainingHide() {
        ensureInitState();
        synchronized (initStateLock) {
            return initState.isTrainingHide();
        }
    }

    public static boolean get24H2MinHRM() {
        ensureInitState();
        synchronized (initStateLock) {
            return initState.is24H2MinHrm();
        }
    }

    public static String getRealTimeHeartRateDetect() {
        ensureInitState();
        synchronized (initStateLock) {
            // Returns the HR and HRV values joined by a comma, HR first.
            return initState.getRealTimeHrDetect() + "," + initState.getRealTimeHrvDetect();
        }
    }

    public static String getDistanceUnit() {
        ensureInitState();
        synchronized (initStateLock) {
            return initState.getDistanceUnit();
        }
    }

    public static boolean get24Hours() {
        ensureInitState();
        synchronized (initStateLock) {
            return initState.is24Hours();
        }
    }

    public static int getSleepLevel() {
        ensureInitState();
        synchronized (initStateLock) {
            return initState.getSleepLevel();
        }
    }

    public static boolean getWearLeft() {
        ensureInitState();
        synchronized (initStateLock) {
            return initState.isWearLeft();
        }
    }

    /**
     * Kept so retryECGPPGData and watchECGPPGDisplayComplete can report failures; it is set by
     * getECGPPGDataWithCallBack and cleared only after a confirmed completion.
     */
    private static CallbackUpdateECGPPG ecgPpgCallback = null;


    public static void getECGPPGDataWithCallBack(int retry, CallbackUpdateECGPPG cb) {
        // A count of zero or less becomes 24; positive values pass unchanged.
        if (retry <= 0) {
            retry = 24;
        }
        // The callback is stored and the transfer state reset before the request, so data arriving
        // after the watch replies finds the new callback and a fresh count.
        ecgPpgCallback = cb;
        bleCommunicator.setEcgPpgCallback(cb);
        bleCommunicator.resetEcgPpgState();
        bleCommunicator.setEcgPpgCount(retry);
        dataManager.requestEcgPpgData(retry, new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                Logger2.debug("Sdk", "getECGPPGData: onFailed " + errCode);
                if (ecgPpgCallback != null) {
                    ecgPpgCallback.callbackUpdateECGPPGFail(toCallbackErrorCode(errCode));
                }
            }

            @Override
            public void onSuccess(Object o) {
                Logger2.debug("Sdk", "getECGPPGData: success");
                // The watch acknowledged the request; bleCommunicator then starts the data
                // transfer.
                bleCommunicator.startEcgPpgTransfer();
            }
        });
    }

    /**
     * Only valid after getECGPPGDataWithCallBack has stored a callback; otherwise it logs an error
     * and sends nothing. Unlike the first request, retry is not defaulted when it is zero or less.
     */
    public static void retryECGPPGData(int retry) {
        if (ecgPpgCallback != null) {
            bleCommunicator.resetEcgPpgState();
            bleCommunicator.setEcgPpgCount(retry);
            dataManager.retryEcgPpgData(retry, new IRspListener() {
                @Override
                public void onFailed(int errCode) {
                    Logger2.debug("Sdk", "retryECGPPGData: onFailed " + errCode);
                    if (ecgPpgCallback != null) {
                        ecgPpgCallback.callbackUpdateECGPPGFail(toCallbackErrorCode(errCode));
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    Logger2.debug("Sdk", "retryECGPPGData: success");
                    bleCommunicator.startEcgPpgTransfer();
                }
            });
        } else {
            Logger2.error("Sdk", "sCallbackUpdateECGPPG is null");
        }
    }

    /**
     * On failure ECGPPG_COMPLETE_UI_ERROR (7003) is reported and the callback kept. On success
     * both callback references are cleared, so a later retryECGPPGData only logs an error.
     */
    public static void watchECGPPGDisplayComplete() {
        dataManager.completeEcgPpgData(new IRspListener() {
            @Override
            public void onFailed(int errCode) {
                Logger2.debug("Sdk", "completeECGPPGData: onFailed " + errCode);
                if (ecgPpgCallback != null) {
                    ecgPpgCallback.callbackUpdateECGPPGFail(ECGPPG_COMPLETE_UI_ERROR);
                }
            }

            @Override
            public void onSuccess(Object o) {
                Logger2.debug("Sdk", "completeECGPPGData: success");
                ecgPpgCallback = null;
                bleCommunicator.setEcgPpgCallback((CallbackUpdateECGPPG) null);
            }
        });
    }

    private static void log(String info) {
        Logger2.debug("Sdk", info);
    }

    /**
     * Only codes 1 and 2 map to UPDATE_DATA_TIME_OUT (7001); every other code, including 0, maps
     * to UPDATE_DATA_RSP_ERROR (7002).
     */
    private static int toCallbackErrorCode(int errCode) {
        if (0x01 == errCode
                || 0x02 == errCode) {
            return UPDATE_DATA_TIME_OUT;
        }
        return UPDATE_DATA_RSP_ERROR;
    }

    /**
     * WATCH_SETTING_* values reach watchSettingStatusCallback and the listener of
     * setWatchNotificationWithCallback.
     */
    public static final int WATCH_SETTING_SUCCESS = 5001;
    public static final int WATCH_SETTING_FAIL_DISCONNECT = 5002;
    public static final int WATCH_SETTING_FAIL = 5003;
    /**
     * UPDATE_DATA_* values come from toCallbackErrorCode; ECGPPG_COMPLETE_UI_ERROR comes only from
     * watchECGPPGDisplayComplete.
     */
    public static final int UPDATE_DATA_TIME_OUT = 7001;
    public static final int UPDATE_DATA_RSP_ERROR = 7002;
    public static final int ECGPPG_COMPLETE_UI_ERROR = 7003;
    /**
     * The 8000-series codes are not referenced anywhere in this class.
     */
    public static final int IDLE = 8000;
    public static final int APP_HRM = 8001;
    public static final int TWO_MIN_HRM_TESTING = 8002;
    public static final int TWO_MIN_HRM_IDLE = 8003;
    public static final int TWENTY_FOUR_HOUR_HRM_TESTING = 8004;
    public static final int BIA_TEST = 8005;
    public static final int TEST = 8006;
    public static final int HRM_24H_2MIN = 8007;
    public static final int HRM_UI_5S = 8008;
    public static final int HRM_24H_TESTING = 8009;
    public static final int DEEP_BREATHING = 8010;
    /**
     * The training codes are not referenced in this class; sendEZTrainingCommand takes a plain int
     * trainCode and passes it on unchanged.
     */
    public static final int TRAINING_CODE_BENCH_PRESS = 3001;
    public static final int TRAINING_CODE_KETTLEBELL_RING = 3002;
    public static final int TRAINING_CODE_SHOULDER_PRESS = 3003;
    public static final int TRAINING_CODE_CRUNCH = 3004;
    public static final int TRAINING_CODE_PLANK = 3005;
    public static final int TRAINING_CODE_DEAD_LIFT = 3006;
    public static final int TRAINING_CODE_SQUAT = 3007;
    public static final int TRAINING_CODE_LUNGE = 3008;
    public static final int TRAINING_CODE_WALL_SIT = 3009;
    public static final int TRAINING_CODE_JUMPING_JACK = 3010;
    public static final int TRAINING_CODE_BUFFET = 3011;
    public static final int TRAINING_CODE_HIP_BRIDGE = 3012;
    /**
     * The 4000-series training stage codes are not referenced in this class.
     */
    public static final int TRAINING_READY = 4001;
    public static final int TRAINING_START = 4002;
    public static final int TRAINING_COUNT = 4003;
    public static final int TRAINING_PAUSE = 4004;
    public static final int TRAINING_RESTART = 4005;
    public static final int TRAINING_FINISH = 4006;
    /**
     * BLUETOOTH_NO_DEVICE_SETTING and BLUETOOTH_CANNOT_FIND share 1001, so a receiver sees the
     * same number for both.
     */
    public static final int BLUETOOTH_NO_DEVICE_SETTING = 1001;
    /**
     * The pairing codes share values with the connect codes: 1002 is also BLUETOOTH_CONNECT_FAIL
     * and 1003 is also BLUETOOTH_CONNECT_SUCCESS.
     */
    public static final int BLUETOOTH_PAIRING_FAIL = 1002;
    public static final int BLUETOOTH_PAIRING_SUCCESS = 1003;
    public static final int BLUETOOTH_NO_RESPONSE = 1005;
    /**
     * This class sends 1002 only from the STATE_TIME_OUT branch of connectionListener.
     */
    public static final int BLUETOOTH_CONNECT_FAIL = 1002;
    public static final int BLUETOOTH_CONNECT_SUCCESS = 1003;
    public static final int BLUETOOTH_DISCONNECTED = 1004;
    public static final int BLUETOOTH_MULTIPLE_BOUND_DEVICE = 1006;
    public static final int BLUETOOTH_MULTIPLE_DEVICE = 1007;
    public static final int BLUETOOTH_NO_DEVICE = 1008;
    public static final int BLUETOOTH_COMMAND_DEVICE_REFUSE = 1009;
    public static final int BLUETOOTH_COMMAND_DEVICE_DISCONNECT = 1010;
    public static final int BLUETOOTH_COMMAND_DEVICE_NO_RESPONSE = 1011;
    public static final int BLUETOOTH_CANNOT_FIND = 1001;
    /**
     * Sent only from the reconnect branches of connectionListener.
     */
    public static final int BLUETOOTH_RECONNECT_SUCCESS = 1012;
    public static final int BLUETOOTH_RECONNECT_FAIL_DISCONNECTED = 1013;
    /**
     * Of the 6000-series codes, this class itself sends only 6001 and 6008; the rest are not
     * referenced here.
     */
    public static final int BLUETOOTH_FUNCTION_RESPONSE_ERROR = 6001;
    public static final int BLUETOOTH_FUNCTION_RESPONSE_RETRY = 6002;
    public static final int BLUETOOTH_FUNCTION_RESPONSE_TIMEOUT = 6003;
    public static final int BLUETOOTH_FUNCTION_PWV_CHECK_STARTED = 6004;
    public static final int BLUETOOTH_FUNCTION_BIA_CHECK_STARTED = 6005;
    public static final int BLUETOOTH_FUNCTION_HRV_CHECK_STARTED = 6006;
    public static final int BLUETOOTH_FUNCTION_HRM_CHECK_STARTED = 6007;
    public static final int BLUETOOTH_FUNCTION_EZTRAING_SEND_SUCCESS = 6008;
    public static final int BLUETOOTH_FUNCTION_PWV_CHECK_RETRY = 6009;
    public static final int BLUETOOTH_FUNCTION_PWV_CHECK_TIMEOUT = 6010;
    public static final int BLUETOOTH_FUNCTION_PWV_CHECK_ABNORMAL_EXIT = 6011;
    public static final int BLUETOOTH_FUNCTION_BIA_CHECK_RETRY = 6012;
    public static final int BLUETOOTH_FUNCTION_BIA_CHECK_TIMEOUT = 6013;
    public static final int BLUETOOTH_FUNCTION_BIA_CHECK_ABNORMAL_EXIT = 6014;
    public static final int BLUETOOTH_FUNCTION_HRV_CHECK_RETRY = 6015;
    public static final int BLUETOOTH_FUNCTION_HRV_CHECK_TIMEOUT = 6016;
    public static final int BLUETOOTH_FUNCTION_HRV_CHECK_ABNORMAL_EXIT = 6017;
    public static final int BLUETOOTH_FUNCTION_HRM_CHECK_RETRY = 6018;
    public static final int BLUETOOTH_FUNCTION_HRM_CHECK_TIMEOUT = 6019;
    public static final int BLUETOOTH_FUNCTION_HRM_CHECK_ABNORMAL_EXIT = 6020;
    public static final int ECGPPG_STARTED = 6021;
    public static final int ECGPPG_RETRY = 6022;
    public static final int BLUETOOTH_FUNCTION_DEEP_BREATHING_CHECK_STARTED = 6023;
    public static final int BLUETOOTH_FUNCTION_DEEP_BREATHING_CHECK_RETRY = 6024;
    public static final int BLUETOOTH_FUNCTION_DEEP_BREATHING_CHECK_ABNORMAL_EXIT = 6025;
}
