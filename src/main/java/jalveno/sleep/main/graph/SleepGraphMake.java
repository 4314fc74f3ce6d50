/*
 * Converts a list of sleep events into the JSON rows ClsDateGraph reads and puts the resulting
 * circular graph into a LinearLayout on the current screen.
 */
package jalveno.sleep.main.graph;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SleepGraphMake
{

    public SleepGraphMake(){}

    /**
     * 수면 원형 그래프 생성
     * @param vo
     */
    public void clsDateGraphInit(Context context, int graphResId, ArrayList<ClsSleepDayVO> vo)
    {
    	JSONArray rowInfo = new JSONArray();

        for(int i =  0; i< vo.size(); i++)
        {
        	ClsSleepDayVO info = vo.get(i);
        	
        	// 각 data row 별로 수면시간, 총 수면시간, 수면종류를 해당 row 별로 셋팅하고 json data 타입으로 변경
	        JSONObject row  = new JSONObject();

	        try
	        {
	            String strTime          = info.getEVENT_TIME();
	            String strTimeArr[]     = strTime.split(":");
	            String strTimeBuffer    = strTimeArr[0];
	            String strMin           = strTimeArr[1];
	            int    strTimeMin       = (Integer.parseInt(strTimeBuffer)*60) + Integer.parseInt(strMin);
	            strTimeMin              = strTimeMin + Integer.parseInt(info.getEVENT_DURATION());
	            int addTime             = strTimeMin/60;
	            int addMinute           = strTimeMin%60;
	            String endTime          = String.valueOf(addTime) + ":" + String.valueOf(addMinute);

	            row.put("Result", info.getSN());
	            row.put("EventDurationTime", info.getEVENT_TIME()+"~"+endTime);
	            row.put("EventType", info.getEVENT_TYPE());
	            rowInfo.put(row);
	        }
	        catch(Exception ex)
	        {
	        }
    	}

        // The context must be an Activity whose layout holds graphResId; that layout's existing
        // children are replaced by the single graph view.
        LinearLayout llDateGraph = (LinearLayout) ((Activity) context).findViewById(graphResId);   //활성화면 linear layout id setting
        ClsDateGraph CDG = new ClsDateGraph();  //사용할 클래스의 리소스 연동
        ImageView IV = CDG.getCircleGraphView(context, rowInfo);
        
        llDateGraph.removeAllViews();
        llDateGraph.addView(IV);
    }
}
