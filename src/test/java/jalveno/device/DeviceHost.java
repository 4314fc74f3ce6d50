package jalveno.device;

import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetooth.UartService;
import jalveno.base.bluetoothdial.basebluetooth.ClsBLEService;
import jalveno.base.bluetoothdial.basebluetooth.ClsBLEServiceInBodyH;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.CmdRequestQueue;
import com.jalvero.blesdk.comm.ReceiveMsgMgr;
import com.calretix.anp.CallCatcherService;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.newland.Sdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for what Android does around the devices: the phone has Bluetooth (LE) and it is on,
 * its sounds play (half a second each), and binding one of the app's Bluetooth link services
 * starts it and hands its binder over (Robolectric's bindService otherwise delivers a null binder).
 */
public final class DeviceHost {

    private DeviceHost() {
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        newProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        bind(app, UartService.class);
        bind(app, ClsBLEService.class);
        bind(app, ClsBLEServiceInBodyH.class);
    }

    /**
     * Each test is a fresh start of the app, but the JVM keeps the singletons of the last one: the
     * local broadcast hub (with the receivers of activities never destroyed), the watch link with
     * the screens' callbacks, and the call service's last run.
     */
    private static void newProcess() {
        // A phone's runtime always has a last-resort handler for a thread's uncaught exception; the
        // app's crash reporter chains to it (without one it ends the JVM). Here it reports it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught in " + thread.getName());
            e.printStackTrace();
        });
        try {
            java.lang.reflect.Field hub = LocalBroadcastManager.class.getDeclaredField("mInstance");
            hub.setAccessible(true);
            hub.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BleComm link = BleComm.getInstance();
        if (link.isInitialized()) {
            link.closeGatt();
            link.setConnectionState(ConnectionState.STATE_DISCONNECTED);
            link.startScan(false);
            CmdRequestQueue.getInstance().reset();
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
            // its context (its files, its adapter) is the last process's: the next Sdk.init takes the new one
            try {
                java.lang.reflect.Field context = BleComm.class.getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(link, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        CallCatcherService.isRunning = false;
        CallCatcherService.lastRun = 0;
    }

    private static void bind(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
    }
}
