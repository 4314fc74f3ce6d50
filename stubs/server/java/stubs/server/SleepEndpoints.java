package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: the sleep records.
 *
 * The band and the watch send DATA as sleeps separated by ";", each "yyyyMMdd,HHmm" (falling
 * asleep) followed by ",HHmm,HHmm" for every time awake and ",HHmm" for waking up (the watch
 * leaves the last one out when it equals the end of the last time awake); a time earlier than
 * the one before it is on the next day. A sleep is kept as events in the UID's "sleepEvents"
 * list: {SN, Date (yyyyMMdd, the day it started), Entry (its start, yyyyMMddHHmm), EventType
 * ("Sleep", "Awake" for a time awake, "NonSleep" for the time up between two sleeps of one
 * date less than an hour apart, as the band joins them), Start, End (yyyyMMddHHmm)}. A sleep sent again replaces its events.
 */
final class SleepEndpoints {

	static final String EVENTS = "sleepEvents";
	private static final String PATH = "/sleep/Sleep_Interface_Service/";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	private SleepEndpoints() {
	}

	static void register(Router r) {
		r.post(PATH + "SetSleepDataPost", SleepEndpoints::upload);
		r.post(PATH + "SetSleepDataPost_WATCH", SleepEndpoints::upload);
		r.post(PATH + "GetSleepData", SleepEndpoints::sleepData);
		r.post(PATH + "DeleteSleepData", SleepEndpoints::delete);
	}

	/** {UID, DATA, SerialNumber} -> flat {Result "1" when a sleep was read, Msg: sleeps kept}. */
	static JsonElement upload(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		int kept = 0;
		for (String sleep : q.str("DATA").split(";")) {
			List<JsonObject> events = parse(sleep.trim());
			if (events.isEmpty()) {
				continue;
			}
			String entry = Json.str(events.get(0), "Entry");
			List<JsonObject> list = Store.get().list(EVENTS, uid);
			list.removeIf(e -> entry.equals(Json.str(e, "Entry")));
			for (JsonObject e : events) {
				e.addProperty("SN", Store.get().nextId("sleepSN"));
				list.add(e);
			}
			kept++;
		}
		gaps(uid);
		return Json.result(kept > 0, String.valueOf(kept));
	}

	/** One sleep as its events, Sleep and Awake in turn; none when it cannot be read. */
	private static List<JsonObject> parse(String sleep) {
		List<JsonObject> events = new ArrayList<>();
		String[] parts = sleep.split(",");
		if (parts.length < 3 || parts[0].length() != 8) {
			return events;
		}
		try {
			LocalDate day = LocalDate.parse(parts[0], YMD);
			List<LocalDateTime> times = new ArrayList<>();
			for (int i = 1; i < parts.length; i++) {
				String hm = parts[i].trim();
				LocalDateTime t = day.atTime(Integer.parseInt(hm.substring(0, 2)), Integer.parseInt(hm.substring(2, 4)));
				while (!times.isEmpty() && t.isBefore(times.get(times.size() - 1))) {
					t = t.plusDays(1);
				}
				times.add(t);
			}
			if (times.size() % 2 == 1) {
				times.add(times.get(times.size() - 1));
			}
			String entry = times.get(0).format(STAMP);
			for (int i = 0; i + 1 < times.size(); i++) {
				if (times.get(i).isBefore(times.get(i + 1))) {
					events.add(event(day, entry, i % 2 == 0 ? "Sleep" : "Awake", times.get(i), times.get(i + 1)));
				}
			}
		} catch (RuntimeException e) {
			events.clear();
		}
		return events;
	}

	private static JsonObject event(LocalDate day, String entry, String type, LocalDateTime start, LocalDateTime end) {
		return Json.obj("Date", day.format(YMD), "Entry", entry, "EventType", type, "Start", start.format(STAMP), "End", end.format(STAMP));
	}

	/** Rebuilds the NonSleep events: the time up, under an hour, between consecutive sleeps of one date. */
	private static void gaps(String uid) {
		List<JsonObject> list = Store.get().list(EVENTS, uid);
		list.removeIf(e -> "NonSleep".equals(Json.str(e, "EventType")));
		List<JsonObject> sleeps = new ArrayList<>(list);
		sleeps.sort(Comparator.comparing(e -> Json.str(e, "Start")));
		JsonObject previous = null;
		for (JsonObject e : sleeps) {
			if (previous != null && Json.str(previous, "Date").equals(Json.str(e, "Date"))
					&& !Json.str(previous, "Entry").equals(Json.str(e, "Entry"))
					&& Json.str(previous, "End").compareTo(Json.str(e, "Start")) < 0
					&& LocalDateTime.parse(Json.str(previous, "End"), STAMP).plusHours(1).isAfter(LocalDateTime.parse(Json.str(e, "Start"), STAMP))) {
				JsonObject gap = Json.obj("SN", Store.get().nextId("sleepSN"), "Date", Json.str(e, "Date"), "Entry", Json.str(e, "Entry"),
						"EventType", "NonSleep", "Start", Json.str(previous, "End"), "End", Json.str(e, "Start"));
				list.add(gap);
			}
			previous = e;
		}
	}

