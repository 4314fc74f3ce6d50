/*
 * Shows a joined single challenge: header title and subtitle, banner, d-day graph, and a two-page
 * pager holding Single_Play_Pager_A_View and Single_Play_Pager_B_View. Both pages get this
 * activity and the same ChallengeInfoVO. Tab taps move the pager, and onPageSelected keeps the tab
 * colors, underline, tracking event and page reload in step with the selected page. The
 * description area opens ChallengeCommonDescription for a result; an OK result replaces this
 * activity's data with the returned VO.
 */
package jalveno.challenge.ui.single;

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

public class ChallengeSinglePlaying extends BaseActivity {

	private ChallengeInfoVO data;
	private LinearLayout ll_challenge_ui_title;
	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;
	/**
	 * Request code for the description screen, matched again in onActivityResult.
	 */
	private int REQUEST_CODE_DESC = 1050;

	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;

	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	private BaseFragment[] mFragments;
	private ImageButton btn_desc;

	private ImageView iv_banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.challenge_single_playing);

		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		setTitle();

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

		iv_banner = (ImageView)findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		
		// Only the button is hidden when the title is empty; the li_desc container keeps its click
		// listener below.
		if (data.getChallengeTitle().equals("")) {
			btn_desc.setVisibility(View.GONE);
		}
		
		((LinearLayout)findViewById(R.id.li_desc)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Copies the on-screen header title into navigationTitle so the description
					// screen receives it with the data.
					data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
					CommonFc.log("title: " + data.navigationTitle);

					Intent intent=new Intent();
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

		// Tab pages
		mFragments = new BaseFragment[2];
		mFragments[0] = new Single_Play_Pager_A_View(0);
		mFragments[1] = new Single_Play_Pager_B_View(1);
		// The casts below assume entries 0 and 1 are still the A and B page types after this call.
		useRestoredPages(mFragments);

		((Single_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((Single_Play_Pager_A_View) mFragments[0]).data = data;

		((Single_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((Single_Play_Pager_B_View) mFragments[1]).data = data;
		
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 keeps both pages alive instead of being destroyed when off screen.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Selected tab text is opaque white, the other white at alpha 0x66; only the
				// selected tab's underline is visible.
				if (position == 0) {
					tv_tab_a.setTextColor(0xFFFFFFFF);
					tv_tab_b.setTextColor(0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
					try {
						sendActivityTrackEvent("Single_Play_Pager_A_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				} else {
					tv_tab_a.setTextColor(0x66FFFFFF);
					tv_tab_b.setTextColor(0xFFFFFFFF);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
					try {
						sendActivityTrackEvent("Single_Play_Pager_B_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				}

				// The selected page reloads every time it is shown, whether by swipe or by a tab
				// tap.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tab taps scroll to the page with animation and close the soft keyboard.
				viewPager.setCurrentItem(0, true);
				hideKeyboard(arg0);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1, true);
				hideKeyboard(arg0);
			}
		});

		ll_challenge_ui_title = (LinearLayout) findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);

		ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the title area only dismisses the keyboard.
				hideKeyboard(arg0);
			}
		});

		// 타이틀
		String language = NemoPreferManager.getLanguage(mContext);

		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

		int startDuration = Util.strToInt(data.getStartDuration());
		int endDuration = Util.strToInt(data.getEndDuration());

		// Graph shows "TM" with StartSecond when JoinState is START_TM (any case) or startDuration
		// is negative; otherwise the elapsed share, e.g. start 20, end 80 gives 20/100*100 = 20.
		// Both zero gives 0/0 = NaN, which the int cast turns into 0.
		if ("START_TM".equalsIgnoreCase(data.getJoinState())) {
			graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		} else if (startDuration < 0) {
			graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		} else {
			graph_main_ui_maindash_adapter_dday.total = startDuration;
			int value = (int) ((float) startDuration / (startDuration + endDuration) * 100f);
			graph_main_ui_maindash_adapter_dday.setData(String.valueOf(endDuration), value);
			graph_main_ui_maindash_adapter_dday.invalidate();
		}

		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data2) {
		super.onActivityResult(requestCode, resultCode, data2);
		// Only an OK result for REQUEST_CODE_DESC replaces data; other results leave it unchanged.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == REQUEST_CODE_DESC) {
				data = (ChallengeInfoVO) data2.getSerializableExtra("DATA");
			}
		}
	}
	
	/**
	 * Serves the two pre-built page instances rather than new ones, and reports 0 pages while the
	 * array is null.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged drop and rebuild the pages.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return (mFragments == null) ? 0 : mFragments.length;
		}
	}

	/**
	 * Closes the soft keyboard for the window the tapped view belongs to.
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Delegates to CommonFc.SetWeekLocal with this activity's context.
	 */
	private String SetWeekLocal(String week) {
		String result = "";
		
		result = CommonFc.SetWeekLocal(mContext, week);
		return result;
	}
}
