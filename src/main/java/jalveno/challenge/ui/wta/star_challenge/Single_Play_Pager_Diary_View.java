/*
 * Shows one participant's diary entries for a challenge in a fragment. When the view is created,
 * it sets up a vertical list and uses the join state and mentoring flag to choose between the
 * upload controls and the not-open notice. It then requests the diary list for the challenge and
 * team. The reply arrives on the main thread and is parsed with Gson into WTADiaryVO entries,
 * which feed both the per-type file counters and the adapter. A confirmed delete from the adapter
 * sends a delete request and, on success, reloads the whole list.
 */
package jalveno.challenge.ui.wta.star_challenge;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.databinding.ChallengeSinglePlayingPagerDiaryBinding;
import jalveno.challenge.ui.wta.data.WTADiaryVO;
import jalveno.challenge.ui.wta.star_challenge.adapter.DiaryContentsAdapter;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class Single_Play_Pager_Diary_View extends BaseFragment {

    /**
     * When true, the upload button stays hidden whatever the join state. It is read only in
     * checkStart, so it must be set before the view is created.
     */
    public boolean mMentoringViewMode = false;
    public BaseActivity mBaseActivity;
    /**
     * The challenge being shown. It must be assigned before onCreateView, because checkStart, the
     * diary request and the upload intent all read its fields without a null check.
     */
    public ChallengeInfoVO mData;

    public Single_Play_Pager_Diary_View() {
    }

    public Single_Play_Pager_Diary_View(int pos) {
        mPosition = pos;
    }

    private ChallengeSinglePlayingPagerDiaryBinding mBinding;
    private int mPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = ChallengeSinglePlayingPagerDiaryBinding.inflate(getLayoutInflater(),container,false);
        // Layout setup runs first so the adapter and its delete callback already exist when the
        // diary reply reaches bindDiaryData.
        initLayout();
        initialize();
        return mBinding.getRoot();
    }

    private void initialize(){
        checkStart();

        requestGetTeamDiary();
    }

    private DiaryContentsAdapter mAdapter;
    private void initLayout(){
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DiaryContentsAdapter(mContext);
        mAdapter.setOnItemClickListener(position ->{
            requestDeleteDiary(position);
        });
        mAdapter.setIsTeam(false);
        mBinding.recyclerView.setAdapter(mAdapter);

        mBinding.btnUploadDiary.setOnClickListener(view -> {
            goUploadDiary();
        });
    }

    /**
     * While the join state is START_TM (case-insensitive), the not-open notice replaces the upload
     * button and the empty-list hint. Otherwise the button is shown, and the hint is left for
     * bindDiaryData to decide.
     */
    private void checkStart(){
        Calendar toDay = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
        try{
            cal.setTime(format.parse(mData.StartDate));
            cal.set(Calendar.HOUR,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
        }
        catch (ParseException e){e.printStackTrace();}

        if("START_TM".equalsIgnoreCase(mData.getJoinState())){
            mBinding.tvNotOpen.setVisibility(View.VISIBLE);
            mBinding.btnUploadDiary.setVisibility(View.GONE);
            mBinding.tvTextUpload.setVisibility(View.GONE);
        }
        else{
            mBinding.tvNotOpen.setVisibility(View.GONE);
            mBinding.btnUploadDiary.setVisibility(View.VISIBLE);
        }
        // Checked after the join-state branch so that mentoring view overrides a button the branch
        // made visible.
        if(mMentoringViewMode){
            mBinding.btnUploadDiary.setVisibility(View.GONE);
        }

    }

    private void goUploadDiary(){
        Intent intent = new Intent(mContext, UploadMyDiaryActivity.class);
        intent.putExtra("CHALLENGE_ID", mData.ChallengeID);
        intent.putExtra("TEAM_ID", mData.TeamID);
        // Started through mActivity rather than this fragment, so the result for
        // UploadMyDiaryActivity.REQUEST_CODE is delivered to mActivity's result handling.
        mActivity.startActivityForResult(intent,  UploadMyDiaryActivity.REQUEST_CODE);
    }

    /**
     * Public and also called after a successful delete. The loading dialog is opened here and
     * closed first thing in the handler on both outcomes; the main-looper handler lets the reply
     * touch views directly.
     */
    public void requestGetTeamDiary() {
        CommonFc.loadingDialogOpen(getContext());
        JSONObject parameters = new JSONObject();
        try {
            parameters.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            parameters.putOpt("ChallengeID", mData.ChallengeID);
            parameters.putOpt("TeamID", mData.TeamID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.getTeamDiary(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                // isSuccess reports the transport result only; the body carries its own IsSuccess
                // flag, which responseSuccess checks again.
                if (response.isSuccess()) {
                    responseSuccess(response);
                } else {
                    Toast.makeText(getContext(), response.getErrorMsg(), Toast.LENGTH_LONG).show();

                }
            }

            private void responseSuccess(ClsResponseCode response) {
                StringBuilder data = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String jsondata = jsonObject.getString("Data");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    // Data is read as raw JSON text and mapped through a TypeToken so Gson keeps
                    // the WTADiaryVO element type. A missing key or bad JSON is caught and
                    // printed, leaving the screen unchanged.
                    if ("true".equals(isSuccess)) {
                        Gson gaon = new Gson();
                        Type collectionType = new TypeToken<ArrayList<WTADiaryVO>>(){}.getType();
                        mListDiaryVO = gaon.fromJson(jsondata, collectionType);
                        bindDiaryData();
                    } else {
                        CommonErrorCode.errorPopup(mContext, ErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, parameters);
    }

    private ArrayList<WTADiaryVO> mListDiaryVO;
    private void bindDiaryData(){
        // The dashboard starts hidden and is shown only when the list has at least one entry.
        mBinding.layoutDashboard.setVisibility(View.GONE);

        int photoCount = 0;
        int videoCount = 0;
        int docCount = 0;
        if(mListDiaryVO != null){
            if(mListDiaryVO.size() > 0){
                mBinding.layoutDashboard.setVisibility(View.VISIBLE);
            }
            // Counts files, not entries. Two IMAGE entries with 3 and 2 URLs plus one DOC entry
            // with 1 give photos 5, docs 1, videos 0; any other DiaryType is not counted.
            for(int i=0; i<mListDiaryVO.size();i++){
                if("IMAGE".equals(mListDiaryVO.get(i).DiaryType)){
                    photoCount += mListDiaryVO.get(i).FileURL.size();
                }
                else if("DOC".equals(mListDiaryVO.get(i).DiaryType)){
                    docCount += mListDiaryVO.get(i).FileURL.size();
                }
                else if("VIDEO".equals(mListDiaryVO.get(i).DiaryType)){
                    videoCount += mListDiaryVO.get(i).FileURL.size();
                }
            }
        }

        // The empty-list hint appears only once the challenge has opened and no entry came back; a
        // null list counts as empty.
        if(!"START_TM".equalsIgnoreCase(mData.getJoinState())){
            if (mListDiaryVO == null || mListDiaryVO.size() <= 0) {
                mBinding.tvTextUpload.setVisibility(View.VISIBLE);
            }
            else{
                mBinding.tvTextUpload.setVisibility(View.GONE);
            }
        }
        else {
            mBinding.tvTextUpload.setVisibility(View.GONE);
        }
        mBinding.tvCountDoc.setText(String.valueOf(docCount));
        mBinding.tvCountPhotos.setText(String.valueOf(photoCount));
        mBinding.tvCountVideo.setText(String.valueOf(videoCount));

        // A null reply becomes an empty list. The adapter stores this same list reference, so
        // positions it reports index mListDiaryVO directly.
        mAdapter.update(mListDiaryVO != null ? mListDiaryVO : new ArrayList<>());
    }
    /**
     * position comes from the adapter's delete confirmation and indexes the list last bound; the
     * entry's own UID and DiaryID are sent with the team. On success the full list is fetched
     * again instead of removing the row locally.
     */
    private void requestDeleteDiary(int position) {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject parameters = new JSONObject();
        try {
            parameters.putOpt("UID", mListDiaryVO.get(position).getUID());
            parameters.putOpt("TeamID", mData.TeamID);
            parameters.putOpt("DiaryID", mListDiaryVO.get(position).getDiaryID());

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.deleteDiaryWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestGetTeamDiary();
                } else {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();

                }
            }
        }, parameters);
    }
}
