/*
 * Keeps one lazily created shared instance that carries a Context set through init, next to static
 * guest strings and a motion list that any class can read or replace directly.
 */
package jalveno.inbody2014.inbody.base;

import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;

import android.content.Context;

import java.util.ArrayList;

public class BaseDataShareUtils {

    private static BaseDataShareUtils _shared;
    public static  String             INBODY_GUEST_NAME   = "";
    public static  String             INBODY_GUEST_RESULT = "";
    private        Context            _context            = null;
    public static ArrayList<EasyTrainingVO> MOTION_LIST = null;

    public static BaseDataShareUtils shared() {
        synchronized (BaseDataShareUtils.class) {
            if (_shared == null) {
                _shared = new BaseDataShareUtils();
            }
        }
        return _shared;
    }

    /**
     * Returns _shared, not this; the two are the same object only when this instance came from
     * shared().
     */
    public BaseDataShareUtils init(Context context) {
        _context = context;
        return _shared;
    }

    public Context getContext() {
        return _context;
    }
}
