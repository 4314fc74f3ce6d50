/*
 * Lists mentoring entries, one row per WTAMentoringVO showing the leader nickname and team name
 * through view binding. The list starts empty and is replaced as a whole by update. Tapping a row
 * reports its adapter position to the registered OnItemClickListener.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.databinding.ItemWtaChallengeMentoringListBinding;
import jalveno.challenge.ui.wta.data.WTAMentoringVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MentoringListAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private ArrayList<WTAMentoringVO> mList;

    /**
     * Must be set before any row is tapped, because the row click handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MentoringListAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemWtaChallengeMentoringListBinding binding =
                ItemWtaChallengeMentoringListBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                );
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WTAMentoringVO item = mList.get(position);
        viewHolder.mBinding.tvLeaderName.setText(item.NickName);
        viewHolder.mBinding.tvTeamName.setText(item.TeamName);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row. Later changes to
     * that list appear only after another notify call.
     */
    public void update(ArrayList<WTAMentoringVO> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ItemWtaChallengeMentoringListBinding mBinding;

        public ViewHolder(ItemWtaChallengeMentoringListBinding binding) {
            super(binding.getRoot());

            this.mBinding = binding;

            // The listener is attached once per holder, and the position is read at click time. It
            // therefore stays correct after the holder is rebound to another row.
            // getAdapterPosition returns NO_POSITION (-1) while the adapter is being updated.
            binding.clContainer.setOnClickListener((view) -> {
                int position = getAdapterPosition();
                onItemClickListener.onItemClick(position);
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
