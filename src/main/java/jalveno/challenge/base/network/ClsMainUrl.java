/*
 * Wraps the app's server API as static methods. Each method builds an endpoint address by
 * appending a fixed path to URL_PARENT, builds a request body, and hands the Handler, address and
 * body to a new request object, then calls start() on what byPost returns. Bodies are built in one
 * of three ways. Some are assembled by string concatenation with JSONObject.quote. Others pass a
 * caller-built JSONObject or JSONArray through unchanged. The rest are filled with putOpt from the
 * arguments, sometimes adding the UID read through NemoPreferManager. The class keeps no mutable
 * state, so calls don't depend on each other's order.
 */
package jalveno.challenge.base.network;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyServerRequest;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and every method returns void, so a caller never gets a response value
 * back from this class; the Handler handed to byPost is the only route the caller supplies for
 * hearing about the outcome.
 */
public class ClsMainUrl { 

		/**
		 * Root shared by almost every endpoint below: each method appends a path that begins with
		 * a slash, so changing this one constant moves all of them at once, except GetChatAll and
		 * checkVideoUrl, which use their own full addresses.
		 */
		public static final String URL_PARENT 					= "https://api.challenge.example";
		/**
		 * Composed once at class initialisation as URL_PARENT followed by /wcf/sea; the methods in
		 * this class build their addresses from URL_PARENT directly rather than from this value.
		 */
		public static final String URL_API_BASE 				= URL_PARENT + "/wcf/sea";
		
		////Challenge
		public static final String CHALLENGE_DESCRIPTION		= "/Challenge/WebView/ChallengeDescription?ChallengeID=";
		
