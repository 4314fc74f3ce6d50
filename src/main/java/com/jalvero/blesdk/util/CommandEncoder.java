/*
 * Builds the byte payloads the SDK sends to a Bluetooth LE device. Most builders either return a
 * fixed byte array with the caller's values cast into it, or assemble a hex string from
 * tag-length-value pieces through BleUtils and convert it once at the end with
 * BleUtils.hexToBytes. Lengths above 127 are written in two bytes: the first holds the upper bits
 * ORed with 0x80 and the second the low seven bits. The only mutable state is two static
 * wrap-around counters. The notification builder draws its id from the sequence counter, so each
 * call changes the id the next call sends.
 */
package com.jalvero.blesdk.util;

import android.text.TextUtils;

import com.jalvero.blesdk.model.DateTimeFormat;
import com.jalvero.blesdk.model.NotificationApp;
import com.jalvero.blesdk.model.NotificationSettings;
import com.jalvero.blesdk.entity.Alarm;
import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.Goal;
import com.jalvero.blesdk.entity.Sedentary;
import com.jalvero.blesdk.entity.User;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 指令编码
 */
public class CommandEncoder {
    /**
     * Hex text of the single byte 0xbb, computed once at class load; MSG_HEADER_HEX below is the
     * same string under a second name.
     */
    public static final String headerTag = BleUtils.bytesToHex(new byte[] { (byte) 0xbb });
    /**
     * Hex text of the single byte 0xa5, reused as OTA_ACK_HEADER_HEX.
     */
    public static final String trailerTag = BleUtils.bytesToHex(new byte[] { (byte) 0xa5 });
    public static final String MSG_HEADER_HEX = headerTag;
    public static final String OTA_ACK_HEADER_HEX = trailerTag;
    // ACK and NACK: frames with no payload, type 1 and 2 where a data frame has 0
    public static final byte[] ACK_BYTES = PackCmd.packReply(1);
    public static final byte[] NACK_BYTES = PackCmd.packReply(2);
    /**
     * Hex text of the reply frames; the RECV variants come from the two-argument toHexString
     * overload called with false, while the CMD variants use the one-argument form.
     */
    public static final String ACK_CMD_HEX = BleUtils.toHexString(ACK_BYTES);
    public static final String NACK_CMD_HEX = BleUtils.toHexString(NACK_BYTES);
    public static final String RECV_ACK_HEX = BleUtils.toHexString(ACK_BYTES, false);
    public static final String RECV_NACK_HEX = BleUtils.toHexString(NACK_BYTES, false);
    /**
     * These aliases refer to the same array objects as ACK_BYTES and NACK_BYTES, so writing into
     * one array changes every name that shares it.
     */
    public static final byte[] ackBytes = ACK_BYTES;
    public static final String ackText = ACK_CMD_HEX;
    public static final byte[] doubleCrcBytes = NACK_BYTES;
    private static final short seedA = BleUtils.bytesToShort(new byte[] {});
    private static final short seedB = BleUtils.bytesToShort(new byte[] {});
    public static final byte[] emptyBytesC = new byte[] {};
    public static final byte[] emptyBytesD = new byte[] {};
    private static final short seedC = BleUtils.bytesToShort(new byte[] {});
    public static final byte[] emptyBytesE = new byte[] {};
    public static final String emptyTextE = BleUtils.bytesToHex(emptyBytesE);
    public static final String emptyTextD = BleUtils.bytesToHex(emptyBytesD);
    public static final byte[] emptyBytesH = new byte[] {};
    public static final byte[] emptyBytesI = new byte[] {};
    public static final String emptyTextH = BleUtils.bytesToHex(emptyBytesH);
    public static final String emptyTextI = BleUtils.bytesToHex(emptyBytesI);
    /**
     * Starts at -1 so that the first nextSequenceNumber call returns 0.
     */
    private static Integer sequenceNumber = -1;
    /**
     * Starts at -1 so that the first nextCounterByte call returns 0.
     */
    private static Byte counterByte = -1;

    public static byte[] buildDeviceInfoRequest() {
        return new byte[] {};
    }

    public static byte[] buildByteCommand(byte value) {
        return new byte[] {};
    }

    public static byte[] buildIntCommand(int value) {
        return new byte[] {};
    }

    public static byte[] buildTripleValueCommand(int first, int second, int third) {
        // Two fixed leading bytes, then three one-byte entries of the form tag, length 1, value;
        // each int is cast to its low 8 bits, so 300 is sent as 44.
        return new byte[] { 7, 2, 63, 1, (byte) first, 64, 1, (byte) second, 67, 1, (byte) third };
    }

    public static byte[] buildQuadValueCommand(int first, int second, int third, int fourth) {
        // Same layout as the triple builder with four one-byte entries; values above 255 keep only
        // their low byte.
        return new byte[] { 1, 2, 15, 1, (byte) first, 16, 1, (byte) second, 17, 1, (byte) third, 18, 1,
                (byte) fourth };
    }

