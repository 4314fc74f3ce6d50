/*
 * A mutable holder for one timestamped activity record: walking and running counts, times,
 * calories and distances, plus UID and SerialNumber strings. Date and time parts are stored as
 * separate Strings and every measure as an int, with no parsing, conversion or validation
 * anywhere. Callers fill an instance through the setters and read it back through the getters in
 * any order, and toString prints all fifteen instance fields for logging.
 */
package jalveno.base.datamodel;

public class StepsDataModel {

    /**
     * Static and public, so it belongs to no instance and is not part of the toString output.
     */
    public static final String SERIAL_GOOGLE_FIT_DATA = "GoogleFitData";

    /**
     * 년
     */
    private String Year;
    /**
     * 월
     */
    private String Month;
    /**
     * 일
     */
    private String Day;
    /**
     * 시
     */
    private String Time;
    /**
     * 분
     */
    private String Minute;
    /**
     * 걸음 수
     */
    private int Walk;
    /**
     * 달리기 수
     */
    private int Run;
    /**
     * 걸은 시간
     */
    private int WalkTime;
    /**
     * 달린 시간
     */
    private int RunTime;
    /**
     * 걸은 칼로리
     */
    private int WalkKcal;
    /**
     * 달린 칼로리
     */
    private int RunKcal;
    /**
     * 걸은 거리
     */
    private int WalkDistance;
    /**
     * 달린 거리
     */
    private int RunDistance;

    /**
     * Both default to null until their setters run, so an unfilled record prints them as 'null'.
     */
    private String UID;
    private String SerialNumber;

    /**
     * Date and time getters hand back exactly the string that was set, with no padding or range
     * check, so "3" and "03" stay distinct values.
     */
    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getMinute() {
        return Minute;
    }

    public void setMinute(String minute) {
        Minute = minute;
    }

    /**
     * Int fields start at 0, so an unset count cannot be told apart from a real zero; setters also
     * accept negative values unchanged.
     */
    public int getWalk() {
        return Walk;
    }

    public void setWalk(int walk) {
        Walk = walk;
    }

    public int getRun() {
        return Run;
    }

    public void setRun(int run) {
        Run = run;
    }

    public int getWalkTime() {
        return WalkTime;
    }

    public void setWalkTime(int walkTime) {
        WalkTime = walkTime;
    }

    public int getRunTime() {
        return RunTime;
    }

    public void setRunTime(int runTime) {
        RunTime = runTime;
    }

    public int getWalkKcal() {
        return WalkKcal;
    }

    public void setWalkKcal(int walkKcal) {
        WalkKcal = walkKcal;
    }

    public int getRunKcal() {
        return RunKcal;
    }

    public void setRunKcal(int runKcal) {
        RunKcal = runKcal;
    }

    public int getWalkDistance() {
        return WalkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        WalkDistance = walkDistance;
    }

    public int getRunDistance() {
        return RunDistance;
    }

    public void setRunDistance(int runDistance) {
        RunDistance = runDistance;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, so a record with only Walk
        // set to 120 prints Year='null' and Walk=120.
        return "StepsDataModel{" +
                "Year='" + Year + '\'' +
                ", Month='" + Month + '\'' +
                ", Day='" + Day + '\'' +
                ", Time='" + Time + '\'' +
                ", Minute='" + Minute + '\'' +
                ", Walk=" + Walk +
                ", Run=" + Run +
                ", WalkTime=" + WalkTime +
                ", RunTime=" + RunTime +
                ", WalkKcal=" + WalkKcal +
                ", RunKcal=" + RunKcal +
                ", WalkDistance=" + WalkDistance +
                ", RunDistance=" + RunDistance +
                ", UID='" + UID + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                '}';
    }
}
