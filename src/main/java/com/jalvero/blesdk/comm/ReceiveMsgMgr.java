/*
 * Reassembles incoming device packets into commands and delivers the results. Acks only trigger
 * the next queued send. Data packets are appended as hex to parseBuffer until the packet whose
 * index equals the declared total arrives; then the whole buffer is parsed by CmdParser. The
 * parsed command type selects a listener from CmdRequestQueue, which receives success or failure,
 * and the parse listener is then told so that the next command goes out. An invalid packet, a
 * mismatched total or a parse failure fails every pending request and resets both the buffer and
 * the queue.
 */
package com.jalvero.blesdk.comm;

import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.CmdParser;
import com.jalvero.blesdk.util.Logger2;
import com.jalvero.blesdk.util.UnPackCmd;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 解析app命令
 */ 
public class ReceiveMsgMgr {

    public interface ParseListener {
        void onFinished();
    }

    /**
     * Hex text of all chunks received so far for the current message; emptied by reset.
     */
    private final StringBuilder parseBuffer = new StringBuilder();
    /**
     * Total packet count declared by the first chunk; 0 means no message is in progress.
     */
    private int totalPack = 0;
    private BleComm bleManager = BleComm.getInstance();
    private ParseListener parseListener = null;


    private ReceiveMsgMgr() {

    }

    public static ReceiveMsgMgr getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ReceiveMsgMgr instance = new ReceiveMsgMgr();
    }

    /**
     * Handles any receive error that cannot be recovered from. It fails each pending request with
     * code 4 using a copied list, then clears the busy flags, the queue and the reassembly state.
     * It calls the parse listener last, so sending resumes.
     */
    private void releaseUnhandled(byte[] value) {
        Logger2.error("ReceiveMsgMgr", "unhandleDataRelease" + BleUtils.bytesToHex(value));

        ArrayList<CmdRequestQueue.RequestEntry> listeners = CmdRequestQueue.getInstance().getRequests();
        if (listeners.size() > 0) {
            Iterator<CmdRequestQueue.RequestEntry> iterator = listeners.iterator();
            CmdRequestQueue.RequestEntry entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                entry.listener.onFailed(4);
            }
        }

        SendMsgManager.getInstance().setBusy(false);
        CmdRequestQueue.getInstance().reset();
        reset();

        if (parseListener != null) {
            parseListener.onFinished();
        }
    }

    /**
     * @param parseListener
     *            the listener to notify when parsing has finished
     */
    public void setParseListener(ParseListener parseListener) {
        this.parseListener = parseListener;
    }

    /**
     * Synchronized so that chunks from concurrent callbacks cannot interleave in parseBuffer.
     */
    public synchronized void onDataReceived(byte[] value) {
        UnPackCmd unPackCmd = new UnPackCmd(value);

        // Acks carry no payload; they advance the queue only while an ack is expected.
        if (unPackCmd.isAck()) {
            if (SendMsgManager.getInstance().isWaitingAck()) {
                CmdRequestQueue.getInstance().sendNext();
            }
            return;
        }

        if (!unPackCmd.getResult()) {
            Logger2.error("ReceiveMsgMgr", "receive invalid data, notify all listeners ERR_INVALID_DATA!");
            releaseUnhandled(value);
            bleManager.sendVibrateCommand(false);
            return;
        }

        int cmdIndex = unPackCmd.getCmdId();
        // The module id field is used as the total packet count.
        int curTotalPack = unPackCmd.getModuleId();
        byte[] appCmd = unPackCmd.getInfoBytes();

        if (-1 == cmdIndex || -1 == curTotalPack) {
            Logger2.error("ReceiveMsgMgr", "package index or total package error!");
            return;
        }

        if (appCmd == null) {
            Logger2.error("ReceiveMsgMgr", "no app cmd to parse!");
            return;
        }

        // The first chunk fixes the total, and later chunks must match it. Example: chunk 1 of 3
        // sets totalPack to 3; a later chunk that claims total 2 goes to releaseUnhandled.
        if (totalPack == 0) {
            totalPack = curTotalPack;
        } else {
            if (totalPack != curTotalPack) {
                Logger2.error("ReceiveMsgMgr", "parseWrongPackCmd, mTotalPack != curTotalPack");
                releaseUnhandled(value);
                return;
            }
        }

        bleManager.sendVibrateCommand(true);
        parseBuffer.append(BleUtils.bytesToHex(appCmd));

        // The message is complete when the index equals the total, for example chunk 3 of 3.
        // Earlier chunks start BleComm's timeout wait.
        boolean parseFinished = (cmdIndex == curTotalPack);
        if (cmdIndex < curTotalPack) {
            bleManager.startEcgPpgDataTimeoutWait(); // start waiting for a timeout while the full pack is not received
        }

        if (parseFinished) {
            // when the index is the last package, start to parse all commands
            CmdParser parser;
            try {
                parser = new CmdParser(BleUtils.hexToBytes(parseBuffer.toString()));
            } catch (IndexOutOfBoundsException e) {
                Logger2.error("ReceiveMsgMgr", "parseCmd IndexOutOfBoundsException");
                releaseUnhandled(value);
                return;
            } finally {
                SendMsgManager.getInstance().setBusy(false);
                reset();
            }

            if (!parser.isSuccess()) {
                Logger2.error("ReceiveMsgMgr", "receive invalid data, notify all listeners ERR_INVALID_DATA!");
                releaseUnhandled(value);
                return;
            }

            // A parsed ack returns without calling the parse listener.
            if (parser.isAck()) {
                return;
            }

            int cmdType = parser.getCmdType();
            // The lookup must come before removeRequests, which drops every entry of this type,
            // including the one whose listener is used.
            IRspListener listener = CmdRequestQueue.getInstance().getListenerById(cmdType);
            CmdRequestQueue.getInstance().removeRequests(cmdType);
            Object data = parser.getData();
            if (listener != null) {
                // When the parser reports a result code, a nonzero code is passed to onFailed;
                // zero counts as success. Example: data "5" leads to onFailed(5).
                if (parser.isCodeReceived() && Integer.parseInt(data.toString()) != 0) {
                    listener.onFailed(Integer.parseInt(data.toString()));
                } else {
                    listener.onSuccess(data);
                }
            } else {
                // No waiting request matched, so every pending request fails with code 7 and the
                // queue is reset.
                ArrayList<CmdRequestQueue.RequestEntry> listeners = CmdRequestQueue.getInstance().getRequests();
                if (listeners.size() > 0) {
                    Iterator<CmdRequestQueue.RequestEntry> iterator = listeners.iterator();
                    CmdRequestQueue.RequestEntry entry;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        entry.listener.onFailed(7);
                    }
                }
                CmdRequestQueue.getInstance().reset();
                Logger2.error("ReceiveMsgMgr", "app cmd parsed success, but no listener matched!");
            }

            // Reached after both listener branches, so sending resumes whether or not a listener
            // matched.
            if (parseListener != null) {
                parseListener.onFinished();
            } else {
                Logger2.error("ReceiveMsgMgr", "mIParseListener == null, should be set at MsgReqListMgr.java");
            }
        }
    }

    public void reset() {
        parseBuffer.setLength(0);
        totalPack = 0;
    }
}
