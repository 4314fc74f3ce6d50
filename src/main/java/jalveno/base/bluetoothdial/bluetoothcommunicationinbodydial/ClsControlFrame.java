/*
 * Builds byte frames to send to the dial and turns a received measurement frame into a
 * ClsCommonObject. Each outgoing frame starts with 0x02, 0x48 and ends with a check byte and then
 * 0x03. The check byte is the sum of every byte from index 1 up to it, cut to its low 6 bits and
 * raised by 0x0A. Received values are read as big-endian 16-bit pairs and scaled to decimals.
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

/**
 * Sending Data Dial to InBody
 * InBody 다이얼로 데이터 전송
 *
 */
public class ClsControlFrame {

    /**
     * Builds the init frame with gender (byte 6) and height (byte 7).
     */
    public byte[] makeInitFrame(String sex, String height) {

        byte[] sendData = {0x02, 0x48, 0x10, 0x0A, 0x48, 0x43, 0x00, 0x23, 0x00, 0x00, 0x00, 0x03};

        if ("M".equals(sex)) {
            sendData[6] = 1;
        }
        // Height is parsed as a decimal and truncated to one byte, so "170.5" becomes 170, stored
        // as the bit pattern 0xAA.
        sendData[7] = (byte) Double.parseDouble(height);

        // The sum wraps within a byte, but only its low 6 bits are kept on the next line, so the
        // wrap does not change the check byte.
        for (int i = 1; i < 10; i++) {
            sendData[10] += sendData[i];
        }

        sendData[10] = (byte) ((sendData[10] & 0x3F) + 0x0A);

        return sendData;
    }

    public byte[] makeSendFrame(byte commandByte, byte moreByte, byte[] data){

        if(data == null) {
            data = new byte[0];
        }

        byte[] sendData = new byte[data.length + 8];

        sendData[0] = 0x02; // STX
        sendData[1] = 0x48; // H
        // dataLen counts the two command bytes plus the payload. Each 6-bit half is offset by
        // 0x0A, so 3 payload bytes give an 11-byte frame, dataLen 5, byte 2 = 15 and byte 3 =
        // 0x0A.
        int dataLen = sendData.length - 6;
        sendData[2] = (byte) ((dataLen & 0x3F) + 0x0A); // Data Length low byte
        sendData[3] = (byte) (((dataLen >> 6) & 0x3F) + 0x0A); // Data Length high byte
        sendData[4] = commandByte; // Command code 1byte
        sendData[5] = moreByte; // Command code 2byte
        for (int i = 0; i < data.length; i++) { // 나머지 데이터
            sendData[i + 6] = data[i];
        }

        int checkSumPosition = sendData.length - 2;
        sendData[checkSumPosition] = 0x00;
        // Summing stops just before the check byte, so it covers the 0x48 and the length, command
        // and payload bytes.
        for(int i = 1; i < checkSumPosition; i++) {
            sendData[checkSumPosition] += sendData[i];
        }
        sendData[checkSumPosition] = (byte) ((sendData[checkSumPosition] & 0x3F) + 0x0A);
        sendData[checkSumPosition + 1] = 0x03; // ETX BCC 다음바이트

        return sendData;
    }

    /**
     * Builds a wait frame; residualData is sent multiplied by 10 in bytes 8 and 9.
     */
    public byte[] makeWaitSendFrame(final boolean isWaitSend, final double residualData, String sex, String height) {

        byte[] sendData = {0x02, 0x48, 0x10, 0x0A, 0x48, 0x43, 0x00, 0x23, 0x00, 0x00, 0x00, 0x03};
        // Waiting changes only the second command byte; the rest follows the init frame layout.
        if (isWaitSend == true) {
            sendData[5] = 0x52;
        }

        // The value times ten is truncated to an int and split into a high byte and a low byte;
        // 65.5 gives 655, so bytes 8 and 9 become 0x02 and 0x8F.
        int sendWeight = (int) (residualData * 10);
        sendData[8] = (byte) ((sendWeight >> 8) & 0x00FF);
        sendData[9] = (byte) (sendWeight & 0x00FF);

        if ("M".equals(sex)) {
            sendData[6] = 1;
        }

        sendData[7] = (byte) Double.parseDouble(height);

        for (int i = 1; i < 10; i++) {
            sendData[10] += sendData[i];
        }
        sendData[10] = (byte) ((sendData[10] & 0x3F) + 0x0A);

        return sendData;
    }

    /**
     * Parses a measurement frame received from the InBody Dial into comma-separated values.
     */
    public ClsCommonObject receivedFrameParsingFromInBodyDial(byte[] readData) {

    	String measureData = "";
        double pbf = 0;

        // Each value is bytes n and n+1 read as an unsigned big-endian number; most are divided by
        // 10, so 0x01, 0xF4 gives 500 and then 50.0.
        measureData += (0 | ((readData[6] << 8) & 0xFF00) | (readData[7] & 0x00FF)) / 10.0 + ",";
        // 체지방률
        pbf = (double)(0 | ((readData[8] << 8) & 0xFF00) | (readData[9] & 0x00FF)) / 10.0;
        measureData += pbf + ",";
        measureData += (0 | ((readData[10] << 8) & 0xFF00) | (readData[11] & 0x00FF)) / 10.0 + ",";
        measureData += (0| ((readData[12] << 8) & 0xFF00) | (readData[13] & 0x00FF)) / 10.0  + ",";
        // This pair is decoded differently: the high byte is worth ten each and the low byte is
        // added as is, so bytes 2 and 5 give 25 with no division.
        int pbmi = 0| ((readData[14] << 8) & 0xFF00);
        if(pbmi > 0)
            pbmi = pbmi / 256 * 10;
        measureData += (pbmi + ((readData[15]) & 0x00FF))  + ",";

        int length = 41;
        // Reads 41 more pairs starting at index 16, so the frame must hold at least 98 bytes;
        // entries 16 to 20 are divided by 1000 and entry 3 by 100.
        for (int i = 0; i < length; i++) {

            int pData = 0 | ((readData[16 + i * 2] << 8) & 0xFF00) | (readData[16 + i * 2 + 1] & 0x00FF);

            if(i == 16||i == 17||i == 18||i == 19||i == 20) {
            	measureData += pData / 1000.0 + ",";
            } else if(i == 3) {
            	measureData += pData / 100.0 + ",";
            } else {
            	measureData += pData / 10.0 + ",";
            }
        }

        // The data string keeps a trailing comma after its last value.
        ClsCommonObject common = new ClsCommonObject();
        common.setData(measureData);
		common.setPbf(pbf);

        return common;
    }
}
