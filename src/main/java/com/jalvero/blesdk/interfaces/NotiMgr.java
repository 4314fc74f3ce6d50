/*
 * Forwards phone events (incoming calls, received SMS and posted status-bar notifications) to a
 * BLE watch as NotificationSettings items, and keeps the BLE link up with periodic reconnect
 * attempts. One shared instance is driven by a host service through callInOnCreate,
 * callInOnNotificationPosted and callInOnDestroy; callInOnCreate must run first because it creates
 * the dedup queue, executors and component references that every other path uses. Each source
 * builds a NotificationSettings and hands it to dispatchNoti, which sends it at once when
 * connected or buffers non-call items in pendingNotis. The connection listener flushes that buffer
 * on connect and starts a reconnect schedule on disconnect. A five-entry queue of recent message
 * keys drops repeats, and a number-to-name map read from contacts replaces caller numbers with
 * names.
 */
package com.jalvero.blesdk.interfaces;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalvero.blesdk.connect.BleConnector;
import com.jalvero.blesdk.connect.ConnectionListener;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.SendMsgManager;
import com.jalvero.blesdk.model.MotorState;
import com.jalvero.blesdk.model.NotificationApp;
import com.jalvero.blesdk.model.NotificationSettings;
import com.jalvero.blesdk.newland.Sdk;
import com.jalvero.blesdk.util.SdkLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance created lazily by InstanceHolder on the first getInstance call; all event
 * callbacks below share its fields across the main, receiver, worker, scheduler and
 * contact-loading threads.
 */
public class NotiMgr {

    /**
     * When false the connection listener ignores every state change, so no reconnect is scheduled
     * and buffered items are not flushed; volatile because it is read on the callback thread.
     */
    public volatile boolean mNeedReconnect = true;
    public String mDeviceAddr = null;

