/*
 * Shows one food item chosen for a meal and lets the user set how much was eaten before the entry
 * is sent to the server. updateInfoSetting loads the food row from the local database into the
 * choiceFood fields. The InputType argument then decides the panel: "0" shows a quick panel with a
 * plus/minus count in quarter steps, and any other value shows three linked pickers for portions,
 * grams and energy. Both panels post a JSON record through InbodyMainUrl.Food_SetJsonModifyFood
 * with a main-looper Handler. On a "1" result the fragment is replaced with FoodAddListFragment
 * and addType becomes "-1", so back navigation goes to the main screen.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.Food;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.ItemPicker;
import jalveno.bodykey.R;
import jalveno.nutrition.main.FoodMainActivity;
import jalveno.nutrition.ui.help.FoodHelpActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddStep3Fragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {

    final String TAG = FoodAddStep3Fragment.class.getSimpleName();
    protected SQLiteDatabase dbc;

    LinearLayout toolbar, toolbar3;
    LinearLayout footer;

    LinearLayout frm_step2;
    LinearLayout frm_step3;

    ItemPicker eat_picker, gram_picker, kcal_picker;
    private View toolbarLayout;
    /**
     * addType holds the InputType argument: "0" selects the quick panel, other values select the
     * pickers, and "-1" is set after a successful save so that backPressControl goes to the main
     * screen instead of popping the stack.
     */
    String SN, newFlag, m_strMealTime = null, Year, Month, Day, foodType, addType, newFoodType;
    private String foodQuanFactor;
    /**
     * lastEat counts quarter portions, so 4 means one unit and 6 means 1.5 units; lastGram is in
     * grams; lastKcal holds the energy picker's value.
     */
    int textlength = 0, lastEat, lastGram, lastKcal;
    int choiceFoodSN = 0;
    String choiceFoodCode = "", choiceFoodName = "", choiceFoodUnit = "", choiceFoodUnitDetail = "" ,choiceExcInTake = "";
    /**
     * Truncated copy of the food's unit factor, so a stored "1.5" becomes 1;
     * choiceFoodUnitFacFloat keeps the full value for the help screen.
     */
    int choiceFoodUnitFac = 0;
    float choiceFoodUnitFacFloat = 0f, choiceFoodWeight = 0f, choiceFoodKcal = 0f, choiceFoodCar = 0f, choiceFoodPro = 0f, choiceFoodFat = 0f;
    Food fooditem;
    /**
     * Paired tables filled in onCreateView: excArrayIntakeNum[i] is 0.25 * (i + 1), so they run
     * from 0.25 to 25.0, and excArrayIntake holds the fraction text of the same value.
     */
    String[] excArrayIntake = new String[100];
    Double[] excArrayIntakeNum = new Double[100];
    String[] excArrayIntakeWeight = {"0", "0", "0", "0"};
    String[] excArrayIntakeKcal = {"0", "0", "0", "0", "0", "0", "0", "0"};

    Context mContext;

    private ImageView ivSelectFoodMinus, ivSelectFoodPlus;
    private TextView tvSelectFoodNum, tvSelectFoodNum2, tvSelectFoodGram, tvSelectFoodKcal, tvSelectFoodCar, tvSelectFoodPro, tvSelectFoodFat;
    private Button btnSelectFoodAdd;

    private String selectFoodUnit;
    private float selectFoodKcal, selectFoodWeight;
    private int selectFoodUnitFac;
    /**
     * Index into the 0.25-step tables for the quick panel, kept within 0..99; index 3 is one full
     * unit.
     */
    private int selectFoodCount = 0;
    View view;
    TextView tvFoodName;
    EditText ini_foodname;
    TextView txt_kcal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(getClass());
        OnScreenLog.log((Activity) mContext, getClass().getName());

        // The tables are built before any other step because setFoodText and the save paths index
        // into them. Adding 0.25 repeatedly stays exact in binary floating point, which lets
        // callIntakeList match a factor with ==.
        double d = 0.0;
        for(int i = 0 ; i < 100 ; i++){
            d = d + 0.25;
            excArrayIntakeNum[i] = d;
            excArrayIntake[i] = CommonFc.toFraction(d, 10);
        }

        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // getArguments() must be non-null, since every argument read here and later dereferences
        // it.
        SN = getArguments().getString("SN");
        addType = getArguments().getString("InputType");
        Year = getArguments().getString("Year");
        Month = getArguments().getString("Month");
        Day = getArguments().getString("Day");
        foodType = getArguments().getString("foodType");
        m_strMealTime = getArguments().getString("strMealTime");
        foodQuanFactor = getArguments().getString("foodQuanFactor");

        view = inflater.inflate(R.layout.food_add_step3_fragment, container, false);
        ((TextView)view.findViewById(R.id.tv_common_ui_header_title)).setText(R.string.food_search);
        ((ImageView)view.findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressControl();
            }
        });

        // setInit must run first because updateInfoSetting uses the pickers, ini_foodname and
        // tvFoodName that it looks up.
        setInit();

        ini_foodname.setEnabled(false);
        ini_foodname.setClickable(false);

        tvSelectFoodNum = (TextView)view.findViewById(R.id.tvSelectFoodNum);
        tvSelectFoodNum2 = (TextView)view.findViewById(R.id.tvSelectFoodNum2);
        tvSelectFoodGram = (TextView)view.findViewById(R.id.tvSelectFoodGram);
        tvSelectFoodKcal = (TextView)view.findViewById(R.id.tvSelectFoodKcal);
        tvSelectFoodCar = (TextView)view.findViewById(R.id.tvSelectFoodCar);
        tvSelectFoodPro = (TextView)view.findViewById(R.id.tvSelectFoodPro);
        tvSelectFoodFat = (TextView)view.findViewById(R.id.tvSelectFoodFat);
        btnSelectFoodAdd = (Button)view.findViewById(R.id.btnSelectFoodAdd);
        btnSelectFoodAdd.setOnClickListener(this);

        // Runs after the quick-panel labels above are found, because updateInfoSetting can reach
        // setFoodText through callIntakeList and write to those labels.
        updateInfoSetting();

        toolbarLayout = view.findViewById(R.id.toolbar);
        View btn = view.findViewById(R.id.btn_add);
        btn.setOnClickListener(this);
        view.findViewById(R.id.detailInputBtn).setOnClickListener(this);
        // The picker listeners are attached only after updateInfoSetting has set the starting
        // values.
        eat_picker.setOnChangeListener(this);
        gram_picker.setOnChangeListener(this);
        kcal_picker.setOnChangeListener(this);
        view.findViewById(R.id.toolbar).setOnClickListener(this);
        view.findViewById(R.id.helpBtn).setOnClickListener(this);
        ivSelectFoodMinus = (ImageView)view.findViewById(R.id.ivSelectFoodMinus);
        ivSelectFoodMinus.setOnClickListener(this);
        ivSelectFoodPlus = (ImageView)view.findViewById(R.id.ivSelectFoodPlus);
        ivSelectFoodPlus.setOnClickListener(this);

        return view;
    }

    /**
     * Loads the food named by the "Foodcode" argument, copies its unit, weight and nutrient values
     * into the choiceFood fields, and chooses which panel to show. Only then does it fill the
     * quick panel and the name labels.
     */
    private void updateInfoSetting() {
        choiceFoodCode = getArguments().getString("Foodcode");
        choiceFoodName = getArguments().getString("search");

        String where = "";
        // With a null or empty code the condition is "1=1", so the query is not filtered and only
        // the ordering argument affects which row comes back.
        if (choiceFoodCode != null && choiceFoodCode.length() > 0) {
            // quotes are doubled so the code stays a single SQL string literal
            where += "FoodCode = '" + choiceFoodCode.replace("'", "''") + "'";
        } else {
            where += "1=1";
        }
        DBContactHelper db = new DBContactHelper(getActivity());
        fooditem = new Food();
        fooditem = db.readFoodInfo("Food", where, "SaveCnt DESC, FoodName ASC");
        db.close();

        // If no row is found, the choiceFood fields keep their defaults of zero and empty strings.
        if (fooditem != null) {
            choiceFoodSN = fooditem.getSN();
            // Parsing the same string twice gives a truncated int and an exact float; for example,
            // "1.5" gives 1 and 1.5f.
            choiceFoodUnitFac = (int) Float.parseFloat(fooditem.getUnitFac());
            choiceFoodUnitFacFloat = Float.parseFloat(fooditem.getUnitFac());
            choiceFoodUnit = fooditem.getUnit();
            choiceFoodUnitDetail = fooditem.getUnitDetail();
            choiceFoodWeight = fooditem.getWeight();
            choiceFoodKcal = fooditem.getKcal();
            choiceFoodCar = fooditem.getCar();
            choiceFoodPro = fooditem.getPro();
            choiceFoodFat = fooditem.getFat();
        }

        // The panel has to be chosen before callIntakeList runs, because callIntakeList reads the
        // visibility of the two forms to decide whether to do anything.
        if("0".equals(addType)) {
            // 무게 입력 필요
            frm_viewControl(2);
        } else {
            // 무게 이미 입력되었음
            initPickerValue();
        }

        callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);
        ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
        tvFoodName.setText(choiceFoodName);
    }

    /**
     * Presets the pickers from the saved entry's arguments, skipping any that are null or empty,
     * then shows the picker form.
     */
    private void initPickerValue() {
        if (getArguments().getString("FoodQuanFactor") != null && !"".equals(getArguments().getString("FoodQuanFactor"))) {
            // The eat picker counts quarters of a unit, so a factor of 1.5 becomes 6.
            lastEat = (int) (Double.valueOf(getArguments().getString("FoodQuanFactor")) * 4);
            eat_picker.setCurrent(lastEat);
         }
        if (getArguments().getString("Weight") != null && !"".equals(getArguments().getString("Weight"))) {
            // A weight of "300.7" becomes 300, because the cast truncates.
            lastGram = (int) (Double.valueOf(getArguments().getString("Weight")) * 1);
            gram_picker.setCurrent(lastGram);
        }

        if (getArguments().getString("FoodKcal") != null && !"".equals(getArguments().getString("FoodKcal"))) {
            // The stored value is in kcal. lastKcal keeps it in kcal, while the picker gets the
            // value converted for display.
            lastKcal = (int) (Double.valueOf(getArguments().getString("FoodKcal")) * 1);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
        }

        eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
        frm_viewControl(3);
    }

    private void setInit() {
        frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
        frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);

        view.findViewById(R.id.frameView).setOnClickListener(this);

        eat_picker = (ItemPicker) view.findViewById(R.id.eat_picker);
        gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
        kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);

        ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
        ini_foodname.requestFocus();
        tvFoodName = (TextView)view.findViewById(R.id.tvFoodName);
    }


    // 검색 리스트
    private void callFoodBaseList(String foodname) {
        textlength = foodname.length();
    }

    /**
     * Fills the quick panel only when the picker form is not the visible one. In the picker flow
     * initPickerValue has already shown step 3, so this returns early and the select fields are
     * never set.
     */
    private void callIntakeList(String unit, float kcal, float weight, int unitfac) {
        if (frm_step2.getVisibility() != View.VISIBLE && frm_step3.getVisibility() == View.VISIBLE) {
            return;
        }

        selectFoodCount = 0;

        // Finds the table index whose value equals the foodQuanFactor argument; "1.5" matches
        // index 5. A null or non-numeric argument throws and is swallowed, so the count stays 0,
        // which is 0.25 of a unit.
        try {
            double tmpFloat = Double.parseDouble(foodQuanFactor);
            for (int i = 0; i < excArrayIntakeNum.length; i++) {
                if (tmpFloat == excArrayIntakeNum[i]) {
                    selectFoodCount = i;
                    break;
                }
            }
        } catch (Exception e){
        }

        this.selectFoodUnit = unit;
        this.selectFoodKcal = kcal;
        this.selectFoodWeight = weight;
        // The unit factor is always treated as 1 here, so quantities scale only by the table value
        // and not by the food's own factor.
        this.selectFoodUnitFac = 1;
        setFoodText();
    }

    /**
     * The minus and plus buttons move the count by one quarter step; the result is clamped to
     * 0..99 so it always stays a valid index into the 100-entry tables.
     */
    private void onClickSelectFoodBtn(View v) {
switch (v.getId()) {
            case R.id.ivSelectFoodMinus: {
                --selectFoodCount;
                break;
            }
            case R.id.ivSelectFoodPlus: {
                ++selectFoodCount;
                break;
            }
        }

        if (selectFoodCount < 0) {
            selectFoodCount = 0;
        } else if(selectFoodCount > 99){
            selectFoodCount = 99;
        }

        setFoodText();
    }

    /**
     * Recomputes every quick-panel label from the current count. For a 200 g, 300 kcal food at
     * count 5 (factor 1.5), it shows 300.0g and 450kcal, with carbohydrate, protein and fat each
     * scaled by 1.5.
     */
    private void setFoodText() {
        // 수량
        String quantity = CommonFc.toFraction(excArrayIntakeNum[selectFoodCount] * (double)(1), 10) + " " + selectFoodUnit;
        tvSelectFoodNum.setText(quantity);
        tvSelectFoodNum2.setText(quantity);

        // 무게
        double tmpGram = CommonFc.NumberRound((double) selectFoodWeight * ((double) excArrayIntakeNum[selectFoodCount]) * (double)selectFoodUnitFac, 1);
        tvSelectFoodGram.setText(tmpGram + "g");

        // 열량
        tvSelectFoodKcal.setText((int) ((double) selectFoodKcal * ((double) excArrayIntakeNum[selectFoodCount]) * (double)selectFoodUnitFac) + "kcal");
        if (UnitEnergy.isKj(mContext)) {
            UnitEnergy.convertEnergy(mContext, tvSelectFoodKcal);
        }

        // 탄수화물
        double tmpCar = CommonFc.NumberRound((double) choiceFoodCar * (double) excArrayIntakeNum[selectFoodCount], 1);
        tvSelectFoodCar.setText(tmpCar + "g");

        // 단백질
        double tmpPro = CommonFc.NumberRound((double) choiceFoodPro * (double) excArrayIntakeNum[selectFoodCount], 1);
        tvSelectFoodPro.setText(tmpPro + "g");

        // 지방
        double tmpFat = CommonFc.NumberRound((double) choiceFoodFat * (double) excArrayIntakeNum[selectFoodCount], 1);
        tvSelectFoodFat.setText(tmpFat + "g");
    }

    /**
     * Saves the quick-panel entry with InputType "0". It reads energy and nutrients back from the
     * labels that setFoodText wrote, so the stored figures match what the user saw.
     */
    private void onClickBtnSelectFoodAdd(View v) {
        // The loading dialog opened here is closed in the Handler, whether the request succeeds or
        // fails.
        CommonFc.loadingDialogOpen(mContext);

        choiceFoodUnitFac = 1;

        // 수량
        double quantityValue = ((double)excArrayIntakeNum[selectFoodCount] * (double)choiceFoodUnitFac);
        String quantity = CommonFc.toFraction(quantityValue, 10);

        // 열량
        String kcal = UnitEnergy.getNumber(tvSelectFoodKcal);
        // In kJ mode the label holds kJ, so it is converted back to kcal before sending; the
        // server therefore always receives kcal.
        if (UnitEnergy.isKj(getActivity())) {
            kcal = "" + UnitEnergy.calcKjToKcalDetail(Float.parseFloat(kcal));
        }

        // 무게
        double tmpGram = CommonFc.NumberRound((double) selectFoodWeight * ((double) excArrayIntakeNum[selectFoodCount]) * (double)selectFoodUnitFac, 1);

        // 탄수화물
        String car = UnitEnergy.getNumber(tvSelectFoodCar);

        // 단백질
        String pro = UnitEnergy.getNumber(tvSelectFoodPro);

        // 지방
        String fat = UnitEnergy.getNumber(tvSelectFoodFat);

        JSONObject allData = new JSONObject();
        try {
            // NemoPreferManager.getMyUID is dereferenced directly and must not return null.
            allData.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            allData.putOpt("SN", SN);
            allData.putOpt("Year", Year);
            allData.putOpt("Month", Month);
            allData.putOpt("Day", Day);
            allData.putOpt("MealTime", foodType);
            allData.putOpt("Foodcode", choiceFoodCode);
            allData.putOpt("FoodName", choiceFoodName);
            allData.putOpt("FoodKcal", kcal);
            allData.putOpt("FoodQuan", quantity + " " + choiceFoodUnit);
            allData.putOpt("FoodQuanFactor", String.valueOf(quantityValue));
            allData.putOpt("Weight", String.valueOf(tmpGram));
            allData.putOpt("InputType", "0");
            allData.putOpt("Car", car);
            allData.putOpt("Pro", pro);
            allData.putOpt("Fat", fat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A Handler on the main looper makes the response run on the UI thread, where the dialog,
        // toast and fragment changes are allowed.
        InbodyMainUrl.Food_SetJsonModifyFood(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode code = (InbodyResponseCode) msg.obj;
                if (code.isSuccess()) {
                    StringBuilder data = (StringBuilder) code.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        // A body that is not valid JSON is only printed; the user gets no message
                        // in that case.
                        onClickAddSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + code.getErrorMsg());
                    Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, allData);
    }

    /**
     * Handles the server reply for a picker-panel save. It differs from onClickAddSuccess in
     * taking returnSN from the reply and setting newFlag to "y".
     */
    public void onClickBtnSelectFoodAddSuccess(JSONObject json) {
        if (json != null) {
            OnScreenLog.log((Activity) mContext, "s3 json = " + json.toString());
            try {
                // json.get throws JSONException when "Result" or "Msg" is missing; the catch below
                // then leaves the screen unchanged.
                String Result = json.get("Result").toString();
                String Msg = json.get("Msg").toString();
                if ("1".equals(Result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Year", Year);
                    bundle.putString("Month", Month);
                    bundle.putString("Day", Day);
                    bundle.putString("foodType", foodType);
                    bundle.putString("returnSN", json.get("SN").toString());
                    bundle.putString("returnKcal", json.get("FoodKcal").toString());
                    bundle.putString("newFlag", "y");
                    bundle.putString("strMealTime", m_strMealTime);

                    // Setting "-1" before the replace means any later back press from this
                    // fragment goes to the main screen.
                    addType = "-1";
                    Fragment newFragment = new FoodAddListFragment();
                    newFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .setBreadCrumbTitle(10)
                            .replace(R.id.main_fragment, newFragment)
                            .commit();
                } else {
                    CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * toolbar3 follows the flag: it is visible for 3, invisible for 1 and 2, and unchanged for any
     * other value.
     */
    private void showToolbar(int flag) {
        if (flag == 1) {
            toolbar.setVisibility(LinearLayout.VISIBLE);
            toolbar3.setVisibility(LinearLayout.INVISIBLE);
        } else if (flag == 2) {
            toolbar.setVisibility(LinearLayout.VISIBLE);
            toolbar3.setVisibility(LinearLayout.INVISIBLE);
        } else if (flag == 3) {
            toolbar.setVisibility(LinearLayout.VISIBLE);
            toolbar3.setVisibility(LinearLayout.VISIBLE);
        } else {
            toolbar.setVisibility(LinearLayout.GONE);
        }

        toolbar.setVisibility(LinearLayout.GONE);
    }

    @Override
    public void onClick(View v) {
        JSONObject allData;
        switch (v.getId()) {
            // Passes the food's unit and per-unit nutrient values to the help screen. Formatted
            // numbers have any comma replaced with a dot, so the text stays dot-decimal whatever
            // the locale.
            case R.id.helpBtn: {
                Intent intent = new Intent(getActivity(), FoodHelpActivity.class);
                intent.putExtra("choiceFoodUnit", choiceFoodUnit);
                intent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);
                intent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);
                intent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight).replace(',','.'));
                intent.putExtra("choiceFoodKcal", "" + choiceFoodKcal);
                intent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar).replace(',','.'));
                intent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro).replace(',','.'));
                intent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat).replace(',','.'));
                startActivity(intent);
                break;
            }
            // Switches to the picker form at exactly one unit (4 quarters), and eatCalcul fills
            // the gram and energy pickers to match.
            case R.id.detailInputBtn: {
                eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
                frm_viewControl(3);
                lastEat = 4;
                eat_picker.setCurrent(lastEat);
                eatCalcul();

                ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
                tvFoodName.setText(choiceFoodName);
                break;
            }
            // Saves the picker entry with InputType "1", using the lastEat, lastGram and lastKcal
            // values kept in step by the onChanged handlers.
            case R.id.btn_add: {
                CommonFc.loadingDialogOpen(getActivity());

                allData = new JSONObject();
                try {
                    allData.putOpt("SN", SN);
                    allData.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
                    allData.putOpt("Year", Year);
                    allData.putOpt("Month", Month);
                    allData.putOpt("Day", Day);
                    allData.putOpt("MealTime", foodType);
                    allData.putOpt("Foodcode", choiceFoodCode);
                    allData.putOpt("FoodName", choiceFoodName);
                    allData.putOpt("FoodKcal", lastKcal);
                    // In kJ mode the picker shows kJ, so the kcal value sent is recomputed from
                    // the picker and replaces lastKcal.
                    if (UnitEnergy.isKj(getActivity())) {
                        allData.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
                    }
                    // lastEat counts quarters, so 4 maps to index 3, which is "1" unit. Values
                    // outside 1..100 are held to the ends of the table.
                    int eatIndex = Math.max(0, Math.min(excArrayIntake.length - 1, lastEat - 1));
                    allData.putOpt("FoodQuan", excArrayIntake[eatIndex] + " " + choiceFoodUnit);
                    allData.putOpt("FoodQuanFactor", String.valueOf(excArrayIntakeNum[eatIndex]));
                    allData.putOpt("Weight", lastGram);
                    allData.putOpt("InputType", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                InbodyMainUrl.Food_SetJsonModifyFood(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        CommonFc.loadingDialogClose();
                        InbodyResponseCode code = (InbodyResponseCode) msg.obj;
                        try {
                            // Only a successful response is handled; on failure the dialog closes
                            // and nothing else happens.
                            if (code.isSuccess()) {
                                onClickBtnSelectFoodAddSuccess(new JSONObject(code.getData().toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, allData);
                break;
            }
            case R.id.ivSelectFoodMinus:
            case R.id.ivSelectFoodPlus: {
                onClickSelectFoodBtn(v);
                break;
            }
            case R.id.btnSelectFoodAdd: {
                onClickBtnSelectFoodAdd(v);
                break;
            }
        }
    }

    /**
     * Handles the server reply for a quick-panel save. The existing entry SN is passed back with
     * newFlag "n", and the reply's FoodKcal is forwarded to the list.
     */
    private void onClickAddSuccess(JSONObject json) {
        if (json != null) {
            OnScreenLog.log((Activity) mContext, "s3 json = " + json.toString());
            try {
                String Result = json.get("Result").toString();
                String Msg = json.get("Msg").toString();

                if ("1".equals(Result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Year", Year);
                    bundle.putString("Month", Month);
                    bundle.putString("Day", Day);
                    bundle.putString("foodType", foodType);
                    bundle.putString("returnSN", SN);
                    bundle.putString("returnKcal", json.get("FoodKcal").toString());
                    bundle.putString("newFlag", "n");
                    bundle.putString("strMealTime", m_strMealTime);

                    addType = "-1";
                    Fragment newFragment = new FoodAddListFragment();
                    newFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .setBreadCrumbTitle(10)
                            .replace(R.id.main_fragment, newFragment)
                            .commit();
                } else {
                    CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index 1 hides both forms, 2 shows the quick form (step2), and 3 shows the picker form
     * (step3); other values change nothing.
     */
    private void frm_viewControl(int index) {
        switch (index) {
            case 1:
                frm_step2.setVisibility(LinearLayout.INVISIBLE);
                frm_step3.setVisibility(LinearLayout.INVISIBLE);
                showToolbar(2);
                break;

            case 2:
                frm_step2.setVisibility(LinearLayout.VISIBLE);
                frm_step3.setVisibility(LinearLayout.INVISIBLE);
                showToolbar(3);
                break;

            case 3:
                showToolbar(0);
                frm_step2.setVisibility(LinearLayout.INVISIBLE);
                frm_step3.setVisibility(LinearLayout.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 섭취량 기준으로 무게와 열량 계산
    private void eatCalcul(){
        // Scales from quarters: for a 200 g, 300 kcal food with lastEat 6, this gives round(200 *
        // 1.5) = 300 g and round(300 * 1.5) = 450 kcal.
        lastGram = ((int) Math.round(Double.valueOf(choiceFoodWeight)*(Double.valueOf(lastEat)/4)));
        gram_picker.setCurrent(lastGram);
        lastKcal = ((int) Math.round(Double.valueOf(choiceFoodKcal)*(Double.valueOf(lastEat)/4)));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    // 무게 기준으로 섭취량과 열량 계산
    private void gramCalcul(){
        // Works back from grams: 300 g of a 200 g unit gives round(1.5 * 4) = 6 quarters, and 300
        // / 200 scales 300 kcal to 450. The int-by-float division keeps the fraction.
        lastEat = ((int) Math.round(Double.valueOf(lastGram)/Double.valueOf(choiceFoodWeight)*4));
        eat_picker.setCurrent(lastEat);
        lastKcal = ((int) Math.round(Double.valueOf(choiceFoodKcal)*(Double.valueOf(lastGram/choiceFoodWeight))));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    // 열량 기준으로 섭취량과 무게 계산
    private void kcalCalcul(){
        // In kJ mode lastKcal holds the picker's kJ value, so it is converted to kcal before
        // dividing. For example, 450 kcal of a 300 kcal unit gives 6 quarters and 300 g of a 200 g
        // unit.
        if (UnitEnergy.isKj(getActivity())) {
            lastEat = ((int) Math.round(Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal))/Double.valueOf(choiceFoodKcal)*4));
        } else {
            lastEat = ((int) Math.round(Double.valueOf(lastKcal)/Double.valueOf(choiceFoodKcal)*4));
        }
        eat_picker.setCurrent(lastEat);
        if (UnitEnergy.isKj(getActivity())) {
            lastGram = ((int) Math.round(Double.valueOf(choiceFoodWeight)*Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal)/choiceFoodKcal)));
        } else {
            lastGram = ((int) Math.round(Double.valueOf(choiceFoodWeight)*Double.valueOf(lastKcal/choiceFoodKcal)));
        }
        gram_picker.setCurrent(lastGram);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Each picker drives the other two: the changed value is stored, then the matching calculation
     * updates the rest. Any exception, such as a bad number, resets all three pickers from the
     * saved arguments through initPickerValue.
     */
    @Override
    public void onChanged(ItemPicker picker, int oldVal, int newVal) {
        try {
            switch (picker.getId()) {
                case R.id.eat_picker:
                    lastEat = newVal;
                    eatCalcul();
                    break;

                case R.id.gram_picker:
                    lastGram = newVal;
                    gramCalcul();
                    break;

                case R.id.kcal_picker:
                    lastKcal = newVal;
                    kcalCalcul();
                    break;
            }
        } catch (Exception e) {
            initPickerValue();
        }
    }

    /**
     * Refreshes the list fragment if the activity holds one. After a completed save ("-1") it
     * returns to the main screen for the date formatted as Year.Month.Day; otherwise it pops the
     * back stack when there is an entry to pop.
     */
    public void backPressControl() {
        if (((FoodMainActivity)getActivity()).foodAddListFragment != null) {
            ((FoodMainActivity)getActivity()).foodAddListFragment.showList();
        }

        if ("-1".equals(addType)) { // 등록 완료
            ((FoodMainActivity)getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
        } else {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    }
}
