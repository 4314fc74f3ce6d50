/*
 * Holds one raw packet's header and payload bytes plus an index, a type code and a long timestamp.
 * Both byte arrays are stored by reference, so later changes to the caller's arrays show through.
 */
package com.jalvero.blesdk.model;

public class RawPacket {

    private byte[] payload;
    private byte[] header;
    private int index;
    private int type;
    private long timestamp;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }
}
