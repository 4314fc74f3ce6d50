/*
 * Static helpers for the watch protocol: hex dumps and hex parsing, big-endian packing of shorts,
 * ints and floats, the two-byte extended length, the frame CRC and sequence prefix, and the OTA
 * missing-packet bitmap. The JSON builders turn parsed records into the objects the app callbacks
 * receive. Three volatile statics are shared by all callers: the compat switch, the encrypt flag,
 * and the profile stored by setTestProfile. toJson(BodyMetrics) reads that profile later, so it
 * must be set before the result is converted. Every builder catches JSONException, logs it and
 * returns whatever it had filled so far.
 */
package com.jalvero.blesdk.util;

import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.interfaces.JSONKeys;
import com.jalvero.blesdk.model.BodyMetrics;
import com.jalvero.blesdk.model.HeartRateSamples30;
import com.jalvero.blesdk.model.HeartRateSamples60;
import com.jalvero.blesdk.model.HeartRateVariability;
import com.jalvero.blesdk.model.IndexedRecord;
import com.jalvero.blesdk.model.MeasureInfo;
import com.jalvero.blesdk.model.PulseWaveRecord;
import com.jalvero.blesdk.model.TrainingRecord;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Byte, hex and number conversions of the watch protocol (big-endian), its CRC, and the JSON
 * forms of the parsed records handed to the app callbacks.
 */
public class BleUtils {

    /**
     * Lower-case digit table, indexed by one nibble (0 to 15).
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Read by isCompat and changed only through setCompatEnabled; it is volatile so other threads
     * see a change without locking.
     */
    private static volatile boolean compatEnabled = false;

    /**
     * No cipher is configured in this SDK and nothing switches encryption on, so payloads travel
     * as they are.
     */
    private static volatile boolean encryptEnabled = false;

    /**
     * The profile the last body-composition test was started with; the result record holds no
     * height, weight, age or gender of its own.
     */
    private static volatile User testProfile = null;

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private BleUtils() {
    }

    // ------------------------------ hex ------------------------------

