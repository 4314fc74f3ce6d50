/*
 * Adapts a list of JoinTeamGroupVO to an ExpandableListView. Each team is a group row with name,
 * slogan and head count. Its children are one row per member followed by a final join row: child
 * positions 0 to n-1 map to teamMember entries, and position n maps to the join row. setData swaps
 * the backing list and notifies the view, which is how JoinTeam applies search results.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.challenge.R;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class JoinTeamAdapter extends BaseExpandableListAdapter {

    private Context con;
    private LayoutInflater infalInflater;
    /**
     * Replaced wholesale by setData; every count and row reads the list that was set last.
     */
    private ArrayList<JoinTeamGroupVO> joinTeamList;

    public JoinTeamAdapter(Context con, ArrayList<JoinTeamGroupVO> joinTeamList) {
        this.con = con;
        infalInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.joinTeamList = joinTeamList;
    }

    public void setData(ArrayList<JoinTeamGroupVO> joinTeamList) {
        this.joinTeamList = joinTeamList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return joinTeamList.size();
    }

    @Override
    public int getChildrenCount(int groupPostion) {
        // The +1 adds the join row after the members: a team with 3 members has 4 children, and
        // the last is the join row.
        return joinTeamList.get(groupPostion).teamMember.size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosotion) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids here are only positions, so they are not reported as stable across data changes.
        return false;
    }

    @Override
    public int getChildTypeCount() {
        // Two child types keep separate recycling pools, so the convertView passed to getChildView
        // comes from the pool of the requested type.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 1 is the join row, type 0 is a member row.
        return childPosition == joinTeamList.get(groupPosition).teamMember.size() ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if(v == null) {
            v = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam_list_group, null);
        }

        // A recycled group view is refilled with the current team's three texts, so no stale text
        // survives reuse.
        TextView tvTeamName = (TextView)v.findViewById(R.id.iv_challenge_ui_jointeam_list_group_name);
        tvTeamName.setText(joinTeamList.get(groupPosition).teamName);

        TextView tvTeamSlogan = (TextView)v.findViewById(R.id.iv_challenge_ui_jointeam_list_group_slogan);
        tvTeamSlogan.setText(joinTeamList.get(groupPosition).teamSlogan);

        TextView tvTeamNumber = (TextView)v.findViewById(R.id.iv_challenge_ui_jointeam_list_group_number);
        tvTeamNumber.setText(joinTeamList.get(groupPosition).teamNumberOfPeople);

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;

        if(v == null) {
            // isLastChild is true for position n, the join row, matching getChildType; the join
            // button's listener is set once, when the view is inflated.
            if(isLastChild) {
                v = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam_list_group_item_join, null);

                Button btnJoin = (Button)v.findViewById(R.id.btn_challenge_ui_jointeam_list_group_item_join);
                btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener does not use groupPosition, so every join button shows the
                        // same toast whatever team it sits under.
                        Toast.makeText(con, "JOIN Click", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                v = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam_list_group_item, null);
                JoinTeamGroupMemberVO vo = joinTeamList.get(groupPosition).teamMember.get(childPosition);

                NoGraphPerson ivProfile = (NoGraphPerson)v.findViewById(R.id.iv_challenge_ui_jointeam_list_group_item_profile);
            }
        }

        return v;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are not selectable as list items; the join button still handles its own
        // clicks.
        return false;
    }
}
