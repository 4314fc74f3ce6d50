/*
 * Lists the invitations the user has received for the challenge passed under "DATA" and lets the
 * user accept or reject one. onClickAccept and onClickReject store the chosen position in
 * selectPosition and send a request. The main-looper handler closes the loading dialog and, on
 * success, reads that same position again. Accepting marks the app-wide challenge state as needing
 * change, appends a challenge built from the invitation to the group list, and returns the updated
 * challenge. Rejecting removes the invitation by index and refreshes the list; back also returns
 * the challenge with RESULT_OK.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeGroupToGroupStartVsInvitation extends BaseActivity {

    private ChallengeInfoVO teamInfoData;
    private ExpandableListView lvInvitation;
    private TextView tvCompetitor;
    /**
     * Starts empty and is replaced in setLayout by the challenge's invitation list when that is
     * non-null. Requests, the title count and removal all index into it.
     */
    private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
    private ChallengeGroupToGroupStartVsInvitationAdapter mInvitationAdapter;
    /**
     * Set by the click handlers and read again when a reply arrives. A second click before the
     * reply changes which invitation that reply is applied to.
     */
    private int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_group_to_group_start_vs_invitation);

        Intent intent = getIntent();
        teamInfoData = (ChallengeInfoVO) intent.getSerializableExtra("DATA");

        setTitle();

        ImageView btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setLayout();

        init();

        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }

    /**
     * Back always returns RESULT_OK with the challenge, so the caller receives it even when
     * nothing changed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("DATA", teamInfoData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setLayout() {
        lvInvitation = (ExpandableListView) findViewById(R.id.lvInvitation);
        // With no invitation list, mDataArray stays the empty list and the title shows a count of
        // zero. Otherwise it holds the list getInvitationList returns, so removals act on that
        // list.
        if(teamInfoData.getInvitationList() != null) { mDataArray = teamInfoData.getInvitationList(); }
        // The adapter receives the whole challenge and this class's simple name, not mDataArray.
        mInvitationAdapter = new ChallengeGroupToGroupStartVsInvitationAdapter(mContext, teamInfoData, getClass().getSimpleName());
        lvInvitation.setAdapter(mInvitationAdapter);
    }

    private void init() {
        tvCompetitor = (TextView) findViewById(R.id.tvCompetitor);
        // The invitation count fills the title format's argument; for three invitations it
        // receives 3. The title is set once here.
        String title = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation), mDataArray.size());
        tvCompetitor.setText(title);
    }

    /**
     * position indexes mDataArray.
     */
    public void onClickReject(int position) {
        this.selectPosition = position;
        requestRejectInvitation();
    }

    public void onClickAccept(int position) {
        this.selectPosition = position;
        requestAcceptInvitationTeam();
    }

    private void requestAcceptInvitationTeam() {

        CommonFc.loadingDialogOpen(mContext);
        JSONObject req = new JSONObject();
        try {
            // An out-of-range position throws here, before either field is put. The exception is
            // only printed, and the request is sent empty.
            String InvitationID = mDataArray.get(selectPosition).getInvitationID();
            req.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            req.putOpt("InvitationID", InvitationID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.AcceptInvitationTeam(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode responsCode = (ClsResponseCode) msg.obj;
                // A transport failure shows a generic network message. The server's IsSuccess in
                // the body is checked in AcceptInvitationTeamSuccess.
                if ( responsCode.isSuccess()) {
                    AcceptInvitationTeamSuccess(responsCode);
                } else {
                    Toast.makeText(mContext,  getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, req);
    }

    private void AcceptInvitationTeamSuccess(ClsResponseCode responsCode) {

        StringBuilder dataJsonObj = (StringBuilder) responsCode.getData();

        try {

            JSONObject jsonObject = new JSONObject(dataJsonObj.toString());

            String isSuccess = jsonObject.getString("IsSuccess");
            // getString still requires a Data key, but its value is not used.
            jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            if("true".equals(isSuccess)) {

                // Marks the app-wide challenge state as needing change before the new entry is
                // added.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

                InvitationVO invitationVO = mDataArray.get(selectPosition);
                // The new entry copies only the team name, the member counts and the member list
                // from the invitation. Its other fields keep the defaults of a new
                // ChallengeInfoVO.
                ChallengeInfoVO resultVO = new ChallengeInfoVO();


                resultVO.setTeamName(invitationVO.getTeamName());
                resultVO.setMemberCount(invitationVO.getMemberCount());
                resultVO.setMaxMemberCount(invitationVO.getMaxMemberCount());
                resultVO.setMemberList(invitationVO.getMemberList());

                // getGroupList must be non-null. An exception here goes to the catch, and the
                // screen stays open without a result.
                teamInfoData.getGroupList().add(resultVO);

                // The updated teamInfoData is returned to the caller under "DATA" with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("DATA", teamInfoData);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same UID and InvitationID request as an accept, for the invitation at
     * selectPosition.
     */
    private void requestRejectInvitation() {

        CommonFc.loadingDialogOpen(mContext);
        JSONObject req = new JSONObject();
        try {
            String InvitationID = mDataArray.get(selectPosition).getInvitationID();
            req.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            req.putOpt("InvitationID", InvitationID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.RejectInvitation(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode responsCode = (ClsResponseCode) msg.obj;
                if ( responsCode.isSuccess()) {
                    RejectInvitationSuccess(responsCode);
                } else {
                    Toast.makeText(mContext,  getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }




            }
        }, req);
    }

    private void RejectInvitationSuccess(ClsResponseCode responsCode) {

        StringBuilder dataJsonObj = (StringBuilder) responsCode.getData();

        try {

            JSONObject jsonObject = new JSONObject(dataJsonObj.toString());

            String isSuccess = jsonObject.getString("IsSuccess");
            jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            // On failure the server's ErrorMsg is shown and the list is left unchanged.
            if("true".equals(isSuccess)) {

                // Removes by index from the list used for requests, and then tells the adapter to
                // redraw. The screen stays open after a reject.
                mDataArray.remove(selectPosition);
                mInvitationAdapter.notifyDataSetChanged();

            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
