/*
 * Holds one user's ranking record as a mutable bean of private String fields: profile data, body
 * figures, step, calorie and body-fat values with goals and rankings, date parts, and several
 * state flags. Callers fill it with the setters and read it back with the getters. There is no
 * constructor logic, derived value or check, so every field is null until set and keeps whatever
 * text it was last given. Unlike the other VO classes here, it does not implement Serializable.
 */
package jalveno.challenge.base.vo;

/**
 * Only the implicit no-argument constructor exists, so a new instance has all fields null. Code
 * reading it must handle null for any property that was never set.
 */
public class RankVO
{
    /**
     * Kept exactly as given. Nothing in this class checks its format, emptiness or uniqueness
     * against other records.
     */
    private String UID;
    private String Email;
    private String Name;
    private String NickName;
    private String Pwd;
    private String IsTempPWD;
    private String ProfileImage;
    private String Promise;
    private String Gender;
    /**
     * Age and BirthDay are stored independently. The class never derives one from the other, so
     * they can disagree if only one is updated.
     */
    private String Age;
    private String BirthDay;
    /**
     * Numeric-looking values such as Height and Weight are kept as text, and the caller must parse
     * them. For example, "170.5" becomes 170.5 through Double.parseDouble. Parsing a null or empty
     * value throws an exception instead of giving zero.
     */
    private String Height;
    private String Weight;
    private String TelHp;
    private String Type;
    private String SMM;
    private String PBF;
    /**
     * PBF_MIN and PBF_MAX are two separate strings. Nothing here enforces that the minimum is at
     * most the maximum, or that PBF lies between them.
     */
    private String PBF_MIN;
    private String PBF_MAX;
    private String BMR;
    private String Level;
    private String Key;
    /**
     * RankingChange is stored, not computed from Ranking. Setting a new Ranking leaves
     * RankingChange unchanged until it is set as well.
     */
    private String Ranking;
    private String RankingChange;
    private String Steps;
    /**
     * A value and its goal, such as Steps and StepsGoal, are only stored side by side. Any
     * progress figure is the caller's job: "5000" over "10000" gives 0.5 after parsing, and a goal
     * of "0" must be handled before dividing.
     */
    private String StepsGoal;
    private String StepsRanking;
    private String SleepTime;
    /**
     * The date and time are split into four strings with no range check and no Date object. A
     * value such as Month "13" is accepted as is.
     */
    private String Year;
    private String Month;
    private String Day;
    private String Time;
    private String ExeKcal;
    private String ExeKcalGoal;
    private String FoodKcal;
    private String FoodKcalGoal;
    private String NoticeCount;
    private String BodyFatLost;
    private String BodyFatLostGoal;
    private String BodyFatLostRanking;
    /**
     * CaloriesBurnt is held apart from ExeKcal. Neither is updated when the other changes.
     */
    private String CaloriesBurnt;
    private String TutorialState;
    private String Country;
    private String MasterCode;
    private String ABONo;
    private String WinCount;
    /**
     * These flags are Strings, not booleans, so any text is accepted. Tests on them are string
     * comparisons, and a null flag has to be handled separately.
     */
    private String IsNewUser;
    private String ModifyKind;
    private String IsLikeUser;

