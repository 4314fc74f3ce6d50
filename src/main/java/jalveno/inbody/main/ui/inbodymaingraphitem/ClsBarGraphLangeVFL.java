/*
 * Builds a single integer-valued graph row with the title from the report_vfl string, then appends
 * it to a container in the current Activity. It inflates the shared graph item layout, shows the
 * value and unit, places a ClsBarGraphStandardVFL of the computed size in the contents area and
 * adds the item to the view named by mainResId. Unlike the other rows it has no scale tables or
 * caption choice, and the integer goes straight to the graph.
 */
package jalveno.inbody.main.ui.inbodymaingraphitem;

import jalveno.bodykey.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClsBarGraphLangeVFL {
    private LinearLayout llInBodyMainMainGraphItem;
    private LinearLayout llInBodyMainMainGraphItemContents;

    public ClsBarGraphLangeVFL(Context context, int scrWidth, int mainResId, int currValue, String currUnit, boolean vflFlag){
        //그래프 사이즈
        int relativeWidth = scrWidth - (int)(scrWidth * 0.35);
        // Sizing matches the other rows: 65% of the screen width, and a height of width/4.2. For
        // example, scrWidth 720 gives 468 by 111.
        int relativeHeight = (int)((relativeWidth) / 4.2);

        String strValue = currValue + "";

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.layout_inbodyapp_inbody_ui_inbodymaingraphitem, null);

        LinearLayout llInBodyMainMainGraphTitle = layoutView.findViewById(R.id.llInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphTitle = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphValue = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainValue);
        TextView tvInBodyMainGraphUnit = layoutView.findViewById(R.id.tvInBodyMainGraphItemMainValueUnit);

        //TODO: VFL의 타이틀을 전달 받을 수 있어야 함
        tvInBodyMainGraphTitle.setText(context.getString(R.string.bodykeychallengeapp_challenge_ui_report_vfl));
        tvInBodyMainGraphTitle.setSingleLine();

        // A value of zero or below shows a plain "0" with the unit. vflFlag turns the number red
        // only when the value is positive.
        if(currValue > 0){
            if(vflFlag){
                tvInBodyMainGraphValue.setTextColor(context.getResources().getColor(R.color.inbody_red));
            }
            tvInBodyMainGraphValue.setText(strValue);
            tvInBodyMainGraphUnit.setText(currUnit);
        }
        else{
            tvInBodyMainGraphValue.setText("0");
            tvInBodyMainGraphUnit.setText(currUnit);
        }

        // The target container comes from the Activity's own layout, so context must be an
        // Activity and mainResId must name a LinearLayout there.
        LinearLayout linearbar2 = (LinearLayout) ((Activity)context).findViewById(mainResId);//그래프의 위치

        llInBodyMainMainGraphItem = (LinearLayout)layoutView.findViewById(R.id.llInBodyMainGraphItem);
        llInBodyMainMainGraphItemContents = (LinearLayout)layoutView.findViewById(R.id.llInBodyMainGraphItemContents);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (relativeWidth, relativeHeight);

        //그래프 위치 지정
        ClsBarGraphStandardVFL barGraph = new ClsBarGraphStandardVFL(context, relativeWidth, relativeHeight, currValue);
        llInBodyMainMainGraphItemContents.addView(barGraph, params);

        linearbar2.addView(llInBodyMainMainGraphItem);
    }
}
