package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend: the food diary. A UID's diary is the store's "foodLog" list of
 * that UID, one record per entry: {SN, Year (yyyy), Month (MM), Day (dd), MealTime (B, N for
 * lunch, D, S), Foodcode ("Skip" and "Simple" for a skipped meal and a quick entry), FoodName,
 * FoodKcal, FoodQuan, FoodUnit, FoodQuanFactor, Weight, InputType, Car, Pro, Fat, IsSupplement (a
 * JSON boolean), AdviceSN (supplements)}. Foods a UID made itself are its "userFoods" list. The
 * catalogue is data/food.json; the advised meals and the supplements on offer are
 * data/nutrition.json. The app sends lunch as "L" or "N"; it is kept as "N".
 */
final class FoodEndpoints {

	static final String LOG = "foodLog";
	static final String USER_FOODS = "userFoods";
	private static final String PATH = "/food/Food_Interface_Service/";
	private static final String SKIP = "Skip";
	/** Entry fields copied from a request as strings ("" when absent). */
	private static final String[] TEXT_KEYS = {"Foodcode", "FoodName", "FoodQuan", "FoodUnit", "FoodQuanFactor", "Weight", "InputType"};
	private static final String[] NUTRIENTS = {"Car", "Pro", "Fat"};

	private FoodEndpoints() {
	}

	static void register(Router r) {
		r.post(PATH + "Food_GetJsonInputFoodData", FoodEndpoints::dayEntries);
		r.post(PATH + "Food_GetJsonInputMealData", FoodEndpoints::mealEntries);
		r.post(PATH + "Food_SetJsonAddFood", FoodEndpoints::addFood);
		r.post(PATH + "Food_SetJsonModifyFood", FoodEndpoints::modifyFood);
		r.post(PATH + "Food_SetJsonDelFood", FoodEndpoints::deleteFood);
		r.post(PATH + "Food_SetJsonAddNewFood", FoodEndpoints::addNewFood);
		r.post(PATH + "Food_GetJsonLastFood", FoodEndpoints::lastFood);
		r.post(PATH + "Food_GetJsonFoodSearch", FoodEndpoints::search);
		r.post(PATH + "Food_GetPrevNextMeal", FoodEndpoints::pastMeal);
		r.post(PATH + "Food_SetPrevNextMeal", FoodEndpoints::copyMeal);
		r.post(PATH + "Food_GetPrevNextMealList", FoodEndpoints::pastMeals);
		r.post(PATH + "Food_GetPrevNextAdviceMealList", FoodEndpoints::adviceMeals);
		r.post(PATH + "Food_SetPrevNextAdviceMeal", FoodEndpoints::copyAdviceMeal);
		r.post(PATH + "GetSupplementList", FoodEndpoints::supplements);
		r.post(PATH + "SetSupplementList", FoodEndpoints::setSupplements);
	}

