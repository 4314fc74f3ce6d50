/*
 * Shows the supplements offered for one meal time and date in two lists, recommended (ADVICE) and
 * other, lets the user set a count for each, and posts the nonzero counts to the server. onCreate
 * finds the views first. It then reads the meal time and date from the launching intent and builds
 * the shared lists and adapters. Only after that does it fetch the list, because the request uses
 * those values and fills those lists. The adapters change counts in place on the same list objects
 * the activity holds, so the add button reads them back through getSupplement, and a successful
 * save ends the activity with RESULT_OK.
 */
package jalveno.nutrition.ui.supplement;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.bodykey.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 영양제 선택
public class Supplement extends BaseActivity {

    public static final int REQUEST_CODE = 1543;
    /**
     * Intent extra key for the meal time; it is read when the screen starts and put back into the
     * result intent after a save.
     */
    public static final String TIME_TYPE = "TIME_TYPE"; // 식사구분
    /**
     * Intent extra key for the date, read when the screen starts and sent with both the fetch and
     * the save.
     */
    public static final String DATE = "DATE"; // 날짜

    /**
     * Filled from the fetch response and shared by reference with mAdapterAdvice, which edits the
     * counts in place.
     */
    private ArrayList<SupplementVO> mListAdvice;
    private ArrayList<SupplementVO> mListOther;
    /**
     * Items whose SupplementKind equals this go to the advice list; every other kind goes to the
     * other list.
     */
    private final String KIND_ADVICE = "ADVICE";
    private final String KIND_OTHER = "OTHER";

    private RecyclerView recyclerViewAdvice;
    private RecyclerView recyclerViewOther;
    private RecyclerView.LayoutManager layoutManagerAdvice;
    private RecyclerView.LayoutManager layoutManagerOther;
    private SupplementAdapter mAdapterAdvice;
    private SupplementAdapter mAdapterOther;

    private Button btnAdd;


