/*
 * Drives an expandable list in which each group row is one InvitationVO team and each child row is
 * one ChallengeInfoMemberVO from that team's member list. The constructor keeps the caller's list,
 * and every count and row is read from it by position whenever the list view asks. Each row view
 * is inflated once and its child views are cached in a holder stored in the view's tag, so later
 * calls only rebind data. A member whose UID is empty is drawn as an empty slot instead of a
 * person.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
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

public class ChallengeGroupToGroupStartCreateMemberAdapter extends BaseExpandableListAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list reference, so rows reflect
	 * that list as it stands at each redraw.
	 */
	private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();
	private LayoutInflater infalInflater;
	private Context mContext;

	public ChallengeGroupToGroupStartCreateMemberAdapter(Context context, ArrayList<InvitationVO> data) {
		mContext = context;
		infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataVo = data;
	}

	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A team's children are all entries of its member list, so an empty-UID entry still counts
		// as a row and is drawn as a vacant slot.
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
		// The position itself serves as the id; since hasStableIds is false, the list view does
		// not rely on ids surviving data changes.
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
		InvitationVO vo;

		ViewHolder holder;

		// Inflation, view lookup and target attachment happen only for a new row; a recycled row
		// brings its holder back through the tag.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
			holder = new ViewHolder();
			holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
			holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			holder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		vo = dataVo.get(groupPosition);
		// The placeholder is set before the download because a recycled row may still show the
		// previous team's symbol; the same drawable is also the download's fallback.
		holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext,vo.getTeamSymbol(),holder.ivSymbol.getTarget(),R.drawable.image_t_logo_image);
		// Example: team "Blue" with 3 members and a maximum of 5 shows "Blue(3/5)".
		holder.tvTitle.setText(vo.getTeamName()+"("+vo.getMemberCount()+"/"+vo.getMaxMemberCount()+")");
		// The arrow image follows the group's current expanded state, so it is set on every bind,
		// not only at inflation.
		if (isExpanded) {
			holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		} else {
			holder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);

		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	        ViewGroup parent) {
		ChallengeInfoMemberVO vo;

		ChildViewHolder holder;

		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
			holder = new ChildViewHolder();
			holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
			holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
			holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));;
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		vo = dataVo.get(groupPosition).getMemberList().get(childPosition);

		// Each branch sets both layouts' visibility so that a recycled row never keeps the other
		// state from its previous member.
		if (vo.getUID().equals("")) {
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);
			// The default image is reset first so a recycled row never shows another member's
			// picture while the download is pending.
			holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
			Util.setDownloadImgWithTarget(mContext,vo.getProfileImage(),holder.ivProfile.getTarget(),R.drawable.image_t_default_no_image);

			holder.tvName.setText(vo.getNickName());
			holder.tvVic.setText(vo.getWinCount());
			holder.tvKey.setText(vo.getKey());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Caches a team row's views in the row's tag so getGroupView finds them once per inflated
	 * view.
	 */
	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvTitle;
		ImageView ivArrow;
		TextView tvPin;
		TextView tvReject;
		TextView tvJoin;
		TextView tvVic;
	}

	/**
	 * Caches a member row's views in the row's tag so getChildView finds them once per inflated
	 * view.
	 */
	static class ChildViewHolder {
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		ImageViewWithTarget ivProfile;
		TextView tvName;
		ImageView ivMaster;
		TextView tvVic;
		TextView tvKey;
	}

}
