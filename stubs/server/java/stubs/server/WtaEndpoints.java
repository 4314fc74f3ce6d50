package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's backend: the country-gated team challenges (SINGLE, YOUNG, TEAM with a
 * registration form), their mentors, weigh-ins and diaries.
 *
 * A registered team is a row of ChallengeTeamEndpoints.TEAMS (its creator the leader, its Members
 * the registered members), so the start, the removal of a member and the daily figures work as for
 * the other teams. A member's form is kept in the member's record of ChallengeEndpoints.MEMBERS
 * (with IsMentor when the member also mentors the team); a mentor who is not a member is a row of
 * MENTORS. decorate() adds the lists the registration screens read to the challenge info.
 *
 * Weigh-in: a member has weighed in with the first body-composition result (the UID's
 * InBodyEndpoints.RESULTS list) taken on or after the day the member was registered; weigh-out is
 * the last one taken after the team started. A registered team with enough members moves to WEIGHT_IN
 * once one member has weighed in.
 *
 * Diaries are the store's DIARIES list per TeamID, one record per upload.
 */
final class WtaEndpoints {

	static final String MENTORS = "wtaMentors";
	static final String DIARIES = "wtaDiaries";

	/** The fields of the app's WTAMemberVO that a member's form or a mentor's row holds. */
	private static final String[] FORM_KEYS = {"PartyID", "UserName", "IdentityID", "ABO", "Mobile", "SKU", "Invoice",
			"IsNewLeader", "IsMentor", "MentorName", "MentorMobile", "MentorABO", "IsBodyFitReg", "WatchBuyDate", "WatchSerial"};

	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	private WtaEndpoints() {
	}

	static void register(Router r) {
		String s = "/Challenge/ChallengeService/";
		r.post(s + "CreateTeamWTA", WtaEndpoints::createTeam);
		r.post(s + "SetChallengeMember_WTA", WtaEndpoints::setMembers);
		r.post(s + "GetMentoringList_WTA", WtaEndpoints::mentoringList);
		r.post(s + "SetChallengeMyDiary", WtaEndpoints::addDiary);
		r.post(s + "GetTeamDiaryList_WTA", WtaEndpoints::diaryList);
		r.post(s + "DeleteMyDiary_WTA", WtaEndpoints::deleteDiary);
	}

	/**
	 * {UID, ChallengeID, ChallengeType, TeamName, the form} -> A with the challenge info: the
	 * caller leads a new team and is its first member (JoinState TEAM_IN, State REGIST).
	 */
	static JsonElement createTeam(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject challenge = ChallengeEndpoints.byId(q.str("ChallengeID"));
		if (challenge == null) {
			return Json.fail("no such challenge");
		}
		String id = Json.str(challenge, "ChallengeID");
		JsonObject member = ChallengeEndpoints.membership(uid, id);
		if (ChallengeTeamEndpoints.team(member) != null) {
			return Json.fail("already registered in this challenge");
		}
		if (member == null || "COMPLETE".equals(Json.str(member, "JoinState"))) {
			member = Store.get().add(ChallengeEndpoints.MEMBERS, uid, Json.obj("UID", uid, "ChallengeID", id,
					"ChallengeType", Json.str(challenge, "ChallengeType")));
		}
		String teamId = Store.get().nextId("TeamID");
		JsonArray members = new JsonArray();
		members.add(uid);
		JsonObject team = Json.obj("TeamID", teamId, "ChallengeID", id, "ChallengeType", Json.str(challenge, "ChallengeType"),
				"TeamName", q.str("TeamName").isEmpty() ? q.str("UserName") : q.str("TeamName"), "TeamSymbol", "",
				"TeamCreator", uid, "MaxMemberCount", Json.str(challenge, "MaxMemberCount"), "Period", Json.str(challenge, "Period"),
				"Unit", Json.str(challenge, "Unit"), "RankingType", Json.str(challenge, "RankingType"),
				"Ready", "", "OpponentTeamID", "", "MatchMaker", "", "StartDate", "", "EndDate", "");
		team.add("Members", members);
		Store.get().put(ChallengeTeamEndpoints.TEAMS, teamId, team);
		register(member, team, q.obj());
		member.addProperty("IsMentor", false);
		return ChallengeEndpoints.challengeInfo(new Request("POST", q.host, q.path, null, "application/json",
				Json.obj("UID", uid, "ChallengeID", id).toString()));
	}

