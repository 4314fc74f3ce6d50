/*
 * Displays a fixed guide of 30 levels in a ListView, each row pairing a small icon with a label.
 * onCreate sets the layout, then setLayout finds the ListView and init builds one LevelGuideVO per
 * index from the two parallel arrays and attaches a LevelGuideAdapter. setLayout must run before
 * init because init uses lvLevel.
 */
package jalveno.inbody2014.inbody.ui.level;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;

public class LevelGuide extends BaseActivity{

    private ArrayList<LevelGuideVO> lvLevelArray = new ArrayList<LevelGuideVO>();
    private LevelGuideAdapter lvLevelAdapter;
    private ListView lvLevel;

    /**
     * Thirty labels, three per value from 10 to 100. Index i pairs with imageUrl[i], so index 4
     * gives label "20" with icon_level_s_5.
     */
    private String[] key = new String[] {"10","10","10","20","20","20","30","30","30","40","40","40","50","50","50","60","60","60","70","70","70","80","80","80","90","90","90","100","100","100"};
    /**
     * Thirty drawable ids, parallel to key and in the same order.
     */
    private int[] imageUrl = new int[] {R.drawable.icon_level_s_1,R.drawable.icon_level_s_2,R.drawable.icon_level_s_3,R.drawable.icon_level_s_4,R.drawable.icon_level_s_5,R.drawable.icon_level_s_6,R.drawable.icon_level_s_7,R.drawable.icon_level_s_8,R.drawable.icon_level_s_9,R.drawable.icon_level_s_10,R.drawable.icon_level_s_11,R.drawable.icon_level_s_12,R.drawable.icon_level_s_13,R.drawable.icon_level_s_14,R.drawable.icon_level_s_15,R.drawable.icon_level_s_16,R.drawable.icon_level_s_17,R.drawable.icon_level_s_18,R.drawable.icon_level_s_19,R.drawable.icon_level_s_20,R.drawable.icon_level_s_21,R.drawable.icon_level_s_22,R.drawable.icon_level_s_23,R.drawable.icon_level_s_24,R.drawable.icon_level_s_25,R.drawable.icon_level_s_26,R.drawable.icon_level_s_27,R.drawable.icon_level_s_28,R.drawable.icon_level_s_29,R.drawable.icon_level_s_30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_guide);

        setTitle();
        setLayout();
        init();
        // Tracking failures are logged and swallowed.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }
    private void setLayout()
    {
        lvLevel = (ListView)findViewById(R.id.lvLevel);
    }

    private void init()
    {
        // Replaces the list built at field initialisation with a fresh one on each call.
        lvLevelArray = new ArrayList<LevelGuideVO>();
        // The bound is fixed at 30, so both arrays need at least 30 entries or indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 30; i++) {
            LevelGuideVO tmp = new LevelGuideVO();
            tmp.setIconImage(imageUrl[i]);
            tmp.setKey(key[i]);

            lvLevelArray.add(tmp);
        }
        lvLevelAdapter = new LevelGuideAdapter(lvLevelArray);
        lvLevel.setAdapter(lvLevelAdapter);
    }

}
