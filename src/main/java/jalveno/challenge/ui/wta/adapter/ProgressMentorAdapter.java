/*
 * Shows a read-only list of mentors, each row with a nickname, a circular Glide-loaded profile
 * picture that falls back to a default image on error, and a fixed "Mentor" label. Rows have no
 * click handling. The list passed to the constructor is kept by reference, so the caller must
 * notify the adapter after changing it.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProgressMentorAdapter extends RecyclerView.Adapter<ProgressMentorAdapter.ViewHolder> {

    private final String TAG = "ProgressAdapter";

    //List
    private ArrayList<WTAMemberVO> mListProgressProfiles;

    //data
    private Context mContext;

    //    constructor
    public ProgressMentorAdapter(ArrayList<WTAMemberVO> ListProgressVO, Context context) {
        // Keeps the caller's list itself, so getItemCount and binding always reflect its current
        // contents.
        mListProgressProfiles = ListProgressVO;
        mContext = context;
    }

    //    ViewHolder created on first time, each time has a new ViewHolder
    @Override
    public ProgressMentorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ((LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wta_challenge_progress_mentor_item, parent, false);

        return new ViewHolder(v);
    }

    //fill the holder with the mentor's data
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvUserName.setText(mListProgressProfiles.get(position).NickName);

        Glide.with(mContext)
                .load(mListProgressProfiles.get(position).ProfileImage)
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.ivProfile);

        // Every row gets the same literal text, and the row's IsMentor flag is not checked here.
        holder.tvIsMentorOrLeader.setText("Mentor");
    }

    //get list's quantity
    @Override
    public int getItemCount() {
        return mListProgressProfiles.size();
    }

    //View Holder: declare all widgets in the layout
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivProfile;
        TextView tvUserName;
        TextView tvIsMentorOrLeader;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProfile = (ImageView) itemView.findViewById(R.id.ivProfile);
            // The oval background supplies the outline. clipToOutline, available from API 21,
            // crops the picture to a circle.
            ivProfile.setBackground(new ShapeDrawable(new OvalShape()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setClipToOutline(true);
            }

            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvIsMentorOrLeader = (TextView) itemView.findViewById(R.id.tvIsMentorOrLeader);
        }
    }
}
