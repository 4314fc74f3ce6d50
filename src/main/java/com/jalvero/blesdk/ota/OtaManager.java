/*
 * Runs a firmware upgrade over BLE as a chain of asynchronous requests. setFile validates the
 * image and keeps its CRC16 and version bytes. startUpgrade then fetches transfer parameters that
 * size and frame the packet list, and the device's breakpoint reply decides where sending resumes
 * after a start request. Packets go out in groups of sendNum on the handler thread, and each group
 * waits for onRecvAck. A missing or negative ack makes retryRunnable fetch the device bitmap so
 * that handleRecvFailed can resend failed packets. lastIndex, the list offset of the current
 * group, is shared by all these steps.
 */
package com.jalvero.blesdk.ota;

import android.os.Handler;

import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.SendMsgManager;
import com.jalvero.blesdk.interfaces.IOTAUpgradeListener;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.Logger2;

import java.util.ArrayList;
import java.util.Arrays;

public class OtaManager {
    private static class InstanceHolder{
        private static final OtaManager INSTANCE = new OtaManager();
    }
    public static OtaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OtaManager() {
    }

    /**
     *  发送 OTA 升级相关数据的时间间隔，单位 ms
     */
    private final int sendDelayMs = 60;

    /**
     * 查询 OTA 文件断点失败后，再次查询的间隔。
     */
    private final int queryRetryDelayMs = 500;
    /**
     * 收到传输参数后，发送一组数据后等待对方确认的时间，单位 ms。
     */
    private final int ackTimeoutMs = 1000;

    private BleComm bleClient = BleComm.getInstance();

    /**
     * OTA 文件数据分包
     */
    private final ArrayList<byte[]> sendList = new ArrayList<>();

    /**
     * OTA 升级文件总的总包数
     */
    private int wholeIndexNum = 0;

    /**
     * ota 升级总字节数到达每次发送字节数的倍数时，最后一次 OTA 发送时索引.
     */
    private int lastIndex = 0;

    /**
     * OTA 升级中断或查询时，本地已经传输总字节数到达每次发送字节数的倍数时，断点时的字节下标.
     */
    private int offsetIndex = 0;

    /**
     * 本地是否存有断点
     */
    private boolean breakPoint = false;

    /**
     * 本地已存的断点位置的 ReceiveBmp.
     */
    private byte[] breakpointData = null;

    /**
     * OTA 升级进度
     */
    private int progress = 0;

    /**
     * OTA 文件数据发送是否结束
     */
    private boolean sentFinished = false;

    /**
     * 是否未在查询断点（查询中为 false）
     */
    private Boolean querying = true;

    /**
     * 已停止
     */
    private Boolean stopped = false;

    /**
     * OTA 文件数据
     */
    private byte[] fileBytes;

    /**
     * OTA 文件数据对应的版本号
     */
    private byte[] fileVersion = null;

    /**
     * OTA 文件数据对应的 CRC 校验码
     */
    private byte[] fileCrc;

    private int sendNum = 0;
    private int sendSize = 0;

    /**
     * OTA 文件数据发包等待确认间隔时间
     */
    private int ackDelayMs = 500; // 默认值，收到传输参数后改为 ackTimeoutMs

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, and
     * all posted sends and retries run there.
     */
    private Handler handler = new Handler();
    /**
     * Serialises retryRunnable and onRecvAck, so an ack and a bitmap query do not interleave their
     * updates to retryCount, querying and lastIndex.
     */
    private final Object queryLock = new Object();
    private int retryCount = 0;

    private IOTAUpgradeListener listener = null;

    /** 发送单个 OTA 数据包
     *
     * @param index  OTA 文件包数据索引，即 SendList 列表的索引
     */
    private void sendOneOtaMsg(int index) {
        // Sends only while index is inside sendList and lastIndex has not passed wholeIndexNum.
        // Any other index sets sentFinished, which stops the current group and all later groups
        // until queryOtaInfo clears it.
        if ((index + 1 <= sendList.size()) && (index >= 0) && (lastIndex <= wholeIndexNum)) {
            bleClient.writeData(sendList.get(index));
        } else {
            Logger2.d("OTAMgr", "sendOneOtaMsg: index finish, index: " + index + ", list size: " + sendList.size() + ", or");
            Logger2.d("OTAMgr", "mLastIndex: " + lastIndex + ", mWholeIndex: " + wholeIndexNum + ", return");
            sentFinished = true;
        }
    }

