/*
 * Shows a grid of exercise videos and a list of exercise advice for a selected date, with buttons
 * that step the date back and forward. onCreate binds the views in init and then requests the
 * video list. That request's handler always goes on to request the advice for the selected date,
 * so the two network calls run one after the other. Tapping a video plays a stored file or starts
 * a download whose callback redraws the grid. A separate entry point logs in with stored
 * credentials and opens one of two assessment screens depending on the returned State.
 */
package jalveno.assesment.main;

import jalveno.assesment.BodykeySeaExerciseAdviceVO;
import jalveno.assesment.BodykeySeaExerciseVideoAdapter;
import jalveno.assesment.BodykeySeaExerciseVideoVO;
import jalveno.assesment.R;
import jalveno.assesment.exercise.BodykeySeaExerciseAdviceAdapter;
import jalveno.assesment.food.BodykeySeaFoodAdviceActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.FileDownloader;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 추천 운동 페이지
 */

public class BodykeySeaExerciseVideoActivity extends AssesmentBaseActivity implements FileDownloader.DownCallback {
    /**
     * Filled on first use by getUid from preferences and reused afterwards.
     */
    private String  myUid;
    /**
     * Static, so its value is shared by every instance of this activity; getAdviceId turns null
     * into "-1" before it is sent.
     */
    private static String adviceId;
    /**
     * Replaced with a new adapter on every advice response.
     */
    protected BaseAdapter advicesAdapter;

    /**
     * Shown only when there is no advice to list; showAdviceMsg and showAdviceList switch it and
     * advicesView in opposite directions.
     */
    protected View advicesMsg;
    protected View advicesView;
    private LinearLayout llSetAdvice;

    /**
     * ll_advice is the header whose click collapses or expands ll_list; ivArrow2 shows the
     * matching arrow.
     */
    private LinearLayout ll_list, ll_advice;
    private ImageView ivArrow,ivArrow2;


    /**
     * Bound to the same view id as txt_date, so both fields update one label; getSelectedWeek
     * matches this label's text against getWeeks.
     */
    protected TextView tvMainBarWeek;

    protected ImageButton prevWeekBtn;
    protected ImageButton nextWeekBtn;

    protected TextView txt_year;
    protected TextView txt_date;

    /**
     * Null until first read; getSelectYYYYMMDD then fills it with today as yyyyMMdd.
     */
    private String selectYYYYMMDD;

