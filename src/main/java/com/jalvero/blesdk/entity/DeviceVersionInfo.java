/*
 * Carries a device's version strings, Bluetooth MAC and serial number as plain settable fields,
 * with toString joining all six into one line.
 */
package com.jalvero.blesdk.entity;

public class DeviceVersionInfo {

    /**
     * All six fields start as null and stay so until set; toString then writes each unset one as
     * the text "null".
     */
    private String btVersion;
    private String hardwareVersion;
    private String btMac;
    private String softVersion;
    private String openSourceVersion;
    private String sn;

    public String getBtMac() {
        return btMac;
    }

    public String getBtVersion() {
        return btVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getOpenSourceVersion() {
        return openSourceVersion;
    }

    public String getSn() {
        return sn;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setOpenSourceVersion(String openSourceVersion) {
        this.openSourceVersion = openSourceVersion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String toString() {
        // Labels and order are fixed here: BT version, hardware, MAC, software, open-source
        // version, then SN, separated by ", ".
        return "BT Version:" + this.btVersion + ", HardwareVersion:" + this.hardwareVersion
                + ", BT MAC:" + this.btMac + ", SoftwareVersion:" + this.softVersion
                + ", OpenSourceVersion:" + this.openSourceVersion + ", SN:" + this.sn;
    }
}
