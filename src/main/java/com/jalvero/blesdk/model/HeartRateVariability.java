/*
 * Holds one indexed heart-rate reading, and toString prints it in one of three shapes. The shapes
 * are a full HRV record (frequency bands, SDNN, RMSSD, mean bpm and stress level), a raw-data
 * line, or a plain heart-rate line. Two flags pick the shape, and their setters keep them from
 * both being true. The index is written by setTimestamp(int) and the MeasureInfo by
 * setMeasureInfo.
 */
package com.jalvero.blesdk.model;

import com.jalvero.blesdk.util.BleUtils;

public class HeartRateVariability {

    private float vlf;
    private float lf;
    private float hf;
    private int index;
    private int heartRate;
    private int stressLevel;
    private float sdnn;
    private float rmssd;
    private float meanBpm;
    private MeasureInfo timestamp;
    /**
     * Both flags start false, which selects the plain "hrm" line in toString.
     */
    private boolean hrvMode = false;
    private boolean rawMode = false;

    public int getStressLevel() {
        return stressLevel;
    }

    public void setVlf(float vlf) {
        this.vlf = vlf;
    }

    public void setStressLevel(int stressLevel) {
        this.stressLevel = stressLevel;
    }

    public void setMeasureInfo(MeasureInfo timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Setting true clears rawMode. Setting false leaves rawMode as it is, so both flags can end up
     * false but never both true through these setters.
     */
    public void setFullRecord(boolean hrvMode) {
        this.hrvMode = hrvMode;
        if (hrvMode) {
            rawMode = false;
        }
    }

    public float getVlf() {
        return vlf;
    }

    public void setLf(float lf) {
        this.lf = lf;
    }

    /**
     * Stores its argument in index, not in timestamp.
     */
    public void setTimestamp(int index) {
        this.index = index;
    }

    /**
     * Mirrors setFullRecord: true clears hrvMode, false leaves it unchanged.
     */
    public void setSummaryRecord(boolean rawMode) {
        this.rawMode = rawMode;
        if (rawMode) {
            hrvMode = false;
        }
    }

    public float getLf() {
        return lf;
    }

    public void setHf(float hf) {
        this.hf = hf;
    }

    public void setHeartRate(int heart) {
        this.heartRate = heart;
    }

    public float getHf() {
        return hf;
    }

    public void setSdnn(float sdnn) {
        this.sdnn = sdnn;
    }

    public float getSdnn() {
        return sdnn;
    }

    public void setRmssd(float rmssd) {
        this.rmssd = rmssd;
    }

    public float getRmssd() {
        return rmssd;
    }

    public void setMeanBpm(float meanBpm) {
        this.meanBpm = meanBpm;
    }

    public float getMeanBpm() {
        return meanBpm;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public MeasureInfo getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // The full form calls timestamp.toString() directly, so setMeasureInfo must have been
        // given a non-null value.
        if (hrvMode) {
            return ("index: " + index + ", vlf: " + vlf + ", lf: " + lf + ", hf: " + hf + ", sdnn: " + sdnn
                    + ", rmssd: " + rmssd + ", meanbpm: " + meanBpm + ", stress level: " + stressLevel + ", "
                    + timestamp.toString());
        } else {
            // With index 3, heartRate 72 and rawMode false this yields "index: 3, hrm: 72, "
            // followed by the BleUtils.formatTimestamp output. rawMode true changes "hrm" to
            // "hrm(data)".
            return ((rawMode ?
                    ("index: " + index + ", hrm(data): ") : ("index: " + index + ", hrm: ")) + heartRate +
                    ", " + BleUtils.formatTimestamp(timestamp));
        }
    }
}
