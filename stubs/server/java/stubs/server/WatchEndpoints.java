package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's backend: what the watch's sync sends and the screens that read it back
 * (cardio and stress review), its sync log, and the daily step goal it shows.
 *
 * The sync sends DATA as a JSON array of objects whose values are strings: heart rates
 * {Datetimes "yyyy-MM-dd HH:mm:ss", HRM | HRM_ARRAY, StoreType} and HRV records {Datetimes, LF,
 * HF, SDNN, RMSSD, MEANBPM, ...}; the watch's sync gives the time as Date "yyyy-MM-dd", Hour and
 * Minute (the hour's records without one) in place of Datetimes. They are kept in the UID's "hrm24", "hrmMeasure" (the two-minute
 * measurements, grouped into exercise sessions when read) and "hrv" lists.
 */
final class WatchEndpoints {

	private static final String CARDIO = "/Medical/CardioFit/";
	private static final int SESSION_GAP_MINUTES = 10;
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private WatchEndpoints() {
	}

	static void register(Router r) {
		r.post(CARDIO + "SetCardiacData", q -> keep(q, "hrm24"));
		r.post(CARDIO + "SetCardiacMeasureData", q -> keep(q, "hrmMeasure"));
		r.post(CARDIO + "SetStressData", q -> keep(q, "hrv"));
		r.post(CARDIO + "GetCardiacData", WatchEndpoints::cardiac);
		r.post(CARDIO + "GetHeartRateList", WatchEndpoints::sessions);
		r.post(CARDIO + "GetHeartRateData", WatchEndpoints::session);
		r.post(CARDIO + "DelHeartRateData", WatchEndpoints::deleteSession);
		r.post(CARDIO + "GetStressData", WatchEndpoints::stress);
		r.post("/Challenge/MainService/InBodySyncLog", q -> log(q, "biaLog"));
		r.post("/act/Activity_Interface_Service/Act_SetGoalStep", WatchEndpoints::setGoalStep);
	}

	/** {UID, DATA} -> A; each record of DATA is kept, a record sent again replaces the old one. */
	static JsonElement keep(Request q, String list) {
		String uid = Json.str(Accounts.require(q), "UID");
		List<JsonObject> kept = Store.get().list(list, uid);
		for (JsonObject sent : records(q.str("DATA"))) {
			if (sent.has("HRM_ARRAY")) {
				// a run of samples two minutes apart becomes one record a sample
				JsonArray samples = JsonParser.parseString(Json.str(sent, "HRM_ARRAY")).getAsJsonArray();
				for (int i = 0; i < samples.size(); i++) {
					add(kept, Json.obj("Datetimes", plusMinutes(Json.str(sent, "Datetimes"), 2 * i), "HRM", samples.get(i).getAsString()));
				}
			} else {
				if (!sent.has("Datetimes") && sent.has("Date")) {
					// the watch's sync: Date "yyyy-MM-dd", Hour and (two-minute records) Minute
					sent.addProperty("Datetimes", Json.str(sent, "Date") + " " + Json.str(sent, "Hour") + ":"
							+ (sent.has("Minute") ? Json.str(sent, "Minute") : "00") + ":00");
				}
				add(kept, sent);
			}
		}
		kept.sort((a, b) -> Json.str(a, "Datetimes").compareTo(Json.str(b, "Datetimes")));
		return Json.ok("");
	}

	private static void add(List<JsonObject> kept, JsonObject record) {
		kept.removeIf(k -> Json.str(k, "Datetimes").equals(Json.str(record, "Datetimes")));
		kept.add(record);
	}

	private static List<JsonObject> records(String data) {
		List<JsonObject> out = new ArrayList<>();
		if (data.trim().startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
				if (e.isJsonObject()) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	/** {UID, Date yyyyMMdd, Age} -> A: the day's heart rates an hour each, the zones of 220 - Age, the share in zone. */
	static JsonElement cardiac(Request q) {
		JsonObject account = Accounts.require(q);
		String uid = Json.str(account, "UID");
		String day = day(q.str("Date"));
		double max = 220 - Json.num(q.obj(), "Age", Json.num(account, "Age", 30));
		double[] sum = new double[24];
		int[] count = new int[24];
		int all = 0;
		int inZone = 0;
		int top = 0;
		int last = 0;
		int low = 0;
		for (JsonObject r : Store.get().list("hrm24", uid)) {
			int hrm = (int) Json.num(r, "HRM", 0);
			if (!Json.str(r, "Datetimes").startsWith(day) || hrm <= 0) {
				continue;
			}
			int hour = Integer.parseInt(Json.str(r, "Datetimes").substring(11, 13));
			sum[hour] += hrm;
			count[hour]++;
			all++;
			inZone += hrm >= max * 0.5 ? 1 : 0;
			top = Math.max(top, hrm);
			low = low == 0 ? hrm : Math.min(low, hrm);
			last = hrm;
		}
		JsonArray raw = new JsonArray();
		for (int h = 0; h < 24; h++) {
			if (count[h] > 0) {
				raw.add(Json.obj("UID", uid, "Date", q.str("Date"), "Hour", h, "HRM", Math.round(sum[h] / count[h])));
			}
		}
		JsonObject data = Json.obj("HeartBeatMax", top, "HeartBeatMin", low, "HeartBeatLast", last,
				"HeartBeatPercent", all == 0 ? 0 : Math.round(100.0 * inZone / all), "MaxStep", 0,
				"HeartBeatP50Bpm", Math.round(max * 0.5), "HeartBeatP60Bpm", Math.round(max * 0.6), "HeartBeatP70Bpm", Math.round(max * 0.7),
				"HeartBeatP80Bpm", Math.round(max * 0.8), "HeartBeatP90Bpm", Math.round(max * 0.9), "HeartBeatP100Bpm", Math.round(max));
		data.add("RawData", raw);
		data.add("StepRawData", new JsonArray());
		return Json.ok(data);
	}

	/** The two-minute measurements of a day grouped into sessions (a gap over SESSION_GAP_MINUTES starts a new one). */
	private static List<List<JsonObject>> groups(String uid, String day) {
		List<List<JsonObject>> groups = new ArrayList<>();
		String prev = null;
		for (JsonObject r : Store.get().list("hrmMeasure", uid)) {
			String at = Json.str(r, "Datetimes");
			if (!at.startsWith(day)) {
				continue;
			}
			if (prev == null || minutes(at) - minutes(prev) > SESSION_GAP_MINUTES) {
				groups.add(new ArrayList<>());
			}
			groups.get(groups.size() - 1).add(r);
			prev = at;
		}
		return groups;
	}

	/** {UID, Date} -> A {TodayAvg, HRList [{Datetimes, StartTime, EndTime, Minute}]}. */
	static JsonElement sessions(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonArray list = new JsonArray();
		double total = 0;
		int n = 0;
		for (List<JsonObject> g : groups(uid, day(q.str("Date")))) {
			String start = Json.str(g.get(0), "Datetimes");
			String end = Json.str(g.get(g.size() - 1), "Datetimes");
			list.add(Json.obj("Datetimes", start, "StartTime", start.substring(11, 16), "EndTime", end.substring(11, 16),
					"Minute", minutes(end) - minutes(start) + 2));
			for (JsonObject r : g) {
				total += Json.num(r, "HRM", 0);
				n++;
			}
		}
		JsonObject data = Json.obj("TodayAvg", n == 0 ? 0 : Math.round(total / n));
		data.add("HRList", list);
		return Json.ok(data);
	}

	/** {UID, Datetimes} -> A {HRValue [{Hour, Minute, HRM}], BPM_AVG, FatburnRate} of the session starting then. */
	static JsonElement session(Request q) {
		JsonObject account = Accounts.require(q);
		String start = q.str("Datetimes");
		double max = 220 - Json.num(account, "Age", 30);
		JsonArray values = new JsonArray();
		double total = 0;
		int burn = 0;
		for (List<JsonObject> g : groups(Json.str(account, "UID"), start.length() >= 10 ? start.substring(0, 10) : start)) {
			if (!start.equals(Json.str(g.get(0), "Datetimes"))) {
				continue;
			}
			for (JsonObject r : g) {
				String at = Json.str(r, "Datetimes");
				double hrm = Json.num(r, "HRM", 0);
				values.add(Json.obj("Hour", at.substring(11, 13), "Minute", at.substring(14, 16), "HRM", Math.round(hrm)));
				total += hrm;
				burn += hrm >= max * 0.6 && hrm < max * 0.7 ? 1 : 0;
			}
		}
		JsonObject data = Json.obj("BPM_AVG", values.size() == 0 ? 0 : Math.round(total / values.size()),
				"FatburnRate", values.size() == 0 ? 0 : Math.round(100.0 * burn / values.size()));
		data.add("HRValue", values);
		return Json.ok(data);
	}

	/** {UID, Date, Datetimes} -> the day's session list without the session starting at Datetimes. */
	static JsonElement deleteSession(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		for (List<JsonObject> g : groups(uid, day(q.str("Date")))) {
			if (q.str("Datetimes").equals(Json.str(g.get(0), "Datetimes"))) {
				Store.get().list("hrmMeasure", uid).removeAll(g);
			}
		}
		return sessions(q);
	}

	/** {UID, Date} -> A: the day's HRV an hour each (RMSSD as its natural log) and the ranges read against. */
	static JsonElement stress(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String day = day(q.str("Date"));
		JsonArray raw = new JsonArray();
		JsonArray measures = new JsonArray();
		double sdnn = 0;
		double lf = 0;
		double hf = 0;
		double rmssd = 0;
		int n = 0;
		for (JsonObject r : Store.get().list("hrv", uid)) {
			String at = Json.str(r, "Datetimes");
			if (!at.startsWith(day)) {
				continue;
			}
			double ln = Math.log(Math.max(1, Json.num(r, "RMSSD", 1)));
			raw.add(Json.obj("UID", uid, "Date", q.str("Date"), "Hour", Integer.parseInt(at.substring(11, 13)),
					"MEANBPM", Json.str(r, "MEANBPM"), "SDNN", Json.str(r, "SDNN"), "LF", Json.str(r, "LF"), "HF", Json.str(r, "HF"),
					"RMSSD", String.format(Locale.US, "%.2f", ln), "VFL", Json.str(r, "VLF")));
			measures.add(Json.obj("UID", uid, "Datatimes", at, "MEANBPM", Json.str(r, "MEANBPM"), "SDNN", Json.str(r, "SDNN"),
					"LF", Json.str(r, "LF"), "HF", Json.str(r, "HF"), "RMSSD", Json.str(r, "RMSSD"), "VFL", Json.str(r, "VLF"),
					"LFHF", String.format(Locale.US, "%.2f", Json.num(r, "LF", 0) / Math.max(1, Json.num(r, "HF", 1)))));
			sdnn += Json.num(r, "SDNN", 0);
			lf += Json.num(r, "LF", 0);
			hf += Json.num(r, "HF", 0);
			rmssd += Json.num(r, "RMSSD", 0);
			n++;
		}
		int d = Math.max(1, n);
		JsonObject data = Json.obj("UID", uid, "SDNN", Math.round(sdnn / d), "LF", Math.round(lf / d), "HF", Math.round(hf / d),
				"RMSSD", Math.round(rmssd / d), "RMSSD_Min", "2.5", "RMSSD_Max", "3.5", "LF_Min", "100", "LF_Max", "1000",
				"HF_Min", "100", "HF_Max", "1000", "LFHF_Min", "0.5", "LFHF_Max", "2.0");
		data.add("RawData", raw);
		data.add("MeasureRawData", measures);
		return Json.ok(data);
	}

	/** A log line -> A; kept in the UID's list. */
	static JsonElement log(Request q, String list) {
		Store.get().add(list, q.str("UID"), q.obj().deepCopy());
		return Json.ok("");
	}

	/** {UID, Walk} -> flat {Result, Msg}; the step goal is the account's StepsGoal. */
	static JsonElement setGoalStep(Request q) {
		JsonObject account = Accounts.require(q);
		double walk = Json.num(q.obj(), "Walk", -1);
		if (walk <= 0) {
			return Json.result(false, "invalid step goal");
		}
		account.addProperty("StepsGoal", String.valueOf((long) walk));
		return Json.result(true, "");
	}

	/** yyyyMMdd or yyyy-M-d (padded or not) -> yyyy-MM-dd, the prefix of a Datetimes. */
	private static String day(String date) {
		String[] p = date.split("-");
		if (p.length == 3) {
			return String.format(Locale.US, "%s-%02d-%02d", p[0], Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
		}
		return date.length() >= 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) : date;
	}

	private static long minutes(String datetimes) {
		return LocalDateTime.parse(datetimes, STAMP).toEpochSecond(ZoneOffset.UTC) / 60;
	}

	private static String plusMinutes(String datetimes, int minutes) {
		return LocalDateTime.parse(datetimes, STAMP).plusMinutes(minutes).format(STAMP);
	}
}
