/*
 * Keeps an ordered list of outgoing command requests and writes them to the device one at a time
 * through BleComm, each entry pairing a command id, the bytes to send and a response listener.
 * sendNext writes the head entry and clears readyToSend. The parse-finished callback registered
 * with ReceiveMsgMgr in the constructor sets it again and sends the next entry, so sending is
 * paced by parsed responses. Entries flagged needsAck are removed as soon as they are written;
 * other entries stay until their response is matched and removed. A disconnect fails every pending
 * listener, and repeated refusals to add or send reset the whole queue.
 */
package com.jalvero.blesdk.comm;

import android.bluetooth.BluetoothDevice;

import com.jalvero.blesdk.connect.BleConnector;
import com.jalvero.blesdk.connect.ConnectionListener;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A queue that stores all command request entries to be sent
 */
public class CmdRequestQueue {

    private final String tag = "MsgReqListMgr";

    /**
     * The list is also the lock for every read and write of the queue; index 0 is the entry that
     * sendNext writes.
     */
    private final ArrayList<RequestEntry> requestList;
    private IRspListener responseListener = null;
    /**
     * Volatile so that a change made in the parse callback is seen by sendNext when it runs on
     * another thread.
     */
    private volatile boolean readyToSend = true;

    /**
     * Counts consecutive refusals; reaching 5 in either counter resets the queue. Only the
     * three-argument addRequest updates addBlockCount.
     */
    private static int addBlockCount = 0; // 连续几次无法add
    private static int sendBlockCount = 0; // 连续几次无法send

    private CmdRequestQueue() {
        requestList = new ArrayList<CmdRequestQueue.RequestEntry>();

        // onFinished marks the link free and sends the next queued command at once, which is what
        // keeps the queue draining after each parsed response.
        ReceiveMsgMgr.getInstance().setParseListener(new ReceiveMsgMgr.ParseListener() {
            @Override
            public void onFinished() {
                readyToSend = true;
                sendNext();
            }
        });

        // 每次断开连接后，立即清空请求列表，反馈给所有的请求者
        BleConnector.connect(new ConnectionListener() {

            @Override
            public void onStateChanged(ConnectionState state, BluetoothDevice device) {
                // Also fires for a state other than disconnected whenever BleComm reports that it
                // is not connected.
                if ((ConnectionState.STATE_DISCONNECTED == state) || !BleComm.getInstance().isConnected()) {
                    synchronized (requestList) {
                    if (requestList.size() > 0) {
                        for (int i = 0; i < requestList.size(); i++) {
                            RequestEntry entry = requestList.get(i);

                            Logger2.warn(tag, "MsgReqListMgr: IBtStateListener->ERR_DISCONNECTED");
                            // Each pending listener gets onFailed(2) before the list is cleared,
                            // so no caller is left waiting for a response that cannot arrive.
                            entry.listener.onFailed(2);
                        }
                        requestList.clear();
                    }
                    }
                }
            }
        });
    }

    /**
     * A queued request; its listener is removed from the list
     * once the matching response has been parsed
     */
    public class RequestEntry {
        public int id = 0;
        public byte[] data; // data that will be sent to device
        public IRspListener listener;

        public boolean needsAck = false;

        public RequestEntry(int id, byte[] data, IRspListener listener) {
            this.id = id;
            this.data = data;
            this.listener = listener;
        }

        public RequestEntry(int id, byte[] data, IRspListener listener, boolean needsAck) {
            this.id = id;
            this.data = data;
            this.listener = listener;
            this.needsAck = needsAck;
        }
    }

    /**
     * Holder idiom: the instance, and with it the listener registrations in the constructor, is
     * created on the first call.
     */
    public static CmdRequestQueue getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @param cmdType, cmdType of response
     * @return the matching listener, or null
     */
    public IRspListener getListenerById(int cmdType) {
        // The head is checked first because it is the entry sendNext last wrote; otherwise the
        // first entry with the same id wins. Returns null on an empty list or no match. Nothing is
        // removed here.
        IRspListener listener = null;

        synchronized (requestList) {
            if (requestList.size() > 0) {
                RequestEntry firstEntry = requestList.get(0);
                if (cmdType == firstEntry.id) {
                    listener = firstEntry.listener;
                } else {
                    for (RequestEntry entry : requestList) {
                        if (cmdType == entry.id) {
                            listener = entry.listener;
                            break;
                        }
                    }
                }
            }
        }

        return listener;
    }

