/*
 * Binds the UART service for this scale by returning a LocalBinder whose getService gives callers
 * this instance. All link behaviour is inherited unchanged.
 */
package jalveno.base.bluetoothdial.basebluetooth;

import jalveno.base.bluetooth.UartService;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** UART link of the InBodyH dial scale; the same broadcasts as UartService. */
public class ClsBLEServiceInBodyH extends UartService {
    public class LocalBinder extends Binder {
        public ClsBLEServiceInBodyH getService() {
            return ClsBLEServiceInBodyH.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
