/*
 * Builds one titled graph card. It inflates the item layout with the Activity's inflater, fills in
 * the title and an optional unit in parentheses, places a ClsLineGraphLatest inside the card and
 * appends the card to the LinearLayout whose id is mainLayout.
 */
package jalveno.report.main;

import jalveno.bodykey.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

//날짜별
public class ClsLineGraphLatestItem {

    private LinearLayout llInBodyReportGraphItem, llInBodyReportGraphItemContents;

    public ClsLineGraphLatestItem(Context context, int width, int mainLayout, String mainTitle, String mainUnit, double[] numerical,
                                  int[] year, int[] month, int[] day, int[] hour, int[] minute, int[] second, Boolean isVFA, String strFormat){
        int deviceWidth = width;
        // The graph takes 90% of the given width and 32% of that as its height, e.g. 1080 gives
        // 972 by 311.
        int graphWidth = deviceWidth - (int)(deviceWidth*0.1);
        int graphHeight = (int)(graphWidth*0.32);

        // context must be an Activity, because both the inflater and the mainLayout lookup cast
        // it.
        LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.layout_inbodyapp_inbody_ui_inbodyreportgraphitem, null);

        TextView tvInBodyReportGraphItemMainTitle = (TextView)view.findViewById(R.id.tvInBodyReportGraphItemMainTitle);
        TextView tvInBodyReportGraphItemMainUnit = (TextView)view.findViewById(R.id.tvInBodyReportGraphItemMainUnit);
        tvInBodyReportGraphItemMainTitle.setText(mainTitle);
        // An empty unit leaves the unit view's text as inflated instead of showing "()".
        if(!mainUnit.equals("")){
            tvInBodyReportGraphItemMainUnit.setText("(" + mainUnit + ")");
        }

        LinearLayout categoryLayout = (LinearLayout)((Activity)context).findViewById(mainLayout);
        llInBodyReportGraphItem = (LinearLayout)view.findViewById(R.id.llInBodyReportGraphItem);
        llInBodyReportGraphItemContents = (LinearLayout)view.findViewById(R.id.llInBodyReportGraphItemContents);
        llInBodyReportGraphItemContents.addView(new ClsLineGraphLatest(
                context, graphWidth, graphHeight,
                numerical, year, month, day, hour, minute, second, isVFA, strFormat
        ), new ViewGroup.LayoutParams(graphWidth, graphHeight));

        categoryLayout.addView(llInBodyReportGraphItem);
    }
}
