/*
 * Builds one labelled bar-graph row for a body-composition measure and appends it to a container
 * in the current Activity. The constructor sets up twelve-step scale tables and overwrites the BMI
 * band bounds with the caller's range. It then fills the body-fat-percentage table through
 * getPBFXRange and uses currCaption to pick a title plus the scale's low, high and top values.
 * Next it inflates the item layout, writes the value and unit, places a sized ClsBarGraphStandard
 * in the contents area and adds the item to the view found by resId. Context must be an Activity,
 * because both the inflater and the target view come from it.
 */
package jalveno.inbody.main.ui.inbodymaingraphitem;

import jalveno.base.common.CommonFc;
import jalveno.base.common.Util;
import jalveno.bodykey.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClsBarGraphLange {
    /**
     * Scale tables of twelve values each. Only index 2 (the normal band's lower bound), index 4
     * (its upper bound) and index 11 (the scale's top) are read when building the graph. They are
     * instance fields so getPBFXRange can fill PBFXRange in place.
     */
    double[] wtXRange, smmXRange, BFMXRange, PBFXRange, edmeaXRange, legXRange, bmiRange;

    private LinearLayout llInBodyMainMainGraphItem;
    private LinearLayout llInBodyMainMainGraphItemContents;

    public ClsBarGraphLange(Context context, int scrWidth, int resId, double currValue, double currAltValue, String currDecimalFormat, String currUnit, int currCaption, String currSex, Boolean vflWithAstric, String barCaption, String deviceCode, double rangeMin, double rangeMax, float bmi){
        double kgMax;
        double kgMin;
        double kgLangeMax;

        boolean isPercent = false;

        //그래프 사이즈
        int relativeWidth = scrWidth - (int)(scrWidth * 0.35);
        // The graph takes 65% of the screen width and a height of width/4.2. For scrWidth 1080
        // that is 1080 - 378 = 702 pixels wide by (int)167.14 = 167 pixels high.
        int relativeHeight = (int)((relativeWidth) / 4.2);

        wtXRange = new double[] {55.0, 70.0, 85.0, 100.0, 115.0, 130.0, 145.0, 160.0, 175.0, 190.0, 205.0, 220.0};
        smmXRange = new double[] {70.0, 80.0, 90.0, 100.0, 110.0, 120.0, 130.0, 140.0, 150.0, 160.0, 170.0, 180.0};
        BFMXRange = new double[] {40.0, 60.0, 80.0, 100.0, 160.0, 220.0, 280.0, 340.0, 400.0, 460.0, 520.0, 580.0};
        PBFXRange = new double[12];
        edmeaXRange = new double[] {0.32, 0.34, 0.36, 0.38, 0.39, 0.4, 0.41, 0.42, 0.43, 0.44, 0.45, 0.46};
        legXRange = new double[] {70.0, 80.0, 90.0, 100.0, 110.0, 120.0, 130.0, 140.0, 150.0, 160.0, 170.0, 180.0};
        bmiRange = new double[]{10.0, 15.0, 18.5, 21.0, 23.0, 30.0, 35.0, 40.0, 45.0, 50.0, 55.0, 60.0};
        // The caller's range replaces the BMI band bounds before anything reads them, so caption 6
        // draws its normal band from rangeMin to rangeMax rather than from 18.5 to 23.0.
        bmiRange[2] = rangeMin;//landascale 의 Min 값 설정
        bmiRange[4] = rangeMax;//landamscale 의 max 값 설정

        // This call must come before the caption branch, because caption 3 reads PBFXRange, which
        // holds only zeros until this fills it.
        getPBFXRange(bmiRange[2], bmiRange[4], currSex, bmi);

        //currSex = M,F

        //currCaption
        String barModelTitle = "";
        // Each caption takes index 2 as the band's low end, index 4 as its high end and index 11
        // as the scale maximum. Any caption outside 0 to 6 leaves the title empty and all three
        // values at zero.
        if(currCaption == 0){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_weight);
            kgMin = wtXRange[2];
            kgMax = wtXRange[4];
            kgLangeMax = wtXRange[11];
        }
        else if(currCaption == 1){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_muscle_mass);
            kgMin = smmXRange[2];
            kgMax = smmXRange[4];
            kgLangeMax = smmXRange[11];
        }
        else if(currCaption == 2){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_fat_mass);
            kgMin = BFMXRange[2];
            kgMax = BFMXRange[4];
            kgLangeMax = BFMXRange[11];
        }
        else if(currCaption == 3){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_pbf);
            kgMin = PBFXRange[2];
            kgMax = PBFXRange[4];

            CommonFc.log("pbfmin: "+kgMin+" pbfmax: "+kgMax);

            kgLangeMax = PBFXRange[11];
            // Only this caption marks the value as a percentage for the bar graph.
            isPercent = true;
        }
        else if(currCaption == 4){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_edma);
            kgMin = edmeaXRange[2];
            kgMax = edmeaXRange[4];
            kgLangeMax = edmeaXRange[11];
        }
        else if(currCaption == 5){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_inll);

            kgMin = legXRange[2];
            kgMax = legXRange[4];
            kgLangeMax = legXRange[11];
        }
        else if(currCaption == 6){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_bmi);
            kgMin = bmiRange[2];
            kgMax = bmiRange[4];
            kgLangeMax = bmiRange[11];
        }
        else {
            kgMin = 0;
            kgMax = 0;
            kgLangeMax = 0;
        }


        // The number becomes text first so the pound conversion, which works on strings, can
        // replace it. The graph below still receives the unconverted currValue or currAltValue.
        String strValue = currValue + "";
        if(currUnit.equals("lb")){
            strValue = CommonFc.ConvertKgToLb(context, strValue);
        }

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.layout_inbodyapp_inbody_ui_inbodymaingraphitem, null);

        LinearLayout llInBodyMainMainGraphTitle = layoutView.findViewById(R.id.llInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphTitle = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphValue = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainValue);
        TextView tvInBodyMainGraphUnit = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainValueUnit);

        //currCaption 여기에 넣으셈
        tvInBodyMainGraphTitle.setText(barModelTitle);
        tvInBodyMainGraphTitle.setSingleLine();

        // Values of zero or below skip formatting and show a fixed "0.0". The unit is set in both
        // branches, and the red colour applies only to positive values.
        if(currValue > 0){
            if(vflWithAstric){
                // 색상을 붉은색으로
                tvInBodyMainGraphValue.setTextColor(context.getResources().getColor(R.color.inbody_red));
            }
            // Parses the possibly converted text back to a number, formats it, then swaps commas
            // for dots so a comma decimal separator still shows as a dot, e.g. "72,5" becomes
            // "72.5".
            tvInBodyMainGraphValue.setText(String.format(currDecimalFormat, Util.strToDouble(strValue)).replace(',', '.'));
            tvInBodyMainGraphUnit.setText(currUnit);
        }
        else{
            tvInBodyMainGraphValue.setText("0.0");
            tvInBodyMainGraphUnit.setText(currUnit);
        }

        // This container is looked up in the Activity's current layout, not in the inflated view.
        // The finished item is attached to it at the very end.
        LinearLayout linearbar2 = (LinearLayout) ((Activity)context).findViewById(resId);//그래프의 위치?

        llInBodyMainMainGraphItem = (LinearLayout)layoutView.findViewById(R.id.llInBodyMainGraphItem);
        llInBodyMainMainGraphItemContents = (LinearLayout)layoutView.findViewById(R.id.llInBodyMainGraphItemContents);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (relativeWidth, relativeHeight);

        //그래프 위치 지정
        if (currCaption == 0 || currCaption == 1 || currCaption == 2 || currCaption == 5) {
            ClsBarGraphStandard barGraph = new ClsBarGraphStandard(context, relativeWidth, relativeHeight, currAltValue, kgMin, kgMax, kgLangeMax, barCaption, deviceCode, isPercent, false);
            llInBodyMainMainGraphItemContents.addView(barGraph, params);
        } else if(currCaption == 4) {
            ClsBarGraphStandard barGraph = new ClsBarGraphStandard(context, relativeWidth, relativeHeight, currValue, kgMin, kgMax, kgLangeMax, barCaption, deviceCode, isPercent, true);
            llInBodyMainMainGraphItemContents.addView(barGraph, params);
        }  else {
            ClsBarGraphStandard barGraph = new ClsBarGraphStandard(context, relativeWidth, relativeHeight, currValue, kgMin, kgMax, kgLangeMax, barCaption, deviceCode, isPercent, false);
            llInBodyMainMainGraphItemContents.addView(barGraph, params);
        }

        linearbar2.addView(llInBodyMainMainGraphItem);
    }

    // PBF 에 대한 최소 최대 범위 계산
    private void getPBFXRange(double pbfRDStart, double pbfRDEnd, String sex, float bmi )
    {
        // 처음값
        int pbfStart = 16;

        // Below a bmi of 18 the start depends on both sex and bmi. Any sex other than "M", null
        // included, uses the first table, because the equals call is made on the literal.
        if(bmi < 18)
        {
            if(!"M".equals(sex)) //여자
            {
                // In this table the start first falls and then rises. For example, bmi 3 gives 18,
                // bmi 7 gives 16, bmi 12.5 gives 20 and bmi 16 gives 23.
                if(bmi < 4)
                    pbfStart = 18;
                else if(bmi < 5)
                    pbfStart = 17;
                else if(bmi < 9)
                    pbfStart = 16;
                else if(bmi < 10)
                    pbfStart = 17;
                else if(bmi < 11)
                    pbfStart = 18;
                else if(bmi < 12)
                    pbfStart = 19;
                else if(bmi < 13)
                    pbfStart = 20;
                else if(bmi < 14)
                    pbfStart = 21;
                else if(bmi < 15)
                    pbfStart = 22;
                else
                    pbfStart = 23;
            }
            else //남자
            {
                // Bmi below 5 gives 17 and bmi of 5.6 or more gives 15. Bmi in [5, 5.6) keeps the
                // initial 16.
                if(bmi < 5)
                    pbfStart = 17;
                else if(bmi >= 5.6)
                    pbfStart = 15;
            }
        }
        else
        {
            // From bmi 18 up only sex matters. Here sex must be non-null, since equals is called
            // on it.
            if(sex.equals("M"))
            {
                pbfStart = 15;
            }
            else
            {
                pbfStart = 23;
            }
        }


        // PBF 값 셋팅
        for(int i = 0; i < 12 ; i++)
        {
            // Each step adds 5 to an offset of pbfStart - 15. A start of 23 gives 8, 13, 18, ...
            // 63, so the band runs from 18 to 28 with top 63. A start of 15 gives 0 to 55, with
            // the band from 10 to 20.
            PBFXRange[i] = (pbfStart - 15) + (5* i);
        }
    }
}
