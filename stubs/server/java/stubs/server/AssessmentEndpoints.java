package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's backend: the lifestyle assessment and the daily advice built on it.
 *
 * An account may take the assessment when it holds a master code. The answers the app sends
 * ({"Q1":..,"Q14":..}, the question numbers of the app's assets/bodykeysea/assessment/questions_*
 * files) are kept on the account as "Assessment"; the six life keys worked out from them are kept
 * as "LifeKey" ("Diet-..,Activity-..,Mindset-..,Stress-..,Sleep-..,Meal-.."), the goal as
 * "Motivation" and the day as "AssessmentDate" (yyyyMMdd), which the home data hands back.
 * Answers read: Q4 goal (1 fat loss, 2 muscle, 3 lifestyle), Q6 confidence (1..10), Q8 craving (1
 * carbohydrate, 2 fat), Q9 days a week on one's feet (0..7), Q10 stress (1..10), Q11 nights a
 * week with 7 hours of sleep (0..7), Q12 rested on waking (1..10), Q13 meals eaten (1 breakfast, 2
 * lunch, 3 dinner) and Q14 minutes of exercise a day.
 *
 * The advice of a day is the plan of its weekday (data/nutrition.json AdviceMeals and
 * data/exercise.json AdvicePlan), given only to an account with life keys. The exercise videos are
 * data/assessment.json ExerciseVideos, addressed per country.
 */
final class AssessmentEndpoints {

	private static final String SEA = "/sea/JalveNo_Interface_Service/";
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

	private AssessmentEndpoints() {
	}

	static void register(Router r) {
		r.post(SEA + "JalveNo_GetJsonToLogin", AssessmentEndpoints::login);
		r.post(SEA + "JalveNo_SendAssessment", AssessmentEndpoints::assess);
		r.post(SEA + "JalveNo_SendAssessmentWithOption", AssessmentEndpoints::reassess);
		r.post(SEA + "JalveNo_GetExerciseVideoList", AssessmentEndpoints::videos);
		r.post("/food/Food_Interface_Service/Food_GetFoodAdviceDetail", AssessmentEndpoints::foodAdvice);
		r.post("/exe/Exe_Interface_Service/Exe_GetExeAdviceDetail", AssessmentEndpoints::exerciseAdvice);
	}

	/**
	 * {Email, Pwd, Country} -> flat {State, Motivation, MasterCode, AdaNo}. State is "Active" for
	 * an account with a master code, "Inactive" without one, "Invalid" for an unknown e-mail or a
	 * wrong password.
	 */
	static JsonElement login(Request q) {
		JsonObject account = Accounts.byEmail(q.str("Email"));
		if (account == null || !Json.str(account, "Pwd").equals(Accounts.password(q.str("Pwd")))) {
			return Json.obj("State", "Invalid", "Motivation", "", "MasterCode", "", "AdaNo", "");
		}
		String masterCode = Json.str(account, "MasterCode");
		return Json.obj("State", masterCode.isEmpty() ? "Inactive" : "Active", "Motivation", Json.str(account, "Motivation"),
				"MasterCode", masterCode, "AdaNo", Json.str(account, "ABONo"));
	}

