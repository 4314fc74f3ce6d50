/*
 * Activity with two tabs of single-user ranking pages inside a NonScrollViewPager. onCreate builds
 * both page fragments and lets useRestoredPages swap in any restored instances. It then gives the
 * pages the activity, challenge id and type from the intent, and sets the header title from the
 * type. Tapping a tab row changes the page. Selecting a page recolors the tab labels and
 * underlines, sends a tracking event and calls reload on that page's fragment.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonFc;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;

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

public class ChallengeSingleRanking extends BaseActivity {

    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_b;

    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;

    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    /**
     * Exactly two fragments whose index equals the pager position; both the adapter and the page
     * listener read this array.
     */
    private BaseFragment[] mFragments;
    private ChallengeInfoVO data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_single_ranking);
        setTitle();

        ll_tab_a = findViewById(R.id.ll_tab_a);
        tv_tab_a = findViewById(R.id.tv_tab_a);
        iv_tab_line_a = findViewById(R.id.iv_tab_line_a);
        ll_tab_b = findViewById(R.id.ll_tab_b);
        tv_tab_b = findViewById(R.id.tv_tab_b);
        iv_tab_line_b = findViewById(R.id.iv_tab_line_b);

        mFragments = new BaseFragment[2];
        mFragments[0] = new Singel_Rank_Pager_A_View(0);
        mFragments[1] = new Singel_Rank_Pager_B_View(1);
        // Runs before the fields below are assigned, so the activity, id and type land on
        // whichever instances end up in the array, new or restored.
        useRestoredPages(mFragments);

        ((Singel_Rank_Pager_A_View) mFragments[0]).mBaseActivity = ChallengeSingleRanking.this;
        ((Singel_Rank_Pager_B_View) mFragments[1]).mBaseActivity = ChallengeSingleRanking.this;
        ((Singel_Rank_Pager_A_View) mFragments[0]).challengeId = getIntent().getStringExtra("CHALLENGE_ID");

        // Like the challenge id above, the type goes only to page A, and page B gets just the
        // activity reference. The same value also chooses the header title below.
        String type = getIntent().getStringExtra("CHALLENGE_TYPE");
        ((Singel_Rank_Pager_A_View) mFragments[0]).challengeType = type;

        TextView tvTitle = findViewById(R.id.tv_common_ui_header_title);

        // Comparing on the literal keeps a missing extra from throwing. Only "BodyFatLost" gets
        // ranking_1, and any other value, null included, gets ranking_2.
        if ("BodyFatLost".equals(type)) {
            tvTitle.setText(R.string.challenge_ranking_1);
        } else {
            tvTitle.setText(R.string.challenge_ranking_2);
        }

        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 makes tab A opaque white and dims tab B to white with 0x66 alpha. Any
                // other position does the reverse, which with two pages means page 1.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("Singel_Rank_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("Singel_Rank_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }

                // The selected page reloads each time it becomes current, whether it was reached
                // by swiping or by a tab click.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only moves the pager, and onPageSelected then does the tab styling,
                // tracking and reload for the new page.
                viewPager.setCurrentItem(0, true);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });

        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * Fragments are created once in onCreate and handed out by position. The adapter never builds
     * new ones, and fragments the pager restores take their place in the array.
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
            // Reports no pages while the array does not exist yet; after onCreate the count is 2.
            if (mFragments == null) {
                return 0;
            }
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every item makes the pager drop its pages on
            // notifyDataSetChanged and ask getItem again.
            return POSITION_NONE;
        }
    }
}
