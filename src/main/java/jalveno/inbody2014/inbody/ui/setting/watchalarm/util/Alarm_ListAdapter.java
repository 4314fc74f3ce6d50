/*
 * Shows alarms in a RecyclerView, inflating the given layout for each row and binding the time,
 * seven day labels and an enabled toggle. Clicks are forwarded to mSelectListItemListener through
 * three different calls. onSelectItem(int) is used for the row, onSelectItem(String) for the
 * delete button, and onSelectItem2(int) for the toggle. Each call carries the row position, which
 * is stored in the clicked view's tag when the row is bound. The adapter reads the list it was
 * given directly, indexing it by position.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm.util;

import jalveno.base.listener.SelectListItemListener2;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Alarm_ListAdapter extends RecyclerView.Adapter {

    /**
     * This must be assigned before the first click; otherwise each click handler throws
     * NullPointerException.
     */
    public SelectListItemListener2 mSelectListItemListener;
    private Context _context;
    private ArrayList<Alarm_Item_Dao> _list;
    private int _layout;
    private LayoutInflater _inflater;

    public Alarm_ListAdapter() {
    }

    public Alarm_ListAdapter(Context context, int layout, ArrayList<Alarm_Item_Dao> list) {
        this._context = context;
        this._list = list;
        this._layout = layout;
        // The inflater comes from the context passed in, and onCreateViewHolder uses it for every
        // row.
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = _inflater.inflate(_layout, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the end of the list leaves the holder as it was instead of throwing.
        if (position >= _list.size()) return;

        Alarm_Item_Dao item = _list.get(position);

        ViewHolder vh = (ViewHolder) holder;

        // Holders are recycled, so the tag is rewritten on every bind. That way, a click reports
        // the row's current position, not the one it was first bound to.
        vh.rr_item.setTag(position);
        vh.rr_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                mSelectListItemListener.onSelectItem(pos);
            }
        });

        vh.btn_del.setTag(position);
        vh.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // The position is turned into a string, for example 3 becomes "3". This picks the
                // String overload, which lets the listener tell a delete from a row selection.
                mSelectListItemListener.onSelectItem(pos + "");
            }
        });

        vh.btn_togle.setTag(position);
        vh.btn_togle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                mSelectListItemListener.onSelectItem2(pos);
            }
        });

        // time holds minutes since midnight: for example, "545" gives hour 9 and min 5, shown as
        // "09:05". A null or non-numeric time throws NumberFormatException.
        int time = Integer.parseInt(item.time);
        int hour = time / 60;
        int min = time % 60;
        vh.tv_time.setText(String.format("%02d:%02d", hour, min));

        int size = item.days.length;

        // All seven labels are cleared first, because a recycled holder still shows the previous
        // row's selection.
        vh.tv_day_a.setSelected(false);
        vh.tv_day_b.setSelected(false);
        vh.tv_day_c.setSelected(false);
        vh.tv_day_d.setSelected(false);
        vh.tv_day_e.setSelected(false);
        vh.tv_day_f.setSelected(false);
        vh.tv_day_g.setSelected(false);

        // Index i selects label a to g for indexes 0 to 6; any index above 6 matches no case and
        // is ignored.
        for (int i = 0; i < size; i++) {
            if (item.days[i]) {
                switch (i) {
                    case 0:
                        vh.tv_day_a.setSelected(true);
                        break;
                    case 1:
                        vh.tv_day_b.setSelected(true);
                        break;
                    case 2:
                        vh.tv_day_c.setSelected(true);
                        break;
                    case 3:
                        vh.tv_day_d.setSelected(true);
                        break;
                    case 4:
                        vh.tv_day_e.setSelected(true);
                        break;
                    case 5:
                        vh.tv_day_f.setSelected(true);
                        break;
                    case 6:
                        vh.tv_day_g.setSelected(true);
                        break;
                }
            }
        }

        // The toggle's selected state is what shows whether the alarm is enabled.
        vh.btn_togle.setSelected(item.isEnabled);
    }

    @Override
    public int getItemCount() {
        return this._list.size();
    }

    /**
     * View references are looked up once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rr_item;
        public Button btn_del;
        public TextView tv_time;
        public TextView tv_day_a;
        public TextView tv_day_b;
        public TextView tv_day_c;
        public TextView tv_day_d;
        public TextView tv_day_e;
        public TextView tv_day_f;
        public TextView tv_day_g;
        public ImageView btn_togle;

        public ViewHolder(View view) {
            super(view);

            rr_item = (RelativeLayout) view.findViewById(R.id.rr_item);
            btn_del = (Button) view.findViewById(R.id.btn_del);
            tv_time = (TextView) view.findViewById(R.id.tv_time);

            btn_togle = (ImageView) view.findViewById(R.id.btn_togle);

            tv_day_a = (TextView) view.findViewById(R.id.tv_day_a);
            tv_day_b = (TextView) view.findViewById(R.id.tv_day_b);
            tv_day_c = (TextView) view.findViewById(R.id.tv_day_c);
            tv_day_d = (TextView) view.findViewById(R.id.tv_day_d);
            tv_day_e = (TextView) view.findViewById(R.id.tv_day_e);
            tv_day_f = (TextView) view.findViewById(R.id.tv_day_f);
            tv_day_g = (TextView) view.findViewById(R.id.tv_day_g);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