	/**
	 * [{UID, ChallengeID, TeamID, IsMentor, the form}, ...] -> A: adds each UID to its team or
	 * changes its form. A form with IsMentor and without the member fields (SKU) names the team's
	 * mentor; any other form a member, who joins the challenge if not in it yet. The whole array is
	 * refused, unchanged, when a team or a user is unknown, a member is in another team of the
	 * challenge, or the members would pass the team's MaxMemberCount.
	 */
	static JsonElement setMembers(Request q) {
		List<JsonObject> forms = new ArrayList<>();
		for (JsonElement e : q.arr()) {
			if (e.isJsonObject()) {
				forms.add(e.getAsJsonObject());
			}
		}
		if (forms.isEmpty()) {
			return Json.fail("no member");
		}
		for (JsonObject form : forms) {
			JsonObject team = Store.get().row(ChallengeTeamEndpoints.TEAMS, Json.str(form, "TeamID"));
			if (team == null) {
				return Json.fail("no such team");
			}
			String uid = Json.str(form, "UID");
			if (Accounts.byUid(uid) == null) {
				return Json.fail("no such user");
			}
			JsonObject other = ChallengeTeamEndpoints.team(ChallengeEndpoints.membership(uid, Json.str(team, "ChallengeID")));
			if (isMember(form) && other != null && other != team) {
				return Json.fail("already registered in another team");
			}
			int joining = 0;
			for (JsonObject f : forms) {
				if (f.get("TeamID").equals(form.get("TeamID")) && isMember(f)
						&& !ChallengeTeamEndpoints.uids(team).contains(Json.str(f, "UID"))) {
					joining++;
				}
			}
			if (ChallengeTeamEndpoints.uids(team).size() + joining > Json.num(team, "MaxMemberCount", Integer.MAX_VALUE)) {
				return Json.fail("the team is full");
			}
		}
		for (JsonObject form : forms) {
			String uid = Json.str(form, "UID");
			JsonObject team = Store.get().row(ChallengeTeamEndpoints.TEAMS, Json.str(form, "TeamID"));
			String id = Json.str(team, "ChallengeID");
			String teamId = Json.str(team, "TeamID");
			List<String> uids = ChallengeTeamEndpoints.uids(team);
			if (uids.contains(uid) || isMember(form)) {
				JsonObject member = ChallengeEndpoints.membership(uid, id);
				if (!uids.contains(uid)) {
					if (member == null || "COMPLETE".equals(Json.str(member, "JoinState"))) {
						member = Store.get().add(ChallengeEndpoints.MEMBERS, uid, Json.obj("UID", uid, "ChallengeID", id,
								"ChallengeType", Json.str(team, "ChallengeType")));
					}
					team.getAsJsonArray("Members").add(uid);
					Store.get().remove(MENTORS, teamId + "/" + uid);
					register(member, team, form);
				} else {
					copyForm(form, member);
				}
				if (uid.equals(Json.str(team, "TeamCreator")) && !Json.str(form, "TeamName").isEmpty()) {
					team.addProperty("TeamName", Json.str(form, "TeamName"));
					for (String other : ChallengeTeamEndpoints.uids(team)) {
						ChallengeEndpoints.membership(other, id).addProperty("TeamName", Json.str(form, "TeamName"));
					}
				}
			} else {
				JsonObject mentor = Store.get().row(MENTORS, teamId + "/" + uid);
				if (mentor == null) {
					mentor = Store.get().put(MENTORS, teamId + "/" + uid, Json.obj("UID", uid, "TeamID", teamId, "ChallengeID", id));
				}
				copyForm(form, mentor);
			}
		}
		return Json.ok("");
	}

	/** {UID} -> A with the teams the UID mentors (as a mentor or a member who mentors), as the app's WTAMentoringVO (NickName is the leader's). */
	static JsonElement mentoringList(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonArray list = new JsonArray();
		for (JsonObject team : Store.get().rows(ChallengeTeamEndpoints.TEAMS)) {
			String id = Json.str(team, "ChallengeID");
			boolean mentors = Store.get().row(MENTORS, Json.str(team, "TeamID") + "/" + uid) != null
					|| ChallengeTeamEndpoints.uids(team).contains(uid) && "true".equalsIgnoreCase(Json.str(ChallengeEndpoints.membership(uid, id), "IsMentor"));
			if (mentors) {
				JsonObject leader = ChallengeEndpoints.membership(Json.str(team, "TeamCreator"), id);
				list.add(Json.obj("ChallengeID", id, "ChallengeType", Json.str(team, "ChallengeType"), "TeamID", Json.str(team, "TeamID"),
						"TeamName", Json.str(team, "TeamName"), "NickName", Json.str(Accounts.byUid(Json.str(team, "TeamCreator")), "NickName"),
						"JoinState", Json.str(leader, "JoinState")));
			}
		}
		return Json.ok(list);
	}

