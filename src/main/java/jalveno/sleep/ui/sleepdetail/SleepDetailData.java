/*
 * Holds one sleep event row as four strings, the serial number, event type, duration and time
 * text, which the adapter reads directly.
 */
package jalveno.sleep.ui.sleepdetail;

public class SleepDetailData
{
    public String strSN;
    public String strSleepType;
    public String strDuration;
    public String strTimes;


    public SleepDetailData(String sn, String sleepType, String duration, String times)
    {
        this.strSN = sn;
        this.strSleepType = sleepType;
        this.strTimes = times;
        this.strDuration = duration;

    }
}
