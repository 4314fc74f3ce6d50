/*
 * Sorts past challenge records into four separate lists of ChallengeHistoryVO, one each for
 * Bodykey, OneToOne, GroupToGroup and Community, each set and read on its own. The setters keep
 * the caller's list reference rather than a copy. Any list not set stays null, so readers must
 * check for null before iterating.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeHistoryListVO implements Serializable {
	private static final long serialVersionUID = -3826627258308017512L;
	
	private ArrayList<ChallengeHistoryVO> Bodykey;
	private ArrayList<ChallengeHistoryVO> OneToOne;
	private ArrayList<ChallengeHistoryVO> GroupToGroup;
	private ArrayList<ChallengeHistoryVO> Community;
	
	public ArrayList<ChallengeHistoryVO> getBodykey() {
		return Bodykey;
	}
	public void setBodykey(ArrayList<ChallengeHistoryVO> bodykey) {
		Bodykey = bodykey;
	}
	public ArrayList<ChallengeHistoryVO> getOneToOne() {
		return OneToOne;
	}
	public void setOneToOne(ArrayList<ChallengeHistoryVO> oneToOne) {
		OneToOne = oneToOne;
	}
	public ArrayList<ChallengeHistoryVO> getGroupToGroup() {
		return GroupToGroup;
	}
	public void setGroupToGroup(ArrayList<ChallengeHistoryVO> groupToGroup) {
		GroupToGroup = groupToGroup;
	}
	public ArrayList<ChallengeHistoryVO> getCommunity() {
		return Community;
	}
	public void setCommunity(ArrayList<ChallengeHistoryVO> community) {
		Community = community;
	}
	
	
}
