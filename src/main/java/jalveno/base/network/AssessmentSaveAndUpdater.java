/*
 * Compares a new PBF value with an earlier one and, when they differ by at least PBF_DIFF, sends
 * the user's uid, email and an option code to the server to save and update the assessment. The
 * two longer constructors parse, compare and send the request on their own as soon as the check
 * passes, while the short one only sets up context and handler for a later direct reqSaveAndUpdate
 * call. When the reply arrives, local flags are set and the result goes to the caller's Handler as
 * arg1 1 with the JSON, or arg1 3 with null.
 */
package jalveno.base.network;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 측정 결과 저장 및 수정처리 클래스
 */
public class AssessmentSaveAndUpdater {

    /**
     * The comparison is inclusive: now 23.0 against before 20.0 gives 3.0 and sends a request,
     * while 22.9 gives 2.9 and does not.
     */
    private final static float PBF_DIFF = 3f;

    private Context _context;
    private Handler _handler;
    private SharedPreferences _preferences;
    private SharedPreferences.Editor _editor;

    private float _nowPBF;
    /**
     * -1 means not parsed; it stays that way when parsing fails and the constructor returns early.
     */
    private float _beforePBFFromPrefer = -1;
    private float _beforePBFFromParam = -1;

    public AssessmentSaveAndUpdater(Context context, Handler handler){
        init(context, handler);
    }

    public AssessmentSaveAndUpdater(Context context, Handler handler, String nowPBF) {
        init(context, handler);
        try{
            setNowPBF(Float.parseFloat(nowPBF));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try{
            // Reads the stored "PBF" string from the private preferences; if the key is missing,
            // the default fails to parse, and the constructor returns without a request.
            setBeforePBFFromPrefer(Float.parseFloat(_preferences.getString("PBF", "")));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Unlike the four-argument path, this check does not look at the life key, so a large
        // enough change is enough to send the request.
        if(PBF_DIFF <= getAbsPBFwithNowAndBefore(getNowPBF(), getBeforePBFFromPrefer())){
            reqSaveAndUpdate("1");
        }
    }

    public AssessmentSaveAndUpdater(Context context, Handler handler, String nowPBF, String beforePBF) {
        init(context, handler);
        try{
            setNowPBF(Float.parseFloat(nowPBF));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try{
            setBeforePBFFromParam(Float.parseFloat(beforePBF));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // isPBFDifference parses both strings again; an empty beforePBF has already failed the
        // parse above, so its empty-means-zero rule never applies on this path.
        if(isPBFDifference(context, nowPBF, beforePBF)){
            reqSaveAndUpdate("1");
        }
    }

    public float getNowPBF() {
        return _nowPBF;
    }

    public void setNowPBF(float nowPBF) {
        this._nowPBF = nowPBF;
    }

    public float getBeforePBFFromPrefer() {
        return _beforePBFFromPrefer;
    }

    public void setBeforePBFFromPrefer(float beforePBF) {
        this._beforePBFFromPrefer = beforePBF;
    }

    public float getBeforePBFFromParam() {
        return _beforePBFFromParam;
    }

    public void setBeforePBFFromParam(float beforePBF) {
        this._beforePBFFromParam = beforePBF;
    }

    /**
     * Must run before any preference or dialog use, since both the constructors and
     * reqSaveAndUpdate depend on _context and _preferences set here.
     */
    private void init(Context context, Handler handler) {
        _context = context;
        _handler = handler;
        _preferences = _context.getSharedPreferences("InBody", Context.MODE_PRIVATE);
        _editor = _preferences.edit();
    }

    /**
     * Static, so it works without an instance; it returns true only when now parses, before is
     * empty or parses, the change reaches PBF_DIFF and a non-empty life key is stored. An empty
     * before counts as 0, so now 25 gives 25 and passes; a null before throws inside the try and
     * returns false.
     */
    public static boolean isPBFDifference(Context context, String nowPBFString, String beforePBFString) {

        float now_pbf;
        float before_pbf = 0;
        try{
            now_pbf = Float.parseFloat(nowPBFString);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try{
            if(!beforePBFString.equals("")) {
                before_pbf = Float.parseFloat(beforePBFString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if(PBF_DIFF <= getAbsPBFwithNowAndBefore(now_pbf, before_pbf)){
            String lifeKey = BodykeySeaPreferManager.getLifeKey(context);
            if(lifeKey != null && !"".equals(lifeKey)){
                return true;
            }
        }
        return false;
    }

    /**
     * Argument order does not matter because the sign is dropped.
     */
    private static float getAbsPBFwithNowAndBefore(float nowPBF, float beforePBF) {
        return Math.abs(nowPBF - beforePBF);
    }

    public void reqSaveAndUpdate(String option) {
        // The dialog opened here is closed first thing in the reply handler, on both the success
        // and the failure branch.
        CommonFc.loadingDialogOpen(_context);

        String sUID = NemoPreferManager.getMyUID(_context);
        String sEmail = NemoPreferManager.getMyEmail(_context);

        final JSONObject json = new JSONObject();
        try {
            // putOpt leaves out null values, so a missing uid or email drops that key from the
            // request instead of sending null.
            json.putOpt("uid", sUID);
            json.putOpt("email", sEmail);
            json.putOpt("option", option);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(getClass().getSimpleName(), "req save and update");

        // The reply handler is bound to the main looper, so closing the dialog and setting flags
        // run on the UI thread.
        InbodyMainUrl.JalveNo_SendAssessmentWithOption(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                // On success the data is cast to a StringBuilder holding JSON text.
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder strBuilder = (StringBuilder) response.getData();
                    try {
                        JSONObject jsonResult = new JSONObject(strBuilder.toString());

                        // Flags are stored before the caller is told, so by the time arg1 1
                        // arrives the refresh markers and the confirm value are already saved.
                        OfflineHomePrefer.setHomeDashboardUpdate_true(_context);

                        BodykeyChallengeApp.MainData.setNeedChange(true);

                        // 내부 저장
                        BodykeySeaPreferManager.setSaveAndUpdateConfirm(_context, "1");

                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = jsonResult;
                        _handler.sendMessage(message);

                    } catch (JSONException e) {
                        // If the body is not valid JSON, the exception is only logged and the
                        // caller's handler gets no message.
                        e.printStackTrace();
                    }
                } else {
                    // Any non-success response is reported as arg1 3 with a null obj.
                    Message msg1 = new Message();
                    msg1.arg1 = 3;
                    msg1.obj = null;
                    _handler.sendMessage(msg1);
                }

            }
        }, json);
    }
}
