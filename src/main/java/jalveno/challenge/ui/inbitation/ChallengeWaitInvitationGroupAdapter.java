/*
 * Expandable adapter that turns each InvitationVO into a group row for a team and its member list
 * into child rows. Group rows show the team symbol, name with its joined and maximum member
 * counts, and country flag. A reject button appears only while the group is expanded and forwards
 * the group index to the hosting ChallengeWaitInvitationGroup. Child rows show a member's profile,
 * or a no-member placeholder when the member's UID is an empty string.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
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

public class ChallengeWaitInvitationGroupAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater infalInflater;
	/**
	 * Shares the list passed in by the activity, which removes entries from it directly before
	 * calling notifyDataSetChanged.
	 */
	private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();

	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvTitle;
		TextView tvReject;
		TextView tvJoin;
		View margin;
		ImageView ivArrow;
		ImageView iv_country;
	}

	static class ChildViewHolder {
		public LinearLayout lyMember;
		public ImageViewWithTarget ivProfile;
		public TextView tvNickName;
		public TextView tvVic;
		public TextView tvKey;
		public LinearLayout lyNoMember;
		public TextView tvReject;
		View margin;
	}

	public ChallengeWaitInvitationGroupAdapter(Context context, ArrayList<InvitationVO> array) {
		mContext = context;
		// The inflater is fetched once here and reused for every group and child row.
		infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataVo = array;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No child object is returned, and children cannot be selected. Rows draw directly from
		// dataVo instead.
		return null;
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
	public int getChildrenCount(int groupPosition) {
		// Each InvitationVO's member list must be non-null, since its size is the child count.
		return dataVo.get(groupPosition).getMemberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent, so the row's root layout params from the XML are not
			// applied.
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_member_row, null);
			holder = new ChildViewHolder();
			holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);

			holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
			holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			holder.margin = convertView.findViewById(R.id.margin);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ChallengeInfoMemberVO vo = dataVo.get(groupPosition).getMemberList().get(childPosition);

		// UID가 없으면 멤버 없음 표시 LinearLayout 보이기, 그외 멤버 보이기
		if ("".equals(vo.getUID())) {
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);

			// The placeholder is set before the download so a recycled child row does not keep the
			// last member's photo.
			holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
			Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
			holder.tvNickName.setText(vo.getNickName());
			holder.tvVic.setText(vo.getWinCount());
			holder.tvKey.setText(vo.getKey());
		}

		return convertView;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
			holder = new ViewHolder();
			holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
			holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			holder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
			holder.margin = convertView.findViewById(R.id.margin);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvitationVO vo = dataVo.get(groupPosition);
		holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);
		// The title reads name(joined/max). For example, team Alpha with 3 of 5 members shows
		// "Alpha(3/5)".
		holder.tvTitle.setText(vo.getTeamName() + "(" + vo.getMemberJoinedCount() + "/" + vo.getMaxMemberCount() + ")");

		// The handler casts mContext to ChallengeWaitInvitationGroup, so this adapter must be
		// created with that activity as its context.
		holder.tvReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ChallengeWaitInvitationGroup) mContext).onClickReject(groupPosition);
			}
		});

		// Group View가 펼쳐졌을때와 안 펼쳐졌을때
		if (isExpanded) {
			// The expanded flag passed in each bind decides the layout. Expanded rows show reject
			// and margin and hide the arrow, and collapsed rows do the reverse.
			holder.tvReject.setVisibility(View.VISIBLE);
			holder.margin.setVisibility(View.VISIBLE);
			holder.ivArrow.setVisibility(View.GONE);
		} else {
			holder.tvReject.setVisibility(View.GONE);
			holder.margin.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.VISIBLE);
		}

		holder.iv_country.setVisibility(View.VISIBLE);
		// The flag is made visible and refilled on every bind, so a recycled row always shows this
		// team's country.
		holder.iv_country.setImageDrawable(Common.getCountryImage(mContext, vo.getCountry()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void setData(ArrayList<InvitationVO> data) {
		// Replaces the list reference rather than copying items, then redraws all groups.
		dataVo = data;
		notifyDataSetChanged();
	}
}
