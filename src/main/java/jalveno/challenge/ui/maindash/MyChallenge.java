package jalveno.challenge.ui.maindash;

import jalveno.challenge.ui.graph.GraphData;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * 내 챌린지 VO (MyChallengeAdapter)
 */
public class MyChallenge {

    /** 아이템 구분값 */
    public boolean isSingle = false;
    /** 팀챌린지: 선정/미선정, 개인챌린지 : 참여/미참여 */
    public String joinNumber;
    /** 챌린지 제목 or 고객명 */
    public String title;
    /** 서브 타이틀 */
    public String info;
    /** 팀 리스트 */
    public ArrayList<GraphData> teamMember;
    /** 팀챌린지: 상대방에 대한 간단한 정보 */
    public int userIcon;
    /** 팀챌린지: 상대방에 대한 간단한 정보 */
    public String userName;
    /** 팀챌린지: 상대방에 대한 간단한 정보 */
    public String imgUrl;
    /** (팀챌린지) 시작일 */
    public String startDate;
    /** (팀챌린지) 마감일 */
    public String endDate;
    /** 퀘스트 내용 */
    public ArrayList<MyChallengeQuest> questList;
    /** 팀챌린지 참여 상태 */
    public boolean joinState = false;
    /** (개인챌린지) 팀챌린지 구분 */
    public boolean isOfficialType = true;
    /** 챌린지 종료 여부 - 진행중/종료 */
    public boolean isClosed = false;
    /** 챌린지 배경이미지 URL */
    public String BackgroundURL = null;

    /** 챌린지 이름 */
    public String challengeName = "";
    /** 챌린지 날짜 */
    public String challengeData = "";
    /** 챌린지 퍼센티지 */
    public int percent = 70;
    /** 퍼센티지 요소 컬러값 */
    public int color = Color.parseColor("#8DC63F");
}
