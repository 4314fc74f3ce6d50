/*
 * Bundles one challenge response: a user info object, lists of quests, challenge info entries and
 * results, a settings object, a state object and a change flag. The class only stores and hands
 * out references. Getters return the stored lists themselves, so a caller that modifies a returned
 * list changes this object's contents. Serializing the whole object requires every nested type it
 * actually holds to be Serializable, or ObjectOutputStream throws NotSerializableException.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeVO implements Serializable {
	private static final long serialVersionUID = 6352007480128195456L;
	
	private ChallengeUserInfoVO UserInfo;
	/**
	 * Stays null until setQuestList runs, unlike ChallengeResult, which starts as an empty list.
	 */
	private ArrayList<ChallengeQuestListVO> QuestList;
	private ArrayList<ChallengeChallengeInfoVO> ChallengeInfo;
	private SettingInfoVO SettingInfo;
	private ChallengeStateVO ChallengeState;
	private ArrayList<ChallengeResultVO> ChallengeResult;
	/**
	 * Separate from the NeedChange flag in ChallengeStateVO; nothing here copies one into the
	 * other.
	 */
	private boolean isNeedChange = false;
	
	public ChallengeUserInfoVO getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(ChallengeUserInfoVO userInfo) {
		UserInfo = userInfo;
	}
	public ArrayList<ChallengeQuestListVO> getQuestList() {
		return QuestList;
	}
	public void setQuestList(ArrayList<ChallengeQuestListVO> questList) {
		QuestList = questList;
	}
	public ArrayList<ChallengeChallengeInfoVO> getChallengeInfo() {
		return ChallengeInfo;
	}
	public void setChallengeInfo(ArrayList<ChallengeChallengeInfoVO> challengeInfo) {
		ChallengeInfo = challengeInfo;
	}
	public SettingInfoVO getSettingInfo() {
		return SettingInfo;
	}
	public void setSettingInfo(SettingInfoVO settingInfo) {
		SettingInfo = settingInfo;
	}
	public ChallengeStateVO getChallengeState() {
		return ChallengeState;
	}
	public void setChallengeState(ChallengeStateVO challengeState) {
		ChallengeState = challengeState;
	}
	{
		// The instance initializer runs before any constructor body, so a new object starts with
		// an empty result list rather than null. setChallengeResult can still replace that list,
		// including with null.
		ChallengeResult = new ArrayList<ChallengeResultVO>();
	}
	public boolean isNeedChange() {
		return isNeedChange;
	}
	public void setNeedChange(boolean isNeedChange) {
		this.isNeedChange = isNeedChange;
	}
	public ArrayList<ChallengeResultVO> getChallengeResult() {
		return ChallengeResult;
	}
	public void setChallengeResult(ArrayList<ChallengeResultVO> challengeResult) {
		ChallengeResult = challengeResult;
	}
}
