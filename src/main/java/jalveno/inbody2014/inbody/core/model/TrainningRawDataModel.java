/*
 * Response envelope listing exercise definitions as strings. Its Data is an inner, non-static
 * class, so each record holds a reference to an enclosing TrainningRawDataModel instance.
 */
package jalveno.inbody2014.inbody.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainningRawDataModel {


    public class Data implements Serializable {

        public String ExeCode;
        public String ExeCategory;
        public String ExeName;
        public String ExeRecordType;
        public String ExeOrder;
        public String ExeDefaultValue;
        public String ExeKcalFactor;
        public String ExeFactorUnit;
    }


    public Boolean IsSuccess;
    public String ErrorMsg;
    public ArrayList<Data> Data;

}
