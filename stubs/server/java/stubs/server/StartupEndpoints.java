package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Stand-in for the app's backend: the calls the start-up path makes after sign-in (version check,
 * food and exercise catalogue sync, home data, banner, notices, push registration, watch firmware,
 * debug log), the notice list, and the dashboard's challenge pages (all states, ranking status, the
 * running challenge's dashboard).
 */
final class StartupEndpoints {

	private StartupEndpoints() {
	}

	static void register(Router r) {
		r.post("/act/Activity_Interface_Service/Act_AppCheckWithDBInBody", StartupEndpoints::appCheck);
		r.post("/exe/Exe_Interface_Service/Exe_GetSyncExeDB", q -> syncCatalogue(q, "exercise", "exeDBVer"));
		r.post("/food/Food_Interface_Service/Food_GetSyncFoodDBNew", q -> syncCatalogue(q, "food", "foodDBVer"));
		r.post("/sea/JalveNo_Interface_Service/JalveNo_GetHomeData", StartupEndpoints::homeData);
		r.post("/Challenge/MainService/GetPopupBanner", StartupEndpoints::popupBanner);
		r.post("/Challenge/UserService/SendNotice", StartupEndpoints::sendNotice);
		r.post("/push/Push_Interface_Service/RegisterPushUserInfo", StartupEndpoints::registerPush);
		r.post("/Challenge/UserService/CheckKeyResetPopup", StartupEndpoints::keyResetPopup);
		r.post("/Challenge/UserService/CheckUpdateInBodyWatch", StartupEndpoints::watchFirmware);
		r.post("/Challenge/MainService/AppDebugLog", StartupEndpoints::debugLog);
		r.post("/Challenge/UserService/GetNoticeList", StartupEndpoints::noticeList);
		r.post("/User/DeleteNotice", StartupEndpoints::deleteNotice);
		r.post("/Challenge/ChallengeService/GetAllChallengeState", q -> Json.ok(ChallengeEndpoints.state(Json.str(Accounts.require(q), "UID"))));
		r.post("/Challenge/ChallengeService/GetChallengeRankingStatus", StartupEndpoints::rankingStatus);
		r.post("/Challenge/ChallengeService/GetChallengeDashboard", StartupEndpoints::challengeDashboard);
	}

	/** {os_type, uid} -> flat {LastVer, Url, Exe_Ver, Food_Ver} (versions are yyyyMMdd). */
	static JsonElement appCheck(Request q) {
		JsonObject app = RefData.get("app");
		return Json.obj("LastVer", Json.str(app, "LastVer"), "Url", Json.str(app, "Url"),
				"Exe_Ver", Json.str(RefData.get("exercise"), "Version"), "Food_Ver", Json.str(RefData.get("food"), "Version"));
	}

	/**
	 * {exeDBVer | foodDBVer, Lang, ...} -> a top-level array of the catalogue rows changed after the
	 * version the app holds (all rows when it holds none): {Result:"1", isUpdate, Execode |
	 * Foodcode, SQL}, where SQL is the "(...)" values tuple the app appends to its own INSERT.
	 * Nothing newer -> [{Result:"0"}]. isUpdate is "1" when the app already holds a catalogue,
	 * so it replaces the row with that code.
	 */
	static JsonElement syncCatalogue(Request q, String name, String versionKey) {
		JsonObject catalogue = RefData.get(name);
		String held = q.str(versionKey).trim();
		boolean exercise = "exercise".equals(name);
		String isUpdate = held.isEmpty() ? "0" : "1";
		JsonArray rows = new JsonArray();
		for (JsonElement e : catalogue.getAsJsonArray("Items")) {
			JsonObject item = e.getAsJsonObject();
			if (!held.isEmpty() && Json.str(item, "ModifyDate").compareTo(held) <= 0) {
				continue;
			}
			JsonArray columns = catalogue.getAsJsonArray("Columns");
			StringBuilder sql = new StringBuilder("(");
			for (int i = 0; i < columns.size(); i++) {
				String column = columns.get(i).getAsString();
				String value = "isUpdate".equals(column) ? isUpdate : Json.str(item, column);
				sql.append(i == 0 ? "" : ",").append('\'').append(value.replace("'", "''")).append('\'');
			}
			sql.append(')');
			JsonObject row = Json.obj("Result", "1", "isUpdate", isUpdate,
					exercise ? "Execode" : "Foodcode", Json.str(item, exercise ? "ExeCode" : "FoodCode"), "SQL", sql.toString());
			rows.add(row);
		}
		if (rows.size() == 0) {
			rows.add(Json.obj("Result", "0"));
		}
		return rows;
	}

