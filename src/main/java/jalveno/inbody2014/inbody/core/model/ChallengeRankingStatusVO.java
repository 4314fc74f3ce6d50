package jalveno.inbody2014.inbody.core.model;

import java.io.Serializable;

/**
 * Ranking and win-status values, all held as Strings as received. Parse them before any numeric
 * comparison.
 */
public class ChallengeRankingStatusVO implements Serializable {

    public String One_WinStatus;
    public String Group_WinStatus;
    public String Single_BodyFatRank;//개인 체지방
    public String Single_MuscleRank;//개인 근육
    public String Team_BodyFatRank;//팀 체지방
    public String Team_StepRank;//팀 걸음
    public String Team_MuscleRank;//팀 근육
    public String Single_TotalUser;//개인 전체 사용자 수
    public String Team_TotalUser;//팀 전체 사용자 수
    public String Community_Rank; //커뮤니티 순위
    public String Community_TotalUser;//커뮤니티 전체 사용자 수
}
