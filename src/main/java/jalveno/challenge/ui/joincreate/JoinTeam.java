/*
 * Lists teams a user can join in an expandable list and filters them by name. init fills alTeam
 * with sample teams and hands it to a JoinTeamAdapter. The search button narrows the list by a
 * case-insensitive substring match on team names and passes the result to the adapter; an empty
 * query restores the full alTeam. Tapping a group header swaps its arrow image before the list
 * expands or collapses it.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.base.common.CommonFc;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class JoinTeam extends BaseActivity implements View.OnClickListener {

    private Button btnSearch;
    private EditText etSearch;

    private ExpandableListView elvListView;
    /**
     * Full, unfiltered list; searches build new lists from it and never modify it, so an empty
     * query can restore it.
     */
    ArrayList<JoinTeamGroupVO> alTeam;

    private JoinTeamAdapter joinAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam);
        // define must run before init because test_code uses elvListView, which define assigns.
        define();
        init();

        try {
            sendActivityTrackEvent( this.getClass().getSimpleName().trim() );
        } catch(Exception e) {
            Log.d("","Exception");
        }
    }

    private void define() {
        ImageView ivBack = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_join_team_title);

        etSearch = (EditText)findViewById(R.id.et_challenge_ui_jointeam_search);

        btnSearch = (Button)findViewById(R.id.btn_challenge_ui_jointeam_search);
        btnSearch.setOnClickListener(this);

        elvListView = (ExpandableListView)findViewById(R.id.elv_challenge_ui_jointeam_listview);
    }

    private void init() {

        test_code();
    }

    private void test_code() {
        alTeam = new ArrayList<JoinTeamGroupVO>();
        JoinTeamGroupVO item = new JoinTeamGroupVO();
        item.teamName = "Hulks";
        item.teamSlogan = "No pain, no gain!!!";
        // Free text the adapter shows as is; nothing derives it from teamMember.
        item.teamNumberOfPeople = "1/5";

        ArrayList<JoinTeamGroupMemberVO> memberlist = new ArrayList<JoinTeamGroupMemberVO>();
        JoinTeamGroupMemberVO member = new JoinTeamGroupMemberVO();
        member.isleader = true;
        member.memberName = "Angellan";
        memberlist.add(member);

        member = new JoinTeamGroupMemberVO();
        member.memberName = "Robertuues";
        memberlist.add(member);

        member = new JoinTeamGroupMemberVO();
        member.memberName = "Macgroll";
        memberlist.add(member);

        item.teamMember = memberlist;

        alTeam.add(item);

        // SHPW gets no members, so its teamMember stays the empty list from JoinTeamGroupVO and
        // the adapter gives it only the join row.
        item = new JoinTeamGroupVO();

        item.teamName = "SHPW";
        item.teamSlogan = "WE CAN DO IT.";
        item.teamNumberOfPeople = "3/5";

        alTeam.add(item);

        joinAdapter = new JoinTeamAdapter(this, alTeam);
        elvListView.setAdapter(joinAdapter);
        elvListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Runs before the list toggles the group, so isGroupExpanded still reports the old
            // state: an expanded group that is about to collapse gets challengejoin_teaminfo, and
            // a collapsed one gets challengejoin_moreteaminfo. Returning false lets
            // ExpandableListView do the expand or collapse itself.
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                ImageView iv = (ImageView)view.findViewById(R.id.iv_challenge_ui_jointeam_list_group_arrow);

                if(expandableListView.isGroupExpanded(i)) {
                    iv.setImageResource(R.drawable.challengejoin_teaminfo);
                } else {
                    iv.setImageResource(R.drawable.challengejoin_moreteaminfo);
                }

                return false;
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //          Click Event
    ///////////////////////////////////////////////////////////////////////////////////
    private void onClickSearch() {
        // The query is trimmed and lower-cased with Locale.US like the names below, so " HUL "
        // matches "Hulks".
        String text = etSearch.getText().toString().trim().toLowerCase(Locale.US);
        // This early return skips hideKeyboard, so the keyboard stays open for an empty query.
        if(text.isEmpty()) {
            joinAdapter.setData(alTeam);
            return;
        }

        ArrayList<JoinTeamGroupVO> newAlTeam = new ArrayList<JoinTeamGroupVO>();
        // Matches keep alTeam's order; "s" keeps both Hulks and SHPW, while "pw" keeps only SHPW.
        for(JoinTeamGroupVO vo : alTeam) {
            String name = vo.teamName.toLowerCase(Locale.US);
            if(name.contains(text)) {
                newAlTeam.add(vo);
            }
        }

        hideKeyboard();

        joinAdapter.setData(newAlTeam);

    }

    protected void hideKeyboard()
    {
        // hideSoftInputFromWindow needs a window token taken from the focused view; with nothing
        // focused, the keyboard is left as it is.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_common_ui_header_back) {
            finish();
        } else if(id == R.id.btn_challenge_ui_jointeam_search){
            onClickSearch();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    //          End Click Event
    ///////////////////////////////////////////////////////////////////////////////////
}
