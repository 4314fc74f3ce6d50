/*
 * Holds one indexed pulse-wave reading, with float ptt and pwv values, an integer esl and the
 * MeasureInfo it belongs to.
 */
package com.jalvero.blesdk.model;

public class PulseWaveRecord {
    private float ptt;
    private float pwv;
    private int esl;
    private int index;
    private MeasureInfo timestamp;

    public float getPtt() {
        return ptt;
    }

    public void setPtt(float ptt) {
        this.ptt = ptt;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(MeasureInfo timestamp) {
        this.timestamp = timestamp;
    }

    public float getPwv() {
        return pwv;
    }

    public void setPwv(float pwv) {
        this.pwv = pwv;
    }

    public void setEsl(int esl) {
        this.esl = esl;
    }

    public MeasureInfo getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Calls timestamp.toString() directly, so setTimestamp must have been given a non-null
        // value first.
        return "index: " + index + ", ptt: " + ptt + ", pwv: " + pwv + ", esl: " + esl + ", "
                + timestamp.toString();
    }
}
