/*
 * Shows a two-tab start screen for a group-versus-group challenge. It reads a ChallengeInfoVO from
 * the intent extra "DATA", fills a header with the banner, a fixed title and the challenge
 * subtitle, and hands this activity and the same data to two pager fragments. Tapping a tab moves
 * the NonScrollViewPager, and its page-change listener then restyles the tabs, sends a tracking
 * event and calls reload on the selected fragment. The inner PagerAdapter serves fragments
 * straight from mFragments, so that array is filled before the adapter is attached.
 * onActivityResult replaces data when an OK result arrives for REQUEST_CODE_DESC.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.graph.GraphDday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class ChallengeGroupToGroupStart extends BaseActivity {
//------------------------------------------------//
//
//           Custom Variable
//
//------------------------------------------------//

    //Data
    private ChallengeInfoVO data;
    /**
     * Request code that onActivityResult matches before it accepts a replacement ChallengeInfoVO
     * from the returned intent.
     */
    private int REQUEST_CODE_DESC = 1050;

    //UI
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private ImageView iv_banner;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageButton btn_desc;

    private LinearLayout ll_tab_a;
    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;

    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;

    /**
     * The two pages, indexed by pager position: 0 is the A view and 1 is the B view. Both the
     * adapter and the page listener index into this array directly, so its order must match the
     * tab order.
     */
    private BaseFragment[] mFragments;

//------------------------------------------------//
//
//           Preset Function
//
//------------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_group_to_group_start);

        // Everything below reads fields of data, so the launching intent must carry a
        // ChallengeInfoVO under "DATA". If it is absent, the extra is null and the first field
        // access throws.
        data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");

        setTitle();
        tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView)findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);


        /* 타이틀 설명 버튼 */
        btn_desc.setVisibility(View.GONE);
        if(data.getChallengeTitle().equals("")){
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout liDesc = (LinearLayout) findViewById(R.id.li_desc);

        //======================================================//
        //  Tab Menu
        //======================================================//
        ll_tab_a = (LinearLayout)findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView)findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView)findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout)findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView)findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView)findViewById(R.id.iv_tab_line_b);

        //======================================================//
        //  Make Fragment
        //======================================================//
        mFragments = new BaseFragment[2];
        // Each page receives its own pager position in its constructor.
        mFragments[0] = new GroupToGroup_Start_Pager_A_View(0);
        mFragments[1] = new GroupToGroup_Start_Pager_B_View(1);
        // The casts below assume that after this call, indexes 0 and 1 still hold the A and B page
        // types.
        useRestoredPages(mFragments);

        ((GroupToGroup_Start_Pager_A_View)mFragments[0]).mBaseActivity = this;
        ((GroupToGroup_Start_Pager_A_View)mFragments[0]).data = data;
        ((GroupToGroup_Start_Pager_B_View)mFragments[1]).mBaseActivity = this;
        ((GroupToGroup_Start_Pager_B_View)mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager)findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not destroy and recreate either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        // onPageSelected does not fire for the initial page, so nothing here styles the tabs
        // before the first page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 makes tab A white and dims tab B to white at alpha 0x66 (102 of 255,
                // about 40 percent). Any other position does the reverse.
                if(position == 0){
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66FFFFFF);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    // Tracking failures are caught and only logged, so they cannot interrupt the
                    // tab switch.
                    try { sendActivityTrackEvent("GroupToGroup_Start_Pager_A_View"); } catch (Exception e) { Log.d("", "Exception"); }
                }else{
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(Color.WHITE);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try { sendActivityTrackEvent("GroupToGroup_Start_Pager_B_View"); } catch (Exception e) { Log.d("", "Exception"); }
                }

                //Fragment Refresh
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth-scrolls to page 0. The page listener handles styling and reload, so tab
                // taps and any other page change share one path.
                viewPager.setCurrentItem(0, true);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });

        //======================================================//
        //  Show Info
        //======================================================//
        NemoPreferManager.getLanguage(mContext);
        tv_main_ui_challengeinfo_title.setText(getString (R.string.bodykeychallengeapp_challenge_ui_group_to_group_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Worked example: with start 10 and end 30, progress is 30*100/(10+30) = 75. Integer
        // division truncates, so start 2 and end 1 give 33. If either value is zero or negative,
        // progress stays at 100.
        int start = Util.strToInt(data.getStartDuration());
        int end = Util.strToInt(data.getEndDuration());
        int progess = 100;
        if(start > 0 && end > 0){
            progess = end * 100 / (start + end);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), progess);
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

        //Send GA
        try { sendActivityTrackEvent(getClass().getSimpleName().trim()); } catch (Exception e) { Log.d("", "Exception"); }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for REQUEST_CODE_DESC replaces data. The header views set in onCreate
        // are not rewritten here.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_DESC) {
                data = (ChallengeInfoVO)intent.getSerializableExtra("DATA");
            }
        }
    }

//------------------------------------------------//
//
//           Adapter
//
//------------------------------------------------//

    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from mFragments instead of creating one, so the
            // adapter never constructs fragments itself.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports zero pages while mFragments is still null.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it removes the pages and adds them again.
            return POSITION_NONE;
        }
    }
}
