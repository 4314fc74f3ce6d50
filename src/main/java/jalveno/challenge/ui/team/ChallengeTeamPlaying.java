/*
 * Shows a team challenge that is in progress, with its header, banner, d-day graph and two tabbed
 * pages in a NonScrollViewPager. onCreate reads the challenge from the "DATA" extra and hands it,
 * along with this activity, to both page fragments. Picking a tab moves the pager. Page changes
 * recolor the tabs, send a tracking event and reload the selected fragment. The description row
 * opens ChallengeCommonDescription for a result, and a RESULT_OK reply replaces the challenge
 * object held by this activity.
 */
package jalveno.challenge.ui.team;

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

import android.app.Activity;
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

public class ChallengeTeamPlaying extends BaseActivity {

    private ImageView iv_banner;
    private LinearLayout ll_tab_a, ll_tab_b, ll_challenge_ui_title;
    private TextView tv_tab_a, tv_tab_b;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private ImageView iv_tab_line_a, iv_tab_line_b;
    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    /**
     * The two tab pages in pager order: index 0 is the A view and index 1 is the B view. The
     * adapter returns them directly by position.
     */
    private BaseFragment[] mFragments;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageButton btn_desc;
    /**
     * Request code for the description screen, checked again in onActivityResult.
     */
    private int REQUEST_CODE_DESC = 1050;

    private ChallengeInfoVO data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_team_playing);
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");// intent.put 에서 데이터 받기

        setTitle();

        tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // The description button is hidden when the challenge title is empty.
        if (data.getChallengeTitle().equals("")) {
           btn_desc.setVisibility(View.GONE);
        }
        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stores the header title currently on screen as navigationTitle, so the
                    // description screen gets it inside the same "DATA" extra.
                    data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    startActivityForResult(intent, REQUEST_CODE_DESC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // Fragment
        mFragments = new BaseFragment[2];
        mFragments[0] = new Team_Play_Pager_A_View(0);
        mFragments[1] = new Team_Play_Pager_B_View(1);
        // Runs before the activity and challenge are assigned, so they are set on whatever
        // instances the array holds after this call.
        useRestoredPages(mFragments);
        ((Team_Play_Pager_A_View)mFragments[0]).mBaseActivity = ChallengeTeamPlaying.this;
        ((Team_Play_Pager_A_View)mFragments[0]).data = data;
        ((Team_Play_Pager_B_View)mFragments[1]).mBaseActivity = ChallengeTeamPlaying.this;
        ((Team_Play_Pager_B_View)mFragments[1]).data = data;
        // ViewPager
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                if(index==0){
                    // The selected tab gets opaque white text and a visible underline; the other
                    // gets white at 0x66 alpha with its underline hidden.
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        // 액티비티 트래킹 이벤트 전송
                        sendActivityTrackEvent("Team_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        // 액티비티 트래킹 이벤트 전송
                        sendActivityTrackEvent("Team_Play_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                // The fragment is reloaded on every page change, whether the change came from a
                // tab tap or from code.
                mFragments[index].reload();
            }
        });
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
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
        //Title
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        //Count Layout

        int total = Util.strToInt(data.getStartDuration());
        int remain= Util.strToInt(data.getEndDuration());

        // For a join state of "START_TM" (any case), the graph shows a "TM" count built from the
        // start second instead of a day ratio.
        if(data.getJoinState().equalsIgnoreCase("START_TM")){// 초단위

            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {

            graph_main_ui_maindash_adapter_dday.total = total;
            // Shows the elapsed share: total 20 and remain 10 give 20/30*100 = 66. If both are 0
            // the float result is NaN, and the int cast turns it into 0.
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(remain), (int)((float)(total)/(total+remain)*100));
            graph_main_ui_maindash_adapter_dday.invalidate();
        }
        try {
            // 액티비티 트래킹 이벤트 전송
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);

        // Only a RESULT_OK reply to the description request replaces data with the returned "DATA"
        // extra; other results leave it untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DESC) {
                data = (ChallengeInfoVO) data1.getSerializableExtra("DATA");
            }
        }
    }

    /**
     * Serves the fixed fragment array, and getCount returns 0 while the array is still null.
     */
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
            if (mFragments == null) {
                return 0;
            }
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so a data-set change makes the pager
            // rebuild its pages.
            return POSITION_NONE;
        }
    }

    /**
     * Hides the soft keyboard for the window of the tapped view; the tab and title clicks call it.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
