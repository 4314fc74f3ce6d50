package jalveno.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.CmdRequestQueue;
import com.jalvero.blesdk.comm.ReceiveMsgMgr;
import com.jalvero.blesdk.interfaces.NotiMgr;
import com.calretix.anp.CallCatcherService;
import com.calretix.anp.ServiceReceiverCall;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.newland.Sdk;

import jalveno.testing.AppFlow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for what Android does around the devices: the phone has Bluetooth (LE) and it is on,
 * and its sounds play (half a second each). The rest of the host (each bound service's binder,
 * the crash handler) is AppFlow.setUp's.
 */
public final class DeviceHost {

    private DeviceHost() {
    }

    public static void install() {
        AppFlow.setUp();
        Application app = RuntimeEnvironment.getApplication();
        newProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Each test is a fresh start of the app, but the JVM keeps the singletons of the last one: the
     * watch link with the screens' callbacks and the notification service, and the call service's
     * and call receiver's last run.
     */
    private static void newProcess() {
        // the last process's notification service (never destroyed) would reconnect to its watch
        if (ReflectionHelpers.getField(NotiMgr.getInstance(), "appContext") != null) {
            NotiMgr.getInstance().callInOnDestroy();
            ReflectionHelpers.setField(NotiMgr.getInstance(), "appContext", null);
        }
        BleComm link = BleComm.getInstance();
        if (link.isInitialized()) {
            link.closeGatt();
            // the last process's requests go first: their failure callbacks belong to screens that are gone
            CmdRequestQueue.getInstance().reset();
            link.setConnectionState(ConnectionState.STATE_DISCONNECTED);
            // stop the scan it left running; with none running, startScan(false) would connect to its paired watch
            if (ReflectionHelpers.<Boolean>getField(link, "mScanning")) {
                link.startScan(false);
            }
            ReceiveMsgMgr.getInstance().reset();
            // the callbacks of the last process's screens
            Sdk.removeCallbackWatch();
            Sdk.removeCallbackWatchSettingStatus();
            Sdk.removeCallbackWatchStartCheckFunctionStatus();
            Sdk.removeCallbackBluetoothState();
            Sdk.removeCallbackUpdateHRM();
            Sdk.removeCallbackUpdate24H2MinHRM();
            Sdk.removeCallbackUpdateWalk();
            Sdk.removeCallbackUpdateSleep();
            Sdk.removeCallbackUpdateHRV();
            Sdk.removeCallbackUpdateEZTraining();
            Sdk.removeCallbackUpdateTotalWalkData();
            Sdk.removeCallbackUpdateInBody();
            Sdk.removeCallbackHRMCheckComplete();
            Sdk.removeCallbackHRVCheckComplete();
            Sdk.removeCallbackPWVCheckComplete();
            Sdk.removeCallbackUpdateTrainingCount();
            Sdk.removeCallbackInBodyTestComplete();
            Sdk.removeCallbackDeepBreathingCheckComplete();
            Sdk.removeCallbackPermission();
            // its context (its files, its adapter) is the last process's: the next Sdk.init takes the new one;
            // and a new process saves the watch it first connects to (the last one's files are gone)
            ReflectionHelpers.setField(link, "mContext", null);
            ReflectionHelpers.setField(link, "savePairedOnConnect", true);
        }
        CallCatcherService.isRunning = false;
        CallCatcherService.lastRun = 0;
        // the phone-state receiver's last call (a process starts with no call)
        ReflectionHelpers.setStaticField(ServiceReceiverCall.class, "isIncoming", false);
        ReflectionHelpers.setStaticField(ServiceReceiverCall.class, "lastState", TelephonyManager.CALL_STATE_IDLE);
    }
}
