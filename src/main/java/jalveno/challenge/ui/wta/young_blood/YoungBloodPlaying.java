/*
 * Hosts a three-page challenge screen. It reads the challenge, a challenge type and a view-mode
 * flag from the launching intent, fills a header with the title, subtitle, banner and a D-day
 * graph, and builds a paged body whose fragments depend on whether the type is TEAM. Each page is
 * given this activity and the same ChallengeInfoVO before the adapter is attached. Tab rows and
 * page changes stay in sync through one page listener, which restyles the tabs and asks the
 * selected page to reload. Results from the photo, crop, description and diary-upload screens come
 * back here and are forwarded to the page that needs them.
 */
package jalveno.challenge.ui.wta.young_blood;

import jalveno.base.common.Util;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;
import jalveno.challenge.ui.single.Single_Play_Pager_C_View;
import jalveno.challenge.ui.team.Team_Play_Pager_A_View;
import jalveno.challenge.ui.team.Team_Play_Pager_B_View;
import jalveno.challenge.ui.wta.star_challenge.Single_Play_Pager_Diary_View;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryActivity;
import jalveno.challenge.ui.wta.weigh_in_complete.WeighInCompleteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.theartofdev.edmodo.cropper.CropImage;

public class YoungBloodPlaying extends BaseActivity {
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private ImageButton btn_desc;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;
    private LinearLayout ll_tab_a, ll_tab_b, ll_tab_diary;
    private ImageView iv_tab_line_a, iv_tab_line_b, iv_tab_line_diary;
    private TextView tv_tab_a, tv_tab_b, tv_tab_diary;
    /**
     * Pager whose three pages are mFragments; the tab rows and the page listener both drive it by
     * index 0, 1 and 2.
     */
    private NonScrollViewPager viewPager;
    /**
     * Challenge read from the DATA extra and handed to every page; it is replaced only when the
     * description screen returns RESULT_OK.
     */
    private ChallengeInfoVO data;
    private PagerAdapter mAdapter;
    /**
     * Always three slots: index 0 is the summary page, 1 the diary page and 2 the third page, and
     * onActivityResult relies on those indices.
     */
    private BaseFragment[] mFragments;

    /**
     * TEAM selects the team page set; any other value, including null, selects the default set.
     */
    private String mChallengeType;

    private TextView tvWeighInResult;
    private TextView tvWeighOutResult;

    /**
     * Request code for the description screen, matched in onActivityResult to take back the edited
     * challenge.
     */
    private final int REQUEST_CODE_DESC = 1050;

