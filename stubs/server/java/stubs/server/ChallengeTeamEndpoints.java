package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: taking part in a challenge. Joining, teams (a TEAM team, a
 * community, a one-to-one pair, a group), invitations, the start, the restart, likes, the daily
 * figures and the history. A UID's part in a challenge is its record in ChallengeEndpoints.MEMBERS
 * (JoinState JOIN, TEAM_IN, TEAM_READY, START, COMPLETE; State JOIN, IN, COMPLETE for the
 * dashboard); teams are rows of TEAMS with their members' UIDs; invitations rows of INVITATIONS.
 * A member's figures are the account's own (Steps, BodyFatLost, MuscleGain, InBodyCount, ...).
 */
final class ChallengeTeamEndpoints {

	static final String TEAMS = "challengeTeams";
	static final String INVITATIONS = "challengeInvitations";
	static final String LIKES = "challengeLikes";

	/** The figures a member row carries, copied from the account. */
	private static final String[] MEMBER_KEYS = {"UID", "NickName", "ProfileImage", "Country", "Key", "Level", "WinCount",
			"Steps", "StepsGoal", "BodyFatLost", "BodyFatLostGoal", "MuscleGain", "MuscleGainGoal", "InBodyCount",
			"InBodyValue", "CaloriesBurnt", "StarPoint", "AchievementRate", "TotalCrown"};

	private ChallengeTeamEndpoints() {
	}

	static void register(Router r) {
		String s = "/Challenge/ChallengeService/";
		r.post("/sea/JalveNo_Interface_Service/CheckAmwayMember", ChallengeTeamEndpoints::memberCheck);
		r.post(s + "SetChallengeLike", ChallengeTeamEndpoints::like);
		r.post(s + "JoinChallenge", ChallengeTeamEndpoints::join);
		r.post(s + "CreateTeam", ChallengeTeamEndpoints::createTeam);
		r.post(s + "CreateCommunity", ChallengeTeamEndpoints::createTeam);
		r.post(s + "DeleteTeam", ChallengeTeamEndpoints::deleteTeam);
		r.post(s + "DeleteTeamMember", ChallengeTeamEndpoints::deleteTeamMember);
		r.post(s + "FindMember", ChallengeTeamEndpoints::findMember);
		r.post(s + "FindTeam", ChallengeTeamEndpoints::findTeam);
		r.post(s + "InviteMember", ChallengeTeamEndpoints::inviteMember);
		r.post(s + "InviteTeam", ChallengeTeamEndpoints::inviteTeam);
		r.post(s + "GetInvitationList", ChallengeTeamEndpoints::invitationList);
		r.post(s + "GetWaitingInvitationList", ChallengeTeamEndpoints::waitingList);
		r.post(s + "AcceptInvitation", ChallengeTeamEndpoints::accept);
		r.post(s + "AcceptInvitationTeam", ChallengeTeamEndpoints::accept);
		r.post(s + "RejectInvitation", ChallengeTeamEndpoints::reject);
		r.post(s + "SetTeamReady", ChallengeTeamEndpoints::ready);
		r.post(s + "StartChallenge", ChallengeTeamEndpoints::start);
		r.post(s + "RestartChallenge", ChallengeTeamEndpoints::restart);
		r.post(s + "GetChallengeDailyInfo", ChallengeTeamEndpoints::daily);
		r.post("/Challenge/GetChallengeHistory", ChallengeTeamEndpoints::history);
	}

	/**
	 * {UID} -> flat {AdaNo, MasterCode, State, Motivation}: the account is an "Active" member when
	 * it holds a master code (given at sign-up).
	 */
	static JsonElement memberCheck(Request q) {
		JsonObject account = Accounts.require(q);
		String masterCode = Json.str(account, "MasterCode");
		return Json.obj("AdaNo", Json.str(account, "ABONo"), "MasterCode", masterCode,
				"State", masterCode.isEmpty() ? "Inactive" : "Active", "Motivation", Json.str(account, "Motivation"));
	}

	/** {UID, ChallengeID, IsLikeCheck} -> A with the challenge's like count. */
	static JsonElement like(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject likes = likes(q.str("ChallengeID"));
		JsonArray uids = likes.getAsJsonArray("UIDs");
		uids.remove(Json.value(uid));
		if ("true".equalsIgnoreCase(q.str("IsLikeCheck"))) {
			uids.add(uid);
		}
		return Json.ok(String.valueOf(uids.size()));
	}

