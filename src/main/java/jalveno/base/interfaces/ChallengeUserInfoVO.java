/*
 * Gathers a user's profile, measurements, rankings, counters, goals and account settings into one
 * Serializable object, mostly as String fields. Most fields are public, so code can read or write
 * them directly; getters and setters exist for only some of them and mostly pass values through. A
 * few accessors add behavior: getAchievementRate parses its string into an int, getCountry turns
 * null or empty into an empty string, and setEXP discards its argument. Values therefore stay in
 * whatever text form the producer supplied until a caller converts them.
 */
package jalveno.base.interfaces;

import android.text.TextUtils;

import java.io.Serializable;

public class ChallengeUserInfoVO implements Serializable {
	/**
	 * Fixed stream version; altering it stops objects serialized under the current value from
	 * deserializing.
	 */
	private static final long serialVersionUID = -2148079915901795428L;

    /**
     * Public and also wrapped by accessors, so a direct field write and a setter call change the
     * same state. Neither path validates the value.
     */
    public String UID;
    public String Image;
    public String NickName;
	/**
	 * Primitive boolean with no accessor, so it is read and written only as a field and is false
	 * until assigned.
	 */
	public boolean IsSameType;
    /**
     * Because setEXP discards its argument, this field can change through direct assignment or
     * deserialization but not through the setter. getEXP returns whatever was placed here,
     * possibly null.
     */
    public String EXP;
    public String Level;
    public String Weight;
    public String MuscleGain;
    public String PBF;
    public String BodyFatLost;
	public String StarPoint;
	public String TotalCrown;
    
    public String Name;
    public String Gender;
    public String Age;
    public String Ranking;

    public String ChangePWD;
    public String TimeZone;
    
	public String TotalRanking;
    public String MuscleGainRanking;
    public String BodyFatLostRanking;
    public String AchievementRate;
    public String BirthDay;
    public String InBodyValue;
    public String InBodyCount;
    public String ActCount;
    public String NoticeCount;
    public String MentoringCount;
    public String Steps;
    public String StepsRanking;
    public String FoodKcal;
    public String ExeKcal;
    public String RankingChange;
    public String IsLikeUser;
    public String IsCityTrainer;
    public String ExpireDate;
    public String Height;
    public String CaloriesBurnt;
    public String MentoringState;
    public String AuthNumber;
    public String PartyID;
    public String State;
    public String AmwayID;
    public String IsShowPromotionMenu;
    public String HighlightDate;
    public String BMR;

    /**
     * Defaults to false and has no accessor, so callers use the field directly.
     */
    public boolean IsABO;
    public String ConversionDate;

    public String MentoringMessage;
    public String IsSurvey;
    public String ExeCount;
    public String MasterCode;
    public String ABONo;

    public String getABONo() {
        return ABONo;
    }

    public void setABONo(String ABONo) {
        this.ABONo = ABONo;
    }

    // Intentionally does not change EXP
    public void setEXP(String EXP) {
	}

	public String getEXP() {
		return EXP;
	}

	/**
	 * These accessors use fields declared further down. Java resolves members regardless of
	 * declaration order, so the placement has no effect on behavior.
	 */
	public String getABOExpireDate() {
		return ABOExpireDate;
	}

	public void setABOExpireDate(String ABOExpireDate) {
		this.ABOExpireDate = ABOExpireDate;
	}

	public String getABOConversionDate() {
		return ABOConversionDate;
	}

	public void setABOConversionDate(String ABOConversionDate) {
		this.ABOConversionDate = ABOConversionDate;
	}

