/*
 * Shows a challenge's team ranking in two expandable lists, with the first-ranked team pinned in
 * its own top list and the rest below it. Creating the view wires both lists and a keyword search,
 * then requests the ranking from the server. The reply handler parses the teams, moves the first
 * into rankingMeArray and gives every team three placeholder members whose UID is empty. Clicking
 * a group that still holds placeholders requests that team's members, and their reply replaces the
 * placeholders in whichever list holds the team. mChallengeInfo must be set before the view is
 * created, because both requests read it.
 */
package jalveno.challenge.ui.team_crown;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class CrownTeam_Dashboard_Pager_B_View extends BaseFragment {

    public BaseActivity mBaseActivity;

    /**
     * Read by both requests for the ChallengeID, so it must be assigned before onCreateView runs
     * or the first request fails on it.
     */
    public ChallengeInfoVO mChallengeInfo;

    private View _view;

    private ExpandableListView rankingMe;
    private CrownChallengeTeamRankingMeAdapter rankingMeAdapter;

    private ExpandableListView rankingList;
    private CrownChallengeTeamRankingAdapter rankingListAdapter;
    private EditText et_search;
    private Button btn_search;

    /**
     * Holds at most the one first-ranked team, filled by the ranking reply and shown by
     * rankingMeAdapter.
     */
    private ArrayList<TeamRankVO> rankingMeArray = new ArrayList<>();
    /**
     * Replaced by a new list on each ranking reply, so the adapter is handed the new list through
     * setData rather than keeping this reference.
     */
    private ArrayList<TeamRankVO> rankingListArray = new ArrayList<>();

    /**
     * Sent as "Keyword" with every ranking request; it starts empty, so the first load is
     * unfiltered, and only the search button changes it.
     */
    private String challengeKeyword = "";
    private int mPosition;

    public CrownTeam_Dashboard_Pager_B_View() {
        mPosition = 0;
    }

    public CrownTeam_Dashboard_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.crown_challenge_team_ranking_pager_b, container, false);

        //ListView 설정
        rankingMe = (ExpandableListView)_view.findViewById(R.id.lv_challenge_ui_rank_me);
        rankingList = (ExpandableListView)_view.findViewById(R.id.lv_challenge_ui_rank_list);

        // The adapter is built over the initial empty list; later data reaches it through setData.
        rankingListAdapter = new CrownChallengeTeamRankingAdapter(mActivity, rankingListArray, "TEAM"); //아이템 리스트 set
        rankingList.setAdapter(rankingListAdapter);
        rankingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // An empty UID on the first member marks placeholders, meaning the members are not
                // loaded yet, so only the first click on a team fetches them. Returning false lets
                // the list expand the group as usual.
                if("".equals(rankingListArray.get(i).getMemberList().get(0).getUID())) {
                    requestGetRanking_Team_MemberList(rankingListArray.get(i).getTeamID());
                }
                return false;
            }
        });

        rankingMeAdapter = new CrownChallengeTeamRankingMeAdapter(mActivity, rankingMeArray, "TEAM"); //아이템 리스트 set
        rankingMe.setAdapter(rankingMeAdapter);
        rankingMe.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Same placeholder check as the main list, applied to the pinned top team.
                if("".equals(rankingMeArray.get(i).getMemberList().get(0).getUID())) {
                    requestGetRanking_Team_MemberList(rankingMeArray.get(i).getTeamID());
                }
                return false;
            }
        });

        //검색
        et_search = (EditText)_view.findViewById(R.id.et_search);
        btn_search = (Button)_view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = et_search.getText().toString().trim();
                // Blank or whitespace-only input is ignored, so the previous keyword stays in
                // effect and no request is sent.
                if(keyword.length() > 0) {
                    challengeKeyword = keyword;
                    requestGetCrownChallengeRanking();
                }
            }
        });

        // The initial load runs with the current keyword, which is empty on first creation.
        requestGetCrownChallengeRanking();

        return _view;
    }

    /**
     * 랭킹정보 조회
     */
    private void requestGetCrownChallengeRanking() {
        // When no connection is available nothing happens at all: no loading dialog, no request
        // and no message.
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mActivity);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                jsonObject.putOpt("ChallengeID", mChallengeInfo.getChallengeID());
                jsonObject.putOpt("Keyword", challengeKeyword);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The handler runs on the main looper, so the adapter updates below happen on the UI
            // thread. The loading dialog is closed before either branch runs.
            ClsMainUrl.getCrownChallengeRanking(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    ClsResponseCode clsResCode = (ClsResponseCode) msg.obj;
                    if (clsResCode.isSuccess()) {
                        requestGetRanking_TeamSuccess(clsResCode);
                    } else {
                        //network에러
                        Toast.makeText(mActivity, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
                    }
                }

                private void requestGetRanking_TeamSuccess(ClsResponseCode msg) {

                    // The body is expected to be JSON with string fields IsSuccess, Data and
                    // ErrorMsg; getString throws if any is missing, and the catch below only
                    // prints the error.
                    StringBuilder builder = (StringBuilder) msg.getData();

                    try {
                        JSONObject jo = new JSONObject(builder.toString());

                        String isSuccess = jo.getString("IsSuccess");
                        String data = jo.getString("Data");
                        String errorMsg = jo.getString("ErrorMsg");

                        // IsSuccess is compared as the text "true", so any other value shows
                        // ErrorMsg in a popup.
                        if ("true".equals(isSuccess)) {
                            Gson gson = new Gson();

                            OnScreenLog.log(null, data);
                            rankingListArray = (ArrayList<TeamRankVO>)gson.fromJson(data, new TypeToken<ArrayList<TeamRankVO>>(){}.getType());

                            //1등은 별도의 꼭대기에 표시해준다.
                            rankingMeArray.clear();
                            // With no teams, the top list is already cleared and the main list
                            // gets the empty result, so both views empty out before any
                            // placeholders are built.
                            if(rankingListArray.isEmpty()) {
                                rankingMeAdapter.notifyDataSetChanged();
                                rankingListAdapter.setData(rankingListArray);
                                return;
                            }
                            // Example: a reply with 5 teams puts team 1 in the top list and, after
                            // the removal below, leaves 4 teams in the main list.
                            rankingMeArray.add(rankingListArray.get(0));
                            ArrayList<TeamRankMemberVO> memberList = new ArrayList<>();
                            // Three placeholder members with empty UID make the group clickable
                            // and mark it as not yet loaded for the click listeners.
                            for(int i=0; i<3; i++){
                                TeamRankMemberVO member = new TeamRankMemberVO();
                                member.setUID("");
                                memberList.add(member);
                            }
                            rankingMeArray.get(0).setMemberList(memberList);
                            rankingMeAdapter.notifyDataSetChanged();

                            //생성된 팀의 수를 확인하여 팀원 정보를 미리 세팅해둔다.
                            rankingListArray.remove(0);
                            int listSize = rankingListArray.size();
                            // Each remaining team gets its own new placeholder list, so loading
                            // members for one team does not alter another.
                            for(int i=0; i<listSize; i++){
                                ArrayList<TeamRankMemberVO> tempList = new ArrayList<>();
                                for(int j=0; j<3; j++){
                                    TeamRankMemberVO member = new TeamRankMemberVO();
                                    member.setUID("");
                                    tempList.add(member);
                                }
                                rankingListArray.get(i).setMemberList(tempList);
                            }
                            rankingListAdapter.setData(rankingListArray);
                        } else {
                            CommonErrorCode.errorPopup(mActivity, errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, jsonObject);
        }
    }

    /**
     * 팀 멤버 정보 조회
     */
    private void requestGetRanking_Team_MemberList(final String TeamID) {
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mActivity);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
                jsonObject.putOpt("ChallengeID", mChallengeInfo.getChallengeID());
                jsonObject.putOpt("TeamID", TeamID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ClsMainUrl.getCrownChallengeRankingMember(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    ClsResponseCode clsResCode = (ClsResponseCode) msg.obj;
                    if (clsResCode.isSuccess()) {
                        requestGetRanking_Team_MemberListSuccess(clsResCode, TeamID);
                    } else {
                        //network에러
                        Toast.makeText(mActivity, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
                    }
                }
            }, jsonObject);
        }
    }

    /**
     * Routes a member reply to the team it was requested for: if the ID matches the top team, that
     * entry is updated and the main list is also scanned; otherwise only the main list is scanned
     * for a matching TeamID.
     */
    private void requestGetRanking_Team_MemberListSuccess(ClsResponseCode msg, String teamID) {

        StringBuilder builder = (StringBuilder) msg.getData();

        try {
            JSONObject jo = new JSONObject(builder.toString());
            String isSuccess = jo.getString("IsSuccess");
            String data = jo.getString("Data");
            String errorMsg = jo.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                OnScreenLog.log(null, data);
                ArrayList<TeamRankMemberVO> memberList = (ArrayList<TeamRankMemberVO>)gson.fromJson(data, new TypeToken<ArrayList<TeamRankMemberVO>>(){}.getType());

                // With an empty top list the reply is dropped, which also skips the main list; a
                // successful ranking reply leaves the top list empty only when the main list is
                // empty too.
                if(rankingMeArray == null || rankingMeArray.size() == 0) {
                    return;
                }else if(teamID.equals(rankingMeArray.get(0).getTeamID())){
                    // The parsed list replaces the placeholders, so later clicks on this group
                    // find a real UID and fetch no more.
                    rankingMeArray.get(0).setMemberList(memberList);
                    rankingMeAdapter.notifyDataSetChanged();
                    int rankingListSize = rankingListArray.size();
                    for(int i=0; i<rankingListSize; i++){
                        // The loop bound is read once before the loop; this check ends the scan if
                        // the list is empty.
                        if(rankingListArray == null || rankingListArray.size() == 0) {
                            break;
                        }else if(teamID.equals(rankingListArray.get(i).getTeamID())) {
                            rankingListArray.get(i).setMemberList(memberList);
                            rankingListAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    int rankingListSize = rankingListArray.size();
                    for(int i=0; i<rankingListSize; i++){
                        if(rankingListArray == null || rankingListArray.size() == 0) {
                            break;
                        }else if(teamID.equals(rankingListArray.get(i).getTeamID())) {
                            // Every team with a matching ID receives the same member list object
                            // and the adapter is refreshed after each match.
                            rankingListArray.get(i).setMemberList(memberList);
                            rankingListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reload is left empty here; the data is refreshed only by view creation and by the search
     * button.
     */
    @Override
    public void reload() {

    }
}
