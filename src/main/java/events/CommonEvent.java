/*
 * Serializable event carrying one string through a local broadcast. getIntent uses this class's
 * name as the action and stores the object itself as an extra keyed by CommonFc's class name. It
 * records that key under "class-name" so that LocalReceiver can find the extra.
 */
package events;

import jalveno.base.common.CommonFc;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class CommonEvent implements IEvent, Serializable {

    private static final long serializableUID = -7611600390225803752L;
    private String data;

    public CommonEvent() {

    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(CommonEvent.class.getName());
        Bundle extra = new Bundle();
        extra.putString("class-name", CommonFc.class.getName());
        extra.putSerializable(CommonFc.class.getName(), this);
        intent.putExtras(extra);
        return intent;
    }

    @Override
    public Class getClassType() {
        return CommonEvent.this.getClass();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
