/*
 * Two-tab team ranking activity built like the single ranking screen. onCreate creates two team
 * page fragments and lets useRestoredPages swap in restored instances. It hands page A the
 * challenge id and type from the intent, then wires the tab rows, the page listener and tracking.
 * Unlike the single ranking screen, the title does not depend on the type, and the pager keeps its
 * other page alive.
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

public class ChallengeTeamRanking extends BaseActivity {

	private LinearLayout ll_tab_a;
	private LinearLayout ll_tab_b;

	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;

	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	/**
	 * Two fragments indexed by pager position, read by both the adapter and the page change
	 * listener.
	 */
	private BaseFragment[] mFragments;
	private ChallengeInfoVO data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_ranking);
		setTitle();

		ll_tab_a = findViewById(R.id.ll_tab_a);
		tv_tab_a = findViewById(R.id.tv_tab_a);
		iv_tab_line_a = findViewById(R.id.iv_tab_line_a);
		ll_tab_b = findViewById(R.id.ll_tab_b);
		tv_tab_b = findViewById(R.id.tv_tab_b);
		iv_tab_line_b = findViewById(R.id.iv_tab_line_b);

		mFragments = new BaseFragment[2];
		mFragments[0] = new Team_Rank_Pager_A_View(0);
		mFragments[1] = new Team_Rank_Pager_B_View(1);
		// Runs before the fields below are assigned, so they reach whichever instances end up in
		// the array.
		useRestoredPages(mFragments);

		((Team_Rank_Pager_A_View) mFragments[0]).mBaseActivity = ChallengeTeamRanking.this;
		((Team_Rank_Pager_B_View) mFragments[1]).mBaseActivity = ChallengeTeamRanking.this;
		((Team_Rank_Pager_A_View) mFragments[0]).challengeId = getIntent().getStringExtra("CHALLENGE_ID");
		((Team_Rank_Pager_A_View) mFragments[0]).challengeType = getIntent().getStringExtra("CHALLENGE_TYPE");

		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.viewPager);
		// A limit of 2 keeps up to two pages on each side of the current one, so with only two
		// pages neither is destroyed when the tabs switch.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 makes tab A opaque white and dims tab B to 0x66 alpha; otherwise, meaning
				// page 1, the styling is reversed.
				if (position == 0) {
					tv_tab_a.setTextColor(0xffffffff);
					tv_tab_b.setTextColor(0x66ffffff);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
					try {
						sendActivityTrackEvent("Team_Rank_Pager_A_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				} else {
					tv_tab_a.setTextColor(0x66ffffff);
					tv_tab_b.setTextColor(0xffffffff);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
					try {
						sendActivityTrackEvent("Team_Rank_Pager_B_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				}

				// Reloads the selected page each time it becomes current, even though the
				// offscreen limit keeps it alive.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	 * Hands out the two fragments built in onCreate by position and never creates new ones.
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
			// Reports no pages before the array exists; after onCreate the count is 2.
			if (mFragments == null) {
				return 0;
			}
			return mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-request its pages from getItem whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
}
