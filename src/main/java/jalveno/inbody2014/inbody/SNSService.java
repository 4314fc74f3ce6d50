/*
 * Receives posted status-bar notifications and forwards them to the shared NotiMgr instance, which
 * is also told when this service is created and destroyed. Two filters run first and can drop a
 * notification before it is forwarded.
 */
package jalveno.inbody2014.inbody;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jalvero.blesdk.interfaces.NotiMgr;

public class SNSService extends NotificationListenerService {
	/**
	 * A single NotiMgr shared through getInstance; onCreate must hand it the application context
	 * before notifications are passed on.
	 */
	private NotiMgr mNotiMgr = NotiMgr.getInstance();
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotiMgr.callInOnCreate(getApplicationContext());
	}
	
	@Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
		CommonFc.log("notification:"+sbn.getPackageName().toString());
		try {
			String strKey = sbn.getPackageName().toString();
			// When this preference reads "0", a package name containing the tested prefix is
			// dropped; a failure while reading is only logged, and the notification goes on.
			if ("0".equals(NemoPreferManager.getUseWATCHSNSAlarm(getApplicationContext()))){
				if (strKey.contains("com.facebook")){
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("com.tencent.mm".equals(sbn.getPackageName().toString()))
		{
			try {
				// A null ticker throws here, is caught and logged, and the notification is still
				// forwarded; only a ticker containing one of the four in-progress voice-call texts
				// is dropped.
				String strTicker = sbn.getNotification().tickerText.toString(); 
				CommonFc.log("notification Msg:"+sbn.getNotification().tickerText.toString());
				if(strTicker.contains("진행 중인 음성 통화를 계속하려면 누르십시오   ")||
						strTicker.contains("Tap to continue as voice call in progress   ")||
						strTicker.contains("语音通话中, 轻击以继续   ")||
						strTicker.contains("語音通話中，輕觸以繼續   ")){
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        // Reached by every notification that neither filter returned on.
        mNotiMgr.callInOnNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) { super.onNotificationRemoved(sbn); }

    @Override
	public void onDestroy() {
		super.onDestroy();
		mNotiMgr.callInOnDestroy();
	}
}
