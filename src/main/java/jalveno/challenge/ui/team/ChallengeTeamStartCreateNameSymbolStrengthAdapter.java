/*
 * Supplies square symbol cells to a GridView from a list of SymbolVO items; each cell is a symbol
 * image with a check overlay stacked in a FrameLayout. The screen width is read once in the
 * constructor, and each cell side is a fifth of it. getView reuses recycled cells through
 * ViewHolder and sets both the image and the visibility of the overlay on every bind, so after
 * notifyDataSetChanged the grid matches each item's check flag.
 */
package jalveno.challenge.ui.team;

import jalveno.challenge.R;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class ChallengeTeamStartCreateNameSymbolStrengthAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SymbolVO> dataVo;
	private DisplayMetrics mMetrics;

	/**
	 * The context must be an Activity because it is cast to read the display metrics; any other
	 * context throws ClassCastException.
	 */
	public ChallengeTeamStartCreateNameSymbolStrengthAdapter(Context c, ArrayList<SymbolVO> dataVo) {
		this.mContext = c;
		this.dataVo = dataVo;
		mMetrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}
 
	@Override
	public int getCount() {
		return dataVo.size();
	}

	@Override
	public Object getItem(int position) {
		return dataVo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout flImg;
		ImageView ivImg;
		ImageView ivChk;
		// A fifth of the screen width: for example, a 1080 px wide screen gives 216 px square
		// cells.
		int size = mMetrics.widthPixels / 5;

		if (convertView == null) {
			flImg = new FrameLayout(mContext);
			flImg.setLayoutParams(new FrameLayout.LayoutParams(
						      FrameLayout.LayoutParams.WRAP_CONTENT,
						      FrameLayout.LayoutParams.WRAP_CONTENT));

			ivImg = new ImageView(mContext);
			ivImg.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ivImg.setScaleType(ImageView.ScaleType.CENTER);
			ivImg.setPadding(1, 1, 1, 1);
			
			ivChk = new ImageView(mContext);
			ivChk.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ivChk.setScaleType(ImageView.ScaleType.CENTER);
			ivChk.setPadding(1, 1, 1, 1);
			ivChk.setImageResource(R.drawable.icon_simbol_pressed);

			flImg.addView(ivImg);
			// The check image is added last, so it draws on top of the symbol image.
			flImg.addView(ivChk);
			
			ViewHolder holder = new ViewHolder();
			holder.flImg = flImg;
			holder.ivImg = ivImg;
			holder.ivChk = ivChk;
			
			convertView = holder.flImg;
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ivImg = holder.ivImg;
			ivChk = holder.ivChk;
		}
		
		SymbolVO data = dataVo.get(position);
		ivImg.setImageResource(data.getImageIdl());
		// Visibility is set in both branches because a recycled cell may still show the overlay
		// from another position.
		if(data.isCheck())
			ivChk.setVisibility(View.VISIBLE);
		else
			ivChk.setVisibility(View.GONE);
		
		return convertView;
	}

	static class ViewHolder {
		FrameLayout flImg;
		ImageView ivImg;
		ImageView ivChk;
	}
}
