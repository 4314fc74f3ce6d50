/*
 * Drives the first screen for adding an exercise record for the day given by the Year, Month and
 * Day arguments. It searches exercises by name in the local Exercise table and falls back to a
 * server keyword search, then opens an entry form whose visible rows depend on the exercise type.
 * The type comes from the first character of the chosen exercise code and decides which pickers
 * feed addExeCalcul. Pickers, intensity buttons and the spinner all write into the shared lastexe
 * fields and kcal, which OnClickAddExeTask then sends. The three panels frm_step1 to frm_step3 are
 * switched only through frm_viewControl, backPressControl walks back through them, and a
 * collapsible toolbar browses earlier records and can copy one onto the chosen day.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.Exercise;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.ui.ItemDistancePicker;
import jalveno.base.ui.ItemPicker;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.exercise.ui.main.ExcAdapter;
import jalveno.exercise.ui.main.SportsMainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, scroll and picker listener, so onClick and the two onChanged overloads
 * tell their sources apart by view id.
 */
public class SportsAddStep1Fragment extends ListFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        ItemPicker.OnChangedListener, ItemDistancePicker.OnChangedListener {
	final String TAG = "SportsAddStep1Fragment";
	/**
	 * Request code passed to startActivityForResult when the no-result footer opens the new-record
	 * screen; the activity starts it, so the result goes to the activity.
	 */
	final int NEW_ADD = 1001;
	View view;
	/**
	 * Length of the text of the last search run by callExcBaseList; it decides whether the
	 * no-result link shows and whether a server search may run, which needs two or more
	 * characters.
	 */
	int textlength = 0;

	ImageButton btn_back;
    Spinner btn_strength;
	TextView btn_strength1, btn_strength2, btn_strength3, txt_title;
	TextView tvExeName, tvSearchlistFooter;

	ItemPicker minute_picker, kcal_picker, exesize_picker;
	ItemDistancePicker distance_picker;

	ItemPicker count_picker, set_picker, weight_picker;
	ImageView imgSearch;
	RelativeLayout layoutLine;
	public EditText ini_excname;

	private DBContactHelper db;
	private ListView searchResultLv;
	LinearLayout footer, lay_addtype1, lay_addtype2, lay_addtype3, lay_addtype4, lay_addtype5, lay_addtype6, loading,
			lay_nosearch;
	RelativeLayout frm_step1;

	private String[] listview_names;
	private Button btnImport;
	private ArrayList<Object> objArr;
	private ArrayList<String> array_sort;
	ArrayList<Exercise> exerciseList;
	LinearLayout frm_step2;
	LinearLayout frm_step3;

	/**
	 * Writable database opened by btn_exc and btn_newexc for their single statement; the helper
	 * that opened it is closed right after.
	 */
	protected SQLiteDatabase dbc;

	int kcal = 0;

	/**
	 * Body weight from preferences, or 60 when none is stored; every energy formula multiplies by
	 * it.
	 */
	double myWeight;

	/**
	 * Intensity code: "A" low, "B" mid, "C" high, or "" for types without intensity; A uses factor
	 * 3 and C uses factor 1.
	 */
	String exeIntensity;
	/**
	 * Current form values shared by the pickers, the formulas and the request built in
	 * OnClickAddExeTask; addTypeView resets them to the type defaults and the last-record lookup
	 * overwrites them.
	 */
	int lastexeTime;
	int lastexeKcal;
	double lastexeDistanceFactor;
	double lastexeWeight, lastexeCount, lastexeSet;

	String newExeName;
	String newExeKcal;

	String Year;
	String Month;
	String Day;

	/**
	 * Static, so one tick count serves every instance; each text change resets it to 0.
	 */
	private static int nTimeCount = 0;
	Handler mHandler;

	String before_ini_excname = "";

	/**
	 * Exercise type: "0" for a custom exercise with no code, otherwise the first character of the
	 * code, "1" to "5", each with its own rows and formula.
	 */
	String addType = "1";
	int choiceExcSN = 0;
	String choiceExcCode = "";
	String choiceExcName = "";
	/**
	 * Factors copied from the tapped Exercise in onListItemClick; they keep their earlier values
	 * when the tapped row has no data item.
	 */
	double choiceStdMets = 0;
	double choiceExeIntensityFactor1 = 0;
	double choiceExeIntensityFactor2 = 0;
	double choiceExeIntensityFactor3 = 0;
	double choiceExeDistanceFactor = 0;
	double choiceExeSetFactor = 0;
	double choiceExeCountFactor = 0;

	private Button sportsBtnLoadHistory;
	private Button sportsBtnPrevHistory;
	private Button sportsBtnNextHistory;

	private TextView sportsTvHistory;
	private TextView sportsTvHistoryDate;

	private LinearLayout sportsHistoryOpenBtnOuter;
	private LinearLayout sportsHistoryWindow;

	private ImageView sportsHistoryOpenBtn;

	private String strLoadHistoryYear;
	private String strLoadHistoryMonth;
	private String strLoadHistoryDay;

	private Button sportsHistoryCloseBtn;
	private LinearLayout sportsToolbar;

	private String myUID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CommonFc.log(getClass());

		// Reads the day being edited from the fragment arguments, so the fragment needs a Bundle
		// with Year, Month and Day strings before it is shown.
		myUID = NemoPreferManager.getMyUID(getActivity());
        Year = getArguments().getString("Year");
        Month = getArguments().getString("Month");
        Day = getArguments().getString("Day");

		// A stored weight such as "72,5" parses as 72.5 once the comma is replaced, so
		// decimal-comma formats work; a missing or empty value keeps 60.
		myWeight = 60;
		if (NemoPreferManager.getMyWeight(getActivity()) != null
				&& !"".equals(NemoPreferManager.getMyWeight(getActivity()))) {
			myWeight = Double.valueOf(NemoPreferManager.getMyWeight(
					getActivity()).replace(",", "."));
		}

        listview_names = new String[1];
        array_sort = new ArrayList<String>(Arrays.asList(listview_names));

		super.onCreate(savedInstanceState);

