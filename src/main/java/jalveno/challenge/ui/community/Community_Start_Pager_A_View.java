/*
 * Shows the invitations received for a challenge in an expandable list, with a confirm button that
 * checks the user's account status before opening team creation. The host must assign the public
 * fields data and mBaseActivity before onCreateView runs, because the view reads the invitation
 * list from data and builds the adapter with mBaseActivity. A click on OK calls requestAmwayLogin,
 * which sends the stored UID and opens a loading dialog. Its main-looper handler closes the dialog
 * and parses the reply. Only an active state with both codes present leads to requestCreateTeam;
 * every other outcome shows a popup.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;

import android.app.Activity;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class Community_Start_Pager_A_View extends BaseFragment {
    private TextView tvInvitationCount;
    private ExpandableListView lvInvitation;
    private TextView tvInvitationNo;
    private Button btnOk;
    private View _view;
    private int mPosition;
    /**
     * Must be non-null before onCreateView runs, which reads the invitation list from it for both
     * the adapter and the count text.
     */
    public ChallengeInfoVO data;
    public BaseActivity mBaseActivity;
    private ArrayList<InvitationVO> invitationVo;
    private ChallengeCommunityStartAdapter mInvitationAdapter;

    public Community_Start_Pager_A_View() {
    }

    public Community_Start_Pager_A_View(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.challenge_community_start_pager_a, container, false);

        tvInvitationCount = (TextView) _view.findViewById(R.id.tvInvitationCount);
        lvInvitation = (ExpandableListView) _view.findViewById(R.id.lvInvitation);
        tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);
        invitationVo = data.getInvitationList();
        // The adapter and this field share the list instance returned by data, so the count text
        // and the rows come from the same list.
        mInvitationAdapter = new ChallengeCommunityStartAdapter(mBaseActivity, invitationVo);

        lvInvitation.setAdapter(mInvitationAdapter);
        // When the adapter reports no groups, tvInvitationNo is shown in place of the list.
        lvInvitation.setEmptyView(tvInvitationNo);

        btnOk = (Button) _view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAmwayLogin();
            }
        });

        // The list size fills the placeholder in the string resource; for example, three
        // invitations put 3 into the formatted text.
        tvInvitationCount.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_received_invitation), data.getInvitationList().size()));

        return _view;
    }

    public void onClickCreate(View v) {

        // Reuses the host activity's own intent, so its extras travel to
        // ChallengeCommunityStartCreate; setClass only retargets that same object.
        Intent goIntent = mBaseActivity.getIntent();
        goIntent.setClass(mBaseActivity, ChallengeCommunityStartCreate.class);
        startActivity(goIntent);

    }

    //==============================================================================================
    /**
     * 커뮤니티 팀 만들기
     *
     */
    private void requestCreateTeam() {
        // Marks the host with RESULT_OK before launching, so the host reports success when it
        // finishes.
        mBaseActivity.setResult(Activity.RESULT_OK);
        Intent createTeamIntent = mBaseActivity.getIntent();
        createTeamIntent.setClass(mBaseActivity, ChallengeCommunityStartCreate.class);
        // Request code 1000 is delivered back to this fragment's onActivityResult when the create
        // screen returns.
        startActivityForResult(createTeamIntent, 1000);
    }
    //==============================================================================================

    //==============================================================================================
    /**
     * Amway Login 요청 후 커뮤니티 팀 만들기
     *
     */
    private void requestAmwayLogin() {
        // With no connection the method returns silently, with no dialog and no message.
        if (ClsNetworkCheck.isConnectable()) {
            JSONObject params = new JSONObject();

            try {
                String email = NemoPreferManager.getMyEmail(mBaseActivity);
                String pass = NemoPreferManager.getMyPass(mBaseActivity);
                String country = "id";
                String language = NemoPreferManager.getLanguage(mBaseActivity);
                country = "cn".equals(language) ? "zh" : language;

                // UID is the only entry placed in the request parameters; an exception here still
                // lets the request go out with whatever was added.
                params.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opened before the request; the handler closes it first on every response, success or
            // failure.
            CommonFc.loadingDialogOpen(mBaseActivity);
            // The handler is bound to the main looper, so the popups and preference writes in
            // handleMessage run on the UI thread.
            ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

                    if (responseCode.isSuccess()) {
                        // On success the payload is cast to StringBuilder and parsed as a JSON
                        // object.
                        StringBuilder response = (StringBuilder) responseCode.getData();
                        CommonFc.log(response.toString());

                        try {
                            JSONObject jObj = new JSONObject(response.toString());    //JsonObject로 생성

                            ChallengeInfoVO challengeInfoVo = new ChallengeInfoVO();

                            // The empty-string default makes a missing key count the same as an
                            // empty value in the checks below.
                            String strAdaNo = CommonFc.getJsonValue(jObj, "AdaNo", "");
                            String strMasterCode = CommonFc.getJsonValue(jObj, "MasterCode", "");
                            String strState = CommonFc.getJsonValue(jObj, "State", "");
                            String strMotivation = CommonFc.getJsonValue(jObj, "Motivation", "");

                            CommonFc.log("AdaNo:" + strAdaNo);
                            CommonFc.log("MasterCode:" + strMasterCode);
                            CommonFc.log("State:" + strState);
                            CommonFc.log("Motivation:" + strMotivation);

                            // The stored motivation is overwritten only when the server sends a
                            // non-empty value.
                            if (!strMotivation.equals("")) {
                                BodykeySeaPreferManager.setAssessmentMotivation(mBaseActivity, strMotivation);
                            }

                            // Three outcomes: "Active" with MasterCode and AdaNo creates the team;
                            // "Active" with MasterCode but no AdaNo shows the abo popup; anything
                            // else shows the master-code popup. For example, State "Inactive"
                            // always ends at the master-code popup.
                            if (strState.equals("Active") && !strMasterCode.equals("")) {
                                if (!strAdaNo.equals("")) {
                                    requestCreateTeam();
                                } else {
                                    String content = getString(R.string.challenge_popup_abo_community);
                                    CustomPopupDialog dialog = new CustomPopupDialog(mBaseActivity);
                                    dialog.setMessage(content);
                                    dialog.show();
                                }
                            } else {
                                String content = getString(R.string.challenge_popup_mastercode);
                                CustomPopupDialog dialog = new CustomPopupDialog(mBaseActivity);
                                dialog.setMessage(content);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request shows its error on screen and then the same master-code
                        // popup as a non-active account.
                        OnScreenLog.log(mBaseActivity, responseCode.getErrorMsg());

                        String content = getString(R.string.challenge_popup_mastercode);
                        CustomPopupDialog dialog = new CustomPopupDialog(mBaseActivity);
                        dialog.setMessage(content);
                        dialog.show();
                    }
                }
            }, params);
        }
    }
    //==============================================================================================

    @Override
    public void reload() {

    }
}
