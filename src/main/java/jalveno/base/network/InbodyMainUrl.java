/*
 * Builds POST requests for food, exercise, activity, sleep, body-composition, heart, training and
 * account features, and sends each one to a remote service. Most static methods pick a fixed path
 * under URL_API_BASE and turn their arguments into a JSON body. That body comes from the caller's
 * JSONObject or JSONArray, from a JSONObject built here, or from hand-joined text. Each method
 * then passes the caller's Handler, the URL and the body to a new InbodyServerRequest through
 * byPost, and calls start on what byPost returns. Two methods only return a URL string and send
 * nothing. The class holds no mutable state, so calls need no particular order and share only the
 * two URL constants.
 */
package jalveno.base.network;

import jalveno.base.common.CommonFc;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static members, and every posting method creates its own InbodyServerRequest, so
 * separate calls share no request object. No method returns a server result: whatever comes back
 * is left to InbodyServerRequest and the handler passed to it.
 */
public class InbodyMainUrl {
    /**
     * URL_PARENT holds the same host text as URL_API_BASE, but only setStepsSyncType builds on it.
     * If one constant changes and the other does not, that call goes to a different host than
     * every other call.
     */
    public static final String URL_PARENT = "https://service-api.example";
    /**
     * Prefix for nearly every path in the class. setInBodyDataManual, setSupplementList and
     * getSupplementList write the host out literally, and OfflineInBodyUploader takes a full URL
     * from its caller, so none of those four follow a change made here.
     */
    public static final String URL_API_BASE = "https://service-api.example";

