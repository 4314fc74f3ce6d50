/*
 * Runs the second step of adding or editing a diet entry, where the user sets a food name, energy,
 * carbohydrate, protein and fat per unit, a unit, and a quantity on a picker. In "update" and
 * "add" flows, onCreateView fills the fields from the arguments after dividing the incoming totals
 * by the quantity factor. Every change to energy, macros or quantity runs setFoodText, which
 * multiplies the per-unit values by the picker multiplier, refreshes the totals and keeps lastKcal
 * in kcal. The register button validates the input. In the "new" flow it also writes a local Food
 * row. It then calls the server: "update" goes straight to the modify request, and the other flows
 * first register the food name, then add it to the day's diet and open FoodAddListFragment.
 * Network replies come back through Handlers on the main looper, and nType changes to "list" after
 * a successful add, which changes what back navigation does.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.ui.ItemFoodPicker;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.nutrition.main.FoodMainActivity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the register button and for all 16 unit buttons, and as the
 * change listener for the quantity picker.
 */
public class FoodAddStep2Fragment extends Fragment implements View.OnClickListener, ItemFoodPicker.OnChangedListener {

    final String TAG = FoodAddStep2Fragment.class.getSimpleName();
    View view;
    /**
     * nType selects the flow: "new", "add", "update", and "list" once an add has succeeded.
     * foodQuan holds the incoming quantity factor, which is used as the divisor that turns totals
     * into per-unit values. lastSearch keeps the name read when register was pressed, for the
     * local row written after the server replies.
     */
    String nType, Year, Month, Day, search, lastSearch, newFoodType, foodType, foodUnit, newFlag, foodQuan, foodSN;
    int textlength = 0;
    String m_strMealTime = null;

    ItemFoodPicker quan_picker;
    EditText etInputUnit, etNewFood;
    EditText etKcal;
    private EditText etCar, etPro, etFat;
    private TextView tvSelectFoodKcal;
    private TextView tvSelectFoodCar;
    private TextView tvSelectFoodPro;
    private TextView tvSelectFoodFat;
    private TextView txt_recomkcal;

    Button btnInputNewFood, energyUnitButton;
    /**
     * Filled in Initialize by looking up the tags "btnUnit0" to "btnUnit15", so index i holds the
     * button tagged with i; onClick's id check lists the same 16 buttons.
     */
    Button[] arrBtnUnit = new Button[16];

    InputMethodManager imm;

    protected SQLiteDatabase dbc;

    /**
     * Energy in kcal for the current quantity, even when the user's setting is kJ; setFoodText
     * recomputes it and both local Food inserts write it.
     */
    private int lastKcal = 1;
    /**
     * One-based picker position; setFoodText reads excArrayIntakeNum[lastIndex - 1], so only 1 to
     * 11 give a multiplier.
     */
    private int lastIndex = 1;

