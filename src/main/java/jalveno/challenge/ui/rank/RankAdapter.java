/*
 * Draws each ranking row: a zero-padded rank, a profile picture loaded asynchronously through
 * Picasso into a NoGraphPerson view, the name, the score, and an arrow with the size of the rank
 * change. The current user's row is drawn taller, on a grey background and in bold. Because
 * ListView recycles rows, the defaults captured when a row is first inflated are kept in its tag
 * and restored for every other row. setData swaps in a new list and refreshes the view.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.interfaces.RankingVO;
import jalveno.challenge.R;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Locale;

public class RankAdapter extends BaseAdapter
{
	/**
	 * The list starts empty so getCount returns 0 before setData; setData keeps the caller's list
	 * itself rather than a copy.
	 */
	private ArrayList<RankingVO> rankList = new ArrayList<RankingVO>();

	public RankAdapter()
	{
		
	}

	@Override
	public int getCount()
	{
		return rankList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void setData(ArrayList<RankingVO> rankList){
		this.rankList = rankList;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Context context = parent.getContext();

		final RankingVO data = rankList.get(position);

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank_adapter_rank, parent, false);
			TextView rankView = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
			TextView scoreView = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
			Drawable bg = convertView.getBackground();
			// The tag slots hold: 0 the layout height, 1 the background state, 2 the rank
			// typeface, 3 the score typeface, and 4 the Picasso target currently bound to this row
			// (null until the first load).
			convertView.setTag(new Object[] { Integer.valueOf(convertView.getLayoutParams().height),
					bg == null ? null : bg.getConstantState(), rankView.getTypeface(), scoreView.getTypeface(), null });
		}
		final Object[] rowState = (Object[]) convertView.getTag();
		
		// Locale.US keeps ASCII digits; rank 7 becomes 07 and 123 stays 123.
		String rankStr = String.format(Locale.US, "%02d", Integer.valueOf(data.getRanking()));
		
		TextView tvRanking = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
		tvRanking.setText(rankStr);

		final NoGraphPerson ivIcon = (NoGraphPerson) convertView.findViewById(R.id.iv_main_ui_rank_adapter_rank_icon);
		try {
			// Loads asynchronously. Until onBitmapLoaded fires the icon shows the default picture,
			// and a failed load leaves it.
			Target oldTarget = (Target) rowState[4];
			// Cancelling the previous target stops a load started for the row's earlier position
			// from setting its bitmap here after the row is recycled.
			if (oldTarget != null) {
				Picasso.get().cancelRequest(oldTarget);
			}
			// The view is reset to the default picture first, so a recycled row doesn't show the
			// previous person's picture while the new one loads.
			ivIcon.setData(false, null);
			Target target = new Target() {
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {}

				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					ivIcon.setData(false, bitmap);
				}
			};
			// Holding the target in the tag keeps it referenced while the load runs and makes it
			// the one cancelled on the next bind.
			rowState[4] = target;
			// Picasso rejects an empty image path with IllegalArgumentException; the row then
			// keeps the default picture.
			Picasso.get().load(data.getImage()).into(target);
		}catch (IllegalArgumentException illExce){}
		
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_name);
		tvName.setText(data.getName());
		
		TextView tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
		tvScore.setText(data.getAchieveValue());
		
		ImageView ivRankChagneArrowUp = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
		ImageView ivRankChagneArrowDown = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
		TextView tvRankChagneNumber = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);

		// The change is current rank minus previous rank. Ranks 5 and 3 give 2, shown in red with
		// the up arrow; 3 and 5 give -2, shown as 2 in blue with the down arrow; equal ranks show
		// a grey dash and no arrow.
		int rankDiff = Integer.valueOf(data.getRanking()) - Integer.valueOf(data.getPrevRanking());
		
		if (rankDiff > 0)
		{
			tvRankChagneNumber.setTextColor(0xffe6282c);
			tvRankChagneNumber.setText(String.valueOf(Math.abs(rankDiff)));
			ivRankChagneArrowUp.setVisibility(View.VISIBLE);
			ivRankChagneArrowDown.setVisibility(View.INVISIBLE);
		}
		else if (rankDiff < 0)
		{
			tvRankChagneNumber.setTextColor(0xff5190f7);
			tvRankChagneNumber.setText(String.valueOf(Math.abs(rankDiff)));
			ivRankChagneArrowUp.setVisibility(View.INVISIBLE);
			ivRankChagneArrowDown.setVisibility(View.VISIBLE);
		}
		else
		{
			tvRankChagneNumber.setTextColor(0xff5f6e79);
			tvRankChagneNumber.setText("-");
			ivRankChagneArrowUp.setVisibility(View.INVISIBLE);
			ivRankChagneArrowDown.setVisibility(View.INVISIBLE);
		}
		
		// Both branches set height, background and typefaces every time, since a recycled row may
		// still carry the other branch's styling.
		if(data.getIsMyRanking()){
			
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			// 75dp is converted for the screen; at a density of 2.0 that is 150 pixels.
			lp.height = getPixelFromDp(context, 75);
			convertView.setLayoutParams(lp);
			
			convertView.setBackgroundColor(0xfff1f2f4);
			tvRanking.setTypeface(null, Typeface.BOLD);
			tvScore.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			lp.height = ((Integer) rowState[0]).intValue();
			convertView.setLayoutParams(lp);
			
			Drawable.ConstantState bgState = (Drawable.ConstantState) rowState[1];
			// A fresh drawable is built from the saved constant state on each bind, so rows don't
			// share one background drawable instance.
			convertView.setBackgroundDrawable(bgState == null ? null : bgState.newDrawable());
			tvRanking.setTypeface((Typeface) rowState[2]);
			tvScore.setTypeface((Typeface) rowState[3]);
		}

		return convertView;
	}
	
	private int getPixelFromDp(Context context, float dp) {
	    // applyDimension returns a float, and the cast truncates it.
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
