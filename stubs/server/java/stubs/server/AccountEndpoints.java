package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Stand-in for the app's backend: sign-up, sign-in and the account calls of the start-up path.
 * An account made by Signup is the one Login, GetLoginInfo and Act_GetJsonToLoginSystem check.
 * Refusal codes are the ones SignIn reads: MSGCODE1 = wrong password, MSGCODE2 = no such account
 * (unknown phone, or unknown e-mail for a password reset). An account whose IsNewUser is "1" (made
 * for the user by someone else) is completed by the user's own sign-up instead of refusing it.
 * A temporary password "sent" by a password reset is kept in the store's "outbox" list of the UID.
 */
final class AccountEndpoints {

	static final String WRONG_PASSWORD = "MSGCODE1";
	static final String UNKNOWN_PHONE = "MSGCODE2";

	private AccountEndpoints() {
	}

	static void register(Router r) {
		r.post("/Challenge/UserService/SignupCheck", AccountEndpoints::signupCheck);
		r.post("/Challenge/UserService/Signup", AccountEndpoints::signup);
		r.post("/Challenge/UserService/Login", AccountEndpoints::login);
		r.post("/Challenge/UserService/GetLoginInfo", AccountEndpoints::getLoginInfo);
		r.post("/User/CheckBodykeyUser", AccountEndpoints::checkUser);
		r.post("/Challenge/UserService/ChangePassword", AccountEndpoints::changePassword);
		r.post("/Challenge/UserService/SetSyncStepType", AccountEndpoints::setSyncStepType);
		r.post("/act/Activity_Interface_Service/Act_GetJsonToLoginSystem", AccountEndpoints::loginSystem);
		r.post("/sea/JalveNo_Interface_Service/JalveNo_ValidationMasterCode", AccountEndpoints::validateMasterCode);
		r.post("/Challenge/UserService/GetMissionList", AccountEndpoints::missionList);
		r.post("/Challenge/UserService/SetChallengeResult_Read", AccountEndpoints::challengeResultRead);
		r.post("/Challenge/UserService/SetUserAgree", AccountEndpoints::setUserAgree);
		r.post("/Challenge/UserService/ForgotPassword_Email", q -> forgotPassword(Accounts.byEmail(q.str("Email")), "Email"));
		r.post("/User/ForgotPassword_Phone", q -> forgotPassword(Accounts.byPhone(q.str("Phone")), "TelHp"));
		r.post("/Challenge/UserService/CompleteTutorial", AccountEndpoints::completeTutorial);
		r.post("/Challenge/UserService/SetQuestInfo", AccountEndpoints::setQuestInfo);
	}

	/** {TelHp, Email?} -> A, refused when the phone or the e-mail is already registered. */
	static JsonElement signupCheck(Request q) {
		String refusal = taken(q.obj());
		return refusal != null ? Json.fail(refusal) : Json.ok(Json.obj("TelHp", Accounts.phone(q.str("TelHp", "Phone"))));
	}

	/**
	 * {TelHp, Pwd (URL-encoded), and any user-info fields: NickName, Email, Gender, BirthDay,
	 * Height, Weight, Country, Language, MasterCode, ...; also accepted nested as UserInfo, with
	 * units as SettingInfo} -> A with the login data of the new account.
	 */
	static JsonElement signup(Request q) {
		JsonObject sent = q.obj();
		JsonObject user = sent.has("UserInfo") && sent.get("UserInfo").isJsonObject() ? sent.getAsJsonObject("UserInfo") : sent;
		if (Accounts.phone(Json.str(user, "TelHp", "Phone")).isEmpty() || Json.str(user, "Pwd").isEmpty()) {
			return Json.fail("TelHp and Pwd are required");
		}
		String refusal = taken(user);
		if (refusal != null) {
			return Json.fail(refusal);
		}
		JsonObject waiting = Accounts.byPhone(Json.str(user, "TelHp", "Phone"));
		if (waiting != null) {
			String uid = Json.str(waiting, "UID");
			Json.copyInto(user, waiting);
			waiting.addProperty("UID", uid);
			waiting.addProperty("Pwd", Accounts.password(Json.str(user, "Pwd")));
			waiting.addProperty("IsNewUser", "0");
			Accounts.refresh(waiting);
			return Json.ok(loginData(waiting));
		}
		JsonObject account = Accounts.create(sent);
		for (JsonElement quest : RefData.get("app").getAsJsonArray("Quests")) {
			JsonObject mine = quest.getAsJsonObject().deepCopy();
			mine.addProperty("UID", Json.str(account, "UID"));
			Store.get().add("quests", Json.str(account, "UID"), mine);
		}
		return Json.ok(loginData(account));
	}

