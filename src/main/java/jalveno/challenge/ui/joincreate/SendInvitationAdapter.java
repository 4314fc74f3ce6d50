/*
 * Supplies rows to a ListView from two lists: the full list passed to setData and a filtered list,
 * which getCount, getItem and getView all read. filter rebuilds the filtered list from the full
 * one by case-insensitive substring match and then notifies the view.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.challenge.R;
import jalveno.challenge.base.vo.StartTeamVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class SendInvitationAdapter extends BaseAdapter {

    /**
     * Full list, which is the same object the caller passed to setData.
     */
    private ArrayList<StartTeamVO> teamMemberList;
    /**
     * The rows the ListView actually shows; positions refer to this list.
     */
    private ArrayList<StartTeamVO> fillterList;

    public SendInvitationAdapter(){
        teamMemberList = new ArrayList<>();
        fillterList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fillterList.size();
    }

    @Override
    public Object getItem(int position) {
        return fillterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same member can get a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        View view = convertView;

        // Inflates only when no recycled row is offered; a reused row has all three texts
        // overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_send_invitation_adapter, parent, false);
        }

        StartTeamVO vo = fillterList.get(position);

        TextView tvName=(TextView)view.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name);
        tvName.setText(vo.name);

        TextView tvVictory=(TextView)view.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_victory_number);
        tvVictory.setText(vo.victoryNumber);

        TextView tvPinInfo=(TextView)view.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_pin_info);
        tvPinInfo.setText(vo.pinInfo);

        return view;
    }

    public void setData(ArrayList<StartTeamVO> teamMemberList) {
        this.teamMemberList = teamMemberList;
        // Appends to the filtered list rather than replacing it, while the full list is kept by
        // reference.
        fillterList.addAll(teamMemberList);

        notifyDataSetChanged();
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        fillterList.clear();
        // An empty query restores every member of the full list.
        if (charText.length() == 0) {
            fillterList.addAll(teamMemberList);
        }
        else {
            for (StartTeamVO vo : teamMemberList) {
                // A member matches if the query appears anywhere in its name, email or phonNumber;
                // "ter" matches "Diversificationer".
                if (vo.name.toLowerCase(Locale.getDefault()).contains(charText) || vo.email.toLowerCase(Locale.getDefault()).contains(charText) || vo.phonNumber.toLowerCase(Locale.getDefault()).contains(charText)) {
                    fillterList.add(vo);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(StartTeamVO newItem){
        // Only the full list changes, so the new item is shown after the next filter call.
        teamMemberList.add(newItem);
    }
}
