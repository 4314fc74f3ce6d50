/*
 * Shows a challenge's community screen while it is under way. It reads a ChallengeInfoVO from the
 * launching intent's "DATA" extra and fills the header, banner and D-day graph from it. Two
 * fragment pages sit in a NonScrollViewPager and are switched by two tab buttons, and both pages
 * receive this activity and the same data object. The shared mFragments array is read both by the
 * inner PagerAdapter and by the page-change listener, which restyles the tabs, logs a tracking
 * event and reloads the selected page. Tapping the description area opens
 * ChallengeCommonDescription for a result, and a returned OK result replaces the held data.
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
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * 처리 : Pager 호출하여 VIEW_A or VIEW_B로 이동<br>
 *      ChallengeCommonDescription 호출<p>
 * 이동 : ChallengeCommonDescription, VIEW_A, VIEW_B.
 *
 */
public class ChallengeCommunityPlaying extends BaseActivity {

    /**
     * Holds the two pages at index 0 and 1. The adapter serves pages straight from this array and
     * onPageSelected reloads the entry at the selected index, so both rely on the same order.
     */
    private BaseFragment[] mFragments;
    private PagerAdapter mAdapter;

    private LinearLayout ll_challenge_ui_title;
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

    /**
     * Request code used to start ChallengeCommonDescription and to recognise its result in
     * onActivityResult.
     */
    private int REQUEST_CODE_DESC = 1050;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Log
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_community_playing);

        // Every later step dereferences data, so the activity depends on the caller putting a
        // ChallengeInfoVO under "DATA".
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);

        // The description button is hidden when the challenge title is empty. equals is called on
        // the title, so the title must not be null.
        if (data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);

        li_desc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // 상세정보 버튼을 누르면 description 화면으로 넘어감.
                    TextView tv_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
                    // The header text is copied into data before it is sent, so the description
                    // screen receives the current title along with the rest of the challenge.
                    data.navigationTitle = tv_title.getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent i = new Intent();
                    i.putExtra("DATA", data);
                    i.setClass(mContext, ChallengeCommonDescription.class);
                    startActivityForResult(i, REQUEST_CODE_DESC);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        mFragments = new BaseFragment[2];
        mFragments[0] = new Community_Play_Pager_A_View(0);
        mFragments[1] = new Community_Play_Pager_B_View(1);
        // The activity reference and data are assigned after this call, so they land on whatever
        // entries the array holds once it returns.
        useRestoredPages(mFragments);

        ((Community_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Community_Play_Pager_A_View) mFragments[0]).data = data;
        ((Community_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((Community_Play_Pager_B_View) mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both pages attached, so switching tabs does not
        // tear a page down.
        viewPager.setOffscreenPageLimit(2); // prepare offscreen page default:1
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets opaque white text and a visible underline, and the other
                // tab gets white with 0x66 alpha and a hidden underline. Any position other than 0
                // is treated as page B.
                if (position == 0 ) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("Community_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("Community_Play_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                // Reload runs on every selection, so a page refreshes its content each time it is
                // shown, not only when it is created.
                BaseFragment baseFragment = mFragments[position];
                baseFragment.reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
                // Closes the soft keyboard using the tapped view's window token; the same call is
                // made on the other tab and on the title area.
                hideKeyboard(v);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
                hideKeyboard(v);
            }
        });

        ll_challenge_ui_title = (LinearLayout) findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);
        ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        NemoPreferManager.getLanguage(mContext);

        // set View.
        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // 강제 Dday 표시
        int startDur = Util.strToInt(data.getStartDuration());
        int endDur = Util.strToInt(data.getEndDuration());

        // A join state of "START_TM" (case ignored) draws the graph from the start seconds.
        // Otherwise the graph shows the end duration as its label together with a percentage.
        if (data.getJoinState().equalsIgnoreCase("START_TM")) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {
            graph_main_ui_maindash_adapter_dday.total = startDur;
            // The percentage is startDur/(startDur+endDur)*100 in float, then truncated: startDur
            // 3 and endDur 7 give 0.3*100 = 30. If both are 0 the division yields NaN, which the
            // int cast turns into 0.
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(endDur), (int) (((float) startDur / (float) (startDur + endDur)) * 100.f));
            // invalidate forces a redraw after total and the data have been changed.
            graph_main_ui_maindash_adapter_dday.invalidate();
        }

        try {
            // Sends one tracking event for the screen itself on creation, named by the trimmed
            // simple class name; a failure is only logged.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DESC) {
            // Only an OK result from the description screen replaces the held data.
            this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Serves pages from the activity's mFragments array; the count is 0 until the array exists.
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
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called, so pages are rebuilt rather than kept.
            return POSITION_NONE;
        }
    }
}
