package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Random;

/**
 * Stand-in for the app's backend: the profile and settings screens. The profile, the partner
 * member number (ABONo), the goals (StepsGoal, ExeKcalGoal, FoodKcalGoal, EasyTrainingGoal) are
 * fields of the caller's account row; the app settings and privacy flags are its "settings" row;
 * the weight goal is the UID's row of the "goalLog" table, drawn against the UID's body results
 * (InBodyEndpoints.RESULTS). A phone change "sends" its code as {To, AuthNum} to the UID's
 * "outbox" list. The contents center is data/contents.json.
 */
final class ProfileEndpoints {

	static final String GOAL_LOG = "goalLog";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private ProfileEndpoints() {
	}

	static void register(Router r) {
		r.post("/Challenge/UserService/GetProfile", q -> Json.ok(Accounts.userInfo(Accounts.require(q))));
		r.post("/Challenge/UserService/ModifyProfile", ProfileEndpoints::modifyProfile);
		r.post("/Challenge/MainService/CheckOpenAmwayID", ProfileEndpoints::partnerIdOpen);
		r.post("/sea/JalveNo_Interface_Service/JalveNo_ValidationADANo", ProfileEndpoints::partnerNumber);
		r.post("/bca/External_Interface_Service/SetUpdate_AuthNum", ProfileEndpoints::phoneCode);
		r.post("/bca/External_Interface_Service/SetUpdate_Loginid", ProfileEndpoints::phoneChange);
		r.post("/act/Activity_Interface_Service/Act_GetGoalNew", ProfileEndpoints::goals);
		r.post("/act/Activity_Interface_Service/Act_SetGoalSec", ProfileEndpoints::setGoals);
		r.post("/Challenge/UserService/GetAppSetting", q -> Json.ok(Accounts.settings(Json.str(Accounts.require(q), "UID")).deepCopy()));
		r.post("/Challenge/UserService/SetAppSetting", ProfileEndpoints::setAppSetting);
		r.post("/Challenge/UserService/SetPrivacy", ProfileEndpoints::setPrivacy);
		r.post("/Challenge/UserService/GetGoalLog", ProfileEndpoints::goalLog);
		r.post("/Challenge/UserService/SetGoalLog", ProfileEndpoints::setGoalLog);
		r.post("/Challenge/UserService/ResetGoalLog", q -> {
			Store.get().remove(GOAL_LOG, Json.str(Accounts.require(q), "UID"));
			return Json.ok("");
		});
		r.post("/Challenge/MainService/GetContentsCenterList", ProfileEndpoints::contents);
	}

	/**
	 * {ModifyKind, UID, ...} -> A {UserInfo}. ALL: NickName, Promise, Email, Gender, Height,
	 * BirthDay, and the photo (Image, Base64: a new file; else ProfileImage as sent, "" after a
	 * delete). PWD: Pwd must be the current password (else MSGCODE1), ChangePWD replaces it.
	 * MASTERCODE: MasterCode.
	 */
	static JsonElement modifyProfile(Request q) {
		JsonObject account = Accounts.require(q);
		String kind = q.str("ModifyKind");
		if ("PWD".equals(kind)) {
			String current = Json.str(account, "Pwd");
			if (!current.equals(q.str("Pwd")) && !current.equals(Accounts.password(q.str("Pwd")))) {
				return Json.fail(AccountEndpoints.WRONG_PASSWORD);
			}
			if (q.str("ChangePWD").isEmpty()) {
				return Json.fail("ChangePWD is required");
			}
			account.addProperty("Pwd", q.str("ChangePWD"));
			account.addProperty("IsTempPWD", "0");
		} else if ("MASTERCODE".equals(kind)) {
			account.addProperty("MasterCode", q.str("MasterCode"));
		} else if ("ALL".equals(kind)) {
			for (String key : new String[] {"NickName", "Promise", "Email", "Gender", "Height", "BirthDay"}) {
				if (q.has(key)) {
					account.addProperty(key, q.str(key));
				}
			}
			String image = q.str("Image");
			account.addProperty("ProfileImage", image.isEmpty() ? q.str("ProfileImage") : file(Json.str(account, "UID"), "profile", image));
			Accounts.refresh(account);
		} else {
			return Json.fail("unknown ModifyKind");
		}
		return Json.ok(Json.obj("UserInfo", Accounts.userInfo(account)));
	}

	/** An uploaded picture (Base64) kept in the UID's "files" list; returns its address. */
	static String file(String uid, String kind, String base64) {
		String url = "https://files.example/" + kind + "/" + uid + "/" + Store.get().nextId("file") + ".jpg";
		Store.get().add("files", uid, Json.obj("Url", url, "Data", base64));
		return url;
	}

