package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend: the exercise diary and the step records.
 *
 * A UID's exercises are the store's "exerciseLog" list of that UID, one record per entry: {SN,
 * Year (yyyy), Month (MM), Day (dd), Execode ("" for an exercise the user made), ExeName,
 * ExeIntensity, ExeIntensityFactor, ExeTime, ExeDistance, ExeWeight, ExeCount, ExeSet, ExeKcal};
 * exercises a UID made itself are its "userExercises" list. The catalogue, the advised plan and
 * the intensity labels are data/exercise.json.
 *
 * Steps arrive from the band, the watch and the phone's fitness store as Act_SendRawData rows
 * {UID, Year, Month, Day, Time, Minute, Walk, Run, WalkTime, RunTime, WalkKcal, RunKcal,
 * WalkDistance (m), RunDistance (m), SerialNumber}. Half-hour rows go to the UID's "steps" list
 * (with Date yyyyMMdd and Steps = Walk + Run, as the home data reads them), day totals (Minute -1)
 * to "stepsDaily"; a row sent again for the same slot and source replaces the earlier one. Each
 * of a source's day figures is its day total's where that total carries it (is not 0), else the
 * sum of its half hours: a source's day total carries only what the source reports.
 */
final class ExerciseEndpoints {

	static final String LOG = "exerciseLog";
	static final String USER_EXERCISES = "userExercises";
	static final String STEPS = "steps";
	static final String STEPS_DAILY = "stepsDaily";
	private static final String EXE = "/exe/Exe_Interface_Service/";
	private static final String ACT = "/act/Activity_Interface_Service/";
	private static final String[] STEP_FIELDS = {"Walk", "Run", "WalkTime", "RunTime", "WalkKcal", "RunKcal", "WalkDistance", "RunDistance"};
	private static final String[] ENTRY_KEYS = {"Execode", "ExeName", "ExeIntensity", "ExeIntensityFactor", "ExeDistance", "ExeWeight"};
	private static final String[] WHOLE_KEYS = {"ExeTime", "ExeCount", "ExeSet", "ExeKcal"};
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

	private ExerciseEndpoints() {
	}

	static void register(Router r) {
		r.post(ACT + "Act_SendRawData", ExerciseEndpoints::sendRawData);
		r.post(ACT + "Act_GetReportDaySum", ExerciseEndpoints::daySum);
		r.post(ACT + "Act_GetGoal", ExerciseEndpoints::goal);
		r.post(ACT + "Act_GetReportDay", ExerciseEndpoints::reportDay);
		r.post(ACT + "Act_GetReportWeek", q -> reportDays(q, 7));
		r.post(ACT + "Act_GetReportMonth", q -> reportDays(q, 31));
		r.post(EXE + "Exe_GetJsonInputExeData", ExerciseEndpoints::dayEntries);
		r.post(EXE + "Exe_SetJsonAddExe", ExerciseEndpoints::addExe);
		r.post(EXE + "Exe_SetJsonAddNewExe", ExerciseEndpoints::addNewExe);
		r.post(EXE + "Exe_SetJsonModifyExe", ExerciseEndpoints::modifyExe);
		r.post(EXE + "Exe_SetJsonDelExe", ExerciseEndpoints::deleteExe);
		r.post(EXE + "Exe_GetJsonLastExe", ExerciseEndpoints::lastExe);
		r.post(EXE + "Exe_GetJsonExeSearch", ExerciseEndpoints::search);
		r.post(EXE + "Exe_GetPrevNextExe", ExerciseEndpoints::pastDay);
		r.post(EXE + "Exe_SetPrevNextExe", ExerciseEndpoints::copyDay);
		r.post(EXE + "Exe_GetPrevNextExeList", ExerciseEndpoints::pastDays);
		r.post(EXE + "Exe_GetPrevNextAdviceExeList", ExerciseEndpoints::advicePlan);
		r.post(EXE + "Exe_SetPrevNextAdviceExe", ExerciseEndpoints::copyAdvice);
	}

	// ---------------------------------------------------------------- steps

