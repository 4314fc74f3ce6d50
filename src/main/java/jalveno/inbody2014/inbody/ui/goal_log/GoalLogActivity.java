/*
 * Shows the user's current weight-loss goal and its progress graph, and offers either to create a
 * goal or to reset the existing one. On creation the goal is fetched and bound, either to the
 * filled view with a rendered graph or to the empty placeholders. The single button depends on the
 * last fetched model. With a goal it confirms and sends a reset, then fetches again. Without one
 * it opens GoalEditActivity, and a RESULT_OK from that screen triggers the same fetch. Every
 * refresh goes through requestGetGoalLog.
 */
package jalveno.inbody2014.inbody.ui.goal_log;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoalLogActivity extends BaseActivity {

    private ConstraintLayout layoutGraph;
    private ImageView imgGoalGraph;
    private TextView tvInBodyTestText;
    private TextView tvNoGoalDataText;
    private Group groupGoal;
    private TextView tvGoalValue;
    private TextView tvGoalChange;
    private TextView tvNoPeriodDataText;
    private Group groupPeriod;
    private TextView tvPeriodValue;
    private TextView tvPeriodChange;
    private Button btnEditGoal;

    /**
     * Last goal model parsed from the server; it stays null until the first successful fetch, so
     * the button opens the editor before then.
     */
    GoalLogModel mGoalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goal_log);
        setTitle();
        initLayout();
        initialize();
        // The views must be bound first, because the response handler writes to them.
        requestGetGoalLog();
    }

    private void initLayout() {
        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.goal_log_1);
        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(v -> finish());
        layoutGraph = findViewById(R.id.layoutGraph);
        imgGoalGraph = findViewById(R.id.imgGoalGraph);
        tvInBodyTestText = findViewById(R.id.tvInBodyTestText);
        tvNoGoalDataText = findViewById(R.id.tvNoGoalDataText);
        groupGoal = findViewById(R.id.groupGoal);
        tvGoalValue = findViewById(R.id.tvGoalValue);
        tvGoalChange = findViewById(R.id.tvGoalChange);

        tvNoPeriodDataText = findViewById(R.id.tvNoPeriodDataText);
        groupPeriod = findViewById(R.id.groupPeriod);
        tvPeriodValue = findViewById(R.id.tvPeriodValue);
        tvPeriodChange = findViewById(R.id.tvPeriodChange);
        btnEditGoal = findViewById(R.id.btnEditGoal);
        btnEditGoal.setOnClickListener(v -> {
            // A non-empty GoalWeight means a goal exists, so the button resets it instead of
            // opening the editor.
            if(mGoalData != null && !TextUtils.isEmpty(mGoalData.GoalWeight)) {
                resetGoal();
            }else {
                editGoal();
            }
        });
    }

    private void resetGoal() {
        // Only "yes" sends the reset; "no" does nothing.
        openAlertPopup("", mContext.getString(R.string.goal_log_22), v1 -> requestResetGoalLog(), v1 -> {}, mContext.getString(R.string.alert_yes), mContext.getString(R.string.alert_no), true);
    }

    private void editGoal() {
        Intent intent = new Intent(mContext, GoalEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Started for a result so that onActivityResult can reload after a save.
        mActivity.startActivityForResult(intent, GoalEditActivity.REQUEST_CODE);
    }

    private void initialize() {
        // Context.getDrawable(int) is only available from API 21. Clipping to the outline makes
        // the bitmap follow the rounded background shape.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable drawable = (GradientDrawable) mContext.getDrawable(R.drawable.shape_goal_log_graph_rounded_corner);
            imgGoalGraph.setBackground(drawable);
            imgGoalGraph.setClipToOutline(true);
        }
    }

    /**
     * Fetches the goal, parses the Data string into mGoalData and rebinds the screen; it is the
     * single refresh path after creating or resetting a goal.
     */
    private void requestGetGoalLog() {
        String uid = NemoPreferManager.getMyUID(mContext);

        CommonFc.loadingDialogOpen(mContext);
        // A main-looper Handler keeps the dialog, toast and view updates on the UI thread.
        ClsMainUrl.getGoalLog(new Handler(Looper.getMainLooper()) {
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
                    // Data holds a JSON string that is parsed again below as a GoalLogModel.
                    String data = json.getString("Data");
                    json.getString("ErrorMsg");

                    if ("true".equals(isSuccess)) {
                        try {
                            mGoalData = new Gson().fromJson(data, GoalLogModel.class);
                            bindGraphData(mGoalData);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, uid);
    }

    private void bindGraphData(GoalLogModel model) {
        // An empty or missing GoalWeight selects the no-goal layout, the same test the button
        // uses.
        if(!TextUtils.isEmpty(model.GoalWeight)) {
            tvNoGoalDataText.setVisibility(View.GONE);
            groupGoal.setVisibility(View.VISIBLE);

            String strTmp = model.GoalWeight + "kg";
            tvGoalValue.setText(strTmp);
            // Example: start 70.0 and end 68.5 read as "(70.0kg ➝ 68.5kg)".
            strTmp = "(" + model.StartWeight + "kg ➝ " + model.EndWeight + "kg)";
            tvGoalChange.setText(strTmp);

            tvNoPeriodDataText.setVisibility(View.GONE);
            groupPeriod.setVisibility(View.VISIBLE);
            // Period is shown with the localized day unit appended.
            strTmp = model.Period + mContext.getString(R.string.exerciseGoalTotalDay);
            tvPeriodValue.setText(strTmp);
            // Dashes in both dates become dots for display.
            strTmp = "(" + model.StartDate.replace("-",".") + " ~ " + model.EndDate.replace("-",".") + ")";
            tvPeriodChange.setText(strTmp);

            btnEditGoal.setText(R.string.goal_log_12);

            // Parallel lists: index i pairs a weight with its timestamp for the graph.
            ArrayList<String> dataList = new ArrayList<>();
            ArrayList<String> dateList = new ArrayList<>();
            for(int i=0 ; i<model.GraphData.size() ; i++) {
                dataList.add(model.GraphData.get(i).WT);
                dateList.add(model.GraphData.get(i).Datetimes);
            }
            // Adds the target as a final point so the graph runs to the goal.
            dataList.add(model.EndWeight);
            // The end date loses its dashes and gains "235959", placing the final point at the
            // last second of the end day.
            dateList.add(model.EndDate.replace("-","") + "235959");
            ClsGoalLogGraph goalGraph = new ClsGoalLogGraph(mContext, dataList, dateList);
            Bitmap bitmap = goalGraph.drawGraph();
            imgGoalGraph.setImageBitmap(bitmap);
            imgGoalGraph.setVisibility(View.VISIBLE);
        }else {
            // No-goal state: placeholders shown, the button relabelled to create a goal, and the
            // old graph bitmap cleared and hidden.
            tvNoGoalDataText.setVisibility(View.VISIBLE);
            groupGoal.setVisibility(View.GONE);

            tvNoPeriodDataText.setVisibility(View.VISIBLE);
            groupPeriod.setVisibility(View.GONE);

            btnEditGoal.setText(R.string.goal_log_9);
            imgGoalGraph.setImageBitmap(null);
            imgGoalGraph.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the reset and, if the server reports success, fetches again; the new reply usually
     * lacks GoalWeight, which switches the screen to its empty state.
     */
    private void requestResetGoalLog() {
        String uid = NemoPreferManager.getMyUID(mContext);
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.resetGoalLog(new Handler(Looper.getMainLooper()) {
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
                    json.getString("Data");
                    json.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {
                        try {
                            // Reload rather than clear locally, so the screen reflects the
                            // server's state.
                            requestGetGoalLog();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save in the editor triggers a reload; backing out of it does not.
        if (requestCode == GoalEditActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            requestGetGoalLog();
        }
    }
}
