/*
 * Contract every answer widget meets: its view, its current answer and its prompt text.
 */
package jalveno.assesment.main.qna;

import android.view.View;

public interface AssessmentAnswerInterface {

	public View getView();

	public String getAnswer();

	public String getWaringMsg();

}
