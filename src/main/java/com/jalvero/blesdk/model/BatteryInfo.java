/*
 * Carries a battery level and a charging state read from a device; chargingState starts at -1
 * until a caller sets it, and toString prints both, e.g. "80%,charging state:-1".
 */
package com.jalvero.blesdk.model;

public class BatteryInfo {
    private int battery;
    private int chargingState = -1;

    public int getChargingState() {
        return chargingState;
    }

    public void setChargingState(int chargingState) {
        this.chargingState = chargingState;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    @Override
    public String toString() {
        return battery + "%,charging state:" + chargingState;
    }
}
