/*
 * Edits a weight-loss goal and saves it to the server. On creation the user's InBody records are
 * fetched, and the first record's weight becomes the start weight. Tapping the start weight opens
 * a picker whose result replaces it. Each edit of the end weight re-runs setData, which works out
 * the day counts for the two fixed plans and fills tvDay1/tvDay2. Save needs a start weight, an
 * end weight and a usable period. The request then sends start, end, period days, period kind and
 * a device timestamp. A server success returns RESULT_OK and closes the screen.
 */
package jalveno.inbody2014.inbody.ui.goal_log;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing.BodyPhotoSharingSelectInBodyActivity;
import jalveno.inbody2014.inbody.ui.my_member_report.InBodyDataVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalEditActivity extends BaseActivity {

    /**
     * GoalLogActivity starts this screen with this code and checks for it when a result comes
     * back.
     */
    public static final int REQUEST_CODE = 1411;
    TextView tvPeriod1;
    TextView tvPeriod2;
    TextView tvPeriod3;
    EditText etEndWeight;
    EditText etManual;
    TextView tvStartWeight;
    TextView tvDay1;
    TextView tvDay2;
    /**
     * Formatted start weight, set from the first fetched record or from the picker result; setData
     * parses it as a float.
     */
    String mStartWeight;
    /**
     * Set only when the typed end weight is not above the start weight, and null when the field is
     * empty, so the save check rejects both cases.
     */
    String mEndWeight;
    ArrayList<InBodyDataVO> mListInBodyData;
    private DecimalFormat df;

    /**
     * Days for the 1 kg-per-week plan (nDay) and the 0.5 kg-per-week plan (nDay2); 0 means nothing
     * has been computed yet.
     */
    int nDay;
    int nDay2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goal_edit);
        setTitle();
        initLayout();
        initialize();
    }

    private void initLayout() {
        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.goal_log_9);
        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(v -> {
            // Confirm before leaving; "yes" finishes without setting a result, so the caller does
            // not reload.
            openAlertPopup("", mContext.getString(R.string.goal_log_20), v1 -> finish(), v1 -> {}, mContext.getString(R.string.alert_yes), mContext.getString(R.string.alert_no), true);
        });


        TextView btnSave = findViewById(R.id.tvSave);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(v -> {
            // IsSelectedDay also rejects a chosen plan whose day count is 0 or a manual period
            // left empty.
            if(!TextUtils.isEmpty(mStartWeight) && !TextUtils.isEmpty(mEndWeight) && IsSelectedDay()) {
                requestSetGoalLog();
            }else {
                openAlertPopup(mContext.getString(R.string.goal_log_23));
            }
        });

        // One listener is shared by the three period views so that selecting one clears the other
        // two, keeping at most one selected.
        View.OnClickListener onClickPeriodListener = v -> {
            tvPeriod1.setSelected(false);
            tvPeriod2.setSelected(false);
            tvPeriod3.setSelected(false);
            v.setSelected(true);
        };
        tvPeriod1 = findViewById(R.id.tvPeriod1);
        tvPeriod1.setOnClickListener(onClickPeriodListener);
        tvPeriod2 = findViewById(R.id.tvPeriod2);
        tvPeriod2.setOnClickListener(onClickPeriodListener);
        tvPeriod3 = findViewById(R.id.tvPeriod3);
        tvPeriod3.setOnClickListener(onClickPeriodListener);

        tvStartWeight = findViewById(R.id.tvStartWeight);
        tvStartWeight.setOnClickListener(v -> goSelectStartWeight());
        etEndWeight = findViewById(R.id.etEndWeight);
        etEndWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs on every keystroke; a parse failure, such as a lone "." or no start
                    // weight yet, is caught here so typing is not interrupted.
                    setData();
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvDay1 = findViewById(R.id.tvDay1);
        tvDay2 = findViewById(R.id.tvDay2);

        etManual = findViewById(R.id.etManual);
    }

    private void requestSetGoalLog() {
        String uid = NemoPreferManager.getMyUID(mContext);
        String goalPeriod = getSelectedPeriod();
        String goalPeriodKine = getSelectedPeriodKind();
        // Device local time in compact yyyyMMddHHmmss form, sent with the goal.
        String myCDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        CommonFc.loadingDialogOpen(mContext);
        // A main-looper Handler makes the callback run on the UI thread, so it can close the
        // dialog, show toasts and finish.
        ClsMainUrl.setGoalLog(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode) msg.obj;
                if (res.isSuccess()) {
                    responseSuccess(res);
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode res) {
                StringBuilder response = (StringBuilder) res.getData();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String isSuccess = json.getString("IsSuccess");
                    // getString throws if a key is absent, so a reply missing Data or ErrorMsg
                    // falls into the catch below and the screen stays open.
                    json.getString("Data");
                    json.getString("ErrorMsg");

                    if ("true".equals(isSuccess)) {
                        try {
                            // The caller sees RESULT_OK with request code 1411 and reloads its
                            // goal data.
                            setResult(RESULT_OK);
                            finish();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, uid, mStartWeight, mEndWeight, goalPeriod, goalPeriodKine, myCDateTime);
    }

    /**
     * Falls through to "MANUAL" when nothing is selected, but the save check has already required
     * a selection.
     */
    private String getSelectedPeriodKind() {
        if(tvPeriod1.isSelected()) {
            return "WEEK1";
        }else if(tvPeriod2.isSelected()) {
            return "WEEK2";
        }else{
            return "MANUAL";
        }
    }

    /**
     * Returns the day count that matches getSelectedPeriodKind; for the manual plan it sends the
     * raw text of etManual.
     */
    private String getSelectedPeriod() {
        if(tvPeriod1.isSelected()) {
            return String.valueOf(nDay);
        }else if(tvPeriod2.isSelected()) {
            return String.valueOf(nDay2);
        }else {
            return etManual.getText().toString();
        }
    }

    /**
     * If the end weight is above the start weight, shows an alert and clears the field. Otherwise
     * it rounds the weight gap up to whole weeks at 1 kg and at 0.5 kg per week and multiplies
     * each by 7. An empty field resets all derived state.
     */
    private void setData() {
        if(!TextUtils.isEmpty(etEndWeight.getText().toString())) {
            float fStartWT = Float.parseFloat(mStartWeight);
            float fEndWT = Float.parseFloat(etEndWeight.getText().toString());
            if(fEndWT > fStartWT) {
                openAlertPopup(mContext.getString(R.string.goal_log_21));
                // Clearing the text fires the watcher again, which takes the empty branch and
                // resets nDay, nDay2 and mEndWeight.
                etEndWeight.setText("");
            }else {
                // Reset first so that a throw partway through leaves no stale counts.
                nDay = 0;
                nDay2 = 0;
                tvDay1.setText("-");
                tvDay2.setText("-");
                mEndWeight = etEndWeight.getText().toString();
                // 감량 주차를 계산합니다.
                float fGapWT = fStartWT - fEndWT;
                // 주당 1kg : 감량주차 = 현재 몸무게 – 목표 몸무게 / 1
                int nWeek = (int) Math.ceil(fGapWT);
                // Example: start 70.0 and end 68.5 give a gap of 1.5; ceil gives 2 weeks, so 14
                // days. A gap of 0 gives 0 days, which the save check rejects.
                int nWT = nDay = nWeek * 7;
                tvDay1.setText(String.valueOf(nWT));
                // 주당 0.5kg : 감량주차 = 현재 몸무게 – 목표 몸무게 / 0.5
                nWeek = (int) (fGapWT / (float) 0.5);
                // A remainder means a partial half-kilo step, which counts as one more week.
                // Example: a gap of 1.5 gives 3 with remainder 0, so 21 days; a gap of 1.7 gives 3
                // with remainder about 0.2, so 4 weeks and 28 days.
                float fMod = fGapWT % (float) 0.5;
                if(fMod > 0) {
                    nWeek = nWeek + 1;
                }
                nWT = nDay2 = nWeek * 7;
                tvDay2.setText(String.valueOf(nWT));
            }
        }else {
            // An empty end weight drops both plans back to "-" and clears mEndWeight, so saving is
            // blocked.
            nDay = 0;
            nDay2 = 0;
            tvDay1.setText("-");
            tvDay2.setText("-");
            mEndWeight = null;
        }
    }

    /**
     * True only when a period is selected and that period has a value: a nonzero nDay or nDay2, or
     * non-empty manual text.
     */
    private boolean IsSelectedDay() {
        if(tvPeriod1.isSelected() || tvPeriod2.isSelected() || tvPeriod3.isSelected()) {
            if(tvPeriod1.isSelected() && nDay == 0) {
                return false;
            }else if(tvPeriod2.isSelected() && nDay2 == 0) {
                return false;
            }else if(tvPeriod3.isSelected() && TextUtils.isEmpty(etManual.getText())) {
                return false;
            }else {
                return true;
            }
        }else {
            return false;
        }
    }

    private void goSelectStartWeight() {
        Intent intent = new Intent(mActivity, BodyPhotoSharingSelectInBodyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Passes the fetched list as a Serializable extra so the picker can show it without
        // fetching again.
        intent.putExtra("FROM","FROM");   // 식별값
        intent.putExtra("INBODY_DATA", mListInBodyData);
        // Started with GoalStartWeightActivity's request code, and onActivityResult matches on
        // that same code.
        mActivity.startActivityForResult(intent, GoalStartWeightActivity.REQUEST_CODE);
    }

    private void initialize() {
        // "#.0" keeps exactly one decimal and no forced leading zero: 72 becomes "72.0", 72.34
        // becomes "72.3", 0.5 becomes ".5".
        df = new DecimalFormat("#.0");
        requestGetJsonToInBodyDataManage();
    }

    private void requestGetJsonToInBodyDataManage() {
        CommonFc.loadingDialogOpen(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips the key if the UID is null.
            jsonObject.putOpt("uid", NemoPreferManager.getMyUID(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.GetJsonToInBodyDataManage(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) requestSuccess(res);
                else Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
            }

            private void requestSuccess(InbodyResponseCode res) {
                try {
                    StringBuilder response = (StringBuilder) res.getData();
                    Gson gson = new Gson();
                    mListInBodyData = gson.fromJson(response.toString(), new TypeToken<ArrayList<InBodyDataVO>>(){}.getType());
                    // Only the first record supplies the default start weight; if the list is
                    // empty the start weight stays unset until the user picks one.
                    if(mListInBodyData.size() > 0) {
                        try {
                            // If WT is not numeric, mStartWeight keeps its previous value, and
                            // that value is shown below.
                            mStartWeight = df.format(Double.parseDouble(mListInBodyData.get(0).WT));
                        }catch (Exception e){e.printStackTrace();}
                        tvStartWeight.setText(mStartWeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, jsonObject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoalStartWeightActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // Takes the picked weight as given, without the "#.0" formatting, then recomputes the
            // day counts against the current end weight.
            mStartWeight = data.getStringExtra("SELECTED_WT");
            tvStartWeight.setText(mStartWeight);
            setData();
        }
    }
}