    /**
     * Read from VIEW_MODE and passed to the diary page, and in the TEAM set also to the third
     * page.
     */
    private boolean mMentoringViewMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_blood_playing);
        // All three extras are read before the views are set up, since the banner, the description
        // button, the page set and the graph below depend on them.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
        mMentoringViewMode = getIntent().getBooleanExtra("VIEW_MODE", false);
        setTitle();
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // An empty title hides only the description button; the li_desc row still gets its click
        // listener below.
        if (data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        // Sets the navigation title on the shared challenge, then opens the description screen for
        // a result so onActivityResult can take back the edited object.
        li_desc.setOnClickListener(v -> {
            try {
                data.navigationTitle = mContext.getString(R.string.wta_challenge_126);
                Intent i = new Intent();
                i.putExtra("DATA", data);
                i.setClass(mContext, ChallengeCommonDescription.class);
                startActivityForResult(i, REQUEST_CODE_DESC);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

        ll_tab_diary = (LinearLayout) findViewById(R.id.ll_tab_diary);
        tv_tab_diary = (TextView) findViewById(R.id.tv_tab_diary);
        iv_tab_line_diary = (ImageView) findViewById(R.id.iv_tab_line_diary);

        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        tvWeighInResult = findViewById(R.id.tvWeighInResult);
        // Both result links open the same screen and differ only in IS_WEIGH_OUT: false for
        // weigh-in, true for weigh-out.
        tvWeighInResult.setOnClickListener(v -> {
            goWeighInResult(false);
        });
        tvWeighOutResult = findViewById(R.id.tvWeighOutResult);
        tvWeighOutResult.setOnClickListener(v -> {
            goWeighInResult(true);
        });
        TextView tv_common_ui_header_title = findViewById(R.id.tv_common_ui_header_title);

        // Both branches fill the same three slots, with the diary page always at index 1, so the
        // tab wiring and onActivityResult work the same for either type.
        mFragments = new BaseFragment[3];
        // The constant comes first, so a null CHALLENGE_TYPE falls through to the default set
        // instead of throwing.
        if ("TEAM".equals(mChallengeType)) {
            tv_common_ui_header_title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            tv_tab_b.setText(R.string.bodykeychallengeapp_challenge_ui_team_playing_chat_info);
            mFragments[0] = new Team_Play_Pager_A_View(0);
            mFragments[1] = new Single_Play_Pager_Diary_View(1);
            mFragments[2] = new Team_Play_Pager_B_View(2);
            useRestoredPages(mFragments);
            ((Team_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
            ((Team_Play_Pager_A_View) mFragments[0]).data = data;
            ((Single_Play_Pager_Diary_View) mFragments[1]).mBaseActivity = this;
            ((Single_Play_Pager_Diary_View) mFragments[1]).mData = data;
            ((Single_Play_Pager_Diary_View) mFragments[1]).mMentoringViewMode = mMentoringViewMode;
            ((Team_Play_Pager_B_View) mFragments[2]).mBaseActivity = this;
            ((Team_Play_Pager_B_View) mFragments[2]).data = data;
            ((Team_Play_Pager_B_View) mFragments[2]).mMentoringViewMode = mMentoringViewMode;

        } else {
            tv_common_ui_header_title.setText(R.string.wta_challenge_126);
            mFragments[0] = new YoungBlood_Play_Pager_A_View(0);
            mFragments[1] = new Single_Play_Pager_Diary_View(1);
            mFragments[2] = new Single_Play_Pager_C_View(2);
            useRestoredPages(mFragments);
            ((YoungBlood_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
            ((YoungBlood_Play_Pager_A_View) mFragments[0]).data = data;
            ((Single_Play_Pager_Diary_View) mFragments[1]).mBaseActivity = this;
            ((Single_Play_Pager_Diary_View) mFragments[1]).mData = data;
            ((Single_Play_Pager_Diary_View) mFragments[1]).mMentoringViewMode = mMentoringViewMode;
            ((Single_Play_Pager_C_View) mFragments[2]).mBaseActivity = this;
            ((Single_Play_Pager_C_View) mFragments[2]).data = data;
        }


        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of two keeps every page alive from any position, so switching
        // tabs does not destroy and rebuild pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Gives the selected tab opaque white text and a visible underline and dims the other
            // two to alpha 0x66, about 40 percent. Any position other than 0 and 1 is treated as
            // the third tab.
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_diary.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0x66ffffff);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_diary.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_diary.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_diary.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                } else{
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_diary.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_diary.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                }
                // Position indexes mFragments directly; it is always below three because getCount
                // returns the array length.
                mFragments[position].reload();
            }


            @Override
            public void onPageScrollStateChanged(int i) {
            }


            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }
        });

        // Tab clicks only move the pager; the styling and the reload happen in onPageSelected.
        ll_tab_a.setOnClickListener(view -> {
            viewPager.setCurrentItem(0,true);
        });
        ll_tab_diary.setOnClickListener(view -> viewPager.setCurrentItem(1,true));
        ll_tab_b.setOnClickListener(view -> viewPager.setCurrentItem(2,true));

        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Durations arrive as strings and are converted with Util.strToInt before the graph
        // percentage is computed.
        int startDuration = Util.strToInt(data.getStartDuration());
        int endDuration = Util.strToInt(data.getEndDuration());


        // START_TM passes the label TM, a zero percentage and the start second; every other join
        // state shows the remaining days with an elapsed percentage.
        if(data.getJoinState().equalsIgnoreCase("START_TM")){
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        }else{
            graph_main_ui_maindash_adapter_dday.total = startDuration;
            // The percentage is the start duration's share of the total, computed in float and
            // truncated: start 10 and end 20 give 10/30*100 = 33.3, drawn as 33. If both are 0 the
            // division gives NaN, and the int cast yields 0.
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(endDuration), (int) ((float) startDuration / (startDuration + endDuration) * 100));
            graph_main_ui_maindash_adapter_dday.invalidate();
        }

    }

    /**
     * Opens WeighInCompleteActivity with ONLY_RESULT set and the challenge type, so the same
     * screen serves both weigh-in and weigh-out.
     */
    private void goWeighInResult(boolean isWeighOut) {
        Intent intent = new Intent();
        intent.putExtra("ONLY_RESULT", true);
        intent.putExtra("IS_WEIGH_OUT", isWeighOut);
        intent.putExtra("CHALLENGE_TYPE", mChallengeType);

        goActivity(WeighInCompleteActivity.class, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data parameter shadows the field, so the field is written as this.data below.
        super.onActivityResult(requestCode, resultCode, data);


        // Camera, chooser and crop results are forwarded to the page at index 2 before any other
        // handling, whichever page set is loaded.
        if(requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO||requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE||requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            if(mFragments[2] != null){
                mFragments[2].onActivityResult(requestCode, resultCode, data);
            }
        }

        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_DESC:
                    // Takes back the challenge edited by the description screen; the pages keep
                    // the reference they were given in onCreate.
                    this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
                    break;
            }
        }


        //diary fragment
        if(requestCode==UploadMyDiaryActivity.REQUEST_CODE && resultCode==RESULT_OK) {
            // A successful diary upload makes the diary page at index 1 fetch its entries again;
            // failures are only logged.
            try {
                Single_Play_Pager_Diary_View selectedFragment = (Single_Play_Pager_Diary_View) mFragments[1];
                selectedFragment.requestGetTeamDiary();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Serves the prebuilt mFragments instead of creating pages on demand, so every page is the
     * instance configured in onCreate.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return mFragments[position];
        }

        public int getCount() {
            // Covers calls made before mFragments is assigned; after onCreate the count is always
            // three.
            if (mFragments == null) {
                return 0;
            } else {
                return mFragments.length;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }

    }
}
