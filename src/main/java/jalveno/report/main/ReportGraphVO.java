/*
 * Holds the inputs for one report card, passed from the screen that prepares it to the renderer.
 * These are the display width, the host layout id, the daily values with their month and day
 * arrays, the goal and unit text, and the labels for a top row and three bottom blocks. It is a
 * plain holder with a getter and a setter for each field and no validation, so callers must fill
 * what the renderer reads before handing it over. Label fields start as empty strings, so a label
 * that is never set reads as empty text rather than null.
 */
package jalveno.report.main;

public class ReportGraphVO {

    /**
     * Screen width in pixels; the renderer builds nothing when this is zero or below.
     */
    private int deviceWidth;
    /**
     * Id of the host LinearLayout in the Activity that receives the finished card.
     */
    private int mainLayout;
    /**
     * Daily values; entries at zero or below count as days without activity and are left out of
     * the average.
     */
    private double[] numerical;
    private String unit;
    /**
     * Goal as text; the renderer accepts a comma as the decimal separator when parsing it.
     */
    private String goalExeKcal;
    private int[] month;
    private int[] day;
    /**
     * Number of days read from numerical, also shown as the denominator of both day counts.
     */
    private int lastDay;

    private double minValue;
    private double maxValue;
    private double mainValue;
    private boolean isDouble;
    private boolean isIntGraph;     // 그래프가 정수단위가 되면 그래프상의 바디값이나 최상위 큰 숫자가 경유 소수점이 아니라 정수값이 나오도록

    // 1. Screen Basic Contents
    private String topLeft = "";
    /**
     * The renderer shows topRight after an arrow, followed by the goal text.
     */
    private String topLeftDescription = "";
    private String topRight = "";

    // 2. Left Contents
    private String bottomLeftTop = "";
    /**
     * When this is left empty, the renderer shows its computed average instead; any other text
     * replaces that average.
     */
    private String bottomLeftBodyMain = "";
    private String bottomLeftBodySub = "";

    // 3. Middle Contents
    private String bottomMiddleTop = "";
    private String bottomMiddleBodyMain = "";
    private String bottomMiddleBodySub = "";

    // 4. Right Contents
    private String bottomRightTop = "";
    private String bottomRightBodyMain = "";
    private String bottomRightBodySub = "";


    public int getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public int getMainLayout() {
        return mainLayout;
    }

    public void setMainLayout(int mainLayout) {
        this.mainLayout = mainLayout;
    }

    /**
     * Returns the stored array itself, so changes made through it, such as the renderer's kJ
     * conversion, are seen by later readers.
     */
    public double[] getNumerical() {
        return numerical;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setNumerical(double[] numerical) {
        this.numerical = numerical;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGoalExeKcal() {
        return goalExeKcal;
    }

    public void setGoalExeKcal(String goalExeKcal) {
        this.goalExeKcal = goalExeKcal;
    }

    public int[] getMonth() {
        return month;
    }

    public void setMonth(int[] month) {
        this.month = month;
    }

    public int[] getDay() {
        return day;
    }

    public void setDay(int[] day) {
        this.day = day;
    }

    public int getLastDay() {
        return lastDay;
    }

    /**
     * This must not exceed numerical's length, because the renderer indexes from 0 to lastDay - 1.
     */
    public void setLastDay(int lastDay) {
        this.lastDay = lastDay;
    }

    public String getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(String topLeft) {
        this.topLeft = topLeft;
    }

    public String getTopLeftDescription() {
        return topLeftDescription;
    }

    public void setTopLeftDescription(String topLeftDescription) {
        this.topLeftDescription = topLeftDescription;
    }

    public String getTopRight() {
        return topRight;
    }

    public void setTopRight(String topRight) {
        this.topRight = topRight;
    }

    public String getBottomLeftTop() {
        return bottomLeftTop;
    }

    public void setBottomLeftTop(String bottomLeftTop) {
        this.bottomLeftTop = bottomLeftTop;
    }

    public String getBottomLeftBodyMain() {
        return bottomLeftBodyMain;
    }

    public void setBottomLeftBodyMain(String bottomLeftBodyMain) {
        this.bottomLeftBodyMain = bottomLeftBodyMain;
    }

    public String getBottomLeftBodySub() {
        return bottomLeftBodySub;
    }

    public void setBottomLeftBodySub(String bottomLeftBodySub) {
        this.bottomLeftBodySub = bottomLeftBodySub;
    }

    /**
     * An empty headline makes the renderer skip filling the middle block's count of days above the
     * goal.
     */
    public String getBottomMiddleTop() {
        return bottomMiddleTop;
    }

    public void setBottomMiddleTop(String bottomMiddleTop) {
        this.bottomMiddleTop = bottomMiddleTop;
    }

    public String getBottomMiddleBodyMain() {
        return bottomMiddleBodyMain;
    }

    public void setBottomMiddleBodyMain(String bottomMiddleBodyMain) {
        this.bottomMiddleBodyMain = bottomMiddleBodyMain;
    }

    public String getBottomMiddleBodySub() {
        return bottomMiddleBodySub;
    }

    public void setBottomMiddleBodySub(String bottomMiddleBodySub) {
        this.bottomMiddleBodySub = bottomMiddleBodySub;
    }

    /**
     * An empty headline makes the renderer skip filling the right block's count of days with
     * activity.
     */
    public String getBottomRightTop() {
        return bottomRightTop;
    }

    public void setBottomRightTop(String bottomRightTop) {
        this.bottomRightTop = bottomRightTop;
    }

    public String getBottomRightBodyMain() {
        return bottomRightBodyMain;
    }

    public void setBottomRightBodyMain(String bottomRightBodyMain) {
        this.bottomRightBodyMain = bottomRightBodyMain;
    }

    public String getBottomRightBodySub() {
        return bottomRightBodySub;
    }

    public void setBottomRightBodySub(String bottomRightBodySub) {
        this.bottomRightBodySub = bottomRightBodySub;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMainValue() {
        return mainValue;
    }

    public void setMainValue(double mainValue) {
        this.mainValue = mainValue;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    public boolean isIntGraph() {
        return isIntGraph;
    }

    /**
     * The renderer passes this flag straight to the line graph.
     */
    public void setIntGraph(boolean intGraph) {
        isIntGraph = intGraph;
    }
}
