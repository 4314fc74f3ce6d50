/*
 * Binds SportsHistoryVO rows to list items, each showing a formatted English date, the exercise
 * name with unit placeholders filled in, a save button and a calorie line. Tapping a row's date
 * area toggles between the name/save pair and the calorie text. Tapping save forwards the row
 * position to SportsAddRecentActivity.onClickSave, and setData lets the activity swap in a new
 * list after each server reply.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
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
import java.util.Locale;

public class SportsAddRecentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<SportsHistoryVO>();

    /**
     * Keeps the caller's list by reference, so the adapter and the activity see the same rows
     * until setData swaps it.
     */
    public SportsAddRecentAdapter(Context context, ArrayList<SportsHistoryVO> data){
        this.mContext = context;
        this.sportsArray = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder mViewHolder;
        // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
        // those lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sports_add_recent_row, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tvDate             = (TextView) convertView.findViewById(R.id.tvDate);
            mViewHolder.tvExeName         = (TextView) convertView.findViewById(R.id.tvExeName);
            mViewHolder.tvSave         = (TextView) convertView.findViewById(R.id.tvSave);
            mViewHolder.tvKcal       = (TextView) convertView.findViewById(R.id.tvKcal);
            mViewHolder.lldate        = (LinearLayout) convertView.findViewById(R.id.lldate);

            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind. The toggle state lives only in view visibility,
        // not in the item, so a recycled row keeps whatever visibility it last had.
        mViewHolder.lldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mViewHolder.tvExeName.isShown()){
                    mViewHolder.tvExeName.setVisibility(View.GONE);
                    mViewHolder.tvSave.setVisibility(View.GONE);
                    mViewHolder.tvKcal.setVisibility(View.VISIBLE);
                }else{
                    mViewHolder.tvExeName.setVisibility(View.VISIBLE);
                    mViewHolder.tvSave.setVisibility(View.VISIBLE);
                    mViewHolder.tvKcal.setVisibility(View.GONE);
                }
            }
        });

        SportsHistoryVO mSportsHistoryVO = sportsArray.get(position);

        Calendar _calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one: month "3" is set as 2.
        _calendar.set(Util.strToInt(mSportsHistoryVO.getYear()), Util.strToInt(mSportsHistoryVO.getMonth()) - 1, Util.strToInt(mSportsHistoryVO.getDay()));
        // The day is formatted on its own first so its last digits can choose the English suffix.
        String datePattern = "d";
        SimpleDateFormat sdfCurrentDate = new SimpleDateFormat(datePattern, Locale.US);
        datePattern = sdfCurrentDate.format(_calendar.getTime());

        // English ordinal suffix for the day of month
        String monthNamePattern;
        // 11, 12 and 13 take "th" even though they end in 1, 2 or 3: 21 gives "21st", 12 gives
        // "12th", 23 gives "23rd".
        if(datePattern.endsWith("1") && !datePattern.endsWith("11"))
            monthNamePattern = "d'st', MMM, yyyy";
        else if(datePattern.endsWith("2") && !datePattern.endsWith("12"))
            monthNamePattern = "d'nd', MMM, yyyy";
        else if(datePattern.endsWith("3") && !datePattern.endsWith("13"))
            monthNamePattern = "d'rd', MMM, yyyy";
        else
            monthNamePattern = "d'th', MMM, yyyy";

        // EEEE prepends the full weekday name in US English, so day 21 in March renders as
        // "<weekday> 21st, Mar, <year>".
        monthNamePattern = "EEEE " + monthNamePattern;
        sdfCurrentDate = new SimpleDateFormat(monthNamePattern, Locale.US);
        String monthName = sdfCurrentDate.format(_calendar.getTime());

        mViewHolder.tvDate.setText(monthName);

        mViewHolder.tvExeName.setText(setUnit(mSportsHistoryVO.getExeName()));
        // The raw value gets the preferred energy unit appended, then UnitEnergy.convertEnergy is
        // applied to the TextView.
        mViewHolder.tvKcal.setText(mSportsHistoryVO.getExeKcal()+ NemoPreferManager.getUnitEnergy(mContext));
        UnitEnergy.convertEnergy(mContext, mViewHolder.tvKcal);

        // position is captured per bind. The cast requires the adapter to have been built with a
        // SportsAddRecentActivity context, as that activity does.
        mViewHolder.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SportsAddRecentActivity)mContext).onClickSave(position);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return sportsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return sportsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable key, so the position doubles as the id.
        return position;
    }

    /**
     * Replaces the list reference and refreshes the rows.
     */
    public void setData(ArrayList<SportsHistoryVO> data){
        this.sportsArray = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps the #WEIGHT#, #COUNT#, #SET#, #INTENSITY# and #MIN# tokens for localized unit words.
     * replaceAll takes a regex, but these tokens hold no special characters. A null name shows as
     * an empty string.
     */
    private String setUnit(String contents){
        if(contents == null)return "";
        String exeUnitweightkg = mContext.getString(R.string.settingsUnitKg);
        String exeUnitCount = mContext.getString(R.string.UnitCount);
        String exeSet = mContext.getString(R.string.sports_set);
        String exeIntensity = mContext.getString(R.string.sports_intensity);
        String exeUnitMin = mContext.getString(R.string.UnitMinute);
        contents = contents.replaceAll("#WEIGHT#",exeUnitweightkg);
        contents = contents.replaceAll("#COUNT#",exeUnitCount);
        contents = contents.replaceAll("#SET#",exeSet);
        contents = contents.replaceAll("#INTENSITY#",exeIntensity);
        contents = contents.replaceAll("#MIN#",exeUnitMin);
        return contents;
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvExeName;
        TextView tvSave;
        TextView tvKcal;
        LinearLayout lldate;
    }
}
