/*
 * Shows a list of team members in a RecyclerView, one profile card per member, with name, phone,
 * gender, age, a circular photo and a crown for the team leader. The edit and remove buttons, the
 * rejected overlay and the mentor badge depend on three screen flags: team leader, mentor mode and
 * rejected. Each flag setter and update() trigger a full rebind. Button clicks are passed to a
 * listener as adapter positions, so setOnItemClickListener must be called before the user can tap
 * a card.
 */
package jalveno.challenge.ui.wta.register_pages.adapter;

import jalveno.challenge.R;
import jalveno.challenge.databinding.WtaChallengeProfileItemBinding;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TeamMemberAdapter extends RecyclerView.Adapter {

    /**
     * Receives edit and remove clicks; both handlers call it without a null check.
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private ArrayList<WTAMemberVO> mList;
    private boolean mIsMentorMode = false;
    private boolean mIsRejected = false;
    private boolean mIsTeamLeader = false;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemRemoveClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list is replaced with an empty one, so getItemCount returns 0 instead of failing.
     */
    public TeamMemberAdapter(Context context, ArrayList<WTAMemberVO> list) {
        mContext = context;
        mList = list;
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }


    /**
     * Click handlers are attached once per holder and read getAdapterPosition() at click time, so
     * a recycled card reports the position it is currently bound to.
     */
    public class TeamMemberViewHolder extends RecyclerView.ViewHolder{
        final WtaChallengeProfileItemBinding mBinding;

        public TeamMemberViewHolder(WtaChallengeProfileItemBinding binding){
            super(binding.getRoot());
            mBinding = binding;

            mBinding.btnEditProfile.setOnClickListener(view -> {
                int position = getAdapterPosition();
                onItemClickListener.onItemClick(position);
            });

            mBinding.btnRemoveProfile.setOnClickListener(view -> {
                int position = getAdapterPosition();
                onItemClickListener.onItemRemoveClick(position);
            });

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WtaChallengeProfileItemBinding wtaChallengeProfileItemBinding = WtaChallengeProfileItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new TeamMemberViewHolder(wtaChallengeProfileItemBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WTAMemberVO item = mList.get(position);
        TeamMemberViewHolder holderObj = (TeamMemberViewHolder)holder;

        // Falls back to NickName when UserName is null or empty.
        if(TextUtils.isEmpty(item.UserName)) {
            holderObj.mBinding.tvProfileName.setText(item.NickName);
        } else {
            holderObj.mBinding.tvProfileName.setText(item.UserName);
        }

        holderObj.mBinding.tvProfilePhone.setText(item.Mobile);

        holderObj.mBinding.tvProfileGender.setText(getGenderRes(item.Gender));


        holderObj.mBinding.tvProfileAge.setText(item.Age);


        // If loading fails, the default no-image drawable is shown instead.
        Glide.with(mContext)
                .load(item.ProfileImage)
                .error(R.drawable.image_one_default_no_image)
                .into(holderObj.mBinding.imgProfilePicture);

        // The oval background supplies the outline, and clipToOutline (API 21 and later) crops the
        // photo to a circle; earlier versions get only the oval background.
        holderObj.mBinding.imgProfilePicture.setBackground(new ShapeDrawable(new OvalShape()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holderObj.mBinding.imgProfilePicture.setClipToOutline(true);
        }

        // 팀장 화면에서는 멘토 모드가 아닐 때 팀장 본인의 삭제 버튼만 숨김
        if(mIsTeamLeader) {
            // Visible unless mentor mode is off and this row is the leader. For example, with the
            // leader flag set, mentor mode off and item.IsTeamLeader true, the button is GONE;
            // every other combination is VISIBLE. The edit button is not touched in this branch.
            boolean isTeamLeaderRemove = !mIsMentorMode && item.IsTeamLeader ? false : true;
            holderObj.mBinding.btnRemoveProfile.setVisibility(isTeamLeaderRemove ? View.VISIBLE : View.GONE);
        } else {
            if(mIsMentorMode) {
                holderObj.mBinding.btnRemoveProfile.setVisibility(View.VISIBLE);
                holderObj.mBinding.btnEditProfile.setVisibility(View.VISIBLE);
            } else {
                holderObj.mBinding.btnRemoveProfile.setVisibility(View.GONE);
                holderObj.mBinding.btnEditProfile.setVisibility(View.GONE);
            }
        }


        holderObj.mBinding.imgCrown.setVisibility(item.IsTeamLeader ? View.VISIBLE : View.GONE);


        // 거절됐을 때
        if(mIsRejected){
            holderObj.mBinding.viewRejected.setVisibility(View.VISIBLE);
            holderObj.mBinding.btnEditProfile.setVisibility(View.GONE);
            holderObj.mBinding.btnRemoveProfile.setVisibility(View.GONE);
        }

        // In mentor mode the badge is left as it was last set.
        if(!mIsMentorMode) {
            int visibility = item.IsMentor ? View.VISIBLE : View.GONE;
            holderObj.mBinding.tvIsMentorProfile.setVisibility(visibility);
        }
    }

    /**
     * Any value other than "F", including null, maps to the male string.
     */
    private int getGenderRes(String gender){
        return "F".equals(gender) ? R.string.settingsMemberFemale : R.string.settingsMemberMale;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The list is stored as given with no empty-list substitution, so callers must pass non-null
     * because getItemCount calls size() on it.
     */
    public void update(ArrayList<WTAMemberVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Each flag setter rebinds every row, because the flags change the buttons on all visible
     * cards.
     */
    public void isTeamLeader(boolean isTeamLeader) {
        mIsTeamLeader = isTeamLeader;
        notifyDataSetChanged();
    }

    public void isMentorMode(boolean isMentorMode) {
        mIsMentorMode = isMentorMode;
        notifyDataSetChanged();
    }

    public void isRejected(boolean isRejected) {
        mIsRejected = isRejected;
        notifyDataSetChanged();
    }


}
