/*
 * Base URLs. INFORMATION needs a challenge ID added to the end of its query string, and
 * TEST_SERVER ends in a slash, ready for a file name.
 */
package jalveno.challenge.ui.wta.utils;

public class WebURL {
    public final static String INFORMATION = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=";

    public final static String TEST_SERVER = "https://examplestorage.blob.example/diaryfile/";
}
