/*
 * Holds one member record as a flat set of private fields, each with one setter and one getter,
 * and no constructor or other logic. Each String field starts as null and each of the six boolean
 * fields starts as false. Each setter stores its argument unchanged and each getter returns the
 * field as it stands, so any parsing, checking or defaulting falls to the caller. A caller fills
 * an instance through the setters in any order and reads it back through the getters; no call
 * order is required.
 */
package jalveno.challenge.ui.wta.data;

/**
 * Instances are mutable and have no synchronization, so an instance shared between threads needs
 * outside coordination. The class does not override equals or hashCode, so two instances holding
 * the same values are equal only if they are the same object. Unlike the other types in this
 * package, it does not implement Serializable.
 */
public class WTASearchMemberVO {
    /**
     * Field names keep their leading capital letters and underscores, and each accessor is spelled
     * directly from its field (getABONo, getPBF_MAX, isIsABO). Renaming a field therefore means
     * renaming its field, setter and getter together.
     */
    private String ABONo;
    /**
     * Counts, measurements and dates are all held as String, not as numbers or date types. A
     * caller doing arithmetic must parse them first: Integer.parseInt("12") gives 12, while null,
     * "" or "12.5" make it throw, so guard each value before converting.
     */
    private String ActCount;
    private String AfterImageCount;
    /**
     * Age and BirthDay are set separately and nothing here keeps them consistent; setting one
     * leaves the other unchanged.
     */
    private String Age;
    private String AmwayID;
    /**
     * A primitive boolean can never be null, so a value that was never set reads as false. A
     * caller cannot tell "not set" from false. Its getter is isAttendance, the only boolean getter
     * here without a doubled "Is".
     */
    private boolean Attendance;
    private String AttendanceCount;
    /**
     * AuthNumber, Pwd and Token are ordinary String fields, stored as passed and returned as
     * stored, with no transformation in either direction.
     */
    private String AuthNumber;
    private String BMR;
    private String BeforeImageCount;
    private String BirthDay;
    /**
     * BodyFatLost, BodyFatLostGoal and BodyFatLostRanking are independent fields. Changing one
     * recalculates nothing in the others, and the same holds for the MuscleGain, Steps and Weight
     * groups below.
     */
    private String BodyFatLost;
    private String BodyFatLostGoal;
    private String BodyFatLostRanking;
    private String CaloriesBurnt;
    /**
     * ChangePWD, IsTempPWD and the other Is-prefixed String fields are text, not booleans. A check
     * must compare strings with equals against a value the caller expects, calling equals on the
     * literal so a null field does not throw.
     */
    private String ChangePWD;
    private String City;
    private String ConversionDate;
    private String Country;
    /**
     * Year, Month, Day and Time are separate strings that nothing combines or validates. A month
     * of "13" or an empty day is stored as given.
     */
    private String Day;
    private String EXP;
    private String Email;
    private String ExeCount;
    private String ExeKcal;
    private String ExeKcalGoal;
    private String ExpireDate;
    private String FoodKcal;
    private String FoodKcalGoal;
    private String Gender;
    private String Height;
    private String HighlightDate;
    private String Image;
    private String InBodyCount;
    private String InBodyValue;
    /**
     * Six flags are primitive booleans (Attendance, IsABO, IsOpenCoach, IsRedPoint, IsRegistered,
     * IsSameType). The rest of the Is-prefixed fields are Strings, so the same kind of check needs
     * different code depending on the field.
     */
    private boolean IsABO;
    private String IsCityTrainer;
    private String IsLikeUser;
    private String IsNewMission;
    private String IsNewUser;
    private boolean IsOpenCoach;
    private boolean IsRedPoint;
    private boolean IsRegistered;
    private boolean IsSameType;
    private String IsShowPromotionMenu;
    private String IsSurvey;
    private String IsTempPWD;
    private String IsTrainer;
    /**
     * Key, UID, ParentUID, PartyID and MasterCode are unrelated plain strings here. Nothing links
     * or checks them against one another.
     */
    private String Key;
    private String Language;
    private String Level;
    private String MasterCode;
    private String MentoringCount;
    private String MentoringMessage;
    private String MentoringState;
    private String ModifyKind;
    private String Month;
    private String MuscleGain;
    private String MuscleGainGoal;
    private String MuscleGainRanking;
    private String Name;
    private String NickName;
    private String Note;
    private String NoticeCount;
    /**
     * PBF_MIN and PBF_MAX are not compared with PBF or with each other. A record can hold a PBF
     * outside that range, or a minimum above the maximum.
     */
    private String PBF;
    private String PBF_MAX;
    private String PBF_MIN;
    /**
     * PageNo is a String as well, so a caller paging through results must format the number when
     * setting it and parse it when reading.
     */
    private String PageNo;
    private String ParentUID;
    private String PartyID;
    private String ProfileImage;
    private String Promise;
    private String Province;
    private String Pwd;
    private String Ranking;
    private String RankingChange;
    private String SMM;
    /**
     * SMM_Change and WT_Change, like RankingChange, are stored as received. They are not derived
     * from earlier SMM, Weight or Ranking values.
     */
    private String SMM_Change;
    private String SMM_Ranking;
    private String SleepRatio;
    private String SleepTime;
    private String StarPoint;
    private String State;
    private String StateMessage;
    private String Steps;
    private String StepsGoal;
    private String StepsRanking;
    private String TelHp;
    private String Time;
    private String TimeZone;
    private String TodayStep;
    private String Token;
    private String TotalCrown;
    private String TutorialState;
    private String TutorialURL;
    private String Type;
    private String UID;
    private String WT_Change;
    private String WT_Ranking;
    /**
     * WeightLoss is not worked out from Weight and WeightGoal. Setting Weight to "70" leaves
     * WeightLoss at whatever it held before, or null if it was never set.
     */
    private String Weight;
    private String WeightGoal;
    private String WeightLoss;
    private String WinCount;
    private String Year;

