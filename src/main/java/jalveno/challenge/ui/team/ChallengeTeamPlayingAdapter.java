/*
 * Feeds an expandable list in which each group row is one team from the held list, showing its
 * team totals, and each child row is one member of that team, showing the member's own figures.
 * Group and child counts are read straight from the list and from each team's member list, so that
 * list should only be swapped through setData while it is shown. Rows are recycled through holders
 * kept as view tags. Image views get their CommonImageTarget once, when inflated, and every bind
 * sets a placeholder before asking Util to download the real image into that target.
 */
package jalveno.challenge.ui.team;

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

public class ChallengeTeamPlayingAdapter extends BaseExpandableListAdapter {

	/**
	 * Team rows in display order, set by the constructor and replaced by setData; a null list
	 * makes getGroupCount throw.
	 */
	private ArrayList<ChallengeInfoVO> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Caches the group row's views so findViewById runs only when a row is first inflated, not on
	 * every recycle.
	 */
	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvTeamName;
		TextView tvBodyFatLost;
		TextView tvCaloriesBurnt;
		TextView tvStepsInTotal;
		ImageView ivArrow;
	}
	
	/**
	 * Same caching for member rows; the underline layout is kept so the last member of a team can
	 * resize it.
	 */
	static class ChildViewHolder {
		LinearLayout lvGGPlaingMemberRowUnderLine;
		ImageViewWithTarget ivProfile;
		TextView tvNickName;
		TextView tvBodyFatLost;
		TextView tvCaloriesBurnt;
		TextView tvStepsInTotal;
		ImageView imgOwnerIcon;
	}
	
	public ChallengeTeamPlayingAdapter(Context mContext, ArrayList<ChallengeInfoVO> mArrTeamPlaying) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = mArrTeamPlaying;
	}
	
    @Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the member list of the team at that position, so a team whose member list is null
		// throws here.
		return mList.get(groupPosition).getMemberList().size();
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
		// Group ids are just positions; hasStableIds returns false, so the list does not rely on
		// ids surviving a data change.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.challenge_team_playing_row, null);
			holder = new ViewHolder();
			holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
			// The target is created once per inflated view and reused on every later bind of that
			// view.
			holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
			holder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
			holder.tvBodyFatLost = (TextView) convertView.findViewById(R.id.tvBodyFatLost);
			holder.tvCaloriesBurnt = (TextView) convertView.findViewById(R.id.tvCaloriesBurnt);
			holder.tvStepsInTotal = (TextView) convertView.findViewById(R.id.tvStepsInTotal);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChallengeInfoVO itemG = mList.get(groupPosition);
		
		// The placeholder is set before the download so a recycled row never keeps the previous
		// team's symbol while the new one loads.
		holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext, itemG.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);
		holder.tvTeamName.setText(itemG.getTeamName());
		
		// Each total goes through CommonFc.getZero before being compared with "0" below.
		String bodyfatLost = CommonFc.getZero(itemG.getTeamBodyFatLost());
		String calorieBurnt = CommonFc.getZero(itemG.getTeamCalorieBurnt());
		String steps = CommonFc.getZero(itemG.getTeamSteps());
		
		// A zero total is shown as "-"
		bodyfatLost = ("0".equals(bodyfatLost)) ? "-" : bodyfatLost;
		calorieBurnt = ("0".equals(calorieBurnt)) ? "-" : calorieBurnt;
		steps = ("0".equals(steps)) ? "-" : steps;
		
		holder.tvBodyFatLost.setText(bodyfatLost);
		holder.tvCaloriesBurnt.setText(calorieBurnt);
		holder.tvStepsInTotal.setText(steps);

		// Both branches set an arrow because a recycled view may carry the other state: expanded
		// shows btn_dropbox_arrow, collapsed btn_dropbox_arrow_right.
		if (isExpanded) {
			holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		} else {
			holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Any exception during binding is printed and logged, and convertView is returned in
		// whatever state it reached.
		try {
			ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.challenge_team_playing_member_row, null);
			holder = new ChildViewHolder();
			holder.imgOwnerIcon = (ImageView) convertView.findViewById(R.id.imgOwnericon);
			holder.lvGGPlaingMemberRowUnderLine = (LinearLayout) convertView.findViewById(R.id.challenge_gg_playing_member_row_underline);
			holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
			holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvBodyFatLost = (TextView) convertView.findViewById(R.id.tvBodyFatLost);
			holder.tvCaloriesBurnt = (TextView) convertView.findViewById(R.id.tvCaloriesBurnt);
			holder.tvStepsInTotal = (TextView) convertView.findViewById(R.id.tvStepsInTotal);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// The first member of each team gets the owner icon. Both checks set visibility because
		// recycled rows keep the old state: position 0 gives VISIBLE, position 3 gives GONE.
		if( childPosition == 0) {
		    holder.imgOwnerIcon.setVisibility(View.VISIBLE);
        }

		if( childPosition != 0 ) {
		    holder.imgOwnerIcon.setVisibility(View.GONE);
        }

		
		// For a team's last member the underline is stretched to the parent's width and set to 2
		// pixels high.
		if (isLastChild) {
			LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) holder.lvGGPlaingMemberRowUnderLine.getLayoutParams();
			linearParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
			linearParam.height = 2;
			holder.lvGGPlaingMemberRowUnderLine.setLayoutParams(linearParam);
		}
		
		
		ChallengeInfoMemberVO itemG = mList.get(groupPosition).getMemberList().get(childPosition);

		holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(mContext, itemG.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
		
		holder.tvNickName.setText(itemG.getNickName());
		
		// Body fat shows "-" when the member's InBody count is "0", not when the body-fat value is
		// zero. Calories and steps instead compare their own raw value with "0" before getZero, so
		// a member with InBody count "0" and steps "1200" shows "-" for body fat and "1200" for
		// steps.
		if ("0".equals(itemG.getInBodyCount())) {
			holder.tvBodyFatLost.setText("-");
		} else {
			holder.tvBodyFatLost.setText(CommonFc.getZero(itemG.getBodyFatLost()));
		}
		if ("0".equals(itemG.getCaloriesBurnt())) {
			holder.tvCaloriesBurnt.setText("-");
		} else {
			holder.tvCaloriesBurnt.setText(CommonFc.getZero(itemG.getCaloriesBurnt()));
		}
		if ("0".equals(itemG.getSteps())) {
			holder.tvStepsInTotal.setText("-");
		} else {
			holder.tvStepsInTotal.setText(CommonFc.getZero(itemG.getSteps()));
		}

		} catch (Exception e) {
			e.printStackTrace();
			CommonFc.log("@@ EXCEPTION !@!#@!#@#@");
		}

	return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * notifyDataSetChanged makes the list re-read group and child counts from the new list and
	 * rebind visible rows.
	 */
	public void setData(ArrayList<ChallengeInfoVO> mArrTeamPlaying) {
		this.mList = mArrTeamPlaying;
		this.notifyDataSetChanged();
	}
}