	/**
	 * {uid, date (yyyyMMdd), type} -> top-level array.
	 * Day: one summary {Result, Day, SleepTime, AwakeTime, NonSleepTime, TotalTime (minutes),
	 * SleepRatio, AwakeRatio, NonSleepRatio (%)}. Week: the summaries of Sunday to Saturday, Month:
	 * of every day of the month, each also with SleepTimeAvg and SleepRatioAvg over the days slept;
	 * Result is the range's ("0" throughout when no day was slept); a day without sleep has 0 times.
	 * Detail: the date's events {Result, SN, EventType,
	 * EventDuration (minutes), EventDurationTime "HH:mm~HH:mm"}, or [{Result "0"}].
	 */
	static JsonElement sleepData(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		LocalDate date;
		try {
			date = LocalDate.parse(q.str("date").trim(), YMD);
		} catch (RuntimeException e) {
			return new JsonArray();
		}
		JsonArray reply = new JsonArray();
		String type = q.str("type");
		if ("Detail".equals(type)) {
			List<JsonObject> events = events(uid, date);
			events.sort(Comparator.comparing(e -> Json.str(e, "Start")));
			for (JsonObject e : events) {
				LocalDateTime start = LocalDateTime.parse(Json.str(e, "Start"), STAMP);
				LocalDateTime end = LocalDateTime.parse(Json.str(e, "End"), STAMP);
				reply.add(Json.obj("Result", "1", "SN", Json.str(e, "SN"), "EventType", Json.str(e, "EventType"),
						"EventDuration", minutes(e), "EventDurationTime", start.format(HM) + "~" + end.format(HM)));
			}
			if (reply.size() == 0) {
				reply.add(Json.obj("Result", "0"));
			}
			return reply;
		}
		if (!"Week".equals(type) && !"Month".equals(type)) {
			reply.add(summary(uid, date));
			return reply;
		}
		LocalDate first = "Week".equals(type) ? ExerciseEndpoints.sunday(date) : date.withDayOfMonth(1);
		int count = "Week".equals(type) ? 7 : date.lengthOfMonth();
		long slept = 0;
		long ratio = 0;
		int days = 0;
		for (int i = 0; i < count; i++) {
			JsonObject day = summary(uid, first.plusDays(i));
			if ("1".equals(Json.str(day, "Result"))) {
				slept += (long) Json.num(day, "SleepTime", 0);
				ratio += (long) Json.num(day, "SleepRatio", 0);
				days++;
			}
			reply.add(day);
		}
		for (JsonElement e : reply) {
			JsonObject day = e.getAsJsonObject();
			day.addProperty("SleepTimeAvg", String.valueOf(days == 0 ? 0 : slept / days));
			day.addProperty("SleepRatioAvg", String.valueOf(days == 0 ? 0 : ratio / days));
			day.addProperty("Result", days == 0 ? "0" : "1");
		}
		return reply;
	}

	private static JsonObject summary(String uid, LocalDate date) {
		long sleep = 0;
		long awake = 0;
		long up = 0;
		for (JsonObject e : events(uid, date)) {
			String type = Json.str(e, "EventType");
			long minutes = minutes(e);
			if ("Sleep".equals(type)) {
				sleep += minutes;
			} else if ("Awake".equals(type)) {
				awake += minutes;
			} else {
				up += minutes;
			}
		}
		long total = sleep + awake + up;
		return Json.obj("Result", total > 0 ? "1" : "0", "Day", ExerciseEndpoints.two(date.getDayOfMonth()),
				"SleepTime", sleep, "AwakeTime", awake, "NonSleepTime", up, "TotalTime", total,
				"SleepRatio", percent(sleep, total), "AwakeRatio", percent(awake, total), "NonSleepRatio", percent(up, total));
	}

	private static List<JsonObject> events(String uid, LocalDate date) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject e : Store.get().list(EVENTS, uid)) {
			if (date.format(YMD).equals(Json.str(e, "Date"))) {
				found.add(e);
			}
		}
		return found;
	}

	private static long minutes(JsonObject e) {
		return java.time.Duration.between(LocalDateTime.parse(Json.str(e, "Start"), STAMP), LocalDateTime.parse(Json.str(e, "End"), STAMP)).toMinutes();
	}

	private static long percent(long part, long total) {
		return total == 0 ? 0 : Math.round(part * 100.0 / total);
	}

	/** {uid, sn} -> flat {Result, Msg}: removes that event. */
	static JsonElement delete(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String sn = q.str("sn", "SN");
		boolean removed = !sn.isEmpty() && Store.get().list(EVENTS, uid).removeIf(e -> sn.equals(Json.str(e, "SN")));
		return Json.result(removed, removed ? "" : "no such record");
	}
}
