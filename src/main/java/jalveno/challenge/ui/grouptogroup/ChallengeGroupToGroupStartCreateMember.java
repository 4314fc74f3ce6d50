/*
 * Shows the two-tab member-creation screen for a group-versus-group challenge and follows the same
 * pattern as the start screen. The ChallengeInfoVO from the intent extra "DATA" supplies the
 * banner and subtitle under a fixed title, and two pager fragments receive this activity and the
 * same data. Tapping a tab moves the NonScrollViewPager, and its page-change listener restyles the
 * tabs, sends a tracking event and reloads the selected fragment. The inner PagerAdapter serves
 * fragments straight from mFragments, which is filled before setAdapter. The D-day graph is hidden
 * immediately and given no data.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.graph.GraphDday;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ChallengeGroupToGroupStartCreateMember extends BaseActivity {
//------------------------------------------------//
//
//           Custom Interface
//
//------------------------------------------------//
    public SelectListItemListener mSelectListItemListener;

//------------------------------------------------//
//
//           Custom Variable
//
//------------------------------------------------//

    //Data
    private ChallengeInfoVO data;

    //UI
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private ImageView iv_banner;
    private GraphDday graph_main_ui_maindash_adapter_dday;

    private LinearLayout ll_tab_a;
    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;

    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;

    /**
     * Pages in pager order, with the A view at index 0 and the B view at index 1. Both the adapter
     * and the page listener read this array by position.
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
        setContentView(R.layout.challenge_group_to_group_start_create_member);

        // Every later step reads fields of data, so the launching intent must carry a
        // ChallengeInfoVO under "DATA". If it does not, the first field access throws.
        data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");

        tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        // The graph is hidden and never given values on this screen.
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
        iv_banner = (ImageView)findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        //======================================================//
        //  Show Info
        //======================================================//
        NemoPreferManager.getLanguage(mContext);
        // The title comes from a fixed string resource. Only the subtitle comes from data.
        tv_main_ui_challengeinfo_title.setText(getString (R.string.bodykeychallengeapp_challenge_ui_group_to_group_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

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
        mFragments[0] = new GroupToGroup_Start_Create_Member_Pager_A_View(0);
        mFragments[1] = new GroupToGroup_Start_Create_Member_Pager_B_View(1);
        // The casts below assume that indexes 0 and 1 still hold the member-creation A and B page
        // types after this call.
        useRestoredPages(mFragments);

        ((GroupToGroup_Start_Create_Member_Pager_A_View)mFragments[0]).mBaseActivity = this;
        ((GroupToGroup_Start_Create_Member_Pager_A_View)mFragments[0]).data = data;
        ((GroupToGroup_Start_Create_Member_Pager_B_View)mFragments[1]).mBaseActivity = this;
        ((GroupToGroup_Start_Create_Member_Pager_B_View)mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager)findViewById(R.id.viewPager);
        // A limit of 2 with two pages keeps both fragments attached, so switching tabs never
        // recreates them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        // onPageSelected does not fire for the starting page, so the tabs are not restyled here
        // until the first page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 makes tab A white and dims tab B to white at alpha 0x66 (about 40
                // percent), and any other position reverses this. After either branch the selected
                // fragment reloads, so a page refreshes every time the pager lands on it.
                if(position == 0){
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66FFFFFF);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    // Tracking errors are caught and only logged so the tab switch always
                    // completes.
                    try { sendActivityTrackEvent("GroupToGroup_Start_Create_Member_Pager_A_View"); } catch (Exception e) { Log.d("", "Exception"); }
                }else{
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(Color.WHITE);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try { sendActivityTrackEvent("GroupToGroup_Start_Create_Member_Pager_B_View"); } catch (Exception e) { Log.d("", "Exception"); }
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
                // Smooth-scrolls to page 0. Styling, tracking and reload happen in the page
                // listener, not here.
                viewPager.setCurrentItem(0, true);
            }
        });
        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });

        setTitle();
        //Send GA
        try { sendActivityTrackEvent(getClass().getSimpleName().trim()); } catch (Exception e) { Log.d("", "Exception"); }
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
            // Returns the instance already built in onCreate, so the adapter never creates
            // fragments.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports zero pages if mFragments has not been set yet.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager remove and re-add every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }
}
