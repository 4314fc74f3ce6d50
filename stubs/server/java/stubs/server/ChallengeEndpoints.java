package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app's backend: challenges. The challenges on offer are data/challenges.json;
 * a UID's part in them is the store's "challengeMembers" list of that UID, one record per
 * challenge joined: {ChallengeID, ChallengeType, State (the dashboard state: JOIN, REGIST, IN or
 * COMPLETE), JoinState (the challenge screen's state: JOIN, TEAM_IN, START, START_TM, COMPLETE),
 * TeamID, ...}.
 */
final class ChallengeEndpoints {

	/** The app's challenge types and the ChallengeState field each one sets. */
	private static final String[][] TYPES = {
			{"SINGLE", "SingleChallengeState"}, {"TEAM", "TeamChallengeState"}, {"YOUNG", "YoungChallengeState"},
			{"COMMUNITY", "CommunityState"}, {"ONE", "OnetoOneState"}, {"GROUP", "GrouptoGroupState"}};

	static final String MEMBERS = "challengeMembers";

	private ChallengeEndpoints() {
	}

	static void register(Router r) {
		r.post("/Challenge/ChallengeService/GetChallengeInfo", ChallengeEndpoints::challengeInfo);
	}

	/**
	 * {UID, ChallengeType, ChallengeID?, TeamID?} -> A with the challenge (by ChallengeID, else the
	 * first on offer of the type) and the UID's part in it (JoinState "" when not joined), as the
	 * app's ChallengeInfoVO.
	 */
	static JsonElement challengeInfo(Request q) {
		String uid = q.str("UID");
		JsonObject challenge = q.str("ChallengeID").isEmpty() ? onOffer(q.str("ChallengeType")) : byId(q.str("ChallengeID"));
		if (challenge == null) {
			return Json.fail("no such challenge on offer");
		}
		String id = Json.str(challenge, "ChallengeID");
		JsonObject info = challenge.deepCopy();
		info.addProperty("JoinState", "");
		JsonObject member = membership(uid, id);
		if (member != null) {
			Json.copyInto(member, info);
		}
		long joined = Store.get().all(MEMBERS).stream().filter(m -> id.equals(Json.str(m, "ChallengeID"))).count();
		info.addProperty("MemberJoinedCount", String.valueOf(joined));
		ChallengeTeamEndpoints.decorate(uid, info);
		WtaEndpoints.decorate(uid, info);
		return Json.ok(info);
	}

	static JsonObject byId(String challengeId) {
		for (JsonElement e : RefData.get("challenges").getAsJsonArray("Challenges")) {
			if (Json.str(e.getAsJsonObject(), "ChallengeID").equals(challengeId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The first challenge on offer of a type (SINGLE, TEAM, YOUNG, COMMUNITY, ONE, GROUP). */
	static JsonObject onOffer(String type) {
		for (JsonElement e : RefData.get("challenges").getAsJsonArray("Challenges")) {
			if (Json.str(e.getAsJsonObject(), "ChallengeType").equals(type)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The UID's latest record for a challenge, or null. */
	static JsonObject membership(String uid, String challengeId) {
		List<JsonObject> mine = Store.get().list(MEMBERS, uid);
		for (int i = mine.size() - 1; i >= 0; i--) {
			if (Json.str(mine.get(i), "ChallengeID").equals(challengeId)) {
				return mine.get(i);
			}
		}
		return null;
	}

	/**
	 * The login data's ChallengeState: per type, the State of the UID's latest record of that
	 * type, else OPEN when one is on offer, else OFF. IsCrownChallenge is true when a challenge on
	 * offer is flagged so in the data.
	 */
	static JsonObject state(String uid) {
		JsonObject state = new JsonObject();
		List<JsonObject> mine = Store.get().list(MEMBERS, uid);
		for (String[] type : TYPES) {
			String value = onOffer(type[0]) != null ? "OPEN" : "OFF";
			for (JsonObject member : mine) {
				if (type[0].equals(Json.str(member, "ChallengeType")) && !Json.str(member, "State").isEmpty()) {
					value = Json.str(member, "State");
				}
			}
			state.addProperty(type[1], value);
		}
		state.addProperty("RestartState", "");
		state.addProperty("NeedChange", false);
		state.addProperty("Restart", false);
		boolean crown = false;
		for (JsonElement e : RefData.get("challenges").getAsJsonArray("Challenges")) {
			crown |= e.getAsJsonObject().has("IsCrownChallenge") && e.getAsJsonObject().get("IsCrownChallenge").getAsBoolean();
		}
		state.addProperty("IsCrownChallenge", crown);
		return state;
	}

	/** The login data's ChallengeInfo: the challenges the UID is IN or has COMPLETEd. */
	static JsonArray joined(String uid) {
		JsonArray list = new JsonArray();
		for (JsonObject member : Store.get().list(MEMBERS, uid)) {
			String state = Json.str(member, "State");
			JsonObject challenge = byId(Json.str(member, "ChallengeID"));
			if (challenge != null && ("IN".equals(state) || "COMPLETE".equals(state))) {
				JsonObject info = challenge.deepCopy();
				Json.copyInto(member, info);
				list.add(info);
			}
		}
		return list;
	}

	/** The challenge the UID is IN now, or "". */
	static String currentChallengeId(String uid) {
		String id = "";
		for (JsonObject member : Store.get().list(MEMBERS, uid)) {
			if ("IN".equals(Json.str(member, "State"))) {
				id = Json.str(member, "ChallengeID");
			}
		}
		return id;
	}
}