    private Context appContext;
    private SendMsgManager msgSender;
    private BleComm bleManager;
    /**
     * Remembers whether a ring was already reported, so repeated RINGING callbacks send one
     * PHONE_CALL and IDLE or OFFHOOK send one PHONE_HANGUP only after a ring.
     */
    private CallState callState = CallState.STATE_UNRINGING;
    /**
     * Bounded to five entries in callInOnCreate; holds dedup keys, either the name- or
     * number-prefixed SMS text or the package name joined with the trimmed notification text.
     */
    private ArrayBlockingQueue<String> recentMsgs;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread must have a looper; all delayed steps in this class run there.
     */
    private Handler handler = new Handler();
    /**
     * Checked at event time, so toggling through setIsCallOn or setIsSmsOn takes effect for the
     * next call or SMS without re-registering anything.
     */
    private volatile boolean callOn = true, smsOn = true;
    /**
     * Items that arrived while disconnected; every read and write synchronizes on this list
     * because queuePending and flushPending run on different threads.
     */
    private final ArrayList<NotificationSettings> pendingNotis = new ArrayList<>(5);
    /**
     * Maps a phone number with spaces and dashes removed to a display name; written by the
     * contact-loading thread and read by the call and SMS paths at the same time.
     */
    private final ConcurrentHashMap<String, String> contactNames = new ConcurrentHashMap<>();
    private volatile boolean loadingContacts = false;
    /**
     * Single thread, so posted notifications are processed one at a time and in posting order,
     * away from the caller thread.
     */
    private ExecutorService worker;
    /**
     * Replaced by a new pool in startReconnection once it has been shut down, because a shut-down
     * executor cannot accept new tasks.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> reconnectFuture;
    /**
     * Runs periodically while disconnected; once connected it shuts down the scheduler, which also
     * ends this periodic task, otherwise it makes one reconnect attempt.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            SdkLog.d("Sdk", "check state, try to reconnect");
            if (Sdk.isConnected()) {
                SdkLog.d("Sdk", "already connected, mScheduleExecutor shutdownNow.");
                scheduler.shutdown();
            } else {
                tryReconnect();
            }
        }
    };
    /**
     * Bluetooth on and off are only logged; any time, date or time-zone change pushes the phone
     * clock to the watch so the two stay in step.
     */
    private final BroadcastReceiver clockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            SdkLog.d("Sdk", "BT on");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            SdkLog.d("Sdk", "BT off");
                            break;
                    }
                    break;
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIMEZONE_CHANGED:
                case Intent.ACTION_DATE_CHANGED:
                    MsgSdk.setDeviceTime(new IRspListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            Log.i("SDK_LOG", "time changed, sync time success");
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            Log.i("SDK_LOG", "time changed, sync time failed " + errorCode);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Connect or reconnect stops the reconnect schedule and sends whatever was buffered;
     * disconnect starts the schedule; other states are ignored.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onStateChanged(ConnectionState connState, BluetoothDevice device) {
            if (mNeedReconnect) {
                switch (connState) {
                    case STATE_CONNECTED:
                    case STATE_RECONNECTED:
                        stopReconnection();
                        flushPending();
                        break;
                    case STATE_DISCONNECTED:
                        startReconnection();
                        break;
                    default:
                        break;
                }
            } else {
                SdkLog.d("Sdk", "sNeedReconnect: false");
            }
        }
    };
    /**
     * Any change under the contacts URI triggers a full reload of the number-to-name map.
     */
    private final ContentObserver contactsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            SdkLog.d("Sdk", "contacts self changed: " + selfChange);
            loadContacts();
        }
    };
    /**
     * Joins the bodies of all PDUs in the broadcast, so a multi-part SMS becomes one text, while
     * the address kept is that of the last PDU.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                SdkLog.d("Sdk", "android.provider.Telephony.SMS_RECEIVED");
                if (smsOn) {
                    String address = "", content = "";
                    Bundle bundle = intent.getExtras();
                    SmsMessage msg;
                    if (null != bundle) {
                        Object[] smsObj = (Object[]) bundle.get("pdus");
                        if (null == smsObj) {
                            SdkLog.e("Sdk", "null==smsObj, return");
                            return;
                        }
                        for (Object obj : smsObj) {
                            msg = SmsMessage.createFromPdu((byte[]) obj);
                            Date date = new Date(msg.getTimestampMillis());
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String receiveTime = format.format(date);
                            SdkLog.i("Sdk", "number:" + msg.getOriginatingAddress() + "   body:" + msg.getDisplayMessageBody() + "  time:" + receiveTime);
                            address = msg.getOriginatingAddress();
                            content += msg.getDisplayMessageBody();
                        }
                    }
                    NotificationSettings notiData = new NotificationSettings();
                    // The contact name, when found, replaces the raw number as the prefix, e.g.
                    // "Ann:see you" instead of "+15550100:see you".
                    String name = findContactName(address);
                    if (TextUtils.isEmpty(name)) {
                        content = address + ":" + content;
                    } else {
                        content = name + ":" + content;
                    }
                    // The dedup key is the full prefixed text before truncation, so two long
                    // messages that differ only past 500 characters are still treated as
                    // different.
                    if (isDuplicate(content)) {
                        Log.i("SDK_LOG", "duplicate message(sms): " + content);
                        return;
                    }
                    SdkLog.d("Sdk", "add new msg(sms): " + content);
                    addNewMsg(content);
                    // Caps the text at 500 characters: a 620-character text keeps its first 497
                    // characters plus "...", exactly 500.
                    if (content.length() > 500) {
                        SdkLog.d("Sdk", "sms content length: " + content.length() + ", cut..");
                        content = content.substring(0, 497) + "...";
                    }
                    notiData.setSender(content);
                    notiData.setMotorMode(MotorState.MOTOR_ENABLE);
                    notiData.setNotificationType(NotificationApp.SMS);

                    dispatchNoti(notiData);
                } else {
                    SdkLog.d("Sdk", "sms is off");
                }
            }
        }
    };
    /**
     * Replaces the number with the contact name when one is found, then lets sendIncomingCall
     * decide whether the state change is worth sending.
     */
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (callOn) {
                String name = findContactName(incomingNumber);
                SdkLog.d("Sdk", "onCallStateChanged: " + name + ", " + incomingNumber);
                if (!TextUtils.isEmpty(name)) {
                    incomingNumber = name;
                }
                sendIncomingCall(state, incomingNumber);
            } else {
                SdkLog.d("Sdk", "call is off");
            }
        }
    };

    private NotiMgr() {
    }

    /**
     * Class-holder idiom: the JVM initializes InstanceHolder once on first access, so no locking
     * is needed here.
     */
    public static NotiMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Without a TelephonyManager no call events arrive at all; that case is only logged.
     */
    private void registerPhoneState() {
        String tip;
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            tip = "registerPhoneState";
        } else {
            tip = "registerPhoneState: mTelephonyManager is null";
        }
        SdkLog.d("Sdk", tip);
    }

    /**
     * Trace: RINGING sends PHONE_CALL with the caller and sets RINGING; another RINGING returns
     * early; OFFHOOK (answered) or IDLE (missed) then sends PHONE_HANGUP and resets to UNRINGING;
     * a later IDLE sends nothing.
     */
    private void sendIncomingCall(int state, String incomingNumber) {
        SdkLog.d("Sdk", "sendIncomingCall: " + state + ", " + incomingNumber);
        NotificationSettings notiData;
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // An IDLE or OFFHOOK with no ring before it, such as an outgoing call, sends
                // nothing.
                if (CallState.STATE_UNRINGING == callState) {
                    break;
                }
                callState = CallState.STATE_UNRINGING;

                // send hangup cmd
                notiData = new NotificationSettings();
                notiData.setNotificationType(NotificationApp.PHONE_HANGUP);
                notiData.setMotorMode(MotorState.MOTOR_ENABLE);

                dispatchNoti(notiData);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (CallState.STATE_RINGING == callState) {
                    SdkLog.w("Sdk", "STATE_RINGING == mCurrentState, return");
                    return;
                }
                callState = CallState.STATE_RINGING;
                SdkLog.i("Sdk", "incoming call");

                notiData = new NotificationSettings();
                notiData.setSender(incomingNumber);
                notiData.setNotificationType(NotificationApp.PHONE_CALL);
                notiData.setMotorMode(MotorState.MOTOR_ENABLE);

                dispatchNoti(notiData);
                break;
            // Any unknown state just resets to UNRINGING, so the next RINGING is reported.
            default:
                callState = CallState.STATE_UNRINGING;
                break;
        }
    }

    /**
     * Runs on the worker thread; reads the app list configured for the watch and, for the first
     * list entry that matches the posting package, builds and dispatches one item.
     */
    private void sendNotification(StatusBarNotification sbNoti) {
        String pkgName = sbNoti.getPackageName();
        Notification notification = sbNoti.getNotification();
        CharSequence tickerText = notification.tickerText;
        SdkLog.d("Sdk", "sendNoti(): " + sbNoti.getPackageName() + ", tickerText: " + tickerText);

        // An empty list means no apps are enabled, so nothing is forwarded.
        ArrayList<String> target = bleManager.readNotiApps();
        if (target.isEmpty()) {
            SdkLog.d("Sdk", "empty package name to notify, return.");
            return;
        }

        // sms notifications are handled by the sms receiver
        if (pkgName.equals("com.android.mms")) {
            return;
        }
        // facebook packages are always matched
        for (String pack : target) {
            // An entry matches on exact equality with the trimmed entry or when the package name
            // contains it; packages under one hard-coded prefix match whatever the list holds.
            if (pkgName.equals(pack.trim()) || pkgName.contains(pack) || pkgName.contains("com.facebook")) {
                NotificationSettings notiData = new NotificationSettings();
                // The exact-name switch sets a type first; the substring checks below run
                // afterwards and override it, e.g. any package whose name contains "calendar"
                // becomes CALENDAR.
                switch (pkgName) {
                    case "com.whatsapp":
                        notiData.setNotificationType(NotificationApp.WHATSAPP);
                        break;
                    case "com.facebook.katana":
                        notiData.setNotificationType(NotificationApp.FACEBOOK);
                        break;
                    case "com.twitter.android":
                        notiData.setNotificationType(NotificationApp.TWITTER);
                        break;
                    case "com.instagram.android":
                        notiData.setNotificationType(NotificationApp.INSTAGRAM);
                        break;
                    case "com.android.mms":
                        return;
                    case "com.tencent.mm":
                        notiData.setNotificationType(NotificationApp.WECHAT);
                        break;
                    case "com.kakao.talk":
                        notiData.setNotificationType(NotificationApp.KAKAOTALK);
                        break;
                    case "com.nhn.android.band":
                        notiData.setNotificationType(NotificationApp.BAND);
                        break;
                    case "naver.line":
                        notiData.setNotificationType(NotificationApp.LINE);
                        break;
                    default:
                        break;
                }
                if (pkgName.contains("inbody")) {
                    notiData.setNotificationType(NotificationApp.INBODY);
                } else if (pkgName.contains("amway")) {
                    notiData.setNotificationType(NotificationApp.AMWAY);
                } else if (pkgName.contains("mail") || pkgName.equalsIgnoreCase("com.microsoft.office.outlook")
                        || pkgName.contains("outlook")) {
                    notiData.setNotificationType(NotificationApp.EMAIL);
                } else if (pkgName.contains("calendar")) {
                    notiData.setNotificationType(NotificationApp.CALENDAR);
                } else if (pkgName.contains("naver.line")) {
                    notiData.setNotificationType(NotificationApp.LINE);
                } else if (pkgName.contains("com.facebook")) {
                    notiData.setNotificationType(NotificationApp.FACEBOOK);
                }
                // check notification type
                if (null == notiData.getNotificationType()) {
                    SdkLog.w("Sdk", "no type matched, don't push");
                    return;
                }

                // check notification content
                if (null == tickerText) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        tickerText = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
                    }
                    if ((null == tickerText) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                        tickerText = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
                    }
                    if (null == tickerText) {
                        Log.w("SDK_LOG", "tickerText, EXTRA_TEXT and EXTRA_TITLE are all null, don't push");
                        return;
                    }
                }

                String msg = tickerText.toString();
                Log.i("SDK_LOG", "receive a message. " + pkgName + ": " + msg);
                // Prefixing the package keeps the same text posted by two different apps from
                // counting as a duplicate.
                String key = pkgName + msg.trim();

                if (isDuplicate(key)) {
                    Log.i("SDK_LOG", "duplicate message: " + pkgName + ", " + msg);
                    return;
                }
                SdkLog.d("Sdk", "add new msg: " + key);
                addNewMsg(key);

                // Same 500-character cap as SMS, applied after the key is recorded, so dedup uses
                // the full text.
                if (msg.length() > 500) {
                    SdkLog.d("Sdk", "noti content length: " + msg.length() + ", cut..");
                    msg = msg.substring(0, 497) + "...";
                }
                notiData.setSender(msg);
                notiData.setMotorMode(MotorState.MOTOR_ENABLE);
                dispatchNoti(notiData);
                // Stops after the first matching entry so a notification is sent at most once even
                // if several entries match.
                break;
            }
        }
    }

    /**
     * Keeps only the five newest keys: when the queue is full the oldest is taken first, and take
     * cannot block here because the queue was just seen holding five.
     */
    private void addNewMsg(String key) {
        if (recentMsgs.size() == 5) {
            try {
                recentMsgs.take();
            } catch (InterruptedException e) {
                SdkLog.e("Sdk", "addNewMsg: " + e.getMessage());
            }
        }
        boolean ret = recentMsgs.offer(key);
        if (!ret) {
            SdkLog.e("Sdk", "addNewMsg: offer " + key + " false");
        }
    }

    /**
     * Call-related types return false, so dispatchNoti drops them while disconnected instead of
     * buffering them.
     */
    private boolean isNonCallNoti(NotificationSettings notiData) {
        return notiData.getNotificationType() != NotificationApp.PHONE_CALL
                && notiData.getNotificationType() != NotificationApp.PHONE_HANGUP
                && notiData.getNotificationType() != NotificationApp.ANSWER
                && notiData.getNotificationType() != NotificationApp.NOT_ANSWER;
    }

    /**
     * The SMS receiver is registered with the BROADCAST_SMS permission, so only broadcasters
     * holding that permission reach it.
     */
    private void registerReceivers() {
        IntentFilter time = new IntentFilter();
        time.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        time.addAction(Intent.ACTION_TIME_CHANGED);
        time.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        time.addAction(Intent.ACTION_DATE_CHANGED);

        appContext.registerReceiver(clockReceiver, time);

        IntentFilter sms = new IntentFilter();
        sms.addAction("android.provider.Telephony.SMS_RECEIVED");
        appContext.registerReceiver(smsReceiver, sms, "android.permission.BROADCAST_SMS", null);

        SdkLog.d("Sdk", "registerReceivers");
    }

    /**
     * Single routing point for every source: send now when connected, otherwise buffer non-call
     * items and discard call items.
     */
    private void dispatchNoti(NotificationSettings notiData) {
        if (Sdk.isConnected()) {
            sendToWatch(notiData);
        } else {
            if (isNonCallNoti(notiData)) {
                queuePending(notiData);
            }
        }
    }

    /**
     * Matches exact strings only; the size check just skips the scan on an empty queue, where
     * contains would also return false.
     */
    private boolean isDuplicate(String key) {
        SdkLog.d("Sdk", "isSameMsg: size->" + recentMsgs.size());
        if (recentMsgs.size() > 0) {
            return recentMsgs.contains(key);
        }
        return false;
    }

    /**
     * Strips spaces and dashes, then returns the name for an exact key match, or for a key that
     * contains the number when the number has at least seven characters, e.g. "5550100" matches
     * key "+15550100".
     */
    private String findContactName(String incomingNumber) {
        if (null == incomingNumber) {
            return null;
        }
        incomingNumber = incomingNumber.replace(" ", "");
        incomingNumber = incomingNumber.replace("-", "");
        // On an empty map a load is started in the background but the scan below still runs now,
        // so the first lookup usually returns null.
        if (contactNames.isEmpty()) {
            loadContacts();
        }
        // Scanned in hash order, so when several keys contain the number the first one reached
        // wins, even if an exact match comes later.
        for (Map.Entry<String, String> entry : contactNames.entrySet()) {
            String key = entry.getKey();
            if (incomingNumber.equals(key)) {
                return entry.getValue();
            } else {
                if (key.contains(incomingNumber)) {
                    if (incomingNumber.length() >= 7) { //less not allowed
                        return entry.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs only when READ_CONTACTS is granted; each call starts a new thread, which returns at
     * once if another load has set loadingContacts.
     */
    private void loadContacts() {
        PackageManager pm = appContext.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_CONTACTS", appContext.getPackageName())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (loadingContacts) {
                        return;
                    }

                    loadingContacts = true;
                    // The map is cleared before the query, so lookups during a reload can miss
                    // names that were present before it.
                    contactNames.clear();

                    try {
                        SdkLog.d("Sdk", "start to get contacts");
                        Cursor phones = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                        if (phones != null) {
                            while (phones.moveToNext()) {
                                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Numbers are stored in the same normalized form findContactName
                                // builds, and a number listed under two contacts keeps the name
                                // read last.
                                number = number.replace(" ", "");
                                number = number.replace("-", "");
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                                    SdkLog.d("Sdk", number + "<>" + name);
                                    contactNames.put(number, name);
                                } else {
                                    SdkLog.e("Sdk", "null name or null number");
                                }
                            }
                            phones.close();
                            SdkLog.d("Sdk", "finish getting contacts");
                        } else {
                            SdkLog.e("Sdk", "cursor is null");
                        }
                    } catch (Exception e) {
                        SdkLog.e("Sdk", e.getMessage());
                    } finally {
                        // Reset in finally so that a failed query does not block all later
                        // reloads.
                        loadingContacts = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Results are only logged; a failed send is neither retried nor buffered again.
     */
    private void sendToWatch(final NotificationSettings notiData) {
        // send to watch
        msgSender.sendSettingItem(notiData, new IRspListener() {
            @Override
            public void onSuccess(Object obj) {
                Log.i("SDK_LOG", "send " + notiData.getNotificationType().name() + " message to watch "
                        + notiData.getNotificationType().name() + " success.");
            }

            @Override
            public void onFailed(int errorCode) {
                Log.e("SDK_LOG", "send " + notiData.getNotificationType().name() + " message to watch "
                        + notiData.getNotificationType().name() + " failed: " + errorCode);
            }
        });
    }

    /**
     * If the BLE layer is not initialized it is initialized first and the reconnect waits 100 ms;
     * the reconnect runs only while notifications are switched on.
     */
    private void tryReconnect() {
        int delay = 0;
        if (!bleManager.isInitialized()) {
            SdkLog.d("Sdk", "isInit is false");
            Sdk.init(appContext);
            delay = 100;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bleManager.isNotiOn()) {
                    Log.i("SDK_LOG", "Notification Service: try to reconnect");
                    BleConnector.reconnect();
                } else {
                    SdkLog.d("Sdk", "no notis on, not reconnect");
                }
            }
        }, delay);
    }

    /**
     * Evicts only when the size is already above five, so the list holds up to six: with six items
     * a new one removes index 0, leaving six.
     */
    private void queuePending(NotificationSettings notiData) {
        synchronized (pendingNotis) {
            if (pendingNotis.size() > 5) {
                pendingNotis.remove(0);
            }
            pendingNotis.add(notiData);
        }
    }

    /**
     * Three cases: a shut-down scheduler gets a fresh pool and task; a live pool with no task, or
     * a finished one, gets a new task; a task already running is left alone, so repeated
     * disconnect events never stack schedules.
     */
    private void startReconnection() {
        SdkLog.d("Sdk", "startReconnection");
        if (!bleManager.isInitialized()) {
            Sdk.init(appContext);
        }

        if (scheduler.isShutdown()) {
            SdkLog.d("Sdk", "isShutdown, start again");
            scheduler = Executors.newScheduledThreadPool(1);
            // First attempt after 2 seconds, then every 10 seconds until shut down.
            reconnectFuture = scheduler.scheduleAtFixedRate(reconnectTask, 2, 10, TimeUnit.SECONDS);
        } else if (reconnectFuture == null || reconnectFuture.isDone()) {
            SdkLog.d("Sdk", "isShutdown: false, just start");
            reconnectFuture = scheduler.scheduleAtFixedRate(reconnectTask, 2, 10, TimeUnit.SECONDS);
        } else {
            SdkLog.d("Sdk", "reconnect task already scheduled");
        }
    }

    /**
     * Shutdown drops the periodic task, since a ScheduledThreadPoolExecutor cancels periodic tasks
     * on shutdown by default; the next startReconnection then builds a new pool.
     */
    private void stopReconnection() {
        SdkLog.d("Sdk", "stopReconnection");
        if (!scheduler.isShutdown()) {
            SdkLog.d("Sdk", "shutdown");
            scheduler.shutdown();
        } else {
            SdkLog.d("Sdk", "no need to shutdown");
        }
    }

    /**
     * Waits 500 ms after connecting, then sends the buffered items oldest first and clears the
     * list; the lock is held for the whole loop, so queuePending waits until it finishes.
     */
    private void flushPending() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingNotis) {
                    for (NotificationSettings notiData : pendingNotis) {
                        if (notiData != null) {
                            sendToWatch(notiData);
                        } else {
                            SdkLog.e("Sdk", "notiData.mRmdr is null");
                        }
                    }
                    pendingNotis.clear();
                }
            }
        }, 500);
    }

    /**
     * Keeps the application context rather than the caller's so the instance does not hold a
     * service or activity; creates the dedup queue, worker and scheduler before any callback can
     * use them.
     */
    public void callInOnCreate(Context context) {
        appContext = context.getApplicationContext();
        SdkLog.d("Sdk", "noti service onCreate");

        recentMsgs = new ArrayBlockingQueue<>(5);
        worker = Executors.newSingleThreadExecutor();
        scheduler = Executors.newScheduledThreadPool(1);
        msgSender = SendMsgManager.getInstance();

        int delay = 0;
        bleManager = BleComm.getInstance();
        if (!bleManager.isInitialized()) {
            SdkLog.d("Sdk", "isInit is false");
            Sdk.init(appContext);
            delay = 100;
        }
        // Deferred by 100 ms when the BLE layer was just initialized, then attaches the connection
        // listener, starts reconnecting if not connected, and registers the call, SMS, clock and
        // contact sources.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.readNotiApps();
                bleManager.addConnectionListener(connectionListener);
                if (bleManager.isNotiOn()) {
                    BleConnector.reconnect();
                }
                if (!Sdk.isConnected()) {
                    startReconnection();
                }
                bleManager.checkPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.RECEIVE_SMS"});

                registerPhoneState();
                registerReceivers();
                loadContacts();
                // Passing true also reports changes to descendant URIs, so edits to any single
                // contact reload the map.
                appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
            }
        }, delay);
    }

    /**
     * Clears both buffers and stops reconnecting before closing the GATT link; the unregister
     * calls share one try, so if the first throws, the later ones are skipped.
     */
    public void callInOnDestroy() {
        SdkLog.i("Sdk", "onDestroy");
        recentMsgs.clear();
        pendingNotis.clear();
        stopReconnection();
        bleManager.removeConnectionListener(connectionListener);
        bleManager.closeGatt();
        try {
            appContext.unregisterReceiver(smsReceiver);
            appContext.unregisterReceiver(clockReceiver);
            appContext.getContentResolver().unregisterContentObserver(contactsObserver);
        } catch (Exception e) {
            SdkLog.e("Sdk", e.getMessage());
        }
    }

    /**
     * Returns at once; the heavy filtering in sendNotification runs on the single worker thread.
     */
    public void callInOnNotificationPosted(final StatusBarNotification sbn) {
        SdkLog.d("Sdk", "onNotificationPosted(): pkg:" + sbn.getPackageName());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                sendNotification(sbn);
            }
        });
    }

    public void setIsCallOn(boolean on) {
        callOn = on;
    }

    public void setIsSmsOn(boolean on) {
        smsOn = on;
    }

    /**
     * Only two states are needed: a ring has been reported, or it has not.
     */
    private enum CallState { STATE_UNRINGING, STATE_RINGING}

    private static class InstanceHolder {
        private static final NotiMgr INSTANCE = new NotiMgr();
    }
}
