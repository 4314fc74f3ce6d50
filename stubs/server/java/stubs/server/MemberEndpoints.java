package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: a coach's members. A member is a row of the accounts table
 * (so the body-result, report and food endpoints take its UID) with ParentUID the coach's UID and
 * the fields of the app's MyMemberVO. The member's recommended-diet comment, its four body photos
 * (BodyPhotoImage1..4 with their _Date) are fields of that row; manual body results go to the
 * member's list of InBodyEndpoints.RESULTS as results of Type "MANUAL".
 */
final class MemberEndpoints {

	private static final int PAGE_SIZE = 20;
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

	private MemberEndpoints() {
	}

	static void register(Router r) {
		r.post("/Challenge/UserService/GetMyMemberList", MemberEndpoints::memberList);
		r.post("/Challenge/UserService/SetMyMemberInfo", MemberEndpoints::setMember);
		r.post("/Challenge/UserService/DeleteMyMemberInfo", q -> {
			Store.get().remove(Accounts.TABLE, Json.str(member(q), "UID"));
			return Json.ok("");
		});
		r.post("/InBodyAPI/InBodyService/SetInBodyDataManual", MemberEndpoints::manualResult);
		r.post("/food/Food_Interface_Service/GetRecommendedComment", MemberEndpoints::recommended);
		r.post("/food/Food_Interface_Service/SetRecommendedComment", q -> {
			Accounts.require(q).addProperty("RecommendedComment", q.str("Comment"));
			return Json.ok("");
		});
		r.post("/Challenge/UserService/GetBodyPhotoDiary", q -> Json.ok(photos(member(q))));
		r.post("/Challenge/UserService/SetBodyPhotoDiary", q -> setPhoto(q, true));
		r.post("/Challenge/UserService/DeleteBodyPhotoDiary", q -> setPhoto(q, false));
	}

	/** The member the request names by UID, whose ParentUID must be the request's ParentUID; else HTTP 404. */
	private static JsonObject member(Request q) {
		JsonObject member = Accounts.byUid(q.str("UID"));
		if (member == null || !Json.str(member, "ParentUID").equals(q.str("ParentUID")) || q.str("ParentUID").isEmpty()) {
			throw new Router.HttpError(HttpURLConnection.HTTP_NOT_FOUND, "unknown member");
		}
		return member;
	}

