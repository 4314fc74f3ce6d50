/*
 * Response envelope whose Data lists a VideoURL for each Country and ExeCode pair, all as strings.
 */
package jalveno.inbody2014.inbody.core.model;

import java.util.ArrayList;

public class TrainningVideoModel {

    public static class Data {

        public String Country;
        public String ExeCode;
        public String VideoURL;

    }


    public Boolean IsSuccess;
    public String ErrorMsg;
    public ArrayList<Data> Data;

}