	/**
	 * The login data, with an empty ChallengeInfo: SignIn and MainDashActivity append the quest
	 * page, the hub page and one entry per challenge state to the list that arrives, and read the
	 * quest page at index 0, so the list must come empty.
	 */
	private static JsonObject loginData(JsonObject account) {
		JsonObject data = Accounts.loginData(account);
		data.add("ChallengeInfo", new JsonArray());
		return data;
	}

	/** Phone or e-mail held by an account, other than one waiting for its user's sign-up. */
	private static String taken(JsonObject user) {
		JsonObject byPhone = Accounts.byPhone(Json.str(user, "TelHp", "Phone"));
		if (byPhone != null && !"1".equals(Json.str(byPhone, "IsNewUser"))) {
			return "This mobile number is already registered.";
		}
		JsonObject byEmail = Accounts.byEmail(Json.str(user, "Email"));
		if (byEmail != null && byEmail != byPhone) {
			return "This e-mail address is already registered.";
		}
		return null;
	}

	/** {TelHp, Pwd (URL-encoded), TimeZone} -> A with the login data (the app's ChallengeVO). */
	static JsonElement login(Request q) {
		JsonObject account = Accounts.byPhone(q.str("TelHp"));
		if (account == null) {
			return Json.fail(UNKNOWN_PHONE);
		}
		if (!Json.str(account, "Pwd").equals(Accounts.password(q.str("Pwd")))) {
			return Json.fail(WRONG_PASSWORD);
		}
		if (q.has("TimeZone")) {
			account.addProperty("TimeZone", q.str("TimeZone"));
		}
		return Json.ok(loginData(account));
	}

	/** {TelHp, TimeZone} -> A with the same login data as Login, without a password. */
	static JsonElement getLoginInfo(Request q) {
		JsonObject account = Accounts.byPhone(q.str("TelHp"));
		return account == null ? Json.fail(UNKNOWN_PHONE) : Json.ok(loginData(account));
	}

	/** {Phone} -> A with {UID, TelHp} when the phone is registered. */
	static JsonElement checkUser(Request q) {
		JsonObject account = Accounts.byPhone(q.str("Phone", "TelHp"));
		return account == null ? Json.fail(UNKNOWN_PHONE) : Json.ok(Json.obj("UID", Json.str(account, "UID"), "TelHp", Json.str(account, "TelHp")));
	}

	/** {UID, Pwd (URL-encoded)} -> A; the new password replaces a temporary one. */
	static JsonElement changePassword(Request q) {
		JsonObject account = Accounts.byUid(q.str("UID"));
		if (account == null) {
			return Json.fail("unknown UID");
		}
		if (q.str("Pwd").isEmpty()) {
			return Json.fail("Pwd is required");
		}
		account.addProperty("Pwd", Accounts.password(q.str("Pwd")));
		account.addProperty("IsTempPWD", "0");
		return Json.ok("");
	}

	/** {UID, SyncStepType?: OFF|WATCH|HEALTHAPP} -> A; kept on the account. */
	static JsonElement setSyncStepType(Request q) {
		JsonObject account = Accounts.byUid(q.str("UID"));
		if (account == null) {
			return Json.fail("unknown UID");
		}
		if (q.has("SyncStepType")) {
			account.addProperty("SyncStepType", q.str("SyncStepType"));
		}
		return Json.ok("");
	}

	/**
	 * {telhp, loginpwd (URL-encoded), timezone} -> B with UserNickname, Height, UID, TelHp,
	 * Weight, Gender, BMR, Kcal, Age, StrEmail, ExeKcal.
	 */
	static JsonElement loginSystem(Request q) {
		JsonObject account = Accounts.byPhone(q.str("telhp", "TelHp"));
		if (account == null) {
			return Json.result(false, UNKNOWN_PHONE);
		}
		if (!Json.str(account, "Pwd").equals(Accounts.password(q.str("loginpwd")))) {
			return Json.result(false, WRONG_PASSWORD);
		}
		JsonObject reply = Json.result(true, "");
		reply.addProperty("UserNickname", Json.str(account, "NickName"));
		reply.addProperty("StrEmail", Json.str(account, "Email"));
		reply.addProperty("Kcal", Json.str(account, "ExeKcal"));
		for (String key : new String[] {"UID", "TelHp", "Height", "Weight", "Gender", "BMR", "Age", "ExeKcal"}) {
			reply.addProperty(key, Json.str(account, key));
		}
		return reply;
	}

