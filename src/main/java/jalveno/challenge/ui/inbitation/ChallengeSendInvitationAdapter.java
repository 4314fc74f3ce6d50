/*
 * Binds member search results to RecyclerView rows showing a profile image, nickname, win count,
 * key and country flag, with one checkbox per row. The checkbox state is not stored per row: each
 * bind sets it from whether the member's UID appears in the shared invitation list. Callers
 * therefore change selection by editing that list and calling notifyDataSetChanged. Row taps are
 * forwarded, with the row position and its checkbox, to mSetItemClickListener, which does the
 * actual selection work.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ChallengeSendInvitationAdapter extends RecyclerView.Adapter {

    /**
     * After construction or setData, both fields point at the caller's lists rather than at
     * copies, so the caller's edits show up on the next bind.
     */
    private ArrayList<ChallengeUserInfoVO> invitationList = new ArrayList<ChallengeUserInfoVO>();
    private ArrayList<ChallengeUserInfoVO> dataList = new ArrayList<ChallengeUserInfoVO>();

    private LayoutInflater _inflater;
    private Context _context;

    /**
     * Every row tap calls this listener without a null check, so it must be assigned before any
     * row can be tapped.
     */
    public SetItemClickListener mSetItemClickListener;

    /**
     * Leaves _inflater and _context null; onCreateViewHolder then falls back to the parent's
     * inflater.
     */
    public ChallengeSendInvitationAdapter() {
    }

    public ChallengeSendInvitationAdapter(Context context, ArrayList<ChallengeUserInfoVO> invitationList, ArrayList<ChallengeUserInfoVO> dataList) {
        super();
        _context = context;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.invitationList = invitationList;
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageViewWithTarget ivProfile;
        public ImageView iv_country;
        public TextView tvNickName;
        public TextView tvVic;
        public TextView tvPin;
        public CheckBox cbCheck;
        public LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProfile = (ImageViewWithTarget) itemView.findViewById(R.id.ivProfile);
            // Each holder owns one image target, which is reused across every bind of that holder.
            ivProfile.setTarget(new CommonImageTarget(BodykeyChallengeApp.mContext, ivProfile));
            iv_country = (ImageView) itemView.findViewById(R.id.iv_country);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name);
            tvVic = (TextView) itemView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_victory_number);
            tvPin = (TextView) itemView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_pin_info);
            cbCheck = (CheckBox) itemView.findViewById(R.id.iv_challenge_ui_joincreate_startteam_adapter_check);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            // The whole item gets an empty listener. Taps that change selection are handled on
            // ll_item, set in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = (_inflater != null ? _inflater : LayoutInflater.from(parent.getContext())).inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_send_invitation_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder finalHolder = ((ViewHolder) holder);


        final ChallengeUserInfoVO vo = dataList.get(position);
        // Resets to the default image before the download starts, because a recycled holder may
        // still show another member's picture.
        finalHolder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(BodykeyChallengeApp.mContext, vo.getProfileImage(), finalHolder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
        finalHolder.tvNickName.setText(vo.getNickName());//----------------------------------------------------------닉네임
        finalHolder.tvVic.setText(vo.getWinCount());
        finalHolder.tvPin.setText(vo.getKey());

        // Cleared first because a recycled holder keeps its old checkbox state. It is then checked
        // only if the member's UID matches an entry in invitationList.
        finalHolder.cbCheck.setChecked(false);
        for (int i = 0; i < invitationList.size(); i++) {
            ChallengeUserInfoVO uvo = invitationList.get(i);
            if (vo.getUID().equals(uvo.getUID())) {
                finalHolder.cbCheck.setChecked(true);
                break;
            }
        }
        finalHolder.iv_country.setImageDrawable(Common.getCountryImage(BodykeyChallengeApp.mContext, vo.getCountry()));
        finalHolder.iv_country.setVisibility(View.VISIBLE);
        // Stores the position as the tag at bind time; the click handler reads it back to report
        // which row was tapped.
        finalHolder.ll_item.setTag(position);
        finalHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int) view.getTag();
                mSetItemClickListener.onSelectItem(p, finalHolder.cbCheck);
            }
        });


    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * Uses data as the invitation list and appends it to dataList rather than replacing dataList.
     */
    public void setData(ArrayList<ChallengeUserInfoVO> data) {
        invitationList = data;
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces both list references without copying them. The activity calls this after each
     * search.
     */
    public void setData(ArrayList<ChallengeUserInfoVO> invitationList, ArrayList<ChallengeUserInfoVO> data) {
        this.invitationList = invitationList;
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