	/** {uid, year, month, day} -> top-level array of the day's entries, supplements included. */
	static JsonElement dayEntries(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("year", "Year"), q.str("month", "Month"), q.str("day", "Day"));
		return Json.arr(entries(uid, e -> sameDay(e, date)));
	}

	/** {UID, Year, Month, Day, MealTime} -> top-level array of the meal's entries, each with Result "1". */
	static JsonElement mealEntries(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("Year"), q.str("Month"), q.str("Day"));
		String meal = meal(q.str("MealTime"));
		JsonArray rows = new JsonArray();
		for (JsonObject e : entries(uid, e -> sameDay(e, date) && meal.equals(Json.str(e, "MealTime")))) {
			JsonObject row = e.deepCopy();
			row.addProperty("Result", "1");
			rows.add(row);
		}
		return rows;
	}

	/**
	 * {UID, Year, Month, Day, MealTime, Foodcode, FoodName, FoodKcal, FoodQuan, FoodQuanFactor,
	 * Weight, InputType, Car?, Pro?, Fat?} -> flat {Result, Msg, SN, FoodKcal (the meal's total)}.
	 * A skipped meal replaces the meal's foods; a food replaces the meal's skip.
	 */
	static JsonElement addFood(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("Year"), q.str("Month"), q.str("Day"));
		String meal = meal(q.str("MealTime"));
		if (date == null || meal.isEmpty()) {
			return Json.result(false, "a valid date and meal time are required");
		}
		if (q.str("FoodName").trim().isEmpty()) {
			return Json.result(false, "FoodName is required");
		}
		JsonObject entry = add(uid, date, meal, q.obj());
		return saved(uid, entry);
	}

	/** {SN, UID, ... as Food_SetJsonAddFood} -> flat {Result, Msg, SN, FoodKcal (the meal's total)}. */
	static JsonElement modifyFood(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject entry = bySn(uid, q.str("SN"));
		if (entry == null) {
			return Json.result(false, "no such entry");
		}
		LocalDate date = date(q.str("Year"), q.str("Month"), q.str("Day"));
		String meal = meal(q.str("MealTime"));
		fill(entry, date == null ? date(entry) : date, meal.isEmpty() ? Json.str(entry, "MealTime") : meal, q.obj());
		return saved(uid, entry);
	}

	/** {UID, Year, Month, Day, MealTime, Foodcode, SN} -> flat {Result, Msg, FoodKcal (what the meal has left)}. */
	static JsonElement deleteFood(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject entry = bySn(uid, q.str("SN"));
		if (entry == null) {
			return Json.result(false, "no such entry");
		}
		Store.get().list(LOG, uid).remove(entry);
		JsonObject reply = Json.result(true, "");
		reply.addProperty("FoodKcal", number(mealKcal(uid, date(entry), Json.str(entry, "MealTime"))));
		return reply;
	}

	/** {UID, FoodName, Foodcode, FoodKcal, Car, Pro, Fat, ...} -> flat {Result, Msg, SN, FoodKcal}; kept in "userFoods". */
	static JsonElement addNewFood(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		if (q.str("FoodName").trim().isEmpty()) {
			return Json.result(false, "FoodName is required");
		}
		JsonObject food = q.obj().deepCopy();
		food.addProperty("SN", Store.get().nextId("userFoodSN"));
		Store.get().add(USER_FOODS, uid, food);
		JsonObject reply = Json.result(true, "");
		reply.addProperty("SN", Json.str(food, "SN"));
		reply.addProperty("FoodKcal", number(Json.num(food, "FoodKcal", 0)));
		return reply;
	}

	/** {uid, Foodcode} -> flat {Result "1" and the UID's latest entry of that food, or Result "0"}. */
	static JsonElement lastFood(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		List<JsonObject> eaten = entries(uid, e -> Json.str(e, "Foodcode").equals(q.str("Foodcode")));
		if (eaten.isEmpty()) {
			return Json.result(false, "");
		}
		JsonObject reply = eaten.get(eaten.size() - 1).deepCopy();
		Json.copyInto(Json.result(true, ""), reply);
		return reply;
	}

	/** {keyword} -> flat {Result, Msg: the codes of the catalogue foods whose name holds every word, comma-separated}. */
	static JsonElement search(Request q) {
		String[] words = q.str("keyword").toLowerCase().trim().split("\\s+");
		List<String> codes = new ArrayList<>();
		for (JsonElement e : RefData.get("food").getAsJsonArray("Items")) {
			String name = Json.str(e.getAsJsonObject(), "FoodName").toLowerCase();
			boolean all = !words[0].isEmpty();
			for (String word : words) {
				all &= name.contains(word);
			}
			if (all) {
				codes.add(Json.str(e.getAsJsonObject(), "FoodCode"));
			}
		}
		return Json.result(!codes.isEmpty(), String.join(",", codes));
	}

	/**
	 * {uid, year, month, day, mealTime, prevNext} -> flat {Result, Msg, Year, Month, Day, FoodName,
	 * Prev, Next}: the UID's meal before the date ("" or "0") or after it ("1"), with "1"/"0" for
	 * whether an earlier and a later one exist; Result "0" when there is none.
	 */
	static JsonElement pastMeal(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate anchor = date(q.str("year"), q.str("month"), q.str("day"));
		if (anchor == null) {
			return Json.result(false, "a valid date is required");
		}
		TreeMap<LocalDate, List<JsonObject>> meals = meals(uid, meal(q.str("mealTime")));
		LocalDate found = "1".equals(q.str("prevNext")) ? meals.higherKey(anchor) : meals.lowerKey(anchor);
		if (found == null) {
			return Json.result(false, "");
		}
		JsonObject reply = Json.result(true, "");
		Json.copyInto(history(found, meals.get(found), q.str("mealTime")), reply);
		reply.addProperty("Prev", meals.lowerKey(found) == null ? "0" : "1");
		reply.addProperty("Next", meals.higherKey(found) == null ? "0" : "1");
		return reply;
	}

	/** {uid, year, month, day, setyear, setmonth, setday, mealTime} -> flat {Result, Msg: entries copied}. */
	static JsonElement copyMeal(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate from = date(q.str("year"), q.str("month"), q.str("day"));
		LocalDate to = date(q.str("setyear"), q.str("setmonth"), q.str("setday"));
		String meal = meal(q.str("mealTime"));
		List<JsonObject> source = meals(uid, meal).get(from);
		if (to == null || source == null) {
			return Json.result(false, "no meal to copy");
		}
		for (JsonObject e : source) {
			add(uid, to, meal, e);
		}
		return Json.result(true, String.valueOf(source.size()));
	}

	/** {uid, year, month, day, mealTime} -> A with the UID's meals before the date, latest first, as FoodHistoryVO. */
	static JsonElement pastMeals(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate anchor = date(q.str("year"), q.str("month"), q.str("day"));
		if (anchor == null) {
			return Json.fail("a valid date is required");
		}
		JsonArray list = new JsonArray();
		meals(uid, meal(q.str("mealTime"))).headMap(anchor, false).descendingMap().forEach((day, foods) -> list.add(history(day, foods, q.str("mealTime"))));
		return Json.ok(list);
	}

	/**
	 * {uid, year, month, day, mealTime} -> A with the advised meal of each day of the week, from
	 * Sunday, as FoodHistoryVO whose Day is the weekday (1 Sunday .. 7 Saturday).
	 */
	static JsonElement adviceMeals(Request q) {
		LocalDate anchor = date(q.str("year"), q.str("month"), q.str("day"));
		JsonArray plan = advicePlan(q.str("mealTime"));
		if (anchor == null || plan == null) {
			return Json.fail("no advice for this meal");
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < plan.size(); i++) {
			List<JsonObject> foods = adviceFoods(plan.get(i).getAsJsonArray());
			JsonObject row = history(anchor, foods, q.str("mealTime"));
			row.addProperty("Day", String.valueOf(i + 1));
			list.add(row);
		}
		return Json.ok(list);
	}

	/** {uid, day (weekday 1..7), setyear, setmonth, setday, mealTime} -> flat {Result, Msg: entries added}. */
	static JsonElement copyAdviceMeal(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate to = date(q.str("setyear"), q.str("setmonth"), q.str("setday"));
		JsonArray plan = advicePlan(q.str("mealTime"));
		int weekday = (int) Json.num(q.obj(), "day", 0);
		if (to == null || plan == null || weekday < 1 || weekday > plan.size()) {
			return Json.result(false, "no advice for this day");
		}
		List<JsonObject> foods = adviceFoods(plan.get(weekday - 1).getAsJsonArray());
		for (JsonObject food : foods) {
			add(uid, to, meal(q.str("mealTime")), food);
		}
		return Json.result(true, String.valueOf(foods.size()));
	}

	/**
	 * {UID, MealTime, Date (yyyy-MM-dd)} -> A with the supplements on offer as SupplementVO, each
	 * with the count already logged for that meal (SupplementCount).
	 */
	static JsonElement supplements(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("Date"));
		String meal = meal(q.str("MealTime"));
		JsonArray list = new JsonArray();
		for (JsonElement e : RefData.get("nutrition").getAsJsonArray("Supplements")) {
			JsonObject offer = e.getAsJsonObject();
			int count = 0;
			for (JsonObject logged : supplementEntries(uid, date, meal)) {
				if (Json.str(logged, "AdviceSN").equals(Json.str(offer, "AdviceSN"))) {
					count += (int) Json.num(logged, "FoodQuanFactor", 0);
				}
			}
			list.add(Json.obj("AdviceSN", Json.str(offer, "AdviceSN"), "SupplementKind", Json.str(offer, "SupplementKind"),
					"SupplementName", Json.str(offer, "SupplementName"), "SupplementCount", new JsonPrimitive(count),
					"FoodQuanFactor", count));
		}
		return Json.ok(list);
	}

	/**
	 * Top-level array of {UID, MealTime, Date, FoodQuanFactor (count), AdviceSN} -> A. The
	 * supplements logged for each meal named become the ones sent.
	 */
	static JsonElement setSupplements(Request q) {
		JsonArray items = q.arr();
		if (items.size() == 0) {
			return Json.fail("nothing to save");
		}
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (Accounts.byUid(Json.str(item, "UID")) == null || date(Json.str(item, "Date")) == null
					|| meal(Json.str(item, "MealTime")).isEmpty() || supplement(Json.str(item, "AdviceSN")) == null
					|| Json.num(item, "FoodQuanFactor", 0) < 1) {
				return Json.fail("invalid supplement entry: " + item);
			}
		}
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			Store.get().list(LOG, Json.str(item, "UID")).removeAll(supplementEntries(Json.str(item, "UID"), date(Json.str(item, "Date")), meal(Json.str(item, "MealTime"))));
		}
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject offer = supplement(Json.str(item, "AdviceSN"));
			double count = Json.num(item, "FoodQuanFactor", 0);
			JsonObject entry = add(Json.str(item, "UID"), date(Json.str(item, "Date")), meal(Json.str(item, "MealTime")),
					Json.obj("Foodcode", "", "FoodName", Json.str(offer, "SupplementName"), "FoodKcal", number(count * Json.num(offer, "Kcal", 0)),
							"FoodQuan", number(count) + " " + Json.str(offer, "Unit"), "FoodQuanFactor", number(count), "Weight", "0", "InputType", "0",
							"Car", number(count * Json.num(offer, "Car", 0)), "Pro", number(count * Json.num(offer, "Pro", 0)), "Fat", number(count * Json.num(offer, "Fat", 0)),
							"IsSupplement", new JsonPrimitive(true)));
			entry.addProperty("AdviceSN", Json.str(offer, "AdviceSN"));
		}
		return Json.ok("");
	}

	// ---- the diary

	/**
	 * A new entry for the date and meal from the fields of from (a supplement when from says
	 * IsSupplement true); a skip and the meal's foods replace each other.
	 */
	private static JsonObject add(String uid, LocalDate date, String meal, JsonObject from) {
		boolean supplement = from.has("IsSupplement") && from.get("IsSupplement").getAsBoolean();
		boolean skip = SKIP.equals(Json.str(from, "Foodcode"));
		Store.get().list(LOG, uid).removeAll(entries(uid, e -> !supplement && sameDay(e, date) && meal.equals(Json.str(e, "MealTime"))
				&& !e.get("IsSupplement").getAsBoolean() && (skip || SKIP.equals(Json.str(e, "Foodcode")))));
		JsonObject entry = new JsonObject();
		entry.addProperty("SN", Store.get().nextId("foodSN"));
		entry.addProperty("IsSupplement", supplement);
		fill(entry, date, meal, from);
		return Store.get().add(LOG, uid, entry);
	}

	/**
	 * Sets an entry's date, meal and the fields of from. Energy and nutrients are numbers; a food
	 * of the catalogue sent without nutrients gets the catalogue's for its number of units.
	 */
	private static void fill(JsonObject entry, LocalDate date, String meal, JsonObject from) {
		entry.addProperty("Year", String.format("%04d", date.getYear()));
		entry.addProperty("Month", String.format("%02d", date.getMonthValue()));
		entry.addProperty("Day", String.format("%02d", date.getDayOfMonth()));
		entry.addProperty("MealTime", meal);
		for (String key : TEXT_KEYS) {
			entry.addProperty(key, Json.str(from, key));
		}
		entry.addProperty("FoodKcal", number(Json.num(from, "FoodKcal", 0)));
		JsonObject food = catalogueFood(Json.str(from, "Foodcode"));
		double units = Json.num(from, "FoodQuanFactor", 1);
		for (String key : NUTRIENTS) {
			double value = from.has(key) || food == null ? Json.num(from, key, 0) : Json.num(food, key, 0) * units;
			entry.addProperty(key, number(value));
		}
	}

	private static JsonObject saved(String uid, JsonObject entry) {
		JsonObject reply = Json.result(true, "");
		reply.addProperty("SN", Json.str(entry, "SN"));
		reply.addProperty("FoodKcal", number(mealKcal(uid, date(entry), Json.str(entry, "MealTime"))));
		return reply;
	}

	private static List<JsonObject> entries(String uid, Predicate<JsonObject> filter) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject e : Store.get().list(LOG, uid)) {
			if (filter.test(e)) {
				found.add(e);
			}
		}
		return found;
	}

	private static JsonObject bySn(String uid, String sn) {
		List<JsonObject> found = entries(uid, e -> Json.str(e, "SN").equals(sn));
		return found.isEmpty() ? null : found.get(0);
	}

	private static double mealKcal(String uid, LocalDate date, String meal) {
		double kcal = 0;
		for (JsonObject e : entries(uid, e -> sameDay(e, date) && meal.equals(Json.str(e, "MealTime")))) {
			kcal += Json.num(e, "FoodKcal", 0);
		}
		return kcal;
	}

	/** The kcal of all the UID logged for the date, as the login data's FoodKcal. */
	static String dayKcal(String uid, LocalDate date) {
		double kcal = 0;
		for (JsonObject e : entries(uid, e -> sameDay(e, date))) {
			kcal += Json.num(e, "FoodKcal", 0);
		}
		return number(kcal);
	}

	/** The UID's eaten foods of a meal (no skips, no supplements) by date. */
	private static TreeMap<LocalDate, List<JsonObject>> meals(String uid, String meal) {
		TreeMap<LocalDate, List<JsonObject>> byDate = new TreeMap<>();
		for (JsonObject e : entries(uid, e -> meal.equals(Json.str(e, "MealTime")) && !SKIP.equals(Json.str(e, "Foodcode"))
				&& !e.get("IsSupplement").getAsBoolean())) {
			byDate.computeIfAbsent(date(e), k -> new ArrayList<>()).add(e);
		}
		return byDate;
	}

	private static List<JsonObject> supplementEntries(String uid, LocalDate date, String meal) {
		return entries(uid, e -> e.get("IsSupplement").getAsBoolean() && sameDay(e, date) && meal.equals(Json.str(e, "MealTime")));
	}

	/** A meal as the app's FoodHistoryVO: {Year, Month, Day, FoodName (the names joined), MealTime, FoodKcal, IsSupplement}. */
	private static JsonObject history(LocalDate date, List<JsonObject> foods, String mealTime) {
		List<String> names = new ArrayList<>();
		double kcal = 0;
		for (JsonObject food : foods) {
			names.add(Json.str(food, "FoodName"));
			kcal += Json.num(food, "FoodKcal", 0);
		}
		JsonObject row = Json.obj("Year", String.format("%04d", date.getYear()), "Month", String.format("%02d", date.getMonthValue()),
				"Day", String.format("%02d", date.getDayOfMonth()), "FoodName", String.join(", ", names), "MealTime", mealTime,
				"FoodKcal", number(kcal));
		row.addProperty("IsSupplement", false);
		return row;
	}

	// ---- reference data

	private static JsonObject catalogueFood(String code) {
		return byKey(RefData.get("food").getAsJsonArray("Items"), "FoodCode", code);
	}

	private static JsonArray advicePlan(String mealTime) {
		JsonObject plans = RefData.get("nutrition").getAsJsonObject("AdviceMeals");
		String meal = meal(mealTime);
		return plans.has(meal) ? plans.getAsJsonArray(meal) : null;
	}

	/** A day's advised foods as diary fields, from the catalogue times the number of units. */
	private static List<JsonObject> adviceFoods(JsonArray day) {
		List<JsonObject> foods = new ArrayList<>();
		for (JsonElement e : day) {
			JsonObject food = catalogueFood(Json.str(e.getAsJsonObject(), "Foodcode"));
			double units = Json.num(e.getAsJsonObject(), "FoodQuanFactor", 1);
			foods.add(Json.obj("Foodcode", Json.str(food, "FoodCode"), "FoodName", Json.str(food, "FoodName"),
					"FoodKcal", number(units * Json.num(food, "Kcal", 0)), "FoodQuan", number(units) + " " + Json.str(food, "Unit"),
					"FoodQuanFactor", number(units), "Weight", number(units * Json.num(food, "Weight", 0)), "InputType", "0"));
		}
		return foods;
	}

	private static JsonObject supplement(String adviceSn) {
		return byKey(RefData.get("nutrition").getAsJsonArray("Supplements"), "AdviceSN", adviceSn);
	}

	/** The first object of the array whose key holds the value; null when none does. */
	private static JsonObject byKey(JsonArray items, String key, String value) {
		for (JsonElement e : items) {
			if (Json.str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ---- values as the app sends them

	/** "L" (lunch on some screens) is "N"; anything but B, N, D, S is "". */
	static String meal(String mealTime) {
		String m = "L".equals(mealTime) ? "N" : mealTime;
		return "B".equals(m) || "N".equals(m) || "D".equals(m) || "S".equals(m) ? m : "";
	}

	/** A date from year, month and day strings ("2024", "3" or "03", ...); null when it is not one. */
	static LocalDate date(String year, String month, String day) {
		try {
			return LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A date written yyyy-MM-dd (or yyyy-M-d); null when it is not one. */
	static LocalDate date(String ymd) {
		String[] parts = ymd.split("-");
		return parts.length == 3 ? date(parts[0], parts[1], parts[2]) : null;
	}

	private static LocalDate date(JsonObject entry) {
		return date(Json.str(entry, "Year"), Json.str(entry, "Month"), Json.str(entry, "Day"));
	}

	private static boolean sameDay(JsonObject entry, LocalDate date) {
		return date != null && date.equals(date(entry));
	}

	/** A number as the app parses it: one decimal at most, none when whole ("273", "89.4"). */
	static String number(double value) {
		return BigDecimal.valueOf(Math.round(value * 10) / 10.0).stripTrailingZeros().toPlainString();
	}
}
