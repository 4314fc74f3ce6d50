/*
 * Two motor states, off or on; NotificationSettings defaults its motorMode to MOTOR_ENABLE.
 */
package com.jalvero.blesdk.model;

public enum MotorState {
    MOTOR_DISABLE, MOTOR_ENABLE
}
