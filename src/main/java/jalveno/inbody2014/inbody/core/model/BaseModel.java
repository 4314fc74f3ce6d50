/*
 * Serializable response envelope: a success flag, an error message, and a Data object holding a
 * message and a type string.
 */
package jalveno.inbody2014.inbody.core.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public class Data implements Serializable {
        public String Message;
        public String Type;
    }

    public Boolean IsSuccess;
    public String ErrorMsg;
    public Data Data;

}
