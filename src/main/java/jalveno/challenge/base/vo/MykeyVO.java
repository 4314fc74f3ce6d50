/*
 * Mutable holder of one quest's public fields, with no methods and, unlike its siblings, not
 * Serializable.
 */
package jalveno.challenge.base.vo;

public class MykeyVO {
	public  String   UID;
	public  String   ChallengeID;
	public  String   QuestID;
	public  String   QuestName;
	public  String   QuestType;
	public  String   IconType;
	public  String   Rewards;
	public  boolean  IsAchieved;
	public  String   AchieveRate;
	public  String   Description ;
}
