/*
 * Serializable record of one mission's state, read and written only through public fields; every
 * String starts null and both flags start false until set.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;

public class AutokeyVO implements Serializable{
	private static final long serialVersionUID = -2722275470294859912L;
	public String MissionID;
	public String Help;
	public String MissionName;
	public String MissionCategory;
	public String MissionDate;
	public String MissionKind;
	public String MissionType;
	public boolean IsDailyMission;
	public boolean IsAchieved;
	public String AchieveRate;
	public String GainKey;
	public String TodayExeCode;
	public String Description;
}
