/*
 * Splits a command payload into frames and adds a checksum to each. Every frame starts with 0xBB
 * and a length byte that counts the bytes between itself and the CRC. Next come a zero type byte,
 * the frame total and index, the payload, and a CRC16 written high byte first. When BleUtils
 * reports encryption on, the single-frame methods encrypt the whole payload before framing, so
 * their size limit applies to the encrypted length. The multi-frame methods pass each framed copy
 * without its CRC to encryptFrom and copy back everything from the payload offset, so each CRC
 * covers the bytes as finally sent. Beyond 127 frames the total and index widen to two bytes, with
 * the top bit of the high byte set.
 */
package com.jalvero.blesdk.util;

import java.util.Arrays;

/**
 * All methods are static and keep no state; apart from the input, only the encryption setting read
 * from BleUtils changes their output.
 */
public class PackCmd {


    /**
     * Returns one frame of payload length plus 7 bytes; for example, 10 encrypted payload bytes
     * give a 17-byte frame with L = 13 (type, total, index and 10 payload bytes).
     */
    public static byte[] packSingle(byte[] infoBytes){
        // The 32-byte limit below is checked against the encrypted result, not against the
        // caller's input.
        if(BleUtils.isEncryptEnabled()){
            infoBytes = BleUtils.encrypt(infoBytes);
        }
        int infoLen = infoBytes.length;
        if(infoLen<=32){
            int frameLen = 7;
            frameLen += infoLen;
            byte[] frame = new byte[frameLen];
            frame[0] = (byte) 0xBB;//[0]:Header
            // L is the frame length minus header, L itself and the two CRC bytes, the same rule
            // UnPackCmd checks on receipt.
            frame[1] = (byte) (frameLen - 4);//[1]:L
            frame[2] = (byte) 0x00;//[2]:Type
            frame[3] = 0x01;//[3]:Total
            frame[4] = 0x01;//[4]:Index
            System.arraycopy(infoBytes, 0, frame, 5, infoBytes.length);
            // The CRC input is the frame without its two trailing zero slots, so the header and L
            // byte are covered as well as the payload.
            byte[] _crcHeaderFrame = stripCrc(frame);
            int _crcValue = BleUtils.crc16(_crcHeaderFrame);
            // Only the low 16 bits of the CRC are kept, high byte first in the last two slots.
            frame[frame.length - 2] = (byte) (_crcValue >>> 8);
            frame[frame.length - 1] = (byte) (_crcValue);
            return frame;
        }else {
            Logger2.error("PackCmd","wrong method, should use infoMultiPackaging(...)");
            // Oversized input gets eight zero bytes instead of an exception; this array has no
            // 0xBB header.
            return new byte[8];
        }
    }
    /**
     * Payloads of 33 to 4064 bytes keep a one-byte total and index, because 4064 is 127 frames of
     * 32 bytes and both values stay below 0x80.
     */
    public static byte[][] packMulti(byte[] infoBytes){
        int infoLen = infoBytes.length;
        byte[][] frames;
        if(infoLen<=32){
            System.out.println("wrong method, should use infoSinglePackaging(...)");
            // Input short enough for one frame gets a one-element array holding a zero-filled
            // 8-byte placeholder.
            frames = new byte[1][8];
            return frames;
        }else if(infoLen<=4064){
            // Example: 70 bytes give ceil(70 / 32) = 3 frames, two of 39 bytes carrying bytes 0–31
            // and 32–63, and a last frame with 6 payload bytes, 13 bytes long with L = 9.
            int frameNum = (int)Math.ceil(infoLen / 32.0);
            frames = new byte[frameNum][];
            for (int i = 0; i < frameNum; i++) {
                // Only the last frame is sized to what remains, which is 1 to 32 bytes.
                if(i == frameNum - 1){
                    frames[i] = new byte[infoLen-i*32+7];
                    frames[i][0] = (byte) 0xBB;
                    // L is the remaining payload plus 3 for the type, total and index bytes.
                    frames[i][1] = (byte) (infoLen+3-i*32);

                    frames[i][2] = (byte) 0x00;
                    frames[i][3] = (byte) frameNum;
                    frames[i][4] = (byte) (i + 1);
                    System.arraycopy(infoBytes, i*32, frames[i], 5, infoLen - i*32);
                    byte[] _crcFrames = stripCrc(frames[i]);
                    // Encryption touches only the copy from offset 5 on, so header, L, total and
                    // index stay plain, and the CRC below is computed over the encrypted copy.
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,5);
                        System.arraycopy(_crcFrames, 5, frames[i], 5,_crcFrames.length-5);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);

                }else{
                    // A full frame is 5 header bytes, 32 payload bytes and 2 CRC bytes, which
                    // makes L = 35.
                    frames[i] = new byte[39];
                    frames[i][0] = (byte) 0xBB;
                    frames[i][1] = (byte) 35;

                    frames[i][2] = (byte) 0x00;
                    frames[i][3] = (byte) frameNum;
                    frames[i][4] = (byte) (i + 1);
                    System.arraycopy(infoBytes, i*32, frames[i], 5, 32);
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,5);
                        System.arraycopy(_crcFrames, 5, frames[i], 5,_crcFrames.length-5);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }
            }

        }else{
            // Beyond 4064 bytes, the first 127 frames carry 31 bytes each (127 × 31 = 3937) and
            // every later frame carries 30, because later frames need a second index byte.
            // Example: 5000 bytes give ceil(1063 / 30) + 127 = 163 frames, and the last holds 1063
            // − 35 × 30 = 13 bytes.
            frames = new byte[(int)Math.ceil((infoLen - 3937) / 30.0) + 127][];
            for (int i = 0; i < frames.length; i++) {
                // Frames 1 to 127 keep a one-byte index below 0x80, although their total already
                // takes two bytes.
                if(i<=126){
                    frames[i] = new byte[39];
                    frames[i][0] = (byte) 0xBB;                                                             //[Header]
                    frames[i][1] = (byte) 35;                                                               //[Length]

                    frames[i][2] = (byte) 0x00;                                                             //[Type]
                    // The & is applied before the |, so the upper bits are masked and then the top
                    // bit is set as an extension marker; the low byte carries the lower 7 bits.
                    // For example, 163 frames encode as 0x81, 0x23.
                    frames[i][3] = (byte) ( (frames.length >>> 7) & 0xFF | 0x80 );                          //[Total(High)]
                    frames[i][4] = (byte) ( frames.length & 0x7F );                                         //[Total(Low)]
                    frames[i][5] = (byte) (i+1);                                                            //[Index]
                    // The payload starts at offset 6 because of the extra total byte: 6 + 31 + 2 =
                    // 39 bytes, and L = 35 still holds.
                    System.arraycopy(infoBytes, i*31, frames[i], 6, 31);                                    //[Payload]
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        // Encryption starts at offset 6 here so that the widened header stays
                        // plain.
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,6);
                        System.arraycopy(_crcFrames, 6, frames[i], 6,_crcFrames.length-6);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }else if(i==frames.length-1){

                    // The frame is the remaining payload plus 9 bytes: header, L, type, two total
                    // bytes, two index bytes and two CRC bytes. In the 163-frame example this is
                    // 13 + 9 = 22 bytes.
                    frames[i] = new byte[infoLen - 3937- (i-127) * 30 + 9];
                    frames[i][0] = (byte) 0xBB;                                                             //[Header]
                    // L is the remaining payload plus 5 for type, total and index; in the example,
                    // 13 + 5 = 18.
                    frames[i][1] = (byte) (infoLen+5-(3937 + (i-127)*30));                                  //[Length]

                    frames[i][2] = (byte) 0x00;                                                             //[Type]
                    frames[i][3] = (byte) ( (frames.length >>> 7) & 0xFF | 0x80 );                          //[Total(High)]
                    frames[i][4] = (byte) ( frames.length & 0x7F );                                         //[Total(Low)]
                    // From frame 128 on, the index also takes two bytes: a high byte with its top
                    // bit set, then the lower 7 bits of the index.
                    frames[i][5] = (byte) (((i+1 >>> 7) & 0xFF | 0x80) + 1);                                //[Index(High)]
                    frames[i][6] = (byte) ((i+1) & 0x7F);                                                   //[Index(Low)]

                    // The source offset skips the 3937 bytes sent in the first 127 frames plus 30
                    // bytes for each later frame already built.
                    for (int j = 0; j < infoLen - 3937 - (i-127) * 30; j++) {
                        frames[i][7+j] = infoBytes[ j + 3937 + (i-127)*30];
                    }                                                                                       //[Payload]
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        // Encryption starts at offset 7, after the two-byte total and the two-byte
                        // index.
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,7);
                        System.arraycopy(_crcFrames, 7, frames[i], 7,_crcFrames.length-7);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }else{
                    // A middle frame past the first 127 is 7 header bytes, 30 payload bytes and 2
                    // CRC bytes, 39 in total, with L = 35.
                    frames[i] = new byte[39];
                    frames[i][0] = (byte) 0xBB;
                    frames[i][1] = (byte) 35;

                    frames[i][2] = (byte) 0x00;
                    frames[i][3] = (byte) ( (frames.length >>> 7) & 0xFF | 0x80 );             //Max
                    frames[i][4] = (byte) ( frames.length & 0x7F );
                    frames[i][5] = (byte) (((i+1 >>> 7) & 0xFF | 0x80) + 1 );                               //index (frame pages)
                    frames[i][6] = (byte) ((i+1) & 0x7F);
                    for (int j = 0; j < 30; j++) {
                        frames[i][7+j] = infoBytes[ j + 3937 + (i-127)*30];
                    }
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,7);
                        System.arraycopy(_crcFrames, 7, frames[i], 7,_crcFrames.length-7);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }
            }

        }
        return frames;
    }

    /**
     * Same layout as packSingle with a limit of 121 encrypted payload bytes, giving frames of up
     * to 128 bytes with L at most 124; it logs the plaintext hex at debug level before encrypting.
     */
    public static byte[] packSingleExt(byte[] infoBytes){
        if(BleUtils.isEncryptEnabled()){
            Logger2.debug("PackCmd", "before encypt: "+BleUtils.toHexString(infoBytes));
            infoBytes = BleUtils.encrypt(infoBytes);
        }
        int infoLen = infoBytes.length;
        if(infoLen<=121){
            int frameLen = 7;
            frameLen += infoLen;
            byte[] frame = new byte[frameLen];
            frame[0] = (byte) 0xBB;//[0]:Header
            frame[1] = (byte) (frameLen - 4);//[1]:L
            frame[2] = (byte) 0x00;//[2]:Type
            frame[3] = 0x01;//[3]:Total
            frame[4] = 0x01;//[4]:Index
            System.arraycopy(infoBytes, 0, frame, 5, infoBytes.length);
            byte[] _crcHeaderFrame = stripCrc(frame);
            int _crcValue = BleUtils.crc16(_crcHeaderFrame);
            frame[frame.length - 2] = (byte) (_crcValue >>> 8);
            frame[frame.length - 1] = (byte) (_crcValue);
            return frame;
        }else {
            Logger2.error("PackCmd","wrong method, should use infoMultiPackaging(...)");
            return new byte[8];
        }
    }
    /**
     * Mirrors packMulti with larger frames. Up to 15367 bytes (127 × 121), total and index stay
     * one byte each. Larger payloads put 120 bytes in each of the first 127 frames (15240 bytes)
     * and 119 in each later frame, so every full frame stays at 128 bytes.
     */
    public static byte[][] packMultiExt(byte[] infoBytes){
        int infoLen = infoBytes.length;
        byte[][] frames;
        if(infoLen<=121){
            System.out.println("wrong method, should use infoSinglePackaging(...)");
            frames = new byte[1][8];
            return frames;
        }else if(infoLen<=15367){
            // Example: 300 bytes give ceil(300 / 121) = 3 frames, two of 128 bytes and a last
            // frame with 58 payload bytes, 65 bytes long with L = 61.
            int frameNum = (int)Math.ceil(infoLen / 121.0);
            frames = new byte[frameNum][];
            for (int i = 0; i < frameNum; i++) {
                if(i == frameNum - 1){
                    frames[i] = new byte[infoLen-i*121+7];
                    frames[i][0] = (byte) 0xBB;
                    frames[i][1] = (byte) (infoLen+3-i*121);

                    frames[i][2] = (byte) 0x00;
                    frames[i][3] = (byte) frameNum;
                    frames[i][4] = (byte) (i + 1);
                    System.arraycopy(infoBytes, i*121, frames[i], 5, infoLen - i*121);
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,5);
                        System.arraycopy(_crcFrames, 5, frames[i], 5,_crcFrames.length-5);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);

                }else{
                    // 5 + 121 + 2 = 128 bytes, and L = 124 stays below 0x80, so it fits the single
                    // length byte.
                    frames[i] = new byte[128];
                    frames[i][0] = (byte) 0xBB;
                    frames[i][1] = (byte) 124;

                    frames[i][2] = (byte) 0x00;
                    frames[i][3] = (byte) frameNum;
                    frames[i][4] = (byte) (i + 1);
                    System.arraycopy(infoBytes, i*121, frames[i], 5, 121);
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,5);
                        System.arraycopy(_crcFrames, 5, frames[i], 5,_crcFrames.length-5);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }
            }

        }else{
            // Example: 16000 bytes give ceil(760 / 119) + 127 = 134 frames, with a total encoded
            // as 0x81, 0x06. The last frame holds 760 − 6 × 119 = 46 bytes, so it is 55 bytes long
            // with L = 51.
            frames = new byte[(int)Math.ceil((infoLen - 15240) / 119.0) + 127][];
            for (int i = 0; i < frames.length; i++) {
                if(i<=126){
                    frames[i] = new byte[128];
                    frames[i][0] = (byte) 0xBB;                                           //[Header]
                    frames[i][1] = (byte) (124);                                                            //[Length]

                    frames[i][2] = (byte) 0x00;                                                             //[Type]
                    frames[i][3] = (byte) ( (frames.length >>> 7) & 0xFF | 0x80 );                          //[Total(High)]
                    frames[i][4] = (byte) ( frames.length & 0x7F );                                         //[Total(Low)]
                    frames[i][5] = (byte) (i+1);                                                            //[Index]
                    // The payload starts at offset 6 after the two-byte total: 6 + 120 + 2 = 128
                    // bytes.
                    System.arraycopy(infoBytes, i*120, frames[i], 6, 120);                                    //[Payload]
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,6);
                        System.arraycopy(_crcFrames, 6, frames[i], 6,_crcFrames.length-6);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }else if(i==frames.length-1){

                    // The remaining payload plus 9 bytes of header, two-byte total, two-byte index
                    // and CRC.
                    frames[i] = new byte[infoLen - 15240- (i-127) * 119 + 9];
                    frames[i][0] = (byte) 0xBB;                                                             //[Header]
                    frames[i][1] = (byte) (infoLen+5-(15240 + (i-127)*119));                                  //[Length]

                    frames[i][2] = (byte) 0x00;                                                             //[Type]
                    frames[i][3] = (byte) ( (frames.length >>> 7) & 0xFF | 0x80 );                          //[Total(High)]
                    frames[i][4] = (byte) ( frames.length & 0x7F );                                         //[Total(Low)]
                    frames[i][5] = (byte) (((i+1 >>> 7) & 0xFF | 0x80) + 1);                                //[Index(High)]
                    frames[i][6] = (byte) ((i+1) & 0x7F);                                                   //[Index(Low)]

                    for (int j = 0; j < infoLen - 15240 - (i-127) * 119; j++) {
                        frames[i][7+j] = infoBytes[ j + 15240 + (i-127)*119];
                    }                                                                                       //[Payload]
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,7);
                        System.arraycopy(_crcFrames, 7, frames[i], 7,_crcFrames.length-7);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }else{
                    frames[i] = new byte[128];
                    frames[i][0] = (byte) 0xBB;
                    frames[i][1] = (byte) 124;

                    frames[i][2] = (byte) 0x00;
                    frames[i][3] = (byte) ( (frames.length >>> 7) & 0xFF | 0x80 );             //Max
                    frames[i][4] = (byte) ( frames.length & 0x7F );
                    frames[i][5] = (byte) (((i+1 >>> 7) & 0xFF | 0x80) + 1 );                               //index (frame pages)
                    frames[i][6] = (byte) ((i+1) & 0x7F);
                    // 119 bytes go at offset 7, behind the two-byte index, so the frame is 7 + 119
                    // + 2 = 128 bytes.
                    for (int j = 0; j < 119; j++) {
                        frames[i][7+j] = infoBytes[ j + 15240 + (i-127)*119];
                    }
                    byte[] _crcFrames = stripCrc(frames[i]);
                    if(BleUtils.isEncryptEnabled()){
                        _crcFrames = BleUtils.encryptFrom(_crcFrames,7);
                        System.arraycopy(_crcFrames, 7, frames[i], 7,_crcFrames.length-7);
                    }
                    int _crcValue = BleUtils.crc16(_crcFrames);
                    frames[i][frames[i].length - 2] = (byte) (_crcValue >>> 8);
                    frames[i][frames[i].length - 1] = (byte) (_crcValue);
                }
            }

        }
        return frames;
    }

    /**
     * A frame with no payload: header, L = 1, the type byte, CRC.
     */
    static byte[] packReply(int type){
        // The two trailing zeros are CRC slots; stripCrc drops them, so the CRC covers only
        // header, L and type.
        byte[] frame = new byte[]{(byte) 0xBB, 0x01, (byte) type, 0, 0};
        int _crcValue = BleUtils.crc16(stripCrc(frame));
        // The CRC is stored high byte first, as in every other frame.
        frame[3] = (byte) (_crcValue >>> 8);
        frame[4] = (byte) (_crcValue);
        return frame;
    }

    /**
     * Every frame is allocated with two trailing CRC slots, so this copy is exactly the CRC input.
     * copyOfRange returns a new array, so encrypting the copy leaves the frame unchanged until the
     * caller copies the result back; arrays shorter than 2 bytes make copyOfRange throw
     * IllegalArgumentException.
     */
    private static byte[] stripCrc(byte[] source){
        return Arrays.copyOfRange(source, 0, source.length-2);
    }
}
