/*
 * Holds one exercise video entry as string fields, plus a flag saying whether the video file is
 * already present in local storage. The JSON constructor fills only the image URL, the video URL
 * and the video name. The remaining fields stay null unless set separately. The list adapter reads
 * the three filled fields to build a row and writes the storage flag back while drawing it.
 */
package jalveno.assesment;

import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseVideoVO {
    /**
     * Every field below is a plain string with no validation, and each starts null until its
     * setter is called.
     */
    private String AdaNo;
    private String AdaPwd;
    private String Assessment;
    private String BodyFatLost;
    private String CalorieBurrent;
    private String ChallengeID;
    private String Country;
    private String Email;
    private String GroupID;
    private String GroupMemberADANo;
    private String GroupMemberEmail;
    private String GroupMemberName;
    private String GroupMemberPhone;
    private String GroupName;
    private String GroupPhoto;
    private String GroupStory;
    private String GroupStoryPhoto;
    private String IsChallenge;
    private String LeaderEmail;
    private String MasterCode;
    private String Msg;
    private String Name;
    private String Phone;
    private String Pwd;
    private String Rank;
    private String Result;
    private String StartDate;
    private String State;
    private String Steps;
    private String UID;
    private String VideoImageURL;
    private String VideoName;
    private String VideoURL;
    private String WellPoint;

    /**
     * Starts false and changes only through setExistInStorage; it is never read from the JSON.
     */
    private boolean existInStorage = false; // true: 저장소에 있음 false: 저장소에 없음

    /**
     * getString throws JSONException when any of the three keys is missing, so all must be
     * present. This is the only constructor, so every instance is built from a JSONObject and
     * carries these three values, while every other string field starts null.
     */
    public BodykeySeaExerciseVideoVO(JSONObject jsonObject) throws JSONException {
        setVideoImageURL(jsonObject.getString("VideoImageURL"));
        setVideoURL(jsonObject.getString("VideoURL"));
        setVideoName(jsonObject.getString("VideoName"));
    }

    public String getAdaNo() {
        return AdaNo;
    }

    public void setAdaNo(String adaNo) {
        this.AdaNo = adaNo;
    }

    public String getAdaPwd() {
        return AdaPwd;
    }

    public void setAdaPwd(String adaPwd) {
        this.AdaPwd = adaPwd;
    }

    public String getAssessment() {
        return Assessment;
    }

    public void setAssessment(String assessment) {
        this.Assessment = assessment;
    }

    public String getBodyFatLost() {
        return BodyFatLost;
    }

    public void setBodyFatLost(String bodyFatLost) {
        this.BodyFatLost = bodyFatLost;
    }

    public String getCalorieBurrent() {
        return CalorieBurrent;
    }

    public void setCalorieBurrent(String calorieBurrent) {
        this.CalorieBurrent = calorieBurrent;
    }

    public String getChallengeID() {
        return ChallengeID;
    }

    public void setChallengeID(String challengeID) {
        this.ChallengeID = challengeID;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        this.GroupID = groupID;
    }

    public String getGroupMemberADANo() {
        return GroupMemberADANo;
    }

    public void setGroupMemberADANo(String groupMemberADANo) {
        this.GroupMemberADANo = groupMemberADANo;
    }

    public String getGroupMemberEmail() {
        return GroupMemberEmail;
    }

    public void setGroupMemberEmail(String groupMemberEmail) {
        this.GroupMemberEmail = groupMemberEmail;
    }

    public String getGroupMemberName() {
        return GroupMemberName;
    }

    public void setGroupMemberName(String groupMemberName) {
        this.GroupMemberName = groupMemberName;
    }

    public String getGroupMemberPhone() {
        return GroupMemberPhone;
    }

    public void setGroupMemberPhone(String groupMemberPhone) {
        this.GroupMemberPhone = groupMemberPhone;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }

    public String getGroupPhoto() {
        return GroupPhoto;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.GroupPhoto = groupPhoto;
    }

    public String getGroupStory() {
        return GroupStory;
    }

    public void setGroupStory(String groupStory) {
        this.GroupStory = groupStory;
    }

    public String getGroupStoryPhoto() {
        return GroupStoryPhoto;
    }

    public void setGroupStoryPhoto(String groupStoryPhoto) {
        this.GroupStoryPhoto = groupStoryPhoto;
    }

    public String getIsChallenge() {
        return IsChallenge;
    }

    public void setIsChallenge(String isChallenge) {
        this.IsChallenge = isChallenge;
    }

    public String getLeaderEmail() {
        return LeaderEmail;
    }

    public void setLeaderEmail(String leaderEmail) {
        this.LeaderEmail = leaderEmail;
    }

    public String getMasterCode() {
        return MasterCode;
    }

    public void setMasterCode(String masterCode) {
        this.MasterCode = masterCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        this.Pwd = pwd;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        this.Rank = rank;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        this.Result = result;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        this.State = state;
    }

    public String getSteps() {
        return Steps;
    }

    public void setSteps(String steps) {
        this.Steps = steps;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        this.UID = uID;
    }

    /**
     * The adapter skips the thumbnail download when this is null or empty, leaving the row's image
     * as it was.
     */
    public String getVideoImageURL() {
        return VideoImageURL;
    }

    public void setVideoImageURL(String videoImageURL) {
        // No "this." is needed here because the capitalized field name differs from the lowercase
        // parameter.
        VideoImageURL = videoImageURL;
    }

    public String getVideoName() {
    	// Never returns null: a null field comes back as "", so callers can call toLowerCase on
    	// the result directly. The field itself can still be null, since the setter stores its
    	// argument unchanged.
    	return VideoName == null ? "" : VideoName;
    }

    public void setVideoName(String videoName) {
        this.VideoName = videoName;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    /**
     * The adapter passes this value to Util.getPathForSaveFile and checks whether a file exists at
     * the resulting path. Changing it therefore changes which local file counts as downloaded.
     */
    public void setVideoURL(String videoURL) {
        this.VideoURL = videoURL;
    }

    public String getWellPoint() {
        return WellPoint;
    }

    public void setWellPoint(String wellPoint) {
        this.WellPoint = wellPoint;
    }

    public boolean isExistInStorage() {
        return existInStorage;
    }

    /**
     * The adapter writes this each time the row is drawn, so it can flip between true and false as
     * the local file appears or is removed.
     */
    public void setExistInStorage(boolean existInStorage) {
        this.existInStorage = existInStorage;
    }
}
