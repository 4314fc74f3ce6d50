package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Stand-in for the app's backend: easy training (Retrofit, form fields, host api-host.example).
 * The exercises are data/easytraining.json; a user's targets ({ExeCode, ExeTargetsValue}) and
 * the day's records ({ExeDate yyyy-MM-dd, ExeCode, ExeTime, ExeCount, ExeKcal, ExeSet}, a record
 * of the same day and exercise replacing the last) are kept in the UID's "easyTargets" and
 * "easyRecords" lists. Replies are shape A with Data a list.
 */
final class EasyTrainingEndpoints {

	private static final String PATH = "/Exe/EasyTrainning/";

	private EasyTrainingEndpoints() {
	}

	static void register(Router r) {
		r.post(PATH + "GetEasyTrainningData", EasyTrainingEndpoints::day);
		r.post(PATH + "SetEasyTrainningData", EasyTrainingEndpoints::saveRecords);
		r.post(PATH + "GetEasyTrainningTargets", EasyTrainingEndpoints::targets);
		r.post(PATH + "SetEasyTrainningTargets", EasyTrainingEndpoints::saveTargets);
		r.post(PATH + "GetEasyTrainningVideo", EasyTrainingEndpoints::videos);
		r.post(PATH + "GetEasyTrainningRawData", q -> Json.ok(exercises()));
	}

	private static JsonArray exercises() {
		return RefData.get("easytraining").getAsJsonArray("Exercises").deepCopy();
	}

	private static String target(String uid, JsonObject exercise) {
		for (JsonObject t : Store.get().list("easyTargets", uid)) {
			if (Json.str(t, "ExeCode").equals(Json.str(exercise, "ExeCode"))) {
				return Json.str(t, "ExeTargetsValue");
			}
		}
		return Json.str(exercise, "ExeDefaultValue");
	}

	/** {UID, ExeDate yyyyMMdd} -> every exercise with its target; those done that day also with the record (ExeDate set). */
	static JsonElement day(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String date = q.str("ExeDate").replace("-", "");
		JsonArray list = new JsonArray();
		for (JsonElement e : exercises()) {
			JsonObject item = e.getAsJsonObject();
			item.addProperty("UID", uid);
			item.addProperty("ExeTargetsValue", target(uid, item));
			item.addProperty("ExeDate", "");
			for (JsonObject rec : Store.get().list("easyRecords", uid)) {
				if (Json.str(rec, "ExeCode").equals(Json.str(item, "ExeCode")) && Json.str(rec, "ExeDate").replace("-", "").equals(date)) {
					Json.copyInto(rec, item);
				}
			}
			list.add(item);
		}
		return Json.ok(list);
	}

	/** {Data: JSON array of the day's records} -> A; a record of an unknown exercise is refused. */
	static JsonElement saveRecords(Request q) {
		JsonArray sent = JsonParser.parseString(q.str("Data").isEmpty() ? "[]" : q.str("Data")).getAsJsonArray();
		for (JsonElement e : sent) {
			JsonObject rec = e.getAsJsonObject();
			if (!known(Json.str(rec, "ExeCode")) || Accounts.byUid(Json.str(rec, "UID")) == null) {
				return Json.fail("unknown exercise or user");
			}
		}
		for (JsonElement e : sent) {
			JsonObject rec = e.getAsJsonObject();
			List<JsonObject> kept = Store.get().list("easyRecords", Json.str(rec, "UID"));
			kept.removeIf(k -> Json.str(k, "ExeCode").equals(Json.str(rec, "ExeCode")) && Json.str(k, "ExeDate").equals(Json.str(rec, "ExeDate")));
			kept.add(Json.obj("ExeDate", Json.str(rec, "ExeDate"), "ExeCode", Json.str(rec, "ExeCode"), "ExeTime", Json.str(rec, "ExeTime"),
					"ExeCount", Json.str(rec, "ExeCount"), "ExeKcal", Json.str(rec, "ExeKcal"), "ExeSet", Json.str(rec, "ExeSet")));
		}
		return Json.ok("");
	}

	/** {UID} -> A [{UID, ExeCode, ExeTargetsValue}] for every exercise. */
	static JsonElement targets(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonArray list = new JsonArray();
		for (JsonElement e : exercises()) {
			list.add(Json.obj("UID", uid, "ExeCode", Json.str(e.getAsJsonObject(), "ExeCode"), "ExeTargetsValue", target(uid, e.getAsJsonObject())));
		}
		return Json.ok(list);
	}

	/** {Data: JSON array of {UID, ExeCode, ExeTargetsValue}} -> A; a target that is not a positive number is refused. */
	static JsonElement saveTargets(Request q) {
		JsonArray sent = JsonParser.parseString(q.str("Data").isEmpty() ? "[]" : q.str("Data")).getAsJsonArray();
		for (JsonElement e : sent) {
			JsonObject t = e.getAsJsonObject();
			if (!known(Json.str(t, "ExeCode")) || Json.num(t, "ExeTargetsValue", 0) <= 0) {
				return Json.fail("invalid target");
			}
		}
		for (JsonElement e : sent) {
			JsonObject t = e.getAsJsonObject();
			List<JsonObject> kept = Store.get().list("easyTargets", Json.str(t, "UID"));
			kept.removeIf(k -> Json.str(k, "ExeCode").equals(Json.str(t, "ExeCode")));
			kept.add(Json.obj("ExeCode", Json.str(t, "ExeCode"), "ExeTargetsValue", Json.str(t, "ExeTargetsValue")));
		}
		return Json.ok("");
	}

	/** {UID} -> A [{Country, ExeCode, VideoURL}]: one for all ("ALL") and one an exercise. */
	static JsonElement videos(Request q) {
		String base = Json.str(RefData.get("easytraining"), "VideoUrl");
		JsonArray list = new JsonArray();
		list.add(Json.obj("Country", "", "ExeCode", "ALL", "VideoURL", base + "all"));
		for (JsonElement e : exercises()) {
			String code = Json.str(e.getAsJsonObject(), "ExeCode");
			list.add(Json.obj("Country", "", "ExeCode", code, "VideoURL", base + code));
		}
		return Json.ok(list);
	}

	private static boolean known(String code) {
		for (JsonElement e : exercises()) {
			if (code.equals(Json.str(e.getAsJsonObject(), "ExeCode"))) {
				return true;
			}
		}
		return false;
	}
}
