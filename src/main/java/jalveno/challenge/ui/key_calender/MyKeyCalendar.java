/*
 * A LinearLayout holding a 6×7 grid of CalendarTextView cells filled with the days of
 * mCalCurrentMonth, with progress rings for days in a summary list. setDate stores the two
 * Calendars by reference and relabels the grid. setMyKeyDate then matches each cell's yyyy-MM-dd
 * tag to RegDate, so it must follow setDate for the same month. Clicking an enabled cell makes it
 * the only selected one, writes its date into mCalSelectedDate and reports the date string to the
 * OnDayClickListener.
 */
package jalveno.challenge.ui.key_calender;

import jalveno.challenge.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyKeyCalendar extends LinearLayout {
    private Context mContext;
    private Calendar mCalCurrentMonth = Calendar.getInstance();
    private Calendar mCalSelectedDate = Calendar.getInstance();

    /**
     * Indexed [week row][weekday column], with column 0 as Sunday.
     */
    private CalendarTextView[][] tvArrDays;

    /**
     * Rows five and six, shown only when the month reaches into them.
     */
    private ConstraintLayout layoutWeek5, layoutWeek6;

    /**
     * Summary list matched against cell tags; setMyKeyDate swaps null for an empty list.
     */
    private ArrayList<MyKeyCalendarVO> mList;

    public OnDayClickListener mOnDayClickListener;

    public interface OnDayClickListener{
        void onClick(String date);
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        mOnDayClickListener = onDayClickListener;
    }

    public MyKeyCalendar(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The constructor used for XML inflation; it builds the cell grid and an empty summary list.
     */
    public MyKeyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initControl();
        initialize();
    }

    private void initialize() {
        mList = new ArrayList<>();
    }

    private void initControl() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added explicitly by addView at the end of this method.
        View dayView = inflater.inflate(R.layout.layout_youngbodykey_diary_calendar, this, false);

        int IDs;
        tvArrDays = (CalendarTextView[][]) Array
                .newInstance(CalendarTextView.class, 6, 7);
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                // Cells are found by resource name tvDay plus row plus column, so row 3, column 4
                // is tvDay34.
                IDs = mContext.getResources().getIdentifier(
                        "tvDay" + i + j, "id", mContext.getPackageName());
                tvArrDays[i][j] = dayView.findViewById(IDs);
                tvArrDays[i][j].setOnClickListener(onClickListener);
            }
        }

        layoutWeek5 = dayView.findViewById(R.id.layoutWeek5);
        layoutWeek6 = dayView.findViewById(R.id.layoutWeek6);
        this.addView(dayView);
    }

    public void setLayoutCalendarDate() {
        int dayStart;
        Calendar cal_date = null;

        // Every cell is reset (text, tag, selection and activated state) so no date from the
        // previous month lingers.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                tvArrDays[i][j].setText("");
                tvArrDays[i][j].setTag(null);
                tvArrDays[i][j].setSelected(false);
                tvArrDays[i][j].setActivated(false);
            }
        }
        cal_date = Calendar.getInstance();
        // With Sunday first and a one-day minimum first week, WEEK_OF_MONTH counts a partial first
        // week as week 1.
        cal_date.setFirstDayOfWeek(Calendar.SUNDAY);
        cal_date.setMinimalDaysInFirstWeek(1);
        cal_date.setTime(mCalCurrentMonth.getTime());
        // Going to the next month's first day and back one day lands on this month's last day; its
        // WEEK_OF_MONTH is the number of rows needed.
        cal_date.add(Calendar.MONTH, 1);
        cal_date.set(Calendar.DAY_OF_MONTH, 1);
        cal_date.add(Calendar.DATE, -1);
        dayStart = cal_date.get(Calendar.WEEK_OF_MONTH);
        layoutWeek5.setVisibility(GONE);
        layoutWeek6.setVisibility(GONE);
        // For example, a 31-day month starting on Saturday ends in week 6, so both extra rows are
        // shown.
        if (dayStart > 4) layoutWeek5.setVisibility(VISIBLE);
        else layoutWeek5.setVisibility(GONE);

        if (dayStart > 5) layoutWeek6.setVisibility(VISIBLE);
        else layoutWeek6.setVisibility(GONE);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the first column; a
        // month starting Wednesday begins at column 3.
        cal_date.set(Calendar.DAY_OF_MONTH, 1);
        dayStart = cal_date.get(Calendar.DAY_OF_WEEK) - 1;
        int day_num;
        day_num = 0;
        int rowIndex = 0;
        int colIndex = dayStart;

        // runs until the date rolls over into the next month
        while (day_num < cal_date.get(Calendar.DAY_OF_MONTH)) {
            try {
                day_num = cal_date.get(Calendar.DAY_OF_MONTH);
                // The tag carries the date for click reporting, selection matching and progress
                // matching.
                tvArrDays[rowIndex][colIndex].setTag(new SimpleDateFormat("yyyy-MM-dd").format(cal_date.getTime()));
                tvArrDays[rowIndex][colIndex].setText(String.valueOf(day_num));
                tvArrDays[rowIndex][colIndex].setEnabled(true);
                // Clicking the previously selected date here selects it and fires the listener
                // again.
                if (tvArrDays[rowIndex][colIndex].getTag().equals(new SimpleDateFormat("yyyy-MM-dd").format(mCalSelectedDate.getTime()))) {
                    tvArrDays[rowIndex][colIndex].performClick();
                }

                // After the last day, this add moves DAY_OF_MONTH back to 1, which ends the loop.
                // The column wraps past Saturday to the next row.
                cal_date.add(Calendar.DATE, 1);
                colIndex++;
                if (colIndex > 6) {
                    colIndex = 0;
                    rowIndex++;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Blank cells before the first day or after the last day are disabled, so the click
        // handler ignores them.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                if (tvArrDays[i][j].getText().toString().isEmpty()) {
                    tvArrDays[i][j].setEnabled(false);
                } else {
                    tvArrDays[i][j].setEnabled(true);
                }
            }
        }
    }

    /**
     * Clears all rings, then finds for each summary the cell whose tag equals its RegDate and sets
     * its two progress values. Summaries dated outside the shown month match no cell. The progress
     * strings are parsed as floats.
     */
    public void setMyKeyDay() {
        boolean isCheck = false;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                tvArrDays[row][col].setShowProgress(false);
            }
        }

        for (int listRow = 0; listRow < mList.size(); listRow++) {
            isCheck = false;
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    if (tvArrDays[row][col].getTag() != null) {
                        if (tvArrDays[row][col].getTag().equals(mList.get(listRow).RegDate)) {
                            tvArrDays[row][col].setShowProgress(true);
                            tvArrDays[row][col].setDaily(Float.parseFloat(mList.get(listRow).DailyProgress));
                            tvArrDays[row][col].setOthers(Float.parseFloat(mList.get(listRow).OtherProgress));
                            isCheck = true;
                            break;
                        }
                    }
                }
                // The inner break leaves only the column loop, so this flag also stops the row
                // loop after a match.
                if (isCheck) break;
            }
        }

        invalidate();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!view.isEnabled()) { return; }
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    // Matching is by view id, so the tapped cell is selected and every other cell
                    // deselected, leaving at most one selected.
                    if (tvArrDays[row][col].getId() == view.getId()) {
                        tvArrDays[row][col].setSelected(true);
                        try {
                            // Writes into the Calendar shared with the caller, with the time of
                            // day set to midnight of the parsed date.
                            mCalSelectedDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse((String)tvArrDays[row][col].getTag()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (mOnDayClickListener != null) {
                            mOnDayClickListener.onClick((String)tvArrDays[row][col].getTag());
                        }
                    } else tvArrDays[row][col].setSelected(false);
                }
            }
        }
    };

    /**
     * Passing null clears every ring, which the activity does before changing months.
     */
    public void setMyKeyDate(ArrayList<MyKeyCalendarVO> list) {
        mList = list;
        if (mList == null) mList = new ArrayList<>();
        setMyKeyDay();
    }

    public void setDate(Calendar currentMonth, Calendar selectedDate) {
        // References are kept, not copied; the caller's later changes to these Calendars are read
        // on the next layout.
        mCalCurrentMonth = currentMonth;
        mCalSelectedDate = selectedDate;
        setLayoutCalendarDate();
    }

    /**
     * Clicks the selected cell again to re-fire the listener for it; does nothing if no cell is
     * selected.
     */
    public void clickSelected() {
        try {
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    if (tvArrDays[row][col].isSelected()) {
                        tvArrDays[row][col].performClick();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
