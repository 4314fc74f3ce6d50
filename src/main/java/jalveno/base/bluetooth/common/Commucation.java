/*
 * Static helpers that build, send and decode the byte packets exchanged with a Bluetooth device.
 * The Make* builders encode profile values into payload arrays: a gender flag, age, and height and
 * weight scaled by ten. fncSendCommand wraps a payload and two command bytes in a frame with a
 * length field and a checksum, and the Get*Command methods return fixed frames of that same shape.
 * SendData writes a frame either whole over BluetoothService or in 20-byte pieces over
 * UartService. The Read* methods take received frames, whose payload starts at index 6, and turn
 * them into comma-separated strings or a JSONObject.
 */
package jalveno.base.bluetooth.common;

import jalveno.base.bluetooth.BluetoothService;
import jalveno.base.bluetooth.UartService;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so the methods share no state; apart from reading the clock and one system
 * setting, each works only on its arguments.
 */
public class Commucation {

    /**
     * Builds a 4-byte payload: gender flag, age, then height times ten split into a high and a low
     * byte; a null gender throws NullPointerException.
     */
    public static byte[] MakeHC(String gender, double height, int age) {
        byte[] result = new byte[4];
        // Gender
        if (gender.equals("M")) {
            result[0] = 1;
        } else {
            result[0] = 0;
        }


        // Age
        result[1] = ((byte) age);

        // Height (cm)
        double tmpHeight = (height * 10);
        // Casting the double quotient truncates it. For example, 175.5 cm gives 1755, so this byte
        // is 1755/256 = 6 and the next is 1755 % 256 = 219, sent as the signed byte -37.
        result[2] = (byte) (tmpHeight / 256);
        result[3] = (byte) ((int) tmpHeight % 256);

        return result;
    }

    /**
     * Builds a 6-byte payload; a null gender yields 0 here because "M".equals is called on the
     * literal, and weight is stored in whole kilograms without scaling.
     */
    public static byte[] MakeHU(String gender, double height, int weight, int age) {
        byte[] result = new byte[6];

        // Gender
        result[0] = (byte) ("M".equals(gender) ? 1 : 0);
        // Age
        result[1] = (byte) (age);

        // Height (cm)
        int tmpHeight = (int) (height * 10);
        // Both 16-bit values are big-endian; for example, weight 70 gives bytes 0 and 70, and
        // values above 65535 keep only their low 16 bits.
        result[2] = (byte) ((tmpHeight >> 8) & 0xff);
        result[3] = (byte) (tmpHeight & 0xff);

        // Weight (kg)
        result[4] = (byte) ((weight >> 8) & 0xff);
        result[5] = (byte) (weight & 0xff);
        return result;
    }

    // Frame: 0x02, device id, length (two 6-bit parts + 0x0A), two command bytes, data, checksum, 0x03
    public static byte[] fncSendCommand(byte stx, byte cl, byte[] data, String deviceType) {
        // A null payload is treated as empty, which produces the minimum 8-byte frame.
        if (null == data)
            data = new byte[]{};

        // The eight fixed bytes are start, device id, two length bytes, two command bytes,
        // checksum and end.
        byte[] result = new byte[8 + data.length];

        result[0] = 0x02;
        // Any device type other than "InBodyH20" gets 0x57; a null type throws.
        if (deviceType.equals("InBodyH20"))
            result[1] = 0x48;	//'H'
        else
            result[1] = 0x57;	//'W'

        // The length value counts the payload plus the two command bytes. It is split into two
        // 6-bit parts, so it holds at most 4095, and adding 0x0A keeps each byte within
        // 0x0A..0x49, never 0x02 or 0x03. With no data the value is 2, giving bytes 12 and 10.
        byte LSB = (byte) ((result.length - 6) & 0x3F);
        byte MSB = (byte) (((result.length - 6) >> 6) & 0x3f) ;
        result[2] = (byte) (LSB + 0x0A);
        result[3] = (byte) (MSB + 0x0A);
        result[4] = stx;
        result[5] = cl;

        for (int i = 0; i < data.length; i++)
            result[6 + i] = data[i];

        result[result.length - 2] = 0;
        // Sums everything from the device id through the last payload byte, excluding the start
        // byte. Byte addition wraps modulo 256, which leaves the low 6 bits unaffected.
        for (int i = 1; i < result.length - 2; i++)
            result[result.length - 2] += result[i];

        // Example: id 87, length 12 and 10, and command 65 and 75 sum to 249; 249 & 0x3F = 57,
        // plus 10 gives 67, matching GetAKCommand.
        result[result.length - 2] = (byte) ((result[result.length - 2] & 0x3F) + 0x0A);

        result[result.length - 1] = 0x03;

        return result;
    }

