/*
 * A fragment showing the setup screen of a group-versus-group challenge, with the user's team in
 * one expandable list and the opposing team, once there is one, in a second list. init copies
 * teamInfoData into the two lists behind the adapters, then currentStep sets the step indicator,
 * the start and cancel buttons and the invitation controls from whether an opponent exists and
 * whether the current user is the matchmaker or the team creator. The start, delete-team and
 * invitation-list requests go through ClsMainUrl. Each has a main-looper Handler that closes the
 * loading dialog and parses an IsSuccess/Data/ErrorMsg JSON envelope. teamInfoData and
 * mBaseActivity are public and must be set before the view is created, because onCreateView calls
 * init, which reads both.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.inbitation.ChallengeSendInvitationGroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GroupToGroup_Start_Vs_Pager_A_View extends BaseFragment {

    private View _view;
    public BaseActivity mBaseActivity;
    /**
     * Backing list for the own-team adapter; init leaves exactly one entry in it, teamInfoData
     * itself.
     */
    private ArrayList<ChallengeInfoVO> myTeamVo = new ArrayList();
    /**
     * Backing list for the opponent adapter; it holds nothing or the second entry of the group
     * list, and its size is what every step decision tests.
     */
    private ArrayList<ChallengeInfoVO> vsTeamVo = new ArrayList();
    private ExpandableListView lvMyTeam;
    private ExpandableListView lvVsTeam;
    private ChallengeGroupToGroupStartVsAdapter mMyTeamAdapter;
    private ChallengeGroupToGroupStartVsAdapter mVsTeamAdapter;
    /**
     * Must be assigned by the creator before onCreateView, because init dereferences it there
     * without a null check.
     */
    public ChallengeInfoVO teamInfoData;
    private int selectPosition;
    private TextView tvInvitation;
    private TextView tvStep2;
    private ImageView ivStep;
    private TextView tvCompetitor;
    private ImageView ivAddVs;
    private ImageView ivInvi;
    private Button buttonCancel;
    private Button buttonOk;
    /**
     * Request code for the invitation screen started from GetInvitationListSuccess and matched in
     * onActivityResult.
     */
    private final int INVITATION = 1000;
    private LinearLayout lyButton;
    private RelativeLayout rlInvitation;

    public GroupToGroup_Start_Vs_Pager_A_View() {
    }

    public GroupToGroup_Start_Vs_Pager_A_View(int position) {
        this.selectPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._view = inflater.inflate(R.layout.challenge_group_to_group_start_vs_pager_a, container, false);

        lvMyTeam = this._view.findViewById(R.id.lvMyTeam);
        mMyTeamAdapter = new ChallengeGroupToGroupStartVsAdapter(this.mBaseActivity, myTeamVo);
        lvMyTeam.setAdapter(mMyTeamAdapter);
        // Group -1 matches no index, so only groups that are already expanded add child heights.
        // With an empty adapter the total is 0 plus one negative divider height, which falls under
        // 10 and gives the 55dp fallback.
        setListViewHeight(lvMyTeam, -1);

        lvMyTeam.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // This runs before the list toggles the group. Returning false lets
                // ExpandableListView do its default expand or collapse, so the height is sized for
                // the state after the toggle.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });

        lvVsTeam = this._view.findViewById(R.id.lvVsTeam);
        mVsTeamAdapter = new ChallengeGroupToGroupStartVsAdapter(this.mBaseActivity, vsTeamVo);
        lvVsTeam.setAdapter(mVsTeamAdapter);
        setListViewHeight(lvVsTeam, -1);

        lvVsTeam.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });
        tvCompetitor = this._view.findViewById(R.id.tvCompetitor);
        tvStep2 = this._view.findViewById(R.id.tvStep2);
        tvInvitation = this._view.findViewById(R.id.tvInvitation);
        ivStep = this._view.findViewById(R.id.ivStep);
        ivAddVs = this._view.findViewById(R.id.ivAddVs);
        ivInvi = this._view.findViewById(R.id.ivInvi);
        ivAddVs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAdd(v);
            }
        });
        ivInvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInvitation(v);
            }
        });
        buttonOk = _view.findViewById(R.id.buttonOk);
        buttonCancel = _view.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel(v);
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStart(v);
            }
        });
        rlInvitation = _view.findViewById(R.id.rlInvitation);
        lyButton = _view.findViewById(R.id.lyButton);



        // init must run after every view above has been looked up, because currentStep sets
        // visibility on several of them.
        init();

        return this._view;
    }

    @Override
    public void reload() {
        CommonFc.log("reload");
        init();
    }

    private void init() {
        int percentS = Util.strToInt(this.teamInfoData.getStartDuration());
        int percentM = Util.strToInt(this.teamInfoData.getEndDuration());
        if(percentS > 0 && percentM > 0) {
            int tempSum = 100 * percentM / (percentS + percentM);
        }
        // The badge shows the pending invitation count; with no invitations it is removed from the
        // layout.
        if(teamInfoData.getInvitationList().size() > 0) {
            tvInvitation.setText("" + teamInfoData.getInvitationList().size());
        } else {
            tvInvitation.setVisibility(View.GONE);
        }

        // Clearing before adding keeps the single entry from being duplicated when init runs again
        // from reload or onActivityResult.
        myTeamVo.clear();
        myTeamVo.add(teamInfoData);
        mMyTeamAdapter.notifyDataSetChanged();
        vsTeamVo.clear();
        // The opponent is taken from index 1 of the group list; index 0 is treated elsewhere as
        // the user's own group. A group list of size 1 leaves vsTeamVo empty, which puts the
        // screen at step 1.
        if(teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 1) {
            vsTeamVo.add(teamInfoData.getGroupList().get(1));
        }

        mVsTeamAdapter.notifyDataSetChanged();

        // Runs after both lists are refilled, because currentStep decides everything from
        // vsTeamVo.size().
        currentStep();
    }

    // Sizes the list to fit its groups plus the children visible once the clicked group toggles.
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter adapter =  listView.getExpandableListAdapter();
        int totalHeight = 0;
        // The width limit is the list's current width, so each row is measured no wider than the
        // list, while the unspecified height spec lets each row report its full natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupItem = adapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // The test is an exclusive or. A group's children are counted if it is expanded and
            // not being toggled, or if it is collapsed and being toggled, since it is about to
            // open. A clicked group that is currently expanded is about to close, so its children
            // are skipped.
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))
            ) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View listItem = adapter.getChildView(i, j, false, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n groups are separated by n − 1 dividers; with one group nothing is added.
        int height = totalHeight + (listView.getDividerHeight() * (adapter.getGroupCount() - 1));
        if(height < 10)
            height =  CommonFc.dpiToPixel(mBaseActivity, 55);
        // The measured height is written into the layout params, so the list takes its full
        // content height instead of scrolling within a fixed height.
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Step 1 means no opponent yet and step 2 means an opponent has been chosen; only those two
     * values are ever assigned below.
     */
    private void currentStep() {
        int currentStap = 0;
        if(vsTeamVo.size() > 0) {
            currentStap = 2;
            ivAddVs.setVisibility(View.GONE);
            lvVsTeam.setVisibility(View.VISIBLE);
            // In step 2 the start and cancel buttons belong to the matchmaker of group 0.
            // INVISIBLE rather than GONE keeps their space in the layout for everyone else.
            if(teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0
                && NemoPreferManager.getMyUID(mActivity).equals(teamInfoData.getGroupList().get(0).getMatchMaker())) {
                lyButton.setVisibility(View.VISIBLE);
            } else {
                lyButton.setVisibility(View.INVISIBLE);
            }
        } else {
            currentStap = 1;
            ivAddVs.setVisibility(View.VISIBLE);
            lvVsTeam.setVisibility(View.GONE);
            // In step 1 the same buttons belong to the team creator of group 0 instead of the
            // matchmaker.
            if(teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0
                    && NemoPreferManager.getMyUID(mActivity).equals(teamInfoData.getGroupList().get(0).getTeamCreator())) {
                lyButton.setVisibility(View.VISIBLE);
            } else {
                lyButton.setVisibility(View.INVISIBLE);
            }
        }
        // This check runs last, so for anyone who is not the creator of teamInfoData it hides the
        // add-opponent icon even at step 1.
        if(NemoPreferManager.getMyUID(mActivity).equals(teamInfoData.getTeamCreator())) {
            rlInvitation.setVisibility(View.VISIBLE);
        } else {
            ivAddVs.setVisibility(View.GONE);
            rlInvitation.setVisibility(View.INVISIBLE);
        }
        switch (currentStap) {
            case 1:
                ivStep.setImageResource(R.drawable.level_list_1_compeleted);
                tvStep2.setAlpha(0.5f);
                break;
            case 2:
                ivStep.setImageResource(R.drawable.level_list_2_compeleted);
                tvStep2.setAlpha(1f);
                break;
            default:
                ivStep.setImageResource(R.drawable.level_list_1ing);
        }
        // The label shows how many of the two team slots are filled, for example "1" and "2"
        // before an opponent exists.
        String teamCount = "1";
        if(myTeamVo != null) {
            if(vsTeamVo != null && vsTeamVo.size() > 0) {
                teamCount = "2";
            }
            String compt = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_competitor), teamCount, "2");
            tvCompetitor.setText(compt);
        }

    }

    /**
     * Opens the group invitation sender for this challenge with MAXSEND 4. It is started without a
     * request code, so no result from it comes back to onActivityResult.
     */
    public void onClickAdd(View view) {
        Intent intent = new Intent(mBaseActivity, ChallengeSendInvitationGroup.class);
        intent.putExtra("MAXSEND", 4);
        intent.putExtra("CHALLENGETYPE", "GROUP");
        intent.putExtra("CHALLENGE_ID", teamInfoData.getChallengeID());
        startActivity(intent);
    }

    /**
     * A start request is sent only when an opponent exists; otherwise a warning popup is shown and
     * nothing is sent.
     */
    public void onClickStart(View view) {

        if(vsTeamVo.size() > 0) {
            requestStartChallenge();
        } else {
            CustomPopupDialog alertPopup = new CustomPopupDialog(mBaseActivity);
            alertPopup.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_warn));
            alertPopup.show();
        }
    }

    public void onClickInvitation(View view) {
        requestGetInvitationList();
    }

    /**
     * Applies the same role rules as currentStep: the matchmaker can cancel once an opponent
     * exists, the team creator before that, and anyone else gets no dialog.
     */
    public void onClickCancel(View view) {
        if(vsTeamVo.size() > 0){
            if(teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0
                    && NemoPreferManager.getMyUID(mActivity).equals(teamInfoData.getGroupList().get(0).getMatchMaker())) {

                CustomTwobuttonPopupDialog alertPopup = new CustomTwobuttonPopupDialog(mBaseActivity);
                // The int callback deletes the team whatever position is reported; the string
                // callback does nothing.
                alertPopup.mSelectListItemListener = new SelectListItemListener() {
                    @Override
                    public void onSelectItem(int position) {
                        requestDeleteTeam();
                    }
                    @Override
                    public void onSelectItem(String str) { }
                };
                alertPopup.show();
                alertPopup.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_match_cancel));

            }
        } else {
            if(teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0
                    && NemoPreferManager.getMyUID(mActivity).equals(teamInfoData.getGroupList().get(0).getTeamCreator())) {

                CustomTwobuttonPopupDialog alertPopup = new CustomTwobuttonPopupDialog(mBaseActivity);
                alertPopup.mSelectListItemListener = new SelectListItemListener() {
                    @Override
                    public void onSelectItem(int position) {
                        requestDeleteTeam();
                    }
                    @Override
                    public void onSelectItem(String str) { }
                };
                alertPopup.show();
                alertPopup.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));

            }
        }

    }

    /**
     * The loading dialog opened here is closed in the handler on every response. A failure while
     * building the JSON is only printed, and the request is still sent with whatever fields were
     * set.
     */
    private void requestStartChallenge() {
        CommonFc.loadingDialogOpen(mBaseActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
            jsonObject.putOpt("ChallengeID", teamInfoData.getChallengeID());
            jsonObject.putOpt("ChallengeType", "GROUP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper so that the toast, dialogs and activity changes
        // in the callbacks run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess())
                    StartChallengeSuccess(result);
                else {
                    Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        ClsMainUrl.StartChallenge(handler, jsonObject);
    }
    /**
     * result.getData() holds the raw response body as a StringBuilder. IsSuccess is compared as
     * the string "true". A missing key makes getString throw, which is caught and printed and
     * leaves the screen unchanged.
     */
    private void StartChallengeSuccess(ClsResponseCode result) {
        StringBuilder stringBuilder = (StringBuilder) result.getData();
        JSONObject response = null;
        try {
            response = new JSONObject(stringBuilder.toString());
            String isSuccess = response.getString("IsSuccess");
            String data = response.getString("Data");
            String errorMsg = response.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                // Data is a JSON string for the started challenge, mapped by Gson onto
                // ChallengeInfoVO and handed to the playing screen under "DATA".
                ChallengeInfoVO vo = gson.fromJson(data, ChallengeInfoVO.class);

                Intent intent = new Intent(mBaseActivity, ChallengeGroupToGroupPlaying.class);
                intent.putExtra("DATA", vo);
                // The host activity is finished so that the setup screen is not left behind once
                // the challenge is playing.
                mBaseActivity.finish();
                startActivity(intent);
            } else {
                CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other two requests this one identifies the team by TeamID and uses mActivity from
     * BaseFragment instead of mBaseActivity.
     */
    private void requestDeleteTeam() {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jsonObject.putOpt("TeamID", teamInfoData.getTeamID());
            jsonObject.putOpt("ChallengeType", "GROUP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess())
                    DeleteTeamSuccess(result);
                else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        ClsMainUrl.DeleteTeam(handler, jsonObject);
    }
    private void DeleteTeamSuccess(ClsResponseCode result) {
        StringBuilder stringBuilder = (StringBuilder) result.getData();
        JSONObject response = null;
        try {
            response = new JSONObject(stringBuilder.toString());
            String isSuccess = response.getString("IsSuccess");
            // Data is read only so that a response without that key fails like the others; its
            // value is not used.
            response.getString("Data");
            String errorMsg = response.getString("ErrorMsg");
            if ("true".equals(isSuccess)) {
                // Flags the shared challenge state in BodykeyChallengeApp.MainData as needing a
                // change before this screen closes, so the next screen that reads it can act on
                // the deletion.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                mActivity.finish();
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the INVITATION request code is handled. A missing intent, missing "DATA" or missing
        // group list returns early.
        switch (requestCode) {
            case INVITATION:
                if(data == null) return;
                ChallengeInfoVO resultVo = (ChallengeInfoVO) data.getSerializableExtra("DATA");
                if(resultVo == null) return;
                // The invitation list is copied back whenever a result VO arrives. The group list
                // is replaced, and the screen rebuilt, only when it has more than one entry,
                // meaning index 1 holds an opponent. A result with a single group therefore
                // updates the stored invitations without re-running init.
                teamInfoData.setInvitationList(resultVo.getInvitationList());
                if(resultVo.getGroupList() == null) return;
                if(resultVo.getGroupList().size() > 1) {
                    teamInfoData.setGroupList(resultVo.getGroupList());
                    init();
                }
                break;
        }
    }

    /**
     * Sends InvitationType rather than ChallengeType. The reply opens the invitation screen for a
     * result, instead of updating this screen directly.
     */
    private void requestGetInvitationList() {
        CommonFc.loadingDialogOpen(mBaseActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
            jsonObject.putOpt("ChallengeID", teamInfoData.getChallengeID());
            jsonObject.putOpt("InvitationType", "GROUP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess())
                    GetInvitationListSuccess(result);
                else {
                    Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        ClsMainUrl.GetInvitationList(handler, jsonObject);
    }
    private void GetInvitationListSuccess(ClsResponseCode result) {
        StringBuilder stringBuilder = (StringBuilder) result.getData();
        JSONObject response = null;
        try {
            response = new JSONObject(stringBuilder.toString());
            String isSuccess = response.getString("IsSuccess");
            String data = response.getString("Data");
            String errorMsg = response.getString("ErrorMsg");
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                // A TypeToken is needed because ArrayList<InvitationVO>.class cannot express the
                // element type after erasure, so Gson needs the full generic type to build
                // InvitationVO elements.
                Type listType = new TypeToken<ArrayList<InvitationVO>>() { }.getType();
                ArrayList<InvitationVO> list = gson.fromJson(data, listType);
                // The fetched list replaces the stored invitations and stays in teamInfoData after
                // the invitation screen is launched.
                teamInfoData.setInvitationList(list);
                // The invitation screen receives only the opponent entry. The full group list is
                // put back once the screen has been started.
                ArrayList<ChallengeInfoVO> groupList = teamInfoData.getGroupList() == null
                        ? null : new ArrayList<ChallengeInfoVO>(teamInfoData.getGroupList());
                // vsTeamVo holds either nothing or the single opponent, so that is all the
                // invitation screen receives as its group list.
                teamInfoData.setGroupList(vsTeamVo);

                Intent intent = new Intent(mBaseActivity, ChallengeGroupToGroupStartVsInvitation.class);
                intent.putExtra("DATA", teamInfoData);
                startActivityForResult(intent, INVITATION);
                teamInfoData.setGroupList(groupList);

            } else {
                CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
