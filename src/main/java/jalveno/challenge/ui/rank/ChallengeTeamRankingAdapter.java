/*
 * Supplies an expandable team ranking list: each group row shows one TeamRankVO, and its children
 * are the entries of that team's member list. getGroupView and getChildView bind rows through view
 * holders cached in each view's tag. They choose which score to show from the challengeType given
 * to the constructor and colour the rank change by its sign. Groups and children are looked up by
 * position in dataVo, which setData can replace wholesale before asking the list to redraw.
 * getGroup and getChild return null, so callers must read data from their own copy of the list.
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

public class ChallengeTeamRankingAdapter extends BaseExpandableListAdapter {

    /**
     * Team rows in display order. The constructor and setData overwrite this initial empty list
     * with the caller's list object itself, not a copy, so later changes the caller makes to that
     * list show up here on the next redraw.
     */
    private ArrayList<TeamRankVO> dataVo = new ArrayList<>();

    private LayoutInflater infalInflater;

    private Context mContext;

    /**
     * Picks the score column: "BodyFatLost" and "MuscleGain" select in-body values in team rows,
     * and anything else selects steps. It must be non-null because the row binders call equals on
     * it.
     */
    private String challengeType;

    public ChallengeTeamRankingAdapter(Context mContext, ArrayList<TeamRankVO> dataVo, String challengeType)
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
        // The team's member list must be non-null; its size sets how many child rows appear, and
        // placeholder slots with an empty UID are counted too.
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
        // Group ids are only positions and hasStableIds returns false, so an id does not follow a
        // team when setData reorders the list; every child id is 0.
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
        // A new row is inflated only when no recycled view is offered. The holder is then stored
        // as the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_ranking_row, null);

            viewHolder = new ViewHolder();

            viewHolder.ivSymbol = convertView.findViewById(R.id.ivSymbol);
            // The symbol view gets its own CommonImageTarget once, when the row is created, and
            // the download below reuses it through getTarget on every bind.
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
            // A recycled view must have been built by this method, since its tag is cast to this
            // adapter's ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TeamRankVO vo = dataVo.get(groupPosition);

        // 팀 랭킹 순위
        int ranking = 1;
        // A ranking that is not a number falls back to 1 after printing the stack trace. %02d then
        // pads it, so 3 becomes "03" while 12 and 123 stay as they are.
        try {
            ranking = Integer.valueOf(vo.getTeamRanking());
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }

        String rankingStr = String.format(Locale.US, "%02d", ranking);
        viewHolder.tvRank.setText(rankingStr);


        // The default logo is set first, so a recycled row starts from it rather than from the
        // previous team's symbol before this team's image is requested.
        viewHolder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        // 팀 기본 이미지 다운로드
        Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), viewHolder.ivSymbol.getTarget(),
                R.drawable.image_t_logo_image);

        // 팀 이름
        viewHolder.tvTeamName.setText(vo.getTeamName());
        // Steps are written first, but every branch below writes tvScore again, so this value is
        // always replaced.
        viewHolder.tvScore.setText(vo.getTeamSteps());

        // BodyFatLost and MuscleGain both treat an in-body count of exactly "0" as no measurement
        // and show "-". Other types show "-" only when the steps string is exactly "0", so any
        // other steps text, even empty, is shown as it is.
        if (challengeType.equals("BodyFatLost")) {
            // 팀 인바디 수치
            if ("0".equals(vo.getTeamInBodyCount())) {
                viewHolder.tvScore.setText("-");

            } else {
                viewHolder.tvScore.setText(vo.getTeamBodyFatLost());
            }
        } else if (challengeType.equals("MuscleGain"))
        {
            if ("0".equals(vo.getTeamInBodyCount())) {
                viewHolder.tvScore.setText("-");

            } else {
                viewHolder.tvScore.setText(vo.getTeamMuscleGain());
            }
        } else {
            // 팀 걸음 수
            if ("0".equals(vo.getTeamSteps())) {
                viewHolder.tvScore.setText("-");

            } else {
                viewHolder.tvScore.setText(vo.getTeamSteps());
            }
        }



        // A positive change such as 3 shows "3" in red with the up arrow, -2 shows "2" in blue
        // with the down arrow, and 0 shows a grey "-" with both arrows hidden. Each branch sets
        // both arrows because a recycled row may still carry the previous row's arrow.
        int change = Util.strToInt(vo.getTeamRankingChange());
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


        // The expand indicator is reset from isExpanded on every bind, since a recycled row keeps
        // whatever arrow it last had.
        if (isExpanded) {
            viewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        } else {
            viewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
        }

        return convertView;
    }

    /**
     * Caches a group row's subviews so a recycled row is bound without new lookups; one instance
     * belongs to one inflated view.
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
        // Child rows follow the same inflate-once, reuse-by-tag scheme as group rows, with
        // ChildViewHolder as the tag.
        if (convertView == null) {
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

        // The creator mark is shown when the member's UID equals the team's creator UID. getUID
        // must be non-null because equals is called on it.
        final TeamRankMemberVO vo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        // 팀 생성자
        if(vo.getUID().equals(dataVo.get(groupPosition).getTeamCreator())) {
            viewHolder.ivMaster.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivMaster.setVisibility(View.GONE);
        }

        // 멤버 없는 자리
        if (vo.getUID().equals("")) {
            // An empty UID marks an unfilled slot: only the placeholder layout is shown, and the
            // member fields below are not rebound because lyMember is hidden.
            viewHolder.lyMember.setVisibility(View.GONE);
            viewHolder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lyMember.setVisibility(View.VISIBLE);
            viewHolder.lyNoMember.setVisibility(View.GONE);

            // 멤버 프로필 사진
            viewHolder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), viewHolder.ivProfile.getTarget(),
                    R.drawable.image_t_default_no_image);

            // 멤버 이름
            viewHolder.tvName.setText(vo.getNickName());

            // Member rows have only two cases: BodyFatLost shows body fat lost, and every other
            // type, MuscleGain included, shows steps. A count of "0" shows "-".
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


            // Uses the same sign-based colours and arrows as the team row, applied to the member's
            // own rank change.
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
     * Swaps in a new team list by reference and notifies the list, so counts are read again and
     * visible rows are rebound.
     */
    public void setData(ArrayList<TeamRankVO> dataVo)
    {
        this.dataVo = dataVo;
        notifyDataSetChanged();
    }

}
