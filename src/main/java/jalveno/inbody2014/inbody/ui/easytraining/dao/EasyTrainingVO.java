package jalveno.inbody2014.inbody.ui.easytraining.dao;

import java.io.Serializable;

/**
 * 운동 정보 VO
 * @Class Name : EasyTrainingVO
 * @Description : InExerciseRecord, InExercise 관련 VO
 */
public class EasyTrainingVO implements Serializable {
	
	/**
	 * 사용자 UID
	 */
	public String UID;
	
	/**
	 * 날짜 
	 * ex) 20160425 
	 */
	public String ExeDate;
	
	/**
	 * 운동코드 
	 * ex) IE001
	 */
	public String ExeCode;
	
	/**
	 * 카테고리운동 (맨몸,바벨, 머신, 덤벨)
	 */
	public String ExeCategory;
	
	/**
	 * 운동명 (푸쉬업,풀업,딥스,랫스풀다운,밴치프레스,밀리터리프레스)
	 */
	public String ExeName;
	
	/**
	 * 운동 단위
	 */
	public String UnitFactor;
	
	/**
	 * 운동기록구분 (  횟수, 시간, 시간경과횟수인지)
	 */
	public String ExeRecordType;
	
	/**
	 * 운동 칼로리 (총칼로리)
	 */
	public String ExeCalorie;
	
	/**
	 * 현재 운동하고있는 칼로리 값
	 * 운동시작후 증가되는 값
	 */
	public String NowExeCalorie;
	
	/**
	 * 운동 세트당 속도 정보
	 * 50kg 100kg 150kg
	 */
	public float ExeWeight50;
	/**
	 * The Javadoc above ExeWeight50 covers this field and the next one: one value each for 50, 100
	 * and 150 kg. The class is Serializable with no declared serialVersionUID, so adding, renaming
	 * or retyping fields changes the computed UID. Instances serialized before such a change then
	 * fail to deserialize.
	 */
	public float ExeWeight100;
	/**
	 * This is a primitive float, so an unset value reads as 0.0f rather than null like the String
	 * fields.
	 */
	public float ExeWeight150;
	
	/**
	 * 운동 칼로리 factor
	 */
	public String ExeKcalFactor;
	
	/**
	 * 칼로리 factor 단위
	 */
	public String ExeFactorUnit;
	
	/**
	 * 운동회수
	 */
	public int ExeCount;
	
	/**
	 * 현재 운동하고있는 회수
	 */
	public int NowExeCount;
	
	/**
	 * 운동시간
	 */
	public int ExeTime;
	
	/**
	 * 현재 운동하고있는 시간
	 */
	public int NowExeTime;
	
	/**
	 * 세트
	 */
	public int ExeSet;
	
	/**
	 * 현재 운동하고있는 세트
	 */
	public int NowExeSet;
	
	/**
	 * 운동 순서 
	 * 1을 제일 위로 계산
	 */
	public int ExeOrder;
	
	/**
	 * 0 이면 미삭제 , 1이면 삭제
	 */
	public int IsDeleted;
	
	/**
	 * 운동코드 언어 구분
	 */
	public String Language;
	

	/**
	 * 시간경과 및 횟수 기본값 ex) 100
	 */
	public int ExeDefaultValue;
	
	/**
	 * 시간경과 및 횟수 목표값 ex) 1000
	 */
	public int ExeTargetsValue;
	
	/**
	 * 운동 시간 1회 소요시간
	 */
	public int ExeTempTime;
	
	/**
	 * 운동 회수 1회당 횟수
	 */
	public int ExeTempCount;
	
	/**
	 * 운동 세트 1세트당 횟수
	 */
	public int ExeTempSet;
	
	/**
	 * 운동 카운트 증가값
	 */
	public int ExeTempValue;
	
	/**
	 * 토글 헤더텍스트
	 */
	public String headerTitle   = "";
	
	/**
	 * 트레이닝 수정상태
	 */
	public boolean isSelect     = false;
	
	/**
	 * 헤더 상태
	 */
	public boolean isHeader     = false;
	
	/**
	 * (헤더 및 엘리먼트 ) 인기운동 마지막 정보 담기
	 */
	public boolean isEnd        = false;
	
	/**
	 * 하루요약 모듈처리를 위한 클리어 상태 -> 헤더에만 사용
	 */
	public boolean isComplete   = false;
	
	/**
	 * 과거날짜 정보 -> 헤더에만 사용
	 */
	public boolean isPast       = false;
	
	
	/**
	 * 구분선 -> (헤더 및 엘리먼트) -> 사라지게 할때는 VIEW.GONE 처리 필요
	 */
	public boolean isDivide     = true;
	
	/**
	 * 트레이닝 수정상태
	 */
	public boolean isSetting = false;
	
	
	
	/**
	 * 선택한 인덱스
	 */
	public int selectNumber     = 0;
	
	/**
	 * 선택한 이전인덱스
	 */
	public int selectLastNumber = 0;
	
	
}
