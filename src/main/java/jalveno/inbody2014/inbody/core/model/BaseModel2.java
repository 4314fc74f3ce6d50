package jalveno.inbody2014.inbody.core.model;

import java.io.Serializable;

/**
 * Same envelope as BaseModel, but Data is kept as a raw String.
 */
public class BaseModel2 implements Serializable {

    /*
    {
	    "IsSuccess": true,
        "Data": 모델대신여기 String 을 넣어주면 Boss에서 에러없이 파싱이 가능함
        "ErrorMsg": null
    }
     */

    public Boolean IsSuccess;
    public String ErrorMsg;
    public String Data;

}
