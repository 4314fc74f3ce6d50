/*
 * Holds an ack's index and received bytes; they are read back only through toString, as hex.
 */
package com.jalvero.blesdk.ota;

import com.jalvero.blesdk.util.BleUtils;

public class OtaRecvAck {
    private int index;
    private byte[] recvBytes;


    public void setIndex(int index) {
        this.index = index;
    }

    public void setRecvBytes(byte[] recvBytes) {
        this.recvBytes = recvBytes;
    }

    @Override
    public String toString() {
        return "received index: " + index + ", recv bytes: " + BleUtils.bytesToHexString(recvBytes);
    }
}
