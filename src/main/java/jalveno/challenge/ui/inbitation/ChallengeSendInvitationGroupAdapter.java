/*
 * Expandable list adapter that turns each team in dataVo into a group row and each of that team's
 * members into a child row. Whether a row is ticked is worked out on every bind by looking up its
 * team ID in invitationList. Checkbox clicks are passed to ChallengeSendInvitationGroup.itemCheck,
 * so the context given to the constructor must be that activity. getGroup and getChild return
 * null, and the row views read dataVo directly.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.TeamInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChallengeSendInvitationGroupAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	private LayoutInflater infalInflater = null;
	/**
	 * These initial lists are replaced by the constructor arguments, and later by setData.
	 */
	private ArrayList<TeamInfoVO> invitationList = new ArrayList<TeamInfoVO>();
	private ArrayList<TeamInfoVO> dataVo = new ArrayList<TeamInfoVO>();

	public ChallengeSendInvitationGroupAdapter(Context context, ArrayList<TeamInfoVO> invitationList, ArrayList<TeamInfoVO> dataVo){
		mContext = context;
		this.invitationList = invitationList;
		this.dataVo = dataVo;
		infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public int getGroupCount() {
		// Follows whatever list setData last supplied.
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the team's member list, so the member rows shown are
		// exactly that list.
		return dataVo.get(groupPosition).getMemberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions stand in as IDs, which fits hasStableIds returning false since a new search
		// reorders everything.
		return groupPosition;
	}

	@Override
	public View getGroupView(final int pos, boolean isExpanded, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder is
		// pulled back from the view's tag.
		if (v == null) {
			viewHolder = new ViewHolder();
			v = infalInflater.inflate(R.layout.challenge_send_invitation_group_row, null);
			viewHolder.ivSymbol = (ImageViewWithTarget) v.findViewById(R.id.ivSymbol);
			viewHolder.ivSymbol.setTarget(new CommonImageTarget(mContext, viewHolder.ivSymbol));
			viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			viewHolder.cbCheck = (CheckBox)v.findViewById(R.id.cbCheck);
			viewHolder.iv_country = (ImageView)v.findViewById(R.id.iv_country);
			v.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		TeamInfoVO teamInfoVO = dataVo.get(pos);
		// The image is reset to the default logo before the download, so a recycled row does not
		// keep showing the previous team's symbol.
		viewHolder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext,teamInfoVO.getTeamSymbol(), viewHolder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);
		viewHolder.tvTitle.setText(teamInfoVO.getTeamName());
		// The box is cleared first and ticked only if some picked team has the same ID. For
		// example, with picks [A, C], the row for C comes up ticked and the row for B comes up
		// clear.
		viewHolder.cbCheck.setChecked(false);

		
		TeamInfoVO vo = dataVo.get(pos);
		for(int i = 0; i < invitationList.size(); i++){
			TeamInfoVO waitInvitationVO = invitationList.get(i);

			if(vo.getTeamID().equals(waitInvitationVO.getTeamID())){
				viewHolder.cbCheck.setChecked(true);
				break;
			} 
		}
		
		// The listener is rebound on every bind so that pos always matches the team this recycled
		// row now shows.
		viewHolder.cbCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((ChallengeSendInvitationGroup)mContext).itemCheck((CheckBox)v, pos);

			}
		});
		// The country flag is looked up through the application-wide context, not mContext.
		viewHolder.iv_country.setImageDrawable(Common.getCountryImage(BodykeyChallengeApp.mContext, teamInfoVO.getCountry()));
		viewHolder.iv_country.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (v == null) {
			v = infalInflater.inflate(R.layout.challenge_send_invitation_group_member_row, null);
			viewHolder = new ChildViewHolder();   

			viewHolder.lyMember = (LinearLayout) v.findViewById(R.id.lyMember);
			viewHolder.lyNoMember = (LinearLayout) v.findViewById(R.id.lyNoMember);
			viewHolder.ivProfile = (ImageViewWithTarget)v.findViewById(R.id.ivProfile);
			viewHolder.ivProfile.setTarget(new CommonImageTarget(mContext, viewHolder.ivProfile));
			viewHolder.tvNickName = (TextView)v.findViewById(R.id.tvNickName);
			viewHolder.tvVic = (TextView) v.findViewById(R.id.tvVic);
			viewHolder.tvKey = (TextView) v.findViewById(R.id.tvKey);
			viewHolder.ivMaster = (ImageView)v.findViewById(R.id.ivMaster);

			v.setTag(viewHolder);
		}else{
			viewHolder = (ChildViewHolder) v.getTag();
		}

		ChallengeInfoMemberVO challengeInfoMemberVO = dataVo.get(groupPosition).getMemberList().get(childPosition);
		// An empty UID marks an unfilled slot, which shows the no-member layout instead of the
		// member details.
		if(challengeInfoMemberVO.getUID().equals("")){
			viewHolder.lyMember.setVisibility(View.GONE);
			viewHolder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lyMember.setVisibility(View.VISIBLE);
			viewHolder.lyNoMember.setVisibility(View.GONE);
			// The profile image is reset to the placeholder before the download so a recycled row
			// does not flash another member's picture.
			viewHolder.ivProfile.setImageResource( R.drawable.image_t_default_no_image );
			Util.setDownloadImgWithTarget(mContext, challengeInfoMemberVO.getProfileImage(), viewHolder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
			viewHolder.tvNickName.setText(challengeInfoMemberVO.getNickName());
			viewHolder.tvVic.setText(challengeInfoMemberVO.getWinCount());
			viewHolder.tvKey.setText(challengeInfoMemberVO.getKey());
		}

		try{
			// The master icon is shown only for the member whose UID equals the team creator. If
			// the comparison throws, the icon keeps whatever visibility the recycled view already
			// had.
			if(challengeInfoMemberVO.getUID().equals(dataVo.get(groupPosition).getTeamCreator())){
				viewHolder.ivMaster.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivMaster.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Swaps both lists and refreshes, so group count, child rows and tick states all follow the
	 * new data.
	 */
	public void setData(ArrayList<TeamInfoVO> invitationList, ArrayList<TeamInfoVO> data){
		this.invitationList = invitationList;
		this.dataVo = data;
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Member rows cannot be selected; the only interaction is the group checkbox.
		return false;
	}

	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvTitle;
		CheckBox cbCheck;
		public ImageView iv_country;
	}

	static class ChildViewHolder {
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		ImageViewWithTarget ivProfile;
		TextView tvNickName;
		TextView tvVic;
		TextView tvKey;
		ImageView ivMaster;
	}

}
