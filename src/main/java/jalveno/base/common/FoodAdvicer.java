/*
 * Returns the first matching advisory string, checked in order: BMR below 1300 with a target
 * weight of -1, then calories above 2400; returns null if neither holds.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.content.Context;

public class FoodAdvicer {
	public static String isEnable(Context context) {
		float bmr = 0;
		try {
			bmr = Float.parseFloat(BodykeySeaPreferManager.getMyBMR(context));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed parse leaves 0, which is not -1, so the first advice needs a parsed target
		// weight of exactly -1.
		float weight = 0;
		try {
			weight = Float.parseFloat(BodykeySeaPreferManager
					.getTargetWeight(context));
		} catch (Exception e) {
		}

		// BMR 이 1300 미만이고 목표체중 값이 -1 이면 안내 문구를 리턴
		if (bmr < 1300 && weight == -1) {
			return context.getString(R.string.food_adviceable1);
		}

		float kcal = 0;
		try {
			kcal = Float.parseFloat(NemoPreferManager.getMyKcal(context));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 칼로리가 2400 을 넘으면 안내 문구를 리턴
		if (2400 < kcal) {
			return context.getString(R.string.food_adviceable2);
		}

		// 해당없음
		return null;
	}
}
