/*
 * A RecyclerView adapter that shows one icon per mission and shades the icons of achieved
 * missions. onBindViewHolder builds a drawable name from the mission's category and achieved flag
 * and looks that name up among the app's resources. Tapping any row opens MykeyListActivity,
 * whichever mission was tapped.
 */
package jalveno.inbody2014.inbody.ui.maindash_my_mission;

import jalveno.challenge.base.vo.AutokeyVO;
import jalveno.challenge.ui.rank.MykeyListActivity;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyMissionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<AutokeyVO> mList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layoutSelected;
        ImageView imgMission;
        public ViewHolder(View itemView) {
            super(itemView);
            layoutSelected = itemView.findViewById(R.id.layoutSelected);
            imgMission = itemView.findViewById(R.id.imgMission);
            // The click does not depend on the row; every item opens the same activity.
            itemView.setOnClickListener((view) -> {
                int pos = getAdapterPosition();

                goMyKeys();

            });
        }

    }

    /**
     * The list is stored by reference and must not be null, because getItemCount calls size on it.
     */
    public MyMissionAdapter(Context context, ArrayList<AutokeyVO> list){
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_dash_my_mission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AutokeyVO autokeyVO = mList.get(position);
        ViewHolder holder1 = (ViewHolder)holder;
        // The selected state marks achieved missions on the row's container.
        holder1.layoutSelected.setSelected(autokeyVO.IsAchieved);
        // 1. 이미지 리소스 가져오기
        String imgName = "mission_"+autokeyVO.MissionCategory + (autokeyVO.IsAchieved ? "_on" : "");
        // getIdentifier returns 0 when no drawable has that name.
        int resource = mContext.getResources().getIdentifier(imgName, "drawable", mContext.getPackageName());
        // 2. 이미지 설정
        try {
            holder1.imgMission.setImageResource(resource);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void update(ArrayList<AutokeyVO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    private void goMyKeys() {
        Intent intent = new Intent(mContext, MykeyListActivity.class);
        // REORDER_TO_FRONT brings a running instance of the activity to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

}
