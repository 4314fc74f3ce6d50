/*
 * Edits an exercise entry that was already logged. It reads the entry's values from the fragment
 * arguments and looks up the exercise's METs and factor columns in the local Exercise table. The
 * first character of the exercise code chooses which pickers are shown. Each picker change updates
 * a shared last-value field and recomputes calories, or, when the calorie picker moves, works
 * backwards to a distance or an intensity level. Intensity is kept as a letter in exeIntensity and
 * mirrored on three text buttons. The confirm button posts everything as JSON through
 * InbodyMainUrl, and a success result hands control back to SportsMainActivity.goMain.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.Exercise;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.ItemDistancePicker;
import jalveno.base.ui.ItemPicker;
import jalveno.bodykey.R;
import jalveno.exercise.ui.main.SportsMainActivity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the confirm and intensity buttons and as the change
 * listener for the pickers; the scroll callbacks are empty.
 */
public class SportsAddStep2Fragment extends Fragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		ItemPicker.OnChangedListener, ItemDistancePicker.OnChangedListener {
	final String TAG = "SportsAddStep2Fragment";

	View view;
	TextView tvExeName;
	TextView txt_kcal;
	ArrayList<Exercise> exerciseList;
    protected SQLiteDatabase dbc; //db

	LinearLayout frm_step1;
	LinearLayout frm_step2;
	LinearLayout frm_step3;
	LinearLayout lay_addtype1;
	LinearLayout lay_addtype2;
	LinearLayout lay_addtype3;
	LinearLayout lay_addtype4;
	LinearLayout lay_addtype5;
	LinearLayout lay_addtype6;

	TextView btn_strength1;
	TextView btn_strength2;
	TextView btn_strength3;

	/**
	 * Stays true until the spinner's first selection callback has been swallowed, then becomes
	 * false for good.
	 */
	private boolean spinnerFirst = true;
	private Spinner btn_strength;
    String[] strengthStr;

	ItemPicker minute_picker;
	ItemPicker kcal_picker;
	ItemDistancePicker distance_picker;
	ItemPicker exesize_picker;
	ItemPicker weight_picker;
	ItemPicker count_picker;
	ItemPicker set_picker;

	String Year;
	String Month;
	String Day;

	int textlength = 0;

	/**
	 * Exercise type: "0" is a free entry with no exercise code, otherwise it is the code's first
	 * character. Types "1" to "5" select the calorie formula in addExeCalcul and the visible input
	 * groups in addTypeView.
	 */
	String addType = "1";
	/**
	 * "A" is low, "B" middle and "C" high. If the ExeIntensity argument matches none of the three
	 * labels, the raw string stays here: no button is highlighted and the request sends an empty
	 * intensity with factor 0.
	 */
	String exeIntensity;


	String baseExeSN;
	String choiceExcCode = "";
	String choiceExcName = "";
	/**
	 * Filled from the first matching Exercise row and left at 0 for type "0" or when no row
	 * matches. Factor1 pairs with high intensity "C" and factor3 with low "A".
	 */
	double choiceStdMets = 0.0;
	double choiceExeIntensityFactor1 = 0.0;
	double choiceExeIntensityFactor2 = 0.0;
	double choiceExeIntensityFactor3 = 0.0;
	double choiceExeDistanceFactor = 0.0;
	double choiceExeSetFactor = 0.0;
	double choiceExeCountFactor = 0.0;

	/**
	 * Body weight from preferences, used as a multiplier in every calorie formula.
	 */
	double myWeight;

	int lastexeKcal;
	int lastexeTime;

	/**
	 * Holds the distance value itself, as shown on and read from distance_picker.
	 */
	double lastexeDistanceFactor;
	/**
	 * Lifted weight in the user's weight unit, truncated to a whole number; it is converted to kg
	 * for the formula and for the request when the unit is lb.
	 */
	double lastexeWeight;
	double lastexeCount;
	double lastexeSet;

    String m_strUnitWeight = "kg";

	/**
	 * Calories before display conversion; the calorie picker shows this value after
	 * UnitEnergy.convertOnlyValueSimple.
	 */
	int kcal;

