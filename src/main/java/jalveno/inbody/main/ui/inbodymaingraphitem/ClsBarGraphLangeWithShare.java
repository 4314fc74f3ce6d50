/*
 * Builds a bar-graph row for a body-composition measure in the share layout and appends it to a
 * container in the current Activity. Like the main-screen row, it picks a title and scale by
 * currCaption and places a ClsBarGraphStandard. Here, though, the body-fat-percentage scale
 * depends only on sex, the BMI band changes only for device code "81", and captions 4 and 5 use
 * literal titles. The steps run in order: tables, getPBFXRange, caption choice, value text,
 * inflation, graph, then attaching the item to the view at mainResId.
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

public class ClsBarGraphLangeWithShare {
    /**
     * Twelve-step scales, one per measure. The graph reads index 2 and index 4 as the normal band
     * and index 11 as the maximum.
     */
    double[] wtXRange, smmXRange, BFMXRange, PBFXRange, edmeaXRange, legXRange, bmiRange;

    private LinearLayout llInBodyMainMainGraphItem;
    private LinearLayout llInBodyMainMainGraphItemContents;

    public ClsBarGraphLangeWithShare(Context context, int scrWidth, int mainResId, double currValue, double currAltValue, String currDecimalFormat, String currUnit, int currCaption, String currSex, Boolean vflWithAstric, String barCaption, String deviceCode){
        double kgMax;
        double kgMin;
        double kgLangeMax;

        boolean isPbf = false;

        //그래프 사이즈
        int relativeWidth = scrWidth - (int)(scrWidth * 0.35);
        // The graph is 65% of the screen width and width/4.2 high. For scrWidth 720 that is 720 -
        // 252 = 468 wide and (int)111.43 = 111 high.
        int relativeHeight = (int)((relativeWidth) / 4.2);

        wtXRange = new double[] {55.0, 70.0, 85.0, 100.0, 115.0, 130.0, 145.0, 160.0, 175.0, 190.0, 205.0, 220.0};
        smmXRange = new double[] {70.0, 80.0, 90.0, 100.0, 110.0, 120.0, 130.0, 140.0, 150.0, 160.0, 170.0, 180.0};
        BFMXRange = new double[] {40.0, 60.0, 80.0, 100.0, 160.0, 220.0, 280.0, 340.0, 400.0, 460.0, 520.0, 580.0};
        PBFXRange = new double[12];
        edmeaXRange = new double[] {0.32, 0.34, 0.36, 0.38, 0.39, 0.4, 0.41, 0.42, 0.43, 0.44, 0.45, 0.46};
        legXRange = new double[] {70.0, 80.0, 90.0, 100.0, 110.0, 120.0, 130.0, 140.0, 150.0, 160.0, 170.0, 180.0};
        bmiRange = new double[] {10.0, 15.0, 18.5, 21.0, 23.0, 30.0, 35.0, 40.0, 45.0, 50.0, 55.0, 60.0};

        // This fills PBFXRange before caption 3 reads it. A null currSex throws here, because
        // getPBFXRange calls equals on it.
        getPBFXRange(bmiRange[2], bmiRange[4], currSex);

        //currSex = M,F

        //currCaption
        String barModelTitle = "";
        // Each caption maps to index 2 as the band's low end, index 4 as its high end and index 11
        // as the scale's top. Any other caption gives an empty title and zeros.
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
            kgLangeMax = PBFXRange[11];
            isPbf = true;
        }
        else if(currCaption == 4){
            barModelTitle = "WED";
            kgMin = edmeaXRange[2];
            kgMax = edmeaXRange[4];
            kgLangeMax = edmeaXRange[11];
        }
        else if(currCaption == 5){
            barModelTitle = "EVAL";
            kgMin = legXRange[2];
            kgMax = legXRange[4];
            kgLangeMax = legXRange[11];
        }
        else if(currCaption == 6){
            barModelTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_bmi);
            // For device code "81" the BMI band becomes 18.5 to 25.0 instead of the default 18.5
            // to 23.0. The middle entry becomes 22.0, or 21.5 when currSex is "F". The null checks
            // let a missing code or sex fall through to the defaults.
            if(deviceCode != null && deviceCode.equals("81") ){
                //특정 기기 코드의 경우 표준 BMI 구간을 따로 설정한다.
                bmiRange[2] = 18.5;
                bmiRange[3] = 22.0;
                bmiRange[4] = 25.0;
                if(currSex != null && currSex.equals("F")){
                    bmiRange[3] = 21.5;
                }
            }
            kgMin = bmiRange[2];
            kgMax = bmiRange[4];
            kgLangeMax = bmiRange[11];
        }
        else {
            barModelTitle = "";
            kgMin = 0;
            kgMax = 0;
            kgLangeMax = 0;
        }
        // Only the displayed text is converted to pounds; the graph still receives the raw
        // numbers.
        String strValue = currValue + "";
        if(currUnit.equals("lb")){
            strValue = CommonFc.ConvertKgToLb(context, strValue);
        }

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // Inflates the share variant of the item layout. It must hold the same view ids as the
        // main layout, or the lookups below return null.
        View layoutView = inflater.inflate(R.layout.layout_inbodyapp_inbody_ui_inbodymaingraphitem_share, null);

        LinearLayout llInBodyMainMainGraphTitle = layoutView.findViewById(R.id.llInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphTitle = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphValue = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainValue);
        TextView tvInBodyMainGraphUnit = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainValueUnit);

        //currCaption 여기에 넣으셈
        tvInBodyMainGraphTitle.setText(barModelTitle);
        tvInBodyMainGraphTitle.setSingleLine();

        // Positive values are formatted with currDecimalFormat and commas are turned into dots, so
        // "72,5" shows as "72.5". Values of zero or below show "0.0", and the red colour applies
        // only to positive values.
        if(currValue > 0){
            if(vflWithAstric){
                tvInBodyMainGraphValue.setTextColor(context.getResources().getColor(R.color.inbody_red));
            }
            tvInBodyMainGraphValue.setText(String.format(currDecimalFormat, Util.strToDouble(strValue)).replace(',', '.'));
            tvInBodyMainGraphUnit.setText(currUnit);
        }
        else{
            tvInBodyMainGraphValue.setText("0.0");
            tvInBodyMainGraphUnit.setText(currUnit);
        }

        LinearLayout linearbar2 = (LinearLayout) ((Activity)context).findViewById(mainResId);//그래프의 위치

        llInBodyMainMainGraphItem = (LinearLayout)layoutView.findViewById(R.id.llInBodyMainGraphItem);
        llInBodyMainMainGraphItemContents = (LinearLayout)layoutView.findViewById(R.id.llInBodyMainGraphItemContents);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (relativeWidth, relativeHeight);

        //그래프 위치 지정
        if (currCaption == 0 || currCaption == 1 || currCaption == 2 || currCaption == 5) {
            CommonFc.log("----------> A");
            ClsBarGraphStandard barGraph = new ClsBarGraphStandard(context, relativeWidth, relativeHeight, currAltValue, kgMin, kgMax, kgLangeMax, barCaption, deviceCode, isPbf, false);
            llInBodyMainMainGraphItemContents.addView(barGraph, params);
        } else if(currCaption == 4) {
            CommonFc.log("----------> B");
            ClsBarGraphStandard barGraph = new ClsBarGraphStandard(context, relativeWidth, relativeHeight, currValue, kgMin, kgMax, kgLangeMax, barCaption, deviceCode, isPbf, true);
            llInBodyMainMainGraphItemContents.addView(barGraph, params);
        }  else {
            CommonFc.log("----------> B");
            ClsBarGraphStandard barGraph = new ClsBarGraphStandard(context, relativeWidth, relativeHeight, currValue, kgMin, kgMax, kgLangeMax, barCaption, deviceCode, isPbf, false);
            llInBodyMainMainGraphItemContents.addView(barGraph, params);
        }

        linearbar2.addView(llInBodyMainMainGraphItem);
    }

    // PBF 에 대한 최소 최대 범위 계산
    private void getPBFXRange(double pbfRDStart, double pbfRDEnd, String sex)
    {
        // 처음값
        int pbfStart;
        // Sex alone decides the start. "M" gives 15, which makes the scale 0, 5, ... 55 with the
        // band from 10 to 20. Anything else gives 23, which makes the scale 8, 13, ... 63 with the
        // band from 18 to 28.
        if(sex.equals("M"))
        {
            pbfStart = 15;
        }
        else
        {
            pbfStart = 23;
        }

        // PBF 값 셋팅
        for(int i = 0; i < 12 ; i++)
        {
            PBFXRange[i] = (pbfStart - 15) + (5* i);
        }
    }
}