    public static String bytesToHex(byte[] bytes) {
        // Null gives an empty string instead of throwing.
        if (bytes == null) {
            return "";
        }
        // Two hex digits per byte.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends a negative byte, and the mask keeps only the high nibble;
            // (byte) 0xA5 gives 'a' from this line and '5' from the next.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Alias of bytesToHex; the output is lower case.
     */
    public static String bytesToHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /**
     * Upper-case hex.
     */
    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, true);
    }

    /**
     * Upper-casing uses Locale.ENGLISH; when upperCase is false the lower-case form is returned
     * unchanged.
     */
    public static String toHexString(byte[] bytes, boolean upperCase) {
        String hex = bytesToHex(bytes);
        return upperCase ? hex.toUpperCase(Locale.ENGLISH) : hex;
    }

    /**
     * Null gives an empty array. A pair of characters that is not hex makes Integer.parseInt throw
     * NumberFormatException, which propagates to the caller.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Integer division drops an odd trailing character: "abc" gives a length of 1 and the "c"
        // is ignored.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair is parsed as 0 to 255 and then narrowed, so "0aFF" gives {0x0a, -1}.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /**
     * The low byte as two hex digits; 300 gives "2c", -1 gives "ff".
     */
    public static String byteToHex(int value) {
        return bytesToHex(new byte[]{(byte) value});
    }

    /**
     * Only the low byte is kept, as in byteToHex: 0x1234 gives "34".
     */
    public static String intToHex(int value) {
        return byteToHex(value);
    }

    /**
     * Keeps the low 16 bits, high byte first: 0x1234 gives "1234", and 70000 (0x11170) gives
     * "1170".
     */
    public static String shortToHex(int value) {
        return bytesToHex(new byte[]{(byte) (value >>> 8), (byte) value});
    }

    /**
     * Four bytes, as the time and counter TLVs carry them.
     */
    public static String longToHex(long value) {
        // Keeps only the low 32 bits, high byte first: 1 gives "00000001".
        return bytesToHex(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    // ------------------------------ numbers ------------------------------

    public static int toInt(byte high, byte low) {
        // Unsigned big-endian 16-bit value from 0 to 65535: (0x12, 0x34) gives 0x1234 = 4660. The
        // masks stop a negative byte from sign-extending into the high bits.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static int toInt(byte b0, byte b1, byte b2, byte b3) {
        // Big-endian 32-bit value; the result is signed, so a b0 of 0x80 or more gives a negative
        // int.
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }

    public static short toShort(byte high, byte low) {
        // Same bits as toInt, narrowed to a short, so (0xFF, 0xFE) gives -2 instead of 65534.
        return (short) toInt(high, low);
    }

    /**
     * Unsigned 16-bit alias of toInt(high, low).
     */
    public static int toUni16(byte high, byte low) {
        return toInt(high, low);
    }

    /**
     * Big-endian; an empty array gives 0.
     */
    public static short bytesToShort(byte[] bytes) {
        int value = 0;
        // Reads at most the first two bytes, so extra bytes are ignored; a single byte {0x12}
        // gives 0x12 unshifted, and null also gives 0.
        for (int i = 0; bytes != null && i < bytes.length && i < 2; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return (short) value;
    }

    public static float toFloat(byte b0, byte b1, byte b2, byte b3) {
        // Reinterprets the big-endian bits as an IEEE 754 float. floatToBytes is the inverse, so
        // 1.0f round-trips through {0x3F, 0x80, 0x00, 0x00}.
        return Float.intBitsToFloat(toInt(b0, b1, b2, b3));
    }

    public static byte[] floatToBytes(float value) {
        int bits = Float.floatToIntBits(value);
        return new byte[]{(byte) (bits >>> 24), (byte) (bits >>> 16), (byte) (bits >>> 8), (byte) bits};
    }

    /**
     * A length byte with the high bit set is the first of two, 7 bits each.
     */
    public static boolean isExtendedLength(byte b) {
        return (b & 0x80) != 0;
    }

    public static boolean isExtendedByte(byte b) {
        return isExtendedLength(b);
    }

    /**
     * Joins two 7-bit halves, high half first, and drops both flag bits: (0x81, 0x05) gives 1 *
     * 128 + 5 = 133.
     */
    public static int toExtendedLength(byte high, byte low) {
        return ((high & 0x7F) << 7) | (low & 0x7F);
    }

    // ------------------------------ frames ------------------------------

    /**
     * CRC-16, polynomial 0x1021, initial value 0xFFFF, not reflected. Run over a frame that ends
     * with its own CRC (high byte first) it gives 0.
     */
    public static int crc16(byte[] data) {
        // Each byte is XORed into the top of the register and shifted out bit by bit; the
        // polynomial is applied whenever the top bit falls off. Empty data gives 0xFFFF, null
        // throws NullPointerException, and the ASCII bytes "123456789" give 0x29B1.
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
                // Masks the register back to 16 bits; without this, bits shifted past bit 15 would
                // pile up in the int and end up in the returned value.
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    public static short calcCrc16(byte[] data) {
        // Same CRC as a signed short: 0x29B1 stays positive, and any value at or above 0x8000
        // turns negative.
        return (short) crc16(data);
    }

    /**
     * Puts the sequence byte in front of the command bytes.
     */
    public static byte[] wrapPacket(byte sequence, byte[] data) {
        // Always a new array, one byte longer than data; the input is not modified, and a null
        // data throws NullPointerException.
        byte[] out = new byte[data.length + 1];
        out[0] = sequence;
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
    }

    public static boolean isCompat() {
        return compatEnabled;
    }

    public static void setCompatEnabled(boolean enabled) {
        compatEnabled = enabled;
    }

    public static boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    /**
     * Hands back the same array instance it was given; encryptFrom and decrypt do likewise.
     */
    public static byte[] encrypt(byte[] data) {
        return data;
    }

    /**
     * Leaves the bytes before {@code from} (the frame header) as they are.
     */
    public static byte[] encryptFrom(byte[] data, int from) {
        return data;
    }

    public static byte[] decrypt(byte[] data) {
        return data;
    }

    /**
     * Packets of the last OTA group that the watch reports missing, 1-based: a set bit marks one,
     * bit 0 of byte 0 being packet 1.
     */
    public static ArrayList<Integer> parseFailedIndexes(byte[] bitmap) {
        // Checks every bit of every byte; null or empty input gives an empty list. For example,
        // {0x05, 0x80} has bits 0 and 2 of byte 0 and bit 7 of byte 1 set, which gives packets 1,
        // 3 and 16.
        ArrayList<Integer> failed = new ArrayList<>();
        for (int i = 0; bitmap != null && i < bitmap.length * 8; i++) {
            // i / 8 picks the byte and i % 8 picks the bit within it, least significant first.
            if ((bitmap[i / 8] & (1 << (i % 8))) != 0) {
                failed.add(i + 1);
            }
        }
        return failed;
    }

    // ------------------------------ JSON ------------------------------

    /**
     * "yyyy-MM-dd HH:mm:ss"; "" for no time.
     */
    public static String formatTimestamp(MeasureInfo info) {
        // Null gives the empty string, so a record without a time still gets a DATETIMES key.
        if (info == null) {
            return "";
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The fields are not
        // range-checked, so a month of 13 prints as 13.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d",
                info.year, info.month, info.day, info.hour, info.minute, info.second);
    }

    /**
     * Package-private, so only classes in this package can set the profile. The profile stays
     * until it is replaced, so a later result converted without a new call shows the old profile;
     * null leaves the profile keys out of the JSON.
     */
    static void setTestProfile(User user) {
        testProfile = user;
    }

    /**
     * Writes the time, body fat, muscle mass and impedance, then adds height, weight, age and
     * gender from the stored profile when one is set. Height and weight go in as strings; age and
     * the gender value go in as returned.
     */
    public static JSONObject toJson(BodyMetrics bm) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JSONKeys.DATETIMES, formatTimestamp(bm.getTimestamp()));
            jo.put(JSONKeys.PBF, bm.getPercentBodyFat());
            jo.put(JSONKeys.SMM, bm.getSkeletalMuscleMass());
            jo.put(JSONKeys.IMP, bm.getImpedance());
            // Read once into a local, so a concurrent setTestProfile cannot swap the profile
            // between the four puts.
            User user = testProfile;
            if (user != null) {
                jo.put(JSONKeys.HEIGHT, String.valueOf(user.getHeight()));
                jo.put(JSONKeys.WEIGHT, String.valueOf(user.getWeight()));
                jo.put(JSONKeys.AGE, user.getAge());
                // Requires a non-null gender; a NullPointerException here is not caught by the
                // JSONException handler.
                jo.put(JSONKeys.GENDER, user.getGender().getValue());
            }
        } catch (JSONException e) {
            // A failed put is logged, and the partly filled object is still returned, so callers
            // cannot rely on every key being present.
            Logger2.error("BleUtils", "bodyfat toJson: " + e.getMessage());
        }
        return jo;
    }

    public static JSONObject toJson(PulseWaveRecord pwv) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JSONKeys.DATETIMES, formatTimestamp(pwv.getTimestamp()));
            jo.put(JSONKeys.PWV, pwv.getPwv());
            jo.put(JSONKeys.PTT, pwv.getPtt());
        } catch (JSONException e) {
            Logger2.error("BleUtils", "pwv toJson: " + e.getMessage());
        }
        return jo;
    }

    /**
     * Writes the time, the VLF, LF and HF values, SDNN, RMSSD and mean BPM, and the stress level
     * under the HRV_LEVEL key.
     */
    public static JSONObject toJson(HeartRateVariability hrv) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JSONKeys.DATETIMES, formatTimestamp(hrv.getTimestamp()));
            jo.put(JSONKeys.VLF, hrv.getVlf());
            jo.put(JSONKeys.LF, hrv.getLf());
            jo.put(JSONKeys.HF, hrv.getHf());
            jo.put(JSONKeys.SDNN, hrv.getSdnn());
            jo.put(JSONKeys.RMSSD, hrv.getRmssd());
            jo.put(JSONKeys.MEANBPM, hrv.getMeanBpm());
            jo.put(JSONKeys.HRV_LEVEL, hrv.getStressLevel());
        } catch (JSONException e) {
            Logger2.error("BleUtils", "hrv toJson: " + e.getMessage());
        }
        return jo;
    }

    /**
     * Alias of toJson(HeartRateVariability).
     */
    public static JSONObject hrvToJson(HeartRateVariability hrv) {
        return toJson(hrv);
    }

    /**
     * One heart-rate value; StoreType "24Hour" for the all-day records, else "UserRequest".
     */
    public static JSONObject toJson(HeartRateVariability hrm, boolean allDay) {
        // Only the time and getHeartRate() are written; the variability fields of the record are
        // not used here.
        return hrmJson(hrm, allDay ? JSONKeys.HOUR_24 : JSONKeys.USER_REQUEST);
    }

    public static JSONObject hrmToJson(HeartRateVariability hrm, boolean allDay) {
        return toJson(hrm, allDay);
    }

    /**
     * Same single-value shape as the other heart-rate forms, with the PER2MIN store type.
     */
    public static JSONObject hrm2MinToJson(HeartRateVariability hrm) {
        return hrmJson(hrm, JSONKeys.PER2MIN);
    }

    /**
     * Sample forms carry one time stamp for the whole array. HeartRateSamples60 records are tagged
     * PER5S, while hrm24HToJson tags HeartRateSamples30 records with HRM_24H_2MMIN.
     */
    public static JSONObject hrm5SToJson(HeartRateSamples60 samples) {
        return samplesJson(samples.getTimestamp(), samples.getSamples(), JSONKeys.PER5S);
    }

    public static JSONObject hrm24HToJson(HeartRateSamples30 samples) {
        return samplesJson(samples.getTimestamp(), samples.getSamples(), JSONKeys.HRM_24H_2MMIN);
    }

    /**
     * The record's value goes under DEEP_BREATHING_RESULT, which makes this overload the
     * deep-breathing form.
     */
    public static JSONObject toJson(IndexedRecord record) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JSONKeys.DATETIMES, formatTimestamp(record.getTimestamp()));
            jo.put(JSONKeys.DEEP_BREATHING_RESULT, record.getValue());
        } catch (JSONException e) {
            Logger2.error("BleUtils", "deep breathing toJson: " + e.getMessage());
        }
        return jo;
    }

    /**
     * The year stays a number, while month, day and the training time parts become zero-padded
     * strings: month 3 gives "03". Kcal is truncated to an int under the literal key "Calorie", so
     * 12.9 gives 12.
     */
    public static JSONObject toJson(TrainingRecord tr) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JSONKeys.YEAR, tr.getYear());
            jo.put(JSONKeys.MONTH, String.format(Locale.ENGLISH, "%02d", tr.getMonth()));
            jo.put(JSONKeys.DAY, String.format(Locale.ENGLISH, "%02d", tr.getDate()));
            jo.put(JSONKeys.COUNT, tr.getTrainCount());
            jo.put("Calorie", (int) tr.getKcal());
            jo.put(JSONKeys.TRAINING_HOUR, String.format(Locale.ENGLISH, "%02d", tr.getTrainHour()));
            jo.put(JSONKeys.TRAINING_MIN, String.format(Locale.ENGLISH, "%02d", tr.getTrainMinute()));
            jo.put(JSONKeys.TRAINING_SEC, String.format(Locale.ENGLISH, "%02d", tr.getTrainSecond()));
            jo.put(JSONKeys.TRAINING_CODE, tr.getCode());
        } catch (JSONException e) {
            Logger2.error("BleUtils", "training toJson: " + e.getMessage());
        }
        return jo;
    }

    public static JSONObject trainingToJson(TrainingRecord tr) {
        return toJson(tr);
    }

    /**
     * Shared body of the single-value heart-rate forms; storeType tells the app which kind of
     * record the value came from.
     */
    private static JSONObject hrmJson(HeartRateVariability hrm, String storeType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JSONKeys.DATETIMES, formatTimestamp(hrm.getTimestamp()));
            jo.put(JSONKeys.HRM, hrm.getHeartRate());
            jo.put(JSONKeys.STORE_TYPE, storeType);
        } catch (JSONException e) {
            Logger2.error("BleUtils", "hrm toJson: " + e.getMessage());
        }
        return jo;
    }

    /**
     * Copies the samples into the JSONArray in order. A null samples array throws
     * NullPointerException before any key is put, and that exception is not caught.
     */
    private static JSONObject samplesJson(MeasureInfo time, int[] samples, String storeType) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray values = new JSONArray();
            for (int sample : samples) {
                values.put(sample);
            }
            jo.put(JSONKeys.DATETIMES, formatTimestamp(time));
            jo.put(JSONKeys.HRM_ARRAY, values);
            jo.put(JSONKeys.STORE_TYPE, storeType);
        } catch (JSONException e) {
            Logger2.error("BleUtils", "hrm samples toJson: " + e.getMessage());
        }
        return jo;
    }
}