    /**
     * Sends uid, year, month and day under lowercase keys. The JSONObject overload below posts to
     * the same path with whatever keys the caller chose. Each value is placed between quotes
     * exactly as passed, so callers must keep double quotes and backslashes out of the values. A
     * null argument becomes the four letters null inside quotes.
     */
    public static void FoodGetJsonInputFoodData(Handler fromhandler, String uid, String year, String month, String day) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonInputFoodData";
        // Example: uid u1 and day 7 give a body that starts {"uid":"u1" and ends "day":"7"}. Every
        // value, numeric or not, is sent as a JSON string.
        String strJson = "{\"uid\":\"" + uid + "\",\"year\":\"" + year + "\",\"month\":\"" + month + "\",\"day\":\"" + day + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        // byPost receives a StringBuilder wrapping the body text rather than the String itself.
        // The returned object is started at once, and this method returns without waiting for any
        // reply.
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Posts to the same path as the string overload but sends the caller's object as serialized,
     * so key names and casing are up to the caller. A null json throws NullPointerException at
     * toString, before any request object is created.
     */
    public static void FoodGetJsonInputFoodData(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonInputFoodData";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * Unlike the string-built food bodies, this one uses a JSONObject with capitalized keys (UID,
     * MealTime, Year, Month, Day), so the library escapes each value. putOpt skips a pair whose
     * value is null, so a null argument drops that key instead of sending the text null.
     */
    public static void FoodGetJsonInputMealData(Handler fromhandler, String uid, String year, String month, String day, String mealtime) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonInputMealData";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", uid);
            json.putOpt("MealTime", mealtime);
            json.putOpt("Year", year);
            json.putOpt("Month", month);
            json.putOpt("Day", day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * 식사 삭제하기
     */
    public static void Food_SetJsonDelFood(Handler fromhandler, String uid, String year, String month, String day, String mealTime, String foodcode, String sn) {

        // Identifies the entry to remove by date, meal time, food code and SN together. All seven
        // values are sent as quoted strings under capitalized keys and are inserted without
        // escaping, so the same no-quote, no-backslash precondition applies.
        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonDelFood";
        String strJson = "{\"UID\":\"" + uid + "\",\"Year\":\"" + year + "\",\"Month\":\"" + month + "\",\"Day\":\"" + day + "\",\"MealTime\":\"" + mealTime + "\",\"Foodcode\":\"" + foodcode + "\",\"SN\":\"" + sn + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * 식사 삭제하기
     */
    public static void Food_SetJsonDelFood(Handler fromhandler, JSONObject json) {

        // Same path as the string overload. To match that overload, the object needs the keys UID,
        // Year, Month, Day, MealTime, Foodcode and SN, spelled with that casing.
        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonDelFood";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * 식사 수정하기
     */
    public static void Food_SetJsonModifyFood(Handler fromhandler, String uid, String sn, String year, String month, String day, String mealTime, String foodcode, String foodName, String foodKcal, String foodQuan, String foodQuanFactor, String weikht, String inputTpye) {

        // The parameter weikht is sent under the key Weight and inputTpye under InputType. SN
        // leads this body, while the add call below has no SN key at all. Values go between quotes
        // unescaped, so none may contain a double quote or backslash.
        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonModifyFood";
        String strJson = "{\"SN\":\"" + sn + "\",\"UID\":\"" + uid + "\",\"Year\":\"" + year + "\",\"Month\":\"" + month + "\",\"Day\":\"" + day + "\",\"MealTime\":\"" + mealTime + "\",\"Foodcode\":\"" + foodcode + "\",\"FoodName\":\"" + foodName + "\",\"FoodKcal\":\"" + foodKcal + "\",\"FoodQuan\":\"" + foodQuan + "\",\"FoodQuanFactor\":\"" + foodQuanFactor + "\",\"Weight\":\"" + weikht + "\",\"InputType\":\"" + inputTpye + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * 식사 수정하기
     */
    public static void Food_SetJsonModifyFood(Handler fromhandler, JSONObject json) {

        // Posts the caller's object unchanged. To match the string overload it needs those
        // thirteen keys, SN among them, with the same casing.
        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonModifyFood";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * The body matches Food_SetJsonModifyFood's except that it has no SN, so it carries twelve
     * keys. Numbers travel as quoted strings: foodKcal 120 becomes "FoodKcal":"120", and a null
     * foodQuan becomes "FoodQuan":"null".
     */
    public static void Food_SetJsonAddFood(Handler fromhandler, String uid, String year, String month, String day, String mealTime, String foodcode, String foodName, String foodKcal, String foodQuan, String foodQuanFactor, String weikht, String inputTpye) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonAddFood";
        String strJson = "{\"UID\":\"" + uid + "\",\"Year\":\"" + year + "\",\"Month\":\"" + month + "\",\"Day\":\"" + day + "\",\"MealTime\":\"" + mealTime + "\",\"Foodcode\":\"" + foodcode + "\",\"FoodName\":\"" + foodName + "\",\"FoodKcal\":\"" + foodKcal + "\",\"FoodQuan\":\"" + foodQuan + "\",\"FoodQuanFactor\":\"" + foodQuanFactor + "\",\"Weight\":\"" + weikht + "\",\"InputType\":\"" + inputTpye + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Posts the caller's object to the add path as is. To match the string overload, it needs the
     * twelve keys listed there and no SN.
     */
    public static void Food_SetJsonAddFood(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonAddFood";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Key casing is mixed here: uid is lowercase while Foodcode is capitalized. The delete and add
     * bodies spell the user key UID instead.
     */
    public static void Food_GetJsonLastFood(Handler fromhandler, String uid, String foodcode) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonLastFood";
        String strJson = "{\"uid\":\"" + uid + "\",\"Foodcode\":\"" + foodcode + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * The keyword is placed between quotes unescaped, so callers must keep double quotes and
     * backslashes out of it. A null keyword is sent as the text null, not as a JSON null.
     */
    public static void Food_GetJsonFoodSearch(Handler fromhandler, String keyword) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonFoodSearch";
        String strJson = "{\"keyword\":\"" + keyword + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * The step argument is sent under the key prevNext, not step. mealTime keeps a lowercase m
     * here, while the add, modify and delete bodies use MealTime.
     */
    public static void Food_GetPrevNextMeal(Handler fromhandler, String uid, String year, String month, String day, String mealTime, String step) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetPrevNextMeal";
        String strJson = "{\"uid\":\"" + uid + "\",\"year\":\"" + year + "\",\"month\":\"" + month + "\",\"day\":\"" + day + "\",\"mealTime\":\"" + mealTime + "\",\"prevNext\":\"" + step + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Sends two separate day triples, year/month/day and setyear/setmonth/setday, each as its own
     * keys, plus mealTime. The JSONObject overload further down posts to this same path with keys
     * the caller chooses.
     */
    public static void Food_SetPrevNextMeal(Handler fromhandler, String uid, String year, String month, String day, String setyear, String setmonth, String setday, String mealTime) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetPrevNextMeal";
        String strJson = "{\"uid\":\"" + uid + "\",\"year\":\"" + year + "\",\"month\":\"" + month + "\",\"day\":\"" + day + "\",\"setyear\":\"" + setyear + "\",\"setmonth\":\"" + setmonth + "\",\"setday\":\"" + setday + "\",\"mealTime\":\"" + mealTime + "\"}";

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * A different path from Food_SetJsonAddFood: this one ends in AddNewFood, and it exists only
     * in a JSONObject form.
     */
    public static void Food_SetJsonAddNewFood(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonAddNewFood";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * Activity calls all use the /act/Activity_Interface_Service prefix. This and the other
     * JSONObject wrappers differ from one another only in the final path segment.
     */
    public static void Act_GetReportDaySum(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetReportDaySum";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Sleep calls share the /sleep/Sleep_Interface_Service prefix. For all four of them, the
     * method name equals the last path segment.
     */
    public static void GetSleepData(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/sleep/Sleep_Interface_Service/GetSleepData";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void SetSleepDataPost(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/sleep/Sleep_Interface_Service/SetSleepDataPost";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * A separate path from SetSleepDataPost. The _WATCH suffix is part of the path segment, so the
     * two methods are not interchangeable.
     */
    public static void SetSleepDataPost_WATCH(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/sleep/Sleep_Interface_Service/SetSleepDataPost_WATCH";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Deletion goes through byPost like every other call here. This class uses no other request
     * method.
     */
    public static void DeleteSleepData(Handler fromhandler, JSONObject json) {

        String strUrl = URL_API_BASE + "/sleep/Sleep_Interface_Service/DeleteSleepData";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * 수분 섭취 저장
     *
     * @param fromhandler Handler
     * @param json
     */
    public static void SetJsonToManualInputH20(Handler fromhandler, JSONObject json) {

        // The segment SetJsonToManualInputH20 must stay character for character equal to the one
        // in UrlSetJsonToManualInputH20, since the two strings are written separately.
        String strUrl = URL_API_BASE + "/bca/External_Interface_Service/SetJsonToManualInputH20";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * 외부 데이터 연동용 인터페이스
     *
     * @param fromhandler Handler
     * @param json
     */
    public static void GetInBodyData_Guest(Handler fromhandler, JSONObject json) {

        // Uses the /bca/External_Interface_Service prefix, shared with SetJsonToManualInputH20,
        // the InBody data calls and the auth-number and login-id updates.
        String strUrl = URL_API_BASE + "/bca/External_Interface_Service/GetInBodyData_Guest";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * 수분 섭취 저장
     *
     * @return URL
     */
    public static String UrlSetJsonToManualInputH20() {
        // Returns only the URL, and nothing is sent. It gives callers that post the body
        // themselves the same address the posting method above uses.
        return URL_API_BASE + "/bca/External_Interface_Service/SetJsonToManualInputH20";
    }


    /**
     * 측정을 기록에 삽입하기
     *
     * @param handler
     * @param json
     */
    public static void GetJsonToInBodyDataManage(Handler handler, JSONObject json) {
        // The insert and delete record calls differ only by the Delete suffix on the path. Both
        // send the caller's object unchanged.
        String url = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataManage";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(handler, url, new StringBuilder(strJson)).start();
    }

    /**
     * 측정기록 삭제하기
     *
     * @param handler
     * @param json
     */
    public static void GetJsonToInBodyDataManageDelete(Handler handler, JSONObject json) {
        String url = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataManageDelete";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(handler, url, new StringBuilder(strJson)).start();
    }

    /**
     * 백분위에 따른 내용 메시지 반환하기
     *
     * @param json
     */
    public static void GetJsonInterpretation(Handler fromhandler, JSONObject json) {

        // Sends the caller's object to GetJsonInterpretation under the /bca prefix. The handler
        // given here is passed on to the request unchanged.
        String url = URL_API_BASE + "/bca/External_Interface_Service/GetJsonInterpretation";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * 신규 or 동기화 여부의 정보 반환
     *
     * @param fromhandler
     * @param json
     */
    public static void GetJsonToInBodyDataNew(Handler fromhandler, JSONObject json) {

        // Same shape as the other /bca wrappers. Only the final segment, GetJsonToInBodyDataNew,
        // tells it apart.
        String url = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataNew";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_GetJsonInputExeData(Handler fromhandler, JSONObject json) {

        // Exercise calls use the lowercase /exe/Exe_Interface_Service prefix. The training calls
        // further down use /Exe/EasyTrainning with a capital E. The two prefixes are written
        // independently, not derived from each other.
        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetJsonInputExeData";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }


    /**
     * 활동목표 가져오기
     *
     * @param json
     */
    public static void Act_GetGoal(Handler fromhandler, JSONObject json) {

        // Act_GetGoal and Act_GetGoalNew post the same kind of body to different paths. Which one
        // is reached depends only on which method the caller picks.
        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetGoal";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * The week, month and day report calls differ only in their last segment. Act_GetReportDaySum,
     * near the top of the class, is a separate path again.
     */
    public static void Act_GetReportWeek(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetReportWeek";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Act_GetReportMonth(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetReportMonth";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Act_GetReportDay(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetReportDay";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * 활동 목표 가져오기
     *
     * @param json
     */
    public static void Act_GetGoalNew(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetGoalNew";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }



    /**
     * 활동 목표 저장하기
     *
     * @param json
     */
    public static void Act_SetGoalSec(Handler fromhandler, JSONObject json) {

        // Saves through Act_SetGoalSec. SetGoalStep further down posts to a different segment,
        // Act_SetGoalStep.
        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_SetGoalSec";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * 1.활동 목표 체크하기
     * 2.인바디 기록 확인하기
     *
     * @param json
     */
    public static void Act_AppCheckWithDBInBody(Handler fromhandler, JSONObject json) {

        // Posts the caller's object to Act_AppCheckWithDBInBody under the activity prefix, with no
        // changes to the body.
        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_AppCheckWithDBInBody";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }



    /**
     * 걸음 데이터 올리기
     *
     * @param handler
     * @param jsonArray
     */
    public static void Act_SendRawData(Handler handler,  JSONArray jsonArray) {
        // Takes a JSONArray, so the body is a JSON array rather than an object.
        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_SendRawData";
        // Starts as empty text so that if toString throws, the exception is printed and an empty
        // body is still posted.
        String strJson = "";
        try {
            strJson = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The full body is passed to CommonFc.log before sending, so the log entry grows with the
        // array.
        CommonFc.log("Act_SendRawData  = " + strJson);

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(handler, url, new StringBuilder(strJson)).start();
    }


    /**
     * 걸음 데이터 올리기
     *
     * @return URL
     */
    public static String Act_SendRawData() {
        // Returns the same URL the posting overload builds, without sending anything. Both strings
        // are written separately, so a path change must be made in both places.
        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_SendRawData";
        return url;
    }


    /**
     * SEA project sending another assessment
     * @param handler
     * @param json
     */
    public static void JalveNo_SendAssessmentWithOption(Handler handler, JSONObject json) {
        // Reaches JalveNo_SendAssessmentWithOption, a separate segment from the
        // JalveNo_SendAssessment path that JalveNo_SendAssessmentData uses.
        String url = URL_API_BASE + "/sea/JalveNo_Interface_Service/JalveNo_SendAssessmentWithOption";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(handler, url, new StringBuilder(strJson)).start();
    }

    /**
     * SEA project sending another assessment
     * @param handler
     * @param json
     */
    public static void JalveNo_SendAssessmentData(Handler handler, JSONObject json) {
        // The path ends in JalveNo_SendAssessment without the Data suffix. Look for this path,
        // not the method name, when matching a call to the server.
        String url = URL_API_BASE + "/sea/JalveNo_Interface_Service/JalveNo_SendAssessment";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(handler, url, new StringBuilder(strJson)).start();
    }

    /**
     * SEA project get excercise video
     * @param fromhandler
     * @param json
     */
    public static void JalveNo_GetExerciseVideoList(Handler fromhandler, JSONObject json) {

        // Uses the /sea/JalveNo_Interface_Service prefix, like the other JalveNo calls.
        String url = URL_API_BASE + "/sea/JalveNo_Interface_Service/JalveNo_GetExerciseVideoList";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }



    /**
     * The prev/next exercise calls here, and Exe_SetPrevNextExe, Exe_GetPrevNextExeList and the
     * advice variants further down, share the exe prefix. They differ only in the last segment.
     */
    public static void Exe_GetPrevNextExe(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetPrevNextExe";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_GetJsonLastExe(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetJsonLastExe";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_GetJsonExeSearch(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetJsonExeSearch";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_GetExeAdviceDetail(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetExeAdviceDetail";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * Exe_SetJsonAddExe and Exe_SetJsonAddNewExe reach different segments, mirroring the food add
     * and add-new pair.
     */
    public static void Exe_SetJsonAddExe(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetJsonAddExe";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_SetJsonAddNewExe(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetJsonAddNewExe";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_SetJsonModifyExe(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetJsonModifyExe";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * Removal, like insertion and modification, is a POST of the caller's object. Only the segment
     * Exe_SetJsonDelExe marks it as a delete.
     */
    public static void Exe_SetJsonDelExe(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetJsonDelExe";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * Sits among the exercise calls but posts to the food prefix.
     */
    public static void Food_GetFoodAdviceDetail(Handler fromhandler, JSONObject json) {

        String url = URL_API_BASE + "/food/Food_Interface_Service/Food_GetFoodAdviceDetail";
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }



    /**
     * Unlike every other posting method, the URL comes from the caller and is used as given, with
     * no URL_API_BASE prefix. The url argument comes before the handler here, the reverse of the
     * other methods.
     */
    public static void OfflineInBodyUploader(String url, Handler fromhandler, JSONObject json){
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }




    /**
     * Posts to Exe_GetSyncExeDB. Its food counterpart below ends in Food_GetSyncFoodDBNew, with a
     * New suffix this one lacks.
     */
    public static void Exe_GetSyncExeDB(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetSyncExeDB";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void Food_GetSyncFoodDBNew(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/food/Food_Interface_Service/Food_GetSyncFoodDBNew";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * A login call under the activity prefix. JalveNo_GetJsonToLogin and GetLoginInfo further down
     * reach different paths.
     */
    public static void Act_GetJsonToLoginSystem(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetJsonToLoginSystem";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    /**
     * JalveNo_GetHomeData uses the /sea prefix and sends the caller's object unchanged.
     */
    public static void JalveNo_GetHomeData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/sea/JalveNo_Interface_Service/JalveNo_GetHomeData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void JalveNo_GetJsonToLogin(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/sea/JalveNo_Interface_Service/JalveNo_GetJsonToLogin" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void JalveNo_SendAssessment(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/sea/JalveNo_Interface_Service/JalveNo_GetJsonToLogin" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }




    /**
     * The only call to /report/Report_Interface_Service in this class.
     */
    public static void Report_GetJsonReportNew(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/report/Report_Interface_Service/Report_GetJsonReportNew" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * JSONObject form of Food_SetPrevNextMeal, posting to the same path as the string overload. To
     * match that overload, the keys must be uid, year, month, day, setyear, setmonth, setday and
     * mealTime, spelled exactly so.
     */
    public static void Food_SetPrevNextMeal(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/food/Food_Interface_Service/Food_SetPrevNextMeal";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Food_GetPrevNextMealList(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/food/Food_Interface_Service/Food_GetPrevNextMealList";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }


    /**
     * The advice list getter and the setter below add Advice to the segment. Otherwise they mirror
     * Food_GetPrevNextMealList and Food_SetPrevNextMeal.
     */
    public static void Food_GetPrevNextAdviceMealList(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/food/Food_Interface_Service/Food_GetPrevNextAdviceMealList";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }


    public static void Food_SetPrevNextAdviceMeal(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/food/Food_Interface_Service/Food_SetPrevNextAdviceMeal";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_SetPrevNextExe(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetPrevNextExe";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }


    /**
     * Exercise list and advice variants mirror the food prev/next group, using the exe prefix and
     * segment names.
     */
    public static void Exe_GetPrevNextExeList (Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetPrevNextExeList";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_GetPrevNextAdviceExeList(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetPrevNextAdviceExeList";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }

    public static void Exe_SetPrevNextAdviceExe(Handler fromhandler, JSONObject json) {
        String url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetPrevNextAdviceExe";
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, url, new StringBuilder(strJson)).start();
    }


    /**
     * GetLoginInfo, SetChallengeResult_Read, CheckUpdateInBodyWatch, CheckKeyResetPopup and
     * SetDeviceSNPost use /Challenge/UserService. AppDebugLog, InBodySyncLog and
     * GetInBodyCalibration use /Challenge/MainService instead.
     */
    public static void GetLoginInfo(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/UserService/GetLoginInfo" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void SetChallengeResult_Read(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/UserService/SetChallengeResult_Read" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * The auth-number and login-id updates go to the /bca prefix, not to the Challenge user
     * service.
     */
    public static void SetUpdate_AuthNum(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_AuthNum" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void SetUpdate_Loginid(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_Loginid" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }



    /**
     * GetCardiacData and GetStressData read from /Medical/CardioFit. The Set methods further down
     * write to that same prefix.
     */
    public static void GetCardiacData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/GetCardiacData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void GetStressData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/GetStressData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }








    public static void CheckUpdateInBodyWatch(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/UserService/CheckUpdateInBodyWatch" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * The method name drops the Act_ prefix, but the path segment it reaches is Act_SetGoalStep.
     */
    public static void SetGoalStep(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/act/Activity_Interface_Service/Act_SetGoalStep" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Reaches AppDebugLog under MainService, without the Set that the method name carries.
     */
    public static void SetAppDebugLog(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/MainService/AppDebugLog" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * The lowercase get and set training methods map to EasyTrainning segments: getRawData to
     * GetEasyTrainningRawData, getTrainingData to GetEasyTrainningData, and the targets methods to
     * GetEasyTrainningTargets and SetEasyTrainningTargets. The path spelling must stay as written.
     */
    public static void getRawData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Exe/EasyTrainning/GetEasyTrainningRawData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void getTrainingData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Exe/EasyTrainning/GetEasyTrainningData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void getTrainingTargets(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Exe/EasyTrainning/GetEasyTrainningTargets" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void setTrainingData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Exe/EasyTrainning/SetEasyTrainningData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void setTrainingTargets(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Exe/EasyTrainning/SetEasyTrainningTargets" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }




    /**
     * Method names and paths differ here. SetHRM24HourData posts to SetCardiacData and
     * Set2MinHRMData to SetCardiacMeasureData. SetHRV24HourData goes to SetStressData and
     * SetHRVMeasureData to SetStressMeasureData.
     */
    public static void SetHRM24HourData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/SetCardiacData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void SetHRVMeasureData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/SetStressMeasureData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();

    }

    public static void SetHRV24HourData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/SetStressData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void Set2MinHRMData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/SetCardiacMeasureData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Posts to InBodySyncLog under MainService, not to a segment named after the method.
     */
    public static void SetWATCHBIAResultCount(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/MainService/InBodySyncLog" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Reaches the RegistSerialNumber segment under UserService. The segment is spelled as shown,
     * not after the method name.
     */
    public static void SetDeviceSNPost(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/UserService/RegistSerialNumber" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }





    /**
     * Cardiac method
     */

    public static void GetHeartRateList(Handler fromhandler, JSONObject json) {
        // The heart rate list, data and delete calls share /Medical/CardioFit and differ only in
        // their last segment.
        String strUrl = URL_API_BASE + "/Medical/CardioFit/GetHeartRateList" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void GetHeartRateData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/GetHeartRateData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    public static void DelHeartRateData(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Medical/CardioFit/DelHeartRateData" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * WATCH BIA 크리브레이션
     * @param fromhandler
     * @param json
     */
    public static void getCalibrationInfo(Handler fromhandler, JSONObject json) {
        // getCalibrationInfo reaches GetInBodyCalibration under /Challenge/MainService.
        String strUrl = URL_API_BASE + "/Challenge/MainService/GetInBodyCalibration" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Posts the caller's object to CheckKeyResetPopup under /Challenge/UserService.
     */
    public static void CheckKeyResetPopup(Handler fromhandler, JSONObject json) {
        String strUrl = URL_API_BASE + "/Challenge/UserService/CheckKeyResetPopup" ;
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }








    /**
     * Builds the body from six named values with putOpt, so a null value drops its key rather than
     * sending null.
     */
    public static void setInBodyDataManual(Context context, Handler fromhandler, String UID_DATETIMES, String UID, String Datetimes, String WT, String PBF, String SMM) {

        // A literal URL with the /InBodyAPI/InBodyService path, not built from URL_API_BASE, so a
        // host change must be repeated here.
        String strUrl = "https://service-api.example/InBodyAPI/InBodyService/SetInBodyDataManual";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID_DATETIMES", UID_DATETIMES);
            json.putOpt("UID", UID);
            json.putOpt("Datetimes", Datetimes);
            json.putOpt("WT", WT);
            json.putOpt("PBF", PBF);
            json.putOpt("SMM", SMM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strJson = json.toString();
        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Posts a JSONArray body to a literal URL. The host is written out instead of using
     * URL_API_BASE, so it has to be changed here separately.
     */
    public static void setSupplementList(Handler fromhandler, JSONArray jsonArray) {

        String strUrl = "https://service-api.example/food/Food_Interface_Service/SetSupplementList";
        String strJson = jsonArray.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }

    /**
     * Builds UID, MealTime and Date with putOpt, so a null argument leaves its key out. The setter
     * above sends an array, while this getter sends a single object.
     */
    public static void getSupplementList(Handler fromhandler, String uid, String mealTime, String date) {

        String strUrl = "https://service-api.example/food/Food_Interface_Service/GetSupplementList";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", uid);
            json.putOpt("MealTime", mealTime);
            json.putOpt("Date", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


    /**
     * WATCH 동기화 체크
     *
     * @param uid
     * @param syncType
     * @param fromhandler
     */
    public static void setStepsSyncType(String uid, String syncType, Handler fromhandler) {
        // Built on URL_PARENT rather than URL_API_BASE, the only method in the class that does so.
        String strUrl = URL_PARENT + "/Challenge/UserService/SetSyncStepType";

        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null uid removes the mapping instead of storing null, so the
            // body can go out without a UID key.
            json.put("UID", uid);

            // Maps three caller constants to server words: STEPS_SYNC_TYPE_OFF to OFF,
            // STEPS_SYNC_TYPE_DEVICE to WATCH, STEPS_SYNC_TYPE_GOOGLE_FIT to HEALTHAPP. Any other
            // text adds no SyncStepType key, and the request still goes out with only UID. A null
            // syncType makes the string switch throw NullPointerException, which the catch prints,
            // giving the same UID-only body.
            switch (syncType) {
                case "STEPS_SYNC_TYPE_OFF":
                    json.put("SyncStepType", "OFF");
                    break;
                case "STEPS_SYNC_TYPE_DEVICE":
                    json.put("SyncStepType", "WATCH");
                    break;
                case "STEPS_SYNC_TYPE_GOOGLE_FIT":
                    json.put("SyncStepType", "HEALTHAPP");
                    break;
            }

        } catch (Exception e) {
            // Errors are only printed. Control continues to the post below with whatever keys were
            // put so far.
            e.printStackTrace();
        }
        String strJson = json.toString();

        InbodyServerRequest request = new InbodyServerRequest();
        request.byPost(fromhandler, strUrl, new StringBuilder(strJson)).start();
    }


}
