/*
 * A RecyclerView adapter that shows challenge members, drawing each one's achievement rate in a
 * graph view with a profile bitmap and a colour picked by row position. onBindViewHolder loads the
 * bitmap through Picasso into a Target and passes it to the graph view. Tapping a row marks only
 * that member as selected, calls the click listener and rebinds every row. The list starts empty
 * until update supplies one, and setOnItemClickListener has to be called before rows can be
 * tapped, because onClick calls the listener directly.
 */
package jalveno.inbody2014.inbody.ui.maindash.adapter;

import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.databinding.ItemYoungBloodUserBinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class YoungBloodUserAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until update is called.
     */
    private ArrayList<ChallengeInfoMemberVO> mList;
    private boolean mIsFatMode;
    private OnItemClickListener onItemClickListener;

    public YoungBloodUserAdapter(Context context){
        mContext = context;
        mList = new ArrayList<ChallengeInfoMemberVO>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemYoungBloodUserBinding binding = ItemYoungBloodUserBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder)holder;
        final ViewHolder finalHolder = holder1;
        final ChallengeInfoMemberVO memberData = mList.get(position);
        // A member with a null or empty image path gets the bundled default drawable; otherwise
        // Picasso loads from the member's path.
        if(TextUtils.isEmpty(memberData.getProfileImage())) {
            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The target is stored as the view's tag. If the holder is rebound
                            // before this load finishes, the tag points to a newer target, so this
                            // late callback is ignored instead of drawing the wrong member's
                            // image.
                            if (finalHolder.mBinding.graphPerson.getTag() != this) return;
                            finalHolder.mBinding.graphPerson.setData(false, memberData.AchievementRate, getColor(position), bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (finalHolder.mBinding.graphPerson.getTag() != this) return;
                            // On a failed load the graph is still drawn with the rate and colour,
                            // with a null bitmap.
                            finalHolder.mBinding.graphPerson.setData(false, memberData.AchievementRate, getColor(position), null);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                    };
            // Setting the tag before starting the load lets the callbacks recognise themselves,
            // and it also keeps the target referenced from the view while the load runs.
            finalHolder.mBinding.graphPerson.setTag(target);
            Picasso.get().load(R.drawable.image_default_no_image).into(target);

        } else {
            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (finalHolder.mBinding.graphPerson.getTag() != this) return;
                            finalHolder.mBinding.graphPerson.setData(false, memberData.AchievementRate, getColor(position), bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (finalHolder.mBinding.graphPerson.getTag() != this) return;
                            finalHolder.mBinding.graphPerson.setData(false, memberData.AchievementRate, getColor(position), null);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                    };
            finalHolder.mBinding.graphPerson.setTag(target);
            Picasso.get().load(memberData.getProfileImage()).into(target);
        }
        // The selection overlay follows the IsSelected flag, which the click handler rewrites for
        // every item.
        holder1.mBinding.viewSelected.setVisibility(memberData.IsSelected ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The list is kept by reference, not copied, so the selection flags set in onClick are written
     * into the caller's member objects.
     */
    public void update(ArrayList<ChallengeInfoMemberVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ItemYoungBloodUserBinding mBinding;
        public ViewHolder(final ItemYoungBloodUserBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the row has no adapter position (-1), no index matches, so every item is
                    // deselected and the listener receives -1.
                    int pos = getAdapterPosition();

                    for(int i  = 0  ; i < mList.size(); i ++) {
                        mList.get(i).IsSelected = i == pos;
                    }
                    onItemClickListener.onItemClick(pos);
                    // Rebinds all rows so both the old and the new selection overlays are redrawn.
                    notifyDataSetChanged();
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Example: position 2 gives rgb(37, 197, 193). Position 0 and any position from 4 up keep the
     * default rgb(141, 198, 63).
     */
    private int getColor(int position) {
        int selectColor = Color.rgb(141, 198, 63);
        if(position == 1) {
            selectColor = Color.rgb(248, 177, 71);
        } else if(position == 2) {
            selectColor = Color.rgb(37, 197, 193);
        } else if(position == 3) {
            selectColor = Color.rgb(206, 62, 206);
        }
        return selectColor;
    }
}
