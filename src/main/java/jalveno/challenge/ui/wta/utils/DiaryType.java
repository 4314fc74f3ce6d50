/*
 * String codes for the kind of content in a diary entry: image and video uploads, documents and
 * hosted-video links. The last five match the DiaryEXT values.
 */
package jalveno.challenge.ui.wta.utils;

public class DiaryType {
    public final static String IMAGE = "IMAGE";
    public final static String VIDEO = "VIDEO";
    public final static String PDF = "PDF";
    public final static String WORD = "WORD";
    public final static String PPT = "PPT";
    public final static String YOUTUBE = "YOUTUBE";
    public final static String VIMEO = "VIMEO";
}
