/*
 * Logs a meal quickly: the user picks a meal size (low, normal or high) and a satiety level from a
 * spinner. The two choices index fMealType and fSatiety, and setKcal multiplies them into an
 * estimate shown in kcal_picker, converted for display when the kJ unit is active. The input
 * button runs SetJsonAddSimpleMeal, which reads the number back from the field, builds a name from
 * both choices and posts it for the date and food type given in the fragment arguments. A "1"
 * result hands control to FoodMainActivity.goMain, so the host activity must be FoodMainActivity.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.bodykey.R;
import jalveno.nutrition.main.FoodMainActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddSimpleFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	
	private ImageButton btn_back;
	
	private EditText kcal_picker;
	private LinearLayout btnMealLow;
	private LinearLayout btnMealNormal;
	private LinearLayout btnMealHigh;
	private Spinner btnSatiety;
	private Button btnInputSimple;	
	private String Year;
	private String Month;
	private String Day;
	private String foodType;
	
	/**
	 * These hold the base energy for meal sizes 0 to 2 and the multiplier for satiety levels 0 to
	 * 2. The default indices 1 and 1 give 600 × 1.0 = 600.
	 */
	final float[] fMealType = { 300f, 600f, 900f };
	final float[] fSatiety = { 0.7f, 1.0f, 1.5f };
	
	/**
	 * Both values index the arrays above and must stay in the range 0 to 2. nSatiety is taken from
	 * the spinner position, so the spinner may hold at most three entries.
	 */
	private int nMealType = 1;
	private int nSatiety = 1;
	
	private String mUnitStr;
	
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();

		// The arguments must be present with the keys Year, Month, Day and foodType. These strings
		// are sent as they are and joined with "." for goMain.
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		foodType = getArguments().getString("foodType");

		view = inflater.inflate(R.layout.food_add_simple_fragment, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.foodSimeple);
        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressControl();
            }
        });
		
		initialize();

		return view;
	}
		
	public void initialize() {
		
		kcal_picker = (EditText) view.findViewById(R.id.kcal_picker);
		
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btnMealLow = (LinearLayout) view.findViewById(R.id.btnMealLow);
		btnMealLow.setOnClickListener(this);		
		btnMealNormal = (LinearLayout) view.findViewById(R.id.btnMealNormal);
		// Normal starts selected to match the default nMealType of 1.
		btnMealNormal.setSelected(true);
		btnMealNormal.setOnClickListener(this);		
		btnMealHigh = (LinearLayout) view.findViewById(R.id.btnMealHigh);
		btnMealHigh.setOnClickListener(this);

		btnSatiety = (Spinner) view.findViewById(R.id.btnSatiety);
		btnSatiety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				nSatiety = position;
				setKcal();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		// This matches the default nSatiety. The selection listener calls setKcal, which is why
		// kcal_picker is looked up before this point.
		btnSatiety.setSelection(1);

		btnInputSimple = (Button) view.findViewById(R.id.btnInputSimple);
		btnInputSimple.setOnClickListener(this);
		
		// The label defaults to kcal and switches to kJ only when the stored unit equals the kJ
		// resource string. Any exception, such as a null preference, leaves kcal in place.
		mUnitStr = mContext.getString(R.string.settingsUnitKcal);
        try {
			if(NemoPreferManager.getUnitEnergy(mContext).equals(mContext.getString(R.string.settingsUnitKj))) {
				mUnitStr = mContext.getString(R.string.settingsUnitKj);
			}
        }
        catch (Exception e){
        	
		}
        setKcal();

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void backPressControl() {
		if (getFragmentManager() != null) {
			// The back stack is popped only when it has entries; otherwise nothing happens.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.btn_back) {
			backPressControl();
		} else if (id == R.id.btnMealLow || id == R.id.btnMealNormal || id == R.id.btnMealHigh) {
			setMealType(view);
		} else if(id == R.id.btnInputSimple) {
			SetJsonAddSimpleMeal();
		}
	}

	/**
	 * All three buttons are cleared first, so exactly one stays selected. Any view that is neither
	 * the low nor the normal button counts as high.
	 */
	private void setMealType(View view) {
		
		btnMealLow.setSelected(false);
		btnMealNormal.setSelected(false);
		btnMealHigh.setSelected(false);
		
		if(view == btnMealLow) {
			nMealType = 0;
		} 
		else if(view == btnMealNormal) {
			nMealType = 1;
		}
		else {
			nMealType = 2;
		}
		
		view.setSelected(true);
		
		setKcal();
		
	}
	
	private void setKcal() {
		// The product is truncated to an int: high (900) × low satiety (0.7) gives 630, and low
		// (300) × high satiety (1.5) gives 450.
		int nKcal = (int) (fMealType[nMealType] * fSatiety[nSatiety]);
		// The kcal text is written first and then overwritten with the converted value when the kJ
		// unit is active.
		kcal_picker.setText(nKcal + mUnitStr);

		if(UnitEnergy.isKj(mContext)) {
			kcal_picker.setText(UnitEnergy.calcKcalToKjSimple(nKcal) + mUnitStr);
		}
	}
	
	private void SetJsonAddSimpleMeal() {

		// 단순입력 웹서비스사용
		CommonFc.loadingDialogOpen(mContext);
		String Food_Name = setFoodNameSimpleData();

		Double nKcal = 0.0;

		try {
			// The unit text is stripped with UnitEnergy.getNumber, so whatever the field holds,
			// including a value the user typed, is what gets sent. Any parse failure leaves 0.0.
			nKcal = Double.parseDouble(UnitEnergy.getNumber(kcal_picker.getText().toString()));
		}
		catch (Exception ignore)
		{

		}

		// String concatenation of a Double keeps the decimal, so 600 is sent as "600.0".
		String strKcal = "" + nKcal;

		// When kJ is active, the number read from the field is passed through calcKjToKcalDetail
		// before it is sent.
		if(UnitEnergy.isKj(mContext)) {
			strKcal = "" + UnitEnergy.calcKjToKcalDetail(nKcal.doubleValue());
		}

		Handler resHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) { // 성공.
					StringBuilder builder = (StringBuilder) response.getData();

					OnScreenLog.log((Activity) mContext, "responese = " + builder.toString());

					JSONObject json;
					try {
						json = new JSONObject(builder.toString());
						SetJsonAddSimpleMealSuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
					Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
 
		// The request uses type "Simple" with the trailing fields fixed at "", "0", "0" and "0".
		InbodyMainUrl.Food_SetJsonAddFood(resHandler, NemoPreferManager.getMyUID(mContext).toString(), Year, Month, Day, foodType, "Simple", Food_Name, strKcal, "", "0", "0", "0");

	}

	private void SetJsonAddSimpleMealSuccess(JSONObject json) {

		if (json != null) {

			OnScreenLog.log((Activity) mContext, "simple json = " + json.toString());

			try {
				String Result = json.get("Result").toString();
				String Msg = json.getString("Msg");

				// Any Result other than "1" shows Msg in an alert. Success passes the dotted date
				// and Msg to the host's goMain.
				if (!"1".equals(Result)) {
					CommonFc.noticeAlert(mContext, json.get("Msg").toString());
				} else {
					((FoodMainActivity) mContext).goMain("", Year + "." + Month + "." + Day, Msg, "");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The name is the size label, a space, the satiety label and then the satiety suffix. Any
	 * index other than 0 or 1 falls into the "high" branch.
	 */
	private String setFoodNameSimpleData() {

		String Food_Name;

		if (nMealType == 0)
			Food_Name = getString(R.string.foodSimepleKcalLow) + " ";
		else if (nMealType == 1)
			Food_Name = getString(R.string.foodSimepleKcalNormal) + " ";
		else
			Food_Name = getString(R.string.foodSimepleKcalHigh) + " ";

		if (nSatiety == 0) {
			Food_Name += getString(R.string.foodSimepleSatietyLow);
		} else if (nSatiety == 1) {
			Food_Name += getString(R.string.foodSimepleSatietyNormal);
		} else {
			Food_Name += getString(R.string.foodSimepleSatietyHigh);
		}

		Food_Name += getString(R.string.foodSimepleSatiety);

		return Food_Name;
	}

}
