/*
 * Backs an expandable list of team invitations, in which each InvitationVO becomes one group row
 * and its member list supplies that row's children. A group row shows the team symbol, the name
 * with a joined/max count and a country flag. Its Join and Reject buttons are visible only while
 * the group is expanded, and the arrow appears only while it is collapsed. Reject reports the
 * group position straight to mSelectListItemChallengeListener, while Join first opens a two-button
 * confirmation dialog and reports onSelectAccept only from that dialog's callback. A child whose
 * UID is empty is drawn as an open slot instead of a member.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemChallengeListener;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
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

public class ChallengeGroupToGroupStartAdapter extends BaseExpandableListAdapter {
//------------------------------------------------//
//
//           Custom Variable
//
//------------------------------------------------//
    //Data
    private Context mContext;
    private LayoutInflater infalInflater;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list object. Changes to that list appear after notifyDataSetChanged.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();

    /**
     * The host assigns this after construction. While it is null, Reject does nothing, and Join
     * still shows the dialog but its confirmation has no effect.
     */
    public SelectListItemChallengeListener mSelectListItemChallengeListener;

//------------------------------------------------//
//
//           Preset Function
//
//------------------------------------------------//

    public ChallengeGroupToGroupStartAdapter(Context context, ArrayList<InvitationVO> list) {
        this.mContext = context;
        infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.dataVo = list;
    }

//------------------------------------------------//
//
//           Apapter
//
//------------------------------------------------//
    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the full member list size, which includes entries with an empty UID
        // that render as open slots.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its views are looked up only once. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
            holder = new ViewHolder();

            holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
            // Attaches an image target to the symbol view so the download helper below can deliver
            // the loaded image into it.
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
            holder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InvitationVO vo = dataVo.get(groupPosition);
        // The placeholder is set before the download starts, so a recycled row does not keep
        // showing the previous team's symbol.
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);
        // Example: team "Alpha" with 3 of 5 members joined shows "Alpha(3/5)".
        String title = vo.getTeamName() + "(" + vo.getMemberJoinedCount() + "/" + vo.getMaxMemberCount() + ")";
        holder.tvTitle.setText(title);

        // The position is stored in the tag and read back in onClick, so a recycled row reports
        // the group it currently shows.
        holder.tvReject.setTag(groupPosition);
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if(mSelectListItemChallengeListener != null){
                    mSelectListItemChallengeListener.onSelectReject(position);
                }

            }
        });

        holder.tvJoin.setTag(groupPosition);
        holder.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is copied into a final local so the dialog callback, which fires
                // later, still reports this group.
                final int position = (int) v.getTag();
                CustomTwobuttonPopupDialog CustomTwobuttonPopupDialog = new CustomTwobuttonPopupDialog(mContext);
                // Whatever index the dialog passes counts as an accept. The String overload does
                // nothing.
                CustomTwobuttonPopupDialog.mSelectListItemListener = new SelectListItemListener() {
                    @Override
                    public void onSelectItem(int index) {
                        if(mSelectListItemChallengeListener != null){
                            mSelectListItemChallengeListener.onSelectAccept(position);
                        }
                    }

                    @Override
                    public void onSelectItem(String id) {

                    }
                };
                CustomTwobuttonPopupDialog.show();
                CustomTwobuttonPopupDialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_confirm));
            }
        });
        // Join and Reject appear only on an expanded group. A collapsed group shows the arrow in
        // their place.
        if(isExpanded){
            holder.tvJoin.setVisibility(View.VISIBLE);
            holder.tvReject.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.GONE);
        }else{
            holder.tvJoin.setVisibility(View.GONE);
            holder.tvReject.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        // The flag image is set only when a country is present. A null country hides the flag
        // view.
        if(vo.getCountry() != null){
            holder.iv_country.setImageDrawable(Common.getCountryImage(mContext, vo.getCountry()));
        }else{
            holder.iv_country.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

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
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Looks up the member directly by group and child position, so both must be in range of
        // dataVo and that group's member list.
        ChallengeInfoMemberVO memberVo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        //참여인원이 남았는지 체크
        if(memberVo.getUID().equals("")){
            // An empty UID marks an unfilled slot, so the member details are hidden and the
            // empty-slot layout is shown. A null UID would throw on equals.
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);
            // Resets to the default profile image before the download so a recycled child row
            // never shows another member's photo.
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, memberVo.getProfileImage(),
                    holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(memberVo.getNickName());
            holder.tvVic.setText(memberVo.getWinCount());
            holder.tvKey.setText(memberVo.getKey());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Member rows cannot be selected, so tapping a child triggers nothing.
        return false;
    }

    /**
     * Holds a group row's views in the row's tag so the findViewById lookups run only when the row
     * is inflated.
     */
    static class ViewHolder {
        ImageViewWithTarget ivSymbol;
        TextView tvTitle;
        TextView tvReject;
        TextView tvJoin;
        ImageView ivArrow;
        ImageView iv_country;
    }

    /**
     * Holds a member row's views, reused the same way as ViewHolder for child rows.
     */
    static class ChildViewHolder {
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        ImageViewWithTarget ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
    }

}
