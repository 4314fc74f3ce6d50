/*
 * Maps each gender to the integer code returned by getValue: 1 for MALE, 2 for FEMALE.
 */
package com.jalvero.blesdk.entity;

public enum GenderEnum {
    MALE(1),
    FEMALE(2),
    ;

    private int mValue = 1;

    GenderEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
