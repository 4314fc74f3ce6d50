package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's backend: body-composition results (the scale, the band and the watch)
 * and the devices registered to an account.
 *
 * A result sent by SetJsonToManualInputH20 ({UID, InutHT, InutWT, InutPBF, InutSMM, InutLevel,
 * Type, Datetimes yyyyMMddHHmmss, Etc}) is kept in the UID's "inbody" list. Each read builds the
 * app's result record from it: the measured values, the ones that follow from them (fat mass,
 * BMI), the previous result's values (P*), the ranges, the account's Age and Sex, and the paging
 * counters DataCnt and MoreData.
 */
final class InBodyEndpoints {

	static final String RESULTS = "inbody";
	static final String DEVICES = "devices";
	private static final String BCA = "/bca/External_Interface_Service/";

	private InBodyEndpoints() {
	}

	static void register(Router r) {
		r.post(BCA + "SetJsonToManualInputH20", InBodyEndpoints::save);
		r.post(BCA + "GetInBodyData_Guest", InBodyEndpoints::guest);
		r.post(BCA + "GetJsonToInBodyDataNew", InBodyEndpoints::page);
		r.post(BCA + "GetJsonToInBodyDataManage", InBodyEndpoints::manage);
		r.post(BCA + "GetJsonToInBodyDataManageDelete", InBodyEndpoints::delete);
		r.post(BCA + "GetJsonInterpretation", InBodyEndpoints::interpretation);
		r.post("/Challenge/MainService/GetInBodyCalibration", InBodyEndpoints::calibration);
		r.post("/Challenge/UserService/RegistSerialNumber", InBodyEndpoints::serial);
	}

	/** A result -> flat {Result "1", Msg}; "0" when the weight or the date can't be read. */
	static JsonElement save(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String datetime = q.str("Datetimes");
		if (Json.num(q.obj(), "InutWT", 0) <= 0 || !datetime.matches("\\d{14}")) {
			return Json.result(false, "invalid result");
		}
		List<JsonObject> list = Store.get().list(RESULTS, uid);
		list.removeIf(row -> datetime.equals(Json.str(row, "Datetime")));
		list.add(Json.obj("Datetime", datetime, "HT", q.str("InutHT"), "WT", q.str("InutWT"), "PBF", q.str("InutPBF"),
				"SMM", q.str("InutSMM"), "Level", q.str("InutLevel"), "Type", q.str("Type"), "Etc", q.str("Etc")));
		list.sort(Comparator.comparing(row -> Json.str(row, "Datetime")));
		return Json.result(true, "");
	}

	/** A guest's result (with Name, Age, Gender) -> a top-level array of its one record; nothing is kept. */
	static JsonElement guest(Request q) {
		JsonObject sent = q.obj();
		JsonObject row = Json.obj("Datetime", q.str("Datetimes"), "HT", q.str("InutHT"), "WT", q.str("InutWT"),
				"PBF", q.str("InutPBF"), "SMM", q.str("InutSMM"), "Level", q.str("InutLevel"), "Type", q.str("Type"));
		JsonObject person = Json.obj("Age", Json.str(sent, "Age"), "Gender", Json.str(sent, "Gender"), "Name", Json.str(sent, "Name"));
		JsonArray reply = new JsonArray();
		reply.add(record(person, row, null, "1", "1"));
		return reply;
	}

