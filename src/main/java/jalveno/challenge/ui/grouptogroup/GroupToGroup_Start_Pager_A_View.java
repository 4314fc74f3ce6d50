/*
 * Shows the group-to-group challenge invitations the user has received in an expandable list, lets
 * the user accept or reject each one, and offers a button that leads to team creation. The host
 * sets the public data field, and its invitation list backs the adapter. The adapter's accept and
 * reject callbacks store the row in selectPosition and post a request; a main-thread handler then
 * closes the loading dialog and parses the reply. Team creation first asks for confirmation, then
 * sends a login check, and opens the team-name screen only when that reply passes its checks.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemChallengeListener;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupToGroup_Start_Pager_A_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    /**
     * The challenge this page shows. It must be assigned before onCreateView runs, because its
     * invitation list is read there with no null check.
     */
    public ChallengeInfoVO data;

    private TextView tvInvitationNo;
    private TextView tv_info;
    private View _view;

    private ArrayList<InvitationVO> invitationList;
    private ExpandableListView lvInvitation;
    private Button btnCreateYourTeam;
    private ChallengeGroupToGroupStartAdapter mInvitationAdapter;
    private int mPosition = 0;
    /**
     * Keeps the tapped row from the accept or reject click until the response handler runs. The
     * reject handler removes that index from invitationList.
     */
    private int selectPosition;
    private ArrayList<ChallengeInfoVO> memberList = new ArrayList<>();

    public GroupToGroup_Start_Pager_A_View(){
    }

    public GroupToGroup_Start_Pager_A_View(int position) {
        mPosition = position;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_pager_a, container, false);


        memberList.add(data);

        invitationList = data.getInvitationList();
        tv_info = _view.findViewById(R.id.tv_info);
        lvInvitation = _view.findViewById(R.id.lvInvitation);
        tvInvitationNo = _view.findViewById(R.id.tvInvitationNo);
        mInvitationAdapter = new ChallengeGroupToGroupStartAdapter (mActivity, invitationList);
        lvInvitation.setAdapter(mInvitationAdapter);
        // The adapter is built on invitationList, and tvInvitationNo takes the list's place
        // whenever the adapter reports no rows.
        lvInvitation.setEmptyView(tvInvitationNo);
        btnCreateYourTeam = _view.findViewById(R.id.btnCreateYourTeam);

        // Routes the adapter's per-row reject and accept buttons to the matching request, passing
        // the row position through.
        mInvitationAdapter.mSelectListItemChallengeListener = new SelectListItemChallengeListener() {
            @Override
            public void onSelectReject(int position) {
                onClickReject(position);
            }

            @Override
            public void onSelectAccept(int position) {
                onClickAccept(position);
            }
        };

        btnCreateYourTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTwobuttonPopupDialog popup = new CustomTwobuttonPopupDialog(mBaseActivity);
                popup.mSelectListItemListener = new SelectListItemListener() {
                    @Override
                    public void onSelectItem(int position) {
                        requestAmwayLogin();
                    }

                    @Override
                    public void onSelectItem(String data) {

                    }
                };
                popup.show();

                // The message is set after show(), so the dialog is already on screen when its
                // text is filled in.
                popup.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_confirm));
            }
        });

        // An empty list uses one format string filled with 0. Otherwise a different string is
        // filled with the count, so three invitations format it with 3.
        if(invitationList.size() == 0) {
            tv_info.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_start_received_invitation), 0));
        } else {
            tv_info.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_received_invitation), data.getInvitationList().size()));

        }

        // Passing true makes the create-team button visible. Passing false would remove it from
        // the layout with GONE.
        canMakeTeam(true);
        return _view;
    }

    private void canMakeTeam(boolean makeTeam) {
        if(makeTeam) {
            btnCreateYourTeam.setVisibility(View.VISIBLE);
        } else {
            btnCreateYourTeam.setVisibility(View.GONE);
        }
    }
    @Override
    public void reload() {
    }
    /**
     * Does the same work as requestCreateTeam. It reuses the host activity's own intent, so its
     * extras carry over to the team-name screen.
     */
    public void onClickCreateTeam(View v) {
        Intent i = mActivity.getIntent();
        i.setClass(mActivity, ChallengeGroupToGroupStartCreateName.class);
        startActivityForResult(i, 1000);
    }

    public void onClickAccept(int position) {
        selectPosition = position;
        requestAcceptInvitation();
    }

    public void onClickReject(int position) {
        selectPosition = position;
        requestRejectInvitation();
    }

    /**
     * Sends UID and InvitationID for the row in selectPosition. Success is decided in two layers:
     * the transport result first, then the IsSuccess field in the body.
     */
    private void requestAcceptInvitation() {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject jsonObj = new JSONObject();
        try {
            // An index outside the list throws here and is caught below, and the request is then
            // sent without UID or InvitationID.
            String invitationName = invitationList.get(selectPosition).getInvitationID();
            jsonObj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jsonObj.putOpt("InvitationID", invitationName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // A handler on the main looper makes the reply run on the UI thread, so it can close the
        // dialog and touch views directly.
        ClsMainUrl.AcceptInvitation(new Handler(Looper.getMainLooper ()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if(resCode.isSuccess()) {
                    AcceptInvitationSuccess(resCode);
                }
                else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObj);
    }

    /**
     * Reads IsSuccess, Data and ErrorMsg from the reply body. If any key is missing, getString
     * throws, the exception is only printed, and the user sees nothing.
     */
    private void AcceptInvitationSuccess(ClsResponseCode resCode) {
        StringBuilder jb = (StringBuilder)resCode.getData();
        try {
            JSONObject jObj = new JSONObject(jb.toString());

            String isSuccess = jObj.getString("IsSuccess");
            // The value is discarded, but the call still requires the Data key to be present.
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");
            // Only the exact lowercase string true counts as success. Any other value shows
            // ErrorMsg through the shared error popup.
            if("true".equals(isSuccess)) {

                // Flags the shared challenge state to change and restart in GROUP mode, then
                // closes the host activity so that state can take effect.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestartState("GROUP");
                mActivity.finish();

            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestRejectInvitation() {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject jsonObj = new JSONObject();
        try {
            String invitationName = invitationList.get(selectPosition).getInvitationID();
            jsonObj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jsonObj.putOpt("InvitationID", invitationName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.RejectInvitation(new Handler(Looper.getMainLooper ()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if(resCode.isSuccess()) {
                    RejectInvitationSuccess(resCode);
                }
                else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObj);
    }

    /**
     * On a successful rejection, the row at selectPosition is removed and the adapter is notified.
     * The other invitations stay in place, and the empty view appears after the last one goes.
     */
    private void RejectInvitationSuccess(ClsResponseCode resCode) {



        StringBuilder jb = (StringBuilder)resCode.getData();
        try {
            JSONObject jObj = new JSONObject(jb.toString());

            String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");
            if("true".equals(isSuccess)) {
                invitationList.remove(selectPosition);
                mInvitationAdapter.notifyDataSetChanged();
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the team-name screen with request code 1000, reusing the host's intent and its
     * extras.
     */
    private void requestCreateTeam() {
        Intent i = mActivity.getIntent();
        i.setClass(mActivity, ChallengeGroupToGroupStartCreateName.class);
        startActivityForResult(i, 1000);
    }

    /**
     * Runs after the create-team confirmation and gates team creation on the fields in the reply.
     */
    private void requestAmwayLogin() {
        // With no connection it returns at once, with no loading dialog and no message.
        if(ClsNetworkCheck.isConnectable() == false)
        {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // These three reads are discarded; only UID goes into the request body.
            NemoPreferManager.getMyEmail(mBaseActivity);
            NemoPreferManager.getMyPass(mBaseActivity);
            NemoPreferManager.getLanguage(mBaseActivity);
            jsonObj.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        CommonFc.loadingDialogOpen(mBaseActivity);
        ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper ()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if(resCode.isSuccess()) {
                    StringBuilder jb = (StringBuilder)resCode.getData();
                    CommonFc.log(jb.toString());
                    try {
                        JSONObject jObj = new JSONObject(jb.toString());
                        new ChallengeInfoVO();
                        // Each field defaults to an empty string, so a missing key counts the same
                        // as an empty value in the checks below.
                        String AdaNo = CommonFc.getJsonValue(jObj,"AdaNo","");
                        String MasterCode = CommonFc.getJsonValue(jObj,"MasterCode","");
                        String State = CommonFc.getJsonValue(jObj,"State","");
                        String Motivation = CommonFc.getJsonValue(jObj,"Motivation","");
                        CommonFc.log("AdaNo:" + AdaNo);
                        CommonFc.log("MasterCode:" + MasterCode);
                        CommonFc.log("State:" + State);
                        CommonFc.log("Motivation:" + Motivation);
                        if(!Motivation.equals("")){
                            BodykeySeaPreferManager.setAssessmentMotivation(mBaseActivity, Motivation);
                        }
                        // The checks run in order. An empty MasterCode or a State other than
                        // Active shows the master-code popup, even when AdaNo is filled in. Only
                        // after that does an empty AdaNo show the group popup. For example,
                        // MasterCode X with State Active and AdaNo empty reaches the second popup.
                        if(MasterCode.equals("") || !State.equals("Active"))
                        {
                            CustomPopupDialog popup = new CustomPopupDialog(mBaseActivity);
                            popup.setMessage(getString(R.string.challenge_popup_mastercode));
                            popup.show();
                            return;
                        }else if(AdaNo.equals("")){
                            CustomPopupDialog popup = new CustomPopupDialog(mBaseActivity);
                            popup.setMessage(getString(R.string.challenge_popup_abo_group));
                            popup.show();
                            return;
                        }else{
                            requestCreateTeam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // A failed transport result logs its error on screen and shows the same
                    // master-code popup as a rejected login.
                    OnScreenLog.log(mBaseActivity, resCode.getErrorMsg());
                    CustomPopupDialog popup = new CustomPopupDialog(mBaseActivity);
                    popup.setMessage(getString(R.string.challenge_popup_mastercode));
                    popup.show();
                }
            }
        }, jsonObj);
    }
}