    /**
     * Builds a 13-byte payload stamped with the device's current local time, followed by height
     * and weight each times ten as high/low bytes, then gender and age; a null gender throws.
     */
    public static byte[] MakeAI(String gender, double weight, double height, int age)  {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int yearShort = year - 2000;
        // Calendar months are zero-based, so adding one stores 1..12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from Sunday = 1, so the stored value runs Sunday = 0 through Saturday =
        // 6.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        byte[] result = new byte[13];

        result[0] = (byte) yearShort;
        result[1] = (byte) month;
        result[2] = (byte) day;
        result[3] = (byte) dayOfWeek;
        result[4] = (byte) hour;
        result[5] = (byte) minute;
        result[6] = (byte) second;

        // Height (cm)
        double tmpHeight = (height * 10);
        result[7] = (byte) (tmpHeight / 256);
        result[8] = (byte) ((int) tmpHeight % 256);

        // Weight (kg)
        double tmpWeight = (weight * 10);
        // Same split as height; for example, 70.0 kg gives 700, stored as 2 and 188.
        result[9] = (byte) (tmpWeight / 256);
        result[10] = (byte) ((int) tmpWeight % 256);

        // Gender
        if (gender.equals("M")) {
            result[11] = 1;
        } else {
            result[11] = 0;
        }

        // Age
        result[12] = (byte) age;

        return result;
    }

