/*
 * Shows supplements in a RecyclerView; each row has a name, a count and two buttons that lower or
 * raise the count within 0 to 9. The adapter works on the list object it was given rather than a
 * copy, so count changes land directly in the caller's items. getSupplement hands that same list
 * back for saving, and update swaps the list reference and redraws every row.
 */
package jalveno.nutrition.ui.supplement;

import jalveno.bodykey.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SupplementAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Not copied: this is the same ArrayList the activity owns.
     */
    private ArrayList<SupplementVO> mList;
    private LayoutInflater mInflater;
    public SupplementAdapter(Context context, ArrayList<SupplementVO> list) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSupplementName;
        public TextView tvValue;
        public ImageButton btnIncrease;
        public ImageButton btnDecrease;

        public ViewHolder(View view) {
            super(view);
            tvSupplementName = view.findViewById(R.id.tvSupplementName);
            tvValue = view.findViewById(R.id.tvValue);
            btnIncrease = view.findViewById(R.id.btnIncrease);
            btnDecrease = view.findViewById(R.id.btnDecrease);

            view.setOnClickListener(v -> {

            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_supplement, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind installs fresh click listeners for the row's position; after every tap,
        // notifyDataSetChanged rebinds all rows, which refreshes both the shown count and the
        // listeners.
        SupplementVO item = mList.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.tvSupplementName.setText(item.SupplementName);
        viewHolder.btnDecrease.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Decrement, then clamp: a count of 0 goes to -1 and is set back to 0.
                mList.get(position).SupplementCount--;
                if (mList.get(position).SupplementCount < 0) {
                    mList.get(position).SupplementCount = 0;
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.btnIncrease.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Increment, then clamp: a count of 9 goes to 10 and is set back to 9, so counts
                // stay within 0 to 9.
                mList.get(position).SupplementCount++;
                if (mList.get(position).SupplementCount > 9) {
                    mList.get(position).SupplementCount = 9;
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.tvValue.setText(String.valueOf(item.SupplementCount));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list, not a copy, so the activity sees every count the buttons changed.
     */
    public ArrayList<SupplementVO> getSupplement() {
        return mList;
    }

    public void update(ArrayList<SupplementVO> list) {
        mList = list;

        notifyDataSetChanged();
    }
}
