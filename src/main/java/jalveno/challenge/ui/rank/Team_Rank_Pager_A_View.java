/*
 * Shows team rankings for one challenge in two expandable lists: the user's own team on top and
 * the other teams below. requestGetRanking_Team runs each time the view is created and on every
 * non-blank search. The first team in its reply goes to rankingMeArray and the rest go to
 * rankingListArray, and each team gets three placeholder members with an empty UID. Opening a
 * group whose first member still has an empty UID requests that team's members, and the reply
 * replaces the member list of the matching teams. challengeId and challengeType are public fields
 * read when the view is built, so they must be set before onCreateView runs.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.TeamRankMemberVO;
import jalveno.challenge.base.vo.TeamRankVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class Team_Rank_Pager_A_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    private View _view;
    private TextView tvType;
    private ExpandableListView rankingMe, rankingList;
    private ChallengeTeamRankingMeAdapter rankingMeAdapter;
    private ChallengeTeamRankingAdapter rankingListAdapter;
    /**
     * Holds the own team, with at most one entry. It is refilled in place, so rankingMeAdapter
     * always sees the same list object.
     */
    private ArrayList<TeamRankVO> rankingMeArray = new ArrayList<TeamRankVO>();
    /**
     * Each ranking reply replaces this list, so rankingListAdapter is updated with setData. A
     * member reply changes the entries in place and only notifies the adapter.
     */
    private ArrayList<TeamRankVO> rankingListArray = new ArrayList<TeamRankVO>();
    public ChallengeInfoVO data;
    public String challengeId;
    /**
     * Sent as Keyword. Only a non-blank search changes it, and this class never resets it.
     */
    public String challengeKeyword = "";
    private Button btn_search;
    private EditText et_search;
    /**
     * Sent as RankingType and passed to both adapters. MuscleGain selects the muscle label; any
     * other value, including null, selects the body fat label.
     */
    public String challengeType;
    private int mPosition = 0;

    /**
     * The system uses this constructor when it recreates the fragment, and mPosition then stays 0.
     */
    public Team_Rank_Pager_A_View() {
        super();
    }

    public Team_Rank_Pager_A_View(int position) {
        super();
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.challenge_team_ranking_pager_a, container, false);
        tvType = (TextView) _view.findViewById(R.id.tvType);
        rankingMe = (ExpandableListView) _view.findViewById(R.id.lv_challenge_ui_rank_me);
        rankingList = (ExpandableListView) _view.findViewById(R.id.lv_challenge_ui_rank_list);

        // Both adapters receive challengeType here, so a later reassignment of the field does not
        // reach them unless onCreateView runs again.
        rankingListAdapter = new ChallengeTeamRankingAdapter(mActivity, rankingListArray, challengeType);
        rankingList.setAdapter(rankingListAdapter);
        rankingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A first member with an empty UID marks the group as still holding placeholders,
                // and only then are the real members requested. This get(0) relies on every group
                // having at least one member, which the placeholders provide.
                String groupId = rankingListArray.get(groupPosition).getMemberList().get(0).getUID();
                if ("".equals(groupId)) {
                    requestGetRanking_Team_MemberList(rankingListArray.get(groupPosition).getTeamID());
                }
                // Returning false lets the list expand or collapse the group on its own, so the
                // group opens at once and fills in when the member reply arrives.
                return false;
            }
        });

        rankingMeAdapter = new ChallengeTeamRankingMeAdapter(mActivity, rankingMeArray, challengeType);
        rankingMe.setAdapter(rankingMeAdapter);
        rankingMe.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The same lazy check as the lower list, applied to the own-team list.
                String groupId = rankingMeArray.get(groupPosition).getMemberList().get(0).getUID();
                if ("".equals(groupId)) {
                    requestGetRanking_Team_MemberList(rankingMeArray.get(groupPosition).getTeamID());
                }
                return false;
            }
        });

        et_search = (EditText)_view.findViewById(R.id.et_search);
        btn_search = (Button)_view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sk = et_search.getText().toString().trim();
                if(sk.length() > 0)
                {
                    challengeKeyword = sk;
                    requestGetRanking_Team();
                }
            }
        });

        if("MuscleGain".equals(challengeType)) {
            tvType.setText(getString(R.string.challenge_ranking_3));
        } else {
            tvType.setText(getString(R.string.bodykeychallengeapp_challenge_ui_rank_body_fat));
        }

        // Runs on every view creation, for example when a pager rebuilds this page, using whatever
        // keyword is current.
        requestGetRanking_Team();

        return _view;
    }

    /**
     * Does nothing, so data refreshes only through onCreateView and the search button.
     */
    @Override
    public void reload() {
    }

    /**
     *  GetRanking_Team      랭킹 `Team` 탭
     */
    private void requestGetRanking_Team() {
        // When offline, the method returns before the loading dialog opens, and both lists stay as
        // they are.
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        CommonFc.loadingDialogOpen(mActivity);

        final JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            json.putOpt("ChallengeID", challengeId);
            // putOpt drops null values, so an unset challengeType leaves RankingType out of the
            // request.
            json.putOpt("RankingType", challengeType);
            json.putOpt("Keyword", challengeKeyword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetRanking_Team(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // The dialog is closed first, so it goes away whatever the outcome.
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestGetRanking_TeamSuccess(response);
                } else { // 에러났을 시
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, json);
    }

    /**
     *  GetRanking_Team  랭킹 `Team` 탭 성공
     */
    private void requestGetRanking_TeamSuccess(ClsResponseCode response) {

        StringBuilder sb = (StringBuilder) response.getData();
        try {
            String resultString = "";
            String rankListData = "";
            String errorMessage = "";
            // getString throws if any of the three keys is missing, and the catch then leaves both
            // lists unchanged.
            JSONObject jo = new JSONObject(sb.toString());
            resultString = jo.getString("IsSuccess");
            rankListData = jo.getString("Data");
            errorMessage = jo.getString("ErrorMsg");

            if ("true".equals(resultString)) {
                ////////////////////////////////////////////////////////////
                Gson gson = new Gson();
                OnScreenLog.log(null, rankListData);
                rankingListArray = gson.fromJson(rankListData, new TypeToken<ArrayList<TeamRankVO>>() {}.getType());

                // rankingMeArray is refilled in place, not replaced, so notifyDataSetChanged on
                // the adapter built with it is enough. An empty Data empties both lists.
                rankingMeArray.clear();
                // This check is needed because get(0) below requires at least one team.
                if (rankingListArray.isEmpty()) {
                    rankingMeAdapter.notifyDataSetChanged();
                    rankingListAdapter.setData(rankingListArray);
                    return;
                }
                // The first team in Data is taken as the user's own. For example, [A, B, C] puts A
                // on top and B, C below.
                rankingMeArray.add(rankingListArray.get(0));
                // placeholder members with empty UID; the real list is fetched when a group is opened
                ArrayList<TeamRankMemberVO> tempRankingList = new ArrayList<TeamRankMemberVO>();
                // Exactly three children per group, so the group-click check on get(0) always
                // finds a member.
                for(int i = 0; i < 3;i++) {
                    TeamRankMemberVO data = new TeamRankMemberVO();
                    data.setUID("");
                    tempRankingList.add(data);
                }
                rankingMeArray.get(0).setMemberList(tempRankingList);
                rankingMeAdapter.notifyDataSetChanged();

                // Removed so that, in this reply, the own team does not also appear in the lower
                // list.
                rankingListArray.remove(0);
                int size = rankingListArray.size();
                // Each remaining team gets its own new list of three placeholders.
                for(int i = 0; i < size;i++) {
                    ArrayList<TeamRankMemberVO> tempRankingList1 = new ArrayList<TeamRankMemberVO>();
                    for(int j = 0; j < 3; j++) {
                        TeamRankMemberVO data = new TeamRankMemberVO();
                        data.setUID("");
                        tempRankingList1.add(data);
                    }
                    rankingListArray.get(i).setMemberList(tempRankingList1);
                }
                rankingListAdapter.setData(rankingListArray);
                ////////////////////////////////////////////////////////////
                
            } else { // 에러났을 시
                CommonErrorCode.errorPopup(mActivity, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  GetRanking_Team_MemberList      랭킹 `Team` 멤버리스트 탭
     */
    private void requestGetRanking_Team_MemberList(final String TeamID) {
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        CommonFc.loadingDialogOpen(mActivity);

        final JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            json.putOpt("ChallengeID", challengeId);
            // The handler also captures TeamID, so the reply is matched to the team that was
            // requested even if other groups are opened in the meantime.
            json.putOpt("TeamID", TeamID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetRanking_Team_MemberList(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestGetRanking_Team_MemberListSuccess(response, TeamID);
                } else { // 에러났을 시
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, json);
    }

    /**
     *  requestGetRanking_Team_MemberListSuccess  랭킹 Team 멤버리스트 성공
     */
    private void requestGetRanking_Team_MemberListSuccess(ClsResponseCode response, String teamId) {

        StringBuilder sb = (StringBuilder) response.getData();
        try {
            String resultString = "";
            String memberListData = "";
            String errorMessage = "";
            JSONObject jo = new JSONObject(sb.toString());
            resultString = jo.getString("IsSuccess");
            memberListData = jo.getString("Data");
            errorMessage = jo.getString("ErrorMsg");

            if ("true".equals(resultString)) {
                ////////////////////////////////////////////////////////////
                Gson gson = new Gson();

                OnScreenLog.log(null, memberListData);
                // Gson yields a new member list, and that one list object is assigned to every
                // matching team below.
                ArrayList<TeamRankMemberVO> memberList = gson.fromJson(memberListData, new TypeToken<ArrayList<TeamRankMemberVO>>() {}.getType());

                // With no own-team row, as after an empty ranking reply, the members are discarded
                // and neither list changes.
                if(rankingMeArray == null || rankingMeArray.size() == 0) {
                    // Do Nothing
                } else if (teamId.equals(rankingMeArray.get(0).getTeamID())) {
                    // The requested team is the own team: the list is set here and then also on
                    // any lower-list entry with the same id.
                    rankingMeArray.get(0).setMemberList(memberList);
                    rankingMeAdapter.notifyDataSetChanged();

                    int size = rankingListArray.size();
                    // The loop does not stop at the first match, so every entry with this team id
                    // gets the list, and the adapter is notified once per match.
                    for (int i = 0; i < size; i++) {
                        if (rankingListArray == null || rankingListArray.size() == 0) {
                        } else if (teamId.equals(rankingListArray.get(i).getTeamID())) {
                            rankingListArray.get(i).setMemberList(memberList);
                            rankingListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else {
                    // The requested team is not the own team, so only the lower list is searched.
                    int size = rankingListArray.size();
                    for(int i = 0; i < size; i++) {
                        if(rankingListArray == null || rankingListArray.size() == 0){
                        } else if (teamId.equals(rankingListArray.get(i).getTeamID())) {
                            rankingListArray.get(i).setMemberList(memberList);
                            rankingListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                ////////////////////////////////////////////////////////////
            } else { // 에러났을 시
                CommonErrorCode.errorPopup(mActivity, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
