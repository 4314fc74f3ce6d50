/*
 * Shows a list of measurement results in a RecyclerView, with one row per WeightInResultVO holding
 * a component label and its value. The adapter keeps the caller's list and inflates a row layout
 * for each view holder. On each bind it fills the holder's two TextViews from the entry at that
 * position.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.WeightInResultVO;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 목적 : 본인의 계측결과 표시 아이템 튜닝
 */
public class WeightInResultAdapter extends RecyclerView.Adapter<WeightInResultAdapter.ViewHolder> {
    private final String TAG = "WeightInResultAdapter";

    /**
     * Held by reference, so later edits the caller makes show through getItemCount and binds.
     * RecyclerView redraws only after the caller notifies the adapter.
     */
    ArrayList<WeightInResultVO> mListWeightResultVO;

    public WeightInResultAdapter(ArrayList<WeightInResultVO> mListWeightResultVO){
        this.mListWeightResultVO = mListWeightResultVO;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only to build the row's layout params.
        View view = inflater.inflate(R.layout.wta_challenge_weight_in_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d(TAG, mListWeightResultVO.get(position).getComponent());
        holder.component.setText(mListWeightResultVO.get(position).getComponent());
        holder.componentValue.setText(mListWeightResultVO.get(position).getComponentValue());
    }

    @Override
    public int getItemCount() {
        return mListWeightResultVO.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView component;
        TextView componentValue;

        public ViewHolder(View itemView)
        {
            super(itemView);

            // Looked up once per holder, so each bind only sets text.
            component = (TextView) itemView.findViewById(R.id.tvResultComponent);
            componentValue = (TextView) itemView.findViewById(R.id.tvResultValue);
        }
    }
}
