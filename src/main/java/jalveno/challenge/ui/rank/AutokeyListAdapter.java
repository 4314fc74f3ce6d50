/*
 * Renders a list of key missions as rows and lets the user claim the reward of a finished mission.
 * getView fills each row from its AutokeyVO: the name, the description, a reward label chosen by
 * MissionKind, and a progress bar. Only completed rows get a click listener. A tap builds a
 * request from the stored UID and the mission's ID and date, and the response is handled on the
 * main thread. On success, a popup is shown whose click makes the hosting MykeyListActivity reload
 * the mission list, and setData then hands the new list back here.
 */
package jalveno.challenge.ui.rank;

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

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutokeyListAdapter extends BaseAdapter {
    /**
     * The adapter keeps the caller's list reference rather than a copy, and setData swaps it. A
     * null list makes getCount throw.
     */
    private ArrayList<AutokeyVO> rankingListArray;
    /**
     * Used for the network call, toasts and popups. It is cast to Activity and to
     * MykeyListActivity, so it must be that activity.
     */
    private Context mContext;

    public AutokeyListAdapter(ArrayList<AutokeyVO> rankingList, Context context) {
        rankingListArray = rankingList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return rankingListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return rankingListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Inflation and string lookups use the parent's context, while the claim request uses
        // mContext.
        Context context = parent.getContext();

        // A null convertView means a new row must be inflated. Otherwise the holder saved in the
        // tag is reused.
        if (view == null) {
            // inflate layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_autokey_adapter, parent, false);

            // set up view holder
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
            viewHolder.tv_key = view.findViewById(R.id.tv_key);
            viewHolder.topGap = view.findViewById(R.id.topGap);
            viewHolder.tv_questName = view.findViewById(R.id.tv_questName);
            viewHolder.tv_description = view.findViewById(R.id.tv_description);
            viewHolder.progressBar = view.findViewById(R.id.progressBar);
            viewHolder.infoGroup = view.findViewById(R.id.infoGroup);
            viewHolder.keyGroup = view.findViewById(R.id.keyGroup);
            viewHolder.completeGroup = view.findViewById(R.id.completeGroup);
            viewHolder.ly_group = view.findViewById(R.id.ly_group);
            view.setTag(viewHolder);
        } else {
            // recycle view holder
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every view below is reset on each call because a recycled row still carries the state of
        // the mission it showed before.
        final AutokeyVO vo = rankingListArray.get(position);
        // The extra gap appears only above the first row.
        if (position == 0) {
            viewHolder.topGap.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topGap.setVisibility(View.GONE);
        }
        viewHolder.tv_questName.setText(vo.MissionName);
        viewHolder.tv_description.setText(vo.Description);

        // Any other kind, including null, falls to the generic key label. For example, GainKey "3"
        // with STAR yields "3 " followed by the star string.
        if ("STAR".equals(vo.MissionKind)) {
            viewHolder.tv_key.setText(vo.GainKey + " " + context.getString(R.string.bodykey_star_challenge_10));
        } else if ("CROWN".equals(vo.MissionKind)) {
            viewHolder.tv_key.setText(vo.GainKey + " " + context.getString(R.string.bodykey_crown_challenge_1));
        } else {
            viewHolder.tv_key.setText(vo.GainKey + " " + context.getString(R.string.bodykeychallengeapp_main_ui_get_mission_key2));
        }

        // The rate is truncated to an int for the bar, so "99.7" shows 99. It does not count as
        // complete, because completion needs exactly 100.
        viewHolder.progressBar.setProgress((int) Float.parseFloat(vo.AchieveRate));
        // A row counts as complete only when IsAchieved is true and the rate is exactly 100.
        // IsAchieved is checked first, so the rate parse runs only for achieved missions.
        if (vo.IsAchieved == true && Float.parseFloat(vo.AchieveRate) == 100f) {
            if ("STAR".equals(vo.MissionKind)) {
                viewHolder.iv_icon.setImageResource(R.drawable.img_star_icon_b);
            } else if ("CROWN".equals(vo.MissionKind)) {
                viewHolder.iv_icon.setImageResource(R.drawable.img_crown_icon_b);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.img_key_icon_b);
            }
            // A completed row gets a green background, white key text, the complete badge and the
            // "b" icons.
            viewHolder.infoGroup.setBackgroundColor(0xFF8DC63F);
            viewHolder.keyGroup.setVisibility(View.VISIBLE);
            viewHolder.completeGroup.setVisibility(View.VISIBLE);
            viewHolder.tv_key.setTextColor(0xFFFFFFFF);
            // The lambda captures this row's vo, so a tap claims the mission currently bound to
            // the row.
            viewHolder.ly_group.setOnClickListener(v -> {
                requestGetMissionKey(vo);
            });
        } else {
            if ("STAR".equals(vo.MissionKind)) {
                viewHolder.iv_icon.setImageResource(R.drawable.img_star_icon_a);
            } else if ("CROWN".equals(vo.MissionKind)) {
                viewHolder.iv_icon.setImageResource(R.drawable.img_crown_icon_a);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.img_key_icon_a);
            }
            viewHolder.infoGroup.setBackgroundColor(0xFFF4F4F4);
            viewHolder.keyGroup.setVisibility(View.VISIBLE);
            viewHolder.completeGroup.setVisibility(View.GONE);
            viewHolder.tv_key.setTextColor(0xFFABABAB);
            // Clearing the listener stops a recycled row that was once complete from still
            // claiming the old mission.
            viewHolder.ly_group.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Replacing the reference and notifying makes the list view call getCount and getView again on
     * the new data.
     */
    public void setData(ArrayList<AutokeyVO> rankingListArray) {
        this.rankingListArray = rankingListArray;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the findViewById results in the row's tag, so recycled rows skip the lookups.
     */
    static class ViewHolder {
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
    }

    /**
     * org.json's putOpt skips null values, so a missing ID or date simply leaves that key out of
     * the body.
     */
    private void requestGetMissionKey(AutokeyVO vo) {
        JSONObject jo = new JSONObject();
        try {
            jo.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jo.putOpt("MissionID", vo.MissionID);
            jo.putOpt("MissionDate", vo.MissionDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without connectivity the method returns silently, with no loading dialog and no message.
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mContext);

            // The handler is bound to the main looper, so its dialog and popup work runs on the UI
            // thread.
            ClsMainUrl.GetMissionKey(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The loading dialog is closed first, on both success and failure.
                    CommonFc.loadingDialogClose();
                    InbodyResponseCode clsRes = (InbodyResponseCode) msg.obj;
                    if (clsRes.isSuccess()) {
                        StringBuilder sb = (StringBuilder) clsRes.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + sb.toString());
                        try {
                            JSONObject jObj = new JSONObject(sb.toString());
                            requestGetMissionKeySuccess(jObj, vo);
                        } catch (JSONException e) {
                            // A malformed body is only logged, and the user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }, jo);
        }
    }

    /**
     * IsSuccess is compared as text; org.json's getString coerces a boolean true to "true". A
     * missing IsSuccess or ErrorMsg key throws, which is caught below and only logged.
     */
    private void requestGetMissionKeySuccess(JSONObject jsonObj, AutokeyVO vo) {
        try {
            String IsSuccess = jsonObj.getString("IsSuccess");
            String ErrorMsg = jsonObj.getString("ErrorMsg");
            if ("true".equals(IsSuccess)) {
                CustomPopupDialog d = new CustomPopupDialog(mContext);
                // Closing the success popup reloads the missions through the activity, which
                // refreshes this list.
                d.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MykeyListActivity) mContext).requestGetMissionList();
                    }
                });
                // The message is picked by MissionKind, with GainKey filled into the chosen format
                // string.
                if ("STAR".equals(vo.MissionKind)) {
                    d.setMessage(mContext.getString(R.string.bodykey_star_challenge_11, vo.GainKey));
                } else if ("CROWN".equals(vo.MissionKind)) {
                    d.setMessage(mContext.getString(R.string.bodykey_crown_challenge_2, vo.GainKey));
                } else {
                    d.setMessage(mContext.getString(R.string.bodykeychallengeapp_main_ui_get_mission_key, vo.GainKey));
                }
                d.show();
            } else {
                // A server-side failure passes ErrorMsg to the shared error popup.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
