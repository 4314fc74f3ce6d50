/*
 * Holds the drawable resource id and text label for one level guide row; setters do no checking.
 */
package jalveno.inbody2014.inbody.ui.level;

public class LevelGuideVO {
    private int iconImage;
    private String key;

    public int getIconImage() {
        return iconImage;
    }

    public void setIconImage(int iconImage) {
        this.iconImage = iconImage;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
