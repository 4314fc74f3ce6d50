/*
 * Shows a running group-versus-group challenge. It reads a ChallengeInfoVO from the launching
 * intent under "DATA" and fills the header with the banner, title, subtitle and D-day graph. Two
 * fragment pages sit in a pager that two tab layouts switch between. onCreate builds both pages,
 * gives each this activity and the same data object, and then attaches the adapter. Selecting a
 * page recolours the tabs, sends a tracking event and reloads that page. Tapping the description
 * area opens ChallengeCommonDescription for a result, and a RESULT_OK reply replaces the data held
 * here.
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
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * =========================================================
 *   ## 기능 설명
 *     - Group to group 진행중 화면
 *   ## 참고사항
 *     - BaseActivity 상속
 * =========================================================
 */
public class ChallengeGroupToGroupPlaying extends BaseActivity {

    private NonScrollViewPager viewPager;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private PagerAdapter mAdapter;

    private TextView tv_tab_a, tv_tab_b;
    private LinearLayout ll_tab_a, ll_tab_b;
    private ImageView iv_tab_line_a, iv_tab_line_b;

    /**
     * Holds exactly two pages, and each slot index equals its pager position, so the adapter and
     * onPageSelected index the array directly by position.
     */
    private BaseFragment[] mFragments;
    private ImageButton btn_desc;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private LinearLayout ll_challenge_ui_title;
    private ImageView iv_banner;
    private ChallengeInfoVO data;
    /**
     * Links the description screen's reply to onActivityResult; replies carrying any other request
     * code are ignored there.
     */
    private int REQUEST_CODE_DESC = 1050;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_group_to_group_playing);

        // The intent must carry this extra: data is dereferenced below without a check, so a
        // missing extra makes onCreate throw a NullPointerException.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
        btn_desc = (ImageButton) this.findViewById(R.id.btn_desc);
        // The description button is hidden only when the title is exactly the empty string.
        if(data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.li_desc);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The header text is read when the click happens, so the description screen
                    // receives whatever title setTitle placed in the header.
                    data.navigationTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);

                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    // The reply comes back through onActivityResult with REQUEST_CODE_DESC.
                    startActivityForResult(intent, REQUEST_CODE_DESC);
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
        mFragments[0] = new GroupToGroup_Play_Pager_A_View(0);

        mFragments[1] = new GroupToGroup_Play_Pager_B_View(1);
        // The casts and assignments below run on whatever objects the array holds after
        // useRestoredPages, so slot 0 must still be an A page and slot 1 a B page, or the casts
        // throw ClassCastException.
        useRestoredPages(mFragments);

        ((GroupToGroup_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((GroupToGroup_Play_Pager_A_View) mFragments[0]).data = data;
        ((GroupToGroup_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((GroupToGroup_Play_Pager_B_View) mFragments[1]).data = data;

        // The adapter reads mFragments, so the array has to be filled before the adapter is
        // attached.
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);

        // With only two pages, a limit of 2 keeps both fragments alive while the other one is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights tab A. 0x66FFFFFF is white with alpha 0x66 (102 of 255,
                // about 40%), which dims the inactive tab.
                if (position == 0) {
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66FFFFFF);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);

                    try {
                        sendActivityTrackEvent("GroupToGroup_Play_Pager_A_View");
                    } catch (Exception ex) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(Color.WHITE);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);

                    try {
                        sendActivityTrackEvent("GroupToGroup_Play_Pager_B_View");
                    } catch (Exception ex) {
                        Log.d("", "Exception");
                    }
                }

                // The selected page reloads every time it becomes current, not only the first
                // time.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true scrolls smoothly; the page-change listener then updates the tab
                // styling.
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

        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title));

        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Both duration strings are converted to ints for the graph branch below.
        int startDate = Util.strToInt(data.getStartDuration());
        int endDate = Util.strToInt(data.getEndDuration());
        // A START_TM state, compared ignoring case, shows the "TM" label with the start seconds.
        // Any other state shows endDate as the label and the elapsed share as a percentage. For
        // example, start 3 and end 7 give 3 / 10f * 100 = 30. If both are 0, the float division
        // gives NaN, and casting NaN to int gives 0.
        if (data.getJoinState().equalsIgnoreCase("START_TM")) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {
            graph_main_ui_maindash_adapter_dday.total = startDate;
            graph_main_ui_maindash_adapter_dday.setData(endDate + "", (int) (startDate / (float) (startDate + endDate) * 100));
            graph_main_ui_maindash_adapter_dday.invalidate();
        }

        try {
            // Tracks the screen under its simple class name; a failure only logs a message and
            // does not stop onCreate.
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception ex) {
            Log.d("", "Exception");
        }
    }

    /**
     * Serves pages straight from mFragments instead of creating fragments on request.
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
            } else {
                return mFragments.length;
            }
        }

        /**
         * Returning POSITION_NONE tells the pager that every page may have changed, so after
         * notifyDataSetChanged it drops its fragments and asks for them again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to the description request replaces this field. The pages keep
        // the object they were given in onCreate.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DESC) {
                this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
            }
        }
    }
}
