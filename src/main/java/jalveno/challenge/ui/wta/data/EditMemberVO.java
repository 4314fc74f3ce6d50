/*
 * Describes one member for editing and selection as a serializable value with public fields and
 * matching accessors. Identity rests on UID alone, since equals and hashCode ignore every other
 * field. Two entries with the same UID but different names or teams therefore count as the same
 * member in sets and maps.
 */
package jalveno.challenge.ui.wta.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * 목적 : 회원 정보 View Object
 */
public class EditMemberVO implements Serializable {
    /**
     * Fixed so serialized instances stay readable after field changes; altering it makes older
     * serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7264492872819134223L;

    public String UID;
    public String Name;
    public boolean IsMentor;
    public String Invoice;
    public String ChallengeID;
    public String TeamID;
    public String SKU;
    public String Mobile;
    public String ABO;
    public String ProfileImage;

    public EditMemberVO(String UID, String Name, boolean IsMentor, String Invoice, String ChallengeID, String TeamID, String SKU, String Mobile, String ABO, String ProfileImage) {
        this.UID = UID;
        this.Name = Name;
        this.IsMentor = IsMentor;
        this.Invoice = Invoice;
        this.ChallengeID = ChallengeID;
        this.TeamID = TeamID;
        this.SKU = SKU;
        this.Mobile = Mobile;
        this.ABO = ABO;
        this.ProfileImage = ProfileImage;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public String getUID() {
        return UID;
    }

    /**
     * Changing the UID of an entry already held in a HashSet, or used as a HashMap key, changes
     * its hash, so later lookups for it miss.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isMentor() {
        return IsMentor;
    }

    public void setMentor(boolean mentor) {
        IsMentor = mentor;
    }

    public String getInvoice() {
        return Invoice;
    }

    public void setInvoice(String invoice) {
        Invoice = invoice;
    }

    public String getChallengeID() {
        return ChallengeID;
    }

    public void setChallengeID(String challengeID) {
        ChallengeID = challengeID;
    }

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getABO() {
        return ABO;
    }

    public void setABO(String ABO) {
        this.ABO = ABO;
    }

    /**
     * Entries for the same member (the same UID) are equal, so a search row, which builds its
     * entry anew on each bind, finds the entry an earlier bind put into the selection.
     */
    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two null UIDs as equal, so all members without a UID compare equal
        // to each other.
        return o instanceof EditMemberVO && Objects.equals(UID, ((EditMemberVO) o).UID);
    }

    @Override
    public int hashCode() {
        // Uses only UID to stay consistent with equals; a null UID hashes to zero.
        return Objects.hashCode(UID);
    }
}
