/*
 * Binds a list of EasyTrainingVO rows into list views, where each row is either a section header
 * or an exercise card with a target, a calorie estimate, a result panel and a set editor. Taps on
 * the check, plus and minus buttons go to mSelectListItemListener, either as the row position or
 * as "up_N"/"down_N" strings. A long press on plus or minus starts a Runnable on the main-thread
 * Handler. It steps the row's ExeTempValue every mSpeed ms until a touch up or cancel clears the
 * shared mIncrement/mDecrement flags. Calories are shown in kJ instead of kcal when the shared
 * preference SPC_UNIT_CALORIE holds anything other than "kcal".
 */
package jalveno.inbody2014.inbody.core.adapter;

import jalveno.base.common.CommonFc;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.utils.SharedPreferencesControl;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class EasyTraining_Target_ListAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<EasyTrainingVO> _list;
	private LayoutInflater _inflater;
	private int _layout;
	/**
	 * Body weight kept as text and parsed with Float.parseFloat in every calorie calculation. If
	 * it does not parse, the exception is caught and both calorie values stay 0.
	 */
	private String mWeight;

	/**
	 * Gets onSelectItem(int) from the check button and onSelectItem(String) from plus/minus. While
	 * it is null, all taps are ignored.
	 */
	public SelectListItemListener mSelectListItemListener;

	/**
	 * Static, so every adapter instance shares it; the first constructor call sets it up.
	 */
	protected static SharedPreferencesControl mShared = null;

	/**
	 * Bound to the main looper so the repeat Runnable updates views on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Delay in milliseconds before the first repeat step and between later steps.
	 */
	private int mSpeed = 90;
	/**
	 * Together with mDecrement, these flags are shared by all rows and hold the current long-press
	 * direction. A long click sets them; a touch up or cancel clears them.
	 */
	private boolean mIncrement = false;
	private boolean mDecrement = false;

	public EasyTraining_Target_ListAdapter() {}

	public EasyTraining_Target_ListAdapter(Context context, int layout, ArrayList<EasyTrainingVO> list, String mWeight) {
		_context = context;
		_list = list;
		_layout = layout;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mWeight = mWeight;
		mHandler = new Handler(Looper.getMainLooper());

		//쉐어드클래스 초기화
		if(mShared == null) {
			mShared = SharedPreferencesControl.shared();
			mShared.init(context);
		}
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the views of one inflated row and is stored as its tag, so findViewById runs only
	 * when a new row is inflated.
	 */
	public static class Holder {
		public RelativeLayout item_group;
		public LinearLayout header_group;
		public View bottom_gap;
		public TextView tv_header_title;
		public TextView tv_et_name;
		public View bottomLine;
		public Button btn_check;

		public ImageView img_frame;
		public ImageView img_et;
		public LinearLayout ll_default_group;
		public TextView tv_et_count;
		public TextView tv_et_kcal;

		public LinearLayout ll_set_group;

		public Button btn_plus;
		public Button btn_minus;
		public TextView tv_et_set;

		public LinearLayout ll_result_group;
		public TextView tv_result_et_kcal;
		public TextView tv_result_et_count;
		public TextView tv_result_et_time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		// Recycled rows keep the visibility and text of their last item, which is why each branch
		// below sets its views explicitly.
		if (convertView == null) {
			convertView = _inflater.inflate(_layout, parent, false);

			holder = new Holder();
			holder.item_group = convertView.findViewById(R.id.item_group);
			holder.header_group = convertView.findViewById(R.id.header_group);
			holder.bottom_gap = convertView.findViewById(R.id.bottom_gap);
			holder.tv_header_title = convertView.findViewById(R.id.tv_header_title);
			holder.tv_et_name = convertView.findViewById(R.id.tv_et_name);
			holder.bottomLine = convertView.findViewById(R.id.bottomLine);

			holder.btn_check = convertView.findViewById(R.id.btn_check);

			holder.img_frame = convertView.findViewById(R.id.img_frame);
			holder.img_et = convertView.findViewById(R.id.img_et);
			holder.ll_default_group = convertView.findViewById(R.id.ll_default_group);
			holder.tv_et_count = convertView.findViewById(R.id.tv_et_count);
			holder.tv_et_kcal = convertView.findViewById(R.id.tv_et_kcal);

			holder.ll_set_group = convertView.findViewById(R.id.ll_set_group);
			holder.btn_plus = convertView.findViewById(R.id.btn_plus);
			holder.btn_minus = convertView.findViewById(R.id.btn_minus);
			holder.tv_et_set = convertView.findViewById(R.id.tv_et_set);

			holder.ll_result_group = convertView.findViewById(R.id.ll_result_group);
			holder.tv_result_et_kcal = convertView.findViewById(R.id.tv_result_et_kcal);
			holder.tv_result_et_count = convertView.findViewById(R.id.tv_result_et_count);
			holder.tv_result_et_time = convertView.findViewById(R.id.tv_result_et_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final EasyTrainingVO dao = _list.get(position);

		// A header row hides the exercise card, and an item row hides the header.
		if (dao.isHeader) {
			holder.header_group.setVisibility(View.VISIBLE);
			holder.item_group.setVisibility(View.GONE);
			holder.tv_header_title.setText(dao.headerTitle);
		} else {
			holder.header_group.setVisibility(View.GONE);
			holder.item_group.setVisibility(View.VISIBLE);
			holder.tv_et_name.setText(dao.ExeName);
		}

		// The position travels in the tag, so the shared listener reads it when the tap happens.
		holder.btn_check.setTag(position);
		holder.btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = (int) v.getTag();
				if (mSelectListItemListener != null) {
					mSelectListItemListener.onSelectItem(num);
				}
			}
		});

		// 과거에는 무조건 check 버튼 없앤다.
		if (dao.isPast) {
			holder.btn_check.setVisibility(View.GONE);
			holder.ll_default_group.setVisibility(View.GONE);
			holder.ll_result_group.setVisibility(View.VISIBLE);
		} else {
			holder.btn_check.setVisibility(View.VISIBLE);
			holder.ll_default_group.setVisibility(View.VISIBLE);
			holder.ll_result_group.setVisibility(View.GONE);
		}

		// Selection takes precedence over the past state: the set group is shown and the result is
		// hidden, even for past rows. The check button shows selectNumber.
		if (dao.isSelect) {
			holder.btn_check.setSelected(true);
			// 운동 세팅 보여준다.
			holder.ll_set_group.setVisibility(View.VISIBLE);
			holder.btn_check.setText("" + dao.selectNumber);
			// 결과 안보여준다.
			holder.ll_result_group.setVisibility(View.GONE);
		} else {
			holder.btn_check.setSelected(false);
			// INVISIBLE keeps the group's space in the layout, so unselected rows keep the same
			// height.
			holder.ll_set_group.setVisibility(View.INVISIBLE);
			holder.btn_check.setText("");

			// 결과 보여준다.
			if (dao.isComplete) {
				holder.ll_result_group.setVisibility(View.VISIBLE);
			} else if(dao.isPast) {
				holder.ll_result_group.setVisibility(View.VISIBLE);
			} else {
				holder.ll_result_group.setVisibility(View.GONE);
			}
		}

		if (dao.isComplete) {
			holder.img_frame.setImageResource(R.drawable.img_youngbodykey_icon_easytraining_frame_complete);
		} else {
			holder.img_frame.setImageResource(R.drawable.img_youngbodykey_icon_easytraining_frame);
		}

		// A code with no match sets no image. The view then keeps its layout default, or the image
		// of the row it was recycled from.
		final String targetExeCode = dao.ExeCode;
		if ("easy0001".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_benchpress_2);
		} else if ("easy0002".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_kettlebelling_1);
		} else if ("easy0003".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_shoulderpress_1);
		} else if ("easy0004".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_crunch_2);
		} else if ("easy0005".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_plank);
		} else if ("easy0006".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_deadlift_2);
		} else if ("easy0007".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_squat_2);
		} else if ("easy0008".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_lunges_2);
		} else if ("easy0009".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_wallsit);
		} else if ("easy0010".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_jumpingjacks_2);
		} else if ("easy0011".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_burpee_2);
		} else if ("easy0012".equals(targetExeCode)) {
			holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_hipbridge);
		}

		// For counted exercises the target is ExeTargetsValue when it is non-zero, otherwise
		// ExeDefaultValue. The initial 10 is always overwritten.
		if("Count".equals(dao.ExeFactorUnit)) {
			int count = 10;
			if (dao.ExeTargetsValue != 0) {
				count = dao.ExeTargetsValue;
			} else {
				count = dao.ExeDefaultValue;
			}
			holder.tv_et_count.setText(count + " " + _context.getString(R.string.text_youngbodykey_easy_training_6));

			holder.tv_result_et_count.setVisibility(View.VISIBLE);
			holder.tv_result_et_count.setText(dao.ExeCount + " " + _context.getString(R.string.text_youngbodykey_easy_training_6));

			String time = "00:00";
			int tempTime = dao.ExeTime;
			// Formats the result seconds as mm:ss, e.g. 125 → n=2, sec=5 → "02:05". Values under
			// 60 are not padded, e.g. 7 → "00:7".
			if (tempTime > 59) {
				int n = (int) ((tempTime / (float) 60));
				if (n < 10) {
					int sec = (tempTime - (n * 60));
					time = "0" + n + ":" + (sec < 10 ? ("0" + sec) : sec);
				} else {
					int sec = (tempTime - (n * 60));
					time = n + ":" + (sec < 10 ? ("0" + sec) : sec);
				}
			} else {
				time = "00:" + tempTime;
			}

			holder.tv_result_et_time.setText(time + " ");
		} else {
			int count = 10;
			if (dao.ExeTargetsValue != 0) {
				count = dao.ExeTargetsValue;
			} else {
				count = dao.ExeDefaultValue;
			}
			int tempTime = dao.ExeTime;

			String time = "0:00";
			if (count > 59) {
				int n = (int) ((count / (float) 60));
				int sec = (count - (n * 60));
				time = n + ":" + (sec < 10 ? ("0" + sec) : sec);
			} else {
				time = "0:" + (count < 10 ? ("0" + count) : count);
			}

			holder.tv_et_count.setText(time);

			time = "0:00";
			if (tempTime > 59) {
				int n = (int) ((tempTime / (float) 60));
				int sec = (tempTime - (n * 60));
				time = n + ":" + (sec < 10 ? ("0" + sec) : sec);
			} else {
				time = "0:" + (tempTime < 10 ? ("0" + tempTime) : tempTime);
			}

			// Timed exercises have no repetition count, so the result count is hidden and cleared.
			holder.tv_result_et_count.setVisibility(View.GONE);
			holder.tv_result_et_count.setText("");

			holder.tv_result_et_time.setText(time + " ");
		}

		// The per-unit calorie value is a linear interpolation on body weight: ExeWeight50 +
		// (weight−50)/100 × (ExeWeight150−ExeWeight50). E.g. weight 70, ExeWeight50 4,
		// ExeWeight150 8 → 4 + 0.2×4 = 4.8.
		float calorie = 0, resultCalorie = 0;
		if("Count".equals(dao.ExeFactorUnit)) {
			try {
				int count = 10;
				if (dao.ExeTargetsValue != 0) {
					count = dao.ExeTargetsValue;
				} else {
					count = dao.ExeDefaultValue;
				}

				float per = 0 ;
				// The count is split into UnitFactor-sized units, e.g. count 20 with UnitFactor 10
				// → 2 × 4.8 = 9.6. If parsing fails, both values stay 0.
				per = (count/(float)(Integer.parseInt(dao.UnitFactor)));
				resultCalorie = ((dao.ExeCount/(float)(Integer.parseInt(dao.UnitFactor))) * (dao.ExeWeight50 + (((Float.parseFloat(mWeight) - 50) / 100) * (dao.ExeWeight150 - dao.ExeWeight50))));
				calorie = per * (dao.ExeWeight50 + (((Float.parseFloat(mWeight) - 50) / 100) * (dao.ExeWeight150 - dao.ExeWeight50)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				int count = 10;
				if (dao.ExeTargetsValue != 0) {
					count = dao.ExeTargetsValue;
				} else {
					count = dao.ExeDefaultValue;
				}
				// Timed values are converted from seconds to minutes, e.g. 90 s → 1.5 × 4.8 = 7.2.
				resultCalorie = ((dao.ExeTime / 60f) * (dao.ExeWeight50 + (((Float.parseFloat(mWeight) - 50) / 100) * (dao.ExeWeight150 - dao.ExeWeight50))));
				calorie = (count / 60f) * (dao.ExeWeight50 + (((Float.parseFloat(mWeight) - 50) / 100) * (dao.ExeWeight150 - dao.ExeWeight50)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The cast truncates, so 9.6 shows as "9", and the kJ conversion starts from that
		// truncated kcal value.
		String calorieStr = "" + (int) calorie;
		String resultCalorieStr = "" + (int) resultCalorie;
		String calorieUnit = "kcal";

		// The preference defaults to "kcal", so kJ is used only when some other value is stored.
		if(!mShared.getPreferences("SPC_UNIT_CALORIE", "kcal").equals("kcal")) {
			calorieStr = "" + CommonFc.calcKcalToKjSimple(Double.parseDouble(calorieStr));
			resultCalorieStr = "" + CommonFc.calcKcalToKjSimple(Double.parseDouble(resultCalorieStr));
			calorieUnit = "kJ";
		}

		holder.tv_et_kcal.setText(calorieStr + " " + calorieUnit);
		holder.tv_result_et_kcal.setText(resultCalorieStr + " " + _context.getString(R.string.text_youngbodykey_easy_training_5));

		// In setting mode the editable ExeTempValue is shown as a plain count, or as time, e.g. 75
		// → "01:15", 5 → "0:5". Otherwise the row shows ExeSet with a suffix string.
		if (dao.isSetting) {
			String time = "0:00";
			if("Count".equals(dao.ExeFactorUnit)) {
				holder.tv_et_set.setText("" + dao.ExeTempValue);
			} else {
				int tempTime = dao.ExeTempValue;
				if (tempTime > 59) {
					int n = (int) ((tempTime / (float) 60));
					if (n < 10) {
						int sec = (tempTime - (n * 60));
						time = "0" + n + ":" + (sec < 10 ? ("0" + sec) : sec);
					} else {
						int sec = (tempTime - (n * 60));
						time = n + ":" + (sec < 10 ? ("0" + sec) : sec);
					}
				} else {
					time = "0:" + tempTime;
				}
				holder.tv_et_set.setText("" + time);
			}
		} else {
			holder.tv_et_set.setText(dao.ExeSet + _context.getString(R.string.text_youngbodykey_easy_training_9));
		}

		// A single tap reaches the listener as "up_<position>" or "down_<position>", e.g. "up_3".
		holder.btn_plus.setTag(position);
		holder.btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = (int) v.getTag();
				if (mSelectListItemListener != null) {

					mSelectListItemListener.onSelectItem("up_" + num);
				}
			}
		});

		holder.btn_minus.setTag(position);
		holder.btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = (int) v.getTag();
				if (mSelectListItemListener != null) {
					mSelectListItemListener.onSelectItem("down_" + num);
				}
			}
		});
		final TextView tvEtSet = holder.tv_et_set;
		// Each run moves ExeTempValue one step in the active direction and writes it straight into
		// the row object. Decrementing happens only while value−1 > 0, so the value never drops
		// below 1 this way. The Runnable re-posts itself while either flag is set.
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if("Count".equals(dao.ExeFactorUnit)) {
					int time = dao.ExeTempValue;
					if (mIncrement) {
						dao.ExeTempValue++;
					} else if (mDecrement) {
						time--;
						if(time > 0) {
							dao.ExeTempValue--;
						}
					}

					tvEtSet.setText("" + dao.ExeTempValue);
				} else {
					int time = dao.ExeTempValue;
					if (mIncrement) {
						dao.ExeTempValue++;
					} else if (mDecrement) {
						time--;
						if(time > 0) {
							dao.ExeTempValue--;
						}
					}

					time = dao.ExeTempValue;
					String timeStr = "0:00";
					if (time > 59) {
						int n = (int) ((time / (float) 60));
						if (n < 10) {
							int sec = (time - (n * 60));
							timeStr = "0" + n + ":" + (sec < 10 ? ("0" + sec) : sec);
						} else {
							int sec = (time - (n * 60));
							timeStr = n + ":" + (sec < 10 ? ("0" + sec) : sec);
						}
					} else {
						timeStr = "0:" + time;
					}

					tvEtSet.setText("" + timeStr);
				}


				if (mDecrement || mIncrement) {
					mHandler.postDelayed(this, mSpeed);
				}
			}
		};

		// Clears the flags on up or cancel, which stops the repeat at its next run. It returns
		// false so click and long-click detection still go ahead.
		View.OnTouchListener otl = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					mIncrement = false;
					mDecrement = false;
				}
				return false;
			}
		};
		holder.btn_plus.setOnTouchListener(otl);
		holder.btn_minus.setOnTouchListener(otl);

		// Returning true consumes the long click, so no ordinary click (and no "up_" callback)
		// fires when the finger lifts.
		holder.btn_plus.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mIncrement = true;
				mDecrement = false;
				mHandler.postDelayed(runnable, mSpeed);
				return true;
			}
		});

		holder.btn_minus.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mIncrement = false;
				mDecrement = true;
				mHandler.postDelayed(runnable, mSpeed);
				return true;
			}
		});


		if (dao.isDivide) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}

		// The bottom gap shows only on the last row when that row is not past; every other row
		// hides it.
		if (position == _list.size()-1) {
			// 과거가 아닌경우에만 보여준다.
			if(!dao.isPast) {
				holder.bottom_gap.setVisibility(View.VISIBLE);
			}
		} else {
			holder.bottom_gap.setVisibility(View.GONE);
		}

		//셋팅 버튼인 경우 스위치 아닌 온오프 버튼 숨김.
		if (dao.isSetting) {
			holder.btn_check.setVisibility(View.GONE);
			holder.ll_set_group.setVisibility(View.VISIBLE);
			holder.ll_result_group.setVisibility(View.GONE);
		}
		return convertView;
	}
}