    public static boolean hasNotificationAccess(Context context) {
        // The setting may be absent, giving null, which is reported as no access; otherwise the
        // result is a plain substring test for this app's package name.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(context.getPackageName());
        }
        return false;
    }

    /**
     * Reads unsigned big-endian 16-bit pairs up to index 97 outside any try, so a frame shorter
     * than 98 bytes throws ArrayIndexOutOfBoundsException. The result is 46 numbers, each followed
     * by a comma, then a 9-character tail or "0".
     */
    public static String ReadH20Data(byte[] dataSource) {
        byte[] Result;
        String strData = "";
        int nTemp1;
        int nTemp2;

        Result = dataSource;

        nTemp1 = 0x0000;
        // Example: bytes 0x06 and 0xDB give 1755, appended as "175.5".
        nTemp1 |= ((Result[6] << 8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (Result[7] & 0x00FF);

        strData += ((double)(nTemp1 | nTemp2) / 10) + ",";	//0,1

        nTemp1 = 0x0000;
        nTemp1 |= ((Result[8] << 8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (Result[9] & 0x00FF);

        strData += ((double)(nTemp1 | nTemp2) / 10) + ",";	//2,3

        nTemp1 = 0x0000;
        nTemp1 |= ((Result[10] << 8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (Result[11] & 0x00FF);

        strData += ((double)(nTemp1 | nTemp2) / 10) + ",";	//4,5


        nTemp1 = 0x0000;
        nTemp1 |= ((Result[12] << 8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (Result[13] & 0x00FF);

        strData += ((double)(nTemp1 | nTemp2) / 10) + ",";	//6,7


        nTemp1 = 0x0000;
        nTemp1 |= ((Result[14] << 8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (Result[15] & 0x00FF);

        // This pair is an integer of high byte times ten plus low byte: nTemp1 holds high*256, and
        // dividing by 256 and multiplying by 10 gives high*10. For example, 3 and 5 give 35.
        if (nTemp1 > 0) {
            nTemp1 = ((nTemp1 / 256) * 10);
        }

        strData += (nTemp1 + nTemp2) + ",";	//8,9


        // Pair i sits at bytes 16+2i and 17+2i, so the 41 pairs end at index 97.
        for (int i = 0 ; i < 41; i++)
        {
            nTemp1 = 0x0000;
            nTemp1 |= ((Result[(i * 2) + 16] << 8) & 0xFF00);
            nTemp2 = 0x0000;
            nTemp2 |= (Result[(i * 2) + 17] & 0x00FF);

            // Pairs 16..20 (bytes 48..57) get three decimals, so 1234 becomes "1.234". Pair 3
            // (bytes 22..23) gets two decimals, and every other pair gets one.
            if(i == 16 || i == 17 || i == 18 || i == 19 || i == 20) {
                strData += ((double)(nTemp1 | nTemp2) / 1000) + ",";
            } else {
                if( i == 3) {
                    strData += ((double)(nTemp1 | nTemp2) / 100) + ",";
                } else {
                    strData += ((double)(nTemp1 | nTemp2) / 10) + ",";
                }
            }
        }

        try {
            // Only frames longer than 108 bytes append bytes 98..106 as characters, directly after
            // the last comma. The empty catch leaves the string as already built if this tail
            // fails.
            if (dataSource.length > 108) {
                for (int i = 0; i < 9; i++)
                strData += (char) Result[98 + i];
            } else {
                strData += "0";
            }
        }catch(Exception e) {

        }
        return strData;
    }

    /**
     * Each Get*Command array equals fncSendCommand with its bytes 4 and 5, no data, and a device
     * type other than "InBodyH20".
     */
    public static byte[] GetAKCommand()
    {
        return new byte[] { 2, 87, 12, 10, 65, 75, 67, 3 };
    }

    /**
     * Checksum check: 87+12+10+83+77 = 269, which wraps to 13 as a byte; 13 & 0x3F plus 10 = 23.
     */
    public static byte[] GetSMCommand(){
        return new byte[] { 2, 87, 12, 10, 83, 77, 23, 3 };
    }

    public static byte[] GetSCCommand(){
        return new byte[] { 2, 87, 12, 10, 83, 67, 13, 3 };
    }

    public static byte[] GetSXCommand(){
        return new byte[] { 2, 87, 12, 10, 83, 88, 34, 3 };
    }

    /**
     * Two device types go whole through BluetoothService, and every other type goes through
     * UartService; when the chosen service is null, the command is dropped without error.
     */
    public static void SendData(byte[] command, String deviceType, BluetoothService mBluetoothService, UartService mUartService) {
        if(deviceType.equals("InBodyH20") || deviceType.equals("InLabActive")) {
            if(mBluetoothService!=null)
                mBluetoothService.write(command);
        } else {
            // BLE writes are split into chunks of at most 20 bytes
            if(command.length > 20) {
                byte[] buffer = new byte[20];
                // Runs length/20 + 1 passes; for example, a 45-byte command is sent as pieces of
                // 20, 20 and 5 bytes.
                for(int i=0; i< command.length/20+1; i++) {
                    int j;

                    for(j=0; j<20; j++) {
                        if(command.length<=i*20+j) break;
                        buffer[j] = command[i*20+j];
                    }

                    // A short final piece gets an exact-size array, so bytes left over from the
                    // previous piece are not sent.
                    if(j!=20) {
                        buffer = new byte[j];
                        for (int k = 0; k < j; k++) {
                            buffer[k] = command[i * 20 + k];
                        }
                    }
                    if(mUartService!=null)
                        mUartService.writeRXCharacteristic(buffer);
                }
            } else {
                if(mUartService!=null)
                    mUartService.writeRXCharacteristic(command);
            }
        }
    }

    /**
     * An 8-byte frame carries no payload in the fncSendCommand layout. Note that this method may
     * rewrite the caller's array in place.
     */
    public static String ReadSleepData(byte[] strData, String strSerialNo)
    {
        if (strData.length == 8)
        {
            return "NoSleepData";
        }

        // Payload bytes may arrive offset by 100
        if ((strData[6] & 0xFF) > 99)
        {
            // Only byte 6 is tested, but 100 is subtracted from bytes 6 through length-3, which
            // leaves the checksum and end byte untouched; for example, 123 becomes 23.
            for (int i = 6; i < strData.length-2; i++)
            {
                strData[i] = (byte)((strData[i] & 0xFF) - 100);
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(strData[11]+2000, strData[12], strData[13], strData[14], strData[15]);

        String strResult = "";
        // Output starts with an optional "serial;" prefix, then the date and time from bytes
        // 11..15 as yyyyMMdd,HHmm.
        if(!"".equals(strSerialNo)) {
            strResult = String.format("%s;%04d%02d%02d,%02d%02d", strSerialNo, strData[11] + 2000, strData[12], strData[13], strData[14], strData[15]);
        } else {
            strResult = String.format("%04d%02d%02d,%02d%02d", strData[11] + 2000, strData[12], strData[13], strData[14], strData[15]);
        }

        // Byte 6 gives the entry count, and each entry is 4 bytes from index 16, appended as two
        // zero-padded pairs. The loop also stops once an entry would run past the array.
        for (int i = 0; i < (int)strData[6] && (i * 4) + 19 < strData.length; i++)
        {
            strResult = String.format("%s,%02d%02d,%02d%02d", strResult, strData[(i * 4) + 16], strData[(i * 4) + 17], strData[(i * 4) + 18], strData[(i * 4) + 19]);
        }

        calendar.set(Calendar.HOUR_OF_DAY, strData[7]);
        calendar.set(Calendar.MINUTE, strData[8]);
        // Packing hour<<8 | minute orders by hour, then minute. For example, a sleep time of 23:30
        // packs to 5918 and a wake time of 07:15 packs to 1807; since 1807 < 5918, the wake time
        // is moved to the next day.
        int wake = (strData[7] << 8) | strData[8];
        int sleep = (strData[14] << 8) | (strData[15]);

        if (wake < sleep)
        {
            calendar.add(Calendar.HOUR_OF_DAY, 24);
        }

        // Appends the wake hour and minute from bytes 7 and 8.
        strResult = String.format("%s,%02d%02d", strResult, calendar.get(calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE));

        return strResult;
    }

    /**
     * Decodes a half-hour activity record into a JSONObject whose values are all strings. The
     * step, kcal and distance fields are big-endian 16-bit values at bytes 11..24.
     */
    public static JSONObject ReadACData(byte[] acData)
    {
        byte[] packetAC;
        packetAC = acData;
        int nTemp1,nTemp2;
        int nYear, nDay, nMonth,nHour, nMinute, nWalk, nRun, nWalkTime, nRunTime, nWalkCal, nRunCal, nWalkDistance, nRunDistance;

        // A year byte of 0 means the timestamp is derived from now. Bytes 25..26 hold a count N,
        // and the time is taken as now minus (N-1)*30 minutes, so N = 3 means an hour ago. The
        // derived values are written back into the caller's array, with the minute rounded down to
        // 0 or 30.
        if(packetAC[6] == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE,(((packetAC[25]<<8 & 0xFF00 |packetAC[26]&0xFF)-1)*-1)*30);
            packetAC[6] = (byte)(calendar.get(Calendar.YEAR)-2000);
            packetAC[7] = (byte)((calendar.get(Calendar.MONTH))+1);
            packetAC[8] = (byte)(calendar.get(Calendar.DAY_OF_MONTH));

            packetAC[9] = (byte)(calendar.get(Calendar.HOUR_OF_DAY));
            if(calendar.get(Calendar.MINUTE)<30)
                packetAC[10] = (byte)0x00;
            else
                packetAC[10] = (byte)0x1E;
        }

        nYear = packetAC[6] + 2000;
        nMonth = packetAC[7];
        nDay = packetAC[8];

        //Time
        nHour = packetAC[9];
        nMinute = packetAC[10];

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAC[11]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAC[12] & 0x00FF);
        nWalk = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAC[13]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAC[14] & 0x00FF);
        nRun = nTemp1 | nTemp2;

        // Both times are single signed bytes, so they range from -128 to 127.
        nWalkTime = packetAC[15];
        nRunTime = packetAC[16];

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAC[17]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAC[18] & 0x00FF);
        nWalkCal = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAC[19]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAC[20] & 0x00FF);
        nRunCal = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAC[21]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAC[22] & 0x00FF);
        nWalkDistance = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAC[23]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAC[24] & 0x00FF);
        nRunDistance = nTemp1 | nTemp2;

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("Year", String.valueOf(nYear));
            // "%02d" pads single digits, so month 5 becomes "05".
            jsonObj.put("Month", String.format("%02d", nMonth));
            jsonObj.put("Day", String.format("%02d", nDay));
            jsonObj.put("Time", String.format("%02d", nHour));
            jsonObj.put("Minute", String.format("%02d", nMinute));
            jsonObj.put("Walk", String.valueOf(nWalk));
            jsonObj.put("Run",String.valueOf(nRun));
            jsonObj.put("WalkTime",String.valueOf(nWalkTime));
            jsonObj.put("RunTime",String.valueOf(nRunTime));
            jsonObj.put("WalkKcal",String.valueOf(nWalkCal));
            jsonObj.put("RunKcal",String.valueOf(nRunCal));
            jsonObj.put("WalkDistance",String.valueOf(nWalkDistance));
            jsonObj.put("RunDistance",String.valueOf(nRunDistance));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Decodes an hourly record into the same keys as ReadACData. With no minute byte, every field
     * sits one byte earlier, and the walk and run times are 16-bit.
     */
    public static JSONObject ReadAEData(byte[] aeData)
    {
        byte[] packetAE;
        packetAE = aeData;
        int nTemp1,nTemp2,nYear, nDay, nMonth,nHour, nWalk, nRun, nWalkTime, nRunTime, nWalkCal, nRunCal, nWalkDistance, nRunDistance;

        nYear = packetAE[6] + 2000;
        nMonth = packetAE[7];
        nDay = packetAE[8];

        //Time
        nHour = packetAE[9];

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[10]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[11] & 0x00FF);
        nWalk = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[12]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[13] & 0x00FF);
        nRun= nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[14]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[15] & 0x00FF);
        nWalkTime = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[16]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[17] & 0x00FF);
        nRunTime = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[18]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[19] & 0x00FF);
        nWalkCal = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[20]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[21] & 0x00FF);
        nRunCal = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[22]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[23] & 0x00FF);
        nWalkDistance = nTemp1 | nTemp2;

        nTemp1 = 0x0000;
        nTemp1 |= ((packetAE[24]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packetAE[25] & 0x00FF);
        nRunDistance= nTemp1 | nTemp2;

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("Year", String.valueOf(nYear));
            jsonObj.put("Month", String.format("%02d", nMonth));
            jsonObj.put("Day", String.format("%02d", nDay));
            jsonObj.put("Time", String.format("%02d", nHour));
            // "-1" fills the minute slot because this record has no minute; "%02d" leaves the
            // two-character "-1" unpadded.
            jsonObj.put("Minute", String.format("%02d", -1));
            jsonObj.put("Walk", String.valueOf(nWalk));
            jsonObj.put("Run",String.valueOf(nRun));
            jsonObj.put("WalkTime",String.valueOf(nWalkTime));
            jsonObj.put("RunTime",String.valueOf(nRunTime));
            jsonObj.put("WalkKcal",String.valueOf(nWalkCal));
            jsonObj.put("RunKcal",String.valueOf(nRunCal));
            jsonObj.put("WalkDistance",String.valueOf(nWalkDistance));
            jsonObj.put("RunDistance",String.valueOf(nRunDistance));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Unlike the other parsers, each pair here is little-endian, low byte first; for example, byte
     * 6 = 188 and byte 7 = 2 give 700, so the weight is 70.0.
     */
    public static String ReadBandBodyFat(byte[] packet) {
        int nTemp1,nTemp2;
        double nMuscle,nWeight,nFat,nWater,nSkeletal;
        nTemp1 = 0x0000;
        nTemp1 |= ((packet[7]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packet[6] & 0x00FF);
        nWeight = (double)(nTemp1 | nTemp2) / 10;

        nTemp1 = 0x0000;
        nTemp1 |= ((packet[9]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packet[8] & 0x00FF);
        nMuscle = (double)(nTemp1 | nTemp2) / 10;

        nTemp1 = 0x0000;
        nTemp1 |= ((packet[11]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packet[10] & 0x00FF);
        nFat = (double)(nTemp1 | nTemp2) / 10;

        nTemp1 = 0x0000;
        nTemp1 |= ((packet[13]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packet[12] & 0x00FF);
        nWater = (double)(nTemp1 | nTemp2) / 10;

        nTemp1 = 0x0000;
        nTemp1 |= ((packet[15]<<8) & 0xFF00);
        nTemp2 = 0x0000;
        nTemp2 |= (packet[14] & 0x00FF);
        nSkeletal = (double)(nTemp1 | nTemp2) / 10;

        // The five values are returned in the order weight, muscle, fat, water, skeletal,
        // separated by commas.
        return nWeight + "," + nMuscle + "," + nFat + "," + nWater + "," + nSkeletal;
    }
}