	/**
	 * Every numeric argument must be present and parseable, because none of the parses below is
	 * guarded and a bad value throws.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		CommonFc.log(getClass());

		myWeight = 60;
		// Falls back to 60 when the stored weight is missing or empty.
		if(NemoPreferManager.getMyWeight(getActivity()) != null && !"".equals(NemoPreferManager.getMyWeight(getActivity()))){
			myWeight = Double.valueOf(NemoPreferManager.getMyWeight(getActivity()));
		}

		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		baseExeSN = getArguments().getString("SN");
		choiceExcCode = getArguments().getString("ExeCode");
		choiceExcName = getArguments().getString("ExeName");

		// An empty code marks a free entry with no database lookup; otherwise a code starting with
		// "3" gives type "3". ExeCode must not be null here, because substring would then be
		// called on null.
		if("".equals(getArguments().getString("ExeCode"))){
			addType = "0";
		} else {
			addType = choiceExcCode.substring(0, 1);
		}

		lastexeTime = Integer.valueOf(getArguments().getString("ExeTime"));
		lastexeDistanceFactor = Double.valueOf(getArguments().getString("ExeDistance")).doubleValue();

		// The stored weight is converted to the user's unit, a decimal comma is replaced so
		// parseDouble accepts it, and the result is truncated, so 72.6 becomes 72.
		double strExeWeight = Double.parseDouble(getArguments().getString("ExeWeight"));

		String strExeWeightConversion = CommonFc.ConvertWeight(getActivity(), String.valueOf(strExeWeight));
		if(strExeWeightConversion != null)
			strExeWeightConversion = strExeWeightConversion.replace(",", ".");

		double dboExeWeightConversion = Double.parseDouble(strExeWeightConversion);
		int lastExeWeight = (int)dboExeWeightConversion;

		lastexeWeight = lastExeWeight;

		// Count and set must arrive as integer strings; a string such as "3.0" throws in
		// Integer.valueOf.
		lastexeCount = Integer.valueOf(getArguments().getString("ExeCount")).intValue();
		lastexeSet = Integer.valueOf(getArguments().getString("ExeSet")).intValue();

		// Calories are parsed as a float and truncated, so "250.7" gives 250.
		kcal = (int)Float.parseFloat(getArguments().getString("ExeKcal"));

		super.onCreate(savedInstanceState);

        m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());
        
		view = inflater.inflate(R.layout.sports_add_step2_fragment, container, false);

        TextView mTextView = (TextView)view.findViewById(R.id.tv_common_ui_header_title);
		mTextView.setText(R.string.steps);

		ImageView btnBack = (ImageView)view.findViewById(R.id.btn_common_ui_header_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressControl();
			}
		});

		// Binds every view field; all the code below depends on these fields being set.
		setInit();

		strengthStr = new String[]{getString(R.string.sports_intensity_low),getString(R.string.sports_intensity_mid),getString(R.string.sports_intensity_high)};
		ArrayAdapter<String> a = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, strengthStr);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		btn_strength.setAdapter(a);
		// Middle is the default selection and is replaced below when the argument names a known
		// level.
		btn_strength.setSelection(1);

		exeIntensity = getArguments().getString("ExeIntensity");
		// The incoming intensity is a localized label, so it is mapped to a letter by comparing it
		// with the same three strings the spinner shows.
		if(getString(R.string.sports_intensity_low).equals(exeIntensity)){
			exeIntensity = "A";
			btn_strength.setSelection(0);
		}else if(getString(R.string.sports_intensity_mid).equals(exeIntensity)) {
			exeIntensity = "B";
			btn_strength.setSelection(1);
		}else if(getString(R.string.sports_intensity_high).equals(exeIntensity)) {
			exeIntensity = "C";
			btn_strength.setSelection(2);
		}

		tvExeName.setText(choiceExcName);
		if("0".equals(addType)){
			choiceStdMets = 0;
			choiceExeIntensityFactor1 = 0;
			choiceExeIntensityFactor2 = 0;
			choiceExeIntensityFactor3 = 0;
			choiceExeDistanceFactor  = 0;
			choiceExeSetFactor  = 0;
			choiceExeCountFactor  = 0;
		}else{
			DBContactHelper db    = new DBContactHelper(getActivity());
			// Rows are ordered by SaveCnt, then regDate, then name, and only the first row's
			// factors are used; with no rows the factors keep their 0 defaults.
			ArrayList<Exercise> list = (ArrayList) db.readColums("Exercise"," ExeCode = '"+choiceExcCode+"'", "SaveCnt DESC, regDate DESC, ExeName ASC");
			db.close();

			if(list.size()>0){
				exerciseList = list;
				choiceStdMets = exerciseList.get(0).getStdMets();
				choiceExeIntensityFactor1 = exerciseList.get(0).getExeIntensityFactor1();
				choiceExeIntensityFactor2 = exerciseList.get(0).getExeIntensityFactor2();
				choiceExeIntensityFactor3 = exerciseList.get(0).getExeIntensityFactor3();
				choiceExeDistanceFactor  = exerciseList.get(0).geteExeDistanceFactor();
				choiceExeSetFactor  = exerciseList.get(0).getExeSetFactor();
				choiceExeCountFactor  = exerciseList.get(0).getExeCountFactor();
			}
		}

		view.findViewById(R.id.btn_exc).setOnClickListener(this);

		btn_strength1.setOnClickListener(this);
		btn_strength2.setOnClickListener(this);
		btn_strength3.setOnClickListener(this);

		minute_picker.setOnChangeListener(this);
		distance_picker.setOnChangeListener(this);
		weight_picker.setOnChangeListener(this);
        // In lb mode the picker is switched to lb; the stored value was already converted to the
        // user's unit above.
        if("lb".equals(m_strUnitWeight)){
            weight_picker.setUnit("lb", 0);
        }
		count_picker.setOnChangeListener(this);
		set_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);


		// Highlights the starting level, then shows the inputs for this type and loads the
		// argument values into them.
		exeIntensityBtnType(exeIntensity);

		addTypeView();

		btn_strength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// the first callback comes from the initial selection, not from the user
				if(spinnerFirst){
					spinnerFirst = false;
					return;
				}
				// Positions follow strengthStr: 0 is low, 1 middle, 2 high.
				if(arg2 == 0){
					exeIntensity = "A";
				}else if(arg2 == 1){
					exeIntensity = "B";
				}else{
					exeIntensity = "C";
				}
				exeIntensityBtnType(exeIntensity);

				addExeCalcul();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		return view;
	}


	/**
	 * Must run after view has been inflated, since every lookup goes through it.
	 */
	private void setInit(){
		tvExeName = (TextView)view.findViewById(R.id.tvExeName);
		txt_kcal = (TextView)view.findViewById(R.id.txt_kcal);
		frm_step1 = (LinearLayout) view.findViewById(R.id.frm_step1);
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

		btn_strength1 = (TextView) view.findViewById(R.id.btn_strength1);
		btn_strength2 = (TextView) view.findViewById(R.id.btn_strength2);
		btn_strength3 = (TextView) view.findViewById(R.id.btn_strength3);

		btn_strength = (Spinner) view.findViewById(R.id.btn_strength);

		lay_addtype1 = (LinearLayout) view.findViewById(R.id.lay_addtype1);
		lay_addtype2 = (LinearLayout) view.findViewById(R.id.lay_addtype2);
		lay_addtype3 = (LinearLayout) view.findViewById(R.id.lay_addtype3);
		lay_addtype4 = (LinearLayout) view.findViewById(R.id.lay_addtype4);
		lay_addtype5 = (LinearLayout) view.findViewById(R.id.lay_addtype5);
		lay_addtype6 = (LinearLayout) view.findViewById(R.id.lay_addtype6);

		minute_picker = (ItemPicker) view.findViewById(R.id.minute_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		distance_picker = (ItemDistancePicker) view.findViewById(R.id.distance_picker);
		exesize_picker = (ItemPicker) view.findViewById(R.id.exesize_picker);
		weight_picker = (ItemPicker) view.findViewById(R.id.weight_picker);
		count_picker = (ItemPicker) view.findViewById(R.id.count_picker);
		set_picker = (ItemPicker) view.findViewById(R.id.set_picker);


	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	   @Override
	    public void onClick(View v) { 
	    	// An intensity button sets the level, recolors the buttons and recomputes calories;
	    	// the confirm button submits the entry.
	    	int id = v.getId();
	    	if (id == R.id.btn_exc) {
	    		OnClickAddExeTask();
	    	} else if (id == R.id.btn_strength1) {
	    		exeIntensity = "A";
	    		exeIntensityBtnType("A");
	    		addExeCalcul();
	    	} else if (id == R.id.btn_strength2) {
	    		exeIntensity = "B";
	    		exeIntensityBtnType("B");
	    		addExeCalcul();
	    	} else if (id == R.id.btn_strength3) {
	    		exeIntensity = "C";
	    		exeIntensityBtnType("C");
	    		addExeCalcul();
	    	}
	    }

		/**
		 * Builds the request body from the fields and pickers and sends it. A JSONException while
		 * building returns silently, so no request is sent.
		 */
		private void OnClickAddExeTask() {


			JSONObject pJson = new JSONObject();

			try {
				pJson.put("UID", NemoPreferManager.getMyUID(getActivity()).toString());
				pJson.put("SN", baseExeSN);
				pJson.put("Year", Year);
				pJson.put("Month", Month);
				pJson.put("Day", Day);

				pJson.put("Execode", choiceExcCode);

				pJson.put("ExeName", choiceExcName);

				// The factor sent matches the one used in the formulas: low uses factor3 and high
				// uses factor1.
				if("A".equals(exeIntensity)) {
					pJson.put("ExeIntensity", (String) getText(R.string.sports_intensity_low));
					pJson.put("ExeIntensityFactor", choiceExeIntensityFactor3);
				}else if("B".equals(exeIntensity)){
					pJson.put("ExeIntensity", (String) getText(R.string.sports_intensity_mid));
					pJson.put("ExeIntensityFactor", choiceExeIntensityFactor2);
				}else if("C".equals(exeIntensity)){
					pJson.put("ExeIntensity", (String) getText(R.string.sports_intensity_high));
					pJson.put("ExeIntensityFactor", choiceExeIntensityFactor1);
				}else{
					pJson.put("ExeIntensity", "");
					pJson.put("ExeIntensityFactor", 0);
				}

				pJson.put("ExeTime", lastexeTime);
				pJson.put("ExeDistance", lastexeDistanceFactor);
				// Weight is sent in kg. In lb mode the value is converted back first, with a
				// decimal comma replaced by a dot.
				if("lb".equals(m_strUnitWeight)){
					pJson.put("ExeWeight", Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(lastexeWeight)).replace(",", ".")));
				}else{
					pJson.put("ExeWeight", lastexeWeight);
				}
				pJson.put("ExeCount", lastexeCount);
				pJson.put("ExeSet", lastexeSet);

				// Calories are read from the picker. When the energy unit preference equals the kJ
				// setting they are converted back to kcal, and any exception in that step leaves
				// the picker value unchanged.
				String txtKcal = "" + kcal_picker.getCurrent();
				try {
					if (NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj))) {
						txtKcal = "" + UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent());
					}
				} catch(Exception e){
					e.printStackTrace();
				}

				pJson.put("ExeKcal", txtKcal);

			} catch (JSONException e) {
				return;
			}

			// Runs on the main thread. msg.obj is cast to InbodyResponseCode, and on success its
			// data is a StringBuilder holding the JSON body; failures are only logged on screen.
			Handler responseHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					InbodyResponseCode res = (InbodyResponseCode) msg.obj;
					if(res.isSuccess())
					{
						JSONObject jsonobj;
						StringBuilder sb = (StringBuilder)res.getData();
						OnScreenLog.log(getActivity(), "responese = " + sb.toString());
						try {
							jsonobj = new JSONObject(sb.toString());
							OnClickAddExeTaskSuccess(jsonobj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                    else
                    {
						OnScreenLog.log(getActivity(), "responese = " + res.getErrorMsg());
					}
				}
			};

			InbodyMainUrl.Exe_SetJsonModifyExe(responseHandler, pJson);
		}

		/**
		 * Result "1" returns to the main screen in update mode with the server's calories and
		 * message; any other result shows a failure alert. Missing keys throw JSONException, which
		 * is caught and only printed.
		 */
		private void OnClickAddExeTaskSuccess(JSONObject json) {
			try {
				if("1".equals(json.getString("Result").toString())){
					String ExeKcal = json.getString("ExeKcal").toString();
					String sKeyMsg = json.getString("Msg");

					// The date is formatted with the year padded to width 4 and zero-padded month
					// and day, so month 3 becomes "03". If getActivity() returns null, calling
					// goMain throws the NullPointerException caught here.
					try {
						((SportsMainActivity) getActivity()).goMain("update",baseExeSN,ExeKcal,String.format("%4d.%02d.%02d",Integer.valueOf(Year),Integer.valueOf(Month),Integer.valueOf(Day)),sKeyMsg);
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
				}else{
					CommonFc.noticeAlert(getActivity(), (String)getText(R.string.sports_new_exercise_reg_fail));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



	/**
	 * Recomputes kcal for the active type and shows it on the calorie picker. Each formula
	 * multiplies by body weight and 1.05. Example for type "1": METs 4, factor 1.0, body weight 60
	 * and 30 minutes give round(4*1.0*60*0.5*1.05) = 126.
	 */
	private void addExeCalcul(){
	kcal = 0;

    if("1".equals(addType)){
      double dblTemp = 0;
      // An unrecognized level leaves dblTemp at 0, so kcal becomes 0.
      if("A".equals(exeIntensity)) {
        dblTemp = choiceStdMets*choiceExeIntensityFactor3;
      }else if("B".equals(exeIntensity)){
        dblTemp = choiceStdMets*choiceExeIntensityFactor2;
      }else if("C".equals(exeIntensity)){
        dblTemp = choiceStdMets*choiceExeIntensityFactor1;
      }
      // Minutes pass through CommonFc.numberChk before parsing and are divided by 60 to get hours.
      double exeTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
      double timeStandard = 60.00;
      kcal = (int)Math.round(dblTemp*myWeight*(exeTime/timeStandard) * 1.05);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
    }else if("2".equals(addType)){
      double dblTemp = 0;
      if("A".equals(exeIntensity)) {
        dblTemp = choiceStdMets*choiceExeIntensityFactor3;
      }else if("B".equals(exeIntensity)){
        dblTemp = choiceStdMets*choiceExeIntensityFactor2;
      }else if("C".equals(exeIntensity)){
        dblTemp = choiceStdMets*choiceExeIntensityFactor1;
      }
      double exeTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
      double timeStandard = 60.00;
      // Type "2" first derives a distance, rounded to one decimal, from METs, the intensity factor
      // and hours, then calories from that distance. METs 2, factor 1.0 and 30 minutes give 1.0;
      // with distance factor 1.0 and body weight 60 that is round(2*1*1.0*60*1.05) = 126.
      lastexeDistanceFactor = CommonFc.NumberRound(dblTemp*(exeTime/timeStandard) , 1);
      distance_picker.setCurrent((float)lastexeDistanceFactor);

      kcal = (int)Math.round((choiceStdMets*choiceExeDistanceFactor*lastexeDistanceFactor) * myWeight * 1.05);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
    }else if("3".equals(addType)){
      double dblTemp = 0;
      double userWeight;
      // Type "3" uses the lifted weight in kg in place of an intensity factor. Example: METs 0.1,
      // lifted 20, body weight 60, 3 sets and 10 counts with both factors 1 give
      // round(0.1*20*60*30*1.05) = 3780.
      double userWeightTemp = lastexeWeight;
      if("lb".equals(m_strUnitWeight)){
          String kg = CommonFc.ConvertLbToKg(getActivity(), String.valueOf(userWeightTemp));
          userWeight = Double.parseDouble(kg);
      }else{
          userWeight = userWeightTemp;
      }
      dblTemp = choiceStdMets * userWeight;
      double setCnt = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
      kcal = (int)Math.round((dblTemp)*myWeight*setCnt * 1.05);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
    }else if("4".equals(addType)){
      double dblTemp = 0;
      if("A".equals(exeIntensity)) {
        dblTemp = choiceStdMets*choiceExeIntensityFactor3;
      }else if("B".equals(exeIntensity)){
        dblTemp = choiceStdMets*choiceExeIntensityFactor2;
      }else if("C".equals(exeIntensity)){
        dblTemp = choiceStdMets*choiceExeIntensityFactor1;
      }
      // Type "4" scales intensity-adjusted METs by the factored sets and counts instead of by
      // time.
      double setCnt = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
      kcal = (int)Math.round((dblTemp)*myWeight*setCnt * 1.05);;
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

    }else if("5".equals(addType)){
      // Type "5" has no intensity: plain METs times body weight times the factored sets and
      // counts.
      double setCnt = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
      kcal = (int)Math.round((choiceStdMets)*myWeight*setCnt * 1.05);;
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
    }else if("0".equals(addType)){
		// Type "0" has no formula. kcal is read back from the picker through the same display
		// conversion, and the picker itself is not rewritten.
		kcal = kcal_picker.getCurrent();
		kcal = UnitEnergy.convertOnlyValueSimple(getActivity(), kcal);
	}


  }
  
  /**
   * Called only from the distance picker listener. The distance is used as entered, without the
   * one-decimal rounding that addExeCalcul applies.
   */
  private void addExeDistanceCalcul(){
  // 거리에따른 칼로리 계산

    // Calories from distance = METs x distance factor x distance x body weight x 1.05, as when
    // the minutes change. Intensity is then re-derived from the new value.
    kcal = (int)Math.round((choiceStdMets*choiceExeDistanceFactor*lastexeDistanceFactor) * myWeight * 1.05);
    kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

    // Updates exeIntensity and the buttons; for type "2" this reads the distance, not the
    // calories.
    addExeBackCalcul();
  }

  /**
   * Inverts the forward formulas to find the intensity factor implied by the current inputs, then
   * maps it to a level. Types "3", "5" and "0" have no intensity and are left unchanged.
   */
  private void addExeBackCalcul(){
  // 칼로리에 따른 다른 값구하기(강도, 걸음, 킬로)
    if("1".equals(addType)){
      // Type "1": factor = calories / (METs * body weight * hours * 1.05). 126 calories with METs
      // 4, body weight 60 and 30 minutes gives 126/126 = 1.0. The picker value is used as
      // displayed.
      double inputKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()),"3"));
      double timeStandard = 60.00;
      double exeTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
      double resultFactor = (inputKcal / (choiceStdMets*(myWeight)*(exeTime/timeStandard) * 1.05));
      exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, resultFactor);
      exeIntensityBtnType(exeIntensity);
    }else if("2".equals(addType)){
      double timeStandard = 60.00;
      double exeTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
      // Type "2": factor = distance / (hours * METs), the inverse of the distance step in
      // addExeCalcul.
      double resultFactor = (lastexeDistanceFactor / ((exeTime/timeStandard) * choiceStdMets));
      exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, resultFactor);
      exeIntensityBtnType(exeIntensity);
    }else if("4".equals(addType)){
      double inputKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()),"3"));
      // A zero denominator yields Infinity or NaN, and both fall through to "C" in
      // choiceExeIntensityFactorValue.
      double resultFactor = (inputKcal / (choiceStdMets*(myWeight) * lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor * 1.05));
      exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, resultFactor);
      exeIntensityBtnType(exeIntensity);
    }

  }

  /**
   * Called when the calorie picker changes for type "2". It solves the distance formula for
   * distance without rounding, puts the result on the picker, and then updates the intensity from
   * it.
   */
  private void addExeKcalDistanceCalcul(){
  // 칼로리에 따른 걸음, 킬로 구하기
    double inputKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()),"3"));
    double resultFactor = (inputKcal / (choiceStdMets*choiceExeDistanceFactor *(myWeight) * 1.05));
    lastexeDistanceFactor = resultFactor;

    distance_picker.setCurrent((float)lastexeDistanceFactor);

    addExeBackCalcul();
  }

  /**
   * Pops the back stack when it has entries; with an empty stack the back button does nothing.
   */
  public void backPressControl() {
  		if(getFragmentManager().getBackStackEntryCount()>0){
  			getFragmentManager().popBackStack();
  		}
    }


  /**
   * Resets all three buttons to gray, then colors the chosen level green; any other code leaves
   * all of them gray.
   */
  private void exeIntensityBtnType(String btnType){
  	btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
  	btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
  	btn_strength3.setTextColor(getResources().getColor(R.color.textGray));

  		if("A".equals(btnType)) {
  			btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
  		}else if("B".equals(btnType)){
  			btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
  		}else if("C".equals(btnType)){
  			btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
  		}
  }


  /**
   * Hides all six input groups, then shows the ones the type needs and loads the stored values
   * into their pickers. Every branch sets the calorie picker from kcal, and type "0" or an unknown
   * type shows no group.
   */
  private void addTypeView(){
  
  	lay_addtype1.setVisibility(View.GONE);
  	lay_addtype2.setVisibility(View.GONE);
  	lay_addtype3.setVisibility(View.GONE);
  	lay_addtype4.setVisibility(View.GONE);
  	lay_addtype5.setVisibility(View.GONE);
    lay_addtype6.setVisibility(View.GONE);
  	
  	if("1".equals(addType)){
  		lay_addtype1.setVisibility(View.VISIBLE);
  		lay_addtype2.setVisibility(View.VISIBLE);
  		minute_picker.setCurrent(lastexeTime);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

  	}else if("2".equals(addType)){
  		lay_addtype1.setVisibility(View.VISIBLE);
  		lay_addtype3.setVisibility(View.VISIBLE);
      lay_addtype2.setVisibility(View.VISIBLE);
      
  		distance_picker.setCurrent((float)lastexeDistanceFactor);
  		minute_picker.setCurrent(lastexeTime);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));


  	}else if("3".equals(addType)){
  		lay_addtype4.setVisibility(View.VISIBLE);
  		lay_addtype5.setVisibility(View.VISIBLE);
      lay_addtype6.setVisibility(View.VISIBLE);
      
  		// Pickers hold whole numbers, so the stored doubles are truncated.
  		weight_picker.setCurrent((int)lastexeWeight);
  		count_picker.setCurrent((int)lastexeCount);
  		set_picker.setCurrent((int)lastexeSet);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));


  	}else if("4".equals(addType)){
      lay_addtype1.setVisibility(View.VISIBLE);
  	  	lay_addtype5.setVisibility(View.VISIBLE);
        lay_addtype6.setVisibility(View.VISIBLE);
        
  		count_picker.setCurrent((int)lastexeCount);
  		set_picker.setCurrent((int)lastexeSet);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));


  	}else if("5".equals(addType)){
  		lay_addtype5.setVisibility(View.VISIBLE);
      lay_addtype6.setVisibility(View.VISIBLE);
      
  		count_picker.setCurrent((int)lastexeCount);
  		set_picker.setCurrent((int)lastexeSet);
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		}else{
      kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
    }
  
  }

	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		// Input pickers store the new value in the shared field and recompute calories. The
		// calorie picker drives the reverse direction instead: distance for type "2", intensity
		// for "1" and "4", and a re-read for "0"; for types "3" and "5" only kcal is updated.
		int id = picker.getId();
		if (id == R.id.minute_picker) {//운동시간
			lastexeTime = newVal;
			addExeCalcul();
		} else if (id == R.id.weight_picker) {//운동중량
			lastexeWeight = newVal;
			addExeCalcul();
		} else if (id == R.id.count_picker) {//운동횟수
			lastexeCount = newVal;
			addExeCalcul();
		} else if (id == R.id.set_picker) {//운동세트수
			lastexeSet = newVal;
			addExeCalcul();
		} else if (id == R.id.kcal_picker) {//운동칼로리
			// Stores the raw picker value; for type "0", addExeCalcul then replaces it with the
			// converted value.
			kcal = newVal;
			if("1".equals(addType)){
				addExeBackCalcul();
			}else if("2".equals(addType)){
				addExeKcalDistanceCalcul();
			}else if("4".equals(addType)){
				addExeBackCalcul();
			}else if("0".equals(addType)){
				addExeCalcul();
			}
		}
	}

  @Override
  public void onChanged(ItemDistancePicker picker, double oldVal, double newVal) {
      // Distance feeds calories first and then intensity.
      if (picker.getId() == R.id.distance_picker) {
          //운동거리
          lastexeDistanceFactor = newVal;
          addExeDistanceCalcul();
      }
  }
  
  /**
   * Chooses the level whose factor is nearest, using midpoints as cut-offs, and assumes factor3 <
   * factor2 < factor1. Factors 1.2, 1.0 and 0.8 give cut-offs 0.9 and 1.1, so 0.95 maps to "B" and
   * 1.15 to "C".
   */
  private String choiceExeIntensityFactorValue(double fator1, double fator2, double fator3, double resultFactor){
  // 칼로리에 따른 강도 구하기
  	String exeIntensity1 = "C";
  	
  	double f1_min = (fator3 + fator2)/2;
  	double f2_min = (fator1 + fator2)/2;
  	
	if(resultFactor < f1_min)
		exeIntensity1 = "A";
	else if(resultFactor < f2_min)
		exeIntensity1 = "B";
	else
		exeIntensity1 = "C";
  	
  	return exeIntensity1;
  }

}
