/*
 * Binds an expandable ranking of teams for the me-row layout: groups are TeamRankVO entries,
 * children are each team's member list, and view holders are cached in view tags. Group rows parse
 * the ranking and the ranking change with Integer.valueOf and no catch, so both strings must be
 * numeric or getGroupView throws NumberFormatException. Both team and member rows show body fat
 * lost for "BodyFatLost" and steps for every other challenge type. setData replaces the list and
 * triggers a redraw. getGroup and getChild return null.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.vo.TeamRankMemberVO;
import jalveno.challenge.base.vo.TeamRankVO;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class ChallengeTeamRankingMeAdapter extends BaseExpandableListAdapter {
    /**
     * Team rows by position. The constructor and setData replace this list by reference; they do
     * not copy it.
     */
    private ArrayList<TeamRankVO> dataVo = new ArrayList<>();

    private LayoutInflater infalInflater;

    private Context mContext;

    /**
     * Only "BodyFatLost" changes what is shown; any other value, MuscleGain included, shows steps.
     * It must be non-null because equals is called on it.
     */
    private String challengeType;

    public ChallengeTeamRankingMeAdapter(Context mContext, ArrayList<TeamRankVO> dataVo, String challengeType)
    {
        this.mContext = mContext;
        this.infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = dataVo;
        this.challengeType = challengeType;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the team's member list, which must be non-null; empty-UID
        // slots count as children too.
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
        // Group ids are positions with hasStableIds false, and all child ids are 0, so no id
        // identifies a row across a data change.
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

        ViewHolder viewHolder;
        // A row is inflated from the me-row layout only when no recycled view is given. The
        // ViewHolder saved in the tag spares the lookups on later binds.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_ranking_me_row, null);

            viewHolder = new ViewHolder();

            viewHolder.ivSymbol = convertView.findViewById(R.id.ivSymbol);
            // Each symbol view gets one CommonImageTarget when it is created, and the download
            // call reuses it on every bind.
            viewHolder.ivSymbol.setTarget(new CommonImageTarget(mContext, viewHolder.ivSymbol));
            viewHolder.tvRank = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
            viewHolder.tvTeamName = convertView.findViewById(R.id.tvTeamName);
            viewHolder.tvScore = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
            viewHolder.ivRankArrowUp = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
            viewHolder.ivRankArrowDown = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
            viewHolder.tvChangeNumber = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);
            viewHolder.ivArrow = convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TeamRankVO vo = dataVo.get(groupPosition);

        // 팀 랭킹 순위
        int ranking = Integer.valueOf(vo.getTeamRanking());
        // The ranking parsed just above has no fallback, so a non-numeric or null value throws.
        // %02d pads single digits, so 7 shows as "07" and 15 as "15".
        String rankingStr = String.format(Locale.US, "%02d", ranking);
        viewHolder.tvRank.setText(rankingStr);

        // The default logo is set first, so a recycled row does not start with another team's
        // symbol before this team's image is requested.
        viewHolder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        // 팀 기본 이미지 다운로드
        Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), viewHolder.ivSymbol.getTarget(),
                R.drawable.image_t_logo_image);

        // 팀 이름
        viewHolder.tvTeamName.setText(vo.getTeamName());

        // A value of exactly "0", either the in-body count or the steps, is taken as no data and
        // shown as "-". Any other string is displayed as it is.
        if (challengeType.equals("BodyFatLost")) {
            // 팀 인바디 수치
            if ("0".equals(vo.getTeamInBodyCount())) {
                viewHolder.tvScore.setText("-");

            } else {
                viewHolder.tvScore.setText(vo.getTeamBodyFatLost());
            }
        } else {
            // 팀 걸음 수
            if ("0".equals(vo.getTeamSteps())) {
                viewHolder.tvScore.setText("-");

            } else {
                viewHolder.tvScore.setText(vo.getTeamSteps());
            }
        }

        // Unlike the member rows, which use Util.strToInt, this change must be numeric text. Its
        // sign picks the style: 5 shows a red "5" with the up arrow, -1 a blue "1" with the down
        // arrow, and 0 a grey "-" with no arrow.
        int change = Integer.valueOf(vo.getTeamRankingChange());
        if(change > 0) {
            viewHolder.tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
            viewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(change)));
            viewHolder.ivRankArrowUp.setVisibility(View.VISIBLE);
            viewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
        } else if(change < 0) {
            viewHolder.tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
            viewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(change)));
            viewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
            viewHolder.ivRankArrowDown.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
            viewHolder.tvChangeNumber.setText("-");
            viewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
            viewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
        }


        // The arrow is set on every bind so a recycled row matches the current expand state.
        if (isExpanded) {
            viewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        } else {
            viewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }

        return convertView;
    }

    /**
     * Caches a group row's subviews; it is stored as that row's tag.
     */
    static class ViewHolder {
        ImageViewWithTarget ivSymbol;
        TextView tvRank;
        TextView tvTeamName;
        TextView tvScore;
        ImageView ivRankArrowUp;
        ImageView ivRankArrowDown;
        TextView tvChangeNumber;
        ImageView ivArrow;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        if (convertView == null) {
            // Member rows follow the same inflate-once, reuse-by-tag scheme as group rows, with
            // ChildViewHolder as the tag.
            convertView = infalInflater.inflate(R.layout.challenge_team_ranking_member_row, null);

            viewHolder = new ChildViewHolder();

            viewHolder.ivMaster = convertView.findViewById(R.id.ivMaster);
            viewHolder.ivProfile = convertView.findViewById(R.id.ivProfile);
            viewHolder.ivProfile.setTarget(new CommonImageTarget(mContext, viewHolder.ivProfile));
            viewHolder.lyMember = convertView.findViewById(R.id.lyMember);
            viewHolder.lyNoMember = convertView.findViewById(R.id.lyNoMember);
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.tvScore = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
            viewHolder.ivRankArrowUp = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
            viewHolder.ivRankArrowDown = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
            viewHolder.tvChangeNumber = convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The member is read by position from the team's list. The creator mark shows only when
        // its UID matches the team's creator UID.
        final TeamRankMemberVO vo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        // 팀 생성자
        if(vo.getUID().equals(dataVo.get(groupPosition).getTeamCreator())) {
            viewHolder.ivMaster.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivMaster.setVisibility(View.GONE);
        }

        // 멤버 없는 자리
        if (vo.getUID().equals("")) {
            // An empty UID means an open slot: the placeholder is shown, and the member fields are
            // not rebound because lyMember is hidden.
            viewHolder.lyMember.setVisibility(View.GONE);
            viewHolder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lyMember.setVisibility(View.VISIBLE);
            viewHolder.lyNoMember.setVisibility(View.GONE);

            // 멤버 프로필 사진
            viewHolder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            // The profile starts at the default image. Then this member's profile image is
            // requested through the target stored on the view when the row was created.
            Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), viewHolder.ivProfile.getTarget(),
                    R.drawable.image_t_default_no_image);

            // 멤버 이름
            viewHolder.tvName.setText(vo.getNickName());


            if (challengeType.equals("BodyFatLost")) {
                // 멤버 인바디 수치
                if ("0".equals(vo.getInBodyCount())) {
                    viewHolder.tvScore.setText("-");

                } else {
                    viewHolder.tvScore.setText(vo.getBodyFatLost());
                }

            } else {
                // 멤버 걸음 수
                if ("0".equals(vo.getSteps())) {
                    viewHolder.tvScore.setText("-");

                } else {
                    viewHolder.tvScore.setText(vo.getSteps());
                }
            }




            // The member's change uses the same colours and arrows as the team row: positive is
            // red with the up arrow, negative is blue with the down arrow, and zero is a grey "-".
            int change = Util.strToInt(vo.getRankingChange());
            if(change > 0) {
                viewHolder.tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
                viewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(change)));
                viewHolder.ivRankArrowUp.setVisibility(View.VISIBLE);
                viewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
            } else if(change < 0) {
                viewHolder.tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
                viewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(change)));
                viewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
                viewHolder.ivRankArrowDown.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
                viewHolder.tvChangeNumber.setText("-");
                viewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
                viewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    static class ChildViewHolder {
        ImageView ivMaster;
        ImageViewWithTarget ivProfile;
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        TextView tvName;
        TextView tvScore;
        ImageView ivRankArrowUp;
        ImageView ivRankArrowDown;
        TextView tvChangeNumber;
    }

    /**
     * Replaces the list by reference and calls notifyDataSetChanged, so counts are read again and
     * visible rows are rebound.
     */
    public void setData(ArrayList<TeamRankVO> dataVo)
    {
        this.dataVo = dataVo;
        notifyDataSetChanged();
    }

}
