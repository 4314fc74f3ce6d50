/*
 * Lets the user pick one of the given items on a scrolling wheel, with the chosen value shown in
 * an opener text view. Tapping the opener toggles the wheel's container. When a scroll ends, the
 * opener text takes the current item and a 2.5-second timer hides the wheel; starting a new scroll
 * cancels the pending hide. defineDefaultView must run before defineDefaultEvent_Value and
 * getView, since both use the views it looks up. The answer is whatever text the opener shows.
 */
package jalveno.assesment.main.qna;

import jalveno.assesment.R;
import jalveno.assesment.main.wheel.ArrayWheelAdapter;
import jalveno.assesment.main.wheel.OnWheelScrollListener;
import jalveno.assesment.main.wheel.WheelView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AssessmentAnswerType11 extends AssessmentAnswer {

    private FrameLayout wheelPickerOuter;

    private WheelView wheelPicker;

    private TextView wheelPickerOpener;

    private TextView wheelPickerDescription;

    private LinearLayout additionalDescriptionOuter;

    private TextView additionalDescription;

    /**
     * Handler of the latest hide timer, kept so a new scroll can cancel it.
     */
    private Handler hideWheelPicker;

    public AssessmentAnswerType11(Activity activity, AssessmentQuestion aQuestion, String[] items) {
        super(activity, aQuestion, items);
    }

    @Override
    protected void defineDefaultView() {
        answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_11_wheel, null);
        wheelPickerOpener = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener);
        wheelPickerDescription = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_descriptioin);
        additionalDescriptionOuter = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description_outer);
        additionalDescription = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description);
        wheelPickerOuter = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_outer);
        wheelPicker = answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker);
    }

    @Override
    protected void defineDefaultEvent_Value() {
        // The wheel lists the items and is non-cyclic, so scrolling stops at the first and last
        // item instead of wrapping.
        wheelPicker.setViewAdapter(new ArrayWheelAdapter<>(activity, items));
        wheelPicker.setCyclic(false);
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Removes every pending callback on the current handler, so the wheel is not
                // hidden while it is being scrolled.
                if (null != hideWheelPicker)
                    hideWheelPicker.removeCallbacksAndMessages(null);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The wheel's current index maps directly into items, so the opener shows that
                // item's text.
                selectAnOption(wheelPicker.getCurrentItem());
                startWheelPickerHideTimer();
            }
        };
        wheelPicker.addScrollingListener(scrolledListener);
        // The wheel starts at the first item.
        wheelPicker.setCurrentItem(0);
        wheelPickerOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOrShowWheelPicker();
            }
        });

        additionalDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the additional description sets the answer to "0" directly, without
                // using the wheel.
                wheelPickerOpener.setText("0");
            }
        });
    }

    private void selectAnOption(int which) {
        wheelPickerOpener.setText(items[which]);
    }

    @Override
    public View getView() {
        // Both description texts come from select options 0 and 1. Each read is guarded on its
        // own, so a missing second entry only hides the additional description block.
        String wheelPickerDescriptionText = null;
        String additionalDescriptionText = null;
        try {
            wheelPickerDescriptionText = aQuestion.getSelectOptions().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            additionalDescriptionText = aQuestion.getSelectOptions().get(1);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the options hold fewer than two entries.
            additionalDescriptionOuter.setVisibility(View.GONE);
        }
        // String concatenation turns a missing value into the text "null" instead of throwing.
        wheelPickerDescription.setText("" + wheelPickerDescriptionText);
        additionalDescription.setText("" + additionalDescriptionText);
        return answerView;
    }

    @Override
    public String getAnswer() {
        // Null only before defineDefaultView has looked up the views; otherwise the opener's
        // current text, which is its layout text until a pick is made.
        return wheelPickerOpener == null ? null : wheelPickerOpener.getText().toString();
    }

    @Override
    public String getWaringMsg() {
        return getString(R.string.bodykey_sea_please_select_category);
    }

    private void hideOrShowWheelPicker() {
        // Only GONE and VISIBLE are handled, so an INVISIBLE container is left unchanged.
        int wheelPickerVisibility = wheelPickerOuter.getVisibility();
        if (wheelPickerVisibility == View.GONE)
            showWheelPicker();
        if (wheelPickerVisibility == View.VISIBLE)
            hideWheelPicker();
    }

    private void hideWheelPicker() {
        wheelPickerOuter.setVisibility(View.GONE);
    }

    private void showWheelPicker() {
        wheelPickerOuter.setVisibility(View.VISIBLE);
    }

    private void startWheelPickerHideTimer() {
        // Each finished scroll creates a fresh main-looper handler and posts a hide after 2500 ms.
        hideWheelPicker = null;
        hideWheelPicker = new Handler(Looper.getMainLooper());
        hideWheelPicker.postDelayed(() -> AssessmentAnswerType11.this.hideWheelPicker(), 2500);
    }
}