    /**
     * Each setter assigns the reference it is given, including null or an empty string, without
     * trimming or checking. Calling a setter twice keeps only the last value.
     */
    public void setIsOpenCoach(boolean value) {
        this.IsOpenCoach = value;
    }

    public void setHighlightDate(String str) {
        this.HighlightDate = str;
    }

    public void setToken(String str) {
        this.Token = str;
    }

    public void setGender(String str) {
        this.Gender = str;
    }

    public void setAuthNumber(String str) {
        this.AuthNumber = str;
    }

    public void setImage(String str) {
        this.Image = str;
    }

    /**
     * The boolean setters take a primitive. Passing a Boolean object that is null throws
     * NullPointerException when it is unboxed, before the field is touched.
     */
    public void setIsRedPoint(boolean value) {
        this.IsRedPoint = value;
    }

    public void setMonth(String str) {
        this.Month = str;
    }

    public void setIsCityTrainer(String str) {
        this.IsCityTrainer = str;
    }

    public void setExeKcal(String str) {
        this.ExeKcal = str;
    }

    public void setAttendanceCount(String str) {
        this.AttendanceCount = str;
    }

    public void setStepsGoal(String str) {
        this.StepsGoal = str;
    }

    /**
     * The password string is kept exactly as passed, with no encoding or clearing.
     */
    public void setPwd(String str) {
        this.Pwd = str;
    }

    public void setABONo(String str) {
        this.ABONo = str;
    }

    public void setWeightGoal(String str) {
        this.WeightGoal = str;
    }

    public void setIsLikeUser(String str) {
        this.IsLikeUser = str;
    }

    public void setWeightLoss(String str) {
        this.WeightLoss = str;
    }

    public void setUID(String str) {
        this.UID = str;
    }

    public void setPromise(String str) {
        this.Promise = str;
    }

    public void setSMM(String str) {
        this.SMM = str;
    }

    public void setTimeZone(String str) {
        this.TimeZone = str;
    }

    public void setMentoringState(String str) {
        this.MentoringState = str;
    }

    public void setNote(String str) {
        this.Note = str;
    }

    public void setCountry(String str) {
        this.Country = str;
    }

    public void setLevel(String str) {
        this.Level = str;
    }

    public void setMuscleGain(String str) {
        this.MuscleGain = str;
    }

    public void setMuscleGainGoal(String str) {
        this.MuscleGainGoal = str;
    }

    public void setWinCount(String str) {
        this.WinCount = str;
    }

    public void setKey(String str) {
        this.Key = str;
    }

    public void setBodyFatLostRanking(String str) {
        this.BodyFatLostRanking = str;
    }

    public void setIsNewUser(String str) {
        this.IsNewUser = str;
    }

    public void setFoodKcalGoal(String str) {
        this.FoodKcalGoal = str;
    }

    /**
     * ConversionDate, ExpireDate and HighlightDate take free-form text. Their format is whatever
     * the caller supplies, and nothing here parses or compares them.
     */
    public void setConversionDate(String str) {
        this.ConversionDate = str;
    }