	/**
	 * {Email, Assessment: the answers as a JSON string} -> flat {Result "1", Motivation, Msg: the
	 * life keys}. An unknown e-mail is answered with HTTP 404, answers that are not a JSON object
	 * or lack one the keys need with HTTP 400.
	 */
	static JsonElement assess(Request q) {
		JsonObject account = Accounts.byEmail(q.str("Email"));
		if (account == null) {
			throw new Router.HttpError(HttpURLConnection.HTTP_NOT_FOUND, "unknown Email");
		}
		JsonObject answers;
		try {
			answers = JsonParser.parseString(q.str("Assessment")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Router.HttpError(HttpURLConnection.HTTP_BAD_REQUEST, "Assessment is not a JSON object");
		}
		String lifeKey = lifeKey(answers);
		if (lifeKey == null) {
			throw new Router.HttpError(HttpURLConnection.HTTP_BAD_REQUEST, "an answer the life keys need is missing");
		}
		account.add("Assessment", answers);
		keep(account, lifeKey, motivation(answers));
		return Json.obj("Result", "1", "Motivation", Json.str(account, "Motivation"), "Msg", lifeKey);
	}

	/**
	 * {uid, email, option} -> flat {Result, Msg, Motivation}: the life keys are worked out again
	 * from the kept answers (after a new body-composition result or a new target weight).
	 * Result "0" when the account never took the assessment.
	 */
	static JsonElement reassess(Request q) {
		JsonObject account = Accounts.require(q, "uid", "UID");
		JsonElement answers = account.get("Assessment");
		String lifeKey = answers != null && answers.isJsonObject() ? lifeKey(answers.getAsJsonObject()) : null;
		if (lifeKey == null) {
			return Json.obj("Result", "0", "Msg", "no assessment", "Motivation", "");
		}
		keep(account, lifeKey, Json.str(account, "Motivation"));
		return Json.obj("Result", "1", "Msg", lifeKey, "Motivation", Json.str(account, "Motivation"));
	}

	/** {country} -> top-level array of {VideoName, VideoURL, VideoImageURL} for that country. */
	static JsonElement videos(Request q) {
		String country = q.str("country").isEmpty() ? "en" : q.str("country");
		JsonArray list = new JsonArray();
		for (JsonElement e : RefData.get("assessment").getAsJsonArray("ExerciseVideos")) {
			JsonObject video = e.getAsJsonObject();
			list.add(Json.obj("VideoName", Json.str(video, "VideoName"),
					"VideoURL", Json.str(video, "VideoURL").replace("{country}", country), "VideoImageURL", Json.str(video, "VideoImageURL")));
		}
		return list;
	}

	/**
	 * {uid, date (yyyyMMdd), mealTime, adviceID} -> top-level array of the day's advised foods
	 * {SN, Foodcode, FoodName, FoodKcal, FoodQuan, MealTime, Result "1", IsSupplement}, the
	 * advised supplements at breakfast; one row with Result "0" for an account without life keys.
	 */
	static JsonElement foodAdvice(Request q) {
		JsonObject account = Accounts.require(q, "uid", "UID");
		LocalDate day = day(q.str("date"));
		JsonArray list = new JsonArray();
		if (Json.str(account, "LifeKey").isEmpty()) {
			list.add(Json.obj("SN", "", "Foodcode", "", "FoodName", "", "FoodKcal", "0", "FoodQuan", "", "MealTime", "", "Result", "0"));
			return list;
		}
		int weekday = day.getDayOfWeek().getValue() % 7;
		JsonObject meals = RefData.get("nutrition").getAsJsonObject("AdviceMeals");
		for (String meal : Arrays.asList("B", "N", "D", "S")) {
			if (!meals.has(meal)) {
				continue;
			}
			for (JsonElement e : meals.getAsJsonArray(meal).get(weekday).getAsJsonArray()) {
				JsonObject food = catalogue("food", "FoodCode", Json.str(e.getAsJsonObject(), "Foodcode"));
				if (food == null) {
					continue;
				}
				double units = Json.num(e.getAsJsonObject(), "FoodQuanFactor", 1);
				list.add(advisedFood(day, meal, list.size(), Json.str(food, "FoodCode"), Json.str(food, "FoodName"),
						units * Json.num(food, "Kcal", 0), FoodEndpoints.number(units) + " " + Json.str(food, "Unit"), false));
			}
		}
		for (JsonElement e : RefData.get("nutrition").getAsJsonArray("Supplements")) {
			JsonObject supplement = e.getAsJsonObject();
			if ("ADVICE".equals(Json.str(supplement, "SupplementKind"))) {
				list.add(advisedFood(day, "B", list.size(), "", Json.str(supplement, "SupplementName"),
						Json.num(supplement, "Kcal", 0), "1 " + Json.str(supplement, "Unit"), true));
			}
		}
		return list;
	}

	/**
	 * {uid, adviceID, date (yyyyMMdd)} -> top-level array of the day's advised exercise {ExeName,
	 * ExeKcal (whole kcal for the account's weight), Result "1"}; empty for an account without life
	 * keys.
	 */
	static JsonElement exerciseAdvice(Request q) {
		JsonObject account = Accounts.require(q, "uid", "UID");
		LocalDate day = day(q.str("date"));
		JsonArray list = new JsonArray();
		if (Json.str(account, "LifeKey").isEmpty()) {
			return list;
		}
		double weight = Json.num(account, "Weight", 0);
		JsonArray plan = RefData.get("exercise").getAsJsonArray("AdvicePlan");
		for (JsonElement e : plan.get(day.getDayOfWeek().getValue() % 7).getAsJsonArray()) {
			JsonObject advised = e.getAsJsonObject();
			JsonObject item = catalogue("exercise", "ExeCode", Json.str(advised, "ExeCode"));
			if (item == null) {
				continue;
			}
			// Timed entries last ExeTime minutes; counted ones take about 3 s a repetition.
			double minutes = advised.has("ExeTime") ? Json.num(advised, "ExeTime", 0)
					: Json.num(advised, "ExeCount", 0) * Json.num(advised, "ExeSet", 0) * 3 / 60;
			long kcal = Math.round(Json.num(item, "StdMets", 0) * weight * minutes / 60);
			list.add(Json.obj("ExeName", Json.str(item, "ExeName"), "ExeKcal", kcal, "Result", "1"));
		}
		return list;
	}

	// ---------------------------------------------------------------- helpers

	/** The six life keys, or null when an answer they need is missing or not a number. */
	static String lifeKey(JsonObject answers) {
		if (Json.str(answers, "Q8").isEmpty() || Json.str(answers, "Q13").isEmpty()) {
			return null;
		}
		try {
			String diet = "1".equals(Json.str(answers, "Q8")) ? "Diet-Carb" : "Diet-Fat";
			String neat = whole(answers, "Q9") >= 4 ? "Highneat" : "Lowneat";
			String pa = whole(answers, "Q14") >= 30 ? "HighPA" : "LowPA";
			int sure = whole(answers, "Q6");
			String mindset = sure >= 9 ? "Certain" : sure >= 7 ? "Confident" : sure >= 4 ? "Optimistic" : "Uncertain";
			int stressed = whole(answers, "Q10");
			String stress = stressed >= 8 ? "High" : stressed >= 4 ? "Average" : "Low";
			String depth = whole(answers, "Q12") >= 6 ? "Deep" : "Light";
			String length = whole(answers, "Q11") >= 5 ? "Ample" : "Brief";
			List<String> meals = Arrays.asList(Json.str(answers, "Q13").split(","));
			String meal = meals.containsAll(Arrays.asList("1", "2", "3")) ? "Good" : "NeedImprovements";
			return diet + ",Activity-" + neat + "-" + pa + ",Mindset-" + mindset + ",Stress-" + stress
					+ ",Sleep-" + depth + "And" + length + ",Meal-" + meal;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String motivation(JsonObject answers) {
		switch (Json.str(answers, "Q4")) {
			case "1":
				return "Motivation-FatLoss";
			case "2":
				return "Motivation-Muscle";
			default:
				return "Motivation-LifeStyle";
		}
	}

	private static void keep(JsonObject account, String lifeKey, String motivation) {
		account.addProperty("LifeKey", lifeKey);
		account.addProperty("Motivation", motivation);
		account.addProperty("AssessmentDate", LocalDate.now().format(YMD));
	}

	private static int whole(JsonObject answers, String key) {
		return Integer.parseInt(Json.str(answers, key).trim());
	}

	/** A yyyyMMdd date; HTTP 400 when it is not one. */
	private static LocalDate day(String yyyyMMdd) {
		try {
			return LocalDate.parse(yyyyMMdd, YMD);
		} catch (DateTimeParseException e) {
			throw new Router.HttpError(HttpURLConnection.HTTP_BAD_REQUEST, "date must be yyyyMMdd");
		}
	}

	private static JsonObject catalogue(String data, String key, String code) {
		for (JsonElement e : RefData.get(data).getAsJsonArray("Items")) {
			if (Json.str(e.getAsJsonObject(), key).equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject advisedFood(LocalDate day, String meal, int index, String code, String name, double kcal,
			String quantity, boolean supplement) {
		JsonObject food = Json.obj("SN", day.format(YMD) + meal + index, "Foodcode", code, "FoodName", name,
				"FoodKcal", FoodEndpoints.number(kcal), "FoodQuan", quantity, "MealTime", meal, "Result", "1");
		food.addProperty("IsSupplement", supplement);
		return food;
	}
}
