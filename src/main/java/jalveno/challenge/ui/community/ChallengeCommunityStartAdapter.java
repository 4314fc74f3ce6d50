/*
 * Backs an expandable list where each group row is one pending team invitation and each child row
 * is one member slot of that team. Group rows are rebound on every scroll or expand, and join and
 * reject buttons appear only while the group is expanded. Reject posts a request and, when the
 * server reports "true", drops that invitation and redraws the list. Join first asks for
 * confirmation in a two-button dialog, then posts an accept request and on success calls goMain on
 * the hosting activity, which is picked by mCallClass. Both requests open a loading dialog that
 * the main-thread reply handler closes.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 챌린지 커뮤니티 초대 목록 어댑터 (팀별 멤버 목록, 수락/거절)
 */
public class ChallengeCommunityStartAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater infalInflater;
    /**
     * Simple class name of the calling screen. It is compared with ChallengeCommunityInvitation's
     * simple name to choose the confirmation text and the activity type mContext is cast to after
     * accepting. It stays null with the second constructor, so those checks take the other branch.
     */
    private String mCallClass;

    /**
     * Replaced by the caller's list in both constructors, so removals after a reject change that
     * list object itself, not a copy.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();

    /**
     * Set only by the first constructor. Its team creator is compared with the user's UID to
     * choose the leader or member confirmation text.
     */
    private ChallengeInfoVO mTeamInfoData;

    /**
     * Index of the invitation most recently sent for rejection, read back in
     * RejectInvitationSuccess to know which entry to remove.
     */
    private int selectPosition;

    public ChallengeCommunityStartAdapter(Context mContext, ChallengeInfoVO mTeamInfoData, String mCallClass){
        this.mContext = mContext;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataVo = mTeamInfoData.getInvitationList();
        this.mTeamInfoData = mTeamInfoData;
        this.mCallClass = mCallClass;
    }

    /**
     * Leaves mTeamInfoData and mCallClass null, so a join tap here shows the generic confirmation,
     * and a successful accept casts mContext to ChallengeCommunityStart.
     */
    public ChallengeCommunityStartAdapter(Context mContext, ArrayList<InvitationVO> dataVo){
        this.mContext = mContext;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = dataVo;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every slot in the member list, including unfilled ones that getChildView draws
        // with the no-member layout.
        return dataVo.get(groupPosition).getMemberList().size();
    }

    /**
     * Returns null; the row views read dataVo directly by position instead.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions and hasStableIds is false, because positions shift when a rejected
     * invitation is removed.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int pos, boolean isExpanded, View view, ViewGroup parent) {
        final ViewHolder holder;

        // Inflates and caches the row's views only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = infalInflater.inflate(R.layout.challenge_team_start_team_row, null);
            holder = new ViewHolder();

            holder.ivSymbol = (ImageViewWithTarget) view.findViewById(R.id.ivSymbol);
            holder.ivSymbol.setTarget(new CommonImageTarget(mContext, holder.ivSymbol));
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvReject = (TextView) view.findViewById(R.id.tvReject);
            holder.tvJoin = (TextView) view.findViewById(R.id.tvJoin);
            holder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        InvitationVO vo = dataVo.get(pos);

        // Resets to the default logo before the download starts, so a recycled row does not keep
        // the previous team's symbol while the new one loads.
        holder.ivSymbol.setImageResource(R.drawable.image_t_logo_image);
        Util.setDownloadImgWithTarget(mContext, vo.getTeamSymbol(), holder.ivSymbol.getTarget(), R.drawable.image_t_logo_image);

        // For example, team "Run" with 3 joined and a maximum of 5 gives the title "Run(3/5)".
        String title = vo.getTeamName() + "(" + vo.getMemberJoinedCount() + "/" + vo.getMaxMemberCount() + ")";
        holder.tvTitle.setText(title);

        // Listeners are set again on each bind because a recycled view may now stand for another
        // position; each one captures the current pos.
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRejectInvitation(pos);
            }
        });
        // Maps the invitation period to the number passed into the confirmation text: "15" gives
        // "3", "30" gives "5", "60" gives "10", and any other value keeps "3". For example, period
        // "30" formats the message with "5".
        String kbn = "3";
        if ("15".equals(vo.getPeriod())) {
            kbn = "3";
        } else if ("30".equals(vo.getPeriod())) {
            kbn = "5";
        } else if ("60".equals(vo.getPeriod())) {
            kbn = "10";
        }
        final String finalKbn = kbn;
        holder.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChallengeCommunityInvitation.class.getSimpleName().equals(mCallClass)) {
                    CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mContext);
                    // The int callback starts the accept request for this row; the string callback
                    // does nothing.
                    dialog.mSelectListItemListener = new SelectListItemListener() {
                        @Override
                        public void onSelectItem(int kbn) {
                            requestAcceptInvitation(pos);
                        }

                        @Override
                        public void onSelectItem(String value) {
                        }
                    };
                    dialog.show();
                    // Shows the leader text when the logged-in UID equals the team creator stored
                    // in mTeamInfoData, and the member text otherwise.
                    if (NemoPreferManager.getMyUID(mContext).equals(mTeamInfoData.getTeamCreator())) {
                        dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_leader, finalKbn));
                    } else {
                        dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_member, finalKbn));
                    }
                } else {

                    CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mContext);
                    dialog.mSelectListItemListener = new SelectListItemListener() {
                        @Override
                        public void onSelectItem(int kbn) {
                            requestAcceptInvitation(pos);
                        }

                        @Override
                        public void onSelectItem(String value) {
                        }
                    };
                    dialog.show();
                    // Screens other than the invitation screen get one generic join confirmation,
                    // whatever the user's role.
                    dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_join_confirm, finalKbn));
                }
            }
        });
        // When expanded, the row shows the join and reject buttons and hides the arrow; when
        // collapsed, it shows only the arrow.
        if (isExpanded) {
            holder.tvJoin.setVisibility(View.VISIBLE);
            holder.tvReject.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.tvJoin.setVisibility(View.GONE);
            holder.tvReject.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ChildViewHolder holder;

        if (view == null) {
            view = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
            holder = new ChildViewHolder();

            holder.lyMember = (LinearLayout) view.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout) view.findViewById(R.id.lyNoMember);

            holder.ivProfile = (ImageViewWithTarget) view.findViewById(R.id.ivProfile);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) view.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) view.findViewById(R.id.tvKey);
            holder.ivMaster = (ImageView) view.findViewById(R.id.ivMaster);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        ChallengeInfoMemberVO vo = dataVo.get(groupPosition).getMemberList().get(childPosition);
        // An empty UID marks an unfilled team slot, which shows lyNoMember in place of the member
        // details.
        if (vo.getUID().equals("")) {
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);
            // Sets the default profile image before downloading, for the same recycling reason as
            // the team symbol.
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(vo.getNickName());
            holder.tvVic.setText(vo.getWinCount());
            holder.tvKey.setText(vo.getKey());
            // Shows the master icon for the member whose UID matches the invitation's creator.
            if (vo.getUID().equals(dataVo.get(groupPosition).getCreator())) {
                holder.ivMaster.setVisibility(View.VISIBLE);
            } else {
                holder.ivMaster.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Sends the user's UID and the row's InvitationID, and shows a loading dialog until the reply
     * arrives. Unlike reject, it does not record the position, because success leaves the screen
     * instead of editing the list.
     */
    public void requestAcceptInvitation(int pos) {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jObject = new JSONObject();
        try {
            jObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jObject.putOpt("InvitationID", dataVo.get(pos).getInvitationID());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The handler is bound to the main looper, so closing the dialog, showing the toast and
        // any follow-up screen change run on the UI thread.
        ClsMainUrl.AcceptInvitation(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode clsResponse = (ClsResponseCode) msg.obj;

                // isSuccess covers the transport only; the body's own IsSuccess flag is checked in
                // AcceptInvitationSuccess.
                if (clsResponse.isSuccess()) {
                    AcceptInvitationSuccess(clsResponse);

                } else {
                    Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jObject);
    }

    /**
     * Parses the response body as JSON. getString throws if IsSuccess, Data or ErrorMsg is
     * missing, which sends control to the catch and skips both navigation and the error popup.
     */
    private void AcceptInvitationSuccess(ClsResponseCode code) {
        StringBuilder data = ((StringBuilder) code.getData());
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String isSuccess = jsonObject.getString("IsSuccess");
            jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            // The flag is compared as the string "true", so any other value, including a different
            // case, counts as failure.
            if ("true".equals(isSuccess)) {
                // Casts mContext to whichever activity mCallClass names, so the adapter must be
                // created with that activity as its context.
                if (ChallengeCommunityInvitation.class.getSimpleName().equals(mCallClass)) {
                    ((ChallengeCommunityInvitation) mContext).goMain();
                } else {
                    ((ChallengeCommunityStart) mContext).goMain();
                }
            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores pos before sending so the reply handler knows which invitation to remove.
     */
    public void requestRejectInvitation(int pos) {
        selectPosition = pos;
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jObject = new JSONObject();
        try {
            jObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jObject.putOpt("InvitationID", dataVo.get(pos).getInvitationID());
        } catch (Exception e) {
            e.printStackTrace();
        }


        ClsMainUrl.RejectInvitation(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode clsResponse = (ClsResponseCode) msg.obj;

                // Transport failure shows the generic network toast and leaves the list unchanged.
                if (clsResponse.isSuccess()) {
                    RejectInvitationSuccess(clsResponse);

                } else {
                    Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jObject);
    }

    private void RejectInvitationSuccess(ClsResponseCode code) {
        StringBuilder data = ((StringBuilder) code.getData());
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String isSuccess = jsonObject.getString("IsSuccess");
            jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                // Removes the stored index and redraws the list, which shifts the positions of all
                // later groups down by one.
                dataVo.remove(selectPosition);
                notifyDataSetChanged();
            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a group row's views in its tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageViewWithTarget ivSymbol;
        TextView tvTitle;
        TextView tvReject;
        TextView tvJoin;
        ImageView ivArrow;
    }

    /**
     * Caches a member row's views. lyMember and lyNoMember are toggled so that exactly one is
     * visible for each slot.
     */
    static class ChildViewHolder {
        LinearLayout lyMember, lyNoMember;
        ImageViewWithTarget ivProfile;
        TextView tvNickName, tvVic, tvKey;
        ImageView ivMaster;
    }
}
