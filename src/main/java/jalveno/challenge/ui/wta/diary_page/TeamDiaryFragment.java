/*
 * Shows a team's diary entries for a challenge. onCreate reads the challenge and team IDs from the
 * arguments. Each resume sends a team-diary request with those IDs and the signed-in user's UID.
 * setDiaryArray then parses the response's Data field as an array of diary entries and puts them
 * in a new adapter in team mode. Because the request is repeated on every resume, the list is
 * rebuilt each time the fragment returns to the foreground.
 */
package jalveno.challenge.ui.wta.diary_page;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.adapter.DiaryAdapter;
import jalveno.challenge.ui.wta.data.WTADiaryVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class TeamDiaryFragment extends BaseFragment {
    private final String TAG = TeamDiaryFragment.class.getSimpleName();
    private String mTeamID;
    private RecyclerView mRVTeamDiary;
    private DiaryAdapter mAdptDiary;
    private ArrayList<WTADiaryVO> mListDairyVO;
    private Bundle mBldReceiveData;
    private String mChallengeID;

    public TeamDiaryFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        mListDairyVO = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestGetChallengeInfo();
    }

    /**
     * Needs arguments holding CHALLENGE_ID and TEAM_ID, which DiaryActivity supplies. A missing
     * key leaves the field null, and it is then sent that way in the request.
     */
    private void setData() {
        mBldReceiveData = getArguments();
        mChallengeID = mBldReceiveData.getString("CHALLENGE_ID");
        mTeamID = mBldReceiveData.getString("TEAM_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_team_diary_frg, container, false);
        mRVTeamDiary = view.findViewById(R.id.mRVTeamDiary);
        mRVTeamDiary.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    private void requestGetChallengeInfo() {
        CommonFc.loadingDialogOpen(getContext());
        JSONObject params = new JSONObject();
        try {
            params.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            params.putOpt("ChallengeID", mChallengeID);
            params.putOpt("TeamID", mTeamID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Despite the method name, this calls the team-diary endpoint. The handler runs on the
        // main looper, so the adapter can be set from the callback.
        ClsMainUrl.getTeamDiary(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resp = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(getContext()));
                if (resp.isSuccess()) {
                    Log.d(TAG,resp.getData().toString());
                    setDiaryArray(resp);
                } else {
                    Toast.makeText(getContext(), resp.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, params);
    }

    /**
     * Expects the same string envelope as the individual diary: IsSuccess, Data and ErrorMsg, with
     * only "true" meaning success. Data is a JSON array, so a TypeToken supplies the generic list
     * type that Gson needs. Any parse failure is caught and printed, and the previous adapter
     * stays in place.
     */
    private void setDiaryArray(ClsResponseCode clsResponseCode) {
        StringBuilder data = (StringBuilder) clsResponseCode.getData();
        try {
            JSONObject jObj = new JSONObject(data.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String strData = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<WTADiaryVO>>(){}.getType();
                // The list is replaced by the parsed one rather than cleared and refilled, so the
                // list created in onCreate is used only until the first successful response.
                mListDairyVO = gson.fromJson(strData, type);
                Log.d(TAG,strData.toString());
                OnScreenLog.log(getActivity(), "data = " + strData);
                CommonFc.log(strData);
                mAdptDiary = new DiaryAdapter(mListDairyVO, true, mContext);
                // Uses the team ID from the arguments, while the individual diary takes its team
                // ID from the server's challenge info.
                mAdptDiary.setmTeamId(mTeamID);
                mRVTeamDiary.setAdapter(mAdptDiary);
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
