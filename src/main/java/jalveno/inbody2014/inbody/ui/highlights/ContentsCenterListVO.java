/*
 * Holds one content item; new Gson() fills it by matching these field names to the JSON keys.
 */
package jalveno.inbody2014.inbody.ui.highlights;

public class ContentsCenterListVO {

    public String ContentsID;
    public String ContentsType;
    public String Title;
    public String Summary;
    public String Contents;
    public String Image;
    public String Video;
    public boolean IsNext;
    public String RegDate;
}
