/*
 * Shows a popup with one food's weight, energy and car, pro and fat amounts scaled by a unit
 * factor taken from the launching Intent. onCreate binds the views, formats the factor with its
 * unit, multiplies each per-unit value by it, and falls back to the raw strings when any number
 * fails to parse. Opening and closing play paired custom transitions.
 */
package jalveno.nutrition.ui.help;

import jalveno.base.common.UnitEnergy;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * This activity provides an explanation popup for the selected food unit and its nutrient values.
 */
public class FoodHelpActivity extends Activity{
	private TextView tvUnit, tvUnitInfo;
	private TextView tvWeight, tvKcal;
	private TextView tvCar, tvPro, tvFat;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter,R.anim.start_exit);
		setContentView(R.layout.food_help_activity);

		setLayout();
		
		Intent rIntent = getIntent();
		String sUnit = rIntent.getStringExtra("choiceFoodUnit");
		String sUnitFac = rIntent.getStringExtra("choiceFoodUnitFac");
		// A missing or non-positive factor falls to the else branch, which shows "1" plus the unit
		// and sets the factor to 1 so the values stay unscaled.
		float nUnitFac = rIntent.getFloatExtra("choiceFoodUnitFac", -1233);
		String sUnitDetail = rIntent.getStringExtra("choiceFoodUnitDetail");
		String sFoodWeight = rIntent.getStringExtra("choiceFoodWeight");	
		String sFoodKcal = rIntent.getStringExtra("choiceFoodKcal");
		String sFoodCar = rIntent.getStringExtra("choiceFoodCar");	
		String sFoodPro = rIntent.getStringExtra("choiceFoodPro");	
		String sFoodFat = rIntent.getStringExtra("choiceFoodFat");	
		if(0<nUnitFac) {
			String temp = ""+nUnitFac;
			try {
				// A whole factor drops its ".0": 2.0 shows as "2" plus the unit, while 1.5 stays
				// "1.5".
				if(!"".equals(temp) && ".0".equals(temp.substring(temp.length()-2, temp.length()))){
					tvUnit.setText((int)nUnitFac+sUnit);
					tvUnitInfo.setText((int)nUnitFac+sUnit+" "+getString(R.string.foodUnitInfo));
				}else{
					tvUnit.setText(nUnitFac+sUnit);
					tvUnitInfo.setText(nUnitFac+sUnit+" "+getString(R.string.foodUnitInfo));
				}
			} catch (Exception e) {
				tvUnit.setText(nUnitFac+sUnit);
				tvUnitInfo.setText(nUnitFac+sUnit+" "+getString(R.string.foodUnitInfo));
			}
		} else{
			tvUnit.setText("1"+sUnit);
			tvUnitInfo.setText("1"+sUnit+" "+getString(R.string.foodUnitInfo));
			nUnitFac = 1.0f;
		}

		try {
			tvWeight.setText( (int)(Float.parseFloat(sFoodWeight) * nUnitFac) + "g");
			tvKcal.setText((int)(Float.parseFloat(sFoodKcal) * nUnitFac) + "kcal");
			UnitEnergy.convertEnergy(this, tvKcal);

			// Values are kept to three decimal places
			tvCar.setText( (int)(Math.round(Float.parseFloat(sFoodCar) * 1000.0) * nUnitFac)/1000.0 + "g");
			tvPro.setText( (int)(Math.round(Float.parseFloat(sFoodPro) * 1000.0) * nUnitFac)/1000.0 + "g");
			tvFat.setText( (int)(Math.round(Float.parseFloat(sFoodFat) * 1000.0) * nUnitFac)/1000.0 + "g");
		} catch (Exception e) {
			tvWeight.setText(sFoodWeight + "g");
			tvKcal.setText(sFoodKcal + "kcal");
			UnitEnergy.convertEnergy(this, tvKcal);

			tvCar.setText(sFoodCar + "g");
			tvPro.setText(sFoodPro + "g");
			tvFat.setText(sFoodFat + "g");
		}

		// Tracking errors are swallowed so the popup still opens.
		try {
			ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * Runs after setContentView, since the lookups need the inflated layout.
	 */
	private void setLayout(){
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		tvUnitInfo = (TextView) findViewById(R.id.tvUnitInfo);

		tvWeight = (TextView) findViewById(R.id.tvWeight);
		tvKcal = (TextView) findViewById(R.id.tvKcal);

		tvCar = (TextView) findViewById(R.id.tvCar);
		tvPro = (TextView) findViewById(R.id.tvPro);
		tvFat = (TextView) findViewById(R.id.tvFat);
	}
	
	/**
	 * Plays the exit animation paired with the one set in onCreate.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter,R.anim.end_exit);
	}
	
	public void onClick(View v) {
		finish();
	}
}
