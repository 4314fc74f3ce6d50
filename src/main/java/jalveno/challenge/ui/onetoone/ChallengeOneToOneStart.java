/*
 * Shows a one-to-one challenge before play, using the same pattern as the playing screen. The
 * ChallengeInfoVO from the "DATA" extra fills the header, and two pre-built page fragments share
 * this activity and that data object through a NonScrollViewPager. onCreate reads the data and
 * sets the title, setLayout binds the views and builds the pager, and init fills the texts and
 * then hides the description button and the graph. Page selection restyles the tabs, logs a
 * tracking event and reloads the chosen page, and goMain is a public way to finish the activity.
 */
package jalveno.challenge.ui.onetoone;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.graph.GraphDday;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ChallengeOneToOneStart extends BaseActivity {

    private TextView tv_main_ui_challengeinfo_subtitle;
    private TextView tv_main_ui_challengeinfo_title;
    private ImageButton btn_desc;
    private ImageView iv_banner;

    private ChallengeInfoVO data;
    private GraphDday graph_main_ui_maindash_adapter_dday;


    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_b;

    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    /**
     * Index 0 is tab A and index 1 is tab B, matching the adapter positions and the branches in
     * onPageSelected.
     */
    private BaseFragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_one_to_one_start);

        // Nothing checks for null here, and setLayout and init both dereference data, so the
        // intent must carry a ChallengeInfoVO under "DATA".
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        // setLayout must run before init, because init writes to the title, subtitle, and graph
        // views that setLayout looks up.
        setLayout();
        init();
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }

    private void setLayout() {
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        mFragments = new BaseFragment[2];
        mFragments[0] = new OneToOne_Start_Pager_A_View(0);
        mFragments[1] = new OneToOne_Start_Pager_B_View(1);
        // The activity and data fields are set after this call, so whichever instances end up in
        // the array, newly built or restored, receive them.
        useRestoredPages(mFragments);
        ((OneToOne_Start_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((OneToOne_Start_Pager_A_View) mFragments[0]).data = data;
        ((OneToOne_Start_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((OneToOne_Start_Pager_B_View) mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps both pages attached, so neither is destroyed when tabs switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any non-zero position counts as tab B, since there are only two pages. The
                // selected tab gets opaque white text and its underline; the other gets white at
                // alpha 0x66 and no underline.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("OneToOne_Start_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("OneToOne_Start_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                // Reloads the page each time it becomes current through any selection path.
                mFragments[position].reload();
            }
        });
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only moves the pager, with animation; the tab styling follows from
                // onPageSelected. Unlike the playing screen, the keyboard is not hidden here.
                viewPager.setCurrentItem(0, true);
            }
        });
        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });
    }

    private void init() {
        NemoPreferManager.getLanguage(mContext);
        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        int start_duration = Util.strToInt(data.getStartDuration());
        int end_duration = Util.strToInt(data.getEndDuration());
        // per is the end duration's share of the whole span in integer math: start 3 and end 7
        // give 7*100/10 = 70. When either parsed value is 0 or below, per is 100.
        int per = start_duration > 0 && end_duration > 0 ? end_duration * 100 / (start_duration + end_duration) : 100;
        // The label passed is the raw end-duration string from data, not the parsed int.
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // The description button is always hidden on this screen, and its listener does nothing.
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The graph is filled above and then hidden, so none of its values are shown here.
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
    }

    /**
     * Public way to close this screen; it only calls finish.
     */
    public void goMain() {
        finish();
    }

    /**
     * Serves the pre-built fragments by index instead of creating them in getItem.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged and ask
            // getItem again, which returns the same array entries.
            return super.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Covers a call made before the array exists; setLayout fills mFragments before
            // setAdapter, so the count is then 2.
            if (mFragments == null) {
                return 0;
            }
            return mFragments.length;
        }
    }

}
