/*
 * Shows one day's food and exercise advice on a single screen, and moves through dates with the
 * previous and next buttons inherited from FoodAdviceActivity. After init binds the views, a
 * request for the exercise video list fills a two-column grid, and its handler then requests the
 * exercise advice for the selected date. reqAdviceDetail, which the date buttons call, repeats
 * that exercise request and then fetches the food advice unless FoodAdvicer returns a blocking
 * message. Food rows are grouped by meal code into name lists and calorie sums. Exercise rows with
 * Result "1" go to a RecyclerView, followed by a summary row of their summed calories. A food
 * reply whose first row is not Result "0" triggers an account check that sets m_masterCd, which
 * the assessment button's own account check later reads to pick the next screen.
 */
package jalveno.assesment.food;

import jalveno.assesment.BodykeySeaExerciseAdviceVO;
import jalveno.assesment.BodykeySeaExerciseVideoAdapter;
import jalveno.assesment.BodykeySeaExerciseVideoVO;
import jalveno.assesment.R;
import jalveno.assesment.main.AssessmentMainActivity;
import jalveno.assesment.main.AssessmentMasterCodeActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.FileDownloader;
import jalveno.base.common.FoodAdvicer;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FileDownloader.DownCallback so that downloads started from the video grid report back
 * to afterFinishFileDownload on this activity.
 */
public class BodykeySeaAdviceActivity extends FoodAdviceActivity implements FileDownloader.DownCallback{
    /**
     * Meal name labels, each paired with an image below; setAdviceData hides or shows a label and
     * its paired image together, depending on whether the built text is empty.
     */
    private TextView tvBreakfastNames;
    private TextView tvLunchNames;
    private TextView tvDinnerNames;
    private TextView tvSnackNames;
    private TextView tvSupplementBreakfast;
    private TextView tvSupplementLunch;
    private TextView tvSupplementDinner;
    private TextView tvSupplementSnack;
    private ImageView imgBreakfast;
    private ImageView imgLunch;
    private ImageView imgDinner;
    private ImageView imgSnack;
    private ImageView imgSupplementBreakfast;
    private ImageView imgSupplementLunch;
    private ImageView imgSupplementDinner;
    private ImageView imgSupplementSnack;
    /**
     * Per-meal and total calorie labels; setFoodAdvicesInScreen writes "<n>kcal" into each one,
     * then passes the label to UnitEnergy.convertEnergy.
     */
    private TextView tvBreakfastKcal;
    private TextView tvLunchKcal;
    private TextView tvDinnerKcal;
    private TextView tvSnackKcal;
    private TextView tvTotalKcal;
    private TextView tvTotalKcalTop;
    /**
     * Collapsible meal detail panels with their arrow icons; setDeatilView flips a panel's
     * visibility and swaps its arrow between btn_dropbox_arrow_right when closed and
     * btn_dropbox_arrow when open.
     */
    private ConstraintLayout llBreakfastDetail;
    private ConstraintLayout llLunchDetail;
    private ConstraintLayout llDinnerDetail;
    private ConstraintLayout llSnackDetail;
    private ImageView ivBreakfastArrow;
    private ImageView ivLunchArrow;
    private ImageView ivDinnerArrow;
    private ImageView ivSnackArrow;
    /**
     * Written only by the account check that resFoodAdviceExist starts: true when State is
     * "Active" and MasterCode is non-empty. Read by
     * requestJalveNo_GetJsonToLoginSuccess(JSONObject). It stays false until that check replies.
     */
    private boolean m_masterCd = false;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The list given to ExerciseAdviceAdapter when it is created; later replies reach the adapter
     * through update() with a newly built list, not through this field.
     */
    private ArrayList<BodykeySeaExerciseAdviceVO> mListExeAdvice;
    private ExerciseAdviceAdapter mAdapterExeAdvice;
    private LinearLayout ll_list;
    private LinearLayout ll_advice;
    /**
     * Static, so the grid and its adapter belong to the class rather than to one instance;
     * afterFinishFileDownload reaches the video data only through videoAdapter.
     */
    private static BaseAdapter videoAdapter;
    private static GridView videoGrid;
    /**
     * ivArrow follows the video grid toggle in onClickVideo; ivArrow2 follows the exercise list
     * toggle in ll_advice's click listener.
     */
    private ImageView ivArrow;
    private ImageView ivArrow2;


