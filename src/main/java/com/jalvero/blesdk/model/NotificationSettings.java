/*
 * Describes one notification to deliver: its text fields, the NotificationApp source, and whether
 * the motor is used, which defaults to MOTOR_ENABLE.
 */
package com.jalvero.blesdk.model;

/**
 * notification message model
 */

public class NotificationSettings {
    /**
     * These text fields start as empty strings rather than null, so their getters return a
     * non-null value until changed.
     */
    private String title = "";
    private String appName = "";
    private String message = "";
    private String sender = "";
    /**
     * Null until setNotificationType is called, so callers of getNotificationType must handle a
     * null result.
     */
    private NotificationApp notificationType;
    private MotorState motorMode = MotorState.MOTOR_ENABLE;//default motor enable;

    public String getMessage() {
        return message;
    }

    public void setMotorMode(MotorState motorMode) {
        this.motorMode = motorMode;
    }

    public void setNotificationType(NotificationApp notificationType) {
        this.notificationType = notificationType;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public NotificationApp getNotificationType() {
        return notificationType;
    }

    public String getSender() {
        return sender;
    }

    public MotorState getMotorMode() {
        return motorMode;
    }
}
