/*
 * Renders meal records as collapsible rows. A row always shows its date label. A closed row adds
 * the rounded energy, while an open row shows the food name and a save button instead. The open
 * flag lives in each FoodHistoryVO. A tap on the date area only reports to selectListItemListener,
 * and the owning activity changes the flags and refreshes the list. The save button calls
 * FoodAddAdviceActivity.onClickSave directly.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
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

public class FoodAddAdviceAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();
	/**
	 * Weekday name resources, picked by row position rather than by the record's date.
	 */
	private int[] dayArray = { R.string.food_sunday, R.string.food_monday, R.string.food_tuesday,
			R.string.food_wednesday, R.string.food_thursday, R.string.food_friday, R.string.food_saturday };

	/**
	 * Must be assigned before any row is tapped; the date-area click calls it without a null
	 * check.
	 */
	public SelectListItemListener selectListItemListener;

	public FoodAddAdviceAdapter(Context context, ArrayList<FoodHistoryVO> p_FoodArrayList) {
		mContext = context;
		foodArray = p_FoodArrayList;
	}
	@Override
	public int getCount() {
		return foodArray.size();
	}
	@Override
	public Object getItem(int position) {
		return foodArray.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final Context context_final = parent.getContext();

		final ViewHolder holder;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context_final.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			view = inflater.inflate(R.layout.food_add_recent_row, parent, false);
			
			
			holder = new ViewHolder();

			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.tvFoodName = (TextView) view.findViewById(R.id.tvFoodName);
			holder.tvSave = (TextView) view.findViewById(R.id.tvSave);
			holder.tvKcal = (TextView) view.findViewById(R.id.tvKcal);
			holder.lldate = (LinearLayout) view.findViewById(R.id.lldate);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The tag carries the row position into the click handler, so k and pos name the same row.
		holder.lldate.setTag(pos);
		holder.lldate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int k = (Integer) v.getTag();
				FoodHistoryVO vo = foodArray.get(pos);
				// An open row reports a String, which the activity treats as collapse-all. A
				// closed row reports an int, which opens it and closes the others.
				if (vo.isOpen()) {
					selectListItemListener.onSelectItem(k+"");
				} else {
					selectListItemListener.onSelectItem(k);
				}
			}
		});

		FoodHistoryVO foodHistoryVO = foodArray.get(pos);
		if (foodHistoryVO.isOpen() == false) {
			holder.tvFoodName.setVisibility(View.GONE);
			holder.tvSave.setVisibility(View.GONE);
			holder.tvKcal.setVisibility(View.VISIBLE);
		} else {
			holder.tvFoodName.setVisibility(View.VISIBLE);
			holder.tvSave.setVisibility(View.VISIBLE);
			holder.tvKcal.setVisibility(View.GONE);
		}

		try {
			// The record's day field is passed to getCurSunday. If parsing fails, the row shows
			// only the weekday name, since setText with an int resource ID resolves the string.
			int day = Integer.parseInt(foodHistoryVO.getDay());
			String week = getCurSunday(day);

			holder.tvDate.setText(mContext.getString(dayArray[pos]) + " " + week);
		} catch (Exception e) {
			holder.tvDate.setText(dayArray[pos]);
			e.printStackTrace();
		}

		holder.tvFoodName.setText(foodHistoryVO.getFoodName());
		// Energy is rounded to a whole number, for example "245.6" becomes "246". The unit from
		// preferences is appended, and convertEnergy then adjusts the text view for that unit.
		String strKcal = Integer.toString((int) Math.round(Util.strToDouble(foodHistoryVO.getFoodKcal())));

		holder.tvKcal.setText(strKcal + NemoPreferManager.getUnitEnergy(mContext));
		// 에너지 단위 변경
		UnitEnergy.convertEnergy(mContext, holder.tvKcal);

		holder.tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FoodAddAdviceActivity) mContext).onClickSave(pos);
			}
		});
		return view;
	}

	static class ViewHolder {
		TextView tvDate;
		TextView tvFoodName;
		TextView tvKcal;
		LinearLayout lldate;
		TextView tvSave;
	}

	/**
	 * 음식 데이터
	 * 
	 * @param list
	 */
	public void setData(ArrayList<FoodHistoryVO> list) {
		// Swaps in the caller's list object rather than copying it, then redraws.
		foodArray = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 요일구하기
	 * 
	 * @param index
	 */
	public static String getCurSunday(int index) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

		Calendar cal = Calendar.getInstance();
		// Only the values 1 to 7 change the date; any other index falls through and returns
		// today's date.
		switch (index) {
		case Calendar.SUNDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			break;
		case Calendar.MONDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			break;
		case Calendar.TUESDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			break;
		case Calendar.WEDNESDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			break;
		case Calendar.THURSDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			break;
		case Calendar.FRIDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			break;
		case Calendar.SATURDAY:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			break;
		}

		return sdf.format(cal.getTime());
	}
}
