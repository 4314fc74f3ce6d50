/*
 * Uses MemberProfileAdapter's rows to show members whose profiles can be edited but not removed.
 * Each bind fills name, mobile, gender, age and picture, and hides and disables the remove button.
 * It also wires the edit button to start EditActivity with an EditMemberVO built from that row's
 * member, plus gender, age and EditType.USER.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.edit_pages.EditActivity;
import jalveno.challenge.ui.wta.utils.EditType;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class UserProfileAdapter extends MemberProfileAdapter{

    private ArrayList<EditMemberVO> listEditMemberVO;
    /**
     * Rebuilt on each edit tap; only the most recent intent is kept.
     */
    protected Intent mIntnSendingData;

    /**
     * The list, fragment and container go to the superclass, and the bind below reads them back
     * through inherited fields.
     */
    public UserProfileAdapter(ArrayList<WTAMemberVO> list, Fragment frg, ViewGroup vg) {
        super(list, frg, vg);
    }

    @Override
    public void onBindViewHolder(final MemberProfileAdapter.ViewHolder holder, final int position) {

        holder.tvNameProfile.setText(mListUserDataInputVO.get(position).NickName);
        holder.tvPhoneProfile.setText(mListUserDataInputVO.get(position).Mobile);
        holder.tvGenderProfile.setText(mListUserDataInputVO.get(position).Gender);
        holder.tvAgeProfile.setText(mListUserDataInputVO.get(position).Age);
        Glide.with(mFrg.getContext())
                .load(mListUserDataInputVO.get(position).ProfileImage)
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.ivPictureProfile);

        // Set on every bind, so no holder in this adapter shows or enables the remove button.
        holder.btRemoveProfile.setEnabled(false);
        holder.btRemoveProfile.setVisibility(View.GONE);

        holder.btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("ButtonTAG","clicked");
                // The member is looked up when tapped, using the position captured at bind time,
                // so the extras come from whatever entry sits at that index then.
                WTAMemberVO vo = mListUserDataInputVO.get(position);

                mIntnSendingData = new Intent(mFrg.getContext(), EditActivity.class);
                // mChallengID fills the constructor slot that SearchMemberAdapter fills with its
                // period ID; the other fields come straight from the row's member.
                mIntnSendingData.putExtra("EDIT_MEMBER",
                        new EditMemberVO(vo.UID, vo.NickName, vo.IsMentor, vo.Invoice, mChallengID, vo.TeamID, vo.SKU, vo.Mobile, vo.ABO, vo.ProfileImage));
                mIntnSendingData.putExtra("FROM_MENTOR", EditType.USER);
                mIntnSendingData.putExtra("GENDER", vo.Gender);
                mIntnSendingData.putExtra("AGE", vo.Age);

                mFrg.startActivity(mIntnSendingData);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mListUserDataInputVO.size();
    }

}
