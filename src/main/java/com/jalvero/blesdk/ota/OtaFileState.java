/*
 * Carries the device's breakpoint reply: a byte offset and a receipt bitmap. OtaManager divides
 * the offset by the packet size, and gives the bitmap to BleUtils.parseFailedIndexes to choose
 * packets to resend.
 */
package com.jalvero.blesdk.ota;

import com.jalvero.blesdk.util.BleUtils;

public class OtaFileState {
    private int offset;
    private byte[] bmp;
    private byte[] pkgVersion;


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBmp(byte[] bmp) {
        this.bmp = bmp;
    }

    public byte[] getBmp() {
        return bmp;
    }

    public void setPkgVersion(byte[] pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    @Override
    public String toString() {
        return "Offset: " + offset
                + ", receiveBmp: " + BleUtils.bytesToHexString(bmp)
                + ", pkgVersion: " + BleUtils.bytesToHexString(pkgVersion);
    }
}
