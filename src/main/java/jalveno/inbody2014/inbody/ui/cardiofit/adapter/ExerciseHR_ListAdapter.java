/*
 * Binds a list of exercise heart-rate records into RecyclerView rows inflated from a
 * caller-supplied layout. Each row shows the total duration and the start–end range. A record
 * whose isOpen flag is set also gets a GradientGraph of its HRValue samples, using zone thresholds
 * copied from the record, plus a formatted average BPM, and asks the pager to scroll to that row.
 * Row taps and delete taps both go to the public SelectListItemListener, as an int position and as
 * a String position, so the listener tells the two actions apart by argument type.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.adapter;

import jalveno.base.listener.SelectListItemListener;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.cardiofit.CardioFitFragment_Page_A_View;
import jalveno.inbody2014.inbody.ui.cardiofit.ui.GradientGraph;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.ExerciseHeartRateVO;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.HeartBeatModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ExerciseHR_ListAdapter extends RecyclerView.Adapter {

    private Context _context;
    private CardioFitFragment_Page_A_View _pager;
    private ArrayList<ExerciseHeartRateVO> _list;
    private int _layout;
    private LayoutInflater _inflater;
    private int mRank = 0;
    public SelectListItemListener mSelectListItemListener;

    public ExerciseHR_ListAdapter() {
        super();
    }

    /**
     * The layout passed here must contain every id that ViewHolder looks up. The list is kept by
     * reference, so the adapter reflects later changes the caller makes to it.
     */
    public ExerciseHR_ListAdapter(Context context, int layout, ArrayList<ExerciseHeartRateVO> list, CardioFitFragment_Page_A_View pager) {
        _context = context;
        _list = list;
        _layout = layout;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _pager = pager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = _inflater.inflate(_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Returns early when the requested position is past the end of the list, leaving the
        // holder as it was.
        if (position >= _list.size()) return;

        ExerciseHeartRateVO data = _list.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        int minute = 0;

        // An unparsable Minute leaves minute at 0. Whole hours are shown before the minutes past
        // them, so "75" shows as 1 h 15 min.
        try {
            minute = Integer.parseInt(data.Minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int hour = minute / 60;
        minute = minute % 60;

        // The hour part is left out when it is zero, so a Minute of "45" shows only the minute
        // count and the minute label.
        viewHolder.tv_total_time.setText((hour > 0 ? hour + _context.getResources().getString(R.string.sports_hour) + " " : "") + minute + _context.getResources().getString(R.string.bodykey_hr_stress_13));
        viewHolder.tv_duration.setText(data.StartTime + "~" + data.EndTime);

        if (data.isOpen) {
            viewHolder.iv_arrow.setSelected(true);

            viewHolder.ll_graph.setVisibility(View.VISIBLE);
            ArrayList<Float> LineData = new ArrayList<>();
            // HRValue strings are parsed in order, and each sample becomes one evenly spaced point
            // of the graph.
            for (String value : _list.get(position).HRValue) {
                LineData.add(Float.parseFloat(value));
            }

            // Thresholds are turned into strings because HeartBeatModel.Data holds strings, which
            // GradientGraph parses back to floats.
            HeartBeatModel.Data mData = new HeartBeatModel.Data();
            mData.HeartBeatP50Bpm = "" + data.BPM_50;
            mData.HeartBeatP60Bpm = "" + data.BPM_60;
            mData.HeartBeatP70Bpm = "" + data.BPM_70;
            mData.HeartBeatP80Bpm = "" + data.BPM_80;
            mData.HeartBeatP90Bpm = "" + data.BPM_90;
            mData.HeartBeatP100Bpm = "" + data.BPM_100;

            viewHolder.linechart.setData(LineData, mData);

            // The average is truncated toward zero before it replaces the BPM_AVG placeholder in
            // the resource string, so "142.7" displays as 142.
            int BPM_AVG = (int) Float.parseFloat(data.BPMAVG);
            String strBPMAvg = _context.getResources().getString(R.string.bodykey_hr_stress_40).replace("BPM_AVG", "" + BPM_AVG);
            viewHolder.tv_exer_percent.setText(strBPMAvg);
            // This runs on every bind of an open row, including rebinds after scrolling.
            _pager.moveScroll(position);
        } else {
            viewHolder.iv_arrow.setSelected(false);
            viewHolder.ll_graph.setVisibility(View.GONE);
        }

        // The position is stored as the view's tag and read back in onClick. A recycled view
        // therefore reports the position it was last bound to, not the one captured when the
        // listener was first made.
        viewHolder.rl_item.setTag(position);
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if( mSelectListItemListener != null ) {
                    mSelectListItemListener.onSelectItem(position);
                }
            }
        });

        viewHolder.iv_del.setTag(position);
        viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if( mSelectListItemListener != null ) {
                    // The position is sent as a String so this delete tap reaches the listener's
                    // String overload rather than the int one used for row selection.
                    mSelectListItemListener.onSelectItem(""+position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public GradientGraph linechart;
        public TextView tv_total_time;
        public TextView tv_duration;
        public TextView tv_exer_type;
        public TextView tv_exer_percent;
        public RelativeLayout rl_item;

        public ImageView iv_arrow;
        public ImageView iv_del;

        public LinearLayout ll_graph;

        public ViewHolder(View view) {

            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            ll_graph = (LinearLayout) view.findViewById(R.id.ll_graph);
            tv_exer_percent = (TextView) view.findViewById(R.id.tv_exer_percent);
            tv_exer_type = (TextView) view.findViewById(R.id.tv_exer_type);
            linechart = (GradientGraph) view.findViewById(R.id.linechart);

            iv_del = (ImageView) view.findViewById(R.id.iv_del);

            // Setting a listener marks the root view clickable, so taps on the root that miss the
            // inner controls are consumed with no action.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

}
