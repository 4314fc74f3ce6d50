/*
 * Shows a list of AutokeyVO missions as RecyclerView rows and lets the user claim a finished
 * mission's reward. Each bound row shows a category icon, the mission name and description, reward
 * text chosen by MissionKind (STAR, CROWN or anything else), and a progress bar filled from
 * AchieveRate. A row gets the green completed style and a click listener only when IsAchieved is
 * true and AchieveRate parses to exactly 100. That click posts UID, MissionID and MissionDate to
 * the server. On a successful reply a popup opens, and clicking it asks the hosting
 * MykeyListActivity to reload the missions, so the adapter's Context must be that activity.
 */
package jalveno.challenge.ui.my_keys;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.vo.AutokeyVO;
import jalveno.challenge.ui.rank.MykeyListActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterMyKeys extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows are read from this list by position. setData swaps in a new reference rather than
     * merging lists.
     */
    private ArrayList<AutokeyVO> mList;

    public AdapterMyKeys(Context context, ArrayList<AutokeyVO> list) {
        mContext = context;
        mList = list;

        // The inflater is fetched once here and reused for every row that onCreateViewHolder
        // creates.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View root = mInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_autokey_adapter, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        final AutokeyVO vo = mList.get(position);
        ViewHolder holder = (ViewHolder)_holder;

        // The top spacer appears only above the first row. The GONE branch is needed because
        // holders are recycled, and a holder that once showed row 0 would otherwise keep its gap.
        if (position == 0) {
            holder.topGap.setVisibility(View.VISIBLE);
        } else {
            holder.topGap.setVisibility(View.GONE);
        }

        // The drawable is looked up by name at run time. For example, MissionCategory "walk" gives
        // "mission_walk_on". getIdentifier returns 0 when no drawable has that name.
        String drawableIconName = "mission_" + vo.MissionCategory + "_on";
        int iconResource = mContext.getResources().getIdentifier(drawableIconName, "drawable", mContext.getPackageName());
        try {
            holder.imgMission.setImageResource(iconResource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tv_questName.setText(vo.MissionName);
        holder.tv_description.setText(vo.Description);

        // The reward label is GainKey plus a kind-specific string. "STAR".equals is null-safe, so
        // a null or unknown MissionKind falls through to the generic key label.
        if ("STAR".equals(vo.MissionKind)) {
            holder.tv_key.setText(vo.GainKey + " " + mContext.getString(R.string.bodykey_star_challenge_10));
        } else if ("CROWN".equals(vo.MissionKind)) {
            holder.tv_key.setText(vo.GainKey + " " + mContext.getString(R.string.bodykey_crown_challenge_1));
        } else {
            holder.tv_key.setText(vo.GainKey + " " + mContext.getString(R.string.bodykeychallengeapp_main_ui_get_mission_key2));
        }

        // The rate is parsed as a float and truncated for the bar, so "99.9" shows as 99. A null
        // or non-numeric AchieveRate throws here, because nothing in this method catches it.
        holder.progressBar.setProgress((int)Float.parseFloat(vo.AchieveRate));

        // 성공이면서 100%일때만 초록색으로 변경한다.
        if (vo.IsAchieved && Float.parseFloat(vo.AchieveRate) == 100) {
            // STAR, CROWN 아이콘 구분
            if ("STAR".equals(vo.MissionKind)) {
                holder.iv_icon.setImageResource(R.drawable.img_star_icon_b);
            } else if ("CROWN".equals(vo.MissionKind)) {
                holder.iv_icon.setImageResource(R.drawable.img_crown_icon_b);
            } else {
                // KEY 아이콘
                holder.iv_icon.setImageResource(R.drawable.img_key_icon_b);
            }

            // Completed style: green panel, white reward text and the completion overlay shown.
            // Because the check above compares the parsed rate with 100 exactly, a rate of "99.9"
            // keeps the grey style even when IsAchieved is true.
            holder.infoGroup.setBackgroundColor(0xFF8DC63F);
            holder.keyGroup.setVisibility(View.VISIBLE);
            holder.completeGroup.setVisibility(View.VISIBLE);
            holder.tv_key.setTextColor(0xFFFFFFFF);

            // Only completed rows become clickable. The lambda captures this row's vo, so the
            // claim request always carries this row's mission.
            holder.ly_group.setOnClickListener(view -> requestGetMissionKey(vo));
        } else {
            // STAR, CROWN 아이콘 구분
            if ("STAR".equals(vo.MissionKind)) {
                holder.iv_icon.setImageResource(R.drawable.img_star_icon_a);
            } else if ("CROWN".equals(vo.MissionKind)) {
                holder.iv_icon.setImageResource(R.drawable.img_crown_icon_a);
            } else {
                // KEY 아이콘
                holder.iv_icon.setImageResource(R.drawable.img_key_icon_a);
            }

            // Incomplete style. The listener is cleared to null because a recycled holder may
            // still carry the claim listener from a completed row it showed earlier.
            holder.infoGroup.setBackgroundColor(0xFFF4F4F4);
            holder.keyGroup.setVisibility(View.VISIBLE);
            holder.completeGroup.setVisibility(View.GONE);
            holder.tv_key.setTextColor(0xFFABABAB);
            holder.ly_group.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * This replaces the whole list and redraws every row through notifyDataSetChanged, with no
     * per-item change detection.
     */
    public void setData(ArrayList<AutokeyVO> _list) {
        mList = _list;
        notifyDataSetChanged();
    }

    /**
     * Sends the claim for one mission. JSONObject.putOpt silently skips a key whose value is null,
     * so a missing MissionID or MissionDate is left out of the request instead of failing.
     */
    private void requestGetMissionKey(final AutokeyVO vo) {
        JSONObject p = new JSONObject();
        try {
            p.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            p.putOpt("MissionID", vo.MissionID);
            p.putOpt("MissionDate", vo.MissionDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the network check fails, the method returns without any dialog or message.
        if (ClsNetworkCheck.isConnectable()) {
            // The loading dialog opens before the request, and the handler closes it first,
            // whether the request succeeds or fails.
            CommonFc.loadingDialogOpen(mContext);
            // The Handler is bound to the main looper, so the reply, the Toast and the popups all
            // run on the UI thread.
            ClsMainUrl.GetMissionKey(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    InbodyResponseCode mResponse = (InbodyResponseCode) msg.obj;
                    if (mResponse.isSuccess()) {
                        // On success, the response data is a StringBuilder holding the JSON body.
                        // A parse failure is only printed, and the loading dialog has already been
                        // closed.
                        StringBuilder builder = (StringBuilder) mResponse.getData();
                        // This cast requires mContext to be an Activity.
                        OnScreenLog.log((Activity) mContext, "responese = " + builder.toString());
                        try {
                            JSONObject jso = new JSONObject(builder.toString());
                            requestGetMissionKeySuccess(jso, vo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }

                // The server reply needs both IsSuccess and ErrorMsg. getString throws if either
                // is missing, and the catch below then shows nothing.
                private void requestGetMissionKeySuccess(JSONObject jso, AutokeyVO vo) {
                    try {
                        String isSuccess = jso.getString("IsSuccess");
                        String errorMsg = jso.getString("ErrorMsg");

                        if ("true".equals(isSuccess)) {
                            CustomPopupDialog popup = new CustomPopupDialog(mContext);

                            // Clicking the popup reloads the whole mission list from the server
                            // through the host activity, so the claimed row is refreshed. The cast
                            // fails if the Context is any other activity.
                            popup.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MykeyListActivity) mContext).requestGetMissionList();
                                }
                            });

                            // The success message uses the same STAR/CROWN/other split as the row
                            // label, with GainKey filled into the string's format argument.
                            if ("STAR".equals(vo.MissionKind)) {
                                popup.setMessage( mContext.getString(R.string.bodykey_star_challenge_11, vo.GainKey));
                            } else if ("CROWN".equals(vo.MissionKind)) {
                                popup.setMessage( mContext.getString(R.string.bodykey_crown_challenge_2, vo.GainKey));
                            } else {
                                popup.setMessage( mContext.getString(R.string.bodykeychallengeapp_main_ui_get_mission_key, vo.GainKey));
                            }

                            popup.show();
                        } else {
                            // When IsSuccess is anything other than "true", the server's ErrorMsg
                            // text goes to the shared error popup.
                            CommonErrorCode.errorPopup(mContext, errorMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, p);
        }
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding does not call
     * findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgMission;
        public ImageView iv_icon;
        public TextView tv_key;
        public View topGap;
        public TextView tv_questName;
        public TextView tv_description;
        public ProgressBar progressBar;
        public RelativeLayout infoGroup;
        public LinearLayout keyGroup;
        public RelativeLayout completeGroup;
        public LinearLayout ly_group;

        public ViewHolder(View itemView) {
            super(itemView);

            imgMission = itemView.findViewById(R.id.imgMission);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_key = itemView.findViewById(R.id.tv_key);
            topGap = itemView.findViewById(R.id.topGap);
            tv_questName = itemView.findViewById(R.id.tv_questName);
            tv_description = itemView.findViewById(R.id.tv_description);
            progressBar = itemView.findViewById(R.id.progressBar);
            infoGroup = itemView.findViewById(R.id.infoGroup);
            keyGroup = itemView.findViewById(R.id.keyGroup);
            completeGroup = itemView.findViewById(R.id.completeGroup);
            ly_group = itemView.findViewById(R.id.ly_group);
        }
    }
}