	/** The app's MyMemberVO of a member: InBodyTestDay is the days since its last body result ("" when none). */
	static JsonObject vo(JsonObject member) {
		String uid = Json.str(member, "UID");
		String testDay = "";
		List<JsonObject> results = Store.get().list(InBodyEndpoints.RESULTS, uid);
		if (!results.isEmpty()) {
			String last = results.stream().map(row -> Json.str(row, "Datetime")).max(Comparator.naturalOrder()).get();
			testDay = String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(last.substring(0, 8), YMD), LocalDate.now()));
		}
		JsonObject vo = Json.obj("UID", uid, "Name", Json.str(member, "Name"), "Gender", Json.str(member, "Gender"),
				"Age", Json.str(member, "Age"), "Height", Json.str(member, "Height"), "Note", Json.str(member, "Note"),
				"ProfileImage", Json.str(member, "ProfileImage"), "InBodyTestDay", testDay);
		vo.addProperty("IsABO", Boolean.parseBoolean(Json.str(member, "IsABO")));
		vo.addProperty("IsNext", false);
		return vo;
	}

	/** {UID (the coach), PageNo from 1} -> A with that page of the coach's members, oldest first; IsNext on the last of a full page. */
	static JsonElement memberList(Request q) {
		String coach = Json.str(Accounts.require(q), "UID");
		List<JsonObject> members = Store.get().rows(Accounts.TABLE, row -> coach.equals(Json.str(row, "ParentUID")));
		int page = (int) Math.max(1, Json.num(q.obj(), "PageNo", 1));
		JsonArray reply = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(members.size(), page * PAGE_SIZE); i++) {
			JsonObject vo = vo(members.get(i));
			vo.addProperty("IsNext", i + 1 < members.size() && i + 1 == page * PAGE_SIZE);
			reply.add(vo);
		}
		return Json.ok(reply);
	}

	/**
	 * {ParentUID, UID, Type ADD|EDIT, Name, Gender, Age, Height, Note, Image (Base64, a new photo),
	 * ProfileImage (the photo kept, "" after a delete), IsABO} -> A with the member's MyMemberVO.
	 * ADD makes the member's account row; EDIT changes the coach's member of that UID.
	 */
	static JsonElement setMember(Request q) {
		JsonObject member;
		if ("ADD".equals(q.str("Type"))) {
			Accounts.require(q, "ParentUID");
			member = RefData.get("app").getAsJsonObject("NewUser").deepCopy();
			member.addProperty("UID", Store.get().nextId("UID"));
			member.addProperty("ParentUID", q.str("ParentUID"));
			member.addProperty("Pwd", "");
		} else if ("EDIT".equals(q.str("Type"))) {
			member = member(q);
		} else {
			return Json.fail("unknown Type");
		}
		if (q.str("Name").trim().isEmpty()) {
			return Json.fail("Name is required");
		}
		for (String key : new String[] {"Name", "Gender", "Age", "Height", "Note"}) {
			member.addProperty(key, q.str(key));
		}
		member.addProperty("NickName", q.str("Name"));
		member.addProperty("IsABO", Boolean.parseBoolean(q.str("IsABO")));
		String image = q.str("Image");
		member.addProperty("ProfileImage", image.isEmpty() ? q.str("ProfileImage") : ProfileEndpoints.file(Json.str(member, "UID"), "member", image));
		Accounts.refresh(member);
		Store.get().put(Accounts.TABLE, Json.str(member, "UID"), member);
		return Json.ok(vo(member));
	}

	/**
	 * {UID_DATETIMES (uid_datetime of the result edited, or absent), UID, Datetimes yyyyMMddHHmmss,
	 * WT, PBF, SMM} -> A; a manual result (Type MANUAL) replacing the one edited. Refused when a
	 * value is not a number or the date can't be read.
	 */
	static JsonElement manualResult(Request q) {
		String uid = Json.str(Accounts.require(q), "UID");
		String datetime = q.str("Datetimes");
		if (!datetime.matches("\\d{14}") || Json.num(q.obj(), "WT", -1) < 0 || Json.num(q.obj(), "PBF", -1) < 0 || Json.num(q.obj(), "SMM", -1) < 0) {
			return Json.fail("invalid result");
		}
		String edited = q.str("UID_DATETIMES").startsWith(uid + "_") ? q.str("UID_DATETIMES").substring(uid.length() + 1) : "";
		List<JsonObject> list = Store.get().list(InBodyEndpoints.RESULTS, uid);
		list.removeIf(row -> datetime.equals(Json.str(row, "Datetime")) || edited.equals(Json.str(row, "Datetime")));
		list.add(Json.obj("Datetime", datetime, "HT", "", "WT", q.str("WT"), "PBF", q.str("PBF"), "SMM", q.str("SMM"),
				"Level", "", "Type", "MANUAL", "Etc", ""));
		list.sort(Comparator.comparing(row -> Json.str(row, "Datetime")));
		return Json.ok("");
	}

	/**
	 * {UID} -> A with the app's RecommendedCommentModel: the Comment kept for that UID and, as
	 * FoodList, today's entries of its food log {MealTime, FoodName, FoodQuan}.
	 */
	static JsonElement recommended(Request q) {
		JsonObject account = Accounts.require(q);
		LocalDate today = LocalDate.now();
		JsonArray foods = new JsonArray();
		for (JsonObject e : Store.get().list(FoodEndpoints.LOG, Json.str(account, "UID"))) {
			if (today.equals(ExerciseEndpoints.date(Json.str(e, "Year"), Json.str(e, "Month"), Json.str(e, "Day")))) {
				foods.add(Json.obj("MealTime", Json.str(e, "MealTime"), "FoodName", Json.str(e, "FoodName"), "FoodQuan", Json.str(e, "FoodQuan")));
			}
		}
		return Json.ok(Json.obj("Comment", Json.str(account, "RecommendedComment"), "FoodList", foods));
	}

	/** The app's BodyPhotoDiaryVO of a member; each date (kept as sent, yyyyMMdd) as yyyy.MM.dd, the form the app parses. */
	private static JsonObject photos(JsonObject member) {
		JsonObject vo = new JsonObject();
		for (int i = 1; i <= 4; i++) {
			vo.addProperty("BodyPhotoImage" + i, Json.str(member, "BodyPhotoImage" + i));
			vo.addProperty("BodyPhotoImage" + i + "_Date", Json.str(member, "BodyPhotoImage" + i + "_Date").replaceFirst("^(\\d{4})(\\d{2})(\\d{2})$", "$1.$2.$3"));
		}
		return vo;
	}

	/** {ParentUID, UID, Index 1-4, Image (Base64), RegDate yyyyMMdd} -> A; sets the photo of that slot, or empties it. */
	private static JsonElement setPhoto(Request q, boolean set) {
		JsonObject member = member(q);
		String index = q.str("Index");
		if (!index.matches("[1-4]")) {
			return Json.fail("invalid Index");
		}
		if (set && q.str("Image").isEmpty()) {
			return Json.fail("Image is required");
		}
		member.addProperty("BodyPhotoImage" + index, set ? ProfileEndpoints.file(Json.str(member, "UID"), "bodyphoto", q.str("Image")) : "");
		member.addProperty("BodyPhotoImage" + index + "_Date", set ? q.str("RegDate") : "");
		return Json.ok("");
	}
}
