/*
 * Rejects a text edit when the text it would produce is not a number inside an inclusive range.
 * Integer bounds are used when max is nonzero; otherwise the double bounds are used.
 */
package jalveno.base.common;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {


        /**
         * Only max is explicitly 0; min, douMin and douMax rely on field defaults, which are also
         * 0.
         */
        private int min, max = 0;
        private double douMin, douMax = 0;


        public InputFilterMinMax(double min, double max) {
            this.douMin = min;
            this.douMax = max;
        }


        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

    public InputFilterMinMax(String min, String max) {
        // Non-numeric strings make parseInt throw NumberFormatException here, at construction.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }




    @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {

            String newVal;
            // A nonzero int max selects integer parsing; otherwise decimal input is parsed and
            // checked against douMin and douMax.
            if(this.max != 0) { // 정수형태
                // The resulting text is the old text with dest[dstart, dend) replaced by the new
                // characters. For example, dest "12" with "3" typed at position 2 gives "123",
                // which a 1–100 filter rejects.
                newVal = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
                int input = Integer.parseInt(newVal);
                if (isInRange(min, max, input))
                    return null;
            } else {
                newVal = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
                double input = Double.parseDouble(newVal);
                if (isInRange(douMin, douMax, input))
                    return null;
            }
        } catch (NumberFormatException nfe) { }
        // Out-of-range or unparsable text returns "", which drops the inserted characters; for a
        // deletion the source is already empty, so the deletion still goes through.
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        // The bounds may come in either order and both ends count. For a=10, b=1, c=5: b>a is
        // false, so the check is 5>=1 && 5<=10, which is true.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }


    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
