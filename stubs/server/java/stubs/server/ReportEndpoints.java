package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend: the monthly report (the app's ReportVO), worked out from what
 * the store holds for the month: food from "foodLog", exercise from "exerciseLog", walking from the
 * step records, and body measurements from the UID's InBody results (read as InBodyEndpoints builds
 * the app's result record from them).
 */
final class ReportEndpoints {

	/** ReportVO's names of each body value (its list, min, max and previous change) and the result record's key. */
	private static final String[][] BODY_NAMES = {{"WT", "MinWT", "MaxWT", "PrevWT", "WT"}, {"SMM", "MinSMM", "MaxSMM", "PrevSMM", "SMM"},
			{"BFM", "MinBFM", "MaxBFM", "PrevBFM", "BFM"}, {"PBF", "MinPBF", "MaxPBF", "PrevPBF", "Pbf"}, {"BMI", "MinBMI", "MaxBMI", "PrevBMI", "Bmi"},
			{"WED", "minWED", "maxWED", "prevWED", "Edema"}, {"INLL", "minINLL", "maxINLL", "prevINLL", "Legsmm"},
			{"VFALevel", "MinLevel", "MaxLevel", "PrevLevel", "VfaLevel"}};

	private ReportEndpoints() {
	}

	static void register(Router r) {
		r.post("/report/Report_Interface_Service/Report_GetJsonReportNew", ReportEndpoints::report);
	}

	/**
	 * {uid, year, month, bmr, foodGoal, exeGoal (bmr + exercise goal)} -> flat ReportVO, one slot a
	 * day of the month: FoodData (kcal eaten), ExeData (bmr + exercise + walking kcal, on days with
	 * any), KcalCount (eaten - burned, on days with food); their sums, averages, days logged and days
	 * on goal; the body keys (the day's last measurement, 0 when none; -1 for WED, INLL and VFALevel)
	 * with their min, max, change between the last two measurements and the ideal (i*) values.
	 */
	static JsonElement report(Request q) {
		JsonObject account = Accounts.require(q);
		String uid = Json.str(account, "UID");
		LocalDate first = ExerciseEndpoints.date(q.str("year"), q.str("month"), "1");
		if (first == null) {
			return Json.obj("UID", uid);
		}
		int lastDay = first.lengthOfMonth();
		double bmr = Json.num(q.obj(), "bmr", 0);
		double foodGoal = Json.num(q.obj(), "foodGoal", 0);
		double exeGoal = Json.num(q.obj(), "exeGoal", 0);
		JsonArray dates = new JsonArray();
		JsonArray food = new JsonArray();
		JsonArray exe = new JsonArray();
		JsonArray balance = new JsonArray();
		long foodSum = 0, exeSum = 0, balanceSum = 0;
		int foodDays = 0, exeDays = 0, foodOnGoal = 0, exeOnGoal = 0;
		for (int d = 1; d <= lastDay; d++) {
			LocalDate day = first.withDayOfMonth(d);
			long eaten = 0;
			boolean ate = false;
			for (JsonObject e : Store.get().list(FoodEndpoints.LOG, uid)) {
				if (day.equals(ExerciseEndpoints.date(Json.str(e, "Year"), Json.str(e, "Month"), Json.str(e, "Day")))) {
					eaten += Math.round(Json.num(e, "FoodKcal", 0));
					ate = true;
				}
			}
			Map<String, Long> steps = ExerciseEndpoints.daySteps(uid, day);
			long moved = ExerciseEndpoints.dayKcal(uid, day) + steps.get("WalkKcal") + steps.get("RunKcal");
			boolean active = moved > 0 || !ExerciseEndpoints.entries(uid, day).isEmpty();
			long burned = active ? Math.round(bmr) + moved : 0;
			long kcal = ate ? eaten - burned : 0;
			dates.add(String.valueOf(d));
			food.add(String.valueOf(eaten));
			exe.add(String.valueOf(burned));
			balance.add(String.valueOf(kcal));
			foodSum += eaten;
			exeSum += burned;
			balanceSum += kcal;
			foodDays += ate ? 1 : 0;
			exeDays += active ? 1 : 0;
			foodOnGoal += ate && eaten <= foodGoal ? 1 : 0;
			exeOnGoal += active && burned >= exeGoal ? 1 : 0;
		}
		LocalDate today = LocalDate.now();
		JsonObject vo = Json.obj("UID", uid, "DateTxt", dates, "LastDay", lastDay,
				"CurrentDay", today.getYear() == first.getYear() && today.getMonth() == first.getMonth() ? today.getDayOfMonth() : lastDay,
				"FoodData", food, "FoodDataGoal", Math.round(foodGoal), "FoodSum", foodSum, "FoodAvg", foodDays == 0 ? 0 : foodSum / foodDays,
				"FoodDays", foodDays, "FoodSucces", foodOnGoal,
				"ExeData", exe, "ExeDataGoal", Math.round(exeGoal), "ExeSum", exeSum, "ExeAvg", exeDays == 0 ? 0 : exeSum / exeDays,
				"ExeDays", exeDays, "ExeSucces", exeOnGoal,
				"KcalCount", balance, "KcalCountSum", balanceSum, "KcalCountDays", foodDays,
				"KcalCountAvg", foodDays == 0 ? 0 : balanceSum / foodDays);
		body(account, first, lastDay, vo);
		ideal(account, vo);
		return vo;
	}

	private static void body(JsonObject account, LocalDate first, int lastDay, JsonObject vo) {
		List<JsonObject> upToMonthEnd = new ArrayList<>();
		JsonObject[] byDay = new JsonObject[lastDay + 1];
		for (JsonObject row : Store.get().list(InBodyEndpoints.RESULTS, Json.str(account, "UID"))) {
			JsonObject m = InBodyEndpoints.record(account, row, null, "", "");
			String stamp = Json.str(m, "Datetime");
			LocalDate day = stamp.length() < 8 ? null
					: ExerciseEndpoints.date(stamp.substring(0, 4), stamp.substring(4, 6), stamp.substring(6, 8));
			if (day == null || day.isAfter(first.withDayOfMonth(lastDay))) {
				continue;
			}
			upToMonthEnd.add(m);
			if (!day.isBefore(first)) {
				byDay[day.getDayOfMonth()] = m;
			}
		}
		upToMonthEnd.sort((a, b) -> Json.str(a, "Datetime").compareTo(Json.str(b, "Datetime")));
		for (String[] names : BODY_NAMES) {
			String key = names[4];
			boolean optional = "WED".equals(names[0]) || "INLL".equals(names[0]) || "VFALevel".equals(names[0]);
			JsonArray values = new JsonArray();
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int d = 1; d <= lastDay; d++) {
				String v = byDay[d] == null ? "" : Json.str(byDay[d], key);
				if (v.isEmpty()) {
					values.add(optional ? "-1" : "0");
				} else {
					values.add(v);
					min = Math.min(min, Json.num(byDay[d], key, 0));
					max = Math.max(max, Json.num(byDay[d], key, 0));
				}
			}
			vo.add(names[0], values);
			vo.addProperty(names[1], min == Double.MAX_VALUE ? "0" : one(min));
			vo.addProperty(names[2], max == -Double.MAX_VALUE ? "0" : one(max));
			List<Double> measured = new ArrayList<>();
			for (JsonObject m : upToMonthEnd) {
				if (!Json.str(m, key).isEmpty()) {
					measured.add(Json.num(m, key, 0));
				}
			}
			int n = measured.size();
			vo.addProperty(names[3], n < 2 ? "" : one(measured.get(n - 1) - measured.get(n - 2)));
		}
	}

	/**
	 * Reference values from height and gender, as the InBody results set their ranges: weight at
	 * BMI 22, body fat 15 % (men) or 23 % (women).
	 */
	private static void ideal(JsonObject account, JsonObject vo) {
		double height = Json.num(account, "Height", 0) / 100;
		boolean male = !"F".equals(Json.str(account, "Gender"));
		double weight = 22 * height * height;
		double pbf = male ? 15 : 23;
		vo.addProperty("iWT", one(weight));
		vo.addProperty("iBMI", height > 0 ? "22.0" : "0");
		vo.addProperty("iPBF", height > 0 ? one(pbf) : "0");
		vo.addProperty("iBFM", one(weight * pbf / 100));
		vo.addProperty("iSMM", one(weight * (male ? 0.45 : 0.39)));
		vo.addProperty("iWED", "0.380");
		vo.addProperty("iINLL", "");
	}

	private static String one(double v) {
		return String.format(Locale.US, "%.1f", v);
	}
}
