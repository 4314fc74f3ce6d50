/*
 * Runs the new-assessment questionnaire one question at a time, then submits the answers and
 * passes the server's lifestyle result on to AssessmentMainActivity. AssessmentQuestionUtil
 * supplies the questions, the total count and a fresh answer widget for each question.
 * initAQuestionView places that widget in answerOuter and keeps the first widget built for each
 * number in questionAnswerMap, so answers survive moving back and forth. nextQuestion and
 * prevQuestion move currentQuestionNo, and setCurrentQuestionNo turns that number into the
 * progress-bar split. After the last answer, reqQuestionAnswerFinish posts the answers,
 * resQuestionAnswerFinish turns the returned keywords into stored scores, and showFinishArea opens
 * the result screen.
 */
package jalveno.assesment.main.qna;

import jalveno.assesment.R;
import jalveno.assesment.main.AssessmentAccessAbstractActivity;
import jalveno.assesment.main.AssessmentMainActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAccessStep4NewQuestionActivity extends AssessmentAccessAbstractActivity {

	/**
	 * Holds the answer widget of the question on screen; it is emptied and refilled on every
	 * question change.
	 */
	private LinearLayout answerOuter;

	private LinearLayout.LayoutParams questionPositionBarParam;
	private LinearLayout.LayoutParams questionPositionRemainBarParam;

	private AssessmentQuestionUtil questionUtil;

	private LinearLayout assessmentStartOuter;			// start area
	private LinearLayout assessmentFinishOuter;			// finish area
	private LinearLayout assessmentQuestionOuter;

	private LinearLayout questionPositionBar;
	private LinearLayout questionPositionRemainBar;

	private Button btnQuestionPrev;
	private Button btnQuestionNext;
	private TextView tvQuestionCategory;
	private TextView tvQuestionCurrentNo;
	private TextView tvQuestionLastNo;
	private TextView tvQuestionText;


	/**
	 * Answer widgets keyed by question number. The first widget created for a number is kept and
	 * shown again on later visits, so typed or chosen answers persist. startAssessmentQuestion
	 * replaces this with a new empty map each time it runs.
	 */
	private Map<Integer, AssessmentAnswer> questionAnswerMap;

	/**
	 * Result-screen intent built by resQuestionAnswerFinish. It stays null until the server reply
	 * is handled, and showFinishArea and onClickConfirmWhenAssessmentQuestionFinish do nothing
	 * while it is null.
	 */
	private Intent answerFinishIntent;
	/**
	 * -1 means no question has started; startAssessmentQuestion raises any value below 1 to 1.
	 */
	private int currentQuestionNo = -1;
	/**
	 * Records whether the latest move was forward; initAQuestionView reads it to decide whether
	 * question 8 is rebuilt.
	 */
	private Boolean bIsNext = false;
	/**
	 * Answer to question 1, captured by isAnsweredCurrentQuestion and saved as the name when the
	 * result arrives.
	 */
	private String tempName ;
	private String language;
	private String country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.assessment_access_step4_new_question_activity);

		((TextView) findViewById(R.id.tv_common_ui_header_title))
				.setText(R.string.bodykey_sea_New_Assessment);

		((ImageView) this.findViewById(R.id.btn_common_ui_header_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack(v);
					}
				});


		// Views must be looked up before the total count is written into tvQuestionLastNo and
		// before initView may start the questions.
		defineDefaultView();

		// Must run before getQuestionTotalCount and before any question lookup, since all of them
		// go through AssessmentQuestionUtil.
		AssessmentQuestionUtil.init(this);
		tvQuestionLastNo.setText(""+AssessmentQuestionUtil.getQuestionTotalCount());

		country = BodykeySeaPreferManager.getCountry(this);
		language = BodykeySeaPreferManager.getLanguage(this);
		initView();		
	}

	@Override
    public void goBack(View button) {
        // Asks before leaving. No only closes the dialog; Yes finishes the activity with the end
        // transition, dropping the answers held in memory.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(CommonFc.replaceEquip(AssessmentAccessStep4NewQuestionActivity.this, R.string.bodykey_sea_stop_new_assessment))
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        AssessmentAccessStep4NewQuestionActivity.this.finish();
                        AssessmentAccessStep4NewQuestionActivity.this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
                    }
                })
                .create();
        alert.show();
        CommonFc.SetAlert(alert);
    }

	/**
	 * 디폴트 뷰 정의
	 */
	private void defineDefaultView(){

		assessmentStartOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_start_outer);
		assessmentQuestionOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_outer);
		assessmentFinishOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_finish_outer);

		tvQuestionCategory = (TextView)findViewById(R.id.bodykey_sea_assessment_question_category);
		tvQuestionCurrentNo = (TextView)findViewById(R.id.bodykey_sea_assessment_question_current_no);
		tvQuestionLastNo = (TextView)findViewById(R.id.bodykey_sea_assessment_question_last_no);
		tvQuestionText = (TextView)findViewById(R.id.bodykey_sea_assessment_question_text);

		btnQuestionPrev = (Button)findViewById(R.id.bodykey_sea_assessment_a_direction_prev);
		btnQuestionNext = (Button)findViewById(R.id.bodykey_sea_assessment_a_direction_next);

		answerOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_answer_outer);

		questionPositionRemainBar = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_remain_bar);
		questionPositionBar = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_bar);

		questionPositionRemainBarParam = (LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
		questionPositionBarParam =(LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();
	}

	/**
	 * 보여지는 뷰 정의
	 */
	private void initView() {
		// Reads the launching intent held by the base class. Only when this flag is true does the
		// question area appear and the questions start at once.
		boolean isShowQuestionArea = intent.getBooleanExtra("isShowQuestionArea" , false);
		if (isShowQuestionArea) {
			showQuestionArea();
			startAssessmentQuestion(null);
		}
	}

	/**
	 * 질문 부분 보여줌
	 */
	private void showQuestionArea() {
		assessmentStartOuter.setVisibility(View.GONE);
		assessmentQuestionOuter.setVisibility(View.VISIBLE);
		assessmentFinishOuter.setVisibility(View.GONE);
	}

	/**
	 * 질문 끝 부분 보여줌
	 */
	private void showFinishArea() {
		try {
			// Returns early while no result intent exists. Otherwise it starts the result screen
			// with CLEAR_TOP, which closes activities above an existing instance in the task, and
			// then closes this one.
			Intent intent = getAnswerFinishIntent();
			if (intent == null) {
				return;
			}
			BodykeySeaPreferManager.setSaveAndUpdateConfirm(AssessmentAccessStep4NewQuestionActivity.this, "");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 현재 질문 번호
	 * @return
	 */
	public int getCurrentQuestionNo() {
		return currentQuestionNo;
	}

	/**
	 * 질문 번호를 설정하고 진행 바를 갱신
	 */
	public void setCurrentQuestionNo(int questionNo) {
		this.currentQuestionNo = questionNo;
		
		// Filled width is question number times screen width divided by the total, in integer
		// arithmetic. With 1080 px and 60 questions, question 3 gives 3240 / 60 = 54 px filled and
		// 1026 px remaining.
		int myWidgit = getCurrentQuestionNo()*getScreenWidth()/ AssessmentQuestionUtil.getQuestionTotalCount() ;
		
		// Setting the layout params again is what makes the new widths take effect in the next
		// layout pass.
		questionPositionBarParam = ( LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();
		questionPositionBarParam.width = myWidgit;
		questionPositionBar.setLayoutParams(questionPositionBarParam);
		
		questionPositionRemainBarParam = ( LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
		questionPositionRemainBarParam.width = getScreenWidth() - myWidgit;
		questionPositionRemainBar.setLayoutParams(questionPositionRemainBarParam);
		
	}

	/**
	 * 질문 시작
	 * 
	 * @param v
	 */
	public void startAssessmentQuestion(View v) {

		showQuestionArea();

		// A number already at 1 or more is kept, so a restart resumes at that question but with a
		// new, empty answer map.
		if( 1>getCurrentQuestionNo()){
			setCurrentQuestionNo(1);
		}

		questionAnswerMap = new HashMap<Integer, AssessmentAnswer>();

		initAQuestionView(getCurrentQuestionNo());
	}

	/**
	 * '질문 네비게이션' 버튼 설정
	 */
	public void initQuestionDirectionBtn(int questionNo) {

		// Next is only ever made visible here, never hidden. Prev is hidden when no question
		// exists before this one.
		if (isExistQuestion(questionNo + 1)) {
			btnQuestionNext.setVisibility(View.VISIBLE);
		}

		if (isExistQuestion(questionNo - 1)) {
			btnQuestionPrev.setVisibility(View.VISIBLE);
		} else {
			btnQuestionPrev.setVisibility(View.GONE);
		}

	}

	/**
	 * 질문 No의 질문이 있는지 확인
	 * 
	 * @param currentQuestionNo
	 * @return
	 */
	public boolean isExistQuestion(int currentQuestionNo) {
		// A question counts as existing only if the lookup returns one whose own number matches
		// the requested number.
		AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(currentQuestionNo);
		if (aQuestion != null && aQuestion.getNo() == currentQuestionNo) {
			return true;
		}
		return false;
	}

	/**
	 * currentQuestionNo질문에 대답을 했는지 확인
	 * 
	 * @return
	 */
	public boolean isAnsweredCurrentQuestion() {
		// No stored widget, a null answer or an empty string all count as unanswered. A widget's
		// getAnswer may also return null for out-of-range input, as AssessmentAnswerType01 does.
		AssessmentAnswer assessmentAnswer = questionAnswerMap.get(getCurrentQuestionNo());
		if (assessmentAnswer == null || assessmentAnswer.getAnswer() == null || assessmentAnswer.getAnswer().equals("")
				|| assessmentAnswer.getAnswer().length() < 1) {  // also covers an empty input box
			return false;
		}
		if ( getCurrentQuestionNo() ==1 ){//Added so that the name is passed to finish.
			tempName = assessmentAnswer.getAnswer();
		}

		return true;
	}

	/**
	 * 모든 질문에 대답을 했는지 확인
	 * 
	 * @return
	 */
	public boolean isAnsweredAllQuestion() {

		// Any non-null JSON from AssessmentQuestionUtil counts as complete; null counts as
		// incomplete.
		String json = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);
		if( json==null ){
			return false;
		}
		
		return true;
	}

	/**
	 * 다음 질문 보여줌
	 * 
	 * @param v
	 */
	public void nextQuestion(View v) {
		// Set before any navigation so that initAQuestionView, reached further down, rebuilds
		// question 8 on forward moves.
		bIsNext = true;
		hideKeyboard();
		if (!isAnsweredCurrentQuestion()) {
            // The stored widget supplies its own warning text, for example a weight or height
            // range message from AssessmentAnswerType01.
            showPositiveDialog(questionAnswerMap.get(getCurrentQuestionNo()).getWaringMsg());
			return;
		}

		// Submits only when on the last question and every answer converts to JSON; otherwise the
		// step moves forward.
		if (isAnsweredAllQuestion() && getCurrentQuestionNo() == AssessmentQuestionUtil.getQuestionTotalCount()) {
			reqQuestionAnswerFinish();
		} else {

			int currentQuestionNo = getCurrentQuestionNo();
			int nextQuestionNo = currentQuestionNo + 1;

			// Leaving question 7 passes its choice to AssessmentQuestionUtil before question 8 is
			// built. A selected answer of "1" becomes "M"; anything else becomes "F".
			if( 8 == nextQuestionNo ){
				AssessmentAnswerType02 a7 = (AssessmentAnswerType02)questionAnswerMap.get(7);
				String sex = a7.getSelectedAnswer().equals("1")? "M" : "F";
				AssessmentQuestionUtil.setGender(sex);
			}

			if (!isExistQuestion(nextQuestionNo)) {
				return;
			}

			this.setCurrentQuestionNo(nextQuestionNo);

			AssessmentQuestion question = AssessmentQuestionUtil.getAQuestion(nextQuestionNo);
			initAQuestionView(question);

			// Question 5 is answered automatically with its first option and then skipped. The
			// recursive call validates it and advances, so going forward from 4 lands on 6.
			if( 5 == nextQuestionNo ){
				AssessmentAnswerType02 a5 = (AssessmentAnswerType02)questionAnswerMap.get(5);
				a5.options.get(0).setSelected(true);
				nextQuestion(null);
			}
			if( 63 == nextQuestionNo ){
				btnQuestionNext.setText(R.string.common_finish);
			}
		}
	}

	/**
	 * 이전 질문 보여줌
	 * 
	 * @param v
	 */
	public void prevQuestion(View v) {
		bIsNext = false;
		hideKeyboard();
		int nextQuestionNo = getCurrentQuestionNo() - 1;

		if (!isExistQuestion(nextQuestionNo)) {
			return;
		}

		this.setCurrentQuestionNo(nextQuestionNo);

		AssessmentQuestion question = AssessmentQuestionUtil.getAQuestion(nextQuestionNo);
		initAQuestionView(question);

		// Question 5 is skipped backwards the same way: it is auto-answered and the recursive call
		// moves on, so going back from 6 lands on 4.
		if( 5 == nextQuestionNo ){
			AssessmentAnswerType02 a5 = (AssessmentAnswerType02)questionAnswerMap.get(5);
			a5.options.get(0).setSelected(true);
			prevQuestion(null);
		}
	}

	/**
	 * 질문 뷰 초기화
	 * 
	 * @param question
	 */
	private void initAQuestionView(AssessmentQuestion question) {
		this.initAQuestionView(question.getNo());
	}

	/**
	 * 질문 뷰 초기화
	 * 
	 * @param currentQuestionNo
	 */
	private void initAQuestionView(int currentQuestionNo) {
		// Header, category, text and buttons are filled before the answer area. A number with no
		// question leaves the screen unchanged.
		AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(currentQuestionNo);
		if (aQuestion == null) {
			return;
		}

		tvQuestionCurrentNo.setText("" + aQuestion.getNo()); //현재 질문 수

		tvQuestionCategory.setText("" + aQuestion.getCategory());//카테고리 텍스트

		tvQuestionText.setText("" + aQuestion.getText());//질문 텍스트

		initQuestionDirectionBtn(currentQuestionNo);  //버튼 처리


		// A new widget is created on every visit, but it is used only when no widget is stored yet
		// for this number.
		answerOuter.removeAllViewsInLayout();

		AssessmentAnswer aAnswerView = AssessmentQuestionUtil.getAAnswerView(aQuestion);
		if (aAnswerView == null) {
			return;
		}
		
		View answerView = aAnswerView.getView();
		if (answerView == null) {
			return;
		}

		// question 8 is rebuilt when moving forward
		if( 8 == currentQuestionNo ){
			// Moving forward into question 8 drops its stored widget, so the fresh one, built
			// after the gender update from question 7, takes its place. Moving back keeps the
			// stored widget.
			if (null != questionAnswerMap.get(currentQuestionNo) && bIsNext) {
				questionAnswerMap.remove(currentQuestionNo);
			}
		}

		if( null == questionAnswerMap.get(currentQuestionNo) ){
			questionAnswerMap.put(currentQuestionNo, aAnswerView );
		}else{
			// A stored widget wins over the fresh one, which is then discarded; this keeps earlier
			// input on screen.
			answerView = questionAnswerMap.get(currentQuestionNo).getView();
		}
					
		answerOuter.addView(answerView);
	}
	
	/**
	 * 질문 완료한 뒤 애니메이션 할 때 보여줄 확인 버튼
	 * @param v
	 */
	public void onClickConfirmWhenAssessmentQuestionFinish(View v) {
		// Same hand-off as showFinishArea, but without the CLEAR_TOP flag or exception handling.
		Intent intent = getAnswerFinishIntent();
		if (intent == null) {
			return;
		}
		BodykeySeaPreferManager.setSaveAndUpdateConfirm(AssessmentAccessStep4NewQuestionActivity.this, "");
		startActivity(intent);
		finish();
	}
	
	/**
	 * 질문 요청
	 */
	private void reqQuestionAnswerFinish() {

		/**
		 * 데쉬보드 갱신함
		 */
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		// Marks the dashboard and the main data as needing a refresh after this new assessment.
		BodykeyChallengeApp.MainData.setNeedChange(true);

		NemoPreferManager.getMyUID(this);
		// putOpt omits a key whose value is null, so a missing e-mail drops Email from the body.
		// The answers go under Assessment as a string, not a nested object.
		String assessment = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);
		String reEmail = getEmailFromPrefer();
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Email", reEmail);
			json.putOpt("Assessment", assessment);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		logD( assessment );
		progressStart();
		// The handler is bound to the main looper, so the reply runs on the UI thread, where the
		// progress indicator can be stopped and views touched.
		InbodyMainUrl.JalveNo_SendAssessmentData(new Handler(Looper.getMainLooper()) {

			@Override public void handleMessage(Message msg) {
				progressStop();
				InbodyResponseCode response = (InbodyResponseCode)msg.obj;

				CommonFc.log("JalveNo_SendAssessmentData:  Response= " + response.toString());

				// On success the body, delivered as a StringBuilder, is parsed as JSON. A parse
				// failure is only logged, leaving the user on the last question with no result.
				if (response.isSuccess()) {
					StringBuilder requestResult = (StringBuilder) response.getData();
					try {
						JSONObject data = new JSONObject(requestResult.toString());
						resQuestionAnswerFinish(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A failed request shows a network error and keeps the answers, so pressing
					// Next again sends them again.
					toastLong(R.string.common_network_wrong);
				}
			}
		}, json);
	}

	/**
	 * 답변 완료된 순간 다음동작을 위한 intent 반환
	 * @return
	 */
	private Intent getAnswerFinishIntent() {
		return answerFinishIntent;
	}

	/**
	 * 질문 번호 요청 결과
	 * @param json
	 */
	private void resQuestionAnswerFinish(JSONObject json) {

		/*
		Motivation : Motivation-LifeStyle
		Msg : Diet-Fat,Activity-Highneat-HighPA,Mindset-Optimistic,Stress-Average,Sleep-LightAndBrief,Meal-NeedImprovements

 		Diet-Carb
		Diet-Fat
		Activity-Highneat-HighPA
		Activity-Highneat-LowPA
		Activity-Lowneat-HighPA
		Activity-Lowneat-LowPA
		Mindset-Certain
		Mindset-Confident
		Mindset-Optimistic
		Mindset-Uncertain
		Stress-Low
		Stress-Average
		Stress-High
		Sleep-DeepAndAmple
		Sleep-LightAndAmple
		Sleep-DeepAndBrief
		Sleep-LightAndBrief
		Meal-NeedImprovements
		Meal-Good
		 */

		String motivation = "";
		// Both values stay empty if their key is missing. getString throws on a missing
		// Motivation, so Msg is then not read either.
		String msg = "";

		try {
			motivation = json.getString("Motivation");
			msg = json.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BodykeySeaPreferManager.setAssessmentMotivationNew(this,motivation);

		// Msg is read in a fixed comma order: diet, activity, mindset, stress, sleep, meal. With
		// fewer than six parts the bad index is caught and the remaining fields stay empty; an
		// empty Msg yields only an empty diet.
		String []msgs= msg.split(",");
		String diet = "";
		String activity = "";
		String mindset = "";
		String stress = "";
		String sleep = "";
		String meal = "";
		// Each score starts at "0", which stays in place for any keyword not recognised below.
		String autoRunScore = "0";
		String inActiveScore = "0";
		String strikeScore = "0";
		String surveyMonScore = "0";

		try {
			diet = msgs[0].trim();
			activity = msgs[1].trim();
			mindset = msgs[2].trim();
			stress = msgs[3].trim();
			sleep = msgs[4].trim();
			meal = msgs[5].trim();
		}catch(Exception e){
			e.printStackTrace();
		}

		// Each raw keyword is stored before its score is chosen. For example, Diet-Fat,
		// Activity-Highneat-HighPA, Mindset-Optimistic, Stress-Average, Sleep-LightAndBrief and
		// Meal-NeedImprovements give the scores 2, 1, 3, 2, 4 and 1.
		BodykeySeaPreferManager.setLifekeyDiet(this, diet);
		if( "Diet-Carb".equals(diet) ){
			autoRunScore = "1";
		}else if( "Diet-Fat".equals(diet) ){
			autoRunScore = "2";
		}

		BodykeySeaPreferManager.setLifekeyActivity(this, activity);
		if( "Activity-Highneat-HighPA".equals(activity) ){
			inActiveScore = "1";
		}else if( "Activity-Highneat-LowPA".equals(activity) ){
			inActiveScore = "2";
		}else if( "Activity-Lowneat-HighPA".equals(activity) ){
			inActiveScore = "3";
		}else if( "Activity-Lowneat-LowPA".equals(activity) ){
			inActiveScore = "4";
		}

		BodykeySeaPreferManager.setLifekeyMindset(this, mindset);
		if( "Mindset-Certain".equals(mindset) ){
			strikeScore = "1";
		}else if( "Mindset-Confident".equals(mindset) ){
			strikeScore = "2";
		}else if( "Mindset-Optimistic".equals(mindset) ){
			strikeScore = "3";
		}else if( "Mindset-Uncertain".equals(mindset) ){
			strikeScore = "4";
		}

		BodykeySeaPreferManager.setLifekeyStress(this, stress);
		if( "Stress-Low".equals(stress) ){
			surveyMonScore = "1";
		}else if( "Stress-Average".equals(stress) ){
			surveyMonScore = "2";
		}else if( "Stress-High".equals(stress) ){
			surveyMonScore = "3";
		}

		String surveyTueScore = "0";
		BodykeySeaPreferManager.setLifekeySleep(this, sleep);
		if( "Sleep-DeepAndAmple".equals(sleep) ){
			surveyTueScore = "1";
		}else if( "Sleep-LightAndAmple".equals(sleep) ){
			surveyTueScore = "2";
		}else if( "Sleep-DeepAndBrief".equals(sleep) ){
			surveyTueScore = "3";
		}else if( "Sleep-LightAndBrief".equals(sleep) ){
			surveyTueScore = "4";
		}

		String surveyWedScore = "0";
		BodykeySeaPreferManager.setLifekeyMeal(this, meal);
		if( "Meal-NeedImprovements".equals(meal) ){
			surveyWedScore = "1";
		}else if( "Meal-Good".equals(meal) ){
			surveyWedScore = "2";
		}
		
		// The six scores go out as assessment1 to assessment6 in the order diet, activity,
		// mindset, stress, sleep, meal, together with the finish flag and the name from question
		// 1.
		Intent intent = new Intent(this, AssessmentMainActivity.class);
		intent.putExtra("assessment1", autoRunScore);
		intent.putExtra("assessment2", inActiveScore);
		intent.putExtra("assessment3", strikeScore);
		intent.putExtra("assessment4", surveyMonScore);
		intent.putExtra("assessment5", surveyTueScore);
		intent.putExtra("assessment6", surveyWedScore);
		intent.putExtra("isFinishQuestion", true);
		intent.putExtra("tempName", tempName);
		// tempName stays null unless question 1 was answered through nextQuestion in this
		// activity.
		BodykeySeaPreferManager.setName(this, tempName);
		answerFinishIntent = intent;

		// Stored as the year, month and day strings from Util joined in that order.
		BodykeySeaPreferManager.setAssessmentDate(this, Util.getTodayYYYY()+Util.getTodayMM()+Util.getTodayDD());
		// Leaves at once for the result screen, since answerFinishIntent is now set.
		showFinishArea();
	}
}
