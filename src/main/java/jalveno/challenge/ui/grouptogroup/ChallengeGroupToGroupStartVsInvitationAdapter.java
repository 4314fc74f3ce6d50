/*
 * Turns a list of InvitationVO entries into a two-level expandable list. Each invitation is a
 * group row with team logo, name, joined/max count and country flag, and its member list supplies
 * the child rows. Reject and join taps on a group row are sent back to the hosting Context, cast
 * to one of two activity types chosen by comparing mCallClass with
 * ChallengeGroupToGroupInvitation's simple name. Join first opens a two-button dialog whose
 * confirm callback calls onClickAccept. Child rows show a member or an empty slot; after
 * setCreater(true) they also show a reject button that forwards to the first fragment of the
 * hosting ChallengeGroupToGroupStartTeam, so the Context must be whichever activity the taken
 * branch casts to.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartVsInvitationAdapter extends BaseExpandableListAdapter	{

    private Context mContext;
    private LayoutInflater infalInflater;
    /**
     * Both constructors replace this empty default with the caller's list reference, so group and
     * child counts follow whatever that list holds when the list view next asks.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();
    /**
     * Stays false until setCreater(true); it only decides whether child rows show the member
     * reject button.
     */
    private boolean isCreater = false;
    /**
     * Stays null with the list-only constructor, so equals() is false and every group-row click
     * takes the ChallengeGroupToGroupStartVsInvitation branch.
     */
    private String mCallClass;
    /**
     * Null with the list-only constructor; the StartVsInvitation join branch checks for that
     * before choosing a dialog message.
     */
    private ChallengeInfoVO mTeamInfoData;

    public ChallengeGroupToGroupStartVsInvitationAdapter(Context context, ArrayList<InvitationVO> data)	{
        this.mContext = context;
        this.infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = data;
    }
    /**
     * The ChallengeInfoVO must be non-null, since the invitation list is read from it straight
     * away.
     */
    public ChallengeGroupToGroupStartVsInvitationAdapter(Context context, ChallengeInfoVO data, String callClass)	{
        this.mContext = context;
        this.infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = data.getInvitationList();
        this.mTeamInfoData = data;
        this.mCallClass = callClass;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every entry of the member list becomes a child row, including empty slots whose UID is
        // "", which getChildView draws differently.
        return dataVo.get(i).getMemberList().size();
    }

    @Override
    public Object getGroup(int i) {
        // Rows are bound straight from dataVo by position, so these accessors returning null do
        // not affect what is shown.
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Every child reports id 0; because hasStableIds returns false, the list view does not
        // track rows by id across data changes.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int pos, boolean expand, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A null view means a new row to inflate; otherwise a recycled row already carries its
        // ViewHolder in its tag.
        if(view == null)	{
            view = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
            holder = new ViewHolder();
            holder.ivSymbol = (ImageViewWithTarget) view.findViewById(R.id.ivSymbol);
            // The image target is made once per inflated row, so downloads into a recycled row go
            // through the same target object.
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvReject= (TextView) view.findViewById(R.id.tvReject);
            holder.tvJoin = (TextView) view.findViewById(R.id.tvJoin);
            holder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
            holder.iv_country = (ImageView) view.findViewById(R.id.iv_country);

            view.setTag(holder);
        }
        else	{
            holder = (ViewHolder) view.getTag();
        }

        final InvitationVO vo = dataVo.get(pos);

        // Setting the placeholder first stops a recycled row from showing the previous team's logo
        // while the download is pending.
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), holder.ivSymbol.getTarget() , R.drawable.image_t_logo_image);

        // A team "Runners" with 3 joined of a maximum of 5 reads "Runners(3/5)".
        holder.tvTitle.setText(vo.getTeamName()+"("+vo.getMemberJoinedCount()+"/"+vo.getMaxMemberCount()+")");

        // Listeners are reset on every bind so they capture this row's current pos rather than the
        // position the recycled view held before.
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( ChallengeGroupToGroupInvitation.class.getSimpleName().equals(mCallClass) ){
                    ((ChallengeGroupToGroupInvitation)mContext).onClickReject(pos);
                }else{
                    ((ChallengeGroupToGroupStartVsInvitation)mContext).onClickReject(pos);
                }
            }
        });

        holder.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( ChallengeGroupToGroupInvitation.class.getSimpleName().equals(mCallClass) ){
                    // Only onSelectItem(int) acts; it accepts the invitation at pos, while the
                    // String variant does nothing.
                    CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mContext);
                    dialog.mSelectListItemListener = new SelectListItemListener() {
                        @Override
                        public void onSelectItem(int id) {
                            ((ChallengeGroupToGroupInvitation)mContext).onClickAccept(pos);
                        }
                        @Override
                        public void onSelectItem(String id) {}
                    };
                    dialog.show();
                    // The message is set after show(); it differs depending on whether the current
                    // user's UID matches the team creator.
                    if (NemoPreferManager.getMyUID(mContext).equals(mTeamInfoData.getTeamCreator())) { //주최자
                        dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_group_to_group_leader));
                    } else { //참가자
                        dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_group_to_group_member));
                    }
                }else {
                    CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mContext);
                    dialog.mSelectListItemListener = new SelectListItemListener() {
                        @Override
                        public void onSelectItem(int id) {
                            ((ChallengeGroupToGroupStartVsInvitation)mContext).onClickAccept(pos);
                        }
                        @Override
                        public void onSelectItem(String id) {}
                    };
                    dialog.show();
                    // A message is set only when the current user created the team; otherwise the
                    // dialog shows no message from here. A non-empty group list selects the text
                    // for an existing opponent.
                    if (mTeamInfoData != null && NemoPreferManager.getMyUID(mContext).equals(mTeamInfoData.getTeamCreator())) { //주최자
                        if(mTeamInfoData.getGroupList().size()>0) {
                            dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_start_have_opposide));
                        } else {
                            dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_start_no_opposide));
                        }
                    }
                }
            }
        });

        // Expanded rows show the join and reject buttons in place of the arrow; collapsed rows
        // show only the arrow.
        if(expand)	{
            holder.tvJoin.setVisibility(View.VISIBLE);
            holder.tvReject.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.GONE);
        }
        else	{
            holder.tvJoin.setVisibility(View.GONE);
            holder.tvReject.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        holder.iv_country.setImageDrawable(Common.getCountryImage(mContext, vo.getCountry()));

        return view;
    }


    @Override
    public View getChildView(int gpos, int cpos, boolean expand, View view, ViewGroup viewGroup) {
        ChildViewHolder holder = null;

        if(view == null)	{
            view = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
            holder = new ChildViewHolder();
            holder.lyMember = (LinearLayout) view.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout) view.findViewById(R.id.lyNoMember);
            holder.ivProfile = (ImageViewWithTarget) view.findViewById(R.id.ivProfile);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) view.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) view.findViewById(R.id.tvKey);
            holder.tvReject = (TextView) view.findViewById(R.id.tvReject);
            holder.margin = view.findViewById(R.id.margin);
            holder.ivMaster = (ImageView) view.findViewById(R.id.ivMaster);

            view.setTag(holder);
        }
        else	{
            holder = (ChildViewHolder) view.getTag();
        }

        // Both gpos and cpos index directly into dataVo, matching the counts reported above.
        ChallengeInfoMemberVO vo = dataVo.get(gpos).getMemberList().get(cpos);

        // An empty UID marks an unfilled slot: only the no-member layout is shown and none of the
        // member fields are bound.
        if("".equals(vo.getUID())) {
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);

            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

            holder.tvNickName.setText(vo.getNickName());
            holder.tvVic.setText(vo.getWinCount());
            holder.tvKey.setText(vo.getKey());

            // The reject button and its margin appear only for the creator; otherwise both are
            // GONE so the row closes up.
            if(isCreater) {
                holder.tvReject.setVisibility(View.VISIBLE);
                holder.margin.setVisibility(View.INVISIBLE);
                // The child position is stored in the tag, and the listener reads it back from the
                // clicked view rather than capturing it.
                holder.tvReject.setTag(cpos);

                holder.tvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        // Only the child position is passed on, not the group position. The
                        // Context must be a ChallengeGroupToGroupStartTeam, or the cast throws.
                        GroupToGroup_Start_Team_Pager_A_View aview = (GroupToGroup_Start_Team_Pager_A_View) ((ChallengeGroupToGroupStartTeam) mContext).mFragments[0];
                        aview.onClickMemberDelete(pos);
                    }
                });
            } else {
                holder.tvReject.setVisibility(View.GONE);
                holder.margin.setVisibility(View.GONE);
            }
        }

        try {
            // The master icon marks the member whose UID equals the invitation's creator. Any
            // exception here, such as from a null UID, is only printed and leaves the icon as the
            // recycled row had it.
            if(vo.getUID().equals(dataVo.get(gpos).getCreator())) {
                holder.ivMaster.setVisibility(View.VISIBLE);
            } else {
                holder.ivMaster.setVisibility(View.GONE);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    public boolean isCreater() {
        return isCreater;
    }

    /**
     * Rows that are already bound keep their old reject-button state until the list view binds
     * them again.
     */
    public void setCreater(boolean creater) {
        isCreater = creater;
    }

    /**
     * Holds the child views found at inflation and is stored in the row's tag, so rebinding skips
     * findViewById.
     */
    static class ViewHolder	{
        public ImageViewWithTarget ivSymbol;
        public TextView tvTitle;
        public TextView tvReject;
        public TextView tvJoin;
        public ImageView ivArrow;
        public ImageView iv_country;
    }

    static class ChildViewHolder	{
        public LinearLayout lyMember;
        public LinearLayout lyNoMember;
        public ImageViewWithTarget ivProfile;
        public TextView tvNickName;
        public TextView tvVic;
        public TextView tvKey;
        public TextView tvReject;
        public View margin;
        public ImageView ivMaster;
    }
}
