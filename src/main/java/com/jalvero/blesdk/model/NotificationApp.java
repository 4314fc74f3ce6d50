/*
 * Maps each notification source or call event to a fixed integer code that getValue returns. The
 * 17 codes run consecutively from 0x01 to 0x11, each used once.
 */
package com.jalvero.blesdk.model;

/**
 * Notification type
 */

public enum NotificationApp {

    PHONE_CALL(0x01),
    SMS(0x02),
    KAKAOTALK(0x03),
    FACEBOOK(0x04),
    WHATSAPP(0x05),
    WECHAT(0x06),
    LINE(0x07),
    BAND(0x08),
    TWITTER(0x09),
    CALENDAR(0x0A),
    INSTAGRAM(0x0B),
    EMAIL(0x0C),
    INBODY(0x0D),
    AMWAY(0x0E),
    ANSWER(0x0F),
    PHONE_HANGUP(0x10),
    NOT_ANSWER(0x11);

    private int mValue = 0;

    private NotificationApp(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
