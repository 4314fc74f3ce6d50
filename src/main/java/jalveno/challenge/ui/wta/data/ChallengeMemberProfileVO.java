/*
 * Holds a challenge member's name, mobile number and mentor flag as a serializable value; of the
 * constructor arguments, only name, mobile and isMentor are stored.
 */
package jalveno.challenge.ui.wta.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChallengeMemberProfileVO implements Serializable {
    private static final long serialVersionUID = -6951519843720594296L;

    public String name;
    public String contactMobile;

    /**
     * An int flag rather than a boolean, holding whatever value the caller passes.
     */
    public int isMentor;

    public ChallengeMemberProfileVO(String name, Bitmap profile, String mobile, String sku, String invoice, int isMentor) {
        this.name = name;
        this.contactMobile = mobile;
        this.isMentor = isMentor;
    }

    public String getName() {
        return name;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public int getIsMentor() {
        return isMentor;
    }
}
