/*
 * Lists pending one-to-one challenge invitations as rows and lets the user accept or reject each
 * one through a server call. getView binds the first member of each invitation and wires the
 * reject and join buttons to requestRejectInvitation and requestAcceptInvitation with the row's
 * position. Both requests open a loading dialog, send the user's UID and the invitation ID, and
 * handle the reply on the main looper, closing the dialog before the JSON body is parsed. A
 * confirmed accept hands navigation to the hosting screen's goMain, while a confirmed reject
 * removes that invitation from the list and redraws the rows.
 */
package jalveno.challenge.ui.onetoone;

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
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeOneToOneStartAdapter extends BaseAdapter {

    /**
     * Holds the list reference given to the constructor, or the one returned by getInvitationList;
     * no copy is made here, so a removal in RejectInvitationSuccess changes that same list object.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<>();
    private Context mContext;
    private ChallengeInfoVO mTeamInfoData;
    /**
     * Simple class name of the screen that created the adapter; it selects the join dialog text
     * and the activity type mContext is cast to after a confirmed accept.
     */
    private String mCallClass;

    /**
     * Position of the most recent reject request, read back by RejectInvitationSuccess to remove
     * that row.
     */
    private int selectPosition;

    public ChallengeOneToOneStartAdapter(Context mContext, ChallengeInfoVO teamInfoData, String callClass) {
        this.mContext = mContext;
        this.dataVo = teamInfoData.getInvitationList();
        this.mTeamInfoData = teamInfoData;
        this.mCallClass = callClass;
    }

    /**
     * Leaves mTeamInfoData and mCallClass null, so the join button takes the generic confirm
     * branch (equals with a null argument is false) and a confirmed accept casts mContext to
     * ChallengeOneToOneStart.
     */
    public ChallengeOneToOneStartAdapter(Context mContext, ArrayList<InvitationVO> invitationList) {
        this.mContext = mContext;
        this.dataVo = invitationList;
    }

    @Override
    public int getCount() {
        return dataVo.size();
    }

    @Override
    public Object getItem(int position) {
        return dataVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int pos, View arg1, ViewGroup parent) {
        View view = arg1;
        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder in its tag, so child views are looked up
        // only when a new row is inflated.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.challenge_one_to_one_start_invitation_row, parent, false);
            holder = new ViewHolder();
            holder.ivProfile = (ImageViewWithTarget) view.findViewById(R.id.ivProfile);
            // The target is attached once per inflated row and is reused on recycle through
            // getTarget below.
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) view.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) view.findViewById(R.id.tvKey);
            holder.tvReject = (TextView) view.findViewById(R.id.tvReject);
            holder.tvJoin = (TextView) view.findViewById(R.id.tvJoin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Only invitations with at least one member are bound, and only the first member's image,
        // nickname, win count and key are shown.
        if(dataVo.get(pos).getMemberList().size() >0) {
            final ChallengeInfoMemberVO inviteData = dataVo.get(pos).getMemberList().get(0);
            // set profile image
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            // Resetting to the placeholder first keeps a recycled row from showing its previous
            // image until the new one arrives; the same placeholder is passed as the fallback.
            Util.setDownloadImgWithTarget(mContext, inviteData.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

            holder.tvNickName.setText(inviteData.getNickName());
            holder.tvVic.setText(inviteData.getWinCount());
            holder.tvKey.setText(inviteData.getKey());

            // Listeners are reassigned on every bind, so they capture the current pos rather than
            // the position the recycled row was first bound to.
            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    requestRejectInvitation(pos);

                }
            });

            holder.tvJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This branch is reachable only through the first constructor, which is also
                    // the only one that sets mTeamInfoData; the text depends on whether the team
                    // info lists more than one member.
                    if (ChallengeOneToOneInvitation.class.getSimpleName().equals(mCallClass)) {
                        final CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mContext);
                        // The accept request is sent only from the int callback; the String
                        // callback does nothing.
                        dialog.mSelectListItemListener = new SelectListItemListener() {
                            @Override
                            public void onSelectItem(int which) {
                                requestAcceptInvitation(pos);
                            }

                            @Override
                            public void onSelectItem(String text) {
                            }
                        };
                        dialog.show();

                        if (mTeamInfoData.getMemberList() != null && mTeamInfoData.getMemberList().size() > 1) {
                            dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_one_to_one_have_opposide));
                        } else {
                            dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_one_to_one_no_opposide));
                        }

                    } else {
                        final CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mContext);
                        dialog.mSelectListItemListener = new SelectListItemListener() {
                            @Override
                            public void onSelectItem(int which) {
                                requestAcceptInvitation(pos);
                            }

                            @Override
                            public void onSelectItem(String text) {
                            }
                        };
                        dialog.show();
                        dialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_join_confirm));

                    }
                }
            });
        }

        return view;
    }

    /**
     * Unlike reject, it does not record the position, because a confirmed accept leaves the list
     * unchanged and navigates away through goMain.
     */
    public void requestAcceptInvitation(int position) {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObject.putOpt("InvitationID", dataVo.get(position).getInvitationID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper so the loading dialog, toast and navigation run on the UI
        // thread. A transport failure shows the fixed network error string rather than any server
        // message.
        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if (resCode.isSuccess()) {
                    AcceptInvitationSuccess(resCode);
                } else {
                    Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        ClsMainUrl.AcceptInvitation(uiHandler, jsonObject);

    }

    /**
     * Expects getData to hold the raw response body as a StringBuilder. IsSuccess is compared as
     * the string "true", so a body such as {"IsSuccess":"false","Data":"","ErrorMsg":"x"} shows x
     * through errorPopup.
     */
    private void AcceptInvitationSuccess(ClsResponseCode resCode) {
        StringBuilder sResult = (StringBuilder) resCode.getData();
        try {
            JSONObject jOResult = new JSONObject(sResult.toString());

            String isSuccess = jOResult.getString("IsSuccess");
            // The value is discarded, but getString still throws when Data is missing, which sends
            // the whole response into the catch with no navigation and no popup.
            jOResult.getString("Data");
            String ErrorMsg = jOResult.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                // mContext must be an instance of the activity that matches mCallClass, since the
                // cast fails otherwise.
                if (ChallengeOneToOneInvitation.class.getSimpleName().equals(mCallClass)) {
                    ((ChallengeOneToOneInvitation)mContext).goMain();
                } else {
                    ((ChallengeOneToOneStart)mContext).goMain();
                }

            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void requestRejectInvitation(int position) {
        // Stored for the success callback, which removes the row at this index once the server
        // confirms.
        selectPosition = position;
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObject.putOpt("InvitationID", dataVo.get(position).getInvitationID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if (resCode.isSuccess()) {
                    RejectInvitationSuccess(resCode);
                } else {
                    Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        ClsMainUrl.RejectInvitation(uiHandler, jsonObject);

    }

    private void RejectInvitationSuccess(ClsResponseCode resCode) {
        StringBuilder sResult = (StringBuilder) resCode.getData();
        try {
            JSONObject jOResult = new JSONObject(sResult.toString());

            String isSuccess = jOResult.getString("IsSuccess");
            jOResult.getString("Data");
            String ErrorMsg = jOResult.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                // Removing by index and then notifying redraws the list without the rejected
                // invitation; rejecting position 1 of three rows leaves two, and the former
                // position 2 is now at 1.
                dataVo.remove(selectPosition);
                notifyDataSetChanged();

            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches a row's child views in the row's tag so getView finds them without searching the view
     * tree again.
     */
    static class ViewHolder {
        ImageViewWithTarget ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
        TextView tvReject;
        TextView tvJoin;
    }
}
