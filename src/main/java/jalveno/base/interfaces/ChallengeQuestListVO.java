/*
 * Holds one quest entry within a challenge: its identifiers, display text, icon kind, achievement
 * rate and an achieved flag. Each field sits behind a getter/setter pair that stores or returns
 * the value unchanged, with no validation or conversion. ChallengeVO keeps lists of these entries.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeQuestListVO implements Serializable {
	/**
	 * Fixed stream version; changing it makes earlier serialized instances fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6363754320665378820L;
	
	private String UID;
	private String ChallengeID;
	
	private String QuestID;
	private String QuestName;
	private String QuestType;
	private String QuestDescription;
	private String IconType;
	/**
	 * Kept as text and never parsed here, so callers must convert it themselves.
	 */
	private String AchieveRate;
	/**
	 * Boxed Boolean, so it stays null until set, and unboxing an unset value throws
	 * NullPointerException.
	 */
	private Boolean IsAchieved;
	
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getChallengeID() {
		return ChallengeID;
	}
	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}
	public String getQuestID() {
		return QuestID;
	}
	public void setQuestID(String questID) {
		QuestID = questID;
	}
	public String getQuestName() {
		return QuestName;
	}
	public void setQuestName(String questName) {
		QuestName = questName;
	}
	public String getQuestType() {
		return QuestType;
	}
	public void setQuestType(String questType) {
		QuestType = questType;
	}
	public String getQuestDescription() {
		return QuestDescription;
	}
	public void setQuestDescription(String questDescription) {
		QuestDescription = questDescription;
	}
	public String getIconType() {
		return IconType;
	}
	public void setIconType(String iconType) {
		IconType = iconType;
	}
	public String getAchieveRate() {
		return AchieveRate;
	}
	public void setAchieveRate(String achieveRate) {
		AchieveRate = achieveRate;
	}
	public Boolean getIsAchieved() {
		return IsAchieved;
	}
	public void setIsAchieved(Boolean isAchieved) {
		IsAchieved = isAchieved;
	}
	
	
}