	/**
	 * {UID, ChallengeID, ChallengeType} -> A with the challenge as the UID now takes part in it. A
	 * star (SINGLE) challenge starts at once; the others wait for a team.
	 */
	static JsonElement join(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject challenge = ChallengeEndpoints.byId(q.str("ChallengeID"));
		if (challenge == null) {
			return Json.fail("no such challenge");
		}
		String id = Json.str(challenge, "ChallengeID");
		JsonObject member = ChallengeEndpoints.membership(uid, id);
		if (member == null || "COMPLETE".equals(Json.str(member, "JoinState"))) {
			boolean single = "SINGLE".equals(Json.str(challenge, "ChallengeType"));
			member = Store.get().add(ChallengeEndpoints.MEMBERS, uid, Json.obj("UID", uid, "ChallengeID", id,
					"ChallengeType", Json.str(challenge, "ChallengeType"), "State", single ? "IN" : "JOIN",
					"JoinState", single ? "START" : "JOIN", "TeamID", ""));
			if (single) {
				member.addProperty("StartDate", today());
				member.addProperty("EndDate", endDate(challenge, challenge));
			}
		}
		return Json.ok(info(uid, id));
	}

	/**
	 * CreateTeam {UID, ChallengeID, ChallengeType, TeamName?, TeamSymbol?, Image?} and CreateCommunity
	 * {..., CommunityName, Period, PAX_MAX, Unit, RankingType} -> A with the challenge and the new
	 * team, the caller its creator and first member; without a Period (days) the team takes the offer's.
	 */
	static JsonElement createTeam(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String id = q.str("ChallengeID");
		JsonObject challenge = ChallengeEndpoints.byId(id);
		JsonObject member = ChallengeEndpoints.membership(uid, id);
		if (challenge == null || member == null || "COMPLETE".equals(Json.str(member, "JoinState"))) {
			return Json.fail("join the challenge first");
		}
		if (team(member) != null) {
			return Json.fail("already in a team of this challenge");
		}
		String teamId = Store.get().nextId("TeamID");
		String image = q.str("Image");
		JsonObject team = Json.obj("TeamID", teamId, "ChallengeID", id, "ChallengeType", Json.str(challenge, "ChallengeType"),
				"TeamName", q.str("TeamName", "CommunityName"), "TeamSymbol", image.isEmpty() ? q.str("TeamSymbol")
						: "https://files.example/challenge/team/" + teamId + ".png",
				"TeamCreator", uid, "MaxMemberCount", q.has("PAX_MAX") ? q.str("PAX_MAX") : Json.str(challenge, "MaxMemberCount"),
				"Period", q.has("Period") ? q.str("Period") : Json.str(challenge, "Period"), "Unit", q.has("Unit") ? q.str("Unit") : Json.str(challenge, "Unit"),
				"RankingType", q.has("RankingType") ? q.str("RankingType") : Json.str(challenge, "RankingType"),
				"Ready", "", "OpponentTeamID", "", "MatchMaker", "", "StartDate", "", "EndDate", "");
		JsonArray members = new JsonArray();
		members.add(uid);
		team.add("Members", members);
		Store.get().put(TEAMS, teamId, team);
		member.addProperty("JoinState", "TEAM_IN");
		member.addProperty("TeamID", teamId);
		return Json.ok(info(uid, id));
	}

	/** {UID, TeamID, ChallengeType} -> A; the creator breaks the team up, its members stay joined. */
	static JsonElement deleteTeam(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = Store.get().row(TEAMS, q.str("TeamID"));
		if (team == null || !uid.equals(Json.str(team, "TeamCreator"))) {
			return Json.fail("only the team's creator can cancel it");
		}
		for (String member : uids(team)) {
			leave(member, team);
		}
		Store.get().remove(TEAMS, Json.str(team, "TeamID"));
		for (JsonObject inv : Store.get().rows(INVITATIONS, inv -> Json.str(team, "TeamID").equals(Json.str(inv, "TeamID"))
				|| Json.str(team, "TeamID").equals(Json.str(inv, "ToTeamID")))) {
			Store.get().remove(INVITATIONS, Json.str(inv, "InvitationID"));
		}
		return Json.ok("");
	}

