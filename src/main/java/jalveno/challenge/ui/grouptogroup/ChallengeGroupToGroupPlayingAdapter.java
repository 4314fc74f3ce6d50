/*
 * Adapter for the expandable team list of a running group challenge. Each group row is one team
 * ChallengeInfoVO, and each child row is one member from that team's member list. Inflated rows
 * are reused through holder objects kept in the view tag. Every statistic is passed through
 * CommonFc.getZero, and the row shows "-" when the relevant value normalizes to "0". setData swaps
 * the list and asks the list view to redraw.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonFc;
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

import java.util.ArrayList;

/**
 * ========================================================
 *   ## 기능 설명
 *     - Group to group 진행중 화면 팀/팀원 Expandable List View Adapter
 *   ## 참고사항
 *     - BaseExpandableListAdapter 상속
 * =========================================================
 */
public class ChallengeGroupToGroupPlayingAdapter extends BaseExpandableListAdapter
{
    private Context mContext;
    private LayoutInflater infalInflater;
    /**
     * The constructor replaces this empty default with the caller's list; a null list would make
     * getGroupCount throw.
     */
    private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<>();

    /**
     * Group to group 진행중 화면 adapter 기본 초기화 method
     * @param context
     * @param arr 팀 정보 리스트 dataset
     */
    public ChallengeGroupToGroupPlayingAdapter(Context context, ArrayList<ChallengeInfoVO> arr) {
        this.mContext = context;
        this.infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = arr;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size() ;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each team's member list must be non-null, because its size is read here for every group.
        return dataVo.get(groupPosition).getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Neither groups nor children are exposed as objects; the view methods index dataVo
        // themselves.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as the group id; since hasStableIds returns false, the list does not
        // rely on ids across data changes.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;


        // A layout is inflated only when no recycled view is offered; otherwise the holder cached
        // in the tag is reused.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_playing_row, null);
            holder = new ViewHolder();
            holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
            // The image target is attached once at creation, so a recycled row keeps the same
            // target for later downloads.
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
            holder.tvTeamName = (TextView)convertView.findViewById(R.id.tvTeamName);
            holder.tvBodyFatLost = (TextView)convertView.findViewById(R.id.tvBodyFatLost);
            holder.tvCaloriesBurnt = (TextView)convertView.findViewById(R.id.tvCaloriesBurnt);
            holder.tvStepsInTotal = (TextView) convertView.findViewById(R.id.tvStepsInTotal);
            holder.ivArrow = (ImageView)convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChallengeInfoVO vo = dataVo.get( groupPosition );

        // 심볼 설정
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        // The symbol is reset to the default logo just before the download, so a recycled row does
        // not keep the previous team's symbol. The same drawable is passed to the download call.
        Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);

        // Below, body-fat loss shows "-" when the team's InBody count normalizes to "0", not when
        // the loss itself does. Calories and steps each test their own value, so a real 0 from
        // them also shows "-".
        holder.tvTeamName.setText(vo.getTeamName());

        // body lost
        if("0".equals(CommonFc.getZero(vo.TeamInBodyCount)))
            holder.tvBodyFatLost.setText("-");
        else
            holder.tvBodyFatLost.setText(CommonFc.getZero(vo.getTeamBodyFatLost()));

        // calories
        if("0".equals(CommonFc.getZero(vo.getTeamCalorieBurnt())))
            holder.tvCaloriesBurnt.setText("-");
        else
            holder.tvCaloriesBurnt.setText(CommonFc.getZero(vo.getTeamCalorieBurnt()));

        // steps
        if("0".equals(CommonFc.getZero(vo.getTeamSteps())))
            holder.tvStepsInTotal.setText("-");
        else
            holder.tvStepsInTotal.setText(CommonFc.getZero(vo.getTeamSteps()));

        // The arrow points down for an expanded team and right for a collapsed one.
        if(isExpanded)
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        else
            holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final ChildViewHolder holder;

        // Member rows use their own layout and holder type, separate from the team rows.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_playing_member_row, null);
            holder = new ChildViewHolder();