    /**
     * Initialize must run before the prefill, because the prefill writes into the fields it binds.
     * Each setText fires watchers that call setFoodText, so the totals track every prefilled
     * value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(this.getClass());

        super.onCreate(savedInstanceState);

        // Argument(전 프래그먼트에서 전송받은 값들...) 세팅
        nType = getArguments().getString("nType");
        Year = getArguments().getString("Year");
        Month = getArguments().getString("Month");
        Day = getArguments().getString("Day");
        search = getArguments().getString("search");
        m_strMealTime = getArguments().getString("strMealTime");
        foodType = getArguments().getString("foodType");
        foodUnit = getArguments().getString("foodUnit");
        // 단위 값이 없으면 serving 사용
        if (foodUnit == null || "".equals(foodUnit) || "null".equals(foodUnit)) foodUnit = "serving";
        // Kept as text. In the update and add flows it is parsed as an int and used to divide the
        // incoming totals, so the form shows values for a single unit.
        foodQuan = getArguments().getString("FoodQuanFactor");
        foodSN = getArguments().getString("foodSN");

        view = inflater.inflate(R.layout.food_add_step2_fragment, container, false);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
        // 상단 타이틀 문구 설정
        tv_title.setText(R.string.food_search);

        // 상단 left 백버튼 세팅
        ImageView imgBack = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressControl();
            }
        });

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Fills the multiplier table with 1.0 through 11.0, so the entry at lastIndex - 1 equals
        // lastIndex; for example, picker position 3 gives a multiplier of 3.0.
        Double count = 0.0;

        for (int i = 0; i <= 10; i++) {
            count = count + 1;
            excArrayIntakeNum[i] = count;
            excArrayIntake[i] = CommonFc.toFraction(count, 10);
        }
        // Fragment별 element 세팅
        Initialize();

        // 수정과 추가를 통해서 넘어왔을 경우
        if ("update".equals(nType) || "add".equals(nType)) {

            // 현재 음식 수량
            if (getArguments().getString("FoodQuanFactor") == null || "".equals(getArguments().getString("FoodQuanFactor"))) {
                foodQuan = null;
            } else {
                // A negative factor hides the picker, fixes it at 1 and clears foodQuan, so the
                // values below are used without division.
                int current = Integer.parseInt(getArguments().getString("FoodQuanFactor"));

                if (current < 0) {
                    foodQuan = null;
                    quan_picker.setCurrent(1);

                    quan_picker.setVisibility(View.INVISIBLE);
                } else {
                    quan_picker.setCurrent(current);

                    quan_picker.setVisibility(View.VISIBLE);
                }
            }

            // 현재 음식 칼로리
            String foodKcal = getArguments().getString("FoodKcal");

            // Integer division drops the remainder: FoodKcal "300" with factor "2" gives "150",
            // and "301" with "2" also gives "150". A factor of "0" skips the division.
            if (foodQuan != null && !foodQuan.equals("0")) {
                foodKcal = String.valueOf(Integer.valueOf(foodKcal) / Integer.valueOf(foodQuan));
            }

            // A blank energy value leaves the field empty, so the register button stays disabled;
            // "0" is written explicitly.
            if (foodKcal == null || "".equals(foodKcal) || "0".equals(foodKcal)) {
                if ("0".equals(foodKcal)) {
                    etKcal.setText(foodKcal);
                }
            } else {
                // lastKcal takes the per-unit kcal, while the field shows kJ when that is the
                // user's setting.
                lastKcal = (int) Float.parseFloat(foodKcal);
                if (UnitEnergy.isKj(getContext())) {
                    etKcal.setText("" + UnitEnergy.calcKcalToKjSimple(lastKcal));
                } else {
                    etKcal.setText(foodKcal);
                }
            }

            // 현재 음식 탄수화물
            String car = getArguments().getString("Car");

            // Blank, "0" and the text "null" all leave the carbohydrate field empty.
            if (car == null || "".equals(car) || "0".equals(car) || "null".equals(car)) {
            } else {

                if (foodQuan != null && !foodQuan.equals("0")) {
                    // For example, "30" with factor "4" gives 7.5, formatted by CommonFc.df; the
                    // comma is replaced with a dot so the field holds a dot-decimal string even
                    // where the format writes a comma.
                    car = CommonFc.df.format(Float.valueOf(car) / Integer.valueOf(foodQuan)).replace(',', '.');
                }
                etCar.setText(car);
            }

            // 현재 음식 단백질
            String pro = getArguments().getString("Pro");

            if (pro == null || "".equals(pro) || "0".equals(pro) || "null".equals(pro)) {
            } else {

                if (foodQuan != null && !foodQuan.equals("0")) {
                    pro = CommonFc.df.format(Float.valueOf(pro) / Integer.valueOf(foodQuan)).replace(',', '.');
                }
                etPro.setText(pro);
            }

            // 현재 음식 지방
            String fat = getArguments().getString("Fat");

            if (fat == null || "".equals(fat) || "0".equals(fat) || "null".equals(fat)) {
            } else {

                if (foodQuan != null && !foodQuan.equals("0")) {
                    fat = CommonFc.df.format(Float.valueOf(fat) / Integer.valueOf(foodQuan)).replace(',', '.');
                }
                etFat.setText(fat);
            }
        }

        // 사용자 칼로리 구하기
        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);

        // The recommended energy comes from preferences, is formatted with dfd and gets a kcal
        // suffix; UnitEnergy.convertEnergy is handed the view after this text is set.
        txt_recomkcal.setText(CommonFc.dfd.format(Util.strToInt(NemoPreferManager.getMyKcal(getActivity()))) + "kcal");

        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

        // kcal, car, fat, pro계산
        tvSelectFoodKcal.setText(getArguments().getString("FoodKcal"));

        // Syncs lastIndex with the quantity the prefill put on the picker, so that, for example,
        // factor 2 makes setFoodText multiply by 2.0 rather than by the default 1.0.
        lastIndex = quan_picker.getCurrent();

        // Replaces the raw FoodKcal text set just above with the scaled total and the unit label.
        setFoodText();

        return view;
    }

    /**
     * The order matters. quan_picker is bound before findUnit because findUnit's performClick and
     * the etInputUnit watcher both call quan_picker.setUnit, and the fields are bound before the
     * watchers that read them can fire.
     */
    private void Initialize() {
        // 지속 사용하는 xml element는 미리 변수에 담아 놓고
        // 아래와 같이 Inflate 된 View 객체에서 getId로 해당 element를 찾아준다.
        btnInputNewFood = (Button) view.findViewById(R.id.btnInputNewFood);
        // The button stays disabled until both the name and the energy field hold non-blank text;
        // both watchers below enforce this.
        btnInputNewFood.setEnabled(false);
        btnInputNewFood.setOnClickListener(this);

        energyUnitButton = view.findViewById(R.id.btnUnit14);

        etInputUnit = (EditText) view.findViewById(R.id.etInputUnit);

        // Typing a custom unit clears any selected unit button and gives the typed text to the
        // picker as its unit.
        etInputUnit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDeselectUnit();

                quan_picker.setUnit(s.toString(), 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etNewFood = (EditText) view.findViewById(R.id.etNewFood);
        // The search term from the previous screen is set before the watcher is attached, so no
        // enable check runs for it here.
        etNewFood.setText(this.search);
        etNewFood.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etKcal.getText().toString().trim().equals("") && !etNewFood.getText().toString().trim().equals("")) {
                    btnInputNewFood.setEnabled(true);
                } else {
                    btnInputNewFood.setEnabled(false);
                }
            }
        });

        if (arrBtnUnit != null) {
            for (int i = 0; i < arrBtnUnit.length; i++) {
                arrBtnUnit[i] = (Button) view.findViewWithTag("btnUnit" + String.valueOf(i));
                arrBtnUnit[i].setOnClickListener(this);
            }
        }

        quan_picker = (ItemFoodPicker) view.findViewById(R.id.quan_picker);
        quan_picker.setOnChangeListener(this);

        // Runs before findUnit, which matches units against button labels, so the label set here
        // is the one that gets compared.
        UnitEnergy.convertOnlyUnit(getActivity(), energyUnitButton);

        // Preselects the incoming unit; onCreateView has already replaced an empty or "null" unit
        // with "serving".
        findUnit(foodUnit);

        etKcal = (EditText) view.findViewById(R.id.etKcal);

        etKcal.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value from Util.strToIntDecuple is divided by 10 and multiplied by the
                // current multiplier. setFoodText then overwrites this text and also updates
                // lastKcal.
                double num = Util.strToIntDecuple(s.toString()) / 10;
                tvSelectFoodKcal.setText(((int) (num * excArrayIntakeNum[lastIndex - 1])) + NemoPreferManager.getUnitEnergy(getContext()));
                setFoodText();

                // Applies the same enable rule as the name watcher, so either field becoming blank
                // disables the register button.
                if (!etKcal.getText().toString().trim().equals("") && !etNewFood.getText().toString().trim().equals("")) {
                    btnInputNewFood.setEnabled(true);
                } else {
                    btnInputNewFood.setEnabled(false);
                }

            }
        });

        // The hint shows the user's energy unit label.
        etKcal.setHint(NemoPreferManager.getUnitEnergy(getContext()));

        // 탄수화물, 단백질, 지방 값 입력 처리
        etCar = (EditText) view.findViewById(R.id.etCar);
        etPro = (EditText) view.findViewById(R.id.etPro);
        etFat = (EditText) view.findViewById(R.id.etFat);

        // One watcher is shared by all three macro fields, so any of them changing recomputes
        // every total.
        etCar.addTextChangedListener(twChange);
        etPro.addTextChangedListener(twChange);
        etFat.addTextChangedListener(twChange);

        etCar.setHint("g");
        etPro.setHint("g");
        etFat.setHint("g");

        // 칼로리, 탄수화물, 단백질, 지방 합계 표시

        tvSelectFoodKcal = (TextView) view.findViewById(R.id.tvSelectFoodKcal);
        tvSelectFoodCar = (TextView) view.findViewById(R.id.tvSelectFoodCar);
        tvSelectFoodPro = (TextView) view.findViewById(R.id.tvSelectFoodPro);
        tvSelectFoodFat = (TextView) view.findViewById(R.id.tvSelectFoodFat);
    }

    /**
     * Looks for a unit button whose label equals find. A match is clicked, so selection and the
     * picker unit go through onClick.
     */
    private void findUnit(String find) {

        // 현재 어떤 버튼이 선택되었는지 표시

        if (arrBtnUnit != null) {
            for (int i = 0; i < arrBtnUnit.length; i++) {
                if (arrBtnUnit[i].getText().toString().equals(find)) {
                    arrBtnUnit[i].performClick();
                    return;
                }
            }
        }

        // 해당 버튼을 못찾은 경우
        if (foodUnit != null && foodUnit.isEmpty()) {
            // The fallback tests the foodUnit field, not the parameter: an empty unit retries with
            // the kJ or kcal label, depending on the user's setting.
            if (UnitEnergy.isKj(getActivity())) {
                findUnit(getString(R.string.settingsUnitKj));
            } else {
                findUnit(getString(R.string.settingsUnitKcal));
            }
        } else if (foodUnit != null && !foodUnit.isEmpty()) {
            // An unknown unit is written into the free-text field, whose watcher clears the
            // buttons and passes the text to the picker.
            etInputUnit.setText(foodUnit);
        } else {
            // A null unit selects the first button.
            arrBtnUnit[0].performClick();
        }
    }

    /**
     * Handles both the register button and the unit buttons; the register path must pass
     * checkValidation before any local or server write.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnInputNewFood) {
            // 식단을 update하는것이기에 dashboard를 업데이트 해야하는 Flag를 True로 변경
            OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
            // Both dashboard-refresh flags are set on every press, before validation runs.
            BodykeyChallengeApp.MainData.setNeedChange(true);

            // 입력값 체크
            if (!checkValidation()) return;

            // 키보드 감추기
            hideKeyboard();

            // The name read here is reused as the name of the local row in
            // api_Food_SetJsonAddNewFoodSuccess.
            lastSearch = etNewFood.getText().toString();
            // 새로운 음식 입력하는 경우(사용자가 직접 입력)
            if ("new".equals(nType)) {
                String escape = "'";
                // Apostrophes are removed from the name because it goes inside a single-quoted SQL
                // literal; the unit below has its quotes doubled instead.
                String foodName = lastSearch.replaceAll(escape, "");

                String car = etCar.getText().toString();
                String pro = etPro.getText().toString();
                String fat = etFat.getText().toString();

                // Blank macro fields become "0" so that Float.valueOf gets a number.
                if (car == null || "".equals(car)) {
                    car = "0";
                }
                if (pro == null || "".equals(pro)) {
                    pro = "0";
                }
                if (fat == null || "".equals(fat)) {
                    fat = "0";
                }

                // Positional values: name, picker quantity, escaped unit, lastKcal in kcal, then
                // carbohydrate, protein and fat for one unit, CommonFc.endDate(), and SQLite's
                // DATETIME('NOW') for the current time.
                String foodKcalFactor = "('" + foodName + "','',0,0,0,0,0,0," + quan_picker.getCurrent() + ",'" + quan_picker.getUnit().toString().replace("'", "''") + "',0," + lastKcal + "," + Float.valueOf(car) + ",0," + Float.valueOf(pro) + //
                        "," + Float.valueOf(fat) + ",0,0,0,0,0,0,0,0,0,0,'" + CommonFc.endDate() + "',0, 1" + "," + "DATETIME('NOW'))";

                // The helper is opened and closed around this single insert.
                DBContactHelper rDBHelper = new DBContactHelper(getActivity());
                dbc = rDBHelper.getWritableDatabase();
                rDBHelper.addRowLocal(dbc, "Food", foodKcalFactor);
                rDBHelper.close();
            }

            // 음식을 이미 추가하여(식단에 추가되어 있던것을) update 하는경우
            if (("update").equals(nType)) {
                // An update modifies the existing entry directly. The other flows first register
                // the name on the server.
                api_Food_SetJsonModifyFood(); // 수정
            } else {
                api_Food_SetJsonAddNewFood(); // 추가
            }
        } else if (id == R.id.btnUnit0 || id == R.id.btnUnit1 || id == R.id.btnUnit2 || id == R.id.btnUnit3
                || id == R.id.btnUnit4 || id == R.id.btnUnit5 || id == R.id.btnUnit6 || id == R.id.btnUnit7
                || id == R.id.btnUnit8 || id == R.id.btnUnit9 || id == R.id.btnUnit10 || id == R.id.btnUnit11
                || id == R.id.btnUnit12 || id == R.id.btnUnit13 || id == R.id.btnUnit14 || id == R.id.btnUnit15) {
            // Clearing the free-unit field fires its watcher, which sets the picker unit to "";
            // the button label applied below then replaces it, so this must come first.
            clearInputUnitFocus();

            // 버튼 선택 효과 초기화
            setDeselectUnit();

            // 현재 버튼에 선택 효과 부여
            Button _tmpBtnUnit = (Button) view.findViewById(v.getId());
            // The selected state and bold text mark the chosen button, after setDeselectUnit has
            // reset all 16.
            _tmpBtnUnit.setSelected(true);
            _tmpBtnUnit.setTypeface(null, Typeface.BOLD);

            //현재 선택된 unit 적용
            quan_picker.setUnit(_tmpBtnUnit.getText().toString(), 0);
        }
    }

    /**
     * Returns if the field is not bound yet. Otherwise it drops the focus and the text, and hides
     * the keyboard.
     */
    private void clearInputUnitFocus() {
        if (this.etInputUnit == null) {
            return;
        }
        this.etInputUnit.clearFocus();
        this.etInputUnit.setText("");
        hideKeyboard();
    }

    /**
     * Fetches the input manager if needed. When nothing has focus, a new unattached View supplies
     * the window token.
     */
    private void hideKeyboard() {
        if (imm == null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        View focusedView = getActivity().getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Checks the name, then the unit; the first failure shows an alert, moves focus and returns
     * false. Energy is not checked here, but the request methods return early when it is blank.
     */
    private boolean checkValidation() {
        if (etNewFood.getText().toString().isEmpty()) {
            CommonFc.noticeAlert(getActivity(), getString(R.string.foodNewCheckFoodName));
            etNewFood.requestFocus();
            return false;
        }

        if (quan_picker.getUnit().toString().isEmpty()) {
            CommonFc.noticeAlert(getActivity(), getString(R.string.foodNewCheckFoodUnit));
            etInputUnit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Resets the selected state and bold style of all 16 unit buttons.
     */
    private void setDeselectUnit() {

        if (arrBtnUnit != null) {
            for (int i = 0; i < arrBtnUnit.length; i++) {
                // 버튼 선택 상태, 글씨 스타일 초기화
                arrBtnUnit[i].setSelected(false);
                arrBtnUnit[i].setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * First server step for the add flows: registers the food name. foodDefaltInput adds the
     * nutrition fields and writes FoodName and Foodcode again with the same values.
     */
    private void api_Food_SetJsonAddNewFood() {
        String her_foodname = etNewFood.getText().toString();
        String her_kcal = etKcal.getText().toString();

        // Blank name or energy returns without opening the loading dialog, so there is no dialog
        // to close.
        if (her_foodname.trim().equals("") || her_kcal.trim().equals("")) {
            return;
        }
        CommonFc.loadingDialogOpen(getActivity());
        JSONObject _jsonPacket = new JSONObject();
        try {
            _jsonPacket.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            _jsonPacket.putOpt("FoodName", etNewFood.getText().toString());
            _jsonPacket.putOpt("Foodcode", "100000000");
            _jsonPacket.putOpt("FoodRef", "");
            _jsonPacket.putOpt("Image", "");
            _jsonPacket.putOpt("ImgName", "");

            foodDefaltInput(_jsonPacket);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Handler runs on the main looper, so the response code can close the dialog and touch
        // views.
        InbodyMainUrl.Food_SetJsonAddNewFood(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message responseCode) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode code = (InbodyResponseCode) responseCode.obj;

                // On success, the response data is a StringBuilder of JSON. A parse failure is
                // only printed, and the dialog has already closed.
                if (code.isSuccess()) {

                    StringBuilder obj = (StringBuilder) code.getData();

                    OnScreenLog.log(getActivity(), "responese = " + obj.toString());
                    try {
                        JSONObject goodObj = new JSONObject(obj.toString());
                        api_Food_SetJsonAddNewFoodSuccess(goodObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is only logged on screen, with no alert shown to the user.
                    OnScreenLog.log(getActivity(), "responese = " + code.getErrorMsg());
                }
            }

        }, _jsonPacket);

    }

    /**
     * Result "1" continues the flow; any other result shows the server's Msg. A null object shows
     * a network-error toast.
     */
    private void api_Food_SetJsonAddNewFoodSuccess(final JSONObject jo) {
        if (jo != null) {
            try {
                OnScreenLog.log(getActivity(), "step2 json = " + jo.toString());

                String Result = jo.get("Result").toString();
                String Msg = jo.get("Msg").toString();

                if ("1".equals(Result)) {
                    // Blank macro fields default to "0" for the local row built below.
                    String car = etCar.getText().toString();
                    String pro = etPro.getText().toString();
                    String fat = etFat.getText().toString();

                    if (car == null || "".equals(car)) {
                        car = "0";
                    }
                    if (pro == null || "".equals(pro)) {
                        pro = "0";
                    }
                    if (fat == null || "".equals(fat)) {
                        fat = "0";
                    }
                    // 최종 등록
                    if (("update").equals(nType)) { // 서버에 수정
                        api_Food_SetJsonModifyFood();
                    } else { // 식단에 추가

                        // Sends the add-to-diet request. It runs asynchronously, so the local
                        // write below does not wait for it.
                        api_Food_SetJsonAddFood(); // 새로운 음식 등록

                        /****************** 로컬에 음식 정보 저장 ******************/
                        // 로컬 음식정보 삭제 (동일한 음식명을 인서트 하기 전...)
                        DBContactHelper rDBHelper = new DBContactHelper(getActivity());
                        rDBHelper.deleteFoodByFoodName(lastSearch);

                        // Uses the same positional layout as the insert in onClick, but here the
                        // name's apostrophes are doubled instead of removed. In the "new" flow
                        // this comes after the row written in onClick and after
                        // deleteFoodByFoodName has been called with the same name.
                        String foodKcalFactor = "('" + lastSearch.replace("'", "''") + "','',0,0,0,0,0,0," + quan_picker.getCurrent() + ",'" + quan_picker.getUnit().toString().replace("'", "''") + "',0," + lastKcal + "," + //
                                Float.valueOf(car) + ",0," + Float.valueOf(pro) + "," + Float.valueOf(fat) + "," + //
                                "0,0,0,0,0,0,0,0,0,0,'" + CommonFc.endDate() + "',0, 1" + "," + "DATETIME('NOW'))";

                        // 로컬 음식정보 저장
                        dbc = rDBHelper.getWritableDatabase();
                        rDBHelper.addRowLocal(dbc, "Food", foodKcalFactor);
                        rDBHelper.close();
                    }
                } else {
                    CommonFc.noticeAlert(getActivity(), Msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 음식 새로 등록
     */
    private void api_Food_SetJsonAddFood() {
        // Adds the food to the diet for Year, Month and Day, with InputType "0". foodDefaltInput
        // supplies the name, meal time, total energy and multiplied macros.
        CommonFc.loadingDialogOpen(getActivity());

        JSONObject _jsonPacket = new JSONObject();
        try {
            _jsonPacket.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            _jsonPacket.putOpt("Year", Year);
            _jsonPacket.putOpt("Month", Month);
            _jsonPacket.putOpt("Day", Day);
            _jsonPacket.putOpt("FoodRef", "");
            _jsonPacket.putOpt("Image", "");
            _jsonPacket.putOpt("ImgName", "");
            _jsonPacket.putOpt("InputType", "0");

            foodDefaltInput(_jsonPacket);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same main-looper reply pattern as the name registration; success goes to
        // api_Food_SetJsonAddFoodSuccess.
        InbodyMainUrl.Food_SetJsonAddFood(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message responseCode) {

                CommonFc.loadingDialogClose();
                InbodyResponseCode code = (InbodyResponseCode) responseCode.obj;

                if (code.isSuccess()) {

                    StringBuilder responese = (StringBuilder) code.getData();

                    OnScreenLog.log(getActivity(), "responese = " + responese.toString());
                    try {
                        JSONObject goodObj = new JSONObject(responese.toString());
                        api_Food_SetJsonAddFoodSuccess(goodObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log(getActivity(), "responese = " + code.getErrorMsg());
                }
            }

        }, _jsonPacket);

    }

    private void api_Food_SetJsonAddFoodSuccess(JSONObject jo) {
        if (jo != null) {
            try {
                String Result = jo.get("Result").toString();
                String Msg = jo.get("Msg").toString();
                if ("1".equals(Result)) {
                    // The local updateContact runs only in the "add" flow and only when foodSN
                    // parses to a non-zero number.
                    if (("add").equals(nType) && Util.strToInt(foodSN) != 0) {
                        DBContactHelper rDBHelper = new DBContactHelper(getActivity());

                        rDBHelper.updateContact("Food", foodSN);
                        rDBHelper.close();
                    }

                    // 다음 프래그먼트로 전달할 Argument 세팅
                    Bundle args = new Bundle();
                    args.putString("Year", Year);
                    args.putString("Month", Month);
                    args.putString("Day", Day);
                    args.putString("foodType", foodType);
                    // The list screen gets the server's new SN and FoodKcal. newFlag "y" marks a
                    // created entry, while the modify path sends "n".
                    args.putString("returnSN", jo.get("SN").toString());
                    args.putString("returnKcal", jo.get("FoodKcal").toString());
                    args.putString("newFlag", "y");
                    args.putString("strMealTime", m_strMealTime);
                    // Switching nType to "list" makes backPressControl go to the main screen
                    // instead of popping the back stack.
                    nType = "list";
                    FoodAddListFragment frag = new FoodAddListFragment();
                    frag.setArguments(args);
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // This uses add, not replace, so this fragment stays under the list fragment;
                    // the modify path uses replace.
                    ft.setBreadCrumbTitle("10");
                    ft.add(R.id.main_fragment, frag); // add 이후에 back Stack에 담지 않아서 back buttom
                    // process가 동작하지 않음.
                    ft.commit();
                } else {
                    CommonFc.noticeAlert(getActivity(), jo.get("Msg").toString());// 새로운 음식 등록을 실패했을 경우 서버 메시지 표시
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes the fields shared by all three requests. Energy comes from tvSelectFoodKcal, which
     * already holds the multiplied total, and the macros are multiplied here by the integer shown
     * on the picker.
     */
    private void foodDefaltInput(JSONObject _jsonPacket) {
        // 기본 영양정보 입력하기
        String car = etCar.getText().toString();
        String pro = etPro.getText().toString();
        String fat = etFat.getText().toString();

        try {
            _jsonPacket.putOpt("MealTime", foodType);
            _jsonPacket.putOpt("Foodcode", "100000000");
            _jsonPacket.putOpt("FoodName", etNewFood.getText().toString());
            OnScreenLog.log(getActivity(), "current = " + String.valueOf(quan_picker.getCurrent()));

            // Removes "kcal" from the displayed total, for example "300kcal" becomes "300". With
            // the kJ setting, the text is converted back with calcKjToKcalSimple, so FoodKcal is
            // always sent in kcal.
            String kcal = tvSelectFoodKcal.getText().toString().replaceAll("kcal", "");
            CommonFc.log("total kcal: " + kcal);
            if (UnitEnergy.isKj(getContext())) {
                _jsonPacket.putOpt("FoodKcal", "" + UnitEnergy.calcKjToKcalSimple(Util.strToDouble(kcal)));
            } else {
                _jsonPacket.putOpt("FoodKcal", kcal);
            }

            // Blank, "0" and "null" macros are sent unchanged, without multiplication.
            if (car == null || "".equals(car) || "0".equals(car) || "null".equals(car)) {
            } else {
                // For example, etCar "12.5" with the picker showing "3" sends "37.5".
                car = String.valueOf(Float.valueOf(car) * (Integer.valueOf(quan_picker.mText.getText().toString()) ));

            }
            if (pro == null || "".equals(pro) || "0".equals(pro) || "null".equals(pro)) {
            } else {
                pro = String.valueOf(Float.valueOf(pro) * (Integer.valueOf(quan_picker.mText.getText().toString()) ));

            }
            if (fat == null || "".equals(fat) || "0".equals(fat) || "null".equals(fat)) {
            } else {
                fat = String.valueOf(Float.valueOf(fat) * (Integer.valueOf(quan_picker.mText.getText().toString()) ));

            }
            _jsonPacket.putOpt("FoodUnit", "" );

            // The quantity goes out as the picker text followed by "serving", and FoodUnit is sent
            // blank; the chosen unit is not part of this packet.
            _jsonPacket.putOpt("FoodQuan", quan_picker.mText.getText().toString() + "serving");

            _jsonPacket.putOpt("kcal", "0");
            _jsonPacket.putOpt("Car", car);
            _jsonPacket.putOpt("Pro", pro);
            _jsonPacket.putOpt("Fat", fat);

            // The same picker text is sent as FoodQuanFactor, which is the kind of factor
            // onCreateView divides incoming totals by.
            _jsonPacket.putOpt("FoodQuanFactor", quan_picker.mText.getText().toString() );
            _jsonPacket.putOpt("Weight", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 선택한 음식을 수정하는 경우
     */
    private void api_Food_SetJsonModifyFood() {
        // Edits an existing diet entry. It has the same blank guard as the name registration, and
        // the SN from the arguments identifies the entry.
        String her_foodname = etNewFood.getText().toString();
        String her_kcal = etKcal.getText().toString();

        if (her_foodname.trim().equals("") || her_kcal.trim().equals("")) {
            return;
        }

        CommonFc.loadingDialogOpen(getActivity());

        JSONObject _jsonPacket = new JSONObject();
        try {
            _jsonPacket.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            _jsonPacket.putOpt("Year", Year);
            _jsonPacket.putOpt("Month", Month);
            _jsonPacket.putOpt("Day", Day);
            _jsonPacket.putOpt("SN", getArguments().getString("SN"));
            _jsonPacket.putOpt("InputType", "0");

            foodDefaltInput(_jsonPacket);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.Food_SetJsonModifyFood(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message responseCode) {

                CommonFc.loadingDialogClose();
                InbodyResponseCode code = (InbodyResponseCode) responseCode.obj;
                // The reply pattern matches the other requests; only a parsed success reaches
                // api_Food_SetJsonModifyFoodSuccess.
                if (code.isSuccess()) {

                    StringBuilder responese = (StringBuilder) code.getData();

                    OnScreenLog.log(getActivity(), "responese = " + responese.toString());
                    try {
                        JSONObject goodObj = new JSONObject(responese.toString());
                        api_Food_SetJsonModifyFoodSuccess(goodObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log(getActivity(), "responese = " + code.getErrorMsg());
                }

            }

        }, _jsonPacket);
    }

    /**
     * On Result "1", opens the list with the original SN and newFlag "n". Otherwise it shows the
     * server message and calls CommonFc.CancelProgress.
     */
    private void api_Food_SetJsonModifyFoodSuccess(JSONObject jo) {

        if (jo != null) {
            try {
                String Result = jo.get("Result").toString();
                String Msg = jo.get("Msg").toString();
                if ("1".equals(Result)) {
                    Bundle args = new Bundle();
                    args.putString("Year", Year);
                    args.putString("Month", Month);
                    args.putString("Day", Day);
                    args.putString("foodType", foodType);
                    args.putString("returnSN", getArguments().getString("SN"));
                    args.putString("returnKcal", jo.get("FoodKcal").toString());
                    args.putString("newFlag", "n");
                    args.putString("strMealTime", m_strMealTime);
                    FoodAddListFragment frag = new FoodAddListFragment();
                    frag.setArguments(args);
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setBreadCrumbTitle("10");
                    // Uses replace, so this fragment is removed, unlike the add path.
                    ft.replace(R.id.main_fragment, frag);
                    ft.commit();
                } else {
                    CommonFc.noticeAlert(getActivity(), jo.get("Msg").toString());
                    CommonFc.CancelProgress();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 뒤로가기 버튼 눌렸을 경우
     */
    public void backPressControl() {
        // The keyboard hide is wrapped so a failure cannot stop navigation. After that, "add" pops
        // and shows step 1, "list" calls goMain with the date as "Year.Month.Day", and other flows
        // only pop.
        try {
            ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etNewFood.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 음식 추가로 넘어 왔을 경우 뒤로가면 음식추가 01 단계로 이동
        if (("add").equals(nType)) {
            // With no fragment manager nothing happens; with an empty back stack the step 1 screen
            // is not shown either.
            if (getFragmentManager() == null) {

            } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                ((FoodMainActivity) getActivity()).showListAddStep1Fragment();
            }
        } else if (("list").equals(nType)) {// 음식 등록 후 뒤로가면 메인으로 이동
            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
        } else {
            // The "new" and "update" flows just pop when there is a back stack entry.
            if (getFragmentManager() == null) {

            } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the quantity picker is handled. Its new position becomes lastIndex, the one-based index
     * into the multiplier table.
     */
    @Override
    public void onChanged(ItemFoodPicker picker, int oldVal, int newVal) {

        if (picker.getId() == R.id.quan_picker) {
            lastIndex = newVal;

            // 현재 선택한 Quan 설정. 현재 quan_picker의 값으로 선택 한 순서이기도 함.
            // 1 ~ 10 순서..

            // 수량 변경에 따라 칼로리, 탄수화물, 지방, 단백질 다시 계산
            setFoodText();
        }
    }

    /**
     * Shared by the macro fields. Every edit reruns setFoodText, which may trim the text and so
     * fire this watcher again.
     */
    TextWatcher twChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setFoodText();
        }
    };

    /**
     * Returns true for text such as "12", "12.5", "12." and ".5", and false for "12.55" or an
     * empty string; a lone "." also returns true.
     */
    public static boolean checkFormValid(String value) {
        String regularExpression = "^([0-9]+)?(\\.([0-9]{0,1})?)?$";

        boolean isNumber = Pattern.matches(regularExpression, value);

        return value.length() > 0 && isNumber;
    }

    /**
     * Field initializers run when the object is constructed, so both arrays exist before
     * onCreateView fills them.
     */
    Double[] excArrayIntakeNum = new Double[11];
    String[] excArrayIntake = new String[11];

    /**
     * Recomputes all totals from the four fields and the multiplier for lastIndex. Any exception,
     * including an index outside 1 to 11, is printed and leaves the previous text in place.
     */
    private void setFoodText() {
        try {
            String car = etCar.getText().toString();
            String pro = etPro.getText().toString();
            String fat = etFat.getText().toString();
            // Removes the energy unit label, in case the field holds it.
            String kcal = etKcal.getText().toString().replace(NemoPreferManager.getUnitEnergy(getContext()), "");

            // Each value from Util.strToIntDecuple is divided by 10.0, keeping the fraction.
            double numCar = Util.strToIntDecuple(car) / 10.0;
            double numPro = Util.strToIntDecuple(pro) / 10.0;
            double numFat = Util.strToIntDecuple(fat) / 10.0;
            double numKcal = Util.strToIntDecuple(kcal) / 10.0;

            double multi = excArrayIntakeNum[lastIndex - 1];

            double carTemp = numCar * multi;
            double proTemp = numPro * multi;
            double fatTemp = numFat * multi;
            double kcalTemp = numKcal * multi;
            // lastKcal is always stored in kcal: kJ input is converted, and kcal input is just
            // truncated to an int.
            lastKcal = (int) (UnitEnergy.isKj(getContext()) ? UnitEnergy.calcKjToKcalSimple(kcalTemp) : kcalTemp);

            // 소수점 아래 한 자리까지만 입력 허용
            int carPoint = car.indexOf(".");
            // Keeps one decimal place. "12.34" becomes "12.3" and the cursor moves to the end.
            // That setText reruns this method, so the return skips writing totals from the longer
            // text. Each pass removes one more character, so "1.234" becomes "1.23" and then
            // "1.2". A point at index 0 is not trimmed.
            if (carPoint > 0 && carPoint < car.length() - 2) {
                etCar.setText(car.substring(0, car.length() - 1));
                etCar.setSelection(car.length() - 1);
                return;
            }

            int proPoint = pro.indexOf(".");
            if (proPoint > 0 && proPoint < pro.length() - 2) {
                etPro.setText(pro.substring(0, pro.length() - 1));
                etPro.setSelection(pro.length() - 1);
                return;
            }

            int fatPoint = fat.indexOf(".");
            if (fatPoint > 0 && fatPoint < fat.length() - 2) {
                etFat.setText(fat.substring(0, fat.length() - 1));
                etFat.setSelection(fat.length() - 1);
                return;
            }


            // Each percentage is a share of the gram total, truncated. For 10, 10 and 10 grams
            // each gets 33, the sum is 99, and one point is added to the first non-zero of fat,
            // protein, carbohydrate, giving fat 34. If every value is zero, 0/0 gives NaN, which
            // casts to 0, and nothing is bumped.
            double tempPercent = carTemp + proTemp + fatTemp;
            int carPercent = (int) (carTemp / tempPercent * 100);
            int proPercent = (int) (proTemp / tempPercent * 100);
            int fatPercent = (int) (fatTemp / tempPercent * 100);
            int totalPercent = carPercent + proPercent + fatPercent;
            if (totalPercent < 100) {
                if (fatPercent != 0) {
                    fatPercent++;
                } else if (proPercent != 0) {
                    proPercent++;
                } else if (carPercent != 0) {
                    carPercent++;
                }
            }

            // The double is printed as is, for example "37.5g / 40%".
            tvSelectFoodCar.setText(carTemp + "g" + " / " + carPercent + "%");
            tvSelectFoodPro.setText(proTemp + "g" + " / " + proPercent + "%");
            tvSelectFoodFat.setText(fatTemp + "g" + " / " + fatPercent + "%");
            // Energy is shown as a truncated int followed by the user's unit label.
            tvSelectFoodKcal.setText(((int) kcalTemp) + NemoPreferManager.getUnitEnergy(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