    /**
     * A timeout or negative ack brings control here to query the bitmap. Starting from retryCount
     * 0 it queries three times, and from -1 four times, before reporting onFailed(2).
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (queryLock) {
                if (!bleClient.isConnected()) {
                    if (stopped) {
                        Logger2.d("OTAMgr", "user stopped, and already disconnected, no onfailed");
                    } else {
                        Logger2.d("OTAMgr", "already disconnected but not stopped by user, onfailed2");
                        listener.onFailed(2);
                    }
                    return;
                }

                if (retryCount >= 3) {
                    if (listener != null) {
                        Logger2.i("OTAMgr", "no rsp > 3 times --> DISCONNECTED.");
                        querying = true;
                        handler.removeCallbacks(retryRunnable);
                        listener.onFailed(2);
                    }
                    return;
                }
                retryCount++;
                Logger2.i("OTAMgr", "no rsp, req file bmp times: " + retryCount);
                // querying is false while this query is outstanding, so onRecvAck drops success
                // acks until the reply or the failure sets it back.
                querying = false;
                SendMsgManager.getInstance().queryMacAddress(new IRspListener() {
                    @Override
                    public void onFailed(int errorCode) {
                        Logger2.i("OTAMgr", "no rsp, req file bmp failed and the req times: " + retryCount);
                        querying = true;
                        if (retryCount >= 3) {
                            if (listener != null) {
                                Logger2.i("OTAMgr", "no rsp > 3 times --> DISCONNECTED.");
                                querying = true;
                                handler.removeCallbacks(retryRunnable);
                                listener.onFailed(2);
                            }
                            return;
                        }
                        handler.postDelayed(retryRunnable, queryRetryDelayMs);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        querying = true;
                        retryCount = 0;
                        OtaFileState otaFileState = (OtaFileState) o;
                        Logger2.i("OTAMgr", "ota file state: " + otaFileState.toString());
                        // The bitmap either names packets to resend or, if empty, advances to the
                        // next group.
                        handleRecvFailed(otaFileState.getBmp());
                    }
                });
            } // lock
        } // run
    }; // run retry

    // 发送一组 OTA 数据包
    private void sendOtaMsg(final int index, final int count, final int perDelayTime /* UNUSED */) {
        if (sendList.size() <= 0) {
            Logger2.d("OTAMgr", "sendOtaMsg: list is empty");
            return;
        }

        Logger2.d("OTAMgr", "sendotamsg: index(list)->" + index +
                ", size: " + count + ", single delay: " + perDelayTime + "ms, ota ack delay: " + ackDelayMs + "ms, mLastIndex: " + lastIndex);

        if (sentFinished) {
            Logger2.i("OTAMgr", "sendOtaMsg: mSentFinished");
            return;
        }

        // The whole group is written in one pass with no gap between packets. retryRunnable is
        // scheduled only after the loop, and onRecvAck cancels it when an ack arrives in time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    if (sentFinished) {
                        Logger2.d("OTAMgr", "sent finished, break out of the for loop");
                        return;
                    }
                    sendOneOtaMsg(index + i);
                }
                handler.postDelayed(retryRunnable, ackDelayMs);
            }
        });
    }

    /**
     * Turns a byte offset into whole packets: offset 4800 with sendSize 240 gives offsetIndex 20.
     * Any positive offset marks a breakpoint.
     */
    private void setBreakPoint(int offset, byte[] bmp) {
        offsetIndex = offset / sendSize;
        Logger2.d("OTAMgr", "mOffsetIndex: " + offsetIndex);
        breakPoint = (offset > 0);
        breakpointData = bmp;
    }

    /** 传输方式协商
     *
     * @param callback IRspListener 回调接口
     */
    private void queryOtaInfo(final IRspListener callback) {
        if (fileBytes == null) {
            Logger2.d("OTAMgr", "ota file bytes is null.");
            callback.onFailed(10);
            return;
        }

        SendMsgManager.getInstance().queryFirmwareVersion(new IRspListener() {
            @Override
            public void onFailed(int errorCode) {
                Logger2.d("OTAMgr", "get ota info failed: " + errorCode);
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(Object response) {

                OtaInfo otaInfo = (OtaInfo) response;

                ackDelayMs = ackTimeoutMs;
                sendNum = otaInfo.getSendNum();
                sendSize = otaInfo.getSendSize();

                if (sendSize <= 0 || sendNum <= 0) {
                    Logger2.d("OTAMgr", "invalid ota info, send num: " + sendNum + ", send size: " + sendSize);
                    callback.onFailed(9);
                    return;
                }

                // 每次升级时发送的数据笔数
                wholeIndexNum = fileBytes.length / sendSize;
                // Only full packets are counted: a 1000-byte file with sendSize 240 gives 4,
                // although the list also gets a fifth, 40-byte packet.
                Logger2.i("OTAMgr", "whole index num: " + wholeIndexNum);

                // 名字叫文件，实际是bin文件的byte[]
                splitFileIntoPackets(fileBytes);

                // Cleared only here, so each new upgrade reopens sending after the previous one
                // reached the end of the list.
                sentFinished = false;
                queryOtaFileState(callback);
            }
        });
    }

    /**
     * Frames each payload as 0xA5, a big-endian length equal to the payload length plus 2, a
     * big-endian packet number starting at 1, the payload, and a high-byte-first CRC16 over all
     * preceding bytes. A 240-byte payload becomes 247 bytes, with length bytes 00 F2.
     */
    private void buildTransferList(ArrayList<byte[]> rawByteArrayList) {
        sendList.clear();
        int i = 1;
        for (byte[] otaFile : rawByteArrayList) {
            byte[] otaCommFormatBytes = new byte[otaFile.length + 7];
            otaCommFormatBytes[0] = (byte) 0xA5;
            otaCommFormatBytes[1] = (byte) (((otaFile.length + 2) >>> 8) & 0xFF);
            otaCommFormatBytes[2] = (byte) (otaFile.length + 2);
            otaCommFormatBytes[3] = (byte) ((i >>> 8) & 0xFF);
            otaCommFormatBytes[4] = (byte) (i & 0xFF);
            System.arraycopy(otaFile, 0, otaCommFormatBytes, 5, otaFile.length);
            short crcShort = BleUtils.calcCrc16(Arrays.copyOfRange(otaCommFormatBytes, 0, otaCommFormatBytes.length - 2));
            otaCommFormatBytes[otaCommFormatBytes.length - 2] = (byte) (crcShort >>> 8);
            otaCommFormatBytes[otaCommFormatBytes.length - 1] = (byte) crcShort;
            sendList.add(otaCommFormatBytes);
            i++;
        }
        Logger2.i("OTAMgr", "mOtaFileTransferList: " + sendList.size());
    }

    // 开始发送 OTA 文件
    private void startFileTransfer(final boolean breakPoint, final IRspListener callback) {
        if (fileBytes == null) {
            callback.onFailed(10);
            Logger2.d("OTAMgr", "startFileTransfer: file bytes is null!");
            return;
        }

        int bp = 0;
        if (this.breakPoint) {
            bp = 1;
        }
        Logger2.d("OTAMgr", "startFileTransfer--->breakPointAction: " + bp);

        // 开始传输的请求等待回复期间置位
        bleClient.longResendTimeout = true;

        // The start request carries the file length, the whole-file CRC, the version bytes and bp,
        // which is 1 when setBreakPoint saw a positive offset.
        SendMsgManager.getInstance().sendBytesCommand(fileBytes.length, fileCrc, fileVersion, bp, new IRspListener() {
            @Override
            public void onFailed(int errorCode) {
                bleClient.longResendTimeout = false;
                Logger2.d("OTAMgr", "start file transfer failed: " + errorCode);
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(Object response) {
                bleClient.longResendTimeout = false;
                onTransferStarted();
            }
        });
    }

    private boolean prepareOtaFile(OtaFileState otaFileState) {
        setBreakPoint(otaFileState.getOffset(), otaFileState.getBmp());
        return true;
    }

    private void queryOtaFileState(final IRspListener callback) {
        SendMsgManager.getInstance().queryMacAddress(new IRspListener() {
            @Override
            public void onFailed(int errorCode) {
                Logger2.d("OTAMgr", "queryOtaFileState failed");
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(Object response) {
                OtaFileState otaFileState = (OtaFileState) response;
                Logger2.i("OTAMgr", "ota file state: " + otaFileState.toString());

                if (!prepareOtaFile(otaFileState)) {
                    Logger2.d("OTAMgr", "prepareOtaFile failed");
                    callback.onFailed(9);
                    return;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFileTransfer(true, callback);
                    }
                }, 100);
            }
        });
    }

    // 名字叫文件，实际是bin文件的byte[]
    private void splitFileIntoPackets(byte[] bytes) {
        // Cuts the data into sendSize slices plus a shorter tail: 1000 bytes at 240 gives four
        // full slices and a 40-byte tail.
        int fileLen = bytes.length / sendSize;
        ArrayList<byte[]> rawByteArrayList = new ArrayList<>();
        for (int i = 0; i< fileLen; i++) {
            byte[] array = Arrays.copyOfRange(bytes, i * sendSize, (i+1) * sendSize);
            rawByteArrayList.add(array);
        }
        int lastFileLen = bytes.length - (fileLen * sendSize);
        if (lastFileLen > 0) {
            byte[] lastFile = Arrays.copyOfRange(bytes, fileLen * sendSize, bytes.length);
            rawByteArrayList.add(lastFile);
        }

        Logger2.i("OTAMgr", "fileLen: " + fileLen + ", fileBytesLen: " + bytes.length +
                ", rawListSize: " + rawByteArrayList.size() + ", lastStart: " + lastFileLen);

        buildTransferList(rawByteArrayList);
    }

    /**
     * Without a breakpoint, sending starts with the group at lastIndex. On a group boundary,
     * lastIndex backs off one group and the stored bitmap decides: offsetIndex 20 with sendNum 10
     * sets lastIndex to 10, and an empty bitmap then moves it to 20. Otherwise the partial group
     * is finished: offsetIndex 23 gives lastIndex 20 and sends the seven entries 23 to 29.
     */
    private void onTransferStarted() {
        Logger2.i("OTAMgr", "start file transfer success");
        if(breakPoint) {
            Logger2.d("OTAMgr", "BreakPoint file");
            if (offsetIndex % sendNum == 0){
                Logger2.d("OTAMgr", "full request bmp");
                lastIndex = offsetIndex - sendNum;
                handleRecvFailed(breakpointData);
            } else {
                Logger2.d("OTAMgr", "last finish, all right: false, unkown");
                int allowed = sendNum - offsetIndex % sendNum;
                lastIndex = offsetIndex / sendNum * sendNum;
                int start = lastIndex + offsetIndex % sendNum;
                Logger2.d("OTAMgr", "mLastIndex: " + lastIndex + ", mOffsetIndex: " + offsetIndex + ", send size: " + allowed);
                Logger2.d("OTAMgr", "send: " + (start + 1) + " - " + (start + allowed));
                sendOtaMsg(start, allowed, sendDelayMs /* UNUSED, USE ACK TIMEOUT INSTEAD */);
            }
        } else {
            Logger2.d("OTAMgr", "from start file");
            sendOtaMsg(lastIndex, sendNum, sendDelayMs /* UNUSED, USE ACK TIMEOUT INSTEAD */);
        }
    }

    /**
     * Failed numbers count from 1 within the group at lastIndex, so lastIndex 20 with failed 3
     * resends list entry 22. After any resends, the ack wait starts again.
     */
    private void handleRecvFailed(byte[] data) {
        ArrayList<Integer> failedList = BleUtils.parseFailedIndexes(data);
        Logger2.i("OTAMgr", "band recv failed size: " + failedList.size());
        if (failedList.isEmpty()) {
            Logger2.d("OTAMgr", "last finish, all right: true, true");
            lastIndex += sendNum;
            sendOtaMsg(lastIndex, sendNum, sendDelayMs /* UNUSED, USE ACK TIMEOUT INSTEAD */);
        } else {
            if (breakPoint) {
                Logger2.d("OTAMgr", "last finish, all right: true, false");
            }
            for (Integer failed : failedList) {
                sendOneOtaMsg(lastIndex + failed - 1);
                Logger2.d("OTAMgr", "resend: " + (lastIndex + failed));
            }
            handler.postDelayed(retryRunnable, ackDelayMs);
        }
    }

    /**
     * setFile must have accepted a file first, or the callback gets onFailed(10). The callback
     * must not be null, since it receives progress 0 at once.
     */
    public void startUpgrade(IOTAUpgradeListener callback) {
        ackDelayMs = 1000;
        sendSize = 0;
        sendNum = 0;
        lastIndex = 0;
        offsetIndex = 0;
        breakPoint = false;
        breakpointData = null;
        progress = 0;
        listener = callback;

        listener.onUpgradeProgress(0);

        // OTA 升级的回调接口
        queryOtaInfo(callback);
    }

    /** 切换是否停止 OTA 升级
     *
     * @param stop true：停止，false：否
     */
    public void setStopped(boolean stop) {
        synchronized (stopped) {
            stopped = stop;
        }
    }

    /** 设置此次 OTA 升级的文件数据
     *
     * @param bytes OTA 升级文件数据，OTA 升级的本质就是将升级文件写入设备
     * @return  true：OTA 升级文件数据可用，false：OTA 升级文件数据不可用
     */
    public boolean setFile(byte[] bytes) {
        // The field is set before the checks and nulled on rejection, so a rejected file also
        // discards any file set earlier. At least 80 bytes are needed for version bytes 75 to 79,
        // and DfuFileCheck then requires 288.
        fileBytes = bytes;
        if (fileBytes.length <= (64 + 16)) {
            Logger2.d("OTAMgr", "mFileBytes too short: " + fileBytes.length);
            fileBytes = null;
            return false;
        }
        fileVersion = Arrays.copyOfRange(fileBytes, 75, 80);
        boolean valid = DfuFileCheck.isValid(fileBytes);
        if (!valid) {
            fileBytes = null;
        } else {
            short crcShort = BleUtils.calcCrc16(fileBytes);
            fileCrc = new byte[] {(byte) (crcShort >>> 8), (byte) crcShort};
        }
        return valid;
    }

    /**
     * onRecvAck calls this before acting on every ack, so any pending timeout retry is dropped.
     */
    public void cancelRetry() {
        retryCount = 0;
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * On success, marking the upgrade stopped means a later disconnect is not reported as a
     * failure.
     */
    public void onPkgValidated(boolean valid) {
        if (listener != null) {
            if (valid) {
                listener.onUpgradeProgress(100);
                setStopped(true);
                listener.onSuccess(0);
            } else {
                listener.onFailed(9);
            }
        } else {
            Logger2.d("OTAMgr", "setPkgValid: mSentFileListener is null");
        }
    }

    public void onRecvAck(boolean success) {
        synchronized (queryLock) {
            cancelRetry();
            if (success) {
                // While a bitmap query is outstanding, its reply decides the next step, so this
                // ack is ignored.
                if (!querying) {
                    Logger2.d("OTAMgr", "recv complete ack, but querying bmp, do nothing...");
                    return;
                }
                // Progress is lastIndex * 100 / wholeIndexNum, capped at 100: lastIndex 30 against
                // 25 whole packets gives 120, reported as 100. The listener hears only changed
                // values.
                lastIndex += sendNum;
                int temp = lastIndex * 100 / wholeIndexNum;
                if( temp > 100) {
                    Logger2.d("OTAMgr", ">100%, " + temp);
                    temp = 100;
                }
                if (progress != temp) {
                    progress = temp;
                    listener.onUpgradeProgress(progress);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendOtaMsg(lastIndex, sendNum, sendDelayMs);
                    }
                });
            } else {
                // retryRunnable increments before it queries, so starting at -1 gives a negative
                // ack one more query than a timeout.
                retryCount = -1;
                handler.post(retryRunnable);
            }
        } // lock
    }
}
