/*
 * Feeds an expandable list with one group that stands for a single team from a ChallengeInfoVO.
 * The group row shows the team symbol, name and member count, and each child row is one entry of
 * the VO's member list. Rows are recycled through view holders stored as view tags, so every bind
 * resets images and visibility explicitly. The VO is kept by reference from the constructor and
 * read again on each bind.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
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

/**
 * 커뮤니티 챌린지 팀 정보 어댑터
 */
public class ChallengeCommunityStartTeamAdapter extends BaseExpandableListAdapter {
    private LayoutInflater infalInflater;
    private Context mContext;
    private ChallengeInfoVO dataVo = new ChallengeInfoVO();


    public ChallengeCommunityStartTeamAdapter(Context context, ChallengeInfoVO data) {
        mContext = context;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataVo = data;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The one group's child count is the member list size, so the list must be non-null; an
        // empty list gives a group that expands to nothing.
        return dataVo.getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are not exposed; callers get null.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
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
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so no container applies the row root's layout params.
            view = infalInflater.inflate(R.layout.challenge_team_start_team_row, null);
            holder = new ViewHolder();
            holder.ivSymbol = (ImageViewWithTarget) view.findViewById(R.id.ivSymbol);
            // The target is made once per inflated row and reused, so each download goes to the
            // image view of whichever row now holds this holder.
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A team with 3 of 5 members, for example, renders as the team name followed by (3/5).
        String team = dataVo.getTeamName()+"("+dataVo.getMemberCount()+"/"+dataVo.getMaxMemberCount()+")";
        // The default logo is set first, so a recycled row does not show the previous symbol while
        // the download runs.
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        Util.setDownloadImgWithTarget(mContext, dataVo.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);
        holder.tvTitle.setText(team);

        // b is the expanded flag: the down arrow shows when open, the right arrow when collapsed.
        if(b){
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        } else {
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
            holder = new ChildViewHolder();
            holder.lyMember = (LinearLayout) view.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout) view.findViewById(R.id.lyNoMember);
            holder.ivProfile = (ImageViewWithTarget) view.findViewById(R.id.ivProfile);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) view.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) view.findViewById(R.id.tvKey);
            holder.ivMaster = (ImageView) view.findViewById(R.id.ivMaster);
            view.setTag(holder);
        }else {
            holder = (ChildViewHolder) view.getTag();
        }

        // childPosition indexes the member list directly, in line with getChildrenCount.
        ChallengeInfoMemberVO teamMemberVo = dataVo.getMemberList().get(childPosition);
        // 빈 UID는 빈 자리로 표시
        if(teamMemberVo.getUID().equals("")){
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
            holder.ivMaster.setVisibility(View.GONE);
        } else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);
            // Reset to the default image before the download, for the same recycling reason as the
            // group symbol.
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, teamMemberVo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(teamMemberVo.getNickName());
            holder.tvVic.setText(teamMemberVo.getWinCount());
            holder.tvKey.setText(teamMemberVo.getKey());

            // The master icon marks the member whose UID equals the team creator; it is hidden in
            // every other case, because recycled rows keep their previous visibility.
            if(teamMemberVo.getUID().equals(dataVo.getTeamCreator())){
                holder.ivMaster.setVisibility(View.VISIBLE);
            } else {
                holder.ivMaster.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Member rows are for display only and cannot be selected.
        return false;
    }

    @Override
    public int getGroupCount() {
        // Exactly one group, the team itself.
        return 1;
    }

    /**
     * Caches a group row's views after its first inflate.
     */
    static class ViewHolder {
        ImageViewWithTarget ivSymbol;
        TextView tvTitle;
        TextView tvReject;
        TextView tvJoin;
        ImageView ivArrow;
    }

    /**
     * Caches a member row's views, covering both the filled and the empty-slot layouts.
     */
    static class ChildViewHolder {
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        ImageViewWithTarget ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
        ImageView ivMaster;
    }

}
