/*
 * Decodes one message frame received from the device into typed results. The constructor splits
 * the frame into a command byte, a service byte, a message-type byte and a TLV body. It then sends
 * the body either to handleUploadTlvs for device-initiated uploads (message type 0), or to a
 * per-service dispatcher that switches on the first TLV tag and calls one parse method. Each parse
 * method fills the instance fields success and data, which the getters expose after construction;
 * handleErrorCode also sets codeReceived. Uploads instead push JSON to static callbacks shared by
 * every instance and registered beforehand through the static setters, and the frame-count parsers
 * also write totals on the SendMsgManager singleton. History parsers share one shape: skip a
 * header whose length may be one or two bytes, cut fixed-size frames, and decode each frame with a
 * record helper.
 */
package com.jalvero.blesdk.util;

import android.util.Log;

import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.SendMsgManager;
import com.jalvero.blesdk.entity.Alarm;
import com.jalvero.blesdk.entity.DeviceVersionInfo;
import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.Goal;
import com.jalvero.blesdk.entity.Sedentary;
import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.model.BatteryInfo;
import com.jalvero.blesdk.model.BodyMetrics;
import com.jalvero.blesdk.model.DailyActivity;
import com.jalvero.blesdk.model.DateTimeFormat;
import com.jalvero.blesdk.model.DeviceSettings;
import com.jalvero.blesdk.model.HeartRateSamples30;
import com.jalvero.blesdk.model.HeartRateSamples60;
import com.jalvero.blesdk.model.HeartRateVariability;
import com.jalvero.blesdk.model.IndexedRecord;
import com.jalvero.blesdk.model.MeasureInfo;
import com.jalvero.blesdk.model.PulseWaveRecord;
import com.jalvero.blesdk.model.RawPacket;
import com.jalvero.blesdk.model.SleepMoveRecord;
import com.jalvero.blesdk.model.StepRecord;
import com.jalvero.blesdk.model.TimeRange;
import com.jalvero.blesdk.model.TrainingRecord;
import com.jalvero.blesdk.newland.CallbackDeepBreathingCheckComplete;
import com.jalvero.blesdk.newland.CallbackHRMCheckComplete;
import com.jalvero.blesdk.newland.CallbackHRVCheckComplete;
import com.jalvero.blesdk.newland.CallbackInBodyTestComplete;
import com.jalvero.blesdk.newland.CallbackPWVCheckComplete;
import com.jalvero.blesdk.newland.CallbackUpdateECGPPG;
import com.jalvero.blesdk.newland.CallbackUpdateTrainingCount;
import com.jalvero.blesdk.newland.CallbackWatchStartCheckFunctionStatus;
import com.jalvero.blesdk.ota.OtaFileState;
import com.jalvero.blesdk.ota.OtaInfo;
import com.jalvero.blesdk.ota.OtaManager;
import com.jalvero.blesdk.ota.OtaRecvAck;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdParser {
    /**
     * Copied from byte 0 of the frame. It stays 0 when the frame is shorter than 5 bytes and is
     * rejected before any byte is read.
     */
    private int cmdType;
    /**
     * Result of whichever parser ran; its runtime type depends on the tag (see getData). It stays
     * null for uploads, for rejected frames and for tags no parser handles.
     */
    private Object data = null;
    /**
     * Starts false, and only parsers that accept their input set it. A dispatcher default branch
     * or an early length check therefore leaves it false.
     */
    private boolean success;
    /**
     * True only when the message-type byte is 0, which is the upload path.
     */
    private boolean ack;
    /**
     * Set by handleErrorCode whenever a status TLV (tag 127) was decoded, so a caller can tell a
     * status reply apart from a data reply.
     */
    private boolean codeReceived;
    /**
     * These callbacks are static, so one registration serves every CmdParser instance and the
     * latest setter call replaces the previous one. handleUploadTlvs reads them and skips any that
     * are null.
     */
    private static CallbackWatchStartCheckFunctionStatus watchStartCallback;
    private static CallbackHRVCheckComplete hrvCallback;
    private static CallbackPWVCheckComplete pwvCallback;
    private static CallbackHRMCheckComplete hrmCallback;
    private static CallbackUpdateTrainingCount trainingCountCallback;
    private static CallbackDeepBreathingCheckComplete deepBreathingCallback;
    private static CallbackInBodyTestComplete inBodyCallback;

    /**
     * All parsing happens inside the constructor. After it returns, the getters hold the outcome
     * and nothing is parsed again.
     */
    public CmdParser(byte[] value) {
        if (value.length < 5) {//3+(TLV的length)2
            success = false;
            return;
        }

        // Stored signed, so a command byte of 128 or above reads back negative from getCmdType.
        cmdType = value[0];

        byte serviceType = value[1];
        byte msgType = value[2];
        // Because of the length check above, tlvs always has at least two bytes, so tlvs[0] and
        // tlvs[1] are readable in every branch below.
        byte[] tlvs = Arrays.copyOfRange(value, 3, value.length);

        // Uploads bypass the service dispatch and are marked successful before decoding.
        // handleUploadTlvs reports through callbacks rather than through data, so getData returns
        // null for them.
        if (msgType == 0) {
            ack = true;
            success = true;
            handleUploadTlvs(serviceType, tlvs);
            return;
        }

        // Each service has its own tag space, so the same tag value can lead to different parsers.
        // For example, -84 is a date/time format reply under service 1 but a frame count under
        // service 18.
        switch (serviceType) {
            case 1:
                parseDeviceCmd(tlvs);
                break;

            case 18:
                parseHealthCmd(tlvs);
                break;

            case 7:
                parseSportCmd(tlvs);
                break;

            case 8:
                parseNotiCmd(tlvs);
                break;

            case 4:
                parseCloudCmd(tlvs);
                break;

            case 6:
                parseCommonError(tlvs);
                break;
            case 12:
                parseCommonErrorTraining(tlvs);
                break;
            case 5:
                parseDeviceInfo(tlvs);
                break;
            // An unknown service is still checked for a status TLV (tag 127), so an error reply
            // reaches handleErrorCode even when the service byte is not recognised.
            default:
                Logger2.error("ParseCmd", "unhandle service type: " + serviceType + ", unhandle message: " + BleUtils.bytesToHex(tlvs));
                if (tlvs[0] == 127) {
                    handleErrorCode(tlvs);
                    Logger2.error("ParseCmd", "unhandle service type: " + serviceType + ", handle common code message: " + BleUtils.bytesToHex(tlvs));
                }
                break;
        }
    }

    /**
     * Splits a setting reply into RawPacket objects. After the outer tag and a one- or two-byte
     * length, the body is a run of groups, each opened by tag -97 and a positive length byte, and
     * each holding sub-TLVs that fill one packet. An outer length of 2 or less yields an empty
     * list; data is always a List<RawPacket>.
     */
    private void parseSettingTlvs(byte[] value) {
        success = true;
        List<RawPacket> rawPackets = new ArrayList<>();
        int headLenth = 1;
        int headPos = 0;
        int length;
        // With an extended length the length spans value[1] and value[2], and headPos moves the
        // body start one byte further.
        if (BleUtils.isExtendedLength(value[headLenth])) {
            length = BleUtils.toExtendedLength(value[headLenth], value[headLenth + 1]);
            headPos = 1;
        } else {
            length = value[headLenth];
        }

        if (length > 2) {
            byte[] settingTlvs = Arrays.copyOfRange(value, headLenth + headPos + 1, value.length);
            // A group length of 0 or a negative byte (128 and above) ends the scan, and so does
            // any byte other than -97 where a group should start. Arrays.copyOfRange zero-pads
            // when a declared group length runs past the end. Example: [-97, 3, 32, 1, 7] gives
            // one packet with index 7 and leaves settingTlvs empty.
            while (settingTlvs.length > 1 && settingTlvs[0] == -97 && settingTlvs[1] > 0) {
                RawPacket rawPacket = new RawPacket();
                byte[] tlvs = Arrays.copyOfRange(settingTlvs, 2, settingTlvs[1] + 2);
                settingTlvs = slice(settingTlvs, settingTlvs[1] + 2, settingTlvs.length);
                while (tlvs.length > 1) {
                    // Each sub-TLV moves tlvs past itself. The loop ends once fewer than two bytes
                    // remain or a branch empties tlvs.
                    switch (tlvs[0]) {
                        // The length byte tlvs[1] is not read here; the index is taken as the
                        // single byte at tlvs[2] and three bytes are consumed.
                        case 32:
                            if (tlvs.length < 3) {
                                tlvs = new byte[0];
                                break;
                            }
                            rawPacket.setIndex(tlvs[2]);
                            tlvs = slice(tlvs, 3, tlvs.length);
                            break;
                        // Four bytes at 2..5 are consumed with no length check. copyOfRange
                        // zero-fills any bytes missing at the end instead of throwing.
                        case 33:
                            byte[] buffer = Arrays.copyOfRange(tlvs, 2, 6);
                            long timestamp = BleUtils.toInt(buffer[0], buffer[1], buffer[2], buffer[3]);
                            rawPacket.setTimestamp(timestamp);
                            tlvs = slice(tlvs, 6, tlvs.length);
                            break;
                        // Two bytes at 2..3, so four bytes are consumed in total.
                        case 34:
                            buffer = Arrays.copyOfRange(tlvs, 2, 4);
                            int toolType = BleUtils.toInt(buffer[0], buffer[1]);
                            rawPacket.setType(toolType);
                            tlvs = slice(tlvs, 4, tlvs.length);
                            break;
                        // The payload is tlvs[1] bytes long. A negative length byte (128 and
                        // above) drops the rest of the group instead of slicing backwards; a
                        // length past the end is zero-padded by copyOfRange.
                        case 35:
                            if (tlvs[1] < 0) {
                                tlvs = new byte[0];
                                break;
                            }
                            byte[] puckData = Arrays.copyOfRange(tlvs, 2, tlvs[1] + 2);
                            rawPacket.setPayload(puckData);
                            tlvs = slice(tlvs, tlvs[1] + 2, tlvs.length);
                            break;
                        // Same shape as tag 35, but the bytes are stored as the packet header.
                        case 36:
                            if (tlvs[1] < 0) {
                                tlvs = new byte[0];
                                break;
                            }
                            byte[] weightData = Arrays.copyOfRange(tlvs, 2, tlvs[1] + 2);
                            rawPacket.setHeader(weightData);
                            tlvs = slice(tlvs, tlvs[1] + 2, tlvs.length);
                            break;
                        default:
                            // unknown tag: stop parsing this packet
                            tlvs = Arrays.copyOfRange(settingTlvs, 0, 0);
                            break;
                    }
                }
                // A packet is added for every group, even one with no recognised sub-TLVs, so the
                // list size always equals the number of groups read.
                rawPackets.add(rawPacket);
            }
        }
        data = rawPackets;
    }

    /**
     * Bounds-clamped copy of up to length bytes starting at from; unlike Arrays.copyOfRange it
     * neither throws on any from or length nor pads. Example on a 10-byte array: slice(src, 8, 5)
     * returns bytes 8..9, while slice(src, 12, 3) or a negative length returns an empty array.
     */
    private static byte[] slice(byte[] src, int from, int length) {
        int start = Math.min(Math.max(from, 0), src.length);
        int end = Math.min(start + Math.max(length, 0), src.length);
        return Arrays.copyOfRange(src, start, end);
    }

    /**
     * Routes service 4 replies by tag. Unknown tags fall through with success false and data null.
     */
    private void parseCloudCmd(byte[] tlvs) {
        Logger2.info("ParseCmd", "parseCloudCmd");
        switch (tlvs[0]) {
            case -115:
                parseOtaInfo(tlvs);
                break;
            case 12:
                parseUpdateFileStatus(tlvs);
                break;
            case 23:
                parseReceivedFileInfo(tlvs);
                break;
            case 127:
                handleErrorCode(tlvs);
                break;
            default:
                break;
        }
    }

    /**
     * Service 6 carries only status replies. Any other tag is ignored and leaves success false.
     */
    private void parseCommonError(byte[] tlvs) {
        switch (tlvs[0]) {
            case 127:
                handleErrorCode(tlvs);
                break;
            default:
                break;
        }
    }

    /**
     * Service 12 is handled the same way as service 6: status replies only.
     */
    private void parseCommonErrorTraining(byte[] tlvs) {
        switch (tlvs[0]) {
            case 127:
                handleErrorCode(tlvs);
                break;
            default:
                break;
        }
    }

    /**
     * Reads update parameters at fixed distances after a variable-length version string. Byte 3
     * (plus posOffset) gives the string length n, the string fills n bytes from index 4, and each
     * later value sits past the two header bytes of its own sub-TLV. Example with posOffset 0 and
     * n = 5: version at 4..8, update type at 11, transport type at 14, breakpoint flag at 17, send
     * count at 20..21.
     */
    private void parseOtaInfo(byte[] tlvs) {
        Charset utf8Charset = Charset.forName("UTF-8");
        success = true;
        int posOffset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            posOffset = 1;
        }

        byte nameLen = tlvs[posOffset + 3];
        OtaInfo otaInfo = new OtaInfo();

        // Any out-of-range read or bad length is caught and logged. Fields set before the failure
        // keep their values, and the partly filled OtaInfo is still stored in data with success
        // true.
        try {
            byte[] byteName = Arrays.copyOfRange(tlvs, posOffset + 4, posOffset + 4 + nameLen);
            String name = new String(byteName, utf8Charset);
            otaInfo.setVersion(name);

            otaInfo.setUpdateType(tlvs[posOffset + 6 + nameLen]);
            otaInfo.setTransportType(tlvs[posOffset + 9 + nameLen]);
            // Only the value 1 counts as enabled; any other byte means disabled.
            otaInfo.setBreakpointEnabled(tlvs[posOffset + 12 + nameLen] == 1);
            otaInfo.setSendNum(BleUtils.toShort(tlvs[posOffset + 15 + nameLen], tlvs[posOffset + 16 + nameLen]));
            otaInfo.setSendSize(BleUtils.toShort(tlvs[posOffset + 19 + nameLen], tlvs[posOffset + 20 + nameLen]));
            otaInfo.setTimeout(BleUtils.toInt(tlvs[posOffset + 23 + nameLen], tlvs[posOffset + 24 + nameLen]));
            otaInfo.setModuleNum(tlvs[posOffset + 27 + nameLen]);
        } catch (Exception ex) {
            Logger2.error("ParseCmd", "parseOTAInfo exception");
        }
        data = otaInfo;
        Logger2.debug("ParseCmd", "parseOTAInfo success: " + otaInfo.toString());
    }

    /**
     * Decodes a file transfer state in three parts: a 4-byte offset at 2..5, a version value whose
     * length field can span several bytes, and a second block with a one-byte length that is
     * stored through setBmp.
     */
    private void parseUpdateFileStatus(byte[] tlvs) {
        success = true;
        OtaFileState otaFileState = new OtaFileState();
        int offset = BleUtils.toInt(tlvs[2], tlvs[3], tlvs[4], tlvs[5]);
        otaFileState.setOffset(offset);

        // the value length takes 1 to 3 bytes, 7 bits each
        int lengthSize = 1;
        // A length byte with its top bit set reads negative in Java and means another length byte
        // follows.
        if (tlvs[7] < 0) {
            if (tlvs[8] < 0) {
                lengthSize = 3;
            } else {
                lengthSize = 2;
            }
        }
        int valueLen = 0;

        // Seven-bit groups are combined most significant first. Example: length bytes 0x81 0x05
        // give lengthSize 2 and valueLen (1 << 7) + 5 = 133, while a single byte 0x10 gives 16.
        for (int i = 0; i < lengthSize; i++) {
            valueLen = (valueLen << (i == 0 ? 0 : 7)) + (tlvs[7 + i] & 0x7f);
        }

        // tlvs[6] is skipped as a tag byte, and the version starts right after the length bytes.
        // slice clamps, so a value declared longer than the frame is cut short rather than
        // throwing.
        byte[] pkgVersion = slice(tlvs, 7 + lengthSize, valueLen);
        // One tag byte is skipped after the version. With lengthSize 1 and valueLen 3, the version
        // is at 8..10, the block length at 12 and the block from 13. A missing or negative length
        // byte gives an empty block.
        int blindLengthIndex = 8 + lengthSize + valueLen;
        int blindDataLength = blindLengthIndex < tlvs.length ? tlvs[blindLengthIndex] : 0;
        int blindDataStart = 9 + lengthSize + valueLen;
        byte[] blindData = slice(tlvs, blindDataStart, blindDataLength);
        otaFileState.setBmp(blindData);
        otaFileState.setPkgVersion(pkgVersion);
        data = otaFileState;
        Logger2.debug("ParseCmd", "parseUpdateFileStatus success: " + otaFileState.toString());
    }

    /**
     * Uses the same length scheme as parseUpdateFileStatus. A 2-byte index sits at 2..3, a tag at
     * 4, and the multi-byte length starts at 5; the bytes that follow become the received-bytes
     * block, clamped to the frame by slice.
     */
    private void parseReceivedFileInfo(byte[] tlvs) {
        success = true;
        OtaRecvAck otaRecvAck = new OtaRecvAck();
        otaRecvAck.setIndex(BleUtils.toShort(tlvs[2], tlvs[3]));

        // the value length takes 1 to 3 bytes, 7 bits each
        int lengthSize = 1;
        if (tlvs[5] < 0) {
            if (tlvs[6] < 0) {
                lengthSize = 3;
            } else {
                lengthSize = 2;
            }
        }
        int valueLen = 0;

        for (int i = 0; i < lengthSize; i++) {
            valueLen = (valueLen << (i == 0 ? 0 : 7)) + (tlvs[5 + i] & 0x7f);
        }

        byte[] blindData = slice(tlvs, 5 + lengthSize, valueLen);
        otaRecvAck.setRecvBytes(blindData);
        data = otaRecvAck;
        Logger2.debug("ParseCmd", "parseReceivedFileInfo success: " + otaRecvAck.toString());
    }

    /**
     * Accepts only a 19-byte reply with tag -95; anything else is logged and leaves success false
     * and data null. Each value sits after its own tag and length: enabled flag at 4 (1 means on),
     * interval at 7 read unsigned, start time at 10..11, end time at 14..15 and a day mask at 18.
     */
    private void parseSedentary(byte[] tlvs) {
        if (tlvs.length == 19) {
            if (-95 == tlvs[0]) {
                success = true;
                Sedentary sedentary = new Sedentary();
                boolean enable = tlvs[4] == 1;
                sedentary.setEnabled(enable);

                int interval = 255 & tlvs[7];
                sedentary.setInterval(interval);

                sedentary.setStartHour(tlvs[10]);
                sedentary.setStartMin(tlvs[11]);
                sedentary.setEndHour(tlvs[14]);
                sedentary.setEndMin(tlvs[15]);

                byte b = tlvs[18];
                // Each of the low seven mask bits that is set adds its bit value, not its
                // position, to the list. Example: mask 0x45 gives [1, 4, 64]; the top bit is never
                // examined.
                ArrayList<Integer> cycles = new ArrayList<Integer>();
                int cycle = 1;
                int tempNew = 255 & b;
                for (int i = 0; i < 7; i++) {
                    if (cycle == (cycle & tempNew)) {
                        cycles.add(cycle);
                    }
                    cycle <<= 1;
                }
                sedentary.setCycle(cycles);

                data = sedentary;
                Logger2.debug("ParseCmd", "parseReminder success: " + sedentary.toString());
            } else {
                Logger2.error("ParseCmd", "parseSitReminder type or length error!");
            }
        } else
            Logger2.error("ParseCmd", "parseSitReminder type or length error!");
    }

    /**
     * The level comes from tlvs[2] read unsigned (0..255). The charging state is read only when
     * the TLV is exactly 6 bytes; otherwise BatteryInfo keeps its default.
     */
    private void parseBattery(byte[] tlvs) {
        if (36 != tlvs[0]) {
            success = false;
            Logger2.error("ParseCmd", "parseBattery type or length error!");
            return;
        }
        success = true;
        BatteryInfo battery = new BatteryInfo();
        byte b = tlvs[2];
        battery.setBattery(255 & b);
        if (tlvs.length == 6) {
            byte b2 = tlvs[5];
            battery.setChargingState(255 & b2);
        }
        data = battery;
        Logger2.info("ParseCmd", battery.toString());
    }

    /**
     * Only status TLVs are handled for service 8. Anything else is logged and leaves success
     * false.
     */
    private void parseNotiCmd(byte[] tlvs) {
        switch (tlvs[0]) {
            case 127:
                handleErrorCode(tlvs);
                break;
            default:
                Logger2.error("ParseCmd", "parseNotiCmd not support cmd: " + BleUtils.bytesToHex(tlvs));
                break;
        }
    }

    /**
     * Turns the 4-byte status code at tlvs[2..5] into the small integer stored in data. 100000
     * maps to 0, 104002 to 11, 100002 to 12, 100004 to 13, 100006 to 14, and every other code to
     * 5. Example: a reply carrying 100004 leaves data = 13.
     */
    private void handleErrorCode(byte[] tlvs) {
        codeReceived = true;
        int code;
        if (4 != tlvs[1] || tlvs.length != 6) {
            success = false;
            Logger2.error("ParseCmd", "error code length error!" + BleUtils.bytesToHex(tlvs));
        }
        code = BleUtils.toInt(tlvs[2], tlvs[3], tlvs[4], tlvs[5]);
        success = true;
        switch (code) {
            case 100000:
                data = 0;
                Logger2.info("ParseCmd", "common code: success( " + code + " ).");
                break;
            case 100002:
                data = 12;
                Logger2.error("ParseCmd", "ERR_DEVICE_UNSUPPORTED: failed( " + code + " )." );
                break;
            case 100004:
                data = 13;
                Logger2.error("ParseCmd", "ERR_DEVICE_SYSTEM_BUSY: failed( " + code + " )." );
                break;
            case 100006:
                data = 14;
                Logger2.error("ParseCmd", "ERR_DEVICE_PARAMTER_ERROR: failed( " + code + " )." );
                break;
            case 104002:
                data = 11;
                Logger2.error("ParseCmd", "LOW_BATTERY: failed( " + code + " )." );
                break;
            default:
                data = 5;
                Logger2.error("ParseCmd", "common code: failed( " + code + " )." );
                break;
        }
    }

    /**
     * Service 1 replies are routed by tag. Unknown tags are logged and leave success false.
     */
    private void parseDeviceCmd(byte[] tlvs) {
        switch (tlvs[0]) {
            case 127:
                handleErrorCode(tlvs);
                break;
            case 4:
                parseTime(tlvs);
                break;
            case -122:
                parseAlarmList(tlvs);
                break;
            case -84:
                parseDateTimeDisplay(tlvs);
                break;
            case 36:
                parseBattery(tlvs);
                break;
            case 14:
                parseAutoLightMode(tlvs);
                break;
            case 33:
                parseInitState(tlvs);
                break;
            case 19:
                parseLowPowerMode(tlvs);
                break;
            case 20:
                parseLowPowerData(tlvs);
                break;
            default:
                Logger2.error("ParseCmd", "parseDeviceCmd not support cmd: " + BleUtils.bytesToHex(tlvs));
                break;
        }
    }

    /**
     * In service 5, tag 1 carries the version record and tag 127 a status.
     */
    private void parseDeviceInfo(byte[] tlvs) {
        switch (tlvs[0]){
            case 1:
                parseDeviceVersion(tlvs);
                break;
            case 127:
                handleErrorCode(tlvs);
                break;
            default:
                Logger2.error("ParseCmd", "parseDeviceInfo not support cmd: " + BleUtils.bytesToHex(tlvs));
                break;
        }
    }

    /**
     * The parameter shadows the data field, so the result is stored through this.data. Items are
     * tag, one-byte length and value, read only in the fixed order 1, 2, 3, 5, 7, 9, 13. Each
     * check looks only at the current position, so a missing item is skipped but an unexpected tag
     * stops every later item from being read. Any exception, such as a length running past the
     * end, sets success false and leaves data unchanged.
     */
    private void parseDeviceVersion(byte[] data) {
        try {
            success = true;
            DeviceVersionInfo deviceVersionInfo = new DeviceVersionInfo();
            int startPosition = 0;
            Charset charsetSystem = Charset.forName("UTF-8");
            if (data.length>0 && data[0] == 0x01) {
                // 第一项数据是蓝牙版本号
                int tlvLength = data[1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, 0+2, tlvValue, 0, tlvLength);
                deviceVersionInfo.setBtVersion(new String(tlvValue,charsetSystem));
                startPosition += (2+tlvLength);
            }

            if (startPosition<data.length && data[startPosition] == 0x02) {
                // 第二项数据跳过
                int tlvLength = data[startPosition+1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, startPosition+2, tlvValue, 0, tlvLength);
                startPosition += (2+tlvLength);
            }

            if (startPosition<data.length && data[startPosition] == 0x03) {
                // 第三项数据是硬件版本号
                int tlvLength = data[startPosition+1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, startPosition+2, tlvValue, 0, tlvLength);
                deviceVersionInfo.setHardwareVersion(new String(tlvValue,charsetSystem));
                startPosition += (2+tlvLength);
            }

            if (startPosition<data.length && data[startPosition] == 0x05) {
                // 第五项数据是蓝牙地址
                int tlvLength = data[startPosition+1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, startPosition+2, tlvValue, 0, tlvLength);
                deviceVersionInfo.setBtMac(new String(tlvValue,charsetSystem));
                startPosition += (2+tlvLength);
            }

            if (startPosition<data.length && data[startPosition] == 0x07) {
                // 第七项数据是软件版本号
                int tlvLength = data[startPosition+1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, startPosition+2, tlvValue, 0, tlvLength);
                deviceVersionInfo.setSoftVersion(new String(tlvValue,charsetSystem));
                startPosition += (2+tlvLength);
            }

            if (startPosition<data.length && data[startPosition] == 0x09) {
                // 第九项数据是开源版本号
                int tlvLength = data[startPosition+1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, startPosition+2, tlvValue, 0, tlvLength);
                deviceVersionInfo.setOpenSourceVersion(new String(tlvValue,charsetSystem));
                startPosition += (2+tlvLength);
            }

            if (startPosition<data.length && data[startPosition] == 0x0D) {
                // 第十三项数据是设备SN
                int tlvLength = data[startPosition+1];
                byte[] tlvValue = new byte[tlvLength];
                System.arraycopy(data, startPosition+2, tlvValue, 0, tlvLength);
                deviceVersionInfo.setSn(new String(tlvValue,charsetSystem));
            }
            Log.d("ParseCmd",deviceVersionInfo.toString());
            this.data = deviceVersionInfo;

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
    }

    /**
     * Service 7 replies are routed by tag. Three tags share parseFrameCount, which stores a count.
     * Unknown tags are ignored without logging and leave success false.
     */
    private void parseSportCmd(byte[] tlvs) {
        switch (tlvs[0]) {
            case 127:
                handleErrorCode(tlvs);
                break;
            case -86:
            case -78:
            case -70:
                parseFrameCount(tlvs);
                break;
            case -57:
                parseEzTrainList(tlvs);
                break;
            case 78:
                parseEzTrainBatch(tlvs);
                break;

            case 7:
                parseUserInfo(tlvs);
                break;
            case -81:
                parseSportData(tlvs);
                break;
            case -67:
                parseSleepData(tlvs);
                break;
            case -115:
                parseCurData(tlvs);
                break;
            case -95:
                parseSedentary(tlvs);
                break;
            case -127:
                parseGoal(tlvs);
                break;
            default:
                break;
        }
    }

    /**
     * Cuts heart-rate samples into 15-byte frames after the common history header: tag, a one- or
     * two-byte length, then a frame type at 5 (plus offset). A TLV of exactly 8 bytes (9 with an
     * extended length) holds no frames and yields an empty list. Leftover bytes after the last
     * whole frame are dropped: 37 frame bytes give two records and ignore seven.
     */
    private void parseHrmSamples(byte[] tlvs) {
        success = true;
        List<HeartRateVariability> heartRateVariabilities = new ArrayList<>();
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + offset]);

        //no frame
        if (8 + offset == tlvs.length) {
            data = heartRateVariabilities;
            Logger2.warn("ParseCmd", "no hrv data to parse");
            return;
        }

        if (BleUtils.isExtendedLength(tlvs[6 + offset])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + offset], tlvs[8 + offset]);
            offset++;
        } else {
            int frameLength = tlvs[7 + offset];
        }

        // Frames start at 7 plus both one-byte shifts, one for an extended outer length and one
        // for an extended frame length.
        offset = 7 + offset;
        byte[] frames = Arrays.copyOfRange(tlvs, offset, tlvs.length);

        int index = 0;
        while (index + 15 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 15);
            HeartRateVariability hrv = parseHrmRecord(frame);
            heartRateVariabilities.add(hrv);
            index += 15;
        }

        data = heartRateVariabilities;
    }

    /**
     * Fixed layout of four sub-TLVs, each value two bytes after its tag: height float at 2..5,
     * weight float at 8..11, age at 14 read unsigned, and gender at 17. Only the value 1 gives
     * MALE; any other value gives FEMALE.
     */
    private void parseUserInfo(byte[] tlvs) {
        success = true;
        float height = BleUtils.toFloat(tlvs[2], tlvs[3], tlvs[4], tlvs[5]);
        float weight = BleUtils.toFloat(tlvs[8], tlvs[9], tlvs[10], tlvs[11]);
        int age = 255 & tlvs[14];
        GenderEnum gender = tlvs[17] == 1 ? GenderEnum.MALE : GenderEnum.FEMALE;
        data = new User(gender, weight, height, age);
    }

    /**
     * Requires exactly 10 bytes. The 4-byte value at 2..5 is masked to an unsigned 32-bit number,
     * so data is a Long: an int result of -1 becomes 4294967295.
     */
    private void parseTime(byte[] tlvs) {
        if (10 != tlvs.length) {
            Logger2.error("ParseCmd", "parse time bytes length error!");
            return;
        }
        success = true;
        data = BleUtils.toInt(tlvs[2], tlvs[3], tlvs[4], tlvs[5]) & 0xFFFFFFFFL;
    }

    /**
     * Splits the alarm list into per-alarm byte blocks and hands each to parseAlarm. tempAlarmLen
     * is used only to return an empty list early; the loop itself runs until index reaches the end
     * of tlvs. An exception while reading an entry ends the loop, and the alarms parsed so far are
     * kept.
     */
    private void parseAlarmList(byte[] tlvs) {
        success = true;
        List<Alarm> alarms = new ArrayList<>();
        int length = tlvs.length;
        int index;
        int tempAlarmLen;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            index = 3;
            tempAlarmLen = BleUtils.toExtendedLength(tlvs[1], tlvs[2]);
        } else {
            tempAlarmLen = tlvs[1] & 255;
            index = 2;
        }

        Logger2.info("ParseCmd", "alarm byte len: " + tempAlarmLen);

        if (tempAlarmLen == 0) {
            data = alarms;
            return;
        }

        // For each entry the loop skips one byte, reads the entry length (one byte, or two when
        // extended), then skips two more bytes and drops them from the length. Example: entry
        // bytes [t, 8, a, b, v0..v5] copy the six bytes v0..v5, and the next entry starts right
        // after v5.
        while (index < length) {
            index++;
            try {
                int alarmTlvsLength;
                if (BleUtils.isExtendedLength(tlvs[index])) {
                    alarmTlvsLength = BleUtils.toExtendedLength(tlvs[index], tlvs[index + 1]);
                    index += 2;
                } else {
                    alarmTlvsLength = tlvs[index] & 255;
                    index += 1;
                }
                index += 2;
                alarmTlvsLength -= 2;
                // An entry length below 2 makes allocate throw, which ends the loop through the
                // catch.
                ByteBuffer buffer = ByteBuffer.allocate(alarmTlvsLength);
                for (int j = 0; j < alarmTlvsLength; j++, index++) {
                    buffer.put(tlvs[index]);
                }
                Alarm alarm = parseAlarm(BleUtils.bytesToHex(buffer.array()));
                alarms.add(alarm);
            } catch (Exception ex) {
                Logger2.error("ParseCmd", ex.getMessage());
                break;
            }
        }

        data = alarms;
    }

    /**
     * Decodes one alarm block. Byte 0 goes to the Alarm constructor, then optional fields follow
     * in a fixed order, each found by its tag one byte past the end of the previous field (the +1
     * accounts for byte 0). Tag 9 is the enabled flag (3 bytes), 10 the start hour and minute (4),
     * 11 a day mask decoded like the sedentary one (3), 42 a UTF-8 title, 12 an interval and 13 a
     * repeat count.
     */
    private Alarm parseAlarm(String alarmValue) {
        int intervalLength = 0;
        ArrayList<Integer> cycles = new ArrayList<Integer>();
        byte[] bytes = BleUtils.hexToBytes(alarmValue);
        Alarm alarm = new Alarm(bytes[0]);
        int enableLength;
        // An absent field adds 0 to the running offset, so the next tag is looked for at the same
        // place. Example: [id, 9, 1, 1, 10, 2, 7, 30, ...] gives enabled true and start 7:30, and
        // the cycle tag is then looked for at index 8.
        if (9 == bytes[1]) {
            alarm.setEnabled(1 == bytes[3]);
            enableLength = 3;
        } else {
            enableLength = 0;
        }

        int timeLength;
        if (10 == bytes[enableLength + 1]) {
            alarm.setStartHour(bytes[enableLength + 3]);
            alarm.setStartMin(bytes[enableLength + 4]);
            timeLength = 4;
        } else {
            timeLength = 0;
        }

        int cycleIndex = enableLength + timeLength;
        int cycleLength;
        if (11 == bytes[cycleIndex + 1]) {
            byte d = bytes[cycleIndex + 3];
            int tempNew = d & 255;
            int tempValue = 1;
            for (int i = 0; i < 7; i++) {
                if (tempValue == (tempValue & tempNew)) {
                    cycles.add(tempValue);
                }
                tempValue <<= 1;
            }
            alarm.setCycle(cycles);
            cycleLength = 3;
        } else {
            cycleLength = 0;
        }

        int titleIndex = cycleLength + cycleIndex;
        int titleLength;
        // The title consumes length + 2 bytes: tag, length and text. Example: a length of 5 reads
        // text at titleIndex+3..+7 and moves the running offset on by 7.
        if (42 == bytes[titleIndex + 1]) {
            int length = bytes[titleIndex + 2];
            titleLength = length + 2;
            int titleStart = titleIndex + 3;
            byte[] titleByte = Arrays.copyOfRange(bytes, titleStart, titleStart + length);
            alarm.setTitle(new String(
                    titleByte,
                    Charset.forName("UTF-8")));
        } else {
            titleLength = 0;
        }

        int currIndex = titleIndex + titleLength;
        int intervalIndex = currIndex + 1;
        // The interval and repeat checks are bounded by the array length, so a block that ends
        // before them parses without those fields.
        if (intervalIndex < bytes.length && 12 == bytes[intervalIndex]) {
            int value = bytes[intervalIndex + 2] & 0xFF;
            alarm.setInterval(value);
            intervalLength = 3;
        }
        // When no interval tag was found, intervalLength stays 0 and the repeat tag is looked for
        // at the same position.
        int repeatIndex = currIndex + intervalLength;
        if (repeatIndex + 1 < bytes.length && 13 == bytes[repeatIndex + 1]) {
            int value = bytes[repeatIndex + 3] & 0xFF;
            alarm.setRepeatTimes(value);
        }
        return alarm;
    }

    /**
     * Returns tlvs[2] as an unsigned Integer in 0..255. Shorter input leaves success false and
     * data null.
     */
    private void parseAutoLightMode(byte[] tlvs) {
        if (tlvs.length < 3) {
            Logger2.error("ParseCmd", "parseAutoLight bytes length error!");
            return;
        }
        success = true;
        data = tlvs[2] & 0xFF;
    }

    /**
     * Same one-byte unsigned result as parseAutoLightMode, reached for tag 20.
     */
    private void parseLowPowerData(byte[] tlvs) {
        if (tlvs.length < 3) {
            Logger2.error("ParseCmd", "parseLowPowerData length < 5");
            return;
        }
        success = true;
        data = tlvs[2] & 0xFF;
    }

    /**
     * Same one-byte unsigned result, reached for tag 19; it shares its log text with
     * parseLowPowerData.
     */
    private void parseLowPowerMode(byte[] tlvs) {
        if (tlvs.length < 3) {
            Logger2.error("ParseCmd", "parseLowPowerData length < 5");
            return;
        }
        success = true;
        data = tlvs[2] & 0xFF;
    }

    /**
     * Requires exactly 8 bytes: two one-byte sub-TLVs whose values sit at 4 and 7, each after its
     * own tag and length bytes.
     */
    private void parseDateTimeDisplay(byte[] tlvs) {
        if (8 != tlvs.length) {
            Logger2.error("ParseCmd", "parseDateTimeDisplayType bytes length error!");
            return;
        }
        success = true;
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        dateTimeFormat.setDateFormat(tlvs[4]);
        dateTimeFormat.setTimeFormat(tlvs[7]);
        data = dateTimeFormat;
    }

    /**
     * Scans sub-TLVs starting at byte 10; bytes 0..9 are not interpreted. Tags 4, 5 and 6 carry a
     * 4-byte value two bytes after the tag and advance 6, tag 39 carries a 2-byte value and
     * advances 4, and any other tag ends the scan. Example: tags 4 then 39 read the step goal from
     * 12..15 and the duration from 18..19; absent tags leave Goal defaults.
     */
    private void parseGoal(byte[] tlvs) {
        if (tlvs.length < 8) {
            Logger2.error("ParseCmd", "parseGoal bytes length error!");
            return;
        }
        success = true;
        Goal goal = new Goal();
        int index = 0;
        while (tlvs.length > index + 10) {
            if (tlvs[index + 10] == 4) {
                goal.setStep(
                        BleUtils.toInt(
                                tlvs[index + 12],
                                tlvs[index + 13],
                                tlvs[index + 14],
                                tlvs[index + 15]
                        )
                );
                index += 6;
            } else if (tlvs[index + 10] == 5) {
                goal.setCalorie(
                        BleUtils.toInt(
                                tlvs[index + 12],
                                tlvs[index + 13],
                                tlvs[index + 14],
                                tlvs[index + 15]
                        )
                );
                index += 6;
            } else if (tlvs[index + 10] == 6) {
                goal.setDistance(
                        BleUtils.toInt(
                                tlvs[index + 12],
                                tlvs[index + 13],
                                tlvs[index + 14],
                                tlvs[index + 15]
                        )
                );
                index += 6;
            } else if (tlvs[index + 10] == 39) {
                goal.setDuration(
                        BleUtils.toInt(
                                tlvs[index + 12],
                                tlvs[index + 13]
                        )
                );
                index += 4;
            } else {
                break;
            }
        }
        data = goal;
    }

    /**
     * Reads settings flags at fixed positions 8..13, each compared with one specific value:
     * 24-hour mode when byte 8 is 2, and km when byte 13 is 1, otherwise miles. The two alarm
     * flags at 15 and 16 are read only when the TLV reaches them, so shorter replies keep the
     * DeviceSettings defaults.
     */
    private void parseInitState(byte[] tlvs) {
        if (tlvs.length < 5) {
            Logger2.error("ParseCmd", "parseInitStateData length < 5");
            return;
        }

        Logger2.info("ParseCmd", "parseInitStateData: T: " + tlvs[0] + ", L: " + tlvs[1]);

        DeviceSettings deviceSettings = new DeviceSettings();

        boolean is24H = tlvs[8] == 2;
        deviceSettings.set24Hours(is24H);

        boolean isGesture = tlvs[9] == 1;
        deviceSettings.setGesture(isGesture);

        byte hand = tlvs[10];
        deviceSettings.setWearHand(hand);

        boolean isDisturb = tlvs[11] == 1;
        deviceSettings.setDoNotDisturb(isDisturb);

        boolean isAutoSleep = tlvs[12] == 1;
        deviceSettings.setAutoSleep(isAutoSleep);

        String distanceUnit = tlvs[13] == 1 ? "km" : "mile";
        deviceSettings.setDistanceUnit(distanceUnit);

        if (tlvs.length >= 16) {
            boolean isAlarmWorked = tlvs[15] == 1;
            deviceSettings.setAlarmWorking(isAlarmWorked);
        }

        if (tlvs.length >= 17) {
            boolean isAlarmSnooze = tlvs[16] == 1;
            deviceSettings.setAlarmSnooze(isAlarmSnooze);
        }
        success = true;
        data = deviceSettings;
    }

    /**
     * Decodes 22-byte activity frames into StepRecord objects. If the frame type at 5 (plus
     * offset) is not 49, an empty list is stored while success stays true; a TLV of exactly 8
     * bytes (9 extended) also gives an empty list. Each frame holds an id, a date with the year as
     * an offset from 2000, walk and run step counts, times, calories, distances and a total-time
     * byte.
     */
    private void parseSportData(byte[] tlvs) {
        success = true;
        List<StepRecord> stepRecords = new ArrayList<>();
        int startIndex = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            startIndex = 1;
        }

        if (49 != tlvs[5 + startIndex]) {
            Logger2.error("ParseCmd", "MOTION_DATA_TYPE not matched!" + (5 + startIndex));
            data = stepRecords;
            return;
        }
        if (8 + startIndex == tlvs.length) {
            data = stepRecords;
            Logger2.warn("ParseCmd", "no sport data to parse");
            return;
        }

        int index = 0;
        if (BleUtils.isExtendedLength(tlvs[6 + startIndex])) {
            int sportFrameLength = BleUtils.toExtendedLength(tlvs[7 + startIndex], tlvs[8 + startIndex]);
            startIndex++;
        } else {
            int sportFrameLength = tlvs[7 + startIndex];
        }

        startIndex = 7 + startIndex;
        byte[] frames = Arrays.copyOfRange(tlvs, startIndex, tlvs.length);

        while (index + 22 <= frames.length) {
            StepRecord stepRecord = new StepRecord();
            stepRecord.setId(BleUtils.toInt(frames[index + 0], frames[index + 1]));
            stepRecord.setYear(frames[index + 2] + 2000);
            stepRecord.setMonth(frames[index + 3]);
            stepRecord.setDay(frames[index + 4]);
            stepRecord.setHour(frames[index + 5]);
            stepRecord.setMinute(frames[index + 6]);

            int stepTotal = BleUtils.toInt(frames[index + 7], frames[index + 8]);
            int runTotal = BleUtils.toInt(frames[index + 9], frames[index + 10]);
            int walkTime = frames[index + 11];
            int runTime = frames[index + 12];
            int walkKcal = BleUtils.toInt(frames[index + 13], frames[index + 14]);
            int runKcal = BleUtils.toInt(frames[index + 15], frames[index + 16]);
            int walkDis = BleUtils.toInt(frames[index + 17], frames[index + 18]);
            int runDis = BleUtils.toInt(frames[index + 19], frames[index + 20]);

            // Walk time is capped so that walkTime * 60 never exceeds twice the step count.
            // Example: 600 steps with walkTime 25 gives 1500 > 1200, so walkTime becomes 600 * 2 /
            // 60 = 20.
            if (walkTime * 60 > stepTotal * 2) {
                walkTime = stepTotal * 2 / 60;
                Logger2.warn("ParseCmd", "get30MinData: walkTime is abnormal, change the data explicitly to upper limit.");
            }

            // Run time is capped at runTotal / 60 using integer division, so 300 run steps allow
            // at most 5.
            if (runTime * 60 > runTotal) {
                runTime = runTotal / 60;
                Logger2.warn("ParseCmd", "get30MinData: runTime is abnormal, change the data explicitly to upper limit.");
            }

            // Calories are capped at the step count of the same kind.
            if (walkKcal > stepTotal) {
                Logger2.warn("ParseCmd", "get30MinData: walkKcal is abnormal, change the data explicitly to upper limit.");
                walkKcal = stepTotal;
            }

            if (runKcal > runTotal) {
                Logger2.warn("ParseCmd", "get30MinData: runKcal is abnormal, change the data explicitly to upper limit.");
                runKcal = runTotal;
            }

            // Walk distance is capped at 1.5 times the step count, truncated: 101 steps allow at
            // most 151.
            if (walkDis > stepTotal * 1.5) {
                walkDis = (int) (stepTotal * 1.5);
                Logger2.warn("ParseCmd", "get30MinData: walkDis is abnormal, change the data explicitly to upper limit.");
            }

            if (runDis > runTotal * 3) {
                runDis = runTotal * 2;
                Logger2.warn("ParseCmd", "get30MinData: runDis is abnormal, change the data explicitly to upper limit.");
            }

            stepRecord.setWalkSteps(stepTotal);
            stepRecord.setRunSteps(runTotal);
            stepRecord.setWalkTime(walkTime);
            stepRecord.setRunTime(runTime);
            stepRecord.setWalkCalories(walkKcal);
            stepRecord.setRunCalories(runKcal);
            stepRecord.setWalkDistance(walkDis);
            stepRecord.setRunDistance(runDis);
            // The total time is the raw signed byte at 21, with no cap applied.
            stepRecord.setTotalTime(frames[index + 21]);
            stepRecords.add(stepRecord);
            index += 22;
        }
        Logger2.info("ParseCmd", "get sport data length: " + stepRecords.size());
        data = stepRecords;
    }

    /**
     * Handles the count reply for a history download. The selector at 5 (plus offset) picks which
     * SendMsgManager total receives the 2-byte data size at 7..8, so this parser changes shared
     * state as well as data. data is the byte at 4 as an Integer; unknown selectors are only
     * logged.
     */
    private void parseFrameCount(byte[] tlvs) {
        success = true;
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        Logger2.debug("ParseCmd", "frame index size type: " + tlvs[2 + offset]);
        int index = tlvs[4 + offset];
        int datasize = BleUtils.toInt(tlvs[7 + offset], tlvs[8 + offset]);
        Logger2.error("ParseCmd", "index size: " + index + ", data size: " + datasize);

        switch (tlvs[5 + offset]) {
            case 16:
                Logger2.info("ParseCmd", "HRM_FRAME_COUNT 16 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setHrmTotal(datasize);
                break;
            case 21:
                Logger2.info("ParseCmd", "HRV_FRAME_COUNT 21 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setHrvTotal(datasize);
                break;
            case 46:
                Logger2.info("ParseCmd", "HRM_2MIN_FRAME_COUNT 46 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setMin2Total(datasize);
                break;
            case 44:
                Logger2.info("ParseCmd", "TRAIN_FRAME_COUNT 44 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setEzTrainTotal(datasize);
                break;
            case 59:
                Logger2.info("ParseCmd", "HRM_5S_FRAME_COUNT 59 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setHrm5STotal(datasize);
                break;
            case 65:
                Logger2.info("ParseCmd", "SLEEP_FRAME_COUNT 65 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setSleepTotal(datasize);
                break;
            case 66:
                Logger2.info("ParseCmd", "REALTIME_FRAME_COUNT 66 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setWalkTotal(datasize);
                break;
            default:
                Logger2.info("ParseCmd", "????  ? " + tlvs[5 + offset] + ", data size: " + datasize);
                break;
        }
        data = index;
    }

    /**
     * Same layout as parseFrameCount, but reached only from health tag -65 and with its own
     * selector table. Here selector 65 sets the HRM total value, whereas in parseFrameCount it
     * sets the sleep total.
     */
    private void parseIndexCount(byte[] tlvs) {
        success = true;
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }
        Logger2.debug("ParseCmd", "frame index size type: " + tlvs[2 + offset]);
        int index = tlvs[4 + offset];
        int datasize = BleUtils.toInt(tlvs[7 + offset], tlvs[8 + offset]);
        Logger2.error("ParseCmd", "index size: " + index + ", data size: " + datasize);

        switch (tlvs[5 + offset]) {
            case 65:
                Logger2.info("ParseCmd", "HRM_24H_2MIN_FRAME_COUNT 65 ? " + tlvs[5 + offset]);
                SendMsgManager.getInstance().setHrmTotalValue(datasize);
                break;
            default:
                Logger2.info("ParseCmd", "????  ? " + tlvs[5 + offset] + ", data size: " + datasize);
                break;
        }
        data = index;
    }


    /**
     * Decodes 201-byte sleep frames: index at 0, move count at 1, total sleep at 2..3, move time
     * at 4..5, start and end date-times at 6..10 and 11..15, then 4-byte move ranges from 16.
     * Empty and leftover handling match the other history parsers.
     */
    private void parseSleepData(byte[] tlvs) {
        success = true;
        List<SleepMoveRecord> sleepMoveRecords = new ArrayList<>();
        int startIndex = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            startIndex = 1;
        }
        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + startIndex]);

        //no data frame
        if (8 + startIndex == tlvs.length) {
            data = sleepMoveRecords;
            Logger2.warn("ParseCmd", "no sleep data to parse");
            return;
        }

        int index = 0;
        if (BleUtils.isExtendedLength(tlvs[6 + startIndex])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + startIndex], tlvs[8 + startIndex]);
            startIndex++;
        } else {
            int frameLength = tlvs[7 + startIndex];
        }

        startIndex = 7 + startIndex;
        byte[] frames = Arrays.copyOfRange(tlvs, startIndex, tlvs.length);
        while (index + 201 <= frames.length) {
            SleepMoveRecord record = new SleepMoveRecord();
            record.index = frames[index];
            record.setTotalSleep(BleUtils.toInt(frames[index + 2], frames[index + 3]));
            record.setMoveTime(BleUtils.toInt(frames[index + 4], frames[index + 5]));
            record.setStartYear(frames[index + 6] + 2000);
            record.setStartMonth(frames[index + 7]);
            record.setStartDay(frames[index + 8]);
            record.setStartHour(frames[index + 9]);
            record.setStartMinute(frames[index + 10]);
            record.setEndYear(frames[index + 11] + 2000);
            record.setEndMonth(frames[index + 12]);
            record.setEndDay(frames[index + 13]);
            record.setEndHour(frames[index + 14]);
            record.setEndMinute(frames[index + 15]);
            byte rangeCount = frames[index + 1];
            record.setMoveCount(rangeCount);

            ArrayList<TimeRange> timeRanges = new ArrayList<>();
            // The second bound keeps every range inside its 201-byte frame, so at most 46 ranges
            // are read (rangeOffset 0 to 180) however large the count byte is. setMoveCount still
            // records the raw count, and a negative count byte reads no ranges.
            for (int j = 0, rangeOffset = 0; j < rangeCount && 20 + rangeOffset <= 201; j++, rangeOffset += 4) {
                TimeRange timeRange = new TimeRange();
                timeRange.setStartHour(frames[index + 16 + rangeOffset]);
                timeRange.setStartMinute(frames[index + 17 + rangeOffset]);
                timeRange.setEndHour(frames[index + 18 + rangeOffset]);
                timeRange.setEndMinute(frames[index + 19 + rangeOffset]);
                timeRanges.add(timeRange);
            }
            record.setMoves(timeRanges);
            sleepMoveRecords.add(record);
            index += 201;
        }
        Logger2.error("ParseCmd", "get sleep data length: " + sleepMoveRecords.size());
        data = sleepMoveRecords;
    }

    /**
     * Builds today's activity summary. Total steps are read as a float at 4..7 and total calories
     * as an int at 10..13 (plus offset). The StepRecord date and time come from the local clock,
     * not the frame, with Calendar's zero-based month shifted by one. Per-kind items follow from
     * offset + 14.
     */
    private void parseCurData(byte[] tlvs) {
        if (tlvs.length < 14) {
            Logger2.error("ParseCmd", "parseCurData length error: " + tlvs.length);
            return;
        }
        DailyActivity dailyActivity = new DailyActivity();
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        dailyActivity.totalSteps = (BleUtils.toFloat(
                tlvs[offset + 4],
                tlvs[offset + 5],
                tlvs[offset + 6],
                tlvs[offset + 7]));
        dailyActivity.totalKcal = (BleUtils.toInt(
                tlvs[offset + 10],
                tlvs[offset + 11],
                tlvs[offset + 12],
                tlvs[offset + 13]));
        StepRecord currentData = new StepRecord();
        Calendar mCalendar = Calendar.getInstance();
        currentData.setYear(mCalendar.get(Calendar.YEAR));
        currentData.setMonth(mCalendar.get(Calendar.MONTH) + 1);
        currentData.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
        currentData.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        currentData.setMinute(mCalendar.get(Calendar.MINUTE));

        int steps = 0;
        float actTime = 0, kcal = 0, dis = 0;

        int itemStart;
        // Each pass skips four bytes, reads a kind byte, and decodes the 24-byte item after it;
        // the next pass starts right after that item. Example with offset 0: kind at 18, item at
        // 19..42, next kind at 47.
        for (int i = offset + 14; i < tlvs.length; i = itemStart + 24) {
            i += 4;
            if (i >= tlvs.length) {
                break;
            }
            byte stepType = tlvs[i];
            itemStart = i + 1;
            // An item too short for these reads throws. The stack trace is printed and the branch
            // below still runs for that item.
            try {
                steps = BleUtils.toInt(
                        tlvs[itemStart + 2],
                        tlvs[itemStart + 3],
                        tlvs[itemStart + 4],
                        tlvs[itemStart + 5]);
                kcal = BleUtils.toFloat(
                        tlvs[itemStart + 8],
                        tlvs[itemStart + 9],
                        tlvs[itemStart + 10],
                        tlvs[itemStart + 11]);
                dis = BleUtils.toFloat(
                        tlvs[itemStart + 14],
                        tlvs[itemStart + 15],
                        tlvs[itemStart + 16],
                        tlvs[itemStart + 17]);
                actTime = BleUtils.toFloat(
                        tlvs[itemStart + 20],
                        tlvs[itemStart + 21],
                        tlvs[itemStart + 22],
                        tlvs[itemStart + 23]);
                Logger2.info("ParseCmd", "steps: " + steps + ",cal: " + kcal + ", dis: " + dis + ", actTime: " + actTime);
            } catch (Exception exx) {
                exx.printStackTrace();
            }

            //步行
            if (stepType == 0x01) {
                // Kind 1 fills the walk fields and every other kind fills the run fields, so for
                // each kind the last item read decides the stored values.
                currentData.setWalkSteps(steps);
                // Walk time is capped at twice the steps and then stored divided by 60. Example:
                // 100 steps with a time of 250 gives 200, stored as about 3.33.
                if (actTime > steps * 2) {
                    Logger2.warn("ParseCmd", "getCurData: walkTime is abnormal, change the data explicitly to upper limit.");
                    actTime = steps * 2;
                }
                if (kcal > steps) {
                    Logger2.warn("ParseCmd", "getCurData: walkKcal is abnormal, change the data explicitly to upper limit.");
                    kcal = steps;
                }
                if (dis > steps * 1.5) {
                    dis = (int) (steps * 1.5);
                    Logger2.warn("ParseCmd", "getCurData: walkDis is abnormal, change the data explicitly to upper limit.");
                }

                dailyActivity.walkTime = actTime / 60.0F;
                dailyActivity.walkKcal = kcal;
                dailyActivity.walkDistance = dis;
            } else {
                currentData.setRunSteps(steps);
                // Run time is capped at the step count, and run calories are capped the same way.
                if (actTime > steps) {
                    Logger2.warn("ParseCmd", "getCurData: runTime is abnormal, change the data explicitly to upper limit.");
                    actTime = steps;
                }
                if (kcal > steps) {
                    Logger2.warn("ParseCmd", "getCurData: runKcal is abnormal, change the data explicitly to upper limit.");
                    kcal = steps;
                }
                if (dis > steps * 3) {
                    dis = steps * 2;
                    Logger2.warn("ParseCmd", "getCurData: runDis is abnormal, change the data explicitly to upper limit.");
                }

                dailyActivity.runTime = actTime / 60.0F;
                dailyActivity.runKcal = kcal;
                dailyActivity.runDistance = dis;
            }
        }
        Logger2.info("ParseCmd", " current day info: " + currentData.toString());
        dailyActivity.setSteps(currentData);
        success = true;
        this.data = dailyActivity;
    }

    /**
     * Uses the same header handling as the HRV lists, with 14-byte frames each decoded by
     * parseEzTrainItemWithId into a List<TrainingRecord>.
     */
    private void parseEzTrainList(byte[] tlvs) {
        success = true;
        List<TrainingRecord> trainingRecords = new ArrayList<>();
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + offset]);

        //no frame
        if (8 + offset == tlvs.length) {
            data = trainingRecords;
            Logger2.warn("ParseCmd", "no hrv data to parse");
            return;
        }

        if (BleUtils.isExtendedLength(tlvs[6 + offset])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + offset], tlvs[8 + offset]);
            offset++;
        } else {
            int frameLength = tlvs[7 + offset];
        }

        offset = 7 + offset;
        byte[] frames = Arrays.copyOfRange(tlvs, offset, tlvs.length);

        int index = 0;
        while (index + 14 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 14);
            TrainingRecord tr = parseEzTrainItemWithId(frame);
            trainingRecords.add(tr);
            index += 14;
        }
        data = trainingRecords;
    }

    /**
     * Frames start right after the tag and length (one byte later when extended) and are 12 bytes
     * each. Unlike parseEzTrainList, data here is a JSONArray of BleUtils.toJson results, not a
     * List.
     */
    private void parseEzTrainBatch(byte[] tlvs) {
        success = true;
        List<TrainingRecord> trainingRecords = new ArrayList<>();

        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }
        byte[] frames = Arrays.copyOfRange(tlvs, 2 + offset, tlvs.length);

        int index = 0;
        while (index + 12 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 12);
            TrainingRecord tr = parseEzTrainItem(frame);
            trainingRecords.add(tr);
            index += 12;
        }
        JSONArray result = new JSONArray();
        for (TrainingRecord record : trainingRecords) {
            result.put(BleUtils.toJson(record));
        }
        this.data = result;
    }

    /**
     * The record id is frame[0] plus 3000 and the year is frame[1] plus 2000. The 4-byte training
     * time is split as seconds into hours, minutes and seconds: 3725 gives 1 h 2 min 5 s.
     */
    private TrainingRecord parseEzTrainItem(byte[] frame) {
        TrainingRecord tr = new TrainingRecord();
        int recordId = frame[0] + 3000;
        tr.setRecordId(recordId);
        int mYear = frame[1] + 2000;
        tr.setYear(mYear);
        int mMonth = frame[2];
        tr.setMonth(mMonth);
        int mDay = frame[3];
        tr.setDay(mDay);
        int mType = BleUtils.toInt(frame[4], frame[5]);
        tr.setType(mType);
        int mCal = BleUtils.toInt(frame[6], frame[7]);
        tr.setCalories((float) mCal);
        int mTrainTime = BleUtils.toInt(frame[8], frame[9], frame[10], frame[11]);
        int hour = mTrainTime / 3600;
        tr.setHours(hour);
        tr.setMinutes(mTrainTime / 60 % 60);
        tr.setSeconds(mTrainTime % 60);
        Logger2.info("ParseCmd", "ezTrain data: " + tr.toString());
        return tr;
    }

    /**
     * Same fields as parseEzTrainItem shifted by two bytes, with a 2-byte index at 0..1 stored in
     * tr.index.
     */
    private TrainingRecord parseEzTrainItemWithId(byte[] frame) {
        TrainingRecord tr = new TrainingRecord();
        int mID = BleUtils.toInt(frame[0], frame[1]);
        tr.index = mID;
        int recordId = frame[2] + 3000;
        tr.setRecordId(recordId);
        int mYear = frame[3] + 2000;
        tr.setYear(mYear);
        int mMonth = frame[4];
        tr.setMonth(mMonth);
        int mDay = frame[5];
        tr.setDay(mDay);
        int mType = BleUtils.toInt(frame[6], frame[7]);
        tr.setType(mType);
        int mCal = BleUtils.toInt(frame[8], frame[9]);
        tr.setCalories((float) mCal);
        int mTrainTime = BleUtils.toInt(frame[10], frame[11], frame[12], frame[13]);
        int hour = mTrainTime / 3600;
        tr.setHours(hour);
        tr.setMinutes(mTrainTime / 60 % 60);
        tr.setSeconds(mTrainTime % 60);
        Logger2.info("ParseCmd", "ezTrain data: " + tr.toString());
        return tr;
    }

    /**
     * Routes service 18 replies by tag. Tag 33 shares parseInitState with service 1, while -84 and
     * -127 here mean frame counts, unlike their meaning under services 1 and 7.
     */
    private void parseHealthCmd(byte[] tlvs) {
        Logger2.debug("ParseCmd", "parse HEALTH Cmd");
        switch (tlvs[0]) {
            case 127:
                handleErrorCode(tlvs);
                break;
            case -127:
            case -114:
            case -84:
            case -71:
                parseFrameCount(tlvs);
                break;
            case -100:
                parseSettingTlvs(tlvs);
                break;
            case -110:
                parseHrvDataList(tlvs);
                break;
            case -105:
                parseHrmSamples(tlvs);
                break;
            case -74:
                parseHrvBlocks(tlvs);
                break;
            case -87:
                parseHrvSummaries(tlvs);
                break;
            case -68:
                parseHrvRecords(tlvs);
                break;
            case -65:
                parseIndexCount(tlvs);
                break;

            case 33:
                parseInitState(tlvs);
                break;

            case 10:
                parsePressureData(tlvs);
                break;
            case 7:
                parseBodyFatData(tlvs);
                break;
            case 49:
                parseWatchTestState(tlvs);
                break;
            case 53:
                parseBiaResult(tlvs);
                break;
            default:
                Logger2.error("ParseCmd", "unhandle health tlvs: " + BleUtils.bytesToHex(tlvs));
                break;
        }
    }

    /**
     * Requires exactly 3 bytes. Codes 1..10 become 8000 plus the code, and any other value,
     * including 0, becomes 8000. Example: 4 gives 8004, and 11 gives 8000.
     */
    private void parseWatchTestState(byte[] tlvs) {
        if (3 != tlvs.length) {
            Logger2.error("ParseCmd", "parseWatchTestState bytes length error!");
            return;
        }
        success = true;
        int watchTestCode = tlvs[2] & 0xFF;
        int errorCode = 8000;
        switch (watchTestCode) {
            case 1:
                errorCode = 8001;
                break;

            case 2:
                errorCode = 8002;
                break;

            case 3:
                errorCode = 8003;
                break;

            case 4:
                errorCode = 8004;
                break;

            case 5:
                errorCode = 8005;
                break;

            case 6:
                errorCode = 8006;
                break;

            case 7:
                errorCode = 8007;
                break;

            case 8:
                errorCode = 8008;
                break;

            case 9:
                errorCode = 8009;
                break;

            case 10:
                errorCode = 8010;
                break;
        }

        data = errorCode;

    }

    /**
     * Needs at least 23 bytes: a date-time at 2..6 with the year as an offset from 2000, then four
     * 4-byte counters for unstable, dry skin, hands touched and success. Locale.ENGLISH keeps the
     * zero-padded year-month-day hour:minute text in ASCII digits. A JSONException is logged and
     * the partly filled object is still stored.
     */
    private void parseBiaResult(byte[] tlvs) {
        if (tlvs.length < 23) {
            Logger2.error("ParseCmd", "parseAutoLight bytes length error!");
            return;
        }
        success = true;
        int year = 2000 + tlvs[2];
        int month = tlvs[3];
        int d = tlvs[4];
        int h = tlvs[5];
        int mi = tlvs[6];
        // Multiplying by 1L only widens the int to long; the value, sign included, is unchanged.
        long unstable = BleUtils.toInt(tlvs[7], tlvs[8], tlvs[9], tlvs[10]) * 1L;
        long drySkin = BleUtils.toInt(tlvs[11], tlvs[12], tlvs[13], tlvs[14]) * 1L;
        long handsTouched = BleUtils.toInt(tlvs[15], tlvs[16], tlvs[17], tlvs[18]) * 1L;
        long successCount = BleUtils.toInt(tlvs[19], tlvs[20], tlvs[21], tlvs[22]) * 1L;
        JSONObject biaResult = new JSONObject();
        try {
            biaResult.put("Datetime", String.format(Locale.ENGLISH,"%04d-%02d-%02d %02d:%02d", year, month, d, h, mi));
            biaResult.put("Unstable", unstable);
            biaResult.put("HandsTouched", handsTouched);
            biaResult.put("DrySkin", drySkin);
            biaResult.put("Success", successCount);
        } catch (JSONException exx) {
            Logger2.error("ParseCmd", "parseBIAResultCount error");
        }
        data = biaResult;
    }

    /**
     * Cuts 39-byte frames and decodes each with parseHrvRecordFull with false, so the second is
     * left unset. The upload path passes true instead.
     */
    private void parseHrvDataList(byte[] tlvs) {
        success = true;
        List<HeartRateVariability> heartRateVariabilities = new ArrayList<>();
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + offset]);

        //no frame
        if (8 + offset == tlvs.length) {
            data = heartRateVariabilities;
            Logger2.warn("ParseCmd", "no hrv data to parse");
            return;
        }

        int index = 0;
        if (BleUtils.isExtendedLength(tlvs[6 + offset])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + offset], tlvs[8 + offset]);
            offset++;
        } else {
            int frameLength = tlvs[7 + offset];
        }

        offset = 7 + offset;
        byte[] frames = Arrays.copyOfRange(tlvs, offset, tlvs.length);

        while (index + 39 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 39);
            HeartRateVariability hrv = parseHrvRecordFull(frame, false);
            Logger2.info("ParseCmd", "hrv data: " + hrv.toString());
            heartRateVariabilities.add(hrv);
            index += 39;
        }
        data = heartRateVariabilities;
    }

    /**
     * Cuts 69-byte frames and decodes each with parseHrvDetail into HeartRateSamples60; byte 68 of
     * each frame is not read.
     */
    private void parseHrvBlocks(byte[] tlvs) {
        success = true;
        List<HeartRateSamples60> heartRateSamples60s = new ArrayList<>();
        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + offset]);

        //no frame
        if (8 + offset == tlvs.length) {
            data = heartRateSamples60s;
            Logger2.warn("ParseCmd", "no hrv data to parse");
            return;
        }

        int index = 0;
        if (BleUtils.isExtendedLength(tlvs[6 + offset])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + offset], tlvs[8 + offset]);
            offset++;
        } else {
            int frameLength = tlvs[7 + offset];
        }

        offset = 7 + offset;
        byte[] frames = Arrays.copyOfRange(tlvs, offset, tlvs.length);

        while (index + 69 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 69);
            HeartRateSamples60 hrv60 = parseHrvDetail(frame);
            heartRateSamples60s.add(hrv60);
            index += 69;
        }

        data = heartRateSamples60s;
    }

    /**
     * Cuts 8-byte frames and decodes each with parseHrvSummary.
     */
    private void parseHrvSummaries(byte[] tlvs) {
        success = true;
        List<HeartRateVariability> heartRateVariabilities = new ArrayList<>();

        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }

        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + offset]);

        //no frame
        if (8 + offset == tlvs.length) {
            data = heartRateVariabilities;
            Logger2.warn("ParseCmd", "no hrv data to parse");
            return;
        }

        int index = 0;
        if (BleUtils.isExtendedLength(tlvs[6 + offset])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + offset], tlvs[8 + offset]);
            offset++;
        } else {
            int frameLength = tlvs[7 + offset];
        }

        offset = 7 + offset;
        byte[] frames = Arrays.copyOfRange(tlvs, offset, tlvs.length);

        while (index + 8 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 8);
            HeartRateVariability variabilities = parseHrvSummary(frame);
            heartRateVariabilities.add(variabilities);
            index += 8;
        }
        data = heartRateVariabilities;
    }

    /**
     * Cuts 38-byte frames and decodes each with parseHrvRecord; byte 37 of each frame is not read.
     */
    private void parseHrvRecords(byte[] tlvs) {
        success = true;
        List<HeartRateSamples30> hrvRecord = new ArrayList<HeartRateSamples30>();

        int offset = 0;
        if (BleUtils.isExtendedLength(tlvs[1])) {
            offset = 1;
        }
        Logger2.debug("ParseCmd", "frame type: " + tlvs[5 + offset]);

        //no frame
        if (8 + offset == tlvs.length) {
            data = hrvRecord;
            Logger2.warn("ParseCmd", "no hrv data to parse");
            return;
        }

        int index = 0;
        if (BleUtils.isExtendedLength(tlvs[6 + offset])) {
            int frameLength = BleUtils.toExtendedLength(tlvs[7 + offset], tlvs[8 + offset]);
            offset++;
        } else {
            int frameLength = tlvs[7 + offset];
        }

        offset = 7 + offset;
        byte[] frames = Arrays.copyOfRange(tlvs, offset, tlvs.length);

        while (index + 38 <= frames.length) {
            byte[] frame = Arrays.copyOfRange(frames, index, index + 38);
            HeartRateSamples30 samples30 = parseHrvRecord(frame);
            hrvRecord.add(samples30);
            index += 38;
        }
        data = hrvRecord;
    }

    /**
     * Index at 0..1 and date-time at 2..6, then 30 unsigned samples at 7..36 stored in slots
     * 0..29.
     */
    private HeartRateSamples30 parseHrvRecord(byte[] frame) {
        HeartRateSamples30 samples30 = new HeartRateSamples30();
        samples30.setIndex(BleUtils.toInt(frame[0], frame[1]));
        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.year = frame[2] + 2000;
        measureInfo.month = frame[3];
        measureInfo.day = frame[4];
        measureInfo.hour = frame[5];
        measureInfo.minute = frame[6];
        for (int i = 7; i < 37; i++) {
            samples30.setSample(frame[i] & 0xFF, i - 7);
        }
        samples30.setTimestamp(measureInfo);
        return samples30;
    }

    /**
     * Like parseHrvRecord, but with seconds at 7 and 60 unsigned samples at 8..67 stored in slots
     * 0..59.
     */
    private HeartRateSamples60 parseHrvDetail(byte[] frame) {
        HeartRateSamples60 samples60 = new HeartRateSamples60();
        samples60.setIndex(
                BleUtils.toInt(
                        frame[0],
                        frame[1]
                )
        );
        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.year = frame[2] + 2000;
        measureInfo.month = frame[3];
        measureInfo.day = frame[4];
        measureInfo.hour = frame[5];
        measureInfo.minute = frame[6];
        measureInfo.second = frame[7];
        samples60.setTimestamp(measureInfo);
        for (int i = 8; i < 68; i++) {
            samples60.setSample((frame[i] & 0xFF), i - 8);
        }
        return samples60;
    }

    /**
     * Bytes 0..1 go to setTimestamp, followed by a date-time at 2..6 and an unsigned heart rate at
     * 7. The record is flagged as a summary.
     */
    private HeartRateVariability parseHrvSummary(byte[] frame) {
        HeartRateVariability hrv = new HeartRateVariability();
        hrv.setSummaryRecord(true);
        hrv.setTimestamp(BleUtils.toInt(
                frame[0],
                frame[1]
        ));
        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.year = frame[2] + 2000;
        measureInfo.month = frame[3];
        measureInfo.day = frame[4];
        measureInfo.hour = frame[5];
        measureInfo.minute = frame[6];
        hrv.setMeasureInfo(measureInfo);
        hrv.setHeartRate(frame[7] & 0xFF);
        return hrv;
    }

    /**
     * Layout: bytes 0..1 for setTimestamp, six 4-byte floats (VLF, LF, HF, RMSSD, mean BPM, SDNN)
     * at 2..25, stress level at 26..27, two tenth-scaled values at 28..31, error type and code at
     * 32..33, and a date-time at 34..38. The frame carries no seconds, so when isSecondDataNeed is
     * true the second is taken from the local clock at parse time.
     */
    private HeartRateVariability parseHrvRecordFull(byte[] frame, boolean isSecondDataNeed) {
        HeartRateVariability hrv = new HeartRateVariability();
        hrv.setFullRecord(true);
        hrv.setTimestamp(BleUtils.toInt(
                frame[0],
                frame[1]
        ));
        hrv.setVlf(BleUtils.toFloat(frame[2], frame[3], frame[4], frame[5]));
        hrv.setLf(BleUtils.toFloat(frame[6], frame[7], frame[8], frame[9]));
        hrv.setHf(BleUtils.toFloat(frame[10], frame[11], frame[12], frame[13]));
        hrv.setRmssd(BleUtils.toFloat(frame[14], frame[15], frame[16], frame[17]));
        hrv.setMeanBpm(BleUtils.toFloat(frame[18], frame[19], frame[20], frame[21]));
        hrv.setSdnn(BleUtils.toFloat(frame[22], frame[23], frame[24], frame[25]));
        hrv.setStressLevel(BleUtils.toInt(
                frame[26],
                frame[27]
        ));

        MeasureInfo measureInfo = new MeasureInfo();
        // Stored in tenths, so a raw value of 725 becomes 72.5.
        measureInfo.resultValue = BleUtils.toInt(frame[28], frame[29]) / 10.0F;
        measureInfo.resultStamp = BleUtils.toInt(frame[30], frame[31]) / 10.0F;
        measureInfo.errorType = frame[32];
        measureInfo.errorCode = frame[33];
        measureInfo.year = frame[34] + 2000;
        measureInfo.month = frame[35];
        measureInfo.day = frame[36];
        measureInfo.hour = frame[37];
        measureInfo.minute = frame[38];
        if (isSecondDataNeed) {
            Calendar mCalendar = Calendar.getInstance();
            measureInfo.second = mCalendar.get(Calendar.SECOND);
        }
        hrv.setMeasureInfo(measureInfo);
        return hrv;
    }

    /**
     * 15-byte layout: bytes 0..1 for setTimestamp, unsigned heart rate at 2, tenth-scaled values
     * at 3..6, error type and code at 7..8, and a full date-time including seconds at 9..14.
     */
    private HeartRateVariability parseHrmRecord(byte[] frame) {
        HeartRateVariability hrv = new HeartRateVariability();
        hrv.setTimestamp(BleUtils.toInt(
                frame[0],
                frame[1]
        ));
        hrv.setHeartRate(frame[2] & 0xFF);

        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.resultValue = BleUtils.toInt(frame[3], frame[4]) / 10.0F;
        measureInfo.resultStamp = BleUtils.toInt(frame[5], frame[6]) / 10.0F;
        measureInfo.errorType = frame[7];
        measureInfo.errorCode = frame[8];
        measureInfo.year = frame[9] + 2000;
        measureInfo.month = frame[10];
        measureInfo.day = frame[11];
        measureInfo.hour = frame[12];
        measureInfo.minute = frame[13];
        measureInfo.second = frame[14];
        hrv.setMeasureInfo(measureInfo);
        return hrv;

    }

    /**
     * tlvs[2] is the record count and tlvs[3] must be type 8. The amount field (one or two bytes
     * from 4) is compared with 32 bytes per record, and a mismatch is only logged. Records are
     * then cut every 32 bytes for as long as the TLV lasts, independent of the amount. Example:
     * count 2, amount 64 and 69 bytes in total yield two records.
     */
    private void parseBodyFatData(byte[] tlvs) {
        if (tlvs.length < 5) {
            Logger2.error("ParseCmd", "parseBodyFatData length < 5");
            return;
        }

        int packetLength = tlvs[2];
        int dataType = tlvs[3];
        if (8 != dataType) {
            Logger2.error("ParseCmd", "parseBodyFatData: data[3] != HEALTH_BODYFAT_STRUCT");
            return;
        }

        int amount;
        int offset = 4;
        if (BleUtils.isExtendedLength(tlvs[offset])) {
            amount = BleUtils.toExtendedLength(
                    tlvs[offset],
                    tlvs[offset + 1]
            );
            offset++;
        } else {
            amount = tlvs[offset];
        }
        offset++;

        if (0 != amount && amount != packetLength * 32) {
            Logger2.error("ParseCmd", "bodyfat amount and length not match!");
        }

        success = true;
        List<BodyMetrics> bodyMetrics = new ArrayList<>();

        for (int i = offset; 32 + i <= tlvs.length; i += 32) {
            byte[] bytes = Arrays.copyOfRange(tlvs, i, i + 32);
            BodyMetrics bm = parseBodyFatRecord(bytes, false);
            bodyMetrics.add(bm);
            Logger2.info("ParseCmd", "bodyfat: " + bm.toString());
        }
        data = bodyMetrics;
    }

    /**
     * 32-byte layout: index at 0, date-time at 1..5, tenth-scaled values at 6..9, error type and
     * code at 10..11, and impedance as a 4-byte int at 12..15. Four floats follow: body fat
     * percent, fat-free mass, body water and skeletal muscle mass.
     */
    private BodyMetrics parseBodyFatRecord(byte[] frame, boolean isSecondDataNeed) {
        BodyMetrics bodyMetrics = new BodyMetrics();
        bodyMetrics.setIndex(frame[0]);

        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.year = frame[1] + 2000;
        measureInfo.month = frame[2];
        measureInfo.day = frame[3];
        measureInfo.hour = frame[4];
        measureInfo.minute = frame[5];
        measureInfo.resultValue = BleUtils.toInt(frame[6], frame[7]) / 10.0f;
        measureInfo.resultStamp = BleUtils.toInt(frame[8], frame[9]) / 10.0f;
        measureInfo.errorType = frame[10];
        measureInfo.errorCode = frame[11];

        if (isSecondDataNeed) {
            Calendar mCalendar = Calendar.getInstance();
            measureInfo.second = mCalendar.get(Calendar.SECOND);
        }

        bodyMetrics.setTimestamp(measureInfo);
        bodyMetrics.setImpedance(BleUtils.toInt(frame[12], frame[13], frame[14], frame[15]));
        bodyMetrics.setPercentBodyFat(BleUtils.toFloat(frame[16], frame[17], frame[18], frame[19]));
        bodyMetrics.setFatFreeMass(BleUtils.toFloat(frame[20], frame[21], frame[22], frame[23]));
        bodyMetrics.setTotalBodyWater(BleUtils.toFloat(frame[24], frame[25], frame[26], frame[27]));
        bodyMetrics.setSkeletalMuscleMass(BleUtils.toFloat(frame[28], frame[29], frame[30], frame[31]));

        return bodyMetrics;

    }

    /**
     * Same structure as parseBodyFatData, with type 11 and 23-byte records: a count of 3 is
     * compared with an amount of 69.
     */
    private void parsePressureData(byte[] tlvs) {
        if (tlvs.length < 5) {
            Logger2.error("ParseCmd", "parsePressureData length < 5");
            return;
        }

        int packetLength = tlvs[2];
        int dataType = tlvs[3];
        if (11 != dataType) {
            Logger2.error("ParseCmd", "parsePressureData: data[3] != HEALTH_PRESSURE_STRUCT");
            return;
        }

        int amount;
        int offset = 4;
        if (BleUtils.isExtendedLength(tlvs[offset])) {
            amount = BleUtils.toExtendedLength(
                    tlvs[offset],
                    tlvs[offset + 1]
            );
            offset++;
        } else {
            amount = tlvs[offset];
        }
        offset++;

        if (0 != amount && amount != packetLength * 23) {
            Logger2.error("ParseCmd", "pressure amount and length not match!");
        }

        success = true;
        List<PulseWaveRecord> results = new ArrayList<>();

        for (int i = offset; 23 + i <= tlvs.length; i += 23) {
            byte[] bytes = Arrays.copyOfRange(tlvs, i, i + 23);
            PulseWaveRecord pressureData = parsePressureRecord(bytes, false);
            results.add(pressureData);
        }
        data = results;
    }

    /**
     * 23-byte layout: index at 0..1, PTT and PWV floats at 2..9, ESL at 10..11, tenth-scaled
     * values at 12..15, error type and code at 16..17, and a date-time without seconds at 18..22.
     */
    private PulseWaveRecord parsePressureRecord(byte[] frame, boolean isSecondDataNeed) {
        PulseWaveRecord pressureData = new PulseWaveRecord();
        pressureData.setIndex(BleUtils.toInt(frame[0], frame[1]));
        pressureData.setPtt(BleUtils.toFloat(frame[2], frame[3], frame[4], frame[5]));
        pressureData.setPwv(BleUtils.toFloat(frame[6], frame[7], frame[8], frame[9]));
        pressureData.setEsl(BleUtils.toInt(frame[10], frame[11]));
        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.resultValue = BleUtils.toInt(frame[12], frame[13]) / 10.0f;
        measureInfo.resultStamp = BleUtils.toInt(frame[14], frame[15]) / 10.0f;
        measureInfo.errorType = frame[16];
        measureInfo.errorCode = frame[17];
        measureInfo.year = frame[18] + 2000;
        measureInfo.month = frame[19];
        measureInfo.day = frame[20];
        measureInfo.hour = frame[21];
        measureInfo.minute = frame[22];
        if (isSecondDataNeed) {
            Calendar mCalendar = Calendar.getInstance();
            measureInfo.second = mCalendar.get(Calendar.SECOND);
        }
        pressureData.setTimestamp(measureInfo);
        return pressureData;
    }

    public int getCmdType() {
        return cmdType;
    }

    /**
     * The runtime type depends on the branch taken. It can be a List for history and settings
     * records, a Long from parseTime, an Integer from one-byte settings, status codes and frame
     * counts, a JSONArray or JSONObject from the training batch and BIA parsers, a single model
     * object, or null.
     */
    public Object getData() {
        return data;
    }

    /**
     * False for frames shorter than 5 bytes, for tags no parser handles, and for input a parser
     * rejected.
     */
    public boolean isSuccess() {
        return success;
    }

    public boolean isAck() {
        return ack;
    }

    public boolean isCodeReceived() {
        return codeReceived;
    }

    /**
     * Passing null to any of these setters turns the matching upload notification off without
     * affecting parsing.
     */
    public static void setHrvCheckCompleteCallback(CallbackHRVCheckComplete callback) {
        hrvCallback = callback;
    }

    public static void setPwvCheckCompleteCallback(CallbackPWVCheckComplete callback) {
        pwvCallback = callback;
    }

    public static void setStartCheckFunctionStatusCallback(CallbackWatchStartCheckFunctionStatus callback) {
        watchStartCallback = callback;
    }

    public static void setHrmCheckCompleteCallback(CallbackHRMCheckComplete callback) {
        hrmCallback = callback;
    }

    public static void setTrainingCountCallback(CallbackUpdateTrainingCount callback) {
        trainingCountCallback = callback;
    }

    public static void setDeepBreathingCheckCompleteCallback(CallbackDeepBreathingCheckComplete callback) {
        deepBreathingCallback = callback;
    }

    public static void setInBodyTestCompleteCallback(CallbackInBodyTestComplete callback) {
        inBodyCallback = callback;
    }

    /**
     * Handles device-initiated uploads by service without storing anything in data. Health
     * measurements are decoded with the same record helpers as history downloads and pushed as
     * JSON to the registered static callbacks. The other services only log, or forward to
     * OtaManager or BleComm.
     */
    private void handleUploadTlvs(int serviceType, byte[] tlvs) {

        switch (serviceType) {
            case 4:
                if (tlvs[0] == 8) {
                    // tlvs[2] equal to 1 reports the package as valid; any other value reports it
                    // as invalid.
                    OtaManager.getInstance().onPkgValidated(tlvs[2] == 1);
                } else {
                    Logger2.error("ParseCmd", "unkown CLOUD_SERVICE upload tlvs");
                }
                break;

            case 18:
                if (tlvs[0] == 1) {
                    Logger2.debug("ParseCmd", "upload PWV length: " + tlvs[1]);
                    // Upload records start after the tag and length bytes. PWV, body fat and HRV
                    // frames carry no seconds, so true makes the helpers take them from the local
                    // clock.
                    PulseWaveRecord pressureData = parsePressureRecord(Arrays.copyOfRange(tlvs, 2, tlvs.length), true);
                    Logger2.info("ParseCmd", "upload bodyfat: " + pressureData.toString());
                    if (null != pwvCallback) pwvCallback.callbackPWVCheckComplete(BleUtils.toJson(pressureData));
                }
                else if (tlvs[0] == 2) {
                    Logger2.debug("ParseCmd", "upload BODYFAT length: " + tlvs[1]);
                    BodyMetrics bm = parseBodyFatRecord(Arrays.copyOfRange(tlvs, 2, tlvs.length), true);
                    Logger2.info("ParseCmd", "upload bodyfat: " + bm.toString());
                    if (null != inBodyCallback) inBodyCallback.callbackInBodyTestComplete(BleUtils.toJson(bm));
                }
                else if (tlvs[0] == 3) {
                    Logger2.debug("ParseCmd", "upload HRV length: " + tlvs[1]);

                    HeartRateVariability hrv = parseHrvRecordFull(Arrays.copyOfRange(tlvs, 2, tlvs.length), true);

                    Logger2.info("ParseCmd", "upload hrv: " + hrv.toString());
                    if (null != hrvCallback)
                        hrvCallback.callbackHRVCheckComplete(BleUtils.toJson(hrv));
                }
                else if (tlvs[0] == 4) {
                    Logger2.debug("ParseCmd", "upload HRM length: " + tlvs[1]);

                    // HRM and deep-breathing frames carry their own seconds at byte 14, so they
                    // take no flag.
                    HeartRateVariability hrv = parseHrmRecord(Arrays.copyOfRange(tlvs, 2, tlvs.length));

                    Logger2.info("ParseCmd", "upload hrm: " + hrv.toString());
                    if (null != hrmCallback) hrmCallback.callbackHRMCheckComplete(BleUtils.toJson(hrv, false));
                }
                else if (tlvs[0] == 5) {
                    Logger2.debug("ParseCmd", "upload DEEP_BREATHING length: " + tlvs[1]);

                    IndexedRecord ir = parseDeepBreathingRecord(Arrays.copyOfRange(tlvs, 2, tlvs.length));

                    Logger2.info("ParseCmd", "upload DEEP_BREATHING: " + ir.toString());
                    if (null != deepBreathingCallback) deepBreathingCallback.callbackDeepBreathingCheckComplete(BleUtils.toJson(ir));
                }
                else if (tlvs[0] == 29) {
                    // Codes below 21 and 23..25 go to the start-check callback, 21 and 22 go to
                    // the ECG/PPG callback held by BleComm, and 26 or above are only logged; both
                    // callbacks receive the code plus 6000. Example: 24 sends 6024, while 22 first
                    // removes the pending ECG/PPG timeout and then sends 6022.
                    int watchTestCode = tlvs[2] & 0xFF;
                    Logger2.info("ParseCmd", "upload check error: " + watchTestCode);
                    if (watchTestCode < 21 || watchTestCode >= 23 && watchTestCode <= 25) {
                        // The static field is read once, so the null check and the call use the
                        // same reference.
                        CallbackWatchStartCheckFunctionStatus callback = watchStartCallback;
                        if (null != callback) {
                            callback.callbackWatchStartCheckFunctionStatus(watchTestCode + 6000);
                        } else {
                            Logger2.error("ParseCmd", "sCallbackWatchSettingStatus is null");
                        }
                    } else if (watchTestCode != 21 && watchTestCode != 22) {
                        Logger2.info("ParseCmd", "watchTestCode: " + watchTestCode);
                    } else {
                        if (watchTestCode == 22) {
                            BleComm.getInstance().removeEcgPpgDataTimeout();
                        }
                        CallbackUpdateECGPPG ecgPpgCallback = BleComm.getInstance().getEcgPpgCallback();
                        if (null != ecgPpgCallback) {
                            ecgPpgCallback.callbackUpdateECGPPGStatus(watchTestCode + 6000);
                        } else {
                            Logger2.error("ParseCmd", "CallbackUpdateECGPPG is null");
                        }
                    }
                }
                else {
                    Logger2.error("ParseCmd", "upload type: " + tlvs[0]);
                }
                break;
            case 6:
                Logger2.info("ParseCmd", "watch check connection");
                break;
            case 7:
                // Same offsets as parseUserInfo, shifted through the explicit 2 + n index
                // arithmetic. The result is logged.
                if (tlvs[0] == 7) {
                    float height = BleUtils.toFloat(
                            tlvs[2 + 0],
                            tlvs[2 + 1],
                            tlvs[2 + 2],
                            tlvs[2 + 3]);
                    float weight = BleUtils.toFloat(
                            tlvs[6 + 2 + 0],
                            tlvs[6 + 2 + 1],
                            tlvs[6 + 2 + 2],
                            tlvs[6 + 2 + 3]);
                    int age = 255 & tlvs[6 + 6 + 2];
                    GenderEnum gender = tlvs[6 + 6 + 3 + 2] == 1 ? GenderEnum.MALE : GenderEnum.FEMALE;
                    User user = new User();
                    user.setHeight(height);
                    user.setWeight(weight);
                    user.setAge(age);
                    user.setGender(gender);
                    Logger2.info("ParseCmd", "upload user changed: " + user.toString());
                } else if (tlvs[0] == 41) {
                    // Record id at 2..3, type at 6..7, calories at 10..11 and training seconds at
                    // 14..17. The date is taken from the local clock, not from the frame.
                    TrainingRecord tr = new TrainingRecord();
                    int mID = BleUtils.toInt(tlvs[2], tlvs[3]);
                    tr.setRecordId(mID);
                    int mType = BleUtils.toInt(tlvs[6], tlvs[7]);
                    tr.setType(mType);
                    int mCal = BleUtils.toInt(tlvs[10], tlvs[11]);
                    tr.setCalories((float) mCal);
                    int mTrainTime = BleUtils.toInt(tlvs[14], tlvs[15], tlvs[16], tlvs[17]);
                    Logger2.error("ParseCmd", "total sec: " + mTrainTime);
                    int hour = mTrainTime / 3600;
                    tr.setHours(hour);
                    tr.setMinutes(mTrainTime / 60 % 60);
                    tr.setSeconds(mTrainTime % 60);
                    Calendar calendar = Calendar.getInstance();
                    int mYear = calendar.get(Calendar.YEAR);
                    tr.setYear(mYear);
                    int mMonth = calendar.get(Calendar.MONTH) + 1;
                    tr.setMonth(mMonth);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    tr.setDay(mDay);
                    Logger2.info("ParseCmd", "upload training: " + tr.toString());
                    if (null != trainingCountCallback) trainingCountCallback.callbackUpdateTrainingCount(BleUtils.toJson(tr));
                } else {
                    Logger2.error("ParseCmd", "unkown MOTION_SERVICE upload tlvs");
                }
                break;
            case 8:
                // Accepts only tag 59 with exactly 4 bytes, which carries a 2-byte message id at
                // 2..3.
                if (tlvs[0] != 59 || tlvs.length != 4) {
                    Logger2.error("ParseCmd", "unkown NOTI_SERVICE upload tlvs");
                    return;
                }
                int id = BleUtils.toInt(tlvs[2], tlvs[3]);
                Logger2.info("ParseCmd", "upload remove msg id: " + id);
                break;
            default:
                Logger2.error("ParseCmd", "unkown upload tlvs");
                break;
        }
    }

    /**
     * Same 15-byte layout as parseHrmRecord, with the unsigned byte at 2 stored through setValue
     * instead of as a heart rate.
     */
    private IndexedRecord parseDeepBreathingRecord(byte[] frame) {
        IndexedRecord indexedRecord = new IndexedRecord();
        indexedRecord.setIndex(BleUtils.toInt(
                frame[0],
                frame[1]
        ));
        indexedRecord.setValue(frame[2] & 0xFF);
        MeasureInfo measureInfo = new MeasureInfo();
        measureInfo.resultValue = BleUtils.toInt(frame[3], frame[4]) / 10.0f;
        measureInfo.resultStamp = BleUtils.toInt(frame[5], frame[6]) / 10.0f;
        measureInfo.errorType = frame[7];
        measureInfo.errorCode = frame[8];
        measureInfo.year = frame[9] + 2000;
        measureInfo.month = frame[10];
        measureInfo.day = frame[11];
        measureInfo.hour = frame[12];
        measureInfo.minute = frame[13];
        measureInfo.second = frame[14];
        indexedRecord.setTimestamp(measureInfo);
        return indexedRecord;
    }
}
