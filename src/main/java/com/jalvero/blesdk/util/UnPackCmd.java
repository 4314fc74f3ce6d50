/*
 * Parses one received frame in the constructor and exposes the outcome through getters. The frame
 * is marked valid only when the CRC check passes, the frame is not an ack, and the length byte or
 * bytes match the frame size. Module id, command id and payload are then read, and the payload is
 * decrypted when BleUtils reports encryption on.
 */
package com.jalvero.blesdk.util;

import java.util.Arrays;

public class UnPackCmd {
    private boolean valid;
    private boolean ackFrame;

    public UnPackCmd(byte[] bytes){
        // [0] header, [1] length (two bytes when extended), one skipped byte,
        // then module id and cmd id (one or two bytes each), payload, two CRC bytes at the end

        valid=false;//校验是否通过
        ackFrame=false;
        cmd = null;
        // A frame whose appended CRC matches its contents makes crc16 over the whole array return
        // 0; frames of 4 bytes or fewer never pass.
        boolean crcPassed = BleUtils.crc16(bytes) == 0 && bytes.length>4;

        String frameHex = BleUtils.toHexString(bytes);
        // Ack frames are recognised by comparing hex text against both encoder constants; they
        // leave valid false and cmd null, so callers should check isAck before treating getResult
        // false as a bad frame.
        ackFrame = CommandEncoder.ackText.equals(frameHex)
            || BleUtils.toHexString(CommandEncoder.ackBytes).equals(frameHex);
        if(BleUtils.toHexString(CommandEncoder.doubleCrcBytes).equals(frameHex)){
            Logger2.error("UnPackCmd","receive header 0102 crc1 crc2, should parse like invalid data.");
            valid = false;
            return;
        }
        if(!crcPassed || ackFrame){
            return;
        }


        cmd = new Cmd();
        int length = bytes[1];
        int index = 0;
        if(BleUtils.isExtendedByte(bytes[1])){
            length = BleUtils.toInt(bytes[1],bytes[2]);
            index = 1;
        }
        // The expected length excludes the header, the L byte or bytes and the two CRC bytes: a
        // 17-byte frame needs L = 13, or 12 when L takes two bytes. On a mismatch cmd still exists
        // with ids 0 and no payload.
        if(length!=bytes.length-4-index){
            valid = false;
            return;
        }
        valid = true;



        // Each id takes one or two bytes, and each extended id moves the payload start one byte
        // further on.
        if(BleUtils.isExtendedByte(bytes[3+index])){
            cmd.moduleId = BleUtils.toInt(bytes[3+index], bytes[3+1+index]);
            index++;
        }else{
            cmd.moduleId = bytes[3+index];
        }
        if(BleUtils.isExtendedByte(bytes[4+index])){
            cmd.cmdId = BleUtils.toInt(bytes[4+index], bytes[4+1+index]);
            index++;
        }else{
            cmd.cmdId = bytes[4+index];
        }
        cmd.infoBytes = new byte[length];
       // If decryption throws, infoBytes keeps the zero-filled array of size length and valid
       // becomes false.
       try{
           if(BleUtils.isEncryptEnabled()){
               cmd.infoBytes = BleUtils.decrypt(Arrays.copyOfRange(bytes, 5+index, bytes.length-2));
               Logger2.debug("UnPackCmd", "after decrypt: "+BleUtils.toHexString(cmd.infoBytes));
           }else{
               cmd.infoBytes = Arrays.copyOfRange(bytes, 5+index, bytes.length-2);

           }
       }catch (Exception e){
           Logger2.error("UnPackCmd", e.getMessage());
           valid = false;
       }

    }

    public boolean getResult(){
        return this.valid;
    }

    public boolean isAck(){
        return this.ackFrame;
    }

    /**
     * -1 is returned only when cmd was never created; after a length mismatch the ids read 0, so
     * check getResult first.
     */
    public int getModuleId(){
        if(cmd==null) return -1;
        return  cmd.moduleId;
    }
    public int getCmdId(){
        if(cmd==null) return -1;
        return cmd.cmdId;
    }
    public byte[] getInfoBytes(){
        if(cmd==null) return null;
        return cmd.infoBytes;
    }



    public class Cmd{
        public int moduleId;
        public int cmdId;
        public byte[] infoBytes;
    }
    private Cmd cmd;


}
