/*
 * Shows the start screen of a team crown challenge: it reads a ChallengeInfoVO from the "DATA"
 * intent extra, fills the header's title, subtitle and banner, and hosts two tab fragments in a
 * NonScrollViewPager. Both fragments receive this activity and the same info object before the
 * adapter hands them to the pager. Tab headers and pager stay in step through one page-change
 * listener. A header click only moves the pager, and the listener then restyles the headers, sends
 * a tracking event and reloads the selected fragment. The intent data must be read before
 * setLayout, and setLayout must run before init, because each step uses what the one before it
 * prepared.
 */
package jalveno.challenge.ui.team_crown;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.graph.GraphDday;
import jalveno.challenge.ui.team.Team_Start_Pager_A_View;
import jalveno.challenge.ui.team.Team_Start_Pager_B_View;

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

public class CrownChallengeTeamStart extends BaseActivity {

    private LinearLayout ll_tab_a;
    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;
    private ImageButton btn_desc;

    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    /**
     * Built once in init with index equal to pager position; the adapter returns these same
     * instances instead of creating fragments.
     */
    private BaseFragment[] mFragments;

    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;

    /**
     * Comes from getSerializableExtra, so it is null when the extra is missing, and setLayout
     * would then throw on BannerImage.
     */
    private ChallengeInfoVO teamInfoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crown_challenge_team_start);

        teamInfoData = ((ChallengeInfoVO)getIntent().getSerializableExtra("DATA"));

        // Order matters: init writes into the title views that setLayout looks up.
        setTitle();
        setLayout();
        init();

        // A failing tracking call is only logged so that screen setup is not interrupted.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("","Exception");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setLayout(){
        tv_main_ui_challengeinfo_title = findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
        iv_banner = findViewById(R.id.iv_banner);
        btn_desc = findViewById(R.id.btn_desc);
        btn_desc.setVisibility(View.GONE);
        // Banner is downloaded into iv_banner, with test_layer passed as the fallback drawable.
        Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);
    }

    private void init(){

        NemoPreferManager.getLanguage(mContext);

        //챌린지 타이틀, 서브타이틀
        tv_main_ui_challengeinfo_title.setText(teamInfoData.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());

        ll_tab_a = findViewById(R.id.ll_tab_a);
        tv_tab_a = findViewById(R.id.tv_tab_a);
        iv_tab_line_a = findViewById(R.id.iv_tab_line_a);
        ll_tab_b = findViewById(R.id.ll_tab_b);
        tv_tab_b = findViewById(R.id.tv_tab_b);
        iv_tab_line_b = findViewById(R.id.iv_tab_line_b);

        //탭 컨텐츠
        mFragments = new BaseFragment[2];
        mFragments[0]   = new Team_Start_Pager_A_View(0);
        mFragments[1]   = new Team_Start_Pager_B_View(1);

        ((Team_Start_Pager_A_View)mFragments[0]).mBaseActivity = this;
        ((Team_Start_Pager_A_View)mFragments[0]).teamInfoData = teamInfoData;

        ((Team_Start_Pager_B_View)mFragments[1]).mBaseActivity = this;
        ((Team_Start_Pager_B_View)mFragments[1]).teamInfoData = teamInfoData;

        //뷰페이저
        mAdapter    = new PagerAdapter(getSupportFragmentManager());
        viewPager   = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive instead of letting the
        // pager tear one down.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);

        //viewpager 페이지 변경 리스너
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 is tab A; the else branch covers position 1, the only other page.
                if(i == 0){
                    // Selected header is fully opaque white; the other is white with alpha 0x66,
                    // roughly 40% opacity.
                    tv_tab_a.setTextColor(Color.parseColor("#ffffffff"));
                    tv_tab_b.setTextColor(Color.parseColor("#66ffffff"));
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("Team_Start_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("","Exception");
                    }
                } else{
                    tv_tab_a.setTextColor(Color.parseColor("#66ffffff"));
                    tv_tab_b.setTextColor(Color.parseColor("#ffffffff"));
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("Team_Start_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("","Exception");
                    }
                }
                // Reloads whichever fragment was just selected, using the same index as the
                // adapter.
                mFragments[i].reload();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only moves the pager with smooth scrolling; all header styling follows from the
                // page-change listener.
                viewPager.setCurrentItem(0, true);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1, true);
            }
        });
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Guards the adapter before init has filled mFragments.
            if (mFragments == null)
                return 0;
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every item count as changed when the pager refreshes
            // its data, so it fetches the item again from getItem.
            return POSITION_NONE;
        }
    }

}
