/*
 * Builds a list of tappable text rows from the question's select options and tracks which rows are
 * chosen, in either single-choice or multiple-choice mode. Each row's click goes through
 * clickAnOption, which updates the matching Option and recolors that row's text. This relies on
 * the row at child position i of answerView matching Option i. getAnswer reports the chosen rows
 * as a comma-separated list of 1-based numbers.
 */
package jalveno.assesment.main.qna;

import jalveno.assesment.R;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AssessmentAnswerType02 extends AssessmentAnswer {

    /**
     * When true, a tap adds to the selection; when false, a tap replaces it.
     */
    private boolean isMultipleChoice;

    /**
     * Index i holds the state of the i-th row, whose number is also i.
     */
    public ArrayList<Option> options;

    public AssessmentAnswerType02(Activity activity, AssessmentQuestion aQuestion, boolean isMultipleChoice) {

        super(activity, aQuestion);

        this.isMultipleChoice = isMultipleChoice;
    }

    @Override
    protected void defineDefaultView() {
        answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_default, null);
        makeOptionViews(aQuestion.getSelectOptions());
    }

    @Override
    protected void defineDefaultEvent_Value() {
    }

    private void makeOptionViews(ArrayList<String> options) {
        // The list is rebuilt here, so numbering restarts at zero on each call.
        this.options = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            makeAnOptionView(options.get(i), i);
        }
    }

    private void makeAnOptionView(String optionText, final int optionNo) {
        LinearLayout answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_02_option, null);
        ((TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text)).setText(optionText);
        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAnOption(optionNo);
            }
        });
        // The row is added before its Option, which keeps child index and list index in step for
        // getAnswerView.
        this.answerView.addView(answerView);
        this.options.add(new Option(optionText, false, optionNo));
    }

    private void clickAnOption(int which) {
        // A tap on a selected row clears it only if another row stays selected, so a non-empty
        // selection never becomes empty; with one selected row, the tap does nothing.
        if (options.get(which).isSelected()) {
            if (getSelectedCount() > 1)
                unselectAnOption(which);
            return;
        }

        if (isMultipleChoice) {
            selectAnOption(which);
        } else {
            // In single-choice mode every row is cleared first, so only the tapped row ends up
            // selected.
            unselectAllOptions();
            selectAnOption(which);
        }
    }

    private void selectAnOption(int which) {
        options.get(which).setSelected(true);
        optionHighlight(which, selectedColor);
    }

    private void unselectAnOption(int which) {
        options.get(which).setSelected(false);
        optionHighlight(which, defaultColor);
    }

    private void unselectAllOptions() {
        for (int i = 0; i < options.size(); i++) {
            unselectAnOption(i);
        }
    }

    /**
     * Only the label's text color changes; colorId is resolved through the base class's getColor.
     */
    private void optionHighlight(int which, int colorId) {
        ((TextView) getAnswerView(which).findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text)).setTextColor(getColor(colorId));
    }

    private LinearLayout getAnswerView(int which) {
        return (LinearLayout) answerView.getChildAt(which);
    }

    /**
     * Scans every option, so each tap on a selected row costs one pass over the list.
     */
    private int getSelectedCount() {
        int count = 0;
        for (Option option : options) {
            if (option.isSelected())
                count++;
        }
        return count;
    }

    /**
     * Joins the selected numbers in list order, shifted to 1-based: selecting options 0 and 2
     * builds ",1,3", and stripping the leading comma gives "1,3"; no selection gives "".
     */
    public String getSelectedAnswer() {
        String selectedAnswer = "";
        for (Option anOption : options) {
            if (anOption.isSelected()) {
                selectedAnswer = selectedAnswer + "," + (anOption.getNo() + 1);
            }
        }
        // replaceFirst takes a regex, but a plain comma matches itself, so only the first
        // separator is removed.
        return selectedAnswer.replaceFirst(",", "");
    }

    @Override
    public View getView() {
        return answerView;
    }

    @Override
    public String getAnswer() {
        return getSelectedAnswer();
    }

    @Override
    public String getWaringMsg() {
        return getString(R.string.bodykey_sea_please_select_category);
    }

    /**
     * Per-row state: label, selection flag and zero-based position.
     */
    class Option {
        private String text;
        private boolean isSelected;
        private int no;

        public Option(String text, boolean isSelected, int no) {
            this.text = text;
            this.isSelected = isSelected;
            this.no = no;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }
    }
}