	/** {UID (the member who goes), TeamID} -> A with the team's challenge as that member sees it. */
	static JsonElement deleteTeamMember(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = Store.get().row(TEAMS, q.str("TeamID"));
		if (team == null || !uids(team).contains(uid)) {
			return Json.fail("not a member of this team");
		}
		leave(uid, team);
		return Json.ok(info(uid, Json.str(team, "ChallengeID")));
	}

	/** {UID, Keyword, ChallengeType} -> A with the other accounts whose nickname, e-mail or phone holds the keyword. */
	static JsonElement findMember(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String keyword = q.str("Keyword").trim().toLowerCase();
		JsonArray found = new JsonArray();
		for (JsonObject account : Store.get().rows(Accounts.TABLE)) {
			String text = (Json.str(account, "NickName") + " " + Json.str(account, "Email") + " " + Json.str(account, "TelHp")).toLowerCase();
			if (!keyword.isEmpty() && !uid.equals(Json.str(account, "UID")) && text.contains(keyword)) {
				found.add(Accounts.userInfo(account));
			}
		}
		return found.size() == 0 ? Json.fail("no member found") : Json.ok(found);
	}

	/** {UID, TeamName, ChallengeType} -> A with the ready groups, without an opponent, whose name holds the text. */
	static JsonElement findTeam(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String name = q.str("TeamName").trim().toLowerCase();
		JsonArray found = new JsonArray();
		for (JsonObject team : Store.get().rows(TEAMS)) {
			if (q.str("ChallengeType").equals(Json.str(team, "ChallengeType")) && !uids(team).contains(uid)
					&& "true".equals(Json.str(team, "Ready")) && Json.str(team, "OpponentTeamID").isEmpty()
					&& Json.str(team, "TeamName").toLowerCase().contains(name)) {
				found.add(teamInfo(team));
			}
		}
		return found.size() == 0 ? Json.fail("no team found") : Json.ok(found);
	}

	/** {UID, ChallengeID, Members:[UID]} -> A; invites each member into the caller's team. */
	static JsonElement inviteMember(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = team(ChallengeEndpoints.membership(uid, q.str("ChallengeID")));
		JsonArray to = q.obj().has("Members") && q.obj().get("Members").isJsonArray() ? q.obj().getAsJsonArray("Members") : new JsonArray();
		if (team == null || to.size() == 0) {
			return Json.fail(team == null ? "create a team first" : "no member chosen");
		}
		for (JsonElement member : to) {
			invite(team, "MEMBER", uid, member.getAsString(), "");
		}
		return Json.ok(String.valueOf(to.size()));
	}

	/** {UID, ChallengeID, Team:[TeamID]} -> A; the caller's group challenges each group. */
	static JsonElement inviteTeam(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = team(ChallengeEndpoints.membership(uid, q.str("ChallengeID")));
		JsonArray to = q.obj().has("Team") && q.obj().get("Team").isJsonArray() ? q.obj().getAsJsonArray("Team") : new JsonArray();
		if (team == null || to.size() == 0) {
			return Json.fail(team == null ? "create a group first" : "no group chosen");
		}
		for (JsonElement other : to) {
			JsonObject opponent = Store.get().row(TEAMS, other.getAsString());
			if (opponent != null) {
				invite(team, "GROUP", uid, Json.str(opponent, "TeamCreator"), Json.str(opponent, "TeamID"));
			}
		}
		return Json.ok(String.valueOf(to.size()));
	}

	/** {UID, ChallengeID, InvitationType MEMBER|GROUP} -> A with the invitations the caller (or its group) received. */
	static JsonElement invitationList(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		return Json.ok(received(uid, q.str("ChallengeID"), q.str("InvitationType")));
	}

