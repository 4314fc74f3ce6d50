/*
 * Shows a list of bitmaps in a RecyclerView, one image-upload item per bitmap. Callers hand over
 * the whole list through update, which redraws every row. Tapping an item's delete icon sends that
 * item's adapter position to the listener set with setOnItemClickListener, and the listener
 * decides what to do with it. The listener must be set before any delete tap, because the click
 * handler calls it with no null check.
 */
package jalveno.challenge.ui.wta.upload_my_diary.adapter;

import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.databinding.WtaChallengeImageUploadItemBinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ImageUploadAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until update runs. After that this field holds the
     * caller's own list, not a copy.
     */
    private ArrayList<Bitmap> mListBitmap;

    private SelectListItemListener mSelectListItemListener;

    public void setOnItemClickListener(SelectListItemListener listener) {
        this.mSelectListItemListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        final WtaChallengeImageUploadItemBinding mBinding;

        public ViewHolder(WtaChallengeImageUploadItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;

            mBinding.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed or
                    // rebound, and it is passed to the listener as is.
                    int pos = getAdapterPosition();
                    mSelectListItemListener.onSelectItem(pos);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public ImageUploadAdapter(Context context) {
        mContext = context;
        mListBitmap = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        WtaChallengeImageUploadItemBinding itemBinding = WtaChallengeImageUploadItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(itemBinding);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder)holder).mBinding.imgUserPhoto.setImageBitmap(mListBitmap.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mListBitmap.size();
    }

    /**
     * Replaces the list reference. notifyDataSetChanged then rebinds every row, since the old and
     * new lists are not compared.
     */
    public void update(ArrayList<Bitmap> list) {
        mListBitmap = list;
        notifyDataSetChanged();
    }
}
