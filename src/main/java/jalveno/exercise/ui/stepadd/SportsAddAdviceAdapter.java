/*
 * List adapter for the exercise history rows of SportsAddAdviceActivity. Each row shows a weekday
 * label with a date, and below it either the kcal line or the exercise name plus a save button,
 * depending on the item's open flag. Taps on the date area go to selectListItemListener, which the
 * activity uses to change the open flags and refresh. Taps on save call the activity's onClickSave
 * with the row position. The item list is shared with the activity and replaced through setData.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.listener.SelectListItemListener;
import jalveno.bodykey.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SportsAddAdviceAdapter extends BaseAdapter
{
    /**
     * Must be assigned before any row's date area is tapped, because the click handler calls it
     * without a null check.
     */
    public SelectListItemListener selectListItemListener;

    private Context mContext;
    private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<>();

    /**
     * Indexed by row position, not by the item's day value, so row 0 is labelled Sunday, row 1
     * Monday, and so on.
     */
    private int [] dayArray = {R.string.food_sunday, R.string.food_monday, R.string.food_tuesday,
            R.string.food_wednesday, R.string.food_thursday, R.string.food_friday,R.string.food_saturday};

    public SportsAddAdviceAdapter(Context ctx, ArrayList<SportsHistoryVO> array) {
        super();
        mContext = ctx;
        sportsArray = array;
    }

    @Override
    public int getCount() {
        return sportsArray.size();
    }

    @Override
    public Object getItem(int pos) {
        return sportsArray.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup vg) {
        ViewHolder holder = null;
        Context context = vg.getContext();

        // Inflation and view lookups happen only for new rows. Recycled rows reuse the ViewHolder
        // stored in the view's tag.
        if (v == null) {
            // layout에서 정의한 listview의 look을 정의한 파일을 표시하기 위해 inflate 객체 선언
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.sports_add_recent_row, vg, false);

            holder = new ViewHolder();
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            holder.tvExeName = (TextView) v.findViewById(R.id.tvExeName);
            holder.tvSave = (TextView) v.findViewById(R.id.tvSave);
            holder.tvKcal = (TextView) v.findViewById(R.id.tvKcal);
            holder.lldate = (LinearLayout)v.findViewById(R.id.lldate);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Listeners are reattached on every bind because a recycled view may now show a different
        // position. The position is also stored in the tag and read back on click.
        holder.lldate.setTag(pos);
        holder.lldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer)v.getTag();
                // An open row reports its position as a string, which the activity treats as
                // "collapse"; a closed row reports it as an int, which opens it.
                if(sportsArray.get(pos).isOpen())
                {
                    selectListItemListener.onSelectItem(tag+"");
                }
                else
                {
                    selectListItemListener.onSelectItem(tag);
                }
            }
        });

        SportsHistoryVO vo = sportsArray.get(pos);

        if(vo.isOpen())
        {
            holder.tvExeName.setVisibility(View.VISIBLE);
            holder.tvSave.setVisibility(View.VISIBLE);
            holder.tvKcal.setVisibility(View.GONE);
        }
        else
        {
            holder.tvExeName.setVisibility(View.GONE);
            holder.tvSave.setVisibility(View.GONE);
            holder.tvKcal.setVisibility(View.VISIBLE);
        }

        try
        {
            // The item's day is parsed as a weekday number, 1 for Sunday through 7 for Saturday,
            // and turned into that weekday's date in the current week.
            int startday = Integer.parseInt(vo.getDay());
            String sun_date = getCurSunday(startday);
            holder.tvDate.setText(mContext.getString(dayArray[pos]) + " " + sun_date);
        }
        catch (Exception e)
        {
            // If parsing fails, only the weekday label is shown. It is passed as a string resource
            // id, so the int overload of setText loads it.
            holder.tvDate.setText(dayArray[pos]);
            e.printStackTrace();
        }

        holder.tvExeName.setText(setUnit(vo.getExeName()));
        // The value and unit are written to the TextView first, because convertEnergy is given the
        // TextView itself rather than the number.
        holder.tvKcal.setText(vo.getExeKcal() + NemoPreferManager.getUnitEnergy(mContext));
        // Energy 변환
        UnitEnergy.convertEnergy(mContext, holder.tvKcal);

        // mContext must be the SportsAddAdviceActivity itself, since it is cast here to call
        // onClickSave.
        holder.tvSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((SportsAddAdviceActivity)mContext).onClickSave(pos);
            }
        });

        return v;
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvExeName;
        TextView tvSave;
        TextView tvKcal;
        LinearLayout lldate;

    }

    public void setData(ArrayList<SportsHistoryVO> array)
    {
        // Stores the list reference rather than a copy, so later changes to the passed list show
        // up here after notifyDataSetChanged.
        sportsArray = array;
        notifyDataSetChanged();
    }

    /**
     * Does the same placeholder replacement as the activity's setUnit, using this adapter's
     * context for the unit strings.
     */
    private String setUnit(String replace)
    {
        if (replace == null) return "";

        String s_kg = mContext.getString(R.string.settingsUnitKg);
        String s_count = mContext.getString(R.string.UnitCount);
        String s_set = mContext.getString(R.string.sports_set);
        String s_intensity = mContext.getString(R.string.sports_intensity);
        String s_min = mContext.getString(R.string.UnitMinute);

        return replace.replaceAll("#WEIGHT#", s_kg)
                .replaceAll("#COUNT#", s_count)
                .replaceAll("#SET#", s_set)
                .replaceAll("#INTENSITY#", s_intensity)
                .replaceAll("#MIN#", s_min);
    }

    /**
     * Returns, as "yyyy.MM.dd", the date in the current week whose weekday matches startday, from
     * 1 for Sunday to 7 for Saturday; for example, startday 2 gives this week's Monday. Setting
     * DAY_OF_WEEK stays within today's week, so which dates count as this week follows the
     * Calendar's first day of week for the default locale. Any other startday falls through the
     * switch, and today's date is returned.
     */
    public static String getCurSunday(int startday)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Calendar myCal = Calendar.getInstance();
        switch (startday) {
            case 1:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            }
            break;
            case 2:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }
            break;
            case 3:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
            }
            break;
            case 4:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            }
            break;
            case 5:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
            }
            break;
            case 6:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            }
            break;
            case 7:
            {
                myCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            }
            break;
        }

        String str_sun = simpleDateFormat.format(myCal.getTime());

        return str_sun;
    }
}