    public void addRequest(int id, byte[] data, IRspListener listener) {
        synchronized (requestList) {

            // 连续超过4次无法add command时，直接清空队列
            if (requestList.size() > 20 && (null != listener)) {
                listener.onFailed(3);
                Logger2.warn(tag, "current cmds' size > 20, refuse to add a new cmd(" + id + ").");

                if (++addBlockCount >= 5) {
                    Logger2.error(tag, "add cmd block too much, clear()");
                    reset();
                }
                return;
            }
            addBlockCount = 0;

            RequestEntry entry = new RequestEntry(id, data, listener);
            requestList.add(entry);
        }
    }

    public void addRequest(int id, byte[] data, IRspListener listener, boolean needsAck) {
        synchronized (requestList) {
            // Same size limit, but these refusals never count toward addBlockCount, and the entry
            // keeps its needsAck flag.
            if (requestList.size() > 20 && (null != listener)) {
                listener.onFailed(3);
                Logger2.warn(tag, "current cmds' size > 20, refuse to add a new cmd(" + id + ").");
                return;
            }

            Logger2.info(tag, "add listener, id: " + id);
            RequestEntry entry = new RequestEntry(id, data, listener, needsAck);
            requestList.add(entry);
        }
    }

    public void setResponseListener(IRspListener listener) {
        responseListener = listener;
    }

    public ArrayList<RequestEntry> getRequests() {
        ArrayList<RequestEntry> listeners;
        // Returns a copy, so callers can loop over it and call listeners without holding the lock
        // or seeing later removals.
        synchronized (requestList) {
            listeners = new ArrayList<RequestEntry>();
            listeners.addAll(requestList);
        }
        return listeners;
    }

    /**
     * Removes every entry with the given id, unlike removeFirstRequest.
     */
    public void removeRequests(int type) {
        synchronized (requestList) {
            if (requestList.size() > 0) {
                Iterator<RequestEntry> iterator = requestList.iterator();
                RequestEntry requestEntry;
                while (iterator.hasNext()) {
                    requestEntry = iterator.next();
                    if (type == requestEntry.id) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Clears both counters, the queue and the response listener, and marks this queue and
     * SendMsgManager idle so the next sendNext writes at once. Dropped entries get no callback.
     */
    public void reset() {
        addBlockCount = 0;
        sendBlockCount = 0;
        synchronized (requestList) {
            requestList.clear();
        }
        setResponseListener(null);

        readyToSend = true;
        SendMsgManager.getInstance().setBusy(false);
        SendMsgManager.getInstance().setWaitingAck(false);
    }

    /**
     * Stops after the earliest entry with the id.
     */
    public void removeFirstRequest(int type) {
        synchronized (requestList) {
            if (requestList.size() > 0) {
                Iterator<RequestEntry> iterator = requestList.iterator();
                while (iterator.hasNext()) {
                    if (type == iterator.next().id) {
                        Logger2.info(tag, "remove first listener, id: " + type);
                        iterator.remove();

                        // once find one, return, don't delete all the requests that meet required
                        return;
                    }
                }
            }
        }
    }

    // 发送队列中的下一条命令
    public void sendNext() {
        // The send is skipped only when the previous command's response is still being awaited and
        // no ack is expected; each skip counts toward sendBlockCount.
        if (!readyToSend && !SendMsgManager.getInstance().isWaitingAck()) {
            Logger2.warn(tag, "send: waiting for parse data, can't send right now.");
            sendBlockCount++;
        } else {
            synchronized (requestList) {
                if (requestList.size() > 0) {
                    // send the FIRST one
                    BleComm.getInstance().writeData(requestList.get(0).data);

                    // An ack entry is removed right after it is written (removeFirstRequest finds
                    // the head itself, and the lock is reentrant); ReceiveMsgMgr calls sendNext
                    // again when the ack arrives. Other entries stay at the head so
                    // getListenerById can match their response.
                    if (requestList.get(0).needsAck) {
                        SendMsgManager.getInstance().setWaitingAck(true);
                        removeFirstRequest(requestList.get(0).id);
                    } else {
                        SendMsgManager.getInstance().setWaitingAck(false);
                    }
                    readyToSend = false;
                } else {
                    Logger2.info(tag, "send: no msg to send right now.");
                }
            }
            // Any call that reaches the send branch ends a blocked streak, even when the list is
            // empty.
            sendBlockCount = 0;
        }

        // 连续N次没有sendNext出数据，则可能发生数据悬停，直接清空队列
        if (sendBlockCount >= 5) {
            Logger2.error(tag, "send() block too much, clear()");
            reset();
        }
    }

    public IRspListener getResponseListener() {
        return responseListener;
    }

    private static class SingletonHolder {
        private static final CmdRequestQueue instance = new CmdRequestQueue();
    }
}