	/**
	 * Declared after their accessors. Like the other String fields they start as null, and they
	 * are reachable both directly and through the methods above.
	 */
	public String ABOExpireDate;
    public String ABOConversionDate;

	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getPBF() {
		return PBF;
	}
	public void setPBF(String pBF) {
		PBF = pBF;
	}
	public String getBodyFatLost() {
		return BodyFatLost;
	}
	public void setBodyFatLost(String bodyFatLost) {
		BodyFatLost = bodyFatLost;
	}
	public String getRanking() {
		return Ranking;
	}
	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	public String getTotalRanking() {
		return TotalRanking;
	}
	public void setTotalRanking(String totalRanking) {
		TotalRanking = totalRanking;
	}
	// Returns 0 when no rate is set
	public int getAchievementRate() {
		String rate = AchievementRate;
		// Null and the empty string both fall back to 0. Any other text must parse as a plain
		// decimal int: "75" gives 75, while "75.5" or " 75" throws NumberFormatException, because
		// nothing trims or rounds the value first.
		if (rate != null && !rate.equals("")) {
			// Integer.valueOf returns an Integer, which is auto-unboxed to the int return type.
			return Integer.valueOf(AchievementRate);
		}
		return 0;
	}
	public void setAchievementRate(String achievementRate) {
		AchievementRate = achievementRate;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getBirthDay() {
		return BirthDay;
	}
	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}
	public String getNoticeCount() {
		return NoticeCount;
	}
	public void setNoticeCount(String noticeCount) {
		NoticeCount = noticeCount;
	}
	public String getSteps() {
		return Steps;
	}
	public void setSteps(String steps) {
		Steps = steps;
	}
	public String getFoodKcal() {
		return FoodKcal;
	}
	public void setFoodKcal(String foodKcal) {
		FoodKcal = foodKcal;
	}
	public String getExeKcal() {
		return ExeKcal;
	}
	public void setExeKcal(String exeKcal) {
		ExeKcal = exeKcal;
	}
	public String getPartyID() {
		return PartyID;
	}
	public void setPartyID(String partyID) {
		PartyID = partyID;
	}
	
	/**
	 * Initialized to an empty string rather than null, so unlike the fields around it, it is
	 * non-null on a fresh object until something sets it otherwise.
	 */
	public String AchievementValue = "";
	public String getAchievementValue() {
		return AchievementValue;
	}
	public void setAchievementValue(String achievementValue) {
		AchievementValue = achievementValue;
	}
	public String SMM_Ranking;
	public String SMM_Change;
	public String WT_Ranking;
	public String WT_Change;
	
	public String TutorialState;
	public String AfterImageCount;
	public String BeforeImageCount;
	public String TodayStep;
	public String StateMessage;
	public String SleepTime;
	public String IsNewUser;
	public String IsNewMission;
	public String Email;
	public String Pwd;
	public String ProfileImage;
	public String Promise;
	public String Note;
	public String TelHp;
	public String Type;
	public String ModifyKind;
	public String Language;
	/**
	 * Private, so it can be reached only through setTempPWD and isTempPWD. Despite the is prefix,
	 * isTempPWD returns this String unchanged, not a boolean.
	 */
	private String IsTempPWD;
	public String WinCount;
	public String SleepRatio;
	
	public String IsTrainer;

	/**
	 * Boxed Boolean starting at false. setIsSelectTeam accepts null; after that, getIsSelectTeam
	 * returns null, and unboxing the result would throw NullPointerException.
	 */
	private Boolean isSelectTeam = false;

    /**
     * Three primitive flags declared together, all false by default. Only IsOpenCoach has
     * accessors (isOpenCoach and setOpenCoach); the other two are used as fields.
     */
    public boolean IsRegistered, IsOpenCoach, IsRedPoint;

    public String TutorialURL;
    public String ParentUID;
    public String PageNo;

	public String Token;

    /**
     * Defaults to false and has no accessor.
     */
    public boolean Attendance;
    public String AttendanceCount;

    public String Country;
    public String Province;
    public String City;
	
	/**
	 * Sets nothing, so every field keeps its declared default: null strings, false primitives,
	 * false for isSelectTeam and an empty AchievementValue.
	 */
	public ChallengeUserInfoVO(){}

	public boolean isOpenCoach() {
		return IsOpenCoach;
	}