    public void setBodyFatLost(String str) {
        this.BodyFatLost = str;
    }

    public void setIsTrainer(String str) {
        this.IsTrainer = str;
    }

    public void setAmwayID(String str) {
        this.AmwayID = str;
    }

    public void setCaloriesBurnt(String str) {
        this.CaloriesBurnt = str;
    }

    public void setFoodKcal(String str) {
        this.FoodKcal = str;
    }

    public void setMentoringMessage(String str) {
        this.MentoringMessage = str;
    }

    public void setStateMessage(String str) {
        this.StateMessage = str;
    }

    public void setChangePWD(String str) {
        this.ChangePWD = str;
    }

    public void setBMR(String str) {
        this.BMR = str;
    }

    public void setMuscleGainRanking(String str) {
        this.MuscleGainRanking = str;
    }

    public void setTutorialURL(String str) {
        this.TutorialURL = str;
    }

    public void setType(String str) {
        this.Type = str;
    }

    public void setYear(String str) {
        this.Year = str;
    }

    public void setInBodyValue(String str) {
        this.InBodyValue = str;
    }

    public void setDay(String str) {
        this.Day = str;
    }

    public void setTutorialState(String str) {
        this.TutorialState = str;
    }

    public void setPBF_MAX(String str) {
        this.PBF_MAX = str;
    }

    public void setEmail(String str) {
        this.Email = str;
    }

    public void setExpireDate(String str) {
        this.ExpireDate = str;
    }

    public void setBeforeImageCount(String str) {
        this.BeforeImageCount = str;
    }

    public void setRankingChange(String str) {
        this.RankingChange = str;
    }

    public void setSleepTime(String str) {
        this.SleepTime = str;
    }

    public void setModifyKind(String str) {
        this.ModifyKind = str;
    }

    /**
     * Passing false here is indistinguishable, when read back, from never having called this
     * setter.
     */
    public void setIsSameType(boolean value) {
        this.IsSameType = value;
    }

    public void setName(String str) {
        this.Name = str;
    }

    /**
     * IsShowPromotionMenu is a String, so setting it to "false" stores text that a later
     * truthiness check must compare, not evaluate.
     */
    public void setIsShowPromotionMenu(String str) {
        this.IsShowPromotionMenu = str;
    }

    public void setInBodyCount(String str) {
        this.InBodyCount = str;
    }

    public void setRanking(String str) {
        this.Ranking = str;
    }

    public void setPartyID(String str) {
        this.PartyID = str;
    }

    public void setPBF(String str) {
        this.PBF = str;
    }

    public void setSMM_Change(String str) {
        this.SMM_Change = str;
    }

    public void setPBF_MIN(String str) {
        this.PBF_MIN = str;
    }

    public void setWT_Change(String str) {
        this.WT_Change = str;
    }

    public void setStarPoint(String str) {
        this.StarPoint = str;
    }

    public void setCity(String str) {
        this.City = str;
    }

    public void setNickName(String str) {
        this.NickName = str;
    }

    public void setTelHp(String str) {
        this.TelHp = str;
    }

    public void setIsRegistered(boolean value) {
        this.IsRegistered = value;
    }

    public void setWeight(String str) {
        this.Weight = str;
    }

    public void setIsSurvey(String str) {
        this.IsSurvey = str;
    }

    public void setProvince(String str) {
        this.Province = str;
    }

    public void setMasterCode(String str) {
        this.MasterCode = str;
    }

    public void setMentoringCount(String str) {
        this.MentoringCount = str;
    }

    public void setActCount(String str) {
        this.ActCount = str;
    }

    public void setState(String str) {
        this.State = str;
    }

    public void setSleepRatio(String str) {
        this.SleepRatio = str;
    }

    public void setSteps(String str) {
        this.Steps = str;
    }

    public void setBodyFatLostGoal(String str) {
        this.BodyFatLostGoal = str;
    }

    public void setTotalCrown(String str) {
        this.TotalCrown = str;
    }

    public void setTime(String str) {
        this.Time = str;
    }

    public void setWT_Ranking(String str) {
        this.WT_Ranking = str;
    }

    public void setIsNewMission(String str) {
        this.IsNewMission = str;
    }

    public void setTodayStep(String str) {
        this.TodayStep = str;
    }

    public void setLanguage(String str) {
        this.Language = str;
    }

    public void setProfileImage(String str) {
        this.ProfileImage = str;
    }

    public void setHeight(String str) {
        this.Height = str;
    }

