/*
 * Shows a list of weigh-in results, one row per entry, each pairing a component label with its
 * value. The owner hands in a whole list through update, which swaps the stored reference and
 * redraws every row.
 */
package jalveno.challenge.ui.wta.weigh_in_complete.adapter;

import jalveno.challenge.databinding.WtaChallengeWeightInResultItemBinding;
import jalveno.challenge.ui.wta.data.WeightInResultVO;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class WeightInResultAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 until update supplies data. update stores the
     * caller's list object itself, not a copy.
     */
    ArrayList<WeightInResultVO> mList = new ArrayList<>();

    public WeightInResultAdapter() {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final WtaChallengeWeightInResultItemBinding mBinding;

        public ViewHolder(WtaChallengeWeightInResultItemBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WtaChallengeWeightInResultItemBinding binding = WtaChallengeWeightInResultItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // position indexes straight into the current list. It stays in step with the rows because
        // update always calls notifyDataSetChanged right after swapping the list.
        final WeightInResultVO mVO = mList.get(position);
        viewHolder.mBinding.tvResultComponent.setText(mVO.getComponent());
        viewHolder.mBinding.tvResultValue.setText(mVO.getComponentValue());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void update(ArrayList<WeightInResultVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

}