		//AppVersion check
		public static void getAppVersion(Handler handler){
			// Declaring the builder as null and assigning it on the next line is the pattern every
			// method here repeats; the null is never read. This body is a fixed literal with no
			// arguments, and the endpoint differs from the one CheckAppVersion posts to.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/main/AppVersionCheck");
			ClsServerRequest clsrequest = new ClsServerRequest();
			// Every method keeps this order: build the address, build the body, create the request
			// object, then call byPost(...) and start() on its result in one chained expression.
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"OsType\":\"Android\"}")).start();
		}
		
		/**
		 * The body is concatenated by hand, and JSONObject.quote wraps the value in double quotes
		 * and escapes it, so strEmail a"b gives {"Email":"a\"b"}. String.valueOf turns a null
		 * argument into the four letters null, so null is sent as the string "null", not as JSON
		 * null.
		 */
		public static void ForgotPassword_Email(Handler handler, String strEmail) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/ForgotPassword_Email");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(
					"{\"Email\":" + JSONObject.quote(String.valueOf(strEmail)) + "}")).start();
		}
		
		/**
		 * Same hand-built single-key body as the email variant, with the value under Phone and the
		 * path under /User instead of /Challenge/UserService.
		 */
		public static void ForgotPassword_Phone(Handler handler, String strPhone) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/ForgotPassword_Phone");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(
					"{\"Phone\":" + JSONObject.quote(String.valueOf(strPhone)) + "}")).start();
		}
		
		/**
		 * Builds exactly the same {"Phone":...} body as ForgotPassword_Phone; the two differ only
		 * in the path they post to.
		 */
		public static void CheckBodykeyUser(Handler handler, String strPhone) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/CheckBodykeyUser");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(
					"{\"Phone\":" + JSONObject.quote(String.valueOf(strPhone)) + "}")).start();
		}

		/**
		 * Pass-through form: the caller's JSONObject is serialised with toString and sent
		 * unchanged, so the caller owns every key. A null jsonrequest throws NullPointerException
		 * at toString, after the request object is created but before byPost is reached.
		 */
		public static void Login(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/Login");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through like Login; only the last path segment differs.
		 */
		public static void GetLoginInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetLoginInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Single-key hand-built body; a null strUID is sent as the string "null" for the reason
		 * given at ForgotPassword_Email.
		 */
		public static void GetDashboard(Handler handler, String strUID) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/GetDashboard");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +"}")).start();
		}


		/**
		 * Overloaded: calling with two Strings reaches /UserProfile/GetProfile, while the
		 * JSONObject overload reaches /Challenge/UserService/GetProfile. The compiler picks the
		 * endpoint from the argument types, so changing a call's arguments can silently change the
		 * server it talks to.
		 */
		public static void GetProfile(Handler handler, String strEmail, String strPwd) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/UserProfile/GetProfile");
			ClsServerRequest clsrequest = new ClsServerRequest();
			// Key order in the sent text is fixed by the concatenation: Email first, then Pwd.
			// Both values go through quote, so quotes or backslashes in a password are escaped
			// rather than breaking the JSON.
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"Email\":" + JSONObject.quote(String.valueOf(strEmail)) +",\"Pwd\":" + JSONObject.quote(String.valueOf(strPwd)) + "}")).start();
		}
		
		/**
		 * All seven values are sent as JSON strings, including the numeric-looking ones: strAge
		 * "30" becomes "Age":"30", not 30. The parameter order must match the positions callers
		 * use, because every argument is a String and a swap would still compile.
		 */
		public static void SetProfile(Handler handler, String strUID, String strPwd, String strGender, String strAge, String strHeight, String strEmail, String strPhone) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/UserProfile/SetProfile");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"Pwd\":" + JSONObject.quote(String.valueOf(strPwd)) + ",\"Gender\":" + JSONObject.quote(String.valueOf(strGender)) + ",\"Age\":" + JSONObject.quote(String.valueOf(strAge)) + ",\"Height\":" + JSONObject.quote(String.valueOf(strHeight)) + ",\"Email\":" + JSONObject.quote(String.valueOf(strEmail)) + ",\"Phone\":" + JSONObject.quote(String.valueOf(strPhone)) +"}")).start();
		}
		
		/**
		 * Builds a body identical to SetProfile's, same seven keys in the same order; only the
		 * path differs. The JSONObject overload of ModifyProfile goes to a different service path.
		 */
		public static void ModifyProfile(Handler handler, String strUID, String strPwd, String strGender, String strAge, String strHeight, String strEmail, String strPhone) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/UserProfile/ModifyProfile");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"Pwd\":" + JSONObject.quote(String.valueOf(strPwd)) + ",\"Gender\":" + JSONObject.quote(String.valueOf(strGender)) + ",\"Age\":" + JSONObject.quote(String.valueOf(strAge)) + ",\"Height\":" + JSONObject.quote(String.valueOf(strHeight)) + ",\"Email\":" + JSONObject.quote(String.valueOf(strEmail)) + ",\"Phone\":" + JSONObject.quote(String.valueOf(strPhone)) +"}")).start();
		}
		
		/**
		 * Two-key hand-built body, UID then Slogan, each escaped with quote.
		 */
		public static void SetSlogan(Handler handler, String strUID, String strSlogan) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/SetSlogan");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"Slogan\":" + JSONObject.quote(String.valueOf(strSlogan)) +"}")).start();
		}
		
		/**
		 * strPhoto is sent under ProfileImage and strData under ImageData. The whole data string
		 * is escaped and concatenated into one String before the builder wraps it, so the full
		 * payload sits in memory more than once while the body is built.
		 */
		public static void SetPhoto(Handler handler, String strUID, String strPhoto, String strData) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/SetPhoto");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"ProfileImage\":" + JSONObject.quote(String.valueOf(strPhoto)) +",\"ImageData\":" + JSONObject.quote(String.valueOf(strData)) +"}")).start();
		}
		
		/**
		 * Pass-through of the caller's JSONObject; SignupCheck and Signup share the same service
		 * path and differ only in the final segment.
		 */
		public static void SignupCheck(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SignupCheck");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through; the caller's object is sent exactly as its toString renders it.
		 */
		public static void Signup(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/Signup");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the user service; no keys are added here.
		 */
		public static void CompleteTutorial(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/CompleteTutorial");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * JSONObject overload of GetProfile; see the String overload for how the endpoint is
		 * chosen by argument types.
		 */
		public static void GetProfile(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetProfile");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * JSONObject overload of ModifyProfile, posting under /Challenge/UserService rather than
		 * /UserProfile.
		 */
		public static void ModifyProfile(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/ModifyProfile");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * String overload of GetNoticeList: hand-built {"UID":...} body to /User; the JSONObject
		 * overload further down posts to the user service path instead.
		 */
		public static void GetNoticeList(Handler handler, String strUID) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/GetNoticeList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +"}")).start();
		}
		
		/**
		 * Single-key UID body to the challenge path; a null UID is sent as the string "null".
		 */
		public static void GetChallengeHistory(Handler handler, String strUID) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/GetChallengeHistory");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +"}")).start();
		}
		
		/**
		 * The body carries only NoticeID; no UID is added by this method.
		 */
		public static void DeleteNotice(Handler handler, String strNoticeID) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/User/DeleteNotice");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"NoticeID\":" + JSONObject.quote(String.valueOf(strNoticeID)) +"}")).start();
		}
		
		/**
		 * Same single-UID body shape as GetChallengeHistory, differing only in the final path
		 * segment.
		 */
		public static void GetChallengeList(Handler handler, String strUID) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/GetChallengeList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +"}")).start();
		}
		
		/**
		 * Five keys in fixed order: UID, ChallengeID, TeamID, CommentType, Comment. Each value is
		 * quoted, so IDs are sent as JSON strings even when they hold digits.
		 */
		public static void SetComment(Handler handler, String strUID, String strChallengeID, String strTeamID, String strCommentType, String strComment) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/SetComment");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"ChallengeID\":" + JSONObject.quote(String.valueOf(strChallengeID)) +",\"TeamID\":" + JSONObject.quote(String.valueOf(strTeamID)) +",\"CommentType\":" + JSONObject.quote(String.valueOf(strCommentType)) +",\"Comment\":" + JSONObject.quote(String.valueOf(strComment)) +"}")).start();
		}
		
		/**
		 * Two-key body, UID then CommentID, both quoted strings.
		 */
		public static void DeleteComment(Handler handler, String strUID, String strCommentID) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/DeleteComment");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"CommentID\":" + JSONObject.quote(String.valueOf(strCommentID)) +"}")).start();
		}
		
		/**
		 * String-argument ranking request under /Challenge; the GetRanking_ methods further down
		 * take a JSONObject and post under /Challenge/ChallengeService instead.
		 */
		public static void GetRanking(Handler handler, String strUID, String strChallengeID, String strChallengeType) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/GetRanking");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder("{\"UID\":" + JSONObject.quote(String.valueOf(strUID)) +",\"ChallengeID\":" + JSONObject.quote(String.valueOf(strChallengeID)) +",\"ChallengeType\":" + JSONObject.quote(String.valueOf(strChallengeType)) +"}")).start();
		}
		
		/**
		 * Pass-through under the /Team path, which no other method in this class uses.
		 */
		public static void GetTeamInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Team/GetTeamInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Pass-through to the challenge service; the caller supplies every key of the new team.
		 */
		public static void CreateTeam(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/CreateTeam");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through; the caller's object decides which team the server acts on.
		 */
		public static void DeleteTeam(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/DeleteTeam");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void SetChallengeLike(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetChallengeLike");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetAllChallengeState(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetAllChallengeState");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		
		/**
		 * Logs the request body with Log.d under a tag equal to the method name before sending, so
		 * toString runs twice on the same object and the logged text matches what is posted only
		 * if the object isn't changed in between.
		 */
		public static void GetChallengeInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetChallengeInfo");
			Log.d("GetChallengeInfo", jsonrequest.toString());
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetChallengeDashboard(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetChallengeDashboard");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void JoinChallenge(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/JoinChallenge");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void StartChallenge(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/StartChallenge");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void RestartChallenge(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/RestartChallenge");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void SetTeamReady(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetTeamReady");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		

		/**
		 * Posts under the /sea interface service prefix rather than /Challenge; the body is the
		 * caller's JSONObject unchanged.
		 */
		public static void JalveNo_ValidationMasterCode(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/sea/JalveNo_Interface_Service/JalveNo_ValidationMasterCode");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * The method name and the endpoint's final path segment differ, so search by the path
		 * string, not the method name, when matching this call to the server.
		 */
		public static void CheckABONo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/sea/JalveNo_Interface_Service/JalveNo_ValidationADANo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Posts the caller's object to a member-check endpoint under the same /sea interface
		 * service as the two validation calls above.
		 */
		public static void amwayLogin(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/sea/JalveNo_Interface_Service/CheckAmwayMember");

			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		//챌린지의 ConfirmAmwayID 확인
		public static void CheckConfirmAmwayId(Handler handler, final JSONObject jsonrequest) {
			// Posts under /Challenge/MainService, and the final path segment differs from the
			// method name; the body is the caller's object unchanged.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/MainService/CheckOpenAmwayID");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void FindMember(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/FindMember");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void FindTeam(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/FindTeam");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		public static void InviteTeam(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("//Challenge/ChallengeService/InviteTeam");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void InviteMember(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/InviteMember");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Logs the payload with the method name as tag before posting, like GetChallengeInfo.
		 */
		public static void DeleteTeamMember(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/DeleteTeamMember");
			Log.d("DeleteTeamMember", jsonrequest.toString());
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetWaitingInvitationList(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetWaitingInvitationList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetChallengeDailyInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetChallengeDailyInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Pass-through to the challenge service.
		 */
		public static void CreateCommunity(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/CreateCommunity");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through; AcceptInvitation and RejectInvitation post to sibling paths on the same
		 * service.
		 */
		public static void AcceptInvitation(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/AcceptInvitation");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through; same body handling as AcceptInvitation.
		 */
		public static void RejectInvitation(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/RejectInvitation");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		/**
		 * Pass-through to a separate team-invitation path, distinct from AcceptInvitation.
		 */
		public static void AcceptInvitationTeam(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/AcceptInvitationTeam");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through; this and the GetRanking_ methods that follow share the same shape and
		 * differ only in the path.
		 */
		public static void GetRanking_Key(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetRanking_Key");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}	

		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetRanking_Single(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetRanking_Single");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}	
		
		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetRanking_StarPoint(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetRanking_StarPoint");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetRanking_Young_StarPoint(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetRanking_Young_StarPoint");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}	

		/**
		 * The method name ends in Team but the path ends in GetRanking_ChallengeTeam; match by the
		 * path when tracing server behaviour.
		 */
		public static void GetRanking_Team(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetRanking_ChallengeTeam");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}	

		/**
		 * The path's last segment is GetChallengeMemberList, which does not match the method name.
		 */
		public static void GetRanking_Team_MemberList(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetChallengeMemberList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}	

		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetTeamMemberList(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetTeamMemberList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}	

		/**
		 * Pass-through to the challenge service.
		 */
		public static void GetMyPhoto(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetMyPhoto");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Pass-through; the caller's object carries any image content, so this method adds nothing
		 * to its size.
		 */
		public static void SetMyPhoto(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetMyPhoto");
				
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		//일보 가져오기 
		public static void GetChallengeAdvice(Handler handler, final JSONObject jsonrequest) { 
			// Pass-through to the challenge service.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetChallengeAdvice");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		//Watch Video 하고 갱신 
		public static void SetChallengeAdviceWatchVideo(Handler handler, final JSONObject jsonrequest) {
			// Pass-through to the challenge service.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetChallengeAdviceWatchVideo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}


		/**
		 * JSONObject overload of GetNoticeList posting under /Challenge/UserService; the String
		 * overload goes to /User.
		 */
		public static void GetNoticeList(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetNoticeList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		} 
		
		/**
		 * Pass-through to the user service.
		 */
		public static void SetQuestInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetQuestInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through; SetAppSetting and GetAppSetting post to sibling paths.
		 */
		public static void SetAppSetting(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetAppSetting");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}      
		
		/**
		 * Pass-through to the user service.
		 */
		public static void GetAppSetting(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetAppSetting");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Posts the caller's object to the user service, which is a different endpoint and body
		 * from getAppVersion's fixed literal.
		 */
		public static void CheckAppVersion(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/CheckAppVersion");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		public static void GetChatAll(Handler handler, final JSONObject jsonrequest){
			StringBuilder stringbuilder = null;
			// Uses its own fixed absolute address instead of URL_PARENT, so changing URL_PARENT
			// leaves this call where it is.
			stringbuilder = new StringBuilder("http://chat.challenge.example/AmwayChatServer/MessageData");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the user service.
		 */
		public static void GetAutoQuest(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetAutoQuest");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/**
		 * Pass-through to the user service.
		 */
		public static void SetUserLike(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetUserLike");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		public static void SetPrivacy(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetPrivacy");
			// Uses the request class imported from jalveno.base.network rather than
			// ClsServerRequest, with the same byPost(...).start() call shape. The same is true of
			// ChangePassword, GetMissionList and GetMissionKey.
			InbodyServerRequest clsrequest = new InbodyServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/**
		 * Pass-through using ClsServerRequest.
		 */
		public static void GetInvitationList(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetInvitationList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		public static void ChangePassword(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/ChangePassword");
			// Uses the jalveno.base.network request class, like SetPrivacy.
			InbodyServerRequest clsrequest = new InbodyServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		public static void GetMissionList(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetMissionList");
			// Uses the jalveno.base.network request class, like SetPrivacy.
			InbodyServerRequest clsrequest = new InbodyServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		
		public static void GetMissionKey(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetMissionKey");
			// Uses the jalveno.base.network request class, like SetPrivacy.
			InbodyServerRequest clsrequest = new InbodyServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
			
		public static void SetUserPushInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			// Posts under the /bca external interface prefix rather than /Challenge; the body is
			// the caller's object unchanged.
			stringbuilder = new StringBuilder(URL_PARENT).append("/bca/External_Interface_Service/SetJsonToSetMobileInfoData");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		

		
		//Push 사용자 정보 등록
		public static void registerPushUserInfo(Handler handler, final JSONObject jsonrequest) {
			StringBuilder stringbuilder = null;
			// Posts under the /push interface prefix; pass-through body.
			stringbuilder = new StringBuilder(URL_PARENT).append("/push/Push_Interface_Service/RegisterPushUserInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		//왕관 챌린지
		public static void getCrownChallengeDailyInfo(Handler handler, final JSONObject jsonrequest){
			StringBuilder stringbuilder = null;
			// Pass-through; the three crown methods differ only in their final path segment.
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetCrownChallengeDailyInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		
		//왕관 챌린지
		public static void getCrownChallengeRanking(Handler handler, final JSONObject jsonrequest){
			StringBuilder stringbuilder = null;
			// Pass-through to the challenge service.
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetCrownChallengeRanking");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}


		//왕관 챌린지
		public static void getCrownChallengeRankingMember(Handler handler, final JSONObject jsonrequest){
			StringBuilder stringbuilder = null;
			// Pass-through to the challenge service.
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetCrownChallengeRankingMember");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		/*바디포토다이어리 조회*/	
		public static void getBodyPhotoDiary(Context context, Handler handler, String strTargetUID){
			// Builds its own body. putOpt adds a key only when both key and value are non-null, so
			// a null strTargetUID leaves UID out entirely, and the body becomes just
			// {"ParentUID":...}. This differs from the hand-built methods, which send the string
			// "null".
			JSONObject jsonrequest = new JSONObject();
			try{
				// ParentUID comes from NemoPreferManager.getMyUID using the given context, so the
				// Context argument is needed only for this lookup.
				jsonrequest.putOpt("ParentUID", NemoPreferManager.getMyUID(context));

				jsonrequest.putOpt("UID", strTargetUID);
			}catch(Exception e){
				// A failure while filling the object is only printed; execution continues and the
				// request is still sent with whatever keys were added before the failure.
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetBodyPhotoDiary");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*바디포토다이어리 저장*/	
		public static void setBodyPhotoDiary(Context context, Handler handler, String strTargetUID, String strIndex, String strImage, String strRegdate){
			// Five keys in put order: ParentUID, UID, Index, Image, RegDate. Each String argument
			// that is null is omitted, so the server may receive fewer than five keys.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("ParentUID", NemoPreferManager.getMyUID(context));
				jsonrequest.putOpt("UID", strTargetUID);
				jsonrequest.putOpt("Index", strIndex);
				jsonrequest.putOpt("Image", strImage);
				jsonrequest.putOpt("RegDate", strRegdate);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetBodyPhotoDiary");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*바디포토다이어리 삭제*/	
		public static void deleteBodyPhotoDiary(Context context, Handler handler, String strTargetUID, String strIndex){
			// Three keys; a null strIndex drops Index from the body rather than sending a
			// placeholder.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("ParentUID", NemoPreferManager.getMyUID(context));
				jsonrequest.putOpt("UID", strTargetUID);
				jsonrequest.putOpt("Index", strIndex);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/DeleteBodyPhotoDiary");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*가족 멤버 로드*/	
		public static void getMyMemberList(Context context, Handler handler, String pageNo){
			// The body holds the caller's own UID and PageNo. Because pageNo is a String here, "2"
			// is sent as "PageNo":"2". getContentsCenterList takes an int, so 2 is sent there as
			// the number 2.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", NemoPreferManager.getMyUID(context));
				jsonrequest.putOpt("PageNo", pageNo);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetMyMemberList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*가족 멤버 저장*/	
		public static void setMyMemberInfo(Context context, Handler handler, String strTargetUID, String strType, String strName, String strGender, String strAge, String strHeight, String strNote, String strImage, String strProfileImage, boolean isAbo){
			// Eleven keys, ten of them nullable Strings that putOpt omits when null. isAbo is a
			// primitive boolean boxed to a non-null Boolean, so IsABO is always present as JSON
			// true or false.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("ParentUID", NemoPreferManager.getMyUID(context));
				jsonrequest.putOpt("UID", strTargetUID);
				jsonrequest.putOpt("Type", strType);
				jsonrequest.putOpt("Name", strName);
				jsonrequest.putOpt("Gender", strGender);
				jsonrequest.putOpt("Age", strAge);
				jsonrequest.putOpt("Height", strHeight);
				jsonrequest.putOpt("Note", strNote);
				jsonrequest.putOpt("Image", strImage);
				jsonrequest.putOpt("ProfileImage", strProfileImage);
				jsonrequest.putOpt("IsABO", isAbo);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetMyMemberInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*가족 멤버 삭제*/	
		public static void deleteMyMemberInfo(Context context, Handler handler, String strTargetUID){
			// Two keys; ParentUID comes from NemoPreferManager and UID from the argument.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("ParentUID", NemoPreferManager.getMyUID(context));
				jsonrequest.putOpt("UID", strTargetUID);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/DeleteMyMemberInfo");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler,stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*팀챌린지 로드*/	
		public static void getTeamChallengeList(Context context, Handler handler, String pageNo){
			// The body holds only PageNo, as a String value; no UID is added.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("PageNo", pageNo);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetTeamChallengeList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*추천 코멘트 가져오기*/	
		public static void getRecommendedComment(Context context, Handler handler, String strType){
			// Posts under the /food interface service prefix rather than /Challenge.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", strType);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/food/Food_Interface_Service/GetRecommendedComment");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*추천 코멘트 저장하기*/	
		public static void setRecommendedComment(Context context, Handler handler, String strType, String strComment){
			// Two keys, sent to the /food interface service.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", strType);
				jsonrequest.putOpt("Comment", strComment);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/food/Food_Interface_Service/SetRecommendedComment");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/*개인정보이용동의 저장하기*/
		public static void setUserAgree(Context context, Handler handler){
			// PrivacyPolicyAgree is the literal true, so this method can only record agreement;
			// there is no argument through which false could be sent.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", NemoPreferManager.getMyUID(context));
				jsonrequest.putOpt("PrivacyPolicyAgree", true);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetUserAgree");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/*콘텐츠 센터를 가져오기*/	
		public static void getContentsCenterList(Handler handler, int pageNo, String uid){
			// pageNo is an int, boxed to a non-null Integer, so PageNo is always present and
			// serialised as a JSON number, for example 3 rather than "3"; UID is omitted when uid
			// is null.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
				jsonrequest.putOpt("PageNo", pageNo);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/MainService/GetContentsCenterList");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		public static void getPopupBanner(Handler handler, String uid){
			// Single UID key; a null uid produces an empty object {}.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/MainService/GetPopupBanner");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		//내캘린더 조회
		public static void getMyKeyCalender(Handler handler, String uid, String year, String month){ 
			// year and month are passed through as given, with no padding or validation, so "3"
			// stays "3" and the server sees exactly the caller's text.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
				jsonrequest.putOpt("Year", year);
				jsonrequest.putOpt("Month", month);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetMyKeyCalender");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		//내캘린더 상세내용
		public static void getMyKeyCalenderDetail(Handler handler, String uid, String date){ 
			// date is sent unformatted under Date, so its format is whatever the caller supplies.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
				jsonrequest.putOpt("Date", date);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetMyKeyCalenderDetail");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		/*챌린지 최종랭킹 상태 조회*/
		public static void getChallengeRankingStatus(Handler handler, String uid){
			// Single UID key; a null uid sends an empty object.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetChallengeRankingStatus");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}


		/* goal log 1개 가져오기 */
		public static void getGoalLog(Handler handler, String uid){
			// Single UID key posted to the user service.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/GetGoalLog");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/* goal log 저장하기 */
		public static void setGoalLog(Handler handler, String uid, String startWeight, String endWeight, String period, String periodKind, String startDateTime){
			// Six keys. The last is spelled StartDatetime with a lower-case t, which differs from
			// the parameter name startDateTime; the key string is what the server receives. All
			// values stay JSON strings, for example a weight of "70.5".
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
				jsonrequest.putOpt("StartWeight", startWeight);
				jsonrequest.putOpt("EndWeight", endWeight);
				jsonrequest.putOpt("Period", period);
				jsonrequest.putOpt("PeriodKind", periodKind);
				jsonrequest.putOpt("StartDatetime", startDateTime);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SetGoalLog");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/* goal log 삭제하기 */
		public static void resetGoalLog(Handler handler, String uid){
			// Same UID-only body as getGoalLog, sent to a different path.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/ResetGoalLog");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		/* push 전송 */
		public static void sendNotice(Handler handler, String uid, String message, String link, String popupId){
			// Four keys in put order: UID, Message, Link, PopupID. Any null argument drops its
			// key.
			JSONObject jsonrequest = new JSONObject();
			try{
				jsonrequest.putOpt("UID", uid);
				jsonrequest.putOpt("Message", message);
				jsonrequest.putOpt("Link", link);
				jsonrequest.putOpt("PopupID", popupId);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/UserService/SendNotice");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		// WTA 챌린지 팀 생성
		public static void createTeamWTA(Handler handler, final JSONObject jsonrequest) {
			// Pass-through to the challenge service.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/CreateTeamWTA");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		// WTA 챌린지 멤버 데이터 저장
		public static void setChallengeMemberWTA(Handler handler, JSONArray jsonrequest) {
			// The only method whose body is a JSONArray, so the posted text starts with [ rather
			// than {. A null array throws NullPointerException at toString.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetChallengeMember_WTA");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		// 일일미션 다이어리 저장
		public static void setChallengeMyDiary(Handler handler, final JSONObject jsonrequest) {
			// Pass-through to the challenge service.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetChallengeMyDiary");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		// WTA 팀 다이어리 조회
		public static void getTeamDiary(Handler handler, final JSONObject jsonrequest) {
			// The method name is getTeamDiary, but the path ends in GetTeamDiaryList_WTA.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetTeamDiaryList_WTA");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
		
		// WTA 멘토링 리스트
		public static void getMentoringList(Handler handler, final JSONObject jsonrequest) {
			// Pass-through to the challenge service.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/GetMentoringList_WTA");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		// WTA 연락 가능한 전화번호 등록
		public static void setMobileWTA(Handler handler, final JSONObject jsonrequest) {
			// The path ends in SetContactableMobile_WTA, which differs from the method name
			// setMobileWTA.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/SetContactableMobile_WTA");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}

		// WTA 내 일일미션 삭제
		public static void deleteDiaryWTA(Handler handler, final JSONObject jsonrequest) {
			// The path ends in DeleteMyDiary_WTA, which differs from the method name.
			StringBuilder stringbuilder = null;
			stringbuilder = new StringBuilder(URL_PARENT).append("/Challenge/ChallengeService/DeleteMyDiary_WTA");
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byPost(handler, stringbuilder.toString(), new StringBuilder(jsonrequest.toString())).start();
		}
				
		
		//영상 URL 유효성 체크
		public static void checkVideoUrl(Handler handler, String url) {
			// The only GET in the class: the caller's url is used as the full address with no
			// URL_PARENT prefix and no body, and only the Handler goes along with it.
			ClsServerRequest clsrequest = new ClsServerRequest();
			clsrequest.byGet(handler, url).start();
		}
	}
