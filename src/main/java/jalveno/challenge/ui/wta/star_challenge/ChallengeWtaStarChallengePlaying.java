/*
 * Runs the playing screen for a challenge whose ChallengeInfoVO and type come from the launching
 * intent. onCreate fills the header (banner, title, description link, weigh-in and weigh-out
 * result links), then sets up a three-page NonScrollViewPager with a hand-built tab strip. The
 * same fragment instances in mFragments are handed the activity and data before the pager adapter
 * is created, and the adapter returns those instances by index. onPageSelected recolors the tabs,
 * sends tracking for pages 0 and 2, and reloads the selected page. onActivityResult routes photo,
 * crop, diary and description results to pages by their index.
 */
package jalveno.challenge.ui.wta.star_challenge;

import jalveno.base.common.CommonFc;
import jalveno.base.common.Util;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;
import jalveno.challenge.ui.single.Single_Play_Pager_A_View;
import jalveno.challenge.ui.single.Single_Play_Pager_C_View;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryActivity;
import jalveno.challenge.ui.wta.weigh_in_complete.WeighInCompleteActivity;

import android.app.Activity;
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

import com.theartofdev.edmodo.cropper.CropImage;

/**
 * 별 챌린지 플레잉
 */
public class ChallengeWtaStarChallengePlaying extends BaseActivity{
    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;
    private ChallengeInfoVO data;
    private String mChallengeType;

    private TextView tv_tab_a;
    private TextView tv_tab_diary;
    private TextView tv_tab_b;
    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_diary;
    private LinearLayout ll_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_diary;
    private ImageView iv_tab_line_b;
    private BaseFragment[] mFragments;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;

    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;
    private ImageButton btn_desc;

    private final int REQUEST_CODE_DESC = 1050;

    private boolean m_bGotoPhoto = false;

