/*
 * Shows teams as the groups of an expandable list, each opening onto that team's members as
 * children, all read from a list of ChallengeInfoVO. A group row shows the team symbol, the team
 * name and three team scores. A child row shows a member's picture, nickname and scores, with an
 * owner icon on the first member. Both row kinds reuse recycled views through a holder stored in
 * the view's tag, and setData swaps the list and refreshes every row.
 */
package jalveno.challenge.ui.wta.young_blood;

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

public class ChallengeYoungBloodPlayingAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Group positions index this list, and each element's getMemberList supplies that group's
	 * children.
	 */
	private ArrayList<ChallengeInfoVO> mList;

	public ChallengeYoungBloodPlayingAdapter(Context context, ArrayList<ChallengeInfoVO> list) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for every child; the row views read mList directly instead.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	//[ 그룹 Row
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A row is inflated only when no recycled view is given; otherwise the holder saved in its
		// tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.challenge_team_playing_row, null);
			holder = new ViewHolder();

			holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
			holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));

			holder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
			holder.tvBodyFatLost = (TextView) convertView.findViewById(R.id.tvBodyFatLost);
			// The muscle gain and star point values are shown in the layout views whose ids are
			// tvCaloriesBurnt and tvStepsInTotal.
			holder.tvMuscleGain = (TextView) convertView.findViewById(R.id.tvCaloriesBurnt);
			holder.tvStarPoint = (TextView) convertView.findViewById(R.id.tvStepsInTotal);

			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChallengeInfoVO vo = mList.get(groupPosition);

		// 데이터 넣기
		// 팀 심볼 이미지
		holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		// The placeholder is set first so that a recycled row does not show another team's symbol
		// while this team's download is pending; the same image is passed as the fallback.
		Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);

		holder.tvTeamName.setText(vo.getTeamName());

		String bodyFatLost = CommonFc.getZero(vo.getTeamBodyFatLost());
		String muscleGain = CommonFc.getZero(vo.TeamMuscleGain);
		String starPoint = CommonFc.getZero(vo.TeamStarPoint);

		// A zero body fat or muscle gain is shown as a dash, while a zero star point stays "0".
		if ("0".equals(bodyFatLost)) {
			bodyFatLost = "-";
		}

		if ("0".equals(muscleGain)) {
			muscleGain = "-";
		}

		holder.tvBodyFatLost.setText(bodyFatLost);
		holder.tvMuscleGain.setText(muscleGain);
		holder.tvStarPoint.setText(starPoint);

		// Expand 되었을경우 화살표 모양 바꾸기
		if (isExpanded)
			holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		else
			holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);

		return convertView;
	}
	//]

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the team's member list.
		return mList.get(groupPosition).getMemberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the group positions themselves, and hasStableIds reports false.
		return groupPosition;
	}

	//[ 자식 Row
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		try {
			ChildViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.challenge_team_playing_member_row, null);

				holder = new ChildViewHolder();

				holder.imgOwnerIcon = (ImageView) convertView.findViewById(R.id.imgOwnericon);
				holder.lvGGPlaingMemberRowUnderLine = (LinearLayout) convertView.findViewById(R.id.challenge_gg_playing_member_row_underline);

				holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
				holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));

				holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.tvBodyFatLost = (TextView) convertView.findViewById(R.id.tvBodyFatLost);
				holder.tvMuscleGain = (TextView) convertView.findViewById(R.id.tvCaloriesBurnt);
				holder.tvStarPoint = (TextView) convertView.findViewById(R.id.tvStepsInTotal);

				convertView.setTag(holder);

			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			//<<[ 단장 아이콘 설정 ]
			if (childPosition == 0) {
				// 자식의 첫번째 줄에서는 단장아이콘을 보여준다
				holder.imgOwnerIcon.setVisibility(View.VISIBLE);
			}

			// Both branches set the visibility, so a recycled row never keeps the icon from an
			// earlier first row.
			if (childPosition != 0) {
				// 첫번째 줄이 아닐경우 단장아이콘을 없애준다.
				holder.imgOwnerIcon.setVisibility(View.GONE);
			}

			if (isLastChild) {
				// 마지막 Row 에서는 선의크기를 조금길게 설정해준다.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.lvGGPlaingMemberRowUnderLine.getLayoutParams();
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				// LayoutParams takes raw sizes, so this height is 2 pixels.
				lp.height = 2;
				holder.lvGGPlaingMemberRowUnderLine.setLayoutParams(lp);
			}
			//]

			ChallengeInfoMemberVO childVO = mList.get(groupPosition).getMemberList().get(childPosition);

			// 프로필 사진설정
			holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
			Util.setDownloadImgWithTarget(mContext, childVO.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

			holder.tvNickName.setText(childVO.getNickName());

			// When InBodyCount is the string "0", both body values show a dash and only the star
			// point is filled.
			if ("0".equals(childVO.getInBodyCount())) {
				holder.tvBodyFatLost.setText("-");
				holder.tvMuscleGain.setText("-");
			} else {
				holder.tvBodyFatLost.setText(CommonFc.getZero(childVO.getBodyFatLost()));
				holder.tvMuscleGain.setText(CommonFc.getZero(childVO.MuscleGain));
			}
			holder.tvStarPoint.setText(CommonFc.getZero(childVO.StarPoint));

		} catch (Exception e) {
			e.printStackTrace();
			CommonFc.log("@@ EXCEPTION !@!#@!#@#@");
		}


		return convertView;
	}

	/**
	 * Replaces the list reference and redraws every group and child.
	 */
	public void setData(ArrayList<ChallengeInfoVO> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Member rows never take a selection.
		return false;
	}

	//[ 부모 ViewHolder
	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvTeamName;
		TextView tvBodyFatLost;
		TextView tvMuscleGain;
		TextView tvStarPoint;
		ImageView ivArrow;
	}
	//]

	//[ 자식 ViewHolder
	static class ChildViewHolder {
		TextView tvNickName;
		TextView tvBodyFatLost;
		TextView tvMuscleGain;
		TextView tvStarPoint;

		ImageView imgOwnerIcon;

		LinearLayout lvGGPlaingMemberRowUnderLine;

		ImageViewWithTarget ivProfile;
	}
	//]
}
