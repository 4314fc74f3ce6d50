/*
 * Bundles a member's progress view: name, two sets of weight, mass and fat readings, leader and
 * mentor flags, a profile bitmap and an optional list of diary entries. Readings are kept as
 * strings exactly as given, with no parsing or arithmetic here.
 */
package jalveno.challenge.ui.wta.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ProgressProfileVO {
    private String userName;

    /**
     * The o and a groups each hold a weight, mass and fat value, and the getters with the matching
     * prefix return them unchanged.
     */
    private String oWeight;
    private String oMass;
    private String oFat;

    private String aWeight;
    private String aMass;
    private String aFat;

    /**
     * Two independent flags; nothing here stops a member from being both leader and mentor.
     */
    private boolean isLeader;
    private boolean isMentor;

    private Bitmap profileImage;

    /**
     * Stored by reference from the caller; only the first constructor sets it.
     */
    private ArrayList<DiaryVO> mListDiaryVO;

    public ProgressProfileVO(String userName, String oWeight, String oMass, String oFat, String aWeight, String aMass, String aFat, boolean isLeader, boolean isMentor, Bitmap profileImage, ArrayList<DiaryVO> mListDiaryVO) {
        this.userName = userName;
        this.oWeight = oWeight;
        this.oMass = oMass;
        this.oFat = oFat;
        this.aWeight = aWeight;
        this.aMass = aMass;
        this.aFat = aFat;
        this.isLeader = isLeader;
        this.isMentor = isMentor;
        this.profileImage = profileImage;
        this.mListDiaryVO = mListDiaryVO;
    }

    /**
     * Builds a profile without diary entries; mListDiaryVO stays null, so callers of
     * getmListDiaryVO must handle null.
     */
    public ProgressProfileVO(String userName, String oWeight, String oMass, String oFat, String aWeight, String aMass, String aFat, boolean isLeader, boolean isMentor, Bitmap profileImage) {
        this.userName = userName;
        this.oWeight = oWeight;
        this.oMass = oMass;
        this.oFat = oFat;
        this.aWeight = aWeight;
        this.aMass = aMass;
        this.aFat = aFat;
        this.isLeader = isLeader;
        this.isMentor = isMentor;
        this.profileImage = profileImage;
    }

    public ArrayList<DiaryVO> getmListDiaryVO() {
        return mListDiaryVO;
    }

    public String getUserName() {
        return userName;
    }

    public String getoWeight() {
        return oWeight;
    }

    public String getoMass() {
        return oMass;
    }

    public String getoFat() {
        return oFat;
    }

    public String getaWeight() {
        return aWeight;
    }

    public String getaMass() {
        return aMass;
    }

    public String getaFat() {
        return aFat;
    }

    public Bitmap getProfileImage() {
        return profileImage;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public boolean isMentor() {
        return isMentor;
    }
}