    /**
     * Whatever string is passed is stored. "0", "1" or "" are all accepted, and the class applies
     * no paging base or bounds.
     */
    public void setPageNo(String str) {
        this.PageNo = str;
    }

    public void setIsTempPWD(String str) {
        this.IsTempPWD = str;
    }

    public void setNoticeCount(String str) {
        this.NoticeCount = str;
    }

    public void setAge(String str) {
        this.Age = str;
    }

    public void setAttendance(boolean value) {
        this.Attendance = value;
    }

    public void setExeKcalGoal(String str) {
        this.ExeKcalGoal = str;
    }

    public void setExeCount(String str) {
        this.ExeCount = str;
    }

    public void setBirthDay(String str) {
        this.BirthDay = str;
    }

    public void setSMM_Ranking(String str) {
        this.SMM_Ranking = str;
    }

    public void setAfterImageCount(String str) {
        this.AfterImageCount = str;
    }

    public void setEXP(String str) {
        this.EXP = str;
    }

    public void setIsABO(boolean value) {
        this.IsABO = value;
    }

    public void setParentUID(String str) {
        this.ParentUID = str;
    }

    public void setStepsRanking(String str) {
        this.StepsRanking = str;
    }

    /**
     * Each getter returns the stored reference directly. A field whose setter was never called
     * comes back as null (String) or false (boolean), so readers must handle both.
     */
    public boolean isIsOpenCoach() {
        return this.IsOpenCoach;
    }

    public String getHighlightDate() {
        return this.HighlightDate;
    }

    public String getToken() {
        return this.Token;
    }

    public String getGender() {
        return this.Gender;
    }

    public String getAuthNumber() {
        return this.AuthNumber;
    }

    public String getImage() {
        return this.Image;
    }

    public boolean isIsRedPoint() {
        return this.IsRedPoint;
    }

    public String getMonth() {
        return this.Month;
    }

    public String getIsCityTrainer() {
        return this.IsCityTrainer;
    }

    public String getExeKcal() {
        return this.ExeKcal;
    }

    public String getAttendanceCount() {
        return this.AttendanceCount;
    }

    public String getStepsGoal() {
        return this.StepsGoal;
    }

    /**
     * Returns the password string as it was stored by setPwd, or null if it was never set.
     */
    public String getPwd() {
        return this.Pwd;
    }

    public String getABONo() {
        return this.ABONo;
    }

    public String getWeightGoal() {
        return this.WeightGoal;
    }

    public String getIsLikeUser() {
        return this.IsLikeUser;
    }

    public String getWeightLoss() {
        return this.WeightLoss;
    }

    public String getUID() {
        return this.UID;
    }

    public String getPromise() {
        return this.Promise;
    }

    public String getSMM() {
        return this.SMM;
    }

    public String getTimeZone() {
        return this.TimeZone;
    }

    public String getMentoringState() {
        return this.MentoringState;
    }

    public String getNote() {
        return this.Note;
    }

    public String getCountry() {
        return this.Country;
    }

    public String getLevel() {
        return this.Level;
    }

    public String getMuscleGain() {
        return this.MuscleGain;
    }

    public String getMuscleGainGoal() {
        return this.MuscleGainGoal;
    }

    public String getWinCount() {
        return this.WinCount;
    }

    public String getKey() {
        return this.Key;
    }

    public String getBodyFatLostRanking() {
        return this.BodyFatLostRanking;
    }

    public String getIsNewUser() {
        return this.IsNewUser;
    }

    public String getFoodKcalGoal() {
        return this.FoodKcalGoal;
    }

    public String getConversionDate() {
        return this.ConversionDate;
    }

    public String getBodyFatLost() {
        return this.BodyFatLost;
    }

    public String getIsTrainer() {
        return this.IsTrainer;
    }

    public String getAmwayID() {
        return this.AmwayID;
    }

    public String getCaloriesBurnt() {
        return this.CaloriesBurnt;
    }

    public String getFoodKcal() {
        return this.FoodKcal;
    }

    public String getMentoringMessage() {
        return this.MentoringMessage;
    }

    public String getStateMessage() {
        return this.StateMessage;
    }

    public String getChangePWD() {
        return this.ChangePWD;
    }

    public String getBMR() {
        return this.BMR;
    }

    public String getMuscleGainRanking() {
        return this.MuscleGainRanking;
    }

    public String getTutorialURL() {
        return this.TutorialURL;
    }

    public String getType() {
        return this.Type;
    }

