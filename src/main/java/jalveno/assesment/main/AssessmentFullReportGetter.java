/*
 * Opens a personalised full assessment report. Constructing the class immediately builds a report
 * URL from stored preferences and hands it to an installed PDF viewer, so creating an instance is
 * the whole action. The URL carries the tester name, a motivation chosen by whether an assessment
 * was saved, six lifestyle-key values and a report language code. For Australia and New Zealand it
 * also carries a region code. Every value is read at construction time.
 */
package jalveno.assesment.main;

import jalveno.base.common.BodykeySeaPreferManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.net.URLEncoder;

public class AssessmentFullReportGetter {
    private Context context;
    private String tester;

    public AssessmentFullReportGetter(Context context,String tester){
        this.context = context;
        this.tester = tester;
        goFullReportPage(getURL());
    }

    private void goFullReportPage(String urlStr){
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.parse(urlStr), "application/pdf");
        // Any exception from startActivity, such as no app handling application/pdf for this URL,
        // is caught and reported with a short toast instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("FileManager : ", e.getMessage());
            Toast.makeText(context, "Can't find pdf viewer", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same query as getURL, but against a different host and without the Country
     * parameter.
     */
    @Deprecated
    private String getURLold(){
        String url = "http://legacy.reports.example/bodykey/index.php?c=bodykey&f=getreport";
        url += "&Tester=" + getTester() + "&";
        url += "Motivation=" + getMotivationFromPrefer() + "&";
        url += "Diet=" + BodykeySeaPreferManager.getLifekeyDiet(context) + "&";
        url += "Activity=" + BodykeySeaPreferManager.getLifekeyActivity(context) + "&";
        url += "Mindset=" + BodykeySeaPreferManager.getLifekeyMindset(context) + "&";
        url += "Stress=" + BodykeySeaPreferManager.getLifekeyStress(context) + "&";
        url += "Sleep=" + BodykeySeaPreferManager.getLifekeySleep(context) + "&";
        url += "Meals=" + BodykeySeaPreferManager.getLifekeyMeal(context) + "&";
        url += "Language=" + getLanguage();
        Log.d(getClass().getSimpleName(),"\r\n---Full Report---\r\n"+url +"\r\n\r\n");
        return url;
    }

    /**
     * E.g. language "th" with country "NZ" makes the URL end in "&Language=TH&Country=ANZ".
     */
    private String getURL(){

        String url = "http://assessment.reports.example/bodykey_assessment/index.php?c=bodykey&f=getreport";
        url += "&Tester=" + getTester() + "&";
        url += "Motivation=" + getMotivationFromPrefer() + "&";
        url += "Diet=" + BodykeySeaPreferManager.getLifekeyDiet(context) + "&";
        url += "Activity=" + BodykeySeaPreferManager.getLifekeyActivity(context) + "&";
        url += "Mindset=" + BodykeySeaPreferManager.getLifekeyMindset(context) + "&";
        url += "Stress=" + BodykeySeaPreferManager.getLifekeyStress(context) + "&";
        url += "Sleep=" + BodykeySeaPreferManager.getLifekeySleep(context) + "&";
        url += "Meals=" + BodykeySeaPreferManager.getLifekeyMeal(context) + "&";
        url += "Language=" + getLanguage();

        // Australia and New Zealand use the country code ANZ
        String country = BodykeySeaPreferManager.getCountry(context);
        if (country != null) {
            // The country is lowercased before comparing, so "AU", "au" and "Au" all add the code;
            // other countries add nothing.
            if ("au".equals(country.toLowerCase()) || "nz".equals(country.toLowerCase())) {
                url += "&Country=ANZ";
            }
        }

        Log.d(getClass().getSimpleName(),"\r\n---Full Report---\r\n"+url +"\r\n\r\n");
        return url;
    }

    /**
     * Report codes differ from the app codes: "cn" gives "ZH", "vi" gives "VN", and any unlisted
     * code, including "ms", falls back to "EN".
     */
    private String getLanguage(){
        String customLang;
        String lang = BodykeySeaPreferManager.getLanguage(context);
        if("th".equals(lang)){
            customLang = "TH";
        }else if("cn".equals(lang)){
            customLang = "ZH";
        }else if("in".equals(lang)){
            customLang = "ID";
        }else if("vi".equals(lang)){
            customLang = "VN";
        }else{
            customLang = "EN";
        }
        return customLang;
    }

    /**
     * A non-empty tester given to the constructor is used as given. Otherwise the stored name is
     * URL-encoded with URLEncoder's platform-default charset, so "Ann Lee" becomes "Ann+Lee". The
     * local variable shadows the field.
     */
    private String getTester(){

        if(tester != null && "".equals(tester) == false){
            return tester;
        }

        String tester = BodykeySeaPreferManager.getName(context);
        try {
            tester = URLEncoder.encode(tester);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tester;
    }

    private String getMotivationFromPrefer() {

        String assessmentSavedInfo = BodykeySeaPreferManager.getSaveAndUpdateConfirm(context);

        String motivation;

        // Whether the save-and-update confirmation is empty picks which of the two stored
        // motivations goes into the report.
        if (assessmentSavedInfo == null || "".equals(assessmentSavedInfo)) {
            // NEW
            motivation = BodykeySeaPreferManager.getAssessmentMotivationNew(context);

        } else {
            // RE
            motivation = BodykeySeaPreferManager.getAssessmentMotivation(context);
        }

        return motivation;

    }
}