		mContext = getActivity();
		// Must be set before setInit, which checks it to switch the weight picker to pounds.
		m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());

		view = inflater.inflate(R.layout.sports_add_step1_fragment, container,
				false);
		((TextView) view.findViewById(R.id.tv_common_ui_header_title))
				.setText(R.string.sports_search);
		((ImageView) view.findViewById(R.id.btn_common_ui_header_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backPressControl();
					}
				});

        // The footer holds the loading row and the no-result link, and setInit looks these up in
        // it, so it is inflated first.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_searchlist_footer, null);
        setInit();

        btn_back.setOnClickListener(this);
        lay_nosearch.setOnClickListener(this);
		view.findViewById(R.id.btn_exc).setOnClickListener(this);
		view.findViewById(R.id.btn_newexc).setOnClickListener(this);
		btn_strength1.setOnClickListener(this);
		btn_strength2.setOnClickListener(this);
		btn_strength3.setOnClickListener(this);
        // Spinner positions 0, 1 and 2 map to codes A, B and C, the same order as strengthStr.
        btn_strength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String prevIntensity = exeIntensity;
                if(i == 0) exeIntensity = "A";
                else if(i == 1) exeIntensity = "B";
                else exeIntensity = "C";
                // A position matching the current code was set by exeIntensityBtnType, so the
                // energy shown is kept.
                if (exeIntensity.equals(prevIntensity)) return;

                exeIntensityBtnType(exeIntensity);
                addExeCalcul();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Labels in low, mid, high order, matching the positions that exeIntensityBtnType selects.
        strengthStr = new String[]{getString(R.string.sports_intensity_low), getString(R.string.sports_intensity_mid), getString(R.string.sports_intensity_high)};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, strengthStr);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        btn_strength.setAdapter(spinnerAdapter);
        // Starts on the middle intensity, position 1, which is code B.
        btn_strength.setSelection(1);

		minute_picker.setOnChangeListener(this);
		distance_picker.setOnChangeListener(this);
		weight_picker.setOnChangeListener(this);
		count_picker.setOnChangeListener(this);
		set_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);
        frm_step2.setOnClickListener(this);

		// searches once the text has stayed unchanged for a short while
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each tick schedules the next one 100 ms later. The eighth tick, about 700 ms
				// after the last keystroke, runs the search and removes the pending tick, which
				// ends the chain.
				nTimeCount++;
				mHandler.sendEmptyMessageDelayed(0, 100);
				if (nTimeCount > 7) {
					callExcBaseList(ini_excname.getText().toString());
					mHandler.removeMessages(0);
				}
				super.handleMessage(msg);
			}
		};

		ini_excname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A keystroke restarts the count and the tick chain, so typing faster than the
				// delay keeps postponing the search.
				nTimeCount = 0;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

		});
		// First search with the current text; an empty field matches every exercise through the
		// 1=1 condition.
		callExcBaseList(ini_excname.getText().toString());
		searchResultLv.setOnScrollListener(this);
		((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(ini_excname.getWindowToken(), 0);
		ini_excname.clearFocus();
		txt_title.requestFocus();

		return view;
	}

	String[] strengthStr;

	String m_strUnitWeight = "kg";


	/**
	 * Binds views from the fragment layout and from the footer, attaches the footer to the list,
	 * and wires the import button and the history toolbar. onCreateView runs it once, before any
	 * listener is attached.
	 */
	private void setInit() {
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		txt_kcal = (TextView) view.findViewById(R.id.txt_kcal);
		lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);

		tvSearchlistFooter = (TextView) footer.findViewById(R.id.tvSearchlistFooter);
		tvSearchlistFooter.setText(Html.fromHtml(""+getText(R.string.sports_search_noresult)));

		frm_step1 = (RelativeLayout) view.findViewById(R.id.frm_step1);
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
		if ("lb".equals(m_strUnitWeight)) {
			weight_picker.setUnit("lb", 0);}
		count_picker = (ItemPicker) view.findViewById(R.id.count_picker);
		set_picker = (ItemPicker) view.findViewById(R.id.set_picker);
		ini_excname = (EditText) view.findViewById(R.id.ini_excname);

		tvExeName = (TextView) view.findViewById(R.id.tvExeName);
		searchResultLv = (ListView) view.findViewById(android.R.id.list);
		// The footer is added before setSearchResultAdapter sets any adapter.
		searchResultLv.addFooterView(footer);

		btnImport = (Button) view.findViewById(R.id.btnImport);
		btnImport.setOnClickListener(this);

		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		layoutLine = (RelativeLayout) view.findViewById(R.id.layoutLine);

		setSportToolbarInit();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// A height of 0 hides the history toolbar while the form is open.
		setToolbarLayout(0);
		ini_excname.setEnabled(true);
		ini_excname.setClickable(true);

		((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);

		// Can be null, as for the footer row, which was added without data; the choice fields then
		// keep their earlier values.
		Object objItem = l.getItemAtPosition(position);
		if (objItem != null) {
			Exercise task = (Exercise) objItem;

			choiceExcSN = task.getSn();
			choiceExcCode = task.getExeCode();
			choiceExcName = task.getExeName();
			choiceStdMets = task.getStdMets();
			choiceExeIntensityFactor1 = task.getExeIntensityFactor1();
			choiceExeIntensityFactor2 = task.getExeIntensityFactor2();
			choiceExeIntensityFactor3 = task.getExeIntensityFactor3();
			choiceExeDistanceFactor = task.geteExeDistanceFactor();
			choiceExeSetFactor = task.getExeSetFactor();
			choiceExeCountFactor = task.getExeCountFactor();

			// addType
			lay_addtype1.setVisibility(View.GONE);
			lay_addtype2.setVisibility(View.GONE);
			lay_addtype3.setVisibility(View.GONE);
			lay_addtype4.setVisibility(View.GONE);
			lay_addtype5.setVisibility(View.GONE);
			lay_addtype6.setVisibility(View.GONE);
		}

		// An empty code marks a custom exercise. It gets type "0", its energy comes from the
		// stored ExeCountFactor (200 when that is 0), and no server lookup is made.
		if ("".equals(choiceExcCode)) {
			addType = "0";
			txt_kcal.setText((String) getText(R.string.setting_exc));
			if (0 == choiceExeCountFactor) {
				kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), 200.0));
			} else {
				kcal_picker.setCurrent(
						UnitEnergy.convertOnlyValueSimple(getActivity(), choiceExeCountFactor));
			}
			// frm_viewControl sets intensity B first. addTypeView then clears every lastexe value
			// for type 0, and addExeCalcul copies the picker value into kcal.
			frm_viewControl(2);
			addTypeView();
			addExeCalcul();
			// Keeps the typed search text so backPressControl can restore it after the field shows
			// the chosen name.
			before_ini_excname = ini_excname.getText().toString();
			txt_title.setText(getString(R.string.setting_exc)); ///이거안주면 search로 남아있음
			ini_excname.setText(Html.fromHtml("<font color='" + getString(R.color.inbody_red) + "'>" + choiceExcName + "</font>"));
		} else {
			// For example, a code starting with 2 gives type "2", the distance form.
			addType = choiceExcCode.substring(0, 1);
			txt_kcal.setText(getString(R.string.sports_kcal));
			api_Exe_GetJsonLastExe(choiceExcCode);
		}

		searchResultLv.setVisibility(View.INVISIBLE);

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Sends the user id and exercise code and passes the parsed reply to
	 * api_Exe_GetJsonLastExeSuccess on the main thread. A failed request only shows a network
	 * toast, and the search panel stays open with its list hidden.
	 */
	private void api_Exe_GetJsonLastExe(String exeCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("uid", myUID);
			jsonObject.putOpt("exeCode", exeCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Exe_GetJsonLastExe(new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					StringBuilder respData = (StringBuilder) responseCode.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + respData.toString());
					JSONObject json;
					try {
						json = new JSONObject(respData.toString());
						api_Exe_GetJsonLastExeSuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast(R.string.common_network_wrong);
				}
			}
		}, jsonObject);
	}

	/**
	 * Result "1" means a previous record exists and its values prefill the form. Any other result
	 * opens the form with the type defaults and a computed energy.
	 */
	private void api_Exe_GetJsonLastExeSuccess(JSONObject json) {
		JSONObject obj = json;
		if (obj != null) {
			try {
				String Result = obj.get("Result").toString();
				if (Result == null) {
					noticeAlert(R.string.sports_lastinfo_fail);
					return;
				} else if ("1".equals(Result)) {
					// frm_viewControl must come before addTypeView, because addTypeView resets the
					// lastexe values and the intensity that the branches below then overwrite.
					frm_viewControl(2);
					addTypeView();

					if ("1".equals(addType)) {
						// The server returns intensity as the localized low, mid or high text,
						// mapped back to A, B or C; text that matches none keeps the B that
						// addTypeView set.
						if (getString(R.string.sports_intensity_low).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "A";}
						else if (getString(R.string.sports_intensity_mid).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "B";}
						else if (getString(R.string.sports_intensity_high).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "C";}
						exeIntensityBtnType(exeIntensity);
						lastexeTime = Integer.valueOf(obj.get("ExeTime").toString());
						lastexeKcal = Integer.valueOf(obj.get("ExeKcal").toString());
						// The stored energy is shown as it is rather than recomputed, so the form
						// matches the earlier record.
						kcal = lastexeKcal;
						lay_addtype1.setVisibility(View.VISIBLE);
						lay_addtype2.setVisibility(View.VISIBLE);
					} else if ("2".equals(addType)) {
						if (getString(R.string.sports_intensity_low).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "A";}
						else if (getString(R.string.sports_intensity_mid).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "B";}
						else if (getString(R.string.sports_intensity_high).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "C";}
						exeIntensityBtnType(exeIntensity);
						lastexeDistanceFactor = CommonFc.NumberRound(Double.valueOf(obj.get("ExeDistance").toString()), 1);
						distance_picker.setCurrent((float) lastexeDistanceFactor);
						lastexeTime = Integer.valueOf(obj.get("ExeTime").toString());
						lastexeKcal = Integer.valueOf(obj.get("ExeKcal").toString());
						kcal = lastexeKcal;
						lay_addtype1.setVisibility(View.VISIBLE);
						lay_addtype3.setVisibility(View.VISIBLE);
						lay_addtype2.setVisibility(View.VISIBLE);
					} else if ("3".equals(addType)) {
						// The weight is cut to a whole number, converted to the display unit by
						// ConvertWeight and cut again, because the weight picker holds integers.
						int weightTemp = (int) Double.parseDouble(obj.get("ExeWeight").toString());
						lastexeWeight = (int) Double.parseDouble(CommonFc.ConvertWeight(getActivity(), String.valueOf(weightTemp)));
						lastexeCount = Integer.valueOf(obj.get("ExeCount").toString());
						lastexeSet = Integer.valueOf(obj.get("ExeSet").toString());
						lastexeKcal = Integer.valueOf(obj.get("ExeKcal").toString());
						kcal = lastexeKcal;
						lay_addtype4.setVisibility(View.VISIBLE);
						lay_addtype5.setVisibility(View.VISIBLE);
						lay_addtype6.setVisibility(View.VISIBLE);
					} else if ("4".equals(addType)) {
						if (getString(R.string.sports_intensity_low).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "A";}
						else if (getString(R.string.sports_intensity_mid).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "B";}
						else if (getString(R.string.sports_intensity_high).equals(obj.get("ExeIntensity").toString())) {exeIntensity = "C";}
						exeIntensityBtnType(exeIntensity);
						lastexeCount = Integer.valueOf(obj.get("ExeCount").toString());
						lastexeSet = Integer.valueOf(obj.get("ExeSet").toString());
						lastexeKcal = Integer.valueOf(obj.get("ExeKcal").toString());
						kcal = lastexeKcal;
						lay_addtype1.setVisibility(View.VISIBLE);
						lay_addtype5.setVisibility(View.VISIBLE);
						lay_addtype6.setVisibility(View.VISIBLE);
					} else if ("5".equals(addType)) {
						lastexeCount = Integer.valueOf(obj.get("ExeCount").toString());
						lastexeSet = Integer.valueOf(obj.get("ExeSet").toString());
						lastexeKcal = Integer.valueOf(obj.get("ExeKcal").toString());
						kcal = lastexeKcal;
						lay_addtype5.setVisibility(View.VISIBLE);
						lay_addtype6.setVisibility(View.VISIBLE);
					}

					// Every picker is set, even those in hidden rows; fields this type does not
					// carry get the values addTypeView left.
					minute_picker.setCurrent(lastexeTime);
					weight_picker.setCurrent((int) lastexeWeight);
					count_picker.setCurrent((int) lastexeCount);
					set_picker.setCurrent((int) lastexeSet);

					distance_picker.setmSValue((float) lastexeDistanceFactor);

					// UnitEnergy converts the kcal value for the picker, so it shows kJ when that
					// unit is chosen.
					kcal_picker.setCurrent(
							UnitEnergy.convertOnlyValueSimple(getActivity(), lastexeKcal));

					before_ini_excname = ini_excname.getText().toString();
					setToolbarLayout(0);
					txt_title.setText(getString(R.string.setting_exc));
					imgSearch.setVisibility(View.GONE);
					// The search field gives way to the fixed tvExeName label; backPressControl
					// reverses these visibility changes.
					ini_excname.setVisibility(View.GONE);
					layoutLine.setVisibility(View.VISIBLE);
					tvExeName.setVisibility(View.VISIBLE);
					tvExeName.setText(choiceExcName);
				} else {
					// no previous record: start from the default values
					frm_viewControl(2);
					addTypeView();
					addExeCalcul();
					before_ini_excname = ini_excname.getText().toString();
					txt_title.setText(getString(R.string.setting_exc));
					imgSearch.setVisibility(View.GONE);
					ini_excname.setVisibility(View.GONE);
					layoutLine.setVisibility(View.VISIBLE);
					tvExeName.setVisibility(View.VISIBLE);
					tvExeName.setText(choiceExcName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
			return;
		}

	}

	/**
	 * Searches the local Exercise table by name and shows the result. Only when nothing matches
	 * and the text has two or more characters does it also query the server, whose reply later
	 * replaces the list.
	 */
	private void callExcBaseList(String editConStr) {
		String str_array = "";
		String sqlConStr = "";

		// Runs only while the search panel shows, or before any panel shows, so a debounce tick
		// that fires after an exercise is chosen does nothing.
		if (frm_step1.getVisibility() == View.VISIBLE || (frm_step2.getVisibility() != View.VISIBLE && frm_step3.getVisibility() != View.VISIBLE)) {

			textlength = editConStr.length();

			if (textlength == 0) {
				lay_nosearch.setVisibility(View.INVISIBLE);
			} else {
				lay_nosearch.setVisibility(View.VISIBLE);
			}

			if (textlength > 0) {
				str_array = editConStr;
				// Single quotes are doubled for the SQL literal, so a'b becomes LIKE '%a''b%'.
				sqlConStr = "ExeName LIKE '%" + str_array.replace("'", "''") + "%'";
			} else {
				sqlConStr = "1=1"; // 전체
			}

			array_sort.clear();
			objArr = null;
			db = new DBContactHelper(getActivity());
			// Typed searches also sort shorter names first, so among rows with the same save count
			// and date the shortest name leads.
			if (textlength > 0) {
				objArr = db.readColums("Exercise", sqlConStr,
						"SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
			} else {
				objArr = db.readColums("Exercise", sqlConStr,
						"SaveCnt DESC, regDate DESC, ExeName ASC");
			}
			db.close();

			// On a local miss, the empty adapter is still set below; a server reply, if any,
			// replaces it.
			if (objArr.size() > 0) {
				searchResultLv.setVisibility(View.VISIBLE);
			} else {
				if (textlength >= 2) {
					try {
						CommonFc.loadingDialogOpen(getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.putOpt("keyword", editConStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Captures the text that was sent, so the reply is shown with that text even
					// if the field has changed in the meantime.
					final String search = editConStr;
					InbodyMainUrl.Exe_GetJsonExeSearch(new Handler(Looper.getMainLooper()) {
						@SuppressWarnings("unchecked")
						@Override
						public void handleMessage(Message msg) {
							// Closes the loading dialog opened before the request, on success and
							// on failure alike.
							CommonFc.loadingDialogClose();
							InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
							if (responseCode.isSuccess()) {
								StringBuilder respData = (StringBuilder) responseCode.getData();
								OnScreenLog.log((Activity) mContext, "responese = " + respData.toString());
								JSONObject json;
								try {
									json = new JSONObject(respData.toString());
									callExcBaseListSuccess(json, search);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								toast(R.string.common_network_wrong);
							}
						}
					}, jsonObject);
				}
			}

			setSearchResultAdapter(editConStr);
		}
	}


	/**
	 * On Result "1", Msg holds a comma-separated list of exercise codes. Those rows are read from
	 * the local table, in the same order as a typed search, and shown; any other result leaves the
	 * list as it was.
	 */
	private void callExcBaseListSuccess(JSONObject json, String search) {
		JSONObject obj = json;
		if (obj != null) {
			try {
				String Result = obj.get("Result").toString();
				if (Result == null) {
					return;
				} else if ("1".equals(Result)) {
					String Msg = obj.get("Msg").toString();
					// Reads through the db helper that the last callExcBaseList run assigned.
					objArr = db.readColums("Exercise", "execode in (" + toSqlInList(Msg) +")", "SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
					if (objArr.size() > 0) { searchResultLv.setVisibility(View.VISIBLE); }
					setSearchResultAdapter(search);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
			return;
		}
	}


	/**
	 * Turns a list such as A01, 'B02' into 'A01','B02'. Each item is trimmed, one pair of
	 * surrounding single or double quotes is stripped, inner single quotes are doubled, and the
	 * item is quoted again. An empty input yields a single empty item, ''.
	 */
	private String toSqlInList(String codes) {
		StringBuilder sb = new StringBuilder();
		for (String code : codes.split(",")) {
			String c = code.trim();
			if (c.length() >= 2 && ((c.startsWith("'") && c.endsWith("'")) || (c.startsWith("\"") && c.endsWith("\"")))) {
				c = c.substring(1, c.length() - 1);
			}
			if (sb.length() > 0) sb.append(",");
			sb.append("'").append(c.replace("'", "''")).append("'");
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private void setSearchResultAdapter(String editConStr) {
		// The unchecked double cast treats the rows from readColums as Exercise objects for the
		// adapter.
		exerciseList = (ArrayList<Exercise>) (ArrayList) objArr;
		ExcAdapter mAdapter = new ExcAdapter(getActivity(), exerciseList, editConStr);
		setListAdapter(mAdapter);
		// Hides the loading row in the footer once a list is set.
		loading.setVisibility(View.GONE);
	}


	TextView txt_kcal;
	@Override
	public void onClick(View v) {
		int id = v.getId();

        if (id == R.id.btn_back) {
			closeSportsHistoryWindow();
            backPressControl();
        } else if (id == R.id.lay_nosearch) {
			// The no-result link opens the new-record activity with the search text and the day.
			// The fragment's activity starts it, so the result reaches the activity, not this
			// fragment.
			Bundle bundleNewAdd = new Bundle();
			bundleNewAdd.putString("Year", Year);
			bundleNewAdd.putString("Month", Month);
			bundleNewAdd.putString("Day", Day);
			Intent intentNewAdd = new Intent(mContext, SportsAddStep1FragmentNewRecord.class);
			intentNewAdd.putExtra("search", ini_excname.getText().toString());
			intentNewAdd.putExtras(bundleNewAdd);
			getActivity().startActivityForResult(intentNewAdd, NEW_ADD);
        } else if (id == R.id.btn_exc) {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);
			// For a custom exercise, the chosen energy is saved as kcal into ExeCountFactor of the
			// row with that name. onListItemClick reads it back the next time that exercise is
			// picked.
			if (choiceExcCode == null || "".equals(choiceExcCode)) {
				String cnt = String .valueOf(kcal_picker.getCurrent());

				try {
					if (UnitEnergy.isKj(getActivity())) {
						cnt = String.valueOf(UnitEnergy.calcKjToKcalDetail(Integer.parseInt(cnt)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String ExeCountFactor = cnt;
				String updateStr = "UPDATE Exercise SET ExeCountFactor="
						+ ExeCountFactor + " WHERE ExeName='" + choiceExcName.replaceAll("'", "") + "'";
				DBContactHelper mHelper = new DBContactHelper(getActivity());
				dbc = mHelper.getWritableDatabase();
				dbc.execSQL(updateStr);
				mHelper.close();
			}
			OnClickAddExeTask();
        } else if (id == R.id.btn_newexc) {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);
			// Registers a new exercise from the search text and the step-3 energy picker: first a
			// local row, then the server. On server success, the day's entry is recorded.
			newExeName = ini_excname.getText().toString();
			newExeKcal = String.valueOf(exesize_picker.getCurrent());
			String newKcal = newExeKcal;

			try {
				if (UnitEnergy.isKj(getActivity())) {
					newKcal = String.valueOf(UnitEnergy.calcKjToKcalDetail(Integer.parseInt(newKcal)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Of the 17 values, only the name, the energy, the 1 after it and the current time are
			// filled; the rest are empty strings or zero.
			String newExcInsert = "('', '', '" +newExeName.replaceAll("'", "")+ "', '', 0"
					+ ", '', '', '', 0, 0"
					+ ", 0, 0, 0, "+ newKcal+ ", '',1,DATETIME('NOW'))";

			DBContactHelper mHelper2 = new DBContactHelper(getActivity());
			dbc = mHelper2.getWritableDatabase();
			mHelper2.addRowLocal(dbc, "Exercise", newExcInsert);
			mHelper2.close();

			OnClickAddNewExeTask(newExeName.replaceAll("'", ""), newKcal);
        } else if (id == R.id.btn_strength1) {
			// Each intensity button sets its code, recolours the buttons, moves the spinner and
			// recomputes the values for the current type.
			exeIntensity = "A";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
        } else if (id == R.id.btn_strength2) {
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
        } else if (id == R.id.btn_strength3) {
			exeIntensity = "C";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
        } else if (id == R.id.btnImport) {
			showImport();
		}

	}

	/**
	 * Opens a dialog with two import screens, each given the same year, month and day extras, and
	 * a cancel button; tapping outside does not close it.
	 */
	private void showImport() {
		final Dialog m_dlg = new Dialog(mContext);
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dlg.setContentView(R.layout.dialog_import_popup);
		m_dlg.setCanceledOnTouchOutside(false);

		Button btnFoodAdvice = (Button) m_dlg.findViewById(R.id.btnFoodAdvice);
		btnFoodAdvice.setText(getString(R.string.bodykeychallengeapp_challenge_ui_dialog_import_popup_from_advice));
		btnFoodAdvice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SportsAddAdviceActivity.class);
				intent.putExtra("year", Year);
				intent.putExtra("month", Month);
				intent.putExtra("day", Day);
				mContext.startActivity(intent);
				m_dlg.dismiss();
			}
		});

		Button btnFoodRecent = (Button) m_dlg.findViewById(R.id.btnFoodRecent);
		btnFoodRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SportsAddRecentActivity.class);
				intent.putExtra("year", Year);
				intent.putExtra("month", Month);
				intent.putExtra("day", Day);
				mContext.startActivity(intent);
				m_dlg.dismiss();
			}
		});

		Button btnFoodCancel = (Button) m_dlg.findViewById(R.id.btnCancel);
		btnFoodCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
			}
		});

		m_dlg.show();
	}


    /**
     * Posts the new exercise to the server. A JSON error returns without sending, and a failed
     * request is only logged on screen.
     */
    private void OnClickAddNewExeTask(String newname, String newkcal) {
        JSONObject obj = new JSONObject();
        try {
			obj.put("UID", myUID);
			obj.put("ExeName", newname);
            obj.put("ExeKcal", newkcal);
		} catch (JSONException e) {
			return;
		}

        InbodyMainUrl.Exe_SetJsonAddNewExe(new Handler(Looper.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    StringBuilder respData = (StringBuilder) responseCode.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + respData.toString());
                    JSONObject json;
                    try {
                        json = new JSONObject(respData.toString());
                        OnClickAddNewExeTaskSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + responseCode.getErrorMsg());
                }
            }
        }, obj);

    }

    /**
     * On Result "1", resets the choice state to a custom exercise with the new name and no
     * intensity, sets kcal from the step-3 picker value, and saves the day's entry through
     * OnClickAddExeTask.
     */
    private void OnClickAddNewExeTaskSuccess(JSONObject obj) {
        try {
            String Result = obj.getString("Result").toString();

            if ("1".equals(Result)) {
                obj.getString("SN").toString();
				choiceExcCode = "";
				choiceExcName = newExeName;
				exeIntensity = "";
				lastexeTime = 0;
				lastexeDistanceFactor = 0.0;
				lastexeWeight = 0;
				lastexeCount = 0;
				lastexeSet = 0;
				// newExeKcal is the raw picker value, so it is in kJ when that unit is chosen; in
				// that case OnClickAddExeTask takes the energy from the picker instead of from
				// kcal.
				kcal = Integer.valueOf(newExeKcal);

                OnClickAddExeTask();
            } else {
                noticeAlert(R.string.sports_new_exercise_reg_fail);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Sends the day's entry with every lastexe value, whatever the type, plus the intensity name
     * and factor. The loading dialog opened here closes in the response handler.
     */
    private void OnClickAddExeTask() {
		CommonFc.loadingDialogOpen(mContext);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UID", myUID);
            obj.put("Year", Year);
            obj.put("Month", Month);
            obj.put("Day", Day);
            obj.put("Execode", choiceExcCode);
            obj.put("ExeName", choiceExcName);

            // The factor index runs opposite to the code: low sends factor 3 and high sends factor
            // 1, matching addExeCalcul.
            if ("A".equals(exeIntensity)) {
                obj.put("ExeIntensity", getString(R.string.sports_intensity_low));
                obj.put("ExeIntensityFactor", choiceExeIntensityFactor3);
            } else if ("B".equals(exeIntensity)) {
                obj.put("ExeIntensity", getString(R.string.sports_intensity_mid));
                obj.put("ExeIntensityFactor", choiceExeIntensityFactor2);
            } else if ("C".equals(exeIntensity)) {
                obj.put("ExeIntensity", getString(R.string.sports_intensity_high));
                obj.put("ExeIntensityFactor", choiceExeIntensityFactor1);
            } else {
                obj.put("ExeIntensity", "");
                obj.put("ExeIntensityFactor", 0);
            }

            obj.put("ExeTime", lastexeTime);
            obj.put("ExeDistance", lastexeDistanceFactor);
            // Weight is held in the display unit, so pounds are converted to kilograms before
            // sending.
            if ("lb".equals(m_strUnitWeight)) {
                obj.put("ExeWeight", Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(lastexeWeight))));
            } else {
                obj.put("ExeWeight", lastexeWeight);
            }
            obj.put("ExeCount", lastexeCount);
            obj.put("ExeSet", lastexeSet);

			// kcal is already in kcal. When kJ is chosen, the picker value is converted back
			// instead, using the step-3 picker while that panel shows, as for a new exercise.
			String kcalStr = kcal+"";

			try {
				if (UnitEnergy.isKj(getActivity())) {
					kcalStr = String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));

					if (frm_step3 != null) {
						if (frm_step3.getVisibility() == View.VISIBLE) {
							kcalStr = String.valueOf(UnitEnergy.calcKjToKcalDetail(exesize_picker.getCurrent()));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			obj.put("ExeKcal", kcalStr);
        } catch (JSONException e) {
            return;
        }

        InbodyMainUrl.Exe_SetJsonAddExe(new Handler(Looper.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    StringBuilder respData = (StringBuilder) responseCode.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + respData.toString());
                    JSONObject json;
                    try {
                        json = new JSONObject(respData.toString());
                        OnClickAddExeTaskSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + responseCode.getErrorMsg());
                }
            }
        }, obj);

    }

    /**
     * On Result "1", updates the local Exercise row for the chosen serial number and returns to
     * the main screen with the new serial, the returned ExeKcal, a dotted date and the server
     * message.
     */
    private void OnClickAddExeTaskSuccess(JSONObject obj) {
        try {
            String Result = obj.getString("Result").toString();

            if ("1".equals(Result)) {
                String ExeSn = obj.getString("SN").toString();
                String TodayKcal = obj.getString("ExeKcal").toString();
                String msg = obj.getString("Msg");

                DBContactHelper dbHelp = new DBContactHelper(getActivity());
                dbHelp.updateContact("Exercise", String.valueOf(choiceExcSN));
                dbHelp.close();

                // Pads month and day to two digits, so Month "3" and Day "9" become 03 and 09;
                // non-numeric arguments throw, and the outer catch absorbs the exception.
                String strYear = String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day));
                ((SportsMainActivity)getActivity()).goMain("insert", ExeSn, TodayKcal, strYear, msg);
            } else {
                noticeAlert(R.string.sports_new_exercise_reg_fail);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Recomputes kcal by type from the current values and shows it on the energy picker; type 2
     * also derives the distance. Every formula ends with a factor of 1.05 and rounding.
     */
    private void addExeCalcul() {

    	kcal = 0;

    	if ("1".equals(addType)) {
    		double mod = 0;
			if ("A".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor1;
			}

			double lastTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

    		// Example: 4 METs at factor 1.0, weight 60 and 30 minutes give round(4 × 60 × 0.5 ×
    		// 1.05) = 126.
    		kcal = (int) Math.round((mod * myWeight * (lastTime/60))*1.05);
			kcal_picker.setCurrent(
					UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("2".equals(addType)) {
    		double mod = 0;
			if ("A".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor1;
			}

			double lastTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

    		// Distance is METs times factor times hours: mod 8 over 30 minutes gives 4.0. With a
    		// distance factor of 0.125 and weight 60, kcal = round(8 × 0.125 × 4 × 60 × 1.05) =
    		// 252.
    		lastexeDistanceFactor = CommonFc.NumberRound(mod * (lastTime/60), 1);
			distance_picker.setCurrent((float)lastexeDistanceFactor);
    		kcal = (int) Math.round((choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight)*1.05);

			kcal_picker.setCurrent(
					UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("3".equals(addType)) {
			// The lifted weight is converted to kilograms for the formula, while the field keeps
			// the display unit.
			double dbWeight = lastexeWeight;

			if ("lb".equals(m_strUnitWeight)) {
				dbWeight = Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(lastexeWeight)));
			}

			double mod = choiceStdMets * dbWeight;
			// With the defaults of 3 sets and 12 repetitions, calc is 36 times the set and count
			// factors.
			double calc = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
    		kcal = (int) Math.round((mod * myWeight * calc)*1.05);

			kcal_picker.setCurrent(
					UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("4".equals(addType)) {
    		double mod = 0;
			if ("A".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				mod = choiceStdMets * choiceExeIntensityFactor1;
			}

			double calc = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
    		kcal = (int) Math.round((mod * myWeight * calc)*1.05);

			kcal_picker.setCurrent(
					UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("5".equals(addType)) {
			double calc = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
    		kcal = (int) Math.round((choiceStdMets * myWeight * calc)*1.05);

			kcal_picker.setCurrent(
					UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("0".equals(addType)) {
			// A custom exercise has no formula, so kcal just takes the picker value.
			kcal = kcal_picker.getCurrent();
		}
    }

    /**
     * Runs when the distance picker changes. It recomputes kcal with the type-2 distance formula,
     * shows it, then infers the intensity that fits the distance and time.
     */
    private void addExeDistanceCalcul() {

		Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3")).doubleValue();
		kcal = (int) Math.round((choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight)*1.05);

		kcal_picker.setCurrent(
				UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		addExeBackCalcul();

    }

    // derives the intensity from the entered energy value
    private void addExeBackCalcul() {

    	// Each branch inverts its addExeCalcul formula to get an intensity factor, then picks the
    	// nearest code with choiceExeIntensityFactorValue. Energy is first converted to kcal when
    	// kJ is chosen.
    	if ("1".equals(addType)) {
			double kcaldb = 0;

			if (UnitEnergy.isKj(getActivity())) {
				kcaldb = Double.valueOf(CommonFc.numberChk(String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())), "3")).doubleValue();
			} else {
				kcaldb = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3")).doubleValue();
			}

    		double lastTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

    		// Example: 126 kcal at 4 METs, weight 60 and 30 minutes gives 126 / (4 × 60 × 0.5 ×
    		// 1.05) = 1.0, which is the factor.
    		double tempDou = kcaldb / (choiceStdMets * myWeight * (lastTime/60)*1.05);

    		exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempDou);
    		exeIntensityBtnType(exeIntensity);

		} else if ("2".equals(addType)) {
    		double lastTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
    		// Type 2 works from distance, not energy: a distance of 4.0 over 30 minutes at 8 METs
    		// gives 4.0 / (0.5 × 8) = 1.0.
    		double tempDou = (lastexeDistanceFactor / ((lastTime/60)*choiceStdMets));

    		exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempDou);
    		exeIntensityBtnType(exeIntensity);
		} else if ("4".equals(addType)) {

			double kcaldb = 0;

			if (UnitEnergy.isKj(getActivity())) {
				kcaldb = Double.valueOf(CommonFc.numberChk(String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())), "3")).doubleValue();
			} else {
				kcaldb = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3")).doubleValue();
			}

    		// Inverts the type-4 formula, with sets, repetitions and their factors in place of the
    		// time.
    		double tempDou = kcaldb / (choiceStdMets * myWeight * lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor * 1.05);
    		exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempDou);
    		exeIntensityBtnType(exeIntensity);
		}

	}

    /**
     * Runs when the energy picker changes for type 2. It solves the distance formula for distance,
     * so 252 kcal at 8 METs, factor 0.125 and weight 60 gives 252 / (8 × 0.125 × 60 × 1.05) = 4.0,
     * then infers the intensity from that distance.
     */
    private void addExeKcalDistanceCalcul() {

		double kcaldb = 0;

		if (UnitEnergy.isKj(getActivity())) {
			kcaldb = Double.valueOf(CommonFc.numberChk(String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())), "3")).doubleValue();
		} else {
			kcaldb = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3")).doubleValue();
		}

		Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

		lastexeDistanceFactor = (kcaldb / (choiceStdMets * choiceExeDistanceFactor * myWeight*1.05));

		// The distance here is not rounded, unlike the one derived in addExeCalcul.
		distance_picker.setCurrent((float) lastexeDistanceFactor);

		addExeBackCalcul();
   }

    /**
     * Steps back one panel. From the search panel it pops the fragment back stack if that has
     * entries; from either form panel it returns to the search panel with the typed text restored.
     */
    public void backPressControl() {
		((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);

		if (frm_step1.getVisibility() == View.VISIBLE) {
			if(getFragmentManager().getBackStackEntryCount() > 0){
				getFragmentManager().popBackStack();
			}
		} else if (frm_step2.getVisibility() == View.VISIBLE) {
			// Clearing the choice and restoring before_ini_excname undo what onListItemClick and
			// the last-record lookup set on the search field.
			choiceExcName = "";
			choiceExcCode = "";
			layoutLine.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
            ini_excname.setVisibility(View.VISIBLE);
			ini_excname.setText(before_ini_excname);
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_search));
			frm_viewControl(1);

			// Puts the cursor at the end of the restored text.
			Selection.setSelection(ini_excname.getText(), ini_excname.length());
			onFocusField();
			searchResultLv.setVisibility(View.VISIBLE);
		} else if (frm_step3.getVisibility() == View.VISIBLE) {
			ini_excname.setText(before_ini_excname);
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_search));
			layoutLine.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
            ini_excname.setVisibility(View.VISIBLE);
			ini_excname.setText(before_ini_excname);
			frm_viewControl(1);

			Selection.setSelection(ini_excname.getText(), ini_excname.length());
			onFocusField();
		}

    }

	/**
	 * Cases 1 to 3 show exactly one of the three panels; any other value changes nothing. Case 2
	 * also resets the intensity to B, and case 3 sets the new-exercise energy to 200, converted
	 * when kJ is chosen.
	 */
	private void frm_viewControl(int i) {
		switch(i) {
			case 1:
				frm_step1.setVisibility(View.VISIBLE);
				frm_step2.setVisibility(View.INVISIBLE);
				frm_step3.setVisibility(View.INVISIBLE);
				break;

			case 2:
				exeIntensity = "B";
				exeIntensityBtnType(exeIntensity);
				frm_step1.setVisibility(View.INVISIBLE);
				frm_step2.setVisibility(View.VISIBLE);
				frm_step3.setVisibility(View.INVISIBLE);
				break;

			case 3:
				exesize_picker.setCurrent(200);

				if (UnitEnergy.isKj(getActivity())) {
					try {
						exesize_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), exesize_picker.getCurrent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				frm_step1.setVisibility(View.INVISIBLE);
				frm_step2.setVisibility(View.INVISIBLE);
				frm_step3.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * Highlights the button for A, B or C and moves the spinner to position 0, 1 or 2. Any other
	 * code, such as "", leaves every button grey and the spinner where it was.
	 */
	private void exeIntensityBtnType(String tempType) {
		btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength3.setTextColor(getResources().getColor(R.color.textGray));

		if ("A".equals(tempType)) {
			btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
			btn_strength.setSelection(0);
		} else if ("B".equals(tempType)) {
			btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
			btn_strength.setSelection(1);
		} else if ("C".equals(tempType)) {
            btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
			btn_strength.setSelection(2);
		}

	}

	/**
	 * Resets every lastexe value and the intensity, then sets the defaults and visible rows for
	 * addType. Types 1 and 2 get 30 minutes at intensity B, types 3 to 5 get 12 repetitions and 3
	 * sets, and type 3 also gets 10 kg; type 0 shows no rows.
	 */
	private void addTypeView() {
		lay_addtype1.setVisibility(View.GONE);
		lay_addtype2.setVisibility(View.GONE);
		lay_addtype3.setVisibility(View.GONE);
		lay_addtype4.setVisibility(View.GONE);
		lay_addtype5.setVisibility(View.GONE);
		lay_addtype6.setVisibility(View.GONE);

		exeIntensity = "";
		lastexeTime = 0;
		lastexeKcal = 0;
		lastexeDistanceFactor = 0.0;
		lastexeWeight = 0;
		lastexeCount = 0;
		lastexeSet = 0;
		if ("1".equals(addType)) {
			exeIntensity = "B";
			lastexeTime = 30;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);
	    } else if ("2".equals(addType)) {
	    	exeIntensity = "B";
	    	lastexeDistanceFactor = 0;
	    	lastexeTime = 30;
	    	lay_addtype1.setVisibility(View.VISIBLE);
	    	lay_addtype3.setVisibility(View.VISIBLE);
	    	lay_addtype2.setVisibility(View.VISIBLE);
	    } else if ("3".equals(addType)) {
	    	lastexeWeight = 10;
			// The 10 kg default is converted to the display unit by ConvertWeight and cut to an
			// integer for the picker.
			lastexeWeight = (int) Double.parseDouble(CommonFc.ConvertWeight(getActivity(), String.valueOf(lastexeWeight)));
	    	lastexeCount = 12;
	    	lastexeSet = 3;
	    	lay_addtype4.setVisibility(View.VISIBLE);
	    	lay_addtype5.setVisibility(View.VISIBLE);
	    	lay_addtype6.setVisibility(View.VISIBLE);
	    } else if ("4".equals(addType)) {
	    	exeIntensity = "B";
	    	lastexeCount = 12;
	    	lastexeSet = 3;
	    	lay_addtype1.setVisibility(View.VISIBLE);
	    	lay_addtype5.setVisibility(View.VISIBLE);
	    	lay_addtype6.setVisibility(View.VISIBLE);
	    } else if ("5".equals(addType)) {
	    	lastexeCount = 12;
	    	lastexeSet = 3;
	    	lay_addtype5.setVisibility(View.VISIBLE);
	    	lay_addtype6.setVisibility(View.VISIBLE);
	    }


		// The pickers receive the values even when their rows are hidden, so values left from an
		// earlier exercise are replaced.
		minute_picker.setCurrent(lastexeTime);
		weight_picker.setCurrent((int) lastexeWeight);
		count_picker.setCurrent((int) lastexeCount);
		set_picker.setCurrent((int) lastexeSet);

		distance_picker.setmSValue((float) lastexeDistanceFactor);

	}

	 @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	/**
	 * Only the distance picker reaches this overload; its value feeds addExeDistanceCalcul.
	 */
	@Override
	public void onChanged(ItemDistancePicker picker, double oldVal, double newVal) {
		if (picker.getId() == R.id.distance_picker) {
			lastexeDistanceFactor = newVal;
			addExeDistanceCalcul();
		}
	}

	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		int id = picker.getId();
		if (id == R.id.minute_picker) {
			lastexeTime = newVal;
			if ("2".equals(addType)) { addExeCalcul(); }
			else { addExeCalcul(); }
		} else if (id == R.id.weight_picker) {
			lastexeWeight = newVal;
			addExeCalcul();
		} else if (id == R.id.count_picker) {
			lastexeCount = newVal;
			addExeCalcul();
		} else if (id == R.id.set_picker) {
			lastexeSet = newVal;
			addExeCalcul();
		} else if (id == R.id.kcal_picker) {
			kcal = newVal;
			if ("1".equals(addType)) { addExeBackCalcul(); }
			else if ("2".equals(addType)) { addExeKcalDistanceCalcul(); }
			else if ("4".equals(addType)) { addExeBackCalcul(); }
			else if ("0".equals(addType)) { addExeCalcul(); }
		}
	}

	/**
	 * Set from getActivity in onCreateView; the network handlers cast it to Activity for on-screen
	 * logging.
	 */
	Context mContext;

	@Override
    public void onResume() {
        if ( searchResultLv != null && searchResultLv.getVisibility() == View.VISIBLE) {
            onFocusField();
        }
        super.onResume();
	}

	/**
	 * Picks A, B or C by comparing se with the midpoints between f3 and f2 and between f2 and f1.
	 * With f3 = 0.8, f2 = 1.0 and f1 = 1.2, values below 0.9 give A, below 1.1 give B, and the
	 * rest C, which is the nearest factor when f3 < f2 < f1.
	 */
	private String choiceExeIntensityFactorValue(double f1, double f2, double f3, double se) {
		String resValue;
		if(se < (f3+f2)/2.0) resValue = "A";
		else if(se < (f2+f1)/2.0) resValue = "B";
		else resValue = "C";
		return resValue;
	}

	private void onFocusField() {
	}

	private void toast(int messageId) {
		toast(mContext.getString(messageId));
	}

	private void toast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	private void noticeAlert(int resId) {
		noticeAlert(getString(resId));
	}

	private void noticeAlert(String message) {
		CommonFc.noticeAlert(getActivity(), message);
	}

	/**
	 * Binds the history toolbar: the open and close buttons switch it between collapsed and open,
	 * prev and next start disabled until a record arrives, and the load button copies the shown
	 * record.
	 */
	private void setSportToolbarInit() {
		sportsToolbar = (LinearLayout) view.findViewById(R.id.sports_toolbar);

		sportsHistoryOpenBtnOuter = (LinearLayout) view.findViewById(R.id.sports_toolbar1);
		sportsHistoryWindow = (LinearLayout) view.findViewById(R.id.sports_toolbar4);


		sportsHistoryOpenBtn = (ImageView) view.findViewById(R.id.sports_btnShowHistory);
		sportsHistoryOpenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSportsHistoryWindow();
			}
		});
		sportsHistoryCloseBtn = (Button) view.findViewById(R.id.sports_btnCloseHistory);
		sportsHistoryCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSportsHistoryWindow();
			}
		});

		sportsBtnPrevHistory = (Button) view.findViewById(R.id.sports_btnPrevHistory);
		sportsBtnNextHistory = (Button) view.findViewById(R.id.sports_btnNextHistory);
		setBtnDisable(sportsBtnPrevHistory);
		setBtnDisable(sportsBtnNextHistory);
		sportsBtnLoadHistory = (Button) view.findViewById(R.id.sports_btnLoadHistory);
		sportsTvHistoryDate = (TextView) view.findViewById(R.id.sports_tvHistoryDate);
		sportsTvHistory = (TextView) view.findViewById(R.id.sports_tvHistory);

		sportsTvHistoryDate.setText("");
		sportsTvHistory.setText("");

		sportsBtnLoadHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoadHistory();
			}
		});


	}

	/**
	 * Null-tolerant visibility helpers used by the toolbar code.
	 */
	private void viewClose(View view) {viewGone(view);}
	private void viewGone(View view) {
		if (view == null) return;
		view.setVisibility(View.GONE);
	}


	private void viewOpen(View view) {viewVisible(view);}
	private void viewVisible(View view) {
		if (view == null) return;
		view.setVisibility(View.VISIBLE);
	}

	private void viewInvisible(View view) {
		if (view == null) return;
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the toolbar height in dp, converted to pixels; the layout params must be RelativeLayout
	 * params for the cast. It is called with 0 while the form is open, 50 when collapsed and 150
	 * with the history window open.
	 */
	private void setToolbarLayout(int dp) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sportsToolbar.getLayoutParams();
		params.height = CommonFc.dpiToPixel(mContext, dp);
		sportsToolbar.setLayoutParams(params);
	}

	private void progressStart() {
		CommonFc.loadingDialogOpen(getActivity());
	}

	public void progressStop() {
		CommonFc.loadingDialogClose();
	}
	private void closeSportsHistoryWindow() {
		setToolbarLayout(50);
		viewClose(sportsHistoryWindow);
		viewOpen(sportsHistoryOpenBtnOuter);
	}
	/**
	 * Expands the toolbar and asks for the record nearest the current date, with an empty
	 * prevNext.
	 */
	private void openSportsHistoryWindow() {
		setToolbarLayout(150);
		viewClose(sportsHistoryOpenBtnOuter);
		viewOpen(sportsHistoryWindow);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("uid", myUID);
			jsonObject.putOpt("year", Util.nowYear());
			jsonObject.putOpt("month", Util.nowMonth());
			jsonObject.putOpt("day", Util.nowDay());
			jsonObject.putOpt("prevNext", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestSportsHistory(jsonObject);
	}

	/**
	 * Shared by the open button and the prev and next buttons. A progress dialog covers the
	 * request and is closed in the handler before the reply is read.
	 */
	private void requestSportsHistory(JSONObject jsonObject) {
		progressStart();
		InbodyMainUrl.Exe_GetPrevNextExe(new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				progressStop();
				InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					StringBuilder respData = (StringBuilder) responseCode.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + respData.toString());
					JSONObject json;
					try {
						json = new JSONObject(respData.toString());
						requestSportsHistorySuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast(R.string.common_network_wrong);
				}
			}
		}, jsonObject);
	}

	/**
	 * Result "1" fills the window through responseSportsHistoryExist; any other result collapses
	 * the window and shows an alert. Msg is read first, so a reply without it ends in the catch.
	 */
	private void requestSportsHistorySuccess(JSONObject json) {
		JSONObject obj = json;
		if (obj != null) {
			try {
				String Result = obj.getString("Result").toString();
				String Msg = obj.get("Msg").toString();
				if (Result == null) {
					toast(Msg);
					return;
				} else if (!"1".equals(Result)) {
					responseSportsHistoryNotExist();
					return;
				} else {
					responseSportsHistoryExist(obj);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
			return;
		}
	}

	private void responseSportsHistoryNotExist() {
		closeSportsHistoryWindow();
		noticeAlert(R.string.noHistoryOfSports);
	}

	/**
	 * Copies the record shown in the window, named by the date from the last history reply, onto
	 * the day being edited, which is sent in the set fields.
	 */
	private void requestLoadHistory() {
		progressStart();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("uid", myUID);
			jsonObject.putOpt("year", strLoadHistoryYear);
			jsonObject.putOpt("month", strLoadHistoryMonth);
			jsonObject.putOpt("day", strLoadHistoryDay);
			jsonObject.putOpt("setyear", Year);
			jsonObject.putOpt("setmonth", Month);
			jsonObject.putOpt("setday", Day);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Exe_SetPrevNextExe(new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				progressStop();
				InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					StringBuilder respData = (StringBuilder) responseCode.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + respData.toString());
					JSONObject json;
					try {
						json = new JSONObject(respData.toString());
						requestLoadHistorySuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast(R.string.common_network_wrong);
				}
			}
		}, jsonObject);
	}

	private void requestLoadHistorySuccess(JSONObject json) {
		progressStop();

		JSONObject obj = json;
		if (obj != null) {
			try {
				String Result = obj.getString("Result").toString();
				obj.get("Msg").toString();

				if (Result == null) {
					return;
				} else {
					if (!"1".equals(Result)) {
						noticeAlert(R.string.noHistoryOfSports);
						return;
					}

					// Marks the home dashboard and challenge data for refresh, as btn_exc and
					// btn_newexc do, before returning to the main screen.
					OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
					BodykeyChallengeApp.MainData.setNeedChange(true);
					String ExeSn = obj.getString("SN").toString();
					String TodayKcal = obj.getString("ExeKcal").toString();
					String msgResult = obj.getString("Msg");

					String strYear = String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day));
					((SportsMainActivity)getActivity()).goMain("insert", ExeSn, TodayKcal, strYear, msgResult);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
			return;
		}
	}


	/**
	 * Stores the record date for requestLoadHistory, enables prev and next from the Prev and Next
	 * flags, and shows the date and the record text with unit placeholders filled in.
	 */
	private void responseSportsHistoryExist(JSONObject json) throws JSONException {
		Calendar calendar = Calendar.getInstance();

		String year = json.getString("Year");
		String month = json.getString("Month");
		String day = json.getString("Day");

		strLoadHistoryYear = year;
		strLoadHistoryMonth = month;
		strLoadHistoryDay = day;

		// Calendar months start at 0, hence month - 1; the time of day stays at the current time.
		calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		String sResultDay = Util.getAgoFromCurrentDay(mContext, calendar.getTime());
		setSportsHistoryDirectionBtn(sportsBtnPrevHistory, json.getString("Prev"), year, month, day, "0");
		setSportsHistoryDirectionBtn(sportsBtnNextHistory, json.getString("Next"), year, month, day, "1");

		SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.foodLoadDateFormat));
		// Any ## in the formatted date is replaced by the relative-day text from
		// getAgoFromCurrentDay.
		String sWhent = format.format(calendar.getTime()).replace("##", sResultDay);

		sportsTvHistoryDate.setText("" + sWhent);

		String exeName = json.getString("ExeName");
		sportsTvHistory.setText(setUnit(exeName));
	}

	/**
	 * A flag of "0" disables the button. Any other value enables it with a listener that requests
	 * the neighbouring record, sending the shown date and the given prevNext flag: "0" from the
	 * prev button, "1" from the next button.
	 */
	private void setSportsHistoryDirectionBtn(Button btn, final String enableFlag, final String sYear, final String sMonth, final String sDay, final String prevNextFlag) {
		if (btn == null) return;

		if ("0".equals(enableFlag)) {
			setBtnDisable(btn);
		} else {
			btn.setClickable(true);
			btn.setSelected(false);
			btn.setAlpha(1.0f);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.putOpt("uid", myUID);
						jsonObject.putOpt("year", sYear);
						jsonObject.putOpt("month", sMonth);
						jsonObject.putOpt("day", sDay);
						jsonObject.putOpt("prevNext", prevNextFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestSportsHistory(jsonObject);
				}
			});
		}
	}

	/**
	 * setOnClickListener makes a view clickable again, so the no-op listener is what stops a
	 * listener set earlier by setSportsHistoryDirectionBtn from firing.
	 */
	private void setBtnDisable(Button btn) {
		if (btn == null) return;

		btn.setClickable(false);
		btn.setSelected(true);
		btn.setAlpha(0.5f);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Replaces the placeholders #WEIGHT#, #COUNT#, #SET#, #INTENSITY# and #MIN# in the record text
	 * with localized unit labels; the weight label is always the kilogram one. A null name gives
	 * an empty string.
	 */
	private String setUnit(String name) {
		if (name == null) return "";

		String unitWeight = getString(R.string.settingsUnitKg);
		String unitCount = getString(R.string.UnitCount);
		String unitSet = getString(R.string.sports_set);
		String unitIntensity = getString(R.string.sports_intensity);
		String unitMin = getString(R.string.UnitMinute);

		String result = name.replaceAll("#WEIGHT#", unitWeight).replaceAll("#COUNT#", unitCount)
				.replaceAll("#SET#", unitSet).replaceAll("#INTENSITY#", unitIntensity)
				.replaceAll("#MIN#", unitMin);

		return result;
	}

}
