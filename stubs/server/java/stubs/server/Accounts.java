package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's backend: the accounts made by sign-up, kept in the store's "accounts"
 * table by UID. A row holds the user-info fields under the names the app's user VO reads, plus
 * Pwd (decoded) and SyncStepType; a new row starts from data/app.json "NewUser". Settings (units,
 * ...) are the "settings" table by UID, starting from "NewSettings". Other domains use these
 * helpers to find the caller's account and to build the login data.
 */
public final class Accounts {

	public static final String TABLE = "accounts";
	public static final String SETTINGS = "settings";

	/** Sign-up fields that belong to the settings, not to the user info. */
	private static final List<String> UNIT_KEYS = Arrays.asList("HeightUnit", "WeightUnit", "CalorieUnit");

	/** Keys kept in a row but never sent back in UserInfo. */
	private static final String[] PRIVATE_KEYS = {"Pwd"};

	private Accounts() {
	}

	public static JsonObject byUid(String uid) {
		return uid == null ? null : Store.get().row(TABLE, uid);
	}

	public static JsonObject byPhone(String telHp) {
		String wanted = phone(telHp);
		if (wanted.isEmpty()) {
			return null;
		}
		List<JsonObject> found = Store.get().rows(TABLE, row -> wanted.equals(phone(Json.str(row, "TelHp"))));
		return found.isEmpty() ? null : found.get(0);
	}

	public static JsonObject byEmail(String email) {
		if (email == null || email.trim().isEmpty()) {
			return null;
		}
		List<JsonObject> found = Store.get().rows(TABLE, row -> email.trim().equalsIgnoreCase(Json.str(row, "Email")));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Phone numbers are compared without dashes or spaces, as the app sends them at sign-in. */
	public static String phone(String telHp) {
		return telHp == null ? "" : telHp.replace("-", "").replace(" ", "").trim();
	}

	/** Passwords arrive URL-encoded (URLEncoder.encode in the callers). */
	public static String password(String sent) {
		try {
			return URLDecoder.decode(sent, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return sent;
		}
	}

	/**
	 * Makes an account from the sign-up fields: the template, then every field sent (top level or
	 * inside "UserInfo"), then the derived ones. Unit fields sent go to the settings.
	 */
	public static JsonObject create(JsonObject fields) {
		JsonObject account = RefData.get("app").getAsJsonObject("NewUser").deepCopy();
		JsonObject sent = fields.deepCopy();
		if (sent.has("UserInfo") && sent.get("UserInfo").isJsonObject()) {
			JsonObject nested = sent.remove("UserInfo").getAsJsonObject();
			Json.copyInto(nested, sent);
		}
		JsonObject settingsSent = sent.has("SettingInfo") && sent.get("SettingInfo").isJsonObject()
				? sent.remove("SettingInfo").getAsJsonObject() : new JsonObject();
		for (String key : sent.keySet()) {
			if (sent.get(key).isJsonPrimitive() && !UNIT_KEYS.contains(key)) {
				account.addProperty(key, sent.get(key).getAsString());
			}
		}
		String uid = Store.get().nextId("UID");
		account.addProperty("UID", uid);
		account.addProperty("TelHp", phone(Json.str(sent, "TelHp", "Phone")));
		account.addProperty("Pwd", password(Json.str(sent, "Pwd")));
		account.addProperty("IsNewUser", "0");
		refresh(account);
		Store.get().put(TABLE, uid, account);

		JsonObject settings = RefData.get("app").getAsJsonObject("NewSettings").deepCopy();
		settings.addProperty("UID", uid);
		settings.addProperty("Country", Json.str(account, "Country"));
		settings.addProperty("Language", Json.str(account, "Language"));
		for (String key : UNIT_KEYS) {
			String unit = Json.str(settingsSent, key).isEmpty() ? Json.str(sent, key) : Json.str(settingsSent, key);
			if (!unit.isEmpty()) {
				settings.addProperty(key, unit);
			}
		}
		Store.get().put(SETTINGS, uid, settings);
		return account;
	}

	/**
	 * Recomputes the fields that follow from others: Age from BirthDay (yyyy-MM-dd or yyyyMMdd),
	 * and BMR from gender and height by the app's own rule (Common.getBMR with no lean mass).
	 */
	public static void refresh(JsonObject account) {
		String birthDay = Json.str(account, "BirthDay").replace("-", "");
		if (birthDay.length() >= 8) {
			try {
				LocalDate born = LocalDate.parse(birthDay.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
				account.addProperty("Age", String.valueOf(Period.between(born, LocalDate.now()).getYears()));
			} catch (RuntimeException e) {
				// an unreadable birthday leaves Age as sent
			}
		}
		double height = Json.num(account, "Height", 0);
		String gender = Json.str(account, "Gender");
		if (height > 0 && ("M".equals(gender) || "F".equals(gender))) {
			double bmr = "M".equals(gender)
					? (height * height / 10000) * 22 * 0.85 * 21.6 + 370
					: (height * height / 10000) * 21 * 0.77 * 21.6 + 370;
			account.addProperty("BMR", String.valueOf(Math.round(bmr)));
		}
	}

	/** The account as the app's user VO: every field but the password, with counts and today's food kcal from the store. */
	public static JsonObject userInfo(JsonObject account) {
		JsonObject info = account.deepCopy();
		for (String key : PRIVATE_KEYS) {
			info.remove(key);
		}
		String uid = Json.str(account, "UID");
		info.addProperty("NoticeCount", String.valueOf(Store.get().list("notices", uid).size()));
		info.addProperty("FoodKcal", FoodEndpoints.dayKcal(uid, LocalDate.now()));
		return info;
	}

	public static JsonObject settings(String uid) {
		JsonObject settings = Store.get().row(SETTINGS, uid);
		if (settings == null) {
			settings = RefData.get("app").getAsJsonObject("NewSettings").deepCopy();
			settings.addProperty("UID", uid);
			Store.get().put(SETTINGS, uid, settings);
		}
		return settings;
	}

	/**
	 * The login data (the app's ChallengeVO): UserInfo, QuestList, ChallengeInfo (the challenges
	 * joined), SettingInfo, ChallengeState (one state per challenge type) and the unread
	 * ChallengeResult records.
	 */
	public static JsonObject loginData(JsonObject account) {
		String uid = Json.str(account, "UID");
		JsonObject data = new JsonObject();
		data.add("UserInfo", userInfo(account));
		data.add("QuestList", Json.arr(Store.get().list("quests", uid)));
		data.add("ChallengeInfo", ChallengeEndpoints.joined(uid));
		data.add("SettingInfo", settings(uid).deepCopy());
		data.add("ChallengeState", ChallengeEndpoints.state(uid));
		JsonArray results = new JsonArray();
		for (JsonObject result : Store.get().list("challengeResults", uid)) {
			if (!"1".equals(Json.str(result, "IsRead"))) {
				results.add(result.deepCopy());
			}
		}
		data.add("ChallengeResult", results);
		return data;
	}

	/** The account of the UID the request names; an unknown UID is answered with HTTP 404. */
	public static JsonObject require(Request request, String... uidKeys) {
		JsonObject account = byUid(request.str(uidKeys.length == 0 ? new String[] {"UID", "uid", "Uid"} : uidKeys));
		if (account == null) {
			throw new Router.HttpError(HttpURLConnection.HTTP_NOT_FOUND, "unknown UID");
		}
		return account;
	}
}
