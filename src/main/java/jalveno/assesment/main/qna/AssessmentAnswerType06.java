/*
 * Shows the given items as a row of equally weighted options, of which exactly one can be chosen.
 * Rows are inflated into optionsOuter, and their clicks go through clickAnOption, which clears
 * every Option and highlights the tapped one. The answer is the chosen row's 1-based number, or
 * null before any tap.
 */
package jalveno.assesment.main.qna;

import jalveno.assesment.R;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AssessmentAnswerType06 extends AssessmentAnswer {

    /**
     * Holds the option rows; child i is the row for Option i.
     */
    private LinearLayout optionsOuter;

    private ArrayList<Option> options;

    public AssessmentAnswerType06(Activity activity, AssessmentQuestion aQuestion, String[] items) {
        // The items array goes to the base constructor, and defineDefaultView later builds one row
        // per entry of the base class's items.
        super(activity, aQuestion, items);
        // Logs the question and each item for debugging.
        logD(aQuestion);
        for (String item : items)
            logD("\tan item : " + item);
    }

    @Override
    public void defineDefaultView() {
        answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_06, null);
        optionsOuter = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer);
        makeOptionViews(items);
    }

    private void makeOptionViews(String[] categories) {
        options = new ArrayList<>();
        for (int i = 0; i < categories.length; i++) {
            makeAnOptionView(categories[i], i);
        }
        // This second pass runs once all rows exist; with 4 items every row gets weight 0.25, so
        // the rows share optionsOuter's leftover space equally.
        for (int i = 0; i < categories.length; i++) {

            LinearLayout anOptionView = (LinearLayout) optionsOuter.getChildAt(i);
            // Casting the length to float avoids integer division, which would give 0 for any
            // count above 1.
            anOptionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 / (float) categories.length));
        }
    }

    private void makeAnOptionView(String optionTitle,final int optionNo) {
        // The row's first child is its label TextView; optionHighLight reads the same child.
        LinearLayout anOptionView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_06_option, null);
        ((TextView) anOptionView.getChildAt(0)).setText(optionTitle);
        anOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAnOption(optionNo);
            }
        });
        optionsOuter.addView(anOptionView);
        options.add(new Option(optionTitle, false, optionNo));
    }

    /**
     * Clearing first means re-tapping the selected row keeps it selected, and at most one row is
     * ever selected.
     */
    private void clickAnOption(int which) {
        unselectAllOptions();
        selectAnOption(which);
    }

    private void selectAnOption(int which) {
        options.get(which).setSelected(true);
        optionHighLight(which, selectedColor);
    }

    private void unselectAnOption(int which) {
        options.get(which).setSelected(false);
        optionHighLight(which, defaultColor);
    }

    private void unselectAllOptions() {
        for (int i = 0; i < options.size(); i++)
            unselectAnOption(i);
    }

    private void optionHighLight(int which, int colorId) {
        ((TextView) getAnswerView(which).getChildAt(0)).setTextColor(getColor(colorId));
    }

    private LinearLayout getAnswerView(int which) {
        return (LinearLayout) optionsOuter.getChildAt(which);
    }

    @Override
    public void defineDefaultEvent_Value() {
    }

    @Override
    public LinearLayout getView() {
        return answerView;
    }

    /**
     * Returns at the first selected option, so picking the third row gives "3"; null when nothing
     * has been chosen.
     */
    @Override
    public String getAnswer() {
        for (Option anOption : options) {
            if (anOption.isSelected())
                return "" + (anOption.getNo() + 1);
        }
        return null;
    }

    @Override
    public String getWaringMsg() {
        return getString(R.string.bodykey_sea_please_select_category);
    }

    /**
     * Per-row state: label, selection flag and zero-based number.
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