	/** {Country} -> A {IsOpenAmwayID "1" for a country of data/contents.json PartnerIdOpenCountries, else "0"}. */
	static JsonElement partnerIdOpen(Request q) {
		boolean open = false;
		for (JsonElement country : RefData.get("contents").getAsJsonArray("PartnerIdOpenCountries")) {
			open |= country.getAsString().equalsIgnoreCase(q.str("Country"));
		}
		return Json.ok(Json.obj("IsOpenAmwayID", open ? "1" : "0"));
	}

	/**
	 * {UID, ADANo, Country} -> B; the number becomes the account's ABONo (IsABO true) unless it is
	 * empty or another account holds it.
	 */
	static JsonElement partnerNumber(Request q) {
		JsonObject account = Accounts.require(q);
		String number = q.str("ADANo").trim();
		if (number.isEmpty()) {
			return Json.result(false, "Enter the member number.");
		}
		String uid = Json.str(account, "UID");
		if (!Store.get().rows(Accounts.TABLE, row -> number.equals(Json.str(row, "ABONo")) && !uid.equals(Json.str(row, "UID"))).isEmpty()) {
			return Json.result(false, "This member number is already registered.");
		}
		account.addProperty("ABONo", number);
		account.addProperty("IsABO", true);
		return Json.result(true, "");
	}

	/**
	 * {telhp (new), oldtelhp, lang, email} -> B; a 6-digit code for the new number goes to the
	 * outbox of the account of oldtelhp. Refused when the new number is empty or registered.
	 */
	static JsonElement phoneCode(Request q) {
		JsonObject account = Accounts.byPhone(q.str("oldtelhp"));
		String phone = Accounts.phone(q.str("telhp"));
		if (account == null) {
			return Json.result(false, AccountEndpoints.UNKNOWN_PHONE);
		}
		if (phone.isEmpty()) {
			return Json.result(false, "Enter the new mobile number.");
		}
		if (Accounts.byPhone(phone) != null) {
			return Json.result(false, "This mobile number is already registered.");
		}
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		Store.get().add("outbox", Json.str(account, "UID"), Json.obj("To", phone, "AuthNum", code));
		return Json.result(true, "");
	}

	/** {telhp, oldtelhp, authnum} -> B; the last code sent to telhp must match, then telhp is the account's phone. */
	static JsonElement phoneChange(Request q) {
		JsonObject account = Accounts.byPhone(q.str("oldtelhp"));
		if (account == null) {
			return Json.result(false, AccountEndpoints.UNKNOWN_PHONE);
		}
		String phone = Accounts.phone(q.str("telhp"));
		String sent = "";
		for (JsonObject message : Store.get().list("outbox", Json.str(account, "UID"))) {
			if (phone.equals(Json.str(message, "To")) && message.has("AuthNum")) {
				sent = Json.str(message, "AuthNum");
			}
		}
		if (sent.isEmpty() || !sent.equals(q.str("authnum").trim())) {
			return Json.result(false, "The verification code is incorrect.");
		}
		account.addProperty("TelHp", phone);
		return Json.result(true, "");
	}

	/**
	 * {uid, type} -> B {Walk, WalkKcal (0.04 kcal a step), ExeKcal, Kcal (the exercise goal),
	 * FoodKcal, Total (food - BMR - exercise), EasyTrainingGoal} from the account's goals.
	 */
	static JsonElement goals(Request q) {
		JsonObject account = Accounts.require(q);
		long walk = Math.round(Json.num(account, "StepsGoal", 0));
		long exe = Math.round(Json.num(account, "ExeKcalGoal", 0));
		long food = Math.round(Json.num(account, "FoodKcalGoal", 0));
		JsonObject reply = Json.result(true, "");
		reply.addProperty("Walk", String.valueOf(walk));
		reply.addProperty("WalkKcal", String.valueOf(Math.round(walk * 0.04)));
		reply.addProperty("ExeKcal", String.valueOf(exe));
		reply.addProperty("Kcal", String.valueOf(exe));
		reply.addProperty("FoodKcal", String.valueOf(food));
		reply.addProperty("Total", String.valueOf(food - Math.round(Json.num(account, "BMR", 0)) - exe));
		reply.addProperty("EasyTrainingGoal", Json.str(account, "EasyTrainingGoal"));
		return reply;
	}