	public void setOpenCoach(boolean openCoach) {
		this.IsOpenCoach = openCoach;
	}

	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getPwd() {
		return Pwd;
	}
	public void setPwd(String pwd) {
		Pwd = pwd;
	}
	public String getProfileImage() {
		return ProfileImage;
	}
	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}
	public String getPromise() {
		return Promise;
	}
	public void setPromise(String promise) {
		Promise = promise;
	}
	public String getTelHp() {
		return TelHp;
	}
	public void setTelHp(String telHp) {
		TelHp = telHp;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}

	
	
	
	public String SMM;
	public String PBF_MIN;
	public String PBF_MAX;
	
	
	public String Key;
	public String StepsGoal;
	
	/**
	 * Date parts are kept as separate strings, each with its own accessor. Nothing here checks
	 * that together they form a valid date.
	 */
	public String Year;
	public String Month;
	public String Day;
	public String Time;
	public String ExeKcalGoal;
	public String FoodKcalGoal;
	
	public String WeightLoss;
	public String WeightGoal;
	public String MuscleGainGoal;
	public String BodyFatLostGoal;
	
	public String getSMM() {
		return SMM;
	}
	public void setSMM(String sMM) {
		SMM = sMM;
	}
	public String getPBF_MIN() {
		return PBF_MIN;
	}
	public void setPBF_MIN(String pBF_MIN) {
		PBF_MIN = pBF_MIN;
	}
	public String getPBF_MAX() {
		return PBF_MAX;
	}
	public void setPBF_MAX(String pBF_MAX) {
		PBF_MAX = pBF_MAX;
	}
	public String getBMR() {
		return BMR;
	}
	public void setBMR(String bMR) {
		BMR = bMR;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getStepsGoal() {
		return StepsGoal;
	}
	public void setStepsGoal(String stepsGoal) {
		StepsGoal = stepsGoal;
	}
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		Year = year;
	}
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getExeKcalGoal() {
		return ExeKcalGoal;
	}
	public void setExeKcalGoal(String exeKcalGoal) {
		ExeKcalGoal = exeKcalGoal;
	}
	public String getFoodKcalGoal() {
		return FoodKcalGoal;
	}
	public void setFoodKcalGoal(String foodKcalGoal) {
		FoodKcalGoal = foodKcalGoal;
	}
	public String getSleepTime() {
		return SleepTime;
	}
	public void setSleepTime(String sleepTime) {
		SleepTime = sleepTime;
	}

	public String getIsNewUser() {
		return IsNewUser;
	}
	public void setIsNewUser(String isNewUser) {
		IsNewUser = isNewUser;
	}
	/**
	 * Declared next to its accessors, which pass the value straight through like the rest.
	 */
	public String MyRanking;
	public String getMyRanking() {
		return MyRanking;
	}
	public void setMyRanking(String myRanking) {
		MyRanking = myRanking;
	}


	public String getCaloriesBurnt() {
		return CaloriesBurnt;
	}
	public void setCaloriesBurnt(String caloriesBurnt) {
		CaloriesBurnt = caloriesBurnt;
	}


	public String getTutorialState() {
		return TutorialState;
	}

	public void setTutorialState(String tutorialState) {
		TutorialState = tutorialState;
	}


	public Boolean getIsSelectTeam() {
		return isSelectTeam;
	}

	public void setIsSelectTeam(Boolean isSelectTeam) {
		this.isSelectTeam = isSelectTeam;
	}

	public String getCountry() {
		// TextUtils.isEmpty treats null and "" alike, so both come back as "". The Country field
		// itself keeps the null, so code that reads the public field directly still sees it.
		return TextUtils.isEmpty(Country) ? "" : Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getMasterCode() {
		return MasterCode;
	}

	public void setMasterCode(String masterCode) {
		MasterCode = masterCode;
	}

	/**
	 * Returns the stored String as is, which may be null when setTempPWD was never called.
	 */
	public String isTempPWD() {
		return IsTempPWD;
	}

	public void setTempPWD(String tempPWD) {
		IsTempPWD = tempPWD;
	}

	public String getWinCount() {
		return WinCount;
	}

	public void setWinCount(String winCount) {
		WinCount = winCount;
	}

	public String getSleepRatio() {
		return SleepRatio;
	}

	public void setSleepRatio(String sleepRatio) {
		SleepRatio = sleepRatio;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	public String getTutorialURL() {
		return TutorialURL;
	}

	public void setTutorialURL(String tutorialURL) {
		TutorialURL = tutorialURL;
	}

	public String getHighlightDate() {
		return HighlightDate;
	}

	public void setHighlightDate(String highlightDate) {
		HighlightDate = highlightDate;
	}

	public String getAmwayID() {
		return AmwayID;
	}

	public void setAmwayID(String amwayID) {
		AmwayID = amwayID;
	}

	/**
	 * Static accessor for the same constant that Java serialization uses as this class's stream
	 * version.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
