/*
 * Shows each food entry of one meal as a single text row made of its name and quantity, reading
 * from the list it is given at construction or through updateData.
 */
package jalveno.inbody2014.inbody.ui.my_member_recommended_diet;

import jalveno.base.listener.SelectListItemListener;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecommendedDietAdapter extends RecyclerView.Adapter {

    private SelectListItemListener mSelectListItemListener;

    public void setOnItemClickListener(SelectListItemListener selectListItemListener) {
        mSelectListItemListener = selectListItemListener;
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<RecommendedCommentModel.FoodList> mListData;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * to that same list show up after a notify.
     */
    public RecommendedDietAdapter(Context context, ArrayList<RecommendedCommentModel.FoodList> listData) {
        this.mContext = context;
        this.mListData = listData;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFood;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFood = itemView.findViewById(R.id.tvFood);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recommended_diet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a position past the end of the list, which returns and leaves the row's
        // old text in place.
        if (position >= mListData.size()) return;

        RecommendedCommentModel.FoodList foodList = null;
        try {
            foodList = mListData.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        if (foodList != null) {
            try {
                // Joins the name and quantity with one space, for example "Rice" and "1 bowl" give
                // "Rice 1 bowl"; a null field is written as the text "null".
                String food = foodList.FoodName + " " + foodList.FoodQuan;
                viewHolder.tvFood.setText(food);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, which
     * setListData does.
     */
    public void updateData(ArrayList<RecommendedCommentModel.FoodList> listData) {
        mListData = listData;
    }

    /**
     * The id is the row position itself, so an item's id changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
