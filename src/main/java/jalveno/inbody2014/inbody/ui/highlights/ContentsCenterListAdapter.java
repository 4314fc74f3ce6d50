/*
 * Feeds content items to a ListView, one recycled row per item showing a title, an optional
 * summary and an optional image. getView reuses a row's ViewHolder through its tag and hides the
 * summary or image when the matching field is null or empty. Image URLs go to loadImage, which
 * loads them with Picasso into a Target stored on the ImageView. UpdateData swaps the backing list
 * and notifies the list to redraw.
 */
package jalveno.inbody2014.inbody.ui.highlights;

import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class ContentsCenterListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is read directly on every call, so an index past its size makes getItem and getView
     * throw.
     */
    private ArrayList<ContentsCenterListVO> mListData;

    public ContentsCenterListAdapter(Context mContext, ArrayList<ContentsCenterListVO> list) {
        this.mContext = mContext;
        this.mListData = list;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle; otherwise the holder saved
        // in the tag avoids repeated findViewById lookups.
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_highlight_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.tvSummary = convertView.findViewById(R.id.tvSummary);
            viewHolder.imgImage = convertView.findViewById(R.id.imgImage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(mListData.get(position).Title);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (mListData.get(position).Summary != null && !mListData.get(position).Summary.isEmpty()) {
            viewHolder.tvSummary.setVisibility(View.VISIBLE);
            viewHolder.tvSummary.setText(mListData.get(position).Summary);
        } else {
            viewHolder.tvSummary.setVisibility(View.GONE);
        }

        if (mListData.get(position).Image != null && !mListData.get(position).Image.isEmpty()) {
            viewHolder.imgImage.setVisibility(View.VISIBLE);
            loadImage(viewHolder.imgImage, mListData.get(position).Image);
        } else {
            viewHolder.imgImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvSummary;
        ImageView imgImage;
    }

    private void loadImage(ImageView imgImage, String url) {
        Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A recycled row may have started a newer load for another item; comparing
                        // the tag with this target drops late bitmaps from older loads.
                        if (imgImage.getTag() == this) {
                            imgImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // The placeholder covers the previous item's bitmap until the new one
                        // arrives. On failure it stays, since onBitmapFailed does nothing.
                        imgImage.setImageResource(R.drawable.contents_center_noimage);
                    }
                };
        // The ImageView keeps the target alive and marks which load it currently expects.
        imgImage.setTag(target);
        Picasso.get()
                .load(url)
                .into(target);

    }

    /**
     * Callers may pass the same list the adapter already holds, as Highlights does after appending
     * a page.
     */
    public void UpdateData(ArrayList<ContentsCenterListVO> list) {
        this.mListData = list;
        this.notifyDataSetChanged();
    }

}