    /**
     * init's findViewById calls resolve against this layout, so it has to be set before they run;
     * the back button in the shared header goes to goBack.
     */
    @Override
    protected void onCreateAbs() {
        CommonFc.log(getClass());
        setContentView(R.layout.act_bodykey_sea_advice);

        ((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(jalveno.assesment.R.string.challenge_advice_1);
        ((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(view -> goBack(view));
    }

    /**
     * Binds the date bar fields inherited from FoodAdviceActivity, then the meal views, and calls
     * initExercise last, because initExercise starts the video request at once and that reply goes
     * on to request exercise advice.
     */
    @Override
    protected void init(){

        tvMainBarWeek = findViewById(R.id.txt_date);
        txt_year = findViewById(R.id.txt_year);
        prevWeekBtn = findViewById(R.id.btn_prev);
        prevWeekBtn.setOnClickListener(view -> weekPrev(view));
        nextWeekBtn = findViewById(R.id.btn_next);
        nextWeekBtn.setOnClickListener(view -> weekNext(view));

        // Shows the selected date as stored; setDateWithFormat replaces it with the formatted form
        // when a request is made.
        tvMainBarWeek.setText(getSelectYYYYMMDD());

        // Passes the selected week to the inherited isSunday and isSaturday, the same pair that
        // reqFoodAdviceDetail calls again for each food request.
        isSunday(getSelectedWeek());
        isSaturday(getSelectedWeek());

        // initExercise reassigns advicesMsg and llSetAdvice, so after init returns advicesMsg
        // refers to the exercise message view, the one resExerciseAdviceNotExist writes into.
        advicesMsg = findViewById(R.id.bodykey_sea_food_advice_list_msg);
        llSetAdvice = findViewById(R.id.llSetAdvice);

        tvBreakfastNames = findViewById(R.id.bodykey_sea_food_a_meal_breakfast_names);
        tvLunchNames = findViewById(R.id.bodykey_sea_food_a_meal_lunch_names);
        tvDinnerNames = findViewById(R.id.bodykey_sea_food_a_meal_dinner_names);
        tvSnackNames = findViewById(R.id.bodykey_sea_food_a_meal_snack_names);

        tvSupplementBreakfast= findViewById(R.id.tvSupplementBreakfast);
        tvSupplementLunch= findViewById(R.id.tvSupplementLunch);
        tvSupplementDinner= findViewById(R.id.tvSupplementDinner);
        tvSupplementSnack= findViewById(R.id.tvSupplementSnack);

        imgSupplementBreakfast = findViewById(R.id.imgSupplementBreakfast);

        imgSupplementLunch = findViewById(R.id.imgSupplementLunch);
        imgSupplementDinner = findViewById(R.id.imgSupplementDinner);
        imgSupplementSnack = findViewById(R.id.imgSupplementSnack);
        imgBreakfast = findViewById(R.id.imgBreakfast);
        imgLunch = findViewById(R.id.imgLunch);
        imgDinner = findViewById(R.id.imgDinner);
        imgSnack  = findViewById(R.id.imgSnack);

        tvBreakfastKcal = findViewById(R.id.bodykey_sea_food_a_meal_breakfast_kcal);
        tvLunchKcal = findViewById(R.id.bodykey_sea_food_a_meal_lunch_kcal);
        tvDinnerKcal = findViewById(R.id.bodykey_sea_food_a_meal_dinner_kcal);
        tvSnackKcal = findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal);
        tvTotalKcal = findViewById(R.id.bodykey_sea_food_a_meal_total_kcal);
        tvTotalKcalTop = findViewById(R.id.tvTotalKcalTop);

        llBreakfastDetail = findViewById(R.id.llBreakfastDetail);
        llLunchDetail = findViewById(R.id.llLunchDetail);
        llDinnerDetail = findViewById(R.id.llDinnerDetail);
        llSnackDetail = findViewById(R.id.llSnackDetail);
        ivBreakfastArrow = findViewById(R.id.ivBreakfastArrow);
        ivLunchArrow = findViewById(R.id.ivLunchArrow);
        ivDinnerArrow = findViewById(R.id.ivDinnerArrow);
        ivSnackArrow = findViewById(R.id.ivSnackArrow);

        initExercise();
    }

    /**
     * Sets up a vertical RecyclerView over an initially empty list, wires the exercise list
     * toggle, makes the video grid visible and then starts the video request, which chains into
     * the exercise advice request.
     */
    private void initExercise(){
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mListExeAdvice = new ArrayList<>();
        mAdapterExeAdvice = new ExerciseAdviceAdapter(mContext, mListExeAdvice);
        mRecyclerView.setAdapter(mAdapterExeAdvice);

        ll_list = findViewById(R.id.ll_list);
        ll_advice = findViewById(R.id.ll_advice);
        // ivArrow2 is looked up a few lines below, but this listener runs only on a click, after
        // initExercise has returned, so it is set by then.
        ll_advice.setOnClickListener(view -> {
            if(ll_list.getVisibility() == View.VISIBLE){
                ll_list.setVisibility(View.GONE);
                ivArrow2.setImageResource(R.drawable.btn_dropbox_arrow_right);
            }else{
                ll_list.setVisibility(View.VISIBLE);
                ivArrow2.setImageResource(R.drawable.btn_dropbox_arrow);
            }
        });

        videoGrid = findViewById(R.id.bodykey_sea_exercise_video_grid);
        ivArrow = findViewById(R.id.ivArrow);
        ivArrow2 = findViewById(R.id.ivArrow2);

        advicesMsg = findViewById(R.id.bodykey_sea_exercise_advice_list_msg);
        llSetAdvice = findViewById(R.id.llSetAdvice);

        videoGrid.setVisibility(View.VISIBLE);
        reqExerciseVideoList();
    }

    /**
     * Asks for the video list with a region code taken from the app language, defaulting to "en".
     * For example, "cn" or "zh" gives "zh", "vi" gives "vn", "in" or "id" gives "id", "ms" or "my"
     * gives "my", and an unlisted code such as "fr" stays "en".
     */
    private void reqExerciseVideoList(){
        progressStart();

        String country = "en";
        String language = NemoPreferManager.getLanguage(this);
        if("cn".equals(language) || "zh".equals(language)) {
            country = "zh";
        }else if("vi".equals(language)) {
            country = "vn";
        }else if("in".equals(language) || "id".equals(language)) {
            country = "id";
        }else if("ms".equals(language) || "my".equals(language)) {
            country = "my";
        }else if("th".equals(language)) {
            country = "th";
        }

        // putOpt declares the checked JSONException, so the catch is required even though a plain
        // string value is put here.
        JSONObject json = new JSONObject();
        try{
            json.putOpt("country", country);
        }catch(JSONException e){
            e.printStackTrace();
        }

        // The Handler is bound to the main looper, so handleMessage and every view update inside
        // it run on the UI thread.
        InbodyMainUrl.JalveNo_GetExerciseVideoList(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Stops the progress indicator before looking at the outcome, so it closes on
                // success and on failure alike.
                progressStop();
                InbodyResponseCode resCode = (InbodyResponseCode)msg.obj;

                if(resCode.isSuccess()){
                    StringBuilder response = (StringBuilder)resCode.getData();
                    OnScreenLog.log((Activity)mContext, "responese = " + response.toString());

                    try{
                        // A reply that is not a JSON array is only logged; the grid then keeps
                        // whatever adapter it had before.
                        JSONArray jaExerciseVideoLsit = new JSONArray(response.toString());
                        resExerciseVideoListExist(jaExerciseVideoLsit);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    toastLong(jalveno.assesment.R.string.common_network_wrong);
                }

                // Runs whatever the outcome, so exercise advice is still requested when the video
                // list fails. The two requests run one after the other, because the second one
                // starts only here.
                reqExerciseAdviceDetail();
            }

            private void resExerciseVideoListExist(JSONArray jaExerciseVideoLsit){
                Log.d("ExerciseAdvice",jaExerciseVideoLsit.toString());

                ArrayList<BodykeySeaExerciseVideoVO> alExerciseVideo = new ArrayList<>();
                // A row that fails to parse is logged and skipped, and the loop continues, so one
                // malformed entry does not drop the others.
                for(int i = 0 ; i < jaExerciseVideoLsit.length() ; i++){
                    try{
                        JSONObject jo = jaExerciseVideoLsit.getJSONObject(i);
                        alExerciseVideo.add(new BodykeySeaExerciseVideoVO(jo));
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                // Each reply builds a new adapter, which replaces the old one in the static field
                // that afterFinishFileDownload refreshes.
                videoAdapter = new BodykeySeaExerciseVideoAdapter(mContext, alExerciseVideo);

                videoGrid.setAdapter(videoAdapter);

                // Plays a video that isExistInStorage reports as present and downloads it
                // otherwise. After a download, the adapter refresh lets the next tap on the same
                // item check isExistInStorage again.
                videoGrid.setOnItemClickListener((adapterView, view, i, l) -> {
                    BodykeySeaExerciseVideoVO item = (BodykeySeaExerciseVideoVO)videoAdapter.getItem(i);
                    String videURL = item.getVideoURL();

                    if(item.isExistInStorage()){
                        videoFilePlay(videURL);
                    }else{
                        videoFileDownload(videURL);
                    }
                });

                // Runs after setAdapter because the method reads the adapter back from the grid;
                // it is passed 2 as the column count.
                setGridViewHeightBasedOnChildren(videoGrid, 2);
            }
        }, json);
    }

    /**
     * Sets the GridView's height from the measured height of its first item, so that all rows fit
     * inside the surrounding layout. It returns without change when no adapter is set.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        // Only item 0 is measured, so every row is taken to be that item's height. measure(0, 0)
        // passes UNSPECIFIED specs, which gives the item's natural size.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        // items/columns is integer division done before the float assignment, then one row is
        // added. For example, 5 items in 2 columns gives x = 2 and a height of three rows. With
        // items at or below columns, the height stays at one row.
        float x = 1;
        if( items > columns ){
            x = items/columns;
            totalHeight *= (int)(x + 1);
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Passes this activity as the callback, so afterFinishFileDownload runs when the download
     * ends; the simple class name goes along with the URL as the second execute argument.
     */
    private void videoFileDownload(String url){
        FileDownloader fd = new FileDownloader(mContext, url, this);
        fd.execute(url, this.getClass().getSimpleName());
    }

    private void videoFilePlay(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(Util.getPathForSaveFile(url, mContext)), "video/*");
        // startActivity throws ActivityNotFoundException when no app handles the intent; the catch
        // shows a dialog instead of letting the activity crash.
        try{
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(BodykeySeaAdviceActivity.this);
            AlertDialog alert = alt_bld.setCancelable(false)
                    .setMessage(R.string.no_video_player)
                    .setPositiveButton(R.string.alert_confirm, (dialog, id) -> {})
                    .create();
            alert.show();
            // SetAlert looks up android.R.id.message, so it runs after show(), once the dialog's
            // views exist.
            SetAlert(alert);
        }
    }

    /**
     * Restyles the dialog's message text: 14sp size, centred horizontally, 4 px of extra line
     * spacing at multiplier 1, and 30 px of top padding.
     */
    public void SetAlert(AlertDialog alert) {
        ((TextView)alert.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        ((TextView)alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView)alert.findViewById(android.R.id.message)).setLineSpacing(4, 1);
        ((TextView)alert.findViewById(android.R.id.message)).setPadding(0,30,0,0);
    }

    /**
     * Requests exercise advice for the selected date, using the uid and advice id from inherited
     * getters. The date bar is reformatted first so that it matches the date being requested.
     */
    private void reqExerciseAdviceDetail(){
        progressStart();

        String date = getSelectYYYYMMDD();

        setDateWithFormat();

        JSONObject json = new JSONObject();
        try{
            json.putOpt("uid", getUid());
            json.putOpt("adviceID", getAdviceId());
            json.putOpt("date", date);
        }catch(JSONException e){
            e.printStackTrace();
        }

        InbodyMainUrl.Exe_GetExeAdviceDetail(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Stopped before the result check so the indicator never stays up after a failed
                // call.
                progressStop();
                InbodyResponseCode resCode = (InbodyResponseCode)msg.obj;

                if(resCode.isSuccess()){
                    StringBuilder response = (StringBuilder)resCode.getData();

                    try{
                        JSONArray jaExerciseAdvice = new JSONArray(response.toString());
                        resExerciseAdviceExist(jaExerciseAdvice);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    toastLong(jalveno.assesment.R.string.common_network_wrong);
                }
            }

            // Keeps only rows whose Result is "1", appends one summary row from getLastAdvice, and
            // hands the list to the adapter in a single update. For example, rows with Result "1",
            // "0", "1" and kcal "120", "50", "80" give two kept rows plus a summary row with name
            // "" and kcal "200".
            private void resExerciseAdviceExist(JSONArray jaExerciseAdvice){
                Log.d("ExerciseAdvice",jaExerciseAdvice.toString());

                ArrayList<BodykeySeaExerciseAdviceVO> listExeAdvice = new ArrayList<BodykeySeaExerciseAdviceVO>();
                try{
                    if(jaExerciseAdvice != null && jaExerciseAdvice.length() > 0){
                        BodykeySeaExerciseAdviceVO exeAdvice = null;

                        // Called as soon as the reply is non-empty, before any filtering;
                        // showAdviceList is inherited.
                        showAdviceList();

                        for(int i = 0 ; i < jaExerciseAdvice.length() ; i++){
                            JSONObject jo = jaExerciseAdvice.getJSONObject(i);
                            exeAdvice = new BodykeySeaExerciseAdviceVO(jo);

                            if("1".equals(exeAdvice.getResult())){
                                listExeAdvice.add(exeAdvice);
                            }
                        }

                        // When no row passes the filter, the no-advice message is shown, but the
                        // summary row is still appended below it with kcal "0".
                        if(listExeAdvice.size() <= 0){
                            resExerciseAdviceNotExist(jaExerciseAdvice);
                        }

                        BodykeySeaExerciseAdviceVO exeAdviceLast = getLastAdvice(listExeAdvice);

                        listExeAdvice.add(exeAdviceLast);
                    }else{
                        resExerciseAdviceNotExist(jaExerciseAdvice);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    // A parse failure throws away the partial results, so the adapter is updated
                    // with an empty list rather than a half-built one.
                    listExeAdvice = new ArrayList<BodykeySeaExerciseAdviceVO>();
                }
                mAdapterExeAdvice.update(listExeAdvice);
            }

            // Switches to the message view and puts the no-registered-exercise text into
            // advicesMsg, which initExercise pointed at the exercise message view.
            private void resExerciseAdviceNotExist(JSONArray jaExerciseAdvice){
                showAdviceMsg();
                try{
                    ((TextView)advicesMsg).setText("" + getString(jalveno.assesment.R.string.noRegistAdviceSports));
                }catch(Exception e){
                    e.printStackTrace();
                }
                return;
            }
        }, json);
    }

    /*
     * 운동 총 칼로리 데이터 모음
     */
    private BodykeySeaExerciseAdviceVO getLastAdvice(ArrayList<BodykeySeaExerciseAdviceVO> listExeAdvice){
        // Sums kcal over the given rows into a new row with an empty name. A kcal that
        // Integer.parseInt rejects, a decimal such as "12.5" included, counts as 0, and a null
        // list gives a total of 0.
        BodykeySeaExerciseAdviceVO exeAdvice = new BodykeySeaExerciseAdviceVO();

        int exeTimeTotal = 0;
        if(listExeAdvice != null){
            for(BodykeySeaExerciseAdviceVO vo : listExeAdvice){
                try{
                    exeTimeTotal += Integer.parseInt(vo.getExeKcal());
                }catch(Exception e){
                    exeTimeTotal += 0;
                }
            }
        }

        exeAdvice.setExeName("");
        exeAdvice.setExeKcal("" + exeTimeTotal);

        return exeAdvice;
    }


    // --------------------------------------------------------------------------------------------

    @Override
    protected void reqAdviceDetail(){
        //운동 리스트 셋팅
        reqExerciseAdviceDetail();

        // The exercise request above goes out before this check, so exercise advice refreshes even
        // when food advice is blocked. A non-null value from FoodAdvicer.isEnable becomes the
        // dialog message and stops the food request; null lets it run.
        final String enableAdvicObj = FoodAdvicer.isEnable(this);
        if(enableAdvicObj != null){
            // 식습관 리포트 갱신 불가능.
            setDateWithFormat();

            // The dialog cannot be cancelled, and confirming it finishes the activity, so the
            // screen does not stay on a date whose food advice was refused.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.setCancelable(false).setMessage(enableAdvicObj).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            }).show();
            dialog.show();
            CommonFc.SetAlert(dialog);
        }else{
            // 식습관 리포트 갱신 가능함.
            reqFoodAdviceDetail();
        }
    }

    /*
     * 조언 받아오기 전문
     */
    private void reqFoodAdviceDetail(){
        // Requests food advice for the selected date with an empty mealTime. The week string
        // derived from that date is passed to the inherited isSunday and isSaturday after
        // setDateWithFormat has updated the date bar.
        String date = getSelectYYYYMMDD();
        String selectWeek = getSelectWeek(date);

        setDateWithFormat();

        isSunday(selectWeek);
        isSaturday(selectWeek);

        progressStart();

        JSONObject json = new JSONObject();
        try{
            json.putOpt("uid", getUid());
            json.putOpt("date", date);
            json.putOpt("mealTime", "");
            json.putOpt("adviceID", getAdviceId());
        }catch(JSONException e){
            e.printStackTrace();
        }

        InbodyMainUrl.Food_GetFoodAdviceDetail(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                progressStop();
                InbodyResponseCode resCode = (InbodyResponseCode)msg.obj;

                if(resCode.isSuccess()){
                    StringBuilder response = (StringBuilder)resCode.getData();
                    // The raw reply goes to the on-screen log before parsing, so it is recorded
                    // even when it later fails to parse.
                    OnScreenLog.log((Activity)mContext, "responese = " + response.toString());
                    try{
                        JSONArray jaFoodAdvice = new JSONArray(response.toString());
                        resFoodAdviceExist(jaFoodAdvice);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    // A failed call only shows a toast; the meal views keep their previous
                    // content.
                    toastLong(R.string.common_network_wrong);
                }
            }
        }, json);
    }

    /**
     * Parses the selected date as yyyyMMdd, formats it with the pattern from
     * DateFomat.getExerciseMainDateFormat in Locale.US, and writes the first four characters of
     * the stored string to txt_year.
     */
    private void setDateWithFormat(){
        String oldFormat = "yyyyMMdd";
        String selectDate = getSelectYYYYMMDD();
        SimpleDateFormat old = new SimpleDateFormat(oldFormat);
        Date newDate = new Date();
        // If parsing fails, newDate keeps the current time from new Date(), so the bar shows today
        // while txt_year still shows the stored string's first four characters.
        try{
            newDate = old.parse(selectDate);
        }catch(ParseException e){
            e.printStackTrace();
        }
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(this), Locale.US);
        String dateFormat = newFormat.format(newDate);

        tvMainBarWeek.setText(dateFormat);
        txt_year.setText(selectDate.substring(0,4));
    }

    /*
     * 조언 데이터 분리
     */
    private void resFoodAdviceExist(JSONArray jaFoodAdvice){
        // Uses the first row to choose between the message and the account check, then loads every
        // row. Any exception empties the list, so the rows are used only if all of them parse.
        ArrayList<BodykeySeaFoodAdviceVO> listFoodAdvice = new ArrayList<BodykeySeaFoodAdviceVO>();
        try{
            if(jaFoodAdvice.length() > 0){
                //식습관 진단 설문
                BodykeySeaFoodAdviceVO vo = new BodykeySeaFoodAdviceVO( jaFoodAdvice.getJSONObject(0));
                // Result "0" shows the no-advice message. Any other value, empty included, starts
                // the account check with an empty argument; its reply sets m_masterCd and switches
                // between the advice list and the message.
                if("0".equals(vo.getResult())){
                    //Result=0
                    // No result 메세지 출력
                    showAdviceMsg();
                }else{
                    //Result=1
                    requestJalveNo_GetJsonToLogin("");
                }


                // Row 0 is parsed a second time here so that the list includes it.
                for(int i = 0 ; i < jaFoodAdvice.length() ; i++){
                    JSONObject jo = jaFoodAdvice.getJSONObject(i);
                    listFoodAdvice.add(new BodykeySeaFoodAdviceVO(jo));
                }
            }else{
                //식습관 진단 설문
                showAdviceMsg();
            }
        }catch(Exception e){
            // The catch takes Exception, not just JSONException, so a failure in the row
            // constructor or in starting the account check also falls back to an empty list and
            // the error dialog below.
            e.printStackTrace();
            listFoodAdvice = new ArrayList<BodykeySeaFoodAdviceVO>();
        }

        // Two cases show the load error: nothing was loaded, or a single row came back whose
        // Result is empty or "0". The screen is still filled afterwards in both cases; an empty
        // list leaves every label blank and every total at 0kcal.
        if(listFoodAdvice.size() < 1){
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
            AlertDialog alert = alt_bld.setCancelable(false)
                    .setMessage(getString(R.string.advice_load_error))
                    .setPositiveButton(mContext.getString(jalveno.assesment.R.string.alert_confirm), (dialog, id) -> {})
                    .create();
            alert.show();
            CommonFc.SetAlert(alert);
        }else if(listFoodAdvice.size() < 2 && (TextUtils.isEmpty(listFoodAdvice.get(0).getResult()) || "0".equals(listFoodAdvice.get(0).getResult()))){
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
            AlertDialog alert = alt_bld.setCancelable(false)
                    .setMessage(getString(R.string.advice_load_error))
                    .setPositiveButton(mContext.getString(R.string.alert_confirm), (dialog, id) -> {})
                    .create();
            alert.show();
            CommonFc.SetAlert(alert);
        }

        setFoodAdvicesInScreen(listFoodAdvice);
    }

    /**
     * Toggles the video grid and swaps ivArrow to match, in the same way setDeatilView toggles the
     * meal panels.
     */
    public void onClickVideo(View v){
        if(videoGrid.getVisibility() == View.VISIBLE){
            videoGrid.setVisibility(View.GONE);
            ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }else{
            videoGrid.setVisibility(View.VISIBLE);
            ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        }
    }

    /**
     * Groups rows by MealTime code "B", "N", "D" or "S", which fill the breakfast, lunch, dinner
     * and snack views, into regular and supplement name lists and per-meal calorie sums. Rows with
     * any other code, or with an empty meal time or food name, are skipped, calories included.
     */
    private void setFoodAdvicesInScreen(ArrayList<BodykeySeaFoodAdviceVO> listFoodAdvice){
        String breakfastText = "";
        String lunchText = "";
        String dinnerText = "";
        String snackText = "";
        String breakfastText_supplement = "";
        String lunchText_supplement = "";
        String dinnerText_supplement = "";
        String snackText_supplement = "";
        int kcalBreakfast = 0;
        int kcalLunch = 0;
        int kcalDinner = 0;
        int kcalSnack = 0;

        for(BodykeySeaFoodAdviceVO vo : listFoodAdvice){
            String mealTime = vo.getMealTime();
            String foodName = vo.getFoodName();

            if(mealTime == null || mealTime.equals("") ||
               foodName == null || foodName.equals("")){
                continue;
            }

            // Each entry gets a leading ", " that is removed later. For example, breakfast rows
            // Rice "1 bowl" 300.7 and Egg "1" 80 give "Rice 1 bowl, Egg 1" and 380.
            if("B".equals(mealTime)){
                if(vo.isSupplement())
                    breakfastText_supplement += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                else
                    breakfastText += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try{
                    // Each kcal is parsed as a float and cut to an int before being added, so
                    // 300.7 adds 300. Supplements count toward the same meal total as regular
                    // food, and a value that fails to parse adds nothing.
                    kcalBreakfast += (int)Float.parseFloat(vo.getFoodKcal());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if("N".equals(mealTime)){
                if(vo.isSupplement())
                    lunchText_supplement += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                else
                    lunchText += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try{
                    kcalLunch += (int)Float.parseFloat(vo.getFoodKcal());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if("D".equals(mealTime)){
                if(vo.isSupplement())
                    dinnerText_supplement += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                else
                    dinnerText += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try{
                    kcalDinner += (int)Float.parseFloat(vo.getFoodKcal());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if("S".equals(mealTime)){
                if(vo.isSupplement())
                    snackText_supplement += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                else
                    snackText += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try{
                    kcalSnack += (int)Float.parseFloat(vo.getFoodKcal());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        // replaceFirst takes a regex, but ", " contains no special characters, so only the first
        // separator is removed and a list with one entry keeps no comma.
        breakfastText = breakfastText.replaceFirst(", ", "");
        lunchText = lunchText.replaceFirst(", ", "");
        dinnerText = dinnerText.replaceFirst(", ", "");
        snackText = snackText.replaceFirst(", ", "");

        breakfastText_supplement = breakfastText_supplement.replaceFirst(", ", "");
        lunchText_supplement = lunchText_supplement.replaceFirst(", ", "");
        dinnerText_supplement = dinnerText_supplement.replaceFirst(", ", "");
        snackText_supplement = snackText_supplement.replaceFirst(", ", "");

        setAdviceData(tvBreakfastNames, breakfastText, imgBreakfast);
        setAdviceData(tvLunchNames, lunchText, imgLunch);
        setAdviceData(tvDinnerNames, dinnerText, imgDinner);
        setAdviceData(tvSnackNames, snackText, imgSnack);

        setAdviceData(tvSupplementBreakfast, breakfastText_supplement, imgSupplementBreakfast);
        setAdviceData(tvSupplementLunch, lunchText_supplement, imgSupplementLunch);
        setAdviceData(tvSupplementDinner, dinnerText_supplement, imgSupplementDinner);
        setAdviceData(tvSupplementSnack, snackText_supplement, imgSupplementSnack);

        tvBreakfastKcal.setText(kcalBreakfast + "kcal");
        tvLunchKcal.setText(kcalLunch + "kcal");
        tvDinnerKcal.setText(kcalDinner + "kcal");
        tvSnackKcal.setText(kcalSnack + "kcal");

        // Each label holds "<n>kcal" before it reaches UnitEnergy.convertEnergy, so conversion
        // works from that text.
        UnitEnergy.convertEnergy(this, tvBreakfastKcal);
        UnitEnergy.convertEnergy(this, tvLunchKcal);
        UnitEnergy.convertEnergy(this, tvDinnerKcal);
        UnitEnergy.convertEnergy(this, tvSnackKcal);

        // The total is the sum of the four already-truncated meal sums, so it always equals the
        // meal labels added together.
        tvTotalKcal.setText((kcalBreakfast + kcalLunch + kcalDinner + kcalSnack) + "kcal");
        tvTotalKcalTop.setText((kcalBreakfast + kcalLunch + kcalDinner + kcalSnack) + "kcal");
        UnitEnergy.convertEnergy(this, tvTotalKcal);
        UnitEnergy.convertEnergy(this, tvTotalKcalTop);
    }

    /**
     * Hides the text and its image when the text is empty and shows both otherwise. The text is
     * set in both branches, so a stale value from an earlier date is cleared.
     */
    private void setAdviceData(TextView tv, String mealText, ImageView view){
        if(TextUtils.isEmpty(mealText)){
            tv.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }else{
            tv.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        tv.setText(mealText);
    }


    /**
     * With a stored email, the account check's reply chooses the next screen; without one, the
     * master code screen opens at once and this activity closes.
     */
    public void onClickAssessment(View view){
        if(Util.isNotNull(NemoPreferManager.getMyEmail(mContext))){
            requestJalveNo_GetJsonToLogin();
        }else{
            Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the stored email, password and language from NemoPreferManager, with "cn" sent as "zh"
     * and "ms" as "my" and other codes unchanged. Unlike reqExerciseVideoList, "zh", "vi" and
     * others are passed through as they are.
     */
    private void requestJalveNo_GetJsonToLogin(){
        CommonFc.loadingDialogOpen(mContext);

        String email = NemoPreferManager.getMyEmail(mContext);
        String language = NemoPreferManager.getLanguage(this);

        if("cn".equals(language)) language="zh";
        if("ms".equals(language)) language="my";

        JSONObject json = new JSONObject();
        try{
            json.putOpt("Email", email);
            json.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            json.putOpt("Country", language);
        }catch(Exception e){
            e.printStackTrace();
        }

        InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                // The loading dialog closes before the result is checked; on a failed call nothing
                // else happens and the user stays on this screen.
                CommonFc.loadingDialogClose();
                InbodyResponseCode resCode = (InbodyResponseCode)msg.obj;
                if(resCode.isSuccess()){
                    StringBuilder response = (StringBuilder)resCode.getData();
                    OnScreenLog.log(null, "responese = " + response.toString());

                    try{
                        JSONObject jo = new JSONObject(response.toString());
                        requestJalveNo_GetJsonToLoginSuccess(jo);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }, json);
    }

    /**
     * State defaults to "Expired", so a reply without State leads to the master code screen. If
     * State is present but Motivation is missing, the State already read is kept and Motivation
     * stays "". The motivation is stored whatever the state.
     */
    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject jo){
        String getState = "Expired";
        String getMotivation = "";
        try{
            getState = jo.getString("State");
            getMotivation = jo.getString("Motivation");
        }catch(Exception e){
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivation(this, getMotivation);
        // The main assessment opens only when the account is "Active" and the earlier check set
        // m_masterCd. Every other case opens the master code screen, and both paths finish this
        // activity.
        if("Active".equals(getState) && m_masterCd == true){
            // 정상 MainAct이동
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
     * Each meal header click opens or closes its own detail panel through setDeatilView,
     * independently of the others.
     */
    public void onClickllBreakfast(View v){
        setDeatilView(llBreakfastDetail, ivBreakfastArrow);
    }
    public void onClickllLunch(View v){
        setDeatilView(llLunchDetail, ivLunchArrow);
    }
    public void onClickllDinner(View v){
        setDeatilView(llDinnerDetail, ivDinnerArrow);
    }
    public void onClickllSnack(View v){
        setDeatilView(llSnackDetail, ivSnackArrow);
    }
    private void setDeatilView(ConstraintLayout view, ImageView arrow){
        if(view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }else{
            view.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.btn_dropbox_arrow);
        }
    }

    /**
     * Refreshes the grid after every download, successful or not, so the next tap checks
     * isExistInStorage again. It returns early if no video list has been loaded yet.
     */
    @Override
    public void afterFinishFileDownload(boolean isSuccess, File file) {
        if(videoAdapter == null )
            return;

        videoAdapter.notifyDataSetChanged();
    }

    /*
     * Checks the account state and master code to decide whether the advice list is shown.
     */
    private void requestJalveNo_GetJsonToLogin(String param){
        // Sends the same login request as the overload without arguments, but its reply only
        // switches between the advice list and the message and records the result in m_masterCd,
        // without leaving the screen.
        final String masterCode = param;
        CommonFc.loadingDialogOpen(mContext);

        String email = NemoPreferManager.getMyEmail(mContext);
        String language = NemoPreferManager.getLanguage(this);

        if("cn".equals(language)) language="zh";
        if("ms".equals(language)) language="my";

        JSONObject json = new JSONObject();
        try{
            json.putOpt("Email", email);
            json.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            json.putOpt("Country", language);
        }catch(Exception e){
            e.printStackTrace();
        }
        InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                CommonFc.loadingDialogClose();
                InbodyResponseCode resCode = (InbodyResponseCode)msg.obj;
                if(resCode.isSuccess()){
                    StringBuilder response = (StringBuilder)resCode.getData();
                    OnScreenLog.log(null, "responese = " + response.toString());

                    try{
                        JSONObject jo = new JSONObject(response.toString());
                        requestJalveNo_GetJsonToLoginSuccess(jo, masterCode);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }, json);
    }

    /**
     * Both keys have to be present: a missing State or MasterCode leaves the defaults, and
     * "Expired" or an empty MasterCode shows the message and sets m_masterCd to false.
     */
    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject jo, String masterCode){
        String getState = "Expired";
        String getMasterSync = "";
        try{
            getState = jo.getString("State");
            getMasterSync = jo.getString("MasterCode");
        }catch(Exception e){
            e.printStackTrace();
        }

        if("Active".equals(getState) && !"".equals(getMasterSync)){        //MasterCode Check
            showAdviceList();
            m_masterCd = true;
        }else{
            showAdviceMsg();
            m_masterCd = false;
        }

    }

    /**
     * Moves the selected date back one step with the inherited setter and reloads if isValidDate
     * accepts it; otherwise it steps forward one to undo the move. isSunday then receives the
     * selected week in either case.
     */
    @Override
    public void weekPrev(View v){
        String selectDate = getSelectYYYYMMDD();
        selectDate = setSelectYYYYMMDD(selectDate, -1);
        if(isValidDate(selectDate, false))
            reqAdviceDetail();
        else{
            selectDate = getSelectYYYYMMDD();
            setSelectYYYYMMDD(selectDate, 1);
        }

        String selectedWeek = getSelectedWeek();
        isSunday(selectedWeek);
    }

    /**
     * Mirror of weekPrev: steps forward, reloads if isValidDate accepts the date with true,
     * otherwise steps back, then passes the selected week to isSaturday.
     */
    @Override
    public void weekNext(View v){
        String selectDate = getSelectYYYYMMDD();
        selectDate = setSelectYYYYMMDD(selectDate, 1);
        if(isValidDate(selectDate, true))
            reqAdviceDetail();
        else{
            selectDate = getSelectYYYYMMDD();
            setSelectYYYYMMDD(selectDate, -1);
        }

        String selectedWeek = getSelectedWeek();
        isSaturday(selectedWeek);
    }




    /*
     * 식습관 진단 설문 조언 받아오기 조언 데이터
     */
    public class BodykeySeaFoodAdviceVO{

        /**
         * One food-advice row. The constructor reads only FoodName, FoodKcal, MealTime, FoodQuan,
         * Result, SN and Foodcode; a missing one makes getString throw JSONException. Every other
         * field stays null unless its setter is called.
         */
        private String Result;
        private String FoodDate;
        private String IsTFA;
        private String SN;
        private String FoodDBVer;
        private String MakeFoodCode;
        private String UID;
        private String Msg;
        private String FoodCate;
        private String FoodNameCate;
        private String FoodUnit;
        private String InputType;
        private String Foodcode;
        private String Weight;
        private String Day;
        private String Month;
        private String Year;
        private String IsMet;
        private String IsFts;
        private String IsCrl;
        private String IsMlk;
        private String IsFruit;
        private String IsVeg;
        private String IsTsg;
        private String Prev;
        private String Next;
        private String SQL;
        private String FoodName;
        private String FoodQuan;
        private String FoodQuanFactor;
        private String FoodKcal;
        private String kcal;
        private String Pro;
        private String Fat;
        private String SFA;
        private String UFA;
        private String CHOLE;
        private String NA;
        private String Car;
        private String CA;
        private String K;
        private String Tdf;
        private String MealTime;
        private String FoodRef;
        private String Image;
        private String ImgName;
        private String isUpdate;
        private boolean IsSupplement;

        public BodykeySeaFoodAdviceVO(JSONObject jo) throws JSONException{

            setFoodName(jo.getString("FoodName"));
            setFoodKcal(jo.getString("FoodKcal"));
            setMealTime(jo.getString("MealTime"));
            setFoodQuan(jo.getString("FoodQuan"));
            setResult(jo.getString("Result"));

            setSN(jo.getString("SN"));
            setFoodcode(jo.getString("Foodcode"));

            // IsSupplement is optional: a missing or non-boolean value is logged and left false,
            // so the row counts as regular food.
            try {
                setSupplement(jo.getBoolean("IsSupplement"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        public String getCA(){
            return CA;
        }

        public void setCA(String cA){
            CA = cA;
        }

        public String getCHOLE(){
            return CHOLE;
        }

        public void setCHOLE(String cHOLE){
            CHOLE = cHOLE;
        }

        public String getCar(){
            return Car;
        }

        public void setCar(String car){
            Car = car;
        }

        public String getDay(){
            return Day;
        }

        public void setDay(String day){
            Day = day;
        }

        public String getFat(){
            return Fat;
        }

        public void setFat(String fat){
            Fat = fat;
        }

        public String getFoodCate(){
            return FoodCate;
        }

        public void setFoodCate(String foodCate){
            FoodCate = foodCate;
        }

        public String getFoodDBVer(){
            return FoodDBVer;
        }

        public void setFoodDBVer(String foodDBVer){
            FoodDBVer = foodDBVer;
        }

        public String getFoodDate(){
            return FoodDate;
        }

        public void setFoodDate(String foodDate){
            FoodDate = foodDate;
        }

        public String getFoodKcal(){
            return FoodKcal;
        }

        public void setFoodKcal(String foodKcal){
            // An empty kcal is stored as "0" so that the float parse in setFoodAdvicesInScreen
            // succeeds; null and other strings are stored as given.
            if("".equals(foodKcal))
                FoodKcal = "0";
            else
                FoodKcal = foodKcal;
        }

        public String getFoodName(){
            return FoodName;
        }

        public void setFoodName(String foodName){
            FoodName = foodName;
        }

        public String getFoodNameCate(){
            return FoodNameCate;
        }

        public void setFoodNameCate(String foodNameCate){
            FoodNameCate = foodNameCate;
        }

        public String getFoodQuan(){
            return FoodQuan;
        }

        public void setFoodQuan(String foodQuan){
            FoodQuan = foodQuan;
        }

        public String getFoodQuanFactor(){
            return FoodQuanFactor;
        }

        public void setFoodQuanFactor(String foodQuanFactor){
            FoodQuanFactor = foodQuanFactor;
        }

        public String getFoodRef(){
            return FoodRef;
        }

        public void setFoodRef(String foodRef){
            FoodRef = foodRef;
        }

        public String getFoodUnit(){
            return FoodUnit;
        }

        public void setFoodUnit(String foodUnit){
            FoodUnit = foodUnit;
        }

        public String getFoodcode(){
            return Foodcode;
        }

        public void setFoodcode(String foodcode){
            Foodcode = foodcode;
        }

        public String getImage(){
            return Image;
        }

        public void setImage(String image){
            Image = image;
        }

        public String getImgName(){
            return ImgName;
        }

        public void setImgName(String imgName){
            ImgName = imgName;
        }

        public String getInputType(){
            return InputType;
        }

        public void setInputType(String inputType){
            InputType = inputType;
        }

        public String getIsCrl(){
            return IsCrl;
        }

        public void setIsCrl(String isCrl){
            IsCrl = isCrl;
        }

        public String getIsFruit(){
            return IsFruit;
        }

        public void setIsFruit(String isFruit){
            IsFruit = isFruit;
        }

        public String getIsFts(){
            return IsFts;
        }

        public void setIsFts(String isFts){
            IsFts = isFts;
        }

        public String getIsMet(){
            return IsMet;
        }

        public void setIsMet(String isMet){
            IsMet = isMet;
        }

        public String getIsMlk(){
            return IsMlk;
        }

        public void setIsMlk(String isMlk){
            IsMlk = isMlk;
        }

        public String getIsTFA(){
            return IsTFA;
        }

        public void setIsTFA(String isTFA){
            IsTFA = isTFA;
        }

        public String getIsTsg(){
            return IsTsg;
        }

        public void setIsTsg(String isTsg){
            IsTsg = isTsg;
        }

        public String getIsVeg(){
            return IsVeg;
        }

        public void setIsVeg(String isVeg){
            IsVeg = isVeg;
        }

        public String getK(){
            return K;
        }

        public void setK(String k){
            K = k;
        }

        public String getMakeFoodCode(){
            return MakeFoodCode;
        }

        public void setMakeFoodCode(String makeFoodCode){
            MakeFoodCode = makeFoodCode;
        }

        public String getMealTime(){
            return MealTime;
        }

        public void setMealTime(String mealTime){
            MealTime = mealTime;
        }

        public String getMonth(){
            return Month;
        }

        public void setMonth(String month){
            Month = month;
        }

        public String getMsg(){
            return Msg;
        }

        public void setMsg(String msg){
            Msg = msg;
        }

        public String getNA(){
            return NA;
        }

        public void setNA(String nA){
            NA = nA;
        }

        public String getNext(){
            return Next;
        }

        public void setNext(String next){
            Next = next;
        }

        public String getPrev(){
            return Prev;
        }

        public void setPrev(String prev){
            Prev = prev;
        }

        public String getPro(){
            return Pro;
        }

        public void setPro(String pro){
            Pro = pro;
        }

        public String getResult(){
            return Result;
        }

        public void setResult(String result){
            Result = result;
        }

        public String getSFA(){
            return SFA;
        }

        public void setSFA(String sFA){
            SFA = sFA;
        }

        public String getSN(){
            return SN;
        }

        public void setSN(String sN){
            SN = sN;
        }

        public String getSQL(){
            return SQL;
        }

        public void setSQL(String sQL){
            SQL = sQL;
        }

        public String getTdf(){
            return Tdf;
        }

        public void setTdf(String tdf){
            Tdf = tdf;
        }

        public String getUFA(){
            return UFA;
        }

        public void setUFA(String uFA){
            UFA = uFA;
        }

        public String getUID(){
            return UID;
        }

        public void setUID(String uID){
            UID = uID;
        }

        public String getWeight(){
            return Weight;
        }

        public void setWeight(String weight){
            Weight = weight;
        }

        public String getYear(){
            return Year;
        }

        public void setYear(String year){
            Year = year;
        }

        public String getIsUpdate(){
            return isUpdate;
        }

        public void setIsUpdate(String isUpdate){
            this.isUpdate = isUpdate;
        }

        public String getKcal(){
            return kcal;
        }

        public void setKcal(String kcal){
            this.kcal = kcal;
        }

        public boolean isSupplement(){
            return IsSupplement;
        }

        public void setSupplement(boolean supplement){
            IsSupplement = supplement;
        }
    }

    /**
     * Turns off the transition animation on every finish, including those from navigation and from
     * the blocked-advice dialog.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0, 0);
    }
}
