/*
 * Binds a list of FoodHistoryVO records to rows that show a formatted date, the food name, a save
 * control and an energy value. Row views are recycled, and their child views are found through a
 * ViewHolder stored as the row's tag. Tapping the date area switches the row between showing the
 * name with the save control and showing the energy. Tapping save calls back into
 * FoodAddRecentActivity with the row position, so the context passed in must be that activity.
 */
package jalveno.nutrition.ui.foodadd;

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

public class FoodAddRecentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();

	public FoodAddRecentAdapter(Context c, ArrayList<FoodHistoryVO> foodArray) {
		this.mContext = c;
		this.foodArray = foodArray;
	}

	@Override
	public int getCount() {
		return foodArray.size();
	}

	@Override
	public Object getItem(int i) {
		return foodArray.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is simply the position.
		return i;
	}

	@Override
	public View getView(int pos, View arg1, ViewGroup parent) {

		Context context = parent.getContext();

		View rowView = arg1;
		ViewHolder viewHolder = null;

		// A row is inflated only when no recycled view is supplied; otherwise the cached holder is
		// reused.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.food_add_recent_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvDate = (TextView) rowView.findViewById(R.id.tvDate);
			viewHolder.tvFoodName = (TextView) rowView.findViewById(R.id.tvFoodName);
			viewHolder.tvSave = (TextView) rowView.findViewById(R.id.tvSave);
			viewHolder.tvKcal = (TextView) rowView.findViewById(R.id.tvKcal);
			viewHolder.lldate = (LinearLayout) rowView.findViewById(R.id.lldate);
			rowView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) rowView.getTag();

		final ViewHolder mViewHolder = viewHolder;

		mViewHolder.lldate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The current visibility of the name decides which side to show next: name and
				// save, or energy alone.
				if (mViewHolder.tvFoodName.isShown()) {
					mViewHolder.tvFoodName.setVisibility(View.GONE);
					mViewHolder.tvSave.setVisibility(View.GONE);

					mViewHolder.tvKcal.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.tvFoodName.setVisibility(View.VISIBLE);
					mViewHolder.tvSave.setVisibility(View.VISIBLE);

					mViewHolder.tvKcal.setVisibility(View.GONE);
				}
			}
		});

		// 먹은날짜 데이터
		Calendar cal = Calendar.getInstance();
		FoodHistoryVO foodHistoryVO = foodArray.get(pos);
		// Month subtracts 1 because Calendar months are 0-based. The time fields keep the current
		// time, which the date format ignores.
		cal.set(Util.strToInt(foodHistoryVO.getYear()), Util.strToInt(foodHistoryVO.getMonth()) - 1, Util.strToInt(foodHistoryVO.getDay()));

		String mPostDay = new SimpleDateFormat("d", Locale.US).format(cal.getTime());
		SimpleDateFormat sdf = null;

		// The ordinal suffix follows the day's last digit: days 1, 21 and 31 get "st", 2 and 22
		// get "nd", 3 and 23 get "rd", and 11, 12, 13 and every other day get "th". Locale.US
		// keeps the weekday and month names in English.
		if (mPostDay.endsWith("1") && !mPostDay.endsWith("11")) {
			sdf = new SimpleDateFormat("EEEE d'st', MMM, yyyy", Locale.US);
		} else if (mPostDay.endsWith("2") && !mPostDay.endsWith("12")) {
			sdf = new SimpleDateFormat("EEEE d'nd', MMM, yyyy", Locale.US);
		} else if (mPostDay.endsWith("3") && !mPostDay.endsWith("13")) {
			sdf = new SimpleDateFormat("EEEE d'rd', MMM, yyyy", Locale.US);
		} else {
			sdf = new SimpleDateFormat("EEEE d'th', MMM, yyyy", Locale.US);
		}

		String mLastUpDate_Ymd = sdf.format(cal.getTime());

		viewHolder.tvDate.setText(mLastUpDate_Ymd);
		viewHolder.tvFoodName.setText(foodHistoryVO.getFoodName());

		// The value is rounded to one decimal, so "123.45" becomes "123.5". The default locale may
		// produce a comma separator, which is replaced with a dot. No grouping separator is
		// produced without the ',' flag.
		String mFoodKcal = String.format("%.1f", Util.strToFloat(foodHistoryVO.getFoodKcal()));
		mFoodKcal = mFoodKcal.replace(',', '.');
		viewHolder.tvKcal.setText(mFoodKcal + NemoPreferManager.getUnitEnergy(mContext));

		UnitEnergy.convertEnergy(mContext, viewHolder.tvKcal);

		// The listener captures pos and casts mContext to FoodAddRecentActivity, so any other
		// context type fails with ClassCastException on tap.
		viewHolder.tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				((FoodAddRecentActivity) mContext).onClickSave(pos);
			}
		});

		return rowView;
	}

	/**
	 * This swaps in the caller's list reference rather than a copy and redraws the rows.
	 */
	public void setData(ArrayList<FoodHistoryVO> foodArray) {
		this.foodArray = foodArray;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tvDate;
		TextView tvFoodName;
		TextView tvSave;
		TextView tvKcal;
		LinearLayout lldate;
	}

}
