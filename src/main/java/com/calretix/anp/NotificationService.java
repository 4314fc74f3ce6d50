/*
 * Listens for posted system notifications. When SMS forwarding is on and the stored device type
 * matches, it starts a Bluetooth send of an SM command for apps on a fixed package list. Each
 * notification that passes that check also triggers a local "Msg" broadcast with its package name,
 * whether or not the package is listed. notiToDevice builds the start intent with the TYPE and
 * ADDRESS extras that CallCatcherService reads.
 */
package com.calretix.anp;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.NemoPreferManager;

import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Push Notification 서비스. Notification을 받아온다.<br>
 * 새로운 Noti가 들어오면 블루투스로 타겟에 전송한다.<br>
 * <br>
 *
 */
public class NotificationService extends NotificationListenerService {
	/**
	 * One intent is shared by all calls and rewritten each time; the new extras overwrite the old
	 * ones.
	 */
	private static Intent smsActivityIntent = new Intent("com.calretix.anp.CallCatcherService");

	/**
	 * Noti가 들어오면 호출되는 함수. 들어온 Noti의 해당 앱의 패키지명에 따라
	 * 타겟에 Noti를 전송한다.<br>
	 * <br>
	 */
	@Override public void onNotificationPosted(StatusBarNotification sbn) {
		Common.GetPreferences(this);

		if (Common.USE_SMS
				&& (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyBand"))) {

			String packageName = sbn.getPackageName();

			Intent it = new Intent("Msg");
			it.putExtra("package", packageName);

			String DeviceName = Common.GetDeviceName();
			if ("com.kakao.talk".equals(packageName)) { // 0 카카오톡
				notiToDevice(DeviceName);
			} else if ("com.facebook.katana".equals(packageName)) { // 1 페이스북
				notiToDevice(DeviceName);
			} else if ("com.facebook.orca".equals(packageName)) { // 2 페이스북 메신저
				notiToDevice(DeviceName);
			} else if ("com.whatsapp".equals(packageName)) {// 3 왓츠앱
				notiToDevice(DeviceName);
			} else if ("com.tencent.wechat".equals(packageName)) {// 4 위챗
				notiToDevice(DeviceName);
			} else if ("com.tencent.mm".equals(packageName)) {// 5 위챗
				notiToDevice(DeviceName);
			} else if ("com.sina.weibo".equals(packageName)) { // 6 시나웨이보
				notiToDevice(DeviceName);
			} else if ("jp.naver.line.android".equals(packageName)) { // 7 라인
				notiToDevice(DeviceName);
			} else if ("com.nhn.android.band".equals(packageName)) { // 8 밴드
				notiToDevice(DeviceName);
			} else if ("com.twitter.android".equals(packageName)) { // 9 트위터
				notiToDevice(DeviceName);
			} else if (packageName.contains("calendar")) { // 10 캘린더 추가
				notiToDevice(DeviceName);
			} else if (packageName.contains("inbody") || packageName.contains("bodykey")) { // 11  인바디 추가
				notiToDevice(DeviceName);
			} else if (packageName.contains("org.telegram.messenger")) { // 12 텔레그램
				notiToDevice(DeviceName);
			}

			// Sent for every notification that passes the check above, including unlisted
			// packages.
			LocalBroadcastManager.getInstance(this).sendBroadcast(it);
		}
	}

	/**
	 * Noti가 제거되면 호출된다.<br>
	 * <br>
	 */
	@Override public void onNotificationRemoved(StatusBarNotification sbn) {
	}

	/**
	 * 블루투스 전송 인테트를 보낸다.<br>
	 * <br>
	 * @param devicename
	 */
	private void notiToDevice(String devicename) {
		String address = Common.CheckState(this, devicename);
		// An empty address from CheckState means there is no device to send to, so nothing starts.
		if("".equals(address)) {
			return;
		}

		if (smsActivityIntent == null) {
			smsActivityIntent = new Intent("com.calretix.anp.CallCatcherService");
		}

		smsActivityIntent.putExtra("TYPE", "SM");
		smsActivityIntent.putExtra("ADDRESS", address);
		smsActivityIntent.setPackage("jalveno.inbody2014.inbody");

		// From API 26 on, the started service must call startForeground, which CallCatcherService
		// does on each log line.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			startForegroundService(smsActivityIntent);
		} else {
			startService(smsActivityIntent);
		}
	}
}
