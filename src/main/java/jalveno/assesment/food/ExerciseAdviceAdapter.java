/*
 * Binds a list of exercise advice items into a RecyclerView, inflating one row layout per item and
 * filling a name label and a calorie label. The constructor keeps the caller's list and fetches
 * the inflater once. update swaps in a new list and triggers a full rebind, and getItemCount reads
 * whichever list is current.
 */
package jalveno.assesment.food;

import jalveno.assesment.BodykeySeaExerciseAdviceVO;
import jalveno.assesment.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder must cast each holder
 * back to the inner ViewHolder that onCreateViewHolder creates.
 */
public class ExerciseAdviceAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<BodykeySeaExerciseAdviceVO> mList;

    public ExerciseAdviceAdapter(Context context, ArrayList<BodykeySeaExerciseAdviceVO> list) {
        super();
        this.mContext = context;
        this.mList = list;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it here; RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.bodykey_sea_a_exercise_advice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BodykeySeaExerciseAdviceVO listItem = mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        // Null entries are skipped without touching the row's views.
        if(listItem != null) {
            vh.exeName.setText(listItem.getExeName());
            try{
                // Calories arrive as a string. A parse failure (null, blank or non-integer text
                // such as "12.5") and a value of 0 both show an empty label; otherwise "250"
                // becomes "250kcal".
                int exeKcalInt = Integer.parseInt(listItem.getExeKcal());

                if(exeKcalInt == 0){
                    vh.exeKcal.setText("");
                } else {
                    vh.exeKcal.setText(exeKcalInt+"kcal");
                }
            } catch (Exception e) {
                vh.exeKcal.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The reference is replaced, not copied, and notifyDataSetChanged rebinds every visible row
     * because no per-item change is computed.
     */
    public void update(ArrayList<BodykeySeaExerciseAdviceVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView exeName;
        public TextView exeKcal;

        public ViewHolder(View itemView) {
            super(itemView);
            exeName = itemView.findViewById(R.id.bodykey_sea_a_exercise_exe_name);
            exeKcal = itemView.findViewById(R.id.bodykey_sea_a_exercise_exe_kcal);

            // Items are not clickable targets; the listener does nothing
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
