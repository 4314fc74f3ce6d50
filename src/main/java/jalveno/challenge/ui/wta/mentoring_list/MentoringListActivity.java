/*
 * Shows the user's mentoring challenges in two lists, one for single challenges and one for all
 * others. onCreate first builds both RecyclerViews with their own MentoringListAdapter, then
 * requests the list for the stored UID. The main-thread handler checks the response, reads the
 * JSON envelope and uses Gson to turn Data into mListTotal. bindData then splits mListTotal by
 * ChallengeType into the two lists that feed both the adapters and their click callbacks. Tapping
 * an item either sends a local broadcast carrying it or shows an alert, depending on its
 * JoinState.
 */
package jalveno.challenge.ui.wta.mentoring_list;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.databinding.WtaChallengeMentoringListActBinding;
import jalveno.challenge.ui.wta.adapter.MentoringListAdapter;
import jalveno.challenge.ui.wta.data.WTAMentoringVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MentoringListActivity extends BaseActivity {

    private WtaChallengeMentoringListActBinding mBinding;

    /**
     * mAdapterStar shows the "SINGLE" items and mAdapterGroup shows every other item; each click
     * listener reads from the list that bindData gave its adapter.
     */
    private MentoringListAdapter mAdapterStar;
    private MentoringListAdapter mAdapterGroup;

    /**
     * bindData rebuilds the two split lists on each successful response, and click positions are
     * indexes into them.
     */
    private ArrayList<WTAMentoringVO> mListMentoringSingle;
    private ArrayList<WTAMentoringVO> mListMentoringGroup;
    private ArrayList<WTAMentoringVO> mListTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = WtaChallengeMentoringListActBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // initLayout runs first so the adapters exist by the time the response handler reaches
        // bindData.
        initLayout();
        initialize();
    }

    private void initialize() {

        // The lists start empty so they are never null before the first response arrives.
        mListMentoringGroup = new ArrayList<>();
        mListMentoringSingle = new ArrayList<>();
        mListTotal = new ArrayList<>();
        requestGetMentoringList();
    }


    // 기본 레이아웃 초기화
    private void initLayout() {

        mBinding.btnBack.setOnClickListener(v -> finish());


        mBinding.recyclerViewStarChallenge.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.recyclerViewStarChallenge.setItemAnimator(new DefaultItemAnimator());
        mAdapterStar = new MentoringListAdapter(mContext);
        // The position indexes mListMentoringSingle because bindData passes that same list to this
        // adapter.
        mAdapterStar.setOnItemClickListener(position -> {

            goWeighIn(mListMentoringSingle.get(position));
        });
        mBinding.recyclerViewStarChallenge.setAdapter(mAdapterStar);


        mBinding.recyclerViewGroupChallenge.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.recyclerViewGroupChallenge.setItemAnimator(new DefaultItemAnimator());
        mAdapterGroup = new MentoringListAdapter(mContext);
        mAdapterGroup.setOnItemClickListener(position -> {
            goWeighIn(mListMentoringGroup.get(position));

        });
        mBinding.recyclerViewGroupChallenge.setAdapter(mAdapterGroup);
    }

    private void goWeighIn(WTAMentoringVO data) {
        // Only the JoinState values START, START_TM and COMPLETE open the item, and any other
        // value shows the alert instead.
        if(data.JoinState.equals("START") || data.JoinState.equals("START_TM") || data.JoinState.equals("COMPLETE")){
            // Only receivers registered with LocalBroadcastManager for this action in the same
            // process receive the item.
            Intent intent = new Intent("mMentoringViewReceiver");
            intent.putExtra("CHALLENGE_DATA", data);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        }else{

            openAlertPopup(mContext.getString(R.string.challenge_single_playing_my_photo_9));
        }

    }

    private void requestGetMentoringList() {
        // The handler closes this dialog on both the failure and the success path.
        CommonFc.loadingDialogOpen(mContext);
        JSONObject inputData = new JSONObject();
        try {
            // putOpt skips a null value, so a missing UID leaves the key out of the request.
            inputData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Handler is bound to the main looper, so handleMessage runs on the UI thread and can
        // touch the dialog, toasts and views.
        ClsMainUrl.getMentoringList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode responseVO = (ClsResponseCode) msg.obj;
                // isSuccess is the transport-level result, and responseSuccess then checks the
                // server's own IsSuccess flag inside the body.
                if (responseVO.isSuccess()) {
                    responseSuccess(responseVO);
                } else {
                    Toast.makeText(mContext, responseVO.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode responseVO) {
                StringBuilder responseBody = (StringBuilder) responseVO.getData();
                try {
                    // getString throws if any of the three keys is missing; the catch below then
                    // only prints the stack trace and leaves the lists unchanged.
                    JSONObject jobj = new JSONObject(responseBody.toString());
                    String isSuccess = jobj.getString("IsSuccess");
                    String responseData = jobj.getString("Data");
                    String errorMsg = jobj.getString("ErrorMsg");
                    // IsSuccess is compared as text, so only the exact string "true" counts as
                    // success.
                    if ("true".equals(isSuccess)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds WTAMentoringVO objects and not raw maps.
                        Type listType = new TypeToken<ArrayList<WTAMentoringVO>>() {
                        }.getType();
                        mListTotal = gson.fromJson(responseData, listType);
                        bindData();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, inputData);
    }

    private void bindData() {
        // New lists are made on each call so that repeated responses replace the old items rather
        // than adding to them.
        mListMentoringSingle = new ArrayList<>();
        mListMentoringGroup = new ArrayList<>();
        for (int i = 0; i < mListTotal.size(); i++) {
            // Any ChallengeType other than "SINGLE", null included, goes to the group list; for
            // example, SINGLE, GROUP and null give 1 single item and 2 group items.
            if ("SINGLE".equals(mListTotal.get(i).getChallengeType())) {
                mListMentoringSingle.add(mListTotal.get(i));
            } else {
                mListMentoringGroup.add(mListTotal.get(i));
            }
        }

        // A section header is hidden when its list is empty.
        if(mListMentoringGroup.size() < 1){
            mBinding.tvTextGroupChallenge.setVisibility(View.GONE);
        }else{
            mBinding.tvTextGroupChallenge.setVisibility(View.VISIBLE);
        }

        if(mListMentoringSingle.size() < 1){
            mBinding.tvTextStarChallenge.setVisibility(View.GONE);
        }else{
            mBinding.tvTextStarChallenge.setVisibility(View.VISIBLE);
        }

        // The adapters get the same list instances that the click listeners index into, which
        // keeps positions and items aligned.
        mAdapterGroup.update(mListMentoringGroup);
        mAdapterStar.update(mListMentoringSingle);

    }

}