            holder.imgOwnerIcon = (ImageView)convertView.findViewById(R.id.imgOwnericon);
            holder.lvGGPlaingMemberRowUnderLine = (LinearLayout)convertView.findViewById(R.id.challenge_gg_playing_member_row_underline);
            holder.ivProfile = (ImageViewWithTarget)convertView.findViewById(R.id.ivProfile);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));

            holder.tvNickName = (TextView)convertView.findViewById(R.id.tvNickName);
            holder.tvBodyFatLost = (TextView)convertView.findViewById(R.id.tvBodyFatLost);
            holder.tvCaloriesBurnt = (TextView)convertView.findViewById(R.id.tvCaloriesBurnt);
            holder.tvStepsInTotal = (TextView)convertView.findViewById(R.id.tvStepsInTotal);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ChallengeInfoVO ptvo = dataVo.get( groupPosition );
        // The member comes from the team at groupPosition. The owner check below compares the team
        // creator with the member UID ignoring case, and a null creator would throw.
        ChallengeInfoMemberVO vo = ptvo.getMemberList().get(childPosition);

        // 팀원이 팀장(owner)이면 owner icon 표시한다.
        if ((ptvo.getTeamCreator()).equalsIgnoreCase(vo.getUID())) {
            holder.imgOwnerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgOwnerIcon.setVisibility(View.GONE);
        }

        // For a team's last member, the underline is set to full width and a height of 2 (layout
        // params are in pixels) to separate it from the next team.
        if (isLastChild)
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.lvGGPlaingMemberRowUnderLine.getLayoutParams() ;
            param.width = LinearLayout.LayoutParams.MATCH_PARENT ;
            param.height = 2;
            holder.lvGGPlaingMemberRowUnderLine.setLayoutParams(param);
        }


        // 프로필이미지 설정
        holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        // The profile image is reset to the default first, so a recycled row does not show the
        // previous member's picture.
        Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);


        // As in the team row, body-fat loss depends on the member's InBody count, while calories
        // and steps depend on their own values.
        holder.tvNickName.setText(vo.getNickName());

        // body lost
        if("0".equals(CommonFc.getZero(vo.getInBodyCount())))
            holder.tvBodyFatLost.setText("-");
        else
            holder.tvBodyFatLost.setText(CommonFc.getZero(vo.getBodyFatLost()));

        // calories
        if("0".equals(CommonFc.getZero(vo.getCaloriesBurnt())))
            holder.tvCaloriesBurnt.setText("-");
        else
            holder.tvCaloriesBurnt.setText(CommonFc.getZero(vo.getCaloriesBurnt()));

        // steps
        if("0".equals(CommonFc.getZero(vo.getSteps())))
            holder.tvStepsInTotal.setText("-");
        else
            holder.tvStepsInTotal.setText(CommonFc.getZero(vo.getSteps()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Member rows cannot be selected.
        return false;
    }


    /**
     * 어뎁터 내 데이터 업데이트 method
     * @param arr 리스트 갱신을 위한 params
     */
    public void setData(ArrayList<ChallengeInfoVO> arr) {
        // Replaces the list reference rather than copying it; notifyDataSetChanged then rebuilds
        // the visible team and member rows.
        this.dataVo = arr;
        notifyDataSetChanged();
    }


    /**
     * 팀 행 view holder class
     */
    static class ViewHolder
    {
        /**
         * Views of one team row, looked up once and cached in the row's tag.
         */
        ImageViewWithTarget ivSymbol;
        TextView tvTeamName;
        TextView tvBodyFatLost;
        TextView tvCaloriesBurnt;
        TextView tvStepsInTotal;
        ImageView ivArrow;
    }


    /**
     * Caches the views of one member row, including the owner icon and underline, which are
     * changed per position in getChildView.
     */
    static class ChildViewHolder
    {
        ImageView imgOwnerIcon;
        LinearLayout lvGGPlaingMemberRowUnderLine;
        ImageViewWithTarget ivProfile;
        TextView tvNickName;
        TextView tvBodyFatLost;
        TextView tvCaloriesBurnt;
        TextView tvStepsInTotal;
    }
}
