/*
 * Binds a list of EasyTrainingVO rows to views, where each row is either a section header or an
 * exercise item showing its selection state, goal, recorded result and calorie estimate. getView
 * inflates the layout only when no recycled view is given and caches the child views in a Holder
 * stored as the view's tag, then rebinds every element from the row on each call. Clicks on the
 * check button or the item body pass the row position to mSelectListItemListener, while the plus
 * and minus buttons pass strings prefixed with "up_" or "down_". Calories are interpolated from
 * the row's 50 and 150 weight figures using the weight string given to the constructor, and shown
 * in kJ when the shared calorie-unit preference is not "kcal".
 */
package jalveno.inbody2014.inbody.core.adapter;

import jalveno.base.common.CommonFc;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.utils.SharedPreferencesControl;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class EasyTraining_Exercise_ListAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _inflater;
    private ArrayList<EasyTrainingVO> _list;
    private int _layout;
    /**
     * Receives click callbacks from the rows; it may be null, and each click handler checks for
     * that before calling it.
     */
    public SelectListItemListener mSelectListItemListener;
    /**
     * Shared by all instances and set up only by the first constructor call that finds it null;
     * getView reads the calorie unit preference from it.
     */
    protected static SharedPreferencesControl mShared = null;
    /**
     * Body weight as text, parsed with Float.parseFloat on every calorie calculation; a
     * non-numeric value throws inside getView's try blocks, so the calorie values stay 0.
     */
    private String mWeight;

    public EasyTraining_Exercise_ListAdapter() {
    }

    /**
     * Sets the context, inflater, rows and weight that getView depends on; the no-argument
     * constructor sets none of them.
     */
    public EasyTraining_Exercise_ListAdapter(Context ctx, int _layout, ArrayList<EasyTrainingVO> list, String _weight) {
        this._context = ctx;
        this._list = list;
        this._layout = _layout;
        this._inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mWeight = _weight;
        // Only the first construction initializes the shared preferences; later instances reuse it
        // with the earlier context.
        if(mShared==null) {
        	mShared = SharedPreferencesControl.shared();
        	mShared.init(ctx);
        }
    }

    public int getCount() {
        return this._list.size();
    }

    public Object getItem(int arg0) {
        return this._list.get(arg0);
    }

    public long getItemId(int arg0) {
        // The id is simply the position, so ids follow list order rather than row identity.
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        // Lookups by id happen only when a new view is inflated; recycled views reuse the cached
        // Holder from their tag.
        if(v == null) {
            v = _inflater.inflate(_layout, parent, false);
            holder = new Holder();

            holder.item_group = (RelativeLayout) v.findViewById(R.id.item_group);
            holder.header_group = (LinearLayout) v.findViewById(R.id.header_group);
            holder.bottom_gap = v.findViewById(R.id.bottom_gap);
            holder.tv_header_title = (TextView) v.findViewById(R.id.tv_header_title);

            holder.tv_et_name = (TextView) v.findViewById(R.id.tv_et_name);
            holder.bottomLine = v.findViewById(R.id.bottomLine);
            holder.btn_check = (Button) v.findViewById(R.id.btn_check);
            holder.img_frame = (ImageView) v.findViewById(R.id.img_frame);
            holder.img_et = (ImageView) v.findViewById(R.id.img_et);

            holder.ll_default_group = (LinearLayout) v.findViewById(R.id.ll_default_group);
            holder.tv_et_count = (TextView) v.findViewById(R.id.tv_et_count);

            holder.tv_et_kcal = (TextView) v.findViewById(R.id.tv_et_kcal);

            holder.ll_set_group = (LinearLayout) v.findViewById(R.id.ll_set_group);
            holder.btn_plus = (Button) v.findViewById(R.id.btn_plus);
            holder.btn_minus = (Button) v.findViewById(R.id.btn_minus);
            holder.tv_et_set = (TextView) v.findViewById(R.id.tv_et_set);

            holder.ll_result_group = (LinearLayout) v.findViewById(R.id.ll_result_group);
            holder.tv_result_et_kcal = (TextView) v.findViewById(R.id.tv_result_et_kcal);
            holder.tv_result_et_count = (TextView) v.findViewById(R.id.tv_result_et_count);
            holder.tv_result_et_time = (TextView) v.findViewById(R.id.tv_result_et_time);

            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        EasyTrainingVO row = this._list.get(position);

        // Header rows show only the header group and title; item rows show only the item group and
        // exercise name.
        if(row.isHeader) {
            holder.header_group.setVisibility(View.VISIBLE);
            holder.item_group.setVisibility(View.GONE);
            holder.tv_header_title.setText(row.headerTitle);
        } else {
            holder.header_group.setVisibility(View.GONE);
            holder.item_group.setVisibility(View.VISIBLE);
            holder.tv_et_name.setText(row.ExeName);
        }

        // The position is stored on the view and read back at click time, so a recycled view
        // reports its current row; the listener is replaced on every bind.
        holder.btn_check.setTag(position);
        holder.btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mTag = (Integer) v.getTag();
                if(mSelectListItemListener != null) {
                	mSelectListItemListener.onSelectItem(mTag);
                }
            }
        });

        holder.item_group.setTag(position);
        holder.item_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mTag = (Integer) v.getTag();
                if(mSelectListItemListener != null) {
                	mSelectListItemListener.onSelectItem(mTag);
                }
            }
        });

        // 운동하기 상태 변경
        if(row.isPast){
            holder.btn_check.setVisibility(View.GONE);
            holder.ll_default_group.setVisibility(View.GONE);
            holder.ll_result_group.setVisibility(View.VISIBLE);
            // setClickable(false) must follow setOnClickListener above, because registering a
            // click listener makes the view clickable again.
            holder.item_group.setClickable(false);
        }else{
            holder.btn_check.setVisibility(View.VISIBLE);
            holder.ll_default_group.setVisibility(View.VISIBLE);
            holder.ll_result_group.setVisibility(View.GONE);
            holder.item_group.setClickable(true);
        }
        // A selected row shows its selection number on the check button and the set controls, and
        // hides the result group even when the row is past.
        if(row.isSelect) {
            holder.btn_check.setSelected(true);
            holder.ll_set_group.setVisibility(View.VISIBLE);
            holder.btn_check.setText(row.selectNumber+"");
            holder.ll_result_group.setVisibility(View.GONE);
        } else {
            holder.btn_check.setSelected(false);
            holder.ll_set_group.setVisibility(View.INVISIBLE);
            holder.btn_check.setText("");

            // For unselected rows the result group is shown when the row is complete or past, and
            // hidden otherwise.
            if(row.isComplete) {
                holder.ll_result_group.setVisibility(View.VISIBLE);
            } else {
                if(row.isPast) {
                    holder.ll_result_group.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_result_group.setVisibility(View.GONE);
                }
            }

        }


        if (row.isComplete) {
            holder.img_frame.setImageResource(R.drawable.img_youngbodykey_icon_easytraining_frame_complete);
        } else {
            holder.img_frame.setImageResource(R.drawable.img_youngbodykey_icon_easytraining_frame);
        }

        // 운동 이미지 설정
        String exeCode = row.ExeCode;
        // Codes other than the twelve listed leave the image that the recycled view already had.
        if("easy0001".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_benchpress_2);
        }else if("easy0002".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_kettlebelling_1);
        }else if("easy0003".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_shoulderpress_1);
        }else if("easy0004".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_crunch_2);
        }else if("easy0005".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_plank);
        }else if("easy0006".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_deadlift_2);
        }else if("easy0007".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_squat_2);
        }else if("easy0008".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_lunges_2);
        }else if("easy0009".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_wallsit);
        }else if("easy0010".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_jumpingjacks_2);
        }else if("easy0011".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_burpee_2);
        }else if("easy0012".equals(exeCode)) {
        	holder.img_et.setImageResource(R.drawable.img_youngbodykey_easytraining_ic_hipbridge);
        }


        // 운동 내용 설정
        if("Count".equals(row.ExeFactorUnit)) { // 횟수
            holder.tv_result_et_count.setVisibility(View.VISIBLE);
            holder.tv_result_et_count.setText(row.ExeCount +" "+_context.getString(R.string.text_youngbodykey_easy_training_6));

            int _goal = 0;
            if(row.ExeTargetsValue!=0) {
                _goal = row.ExeTargetsValue;
            } else {
                _goal = row.ExeDefaultValue;
            }

            holder.tv_et_count.setText(_goal+" "+_context.getString(R.string.text_youngbodykey_easy_training_6));
           
            String timeStr = "";
            int _time = row.ExeTime;
            // Seconds are shown as m:ss, with the seconds zero-padded: 125 gives 2 minutes and 5
            // left over, so "2:05"; 45 gives "0:45" and 7 gives "0:07".
            if(_time > 59) {
		    	float _minute = (float)_time/60;
		    	timeStr = (int)_minute + ":" + (_time-((int)_minute*60)<10?"0"+(_time-((int)_minute*60)):(_time-((int)_minute*60)));
		    } else {
		    	timeStr = "0:"+(_time<10?"0"+_time:_time);
		    }
            holder.tv_result_et_time.setText(timeStr+" ");

        } else { // 시간
            int _goal = 0;
            if(row.ExeTargetsValue!=0) {
                _goal = row.ExeTargetsValue;
            } else {
                _goal = row.ExeDefaultValue;
            }

            String targetTime = "";
            if(_goal > 59) {
		    	float _minute = (float)_goal/60;
		    	targetTime = (int)_minute + ":" + (_goal-((int)_minute*60)<10?"0"+(_goal-((int)_minute*60)):(_goal-((int)_minute*60)));
		    } else {
		    	targetTime = "0:"+(_goal<10?"0"+_goal:_goal);
		    }
            holder.tv_et_count.setText(targetTime);

            String timeStr = "";
            int _time = row.ExeTime;
            if(_time > 59) {
		    	float _minute = (float)_time/60;
		    	timeStr = (int)_minute + ":" + (_time-((int)_minute*60)<10?"0"+(_time-((int)_minute*60)):(_time-((int)_minute*60)));
		    } else {
		    	timeStr = "0:"+(_time<10?"0"+_time:_time);
		    }
            holder.tv_result_et_count.setVisibility(View.GONE);
            holder.tv_result_et_count.setText("");
            holder.tv_result_et_time.setText(timeStr+" ");
        }

        // The per-unit calorie value is interpolated linearly between ExeWeight50 and ExeWeight150
        // by (weight-50)/100: with ExeWeight50=5, ExeWeight150=9 and weight 70 it is 5 + 0.2*4 =
        // 5.8.
        float fKcal = 0;
        float tmpKcal = 0;
        if("Count".equals(row.ExeFactorUnit)) { // 횟수
            try {

                int maxDesired = 0;
                if(row.ExeTargetsValue!=0) {
                    maxDesired = row.ExeTargetsValue;
                } else {
                    maxDesired = row.ExeDefaultValue;
                }

                // UnitFactor is the number of repetitions per calorie unit; cnt is a float, so
                // cnt/per is not truncated: 30 reps with per 10 gives 3 * 5.8 = 17.4.
                int per = Integer.parseInt(row.UnitFactor);
                float cnt = row.ExeCount;
                // 실제 소비 칼로리
                tmpKcal = cnt/per * (row.ExeWeight50+(((Float.parseFloat(mWeight)-50)/100)*(row.ExeWeight150-row.ExeWeight50)));
                // 전체 소비 칼로리
                fKcal = (maxDesired/(float)per) * (row.ExeWeight50+(((Float.parseFloat(mWeight)-50)/100)*(row.ExeWeight150-row.ExeWeight50)));

            } catch(Exception e) {
                e.printStackTrace();
            }
        } else { // 시간
            try {
                int maxDesired = 0;
                if(row.ExeTargetsValue!=0) {
                    maxDesired = row.ExeTargetsValue;
                } else {
                    maxDesired = row.ExeDefaultValue;
                }
                // ExeTime and the goal are in seconds and are turned into minutes here: 90 seconds
                // gives 1.5 * 5.8 = 8.7.
                float tmp = (float)row.ExeTime/60;
                float desMin = (float)maxDesired/60;

                tmpKcal = tmp * (row.ExeWeight50+(((Float.parseFloat(mWeight)-50)/100)*(row.ExeWeight150-row.ExeWeight50)));
                fKcal = desMin * (row.ExeWeight50+(((Float.parseFloat(mWeight)-50)/100)*(row.ExeWeight150-row.ExeWeight50)));

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Both values are truncated to whole kcal before any kJ conversion, so 17.4 becomes "17"
        // and 8.7 becomes "8".
        String calorie = (int)fKcal+"";
        String tmpCalorie = (int)tmpKcal+"";
        String _unit = "";
        // The preference defaults to "kcal"; any other stored value converts both figures and
        // labels them "kJ".
        _unit = mShared.getPreferences("SPC_UNIT_CALORIE", "kcal");
        if(!_unit.equals("kcal")) {
	        calorie = CommonFc.calcKcalToKjSimple( Double.parseDouble(calorie) )+"";
	        tmpCalorie = CommonFc.calcKcalToKjSimple( Double.parseDouble(tmpCalorie) )+"";
	        _unit = "kJ";
        } else {
        	_unit = "kcal";
        }
        
        holder.tv_et_kcal.setText(calorie+" "+_unit);
        holder.tv_result_et_kcal.setText(tmpCalorie+" "+_unit);
        // The set count is followed directly by a localized suffix string, with no space added.
        holder.tv_et_set.setText(row.ExeSet+_context.getString(R.string.text_youngbodykey_easy_training_9));


        // Plus and minus send a string of the form "up_<position>" or "down_<position>" to the
        // listener, so it can tell them apart from the integer position sent by row and check
        // clicks.
        holder.btn_plus.setTag(position);
        holder.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mTag = (Integer) v.getTag();
                if(mSelectListItemListener != null) {
                	mSelectListItemListener.onSelectItem("up_"+mTag);
                }
            }
        });

        holder.btn_minus.setTag(position);
        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mTag = (Integer) v.getTag();
                if(mSelectListItemListener != null) {
                	mSelectListItemListener.onSelectItem("down_" + mTag);
                }
            }
        });

        // The divider line follows the row's isDivide flag.
        if(row.isDivide) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // The bottom gap is shown only on the last row when that row is not past; on any other row
        // it is hidden.
        if(position==this._list.size()-1) {
            if (!row.isPast) {
                holder.bottom_gap.setVisibility(View.VISIBLE);
            }
        } else {
            holder.bottom_gap.setVisibility(View.GONE);
        }

        // Applied last, so a row in setting mode shows the set controls and hides the check button
        // and results, whatever the earlier flags chose.
        if(row.isSetting) {
            holder.btn_check.setVisibility(View.GONE);
            holder.ll_set_group.setVisibility(View.VISIBLE);
            holder.ll_result_group.setVisibility(View.GONE);
        }

        return v;

    }

    /**
     * Caches the child views of one inflated row so that later getView calls on the recycled view
     * skip the findViewById lookups.
     */
    public static class Holder {
        public TextView tv_header_title;
        public TextView tv_et_name;
        public View bottomLine;
        public Button btn_check;
        public ImageView img_frame;
        public ImageView img_et;

        public LinearLayout ll_default_group;
        public LinearLayout header_group;
        public View bottom_gap;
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
        
        public RelativeLayout item_group;

    }
}
