/*
 * Binds a list of advice entries to rows of challenge_advice_row, reusing row views through a
 * ViewHolder kept in each view's tag. Each row shows a title and description. The thumbnail shows
 * only when its URL is non-empty, and the play button only when a video URL is present. Tapping
 * play starts StarChallengeAdviceYoutube with the entry's video URL and advice ID. The list is
 * held by reference, so a caller that clears or fills its own list changes what getCount and
 * getView see, while setData swaps in a new list and redraws.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.Util;
import jalveno.challenge.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class StarChallengeAdviceAdapter extends BaseAdapter {
	private ArrayList<StarChallengeAdviceVO> mListData = new ArrayList<StarChallengeAdviceVO>();
	private Context mContext = null;

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to it by the
     * caller show up here.
     */
    public StarChallengeAdviceAdapter(Context mContext, ArrayList<StarChallengeAdviceVO> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the ID, so IDs do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	final ViewHolder holder;

		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in the tag; otherwise the cached holder is reused without further
		// lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.challenge_advice_row, parent, false);

			holder = new ViewHolder();
			holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			holder.btnYouTubePlay = (ImageView) convertView.findViewById(R.id.btnYouTubePlay);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StarChallengeAdviceVO vo = mListData.get(position);

		holder.tvTitle.setText(vo.Title);
		holder.tvDescription.setText(vo.Description);

		// Visibility is set in both branches because a recycled row may still carry the previous
		// entry's state.
		if (vo.ThumbnailURL != null && !vo.ThumbnailURL.isEmpty()) {
			holder.imgThumbnail.setVisibility(View.VISIBLE);
			Util.setDownloadImg2(mContext, vo.ThumbnailURL, holder.imgThumbnail, 0);
		} else {
			holder.imgThumbnail.setVisibility(View.GONE);
		}

		if (vo.VideoURL != null && !vo.VideoURL.isEmpty()) {
			holder.btnYouTubePlay.setVisibility(View.VISIBLE);

			// A new listener replaces the one left from the row's previous entry, so the tap
			// always opens this position's video.
			holder.btnYouTubePlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, StarChallengeAdviceYoutube.class);
					intent.putExtra("VIDEO_URL", vo.VideoURL);
					intent.putExtra("ADVICE_ID", vo.AdviceID);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.btnYouTubePlay.setVisibility(View.GONE);
		}

        return convertView;
    }

	static class ViewHolder {
		ImageView imgThumbnail;
		ImageView btnYouTubePlay;
		TextView tvTitle;
		TextView tvDescription;
	}

	/**
	 * Replaces the list reference and redraws every visible row.
	 */
	public void setData(ArrayList<StarChallengeAdviceVO> mListData) {
		this.mListData = mListData;
		notifyDataSetChanged();
	}
}
