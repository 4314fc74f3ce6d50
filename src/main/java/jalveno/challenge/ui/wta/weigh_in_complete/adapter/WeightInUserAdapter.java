/*
 * Shows one row per weigh-in user, and each row holds its own nested list of that user's results.
 * Each view holder builds a vertical RecyclerView with a WeightInResultAdapter once. Each bind
 * then sets the user name, picks a heading by the weigh-out flag and hands the user's result list
 * to the nested adapter. Data arrives through update, which swaps the list and redraws all rows.
 */
package jalveno.challenge.ui.wta.weigh_in_complete.adapter;

import jalveno.challenge.R;
import jalveno.challenge.databinding.WtaChallengeWeightInUserItemBinding;
import jalveno.challenge.ui.wta.data.WeighInUserVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class WeightInUserAdapter extends RecyclerView.Adapter {

    private ArrayList<WeighInUserVO> mList;
    private Context mContext;
    /**
     * Fixed at construction; it chooses which heading string every row shows.
     */
    private boolean isWeightOut;

    public WeightInUserAdapter(Context context, boolean isWeightOut) {
        mContext = context;
        this.isWeightOut = isWeightOut;
        mList = new ArrayList<WeighInUserVO>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final WtaChallengeWeightInUserItemBinding mBinding;
        public WeightInResultAdapter mAdapter;

        public ViewHolder(WtaChallengeWeightInUserItemBinding itemBinding) {
            super(itemBinding.getRoot());
            mBinding = itemBinding;
            mBinding.recyclerView.setLayoutManager(
                    new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Created once per holder and reused when the holder is recycled for another user.
            // That is why onBindViewHolder must replace this adapter's data on every bind rather
            // than add to it.
            mAdapter = new WeightInResultAdapter();
            mBinding.recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WtaChallengeWeightInUserItemBinding binding = WtaChallengeWeightInUserItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        final WeighInUserVO mVO = mList.get(position);
        viewHolder.mBinding.tvUserName.setText(mVO.UserName);

        if (isWeightOut) {
            viewHolder.mBinding.tvTextResult.setText(R.string.wta_challenge_120);
        } else {
            viewHolder.mBinding.tvTextResult.setText(R.string.wta_challenge_37);
        }

        // The nested adapter keeps a reference to this user's list, not a copy, and redraws its
        // rows for the newly bound user.
        viewHolder.mAdapter.update(mVO.WeighInResultList);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void update(ArrayList<WeighInUserVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

}
