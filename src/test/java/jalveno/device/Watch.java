/*
 * Plays the watch beneath Android's Bluetooth API. switchOn makes it answer LE scans, and the GATT
 * interceptor builds its service on connect. Each write from the app goes to written, which checks
 * the CRC, acknowledges fragments, reassembles the request and picks a reply. Replies are chosen
 * in order of precedence: an identical resend gets its remembered reply; a bare request takes the
 * next reply queued by answers, else one chosen by bare from the link and sync state; a request
 * with content is matched against the records given to keeps. kind, step and bareSinceLinkUp carry
 * that state between requests, and every reply leaves through sendPayload and notifyApp on the
 * main looper.
 */
package jalveno.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the watch below Android's Bluetooth API. It advertises its name to the app's LE
 * scans, offers its GATT service (the app writes to 0208, the watch notifies on 0207) and speaks
 * the watch's framing: BB, length, type, total, index, payload, CRC-16 (polynomial 0x1021, start
 * 0xFFFF, high byte first, 0 over a whole frame). A request's payload is its sequence byte, then
 * service, message type and TLVs; a reply repeats the sequence byte. Fragments of a long request
 * are acknowledged (BB 01 01 CRC); the app's own acknowledgements are taken and ignored.
 *
 * A request is answered by what it asks: a sync's range request (its service and first tag tell the
 * kind of records) with the kind's page count, a page request with the kind's page, any other with
 * the common "done" code. Many requests carry no bytes but the sequence byte; those are told by
 * where the link and the app's sync stand: the first two after the link is up are the app's set-up
 * (compatibility mode, settings), the version query is the app's pending sendWatchPairing request,
 * and in a sync the walk's page is followed by the day's totals, each kind's page by its removal,
 * and the last kind's removal by the body-composition test counts. Replies a test queued
 * ({@link #answers}) go first.
 */
public class Watch {

    public static final UUID SERVICE = UUID.fromString("00000205-0000-1000-8000-00805F9B34FC");
    public static final UUID FROM_APP = UUID.fromString("00000208-0000-1000-8000-00805F9B34FC");
    public static final UUID TO_APP = UUID.fromString("00000207-0000-1000-8000-00805F9B34FC");
    /**
     * The standard Client Characteristic Configuration descriptor, which the app writes to turn on
     * notifications of TO_APP.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    /** Every request the app sent, as its whole payload (sequence byte first). */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by answers and polled once per bare request; it is guarded by its own lock because
     * answers is called outside written's lock.
     */
    private final Deque<byte[]> queued = new ArrayDeque<>();
    /** The records a sync takes, by kind: the range request's reply, the page, then what follows the page. */
    private final java.util.Map<String, byte[][]> records = new java.util.HashMap<>();
    /** The kind of records the app's sync asked for last; where the sync stands (the kind whose page went last, ...). */
    private String kind;
    private String step;
    /**
     * Counts bare requests since the last connect and is reset in connected, so the first two
     * after every reconnect are answered as the set-up.
     */
    private int bareSinceLinkUp;
    /**
     * Replies keyed by the request's hex, sequence byte included. An identical resend gets the
     * same reply without being recorded, counted or taking a queued reply. The map is never
     * cleared, so this also holds across reconnects.
     */
    private final java.util.Map<String, byte[]> answered = new java.util.HashMap<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Scan callbacks already told about the watch, so each one sees it only once.
     */
    private final Set<BluetoothAdapter.LeScanCallback> announced = new HashSet<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic toApp;
    private boolean present;

    public Watch(String name, String address) {
        this.name = name;
        this.address = address;
        BluetoothDevice device = device();
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The watch is switched on nearby: from now on every LE scan the app starts sees it. */
    public void switchOn() {
        present = true;
        main.post(this::announce);
    }

    private void announce() {
        if (!present) {
            return;
        }
        // Iterates a copy, since onLeScan may start or stop scans and change the adapter's list
        // meanwhile.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            if (announced.add(cb)) {
                cb.onLeScan(device(), -30, new byte[0]);
            }
        }
        // Repeats every 100 ms, so scans started later still find the watch.
        main.postDelayed(this::announce, 100);
    }

    /**
     * Switches the watch on and lets the app connect to it as the dashboard does at start
     * (Sdk.init, Sdk.sendWatchConnect); returns once the link is up and its set-up was answered.
     */
    public Watch connectedTo(android.content.Context app) {
        com.jalvero.blesdk.newland.Sdk.init(app);
        switchOn();
        com.jalvero.blesdk.newland.Sdk.sendWatchConnect();
        // Two received requests mean the app sent both set-up requests; the idle afterwards lets
        // their replies reach the app.
        if (!jalveno.inbody.Fixture.await(() -> com.jalvero.blesdk.newland.Sdk.isConnected() && received.size() >= 2)) {
            throw new AssertionError("the app did not connect to the watch");
        }
        jalveno.inbody.Fixture.idle(300);
        return this;
    }

    /** Replies (payloads without the sequence byte: service, message type, TLVs) for the next bare requests, in order. */
    public Watch answers(byte[]... replies) {
        synchronized (queued) {
            queued.addAll(Arrays.asList(replies));
        }
        return this;
    }

    /**
     * The records the next sync takes of a kind ("walk", "sleep", "hr", "hrv", "2min"): the reply to
     * its range request and its page (WatchRecords), for the walk then the day's totals; "bia": the
     * test counts.
     */
    public Watch keeps(String kind, byte[]... replies) {
        records.put(kind, replies);
        return this;
    }

    private void connected(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic fromApp = new BluetoothGattCharacteristic(FROM_APP,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        toApp = new BluetoothGattCharacteristic(TO_APP, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        toApp.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(fromApp);
        service.addCharacteristic(toApp);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(toApp);
        app = shadow.getGattCallback();
        // Reset here, because connected runs on every connect.
        bareSinceLinkUp = 0;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // as on a phone, the app hears of a link change later, not inside its own call, and not once it closed the GATT
                main.post(() -> {
                    // A callback posted before the app closed its GATT is dropped if the GATT is
                    // closed by the time the post runs.
                    if (!shadowOf(g).isClosed()) {
                        app.onConnectionStateChange(g, status, newState);
                    }
                });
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
                written(c.getValue());
            }
        });
        main.post(() -> shadow.notifyConnection(address));
    }

    private synchronized void written(byte[] frame) {
        // Drops frames shorter than 5 bytes, frames without BB, and frames whose CRC over all
        // bytes, the two CRC bytes included, is not 0; the app then gets no acknowledgement.
        if (frame == null || frame.length < 5 || (frame[0] & 0xFF) != 0xBB || crc16(frame, frame.length) != 0) {
            return;
        }
        // A length byte of 1 means the frame holds only a type byte, as reply builds it.
        if (frame[1] == 1) { // the app's ACK or NACK
            return;
        }
        // Total and index come from bytes 3 and 4, the index counting from 1. The payload excludes
        // the 5 header bytes and the 2 CRC bytes, hence length − 7.
        int total = frame[3];
        int index = frame[4];
        pending.write(frame, 5, frame.length - 7);
        // A fragment other than the last is acknowledged and buffered until the last one arrives.
        if (index < total) {
            notifyApp(reply(1));
            return;
        }
        byte[] request = pending.toByteArray();
        pending.reset();
        byte[] answer = answered.get(toHex(request));
        if (answer != null) { // the app sent it again (no reply in time): the same reply again
            sendPayload(concat(new byte[] {request[0]}, answer));
            return;
        }
        received.add(request);
        if (request.length == 1) {
            synchronized (queued) {
                answer = queued.poll();
            }
            // The counter moves even when a queued reply is used, so a reply queued before the
            // set-up is done takes one of its two slots.
            answer = bare(request[0], bareSinceLinkUp++, answer);
        } else {
            answer = asked(request);
        }

        answered.put(toHex(request), answer);
        byte[] payload = new byte[answer.length + 1];
        payload[0] = request[0];
        System.arraycopy(answer, 0, payload, 1, answer.length);
        sendPayload(payload);
    }

    /** The reply to a request whose bytes tell what it asks. */
    private byte[] asked(byte[] request) {
        // A three-byte request after a range request is the page of that kind; step records whose
        // page went last, which bare uses to answer the next bare request.
        if (request.length == 3 && records.containsKey(kind)) { // a page of the kind asked for
            step = kind;
            return records.get(kind)[1];
        }
        // Request byte 2 is the message type and byte 3 the first tag. In service 18, tag 0x39 is
        // the walk; any other tag is hr, or 2min when the kind asked for last was hrv, so a sync
        // must ask for hrv right before 2min. In service 7, tag 0x32 is sleep, else hrv.
        if (request.length > 3 && request[2] == 1) { // a range request: service and first tag tell the kind
            String asked = request[1] == 18 ? (request[3] == 0x39 ? "walk" : "hrv".equals(kind) ? "2min" : "hr")
                    : request[1] == 7 ? (request[3] == 0x32 ? "sleep" : "hrv") : null;
            // A kind that was not kept falls through to done(1) and leaves kind unchanged.
            if (records.containsKey(asked)) {
                kind = asked;
                return records.get(asked)[0];
            }
        }
        return done(1);
    }

    /** The reply to a bare request: the queued one, else by where the link, the app's request and its sync stand. */
    private byte[] bare(byte sequence, int sinceLinkUp, byte[] queuedReply) {
        if (queuedReply != null) {
            return queuedReply;
        }
        if (sinceLinkUp < 2) { // the link's set-up: compatibility mode, then the settings
            return sinceLinkUp == 0 ? done(1) : settings();
        }
        // Finds the pending request with this sequence id whose listener class is declared inside
        // a method named sendWatchPairing; getEnclosingMethod returns null for classes not
        // declared in a method.
        for (com.jalvero.blesdk.comm.CmdRequestQueue.RequestEntry e : com.jalvero.blesdk.comm.CmdRequestQueue.getInstance().getRequests()) {
            java.lang.reflect.Method by = e.listener.getClass().getEnclosingMethod();
            if (e.id == sequence && by != null && "sendWatchPairing".equals(by.getName())) {
                return version("HW1.0", "02.03.53", "IW00012345");
            }
        }
        String was = step;
        byte[][] kept = records.get(was);
        // Only the walk keeps a third reply, the day's totals. After it, step is "totals", which
        // has no records, so the next bare request gets done(1).
        if (kept != null && kept.length > 2) { // after the walk's page: the day's totals
            step = "totals";
            return kept[2];
        }
        // After the 2min page and its removal, step is "synced", and the next bare request then
        // gets the bia counts when they were kept. Other kinds return to null after their removal.
        step = "2min".equals(was) ? "synced" : null; // a page is followed by its kind's removal
        return "synced".equals(was) && records.containsKey("bia") ? records.get("bia")[0] : done(1);
    }

    /** Sends a payload to the app in frames of at most 32 payload bytes. */
    public void sendPayload(byte[] payload) {
        // Rounds up to whole frames but sends at least one, so an empty payload still goes out. 70
        // bytes go as 32, 32 and 6.
        int total = Math.max(1, (payload.length + 31) / 32);
        for (int i = 0; i < total; i++) {
            int from = i * 32;
            int len = Math.min(32, payload.length - from);
            byte[] f = new byte[len + 7];
            f[0] = (byte) 0xBB;
            // The length counts type, total and index plus the payload: len + 3.
            f[1] = (byte) (f.length - 4);
            f[2] = 0;
            f[3] = (byte) total;
            f[4] = (byte) (i + 1);
            System.arraycopy(payload, from, f, 5, len);
            // The CRC covers every byte before it and is stored high byte first, so the CRC over
            // the whole frame comes to 0, which is what written checks.
            int crc = crc16(f, f.length - 2);
            f[f.length - 2] = (byte) (crc >> 8);
            f[f.length - 1] = (byte) crc;
            notifyApp(f);
        }
    }

    private void notifyApp(byte[] value) {
        main.post(() -> {
            toApp.setValue(value);
            app.onCharacteristicChanged(gatt, toApp);
        });
    }

    /** The watch's ACK (type 1) or NACK (type 2) frame. */
    private static byte[] reply(int type) {
        // BB, length 1, the type, then the CRC over those three bytes.
        byte[] f = {(byte) 0xBB, 0x01, (byte) type, 0, 0};
        int crc = crc16(f, 3);
        f[3] = (byte) (crc >> 8);
        f[4] = (byte) crc;
        return f;
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Lower-case two-digit hex, the form the tests compare requests against.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                // Only bit 15 is tested, so bits shifted above 16 during the eight steps do no
                // harm; the mask after each byte clears them.
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    /** Something the watch sends on its own (message type 0): the body after the sequence byte. */
    public void upload(byte[] body) {
        // Sent with 0x7E in the sequence position, since it answers no request.
        sendPayload(concat(new byte[] {0x7E}, body));
    }

    /** A body-composition test's result as the watch uploads it (health service, record 2). */
    public static byte[] bodyFat(float pbf, float fatFree, float water, float muscle, int impedance) {
        // 32 bytes exactly: a leading 1, five date bytes, two shorts, two zero bytes, the int
        // impedance and four floats, all big-endian as ByteBuffer writes by default. The year is
        // stored minus 2000, and the month plus 1 because Calendar counts months from 0; pbf 25.5
        // is stored as 255.
        java.nio.ByteBuffer r = java.nio.ByteBuffer.allocate(32);
        java.util.Calendar now = java.util.Calendar.getInstance();
        r.put((byte) 1).put((byte) (now.get(java.util.Calendar.YEAR) - 2000)).put((byte) (now.get(java.util.Calendar.MONTH) + 1))
                .put((byte) now.get(java.util.Calendar.DAY_OF_MONTH)).put((byte) now.get(java.util.Calendar.HOUR_OF_DAY))
                .put((byte) now.get(java.util.Calendar.MINUTE)).putShort((short) (pbf * 10)).putShort((short) 0).put((byte) 0).put((byte) 0)
                .putInt(impedance).putFloat(pbf).putFloat(fatFree).putFloat(water).putFloat(muscle);
        // Service 18 and message type 0, then one TLV of tag 2 whose length byte, 32, matches the
        // record.
        return concat(new byte[] {18, 0, 2, 32}, r.array());
    }

    // ---------------------------------------------------------------- replies a test can queue

    /** The common result code "done" (100000) as a reply of the given service. */
    public static byte[] done(int service) {
        // Service, type 1, then tag 0x7F with a length of 4 and the big-endian value 0x000186A0,
        // which is 100000.
        return new byte[] {(byte) service, 1, 0x7F, 4, 0, 1, (byte) 0x86, (byte) 0xA0};
    }

    /** The watch's settings as read at connect (24-hour clock, right wrist, km). */
    public static byte[] settings() {
        // A tag 33 TLV with 15 value bytes, mostly zero, after service 1 and type 1; 2 header
        // bytes plus 15 make 17.
        byte[] tlv = new byte[17];
        tlv[0] = 33;
        tlv[1] = 15;
        tlv[8] = 2;
        tlv[10] = 1;
        tlv[13] = 1;
        return concat(new byte[] {1, 1}, tlv);
    }

    /** Its version information: hardware, software (firmware) version and serial number. */
    public static byte[] version(String hardware, String firmware, String serial) {
        // Service 5 and type 1, then four TLVs; the tag 1 value is fixed as "BT1.0".
        return concat(new byte[] {5, 1}, tlv(1, "BT1.0"), tlv(3, hardware), tlv(7, firmware), tlv(13, serial));
    }

    private static byte[] tlv(int tag, String value) {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        // The length is a single byte, so a value longer than 255 bytes does not fit.
        return concat(new byte[] {(byte) tag, (byte) v.length}, v);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
