/*
 * Shows energy amounts, held in kcal, in the unit the user picked in preferences. Unit labels are
 * read from string resources into static fields on first use, and isKj compares the saved
 * preference with the kJ label. In kJ mode the TextView helpers pull the first number out of the
 * text, multiply it by 4.184 and swap the kcal label for the kJ label. The value helpers convert
 * plain numbers in either direction. In kcal mode text is left as it is, and the int helpers only
 * truncate.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

public class UnitEnergy {
    /**
     * Unit labels from string resources; they stay empty until initUnit first runs, are then
     * filled once, and are kept in these static fields.
     */
    private static String strUnitKj = "";
    private static String strUnitKcal = "";

    private static void initUnit(Context ctx) {
        if (strUnitKj == null || "".equals(strUnitKj)) {
            strUnitKj = ctx.getResources().getString(R.string.settingsUnitKj);
        }
        if (strUnitKcal == null || "".equals(strUnitKcal)) {
            strUnitKcal = ctx.getResources().getString(R.string.settingsUnitKcal);
        }
    }

    /**
     * 단위가 포함된 텍스트에서 숫자+소수점 만 추출한다.
     */
    public static String getNumber(TextView textView) {
        return getNumber(textView.getText().toString());
    }

    /**
     * 단위가 포함된 텍스트에서 숫자+소수점 만 추출한다.
     */
    public static String getNumber(String text) {
        if (text == null) return "";
        String trimText = text.trim();
        // -111 marks an index not yet found; a negative start makes substring throw below, and the
        // method then returns "".
        int start = -111, end = -111;
        for (int i = 0; i < trimText.length(); i++) {
            char ch = trimText.charAt(i);
            char chNext;
            // The last character ends the scan and end is set to it whether or not start was
            // found, so "kcal" or empty text gives "".
            try {
                chNext = trimText.charAt(i + 1);
            } catch (StringIndexOutOfBoundsException e) {
                end = i;
                break;
            }
            if (Character.isDigit(ch) || ch == '.') {
                if (start < 0) start = i;
            }
            // The scan goes on while the next character is a digit or dot, or while no number has
            // started, and otherwise the run ends here: "500kcal" stops at i=2 and yields "500",
            // and "1,200kcal" stops at the comma and yields "1".
            if ('.' == chNext || Character.isDigit(chNext) || start < 0) {
                continue;
            }
            end = i;
            break;
        }
        try {
            trimText = trimText.substring(start, end + 1);
            return trimText.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static int calcKcalToKjSimple(double kcal) {
        // The result is rounded to the nearest int: 500 kcal gives 2092.0, so 2092.
        return (int) Math.round(kcal * 4.184);
    }

    public static int calcKjToKcalSimple(double kj) {
        // 0.239 approximates 1/4.184; 500 kJ gives 119.5, which rounds to 120.
        return (int) Math.round(kj * 0.239);
    }

    public static TextView convertEnergy(Context ctx, TextView item) {
        if (ctx == null || item == null) return item;
        return convertEnergy(ctx, item, false);
    }

    public static TextView convertEnergy(Context ctx, TextView item, boolean isDetail) {
        if (ctx == null || item == null) return item;

        initUnit(ctx);

        // In kcal mode convertOnlyUnit also sees isKj false and returns item unchanged, so text is
        // rewritten only in kJ mode.
        if (!isKj(ctx)) {
            return convertOnlyUnit(ctx, item);
        } else {
            return kcalToKj(ctx, item, isDetail);
        }
    }

    private static String getEnergyUnit(Context ctx) {
        return NemoPreferManager.getUnitEnergy(ctx);
    }

    public static boolean isKj(Context ctx) {
        initUnit(ctx);
        // The stored preference must equal the kJ resource label exactly; any other value,
        // including null, counts as kcal.
        if (strUnitKj.equals(getEnergyUnit(ctx))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isKcal(Context ctx) {
        return !isKj(ctx);
    }

    public static String getUnit(Context ctx) {
        initUnit(ctx);
        if (isKj(ctx)) {
            return strUnitKj;
        } else {
            return strUnitKcal;
        }
    }

    /**
     * kcal 단위로 되어 있는 정보를 kj 단위로 변경
     *
     * @param item kcal 단위로 표기 되어 있는 정보(ex. 500kcal)
     * @return kj 단위로 표기 되는 정보(ex. 2092kj)
     */
    private static TextView kcalToKj(Context ctx, TextView item, boolean isDetail) {
        if (item == null) return item;
        String target = item.getText().toString();
        if ("".equals(target)) return item;

        double dblTargetNum;
        String targetNum = getNumber(target);
        String targetNewNum;

        String result;
        try {
            dblTargetNum = Double.parseDouble(targetNum);
            double calcResult = (calcKcalToKjDetail(dblTargetNum));
            if (!isDetail) {
                targetNewNum = (int) Math.round(calcResult) + "";
            } else {
                // The int cast applies to calcResult alone, so detail mode drops the fraction and
                // prints a float: 100.5 kcal gives 420.492 and then "420.0".
                targetNewNum = ((float) ((int) calcResult * 10.0 / 10.0)) + "";
            }
            // String.replace swaps every occurrence of the extracted number text, not just the
            // first run.
            result = target.replace(targetNum, targetNewNum);
        } catch (Exception e) {
            // When no number is found, getNumber returns "" and parseDouble throws, so the number
            // stays as it was, though the unit label is still swapped below.
            result = target;
        }

        try {
            item.setText(result.replace(strUnitKcal, strUnitKj));
        } catch (Exception e) {
        }

        return item;
    }

    /**
     * kj 단위로 되어 있는 정보를 kcal 단위로 변경
     *
     * @param item kj 단위로 표기 되어 있는 정보(ex. 500kj)
     * @return kcal 단위로 표기 되는 정보(ex. 120kcal)
     */
    private static TextView kjToKcal(Context ctx, TextView item, boolean isDetail) {
        if (item == null) return item;
        String target = item.getText().toString();
        if ("".equals(target)) return item;

        double dblTargetNum;
        String targetNum = getNumber(target);
        String targetNewNum;

        String result;
        try {
            dblTargetNum = Double.parseDouble(targetNum);
            double calcResult = (calcKjToKcalDetail(dblTargetNum));
            if (!isDetail) {
                targetNewNum = (int) Math.round(calcResult) + "";
            } else {
                targetNewNum = ((float) ((int) calcResult * 10.0 / 10.0)) + "";
            }
            result = target.replace(targetNum, targetNewNum);
        } catch (Exception e) {
            result = target;
        }

        try {
            item.setText(result.replace(strUnitKj, strUnitKcal));
        } catch (Exception e) {
        }

        return item;
    }

    public static String convertOnlyUnit(Context ctx, String target) {
        initUnit(ctx);
        // This swaps the label only and leaves the digits as they are.
        if (target == null || "".equals(target) || !isKj(ctx)) return target;
        return target.replace(strUnitKcal, strUnitKj);
    }

    public static TextView convertOnlyUnit(Context ctx, TextView item) {
        initUnit(ctx);
        if (item == null || "".equals(item.getText().toString()) || !isKj(ctx)) return item;
        item.setText(item.getText().toString().replace(strUnitKcal, strUnitKj));
        return item;
    }

    /**
     * Button is a TextView, so it goes through the same label swap and is returned as a TextView.
     */
    public static TextView convertOnlyUnit(Context ctx, Button item) {
        initUnit(ctx);
        if (item == null || "".equals(item.getText().toString()) || !isKj(ctx)) return item;
        item.setText(item.getText().toString().replace(strUnitKcal, strUnitKj));
        return item;
    }

    /**
     * kcal mode truncates and kJ mode rounds: 99.7 gives 99 in kcal mode and 417 in kJ mode, since
     * 99.7 × 4.184 = 417.14.
     */
    public static int convertOnlyValueSimple(Context ctx, double value) {
        initUnit(ctx);
        if (isKj(ctx)) {
            return calcKcalToKjSimple(value);
        } else {
            return (int) value;
        }
    }

    public static double convertOnlyValueDetail(Context ctx, double value) {
        initUnit(ctx);
        if (isKj(ctx)) {
            return calcKcalToKjDetail(value);
        } else {
            return value;
        }
    }

    /**
     * Inverse of convertOnlyValueSimple: in kJ mode 2092 becomes 499.988 and rounds to 500, and in
     * kcal mode the value is truncated.
     */
    public static int revertOnlyValueSimple(Context ctx, double value) {
        initUnit(ctx);
        if (isKj(ctx)) {
            return calcKjToKcalSimple(value);
        } else {
            return (int) value;
        }
    }

    /**
     * Unrounded form used by kcalToKj and convertOnlyValueDetail.
     */
    public static double calcKcalToKjDetail(double kcal) {
        return kcal * 4.184;
    }

    public static double calcKjToKcalDetail(double kj) {
        return kj * 0.239;
    }
}
