/*
 * Edits the step goal shared between a paired band and the server. On open, it loads the saved
 * goal from the server into the step field and reads the band's goal through the SDK to set the
 * toggle. Leaving the screen runs a chain driven by repeated onBackPressed calls. First the goal
 * is written to the band, whose callback sets isSetGoal and calls onBackPressed again. Next, if
 * the step text differs from mStepGoal and no server write has happened, the goal is posted to the
 * server, whose reply sets isSynchronized and calls back again. Only then does the default back
 * behavior run.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvero.blesdk.entity.Goal;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Watch_GoalAlarm extends BaseActivity {
    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private TextView et_step;
    private ImageView btn_toggle_a;
    /**
     * The goal strings start empty. mStepGoal is the value the typed step count is compared with
     * when deciding whether to post to the server.
     */
    private String mWeightGoal = "";
    private String mStepGoal = "";
    private String mExeKcalGoal = "";
    private String mFoodKcalGoal = "";
    private String mEasyTrainingGoal = "";

    private Context mContext;
    /**
     * isSetGoal records that the band write has finished, whether it succeeded or failed.
     * isSynchronized records that the server write has finished. Together they stop onBackPressed
     * from repeating either step.
     */
    private boolean isSynchronized = false;
    private boolean isSetGoal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_watch_alarm_goal);

        // Set here because the callbacks and anonymous classes below pass it where a Context or
        // Activity is needed.
        mContext = this;

        btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);

        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_goal_title));

        // The header back arrow starts the same leave chain as the back key by writing the goal to
        // the band. The band callback then calls onBackPressed.
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                setGoal();
            }
        });

        et_step = (TextView) findViewById(R.id.et_step);

        btn_toggle_a = (ImageView) findViewById(R.id.btn_toggle_a);
        btn_toggle_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is only a selected state. setGoal reads it to decide whether the step
                // goal is sent or zeroed.
                btn_toggle_a.setSelected(!btn_toggle_a.isSelected());
            }
        });

        //요청한다.
        requestUserGoal();
        // The server and band reads run side by side. The server reply fills the step field, and
        // the band reply only sets the toggle.
        getGoal();

        try{
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        }catch(Exception e){
            Log.d("", "Exception");
        }

    }

    @Override
    public void onBackPressed() {

        // First stage: write to the band. The actual leaving happens on a later call, made from
        // the SDK listener.
        if (!isSetGoal) {
            setGoal();
        } else {
            // Second stage: post to the server only when the text differs from mStepGoal. While
            // mStepGoal holds its initial empty string, any non-empty step text triggers the post.
            if (!et_step.getText().toString().equals(mStepGoal) && !isSynchronized) {//밴드와 스텝수가 다르면 업데이트 한다.
                setGoalData();
            } else {
                super.onBackPressed();
            }

        }

    }

    private void getGoal() {
        MsgSdk.getGoalWithCompletion(mIRspListener);
    }

    /**
     * Builds the band goal from the step field and the toggle. With the toggle on, "8000" gives
     * step 8000 and duration 1; with it off, the result is step 0 and duration 0; an empty field
     * gives 0. Calorie and distance are always 0. A non-numeric entry makes parseInt throw, and
     * the catch sets isSetGoal so the next back press skips the band write, but no back navigation
     * is started here.
     */
    private void setGoal() {
        try {

            String step = "0";
            String calorie = "0";
            String distance = "0";
            String duration = "0";

            String strStep = et_step.getText().toString().trim();
            if (strStep.equals("")) {
                strStep = "0";
            }
            if (btn_toggle_a.isSelected()) {
                strStep = strStep;
            } else {
                strStep = "0";
            }

            step = strStep;
            duration = "1";

            Goal goal = new Goal();
            goal.setStep(Integer.parseInt(step));
            goal.setCalorie(Integer.parseInt(calorie));
            goal.setDistance(Integer.parseInt(distance));

            if (btn_toggle_a.isSelected()) {
                goal.setDuration(Integer.parseInt(duration));
            } else {
                goal.setDuration(0);
            }

            MsgSdk.setGoal(goal, mIRspSetListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            isSetGoal = true;
        }


    }

    /**
     * Asks the server for the user's activity goal. On a network failure the screen finishes at
     * once and shows a toast. On success the reply goes to getGoalSuccess.
     */
    public void requestUserGoal() {
        CommonFc.loadingDialogOpen(this);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("uid", NemoPreferManager.getMyUID(getBaseContext()));
            jsonObj.putOpt("type", "Act");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.Act_GetGoalNew(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode data = (InbodyResponseCode) msg.obj;
                if (data.isSuccess()) {
                    StringBuilder responese = (StringBuilder) data.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());

                    try {
                        JSONObject jsonObj = new JSONObject(responese.toString());
                        getGoalSuccess(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                    Log.d("json", String.valueOf(data.getErrorMsg()));
                    Toast.makeText(mContext,
                            getString(R.string.common_network_wrong),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObj);
    }

    /**
     * A Result other than "1" shows Msg in an alert; otherwise the Walk value is put into the step
     * field as given. A missing key throws and is caught, which leaves the field unchanged.
     */
    private void getGoalSuccess(JSONObject jsonObj) {

        if (null == jsonObj)
            return;
        try {
            String result = jsonObj.getString("Result").toString();
            String msg = jsonObj.get("Msg").toString();

            // check result
            if (!"1".equals(result)) {
                CommonFc.noticeAlert(this, msg);
            } else {

                String strStep = jsonObj.getString("Walk");
                et_step.setText(strStep);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the step goal to the server under the stored UID. The loading dialog is opened through
     * a posted runnable, so it appears on the next main-loop pass rather than inside this call.
     */
    private void setGoalData() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonFc.loadingDialogOpen(mContext);

            }
        }, 0);

        // A blank field is sent as "0".
        String strStep = et_step.getText().toString().trim();

        if ("".equals(strStep) || strStep == null) {
            strStep = "0";
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObj.putOpt("Walk", strStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.SetGoalStep(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode data = (InbodyResponseCode) msg.obj;
                if (data.isSuccess()) {
                    StringBuilder responese = (StringBuilder) data.getData();
                    OnScreenLog.log((Activity) mContext, "goal responese = " + responese.toString());

                    try {
                        JSONObject jsonObj = new JSONObject(responese.toString());
                        // parse data
                        String result = jsonObj.getString("Result").toString();
                        // When Result is "1", the trimmed step text is also saved as the band goal
                        // in preferences; otherwise Msg is shown in an alert.
                        String msg1 = jsonObj.get("Msg").toString();
                        // check result

                        if (!"1".equals(result)) {
                            CommonFc.noticeAlert(mContext, msg1);
                        } else {
                            //인바디 밴드 목표 설정도 했으므로 샹수값 처리
                            NemoPreferManager.setInBodyBandGoal(mContext, et_step.getText().toString().trim());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs whether or not parsing worked, so the chain
                        // always continues. With isSynchronized set to true, the next
                        // onBackPressed falls through to the default behavior.
                        isSynchronized = true;
                        onBackPressed();
                    }
                } else {
                    Toast.makeText(mContext,
                            R.string.common_network_wrong,
                            Toast.LENGTH_LONG).show();

                    // A network failure still marks the server step as done and leaves, so the
                    // user is not held on the screen.
                    isSynchronized = true;
                    onBackPressed();
                }
            }
        }, jsonObj);
    }


    /**
     * Walks the view tree depth-first and gives each non-EditText view a touch listener that hides
     * the keyboard. The listener returns false, so the touch still reaches the view's own
     * handling. Here it is called with the header back button, which is an ImageView rather than a
     * ViewGroup, so only that view gets the listener.
     */
    public void hideKeyboard(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0; i < container.getChildCount(); i++) {
                View innerView = container.getChildAt(i);
                hideKeyboard(innerView);
            }
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(v);
                    return false;
                }
            });

        }
    }

    /**
     * Before Honeycomb, the keyboard is hidden with the passed view's window token. Later versions
     * use the focused view's token with HIDE_NOT_ALWAYS, and skip that call when nothing has
     * focus. The passed view's focus is cleared in both cases.
     */
    public void hideSoftKeyboard(View view) {
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                view.clearFocus();
            }
            view.clearFocus();
        }
    }

    /**
     * Receives the band's current goal, but only its duration is used. A duration of 0 turns the
     * toggle off and any other value turns it on, mirroring how setGoal writes duration. The
     * change is made through runOnUiThread because it touches a widget. Failures are only logged.
     */
    IRspListener mIRspListener = new IRspListener() {

        @Override
        public void onSuccess(Object arg0) {
            final Goal goal = (Goal) arg0;
            CommonFc.log("Steps: " + goal.getStep() + ", Cal: " + goal.getCalorie() + ", Distance: " + goal.getDistance() + ", Duration: " + goal.getDuration());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    goal.getStep();
                    if (goal.getDuration() == 0) {
                        btn_toggle_a.setSelected(false);
                    } else {
                        btn_toggle_a.setSelected(true);
                    }

                }
            });

        }

        @Override
        public void onFailed(int arg0) {
            CommonFc.log("Failed " + arg0);
        }

    };

    /**
     * Both outcomes of the band write set isSetGoal and call onBackPressed again, which moves the
     * leave chain on to its server stage.
     */
    IRspListener mIRspSetListener = new IRspListener() {

        @Override
        public void onSuccess(Object arg0) {
            CommonFc.log("Success ");
            isSetGoal = true;
            onBackPressed();
        }

        @Override
        public void onFailed(int arg0) {
            CommonFc.log("Failed " + arg0);
            isSetGoal = true;
            onBackPressed();
        }

    };


}
