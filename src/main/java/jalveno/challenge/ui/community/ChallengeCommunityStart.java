/*
 * Shows a challenge's community screen with the D-day graph and description button hidden. The
 * ChallengeInfoVO passed under "DATA" fills the header and banner, and two fragment pages in a
 * NonScrollViewPager are switched by two tab buttons. onCreate builds the screen in a set order:
 * setLayout looks up the header views, then init fills them and wires the pages, so init depends
 * on setLayout having run. Both pages receive this activity and the data, and page changes restyle
 * the tabs, log a tracking event and reload the page. goMain flags the shared challenge state for
 * a restart in community mode and closes the screen.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.graph.GraphDday;

import android.content.Intent;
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

/**
 * 자원 : VIEW<p>
 * 처리 : Pager 호출하여 VIEW_A or VIEW_B로 이동<p>
 * 이동 : VIEW_A, VIEW_B.
 *
 */
public class ChallengeCommunityStart extends BaseActivity {

    private BaseFragment[] mFragments;
    private PagerAdapter mAdapter;

    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;

    private ChallengeInfoVO data;

    private ImageView iv_banner;

    private ImageButton btn_desc;

    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_b;

    private NonScrollViewPager viewPager;

    private int REQUEST_CODE_DESC = 1050;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Log
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_community_start);

        // Every later step dereferences data, so launching without a ChallengeInfoVO under "DATA"
        // fails inside init.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        // setLayout must run before init, which writes into the views it looks up.
        setLayout();

        init();

        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void setLayout() {

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
    }

    private void init() {

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        NemoPreferManager.getLanguage(mContext);

        // set View.
        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Dday
        int startDur = Util.strToInt(data.getStartDuration());
        int endDur = Util.strToInt(data.getEndDuration());
        // per defaults to 100 and is computed only when both durations are positive, which keeps
        // the divisor above zero. With integer division, startDur 3 and endDur 7 give 700/10 = 70,
        // while startDur 0 keeps 100. Unlike the playing screen, the numerator here is endDur.
        int per = 100;
        if (startDur > 0 && endDur > 0) {
            per = (endDur * 100) / (startDur + endDur);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);
        // The graph receives its data but stays hidden, as setLayout had already hidden it.
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

        // The description button is hidden here whatever the title is.
        btn_desc.setVisibility(View.GONE);

        if (data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // Uses the same two-page arrangement as the playing screen. The adapter and onPageSelected
        // both index this array, and the activity reference and data are assigned after
        // useRestoredPages returns.
        mFragments = new BaseFragment[2];
        mFragments[0] = new Community_Start_Pager_A_View(0);
        mFragments[1] = new Community_Start_Pager_B_View(1);
        useRestoredPages(mFragments);

        ((Community_Start_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Community_Start_Pager_A_View) mFragments[0]).data = data;
        ((Community_Start_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((Community_Start_Pager_B_View) mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // A limit of two keeps both pages attached, so tab switches do not recreate them.
        viewPager.setOffscreenPageLimit(2); // prepare offscreen page default:1
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights tab A with opaque white text and its underline, and any
                // other position highlights tab B. The unselected tab uses white with 0x66 alpha.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("Community_Start_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("Community_Start_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                BaseFragment baseFragment = mFragments[position];
                // Each selection reloads the page being shown, not only on its first display.
                baseFragment.reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to page 0 with smooth scrolling; onPageSelected then restyles the tabs
                // when the page actually changes.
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

    /**
     * 재시작 상태를 COMMUNITY로 설정하고 화면을 종료하여 Dashboard로 돌아간다.<p>
     * 인자 : X<br>
     * 반환 : X<br>
     */
    public void goMain() {
        // The three flags are written to the app-wide challenge state before finish(), so they are
        // already set when this activity closes.
        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
        BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
        BodykeyChallengeApp.MainData.getChallengeState().setRestartState("COMMUNITY");
        finish();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only an OK result carrying REQUEST_CODE_DESC replaces the held data.
        if (resultCode == RESULT_OK && reqCode == REQUEST_CODE_DESC) {
            this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
        }
    }

    /**
     * Serves pages from mFragments; the count is 0 while the array is null.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            if (mFragments == null) {
                return 0;
            } else {
                return mFragments.length;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
            // adapter rebuilds pages instead of keeping them.
            return POSITION_NONE;
        }
    }
}