	/**
	 * {UID, ChallengeID, TeamID, DiaryType IMAGE|DOC|VIDEO, Caption, Ext, FileURL[], FileSize?,
	 * RealFileName?} -> A: keeps the entry for the team. Only a member of the team may add one,
	 * and it needs at least one file URL.
	 */
	static JsonElement addDiary(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = Store.get().row(ChallengeTeamEndpoints.TEAMS, q.str("TeamID"));
		if (team == null || !ChallengeTeamEndpoints.uids(team).contains(uid)) {
			return Json.fail("not a member of this team");
		}
		JsonElement urls = q.obj().get("FileURL");
		if (urls == null || !urls.isJsonArray() || urls.getAsJsonArray().size() == 0) {
			return Json.fail("no file");
		}
		Store.get().add(DIARIES, q.str("TeamID"), Json.obj("DiaryID", Store.get().nextId("DiaryID"), "UID", uid,
				"ChallengeID", q.str("ChallengeID"), "TeamID", q.str("TeamID"), "DiaryType", q.str("DiaryType"),
				"Caption", q.str("Caption"), "Ext", q.str("Ext"), "FileSize", q.str("FileSize"),
				"RealFileName", q.str("RealFileName"), "FileURL", urls.deepCopy(), "Time", String.valueOf(now())));
		return Json.ok("");
	}

	/**
	 * {UID, ChallengeID, TeamID} -> A with the team's entries, newest first, as the app's
	 * WTADiaryVO: the writer's NickName and ProfileImage, DiffSecond since the upload, IsNew for a
	 * day.
	 */
	static JsonElement diaryList(Request q) {
		List<JsonObject> entries = Store.get().list(DIARIES, q.str("TeamID"));
		JsonArray list = new JsonArray();
		for (int i = entries.size() - 1; i >= 0; i--) {
			JsonObject entry = entries.get(i).deepCopy();
			JsonObject writer = Accounts.byUid(Json.str(entry, "UID"));
			long diff = Math.max(0, now() - (long) Json.num(entry, "Time", now()));
			entry.remove("Time");
			entry.addProperty("NickName", Json.str(writer, "NickName"));
			entry.addProperty("ProfileImage", Json.str(writer, "ProfileImage"));
			entry.addProperty("DiffSecond", String.valueOf(diff));
			entry.addProperty("IsNew", String.valueOf(diff < 24 * 60 * 60));
			list.add(entry);
		}
		return Json.ok(list);
	}

	/** {UID, TeamID, DiaryID} -> A: removes the UID's own entry; another's or an unknown one is refused. */
	static JsonElement deleteDiary(Request q) {
		List<JsonObject> entries = Store.get().list(DIARIES, q.str("TeamID"));
		for (JsonObject entry : entries) {
			if (Json.str(entry, "DiaryID").equals(q.str("DiaryID")) && Json.str(entry, "UID").equals(q.str("UID"))) {
				entries.remove(entry);
				return Json.ok("");
			}
		}
		return Json.fail("no such diary");
	}

	/**
	 * Adds to the UID's challenge info what the registration, weigh-in and mentoring screens read:
	 * MemberListWTA (the UID first when a member, then the others in the order they came),
	 * MentorList, RejectedMemberList, WeightInData (the UID's), WeightInDataList and IsAllWeighIn.
	 * A registered team with its minimum of members moves to WEIGHT_IN here once a member has
	 * weighed in.
	 */
	static void decorate(String uid, JsonObject info) {
		String id = Json.str(info, "ChallengeID");
		JsonObject team = ChallengeTeamEndpoints.team(ChallengeEndpoints.membership(uid, id));
		JsonArray members = new JsonArray();
		JsonArray mentors = new JsonArray();
		JsonArray weighIns = new JsonArray();
		if (team != null) {
			List<String> uids = ChallengeTeamEndpoints.uids(team);
			if (uids.remove(uid)) {
				uids.add(0, uid);
			}
			boolean all = !uids.isEmpty();
			for (String member : uids) {
				JsonObject record = ChallengeEndpoints.membership(member, id);
				JsonObject vo = memberVO(record, member);
				vo.addProperty("IsTeamLeader", member.equals(Json.str(team, "TeamCreator")));
				members.add(vo);
				JsonObject weighIn = weighIn(member, record, team);
				all &= weighIn != null;
				if (weighIn != null) {
					weighIns.add(weighIn);
				}
			}
			for (JsonObject mentor : Store.get().rows(MENTORS, m -> Json.str(team, "TeamID").equals(Json.str(m, "TeamID")))) {
				mentors.add(memberVO(mentor, Json.str(mentor, "UID")));
			}
			info.addProperty("IsAllWeighIn", all);
			if (weighIns.size() > 0 && uids.size() >= Json.num(info, "MinMemberCount", 1)) {
				for (String member : uids) {
					JsonObject record = ChallengeEndpoints.membership(member, id);
					if ("TEAM_IN".equals(Json.str(record, "JoinState"))) {
						record.addProperty("JoinState", "WEIGHT_IN");
					}
				}
				if ("TEAM_IN".equals(Json.str(info, "JoinState"))) {
					info.addProperty("JoinState", "WEIGHT_IN");
				}
			}
			for (JsonElement e : weighIns) {
				if (uid.equals(Json.str(e.getAsJsonObject(), "UID"))) {
					info.add("WeightInData", e.deepCopy());
				}
			}
		}
		info.add("MemberListWTA", members);
		info.add("MentorList", mentors);
		info.add("RejectedMemberList", new JsonArray());
		info.add("WeightInDataList", weighIns);
	}

