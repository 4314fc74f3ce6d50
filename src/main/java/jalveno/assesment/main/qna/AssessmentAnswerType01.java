/*
 * Free-text answer widget that inflates an input row and makes questions 2 and 3 decimal-only with
 * NumberWatcher limits. On getAnswer it checks lower bounds and returns null when they fail, so
 * the activity shows getWaringMsg instead of moving on.
 */
package jalveno.assesment.main.qna;

import jalveno.assesment.R;
import jalveno.base.common.NumberWatcher;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AssessmentAnswerType01 extends AssessmentAnswer {

	private EditText answerText;
	/**
	 * Initialised on first read in getWaringMsg. getAnswer may replace it with
	 * a range-specific message.
	 */
	private String warningMsg;

	public AssessmentAnswerType01(Activity activity, AssessmentQuestion question) {
		super(activity, question);
	}

	@Override
	public void defineDefaultView() {
		answerView = (LinearLayout) layoutInflater.inflate(
				R.layout.assessment_question_answer_type_01_all_type, null);
		answerText = (EditText) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer);
	}

	@Override
	public void defineDefaultEvent_Value() {
		
		// Only weight (question 2) and height (question 3) get the decimal keyboard and a
		// NumberWatcher; every other question stays plain text.
		if( 2 == aQuestion.getNo() ){//weight: 2 - 200 input numeric only, include floating point  
			answerText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
			answerText.addTextChangedListener(new NumberWatcher(answerText,2.0F ,200.0F));
		} else if( 3 == aQuestion.getNo() ){//height: 50 - 300
			answerText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
			answerText.addTextChangedListener(new NumberWatcher(answerText,50.0F ,300.0F));
		}
	}

	@Override
	public LinearLayout getView() {
		return this.answerView;
	}

	@Override
	public String getAnswer() {
		// Empty input returns null without touching warningMsg, so the prompt is the default text
		// unless a range message was set earlier.
		String s = ""+answerText.getText();
		if( "".equals(s)){
			return null;
		}
		
		if( 2 == aQuestion.getNo() ){//weight: 2 - 200, include floating point  
			try{
				float weight = Float.parseFloat(s);
				// Only the lower bound is checked here. Entering 1.5 on question 2 sets the weight
				// message and returns null, while text that fails to parse returns null and leaves
				// the message as it was.
				if( 2 > weight ){
					warningMsg = getString(R.string.inputInBodyCheckWeight);
					return null;
				}
			}catch(Exception e){
				return null;
			}
		}else if( 3 == aQuestion.getNo() ){//height: 50 - 300, include floating point  
			try{
				float height = Float.parseFloat(s);
				if( 50 > height ){
					warningMsg = getString(R.string.inputInBodyCheckHeight);
					return null;
				}
			}catch(Exception e){
				return null;
			}
		}
		return answerText.getText().toString();
	}

	@Override
	public String getWaringMsg() {
		// A range message set by getAnswer is never cleared, so later prompts keep showing it.
		if( warningMsg == null ){
			warningMsg = getString(R.string.bodykey_sea_please_answer_the_question);
		}
		return warningMsg;
	}

}
