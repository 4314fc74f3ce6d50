/*
 * Holds one activity entry as three strings (an ID, the activity text and its date) with plain
 * getters and setters. ChallengeDailyVO keeps lists of these for each day.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeActivityVO implements Serializable {
	private static final long serialVersionUID = 1036023070654120722L;

	private String ActivityID;
	private String Activity;
	
	private String Date;

	public String getActivityID() {
		return ActivityID;
	}

	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}

	public String getActivity() {
		return Activity;
	}

	public void setActivity(String activity) {
		Activity = activity;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

}
