/*
 * Activity for a team challenge's start screen. It reads a ChallengeInfoVO from the "DATA" intent
 * extra, fills the title, subtitle and banner, and hosts two fragment pages in a
 * NonScrollViewPager that are switched by two tab headers. onCreate must run setLayout before
 * init, because init writes into the title views that setLayout finds, and both read teamInfoData.
 * Both fragments receive this activity and the same teamInfoData through direct field assignment.
 * Selecting a page restyles the tabs, sends a tracking event named after that page and calls
 * reload on its fragment.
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
import jalveno.challenge.ui.graph.GraphDday;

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

public class ChallengeTeamStart extends BaseActivity{

	private ImageButton btn_desc;
	private ImageView iv_banner;
	
	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;	
	private BaseFragment[] mFragments;	
	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	
	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;

	
	// Intent Data
	private ChallengeInfoVO teamInfoData;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start);
		
		// If the extra is missing this is null, and setLayout then throws when it reads
		// BannerImage.
		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        
		setTitle();
		setLayout();
		init();
        

        // A failed tracking call is caught and logged, so it cannot abort onCreate.
        try{
            sendActivityTrackEvent( getClass().getSimpleName().trim());
        }catch(Exception e){
            Log.d("", "Exception");
        }
	}
	@Override
   	protected void onResume() {
   		super.onResume();
       	
   	}
	private void setLayout() {
    	
    	tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        // The D-day graph and the description button are hidden on this screen.
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		btn_desc.setVisibility(View.GONE);
		Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);
		
	}
	
	private void init() {
		
		NemoPreferManager.getLanguage(mContext);
		
		tv_main_ui_challengeinfo_title.setText(teamInfoData.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());

		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
		
		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);
		
		
		// Slot 0 is tab a and slot 1 is tab b; onPageSelected and the tab click handlers rely on
		// these same indices.
		mFragments = new BaseFragment[2];		
		mFragments[0] = new Team_Start_Pager_A_View(0);
		mFragments[1] = new Team_Start_Pager_B_View(1);
		// The casts below assume that, after useRestoredPages returns, slot 0 still holds a
		// Team_Start_Pager_A_View and slot 1 a Team_Start_Pager_B_View.
		useRestoredPages(mFragments);
    	
		((Team_Start_Pager_A_View)mFragments[0]).mBaseActivity = this;
    	((Team_Start_Pager_A_View)mFragments[0]).teamInfoData = teamInfoData;

    	((Team_Start_Pager_B_View)mFragments[1]).mBaseActivity = this;
    	((Team_Start_Pager_B_View)mFragments[1]).teamInfoData = teamInfoData;
    	
		mAdapter = new PagerAdapter(getSupportFragmentManager());
    	viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
    	// With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
    	// not rebuild them.
    	viewPager.setOffscreenPageLimit(2);
    	viewPager.setAdapter(mAdapter);
    	viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					// Color.WHITE & 0x66FFFFFF gives 0x66FFFFFF, which is white at alpha 0x66 (102
					// of 255, about 40%), used to dim the unselected tab.
					tv_tab_b.setTextColor(Color.WHITE & 0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
					
					try{
						sendActivityTrackEvent( "Team_Start_Pager_A_View");
					}catch(Exception e){
						Log.d("", "Exception");
					}
				} else {
					tv_tab_a.setTextColor(Color.WHITE & 0x66FFFFFF);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);

					try{
						sendActivityTrackEvent( "Team_Start_Pager_B_View");
					}catch(Exception e){
						Log.d("", "Exception");
					}
				}
				// The position is 0 or 1 here, matching the two array slots, so the newly shown
				// page refreshes itself on every selection.
				mFragments[position].reload();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A smooth move to another page fires onPageSelected above, which does the
				// restyling. Clicking the tab that is already selected changes nothing.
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
	 * Serves the prebuilt fragment array instead of creating pages on demand.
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
			if(mFragments == null) {
				return 0;
			} else {
				return mFragments.length;
			}
        }
        @Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes the pager treat every page as changed after
	        // notifyDataSetChanged, so it fetches them again through getItem.
	        return POSITION_NONE;
	    }
    }

}