    /**
     * Fields of this activity instance. afterFinishFileDownload reads videoAdapter.
     */
    private GridView videoGrid;
    /**
     * Stays null until a video list response parses, which is why afterFinishFileDownload checks
     * it.
     */
    private BaseAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodykey_sea_exercise_video);

        TextView textView = (TextView) findViewById(R.id.tv_common_ui_header_title);
        textView.setText(R.string.bodykey_sea_food_advice);

        ImageView backButton = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        backButton.setOnClickListener(view -> {
            finish();
        });

        // init must run first because the response handlers use videoGrid, tvMainBarWeek and
        // txt_year.
        init();
        reqExerciseVideoList();

        // A tracking failure is swallowed so it cannot stop the screen from opening.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        }catch (Exception e){
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonFc.SetResources(this);
    }

    private void init() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
        videoGrid = (GridView) findViewById(R.id.bodykey_sea_exercise_video_grid);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        ivArrow2 = (ImageView) findViewById(R.id.ivArrow2);
        // Each tap flips the advice list between shown and gone and swaps the arrow image to
        // match.
        ll_advice.setOnClickListener(view -> {
            if(ll_list.getVisibility() == View.VISIBLE) {
                ll_list.setVisibility(View.GONE);
                ivArrow2.setImageResource(R.drawable.btn_dropbox_arrow_right);
            }else {
                ll_list.setVisibility(View.VISIBLE);
                ivArrow2.setImageResource(R.drawable.btn_dropbox_arrow);
            }
        });
        TextView tabFood = (TextView) findViewById(R.id.tabFood);
        // Switching to the food tab opens that screen, closes this one and turns off the
        // transition animation.
        tabFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BodykeySeaFoodAdviceActivity.class);
                mContext.startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            }
        });


        tvMainBarWeek = (TextView) findViewById(R.id.txt_date);
        txt_year = (TextView)findViewById(R.id.txt_year);
        txt_date = (TextView)findViewById(R.id.txt_date);

        prevWeekBtn = (ImageButton) findViewById(R.id.btn_prev);
        prevWeekBtn.setOnClickListener(view -> {
            weekPrev(view);
        });
        nextWeekBtn = (ImageButton) findViewById(R.id.btn_next);
        nextWeekBtn.setOnClickListener(view -> {
            weekNext(view);
        });
        advicesMsg = findViewById(R.id.bodykey_sea_exercise_advice_list_msg);
        llSetAdvice = (LinearLayout) findViewById(R.id.llSetAdvice);
        advicesView = findViewById(R.id.bodykey_sea_exercise_advice_list_view);
        ((ListView)advicesView).setDivider(null);
        ((ListView)advicesView).setDividerHeight(0);
        videoGrid.setVisibility(View.VISIBLE);
    }

    private void reqExerciseVideoList() {
        progressStart();

        // Maps the stored language to the country code the server expects, for example "cn" gives
        // "zh", "in" gives "id" and any unlisted code gives "en".
        String language = NemoPreferManager.getLanguage(this);
        String country = "en";
        if("cn".equals(language) || "zh".equals(language)){
            country = "zh";
        }else if("vi".equals(language)){
            country = "vn";
        }else if("in".equals(language) || "id".equals(language)){
            country = "id";
        }else if("ms".equals(language) || "my".equals(language)){
            country = "my";
        }else if("th".equals(language)){
            country = "th";
        }else{
            country = "en";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler runs on the main looper, so the adapter and view updates it triggers happen
        // on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed before the result is checked, so it closes on
                // failure too.
                progressStop();
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    StringBuilder response = (StringBuilder) ((InbodyResponseCode) msg.obj).getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + response.toString());
                    try {
                        JSONArray jResult = new JSONArray(response.toString());
                        resExerciseVideoListExist(jResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastLong(R.string.common_network_wrong);
                }
                // Runs after success, failure or a parse error, so advice is always requested once
                // the video call returns.
                reqExerciseAdviceDetail();
            }
        };
        InbodyMainUrl.JalveNo_GetExerciseVideoList(handler, jsonObject);

    }
    private void resExerciseVideoListNotExist(){}

    /**
     * Each element is parsed on its own; a malformed element is skipped and the rest are kept, so
     * three elements with one bad one give two videos.
     */
    private void resExerciseVideoListExist(JSONArray jResult) {
        Log.d("ExerciseAdvice", jResult.toString());
        ArrayList<BodykeySeaExerciseVideoVO> aList = new ArrayList<BodykeySeaExerciseVideoVO>();
        for (int i = 0; i < jResult.length(); i++) {
            try {
                aList.add(new BodykeySeaExerciseVideoVO(jResult.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        videoAdapter = new BodykeySeaExerciseVideoAdapter(BodykeySeaExerciseVideoActivity.this, aList);
        videoGrid.setAdapter(videoAdapter);
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BodykeySeaExerciseVideoVO ItemVO = (BodykeySeaExerciseVideoVO) videoAdapter.getItem(position);
                String videoUrl = ItemVO.getVideoURL();
                // Whether the file is already stored decides between playing it and downloading
                // it.
                boolean bIsExist = ItemVO.isExistInStorage();
                if(bIsExist) {
                    videoFilePlay(videoUrl);
                }else{
                    videoFileDownload(videoUrl);
                }
            }
        });
    }

    /**
     * Opens the stored file through any app that accepts a video type. If no app can handle the
     * intent, startActivity throws and a dialog that cannot be cancelled is shown; its confirm
     * button only closes it.
     */
    private void videoFilePlay(String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(Util.getPathForSaveFile(videoUrl, mContext)), "video/*");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            final AlertDialog dialog = (new AlertDialog.Builder(this)).setCancelable(false).setMessage(R.string.no_video_player).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            dialog.show();
            SetAlert(dialog);
        }
    }

    /**
     * Download callback from FileDownloader: it ignores the outcome flag and the file, and only
     * redraws the grid once it exists.
     */
    @Override
    public void afterFinishFileDownload(boolean arg0, File arg1) {
        if(videoAdapter == null){
            return;
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * The activity passes itself as the callback, and hands the URL and its own simple class name
     * to execute.
     */
    private void videoFileDownload(String url){
        FileDownloader download = new FileDownloader(BodykeySeaExerciseVideoActivity.this, url, this);
        download.execute(new String[] {
                url,
                getClass().getSimpleName()
        });
    }

    public void progressStart() {
        CommonFc.loadingDialogOpen(this);
    }

    public void progressStop() {
        CommonFc.loadingDialogClose();
    }

    public void goBack(View v) {
        super.finish();
    }

    public void onClickVideo(View v) {
        if(videoGrid.getVisibility() == View.VISIBLE) {
            videoGrid.setVisibility(View.GONE);
            ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }else {
            videoGrid.setVisibility(View.VISIBLE);
            ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        }
    }

    protected String getTodayYYYYMMDD(){
        return Util.getTodayYYYYMMDD();
    }

    /**
     * Stores the result and also returns it, so weekPrev and weekNext can pass it straight into
     * isValidDate.
     */
    protected String setSelectYYYYMMDD(String ymd, int i){
        selectYYYYMMDD = Util.getSelectYYYYMMDD(ymd,i);
        return selectYYYYMMDD;
    }

    protected String getSelectYYYYMMDD(){
        if(selectYYYYMMDD != null)return selectYYYYMMDD;

        selectYYYYMMDD = getTodayYYYYMMDD();
        return selectYYYYMMDD;
    }

    protected ArrayList<String> getWeeks() {
        return Util.getWeeks(this);
    }

    /**
     * Returns the getWeeks entry equal to the label text, or "Week Err" if none matches; with
     * "Week Err", isSunday and isSaturday both enable both buttons.
     */
    public String getSelectedWeek() {
        ArrayList<String> aList = getWeeks();

        String sel = tvMainBarWeek.getText() + "";
        for (String sel1 : aList) {
            if (sel1.equals(sel))
                return sel1;
        }

        return "Week Err";
    }

    /**
     * Passes -1 to Util.getSelectYYYYMMDD and checks the result against the lower bound. If the
     * result is out of range, passing 1 restores the previous date. reqAdviceDetail updates the
     * label before its network call returns, so isSunday below sees the new week.
     */
    public void weekPrev(View v) {
        if (isValidDate(setSelectYYYYMMDD(getSelectYYYYMMDD(), -1), false)) {
            reqAdviceDetail();
        } else {
            setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
        }
        isSunday(getSelectedWeek());
    }

    /**
     * Mirror of weekPrev: it moves with 1, checks the upper bound and undoes with -1 when the
     * check fails.
     */
    public void weekNext(View v) {
        if (isValidDate(setSelectYYYYMMDD(getSelectYYYYMMDD(), 1), true)) {
            reqAdviceDetail();
        } else {
            setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
        }
        isSaturday(getSelectedWeek());
    }

    protected void reqAdviceDetail() { reqExerciseAdviceDetail(); }

    protected String getSelectWeek(String selectYYYYMMDD){ return Util.getSelectWeek(this, selectYYYYMMDD); }

    /**
     * setDateWithFormat refreshes the labels at once, before the request is sent; the payload
     * holds uid, adviceID and the selected yyyyMMdd date.
     */
    private void reqExerciseAdviceDetail() {
        progressStart();

        String selectYYYYMMDD = getSelectYYYYMMDD();
        getSelectWeek(selectYYYYMMDD);

        setDateWithFormat();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("uid", getUid());
            jsonObject.putOpt("adviceID", getAdviceId());
            jsonObject.putOpt("date", selectYYYYMMDD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progressStop();
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    StringBuilder response = (StringBuilder) ((InbodyResponseCode) msg.obj).getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + response.toString());
                    try {
                        JSONArray jResult = new JSONArray(response.toString());
                        resExerciseAdviceExist(jResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastLong(R.string.common_network_wrong);
                }
            }
        };
        InbodyMainUrl.Exe_GetExeAdviceDetail(handler, jsonObject);
    }

    private void setDateWithFormat() {
        String selectYYYYMMDD = getSelectYYYYMMDD();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date selectedDate = new Date();
        try {
            // If parsing fails, selectedDate keeps the current time and the label shows today. The year
            // field still comes from the first four characters of selectYYYYMMDD.
            selectedDate = dateFormat.parse(selectYYYYMMDD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Locale.US keeps any month or day names in the label in English, whatever the device
        // locale.
        SimpleDateFormat todayAdd = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(this), Locale.US);
        tvMainBarWeek.setText(todayAdd.format(selectedDate));
        // Needs selectYYYYMMDD to have at least four characters, or substring throws.
        txt_year.setText(selectYYYYMMDD.substring(0,4));
    }

    /**
     * With a stored email it tries to log in; otherwise it opens the master code screen and closes
     * this one.
     */
    public void onClickAssesment(View v) {
        if(Util.isNotNull(NemoPreferManager.getMyEmail(mContext))) {
            requestJalveNo_GetJsonToLogin();
        }
        else{
            Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(intent);

            finish();
        }
    }

    /**
     * Only "cn" and "ms" are remapped here, so "vi" is sent as "vi", unlike the video list
     * mapping.
     */
    private void requestJalveNo_GetJsonToLogin() {
        CommonFc.loadingDialogOpen(mContext);

        String Email = NemoPreferManager.getMyEmail(mContext);
        String country = NemoPreferManager.getLanguage(mContext);
        if("cn".equals(country)){
            country = "zh";
        }
        if("ms".equals(country)){
            country = "my";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("Email", Email);
            jsonObject.putOpt("Pwd",  NemoPreferManager.getMyPass(mContext));
            jsonObject.putOpt("Country", country);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On failure the dialog closes and nothing else happens, so the user stays on this screen.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    StringBuilder response = (StringBuilder) responseCode.getData();
                    OnScreenLog.log(null, "responese = " + response.toString());
                    try {
                        JSONObject jResult = new JSONObject(response.toString());
                        requestJalveNo_GetJsonToLoginSuccess(jResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        InbodyMainUrl.JalveNo_GetJsonToLogin(handler, jsonObject);

    }

    /**
     * The defaults apply when keys are missing; if State reads "Active" but Motivation is absent,
     * getString throws after State is set, so message stays "" and the main assessment screen
     * still opens.
     */
    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject jResult) {

        String State = "Expired";
        String message = "";
        try {
            State =  jResult.getString("State");
            message = jResult.getString("Motivation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The motivation is saved before either route is chosen, so both destinations can read it.
        BodykeySeaPreferManager.setAssessmentMotivation(mContext, message);
        if("Active".equals(State)) {
            Intent intent = new Intent(mContext, AssessmentMainActivity.class);
            mContext.startActivity(intent);

            finish();
        }else{
            Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(intent);

            finish();
        }
    }

    /**
     * Keeps only entries whose result is "1". If the array has entries but none qualifies, the
     * message replaces the list yet the total row is still added, so the adapter holds one 0 kcal
     * item. A JSON error partway through leaves an empty list.
     */
    private void resExerciseAdviceExist(JSONArray jResult) {
        Log.d("ExerciseAdvice", jResult.toString());
        ArrayList<BodykeySeaExerciseAdviceVO> aList = new ArrayList<BodykeySeaExerciseAdviceVO>();
        BodykeySeaExerciseAdviceVO vo;
        try {
            if(jResult == null || jResult.length() <= 0) {
                resExerciseAdviceNotExist(jResult);
            } else {
                showAdviceList();
                for (int i = 0; i < jResult.length(); i++) {
                    vo = new BodykeySeaExerciseAdviceVO(jResult.getJSONObject(i));
                    if ("1".equals(vo.getResult())) {
                        aList.add(vo);
                    }
                }
                if (aList.size() <= 0) {
                    resExerciseAdviceNotExist(jResult);
                }
                // The summary row goes last, after every kept advice entry.
                aList.add(getLastAdvice(aList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            aList = new ArrayList<BodykeySeaExerciseAdviceVO>();
        }

        advicesAdapter = new BodykeySeaExerciseAdviceAdapter(BodykeySeaExerciseVideoActivity.this, aList);
        ((ListView)advicesView).setAdapter(advicesAdapter);
    }
    /**
     * Sums each entry's kcal as an integer, counting values that fail to parse as 0. For example,
     * "120", "abc" and "12.5" add up to 120. Returns a new item with an empty name that holds the
     * total.
     */
    private BodykeySeaExerciseAdviceVO getLastAdvice(ArrayList<BodykeySeaExerciseAdviceVO> aList) {
        BodykeySeaExerciseAdviceVO rst = new BodykeySeaExerciseAdviceVO();
        int kcal = 0;
        if(aList != null){
            for(BodykeySeaExerciseAdviceVO vo : aList){
                try{
                    kcal += Integer.parseInt(vo.getExeKcal());
                }catch(Exception e){
                    kcal += 0;
                }
            }
        }
        rst.setExeName("");
        rst.setExeKcal(kcal + "");
        return rst;
    }

    private void resExerciseAdviceNotExist(JSONArray jResult) {
        showAdviceMsg();

        // Requires advicesMsg to be a TextView; any failure is only printed.
        try {
            ((TextView) advicesMsg).setText(getString(R.string.noRegistAdviceSports) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * llSetAdvice is shown together with the message, but only when advicesMsg exists.
     */
    protected void showAdviceMsg() {
        if (advicesView != null)
            advicesView.setVisibility(View.GONE);

        if (advicesMsg != null){
            advicesMsg.setVisibility(View.VISIBLE);
            llSetAdvice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showAdviceMsg: the list is shown and the message and llSetAdvice are hidden.
     */
    protected void showAdviceList() {
        if (advicesView != null)
            advicesView.setVisibility(View.VISIBLE);
        if (advicesMsg != null){
            advicesMsg.setVisibility(View.GONE);
            llSetAdvice.setVisibility(View.GONE);
        }
    }

    public String getUid(){
        if(myUid != null)return myUid;

        myUid = NemoPreferManager.getMyUID(this);
        return myUid;
    }
    public String getAdviceId(){
        // Falls back to "-1" when no id is set, so the request never sends a null adviceID.
        if(adviceId == null) adviceId = "-1";
        return adviceId;
    }

    /**
     * Computes a bound in today's week and compares it with date. Calendar.DAY_OF_WEEK runs from 1
     * for Sunday to 7 for Saturday, so if today is a Wednesday (cur=4), offset 7 adds 3 days to
     * reach Saturday and offset 1 subtracts 3 to reach Sunday. With aIsSunday true, dates after
     * that Saturday fail; otherwise dates before that Sunday fail. Comparing yyyyMMdd as integers
     * works because digit order follows calendar order.
     */
    public boolean isValidDate(String date, boolean aIsSunday) {
        boolean rst = true;
        int offset = aIsSunday ? 7 : 1;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date today = null;
        try {
            today = dateFormat.parse(getTodayYYYYMMDD());
        } catch (Exception e) {
            today = null;
        }
        Calendar cal = Calendar.getInstance(Locale.KOREA);
        cal.setTime(today);
        int cur = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH, offset - cur);
        String max = dateFormat.format(cal.getTime());

        int date_ = Integer.parseInt(date);
        int max_ = Integer.parseInt(max);
        if (aIsSunday) {
            if (date_ > max_)
                rst = false;
        } else {
            if (date_ < max_)
                rst = false;
        }

        return rst;
    }

    /**
     * Disables the previous button when the selected week is the first getWeeks entry, otherwise
     * enables both; needs a non-empty week list.
     */
    protected boolean isSunday(String selectedWeek){
        ArrayList<String> aList = getWeeks();
        String obj = aList.get(0);

        if(obj.equals(selectedWeek)){
            btnDisable(prevWeekBtn);
            btnEnable(nextWeekBtn);
            return true;
        }else{
            btnEnable(nextWeekBtn);
            btnEnable(prevWeekBtn);
            return false;
        }
    }

    /**
     * Same check against the last getWeeks entry, disabling the next button there.
     */
    protected boolean isSaturday(String selectedWeek){
        ArrayList<String> aList = getWeeks();
        String obj = aList.get(aList.size()-1);
        if(obj.equals(selectedWeek)){
            btnDisable(nextWeekBtn);
            btnEnable(prevWeekBtn);
            return true;
        }else{
            btnEnable(prevWeekBtn);
            btnEnable(nextWeekBtn);
            return false;
        }
    }

    /**
     * A null view is ignored; enabling clears the selected state and restores full opacity.
     */
    protected void btnEnable(View btn){
        if(btn == null)return;
        btn.setClickable(true);
        btn.setSelected(false);
        btn.setAlpha(1.0f);
    }
    /**
     * Disabling sets the selected state, which drawable selectors can style, and dims the view to
     * half opacity.
     */
    protected void btnDisable(View btn){
        if(btn == null)return;
        btn.setClickable(false);
        btn.setSelected(true);
        btn.setAlpha(0.5f);
    }
}
