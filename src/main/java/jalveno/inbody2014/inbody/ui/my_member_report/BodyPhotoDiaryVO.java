/*
 * Serializable holder for up to four body photo image strings. Each image field pairs with the
 * date field of the same number, and all fields are public and set directly.
 */
package jalveno.inbody2014.inbody.ui.my_member_report;

import java.io.Serializable;

public class BodyPhotoDiaryVO implements Serializable {
    private static final long serialVersionUID = 4829000450210202087L;

    public String BodyPhotoImage1; // 사진이미지1
    public String BodyPhotoImage2; // 사진이미지2
    public String BodyPhotoImage3; // 사진이미지3
    public String BodyPhotoImage4; // 사진이미지4


    public String BodyPhotoImage1_Date;
    public String BodyPhotoImage2_Date;
    public String BodyPhotoImage3_Date;
    public String BodyPhotoImage4_Date;

}
