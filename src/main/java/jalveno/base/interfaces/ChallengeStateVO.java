/*
 * Groups the state strings for several challenge kinds, a restart state and three boolean flags
 * into one Serializable value object. Each member has a getter/setter pair that stores or returns
 * the value unchanged. Nothing here interprets the state strings or links the flags to them.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeStateVO implements Serializable {
	private static final long serialVersionUID = 6352007480128195455L;
	
	/**
	 * Both flags default to false. They are independent of RestartState: setting Restart leaves
	 * RestartState untouched, and the reverse is also true.
	 */
	private boolean NeedChange = false;
	private boolean Restart = false;
	
	/**
	 * Each state is stored as a raw string and stays null until its setter runs; no allowed values
	 * are checked.
	 */
	private String YoungChallengeState;
	private String SingleChallengeState;
	private String TeamChallengeState;
	private String CommunityState;
	private String OnetoOneState;
	private String GrouptoGroupState;

	private String RestartState;
	
	/**
	 * Primitive boolean, so it reads false until set. Its getter uses the get prefix
	 * (getIsCrownChallenge) rather than is.
	 */
	private boolean IsCrownChallenge;
	
	public String getYoungChallengeState() {
		return YoungChallengeState;
	}
	public void setYoungChallengeState(String youngChallengeState) {
		YoungChallengeState = youngChallengeState;
	}
	public String getSingleChallengeState() {
		return SingleChallengeState;
	}
	public void setSingleChallengeState(String singleChallengeState) {
		SingleChallengeState = singleChallengeState;
	}
	public String getTeamChallengeState() {
		return TeamChallengeState;
	}
	public void setTeamChallengeState(String teamChallengeState) {
		TeamChallengeState = teamChallengeState;
	}
	public String getCommunityState() {
		return CommunityState;
	}
	public void setCommunityState(String communityState) {
		CommunityState = communityState;
	}
	public String getOnetoOneState() {
		return OnetoOneState;
	}
	public void setOnetoOneState(String onetoOneState) {
		OnetoOneState = onetoOneState;
	}
	public String getGrouptoGroupState() {
		return GrouptoGroupState;
	}
	public void setGrouptoGroupState(String grouptoGroupState) {
		GrouptoGroupState = grouptoGroupState;
	}
	public boolean isNeedChange() {
		return NeedChange;
	}
	public void setNeedChange(boolean needChange) {
		NeedChange = needChange;
	}
	public boolean isRestart() {
		return Restart;
	}
	public void setRestart(boolean restart) {
		Restart = restart;
	}
	public String getRestartState() {
		return RestartState;
	}
	public void setRestartState(String restartState) {
		RestartState = restartState;
	}
	public boolean getIsCrownChallenge() {
		return IsCrownChallenge;
	}
	public void setIsCrownChallenge(boolean isCrownChallenge) {
		IsCrownChallenge = isCrownChallenge;
	}
	
	
}
