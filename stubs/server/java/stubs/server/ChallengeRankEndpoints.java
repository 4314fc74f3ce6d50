package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: what a challenge's players see of each other and of their
 * keys. Rankings (the caller's own row first, as the app reads it), user likes, the crown team
 * board, coaching videos (data/advice.json) and watched marks, the weekly body photos (served at
 * their URLs too), and the mission keys a UID claims (GetMissionKey) with their calendar. Figures
 * are the accounts' own (crowns with those of the days, see crowns()).
 */
final class ChallengeRankEndpoints {

	static final String USER_LIKES = "userLikes";
	static final String WATCHED = "adviceWatched";
	static final String PHOTOS = "challengePhotos";
	static final String KEYS = "missionKeys";

	/** The photo slots of MyPhotoVO, by the week index ("0" to "3") the app uploads them under. */
	private static final String[] SLOTS = {"BeforeImage", "ProgressImage1", "ProgressImage2", "AfterImage"};

	private ChallengeRankEndpoints() {
	}

	static void register(Router r) {
		String s = "/Challenge/ChallengeService/";
		String u = "/Challenge/UserService/";
		r.post(s + "GetRanking_Single", q -> singleRanking(q, ChallengeTeamEndpoints.metric(q.str("RankingType"))));
		r.post(s + "GetRanking_StarPoint", q -> singleRanking(q, "StarPoint"));
		r.post(s + "GetRanking_Young_StarPoint", q -> singleRanking(q, "StarPoint"));
		r.post(s + "GetRanking_ChallengeTeam", q -> teamRanking(q, ChallengeTeamEndpoints.metric(q.str("RankingType"))));
		r.post(s + "GetCrownChallengeRanking", q -> teamRanking(q, "TotalCrown"));
		r.post(s + "GetChallengeMemberList", ChallengeRankEndpoints::teamMembers);
		r.post(s + "GetCrownChallengeRankingMember", ChallengeRankEndpoints::teamMembers);
		r.post(s + "GetCrownChallengeDailyInfo", ChallengeRankEndpoints::crownDaily);
		r.post("/Challenge/GetRanking", ChallengeRankEndpoints::legacyRanking);
		r.post(s + "GetRanking_Key", ChallengeRankEndpoints::keyRanking);
		r.post(u + "SetUserLike", ChallengeRankEndpoints::userLike);
		r.post(s + "GetChallengeAdvice", ChallengeRankEndpoints::advice);
		r.post(s + "SetChallengeAdviceWatchVideo", ChallengeRankEndpoints::watched);
		r.post(s + "GetMyPhoto", ChallengeRankEndpoints::photos);
		r.post(s + "SetMyPhoto", ChallengeRankEndpoints::setPhoto);
		r.post(u + "GetMissionKey", ChallengeRankEndpoints::claimKey);
		r.post(u + "GetMyKeyCalender", ChallengeRankEndpoints::keyCalendar);
		r.post(u + "GetMyKeyCalenderDetail", ChallengeRankEndpoints::keyCalendarDetail);
	}

	/**
	 * {UID, ChallengeID, RankingType?, Keyword, Region LOCAL|REGIONAL, TeamID?} -> A with the
	 * challenge's players (of the team when TeamID and RankingType TEAM are sent) ranked by a
	 * figure, as SingleRankVO; the caller's row first, then those matching the keyword and region.
	 */
	static JsonElement singleRanking(Request q, String figure) {
		JsonObject me = Accounts.require(q);
		String uid = Json.str(me, "UID");
		List<String> players = players(q.str("ChallengeID"));
		JsonObject team = Store.get().row(ChallengeTeamEndpoints.TEAMS, q.str("TeamID"));
		if (team != null && "TEAM".equals(q.str("RankingType"))) {
			players.retainAll(ChallengeTeamEndpoints.uids(team));
		}
		List<JsonObject> ranked = rank(players, figure);
		JsonArray list = new JsonArray();
		JsonObject mine = Json.obj("UID", uid, "NickName", Json.str(me, "NickName"), "Ranking", "0");
		list.add(mine);
		for (JsonObject row : ranked) {
			JsonObject account = Accounts.byUid(Json.str(row, "UID"));
			row.addProperty("ChallengeID", q.str("ChallengeID"));
			row.addProperty("RankingChange", "0");
			if (uid.equals(Json.str(row, "UID"))) {
				Json.copyInto(row, mine);
			}
			if (matches(q, account, me)) {
				list.add(row);
			}
		}
		return Json.ok(list);
	}

	/**
	 * {UID, ChallengeID, RankingType?, Keyword} -> A with the challenge's teams ranked by the sum
	 * of their members' figure, as TeamRankVO; the caller's team first.
	 */
	static JsonElement teamRanking(Request q, String figure) {
		String uid = Json.str(Accounts.require(q), "UID");
		List<JsonObject> teams = new ArrayList<>();
		for (JsonObject team : Store.get().rows(ChallengeTeamEndpoints.TEAMS, t -> q.str("ChallengeID").equals(Json.str(t, "ChallengeID")))) {
			JsonObject vo = ChallengeTeamEndpoints.teamInfo(team);
			double total = 0;
			for (JsonElement member : vo.getAsJsonArray("MemberList")) {
				total += Json.num(member.getAsJsonObject(), figure, 0);
			}
			vo.addProperty("Team" + figure, trim(total));
			vo.addProperty("TeamRankingChange", "0");
			teams.add(vo);
		}
		teams.sort(Comparator.comparingDouble((JsonObject t) -> -Json.num(t, "Team" + figure, 0)));
		JsonArray list = new JsonArray();
		JsonObject mine = Json.obj("TeamID", "", "TeamName", "", "TeamRanking", "0", "TeamRankingChange", "0");
		mine.add("MemberList", new JsonArray());
		list.add(mine);
		String keyword = q.str("Keyword").trim().toLowerCase();
		for (int i = 0; i < teams.size(); i++) {
			JsonObject vo = teams.get(i);
			vo.addProperty("TeamRanking", String.valueOf(i + 1));
			if (ChallengeTeamEndpoints.uids(Store.get().row(ChallengeTeamEndpoints.TEAMS, Json.str(vo, "TeamID"))).contains(uid)) {
				Json.copyInto(vo, mine);
			}
			if (Json.str(vo, "TeamName").toLowerCase().contains(keyword)) {
				list.add(vo);
			}
		}
		return Json.ok(list);
	}

	/** {UID, ChallengeID, TeamID} -> A with the team's members ranked by steps, as TeamRankMemberVO. */
	static JsonElement teamMembers(Request q) {
		Accounts.require(q);
		JsonObject team = Store.get().row(ChallengeTeamEndpoints.TEAMS, q.str("TeamID"));
		if (team == null) {
			return Json.fail("no such team");
		}
		return Json.ok(Json.arr(rank(ChallengeTeamEndpoints.uids(team), "Steps")));
	}

	/**
	 * {UID, TeamID, Date yyyy-MM-dd} -> A with the team's crowns of that day (CrownChallengeDailyInfoVO):
	 * steps goal reached (today's figures), a coaching video watched that day.
	 */
	static JsonElement crownDaily(Request q) {
		Accounts.require(q);
		JsonObject team = Store.get().row(ChallengeTeamEndpoints.TEAMS, q.str("TeamID"));
		if (team == null) {
			return Json.fail("no such team");
		}
		String date = q.str("Date");
		boolean today = date.equals(ChallengeTeamEndpoints.today());
		JsonArray members = new JsonArray();
		int total = 0;
		for (String uid : ChallengeTeamEndpoints.uids(team)) {
			JsonObject account = Accounts.byUid(uid);
			boolean steps = today && stepsGoal(account);
			boolean video = Store.get().list(WATCHED, uid).stream().anyMatch(w -> date.equals(Json.str(w, "Date")));
			int crowns = (steps ? 1 : 0) + (video ? 1 : 0);
			total += crowns;
			JsonObject vo = Json.obj("UID", uid, "ProfileImage", Json.str(account, "ProfileImage"), "TotalCrown", crowns);
			vo.addProperty("IsSteps", steps);
			vo.addProperty("IsEzTraining", false);
			vo.addProperty("IsVideo", video);
			vo.addProperty("IsFood", false);
			members.add(vo);
		}
		JsonObject info = Json.obj("RecordDate", date, "TeamCreator", Json.str(team, "TeamCreator"), "TeamTotalCrown", total);
		info.add("MemberList", members);
		return Json.ok(info);
	}

	/** {UID, ChallengeID, ChallengeType} -> A {Ranking, HallofFrame} of RankingVO: the players by the challenge's figure, and by wins. */
	static JsonElement legacyRanking(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject challenge = ChallengeEndpoints.byId(q.str("ChallengeID"));
		List<String> players = players(q.str("ChallengeID"));
		JsonObject data = new JsonObject();
		String[][] lists = {{"Ranking", ChallengeTeamEndpoints.metric(Json.str(challenge, "RankingType"))}, {"HallofFrame", "WinCount"}};
		for (String[] list : lists) {
			JsonArray rows = new JsonArray();
			for (JsonObject row : rank(players, list[1])) {
				JsonObject vo = Json.obj("Ranking", Json.str(row, "Ranking"), "ChallengeID", q.str("ChallengeID"),
						"ChallengeName", Json.str(challenge, "ChallengeTitle"), "Season", Json.str(challenge, "Season"),
						"UID", Json.str(row, "UID"), "Name", Json.str(row, "NickName"), "Image", Json.str(row, "ProfileImage"),
						"AchieveValue", Json.str(row, list[1]), "PrevRanking", Json.str(row, "Ranking"),
						"IsMyRanking", uid.equals(Json.str(row, "UID")));
				// the hall of fame's rows open onto their members: a player's row, onto the player
				row.addProperty("AchievementValue", Json.str(row, list[1]));
				JsonArray members = new JsonArray();
				members.add(row);
				vo.add("MemberList", members);
				rows.add(vo);
			}
			data.add(list[0], rows);
		}
		return Json.ok(data);
	}

	/**
	 * {UID, Keyword, Region, RankingType KEY|LEVEL} -> A with every account ranked by keys or
	 * level, as KeyRankVO with whether the caller likes each; the caller's row first.
	 */
	static JsonElement keyRanking(Request q) {
		JsonObject me = Accounts.require(q);
		String uid = Json.str(me, "UID");
		String figure = "LEVEL".equals(q.str("RankingType")) ? "Level" : "Key";
		List<String> all = new ArrayList<>();
		for (JsonObject account : Store.get().rows(Accounts.TABLE)) {
			all.add(Json.str(account, "UID"));
		}
		JsonArray liked = likedBy(uid);
		JsonArray list = new JsonArray();
		list.add(new JsonObject());
		for (JsonObject row : rank(all, figure)) {
			JsonObject vo = Json.obj("UID", Json.str(row, "UID"), "NickName", Json.str(row, "NickName"),
					"ProfileImage", Json.str(row, "ProfileImage"), "Country", Json.str(row, "Country"), "Ranking", Json.str(row, "Ranking"),
					"Key", Json.str(row, "Key"), "Level", Json.str(row, "Level"));
			vo.addProperty("IsLikeUser", liked.contains(Json.value(Json.str(row, "UID"))));
			if (uid.equals(Json.str(row, "UID"))) {
				list.set(0, vo.deepCopy());
			}
			if (matches(q, Accounts.byUid(Json.str(row, "UID")), me)) {
				list.add(vo);
			}
		}
		return Json.ok(list);
	}

	/** {UID, LikeUID, IsLikeUser} -> A; the caller likes (or no longer likes) another user. */
	static JsonElement userLike(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		if (Accounts.byUid(q.str("LikeUID")) == null) {
			return Json.fail("unknown user");
		}
		JsonArray liked = likedBy(uid);
		liked.remove(Json.value(q.str("LikeUID")));
		if ("true".equalsIgnoreCase(q.str("IsLikeUser"))) {
			liked.add(q.str("LikeUID"));
		}
		return Json.ok(String.valueOf(liked.size()));
	}

	/** {UID, ChallengeID, AdviceType LIFESTYLE|FITNESS, Date} -> A with the coaching videos of that type. */
	static JsonElement advice(Request q) {
		Accounts.require(q);
		JsonArray list = new JsonArray();
		for (JsonElement e : RefData.get("advice").getAsJsonArray("Advice")) {
			if (q.str("AdviceType").equals(Json.str(e.getAsJsonObject(), "AdviceType"))) {
				list.add(e.deepCopy());
			}
		}
		return Json.ok(list);
	}

	/** {UID, AdviceID} -> A; the caller watched a coaching video today (a crown of the day). */
	static JsonElement watched(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		Store.get().add(WATCHED, uid, Json.obj("AdviceID", q.str("AdviceID"), "Date", ChallengeTeamEndpoints.today()));
		return Json.ok("true");
	}

	/**
	 * {UID, ChallengeID} -> A with the UID's four body photos of the challenge (MyPhotoVO). Week is
	 * the index of the last open slot, as the app reads it (slot i is open when Week > i - 1): 0 at
	 * the start, one more each week, up to 3. There is no reviewer here, so a photo sent is
	 * APPROVAL at once.
	 */
	static JsonElement photos(Request q) {
		JsonObject account = Accounts.require(q);
		String uid = Json.str(account, "UID");
		JsonObject stored = Store.get().row(PHOTOS, uid + "/" + q.str("ChallengeID"));
		JsonObject vo = Json.obj("Week", openWeeks(uid, q.str("ChallengeID")) - 1);
		for (String slot : SLOTS) {
			String url = Json.str(stored, slot);
			vo.addProperty(slot, url);
			vo.addProperty(slot + "Comment", "");
			vo.addProperty(slot + "State", url.isEmpty() ? "" : "APPROVAL");
		}
		vo.addProperty("IsPublicPicture", "true".equals(Json.str(Accounts.settings(uid), "IsPublicPicture")));
		return Json.ok(vo);
	}

	/** {UID, ChallengeID, Week "0".."3", Image base64} -> A; a photo for an open slot. */
	static JsonElement setPhoto(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String challengeId = q.str("ChallengeID");
		int week = (int) Json.num(q.obj(), "Week", -1);
		if (week < 0 || week >= Math.min(SLOTS.length, openWeeks(uid, challengeId)) || q.str("Image").isEmpty()) {
			return Json.fail(q.str("Image").isEmpty() ? "no image" : "this week's photo is not open yet");
		}
		String key = uid + "/" + challengeId;
		JsonObject stored = Store.get().row(PHOTOS, key);
		if (stored == null) {
			stored = Store.get().put(PHOTOS, key, new JsonObject());
		}
		stored.addProperty(SLOTS[week], "https://files.example/challenge/photo/" + uid + "/" + challengeId + "/" + week + ".jpg");
		stored.addProperty(SLOTS[week] + "Data", q.str("Image"));
		return Json.ok("");
	}

	/** GET of a photo's URL (/challenge/photo/<uid>/<cid>/<week>.jpg, as SetMyPhoto hands it out) -> the image sent, or nothing. */
	static byte[] photo(String path) {
		for (JsonObject stored : Store.get().rows(PHOTOS)) {
			for (String slot : SLOTS) {
				if (Json.str(stored, slot).endsWith(path)) {
					return Base64.getMimeDecoder().decode(Json.str(stored, slot + "Data"));
				}
			}
		}
		return new byte[0];
	}

	/**
	 * {UID, MissionID, MissionDate} -> A; the keys of an achieved mission (data/app.json
	 * "Missions", achieved as the store's "missionsAchieved" says) are added to the account, once.
	 */
	static JsonElement claimKey(Request q) {
		JsonObject account = Accounts.require(q);
		String uid = Json.str(account, "UID");
		String id = q.str("MissionID");
		String date = q.str("MissionDate");
		JsonObject mission = null;
		for (JsonElement e : RefData.get("app").getAsJsonArray("Missions")) {
			if (id.equals(Json.str(e.getAsJsonObject(), "MissionID"))) {
				mission = e.getAsJsonObject();
			}
		}
		boolean achieved = Store.get().list("missionsAchieved", uid).stream()
				.anyMatch(a -> id.equals(Json.str(a, "MissionID")) && date.equals(Json.str(a, "MissionDate")));
		boolean claimed = Store.get().list(KEYS, uid).stream()
				.anyMatch(k -> id.equals(Json.str(k, "MissionID")) && date.equals(Json.str(k, "MissionDate")));
		if (mission == null || !achieved || claimed) {
			return Json.fail(mission == null ? "no such mission" : claimed ? "the key was already taken" : "the mission is not achieved");
		}
		String gain = Json.str(mission, "GainKey");
		String field = "STAR".equals(Json.str(mission, "MissionKind")) ? "StarPoint" : "CROWN".equals(Json.str(mission, "MissionKind")) ? "TotalCrown" : "Key";
		account.addProperty(field, trim(Json.num(account, field, 0) + Json.num(mission, "GainKey", 0)));
		Store.get().add(KEYS, uid, Json.obj("MissionID", id, "MissionDate", date, "GainKey", gain, "MissionType", Json.str(mission, "MissionType"),
				"Contents", Json.str(mission, "MissionName"), "Daily", String.valueOf(mission.get("IsDailyMission").getAsBoolean()),
				"RegDate", ChallengeTeamEndpoints.today()));
		return Json.ok("");
	}

	/**
	 * {UID, Year, Month} -> A with the days of that month on which keys were taken (MyKeyCalendarVO):
	 * the share, in percent, of the daily and of the other missions taken that day.
	 */
	static JsonElement keyCalendar(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String month = String.format("%04d-%02d-", (int) Json.num(q.obj(), "Year", 0), (int) Json.num(q.obj(), "Month", 0));
		int daily = 0;
		int others = 0;
		for (JsonElement e : RefData.get("app").getAsJsonArray("Missions")) {
			if (e.getAsJsonObject().get("IsDailyMission").getAsBoolean()) {
				daily++;
			} else {
				others++;
			}
		}
		Map<String, int[]> days = new LinkedHashMap<>();
		for (JsonObject key : Store.get().list(KEYS, uid)) {
			String day = Json.str(key, "RegDate");
			if (day.startsWith(month)) {
				days.computeIfAbsent(day, d -> new int[2])["true".equals(Json.str(key, "Daily")) ? 0 : 1]++;
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, int[]> day : days.entrySet()) {
			list.add(Json.obj("RegDate", day.getKey(), "DailyProgress", daily == 0 ? 0 : 100 * day.getValue()[0] / daily,
					"OtherProgress", others == 0 ? 0 : 100 * day.getValue()[1] / others));
		}
		return Json.ok(list);
	}

	/** {UID, Date yyyy-MM-dd} -> A with the keys taken that day (MyKeyCalendarDetailVO). */
	static JsonElement keyCalendarDetail(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonArray list = new JsonArray();
		for (JsonObject key : Store.get().list(KEYS, uid)) {
			if (q.str("Date").equals(Json.str(key, "RegDate"))) {
				JsonObject vo = Json.obj("GainKey", Json.str(key, "GainKey"), "RegDate", Json.str(key, "RegDate"),
						"MissionType", Json.str(key, "MissionType"), "Contents", Json.str(key, "Contents"));
				vo.addProperty("IsComplete", true);
				list.add(vo);
			}
		}
		return Json.ok(list);
	}

	// ---------------------------------------------------------------------------------------------

	/** The UIDs whose latest part in a challenge has started (or finished). */
	static List<String> players(String challengeId) {
		Map<String, String> states = new LinkedHashMap<>();
		for (JsonObject member : Store.get().all(ChallengeEndpoints.MEMBERS)) {
			if (challengeId.equals(Json.str(member, "ChallengeID"))) {
				states.put(Json.str(member, "UID"), Json.str(member, "State"));
			}
		}
		List<String> players = new ArrayList<>();
		states.forEach((uid, state) -> {
			if ("IN".equals(state) || "COMPLETE".equals(state)) {
				players.add(uid);
			}
		});
		return players;
	}

	/** Member rows of the UIDs, highest figure first, each with its Ranking from 1. */
	private static List<JsonObject> rank(List<String> uids, String figure) {
		List<JsonObject> rows = new ArrayList<>();
		for (String uid : uids) {
			rows.add(ChallengeTeamEndpoints.memberVO(uid));
		}
		rows.sort(Comparator.comparingDouble((JsonObject row) -> -Json.num(row, figure, 0)));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("Ranking", String.valueOf(i + 1));
		}
		return rows;
	}

	/** Whether an account passes the keyword (in its nickname) and, for Region LOCAL, is of the caller's country. */
	private static boolean matches(Request q, JsonObject account, JsonObject me) {
		boolean local = "LOCAL".equals(q.str("Region")) && !Json.str(account, "Country").equals(Json.str(me, "Country"));
		return !local && Json.str(account, "NickName").toLowerCase().contains(q.str("Keyword").trim().toLowerCase());
	}

	private static JsonArray likedBy(String uid) {
		JsonObject row = Store.get().row(USER_LIKES, uid);
		if (row == null) {
			row = Store.get().put(USER_LIKES, uid, Json.obj("UID", uid, "LikeUIDs", new JsonArray()));
		}
		return row.getAsJsonArray("LikeUIDs");
	}

	/**
	 * A UID's crowns: those its claimed missions gave (the account's TotalCrown) and those of its days
	 * as the daily reply counts them: today's steps goal reached, each day a coaching video was watched.
	 */
	static String crowns(String uid) {
		JsonObject account = Accounts.byUid(uid);
		long videoDays = Store.get().list(WATCHED, uid).stream().map(w -> Json.str(w, "Date")).distinct().count();
		return trim(Json.num(account, "TotalCrown", 0) + (stepsGoal(account) ? 1 : 0) + videoDays);
	}

	private static boolean stepsGoal(JsonObject account) {
		return Json.num(account, "Steps", 0) >= Json.num(account, "StepsGoal", Double.MAX_VALUE);
	}

	/** Slots open for a UID's photos: one at the start, one more each week, up to four. */
	private static int openWeeks(String uid, String challengeId) {
		JsonObject info = ChallengeTeamEndpoints.info(uid, challengeId);
		if (info == null || !Json.str(info, "JoinState").matches("START|START_TM|COMPLETE")) {
			return 0;
		}
		long days = ChronoUnit.DAYS.between(LocalDate.parse(Json.str(info, "StartDate")), LocalDate.now());
		return (int) Math.min(SLOTS.length, 1 + Math.max(0, days) / 7);
	}

	private static String trim(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
