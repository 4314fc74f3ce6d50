/*
 * Shows one row per EasyTrainingVO in a RecyclerView, with the exercise name and its ExeCalorie
 * value followed by a unit string resource. Every row is inflated from the single layout passed to
 * the constructor.
 */
package jalveno.inbody2014.inbody.core.adapter;

import jalveno.base.listener.SelectListItemListener;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Easy_Detail_Calorie_ListAdapter extends RecyclerView.Adapter {

    private Context _context;
    private ArrayList<EasyTrainingVO> _list;
    private LayoutInflater _inflater;
    private int _layout;

    public SelectListItemListener mSelectListItemListener;

    public Easy_Detail_Calorie_ListAdapter() {}

    public Easy_Detail_Calorie_ListAdapter(Context context, int layout, ArrayList<EasyTrainingVO> list) {
        _context = context;
        _list = list;
        _layout = layout;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = _inflater.inflate(_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An out-of-range position returns early and leaves the holder's old contents in place.
        if (position >= _list.size()) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;

        // ExeCalorie is shown as stored; nothing here computes it or converts its unit.
        EasyTrainingVO dao = _list.get(position);

        viewHolder.tv_movement.setText(dao.ExeName);
        viewHolder.tv_calorie.setText(dao.ExeCalorie + " " + _context.getString(R.string.text_youngbodykey_easy_training_26));
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. The empty click listener makes
     * the row clickable without running any action.
     */
    public class ViewHolder  extends RecyclerView.ViewHolder {
        public TextView tv_movement;
        public TextView tv_calorie;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_movement = itemView.findViewById(R.id.tv_movement);
            tv_calorie = itemView.findViewById(R.id.tv_calorie);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
