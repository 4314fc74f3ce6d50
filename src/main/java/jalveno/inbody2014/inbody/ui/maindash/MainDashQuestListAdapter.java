/*
 * Backs a list of quest rows. Items are appended with addItem, and getView binds each row's title
 * and icon plus either a progress bar for "AUTO" quests or a completion mark for the rest.
 * changeState sends a toggle for a manual quest to the server. selPosition is the state shared by
 * changeState, the request and its reply handler: it names the row whose toggle is sent and whose
 * local achieved flag is inverted. The local flag changes only after the reply reports success,
 * and then notifyDataSetChanged redraws the list.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeQuestListVO;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashQuestListAdapter extends BaseAdapter {
    /**
     * Index of the row last passed to changeState. The reply handler reads it when the response
     * arrives, not when the request was sent.
     */
    private int selPosition = 0;
    private Context mContext;
    /**
     * Grows only through addItem; getCount, getItem and getView read it directly by position.
     */
    private ArrayList<ChallengeQuestListVO> questItemList = new ArrayList<>();

    public MainDashQuestListAdapter(Context c){
        mContext = c;
    }

    @Override
    public int getCount() {
        return  questItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return questItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View questListView;

        Context context = viewGroup.getContext();
        // Reuses the recycled row when the list supplies one; a new row is inflated with
        // attachToRoot false because the list attaches it itself.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            questListView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_quest_adapter, viewGroup,false);
        }
        else{
            questListView = view;
        }

        ImageView ivIcon = (ImageView)questListView.findViewById(R.id.iv_main_ui_maindash_quest_item_img);
        TextView tvTitle = (TextView)questListView.findViewById(R.id.tv_main_ui_maindash_quest_item_title);
        ProgressBar pb = (ProgressBar)questListView.findViewById(R.id.pbRate);
        ImageView iv = (ImageView)questListView.findViewById(R.id.iv_main_ui_maindash_quest_item_perform);

        ChallengeQuestListVO questListItem = questItemList.get(i);

        tvTitle.setText(questListItem.getQuestName());

        CommonFc.log("--> " + questListItem.getQuestName() + " " + questListItem.getQuestType() + " " + questListItem.getIsAchieved() + "  " +  questListItem.getAchieveRate());
        // For "AUTO" quests the progress bar replaces the completion mark, and the rate string is
        // parsed as a float and truncated. For example, "45.7" gives progress 45, and a null or ""
        // rate gives 0.
        if("AUTO".equals(questListItem.getQuestType())){
            pb.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            pb.setMax(100);
            if(questListItem.getAchieveRate() == null){
                pb.setProgress(0);
            }else{
                String al = questListItem.getAchieveRate();
                if(al.equals("")){
                    al = "0";
                }
                pb.setProgress((int)Float.parseFloat(al));
            }

            // Achieved rows get a grey title and the "_ok" icon for their type. An icon type other
            // than the three listed leaves the image view untouched, so a recycled row keeps
            // whatever icon it showed before.
            if(questListItem.getIsAchieved()){
                tvTitle.setTextColor(Color.parseColor("#cccccc"));
                if("EXERCISE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_1_ok);
                }else if("FOOD".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_2_ok);
                }else if("SCHEDULE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_3_ok);
                }
            }else{
                tvTitle.setTextColor(Color.parseColor("#333333"));
                if("EXERCISE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_1_none);
                }else if("FOOD".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_2_none);
                }else if("SCHEDULE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_3_none);
                }
            }

        }else{
            // For manual quests the progress bar is removed. The completion mark is VISIBLE when
            // achieved and INVISIBLE otherwise, so it keeps its layout space instead of collapsing
            // as GONE would.
            pb.setVisibility(View.GONE);
            if(questListItem.getIsAchieved()){
                iv.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(Color.parseColor("#cccccc"));
                if("EXERCISE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_1_ok);
                }else if("FOOD".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_2_ok);
                }else if("SCHEDULE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_3_ok);
                }
            }else{
                iv.setVisibility(View.INVISIBLE);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                if("EXERCISE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_1_none);
                }else if("FOOD".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_2_none);
                }else if("SCHEDULE".equals(questListItem.getIconType())){
                    ivIcon.setImageResource(R.drawable.icon_quest_3_none);
                }
            }

        }

        return questListView;
    }

    public void addItem(ChallengeQuestListVO data){
        questItemList.add(data);
    }

    /**
     * Records the position first so the request and its reply can find the row. "AUTO" quests send
     * nothing, so only manual quests can be toggled here.
     */
    public void changeState(int selPosition){
        this.selPosition = selPosition;
        ChallengeQuestListVO q = questItemList.get(selPosition);
        if(q.getQuestType().equals("AUTO")){
            // automatic quests are not toggled by hand
        }else{
            requestSetQuestInfo();
        }
    }

    private void requestSetQuestInfo(){


        // The shared loading dialog opened here is closed in the reply handler, whether or not the
        // request succeeded.
        CommonFc.loadingDialogOpen(mContext);
        JSONObject jData = new JSONObject();
        try {
            String QuestID = questItemList.get(selPosition).getQuestID();
            // Sends the requested new state, which is the inverse of the current flag; a quest now
            // false is sent as true.
            boolean IsAchieved = ! questItemList.get(selPosition).getIsAchieved();

            jData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jData.putOpt("QuestID", QuestID);
            jData.putOpt("IsAchieved", IsAchieved);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so the callback may touch the dialog and the
        // adapter's views. On a failed response the dialog closes and nothing else happens.
        ClsMainUrl.SetQuestInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode data = (ClsResponseCode) msg.obj;

                if (data.isSuccess()) {
                    SetQuestInfoSuccess(data);
                }
            }
        }, jData);
    }

    private void SetQuestInfoSuccess(ClsResponseCode data) {

        // The body is a JSON text with IsSuccess, Data and ErrorMsg. A missing key throws
        // JSONException, which the catch below only prints.
        StringBuilder res = (StringBuilder) data.getData();
        try {
            JSONObject result = new JSONObject(res.toString());

            String isSuccess = result.getString("IsSuccess");
            // The value is discarded, but getString still throws if "Data" is absent, so the reply
            // must contain it for the toggle to apply.
            result.getString("Data");
            String errMessage = result.getString("ErrorMsg");

            // IsSuccess is compared as the string "true". On success the local flag is inverted
            // rather than read back from the server, which keeps it consistent with the value sent
            // in requestSetQuestInfo.
            if ("true".equals(isSuccess)) {
                boolean oldState = questItemList.get(selPosition).getIsAchieved();
                questItemList.get(selPosition).setIsAchieved(!oldState); //current State Change;
                notifyDataSetChanged();

            } else {
                CommonErrorCode.errorPopup(mContext, errMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