	/**
	 * {uid, datetimes, Next, logcnt} -> top-level array of the record before datetimes (Next "0"),
	 * after it (Next "1") or at it (Next "Manage"). MoreData counts from the oldest when going
	 * back and from the newest when going forward, as the prev/next buttons read it.
	 */
	static JsonElement page(Request q) {
		JsonObject account = Accounts.require(q);
		List<JsonObject> list = Store.get().list(RESULTS, Json.str(account, "UID"));
		String anchor = q.str("datetimes");
		String next = q.str("Next");
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			int c = Json.str(list.get(i), "Datetime").compareTo(anchor);
			if ("1".equals(next) ? c > 0 && index < 0 : "Manage".equals(next) ? c == 0 : c < 0) {
				index = i;
			}
		}
		JsonArray reply = new JsonArray();
		if (index >= 0) {
			int more = "1".equals(next) ? list.size() - index : index + 1;
			reply.add(record(account, list.get(index), index > 0 ? list.get(index - 1) : null,
					String.valueOf(list.size()), String.valueOf(more)));
		}
		return reply;
	}

	/** {uid} -> top-level array of every result, newest first. */
	static JsonElement manage(Request q) {
		JsonObject account = Accounts.require(q);
		List<JsonObject> list = Store.get().list(RESULTS, Json.str(account, "UID"));
		JsonArray reply = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			reply.add(record(account, list.get(i), i > 0 ? list.get(i - 1) : null, String.valueOf(list.size()), String.valueOf(i + 1)));
		}
		return reply;
	}

	/** {uid, datetimes} -> flat {Result "1" when that result was removed, Msg}. */
	static JsonElement delete(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String datetime = q.str("datetimes");
		boolean removed = Store.get().list(RESULTS, uid).removeIf(row -> datetime.equals(Json.str(row, "Datetime")));
		return Json.result(removed, removed ? "" : "no result at " + datetime);
	}

	/** {uid, Datetimes, Unit} -> the result read in words, lines joined by "<br>", as a JSON string. */
	static JsonElement interpretation(Request q) {
		JsonObject account = Accounts.require(q);
		String datetime = q.str("Datetimes");
		for (JsonObject row : Store.get().list(RESULTS, Json.str(account, "UID"))) {
			if (datetime.equals(Json.str(row, "Datetime"))) {
				JsonObject r = record(account, row, null, "1", "1");
				String unit = q.str("Unit").isEmpty() ? "kg" : q.str("Unit");
				return new JsonPrimitive(line("Weight", r, "WT", unit) + "<br> " + line("Body fat", r, "Pbf", "%")
						+ "<br> " + line("Skeletal muscle", r, "SMM", unit) + "<br> " + line("BMI", r, "Bmi", "kg/m2"));
			}
		}
		return new JsonPrimitive("");
	}

	private static String line(String name, JsonObject r, String key, String unit) {
		double value = Json.num(r, key, 0);
		String min = key.equals("Pbf") ? "Pbf_min" : key.equals("Bmi") ? "Bmi_min" : key + "_min";
		String max = key.equals("Pbf") ? "Pbf_max" : key.equals("Bmi") ? "Bmi_max" : key + "_max";
		String where = value < Json.num(r, min, 0) ? "under" : value > Json.num(r, max, Double.MAX_VALUE) ? "over" : "within";
		return String.format(Locale.US, "%s %.1f %s is %s the standard range (%s-%s).", name, value, unit, where,
				Json.str(r, min), Json.str(r, max));
	}

	/**
	 * {UID} -> A {IsShowCalibrationPopup, IsShowCalibrationText, Datetimes, PBF, WT}: the latest
	 * result of a scale (any device but the watch), which a watch measurement may be set against.
	 */
	static JsonElement calibration(Request q) {
		JsonObject account = Accounts.require(q);
		JsonObject expert = null;
		for (JsonObject row : Store.get().list(RESULTS, Json.str(account, "UID"))) {
			if (!"WATCH".equalsIgnoreCase(Json.str(row, "Type"))) {
				expert = row;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("IsShowCalibrationPopup", expert != null);
		data.addProperty("IsShowCalibrationText", expert != null);
		data.addProperty("Datetimes", expert == null ? "" : Json.str(expert, "Datetime"));
		data.addProperty("PBF", expert == null ? "" : Json.str(expert, "PBF"));
		data.addProperty("WT", expert == null ? "" : Json.str(expert, "WT"));
		return Json.ok(data);
	}

	/** {UID, SN, FirmwareVersion} -> A; the serial is kept in the UID's "devices" list. */
	static JsonElement serial(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String sn = q.str("SN");
		List<JsonObject> devices = Store.get().list(DEVICES, uid);
		devices.removeIf(d -> sn.equals(Json.str(d, "SN")));
		devices.add(Json.obj("SN", sn, "FirmwareVersion", q.str("FirmwareVersion")));
		return Json.ok("");
	}

	/** The app's result record from a kept result, the one before it and the person measured. */
	static JsonObject record(JsonObject person, JsonObject row, JsonObject before, String count, String more) {
		double ht = Json.num(row, "HT", Json.num(person, "Height", 0));
		double wt = Json.num(row, "WT", 0);
		double pbf = Json.num(row, "PBF", 0);
		double smm = Json.num(row, "SMM", 0);
		String sex = Json.str(person, "Gender", "Sex");
		boolean male = !"F".equalsIgnoreCase(sex);
		double ideal = ht > 0 ? 22 * (ht / 100) * (ht / 100) : wt;
		JsonObject r = Json.obj(
				"UID", Json.str(person, "UID"), "Name", Json.str(person, "Name"), "Datetime", Json.str(row, "Datetime"),
				"EQUIP", Json.str(row, "Type"), "Height", fmt(ht), "Age", Json.str(person, "Age"), "Sex", male ? "M" : "F",
				"WT", fmt(wt), "WT_min", fmt(ideal * 0.85), "WT_max", fmt(ideal * 1.15),
				"SMM", fmt(smm), "SMM_min", fmt(ideal * (male ? 0.45 : 0.39) * 0.9), "SMM_max", fmt(ideal * (male ? 0.45 : 0.39) * 1.1),
				"BFM", fmt(wt * pbf / 100), "Bfm_min", fmt(ideal * (male ? 0.10 : 0.18)), "Bfm_max", fmt(ideal * (male ? 0.20 : 0.28)),
				"Pbf", fmt(pbf), "Pbf_min", male ? "10.0" : "18.0", "Pbf_max", male ? "20.0" : "28.0",
				"Bmi", fmt(ht > 0 ? wt / ((ht / 100) * (ht / 100)) : 0), "Bmi_min", "18.5", "Bmi_max", "25.0",
				"VfaLevel", Json.str(row, "Level"), "Edema", "", "Legsmm", "", "PLegsmm", "",
				"DataCnt", count, "MoreData", more, "RawData", Json.str(row, "Etc"));
		JsonObject prev = before == null ? row : before;
		r.addProperty("PWT", fmt(Json.num(prev, "WT", 0)));
		r.addProperty("PSMM", fmt(Json.num(prev, "SMM", 0)));
		r.addProperty("PBFM", fmt(Json.num(prev, "WT", 0) * Json.num(prev, "PBF", 0) / 100));
		return r;
	}

	static String fmt(double v) {
		return String.format(Locale.US, "%.1f", v);
	}
}