	/**
	 * {uid} -> flat {Walk, WalkGoal (ints), BMR, ExeGoalKcal, FoodKcalGoal, ChallengeID,
	 * LeaderEmail, TotalMember, MiniumABO, LifeKey, GroupID, AssessmentDate, DDay, BodyFatLost,
	 * ADANO, Country}. Walk is today's steps from the UID's "steps" list ({Date: yyyyMMdd,
	 * Steps}); the assessment group fields are the account's.
	 */
	static JsonElement homeData(Request q) {
		JsonObject account = Accounts.require(q);
		String uid = Json.str(account, "UID");
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		long walk = 0;
		for (JsonObject day : Store.get().list("steps", uid)) {
			if (today.equals(Json.str(day, "Date"))) {
				walk += (long) Json.num(day, "Steps", 0);
			}
		}
		JsonObject reply = Json.obj("Walk", walk, "WalkGoal", (long) Json.num(account, "StepsGoal", 0),
				"BMR", Json.str(account, "BMR"), "ExeGoalKcal", Json.str(account, "ExeKcalGoal"),
				"FoodKcalGoal", Json.str(account, "FoodKcalGoal"), "ChallengeID", ChallengeEndpoints.currentChallengeId(uid),
				"ADANO", Json.str(account, "ABONo"), "Country", Json.str(account, "Country"),
				"BodyFatLost", Json.str(account, "BodyFatLost"));
		for (String key : new String[] {"LeaderEmail", "TotalMember", "MiniumABO", "LifeKey", "GroupID", "AssessmentDate", "DDay"}) {
			reply.addProperty(key, Json.str(account, key));
		}
		return reply;
	}

	/**
	 * {UID} -> A with the first banner of data/app.json "Banners" the UID has not closed
	 * (SendNotice with its PopupID); all fields "" when none is left, which hides the banner.
	 */
	static JsonElement popupBanner(Request q) {
		String uid = q.str("UID");
		List<JsonObject> notices = Store.get().list("notices", uid);
		for (JsonElement e : RefData.get("app").getAsJsonArray("Banners")) {
			JsonObject banner = e.getAsJsonObject();
			boolean closed = false;
			for (JsonObject notice : notices) {
				closed |= Json.str(notice, "PopupID").equals(Json.str(banner, "PopupID"));
			}
			if (!closed) {
				return Json.ok(banner.deepCopy());
			}
		}
		return Json.ok(Json.obj("PopupID", "", "Title", "", "Link", "", "Image", ""));
	}

