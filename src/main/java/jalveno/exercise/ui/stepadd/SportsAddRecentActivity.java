/*
 * Shows the user's recent exercise records and copies a chosen one onto the date this screen was
 * opened for. onCreate wires the list to SportsAddRecentAdapter, reads the target date from the
 * intent and requests history around today's date. showHistorySuccess swaps the parsed rows into
 * sportsArray and the adapter. A save tap in the adapter calls onClickSave with a row position.
 * That sends the source and target dates to the server; on success the screen closes and
 * SportsMainActivity opens on the target date.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.exercise.ui.main.SportsMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsAddRecentActivity extends FragmentActivity {

    private Context mContext;

    private SportsAddRecentAdapter mSportsAddRecentAdapter ;

    /**
     * Captured once when the activity is built, so Year/Month/Day hold today's date for the
     * history query. Calendar.MONTH is zero-based, so 1 is added: January (0) becomes 1.
     */
    private Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Target date from the launching intent; used only as the destination of a copied record and
     * for the date handed back to the main screen.
     */
    private String setYear;
    private String setMonth;
    private String setDay;

    /**
     * The list the adapter displays; onClickSave indexes it by row position, so it must stay the
     * same list the adapter holds.
     */
    private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<SportsHistoryVO>();

    private ListView lvSportsHistory;
    private TextView tvNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sports_add_recent_activity);

        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bodykeychallengeapp_challenge_ui_add_recent_title);
        // 닫기 버튼
        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mContext must be set before setLayout, which passes it to the adapter; the adapter later
        // casts it back to this activity for save clicks.
        mContext = SportsAddRecentActivity.this;
        setLayout();
        setYear = getIntent().getStringExtra("year");
        setMonth = getIntent().getStringExtra("month");
        setDay = getIntent().getStringExtra("day");
        // Queries history around today, zero-padding month and day to two digits: month 3 becomes
        // "03", day 12 stays "12".
        showHistory(Year+"", (Month > 9?"":"0") + Month, (Day > 9?"":"0") + Day, "");
        try {
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }

    /**
    * 구성 설정
    */
    private void setLayout() {

        lvSportsHistory = (ListView) findViewById(R.id.lvSportsHistory);
        mSportsAddRecentAdapter = new SportsAddRecentAdapter (mContext, sportsArray);
        lvSportsHistory.setAdapter(mSportsAddRecentAdapter);

        tvNodata = (TextView) findViewById(R.id.tvNodata);
        // Until the server replies the list is empty, so tvNodata is what the user sees.
        lvSportsHistory.setEmptyView(tvNodata);

    }

    /**
     * 이력 보기
     */
    private void showHistory(String year, String month, String day, String prevNext){
        JSONObject jObject = new JSONObject();
        try {
            jObject.putOpt("uid", NemoPreferManager.getMyUID(mContext));
            jObject.putOpt("year", year);
            jObject.putOpt("month", month);
            jObject.putOpt("day", day);
            jObject.putOpt("prevNext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog opened here is closed first thing in the handler, on both the success
        // and the failure branch.
        CommonFc.loadingDialogOpen(mContext);
        // The Handler is bound to the main looper, so the reply (an InbodyResponseCode in msg.obj)
        // is handled on the UI thread where views may be touched.
        InbodyMainUrl.Exe_GetPrevNextExeList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode)msg.obj;
                if(response.isSuccess()) {
                    StringBuilder result = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + result.toString());
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        showHistorySuccess(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                }
            }
        }, jObject);
    }

    private void showHistorySuccess(JSONObject object){
        if(object != null) {
            try {
                // The reply wraps its payload: IsSuccess is the string "true" on success, ErrorMsg
                // carries the failure text and Data holds a JSON array of history rows.
                String isSuccess = object.getString("IsSuccess").toString();
                String ErrorMsg = object.get("ErrorMsg").toString();
                String Data = object.get("Data").toString();

                if("true".equals(isSuccess)) {
                    // Gson maps each array element onto SportsHistoryVO by field name. The field
                    // is reassigned and the same list is handed to the adapter, so onClickSave's
                    // positions line up with the rows on screen.
                    sportsArray = new Gson().fromJson(Data,new TypeToken<ArrayList<SportsHistoryVO>>(){}.getType());
                    mSportsAddRecentAdapter.setData(sportsArray);
                    mSportsAddRecentAdapter.notifyDataSetChanged();
                } else {
                    // The server's error text is shown with "SR" appended.
                    CommonErrorCode.errorPopup(mContext, ErrorMsg + "SR");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String setUnit(String contents){
        if(contents == null)return "";
        String exeUnitweightkg = getString(R.string.settingsUnitKg);
        String exeUnitCount = getString(R.string.UnitCount);
        String exeSet = getString(R.string.sports_set);
        String exeIntensity = getString(R.string.sports_intensity);
        String exeUnitMin = getString(R.string.UnitMinute);
        contents = contents.replaceAll("#WEIGHT#",exeUnitweightkg);
        contents = contents.replaceAll("#COUNT#",exeUnitCount);
        contents = contents.replaceAll("#SET#",exeSet);
        contents = contents.replaceAll("#INTENSITY#",exeIntensity);
        contents = contents.replaceAll("#MIN#",exeUnitMin);
        return contents;
    }
    /**
     * Called by the adapter's save button; the row position indexes sportsArray directly.
     */
    public void onClickSave(int clicked){
        requestExe_SetPrevNextExe(sportsArray.get(clicked));
    }

    /**
     * 저장
     * @param mSportsHistoryVO
     */
    private void requestExe_SetPrevNextExe(SportsHistoryVO mSportsHistoryVO){
        // year/month/day identify the source record and setyear/setmonth/setday the target. Month
        // and day of the source are normalized to two digits, so "7" is sent as "07".
        CommonFc.loadingDialogOpen(mContext);
        JSONObject jObject = new JSONObject();
        try {
            jObject.putOpt("uid", NemoPreferManager.getMyUID(mContext));
            jObject.putOpt("year", mSportsHistoryVO.getYear());
            jObject.putOpt("month", String.format("%02d", Util.strToInt(mSportsHistoryVO.getMonth())));
            jObject.putOpt("day", String.format("%02d", Util.strToInt(mSportsHistoryVO.getDay())));
            jObject.putOpt("setyear", setYear);
            jObject.putOpt("setmonth", setMonth);
            jObject.putOpt("setday", setDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InbodyMainUrl. Exe_SetPrevNextExe(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode)msg.obj;
                if(response.isSuccess()) {
                    Exe_SetPrevNextExeSuccess(response);
                }else{
                    // A transport failure only shows a toast and the screen stays open, so the
                    // user can tap save again.
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jObject);
    }

    private void Exe_SetPrevNextExeSuccess(InbodyResponseCode response){
        StringBuilder result = (StringBuilder) response.getData();
        try {
            JSONObject object = new JSONObject(result.toString());
            String Result = object.get("Result").toString();
            String Msg = object.get("Msg").toString();

            // Result "1" means the copy succeeded. This screen finishes and SportsMainActivity is
            // started with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing
            // instance. The today extra is year.MM.dd, so month 5 and day 7 are written "05" and
            // "07".
            if("1".equals(Result)){
                finish();
                Intent i = new Intent(mContext, SportsMainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("today", String.format("%4d.%02d.%02d", Util.strToInt(setYear), Util.strToInt(setMonth), Util.strToInt(setDay)));
                mContext.startActivity(i);
            }else{
                // Any other result shows the server's Msg text as it is.
                Toast.makeText(mContext, Msg, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
