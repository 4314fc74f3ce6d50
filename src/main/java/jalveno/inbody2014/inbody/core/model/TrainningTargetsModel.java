/*
 * Response envelope whose Data lists UID, ExeCode and ExeTargetsValue entries, all held as
 * strings.
 */
package jalveno.inbody2014.inbody.core.model;

import java.util.ArrayList;

public class TrainningTargetsModel {

    public static class Data {

        public String UID;
        public String ExeCode;
        public String ExeTargetsValue;

    }


    public Boolean IsSuccess;
    public String ErrorMsg;
    public ArrayList<Data> Data;

}
