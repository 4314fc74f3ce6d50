/*
 * Plays a device on the BLE UART service beneath Android's Bluetooth API. The constructor
 * registers a GATT interceptor, so connected runs when the app connects: it builds the UART
 * service and wraps the app's callback so that every RX write lands in written. written
 * reassembles legacy frames across writes, records each whole frame and hands it to the subclass's
 * answer. Replies go back through notifyApp as TX notifications posted to the main looper, so they
 * reach the app in order and never inside its own call.
 */
package jalveno.device;

import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetooth.UartService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a device on the BLE UART service (the band, the lab device, the dial scales),
 * below Android's Bluetooth API: it is a remote device of the adapter, and when the app connects
 * its GATT it offers the UART service, takes what the app writes to RX, cuts it into the legacy
 * frames (02, device, length low/high + 0x0A, two command letters, data, checksum, 03) and answers
 * each through TX notifications of at most 20 bytes. What it answers is the subclass's.
 */
public abstract class UartDevice {

    public final String name;
    public final String address;
    /**
     * Every whole frame the app sent, in arrival order, including frames that answer left
     * unanswered.
     */
    public final List<byte[]> received = new ArrayList<>();
    /**
     * Bytes of a frame not yet complete, carried from one write to the next.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;

    protected UartDevice(String name, String address) {
        this.name = name;
        this.address = address;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Runs connected each time the app opens a GATT to this address, so a reconnect rebuilds
        // the service and rewraps the new callback.
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The device advertises (switched on, in pairing mode): an LE scan started from now on finds it. */
    public void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device(), null, -50, SystemClock.elapsedRealtimeNanos()));
    }

    /** The frames to send back for one frame the app sent; none to stay silent. */
    protected abstract List<byte[]> answer(byte[] frame);

    private void connected(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        // The UUIDs come from UartService, so the app finds the service and characteristics under
        // the constants it looks them up by.
        BluetoothGattService service = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The CCCD descriptor gives the app's enable-notifications write a target on TX.
        tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        // The app's callback is kept before it is replaced, because the wrapper below forwards
        // every event to it.
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // as on a phone, the app hears of a link change later, not inside its own call
                main.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                // The app hears its write completed before the frame is parsed; any replies are
                // posted anyway, so they arrive after this callback returns.
                written(c.getValue());
            }
        });
        // Posted so that the connection is reported after connectGatt has returned to the app.
        main.post(() -> shadow.notifyConnection(address));
    }

    /** Takes bytes the app wrote (on BLE to RX, or on a serial link) and answers each whole frame. */
    protected void written(byte[] chunk) {
        pending.write(chunk, 0, chunk.length);
        byte[] buf = pending.toByteArray();
        int start = 0;
        while (true) {
            // Skips any bytes before a 02, so stray bytes between frames are dropped.
            while (start < buf.length && buf[start] != 0x02) {
                start++;
            }
            // Four bytes (02, device, two length bytes) are needed before the length can be read;
            // fewer are kept for the next write.
            if (buf.length - start < 4) {
                break;
            }
            // The length is two six-bit digits, each offset by 0x0A, low digit first; 6 is added
            // for the bytes the length does not count. An empty-data frame carries 0C 0A:
            // (0x0C−0x0A) = 2, plus 6 gives 8 bytes.
            int total = (((buf[start + 2] - 0x0A) & 63) | (((buf[start + 3] - 0x0A) & 63) << 6)) + 6;
            // An incomplete frame waits for more bytes; start still points at its 02, so it is
            // kept below.
            if (buf.length - start < total) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buf, start, start + total);
            start += total;
            received.add(frame);
            for (byte[] reply : answer(frame)) {
                notifyApp(reply);
            }
        }
        // Keeps only the unparsed tail: a partial frame from its 02, or nothing when only skipped
        // bytes remain.
        pending.reset();
        pending.write(buf, start, buf.length - start);
    }

    /** Sends bytes to the app as TX notifications of at most 20 bytes, after what is already queued. */
    public void notifyApp(byte[] bytes) {
        // Cuts into 20-byte chunks, so 45 bytes go as 20, 20 and 5.
        for (int i = 0; i < bytes.length; i += 20) {
            final byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            // The shared tx value is set inside each post, so every callback reads its own chunk
            // rather than the last one.
            main.post(() -> {
                tx.setValue(chunk);
                app.onCharacteristicChanged(gatt, tx);
            });
        }
    }

    /** A legacy frame: 02, device letter, length, command letters, data, checksum, 03. */
    public static byte[] frame(char device, char c1, char c2, byte[] data) {
        // Eight bytes besides the data: 02, device, two length bytes, two command letters,
        // checksum and 03.
        byte[] f = new byte[data.length + 8];
        f[0] = 0x02;
        f[1] = (byte) device;
        // The length counts the command letters and the data (data.length + 2), the same count
        // written above adds 6 to when parsing.
        int len = f.length - 6;
        f[2] = (byte) ((len & 0x3F) + 0x0A);
        f[3] = (byte) (((len >> 6) & 0x3F) + 0x0A);
        f[4] = (byte) c1;
        f[5] = (byte) c2;
        System.arraycopy(data, 0, f, 6, data.length);
        byte sum = 0;
        // The checksum sums the bytes from the device letter through the last data byte, wrapping
        // in a byte; its low six bits plus 0x0A are stored.
        for (int i = 1; i < f.length - 2; i++) {
            sum += f[i];
        }
        f[f.length - 2] = (byte) ((sum & 0x3F) + 0x0A);
        f[f.length - 1] = 0x03;
        return f;
    }

    /** The two command letters of a frame. */
    public static String command(byte[] frame) {
        // Reads bytes 4 and 5, so the frame must be at least 6 bytes long.
        return "" + (char) frame[4] + (char) frame[5];
    }
}
