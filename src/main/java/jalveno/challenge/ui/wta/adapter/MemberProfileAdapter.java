/*
 * Shows one card per team member with edit and remove actions. Edit packs the member's fields,
 * plus the challenge id, mentor flag and challenge type supplied through the setters, into an
 * Intent for EditActivity; those fields are read when the button is clicked, so the setters must
 * run before then. Remove asks for confirmation in a CustomDialog, sends a delete request with UID
 * and TeamID, drops the row locally at once, and when the server replies calls the fragment's
 * onResume whatever the outcome.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.base.common.CommonFc;
import jalveno.base.dialog.CustomDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.edit_pages.EditActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

public class MemberProfileAdapter extends RecyclerView.Adapter<MemberProfileAdapter.ViewHolder> {
    private static final String TAG = "MemberProfileAdapter";
    /**
     * The caller's member list, stored by reference, so removals here change it too; row 0 cannot
     * be removed through this adapter.
     */
    protected ArrayList<WTAMemberVO> mListUserDataInputVO;
    private ArrayList<WTAMemberVO> listEditMemberVO;
    protected Fragment mFrg;
    protected ViewGroup mVgRecyclerContainer;
    /**
     * Replaced by a new Intent on every edit click.
     */
    protected Intent mIntnSendingData;
    protected String mChallengeType;
    protected int mRemainMemberCount = 0;
    private boolean mHasMentor;
    protected String mChallengID;

    public MemberProfileAdapter(ArrayList<WTAMemberVO> listUserDataInputVO, Fragment fragment, ViewGroup recyclerContainer){
        mListUserDataInputVO = listUserDataInputVO;
        mFrg = fragment;
        mVgRecyclerContainer = recyclerContainer;
    }

    public void setmChallengeType(String mChallengeType) {
        this.mChallengeType = mChallengeType;
    }

    public void setRemainMemberCount(int remainMemberCount) {
        this.mRemainMemberCount = remainMemberCount;
    }

    public void setmHasMentor(boolean hasMentor) {
        this.mHasMentor = hasMentor;
    }

    public void setmChallengID(String mChallengID) {
        this.mChallengID = mChallengID;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvNameProfile;
        TextView tvPhoneProfile;
        TextView tvGenderProfile;
        TextView tvAgeProfile;
        ImageView ivPictureProfile;
        Button btEditProfile;
        Button btRemoveProfile;
        TextView tvIsMentorProfile;
        ImageView ivCrown;

        public ViewHolder(View itemView) {
            super(itemView);

            tvNameProfile = itemView.findViewById(R.id.tvProfileName);
            tvPhoneProfile = itemView.findViewById(R.id.tvProfilePhone);
            tvGenderProfile = itemView.findViewById(R.id.tvProfileGender);
            tvAgeProfile = itemView.findViewById(R.id.tvProfileAge);
            ivPictureProfile = itemView.findViewById(R.id.imgProfilePicture);
            btEditProfile = itemView.findViewById(R.id.btnEditProfile);
            btRemoveProfile = itemView.findViewById(R.id.btnRemoveProfile);
            tvIsMentorProfile = itemView.findViewById(R.id.tvIsMentorProfile);
            ivCrown = itemView.findViewById(R.id.imgCrown);

            // The oval background gives the picture an oval outline; from API 21 setClipToOutline
            // clips the image to it, below that only the background is oval.
            ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
            ivPictureProfile.setBackground(mDrawable);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                ivPictureProfile.setClipToOutline(true);
            }
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ViewHolder(layoutInflater.inflate(R.layout.wta_challenge_profile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberProfileAdapter.ViewHolder holder, int position) {

        final String gender;
        // Any Gender other than exactly "M", case included, is shown as female.
        gender = (mListUserDataInputVO.get(position).Gender.equals("M")) ? "male" : "female";

        holder.tvNameProfile.setText(mListUserDataInputVO.get(position).NickName);
        holder.tvPhoneProfile.setText(mListUserDataInputVO.get(position).Mobile);
        holder.tvGenderProfile.setText(gender);
        holder.tvAgeProfile.setText(mListUserDataInputVO.get(position).Age);
        // Glide loads through the fragment's context; if ProfileImage fails, the default no-image
        // drawable is shown.
        Glide.with(mFrg.getContext()).load(mListUserDataInputVO.get(position).ProfileImage).asBitmap().error(R.drawable.image_t_default_no_image).into(holder.ivPictureProfile);

        // The first row never shows a remove button; every other row gets it back explicitly
        // because holders are reused and may carry the first row's state.
        if(position == 0) {
            holder.btRemoveProfile.setEnabled(false);
            holder.btRemoveProfile.setVisibility(View.GONE);
        } else {
            holder.btRemoveProfile.setEnabled(true);
            holder.btRemoveProfile.setVisibility(View.VISIBLE);
        }

        // Crown and mentor label are set in both branches for the same reuse reason.
        if(mListUserDataInputVO.get(position).IsTeamLeader) {
            holder.ivCrown.setVisibility(View.VISIBLE);
        } else {
            holder.ivCrown.setVisibility(View.GONE);
        }

        Log.d(TAG, mListUserDataInputVO.get(position).IsMentor+"");
        if(mListUserDataInputVO.get(position).IsMentor) {
            holder.tvIsMentorProfile.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between mentor and non-mentor rows.
            holder.tvIsMentorProfile.setVisibility(View.INVISIBLE);
        }

        holder.btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ButtonTAG", "clicked");
                // position is the value captured at bind; after a removal notifyDataSetChanged
                // rebinds the rows so each listener gets its current position.
                WTAMemberVO itemEditMemberVO = mListUserDataInputVO.get(position);
                mIntnSendingData = new Intent(mFrg.getContext(), EditActivity.class);
                // The challenge id comes from setmChallengID, not from the member record; every
                // other field is copied from the clicked member.
                mIntnSendingData.putExtra("EDIT_MEMBER", new EditMemberVO(itemEditMemberVO.UID,itemEditMemberVO.NickName,itemEditMemberVO.IsMentor, itemEditMemberVO.Invoice, mChallengID, itemEditMemberVO.TeamID, itemEditMemberVO.SKU, itemEditMemberVO.Mobile, itemEditMemberVO.ABO, itemEditMemberVO.ProfileImage));
                mIntnSendingData.putExtra("HAS_MENTOR", mHasMentor);
                mIntnSendingData.putExtra("CHALLENGE_TYPE", mChallengeType);
                mFrg.startActivity(mIntnSendingData);
            }
        });

        holder.btRemoveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog dialog = new CustomDialog(
                        mFrg.getContext(),
                        mFrg.getString(R.string.wta_challenge_83),
                        "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete request is built from the member still at that
                                // position before it is removed; the row disappears at once
                                // without waiting for the server, and a failed reply only shows a
                                // toast.
                                requestDeleteMember(mListUserDataInputVO.get(position));
                                mListUserDataInputVO.remove(position);
                                notifyDataSetChanged();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        },
                        mFrg.getString(R.string.wta_challenge_30),
                        mFrg.getString(R.string.wta_challenge_84),
                        jalveno.base.R.layout.layout_base_alert);
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListUserDataInputVO.size();
    }

    /**
     * The parameter shares its name with the list field and hides it here, so inside this method
     * mListUserDataInputVO is the single member being deleted. A loading dialog opens first and is
     * closed when the reply arrives.
     */
    private void requestDeleteMember(WTAMemberVO mListUserDataInputVO) {
        CommonFc.loadingDialogOpen(mFrg.getContext());

        JSONObject jsonObject = new JSONObject();
        try{
            // JSONObject.putOpt skips a null value, so a member without UID or TeamID sends a body
            // lacking that key.
            jsonObject.putOpt("UID", mListUserDataInputVO.UID);
            Log.d(TAG, mListUserDataInputVO.UID);
            jsonObject.putOpt("TeamID", mListUserDataInputVO.TeamID);
        }catch (Exception e){e.printStackTrace();}

        // The Handler is bound to the main looper, so handleMessage runs on the UI thread, where
        // the toast and onResume may touch views.
        ClsMainUrl.DeleteTeamMember(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Closing the dialog before checking the result closes it on success and failure
                // alike.
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess()) {
                    Log.d(TAG, result.getData().toString());
                } else {
                    Toast.makeText(mFrg.getContext(), "Failed", Toast.LENGTH_LONG).show();
                }
                // Called once the reply has arrived, so the fragment reloads its own state after
                // the list shrinks.
                mFrg.onResume();
            }
        }, jsonObject);
    }
}