	/** Puts a member's record in the team: registered today, JoinState TEAM_IN, State REGIST. */
	private static void register(JsonObject member, JsonObject team, JsonObject form) {
		member.addProperty("TeamID", Json.str(team, "TeamID"));
		member.addProperty("TeamName", Json.str(team, "TeamName"));
		member.addProperty("JoinState", "TEAM_IN");
		member.addProperty("State", "REGIST");
		member.addProperty("RegDate", LocalDate.now().format(DAY));
		copyForm(form, member);
	}

	/** A form makes its UID a member unless it names a mentor without the member fields. */
	private static boolean isMember(JsonObject form) {
		return !"true".equalsIgnoreCase(Json.str(form, "IsMentor")) || !Json.str(form, "SKU").isEmpty();
	}

	private static void copyForm(JsonObject form, JsonObject to) {
		for (String key : FORM_KEYS) {
			JsonElement e = form.get(key);
			if (e != null && !e.isJsonNull()) {
				to.add(key, e.deepCopy());
			}
		}
	}

	/** A member's or mentor's form with the account's profile, as the app's WTAMemberVO. */
	private static JsonObject memberVO(JsonObject form, String uid) {
		JsonObject account = Accounts.byUid(uid);
		JsonObject vo = Json.obj("UID", uid, "TeamID", Json.str(form, "TeamID"), "ChallengeID", Json.str(form, "ChallengeID"));
		for (String key : new String[] {"NickName", "Gender", "Age", "ProfileImage"}) {
			vo.addProperty(key, Json.str(account, key));
		}
		for (String key : FORM_KEYS) {
			JsonElement e = form == null ? null : form.get(key);
			if (e != null && !e.isJsonNull()) {
				vo.add(key, e.deepCopy());
			}
		}
		return vo;
	}

	/**
	 * The member's weigh-in (IN_ values: the first result on or after the registration day) and,
	 * once the team has started, weigh-out (OUT_ values: the last result after the start), as the
	 * app's WTAWeightInDataVO; null before the member has weighed in.
	 */
	private static JsonObject weighIn(String uid, JsonObject record, JsonObject team) {
		String registered = Json.str(record, "RegDate");
		String started = Json.str(team, "StartDate").replace("-", "");
		JsonObject in = null;
		JsonObject out = null;
		for (JsonObject m : Store.get().list(InBodyEndpoints.RESULTS, uid)) {
			String day = Json.str(m, "Datetime").substring(0, 8);
			if (in == null && day.compareTo(registered) >= 0) {
				in = m;
			}
			if (!started.isEmpty() && day.compareTo(started) > 0) {
				out = m;
			}
		}
		if (in == null) {
			return null;
		}
		JsonObject vo = Json.obj("ChallengeID", Json.str(team, "ChallengeID"), "TeamID", Json.str(team, "TeamID"), "UID", uid,
				"WeightInDate", LocalDate.parse(Json.str(in, "Datetime").substring(0, 8), DAY).toString());
		vo.addProperty("IsWeighOut", out != null);
		for (String side : out == null ? new String[] {"IN_"} : new String[] {"IN_", "OUT_"}) {
			JsonObject m = "IN_".equals(side) ? in : out;
			vo.addProperty(side + "Height", Json.str(m, "HT"));
			vo.addProperty(side + "NewWeight", Json.str(m, "WT"));
			vo.addProperty(side + "FatPer", Json.str(m, "PBF"));
			vo.addProperty(side + "Fat", String.format(Locale.ROOT, "%.1f", Json.num(m, "WT", 0) * Json.num(m, "PBF", 0) / 100));
			vo.addProperty(side + "Muscle", Json.str(m, "SMM"));
		}
		return vo;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
