/*
 * Carries one diary entry for display: the author's name, a caption, an upload date as an int,
 * optional text contents and the author's profile bitmap.
 */
package jalveno.challenge.ui.wta.data;

import android.graphics.Bitmap;

public class DiaryVO {
    private String userName;
    private String caption;
    private int uploadDate;
    private String contents;
    private Bitmap profile;

    public DiaryVO(String userName, String caption, int uploadDate, String contents, Bitmap profile)
    {
        this.userName = userName;
        this.caption = caption;
        this.uploadDate = uploadDate;
        this.contents = contents;
        this.profile = profile;
    }

    /**
     * Builds an entry without text; contents stays null, so getContents returns null for entries
     * made this way.
     */
    public DiaryVO(String userName, String caption, int uploadDate, Bitmap profile)
    {
        this.userName = userName;
        this.caption = caption;
        this.uploadDate = uploadDate;
        this.profile = profile;
    }

    public String getUserName() {
        return userName;
    }

    public String getCaption() {
        return caption;
    }

    public int getUploadDate() {
        return uploadDate;
    }

    public String getContents() {
        return contents;
    }

    public Bitmap getProfile() {
        return profile;
    }
}
