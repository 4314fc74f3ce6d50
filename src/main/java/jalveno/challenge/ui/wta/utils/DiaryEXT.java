/*
 * String codes for diary attachments that are documents or hosted-video links. Each one equals the
 * matching DiaryType value.
 */
package jalveno.challenge.ui.wta.utils;

public class DiaryEXT {
    public final static String PDF = "PDF";
    public final static String WORD = "WORD";
    public final static String PPT = "PPT";
    public final static String YOUTUBE = "YOUTUBE";
    public final static String VIMEO = "VIMEO";
}