    private TextView tvWeighInResult, tvWeighOutResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wta_challenge_single_playing);

        // data must be present; almost every later step dereferences it.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);

        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        // Loads the banner and falls back to test_layer when no image is available.
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner,R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // getChallengeTitle() must not return null; an empty title hides the description button.
        if(data.getChallengeTitle().equals("")){
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = findViewById(R.id.li_desc);
        li_desc.setOnClickListener(v -> {
            try{
                // Copies the header title text into data before it is passed on, so the
                // description screen gets the navigation title. Any exception is printed and no
                // screen is opened.
                data.navigationTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                CommonFc.log("title: "+data.navigationTitle);
                Intent intent = new Intent();
                intent.putExtra("DATA", data);
                intent.setClass(mContext, ChallengeCommonDescription.class);
                startActivityForResult(intent, REQUEST_CODE_DESC);
            }catch(Exception e){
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
        // Both result links share goWeighInResult; the flag chooses weigh-out (true) or weigh-in
        // (false).
        tvWeighInResult.setOnClickListener(v -> goWeighInResult(false));

        tvWeighOutResult = findViewById(R.id.tvWeighOutResult);
        tvWeighOutResult.setOnClickListener(v -> goWeighInResult(true));

        // With no weigh-in data both links show. Otherwise only the weigh-out link is toggled by
        // IsWeighOut, and the weigh-in link keeps its layout visibility.
        if (null == data.WeightInData) {
            tvWeighInResult.setVisibility(View.VISIBLE);
            tvWeighOutResult.setVisibility(View.VISIBLE);
        } else {
            if (data.WeightInData.IsWeighOut) {
                tvWeighOutResult.setVisibility(View.VISIBLE);
            } else {
                tvWeighOutResult.setVisibility(View.GONE);
            }
        }

        // Array order is tab order: index 0 is page A, 1 the diary, 2 page C. onPageSelected,
        // onActivityResult and the tab clicks all rely on these indices.
        mFragments = new BaseFragment[]{
                new Single_Play_Pager_A_View(0),
                new Single_Play_Pager_Diary_View(1),
                new Single_Play_Pager_C_View(2)
        };

        // Called only when the activity is recreated from saved state, before the fields below are
        // assigned.
        if (savedInstanceState != null) {
            useRestoredPages(mFragments);
        }

        ((Single_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Single_Play_Pager_A_View) mFragments[0]).data = data;

        ((Single_Play_Pager_Diary_View) mFragments[1]).mBaseActivity = this;
        ((Single_Play_Pager_Diary_View) mFragments[1]).mData = data;

        ((Single_Play_Pager_C_View) mFragments[2]).mBaseActivity = this;
        ((Single_Play_Pager_C_View) mFragments[2]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);

        // A limit of 2 keeps all three pages attached, wherever the current page is.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets opaque white and the others get 0x66FFFFFF, which is white
                // at alpha 0x66 (about 40%); only the selected tab shows its underline.
                if (position == 0) {
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_diary.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(0x66FFFFFF);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_diary.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);

                    // Tracking is sent for pages 0 and 2 only; a failure is logged and does not
                    // stop tab switching.
                    try {
                        sendActivityTrackEvent("Single_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else if (position == 1) {
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_diary.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66FFFFFF);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_diary.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                } else {
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_diary.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(Color.WHITE);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_diary.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);

                    try {
                        sendActivityTrackEvent("Single_Play_Pager_C_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }

                }
                // Every selection reloads the chosen fragment, including a return to a page
                // already loaded.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab clicks animate to the page and dismiss the soft keyboard from the tapped view's
        // window.
        ll_tab_a.setOnClickListener(v -> {
            viewPager.setCurrentItem(0, true);
            hideKeyboard(v);
        });
        ll_tab_diary.setOnClickListener(v -> {
            viewPager.setCurrentItem(1, true);
            hideKeyboard(v);
        });
        ll_tab_b.setOnClickListener(v -> {
            viewPager.setCurrentItem(2, true);
            hideKeyboard(v);
        });


        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // totalTime is parsed from getStartDuration() and startTime from getEndDuration(), and
        // both are used below under these names.
        int totalTime = Util.strToInt(data.getStartDuration());
        int startTime = Util.strToInt(data.getEndDuration());
        Log.d("###" + TAG , "" + totalTime);
        Log.d("###" + TAG , "" + startTime);
        Log.d("###" +TAG, data.getJoinState());

        // Branch order matters. COMPLETE fills the graph to 100. START_TM or a negative totalTime
        // shows "TM" with the start second. Otherwise the fill is totalTime / (totalTime +
        // startTime) * 100, so totalTime 3 and startTime 7 give 30.0, and setData("7", 30) is
        // called. The cast truncates the fraction. If both are 0, the float division gives NaN and
        // (int) turns it into 0.
        if("COMPLETE".equalsIgnoreCase(data.getJoinState())) {
            graph_main_ui_maindash_adapter_dday.setData("COMPLETE",100);
        } else if("START_TM".equalsIgnoreCase(data.getJoinState())) {
            graph_main_ui_maindash_adapter_dday.setData("TM",0, data.getStartSecond());
        } else if(totalTime < 0) {
            graph_main_ui_maindash_adapter_dday.setData("TM",0, data.getStartSecond());
        } else {
            // total is set before setData so the graph has it when the data is applied.
            graph_main_ui_maindash_adapter_dday.total = totalTime;
            float start = ((float)totalTime / (float)(totalTime + startTime)) * 100f;
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(startTime),(int)start);
            graph_main_ui_maindash_adapter_dday.invalidate();
        }


        // When the flag is set it is cleared and the diary page is opened instead of sending the
        // page A tracking event.
        if (m_bGotoPhoto) {
            m_bGotoPhoto = false;
            viewPager.setCurrentItem(1, true);
        } else {
            // 단일 챌린지 일자별 활동 현황 트래킹 (Single_Play_Pager_A_View)
            try {
                sendActivityTrackEvent("Single_Play_Pager_A_View");
            } catch (Exception e) {
                Log.d("", "Exception");
            }
        }
    }

    /**
     * Opens the result screen in result-only mode and passes the challenge type through unchanged.
     */
    private void goWeighInResult(boolean isWeighOut) {
        Intent intent = new Intent();
        intent.putExtra("ONLY_RESULT", true);
        intent.putExtra("IS_WEIGH_OUT", isWeighOut);
        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
        goActivity(WeighInCompleteActivity.class, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Camera, image chooser and crop results go to the page at index 2.
        if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO || requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (mFragments[2] != null) {
                mFragments[2].onActivityResult(requestCode, resultCode, intent);
            }
        }

        // After the description screen returns OK, the activity's data is replaced with the object
        // it sent back.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DESC){
            //was updated
            ChallengeInfoVO refresh = (ChallengeInfoVO)intent.getSerializableExtra("DATA");
            this.data = refresh;
        }

        // This request code is forwarded to the diary page unchanged.
        if(requestCode == 64206){
            mFragments[1].onActivityResult(requestCode, resultCode, intent);
        }else if (requestCode == UploadMyDiaryActivity.REQUEST_CODE && (resultCode == Activity.RESULT_OK)) {
            try {
                ((Single_Play_Pager_Diary_View) mFragments[1]).requestGetTeamDiary();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Delegates to CommonFc with this activity's context.
     */
    private String SetWeekLocal(String datestr){
        return CommonFc.SetWeekLocal(mContext, datestr);
    }




    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Serves the fixed instances from mFragments rather than creating new ones.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports 0 pages while mFragments is null.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // removes and re-adds them through getItem.
            return POSITION_NONE;
        }
    }
}