	/** {UID, Walk, ExeKcal, FoodKcal, EasyTrainingGoal?} -> B; each number sent replaces its goal, an empty one keeps it. */
	static JsonElement setGoals(Request q) {
		JsonObject account = Accounts.require(q);
		String[][] fields = {{"Walk", "StepsGoal"}, {"ExeKcal", "ExeKcalGoal"}, {"FoodKcal", "FoodKcalGoal"}, {"EasyTrainingGoal", "EasyTrainingGoal"}};
		for (String[] field : fields) {
			double value = Json.num(q.obj(), field[0], -1);
			if (!q.str(field[0]).trim().isEmpty() && value < 0) {
				return Json.result(false, "invalid " + field[0]);
			}
			if (value >= 0) {
				account.addProperty(field[1], String.valueOf(Math.round(value)));
			}
		}
		return Json.result(true, "");
	}

	/** {UID, BMI_ST?, Language, HeightUnit, WeightUnit, CalorieUnit} -> A; kept in the settings. */
	static JsonElement setAppSetting(Request q) {
		JsonObject settings = Accounts.settings(Json.str(Accounts.require(q), "UID"));
		for (String key : new String[] {"BMI_ST", "Language", "HeightUnit", "WeightUnit", "CalorieUnit"}) {
			if (q.has(key)) {
				settings.addProperty(key, q.str(key));
			}
		}
		return Json.ok("");
	}

	/** {uid, IsPrivacy, IsPublicPicture} -> A; kept in the settings as booleans. */
	static JsonElement setPrivacy(Request q) {
		JsonObject settings = Accounts.settings(Json.str(Accounts.require(q), "UID"));
		settings.addProperty("IsPrivacy", Boolean.parseBoolean(q.str("IsPrivacy")));
		settings.addProperty("IsPublicPicture", Boolean.parseBoolean(q.str("IsPublicPicture")));
		return Json.ok("");
	}

	/**
	 * {UID, StartWeight, EndWeight, Period (days), PeriodKind, StartDatetime yyyyMMddHHmmss} -> A;
	 * refused unless the end weight is below the start and the period is a positive whole number.
	 */
	static JsonElement setGoalLog(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		double start = Json.num(q.obj(), "StartWeight", 0);
		double end = Json.num(q.obj(), "EndWeight", 0);
		long days;
		try {
			days = Long.parseLong(q.str("Period").trim());
			LocalDateTime.parse(q.str("StartDatetime"), STAMP);
		} catch (RuntimeException e) {
			return Json.fail("invalid period");
		}
		if (start <= 0 || end <= 0 || end >= start || days <= 0) {
			return Json.fail("invalid goal");
		}
		Store.get().put(GOAL_LOG, uid, Json.obj("StartWeight", q.str("StartWeight"), "EndWeight", q.str("EndWeight"),
				"Period", String.valueOf(days), "PeriodKind", q.str("PeriodKind"), "StartDatetime", q.str("StartDatetime")));
		return Json.ok("");
	}

	/**
	 * {UID} -> A with the app's GoalLogModel: GoalWeight (the weight to lose), the weights, the
	 * period from StartDate to EndDate (yyyy-MM-dd) and GraphData, the UID's body results from the
	 * start on {WT, Datetimes}; an empty object when no goal is set.
	 */
	static JsonElement goalLog(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject goal = Store.get().row(GOAL_LOG, uid);
		if (goal == null) {
			return Json.ok(new JsonObject());
		}
		String startStamp = Json.str(goal, "StartDatetime");
		LocalDate start = LocalDateTime.parse(startStamp, STAMP).toLocalDate();
		JsonObject data = goal.deepCopy();
		data.addProperty("GoalWeight", String.format(Locale.US, "%.1f", Json.num(goal, "StartWeight", 0) - Json.num(goal, "EndWeight", 0)));
		data.addProperty("StartDate", start.toString());
		data.addProperty("EndDate", start.plusDays((long) Json.num(goal, "Period", 0)).toString());
		JsonArray graph = new JsonArray();
		for (JsonObject row : Store.get().list(InBodyEndpoints.RESULTS, uid)) {
			if (Json.str(row, "Datetime").compareTo(startStamp.substring(0, 8)) >= 0) {
				graph.add(Json.obj("WT", Json.str(row, "WT"), "Datetimes", Json.str(row, "Datetime")));
			}
		}
		data.add("GraphData", graph);
		return Json.ok(data);
	}

	/** {UID, PageNo from 1} -> A with that page of data/contents.json Contents; IsNext tells whether another follows. */
	static JsonElement contents(Request q) {
		JsonObject ref = RefData.get("contents");
		int size = ref.get("PageSize").getAsInt();
		int page = (int) Math.max(1, Json.num(q.obj(), "PageNo", 1));
		JsonArray all = ref.getAsJsonArray("Contents");
		JsonArray reply = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JsonObject item = all.get(i).getAsJsonObject().deepCopy();
			item.addProperty("IsNext", i + 1 < all.size());
			reply.add(item);
		}
		return Json.ok(reply);
	}
}