	/**
	 * {UID, ChallengeID, InvitationType?} -> A with the invitations the caller's team sent and are
	 * still open: the invited members (MEMBER), or the challenged groups (GROUP).
	 */
	static JsonElement waitingList(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = team(ChallengeEndpoints.membership(uid, q.str("ChallengeID")));
		boolean group = "GROUP".equals(q.str("InvitationType"));
		JsonArray list = new JsonArray();
		for (JsonObject inv : Store.get().rows(INVITATIONS)) {
			if (team == null || !Json.str(team, "TeamID").equals(Json.str(inv, "TeamID")) || group != "GROUP".equals(Json.str(inv, "InvitationType"))) {
				continue;
			}
			if (group) {
				JsonObject vo = invitationVO(inv, Store.get().row(TEAMS, Json.str(inv, "ToTeamID")));
				if (vo != null) {
					list.add(vo);
				}
			} else {
				JsonObject vo = memberVO(Json.str(inv, "ToUID"));
				vo.addProperty("InvitationID", Json.str(inv, "InvitationID"));
				list.add(vo);
			}
		}
		return Json.ok(list);
	}

	/**
	 * AcceptInvitation and AcceptInvitationTeam {UID, InvitationID} -> A. A member joins the
	 * inviting team (leaving the one it was in); a group takes the inviting group as its opponent,
	 * whose creator then starts the match.
	 */
	static JsonElement accept(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject inv = Store.get().row(INVITATIONS, q.str("InvitationID"));
		JsonObject team = inv == null ? null : Store.get().row(TEAMS, Json.str(inv, "TeamID"));
		if (team == null || !uid.equals(Json.str(inv, "ToUID"))) {
			return Json.fail("no such invitation");
		}
		String challengeId = Json.str(team, "ChallengeID");
		if ("GROUP".equals(Json.str(inv, "InvitationType"))) {
			JsonObject mine = Store.get().row(TEAMS, Json.str(inv, "ToTeamID"));
			if (mine == null || !Json.str(team, "OpponentTeamID").isEmpty() || !Json.str(mine, "OpponentTeamID").isEmpty()) {
				return Json.fail("the group already has an opponent");
			}
			for (JsonObject[] pair : new JsonObject[][] {{team, mine}, {mine, team}}) {
				pair[0].addProperty("OpponentTeamID", Json.str(pair[1], "TeamID"));
				pair[0].addProperty("MatchMaker", Json.str(team, "TeamCreator"));
			}
		} else {
			if (uids(team).size() >= (int) Json.num(team, "MaxMemberCount", Integer.MAX_VALUE)) {
				return Json.fail("the team is full");
			}
			JsonObject member = ChallengeEndpoints.membership(uid, challengeId);
			if (member == null || "COMPLETE".equals(Json.str(member, "JoinState"))) {
				member = Store.get().add(ChallengeEndpoints.MEMBERS, uid, Json.obj("UID", uid, "ChallengeID", challengeId,
						"ChallengeType", Json.str(team, "ChallengeType"), "State", "JOIN", "JoinState", "JOIN", "TeamID", ""));
			}
			JsonObject old = team(member);
			if (old != null && uid.equals(Json.str(old, "TeamCreator")) && uids(old).size() == 1) {
				Store.get().remove(TEAMS, Json.str(old, "TeamID"));
			} else if (old != null) {
				leave(uid, old);
			}
			team.getAsJsonArray("Members").add(uid);
			member.addProperty("TeamID", Json.str(team, "TeamID"));
			member.addProperty("JoinState", "true".equals(Json.str(team, "Ready")) ? "TEAM_READY" : "TEAM_IN");
		}
		for (JsonObject other : Store.get().rows(INVITATIONS, o -> uid.equals(Json.str(o, "ToUID"))
				&& challengeId.equals(Json.str(o, "ChallengeID")) && Json.str(inv, "InvitationType").equals(Json.str(o, "InvitationType")))) {
			Store.get().remove(INVITATIONS, Json.str(other, "InvitationID"));
		}
		return Json.ok(info(uid, challengeId));
	}

	/** {UID, InvitationID} -> A; the invited one declines, or the team that sent it takes it back. */
	static JsonElement reject(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject inv = Store.get().row(INVITATIONS, q.str("InvitationID"));
		JsonObject team = inv == null ? null : Store.get().row(TEAMS, Json.str(inv, "TeamID"));
		if (inv == null || !(uid.equals(Json.str(inv, "ToUID")) || (team != null && uids(team).contains(uid)))) {
			return Json.fail("no such invitation");
		}
		Store.get().remove(INVITATIONS, Json.str(inv, "InvitationID"));
		return Json.ok("");
	}