	/**
	 * {code, email, country} -> B; a code is valid when data/app.json "MasterCodes" lists it or an
	 * account holds it. The refusal text is the one the sign-up screen translates.
	 */
	static JsonElement validateMasterCode(Request q) {
		String code = q.str("code").trim();
		boolean valid = false;
		for (JsonElement listed : RefData.get("app").getAsJsonArray("MasterCodes")) {
			valid |= listed.getAsString().equalsIgnoreCase(code);
		}
		valid |= !code.isEmpty() && !Store.get().rows(Accounts.TABLE, row -> code.equalsIgnoreCase(Json.str(row, "MasterCode"))).isEmpty();
		return valid ? Json.result(true, "") : Json.result(false, "This code is invalid.");
	}

	/**
	 * {UID} -> A with the missions of data/app.json "Missions" (the app's AutokeyVO); a mission is
	 * achieved when the store's "missionsAchieved" list of the UID holds {MissionID, MissionDate}
	 * for it (today's date for a daily mission).
	 */
	static JsonElement missionList(Request q) {
		String uid = Accounts.require(q).get("UID").getAsString();
		String today = LocalDate.now().toString();
		JsonArray missions = new JsonArray();
		for (JsonElement e : RefData.get("app").getAsJsonArray("Missions")) {
			JsonObject mission = e.getAsJsonObject().deepCopy();
			boolean daily = mission.get("IsDailyMission").getAsBoolean();
			String date = daily ? today : "";
			boolean achieved = false;
			for (JsonObject done : Store.get().list("missionsAchieved", uid)) {
				achieved |= Json.str(done, "MissionID").equals(Json.str(mission, "MissionID"))
						&& (!daily || date.equals(Json.str(done, "MissionDate")));
			}
			mission.addProperty("MissionDate", date);
			mission.addProperty("IsAchieved", achieved);
			mission.addProperty("AchieveRate", achieved ? "100" : "0");
			missions.add(mission);
		}
		return Json.ok(missions);
	}

	/** {UID, ResultID} -> A; marks one of the UID's "challengeResults" records read. */
	static JsonElement challengeResultRead(Request q) {
		for (JsonObject result : Store.get().list("challengeResults", q.str("UID"))) {
			if (Json.str(result, "ResultID").equals(q.str("ResultID"))) {
				result.addProperty("IsRead", "1");
				return Json.ok("");
			}
		}
		return Json.fail("unknown ResultID");
	}

	/** {UID, PrivacyPolicyAgree} -> A; kept on the account. */
	static JsonElement setUserAgree(Request q) {
		Accounts.require(q).addProperty("PrivacyPolicyAgree", q.str("PrivacyPolicyAgree"));
		return Json.ok("");
	}

	/**
	 * {Email} or {Phone} -> A; the account gets a temporary password (IsTempPWD "1", so that the
	 * next sign-in asks for a new one), "sent" as {To, Pwd} to the UID's "outbox" list.
	 */
	static JsonElement forgotPassword(JsonObject account, String to) {
		if (account == null) {
			return Json.fail(UNKNOWN_PHONE);
		}
		String temporary = "T" + (100000 + new java.util.Random().nextInt(900000));
		account.addProperty("Pwd", temporary);
		account.addProperty("IsTempPWD", "1");
		Store.get().add("outbox", Json.str(account, "UID"), Json.obj("To", Json.str(account, to), "Pwd", temporary));
		return Json.ok("");
	}

	/** {UID} -> A; the account's TutorialState becomes "COMPLETE". */
	static JsonElement completeTutorial(Request q) {
		Accounts.require(q).addProperty("TutorialState", "COMPLETE");
		return Json.ok("");
	}

	/**
	 * {UID, QuestID, IsAchieved} -> A; sets the UID's quest (the login data's QuestList, given to a
	 * new account from data/app.json "Quests") achieved or not.
	 */
	static JsonElement setQuestInfo(Request q) {
		for (JsonObject quest : Store.get().list("quests", Json.str(Accounts.require(q), "UID"))) {
			if (Json.str(quest, "QuestID").equals(q.str("QuestID"))) {
				boolean achieved = Boolean.parseBoolean(q.str("IsAchieved"));
				quest.addProperty("IsAchieved", achieved);
				quest.addProperty("AchieveRate", achieved ? "100" : "0");
				return Json.ok("");
			}
		}
		return Json.fail("unknown QuestID");
	}
}
