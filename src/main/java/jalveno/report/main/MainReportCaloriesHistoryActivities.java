/*
 * Builds one calorie-history report card. It reads a ReportGraphVO and tallies the daily values
 * into an average, a count of days above the goal and a count of days with any activity. It fills
 * the card's text views from those tallies and the VO's labels, then puts a line graph inside the
 * card and adds the card to a layout in the host Activity. In kJ mode the daily values and the
 * goal are converted for display before the graph gets them. Nothing is built unless the context
 * is non-null and the width is positive.
 */
package jalveno.report.main;

import jalveno.base.common.UnitEnergy;
import jalveno.bodykey.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainReportCaloriesHistoryActivities {
    private LinearLayout llMain, llBody;

    /**
     * mContext must be an Activity, since it is cast to one both for the inflater and for finding
     * the host layout.
     */
    public MainReportCaloriesHistoryActivities(Context mContext, ReportGraphVO reportGraphVO) {

        int deviceWidth = reportGraphVO.getDeviceWidth();
        int mainLayout = reportGraphVO.getMainLayout();
        // This is the VO's own array, not a copy, so the in-place kJ conversion below also
        // rewrites the data held by the VO.
        double[] numerical = reportGraphVO.getNumerical();
        String unit = reportGraphVO.getUnit();
        String goalExeKcal = reportGraphVO.getGoalExeKcal();
        int[] month = reportGraphVO.getMonth();
        int[] day = reportGraphVO.getDay();
        int lastDay = reportGraphVO.getLastDay();

        // 액티비티 및 뷰 초기화
        if (mContext != null && deviceWidth > 0) {

            String value = "";
            int goalExerciseDay = 0;
            int avg = 0, avgKcal = 0;
            // The graph takes 90% of the width, truncated: a width of 1080 gives 1080 - 108 = 972.
            int graphAreaWidth = deviceWidth - (int) (deviceWidth * 0.1);

            double goalKj;

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_inbodyapp_exercise_ui_mainreportcalorieshistoryactivity, null);
            TextView tvTopLeft = (TextView) view.findViewById(R.id.tvTopLeft);
            TextView tvTopLeftDescription = (TextView) view.findViewById(R.id.tvTopLeftDescription);
            TextView tvTopRight = (TextView) view.findViewById(R.id.tvTopRight);

            TextView tvBottomLeftTop = (TextView) view.findViewById(R.id.tvBottomLeftTop);
            TextView tvBottomLeftBodyMain = (TextView) view.findViewById(R.id.tvBottomLeftBodyMain);
            TextView tvBottomLeftBodySub = (TextView) view.findViewById(R.id.tvBottomLeftBodySub);

            TextView tvBottomMiddleTop = (TextView) view.findViewById(R.id.tvBottomMiddleTop);
            TextView tvBottomMiddleBodyMain = (TextView) view.findViewById(R.id.tvBottomMiddleBodyMain);
            TextView tvBottomMiddleBodySub = (TextView) view.findViewById(R.id.tvBottomMiddleBodySub);

            TextView tvBottomRightTop = (TextView) view.findViewById(R.id.tvBottomRightTop);
            TextView tvBottomRightBodyMain = (TextView) view.findViewById(R.id.tvBottomRightBodyMain);
            TextView tvBottomRightBodySub = (TextView) view.findViewById(R.id.tvBottomRightBodySub);

            int count = 0;
            // The height is 32% of the graph width, truncated: 972 gives 311.
            int graphHeight = (int) (graphAreaWidth * 0.32);

            int[] monthEx = month;
            int[] dayEx = day;

            try {

                if (UnitEnergy.isKj(mContext)) {

                    // The goal text may use a decimal comma, so "2,5" parses as 2.5.
                    goalKj = Double.parseDouble(goalExeKcal.replace(",", "."));
                    goalExeKcal = "" + UnitEnergy.calcKcalToKjSimple(goalKj);
                    // Only the first lastDay entries are read, so numerical must hold at least
                    // that many.
                    for (int i = 0; i < lastDay; i++) {
                        // A day counts toward the goal only when it is strictly above it; this
                        // comparison happens before the value is converted.
                        if (numerical[i] > goalKj) {
                            goalExerciseDay++;
                        }
                        if (numerical[i] > 0) {
                            // avg is an int, so each += truncates: adding 100.7 and then 200.6
                            // leaves 100 and then 300.
                            avg += numerical[i];
                            // graph values are shown in kJ
                            numerical[i] = UnitEnergy.calcKcalToKjSimple(numerical[i]);
                            count++;
                        }
                    }
                    // Days at zero or below are left out of the average, and with none avgKcal
                    // stays 0; integer division turns 300 over 2 days into 150.
                    if (count != 0 && avg != 0) {
                        avgKcal = avg / count;
                    }
                    // The average is taken on the values before conversion and is converted only
                    // for the text.
                    value = "" + UnitEnergy.calcKcalToKjSimple(avgKcal);

                } else {
                    goalKj = Double.parseDouble(goalExeKcal.replace(",", "."));
                    for (int i = 0; i < lastDay; i++) {
                        if (numerical[i] > goalKj) {
                            goalExerciseDay++;
                        }
                        if (numerical[i] > 0) {
                            avg += numerical[i];
                            count++;
                        }
                    }
                    if (count != 0 && avg != 0) {
                        avgKcal = avg / count;
                    }
                    value = "" + avgKcal;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            tvTopLeft.setText(reportGraphVO.getTopLeft());
            tvTopLeftDescription.setText(reportGraphVO.getTopLeftDescription());
            tvTopRight.setText("▶" + reportGraphVO.getTopRight() + " " + goalExeKcal);

            tvBottomLeftTop.setText(reportGraphVO.getBottomLeftTop());
            // Preset body text from the VO takes priority over the computed average; either way
            // the unit is appended.
            if (!reportGraphVO.getBottomLeftBodyMain().equals("")) {
                tvBottomLeftBodyMain.setText(reportGraphVO.getBottomLeftBodyMain() + unit);
            } else {
                tvBottomLeftBodyMain.setText(value + unit);
            }
            tvBottomLeftBodySub.setText(reportGraphVO.getBottomLeftBodySub());

            tvBottomMiddleTop.setText(reportGraphVO.getBottomMiddleTop());
            // The middle and right blocks are filled only when their headline is non-empty;
            // otherwise those text views keep the layout's content.
            if (!reportGraphVO.getBottomMiddleTop().equals("")) {
                tvBottomMiddleBodyMain.setText(String.valueOf(goalExerciseDay));
                tvBottomMiddleBodySub.setText("/" + lastDay + mContext.getString(R.string.exerciseGoalTotalDay));
            }

            tvBottomRightTop.setText(reportGraphVO.getBottomRightTop());
            if (!reportGraphVO.getBottomRightTop().equals("")) {
                tvBottomRightBodyMain.setText(String.valueOf(count));
                tvBottomRightBodySub.setText("/" + lastDay + mContext.getString(R.string.exerciseGoalTotalDay));
            }

            // mainLayout is a view id looked up in the host Activity, not in the inflated card.
            LinearLayout llMainLayout = (LinearLayout) ((Activity) mContext).findViewById(mainLayout);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            llBody = (LinearLayout) view.findViewById(R.id.llBody);

            // The comma is replaced again so that the parse below accepts a decimal comma.
            goalExeKcal = goalExeKcal.replace(",", ".");


            // The graph gets the possibly converted daily values, and the goal narrowed to a
            // float.
            ClsLineGraph clineSkin = new ClsLineGraph(mContext, graphAreaWidth, graphHeight, numerical, monthEx, dayEx, lastDay, (float) Double.parseDouble(goalExeKcal), reportGraphVO.isIntGraph());
            llBody.addView(clineSkin, new LinearLayout.LayoutParams(graphAreaWidth, graphHeight));

            // The card is attached to the host only after the graph has been placed inside it.
            llMainLayout.addView(llMain);
        }
    }
}
