/*
 * Binds team members into the view holders of MemberProfileAdapter, showing nickname, phone,
 * gender, age and a profile picture, with an edit button and a remove button on each row. Edit
 * opens EditActivity with an EditMemberVO built from the row and the parent's challenge id. It
 * also sends the remaining member count and the challenge type, which are parent fields. Remove
 * asks for confirmation in a CustomDialog, sends a delete request and drops the row locally at
 * once. The server reply arrives on a main-thread Handler, which closes the loading dialog opened
 * before the call and then calls the fragment's onResume.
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
import jalveno.challenge.ui.wta.edit_pages.EditMemberFragment;
import jalveno.challenge.ui.wta.utils.EditType;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

public class MentorProfileAdapter extends MemberProfileAdapter {

    private final String TAG = "MentorProfileAdapter";
    /**
     * Sent to EditActivity as IF_SINGLE_EDIT and read when the edit button is clicked. It stays 0
     * unless setmIfFromSingle is called first.
     */
    private int mIfFromSingle = 0;

    public MentorProfileAdapter(ArrayList<WTAMemberVO> ListUserDataInputVO, Fragment Frg, ViewGroup root) {
        super(ListUserDataInputVO, Frg, root);
    }

    public void setmIfFromSingle(int mIfFromSingle) {
        this.mIfFromSingle = mIfFromSingle;
    }

    //fill the holder with the member's data
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvNameProfile.setText(mListUserDataInputVO.get(position).NickName);
        holder.tvPhoneProfile.setText(mListUserDataInputVO.get(position).Mobile);
        holder.tvGenderProfile.setText(mListUserDataInputVO.get(position).Gender);
        holder.tvAgeProfile.setText(mListUserDataInputVO.get(position).Age);

        // Loads the row's profile image as a bitmap; if loading fails the default no-image
        // drawable is shown instead.
        Glide.with(mFrg.getContext())
                .load(mListUserDataInputVO.get(position).ProfileImage)
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.ivPictureProfile);

        Log.d(TAG, mListUserDataInputVO.get(position).NickName);

        //    ViewHolder button clicked (replaced by the listener set below)
        holder.btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ButtonTAG", "clicked");
                new EditMemberFragment();
                mIntnSendingData = new Intent(mFrg.getContext(), EditActivity.class);
                mFrg.startActivityForResult(mIntnSendingData, 103);

            }
        });

        // A view keeps only one click listener, so this one is the one that runs. It copies the
        // row's identity, team, invoice, SKU, mobile, ABO and image fields into an EditMemberVO,
        // together with mChallengID. startActivity is used without a request code, so no result
        // comes back to the fragment.
        holder.btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WTAMemberVO tmpUserListItem = null;
                tmpUserListItem = mListUserDataInputVO.get(position); // get all values of one row

                mIntnSendingData = new Intent(mFrg.getContext(), EditActivity.class);
                mIntnSendingData.putExtra("EDIT_MEMBER", new EditMemberVO(tmpUserListItem.UID, tmpUserListItem.NickName, tmpUserListItem.IsMentor, tmpUserListItem.Invoice
                                                            , mChallengID, tmpUserListItem.TeamID
                                                            , tmpUserListItem.SKU, tmpUserListItem.Mobile, tmpUserListItem.ABO, tmpUserListItem.ProfileImage));
                // EditType.MENTOR under FROM_MENTOR tells EditActivity which editing mode to use.
                mIntnSendingData.putExtra("FROM_MENTOR", EditType.MENTOR);
                mIntnSendingData.putExtra("IF_SINGLE_EDIT", mIfFromSingle);
                mIntnSendingData.putExtra("REMAIN_MEMBER_COUNT", mRemainMemberCount);
                mIntnSendingData.putExtra("CHALLENGE_TYPE", mChallengeType);
                mFrg.startActivity(mIntnSendingData);
            }
        });

        holder.btRemoveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first listener runs the delete and the second does nothing, so cancelling
                // just closes the dialog. The title comes from wta_challenge_83, the message is
                // empty, and the two button labels come from wta_challenge_30 and
                // wta_challenge_84.
                CustomDialog CustomDialog = new CustomDialog(mFrg.getContext(), mFrg.getString(R.string.wta_challenge_83), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The item is read before it is removed from the list. remove
                                // shifts every later row down by one, and notifyDataSetChanged
                                // then rebinds all rows so each listener's captured position
                                // matches its row again. The row is removed locally even if the
                                // server delete later fails; a failure only shows a toast.
                                requestDeleteMember(mListUserDataInputVO.get(position));
                                mListUserDataInputVO.remove(position);
                                notifyDataSetChanged();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, mFrg.getString(R.string.wta_challenge_30), mFrg.getString(R.string.wta_challenge_84), jalveno.base.R.layout.layout_base_alert);

                CustomDialog.show();
            }
        });
    }

    //get list's quantity
    @Override
    public int getItemCount() {
        return mListUserDataInputVO.size();
    }

    /**
     * Opens a loading dialog that only handleMessage closes, so DeleteTeamMember must always post
     * a message back. The request body holds UID and TeamID; putOpt skips a null value. Any
     * exception is only printed, and the request is still sent with whatever was put.
     */
    private void requestDeleteMember(WTAMemberVO delteMemberInfo) {
        CommonFc.loadingDialogOpen(mFrg.getContext());
        // inserting data to object values for send it to JSON
        JSONObject reqJsonData = new JSONObject();
        try {
            reqJsonData.putOpt("UID", delteMemberInfo.UID);
            Log.d(TAG, delteMemberInfo.UID);
            reqJsonData.putOpt("TeamID", delteMemberInfo.TeamID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is bound to the main Looper, so the toast and the dialog close run on the UI
        // thread. msg.obj is cast to ClsResponseCode without a type check.
        ClsMainUrl.DeleteTeamMember(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode ResponseCode = (ClsResponseCode) msg.obj;

                if (ResponseCode.isSuccess()) {
                    //access response data
                    Log.d(TAG, ResponseCode.getData().toString());

                } else {
                    Toast.makeText(mFrg.getContext(), "Failed", Toast.LENGTH_LONG).show();
                }
                // Runs after both success and failure, so whatever the fragment does on resume
                // runs again after every delete attempt.
                mFrg.onResume();
            }
        }, reqJsonData);
    }
}
