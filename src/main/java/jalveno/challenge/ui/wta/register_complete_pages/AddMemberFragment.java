/*
 * Lists the members passed in its arguments and submits them to the server. onCreate copies the
 * "ADD_MEMBER" parcelable list and the challenge type, and onCreateView gives that list and the
 * register button to AddMemberAdapter. Clicking register turns each member into a JSON object,
 * posts the array with setChallengeMemberWTA, and finishes the host activity. While this fragment
 * is shown, it takes over the host AddMemberActivity's back button so that back returns to the
 * search fragment. The host must be AddMemberActivity, because the back-button setup casts to it.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.adapter.AddMemberAdapter;
import jalveno.challenge.ui.wta.data.EditMemberVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMemberFragment extends BaseFragment {
    // member listview
    private RecyclerView rvAddMember;
    // editmember button
    private Button btRegister;

    /**
     * The expected keys are "ADD_MEMBER" and "CHALLENGE_TYPE".
     */
    private Bundle mBldReceiveData;

    private String mChallengeType;

    private ArrayList<EditMemberVO> mListMemberVO;
    private AddMemberAdapter mAdptAddMember;

    private static final String TAG = "AddMemberFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBldReceiveData = getArguments();

        mListMemberVO = new ArrayList<>();
        // If "ADD_MEMBER" is absent, addAll receives null and throws, so callers must always
        // supply the list.
        mListMemberVO.addAll(mBldReceiveData.getParcelableArrayList("ADD_MEMBER"));
        mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wta_challenge_add_member_frg, container, false);

        rvAddMember = (RecyclerView) v.findViewById(R.id.rvAddMember);
        btRegister = (Button) v.findViewById(R.id.btRegister);

        rvAddMember.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds the same list that the register click sends, so any change it makes to
        // these items is what requestEditMember serializes.
        mAdptAddMember = new AddMemberAdapter(mListMemberVO, btRegister);
        mAdptAddMember.setmChallengeType(mChallengeType);
        rvAddMember.setAdapter(mAdptAddMember);

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestEditMember returns once the request is started, and endPage then finishes
                // the activity without waiting for the reply.
                requestEditMember(mListMemberVO);
                endPage();
            }
        });

        // back 버튼 클릭시 이벤트 처리
        setBackButtonClickEvent();

        return v;
    }

    private void setBackButtonClickEvent() {
        // requireActivity throws if the fragment is detached, and the cast fails if the host is
        // not AddMemberActivity.
        final AddMemberActivity thisActivity = (AddMemberActivity) requireActivity();
        // This replaces the activity's own back listener, which called onBackPressed, for as long
        // as this listener stays set.
        thisActivity.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity의 searchFragment 실행하여 화면을 구성함.
                thisActivity.inflateSearchFragment();
            }
        });
    }

    private void endPage() {
        requireActivity().finish();
    }

    private void requestEditMember(ArrayList<EditMemberVO> arrList) {
        CommonFc.loadingDialogOpen(mContext);
        JSONArray arrJson = new JSONArray();
        try {
            for (EditMemberVO input : arrList) {
                // The boolean is sent as a number, for example a mentor is written as "IsMentor":1
                // and a non-mentor as 0.
                int isMentor; //멘토 여부

                if(input.isMentor() == true){
                    isMentor = 1;
                }else{
                    isMentor = 0;
                }

                JSONObject inputData = new JSONObject();
                // putOpt leaves out null fields for a member, whereas put always writes IsMentor.
                inputData.putOpt("UID", input.getUID());
                inputData.putOpt("ChallengeID", input.getChallengeID());
                inputData.putOpt("TeamID", input.getTeamID());
                inputData.putOpt("SKU", input.getSKU());
                inputData.putOpt("Invoice", input.getInvoice());
                inputData.putOpt("Mobile", input.getMobile());
                inputData.putOpt("ABO", input.getABO());
                inputData.put("IsMentor", isMentor);
                Log.d(TAG, "when update " + input.isMentor());
                arrJson.put(inputData);
            }
            Log.d(TAG, String.valueOf(arrJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is handled on the main thread, and it is only logged on success or shown as a
        // toast on failure.
        ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode responseVO = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                if (responseVO.isSuccess()) {
                    Log.d(TAG, responseVO.getData().toString());
                } else {
                    Toast.makeText(mContext, responseVO.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, arrJson);
    }
}
