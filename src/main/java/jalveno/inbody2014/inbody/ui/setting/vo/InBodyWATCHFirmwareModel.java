/*
 * Holds a parsed watch firmware reply: a success flag, an error message, the latest version, an
 * essential-update flag and a download URL.
 */
package jalveno.inbody2014.inbody.ui.setting.vo;

/**
 * Purpose :업데이트 확인 데이터
 */

public class InBodyWATCHFirmwareModel {
    public Data Data;
    public String ErrorMsg;
    public boolean IsSuccess;

    public class Data {
        public String DownloadUrl;
        public String IsEssentialUpdate;
        public String LastestVersion;
    }
}
