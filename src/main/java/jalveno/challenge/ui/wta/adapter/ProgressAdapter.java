/*
 * Shows each member's before and after weight, muscle and body fat, plus a mentor or team-leader
 * badge and a circular profile image. The upload button shows only on the signed-in user's own
 * row, and only while the challenge status is not COMPLETE; it opens UploadActivity with the
 * member's diary counts. When isTeam is set, each row also gets a horizontal ThumbNailAdapter over
 * the member's DiaryList, and a tap on the row opens DiaryActivity. mChallengeID and
 * mChallengeStatus come from setters and are read at bind or click time, so they must be set
 * before rows are bound or tapped.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.WTADiaryVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.diary_page.DiaryActivity;
import jalveno.challenge.ui.wta.upload_diary.UploadActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {

    private final String TAG = "ProgressAdapter";

    //List
    private ArrayList<WTAMemberVO> mListProgressProfiles;
    /**
     * Overwritten on each team-row bind, so it only ever holds the DiaryList of the last row
     * bound.
     */
    private ArrayList<WTADiaryVO> mListDiaryVO;

    //data
    private Context mContext;
    private Fragment mFrg;
    private String mChallengeID;
    /**
     * Fixed at construction; decides for every row whether the thumbnail list and the row tap are
     * set up.
     */
    private boolean isTeam;
    /**
     * Compared with "SINGLE" on every bind, so it must not be null.
     */
    private String challengeType;
    /**
     * Only the value "COMPLETE" changes behaviour, by hiding the upload button.
     */
    private String mChallengeStatus = "START";

    //    constructor
    public ProgressAdapter(ArrayList<WTAMemberVO> ListProgressVO, Fragment frgProgress, Context context, boolean isTeam, String challengeType) {
        mListProgressProfiles = ListProgressVO;
        mFrg = frgProgress;
        mContext = context;
        this.isTeam = isTeam;
        this.challengeType = challengeType;
    }

    public void setmChallengeStatus(String mChallengeStatus) {
        this.mChallengeStatus = mChallengeStatus;
    }

    public void setmChallengeID(String mChallengeID) {
        this.mChallengeID = mChallengeID;
    }

    //    ViewHolder created on first time, each time has a new ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ((LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wta_challenge_progress_profile_item, parent, false);

        return new ViewHolder(v);
    }

    //fill the holder with the member's progress data
    @Override
    public void onBindViewHolder(final ProgressAdapter.ViewHolder holder, final int position) {
        // These "0" defaults are used only when the member's WT_N is empty.
        String originalWeight = "0";
        String originalMuscle = "0";
        String originalFat = "0";
        String afterWeight = "", afterMuscle = "", afterFat = "";

        // All three starting values depend on whether WT_N is empty, and all three after values
        // depend on whether WT_M is empty. An empty after value falls back to the starting value.
        // For example, WT_N "70" with WT_M "" gives 70 and 70kg. WT_N "" with WT_M "68" gives 0
        // and 68kg.
        originalWeight = mListProgressProfiles.get(position).WT_N.equals("") ? originalWeight : mListProgressProfiles.get(position).WT_N;
        afterWeight = mListProgressProfiles.get(position).WT_M.equals("") ? originalWeight : mListProgressProfiles.get(position).WT_M;

        // When WT_N is empty, the muscle start is "0" even if SMM_N holds a value; the fat start
        // below works the same way with PBF_N.
        originalMuscle = mListProgressProfiles.get(position).WT_N.equals("") ? originalMuscle : mListProgressProfiles.get(position).SMM_N;
        afterMuscle = mListProgressProfiles.get(position).WT_M.equals("") ? originalMuscle : mListProgressProfiles.get(position).SMM_M;

        originalFat = mListProgressProfiles.get(position).WT_N.equals("") ? originalFat : mListProgressProfiles.get(position).PBF_N;
        afterFat = mListProgressProfiles.get(position).WT_M.equals("") ? originalFat : mListProgressProfiles.get(position).PBF_M;

        holder.tvUserName.setText(mListProgressProfiles.get(position).NickName);

        holder.tvOweight.setText(originalWeight);
        holder.tvOmass.setText(originalMuscle);
        holder.tvOfat.setText(originalFat);
        // Units are added only to the after values. Weight and muscle get "kg" and fat gets "%";
        // the starting values are shown bare.
        holder.tvAweight.setText(afterWeight + "kg");
        holder.tvAmass.setText(afterMuscle + "kg");
        holder.tvAfat.setText(afterFat + "%");

        // Crown and badge are reset to invisible on every bind, because holders are recycled and
        // the branches below only ever turn them on.
        holder.ivCrown.setImageResource(R.drawable.icon_crown);
        holder.ivCrown.setVisibility(View.INVISIBLE);

        Glide.with(mContext)
                .load(mListProgressProfiles.get(position).ProfileImage)
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.ivProfile);

        holder.tvIsMentorOrLeader.setVisibility(View.INVISIBLE);

        // The upload button and its text label are switched together. Both are visible only when
        // the row's UID equals the stored UID and the status is not COMPLETE.
        if (!mListProgressProfiles.get(position).UID.equals(NemoPreferManager.getMyUID(mContext)) || mChallengeStatus.equals("COMPLETE")) {
            holder.btUpload.setVisibility(View.GONE);
            holder.tvUploadButtonText.setVisibility(View.GONE);
        } else {
            holder.btUpload.setVisibility(View.VISIBLE);
            holder.tvUploadButtonText.setVisibility(View.VISIBLE);
        }
        // A SINGLE challenge never shows a badge. Otherwise the mentor check comes first, so a
        // member flagged both mentor and team leader gets the mentor text and no crown.
        if (challengeType.equals("SINGLE")) {
            holder.tvIsMentorOrLeader.setVisibility(View.INVISIBLE);
            holder.ivCrown.setVisibility(View.INVISIBLE);

        } else if (mListProgressProfiles.get(position).IsMentor) {

            holder.tvIsMentorOrLeader.setVisibility(View.VISIBLE);
            holder.tvIsMentorOrLeader.setText(mContext.getString(R.string.wta_challenge_24));
        } else if (mListProgressProfiles.get(position).IsTeamLeader) {
            holder.ivCrown.setVisibility(View.VISIBLE);
            holder.tvIsMentorOrLeader.setVisibility(View.VISIBLE);
            holder.tvIsMentorOrLeader.setText(mContext.getString(R.string.wta_challenge_92));
        }

        //    ViewHolder button clicked
        holder.btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mFrg.getContext(), UploadActivity.class);
                int countDoc = mListProgressProfiles.get(position).DiaryDocCount.equals("") ? 0 : Integer.parseInt(mListProgressProfiles.get(position).DiaryDocCount);
                int countVideo = mListProgressProfiles.get(position).DiaryVideoCount.equals("") ? 0 : Integer.parseInt(mListProgressProfiles.get(position).DiaryVideoCount);
                int countImage = mListProgressProfiles.get(position).DiaryImageCount.equals("") ? 0 : Integer.parseInt(mListProgressProfiles.get(position).DiaryImageCount);
                intent.putExtra("CHALLENGE_ID", mChallengeID);
                intent.putExtra("TEAM_ID", mListProgressProfiles.get(position).TeamID);
                intent.putExtra("COUNT_DOC", countDoc);
                intent.putExtra("COUNT_VIDEO", countVideo);
                intent.putExtra("COUNT_IMAGE", countImage);

                mFrg.startActivity(intent);
            }
        });

        if (isTeam) {
            holder.clProfileContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the tapped member's diary, passing the member's UID, nickname and the
                    // challenge type, with IS_TEAM set to false.
                    Intent intent = new Intent(mContext, DiaryActivity.class);
                    intent.putExtra("UID", mListProgressProfiles.get(position).UID);
                    intent.putExtra("CHALLENGE_TYPE", challengeType);
                    intent.putExtra("USER_NAME", mListProgressProfiles.get(position).NickName);
                    intent.putExtra("IS_TEAM", false);
                    mContext.startActivity(intent);
                }
            });

            // A new horizontal LinearLayoutManager and a new ThumbNailAdapter are created on every
            // bind. Prefetching 4 items lets the nested list lay out its first thumbnails ahead of
            // scrolling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setInitialPrefetchItemCount(4);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvThumbNail.setLayoutManager(layoutManager);

            mListDiaryVO = mListProgressProfiles.get(position).DiaryList;
            ThumbNailAdapter adapter = new ThumbNailAdapter(mListDiaryVO, mListProgressProfiles.get(position).UID, challengeType, mListProgressProfiles.get(position).NickName, mContext);
            holder.rvThumbNail.setAdapter(adapter);
        }
    }

    //get list's quantity
    @Override
    public int getItemCount() {
        return mListProgressProfiles.size();
    }

    //View Holder: declare all widgets in the layout
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivProfile;
        ImageView ivCrown;
        TextView tvUserName;
        TextView tvIsMentorOrLeader;
        Button btUpload;
        TextView tvUploadButtonText;

        TextView tvOweight;
        TextView tvOmass;
        TextView tvOfat;

        TextView tvAweight;
        TextView tvAmass;
        TextView tvAfat;

        ConstraintLayout clProfileContainer;

        RecyclerView rvThumbNail;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProfile = (ImageView) itemView.findViewById(R.id.ivProfile);
            // The oval background gives the view an oval outline. On API 21 and above,
            // clipToOutline crops the picture to that outline; below API 21 the image stays
            // rectangular over the oval.
            ivProfile.setBackground(new ShapeDrawable(new OvalShape()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setClipToOutline(true);
            }

            ivCrown = (ImageView) itemView.findViewById(R.id.imgCrown);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvIsMentorOrLeader = (TextView) itemView.findViewById(R.id.tvIsMentorOrLeader);
            btUpload = (Button) itemView.findViewById(R.id.btUpload);
            tvUploadButtonText = (TextView) itemView.findViewById(R.id.tvUploadButtonText);

            tvOweight = (TextView) itemView.findViewById(R.id.tvOweight);
            tvOmass = (TextView) itemView.findViewById(R.id.tvOmass);
            tvOfat = (TextView) itemView.findViewById(R.id.tvOfat);

            tvAweight = (TextView) itemView.findViewById(R.id.tvAweight);
            tvAmass = (TextView) itemView.findViewById(R.id.tvAmass);
            tvAfat = (TextView) itemView.findViewById(R.id.tvAfat);

            clProfileContainer = (ConstraintLayout) itemView.findViewById(R.id.clProfileContainer);

            // This nested list is only given a layout manager and an adapter when isTeam is true.
            rvThumbNail = (RecyclerView) itemView.findViewById(R.id.rvThumbNail);
        }
    }
}
