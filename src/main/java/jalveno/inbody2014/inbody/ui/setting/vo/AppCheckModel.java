/*
 * Holds a parsed update-check reply: a success flag, an error message, versions, a force-update
 * flag and a download URL.
 */
package jalveno.inbody2014.inbody.ui.setting.vo;

/**
 * Purpose :업데이트 확인 데이터
 */

public class AppCheckModel {
    public Data Data;
    public String ErrorMsg;
    public boolean IsSuccess;

    public class Data {
        public String Exe_Ver;
        public String Food_Ver;
        public Boolean IsForceUpdate;
        public String LastVer;
        public String Url;
    }
}
