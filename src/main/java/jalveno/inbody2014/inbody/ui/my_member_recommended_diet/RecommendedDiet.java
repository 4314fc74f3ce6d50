/*
 * Shows the recommended diet for the selected UID: a comment field and four food lists, one per
 * meal-time code, and lets the user share the page as an image. onCreate lays out the views,
 * registers a local broadcast receiver and fetches the data; bindingData then splits FoodList into
 * the B, N, D and S lists and hands each list to its own adapter. The add buttons send a local
 * broadcast with the meal code, whether that meal already has foods, and today's date. A
 * "mBroadcastRecommendedDiet" broadcast triggers a reload. The header back button saves the
 * comment only if it differs from the loaded one, and closes the screen after a successful save.
 */
package jalveno.inbody2014.inbody.ui.my_member_recommended_diet;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class RecommendedDiet extends BaseActivity {

    public static final String NICK_NAME = "NICK_NAME";

    //layout
    private RecyclerView recyclerViewB;
    private RecyclerView recyclerViewL;
    private RecyclerView recyclerViewD;
    private RecyclerView recyclerViewS;
    private ImageView imgAddB;
    private ImageView imgAddL;
    private ImageView imgAddD;
    private ImageView imgAddS;
    private EditText etComment;
    private ConstraintLayout layoutSharePage;

    /**
     * Each adapter is paired with the recycler view and list of the same letter; the letter L is
     * paired with meal code "N" in both onClickAdd and bindingData.
     */
    private RecommendedDietAdapter mAdapterB;
    private RecommendedDietAdapter mAdapterL;
    private RecommendedDietAdapter mAdapterD;
    private RecommendedDietAdapter mAdapterS;

    private ArrayList<RecommendedCommentModel.FoodList> mListB;
    private ArrayList<RecommendedCommentModel.FoodList> mListL;
    private ArrayList<RecommendedCommentModel.FoodList> mListD;
    private ArrayList<RecommendedCommentModel.FoodList> mListS;

    /**
     * The comment last loaded from the server; it stays null until the first successful load, and
     * checkComment treats null as an empty string.
     */
    private String mComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_member_recommended_diet);
        // The views must exist before registerBroadcast and the first request, because a reply or
        // broadcast reaches bindingData, which writes into them.
        initLayout();
        initialize();
        requestGetRecommendedComment();
    }

    private void initialize() {
        registerBroadcast();
    }
    
    private void initLayout() {
        TextView tvTitle = findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.my_member_list_9);
        ImageView btnBack = findViewById(R.id.btn_common_ui_header_back);
        // The back button routes through checkComment so an edited comment is sent before the
        // screen closes.
        btnBack.setOnClickListener(view -> checkComment());

        layoutSharePage = findViewById(R.id.layoutSharePage);

        ConstraintLayout layoutComment = findViewById(R.id.layoutComment);
        // Tapping anywhere in the comment area moves focus into the editor; dispatchTouchEvent
        // clears that focus on the next touch-down.
        layoutComment.setOnClickListener(view -> {
            etComment.requestFocus();
        });
        etComment = findViewById(R.id.etComment);

        Button btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(view -> {
            shareRecommendedDiet();
        });

        imgAddB = findViewById(R.id.imgAddB);
        imgAddL = findViewById(R.id.imgAddL);
        imgAddD = findViewById(R.id.imgAddD);
        imgAddS = findViewById(R.id.imgAddS);
        imgAddB.setOnClickListener(view -> onClickAdd(view));
        imgAddL.setOnClickListener(view -> onClickAdd(view));
        imgAddD.setOnClickListener(view -> onClickAdd(view));
        imgAddS.setOnClickListener(view -> onClickAdd(view));

        initRecyclerView();
    }

    private void shareRecommendedDiet() {
        // The add icons are set GONE just around the capture call and set VISIBLE right after it,
        // so the page is captured without them.
        imgAddB.setVisibility(View.GONE);
        imgAddL.setVisibility(View.GONE);
        imgAddD.setVisibility(View.GONE);
        imgAddS.setVisibility(View.GONE);

        ImageUtils.saveImageFileFromView(mContext, layoutSharePage);

        imgAddB.setVisibility(View.VISIBLE);
        imgAddL.setVisibility(View.VISIBLE);
        imgAddD.setVisibility(View.VISIBLE);
        imgAddS.setVisibility(View.VISIBLE);
    }

    private void checkComment() {
        String comment = etComment.getText().toString();
        // If mComment is null and the field is empty, both sides are "" and the screen closes at
        // once. Any difference sends the text, and the screen then closes only when the server
        // reports success.
        if (!(mComment == null ? "" : mComment).equals(comment)) {
            requestSetRecommendedComment(comment);
        } else {
            finish();
        }

    }

    private void initRecyclerView() {
        recyclerViewB = findViewById(R.id.recyclerViewB);
        recyclerViewL = findViewById(R.id.recyclerViewL);
        recyclerViewD = findViewById(R.id.recyclerViewD);
        recyclerViewS = findViewById(R.id.recyclerViewS);

        recyclerViewB.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerViewL.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerViewD.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerViewS.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        /* Adapter */
        mListB = new ArrayList<>();
        mListL = new ArrayList<>();
        mListD = new ArrayList<>();
        mListS = new ArrayList<>();

        mAdapterB = new RecommendedDietAdapter(mContext, mListB);
        mAdapterL = new RecommendedDietAdapter(mContext, mListL);
        mAdapterD = new RecommendedDietAdapter(mContext, mListD);
        mAdapterS = new RecommendedDietAdapter(mContext, mListS);

        recyclerViewB.setAdapter(mAdapterB);
        recyclerViewL.setAdapter(mAdapterL);
        recyclerViewD.setAdapter(mAdapterD);
        recyclerViewS.setAdapter(mAdapterS);
    }

    /**
     * Maps the tapped icon to its meal code (B, N, D, S). EXIST_FOOD is true when that meal's list
     * already holds at least one item, and ATTEND_DATE is the device's current date as yyyy.MM.dd.
     * If the view matches none of the four ids, the code stays "" and EXIST_FOOD stays false.
     */
    private void onClickAdd(View view) {
        String foodTime = "";
        boolean isExistFood = false;
        if (view.getId() == R.id.imgAddB) {
            isExistFood = mListB.size() != 0;
            foodTime = "B";
        } else if (view.getId() == R.id.imgAddL) {
            isExistFood = mListL.size() != 0;
            foodTime = "N";
        } else if (view.getId() == R.id.imgAddD) {
            isExistFood = mListD.size() != 0;
            foodTime = "D";
        } else if (view.getId() == R.id.imgAddS) {
            isExistFood = mListS.size() != 0;
            foodTime = "S";
        }
        Intent intent = new Intent("mBroadcastRecommendedFood");
        intent.putExtra("FOOD_TIME", foodTime);
        intent.putExtra("EXIST_FOOD", isExistFood);
        String date = new SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime());
        intent.putExtra("ATTEND_DATE", date);
        // The broadcast is local to this app process; only receivers registered for
        // "mBroadcastRecommendedFood" with LocalBroadcastManager get it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Replaces all four list fields with new lists on every load, so a reload never adds to old
     * entries. Any MealTime other than B, N, D or S is skipped. For example, foods coded B, S and
     * B give two breakfast items, one S item, and empty N and D lists whose views are then hidden.
     */
    private void bindingData(RecommendedCommentModel recommendedCommentModel) {
        etComment.setText(recommendedCommentModel.Comment);
        mComment = recommendedCommentModel.Comment;
        mListB = new ArrayList<>();
        mListL = new ArrayList<>();
        mListD = new ArrayList<>();
        mListS = new ArrayList<>();
        for (int i = 0; i < recommendedCommentModel.FoodList.size(); i++) {
            RecommendedCommentModel.FoodList foodList = recommendedCommentModel.FoodList.get(i);
            switch (foodList.MealTime) {
                case "B": {
                    mListB.add(foodList);
                    break;
                }
                case "N": {
                    mListL.add(foodList);
                    break;
                }
                case "D": {
                    mListD.add(foodList);
                    break;
                }
                case "S": {
                    mListS.add(foodList);
                    break;
                }
            }
        }
        // The adapters still hold the lists made in initRecyclerView, so the new lists must be
        // handed over here through setListData.
        setListData(recyclerViewB, mAdapterB, mListB);
        setListData(recyclerViewL, mAdapterL, mListL);
        setListData(recyclerViewD, mAdapterD, mListD);
        setListData(recyclerViewS, mAdapterS, mListS);
    }

    /**
     * A non-empty list is given to the adapter, shown and redrawn. An empty list only hides the
     * view, so the adapter keeps whatever data it had before.
     */
    private void setListData(RecyclerView recyclerView, RecommendedDietAdapter adapter, ArrayList<RecommendedCommentModel.FoodList> list) {
        if (list.size() != 0) {
            adapter.updateData(list);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any touch-down while the comment is focused hides the keyboard and clears focus. The
        // event still goes to super, so the touched view also receives it.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && etComment.isFocused()) {
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
            etComment.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reloads the whole page whenever another part of the app sends "mBroadcastRecommendedDiet"
     * locally.
     */
    private final BroadcastReceiver mBroadcastRecommendedDiet = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("mBroadcastRecommendedDiet".equals(action)) {
                requestGetRecommendedComment();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate, so the receiver cannot call into this activity
        // after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastRecommendedDiet);
    }

    /**
     * Fetches the comment and food list for the selected UID. The reply's Data field is itself a
     * JSON string, which Gson turns into a RecommendedCommentModel, and bindingData runs only if
     * that result is not null.
     */
    private void requestGetRecommendedComment() {
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.getRecommendedComment(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode response) {
                StringBuilder resultXml = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(resultXml.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String data = jsonObject.getString("Data");
                    String errorMsg = jsonObject.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {
                        Gson gson = new Gson();
                        RecommendedCommentModel recommendedCommentModel = gson.fromJson(data, RecommendedCommentModel.class);
                        if (recommendedCommentModel != null) {
                            bindingData(recommendedCommentModel);
                        }
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, NemoPreferManager.getSelectedUID(mContext));
    }

    /**
     * Sends the edited comment for the selected UID. On IsSuccess "true" the screen closes;
     * otherwise an error popup shows and the user stays on the page with the edit intact.
     */
    private void requestSetRecommendedComment(String comment) {
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.setRecommendedComment(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode response) {
                StringBuilder resultXml = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(resultXml.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String errorMsg = jsonObject.getString("ErrorMsg");
                    if ("true".equals(isSuccess))
                        finish();
                    else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, NemoPreferManager.getSelectedUID(mContext), comment);
    }

    /**
     * Registers only the reload action; it runs once, from initialize in onCreate.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mBroadcastRecommendedDiet");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastRecommendedDiet, filter);
    }

}
