/*
 * Holds the transfer parameters the device returns when an upgrade starts. OtaManager reads only
 * sendNum and sendSize, and fails with code 9 when either is zero or negative; the other fields
 * are only set and printed.
 */
package com.jalvero.blesdk.ota;

/**
 * OTA 相关设置
 */
public class OtaInfo {

    /**
     * 升级类型
     */
    private int updateType;

    /**
     * 版本
     */
    private String version;

    /**
     * 是否开启断点续传
     */
    private boolean breakpointEnabled;

    /**
     * 传输方式
     */
    private int transportType;
    /**
     * 传输组数
     */
    private int sendNum;

    /**
     * 每包字节数
     */
    private int sendSize;

    /**
     * 传输超时时间
     */
    private int timeout;

    /**
     * 模块数
     */
    private int moduleNum;


    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBreakpointEnabled(boolean breakpointEnabled) {
        this.breakpointEnabled = breakpointEnabled;
    }

    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    public void setSendSize(int sendSize) {
        this.sendSize = sendSize;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setModuleNum(int moduleNum) {
        this.moduleNum = moduleNum;
    }

    /**
     * Packets per acknowledged group; both the next group's start and the progress count advance
     * by this many list entries.
     */
    public int getSendNum() {
        return sendNum;
    }

    /**
     * Payload bytes per packet before framing; each framed packet is seven bytes longer.
     */
    public int getSendSize() {
        return sendSize;
    }

    @Override
    public String toString() {
        return "version: " + version
                + ", update type: " + updateType
                + ", transport type: " + transportType
                + ", breakpoint enable: " + breakpointEnabled
                + ", send num: " + sendNum
                + ", send size: " + sendSize
                + ", timeout: " + timeout
                + ", module num: " + moduleNum;
    }
}
