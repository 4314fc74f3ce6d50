/*
 * Holds one sleep event as strings: start time as "H:M", duration in minutes, event type, and SN,
 * which SleepGraphMake copies into the row's Result field, where "0" stops the drawing.
 */
package jalveno.sleep.main.graph;

public class ClsSleepDayVO
{
    private String EVENT_TIME;
    private String EVENT_DURATION;
    private String EVENT_TYPE;
    private String SN;

    public String getEVENT_TIME() {
        return EVENT_TIME;
    }

    public void setEVENT_TIME(String EVENT_TIME) {
        this.EVENT_TIME = EVENT_TIME;
    }

    public String getEVENT_DURATION() {
		return EVENT_DURATION;
	}

	public void setEVENT_DURATION(String eVENT_DURATION) {
		this.EVENT_DURATION = eVENT_DURATION;
	}

	public String getEVENT_TYPE() {
        return EVENT_TYPE;
    }

    public void setEVENT_TYPE(String EVENT_TYPE) {
        this.EVENT_TYPE = EVENT_TYPE;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
