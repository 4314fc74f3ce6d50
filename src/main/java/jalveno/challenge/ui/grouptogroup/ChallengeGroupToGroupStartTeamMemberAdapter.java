/*
 * Expandable list adapter in which each group is one team (a ChallengeInfoVO) and each child is
 * one member slot of that team. Group rows show the team symbol, the name with its member count
 * and maximum, a country flag and an expand arrow. Child rows show either an empty-slot layout or
 * the member's profile, wins and key. setCreater decides whether the viewer may reject members and
 * whose UID gets the master badge, and a reject click reports only the child position through
 * mSelectListItemListener.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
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

public class ChallengeGroupToGroupStartTeamMemberAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater infalInflater;
    public SelectListItemListener mSelectListItemListener;
    /**
     * The constructor replaces this empty list with the caller's list, so a null argument makes
     * getGroupCount throw.
     */
    private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();
    /**
     * isCreater decides whether reject buttons appear; createrUID decides which member row shows
     * the master badge. Both stay at their defaults until setCreater is called.
     */
    private boolean isCreater = false; //챌린지 생성자여부
    private String createrUID = ""; //생성자 포함되야함

    public ChallengeGroupToGroupStartTeamMemberAdapter(Context context, ArrayList<ChallengeInfoVO> _dataVo) {
        mContext = context;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataVo = _dataVo;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Empty slots are included in this count and are drawn as no-member rows.
        return dataVo.get(i).getMemberList().size();
    }

    @Override
    public Object getGroup(int i) {
        // getGroup and getChild return null; the row views read dataVo directly by position.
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
        // Every child id is 0 and hasStableIds is false, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
            holder = new ViewHolder();

            holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
            // The image target is created once per inflated row and reused whenever the row is
            // recycled.
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));

            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
            holder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChallengeInfoVO _data = dataVo.get(groupPosition);
        // The placeholder is set before the download starts, so a recycled row never shows the
        // previous team's symbol while loading.
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        Util.setDownloadImgWithTarget(mContext, _data.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);

        // For example, member count 3 and maximum 5 on a team named Alpha gives "Alpha(3/5)".
        holder.tvTitle.setText(_data.getTeamName() + "(" + _data.getMemberCount() + "/" + _data.getMaxMemberCount() + ")");
        // The flag comes from the first entry of getGroupList, so an empty group list throws here.
        holder.iv_country.setImageDrawable(Common.getCountryImage(mContext, _data.getGroupList().get(0).getCountry()));

        if ( isExpanded ) {
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        } else {
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
            holder = new ChildViewHolder();

            holder.lyMember = (LinearLayout)convertView.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout)convertView.findViewById(R.id.lyNoMember);

            holder.ivProfile = (ImageViewWithTarget)convertView.findViewById(R.id.ivProfile);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));

            holder.tvNickName = (TextView)convertView.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView)convertView.findViewById(R.id.tvVic);
            holder.tvKey = (TextView)convertView.findViewById(R.id.tvKey);
            holder.tvReject = (TextView)convertView.findViewById(R.id.tvReject);
            holder.margin = convertView.findViewById(R.id.margin);
            holder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ChallengeInfoMemberVO _data = dataVo.get(groupPosition).getMemberList().get(childPosition);

        // An empty UID marks a vacant slot. Because this check runs first, the default empty
        // createrUID can never match a filled member row.
        if("".equals(_data.getUID())){
            // Member가 비어있을경우
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);

        } else {
            // Member가 있을경우
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);

            // The profile placeholder is reset on each bind for the same reason as the team
            // symbol.
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, _data.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

            holder.tvNickName.setText(_data.getNickName());
            holder.tvVic.setText(_data.getWinCount());
            holder.tvKey.setText(_data.getKey());

            // The tag is rewritten on each bind so a recycled row reports its current position.
            // The listener gets only the child position, so the team has to be known by other
            // means.
            holder.tvReject.setTag(Integer.valueOf(childPosition));
            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (mSelectListItemListener != null)
                        mSelectListItemListener.onSelectItem(position);
                }
            });

            // When the viewer is the creator and this row is the creator, the row hides reject,
            // keeps the margin's space with INVISIBLE, and shows the badge.
            if (isCreater && createrUID.equals(_data.getUID())) { // 리더인 경우 + 리더가 나인 경우에는 리더라는걸 표시한다(너무 복잡)
                //생성자 인경우
                holder.tvReject.setVisibility(View.GONE);
                holder.margin.setVisibility(View.INVISIBLE);

                holder.ivMaster.setVisibility(View.VISIBLE);

            } else {

                //리더데이터가 매칭 될 경우
                if (createrUID.equals(_data.getUID())) {
                    // In every other case the badge follows a UID match alone, whatever isCreater
                    // is, and only a creator viewer sees reject and its margin.
                    holder.ivMaster.setVisibility(View.VISIBLE);
                } else {
                    holder.ivMaster.setVisibility(View.GONE);
                }

                //생성자가 아닌 경우에는 모든 피어가 리젝 못한다
                holder.tvReject.setVisibility(isCreater ? View.VISIBLE : View.GONE);
                holder.margin.setVisibility(isCreater ? View.VISIBLE : View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageViewWithTarget ivSymbol;
        TextView tvTitle;
        ImageView ivArrow;
        ImageView iv_country;
        TextView tvName, tvJoin, tvReject;
        TextView tvPin, tvVic;
    }
    //----------------------------------------------------부모뷰--------------------------------------------------------------------------------

    //----------------------------------------------------자식뷰[S]-----------------------------------------------------------------------------
    static class ChildViewHolder {
        LinearLayout lyMember, lyNoMember;
        ImageViewWithTarget ivProfile;
        TextView tvNickName, tvVic, tvKey;
        View margin;
        TextView tvReject;
        ImageView ivMaster;
    }
    //----------------------------------------------------자식뷰[E]-----------------------------------------------------------------------------

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are never selectable; reject is handled by its own click listener.
        return false;
    }


    public boolean isCreater() {
        return isCreater;
    }

    /**
     * 리더 모드를 지정한다
     * @param creater
     * @param uid
     */
    public void setCreater(boolean creater, String uid) {
        // Nothing is redrawn here, so rows already on screen keep their old state until the list
        // rebinds them.
        createrUID = uid;
        this.isCreater = creater;
    }
}