    public String getYear() {
        return this.Year;
    }

    public String getInBodyValue() {
        return this.InBodyValue;
    }

    public String getDay() {
        return this.Day;
    }

    public String getTutorialState() {
        return this.TutorialState;
    }

    public String getPBF_MAX() {
        return this.PBF_MAX;
    }

    public String getEmail() {
        return this.Email;
    }

    public String getExpireDate() {
        return this.ExpireDate;
    }

    public String getBeforeImageCount() {
        return this.BeforeImageCount;
    }

    public String getRankingChange() {
        return this.RankingChange;
    }

    public String getSleepTime() {
        return this.SleepTime;
    }

    public String getModifyKind() {
        return this.ModifyKind;
    }

    /**
     * The boolean getters are named by adding "is" to a field that already starts with "Is",
     * giving isIsSameType. Callers must use these exact names.
     */
    public boolean isIsSameType() {
        return this.IsSameType;
    }

    public String getName() {
        return this.Name;
    }

    public String getIsShowPromotionMenu() {
        return this.IsShowPromotionMenu;
    }

    public String getInBodyCount() {
        return this.InBodyCount;
    }

    public String getRanking() {
        return this.Ranking;
    }

    public String getPartyID() {
        return this.PartyID;
    }

    public String getPBF() {
        return this.PBF;
    }

    public String getSMM_Change() {
        return this.SMM_Change;
    }

    public String getPBF_MIN() {
        return this.PBF_MIN;
    }

    public String getWT_Change() {
        return this.WT_Change;
    }

    public String getStarPoint() {
        return this.StarPoint;
    }

    public String getCity() {
        return this.City;
    }

    public String getNickName() {
        return this.NickName;
    }

    public String getTelHp() {
        return this.TelHp;
    }

    /**
     * Reads false both when registration was set to false and when setIsRegistered was never
     * called.
     */
    public boolean isIsRegistered() {
        return this.IsRegistered;
    }

    public String getWeight() {
        return this.Weight;
    }

    public String getIsSurvey() {
        return this.IsSurvey;
    }

    public String getProvince() {
        return this.Province;
    }

    public String getMasterCode() {
        return this.MasterCode;
    }

    public String getMentoringCount() {
        return this.MentoringCount;
    }

    public String getActCount() {
        return this.ActCount;
    }

    public String getState() {
        return this.State;
    }

    /**
     * SleepRatio and SleepTime come back as the raw strings set. Any ratio arithmetic needs
     * parsing first, and an empty string makes Double.parseDouble throw.
     */
    public String getSleepRatio() {
        return this.SleepRatio;
    }

    public String getSteps() {
        return this.Steps;
    }

    public String getBodyFatLostGoal() {
        return this.BodyFatLostGoal;
    }

    public String getTotalCrown() {
        return this.TotalCrown;
    }

    public String getTime() {
        return this.Time;
    }

    public String getWT_Ranking() {
        return this.WT_Ranking;
    }

    public String getIsNewMission() {
        return this.IsNewMission;
    }

    public String getTodayStep() {
        return this.TodayStep;
    }

    public String getLanguage() {
        return this.Language;
    }

    public String getProfileImage() {
        return this.ProfileImage;
    }

    public String getHeight() {
        return this.Height;
    }

    public String getPageNo() {
        return this.PageNo;
    }

    public String getIsTempPWD() {
        return this.IsTempPWD;
    }

    public String getNoticeCount() {
        return this.NoticeCount;
    }

    /**
     * Age comes back as text. Integer.parseInt on "34" gives 34, but on null it throws
     * NumberFormatException, so check before converting.
     */
    public String getAge() {
        return this.Age;
    }

    public boolean isAttendance() {
        return this.Attendance;
    }

    public String getExeKcalGoal() {
        return this.ExeKcalGoal;
    }

    public String getExeCount() {
        return this.ExeCount;
    }

    public String getBirthDay() {
        return this.BirthDay;
    }

    public String getSMM_Ranking() {
        return this.SMM_Ranking;
    }

    public String getAfterImageCount() {
        return this.AfterImageCount;
    }

    public String getEXP() {
        return this.EXP;
    }

    public boolean isIsABO() {
        return this.IsABO;
    }

    public String getParentUID() {
        return this.ParentUID;
    }

    /**
     * Rankings are Strings, so sorting members by them as text puts "10" before "9". Parse them to
     * numbers before comparing.
     */
    public String getStepsRanking() {
        return this.StepsRanking;
    }
}
