/*
 * Forwards phone call and SMS events to a service as short command codes, but only when forwarding
 * is turned on in Common and the stored body type equals the checked band value. On each broadcast
 * it builds a new PhoneStateListener, unregisters the one kept from the previous broadcast and
 * registers the new one. The listener sends SC when the phone rings, and SX when a ringing call is
 * answered or ends. An SMS_RECEIVED broadcast sends SM unless a call is ringing. Static fields
 * carry the call state across broadcasts, and every command goes to the service through
 * SendCommand together with the device address from Common.CheckState.
 */
package com.calretix.anp;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ServiceReceiverCall extends BroadcastReceiver {
    /**
     * Set true on ringing and cleared on off-hook or idle; while it is true, incoming SMS
     * broadcasts are not forwarded.
     */
    private static boolean isIncoming = false;
    /**
     * Static so it survives between broadcasts; it lets the listener drop repeated states and
     * recognise a transition out of ringing.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * One intent is shared by all commands; SendCommand overwrites its TYPE and ADDRESS extras on
     * each send.
     */
    private static Intent callActivityIntent = new Intent("com.calretix.anp.CallCatcherService");
    private PhoneStateListener phoneListener = null;
    private TelephonyManager telephonyManager = null;
    /**
     * Holds the listener registered by the previous broadcast so it can be unregistered before a
     * new one is added, keeping only one listener active.
     */
    private static PhoneStateListener registeredListener = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {//전화,문자 관련 리시버

        final String DEVICE_NAME = Common.GetDeviceName();

        // Loads the preferences into Common's static flags before USE_CALL and USE_SMS are read
        // below.
        Common.GetPreferences(context);
        if (callActivityIntent == null) {
            callActivityIntent = new Intent("com.calretix.anp.CallCatcherService");
        }
        OnScreenLog.log(null, "use call = " + Common.USE_CALL);
        if (Common.USE_CALL && NemoPreferManager.getInBodyType(context).equals("InBodyBand")) {
            phoneListener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String phoneNumber) {

                    // Ignores callbacks that repeat the last handled state, such as the one
                    // listen() delivers with the current state when it matches.
                    if (lastState == state) {
                        return;
                    }

                    Log.i("InBodySDK", "State : " + state);
                    // An empty address is treated as no device to notify.
                    String Address = Common.CheckState(context, DEVICE_NAME);
                    OnScreenLog.log(null, "deviceAddress = " + Address);

                    switch (state) {
                        case 1: //전화 수신

                            isIncoming = true;

                            if (!"".equals(Address)) {
                                String callerName = getContactName(context, phoneNumber);
                                Log.i("InBodySDK", "IncomingCall : " + phoneNumber + "," + callerName);
                                SendCommand(callActivityIntent, context, "SC", Address);
                                // lastState only moves to ringing when an address was found, so
                                // with no device the later off-hook or idle state sends no SX.
                                lastState = state;
                            }

                            break;
                        case 2: //전화 수락
                            // Example: a ringing call (1) that is answered (2) finds lastState 1
                            // here and sends SX if the service is waiting for it; an answer from
                            // idle sends nothing.
                            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                                if (CallCatcherService.isWaitSX)
                                    SendCommand(callActivityIntent, context, "SX", Address);
                            }

                            isIncoming = false;
                            lastState = state;

                            break;

                        case 0:
                            // Ringing followed by idle means the call was rejected or missed, and
                            // this also sends SX.
                            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                                if (CallCatcherService.isWaitSX)
                                    SendCommand(callActivityIntent, context, "SX", Address);
                            }

                            isIncoming = false;
                            lastState = state;

                            break;

                        default:
                            lastState = state;

                            break;
                    }
                }
            };

            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Stops call-state callbacks to the earlier listener so that a single call does not
            // produce duplicate commands.
            if (registeredListener != null) {
                telephonyManager.listen(registeredListener, PhoneStateListener.LISTEN_NONE);
            }
            registeredListener = phoneListener;
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (!isIncoming && Common.USE_SMS && NemoPreferManager.getInBodyType(context).equals("InBodyBand")) {
            if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A long SMS arrives as several PDUs; their bodies are joined in order into
                    // one text.
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdusObj.length];
                    StringBuilder bodyText = new StringBuilder();
                    for (int i = 0; i < pdusObj.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        bodyText.append(messages[i].getMessageBody());
                    }
                    if (messages.length > -1) {
                        String Address = Common.CheckState(context, DEVICE_NAME);
                        if ("".equals(Address)) {
                            return;
                        }

                        // The sender is taken from the first part only.
                        String senderNum = messages[0].getOriginatingAddress();
                        String message = bodyText.toString();
                        Log.i("InBodySDK", "State : SM");
                        Log.i("InBodySDK", "IncomingSMS : " + senderNum + "," + message + "," + getContactName(context, senderNum));

                        // The sender and text are only logged; the service receives just the SM
                        // type and the device address.
                        SendCommand(callActivityIntent, context, "SM", Address);
                    }
                }
            }
        }
    }

    /**
     * Fills the shared intent and starts the service; from API 26 up (above N_MR1) it must be
     * started with startForegroundService.
     */
    private void SendCommand(Intent intent, Context context, String type, String address) {
        intent.putExtra("TYPE", type);
        intent.putExtra("ADDRESS", address);
        intent.setPackage("jalveno.inbody2014.inbody");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Looks the number up through ContactsContract.PhoneLookup and returns the first display name;
     * returns null when the query gives no cursor or no row matches.
     */
    private String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }
}
