/*
 * Shows a two-page team crown dashboard whose tabs switch a pager between two fragments. onCreate
 * inflates the layout and wires the tab views and their click listeners, then reads the challenge
 * info from the intent and builds the pager. Both fragments are created once, given this activity
 * and the shared challenge info, and kept in mFragments, which the adapter serves by index.
 * Selecting a page restyles the two tabs, sends a tracking event and asks that fragment to reload.
 * A join state of "START_TM" also shows a popup.
 */
package jalveno.challenge.ui.team_crown;

import jalveno.base.common.CommonErrorCode;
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

public class CrownChallengeDashboard extends BaseActivity {
	
	private LinearLayout ll_challenge_ui_title;
	private TextView tv_common_ui_header_title;
	private LinearLayout ll_tab_a;
	private LinearLayout ll_tab_b;
	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;
	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	private ChallengeInfoVO mChallengeInfo;

	/**
	 * Indexed by pager position and read by both the adapter and the page listener, so index 0
	 * must stay tab A's page and index 1 tab B's.
	 */
	private BaseFragment[] mFragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crown_challenge_team_dashboard);
		// initLayout runs first because the page listener added during initialize restyles the tab
		// views it looks up; the tab click listeners read viewPager, which initialize assigns
		// afterwards.
		initLayout();
		initialize();
	}
	
	
	private void initialize() {

		// Requires a ChallengeInfoVO under the "DATA" extra: it is dereferenced below with no null
		// check, and the same instance is handed to both pages.
		mChallengeInfo = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		initViewPager();

		// Only the exact join state "START_TM" shows the popup; the pager is already set up in
		// either case.
		if("START_TM".equals(mChallengeInfo.getJoinState())){

			// The popup text is two string resources joined by one space.
			String startMsg = getString(R.string.bodykeychallengeapp_main_ui_graph_start)
					+ " " + getString(R.string.bodykeychallengeapp_main_ui_graph_tomorrow);
			CommonErrorCode.errorPopup(mActivity, startMsg);
		}


	}

	private void initLayout() {
		setTitle();
		
		tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tv_common_ui_header_title.setText(R.string.bodykey_crown_challenge_6);

		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);
		
		ll_tab_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab A maps to page 0 with a smooth scroll; viewPager stays null until
				// initViewPager has run.
				viewPager.setCurrentItem(0, true);
			}
		});
		
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tab B maps to page 1.
				viewPager.setCurrentItem(1, true);
			}
		});
	}

	private void initViewPager() {
		mFragments = new BaseFragment[2];
		// Both pages are built up front with their own index, or taken over from the fragment
		// manager after a restore, and are handed the activity and challenge info directly.
		// The adapter only returns these instances.
		mFragments[0] = new CrownTeam_Dashboard_Pager_A_View(0);
		mFragments[1] = new CrownTeam_Dashboard_Pager_B_View(1);
		useRestoredPages(mFragments);


		((CrownTeam_Dashboard_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((CrownTeam_Dashboard_Pager_B_View) mFragments[1]).mBaseActivity = this;

		((CrownTeam_Dashboard_Pager_A_View) mFragments[0]).mChallengeInfo = mChallengeInfo;
		((CrownTeam_Dashboard_Pager_B_View) mFragments[1]).mChallengeInfo = mChallengeInfo;

		// 뷰페이저 어댑터 설정
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// The adapter is attached only after both fragments are prepared, because getItem hands
		// out the mFragments entries as they are.
		viewPager.setAdapter(mAdapter);

		// With only two pages, a limit of 1 keeps the page next to the current one alive too, so
		// both fragments stay in memory.
		viewPager.setOffscreenPageLimit(1);  // 몇개를 한꺼번에 페이징할것인가


		// viewpager event // 페이지가 스와이핑되었을때 호출
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				// The selected tab gets opaque white text (alpha 0xff) and a visible underline;
				// the other gets white at alpha 0x66, about 40% of 0xff, and a hidden underline.
				// Any position other than 0 is treated as tab B.
				if (position == 0) {
					tv_tab_a.setTextColor(0xffffffff);
					tv_tab_b.setTextColor(0x66ffffff);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);



					// A tracking failure is caught and logged so it cannot stop the tab restyle or
					// the reload below.
					try {
						sendActivityTrackEvent("Crown_Team_Play_Pager_A_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				} else {
					tv_tab_a.setTextColor(0x66ffffff);
					tv_tab_b.setTextColor(0xffffffff);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);


					try {
						sendActivityTrackEvent("Team_Play_Pager_B_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				}

				// Runs on every selection after the restyle, so a page refreshes each time it is
				// shown; position indexes mFragments directly.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});


	}

	/**
	 * Serves the prebuilt fragments rather than creating new ones per position.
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
			// Returns 0 while mFragments is unset; otherwise 2.
			return ((mFragments == null) ? 0 : mFragments.length);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every item as changed, so notifyDataSetChanged makes the pager
			// rebuild its pages instead of keeping them.
			return POSITION_NONE;
		}
	}
	
}