	/** {UID, Message, Link, PopupID} -> A; appended to the UID's "notices" list. */
	static JsonElement sendNotice(Request q) {
		String uid = q.str("UID");
		if (Accounts.byUid(uid) == null) {
			return Json.fail("unknown UID");
		}
		Store.get().add("notices", uid, Json.obj("NoticeID", Store.get().nextId("NoticeID"), "UID", uid,
				"Message", q.str("Message"), "Link", q.str("Link"), "PopupID", q.str("PopupID"),
				"RegDate", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
		return Json.ok("");
	}

	/** {Uid, Devicetoken, Ostype, ...} -> A; the registration is kept in "pushUsers" by Uid. */
	static JsonElement registerPush(Request q) {
		String uid = q.str("Uid", "UID");
		if (uid.isEmpty()) {
			return Json.fail("Uid is required");
		}
		Store.get().put("pushUsers", uid, q.obj().deepCopy());
		return Json.ok("");
	}

	/** {} -> A with Data "1" when data/app.json says keys were reset, else "0". */
	static JsonElement keyResetPopup(Request q) {
		return Json.ok(Json.str(RefData.get("app"), "KeyResetPopup"));
	}

	/** {FirmwareVersion} -> A with Data {DownloadUrl, IsEssentialUpdate, LastestVersion}. */
	static JsonElement watchFirmware(Request q) {
		return Json.ok(RefData.get("app").getAsJsonObject("WatchFirmware").deepCopy());
	}

	/** {UID, OS, AppVersion, ActionName, Note} -> A; appended to the UID's "debugLog" list. */
	static JsonElement debugLog(Request q) {
		JsonObject entry = q.obj().deepCopy();
		entry.addProperty("RegDate", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
		Store.get().add("debugLog", q.str("UID"), entry);
		return Json.ok("");
	}

	/**
	 * {UID, NoticeType} -> A with the UID's "notices" records, newest first, as the app's notice VO
	 * {NoticeID, NoticeType, Message, NoticeDate, NickName, ProfileImage, Link}; NoticeType "ALL"
	 * (or none) lists every type. A record without a type (a closed banner) is a "NOTICE".
	 */
	static JsonElement noticeList(Request q) {
		String type = q.str("NoticeType");
		List<JsonObject> notices = Store.get().list("notices", Json.str(Accounts.require(q), "UID"));
		JsonArray list = new JsonArray();
		for (int i = notices.size() - 1; i >= 0; i--) {
			JsonObject notice = notices.get(i);
			String noticeType = Json.str(notice, "NoticeType").isEmpty() ? "NOTICE" : Json.str(notice, "NoticeType");
			if (type.isEmpty() || "ALL".equals(type) || type.equals(noticeType)) {
				list.add(Json.obj("NoticeID", Json.str(notice, "NoticeID"), "NoticeType", noticeType,
						"Message", Json.str(notice, "Message"), "NoticeDate", Json.str(notice, "NoticeDate", "RegDate"),
						"NickName", Json.str(notice, "NickName"), "ProfileImage", Json.str(notice, "ProfileImage"),
						"Link", Json.str(notice, "Link")));
			}
		}
		return Json.ok(list);
	}

	/** {NoticeID} -> A; the notice is removed from its owner's list. */
	static JsonElement deleteNotice(Request q) {
		for (JsonObject account : Store.get().rows(Accounts.TABLE)) {
			if (Store.get().list("notices", Json.str(account, "UID")).removeIf(n -> Json.str(n, "NoticeID").equals(q.str("NoticeID")))) {
				return Json.ok("");
			}
		}
		return Json.fail("unknown NoticeID");
	}

	/**
	 * {UID} -> A with the app's ranking status: for each type the UID is in, the UID's place among
	 * the challenge's members ("rank/total"; body fat by BodyFatLost, lowest first, muscle by
	 * MuscleGain and steps by Steps, highest first). Types the UID is not in are "".
	 */
	static JsonElement rankingStatus(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject status = new JsonObject();
		String[][] fields = {{"Single_BodyFatRank", "SINGLE", "BodyFatLost"}, {"Single_MuscleRank", "SINGLE", "MuscleGain"},
				{"Team_BodyFatRank", "TEAM", "BodyFatLost"}, {"Team_StepRank", "TEAM", "Steps"}, {"Team_MuscleRank", "TEAM", "MuscleGain"},
				{"Community_Rank", "COMMUNITY", "BodyFatLost"}};
		for (String[] field : fields) {
			List<JsonObject> members = ranked(uid, field[1], field[2]);
			status.addProperty(field[0], members.isEmpty() ? "" : String.valueOf(indexOf(members, uid) + 1));
			status.addProperty(field[1].charAt(0) + field[1].substring(1).toLowerCase() + "_TotalUser", members.isEmpty() ? "" : String.valueOf(members.size()));
		}
		status.addProperty("One_WinStatus", "");
		status.addProperty("Group_WinStatus", "");
		return Json.ok(status);
	}

	/**
	 * {UID, ChallengeType, ChallengeID?, TeamID?} -> A with the app's dashboard VO: the challenge the
	 * UID is in (of that type), the UID's part in it and its team as GetChallengeInfo gives them
	 * (days since the start and to the end, TeamName, GroupList, ...), the team's totals and their
	 * rank among the challenge's teams (TeamSteps, TeamStepsRanking, ...; each group's TeamSteps),
	 * and MemberList: the members' user info (the UID first), with BodyFatLostRanking,
	 * StepsRanking and Ranking (by the challenge's or community's RankingType) among them. A mentor
	 * of the team the request names (TeamID) gets it as the team's leader does.
	 */
	static JsonElement challengeDashboard(Request q) {
		String caller = Json.str(Accounts.require(q), "UID");
		JsonObject mentored = Store.get().row(WtaEndpoints.MENTORS, q.str("TeamID") + "/" + caller) == null ? null
				: Store.get().row(ChallengeTeamEndpoints.TEAMS, q.str("TeamID"));
		String uid = mentored == null ? caller : Json.str(mentored, "TeamCreator");
		JsonObject member = myMembership(uid, q.str("ChallengeType"), q.str("ChallengeID"));
		JsonObject challenge = member == null ? null : ChallengeEndpoints.byId(Json.str(member, "ChallengeID"));
		if (challenge == null) {
			return Json.fail("not in a challenge of this type");
		}
		JsonObject dashboard = challenge.deepCopy();
		Json.copyInto(member, dashboard);
		ChallengeTeamEndpoints.decorate(uid, dashboard);
		JsonObject team = ChallengeTeamEndpoints.team(member);
		if (team != null) {
			for (String figure : new String[] {"Steps", "BodyFatLost"}) {
				dashboard.addProperty("Team" + figure, teamTotal(team, figure));
				dashboard.addProperty("Team" + figure + "Goal", "");
				dashboard.addProperty("Team" + figure + "Ranking", String.valueOf(Store.get().rows(ChallengeTeamEndpoints.TEAMS,
						t -> Json.str(t, "ChallengeID").equals(Json.str(team, "ChallengeID"))
								&& Double.parseDouble(teamTotal(t, figure)) > Double.parseDouble(teamTotal(team, figure))).size() + 1));
			}
			for (JsonElement group : dashboard.getAsJsonArray("GroupList")) {
				group.getAsJsonObject().addProperty("TeamSteps", teamTotal(Store.get().row(ChallengeTeamEndpoints.TEAMS, Json.str(group.getAsJsonObject(), "TeamID")), "Steps"));
			}
		}
		List<JsonObject> byFat = ranked(uid, Json.str(challenge, "ChallengeType"), "BodyFatLost");
		List<JsonObject> bySteps = ranked(uid, Json.str(challenge, "ChallengeType"), "Steps");
		List<JsonObject> byRanking = ranked(uid, Json.str(challenge, "ChallengeType"), ChallengeTeamEndpoints.metric(Json.str(dashboard, "RankingType")));
		List<JsonObject> order = new java.util.ArrayList<>(byFat);
		order.sort(java.util.Comparator.comparing(a -> !uid.equals(Json.str(a, "UID"))));
		JsonArray members = new JsonArray();
		for (JsonObject account : order) {
			JsonObject info = Accounts.userInfo(account);
			info.addProperty("BodyFatLostRanking", String.valueOf(indexOf(byFat, Json.str(account, "UID")) + 1));
			info.addProperty("StepsRanking", String.valueOf(indexOf(bySteps, Json.str(account, "UID")) + 1));
			info.addProperty("Ranking", String.valueOf(indexOf(byRanking, Json.str(account, "UID")) + 1));
			members.add(info);
		}
		dashboard.add("MemberList", members);
		dashboard.addProperty("MemberJoinedCount", String.valueOf(byFat.size()));
		return Json.ok(dashboard);
	}

	/** The UID's latest record of a challenge type (or of the challenge named), or null. */
	private static JsonObject myMembership(String uid, String type, String challengeId) {
		JsonObject found = null;
		for (JsonObject member : Store.get().list(ChallengeEndpoints.MEMBERS, uid)) {
			if (challengeId.isEmpty() ? type.equals(Json.str(member, "ChallengeType")) : challengeId.equals(Json.str(member, "ChallengeID"))) {
				found = member;
			}
		}
		return found;
	}

	/**
	 * The accounts in the same challenge of a type as the UID (the same team when in one), best first
	 * by the field: BodyFatLost lowest (a loss is negative), others highest. Empty when the UID is
	 * not in one.
	 */
	private static List<JsonObject> ranked(String uid, String type, String field) {
		JsonObject mine = myMembership(uid, type, "");
		List<JsonObject> accounts = new java.util.ArrayList<>();
		if (mine == null || !("IN".equals(Json.str(mine, "State")) || "COMPLETE".equals(Json.str(mine, "State")))) {
			return accounts;
		}
		for (JsonObject account : Store.get().rows(Accounts.TABLE)) {
			JsonObject theirs = myMembership(Json.str(account, "UID"), type, Json.str(mine, "ChallengeID"));
			if (theirs != null && Json.str(theirs, "TeamID").equals(Json.str(mine, "TeamID"))) {
				accounts.add(account);
			}
		}
		java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(a -> Json.num(a, field, 0));
		accounts.sort("BodyFatLost".equals(field) ? order : order.reversed());
		return accounts;
	}

	/** The sum of a figure over a team's members, as the ranking screen totals it. */
	private static String teamTotal(JsonObject team, String figure) {
		double total = 0;
		for (String member : ChallengeTeamEndpoints.uids(team)) {
			total += Json.num(Accounts.byUid(member), figure, 0);
		}
		return total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total);
	}

		private static int indexOf(List<JsonObject> accounts, String uid) {
		for (int i = 0; i < accounts.size(); i++) {
			if (uid.equals(Json.str(accounts.get(i), "UID"))) {
				return i;
			}
		}
		return -1;
	}
}