	/** {UID, ChallengeID, TeamID} -> A; the creator's full group is ready to look for an opponent. */
	static JsonElement ready(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject team = Store.get().row(TEAMS, q.str("TeamID"));
		if (team == null || !uid.equals(Json.str(team, "TeamCreator"))) {
			return Json.fail("only the group's creator can make it ready");
		}
		team.addProperty("Ready", "true");
		for (String member : uids(team)) {
			setJoinState(member, team, "TEAM_READY", "JOIN");
		}
		return Json.ok(info(uid, Json.str(team, "ChallengeID")));
	}

	/**
	 * {UID, ChallengeID, ChallengeType} -> A with the challenge now running for the caller's team
	 * (and, in a group match, the opponent's), from today to the end of its period.
	 */
	static JsonElement start(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String id = q.str("ChallengeID");
		JsonObject team = team(ChallengeEndpoints.membership(uid, id));
		if (team == null) {
			return Json.fail("no team to start");
		}
		boolean group = "GROUP".equals(Json.str(team, "ChallengeType"));
		JsonObject opponent = Store.get().row(TEAMS, Json.str(team, "OpponentTeamID"));
		if (!uid.equals(Json.str(team, group ? "MatchMaker" : "TeamCreator")) || (group && opponent == null)) {
			return Json.fail(group ? "the match has no opponent yet" : "only the team's creator can start it");
		}
		JsonObject challenge = ChallengeEndpoints.byId(id);
		if (uids(team).size() < (int) Json.num(challenge, "MinMemberCount", 1)) {
			return Json.fail("not enough members");
		}
		for (JsonObject t : group ? new JsonObject[] {team, opponent} : new JsonObject[] {team}) {
			t.addProperty("StartDate", today());
			t.addProperty("EndDate", endDate(t, challenge));
			for (String member : uids(t)) {
				setJoinState(member, t, "START", "IN");
			}
		}
		return Json.ok(info(uid, id));
	}

	/** {UID, ChallengeID, ChallengeType} -> A; a finished challenge is joined anew (the finished part stays in the history). */
	static JsonElement restart(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String id = q.str("ChallengeID");
		JsonObject member = ChallengeEndpoints.membership(uid, id);
		if (member == null || !"COMPLETE".equals(Json.str(member, "JoinState"))) {
			return Json.fail("the challenge is not finished");
		}
		Store.get().add(ChallengeEndpoints.MEMBERS, uid, Json.obj("UID", uid, "ChallengeID", id,
				"ChallengeType", Json.str(member, "ChallengeType"), "State", "JOIN", "JoinState", "JOIN", "TeamID", ""));
		return Json.ok(info(uid, id));
	}

