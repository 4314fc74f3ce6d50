/*
 * Shows a read-only list of rejected members in a RecyclerView. Each holder is built once: the row
 * is inflated, dimmed, and its picture is given an oval clip. Every bind then fills nickname,
 * mobile, gender, age and a Glide-loaded profile image from the list entry at that position. The
 * list is read live and no rows have click handlers, so a caller that changes the list must notify
 * the adapter itself.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class RejectedMemberAdapter extends RecyclerView.Adapter<RejectedMemberAdapter.ViewHolder> {

    /**
     * Kept by reference. getItemCount and every bind read it directly, so its current size bounds
     * the positions the RecyclerView asks for.
     */
    protected List<WTAMemberVO> mListUserDataInputVO;
    /**
     * Its context is what Glide loads with on each bind, so the fragment must be attached while
     * rows bind.
     */
    protected Fragment mFrg;
    protected ViewGroup mVgRecyclerContainer;


    public RejectedMemberAdapter(List<WTAMemberVO> list, Fragment frg, ViewGroup vg) {
        mListUserDataInputVO = list;
        mFrg = frg;
        mVgRecyclerContainer = vg;
    }

    @Override
    public RejectedMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View v = inflater.inflate(R.layout.wta_challenge_profile_rejected_item, parent, false);

        return new RejectedMemberAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RejectedMemberAdapter.ViewHolder holder, final int position) {

        holder.tvNameProfile.setText(mListUserDataInputVO.get(position).NickName);
        holder.tvPhoneProfile.setText(mListUserDataInputVO.get(position).Mobile);
        holder.tvGenderProfile.setText(mListUserDataInputVO.get(position).Gender);
        holder.tvAgeProfile.setText(mListUserDataInputVO.get(position).Age);
        // asBitmap decodes the image as a still bitmap, and the no-image drawable is shown if the
        // load fails.
        Glide.with(mFrg.getContext())
                .load(mListUserDataInputVO.get(position).ProfileImage)
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.ivPictureProfile);
    }

    @Override
    public int getItemCount() {
        return mListUserDataInputVO.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNameProfile, tvPhoneProfile, tvGenderProfile, tvAgeProfile;
        ImageView ivPictureProfile;
        ConstraintLayout container;

        public ViewHolder(final View v) {

            super(v);

            tvNameProfile = (TextView)v.findViewById(R.id.tvProfileName);
            tvPhoneProfile  = (TextView)v.findViewById(R.id.tvProfilePhone);
            tvGenderProfile  = (TextView)v.findViewById(R.id.tvProfileGender);
            tvAgeProfile = (TextView)v.findViewById(R.id.tvProfileAge);
            ivPictureProfile = (ImageView)v.findViewById(R.id.imgProfilePicture);
            container = (ConstraintLayout) v.findViewById(R.id.container);

            // rejected members are shown dimmed
            container.setAlpha(0.3f);

            // The oval background gives the view an oval outline. On API 21 and later, clipping to
            // that outline crops the picture into a circle; older devices show it uncropped.
            ivPictureProfile.setBackground(new ShapeDrawable(new OvalShape()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivPictureProfile.setClipToOutline(true);
            }

        }
    }

}
