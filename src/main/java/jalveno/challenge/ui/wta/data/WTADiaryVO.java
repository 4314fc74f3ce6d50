/*
 * Describes one diary post as a serializable value: the poster's UID, nickname and profile image,
 * a time difference in seconds, file metadata with a list of file URLs, and the post's type,
 * caption, id and new marker. There is no constructor with arguments, so every field is null until
 * it is set through its setter or directly, since all fields are public.
 */
package jalveno.challenge.ui.wta.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 목적 : 일기장 View Object
 */
public class WTADiaryVO implements Serializable {
    private static final long serialVersionUID = -8260057762342933140L;

    public String UID;
    public String NickName;
    public String ProfileImage;
    /**
     * Kept as a string, as are FileSize and IsNew; callers must parse them for arithmetic or
     * tests.
     */
    public String DiffSecond;

    public String Ext;
    public String FileSize;
    /**
     * Stored and returned by reference. ArrayList and String are both serializable, so the list
     * travels with the object.
     */
    public ArrayList<String> FileURL;
    public String RealFileName;
    public String DiaryType;
    public String IsNew;
    public String Caption;
    public String DiaryID;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public String getDiffSecond() {
        return DiffSecond;
    }

    public void setDiffSecond(String diffSecond) {
        DiffSecond = diffSecond;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public void setExt(String ext) {
        Ext = ext;
    }

    public void setFileURL(ArrayList<String> fileURL) {
        FileURL = fileURL;
    }

    public void setDiaryType(String diaryType) {
        DiaryType = diaryType;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setDiaryID(String diaryID) {
        DiaryID = diaryID;
    }

    public String getExt() {
        return Ext;
    }

    public ArrayList<String> getFileURL() {
        return FileURL;
    }

    public String getDiaryType() {
        return DiaryType;
    }

    public String getIsNew() {
        return IsNew;
    }

    public String getCaption() {
        return Caption;
    }

    public String getDiaryID() {
        return DiaryID;
    }
}
