/*
 * Runs a foreground service that links to a Bluetooth device through a bound UartService, sends
 * one command named by the start intent's TYPE extra, then disconnects. onStartCommand binds
 * UartService, or connects at once if it is already bound; the connect step resolves the address,
 * arms an 8 s timeout and connects. UART broadcasts drive the rest: connection cancels the
 * timeout, service discovery starts a 1 s watchdog, and incoming bytes are rebuilt into STX/ETX
 * packets whose two-letter code picks a reply or a disconnect. The static isRunning and isWaitSX
 * flags carry over to later starts, so a start after an SC packet sends SX instead of
 * reconnecting.
 */
package com.calretix.anp;

import jalveno.base.bluetooth.UartService;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.displaylog.OnScreenLog;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallCatcherService extends Service {
	// 20: connected, 21: disconnected
	private int				mState					= Common.PROFILE_DISCONNECTED;
	private Intent			_intent;
	private Intent			getIntent()				{
														return _intent;
													}
	private UartService		mService				= null;
	private BluetoothDevice	mDevice					= null;

	/**
	 * Reassembly buffer for incoming bytes: only the first offset bytes are valid, and each shift
	 * zeroes everything after them.
	 */
	private byte[] resultString = new byte[2048];
	/**
	 * Last command sent, kept so checkComm can resend it; set on service discovery and cleared
	 * whenever a complete packet arrives.
	 */
	private byte[] lastBuf = null;
	private int offset = 0;
	/**
	 * Watchdog poll count for checkComm; reset to 0 on discovery and on every complete packet.
	 */
	private int waitCnt = 0;
	/**
	 * Set to the current time on start and backdated by 8000 ms in onDestroy and StopService.
	 */
	public static long lastRun = 0;

	private static InBodyNotiControl notiControl;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean isRunning = false;
	/**
	 * Set when an SC packet arrives; the next onStartCommand while running sends SX and clears it.
	 */
	public static boolean isWaitSX = false;

	/**
	 * Allows one automatic reconnect: ConnectDisconnect resets it to 0 and the reconnect runnable
	 * increments it.
	 */
	private int m_nReconnectCount = 0;
	private String mDeviceAddress = "";

	@Override public IBinder onBind(Intent intent) {
		return null;
	}

	@Override public void onCreate() {
		notiControl = new InBodyNotiControl(this);
		SetNotiLog("Service created");

		// isRunning is static, so it can still be true from an earlier instance; StopService only
		// resets the static flags and cancels callbacks.
		if(isRunning) {
			Log.i("InBodySDK", "service create in running");
			StopService();
		} else {
			Log.i("InBodySDK", "service create");
		}
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		SetNotiLog("Service started");

		// While running, a new start neither reconnects nor stores its intent; it only sends SX if
		// an SC packet was seen.
		if(isRunning) {
			Log.i("InBodySDK", "service start in running");

			if(isWaitSX) {
				SendSX();
			}
		} else {
			Log.i("InBodySDK", "service start");
			isRunning = true;
			lastRun = Calendar.getInstance().getTimeInMillis();

			// The stored intent's ADDRESS and TYPE extras choose the device and the command; later
			// steps set TYPE to an empty string once it is used.
			_intent = intent;

			if(mService == null) {
				service_init();
			} else {
				ConnectedService();
			}
		}

		return START_STICKY;
	}

	private void SetNotiLog(String msg) {
		notiControl.SetLog(
				DateFormat.getTimeInstance().format(new Date()) + " " + msg, this);
		// Called with id 1 on every log line, so each message replaces the text of the same
		// notification; this also meets the startForeground requirement after
		// startForegroundService.
		startForeground(1, notiControl.getNoti());
	}

	private void SendSX() {
		isWaitSX = false;
		SetNotiLog("Call ended");

		// When the link is down, only isWaitSX is cleared and the event is logged.
		if(mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
			Commucation.SendData(Commucation.fncSendCommand((byte) 'S', (byte) 'X', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
			getIntent().putExtra("TYPE", "");
			try {
				// Blocks the calling thread for 200 ms between queuing the SX write and
				// disconnecting.
				Thread.sleep(200);
			} catch (InterruptedException e) {}
			mService.disconnect();
		}
	}

	private void service_init() {
		Intent bindIntent = new Intent(this, UartService.class);
		// The connect sequence continues in onServiceConnected once the binder arrives; the
		// receiver picks up the UART status broadcasts.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				UARTStatusChangeReceiver, Common.makeGattUpdateIntentFilter());
	}

	@Override public void onDestroy() {
		super.onDestroy();

		Log.i("InBodySDK", "service destory");

		try {
			// A failure is only logged, so unbinding and the rest of the cleanup still run.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
		} catch (Exception ignore) {
			Log.e("InBodySDK", ignore.toString());
		}
		unbindService(mServiceConnection);
		if(mService != null) {
			handler.removeCallbacksAndMessages(null);
			isWaitSX = false;
			mService.stopSelf();
			// Dropping the reference makes the next onStartCommand bind again through
			// service_init.
			mService = null;
		}

		isRunning = false;
		lastRun = Calendar.getInstance().getTimeInMillis() - 8000;
	}

	private void StopService() {
		// Clears every pending callback, including the connect timeout and any watchdog poll, so
		// the next start takes the full connect path.
		handler.removeCallbacksAndMessages(null);
		isWaitSX = false;

		if(mService != null) {
			handler.removeCallbacksAndMessages(null);
			isWaitSX = false;
		}

		isRunning = false;
		lastRun = Calendar.getInstance().getTimeInMillis() - 8000;
	}

	private void ConnectedService() {
		String deviceName = Common.GetDeviceName();
		String deviceAddress = "";

		try {
			// A missing extra gives null, which the check below handles; a null stored intent, as
			// a sticky restart delivers, throws here and falls back to the saved address.
			deviceAddress = getIntent().getStringExtra("ADDRESS");
		} catch (Exception e) {
			e.printStackTrace();
			deviceAddress = Common.GetDeviceAddress(deviceName);
		}

		if(deviceAddress == null || "".equals(deviceAddress)) {
			deviceAddress = Common.GetDeviceAddress(deviceName);
		}

		Log.e("InBodySDK", "UART bind");
		// The timeout is armed before connecting, so an address that cannot be resolved, or a
		// connect that never reports back, still ends in StopService.
		CheckConnect();
		ConnectDisconnect(true, deviceAddress);
	}

	private void CheckConnect() {
		// Fires after 8000 ms unless ACTION_GATT_CONNECTED clears the handler first; ReConnect
		// clears it and arms it again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("InBodySDK", "Callback TIMEOUT");
				SetNotiLog("Callback timeout");

				if(mService != null) {
					mService.disconnect();
					mService.close();
				}

				StopService();
			}}, 8000);
	}

	// Protocol Connector
	// true:REQUEST, false:TERMINATE
	protected void ConnectDisconnect(boolean activityStatus, String deviceAddress) {
		// Each new request re-enables the single retry in ReConnect.
		m_nReconnectCount = 0;
		if(activityStatus == true) {
			if(mDevice != null && (deviceAddress == null || deviceAddress == "")) {
				deviceAddress = mDevice.getAddress();
			}
			try {
				BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				// getRemoteDevice throws for a malformed address; the method then returns without
				// connecting, and a timeout that is already armed ends the attempt.
				mDevice = mBtAdapter.getRemoteDevice(deviceAddress);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if(mService == null) {
				return;
			}
			// ReConnect retries only when this saved address is non-empty.
			mDeviceAddress = deviceAddress;
			mService.connect(deviceAddress);
		} else {
			if(mDevice != null) {
				if(mService != null) {
					mService.disconnect();
				}
			}
		}
	}

	/**
	 * UART service connected/disconnected
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// Stores the bound UartService and continues into the connect sequence; an
			// initialize() failure is only logged.
			mService = ((UartService.LocalBinder) rawBinder).getService();
			if(!mService.initialize()) {
				Log.e("InBodySDK", "Unable to initialize Bluetooth");
			}
			ConnectedService();
		}

		@Override public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**
	 * Handler events that received from UART service
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Both extras default to 0; ReConnect retries only for a nonzero status with new state
			// 0.
			final int gatt_error = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
			final int gatt_connectState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);
			OnScreenLog.log(null, "action = " + action);

			// Each action is tested with its own if. On connection every pending callback is
			// cleared, which cancels the 8 s timeout.
			if(action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
				mState = Common.PROFILE_CONNECTED;

				handler.removeCallbacksAndMessages(null);
			}

			if(action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
				OnScreenLog.log(null, "if before");
				// ReConnect returns true once it has scheduled a retry; otherwise the link is
				// closed and the flags are reset.
				if(!ReConnect(gatt_error, gatt_connectState, lastBuf)) {
					OnScreenLog.log(null, "if in");
					mState = Common.PROFILE_DISCONNECTED;
					mService.close();
					StopService();
				}
			}

			if(action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
				OnScreenLog.log(null, "if before2");
				if(!ReConnect(gatt_error, gatt_connectState, lastBuf)) {
					OnScreenLog.log(null, "if in2");
					mState = Common.PROFILE_DISCONNECTED;
					mService.close();
					StopService();
				}
			}

			if(action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
				// Turns on TX notifications so that device replies arrive as
				// ACTION_DATA_AVAILABLE.
				mService.enableTXNotification();

				if (getIntent() == null) {
					OnScreenLog.log(null, "intent = null");
				} else {
					OnScreenLog.log(null, "extra = " + getIntent().getStringExtra("TYPE"));
				}

				if (getIntent() != null) {
					// Keeps the command matching TYPE for checkComm to resend; for any other TYPE,
					// lastBuf keeps what it held.
					if("SC".equals(getIntent().getStringExtra("TYPE"))) {
						lastBuf = Commucation.GetSCCommand();
					} else if("SM".equals(getIntent().getStringExtra("TYPE"))) {
						lastBuf =  Commucation.GetSMCommand();
					} else if("SX".equals(getIntent().getStringExtra("TYPE"))) {
						lastBuf =  Commucation.GetSXCommand();
					}
				}
				waitCnt = 0;
				checkComm();
			}

			if(action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
				final byte[] txValue = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
				if(txValue == null) {
					return;
				}

				// If the new chunk does not fit after the buffered bytes, the partial data is
				// dropped; the min below still cuts a chunk longer than 2048 bytes.
				if(txValue.length > resultString.length - offset) {
					// Buffered bytes never formed a complete packet; start over
					for(int inx = 0; inx < resultString.length; inx++) {
						resultString[inx] = 0;
					}
					offset = 0;
				}

				int len = Math.min(txValue.length, resultString.length - offset);

				for(int inx = 0; inx < len; inx++) {
					resultString[offset + inx] = txValue[inx];
				}
				offset = offset + len;
				Trim();
				byte[] buf;
				int packetsize = 0;
				// Extract every complete packet (STX 0x02 ... ETX 0x03) from the buffer
				while(true) {
					packetsize = 0;
					buf= new byte[offset];
					int inx;
					// Once index 3 is copied, the length comes from bytes 2 and 3 (each minus 10,
					// six bits apiece) plus 4, and the packet ends at the first 0x03 past that
					// index. For example, 15 and 10 give 5 + 0 + 4 = 9, so a 0x03 at index 10 or
					// later closes it. With no leading 0x02 or no closing 0x03, inx reaches offset
					// and the partial packet waits for the next chunk.
					for(inx = 0; inx < offset; inx++) {
						buf[inx] = resultString[inx];
						if(buf[0] == 0x2) {
							if(inx > 2) {
								if(packetsize == 0) {
									packetsize = ((buf[2] - 10) & 0x3f) + (((buf[3] - 10) & 0x3f)<<6) + 4;
								}
								if(inx > packetsize) {
									if(resultString[inx] == 0x3) {
										break;
									}
								}
							}
						}
					}

					// Moves the bytes after the ETX to the front; for example, offset 20 with the
					// ETX at index 11 leaves 8 bytes. Any complete packet resets the watchdog and
					// stops resends.
					if(offset != inx) {
						for(int inx2 = 0; inx2 < resultString.length; inx2++) {
							if(inx2 < offset - (inx + 1) && inx2 + inx + 1 < resultString.length) {
								resultString[inx2] = resultString[inx2 + inx + 1];
							} else {
								resultString[inx2] = 0;
							}
						}
						offset = offset - (inx + 1);
						waitCnt = 0;
						lastBuf = null;
					} else {
						break;
					}

					// Bytes 4 and 5 hold the code; they always exist because the break needs an
					// index above packetsize, which is at least 4.
					if (buf[4] == 'A' && buf[5] == 'K') {
						if(getIntent() == null) {
							mService.disconnect();
							return;
						}

						// An AK gets the command named by TYPE; clearing TYPE afterwards means a
						// later AK sends nothing.
						if("SM".equals(getIntent().getStringExtra("TYPE"))) {
							Commucation.SendData(Commucation.fncSendCommand((byte) 'S', (byte) 'M', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
						}else if("SC".equals(getIntent().getStringExtra("TYPE"))) {
							Commucation.SendData(Commucation.fncSendCommand((byte) 'S', (byte) 'C', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
						}else if("SN".equals(getIntent().getStringExtra("TYPE"))) {
							Commucation.SendData(Commucation.fncSendCommand((byte) 'S', (byte) 'N', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
						}

						getIntent().putExtra("TYPE", "");
					} else if (buf[4] == 'S' && buf[5] == 'C') {
						// After SC the link stays open until the next start while running triggers
						// SendSX.
						isWaitSX = true;
						SetNotiLog("Call");
					} else if (buf[4] == 'S' && buf[5] == 'M') {
						// The DISCONNECTED branch above handles the disconnect that follows.
						mService.disconnect();
						SetNotiLog("Message");
					} else if (buf[4] == 'S' && buf[5] == 'X') {
						mService.disconnect();
					}
				}
			}

			if(action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
				mService.disconnect();
			}
		}
	};

	// Drops the bytes in front of the first STX (0x02)
	private void Trim() {
		int index = 0;

		// With no STX anywhere, index falls back to 0 and nothing is dropped. For example, offset
		// 5 with an STX at index 2 moves bytes 2 to 4 to the front and sets offset to 3.
		if(resultString[index] == 0x2) {
			return;
		}

		for(index = 0; index < offset; index++) {
			if(resultString[index] == 0x2) {
				break;
			}
		}
		if(index >= offset) {
			index = 0;
		}

		for(int inx2 = 0; inx2 < resultString.length; inx2++) {
			if(inx2 < offset && inx2 + index < resultString.length) {
				resultString[inx2] = resultString[inx2 + index];
			} else {
				resultString[inx2] = 0;
			}
		}
		offset = offset - index;
	}

	/**
	 * Polls every 1000 ms while the link is in state 2 and mState is connected. It resends lastBuf at
	 * counts 3 and 5 and disconnects after count 8, about 9 s without a packet. Polling stops once
	 * either condition fails.
	 */
	private void checkComm() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
					if(mState == Common.PROFILE_CONNECTED) {
						waitCnt ++;

						// The timeout branch posts no further poll, so the watchdog ends here.
						if(waitCnt > 8 ){
							if(mDevice != null) {
								Log.e("InBodySDK", "TIMEOUT");
								SetNotiLog("Connect timeout");
								mService.disconnect();
							}
						} else {
							if(lastBuf != null && (waitCnt == 3 || waitCnt == 5)) {
								Log.e("InBodySDK", "ReSend" + waitCnt);
								mService.writeRXCharacteristic(lastBuf);
								checkComm();
							} else {
								checkComm();
							}
						}
					}
				}
			}}, 1000);
	}

	/**
	 * Allows at most one retry per request, and only with a saved address, a nonzero status and
	 * new state 0. The retry runs 100 ms later: it clears pending callbacks, arms the 8 s timeout
	 * again and reconnects to mDeviceAddress. Returning true stops the receiver from closing the
	 * link.
	 */
	private boolean ReConnect(int error, int connectstate, byte[] sendByte) {
		if(!"".equals(mDeviceAddress)) {
			if(m_nReconnectCount == 0 && error != 0 && connectstate == 0) {

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override public void run() {
						waitCnt = 0 - 2;
						handler.removeCallbacksAndMessages(null);
						CheckConnect();
						mService.connect(mDeviceAddress);
						m_nReconnectCount++;
					}}, 100);

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
