/*
 * Holds a device address that is fixed at construction, together with an integer index that can be
 * changed later.
 */
package com.jalvero.blesdk.comm;

/**
 * Stores device information
 */
public class DeviceInfo {
    private String address = null;
    private int index;

    public DeviceInfo(String address, int id) {
        this.address = address;
        this.index = id;
    }

    public String getAddress() {
        return address;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