    /**
     * The first byte is the caller's field value, followed by entries of tag, length and value: a
     * descriptor byte, height and weight as 4-byte floats from floatToBytes, and age as one byte.
     * The user and its gender must be non-null, or the getter calls throw NullPointerException.
     */
    public static byte[] buildUserProfileCommand(int field, int descriptor, User user) {
        StringBuilder hex = new StringBuilder("");
        hex.append(BleUtils.byteToHex(field));

        hex.append("2601");
        hex.append(BleUtils.byteToHex(descriptor));


        // height
        float height = user.getHeight();
        hex.append("2204");
        hex.append(BleUtils.bytesToHex(BleUtils.floatToBytes(height)));
        // weight
        float weight = user.getWeight();
        hex.append("2304");
        hex.append(BleUtils.bytesToHex(BleUtils.floatToBytes(weight)));
        // age
        int age = user.getAge();
        hex.append("2401");
        hex.append(BleUtils.byteToHex(age));
        // gender
        GenderEnum gender = user.getGender();
        // The gender entry is added only for MALE or FEMALE, so any other enum value leaves gender
        // out of the payload entirely.
        if (GenderEnum.MALE.getValue() == gender.getValue() || GenderEnum.FEMALE.getValue() == gender.getValue()) {
            hex.append("2501");
            hex.append(BleUtils.byteToHex(gender.getValue()));
        }
        // Only field 2 adds the two extra float entries. setTestProfile runs before getProPbf is
        // read, so the last value reflects whatever that call leaves on the user.
        if (2 == field) {
            BleUtils.setTestProfile(user);
            hex.append("");
            hex.append("3304");
            hex.append(BleUtils.bytesToHex(BleUtils.floatToBytes(0.0F)));
            hex.append("3404");
            hex.append(BleUtils.bytesToHex(BleUtils.floatToBytes(user.getProPbf())));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * Layout: the field value, then the data bytes preceded by their length, then tag 16 with the
     * extra bytes preceded by their length, then a one-byte sub value. Each length is written with
     * byteToHex as a single byte.
     */
    public static byte[] buildBytesCommand(int field, byte[] data, byte[] extra, int sub) {
        String hex = "" + BleUtils.longToHex((long) field);
        hex += "" + BleUtils.byteToHex(data.length) + BleUtils.bytesToHex(data);
        hex += "16" + BleUtils.byteToHex(extra.length) + BleUtils.bytesToHex(extra);
        hex += "1501" + BleUtils.byteToHex(sub);
        return BleUtils.hexToBytes(hex);
    }

    /**
     * The end time is only sent together with a start time. A negative start drops both entries,
     * leaving just the two header bytes 07 01; a negative end with a valid start keeps only the
     * start entry.
     */
    public static byte[] buildHrvRange(long start, long end) {
        StringBuilder hex = new StringBuilder("0701");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("0204");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("0304");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }
        hex.append("");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildBoundsCommand(DateTimeFormat dateTimeFormat) {
        // Two fixed entries; the date format and time format values are cast to one byte each.
        return new byte[] { 1, 2, -84, 6, 45, 1, (byte) dateTimeFormat.getDateFormat(), 46, 1,
                (byte) dateTimeFormat.getTimeFormat() };
    }

    /**
     * 编码提醒指令
     *
     * @param ns
     *            通知实体类
     * @return byte array
     */
    public static byte[] buildNotificationCommand(NotificationSettings ns) {
        // Frame layout: the 08 02 header, a two-byte notification id, an app-id entry, a
        // motor-mode entry, then one text block holding up to four UTF-8 strings (app name,
        // sender, title, message). tagL and innerL count the bytes of that block so that its outer
        // and inner length fields can be written before the content.
        StringBuilder hex = new StringBuilder("0802");// 0802

        hex.append("");

        // Every call consumes a new id from the shared counter, so two notifications built back to
        // back carry ids n and n+1.
        int userId = nextSequenceNumber();
        Logger2.info("Command", "noti id: " + userId + ", " + ns.getSender());
        hex.append(BleUtils.shortToHex(userId));

        // Falls back to the SMS app value when the settings carry no notification type.
        int appId = NotificationApp.SMS.getValue();
        if (ns.getNotificationType() != null) {
            appId = ns.getNotificationType().getValue();
        }
        hex.append("0101");// Set app id here.
        hex.append(BleUtils.byteToHex(appId));

        // The motor mode is sent as its enum ordinal, so reordering the enum constants changes
        // what the device receives.
        int motorModel = ns.getMotorMode().ordinal();
        hex.append("0201");
        hex.append(BleUtils.byteToHex(motorModel));

        boolean nullSMS = true;
        // tagL: length of the whole text part, innerL: length of the text container
        int tagL = 0;
        int innerL = 0;
        int length;
        int structL;
        StringBuilder body = new StringBuilder("");
        StringBuilder tl = new StringBuilder();
        String notiText = ns.getAppName();
        // The app name is the first text field, which is why tagL and innerL are assigned from
        // structL below rather than added to. For the name "Hi": length 2+2 = 4, structL 6+4 = 10,
        // and with the final +2 both counters end at 12.
        if (!TextUtils.isEmpty(notiText)) {

            nullSMS = false;
            tl.append("");
            StringBuilder tilv = new StringBuilder();
            tilv.append("");
            tilv.append("");
            tilv.append("");
            length = 0;
            structL = 6;
            try {
                length = notiText.getBytes("UTF-8").length;
                // Lengths up to 127 take one byte. For a 200-byte text the two bytes are
                // (200>>>7)|0x80 = 0x81 and 200&0x7F = 0x48, and structL starts from 7 instead of
                // 6 to count the extra byte.
                if (length <= 127) {
                    tilv.append(BleUtils.byteToHex(length));
                } else {
                    tilv.append(BleUtils.byteToHex((length >>> 7 & 0xFF) | 0x80));
                    tilv.append(BleUtils.byteToHex(length & 0x7F));
                    structL = 7;
                }
                tilv.append(BleUtils.bytesToHex(notiText.getBytes("UTF-8")));
            } catch (Exception e) {
                Logger2.error("Command", "Encode error!");
            }

            length += 2;
            structL += length;
            tagL = structL;
            innerL = structL;

            Logger2.debug("Command", "text struct length: " + structL);
            // The structure length is itself written in one byte, or in two bytes using the same
            // high-bit form; the second byte is added to both counters.
            if (structL <= 127) {
                tl.append(BleUtils.byteToHex(structL));
            } else {
                tl.append(BleUtils.byteToHex(((structL >>> 7) & 0xFF) | 0x80));
                tl.append(BleUtils.byteToHex(structL & 0x7F));
                tagL += 1;
                innerL += 1;
            }
            tl.append(tilv);
            tagL += 2;
            innerL += 2;
        }

        String sender = ns.getSender();
        Logger2.info("Command", "noti text: " + sender);
        // For the later fields the fixed overhead is added to the counters directly (3 + 3) rather
        // than through structL. A short text of n bytes therefore adds 6 + n + 2 + 2 = n + 10
        // bytes, the same amount the first field contributes.
        if (!TextUtils.isEmpty(sender)) {
            nullSMS = false;
            tl.append("");
            StringBuilder tilv = new StringBuilder();
            tilv.append("");
            tagL += 3;
            innerL += 3;
            tilv.append("");
            tagL += 3;
            innerL += 3;
            tilv.append("");
            length = 0;
            structL = 6;
            try {
                length = sender.getBytes("UTF-8").length;
                // In the two-byte case the extra length byte is counted both in the running
                // counters and in structL, which sizes this field's own length prefix.
                if (length <= 127) {
                    tilv.append(BleUtils.byteToHex(length));
                } else {
                    tilv.append(BleUtils.byteToHex((length >>> 7 & 0xFF) | 0x80));
                    tilv.append(BleUtils.byteToHex(length & 0x7F));
                    tagL += 1;
                    innerL += 1;
                    structL = 7;
                }
                tilv.append(BleUtils.bytesToHex(sender.getBytes("UTF-8")));
            } catch (Exception e) {
                Logger2.error("Command", "Encode error!");
            }

            length += 2;
            tagL += length;
            innerL += length;
            structL += length;

            Logger2.debug("Command", "text struct length: " + structL);
            if (structL <= 127) {
                tl.append(BleUtils.byteToHex(structL));
            } else {
                tl.append(BleUtils.byteToHex(((structL >>> 7) & 0xFF) | 0x80));
                tl.append(BleUtils.byteToHex(structL & 0x7F));
                tagL += 1;
                innerL += 1;
            }
            tl.append(tilv);
            tagL += 2;
            innerL += 2;
        }

        String smsTitle = ns.getTitle();//短信主题
        // Same encoding as the sender field; the title adds n + 10 bytes for a short text of n
        // bytes.
        if (!TextUtils.isEmpty(smsTitle)) {

            nullSMS = false;
            tl.append("");
            StringBuilder tilv = new StringBuilder();
            tilv.append("");
            tagL += 3;
            innerL += 3;
            tilv.append("");
            tagL += 3;
            innerL += 3;
            tilv.append("");
            length = 0;
            structL = 6;
            try {
                length = smsTitle.getBytes("UTF-8").length;
                if (length <= 127) {
                    tilv.append(BleUtils.byteToHex(length));
                } else {
                    tilv.append(BleUtils.byteToHex((length >>> 7 & 0xFF) | 0x80));
                    tilv.append(BleUtils.byteToHex(length & 0x7F));
                    tagL += 1;
                    innerL += 1;
                    structL = 7;
                }
                tilv.append(BleUtils.bytesToHex(smsTitle.getBytes("UTF-8")));
            } catch (Exception e) {
                Logger2.error("Command", "Encode error!");
            }

            length += 2;
            tagL += length;
            innerL += length;
            structL += length;

            Logger2.debug("Command", "text struct length: " + structL);
            if (structL <= 127) {
                tl.append(BleUtils.byteToHex(structL));
            } else {
                tl.append(BleUtils.byteToHex(((structL >>> 7) & 0xFF) | 0x80));
                tl.append(BleUtils.byteToHex(structL & 0x7F));
                tagL += 1;
                innerL += 1;
            }
            tl.append(tilv);
            tagL += 2;
            innerL += 2;
        }

        String smsBody = ns.getMessage();//短信内容
        // Same encoding again, for the message text.
        if (!TextUtils.isEmpty(smsBody)) {

            nullSMS = false;
            tl.append("");
            StringBuilder tilv = new StringBuilder();
            tilv.append("");
            tagL += 3;
            innerL += 3;
            tilv.append("");
            tagL += 3;
            innerL += 3;
            tilv.append("");
            length = 0;
            structL = 6;
            try {
                length = smsBody.getBytes("UTF-8").length;
                if (length <= 127) {
                    tilv.append(BleUtils.byteToHex(length));
                } else {
                    tilv.append(BleUtils.byteToHex((length >>> 7 & 0xFF) | 0x80));
                    tilv.append(BleUtils.byteToHex(length & 0x7F));
                    tagL += 1;
                    innerL += 1;
                    structL = 7;
                }
                tilv.append(BleUtils.bytesToHex(smsBody.getBytes("UTF-8")));
            } catch (Exception e) {
                Logger2.error("Command", "Encode error!");
            }

            length += 2;
            tagL += length;
            innerL += length;
            structL += length;

            Logger2.debug("Command", "text struct length: " + structL);
            if (structL <= 127) {
                tl.append(BleUtils.byteToHex(structL));
            } else {
                tl.append(BleUtils.byteToHex(((structL >>> 7) & 0xFF) | 0x80));
                tl.append(BleUtils.byteToHex(structL & 0x7F));
                tagL += 1;
                innerL += 1;
            }
            tl.append(tilv);
            tagL += 2;
            innerL += 2;
        }

        // innerL stays 0 only when all four text fields are empty; in that case no inner length or
        // content is emitted.
        if (innerL <= 0) {
            body = new StringBuilder();
        } else {
            // An inner length above 127 takes two bytes, so tagL grows by one. innerL is reduced
            // to its low seven bits so that the next line writes the second length byte.
            if (innerL > 127) {
                tagL += 1;
                body.append(BleUtils.byteToHex((innerL >>> 7 & 0xFF) | 0x80));
                innerL &= 0x7F;
            }
            body.append(BleUtils.byteToHex(innerL));
            body.append(tl);
        }

        // nullSMS is false whenever at least one text field was present; the outer length then
        // grows by 2.
        if (!nullSMS) {
            tagL += 2;
        }

        // With no text at all, the block is sent as the empty entry 03 00. Otherwise tag 0x83 is
        // followed by the outer length and the body. With only the app name "Hi" the outer length
        // is 12+2 = 14 (0x0e) and the body starts with inner length 12 (0x0c).
        if (tagL <= 0) {
            hex.append("0300");
        } else {
            hex.append("83");
            if (tagL <= 127) {
                hex.append(BleUtils.byteToHex(tagL));
            } else {
                hex.append(BleUtils.byteToHex((tagL >>> 7 & 0xFF) | 0x80));
                hex.append(BleUtils.byteToHex(tagL & 0x7F));
            }
            hex.append(body);
        }

        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * len and useLen are two byte counts written ahead of the entries; a negative goal value omits
     * its entry and its share of both counts. The step branch also contributes the fixed base: 14
     * and 12 when the step is present, 8 and 6 when it is not. With all four goals set, len =
     * 14+6+6+4 = 30 and useLen = 12+6+6+4 = 28.
     */
    public static byte[] buildGoalCommand(Goal goal) {
        int len = 0;
        int useLen = 0;
        StringBuilder hex = new StringBuilder("");
        StringBuilder tlv = new StringBuilder();

        tlv.append("");
        tlv.append("");

        int step = goal.getStep();
        if (0 <= step) {
            tlv.append("0404");
            tlv.append(BleUtils.longToHex((long) step));
            len += 14;
            useLen += 12;
        } else {
            len += 8;
            useLen += 6;
        }

        int calorie = goal.getCalorie();
        if (0 <= calorie) {
            tlv.append("0504");
            tlv.append(BleUtils.longToHex((long) calorie));
            len += 6;
            useLen += 6;
        }

        int distance = goal.getDistance();
        if (0 <= distance) {
            tlv.append("0604");
            tlv.append(BleUtils.longToHex((long) distance));
            len += 6;
            useLen += 6;
        }

        int duration = goal.getDuration();
        if (0 <= duration) {
            // Duration is the only goal sent in two bytes, through shortToHex, so it adds 4 to
            // each count instead of 6.
            tlv.append("2702");
            tlv.append(BleUtils.shortToHex(duration));
            len += 4;
            useLen += 4;
        }

        // Output order: the len byte, the fixed byte 0x82, the useLen byte, then the collected
        // entries.
        hex.append(BleUtils.byteToHex(len));
        hex.append("82");
        hex.append(BleUtils.byteToHex(useLen));
        hex.append(tlv);

        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * Five one-byte-tagged entries in a fixed order: enabled flag as 1 or 0, interval, start hour
     * and minute, end hour and minute, and a weekday mask.
     */
    public static byte[] buildSedentaryCommand(Sedentary sedentary) {
        StringBuilder packet = new StringBuilder("");
        // enable status
        boolean status = sedentary.isEnabled();
        packet.append("2201");
        packet.append(status ? BleUtils.byteToHex(1) : BleUtils.byteToHex(0));

        // interval
        int interval = sedentary.getInterval();
        packet.append("2301");
        packet.append(BleUtils.byteToHex(interval));

        int hour1 = sedentary.getStartHour();
        int min1 = sedentary.getStartMin();
        packet.append("2402");
        packet.append(BleUtils.byteToHex(hour1));
        packet.append(BleUtils.byteToHex(min1));

        int hour2 = sedentary.getEndHour();
        int min2 = sedentary.getEndMin();
        packet.append("2502");
        packet.append(BleUtils.byteToHex(hour2));
        packet.append(BleUtils.byteToHex(min2));

        int wd = 0;
        // The cycle values are ORed together, so a cycle of {1, 2, 4} gives the mask 7 and an
        // empty cycle gives 0. Duplicate values do not change the result.
        for (Integer integer : sedentary.getCycle()) {
            wd |= integer;
        }
        packet.append("2601");
        packet.append(BleUtils.byteToHex(wd));

        return BleUtils.hexToBytes(packet.toString());
    }

    public static byte[] buildUserInfoCommand(User user) {
        // Same height, weight and age encoding as buildUserProfileCommand, followed by a gender
        // byte for MALE or FEMALE only. Two constant bytes, 60 and 80, always close the payload.
        StringBuilder hex = new StringBuilder("0702");// 0702
        // height
        float height = user.getHeight();
        hex.append("0704");
        hex.append(BleUtils.bytesToHex(BleUtils.floatToBytes(height)));
        // weight
        float weight = user.getWeight();
        hex.append("0804");
        hex.append(BleUtils.bytesToHex(BleUtils.floatToBytes(weight)));
        // age
        int age = user.getAge();
        hex.append("0901");
        hex.append(BleUtils.byteToHex(age));
        // gender
        GenderEnum gender = user.getGender();
        if (GenderEnum.MALE.getValue() == gender.getValue() || GenderEnum.FEMALE.getValue() == gender.getValue()) {
            hex.append("");
            hex.append(BleUtils.byteToHex(gender.getValue()));
        }

        hex.append("");
        hex.append(BleUtils.byteToHex(60));

        hex.append("");
        hex.append(BleUtils.byteToHex(80));
        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * Each alarm becomes its own entry under tag 0x87 with a one-byte length, and tagL sums the
     * bytes of all those entries for the leading length field. An empty list yields the single
     * byte 00.
     */
    public static byte[] buildAlarmListCommand(ArrayList<Alarm> alarmList) {
        StringBuilder hex = new StringBuilder("");

        StringBuilder stringBuilder = new StringBuilder();
        int tagL = 0;
        int l;
        int n = 0;
        // at most five alarms are sent
        for (Alarm alarm : alarmList) {
            // The post-increment lets indices 0 to 4 through and breaks on the sixth alarm, so any
            // alarms beyond five are silently dropped.
            if (n++ >= 5) {
                break;
            }
            StringBuilder tlv = new StringBuilder();

            // id
            int id = alarm.getIndex();
            tlv.append("0801");
            tlv.append(BleUtils.byteToHex(id));


            tagL += 3;

            // enable: true/false
            boolean enable = alarm.isEnabled();
            tlv.append("0901");
            tlv.append(enable ? BleUtils.byteToHex(1) : BleUtils.byteToHex(0));

            tagL += 3;

            // start hour/min
            int hour = alarm.getStartHour();
            int min = alarm.getStartMin();
            tlv.append("");
            tlv.append(BleUtils.byteToHex(hour));
            tlv.append(BleUtils.byteToHex(min));

            tagL += 4;

            //weeks
            int wka = 0;
            for (Integer integer : alarm.getCycle()) {
                wka |= integer;
            }
            tlv.append("");
            tlv.append(BleUtils.byteToHex(wka));

            tagL += 3;

            // l counts the bytes of this alarm's entry content. Without a title it ends at 13+3 =
            // 16, and the length written is l+3 = 19; the 0x87 tag and the length byte bring the
            // alarm's share of tagL to 21.
            l = 13;
            // alarm note
            if (!TextUtils.isEmpty(alarm.getTitle())) {
                String title = alarm.getTitle();
                byte[] bytes = title.getBytes(Charset.forName("UTF-8"));
                Logger2.info("Command", "title byte length: " + bytes.length + ", title: " + title);

                tlv.append("");
                l = bytes.length;
                tlv.append(BleUtils.byteToHex(l));
                tlv.append(BleUtils.bytesToHex(bytes));

                l += 2;
                tagL += l;
                l += 11;
            }

            // alarm interval
            tlv.append("");
            tlv.append(BleUtils.byteToHex(alarm.getInterval()));

            tagL += 3;
            l += 3;

            // alarm repeat times
            tlv.append("");
            tlv.append(BleUtils.byteToHex(alarm.getRepeatTimes()));

            // The inner entries are buffered per alarm in tlv so that the alarm's length can be
            // written before its content.
            stringBuilder.append("87");
            stringBuilder.append(BleUtils.byteToHex(l + 3));
            stringBuilder.append(tlv);

            tagL += 3;
            tagL += 2;
        }

        // The total uses the two-byte high-bit form only above 127. Five alarms without titles
        // total 5 × 21 = 105, which still fits in one byte.
        if (tagL <= 127) {
            hex.append(BleUtils.byteToHex(tagL));
        } else {
            hex.append(BleUtils.byteToHex(((tagL >>> 7) & 0xFF) | 0x80));
            hex.append(BleUtils.byteToHex(tagL & 0x7F));
        }

        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildSwitchCommand(boolean flag) {
        // true is sent as 1 and false as 2, not 0; the other boolean builders below use the same
        // 1/2 convention.
        return new byte[] { 1, 2, 20, 1, (byte) (flag ? 1 : 2) };
    }

    public static byte[] buildDualSwitchCommand(boolean realTimeHeartRate, boolean continuousHeartRate) {
        // The continuous heart-rate flag is encoded first, under tag 0x1b, even though it is the
        // second parameter; the real-time flag follows under tag 0x1c.
        return new byte[] { (byte) 0x12, (byte) 0x02, (byte) 0x1b, (byte) 0x01,
                (byte) (continuousHeartRate ? 1 : 2), (byte) 0x1c, (byte) 0x01,
                (byte) (realTimeHeartRate ? 1 : 2) };
    }

    public static byte[] buildSyncRequest() {
        return new byte[] {};
    }

    public static byte[] buildAckCommand(int code) {
        return new byte[] {};
    }

    public static byte[] buildWordQuadCommand(int dataType, int dataNum, int interval, int dataRevr) {
        // Each of the four values is sent as two bytes, high byte first, with anything above 16
        // bits discarded; for example, 300 becomes 0x01, 0x2C.
        return new byte[] { 7, 2, 40, 2, (byte) (dataType >>> 8), (byte) dataType, 41, 2, (byte) (dataNum >>> 8),
                (byte) dataNum, 76, 2, (byte) (interval >>> 8), (byte) interval, 77, 2, (byte) (dataRevr >>> 8),
                (byte) dataRevr };
    }

    /**
     * The 12 01 header is followed by optional start and end entries. The end is only included
     * when the start is non-negative, so a negative start sends the header alone.
     */
    public static byte[] buildRangeRequest(long startTime, long endTime) {
        StringBuilder hex = new StringBuilder("1201");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= startTime) {
            stringBuilder.append("0204");
            stringBuilder.append(BleUtils.longToHex(startTime));
            //end time
            if (0 <= endTime) {
                stringBuilder.append("0304");
                stringBuilder.append(BleUtils.longToHex(endTime));
            }
        }
        hex.append("");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildFlagCommand(boolean enable) {
        return new byte[] { 1, 2, 19, 1, (byte) (enable ? 1 : 2) };
    }

    public static byte[] buildQueryCommand() {
        return new byte[] {};
    }

    public static byte[] buildIndexCommand(int index) {
        return new byte[] {};
    }

    /**
     * Same layout and rules as buildRangeRequest.
     */
    public static byte[] buildRangeQuery(long start, long end) {
        StringBuilder hex = new StringBuilder("1201");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("0204");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("0304");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }
        hex.append("");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildToggleQuery(boolean enable) {
        return new byte[] {};
    }

    public static byte[] buildReadRequest() {
        return new byte[] {};
    }

    public static byte[] buildIndexRead(int index) {
        return new byte[] {};
    }

    /**
     * Same layout and rules as buildRangeRequest.
     */
    public static byte[] buildRangeRead(long start, long end) {
        StringBuilder hex = new StringBuilder("1201");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("0204");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("0304");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }
        hex.append("");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildPowerCommand(boolean flag) {
        return new byte[] { (byte) 1, (byte) 2, (byte) 14, (byte) 1, (byte) (flag ? 1 : 2) };
    }

    public static byte[] buildCancelRequest() {
        return new byte[] {};
    }

    public static byte[] buildIndexCancel(int index) {
        return new byte[] {};
    }

    /**
     * Like buildRangeRequest, with the bytes 39 00 placed between the header and the time entries.
     */
    public static byte[] buildRangeCancel(long start, long end) {
        StringBuilder hex = new StringBuilder("1201");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("0204");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("0304");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }

        hex.append("3900");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildFlagCancel(boolean flag) {
        return new byte[] {};
    }

    public static byte[] buildHeartbeat() {
        return new byte[] {};
    }


    /**
     * A non-negative index becomes two bytes through shortToHex; a negative index produces an
     * empty array.
     */
    public static byte[] buildIndexHeartbeat(int index) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= index) {
            hex.append(BleUtils.shortToHex(index));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * Like buildRangeRequest, with 06 00 between the header and the time entries.
     */
    public static byte[] buildRangeHeartbeat(long start, long end) {
        StringBuilder hex = new StringBuilder("1201");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("0204");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("0304");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }

        hex.append("0600");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildModeCommand(boolean continuousHeartRate) {
        // One entry under tag 0x1a; true is sent as 1 and false as 2.
        return new byte[] { (byte) 0x12, (byte) 0x02, (byte) 0x1a, (byte) 0x01,
                (byte) (continuousHeartRate ? 1 : 2) };
    }

    public static byte[] buildPollRequest() {
        return new byte[] {};
    }

    /**
     * Same rule as buildIndexHeartbeat: two bytes for a non-negative index, empty otherwise.
     */
    public static byte[] buildPollIndex(int index) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= index) {
            hex.append(BleUtils.shortToHex(index));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * The 07 01 header and the bytes 32 00 come first, then start and end entries under tags 0x33
     * and 0x34. The end is only included when the start is non-negative.
     */
    public static byte[] buildSleepRange(long start, long end) {
        StringBuilder hex = new StringBuilder("0701");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("3304");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("3404");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }

        hex.append("32").append("00");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildEnableCommand(boolean enable) {
        return new byte[] { 7, 2, 74, 1, (byte) (enable ? 1 : 2) };
    }

    public static byte[] buildPingRequest() {
        return new byte[] {};
    }

    /**
     * Two bytes for a non-negative index, empty output otherwise.
     */
    public static byte[] buildPingIndex(int index) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= index) {
            hex.append(BleUtils.shortToHex(index));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * Same 0x33/0x34 time entries as buildSleepRange, with 00 after the 07 01 header.
     */
    public static byte[] buildEzTrainRange(long start, long end) {
        StringBuilder hex = new StringBuilder("0701");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("3304");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("3404");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }

        hex.append("");
        hex.append("00");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildAckToggle(boolean flag) {
        // Single entry under tag 0x42, using the 1/2 boolean encoding.
        return new byte[] { (byte) 0x12, (byte) 0x02, (byte) 0x42, (byte) 0x01, (byte) (flag ? 1 : 2) };
    }

    public static byte[] buildSyncPing() {
        return new byte[] {};
    }

    /**
     * Two bytes for a non-negative index, empty output otherwise.
     */
    public static byte[] buildSyncIndex(int index) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= index) {
            hex.append(BleUtils.shortToHex(index));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    /**
     * The 12 01 header is followed by 01 00, then the 0x33/0x34 time entries; the end is only
     * included when the start is non-negative.
     */
    public static byte[] buildHrm5SRange(long start, long end) {
        StringBuilder hex = new StringBuilder("1201");
        StringBuilder stringBuilder = new StringBuilder("");
        //start time
        if (0 <= start) {
            stringBuilder.append("3304");
            stringBuilder.append(BleUtils.longToHex(start));
            //end time
            if (0 <= end) {
                stringBuilder.append("3404");
                stringBuilder.append(BleUtils.longToHex(end));
            }
        }

        hex.append("01");
        hex.append("00");
        hex.append(stringBuilder);
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildSyncToggle(boolean flag) {
        return new byte[] {};
    }

    public static byte[] buildConfigRequest() {
        return new byte[] {};
    }

    /**
     * Two bytes for a non-negative sequence, empty output otherwise.
     */
    public static byte[] buildClearIndex(int seq) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= seq) {
            hex.append(BleUtils.shortToHex(seq));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildClearToggle(boolean flag) {
        if (flag) {
            return new byte[] {};
        }
        return new byte[] {};
    }

    public static byte[] buildResetRequest() {
        return new byte[] {};
    }

    /**
     * Two bytes for a non-negative sequence, empty output otherwise.
     */
    public static byte[] buildResetIndex(int seq) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= seq) {
            hex.append(BleUtils.shortToHex(seq));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildLockRequest() {
        return new byte[] {};
    }

    /**
     * Two bytes for a non-negative sequence, empty output otherwise.
     */
    public static byte[] buildLockIndex(int seq) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= seq) {
            hex.append(BleUtils.shortToHex(seq));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildUnlockRequest() {
        return new byte[] {};
    }

    /**
     * Two bytes for a non-negative sequence, empty output otherwise.
     */
    public static byte[] buildUnlockIndex(int seq) {
        StringBuilder hex = new StringBuilder("");
        if (0 <= seq) {
            hex.append(BleUtils.shortToHex(seq));
        }
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildStatusRequest() {
        return new byte[] {};
    }

    public static byte[] buildInfoRequest() {
        return new byte[] {};
    }

    public static byte[] buildVersionRequest() {
        return new byte[] {};
    }

    public static byte[] buildModelRequest() {
        return new byte[] {};
    }

    /**
     * timezones_data_from_host_to_mcu
     */
    public static byte[] timeSyncCommand() {
        // The device time is sent in whole seconds since the epoch. getOffset is evaluated at the
        // current instant, so daylight saving time in effect now is included in the offset.
        java.util.Calendar calendar = java.util.Calendar.getInstance();//当前日期时间
        StringBuilder body = new StringBuilder("1202").append("");
        body.append(BleUtils.longToHex(calendar.getTime().getTime() / 1000));
        long delta = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        // Hours are truncated toward zero and minutes come from the remainder, so both share the
        // offset's sign. UTC+5:30 gives 5 and 30, while UTC-3:30 gives -3 and -30.
        int offsetHour = (int) (0 <= delta ? Math.floor(delta / 3600000.0) : Math.ceil(delta / 3600000.0));
        int offsetMin = (int) (0 <= delta ? Math.floor((delta % 3600000) / (60 * 1000.0)) :
                Math.ceil((delta % 3600000) / (60 * 1000.0)));
        body.append("2002").append(BleUtils.intToHex(offsetHour));
        body.append(BleUtils.byteToHex(offsetMin));
        return BleUtils.hexToBytes(body.toString());
    }

    public static byte[] buildTimeZoneSyncCommand() {
        // Same time and offset computation as timeSyncCommand, using the 01 02 header and tags
        // 0x04 and 0x05.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        StringBuilder hex = new StringBuilder("0102").append("0404");
        hex.append(BleUtils.longToHex(calendar.getTime().getTime() / 1000));
        long delta = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        int offsetHour = (int) (0 <= delta ? Math.floor(delta / 3600000.0) : Math.ceil(delta / 3600000.0));
        int offsetMin = (int) (0 <= delta ? Math.floor((delta % 3600000) / (60 * 1000.0)) : Math.ceil((delta % 3600000) / (60 * 1000.0)));
        hex.append("0502").append(BleUtils.intToHex(offsetHour));
        hex.append(BleUtils.byteToHex(offsetMin));
        return BleUtils.hexToBytes(hex.toString());
    }

    public static byte[] buildDataRequest() {
        return new byte[] {};
    }

    public static byte[] buildSettingsRequest() {
        return new byte[] {};
    }

    public static byte[] buildFlagRequest() {
        return new byte[] {};
    }

    public static byte[] buildStateRequest() {
        return new byte[] {};
    }

    public static byte[] buildTrainingRequest() {
        return new byte[] {};
    }

    public static byte[] buildVoidRequest() {
        return new byte[] {};
    }

    /**
     * Values wrap modulo 65535, so ids run from 0 to 65534; the call after 65534 returns 0 again.
     */
    public static int nextSequenceNumber() {
        synchronized (sequenceNumber) {
            sequenceNumber += 1;
            sequenceNumber = sequenceNumber % 65535;
            return sequenceNumber;
        }
    }

    /**
     * Counts from 0 up to 127 and then returns to 0, so the returned byte is never negative.
     */
    public static byte nextCounterByte() {
        synchronized (counterByte) {
            counterByte = (127 == counterByte ? Byte.valueOf((byte) 0) : Byte.valueOf((byte) (counterByte + 1)));
            return counterByte;
        }
    }
}