    /**
     * Stays empty until initialize copies the extra; if the extra is absent, getStringExtra gives
     * null and the requests carry that null.
     */
    private String mTimeType = ""; // 식사 시간 타입
    private String mDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplement);

        setTitle();

        // Must run before initialize, which attaches adapters to the RecyclerViews found here.
        initLayout();


        initialize();
        // Runs last because it reads mTimeType and mDate and appends into the lists and adapters
        // that initialize sets up.
        requestGetSupplementList();
    }

    // 영양제 목록 조회
    private void requestGetSupplementList() {
        String useruid = NemoPreferManager.getMyUID(mContext);
        String mealtime = mTimeType;
        String date = mDate;

        // The dialog opened here is closed first thing in handleMessage, whatever the outcome.
        CommonFc.loadingDialogOpen(this);
        // The handler is bound to the main looper, so the response is handled on the UI thread,
        // where adapters and dialogs may be touched.
        InbodyMainUrl.getSupplementList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                // A transport failure shows a toast and closes the screen, since there is nothing
                // to choose from.
                if (responseCode.isSuccess()) {
                    requestSuccess(responseCode);
                } else {
                    Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            private void requestSuccess(InbodyResponseCode responseCode) {
                StringBuilder response = (StringBuilder) responseCode.getData();
                try {
                    // The body is an envelope with IsSuccess, Data and ErrorMsg; Data holds a JSON
                    // array that Gson maps onto SupplementVO fields by name.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String data = jsonObject.getString("Data");
                    String message = jsonObject.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {
                        ArrayList<SupplementVO> dataList = new Gson().fromJson(data, new TypeToken<ArrayList<SupplementVO>>(){}.getType());
                        // An empty array shows an alert whose button finishes the activity.
                        if (dataList.size() == 0) {
                            openAlertPopup(mContext.getString(R.string.supplement_3), view -> finish());
                        } else {
                            // Splits by kind: with kinds ADVICE, OTHER, ADVICE, the advice list
                            // gets the first and third items and the other list gets the second.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).SupplementKind.equals(KIND_ADVICE)) {
                                    mListAdvice.add(dataList.get(i));
                                } else {
                                    mListOther.add(dataList.get(i));
                                }
                            }
                            // The adapters already hold these same lists, so this only triggers a
                            // full redraw.
                            mAdapterAdvice.update(mListAdvice);
                            mAdapterOther.update(mListOther);
                        }
                    } else {
                        CommonErrorCode.errorPopup(mActivity, message);

                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, useruid, mealtime, date);
    }

    private void initialize() {
        mTimeType = getIntent().getStringExtra(TIME_TYPE);
        mDate = getIntent().getStringExtra(DATE);

        mListAdvice = new ArrayList<SupplementVO>();
        mListOther = new ArrayList<SupplementVO>();

        btnAdd = (Button) findViewById(R.id.btnAdd);
        // Collects every item from both adapters, with the counts the user set through the plus
        // and minus buttons, and builds one JSON object for each item whose count is above zero.
        btnAdd.setOnClickListener(view -> {
            ArrayList<SupplementVO> temp = new ArrayList<>();
            temp.addAll(mAdapterAdvice.getSupplement());
            temp.addAll(mAdapterOther.getSupplement());
            JSONArray data = new JSONArray();
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).SupplementCount > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UID", NemoPreferManager.getMyUID(mContext));
                        jsonObject.put("MealTime", mTimeType);
                        jsonObject.put("Date", mDate);
                        // The chosen count is sent as the FoodQuanFactor string, so a count of 2
                        // becomes "2".
                        jsonObject.put("FoodQuanFactor", String.valueOf(temp.get(i).SupplementCount));
                        jsonObject.put("AdviceSN", temp.get(i).AdviceSN);
                        data.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With nothing chosen, the activity finishes without calling setResult, so the caller
            // gets RESULT_CANCELED.
            if (data.length() != 0) {
                requestSetSupplement(data);
            } else {
                finish();
            }
        });


        // The adapters hold the same list objects as mListAdvice and mListOther, so edits made in
        // either place show in both.
        mAdapterAdvice = new SupplementAdapter(mContext, mListAdvice);
        recyclerViewAdvice.setAdapter(mAdapterAdvice);

        mAdapterOther = new SupplementAdapter(mContext, mListOther);
        recyclerViewOther.setAdapter(mAdapterOther);
    }

    /**
     * Posts the selected rows as one array. On success it returns RESULT_OK and finishes; any
     * failure leaves the screen open with the selections intact, so the button can be pressed
     * again.
     */
    private void requestSetSupplement(JSONArray jsonArray) {

        CommonFc.loadingDialogOpen(mActivity);
        InbodyMainUrl.setSupplementList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    requestSuccess(responseCode);
                } else {
                    Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(InbodyResponseCode responseCode) {
                StringBuilder response = (StringBuilder) responseCode.getData();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String data = jsonObject.getString("Data");
                    String message = jsonObject.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {
                        Intent intent = new Intent();
                        intent.putExtra(TIME_TYPE, mTimeType);
                        // The result intent carries the meal time that was saved.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mActivity, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, jsonArray);
    }

    // 화면 레이아웃 생성
    private void initLayout() {
        TextView tv_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_title.setText(R.string.supplement_1);

        recyclerViewAdvice = (RecyclerView) findViewById(R.id.recyclerViewAdvice);
        // Nested scrolling is off for both lists, so they do not claim scroll gestures from a
        // nested scrolling parent.
        recyclerViewAdvice.setNestedScrollingEnabled(false);
        layoutManagerAdvice = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewAdvice.setLayoutManager(layoutManagerAdvice);

        recyclerViewOther = (RecyclerView) findViewById(R.id.recyclerViewOther);
        recyclerViewOther.setNestedScrollingEnabled(false);
        layoutManagerOther = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewOther.setLayoutManager(layoutManagerOther);
    }

    // 콘텐츠 센터 목록 가져오기
    private void requestGetContentsCenterList() {
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.getContentsCenterList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    responseSuccess(responseCode);
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode responseCode) {
                StringBuilder response = (StringBuilder) responseCode.getData();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String data = jsonObject.getString("Data");
                    String message = jsonObject.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {

                    } else {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1, NemoPreferManager.getMyUID(mContext));
    }
}
