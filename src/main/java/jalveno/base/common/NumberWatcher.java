/*
 * Keeps numeric input in an EditText under an upper bound and a limit on decimal digits, both
 * taken from two float bounds. The constructor splits each bound's string form at the dot. The
 * tail lengths and the integer-digit counts then set the longest acceptable text and the number of
 * decimals allowed. Android calls beforeTextChanged, onTextChanged and afterTextChanged in that
 * order for each edit, and the first saves the prior text so onTextChanged can restore it.
 * onTextChanged replaces rejected text through setEditText, which runs the watcher again on the
 * replacement.
 */
package jalveno.base.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class NumberWatcher implements TextWatcher {

    private EditText editText;

    /**
     * Each bound is kept as a float, as its string form and as that form split at the dot; the
     * checks use only the float values and the lengths of the tails.
     */
    private float rangeStart;
    private String rangeStartStr;
    private String rangeStartHead = "";
    private String rangeStartTail = "";
    private float rangeEnd;
    private String rangeEndStr;
    private String rangeEndHead = "";
    private String rangeEndTail = "";
    private int num;
    private float onFloat;
    /**
     * Text before the current edit, saved by beforeTextChanged so onTextChanged can undo an edit
     * that has too many decimals.
     */
    private String beforeText = "";
    private String onText = "";
    private String afterText = "";

    public NumberWatcher(EditText editText, float rangeStart, float rangeEnd) {
        this.editText = editText;
        this.rangeStart = rangeStart;
        // For ordinary values Float.toString gives a dotted form such as "250.0", which splits
        // into head "250" and tail "0"; the catches handle a form with no dot, keeping the whole
        // string as head and an empty tail.
        this.rangeStartStr = rangeStart+"";
        try {
            this.rangeStartHead = this.rangeStartStr.split("\\.")[0];
        }  catch (Exception e){
            e.printStackTrace();
            this.rangeStartHead = this.rangeStartStr;
        }
        try {
            this.rangeStartTail = this.rangeStartStr.split("\\.")[1];
        }  catch (Exception e){
            e.printStackTrace();
            this.rangeStartTail = "";
        }
        this.rangeEnd   = rangeEnd;
        this.rangeEndStr = rangeEnd+"";
        try {
            this.rangeEndHead = this.rangeEndStr.split("\\.")[0];
        }  catch (Exception e){
            e.printStackTrace();
            this.rangeEndHead = this.rangeEndStr;
        }
        try {
            this.rangeEndTail = this.rangeEndStr.split("\\.")[1];
        }  catch (Exception e){
            e.printStackTrace();
            this.rangeEndTail = "";
        }
    }

    /**
     * Allowed decimal digits are the longer of the two bound tails; bounds 0.0 and 250.0 both have
     * tail "0", so one decimal digit is allowed.
     */
    private int getMaxDecLength() {
        if(this.rangeStartTail.length() > this.rangeEndTail.length()) {
            return this.rangeStartTail.length();
        } else {
            return this.rangeEndTail.length();
        }
    }

    /**
     * Characters an in-range entry can take: sign, integer digits of the wider bound, dot and
     * decimals.
     */
    private int getMaxTextLength() {
        int headLength = Math.max(String.valueOf((long) Math.abs(this.rangeStart)).length(),
                String.valueOf((long) Math.abs(this.rangeEnd)).length());
        return 1 + headLength + 1 + this.getMaxDecLength();
    }

    private int getMinDecLength() {
        if(this.rangeStartTail.length() > this.rangeEndTail.length()) {
            return this.rangeEndTail.length();
        } else {
            return this.rangeStartTail.length();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.beforeText = s.toString();
        log("beforeTextChanged : " + this.beforeText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.onText = s.toString();
        log("    onTextChanged : " + this.onText);
        // A cleared field is accepted without further checks.
        if("".equals(this.onText)) {
            return;
        }
        String onTextHead = "";
        try {
            onTextHead = this.onText.split("\\.")[0];
        }  catch (Exception e){
            e.printStackTrace();
        }
        String onTextTail = "";
        // Text ending in a dot, such as "12.", splits to one element because split drops trailing
        // empty strings, so index 1 throws and the tail stays empty; text with no dot behaves the
        // same way.
        try {
            onTextTail = this.onText.split("\\.")[1];
        }  catch (Exception e){
            e.printStackTrace();
            onTextTail = "";
        }
        // Text longer than any in-range entry can be becomes rangeEnd, e.g. bounds 0.0 and 250.0
        // allow 6 characters, so "1234567" becomes "250.0". setText runs this watcher again with
        // the new text, which then passes every check.
        if(this.getMaxTextLength() < this.onText.length()) {
            setEditText(this.rangeEnd + "");
        } else {
            float onFloat;
            // Partial entries that are not numbers, such as "-" or ".", fail to parse and the
            // field is emptied.
            try{
                onFloat = Float.parseFloat(this.onText);
            } catch (Exception e) {
                e.printStackTrace();
                setEditText("");
                return;
            }
            // Values above the upper bound are replaced by it, e.g. "300" with rangeEnd 250.0
            // becomes "250.0".
            if(this.rangeEnd < onFloat ) {
                this.setEditText(this.rangeEnd +"");
            } else {
                // Too many decimals undoes the keystroke: with one digit allowed, typing 4 after
                // "12.3" gives "12.34", and the field goes back to "12.3".
                if(this.getMaxDecLength() < onTextTail.length()) {
                    this.setEditText(this.beforeText + "");
                } else {
                    String firstNum = "";
                    try {
                        firstNum = this.onText.charAt(0) + "";
                    }  catch (Exception e){
                        e.printStackTrace();
                        firstNum = "";
                    }
                    // A lone "0" typed into an empty field is removed when rangeStart is above
                    // zero, e.g. rangeStart 1.0; the parse below cannot fail because the same text
                    // already parsed above.
                    if ("".equals(beforeText)) {
                        if("0".equals(firstNum)) {
                            if(this.onText.length()==1) {
                                if (Float.parseFloat(this.onText) < this.rangeStart) {
                                    setEditText("");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.afterText = s.toString();
        log(" afterTextChanged : " + this.afterText);
    }

    /**
     * setText runs this watcher again; moving the cursor to the end means further typing is added
     * after the replaced text.
     */
    private void setEditText(String temp) {
        this.editText.setText(""+temp);
        this.editText.setSelection(this.editText.length());
    }

    public void log(String str){
        Log.d("NumberWatcher", str);
    }
}
