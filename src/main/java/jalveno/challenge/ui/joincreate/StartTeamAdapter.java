/*
 * Renders each StartTeamVO as one member row with its name, victory number and pin info. It keeps
 * the list reference given to setData instead of a copy, so the owner's later changes to that list
 * show at the next redraw.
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

public class StartTeamAdapter extends BaseAdapter {

    /**
     * Starts empty so the ListView can ask for counts before setData is called.
     */
    private ArrayList<StartTeamVO> teamMemberList = new ArrayList<>();

    @Override
    public int getCount() {
        return teamMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamMemberList.get(position);
    }

    /**
     * The id is the row position, so ids shift when a member is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates only when no recycled row is offered; every text is set each time, so a reused row
     * never keeps an earlier member's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent ) {

        final Context context = parent.getContext();

        // Layout을 inflate하여 convertView 참조 획득.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_startteam_adapter, parent, false);
        }

        // 화면에 표시될 View(Layout이 inflate된)로부터 위젯에 대한 참조 획득
        StartTeamVO vo = teamMemberList.get(position);
        ((TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name)).setText(vo.name);
        ((TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_victory_number)).setText(vo.victoryNumber);
        ((TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_pin_info)).setText(vo.pinInfo);

        return convertView;
    }

    public void setData(ArrayList<StartTeamVO> data){
        teamMemberList = data;
        notifyDataSetChanged();
    }

    /**
     * Adds without notifyDataSetChanged, so the caller must notify before the ListView shows the
     * item.
     */
    public void addItem(StartTeamVO item){
        teamMemberList.add(item);
    }
}
