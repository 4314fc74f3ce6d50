/*
 * Owns an RFCOMM link to one device through two worker threads. ConnectThread opens the socket
 * and, on success, hands it to connected, which starts ConnectedThread to read bytes until the
 * stream ends or fails. Every state change goes through setState, which posts message 1, so the
 * handler sees each transition in order. start, connect, stop and connected are synchronized on
 * this instance and cancel the old workers first, so at most one thread of each kind is kept.
 * write sends data only while the state is 3.
 */
package jalveno.base.bluetoothdial.basebluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth (serial port profile) link to the dial scale. It reports to the handler:
 * 1 state change (arg1 = mState), 2 bytes read (obj, arg1 = count), 3 bytes written,
 * 4 connected (data "device_name"), 5 a message (data "toast": "Unable to connect device" or
 * "Device connection was lost").
 */
public class ClsNonBLEService {
    private static final String TAG = "ClsNonBLEService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // mState: 0 none, 1 ready, 2 connecting, 3 connected
    public int mState = 0;

    /**
     * Must be non-null: every state change, data chunk and error is posted to it without a check.
     */
    private final Handler mHandler;
    /**
     * Name reported with message 4. When it is null or empty, the connected device's own name is
     * used instead.
     */
    protected String mDeviceName;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    public ClsNonBLEService(Context context, Handler handler, String deviceName) {
        mHandler = handler;
        mDeviceName = deviceName;
    }

    /**
     * Records the state and posts message 1 with the new state in arg1. The handler receives it
     * asynchronously.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * ConnectedThread.cancel sets its flag before closing the socket, so the reader's resulting
     * IOException does not raise message 5 here.
     */
    private synchronized void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /** Drops any link and gets ready for a new connect. */
    public synchronized void start() {
        cancelThreads();
        setState(1);
    }

    public synchronized void connect(BluetoothDevice device) {
        // Any earlier attempt or link is dropped first, so a second connect replaces the first
        // rather than running beside it.
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // The state becomes 2 after the thread starts. A fast failure's setState(0) waits for this
        // instance's lock until connect returns, so 2 is always followed by the later state.
        setState(2);
    }

    public synchronized void stop() {
        cancelThreads();
        setState(0);
    }

    /**
     * Copies the worker reference under the lock and writes outside it, so a slow socket write
     * does not block other calls. Data given while the state is not 3 is dropped without notice.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != 3) {
                return;
            }
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * Runs on ConnectThread's own thread, which ends right after this call, so its reference is
     * only dropped.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(4);
        Bundle bundle = new Bundle();
        // Example: created with deviceName "" for a device whose getName returns "Scale-1", the
        // bundle carries "Scale-1".
        bundle.putString("device_name", mDeviceName != null && !"".equals(mDeviceName) ? mDeviceName : device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // Message 4 is posted before the state becomes 3, so the handler learns the name before
        // the connected state.
        setState(3);
    }

    /**
     * Called from worker threads. It posts message 5 with the text and then state 0.
     */
    private void failed(String text) {
        Message msg = mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(0);
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        private BluetoothSocket mSocket;

        ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        public void run() {
            // Discovery is cancelled first because a running discovery slows an RFCOMM connect.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the socket connects or throws.
                mSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                // Closes the half-open socket before reporting, so the service ends in state 0
                // with nothing left open.
                cancel();
                failed("Unable to connect device");
                return;
            }
            connected(mSocket, mDevice);
        }

        void cancel() {
            try {
                // Only an unconnected socket is closed, so once the connect has succeeded and
                // ConnectedThread owns the socket, this does nothing.
                if (mSocket != null && !mSocket.isConnected()) {
                    mSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private InputStream mInStream;
        private OutputStream mOutStream;
        private volatile boolean mCancelled = false;

        ConnectedThread(BluetoothSocket socket) {
            mSocket = socket;
            try {
                mInStream = socket.getInputStream();
                mOutStream = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not available", e);
            }
        }

        public void run() {
            // The buffer is reused for every read, and each chunk is copied into an array of
            // exactly the bytes read before posting, so the handler never sees data overwritten by
            // a later read.
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = mInStream.read(buffer);
                    // End of stream is turned into an IOException so that both ways of losing the
                    // link leave the loop through the same path.
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                    byte[] data = new byte[bytes];
                    System.arraycopy(buffer, 0, data, 0, bytes);
                    mHandler.obtainMessage(2, bytes, -1, data).sendToTarget();
                } catch (IOException e) {
                    // A close from cancel also makes the blocked read throw. The flag keeps that
                    // intended close from being reported as a lost connection.
                    if (!mCancelled) {
                        failed("Device connection was lost");
                    }
                    return;
                }
            }
        }

        void write(byte[] buffer) {
            try {
                mOutStream.write(buffer);
                mOutStream.flush();
                // Message 3 carries the caller's array itself, not a copy.
                mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            // Set before closing (and volatile), so run sees it when the blocked read throws.
            mCancelled = true;
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