	/** Top-level array of step rows -> flat {Result "1" when a row was kept, Msg: rows kept}. */
	static JsonElement sendRawData(Request q) {
		int kept = 0;
		for (JsonElement e : q.arr()) {
			JsonObject sent = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			String uid = Json.str(sent, "UID");
			LocalDate date = date(Json.str(sent, "Year"), Json.str(sent, "Month"), Json.str(sent, "Day"));
			if (Accounts.byUid(uid) == null || date == null) {
				continue;
			}
			JsonObject row = Json.obj("Date", date.format(YMD), "Year", date.getYear(), "Month", two(date.getMonthValue()),
					"Day", two(date.getDayOfMonth()), "Time", Json.str(sent, "Time"), "Minute", Json.str(sent, "Minute"),
					"SerialNumber", Json.str(sent, "SerialNumber"), "RegTime", System.currentTimeMillis());
			for (String key : STEP_FIELDS) {
				row.addProperty(key, String.valueOf(whole(Json.str(sent, key))));
			}
			row.addProperty("Steps", String.valueOf(whole(Json.str(row, "Walk")) + whole(Json.str(row, "Run"))));
			boolean daily = "-1".equals(Json.str(row, "Minute"));
			List<JsonObject> list = Store.get().list(daily ? STEPS_DAILY : STEPS, uid);
			list.removeIf(old -> slot(old).equals(slot(row)));
			list.add(row);
			if (date.equals(LocalDate.now())) {
				// the account's Steps (UserInfo.Steps of the login data) are the user's steps today
				Map<String, Long> day = daySteps(uid, date);
				Accounts.byUid(uid).addProperty("Steps", String.valueOf(day.get("Walk") + day.get("Run")));
			}
			kept++;
		}
		return Json.result(kept > 0, String.valueOf(kept));
	}

	private static String slot(JsonObject row) {
		return Json.str(row, "Date") + "|" + Json.str(row, "Time") + "|" + Json.str(row, "Minute") + "|" + Json.str(row, "SerialNumber");
	}

	/** The day's step figures, summed over the sources (see the class comment). */
	static Map<String, Long> daySteps(String uid, LocalDate date) {
		String ymd = date.format(YMD);
		Map<String, Map<String, Long>> bySource = new LinkedHashMap<>();
		Map<String, Map<String, Long>> daily = new LinkedHashMap<>();
		for (JsonObject row : Store.get().list(STEPS_DAILY, uid)) {
			if (ymd.equals(Json.str(row, "Date"))) {
				add(daily.computeIfAbsent(Json.str(row, "SerialNumber"), k -> zeros()), row);
			}
		}
		for (JsonObject row : Store.get().list(STEPS, uid)) {
			if (ymd.equals(Json.str(row, "Date"))) {
				add(bySource.computeIfAbsent(Json.str(row, "SerialNumber"), k -> zeros()), row);
			}
		}
		daily.forEach((source, figures) -> figures.forEach((k, v) -> {
			if (v != 0) {
				bySource.computeIfAbsent(source, s -> zeros()).put(k, v);
			}
		}));
		Map<String, Long> total = zeros();
		for (Map<String, Long> figures : bySource.values()) {
			figures.forEach((k, v) -> total.merge(k, v, Long::sum));
		}
		return total;
	}

	private static Map<String, Long> zeros() {
		Map<String, Long> m = new LinkedHashMap<>();
		for (String key : STEP_FIELDS) {
			m.put(key, 0L);
		}
		return m;
	}

	private static void add(Map<String, Long> figures, JsonObject row) {
		for (String key : STEP_FIELDS) {
			figures.merge(key, whole(Json.str(row, key)), Long::sum);
		}
	}

	/** Minutes since the UID's last step upload, "-1" when none came. */
	private static String minutesSinceSync(String uid) {
		long last = -1;
		for (String list : new String[] {STEPS, STEPS_DAILY}) {
			for (JsonObject row : Store.get().list(list, uid)) {
				last = Math.max(last, whole(Json.str(row, "RegTime")));
			}
		}
		return last < 0 ? "-1" : String.valueOf(Duration.ofMillis(System.currentTimeMillis() - last).toMinutes());
	}

	/** {uid, year, month, day} -> flat {Result, Msg, Walk, Run, ...Kcal, ...Distance (m), ...Time, BMR}. */
	static JsonElement daySum(Request q) {
		JsonObject account = Accounts.require(q);
		LocalDate date = date(q.str("year"), q.str("month"), q.str("day"));
		if (date == null) {
			return Json.result(false, "a valid date is required");
		}
		JsonObject reply = Json.result(true, "");
		daySteps(Json.str(account, "UID"), date).forEach((k, v) -> reply.addProperty(k, String.valueOf(v)));
		reply.addProperty("BMR", Json.str(account, "BMR"));
		return reply;
	}

