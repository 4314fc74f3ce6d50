/*
 * Builds a report card from a ReportGraphVO. It reads every field up front, fills the top and
 * bottom labels, converts the goal value to pounds when the unit is lb, and adds a ClsLineGraph2
 * sized from the device width into the card before appending the card to the Activity layout with
 * id mainLayout. Nothing is built when the context is null or the device width is not positive.
 */
package jalveno.report.main;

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

//날짜별
public class MainReportBodyHistoryAll {

    private LinearLayout llMain, llBody;

    public MainReportBodyHistoryAll(Context context, ReportGraphVO vo){
        int deviceWidth = vo.getDeviceWidth();
        int mainLayout = vo.getMainLayout();
        double[] numerical = vo.getNumerical();
        String unit = vo.getUnit();
        String goalExeKcal = vo.getGoalExeKcal();
        int[] month = vo.getMonth();
        int[] day = vo.getDay();
        int intLastDay =vo.getLastDay();
        double minValue = vo.getMinValue();
        double maxValue = vo.getMaxValue();
        double mainValue = vo.getMainValue();
        Boolean isDouble = vo.isDouble();

        if(null != context && deviceWidth > 0) {
            // Same rule as the other graph items, 90% of the width and 32% of that as height, e.g.
            // 1000 px gives 900 by 288.
            int graphWidth = deviceWidth - (int) (deviceWidth * 0.1);
            double graphHeightratio = 0.32; //그래프 세로 가로비율
            int graphHeight = (int) (graphWidth * graphHeightratio);

            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.layout_inbodyapp_inbody_ui_mainreportbodyhistoryall, null);

            TextView tvTopLeft = (TextView) view.findViewById(R.id.tvTopLeft);
            TextView tvTopLeftDescription = (TextView) view.findViewById(R.id.tvTopLeftDescription);
            TextView tvTopRight = (TextView) view.findViewById(R.id.tvTopRight);

            TextView tvBottomLeftTop = (TextView) view.findViewById(R.id.tvBottomLeftTop);
            TextView tvBottomLeftBodyMain = (TextView) view.findViewById(R.id.tvBottomLeftBodyMain);

            //주요값
            String strMainValue = "";
            // A zero main value is shown as "-", and any other value as the double's default
            // string, e.g. 63.0.
            if(mainValue == 0 || mainValue == 0) {
                strMainValue = "-";
            }else{
                try {
                    strMainValue = String.valueOf(mainValue);
                }catch (Exception e){
                }
            }

            double increase_value = 0;

            int lastNumIndex = 0;
            int firstNumIndex = 0;

            for (int i = 0; i < intLastDay; i++) {
                if (numerical[i] > 0) {
                    firstNumIndex = lastNumIndex;
                    lastNumIndex = i;
                }
            }

            //증감량
            if (numerical[lastNumIndex] > 0 && numerical[firstNumIndex] > 0) {

                increase_value = numerical[lastNumIndex] - numerical[firstNumIndex];
                if (!unit.equals("")) {
                    String increase_value_format = String.format("%.1f", increase_value).replace(',', '.');
                } else {
                    String increase_value_format = String.format("%.0f", increase_value).replace(',', '.');
                }

            }

            // An empty unit would give "()", so it is blanked instead.
            String strUnit = "(" + unit + ")";
            if (strUnit.equals("()")) {
                strUnit = "";
            }

            tvTopLeft.setText(vo.getTopLeft());
            tvTopLeftDescription.setText(strUnit);

            // A missing main value forces isDouble on before it is handed to the graph.
            if (strMainValue.equals("-")) {
                isDouble = true;
            }
            if("lb".equals(unit)) {
                // The goal value is converted through CommonFc.ConvertKgToLb and parsed back to a
                // number so it can be printed with two decimals and a dot separator, even in
                // decimal-comma locales. Other units show goalExeKcal exactly as given.
                double lbGoalExeKcal = Util.strToDouble(CommonFc.ConvertKgToLb(context, goalExeKcal));
                String lbDoubleVal = String.format("%.2f", lbGoalExeKcal).replace(',', '.');
                tvTopRight.setText("\u25b6"+vo.getTopRight()+" "+lbDoubleVal);
            }else{
                tvTopRight.setText("\u25b6"+vo.getTopRight()+" "+goalExeKcal);
            }
            tvBottomLeftTop.setText(vo.getBottomLeftTop());

            // The unit is appended with no space, and this same TextView is also passed to the
            // graph.
            tvBottomLeftBodyMain.setText(vo.getBottomLeftBodyMain()+unit);

            LinearLayout categoryLayout = (LinearLayout) ((Activity) context).findViewById(mainLayout);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            llBody = (LinearLayout) view.findViewById(R.id.llBody);
            // context must be an Activity for the inflater and the mainLayout lookup; min, max and
            // main values go to the graph as floats.
            llBody.addView(new ClsLineGraph2(
                    context, graphWidth, graphHeight,
                    numerical, month, day, intLastDay,
                    (float) minValue, (float) maxValue, (float) mainValue, tvBottomLeftBodyMain, unit, isDouble
            ), new ViewGroup.LayoutParams(graphWidth, graphHeight));

            categoryLayout.addView(llMain);
        }
    }
}
