/*
 * Expandable list adapter for teams before a challenge starts. Each group row shows a team's
 * symbol and a "name(members/max)" title, and each child row is one slot of that team's member
 * list. Counts are read directly from dataVo and each team's member list. A slot with an empty UID
 * shows the no-member layout. A filled slot shows profile, nickname, win count and key, plus the
 * master icon when its UID equals the team creator. Clicks on the reject view are reported through
 * the public mSelectListItemListener when one is set.
 */
package jalveno.challenge.ui.team;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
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

public class ChallengeTeamStartAdapter extends BaseExpandableListAdapter {

	private Context mContext = null;
	private LayoutInflater infalInflater;
	/**
	 * The empty initial list is always replaced by the constructor argument, so a null argument
	 * makes getGroupCount throw.
	 */
	private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();
	/**
	 * Assigned by the caller after construction; while it is null, reject clicks are ignored.
	 */
	public SelectListItemListener mSelectListItemListener;
	
	/**
	 * Group holder; only the symbol and title are looked up, so the other fields stay null.
	 */
	static class ViewHolder {
		ImageViewWithTarget ivSymbol;
		TextView tvTitle;
		TextView tvPin;
		TextView tvName;
		TextView tvVic;
	}
	
	static class ChildViewHolder {
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		ImageViewWithTarget ivProfile;
		TextView tvNickName;
		TextView tvVic;
		TextView tvKey;
		TextView tvReject;
		View margin;
		ImageView ivMaster;
	}

	public ChallengeTeamStartAdapter(Context mContext, ArrayList<ChallengeInfoVO> dataVo) {
		super();
		this.mContext = mContext;
		infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataVo = dataVo;
	}

	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataVo.get(groupPosition).getMemberList().size();
	}
	
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
        	convertView = infalInflater.inflate(R.layout.challenge_team_start_team_row, null);
            
        	holder = new ViewHolder();
			holder.ivSymbol = (ImageViewWithTarget) convertView.findViewById(R.id.ivSymbol);
			// The target is built once per inflated view and reused when the row is recycled.
			holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
			holder.tvTitle = ((TextView) convertView.findViewById(R.id.tvTitle));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
		ChallengeInfoVO itemG = dataVo.get(groupPosition);

		// The default logo is set first so a recycled row does not show the previous team's symbol
		// while the download runs.
		holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext, itemG.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);
		
		// For example, team "Alpha" with member count 3 and max 5 is shown as "Alpha(3/5)".
		holder.tvTitle.setText(itemG.getTeamName() + "(" + itemG.getMemberCount() + "/" + itemG.getMaxMemberCount() + ")");
		
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	ChildViewHolder holder;
        if (convertView == null) {
        	convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);

        	holder = new ChildViewHolder();
        	holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
        	holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
			holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
			holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
			holder.tvNickName = ((TextView) convertView.findViewById(R.id.tvNickName));
			holder.tvVic = ((TextView) convertView.findViewById(R.id.tvVic));
			holder.tvKey = ((TextView) convertView.findViewById(R.id.tvKey));
			holder.tvReject = ((TextView) convertView.findViewById(R.id.tvReject));
			holder.margin = convertView.findViewById(R.id.margin);
			holder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);
        	
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
        
		// Member slot for this row; free slots are kept in the list as entries with an empty UID.
		ChallengeInfoMemberVO itemC = dataVo.get(groupPosition).getMemberList().get(childPosition);
        
        
        // An empty UID marks a free slot
        if("".equals(itemC.getUID())) {
        	// Both layouts get an explicit visibility in each branch, because a recycled view may
        	// have been a free slot or a member before.
        	holder.lyMember.setVisibility(View.GONE);
        	holder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
        	holder.lyMember.setVisibility(View.VISIBLE);
        	holder.lyNoMember.setVisibility(View.GONE);
        	
        	// The placeholder is reset before loading so the previous occupant's photo is not left
        	// showing.
        	holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
    		Util.setDownloadImgWithTarget(mContext, itemC.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
        	
        	holder.tvNickName.setText(itemC.getNickName());
        	holder.tvVic.setText(itemC.getWinCount());
        	holder.tvKey.setText(itemC.getKey());
        	
        	// INVISIBLE keeps the margin's space in the row while hiding it, and the reject view
        	// is hidden with GONE.
        	holder.margin.setVisibility(View.INVISIBLE);
    		holder.tvReject.setVisibility(View.GONE);
            // The tag is rewritten on every bind, and the listener reads it at click time, so it
            // reports the row's current child position. Only the child position is passed, not the
            // group position.
            holder.tvReject.setTag(childPosition);
            holder.tvReject.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				int position = (Integer)v.getTag();
    				if(mSelectListItemListener != null){
    					mSelectListItemListener.onSelectItem(position);
    				}
    			}
    		});
    		
    		// The master icon marks the slot whose UID equals the team's creator. Both branches
    		// set visibility because views are recycled.
    		if(itemC.getUID().equals(dataVo.get(groupPosition).getTeamCreator())) {
    			holder.ivMaster.setVisibility(View.VISIBLE);
    		} else {
    			holder.ivMaster.setVisibility(View.GONE);
    		}
        }
		
    	return convertView;
    }
}