	/** {UID, ChallengeID, TeamID?, Date y-M-d} -> A with the challenge as of that day. */
	static JsonElement daily(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject info = info(uid, q.str("ChallengeID"));
		if (info == null) {
			return Json.fail("no such challenge");
		}
		String[] ymd = q.str("Date").split("-");
		try {
			info.addProperty("RecordDate", LocalDate.of(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()),
					Integer.parseInt(ymd[2].trim())).toString());
		} catch (RuntimeException e) {
			return Json.fail("Date must be y-M-d");
		}
		return Json.ok(info);
	}

	/** {UID} -> A with the challenges the caller took part in, by kind (Bodykey: star and team ones). */
	static JsonElement history(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		JsonObject lists = new JsonObject();
		for (String kind : new String[] {"Bodykey", "OneToOne", "GroupToGroup", "Community"}) {
			lists.add(kind, new JsonArray());
		}
		for (JsonObject member : Store.get().list(ChallengeEndpoints.MEMBERS, uid)) {
			JsonObject challenge = ChallengeEndpoints.byId(Json.str(member, "ChallengeID"));
			if (challenge != null) {
				// a running part past its end date becomes COMPLETE, as GetChallengeInfo makes it
				decorate(uid, challenge.deepCopy());
			}
			String state = Json.str(member, "State");
			if (challenge == null || !("IN".equals(state) || "COMPLETE".equals(state))) {
				continue;
			}
			String type = Json.str(challenge, "ChallengeType");
			String kind = "ONE".equals(type) ? "OneToOne" : "GROUP".equals(type) ? "GroupToGroup" : "COMMUNITY".equals(type) ? "Community" : "Bodykey";
			JsonObject team = team(member);
			lists.getAsJsonArray(kind).add(Json.obj("ChallengeID", Json.str(challenge, "ChallengeID"),
					"ChallengeTitle", team == null ? Json.str(challenge, "ChallengeTitle") : Json.str(team, "TeamName"),
					"ChallengeType", type, "ChallengeState", state, "Season", Json.str(challenge, "Season"),
					"EndDate", team == null ? Json.str(challenge, "EndDate") : Json.str(team, "EndDate"),
					"AchieveValue", Json.str(Accounts.byUid(uid), metric(Json.str(team == null ? challenge : team, "RankingType"))),
					"Ranking", "", "Result", state));
		}
		return Json.ok(lists);
	}

	// ---------------------------------------------------------------------------------------------

	/** The challenge with the UID's part in it, as the app's ChallengeInfoVO (null when there is no such challenge). */
	static JsonObject info(String uid, String challengeId) {
		JsonObject challenge = ChallengeEndpoints.byId(challengeId);
		if (challenge == null) {
			return null;
		}
		JsonObject info = challenge.deepCopy();
		info.addProperty("JoinState", "");
		JsonObject member = ChallengeEndpoints.membership(uid, challengeId);
		if (member != null) {
			Json.copyInto(member, info);
		}
		decorate(uid, info);
		WtaEndpoints.decorate(uid, info);
		return info;
	}

	/**
	 * Adds to a challenge the UID's team, members, invitations, group match, likes, dates and
	 * durations; a running part whose end date has passed becomes COMPLETE here.
	 */
	static void decorate(String uid, JsonObject info) {
		String id = Json.str(info, "ChallengeID");
		JsonObject member = ChallengeEndpoints.membership(uid, id);
		JsonObject team = team(member);
		String start = Json.str(team != null ? team : member, "StartDate");
		String end = Json.str(team, "EndDate").isEmpty() ? Json.str(info, "EndDate") : Json.str(team, "EndDate");
		if (member != null && "START".equals(Json.str(member, "JoinState")) && LocalDate.parse(end).isBefore(LocalDate.now())) {
			member.addProperty("JoinState", "COMPLETE");
			member.addProperty("State", "COMPLETE");
			info.addProperty("JoinState", "COMPLETE");
			info.addProperty("State", "COMPLETE");
		}
		info.addProperty("WinResult", "COMPLETE".equals(Json.str(info, "JoinState")) ? result(uid, team, Json.str(info, "RankingType")) : "");
		info.addProperty("RecordDate", today());
		JsonArray likers = likes(id).getAsJsonArray("UIDs");
		info.addProperty("LikeCount", String.valueOf(likers.size()));
		info.addProperty("IsLikeCheck", String.valueOf(likers.contains(Json.value(uid))));
		long joined = Store.get().all(ChallengeEndpoints.MEMBERS).stream().filter(m -> id.equals(Json.str(m, "ChallengeID"))).count();
		info.addProperty("MemberJoinedCount", String.valueOf(joined));
		JsonArray members = new JsonArray();
		if (team != null) {
			for (String key : new String[] {"TeamID", "TeamName", "TeamSymbol", "TeamCreator", "MaxMemberCount", "Period", "Unit", "RankingType", "MatchMaker"}) {
				info.addProperty(key, Json.str(team, key));
			}
			members = members(team);
			info.addProperty("Creator", Json.str(team, "TeamCreator"));
			info.addProperty("IsCreator", String.valueOf(uid.equals(Json.str(team, "TeamCreator"))));
		} else if (member != null && "SINGLE".equals(Json.str(info, "ChallengeType"))) {
			members.add(memberVO(uid));
		}
		info.add("MemberList", members);
		info.addProperty("MemberCount", String.valueOf(members.size()));
		info.addProperty("TeamJoinedCount", String.valueOf(members.size()));
		boolean groupReady = team != null && "TEAM_READY".equals(Json.str(member, "JoinState"));
		info.add("InvitationList", received(uid, id, groupReady ? "GROUP" : "MEMBER"));
		JsonArray groups = new JsonArray();
		if (team != null && "GROUP".equals(Json.str(team, "ChallengeType"))) {
			groups.add(teamInfo(team));
			JsonObject opponent = Store.get().row(TEAMS, Json.str(team, "OpponentTeamID"));
			if (opponent != null) {
				groups.add(teamInfo(opponent));
			}
		}
		info.add("GroupList", groups);
		if (!start.isEmpty()) {
			info.addProperty("StartDate", start);
			info.addProperty("EndDate", end);
		}
		LocalDate now = LocalDate.now();
		info.addProperty("StartDuration", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(Json.str(info, "StartDate")), now))));
		info.addProperty("EndDuration", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(now, LocalDate.parse(Json.str(info, "EndDate"))))));
		info.addProperty("RegEndDuration", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(now, LocalDate.parse(Json.str(info, "RegEndDate"))))));
	}

	/**
	 * How a finished challenge ended for the UID: WIN or LOSE against the other player (ONE) or the
	 * opposing group (GROUP) by the ranking figure, FINISH for a draw and for the other kinds.
	 */
	private static String result(String uid, JsonObject team, String rankingType) {
		if (team == null || !"ONE|GROUP".contains(Json.str(team, "ChallengeType"))) {
			return "FINISH";
		}
		String figure = metric(rankingType);
		double mine = 0;
		double theirs = 0;
		boolean group = "GROUP".equals(Json.str(team, "ChallengeType"));
		JsonObject opponent = Store.get().row(TEAMS, Json.str(team, "OpponentTeamID"));
		for (String member : uids(team)) {
			double value = Json.num(Accounts.byUid(member), figure, 0);
			if (group || member.equals(uid)) {
				mine += value;
			} else {
				theirs += value;
			}
		}
		for (String member : opponent == null ? new ArrayList<String>() : uids(opponent)) {
			theirs += Json.num(Accounts.byUid(member), figure, 0);
		}
		return mine > theirs ? "WIN" : mine < theirs ? "LOSE" : "FINISH";
	}

	/** The team of a member record, or null. */
	static JsonObject team(JsonObject member) {
		return member == null || Json.str(member, "TeamID").isEmpty() ? null : Store.get().row(TEAMS, Json.str(member, "TeamID"));
	}

	/** The members' UIDs of a team, in the order they came. */
	static List<String> uids(JsonObject team) {
		List<String> uids = new ArrayList<>();
		for (JsonElement e : team.getAsJsonArray("Members")) {
			uids.add(e.getAsString());
		}
		return uids;
	}

	/** A team's members as the app's ChallengeInfoMemberVO list. */
	static JsonArray members(JsonObject team) {
		JsonArray list = new JsonArray();
		for (String uid : uids(team)) {
			list.add(memberVO(uid));
		}
		return list;
	}

	/** One account's figures as the app's member VOs read them (TotalCrown with the crowns of its days). */
	static JsonObject memberVO(String uid) {
		JsonObject account = Accounts.byUid(uid);
		JsonObject vo = new JsonObject();
		for (String key : MEMBER_KEYS) {
			vo.addProperty(key, Json.str(account, key));
		}
		vo.addProperty("UID", uid);
		vo.addProperty("TotalCrown", ChallengeRankEndpoints.crowns(uid));
		return vo;
	}

	/** A team as the app's team VOs (ChallengeInfoVO in a group list, TeamInfoVO, TeamRankVO) read it. */
	static JsonObject teamInfo(JsonObject team) {
		JsonObject vo = Json.obj("ChallengeID", Json.str(team, "ChallengeID"), "TeamID", Json.str(team, "TeamID"),
				"TeamName", Json.str(team, "TeamName"), "TeamSymbol", Json.str(team, "TeamSymbol"),
				"TeamCreator", Json.str(team, "TeamCreator"), "MatchMaker", Json.str(team, "MatchMaker"),
				"MemberCount", String.valueOf(uids(team).size()), "MaxMemberCount", Json.str(team, "MaxMemberCount"),
				"Country", Json.str(Accounts.byUid(Json.str(team, "TeamCreator")), "Country"));
		vo.add("MemberList", members(team));
		return vo;
	}

	/** An invitation as the app's InvitationVO: the team it asks to join (or to play against). */
	static JsonObject invitationVO(JsonObject inv, JsonObject team) {
		if (team == null) {
			return null;
		}
		JsonObject vo = Json.obj("InvitationID", Json.str(inv, "InvitationID"), "Creator", Json.str(team, "TeamCreator"),
				"UID", Json.str(inv, "FromUID"), "TeamName", Json.str(team, "TeamName"), "TeamSymbol", Json.str(team, "TeamSymbol"),
				"MemberCount", String.valueOf(uids(team).size()), "MaxMemberCount", Json.str(team, "MaxMemberCount"),
				"MemberJoinedCount", String.valueOf(uids(team).size()), "Period", Json.str(team, "Period"),
				"Country", Json.str(Accounts.byUid(Json.str(team, "TeamCreator")), "Country"));
		vo.add("MemberList", members(team));
		return vo;
	}

	/** The open invitations of a challenge addressed to the UID (MEMBER) or to the UID's group (GROUP). */
	static JsonArray received(String uid, String challengeId, String type) {
		JsonArray list = new JsonArray();
		boolean group = "GROUP".equals(type);
		for (JsonObject inv : Store.get().rows(INVITATIONS)) {
			if (uid.equals(Json.str(inv, "ToUID")) && challengeId.equals(Json.str(inv, "ChallengeID"))
					&& group == "GROUP".equals(Json.str(inv, "InvitationType"))) {
				JsonObject vo = invitationVO(inv, Store.get().row(TEAMS, Json.str(inv, "TeamID")));
				if (vo != null) {
					list.add(vo);
				}
			}
		}
		return list;
	}

	/** Records an invitation from a team to a UID (MEMBER) or to that UID's group (GROUP), once. */
	private static void invite(JsonObject team, String type, String from, String to, String toTeamId) {
		for (JsonObject inv : Store.get().rows(INVITATIONS)) {
			if (Json.str(team, "TeamID").equals(Json.str(inv, "TeamID")) && to.equals(Json.str(inv, "ToUID")) && type.equals(Json.str(inv, "InvitationType"))) {
				return;
			}
		}
		String id = Store.get().nextId("InvitationID");
		Store.get().put(INVITATIONS, id, Json.obj("InvitationID", id, "InvitationType", type, "ChallengeID", Json.str(team, "ChallengeID"),
				"TeamID", Json.str(team, "TeamID"), "FromUID", from, "ToUID", to, "ToTeamID", toTeamId));
	}

	/** The UID leaves a team; it stays joined to the challenge. */
	private static void leave(String uid, JsonObject team) {
		JsonArray members = team.getAsJsonArray("Members");
		members.remove(Json.value(uid));
		setJoinState(uid, team, "JOIN", "JOIN");
		JsonObject member = ChallengeEndpoints.membership(uid, Json.str(team, "ChallengeID"));
		if (member != null) {
			member.addProperty("TeamID", "");
		}
	}

	private static void setJoinState(String uid, JsonObject team, String joinState, String state) {
		JsonObject member = ChallengeEndpoints.membership(uid, Json.str(team, "ChallengeID"));
		if (member != null) {
			member.addProperty("JoinState", joinState);
			member.addProperty("State", state);
		}
	}

	private static JsonObject likes(String challengeId) {
		JsonObject likes = Store.get().row(LIKES, challengeId);
		if (likes == null) {
			likes = Store.get().put(LIKES, challengeId, Json.obj("ChallengeID", challengeId, "UIDs", new JsonArray()));
		}
		return likes;
	}

	/**
	 * The account field a ranking type ranks by (BODYFATLOST, BodyFatLost, BF_LOSS, MS_GAIN,
	 * WT_LOSS, Steps, ...): body fat lost, muscle gained, weight lost, else steps.
	 */
	static String metric(String rankingType) {
		String type = rankingType.toLowerCase();
		return type.matches(".*fat.*|bf_.*") ? "BodyFatLost" : type.matches(".*muscle.*|ms_.*") ? "MuscleGain"
				: type.matches(".*weight.*|wt_.*") ? "WeightLoss" : "Steps";
	}

	/** The last day of a part started today: its Period (days) after today, else the challenge's EndDate. */
	private static String endDate(JsonObject part, JsonObject challenge) {
		double days = Json.num(part, "Period", 0);
		return days > 0 ? LocalDate.now().plusDays((long) days).toString() : Json.str(challenge, "EndDate");
	}

	static String today() {
		return LocalDate.now().toString();
	}
}
