/*
 * Backs an expandable hall-of-fame list: each group row shows one RankingVO entry (rank badge,
 * season, picture, name and achieved value), and its child rows show that entry's member list.
 * Rows are inflated once and then reused through convertView, so every field is rewritten on each
 * bind. Pictures load through Picasso into a Target kept in the NoGraphPerson's tag, which lets a
 * recycled row cancel the request it started for an earlier position. Data is read by position
 * from hallOfFameList, so getGroup and getChild are not needed and return null.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.RankingVO;
import jalveno.challenge.R;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class HallOfFameAdapter extends BaseExpandableListAdapter {

	private Context con;
	private LayoutInflater infalInflater;
	/**
	 * The caller's list is shared rather than copied, and positions from the list view index
	 * straight into it.
	 */
	private ArrayList<RankingVO> hallOfFameList;
	
	public HallOfFameAdapter(Context con) {
		this.con = con;
		this.infalInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hallOfFameList = new ArrayList<RankingVO>();
	}

	/**
	 * Keeps the given list reference as it is; it must not be null, because getGroupCount calls
	 * size() on it.
	 */
	public HallOfFameAdapter(Context con, ArrayList<RankingVO> hallOfFameList) {
		this.con = con;
		this.infalInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hallOfFameList = hallOfFameList;
	}

	/**
	 * Swaps in the new list and asks the list view to redraw. Later edits made to the same list
	 * object show only after another notifyDataSetChanged.
	 */
	public void setData(ArrayList<RankingVO> hallOfFameList)
	{
		this.hallOfFameList = hallOfFameList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return this.hallOfFameList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the group's member list, so a group whose list is empty shows
		// no child rows.
		return this.hallOfFameList.get(groupPosition).getMemberList().size();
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
		// Ids are only positions and hasStableIds returns false, so the list view does not use ids
		// to match rows across data changes.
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
		View v = convertView;

		if (null == v) {
			v = this.infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank_adapter_hall_of_fame, null);
		}

		ImageView rankSymbol = (ImageView) v.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_rank_symbol);
		rankSymbol.setImageResource(getRankResources(this.hallOfFameList.get(groupPosition).getRanking()));

		TextView seasonRanking = (TextView) v.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_season_ranking);
		seasonRanking.setText(this.hallOfFameList.get(groupPosition).getSeason());

		final NoGraphPerson symbol = (NoGraphPerson) v.findViewById(R.id.person_challenge_ui_rank_adapter_hall_of_fame_symbol);
		// The reused row's picture is cleared first. When Picasso rejects a path with
		// IllegalArgumentException, it is swallowed here and the default picture stays, the same
		// as a failed load.
		Object oldTarget = symbol.getTag();
		if (oldTarget instanceof Target) {
			Picasso.get().cancelRequest((Target) oldTarget);
		}
		symbol.setData(false, null);
		try {
			// The Target is also stored as the view's tag. Picasso holds targets only weakly, so
			// the tag keeps this one reachable until its load finishes.
			Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							symbol.setData(false, bitmap);
						}
						@Override
						public void onBitmapFailed(Exception e, Drawable placeHolder) { }
						@Override
						public void onPrepareLoad(Drawable placeHolder) { }
					};
			symbol.setTag(target);
			Picasso.get()
					.load(this.hallOfFameList.get(groupPosition).getImage())
					.into(target);
		} catch (IllegalArgumentException e) {}

		TextView name = (TextView) v.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_name);
		name.setText(this.hallOfFameList.get(groupPosition).getName());

		TextView score = (TextView) v.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_score);
		score.setText(this.hallOfFameList.get(groupPosition).getAchieveValue());

		return v;
	}

	/**
	 * Maps the rank text to a badge: "1" gives rank1, "2" gives rank2, and every other value, such
	 * as "3" or "7", falls through to the rank3 badge.
	 */
	private int getRankResources(String rank) {
		return rank.equals("1") ?
				R.drawable.rank_halloffame_rank1 :
					rank.equals("2") ?
							R.drawable.rank_halloffame_rank2 : R.drawable.rank_halloffame_rank3;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;

		if (null == v) {
			v = this.infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank_adapter_hall_of_fame_member, null);
		}

		final NoGraphPerson person = (NoGraphPerson) v.findViewById(R.id.person_challenge_ui_rank_adapter_hall_of_fame_member_symbol);
		// Follows the same loading rule as the group image: a rejected path or a failed load
		// leaves the default member picture.
		Object oldTarget = person.getTag();
		if (oldTarget instanceof Target) {
			Picasso.get().cancelRequest((Target) oldTarget);
		}
		person.setData(false, null);
		try {
			Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							person.setData(false, bitmap);
						}
						@Override
						public void onBitmapFailed(Exception e, Drawable placeHolder) { }
						@Override
						public void onPrepareLoad(Drawable placeHolder) { }
					};
			person.setTag(target);
			// Member data is indexed inside the group's member list, so childPosition must be
			// below getChildrenCount(groupPosition).
			Picasso.get()
					.load(this.hallOfFameList.get(groupPosition).getMemberList().get(childPosition).getProfileImage())
					.into(target);
		} catch (IllegalArgumentException e) {}

		TextView name = (TextView) v.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_member_name);
		name.setText(this.hallOfFameList.get(groupPosition).getMemberList().get(childPosition).getNickName());

		TextView score = (TextView) v.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_member_score);
		score.setText(this.hallOfFameList.get(groupPosition).getMemberList().get(childPosition).getAchievementValue());

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
