/*
 * Feeds an ExpandableListView with one group row per team in the given list and one child row per
 * entry in that team's member list. A group row shows the team symbol, the name with current and
 * maximum member counts, a country flag and an expand arrow. A child row shows either a member's
 * profile or an empty-slot layout. When isCreater is true, member rows get a reject button that
 * forwards the child position to the first page fragment of the hosting
 * ChallengeGroupToGroupStartTeam activity. Rows reuse views through holders kept in each view's
 * tag.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartVsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater infalInflater;
    /**
     * Replaced by the constructor's list. The adapter keeps that reference, so changes to the list
     * show after notifyDataSetChanged.
     */
    private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();


    /**
     * true => master
     * false => not master
     */
    private boolean isCreater = false;

    /**
     * context must be an Activity-backed Context for inflation. If reject buttons are enabled, it
     * must be a ChallengeGroupToGroupStartTeam, because the click handler casts it.
     */
    public ChallengeGroupToGroupStartVsAdapter(Context context, ArrayList<ChallengeInfoVO> data) {

        mContext = context;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = data;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each team's getMemberList must be non-null; an empty list gives a team with no child
        // rows.
        return dataVo.get(groupPosition).getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so rows are not tracked by identity
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled one is offered. The holder stored as its tag
        // lets recycled rows skip findViewById, and the image target is created once per inflated
        // view.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
            holder = new ViewHolder();
            holder.ivSymbol = convertView.findViewById(R.id.ivSymbol);
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.iv_country = convertView.findViewById(R.id.iv_country);
            holder.ivArrow = convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChallengeInfoVO motherMember = dataVo.get(groupPosition);

        // Resetting to the default logo before the download starts keeps a recycled row from
        // showing the previous team's symbol meanwhile.
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        Util.setDownloadImgWithTarget(mContext, motherMember.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);

        // For a team named Blue with 3 of 5 members this builds "Blue(3/5)".
        StringBuilder sb = new StringBuilder();
        sb.append(motherMember.getTeamName())
                .append("(")
                .append(motherMember.getMemberCount())
                .append("/")
                .append(motherMember.getMaxMemberCount())
                .append(")");

        holder.tvTitle.setText(sb.toString());

        // The flag comes from the first entry of the team's group list when there is one, else
        // from the team's own country. With neither, a recycled row keeps whatever flag it showed
        // before.
        if(motherMember.getGroupList() != null && motherMember.getGroupList().size() > 0) {
            holder.iv_country.setImageDrawable(Common.getCountryImage(mContext, motherMember.getGroupList().get(0).getCountry()));
        } else {
            if(motherMember.getCountry() != null) {
                holder.iv_country.setImageDrawable(Common.getCountryImage(mContext, motherMember.getCountry()));
            }
        }

        // Down arrow while expanded, right-pointing arrow while collapsed.
        if (isExpanded) {
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        } else {
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
            holder = new ChildViewHolder();
            holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
            holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
            holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
            holder.margin = convertView.findViewById(R.id.margin);
            holder.imgOwnerIcon = (ImageView) convertView.findViewById(R.id.ivMaster);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();

        }

        // The owner icon shows only when the team's creator UID equals this member's UID, so
        // getTeamCreator must be non-null.
        final ChallengeInfoMemberVO memberVo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        if (dataVo.get(groupPosition).getTeamCreator().equals(memberVo.getUID())) {
            holder.imgOwnerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgOwnerIcon.setVisibility(View.GONE);
        }

        // An empty UID marks an open slot: the no-member layout shows and the profile, name and
        // reject fields are left as they were.
        if ("".equals(memberVo.getUID())) {
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);
            // The default image is set first so a recycled row does not show the previous member's
            // photo while the download runs.
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, memberVo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(memberVo.getNickName());
            holder.tvVic.setText(memberVo.getWinCount());
            holder.tvKey.setText(memberVo.getKey());

            // The margin becomes INVISIBLE, not GONE, for creators, so it still takes space beside
            // the visible reject button. For other users both are removed from the layout.
            if(isCreater) {
                holder.tvReject.setVisibility(View.VISIBLE);
                holder.margin.setVisibility(View.INVISIBLE);
                // The child position is kept in the tag and read back on click, so the listener
                // uses the position from this row's latest bind. The group position is not passed
                // on.
                holder.tvReject.setTag(childPosition);
                holder.tvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = (int) v.getTag();

                        ((GroupToGroup_Start_Team_Pager_A_View) ((ChallengeGroupToGroupStartTeam) mContext).mFragments[0]).onClickMemberDelete(position);
                    }
                });
            } else {
                holder.tvReject.setVisibility(View.GONE);
                holder.margin.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    static class ViewHolder {
        ImageViewWithTarget ivSymbol;
        TextView tvTitle;
        TextView tvVic;
        TextView tvPin;
        TextView tvJoin;
        TextView tvReject;
        TextView tvName;
        ImageView ivArrow;
        ImageView iv_country;



    }

    static class ChildViewHolder {
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        ImageViewWithTarget ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
        TextView tvReject;
        ImageView imgOwnerIcon;
        View margin;

    }

    /**
     * Child rows cannot be selected; only the reject button reacts to taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    public boolean isCreater() {
        return isCreater;
    }

    /**
     * isCreater is read only while binding child rows. Set it before the list draws, or call
     * notifyDataSetChanged afterwards, for the change to show.
     */
    public void setCreater(boolean creater) {
        this.isCreater = creater;
    }
}
