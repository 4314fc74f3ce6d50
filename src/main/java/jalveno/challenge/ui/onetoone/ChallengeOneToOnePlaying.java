/*
 * Shows a one-to-one challenge that is under way. It reads a ChallengeInfoVO from the launching
 * intent's "DATA" extra and fills a header with its banner, subtitle and a graph view. It also
 * hosts two tab pages in a NonScrollViewPager. Both page fragments are built up front, given this
 * activity and the same data object, and handed to an adapter that only returns them by index. Tab
 * clicks move the pager, and the page-selected callback is the one place that restyles the tabs,
 * logs a tracking event and calls reload on the chosen page. The description screen is started for
 * result, and a returned object replaces the activity's data field.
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

public class ChallengeOneToOnePlaying extends BaseActivity {
    private ImageView iv_banner;
    private TextView tv_main_ui_challengeinfo_title;
    private ImageButton btn_desc;
    private TextView tv_main_ui_challengeinfo_subtitle;

    private ChallengeInfoVO data;
    private GraphDday graph_main_ui_maindash_adapter_dday;

    /**
     * Request code for the description screen; onActivityResult accepts a returned object only
     * when this code comes back together with RESULT_OK.
     */
    private int REQUEST_CODE_DESC = 1050;

    private LinearLayout ll_tab_a, ll_tab_b;
    private TextView tv_tab_a, tv_tab_b;
    private ImageView iv_tab_line_a, iv_tab_line_b;

    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    /**
     * Holds the two page fragments for the life of the activity: index 0 is tab A and index 1 is
     * tab B, matching the adapter positions and the branches in onPageSelected.
     */
    private BaseFragment[] mFragments;
    private LinearLayout ll_challenge_ui_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_one_to_one_playing);

        // No null check follows, and every later step dereferences data, so the launching intent
        // must carry a ChallengeInfoVO under "DATA".
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        //item값 없을때 더 보기 버튼 없애기
        if (data.getChallengeTitle().equals("")) btn_desc.setVisibility(View.GONE);
        //더보기 버튼 클릭 이벤트
        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        // The whole li_desc row opens the description screen, and the click stays wired even when
        // btn_desc has just been hidden.
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies the header view's text at click time into the data object before it
                    // is sent; if the lookup or cast throws, the catch below prints the trace and
                    // no screen is started.
                    data.navigationTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: "+data.navigationTitle);
                    Intent i = new Intent();
                    i.putExtra("DATA", data);
                    i.setClass(mContext, ChallengeCommonDescription.class);
                    startActivityForResult(i, REQUEST_CODE_DESC);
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

        // The fragments are created here, or taken from the fragment manager after a restore, not
        // by the adapter, so their activity and data fields can be set directly; both keep this
        // initial data object.
        mFragments = new BaseFragment[2];
        mFragments[0] = new OneToOne_Play_Pager_A_View(0);
        mFragments[1] = new OneToOne_Play_Pager_B_View(1);
        useRestoredPages(mFragments);
        ((OneToOne_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((OneToOne_Play_Pager_A_View) mFragments[0]).data = data;
        ((OneToOne_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((OneToOne_Play_Pager_B_View) mFragments[1]).data = data;

        // The adapter reads mFragments directly, so the array must be filled, and restored pages
        // swapped in, before setAdapter is called here.
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // A limit of 2 covers both pages, so switching tabs never destroys the off-screen page and
        // both fragments stay attached.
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
                // Any position other than 0 is treated as tab B, which holds because the adapter
                // has only two pages. The selected tab's text is opaque white, the other is white
                // with alpha 0x66 (102 of 255, about 40%), and only the selected tab shows its
                // underline.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);

                    try {
                        // A failing tracking call is logged and ignored, so it cannot stop the
                        // restyling or the reload below.
                        sendActivityTrackEvent("OneToOne_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }

                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);

                    try {
                        sendActivityTrackEvent("OneToOne_Play_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                // Runs on every page change, so a page reloads each time it becomes current;
                // clicking the tab that is already current does not reach this callback.
                mFragments[position].reload();
            }
        });
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only animates the pager to the page; the restyling follows from
                // onPageSelected. The keyboard is then hidden using the clicked view's window
                // token.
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

        ll_challenge_ui_title =(LinearLayout)findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);
        // Tapping the title area does nothing except dismiss the soft keyboard.
        ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        NemoPreferManager.getLanguage(mContext);
        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        int start_duration = Util.strToInt(data.getStartDuration());
        int end_duration = Util.strToInt(data.getEndDuration());
        // A START_TM join state (any letter case) shows the "TM" label with 0 percent and the
        // start seconds. Every other state shows the end duration and the share taken by the start
        // duration.
        if (data.getJoinState().equalsIgnoreCase("START_TM")) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {
            graph_main_ui_maindash_adapter_dday.total = start_duration;
            // The share is computed in float so it is not truncated to 0 before scaling: start 3
            // and end 7 give 3/10*100 = 30. If both are 0, 0f/0f is NaN and the int cast turns it
            // into 0.
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(end_duration), (int) ((float) start_duration / (float) (start_duration + end_duration) * 100f));
            graph_main_ui_maindash_adapter_dday.invalidate();
        }
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with the description request code replaces data; a cancel or any other
        // code keeps the current object. The new object goes out with the next description launch,
        // while the fragments and header texts keep what onCreate gave them.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DESC) {
                data = (ChallengeInfoVO) intent.getSerializableExtra("DATA");
            }
        }
    }

    /**
     * Serves the pre-built fragments by index instead of creating new ones in getItem.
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
            // Covers getCount being called before the array exists; onCreate fills mFragments
            // before setAdapter, so the count is then 2.
            if (mFragments == null) {
                return 0;
            }
            return mFragments.length;
        }
    }

    private void hideKeyboard(View v) {
        // Hides the soft keyboard for the window the given view belongs to; flag 0 puts no
        // restriction on how the keyboard was shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