    /**
     * Each getter returns its field directly and each setter replaces it. The accessor names
     * mirror the field names with their capitals and underscores, for example getPBF_MIN and
     * getIsTempPWD.
     */
    public String getUID(){return this.UID;}
    public void   setUID(String value){this.UID = value;}
    public String getEmail(){return this.Email;}
    public void   setEmail(String value){this.Email = value;}
    public String getName(){return this.Name;}
    public void   setName(String value){this.Name = value;}
    public String getNickName(){return this.NickName;}
    public void   setNickName(String value){this.NickName = value;}
    public String getPwd(){return this.Pwd;}
    public void   setPwd(String value){this.Pwd = value;}
    public String getIsTempPWD(){return this.IsTempPWD;}
    public void   setIsTempPWD(String value){this.IsTempPWD = value;}
    public String getProfileImage(){return this.ProfileImage;}
    public void   setProfileImage(String value){this.ProfileImage = value;}
    public String getPromise(){return this.Promise;}
    public void   setPromise(String value){this.Promise = value;}
    public String getGender(){return this.Gender;}
    public void   setGender(String value){this.Gender = value;}
    public String getAge(){return this.Age;}
    public void   setAge(String value){this.Age = value;}
    public String getBirthDay(){return this.BirthDay;}
    public void   setBirthDay(String value){this.BirthDay = value;}
    public String getHeight(){return this.Height;}
    public void   setHeight(String value){this.Height = value;}
    public String getWeight(){return this.Weight;}
    public void   setWeight(String value){this.Weight = value;}
    public String getTelHp(){return this.TelHp;}
    public void   setTelHp(String value){this.TelHp = value;}
    public String getType(){return this.Type;}
    public void   setType(String value){this.Type = value;}
    public String getSMM(){return this.SMM;}
    public void   setSMM(String value){this.SMM = value;}
    public String getPBF(){return this.PBF;}
    public void   setPBF(String value){this.PBF = value;}
    public String getPBF_MIN(){return this.PBF_MIN;}
    public void   setPBF_MIN(String value){this.PBF_MIN = value;}
    public String getPBF_MAX(){return this.PBF_MAX;}
    public void   setPBF_MAX(String value){this.PBF_MAX = value;}
    public String getBMR(){return this.BMR;}
    public void   setBMR(String value){this.BMR = value;}
    public String getLevel(){return this.Level;}
    public void   setLevel(String value){this.Level = value;}
    public String getKey(){return this.Key;}
    public void   setKey(String value){this.Key = value;}
    public String getRanking(){return this.Ranking;}
    public void   setRanking(String value){this.Ranking = value;}
    public String getRankingChange(){return this.RankingChange;}
    public void   setRankingChange(String value){this.RankingChange = value;}
    public String getSteps(){return this.Steps;}
    public void   setSteps(String value){this.Steps = value;}
    public String getStepsGoal(){return this.StepsGoal;}
    public void   setStepsGoal(String value){this.StepsGoal = value;}
    public String getStepsRanking(){return this.StepsRanking;}
    public void   setStepsRanking(String value){this.StepsRanking = value;}
    public String getSleepTime(){return this.SleepTime;}
    public void   setSleepTime(String value){this.SleepTime = value;}
    public String getYear(){return this.Year;}
    public void   setYear(String value){this.Year = value;}
    public String getMonth(){return this.Month;}
    public void   setMonth(String value){this.Month = value;}
    public String getDay(){return this.Day;}
    public void   setDay(String value){this.Day = value;}
    public String getTime(){return this.Time;}
    public void   setTime(String value){this.Time = value;}
    public String getExeKcal(){return this.ExeKcal;}
    public void   setExeKcal(String value){this.ExeKcal = value;}
    public String getExeKcalGoal(){return this.ExeKcalGoal;}
    public void   setExeKcalGoal(String value){this.ExeKcalGoal = value;}
    public String getFoodKcal(){return this.FoodKcal;}
    public void   setFoodKcal(String value){this.FoodKcal = value;}
    public String getFoodKcalGoal(){return this.FoodKcalGoal;}
    public void   setFoodKcalGoal(String value){this.FoodKcalGoal = value;}
    public String getNoticeCount(){return this.NoticeCount;}
    public void   setNoticeCount(String value){this.NoticeCount = value;}
    public String getBodyFatLost(){return this.BodyFatLost;}
    public void   setBodyFatLost(String value){this.BodyFatLost = value;}
    public String getBodyFatLostGoal(){return this.BodyFatLostGoal;}
    public void   setBodyFatLostGoal(String value){this.BodyFatLostGoal = value;}
    public String getBodyFatLostRanking(){return this.BodyFatLostRanking;}
    public void   setBodyFatLostRanking(String value){this.BodyFatLostRanking = value;}
    public String getCaloriesBurnt(){return this.CaloriesBurnt;}
    public void   setCaloriesBurnt(String value){this.CaloriesBurnt = value;}
    public String getTutorialState(){return this.TutorialState;}
    public void   setTutorialState(String value){this.TutorialState = value;}
    public String getCountry(){return this.Country;}
    public void   setCountry(String value){this.Country = value;}
    public String getMasterCode(){return this.MasterCode;}
    public void   setMasterCode(String value){this.MasterCode = value;}
    public String getABONo(){return this.ABONo;}
    public void   setABONo(String value){this.ABONo = value;}
    public String getWinCount(){return this.WinCount;}
    public void   setWinCount(String value){this.WinCount = value;}
    public String getIsNewUser(){return this.IsNewUser;}
    public void   setIsNewUser(String value){this.IsNewUser = value;}
    public String getModifyKind(){return this.ModifyKind;}
    public void   setModifyKind(String value){this.ModifyKind = value;}
    public String getIsLikeUser(){return this.IsLikeUser;}
    public void   setIsLikeUser(String value){this.IsLikeUser = value;}
}
