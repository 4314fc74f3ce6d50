/*
 * Backs an expandable team ranking list: each group row is one TeamRankVO and its children are
 * that team's entries from getMemberList. Rows are inflated once and then reused through a holder
 * stored in the view's tag, so every bind sets again each view it may have changed before. Rows
 * are looked up in dataVo by position; getGroup and getChild return null. setData swaps the list
 * and triggers a rebind. Crown totals of "0" are shown as "-" for both teams and members.
 */
package jalveno.challenge.ui.team_crown;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.vo.TeamRankMemberVO;
import jalveno.challenge.base.vo.TeamRankVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class CrownChallengeTeamRankingAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater infalInflater;
	/**
	 * Read by position on every bind and count; replaced only through setData, and must not be
	 * null once the list asks for counts.
	 */
	private ArrayList<TeamRankVO> dataVo;
	private String challengeType;


	public CrownChallengeTeamRankingAdapter(Context mContext, ArrayList<TeamRankVO> dataVo, String type){
		this.mContext = mContext;
		infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataVo = dataVo;
		this.challengeType = type;
	}



	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A team's child count is the size of its member list, so that list must not be null.
		return dataVo.get(groupPosition).getMemberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null; group data is read only inside this adapter through dataVo.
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
		ViewHolder holder = null;

		// Views are inflated and looked up once per row; later binds reuse the holder kept in the
		// tag.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.crown_challenge_team_ranking_row, null);

			holder = new ViewHolder();
			holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
			// Each symbol view gets its own image target at creation, which every later bind of
			// this row reuses for downloads.
			holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
			holder.tvRank = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
			holder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		TeamRankVO teamRankVO = dataVo.get(groupPosition);

		// The ranking goes through Integer.valueOf and %d under Locale.US, giving plain ASCII
		// digits such as "3".
		String rank = String.format(Locale.US, "%d", Integer.valueOf(teamRankVO.getTeamRanking()));
		holder.tvRank.setText(rank);

		//set symbol
		holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext, teamRankVO.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);

		//set name
		holder.tvTeamName.setText(teamRankVO.getTeamName());
		holder.tvScore.setText(teamRankVO.getTeamSteps());

		// 크라운 표기
		if("0".equals(teamRankVO.getTeamTotalCrown())){
			// A total of exactly "0" shows "-"; any other string, such as "12", is shown as it is
			// and replaces the steps text set just above.
			holder.tvScore.setText("-");
		}else{
			holder.tvScore.setText(teamRankVO.getTeamTotalCrown());
		}


		// The arrow points down while the group is open and right while it is closed; it is set on
		// every bind because rows are reused.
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
			convertView = infalInflater.inflate(R.layout.crown_challenge_team_ranking_member_row, null);

			holder = new ChildViewHolder();
			holder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);
			holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
			holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
			holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);

			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		TeamRankMemberVO memberVO = dataVo.get(groupPosition).getMemberList().get(childPosition);
		// A member whose UID equals the team creator's gets the master icon and a selected name;
		// getUID must not return null.
		if(memberVO.getUID().equals(dataVo.get(groupPosition).getTeamCreator())){
			holder.ivMaster.setVisibility(View.VISIBLE);
			holder.tvName.setSelected(true);
		}else{
			holder.ivMaster.setVisibility(View.GONE);
			holder.tvName.setSelected(false);
		}

		// An empty UID marks an empty member slot: only the no-member layout shows, and the
		// profile, name and score are not rebound since they are hidden.
		if(memberVO.getUID().equals("")){
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);

		}else{
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);

			// A placeholder goes in first so a reused row never shows another member's photo while
			// the download runs.
			holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
			Util.setDownloadImgWithTarget(mContext, memberVO.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

			holder.tvName.setText(memberVO.getNickName());

			// 크라운 표기
			if("0".equals(memberVO.getTotalCrown())){
				// The same crown rule as the group row: "0" becomes "-".
				holder.tvScore.setText("-");
			}else{
				holder.tvScore.setText(memberVO.getTotalCrown());
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void setData(ArrayList<TeamRankVO> dataVos){
		// Keeps the given list without copying it, then notifies so groups and children rebind
		// from it.
		dataVo = dataVos;
		notifyDataSetChanged();
	}

	/**
	 * Views of one group row, cached in that row's tag.
	 */
	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvRank;
		TextView tvTeamName;
		TextView tvScore;
		ImageView ivArrow;
	}

	/**
	 * Views of one member row; lyMember and lyNoMember are toggled on each bind so that exactly
	 * one of them shows.
	 */
	static class ChildViewHolder {
		ImageView ivMaster;
		ImageViewWithTarget ivProfile;
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		TextView tvName;
		TextView tvScore;
	}

}
