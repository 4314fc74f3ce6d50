/*
 * Describes one mentoring assignment as a serializable value of string fields: challenge id, team
 * name, challenge type, team id, nickname and join state.
 */
package jalveno.challenge.ui.wta.data;

import java.io.Serializable;

/**
 * 목적 : 멘토링 정보 View Object
 */
public class WTAMentoringVO implements Serializable {
    /**
     * Fixed so serialized instances still deserialize after the class's fields change.
     */
    private static final long serialVersionUID = -8358437023129209523L;

    public String ChallengeID;
    public String TeamName;
    public String ChallengeType;
    public String TeamID;
    public String NickName;
    /**
     * Unlike the other fields it has no getter or setter, so code reads and writes it through the
     * public field.
     */
    public String JoinState;

    public void setChallengeID(String challengeID) {
        ChallengeID = challengeID;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public void setChallengeType(String challengeType) {
        ChallengeType = challengeType;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getChallengeID() {
        return ChallengeID;
    }

    public String getTeamName() {
        return TeamName;
    }

    public String getChallengeType() {
        return ChallengeType;
    }

    public String getTeamID() {
        return TeamID;
    }

    public String getNickName() {
        return NickName;
    }
}
