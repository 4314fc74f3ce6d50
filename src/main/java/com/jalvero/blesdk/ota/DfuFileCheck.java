/*
 * Decides whether a firmware image may be used for an upgrade. It checks fixed marker bytes and
 * three header words in the first 256 bytes, then recomputes a SHA-256 digest and compares it with
 * the image's last 32 bytes. The digest covers everything except those 32 bytes, followed by a
 * text suffix patched with five version bytes taken from the image. isValid is the only entry
 * point, and it turns every exception from checkHeader into false.
 */
package com.jalvero.blesdk.ota;

import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.Logger2;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * OTA 升级文件的 SHA256 校验.
 */
public class DfuFileCheck {

    /**
     * 校验所需的最小文件长度
     */
    private static final int CHECK_SIZE = 288;

    /**
     * 参与 SHA-256 计算的固定后缀，末尾的 ABCDE 由文件版本号替换
     */
    private static final String ID_COMPANY = "Code copyright to Example Widget Makers, Inc. Version number is ABCDE";


    /**
     * OTA 文件的 SHA256 校验
     *
     * @param bytes OTA 升级文件
     * @return true：校验通过，false：校验不通过
     */
    public static boolean isValid(byte[] bytes) {
        // 288 is the 256 header bytes plus the 32-byte trailing digest, so the header copy and the
        // trailer read stay inside the array.
        if (bytes.length < CHECK_SIZE) {
            return false;
        }

        try {
            return checkHeader(bytes);
        } catch (Exception ex) {
            Logger2.d("DfuCheck", "checkFirst256 error");
            ex.printStackTrace();
        }

        return false;
    }


    private static boolean checkHeader(byte[] bytes) throws NoSuchAlgorithmException {
        byte[] first256 = Arrays.copyOfRange(bytes, 0, 256);

        byte[] fID = new byte[4 * 4 + 1];
        fID[0] = 'Q';
        fID[1] = 'R';
        fID[2] = 'S';
        fID[3] = 'T';
        fID[4] = 'Z';

        // Marker bytes sit every 16 bytes: offsets 0, 16, 32, 48 and 64 must hold 'Q', 'R', 'S',
        // 'T' and 'Z'.
        if ((first256[0] != fID[0])
                || (first256[16] != fID[1])
                || (first256[32] != fID[2])
                || (first256[48] != fID[3])
                || (first256[64] != fID[4])) {
            return false;
        }

        // 头部中的三个小端序 32 位字段
        int num1PackageVersion = first256[5] & 0xFF;
        // Masking each byte with 0xFF stops a negative byte from sign-extending over the higher
        // bits; bytes 01 00 00 00 assemble to 1.
        num1PackageVersion |= ((first256[6] & 0xFF) << 8);
        num1PackageVersion |= ((first256[7] & 0xFF) << 16);
        num1PackageVersion |= ((first256[8] & 0xFF) << 24);

        int num2PackageVersion = first256[21] & 0xFF;
        num2PackageVersion |= ((first256[22] & 0xFF) << 8);
        num2PackageVersion |= ((first256[23] & 0xFF) << 16);
        num2PackageVersion |= ((first256[24] & 0xFF) << 24);

        int flashStartAdd = first256[37] & 0xFF;
        flashStartAdd |= ((first256[38] & 0xFF) << 8);
        flashStartAdd |= ((first256[39] & 0xFF) << 16);
        flashStartAdd |= ((first256[40] & 0xFF) << 24);

        // Byte 1 must be 'P', and no word may be 0 or all ones; bytes FF FF FF FF assemble to -1,
        // which is the int value of the literal 0xFFFFFFFF.
        if ((first256[1] != 'P')
                || num1PackageVersion == 0
                || num2PackageVersion == 0
                || flashStartAdd == 0
                || num1PackageVersion == 0xFFFFFFFF
                || num2PackageVersion == 0xFFFFFFFF
                || flashStartAdd == 0xFFFFFFFF) {
            return false;
        }

        // Bytes 75 to 79 overwrite the last five characters of the suffix, at positions 64 to 68;
        // the suffix is plain ASCII, so its UTF-8 length equals its character count.
        byte[] fileVersion = Arrays.copyOfRange(bytes, 75, 80) ;
        byte[] company = ID_COMPANY.getBytes(Charset.forName("utf-8"));
        System.arraycopy(fileVersion, 0, company, 64, fileVersion.length);

        // For a 1000-byte image, the digest input is bytes 0 to 967 followed by the 69 suffix
        // bytes, 1037 bytes in all.
        byte[] appendBlockFile = new byte[bytes.length - 32 + company.length];
        System.arraycopy(bytes, 0, appendBlockFile, 0, bytes.length - 32);
        System.arraycopy(company, 0, appendBlockFile, bytes.length - 32, company.length);

        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(appendBlockFile);
        byte[] encryBytes = sha.digest();

        byte[] last32Bytes = Arrays.copyOfRange(bytes, bytes.length - 32, bytes.length);
        String baseEncrypt = BleUtils.bytesToHexString(encryBytes).toLowerCase();
        String baseLast = BleUtils.bytesToHexString(last32Bytes).toLowerCase();
        Logger2.i("DfuCheck", "dfu check: " + '\n' + baseEncrypt + '\n' + baseLast);

        // Both values are compared as lowercase hex, so true means all 32 digest bytes match.
        return baseEncrypt.equals(baseLast);
    }
}