	/** {uid} -> flat {Result, Msg, Walk: the step goal}. */
	static JsonElement goal(Request q) {
		JsonObject account = Accounts.require(q);
		JsonObject reply = Json.result(true, "");
		reply.addProperty("Walk", String.valueOf(whole(Json.str(account, "StepsGoal"))));
		return reply;
	}

	/** {uid, year, month, day} -> top-level array of the day's 48 half hours {Year, Month, Day, Time, Minute, Walk, Run, ModifyDate}. */
	static JsonElement reportDay(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("year"), q.str("month"), q.str("day"));
		JsonArray slots = new JsonArray();
		if (date == null) {
			return slots;
		}
		String since = minutesSinceSync(uid);
		for (int i = 0; i < 48; i++) {
			String time = two(i / 2);
			String minute = two(i % 2 * 30);
			long walk = 0;
			long run = 0;
			for (JsonObject row : Store.get().list(STEPS, uid)) {
				if (date.format(YMD).equals(Json.str(row, "Date")) && time.equals(two((int) whole(Json.str(row, "Time"))))
						&& minute.equals(two((int) whole(Json.str(row, "Minute"))))) {
					walk += whole(Json.str(row, "Walk"));
					run += whole(Json.str(row, "Run"));
				}
			}
			slots.add(Json.obj("Year", date.getYear(), "Month", two(date.getMonthValue()), "Day", two(date.getDayOfMonth()),
					"Time", time, "Minute", minute, "Walk", walk, "Run", run, "ModifyDate", since));
		}
		return slots;
	}

	/**
	 * {uid, year, month, day} -> top-level array of day figures {Year, Month, Day, Time, Minute,
	 * Walk, Run, ModifyDate}: Sunday to Saturday of the date's week (7), or every day of its month.
	 */
	static JsonElement reportDays(Request q, int span) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("year"), q.str("month"), q.str("day"));
		JsonArray days = new JsonArray();
		if (date == null) {
			return days;
		}
		LocalDate first = span == 7 ? sunday(date) : date.withDayOfMonth(1);
		int count = span == 7 ? 7 : date.lengthOfMonth();
		String since = minutesSinceSync(uid);
		for (int i = 0; i < count; i++) {
			LocalDate day = first.plusDays(i);
			Map<String, Long> steps = daySteps(uid, day);
			days.add(Json.obj("Year", day.getYear(), "Month", two(day.getMonthValue()), "Day", two(day.getDayOfMonth()),
					"Time", "", "Minute", "", "Walk", steps.get("Walk"), "Run", steps.get("Run"), "ModifyDate", since));
		}
		return days;
	}

	// ---------------------------------------------------------------- exercise diary

	/** {uid, year, month, day} -> top-level array of the day's entries, each with Result "1"; [{Result "0"}] when none. */
	static JsonElement dayEntries(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("year"), q.str("month"), q.str("day"));
		JsonArray list = new JsonArray();
		for (JsonObject e : entries(uid, date)) {
			JsonObject row = e.deepCopy();
			row.addProperty("Result", "1");
			list.add(row);
		}
		if (list.size() == 0) {
			list.add(Json.obj("Result", "0"));
		}
		return list;
	}

	/** An entry {UID, Year, Month, Day, Execode, ExeName, ...} -> flat {Result, SN, ExeKcal: the day's total, Msg: the day's entry count}. */
	static JsonElement addExe(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date = date(q.str("Year"), q.str("Month"), q.str("Day"));
		if (date == null || q.str("ExeName").trim().isEmpty()) {
			return Json.result(false, "a date and a name are required");
		}
		JsonObject entry = add(uid, date, q.obj());
		JsonObject reply = dayTotal(uid, date);
		reply.addProperty("SN", Json.str(entry, "SN"));
		return reply;
	}

	/** {UID, ExeName, ExeKcal} -> flat {Result, Msg, SN}; kept in the UID's "userExercises". */
	static JsonElement addNewExe(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		if (q.str("ExeName").trim().isEmpty()) {
			return Json.result(false, "a name is required");
		}
		String sn = Store.get().nextId("userExerciseSN");
		Store.get().add(USER_EXERCISES, uid, Json.obj("SN", sn, "ExeName", q.str("ExeName").trim(), "ExeKcal", whole(q.str("ExeKcal"))));
		JsonObject reply = Json.result(true, "");
		reply.addProperty("SN", sn);
		return reply;
	}

	/** The entry fields with SN {UID, SN, Year, Month, Day, ...} -> flat {Result, ExeKcal: the day's total, Msg: count}. */
	static JsonElement modifyExe(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject entry = find(uid, q.str("SN"));
		LocalDate date = date(q.str("Year"), q.str("Month"), q.str("Day"));
		if (entry == null || date == null) {
			return Json.result(false, "no such exercise");
		}
		fill(entry, date, q.obj());
		return dayTotal(uid, date);
	}

	/** {UID, Year, Month, Day, Execode, SN} -> flat {Result, ExeKcal: what is left of the day's total, Msg: count}. */
	static JsonElement deleteExe(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject entry = find(uid, q.str("SN"));
		if (entry == null) {
			return Json.result(false, "no such exercise");
		}
		Store.get().list(LOG, uid).remove(entry);
		return dayTotal(uid, date(Json.str(entry, "Year"), Json.str(entry, "Month"), Json.str(entry, "Day")));
	}

	/** {uid, exeCode} -> flat {Result, ExeIntensity, ExeTime, ExeDistance, ExeWeight, ExeCount, ExeSet, ExeKcal} of the latest entry of that code. */
	static JsonElement lastExe(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject last = null;
		for (JsonObject e : Store.get().list(LOG, uid)) {
			if (!q.str("exeCode").isEmpty() && q.str("exeCode").equals(Json.str(e, "Execode"))) {
				last = e;
			}
		}
		if (last == null) {
			return Json.result(false, "");
		}
		JsonObject reply = Json.result(true, "");
		for (String key : new String[] {"ExeIntensity", "ExeTime", "ExeDistance", "ExeWeight", "ExeCount", "ExeSet", "ExeKcal"}) {
			reply.addProperty(key, Json.str(last, key));
		}
		return reply;
	}

	/** {keyword} -> flat {Result, Msg: the catalogue codes whose name holds the keyword, comma-separated}. */
	static JsonElement search(Request q) {
		String keyword = q.str("keyword").trim().toLowerCase();
		List<String> codes = new ArrayList<>();
		for (JsonElement e : RefData.get("exercise").getAsJsonArray("Items")) {
			JsonObject item = e.getAsJsonObject();
			if (!keyword.isEmpty() && (Json.str(item, "ExeName").toLowerCase().contains(keyword)
					|| Json.str(item, "ExeName_En").toLowerCase().contains(keyword))) {
				codes.add(Json.str(item, "ExeCode"));
			}
		}
		return Json.result(!codes.isEmpty(), String.join(",", codes));
	}

	/**
	 * {uid, year, month, day, prevNext: "1" next, else previous} -> flat {Result, Msg, Year, Month,
	 * Day, ExeName (the day's exercises), Prev, Next ("1" when there is a day before or after)}.
	 */
	static JsonElement pastDay(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate anchor = date(q.str("year"), q.str("month"), q.str("day"));
		if (anchor == null) {
			return Json.result(false, "a valid date is required");
		}
		TreeMap<LocalDate, List<JsonObject>> days = days(uid);
		LocalDate found = "1".equals(q.str("prevNext")) ? days.higherKey(anchor) : days.lowerKey(anchor);
		if (found == null) {
			return Json.result(false, "");
		}
		JsonObject reply = Json.result(true, "");
		Json.copyInto(history(found, days.get(found)), reply);
		reply.addProperty("Prev", days.lowerKey(found) == null ? "0" : "1");
		reply.addProperty("Next", days.higherKey(found) == null ? "0" : "1");
		return reply;
	}

	/** {uid, year, month, day, setyear, setmonth, setday} -> flat {Result, SN, ExeKcal: the set day's total, Msg: count}. */
	static JsonElement copyDay(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate from = date(q.str("year"), q.str("month"), q.str("day"));
		LocalDate to = date(q.str("setyear"), q.str("setmonth"), q.str("setday"));
		List<JsonObject> source = from == null ? null : days(uid).get(from);
		if (to == null || source == null) {
			return Json.result(false, "no exercise to copy");
		}
		String sn = "";
		for (JsonObject e : new ArrayList<>(source)) {
			sn = Json.str(add(uid, to, e), "SN");
		}
		JsonObject reply = dayTotal(uid, to);
		reply.addProperty("SN", sn);
		return reply;
	}

	/** {uid, year, month, day} -> A with the UID's exercise days before the date, latest first, as SportsHistoryVO. */
	static JsonElement pastDays(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate anchor = date(q.str("year"), q.str("month"), q.str("day"));
		if (anchor == null) {
			return Json.fail("a valid date is required");
		}
		JsonArray list = new JsonArray();
		days(uid).headMap(anchor, false).descendingMap().forEach((day, entries) -> list.add(history(day, entries)));
		return Json.ok(list);
	}

	/** {uid, year, month, day} -> A with the advised exercise of each weekday, Sunday first, as SportsHistoryVO whose Day is the weekday (1..7). */
	static JsonElement advicePlan(Request q) {
		JsonObject account = Accounts.require(q);
		LocalDate anchor = date(q.str("year"), q.str("month"), q.str("day"));
		if (anchor == null) {
			return Json.fail("a valid date is required");
		}
		JsonArray plan = RefData.get("exercise").getAsJsonArray("AdvicePlan");
		JsonArray list = new JsonArray();
		for (int i = 0; i < plan.size(); i++) {
			JsonObject row = history(anchor, advised(account, plan.get(i).getAsJsonArray()));
			row.addProperty("Day", String.valueOf(i + 1));
			list.add(row);
		}
		return Json.ok(list);
	}

	/** {uid, day (weekday 1..7), setyear, setmonth, setday} -> flat {Result, Msg: entries added}. */
	static JsonElement copyAdvice(Request q) {
		JsonObject account = Accounts.require(q);
		String uid = Json.str(account, "UID");
		LocalDate to = date(q.str("setyear"), q.str("setmonth"), q.str("setday"));
		JsonArray plan = RefData.get("exercise").getAsJsonArray("AdvicePlan");
		int weekday = (int) Json.num(q.obj(), "day", 0);
		if (to == null || weekday < 1 || weekday > plan.size()) {
			return Json.result(false, "no advice for this day");
		}
		List<JsonObject> advised = advised(account, plan.get(weekday - 1).getAsJsonArray());
		for (JsonObject e : advised) {
			add(uid, to, e);
		}
		return Json.result(true, String.valueOf(advised.size()));
	}

	// ---------------------------------------------------------------- helpers

	static List<JsonObject> entries(String uid, LocalDate date) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject e : Store.get().list(LOG, uid)) {
			if (date != null && date.equals(date(Json.str(e, "Year"), Json.str(e, "Month"), Json.str(e, "Day")))) {
				found.add(e);
			}
		}
		return found;
	}

	/** The day's exercise kcal, as the monthly report reads it. */
	static long dayKcal(String uid, LocalDate date) {
		long kcal = 0;
		for (JsonObject e : entries(uid, date)) {
			kcal += whole(Json.str(e, "ExeKcal"));
		}
		return kcal;
	}

	private static JsonObject dayTotal(String uid, LocalDate date) {
		JsonObject reply = Json.result(true, String.valueOf(entries(uid, date).size()));
		reply.addProperty("ExeKcal", String.valueOf(dayKcal(uid, date)));
		return reply;
	}

	private static JsonObject add(String uid, LocalDate date, JsonObject sent) {
		JsonObject entry = Json.obj("SN", Store.get().nextId("exerciseSN"));
		fill(entry, date, sent);
		return Store.get().add(LOG, uid, entry);
	}

	private static void fill(JsonObject entry, LocalDate date, JsonObject sent) {
		entry.addProperty("Year", String.valueOf(date.getYear()));
		entry.addProperty("Month", two(date.getMonthValue()));
		entry.addProperty("Day", two(date.getDayOfMonth()));
		for (String key : ENTRY_KEYS) {
			entry.addProperty(key, Json.str(sent, key));
		}
		for (String key : WHOLE_KEYS) {
			entry.addProperty(key, String.valueOf(whole(Json.str(sent, key))));
		}
	}

	private static JsonObject find(String uid, String sn) {
		for (JsonObject e : Store.get().list(LOG, uid)) {
			if (!sn.isEmpty() && sn.equals(Json.str(e, "SN"))) {
				return e;
			}
		}
		return null;
	}

	private static TreeMap<LocalDate, List<JsonObject>> days(String uid) {
		TreeMap<LocalDate, List<JsonObject>> days = new TreeMap<>();
		for (JsonObject e : Store.get().list(LOG, uid)) {
			LocalDate day = date(Json.str(e, "Year"), Json.str(e, "Month"), Json.str(e, "Day"));
			if (day != null) {
				days.computeIfAbsent(day, k -> new ArrayList<>()).add(e);
			}
		}
		return days;
	}

	/** A day as SportsHistoryVO {Year, Month, Day, ExeName, ExeKcal}; ExeName lists the entries with the app's #UNIT# marks. */
	private static JsonObject history(LocalDate day, List<JsonObject> entries) {
		List<String> names = new ArrayList<>();
		long kcal = 0;
		for (JsonObject e : entries) {
			names.add(describe(e));
			kcal += whole(Json.str(e, "ExeKcal"));
		}
		return Json.obj("Year", String.valueOf(day.getYear()), "Month", two(day.getMonthValue()), "Day", two(day.getDayOfMonth()),
				"ExeName", String.join(", ", names), "ExeKcal", String.valueOf(kcal));
	}

	/** One entry in words, by the entry type the code's first digit gives. */
	private static String describe(JsonObject e) {
		String code = Json.str(e, "Execode");
		String type = code.isEmpty() ? "" : code.substring(0, 1);
		String intensity = Json.str(e, "ExeIntensity") + " #INTENSITY#";
		String time = Json.str(e, "ExeTime") + "#MIN#";
		String sets = Json.str(e, "ExeCount") + "#COUNT# " + Json.str(e, "ExeSet") + "#SET#";
		switch (type) {
			case "1":
			case "2":
				return Json.str(e, "ExeName") + " " + intensity + " " + time;
			case "3":
				return Json.str(e, "ExeName") + " " + Json.str(e, "ExeWeight") + "#WEIGHT# " + sets;
			case "4":
				return Json.str(e, "ExeName") + " " + intensity + " " + sets;
			case "5":
				return Json.str(e, "ExeName") + " " + sets;
			default:
				return Json.str(e, "ExeName");
		}
	}

	/** The advised entries of one weekday, with kcal worked out as the app does from the catalogue and the account's weight. */
	private static List<JsonObject> advised(JsonObject account, JsonArray day) {
		JsonObject data = RefData.get("exercise");
		double weight = Json.num(account, "Weight", 0);
		List<JsonObject> entries = new ArrayList<>();
		for (JsonElement e : day) {
			JsonObject plan = e.getAsJsonObject();
			JsonObject item = null;
			for (JsonElement c : data.getAsJsonArray("Items")) {
				if (Json.str(c.getAsJsonObject(), "ExeCode").equals(Json.str(plan, "ExeCode"))) {
					item = c.getAsJsonObject();
				}
			}
			if (item == null) {
				continue;
			}
			String level = Json.str(plan, "Intensity");
			double mets = Json.num(item, "StdMets", 0);
			double factor = Json.num(item, "ExeIntensityFactor" + ("A".equals(level) ? "3" : "B".equals(level) ? "2" : "1"), 0);
			double mod = mets * factor;
			double hours = Json.num(plan, "ExeTime", 0) / 60;
			double sets = Json.num(plan, "ExeSet", 0) * Json.num(item, "ExeSetFactor", 0) * Json.num(plan, "ExeCount", 0) * Json.num(item, "ExeCountFactor", 0);
			double distance = Math.round(mod * hours * 10) / 10.0;
			String type = Json.str(item, "ExeCode").substring(0, 1);
			double kcal = "1".equals(type) ? mod * weight * hours
					: "2".equals(type) ? mets * Json.num(item, "ExeDistanceFactor", 0) * distance * weight
					: "3".equals(type) ? mets * Json.num(plan, "ExeWeight", 0) * weight * sets
					: "4".equals(type) ? mod * weight * sets
					: mets * weight * sets;
			JsonObject entry = Json.obj("Execode", Json.str(item, "ExeCode"), "ExeName", Json.str(item, "ExeName"),
					"ExeIntensity", level.isEmpty() ? "" : Json.str(data.getAsJsonObject("IntensityLabels"), level),
					"ExeIntensityFactor", level.isEmpty() ? "0" : String.valueOf(factor),
					"ExeTime", Json.str(plan, "ExeTime"), "ExeDistance", "2".equals(type) ? String.valueOf(distance) : "0",
					"ExeWeight", Json.str(plan, "ExeWeight"), "ExeCount", Json.str(plan, "ExeCount"), "ExeSet", Json.str(plan, "ExeSet"),
					"ExeKcal", String.valueOf(Math.round(kcal * 1.05)));
			entries.add(entry);
		}
		return entries;
	}

	/** A date from year, month and day strings; null when they are not one. */
	static LocalDate date(String year, String month, String day) {
		try {
			return LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A number sent as text (possibly with decimals), rounded; 0 when it is not one. */
	static long whole(String value) {
		try {
			return Math.round(Double.parseDouble(value.trim()));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String two(int n) {
		return String.format("%02d", n);
	}

	static LocalDate sunday(LocalDate date) {
		return date.minusDays(date.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : date.getDayOfWeek().getValue());
	}
}
