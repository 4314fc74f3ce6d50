/*
 * Binds a list of LevelGuideVO to rows of level_guide_row, each showing the entry's icon and key
 * text. It keeps the list reference it is given and uses the ViewHolder pattern to reuse recycled
 * rows.
 */
package jalveno.inbody2014.inbody.ui.level;

import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LevelGuideAdapter extends BaseAdapter {

    private ArrayList<LevelGuideVO> dataArray = new ArrayList<LevelGuideVO>();

    public LevelGuideAdapter(ArrayList<LevelGuideVO> dataArray)
    {
        // Stores the caller's list itself; it must not be null because getCount calls size on it.
        this.dataArray = dataArray;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override

    public long getItemId(int position) {
        // The id is just the position, so ids follow order rather than identity.
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;

        // A row is inflated only when there is no recycled view. Its child views are cached in a
        // holder stored as the view's tag, so later binds skip findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.level_guide_row, parent, false);

            holder = new ViewHolder();
            holder.ivLevelIcon = (ImageView) view.findViewById(R.id.ivLevelIcon);
            holder.tvLevelKey = (TextView) view.findViewById(R.id.tvLevelKey);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //INSERT DATA:
        LevelGuideVO tmp = dataArray.get(position);
        // Both fields are set on every bind because a recycled row still shows the previous
        // entry's icon and text.
        holder.ivLevelIcon.setImageResource(tmp.getIconImage());
        holder.tvLevelKey.setText(tmp.getKey());
        return view;
    }

    static class ViewHolder {
        ImageView ivLevelIcon;
        TextView tvLevelKey;
    }

}
