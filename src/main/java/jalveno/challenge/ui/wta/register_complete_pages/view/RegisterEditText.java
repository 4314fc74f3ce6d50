/*
 * An EditText whose text weight follows whether it is empty: normal when it is empty, bold once it
 * holds any character. Each of the three constructors calls checkHint once for the starting text.
 * It then adds a TextWatcher that calls checkHint again from onTextChanged, so typing and
 * programmatic text changes both update the style.
 */
package jalveno.challenge.ui.wta.register_complete_pages.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class RegisterEditText extends EditText {
    public RegisterEditText(Context context) {
        super(context);
        // Styles any initial text now, since no watcher exists yet to do it.
        checkHint();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Runs on every change, so the weight switches as soon as the length crosses zero.
                checkHint();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public RegisterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text from XML attributes is already set by the super constructor, so this first call
        // styles it.
        checkHint();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                checkHint();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public RegisterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same setup as the other constructors; the extra default style attribute does not change
        // the weight logic.
        checkHint();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                checkHint();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void checkHint() {
        // For example, typing one character into an empty field turns it bold, and deleting it
        // returns to normal.
        if (getText().toString().length() == 0) {
            // With a null typeface the platform default family is used in the given style.
            setTypeface(null, Typeface.NORMAL);
        } else {
            setTypeface(null, Typeface.BOLD);
        }
    }
}
