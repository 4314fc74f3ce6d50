/*
 * Holds a challenge member's full record as public fields only, with no methods. It covers team
 * and challenge ids, identity and contact data, leader and mentor flags with the mentor's contact,
 * body-fit registration flags, a diary list with counts, and several measurement values. Strings
 * start null and booleans false until assigned.
 */
package jalveno.challenge.ui.wta.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 목적 : 회원 정보 View Object
 */
public class WTAMemberVO implements Serializable {
    private static final long serialVersionUID = -2321510721233658336L;

    public String TeamID;
    public String PartyID;

    public String ChallengeID;
    public String UID;
    public String UserName;

    public String IdentityID;
    public String NickName;
    public String Gender;
    public String Age;

    public String ProfileImage;
    public String ABO;
    public String Mobile;
    public String SKU;
    public String Invoice;
    public boolean IsNewLeader;

    public boolean IsTeamLeader;
    public boolean IsMentor;
    public String MentorName;
    public String MentorMobile;
    public String MentorABO;

    public boolean IsBodyFitReg;
    public boolean IsActivatedBodyFitReg;

    /**
     * Elements are WTADiaryVO, which is itself serializable, so the member and its diaries
     * serialize together.
     */
    public ArrayList<WTADiaryVO> DiaryList;
    public String DiaryImageCount;
    public String DiaryVideoCount;
    public String DiaryDocCount;

    public String OUT_NewWeight;
    public String OUT_FatPer;
    public String OUT_Muscle;

    public String WT_N;
    public String PBF_N;
    public String SMM_N;

    public String WT_M;
    public String PBF_M;
    public String SMM_M;

    public String WatchBuyDate;
    public String WatchSerial;
}
