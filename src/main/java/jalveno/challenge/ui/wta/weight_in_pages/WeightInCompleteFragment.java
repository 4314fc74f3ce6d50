/*
 * Shows a user's weight-in results and, where allowed, lets them start the challenge. When the
 * view is created it asks the server for challenge info for the current user and challenge type. A
 * successful reply fills a ten-row result list and places either a start-button block or a
 * coming-soon block into the start container. Confirming the start dialog swaps in the coming-soon
 * block and sends a start request. A successful start opens WeightInActivity and closes the host
 * activity. The parsed challenge info is shared state, so every start step depends on the info
 * reply having arrived first.
 */
package jalveno.challenge.ui.wta.weight_in_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.CustomDialog;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.adapter.WeightInResultAdapter;
import jalveno.challenge.ui.wta.data.WTAWeightInDataVO;
import jalveno.challenge.ui.wta.data.WeightInResultVO;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeightInCompleteFragment extends BaseFragment {

    /**
     * Tag for every Log call in this fragment.
     */
    private final String TAG = "InCompleteFragment";
    /**
     * Assigned only after a successful info reply; the start-button text, the start request and
     * the next page all read it.
     */
    private ChallengeInfoVO mChallengeInfoVO;
    private String challengeName;
    private String challengeType;
    private Bundle mBldSendData, mBldReceiveData;
    private TextView tvShouldStart, tvYouHaveFin, tvDateAnnounce;
    private ViewGroup llStartContainer;
    private Button btChallengeStart;
    private RecyclerView listWeightInResults;
    private ArrayList<WeightInResultVO> mListWeightInResultVO;
    private WeightInResultAdapter mAdptWeightResult;
    CustomDialog mDialogStart;

    public WeightInCompleteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this fragment is attached; with none, the next line throws
        // NullPointerException.
        mBldReceiveData = getArguments();

        challengeName = mBldReceiveData.getString("CHALLENGE_NAME");
        challengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
        // Created once and handed to the adapter in onCreateView; setWeightInData changes it in
        // place so the adapter sees the new rows.
        mListWeightInResultVO = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.wta_challenge_weight_in_complete_frg, container, false);

        listWeightInResults = view.findViewById(R.id.listWeightInResults);
        llStartContainer = view.findViewById(R.id.llStartContainer);

        // The adapter holds the same list instance that setWeightInData refills.
        mAdptWeightResult = new WeightInResultAdapter(mListWeightInResultVO);
        listWeightInResults.setLayoutManager(new LinearLayoutManager(getContext()));
        listWeightInResults.setAdapter(mAdptWeightResult);

        // Runs each time the view is created, so a recreated view makes a fresh request.
        requestGetChallengeInfo();
        return view;
    }

    private void requestGetChallengeInfo() {
        // Closed in the handler below on both success and failure.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jsonObject = new JSONObject();
        JsonArray params = new JsonArray();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObject.putOpt("ChallengeType", challengeType);

            params.add(String.valueOf(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so handleMessage runs on the UI thread with the
        // response object in msg.obj.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                // This is the transport-level result; setChallengeInfo then checks the body's own
                // IsSuccess value.
                if (result.isSuccess()) {

                    setChallengeInfo(result);

                } else {
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObject);
    }

    private void setChallengeInfo(ClsResponseCode result) {
        // The raw response body arrives as a StringBuilder.
        StringBuilder sSB = (StringBuilder) result.getData();

        try{
            JSONObject jsonObject = new JSONObject(sSB.toString());
            // getString throws if any of the three keys is absent; the catch below only logs, so
            // the list stays empty and no start block appears.
            String IsSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            // IsSuccess must read as the text true; any other value goes to the error popup.
            if("true".equals(IsSuccess)){

                mChallengeInfoVO = new Gson().fromJson(Data, ChallengeInfoVO.class);

                // The user counts as creator when the info's team creator equals the stored UID.
                boolean isTeamCreator = mChallengeInfoVO.getTeamCreator().equals(NemoPreferManager.getMyUID(mContext));
                mChallengeInfoVO.getJoinState();

                Log.d(TAG, ""+isTeamCreator);

                // Must run after mChallengeInfoVO is assigned, because the start-button block
                // reads its end date.
                inflateChallengeState(challengeType, isTeamCreator, "START_TM");
                setWeightInData(mChallengeInfoVO.WeightInData);

                OnScreenLog.log(requireActivity(), "data = " + Data);
                CommonFc.log(Data);
            }else{
                // Shows the server's ErrorMsg from the body.
                CommonErrorCode.errorPopup(mContext,ErrorMsg);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the list with ten rows in fixed display order. The list is cleared first, so a view
     * made again (and its new request) shows the ten rows once.
     */
    private void setWeightInData(WTAWeightInDataVO currentWeightInData) {
        Log.d(TAG, currentWeightInData.IN_Height);

        mListWeightInResultVO.clear();
        mListWeightInResultVO.add(new WeightInResultVO("Height", currentWeightInData.IN_Height));
        mListWeightInResultVO.add(new WeightInResultVO("New Weight", currentWeightInData.IN_NewWeight));
        mListWeightInResultVO.add(new WeightInResultVO("Hip", currentWeightInData.IN_Hip));
        mListWeightInResultVO.add(new WeightInResultVO("Muscle", currentWeightInData.IN_Muscle));
        mListWeightInResultVO.add(new WeightInResultVO("Fat", currentWeightInData.IN_Fat));
        mListWeightInResultVO.add(new WeightInResultVO("Fat%", currentWeightInData.IN_FatPer));
        mListWeightInResultVO.add(new WeightInResultVO("Weight Standard(min)", currentWeightInData.IN_WeightMin));
        mListWeightInResultVO.add(new WeightInResultVO("Weight Standard(max)", currentWeightInData.IN_WeightMax));
        mListWeightInResultVO.add(new WeightInResultVO("Fat need to be reduced", currentWeightInData.IN_FatGoal));
        mListWeightInResultVO.add(new WeightInResultVO("Muscle need to be increased", currentWeightInData.IN_MuscleGoal));

        // A full refresh, since every row is replaced.
        mAdptWeightResult.notifyDataSetChanged();
    }

    private void inflateChallengeState(String challengeType, boolean isTeamCreator, String JoinState) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // SINGLE challenges always get the start button. Other types get it only for the team
        // creator, and everyone else sees coming-soon. For example, TEAM with isTeamCreator false
        // inflates the coming-soon layout.
        if(challengeType.equals("SINGLE")){
            setStartButtonLayout(inflater);
        }else{
            if(isTeamCreator) {
                setStartButtonLayout(inflater);
            }else{
                // Passing llStartContainer as root attaches the inflated layout to it.
                inflater.inflate(R.layout.wta_challenge_weight_in_coming_soon_layout, llStartContainer);
            }
        }
    }

    private void setStartButtonLayout(LayoutInflater inflater) {
        // Inflating with a parent attaches the layout and returns the parent, so the lookups below
        // search llStartContainer.
        View startButtonLayout = inflater.inflate(R.layout.wta_challenge_weight_in_start_button_layout, llStartContainer);

        btChallengeStart = startButtonLayout.findViewById(R.id.btChallengeStart);
        tvDateAnnounce = startButtonLayout.findViewById(R.id.tvDateAnnounce);
        tvYouHaveFin = startButtonLayout.findViewById(R.id.tvYouHaveFin);
        tvShouldStart = startButtonLayout.findViewById(R.id.tvShouldStart);

        btChallengeStart.setText("Start Challenge!");
        // Shows the deadline taken from the loaded challenge info.
        tvDateAnnounce.setText("before " + mChallengeInfoVO.getEndDate());

        btChallengeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first listener handles confirmation; the second does nothing.
                mDialogStart = new CustomDialog(mContext,
                        getString(R.string.wta_challenge_85),
                        getString(R.string.wta_challenge_86),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The start views are hidden rather than removed, and the
                                        // coming-soon layout is added to the same container after
                                        // them.
                                        btChallengeStart.setVisibility(View.GONE);
                                        tvDateAnnounce.setVisibility(View.GONE);
                                        tvYouHaveFin.setVisibility(View.GONE);
                                        tvShouldStart.setVisibility(View.GONE);

                                        // Uses the inflater captured from setStartButtonLayout.
                                        inflater.inflate(R.layout.wta_challenge_weight_in_coming_soon_layout, llStartContainer);

                                        //start challenge progress server call
                                        requestStartChallenge();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                getString(R.string.wta_challenge_87),
                                getString(R.string.wta_challenge_84),
                                R.layout.wta_challenge_start_dialog_layout
                );

                mDialogStart.show();
            }
        });
    }

    private void requestStartChallenge() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jsonObject = new JSONObject();
        JsonArray params = new JsonArray();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // Reachable only after the info reply, since the start button exists only once
            // setChallengeInfo has run.
            jsonObject.putOpt("ChallengeID", mChallengeInfoVO.getChallengeID());
            jsonObject.putOpt("ChallengeType", challengeType);

            params.add(String.valueOf(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same main-looper handler pattern as the info request, and it closes the loading dialog
        // first.
        ClsMainUrl.StartChallenge(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));

                if (result.isSuccess()) {
                    Log.d(TAG, result.getData().toString());

                    // A fragment the user has left (detached) has no activity to start from.
                    if (isAdded()) {
                        startProgressPage();
                    }
                } else {
                    // The start views stay hidden after a failed start.
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObject);
    }

    private void startProgressPage() {
        Intent intent = new Intent(mContext, WeightInActivity.class);
        // Passes the challenge type from the server info, not the fragment argument.
        intent.putExtra("CHALLENGE_TYPE", mChallengeInfoVO.getChallengeType());
        startActivity(intent);
        // Finishing the host activity keeps Back from returning to this screen.
        requireActivity().finish();
    }
}
