/*
 * Binds a list of SleepDetailData to rows showing a localized event-type label with the formatted
 * duration, plus the event's time text. Each row's delete button sends the uid and that row's SN
 * to the server. The clicked position is held in m_nPosition until the reply arrives, then
 * recomputed from the item itself. A reply with Result "1" removes the row from the list and from
 * checkArray at the same index, sets the home, challenge and sleep update flags and redraws the
 * list; any other Result shows the server's Msg.
 */
package jalveno.sleep.ui.sleepdetail;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepDetailDataAdapter extends BaseAdapter
{
    // 요 변수들은 생성자의 매개변수로 전달됨
    Context context;
    LayoutInflater Inflater;
    /**
     * Held by reference, not copied, so removals here change the list the caller passed in.
     */
    ArrayList<SleepDetailData> arSrc;
    private int layout;

    /**
     * One "0" entry per row at construction; removed at the same index as arSrc so both lists keep
     * equal length.
     */
    ArrayList<String> checkArray;

    /**
     * Row whose delete is in flight. Set at click, and looked up again from the item when its
     * reply arrives.
     */
    private int m_nPosition = 0;

    private String m_strUID = "";

    public SleepDetailDataAdapter(Context context, int alayout, ArrayList<SleepDetailData> aarSrc)
    {
        this.context = context;
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = aarSrc;
        layout = alayout;

        m_strUID = NemoPreferManager.getMyUID(context);

        checkArray = new ArrayList<>();

        for (int i  = 0; i < arSrc.size(); i++) {

            checkArray.add("0");
        }
    }


    @Override
    public int getCount() {
        return arSrc.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the row's SN string, not the SleepDetailData object.
        return arSrc.get(position).strSN;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Views are looked up and the delete listener attached only when a row is first inflated;
        // recycled rows reuse the holder stored in the view's tag.
        if(convertView == null){
            convertView = Inflater.inflate(layout, parent, false);

            holder = new ViewHolder();

            holder.layoutDetailItem = (LinearLayout) convertView.findViewById(R.id.layoutDetailItem);
            holder.btnDeleteData = (ImageButton) convertView.findViewById(R.id.btnDeleteData);
            holder.btnDeleteData.setOnClickListener(onClick);
            holder.tvSleepInfo = (TextView) convertView.findViewById(R.id.tvSleepInfo);
            holder.tvSleepInfo.setTag("1");
            holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind because a recycled view may have shown another position;
        // the click listener reads the position from here.
        holder.btnDeleteData.setTag(Integer.valueOf(position));
        holder.layoutDetailItem.setTag(Integer.valueOf(position));

        String sleepType = arSrc.get(position).strSleepType;
        // The label is looked up by resource name, e.g. type "3" gives the name "sleepDetail3".
        String sleepdetail = "sleepDetail" + sleepType;
        String resultStringInfo = Util.getStringResourceByName(context, sleepdetail);

        // strDuration must be an integer string; Integer.parseInt throws NumberFormatException
        // otherwise.
        int nDur = Integer.parseInt(arSrc.get(position).strDuration);
        String resultString = Util.SetTimesFromMin(context, nDur);
        resultStringInfo += " " + resultString;

        holder.tvSleepInfo.setText(resultStringInfo);
        holder.tvTimes.setText(arSrc.get(position).strTimes);

        return convertView;
    }

    final View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The Integer position set on the button in getView.
            int tag = (Integer) v.getTag();

            m_nPosition = tag;

            deleteInBodyData();
        }
    };

    /**
     * Opens the loading dialog and posts a delete request for the row at m_nPosition; the reply is
     * handled on the main thread.
     */
    private void deleteInBodyData() {

        CommonFc.loadingDialogOpen(context);

        // 파라미터를 포함한 JSONObject 구성
        JSONObject val = new JSONObject();
        // Captured so the reply can find the row again even if m_nPosition or the list changed
        // while the request was pending.
        final SleepDetailData item = arSrc.get(m_nPosition);

        try {
            // uid
            val.putOpt("uid", m_strUID);
            val.putOpt("sn", item.strSN);

        } catch (JSONException e1) {

            e1.printStackTrace();
        }

        InbodyMainUrl.DeleteSleepData(new Handler(Looper.getMainLooper()) {

            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                // 서버 응답값을 반환받는 InbodyResponseCode 객체
                InbodyResponseCode inbodyResponseCode = (InbodyResponseCode) msg.obj;

                if (inbodyResponseCode.isSuccess()) {

                    // 서버 응답값이 있을 경우
                    try {
                        StringBuilder sb = (StringBuilder) inbodyResponseCode.getData();
                        OnScreenLog.log((Activity) context, "responese = " + sb.toString());

                        JSONObject response = new JSONObject(sb.toString());
                        // indexOf uses Object.equals, which SleepDetailData does not override, so
                        // this finds this exact instance.
                        m_nPosition = arSrc.indexOf(item);
                        deleteInBodyDataSuccess(response);

                    } catch (JSONException je) {

                        // JSONObject로 변환하지 못하는 경우
                        je.printStackTrace();
                    }

                } else {

                    // 서버로부터 응답이 없을 경우
                    OnScreenLog.log((Activity) context, "responese = " + inbodyResponseCode.getErrorMsg());
                }
            }

        }, val);

    }

    private void deleteInBodyDataSuccess(JSONObject val) {

        if(val != null) {

            try {
                // A Result of "1" counts as success; any other value shows Msg in an alert and
                // leaves the list untouched.
                String strResult = val.getString("Result").toString();
                String strMsg = val.get("Msg").toString();

                if (!strResult.equals("1")) {

                    CommonFc.noticeAlert(context, strMsg);
                } else {

                    // m_nPosition is an int, so this calls remove(int) and removes by index, not
                    // by value.
                    arSrc.remove(m_nPosition);
                    checkArray.remove(m_nPosition);

                    OfflineHomePrefer.setHomeDashboardUpdate_true(context);
                    BodykeyChallengeApp.MainData.setNeedChange(true);

                    OfflineSleepPrefer.setSleepGraphContentUpdate_true(context);
                    OfflineSleepPrefer.setSleepInfoContentUpdate_true(context);

                    // Redraws the rows, which also re-tags each delete button with its new
                    // position.
                    notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }
        else {

            Toast.makeText(context , (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Caches a row's views in its tag so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        LinearLayout layoutDetailItem;
        ImageButton btnDeleteData;
        TextView tvSleepInfo;
        TextView tvTimes;
    }
}
