/*
 * Parses one raw question string into number, target, type, category, text and answer options,
 * which the answer views read through the getters. Parsing happens once, in the constructor. Any
 * failure leaves isValid false and the number at -1, while fields set before the failure keep
 * their values.
 */
package jalveno.assesment.main.qna;

import java.util.ArrayList;
import java.util.Iterator;

public class AssessmentQuestion {
    private String raw;
    private int no;
    private int type;
    private String category;
    private String text;
    private String target;
    /**
     * Option texts follow the question text in the body; the answer types read them by index.
     */
    private ArrayList<String> selectOptions;
    /**
     * Becomes true only when setRaw completes without throwing.
     */
    private boolean isValid = false;

    public AssessmentQuestion(String raw) {
        selectOptions = new ArrayList<>();
        try {
            setRaw(raw);
            setValid(true);
        } catch (Exception e) {
            e.printStackTrace();
            setNo(-1);
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getRaw() {
        return raw;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public ArrayList<String> getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(ArrayList<String> selectOptions) {
        this.selectOptions = selectOptions;
    }

    private void setRaw(String raw) throws Exception {
        this.raw = raw;

        // The number is the fourth underscore-separated token of the whole raw string, and the
        // target is the fifth.
        int optionsStartIndex = 3;

        // For x_y_z_12_M"="1@Cat@Text@A@B"; token 3 cut at the first quote is "12", and token 4 is
        // "M".
        String noStr = raw.split("_")[optionsStartIndex].split("\"")[0];
        setNo(Integer.parseInt(noStr));

        // A missing target token is ignored, which leaves target null; any value other than M or F
        // becomes "".
        try {
            String targetStr = raw.split("_")[optionsStartIndex + 1].split("\"")[0];
            if ("M".equals(targetStr)) {
                setTarget(targetStr);
            } else if ("F".equals(targetStr)) {
                setTarget(targetStr);
            } else {
                setTarget("");
            }
        } catch (Exception e) {

        }

        // The body is the text after the first "=" in quotes, minus its last two characters, so
        // the example body becomes 1@Cat@Text@A@B.
        String body = raw.split("\"=\"")[1];
        String bodyRealText = body.substring(0, body.length() - 2);

        // Fields sit at fixed positions: type 1, category Cat, text Text, and every remaining
        // piece (A, B) becomes an option. Fewer than three pieces throws, which marks the question
        // invalid.
        String[] split = bodyRealText.split("@");

        setType(Integer.parseInt(split[0]));
        setCategory(split[1]);
        setText(split[2]);

        for (int i = 3; i < split.length; i++) {
            selectOptions.add(split[i]);
        }
    }

    @Override
    public String toString() {

        // Each option is prefixed with ", " and the first prefix is removed, giving [A, B], or []
        // when there are no options.
        String optionsStr = "[";
        for (Iterator<String> iterator = selectOptions.iterator(); iterator.hasNext(); ) {
            String option = iterator.next();

            optionsStr += ", " + option;
        }
        optionsStr = optionsStr.replaceFirst(", ", "");
        optionsStr += "]";

        String toString = "[no:" + getNo() +
                ", type:" + getType() +
                ", valid:" + isValid() +
                ", target:" + getTarget() +
                ", category:" + getCategory() +
                ", text:" + getText() +
                ", options:" + optionsStr +
                "]";
        return toString;
    }
}
