/*
 * Lists a day's key-earning entries, each row showing the entry text and its GainKey followed by
 * the key suffix string. The data list is replaced whole by updateData, which rebinds every row.
 */
package jalveno.challenge.ui.key_calender;

import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyKeyCalendarDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<MyKeyCalendarDetailVO> mListData;
    private LayoutInflater mInflater;
    private SelectListItemListener mSelectListItemListener;

    public void setOnItemClickListener(SelectListItemListener onItemClickListener) {
        mSelectListItemListener = onItemClickListener;
    }

    public MyKeyCalendarDetailAdapter(Context context, ArrayList<MyKeyCalendarDetailVO> listData) {
        mContext = context;
        mListData = listData;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_key_calendar, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against binding a position past the current list.
        if (position >= mListData.size()) return;
        MyKeyCalendarDetailVO keyDetailVo = null;
        try {
            keyDetailVo = mListData.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        if (keyDetailVo != null) {
            try {
                viewHolder.tvDetail.setText(keyDetailVo.Contents);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // GainKey is shown as raw text, so "3" becomes "3" followed by the suffix string.
                viewHolder.tvKeyCount.setText(keyDetailVo.GainKey + mContext.getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_group_to_group_key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDetail, tvKeyCount;

        public ViewHolder(View view) {
            super(view);
            tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            tvKeyCount = (TextView) view.findViewById(R.id.tvKeyCount);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list updateData set last.
        return mListData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so they do not stay attached to an entry when the list is
        // replaced.
        return position;
    }

    /**
     * 데이터 변경시 호출되는 함수
     * 변경된 데이터 셋을 적용
     * @param listData
     */
    public void updateData(ArrayList<MyKeyCalendarDetailVO> listData) {
        // The caller's list becomes the adapter's list, and notifyDataSetChanged rebinds all rows.
        mListData = listData;
        notifyDataSetChanged();
    }
}
