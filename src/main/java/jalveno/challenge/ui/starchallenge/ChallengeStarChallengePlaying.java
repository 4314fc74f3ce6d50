/*
 * Shows one challenge in progress or completed, using the ChallengeInfoVO passed under the "DATA"
 * intent extra. It fills the title, subtitle, banner and D-day graph, then hosts two pages in a
 * NonScrollViewPager driven by the tab bars. The same data object is handed to both page
 * fragments. A "GOTOPHOTO" extra of "1" opens the second page at start. Results from the
 * description screen replace the data, while photo, crop and request code 64206 results are passed
 * on to the second page.
 */
package jalveno.challenge.ui.starchallenge;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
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

import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Star Challenge > 챌린지중, 완료
 */
public class ChallengeStarChallengePlaying extends BaseActivity {

    /**
     * Request code for the description screen; onActivityResult matches it to take back the edited
     * ChallengeInfoVO.
     */
    private int REQUEST_CODE_DESC = 1050;
    /**
     * viewPager adapter
     */
    private PagerAdapter mAdapter;
    /**
     * view pager 에 속하는 fragment
     */
    private BaseFragment[] mFragments;
    /**
     * view pager view
     */
    private NonScrollViewPager viewPager;
    /**
     * tab bar A ( main )
     */
    private LinearLayout ll_tab_a;
    /**
     * tab bar A ( main ) title
     */
    private TextView tv_tab_a;
    /**
     * tab bar A ( main ) line
     */
    private ImageView iv_tab_line_a;
    /**
     * tab bar B
     */
    private LinearLayout ll_tab_b;
    /**
     * tab bar B title
     */
    private TextView tv_tab_b;
    /**
     * tab bar B line
     */
    private ImageView iv_tab_line_b;
    /**
     * 제목
     */
    private TextView tv_main_ui_challengeinfo_title;
    /**
     * 부제목
     */
    private TextView tv_main_ui_challengeinfo_subtitle;
    /**
     * 챌린지설명 버튼
     */
    private ImageButton btn_desc;

    /**
     * D day GraphDday
     */
    private GraphDday graph_main_ui_maindash_adapter_dday;

    /**
     * 데이터
     */
    private ChallengeInfoVO data;
    /** 배너 이미지 */
    private ImageView iv_banner;
    /** layout title */
    private LinearLayout ll_challenge_ui_title;
    /*
     * 이미지로 이동
     */
    private boolean m_bGotoPhoto=false;

    /**
     * Life Cycle : onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_single_playing);

        // The intent must carry a ChallengeInfoVO under "DATA": the banner, title and duration
        // lines below dereference it with no null check.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        String _goto = getIntent().getStringExtra("GOTOPHOTO");

        // Only the exact string "1" sets the flag; a missing extra (null) or any other value
        // leaves it false and the first page opens.
        if("1".equals(_goto)) {
            m_bGotoPhoto = true;
        }

        setTitle();

        tv_main_ui_challengeinfo_title  = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle= (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday  =(GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner,R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // An empty title hides the description button; getChallengeTitle must not return null
        // here.
        if ( data.getChallengeTitle().equals("") ) {
            btn_desc.setVisibility(View.GONE);
        }
        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The current header text is copied into the data before it is sent, so the
                    // description screen receives it inside the same DATA extra. Any exception is
                    // printed and the screen is not opened.
                    data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();

                    CommonFc.log("title: "+data.navigationTitle);
                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    startActivityForResult(intent, REQUEST_CODE_DESC);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_tab_a= (LinearLayout)findViewById(R.id.ll_tab_a);
        tv_tab_a= (TextView)findViewById(R.id.tv_tab_a);
        iv_tab_line_a= (ImageView)findViewById(R.id.iv_tab_line_a);
        ll_tab_b= (LinearLayout)findViewById(R.id.ll_tab_b);
        tv_tab_b= (TextView)findViewById(R.id.tv_tab_b);
        iv_tab_line_b= (ImageView)findViewById(R.id.iv_tab_line_b);

        // Index 0 is tab A and index 1 is tab B; onPageSelected, the tab clicks and
        // onActivityResult all rely on this order.
        mFragments = new BaseFragment[2];
        mFragments[0] = new Single_Play_Pager_A_View(0);
        mFragments[1] = new Single_Play_Pager_C_View(1);
        useRestoredPages(mFragments);

        ((Single_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Single_Play_Pager_A_View) mFragments[0]).data = data;

        ((Single_Play_Pager_C_View) mFragments[1]).mBaseActivity = this;
        ((Single_Play_Pager_C_View) mFragments[1]).data = data;

        // The adapter reads mFragments, so it has to be created after the array is filled.
        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager= (NonScrollViewPager)findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights tab A, and any other position, which here can only be 1,
                // highlights tab B. 0xFFFFFFFF is opaque white and 0x66FFFFFF is white at alpha
                // 0x66 (102 of 255, about 40%).
                if (position == 0) {
                    tv_tab_a.setTextColor(0xFFFFFFFF);
                    tv_tab_b.setTextColor(0x66FFFFFF);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                    	// Tracking failures are swallowed so they cannot stop the tab from
                    	// switching.
                    	sendActivityTrackEvent("Single_Play_Pager_A_View");
                    } catch(Exception e){Log.d("", "Exception");}
                }else {
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(0xFFFFFFFF);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                    	sendActivityTrackEvent("Single_Play_Pager_C_View");
                    } catch(Exception e){Log.d("", "Exception");}
                }
                // Runs on every selection, including programmatic setCurrentItem calls, so the
                // newly shown page is asked to reload.
                mFragments[position].reload();
            }
        });

        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the first page with animation and dismisses any open keyboard.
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
        // A tap on the title area only dismisses the keyboard.
        ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });


        NemoPreferManager.getLanguage(mContext);
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Durations arrive as strings and are converted with Util.strToInt before the graph mode
        // is chosen.
        int durationStartSecond = Util.strToInt(data.getStartDuration());
        int durationEndSecond = Util.strToInt(data.getEndDuration());

        // A join state of "START_TM" (case-insensitive) or a negative start duration shows the
        // "TM" mode with the start second. Otherwise the percentage is start / (start + end) *
        // 100, truncated: start 3 and end 7 give 3 / 10 * 100 = 30. If both are 0, the float
        // division is NaN and the int cast yields 0.
        if ("START_TM".equalsIgnoreCase(data.getJoinState())) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        }else {
            if(durationStartSecond < 0) {
                graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
            }else {
                int total = durationStartSecond + durationEndSecond;
                graph_main_ui_maindash_adapter_dday.total = durationStartSecond;
                graph_main_ui_maindash_adapter_dday.setData(String.valueOf(durationEndSecond), (int)(((float)durationStartSecond / (float)total) * 100));
                // Redraws the graph with the values set directly above.
                graph_main_ui_maindash_adapter_dday.invalidate();
            }
        }


        // The flag is cleared after use. Jumping to page 1 fires onPageSelected, which sends page
        // C's tracking event. ViewPager does not fire onPageSelected for the initial page 0, so
        // that event is sent here instead.
        if ( m_bGotoPhoto ) {
            m_bGotoPhoto =false;
            viewPager.setCurrentItem(1, true);
        }else {
            try {
                sendActivityTrackEvent("Single_Play_Pager_A_View");
            } catch(Exception e){Log.d("", "Exception");}
        }
    }

    /**
     * onActivityResult 에서 Fragment 의 onActivityResult 로 결과 전달.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, for every result.
        super.onActivityResult(requestCode, resultCode, data);

        if ( resultCode == RESULT_OK ) {

            // The parameter named data shadows the field, so this.data is needed to replace the
            // stored challenge.
            if ( requestCode == REQUEST_CODE_DESC )
                this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
            else if ( requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO || requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE ) {
                if ( mFragments[1] != null ) {
                    mFragments[1].onActivityResult( requestCode, resultCode, data );
                }
            }
        }

        // Request code 64206 is forwarded to the second page whatever the result code is.
        if ( requestCode == 64206 ) {
            mFragments[1].onActivityResult( requestCode, resultCode, data );
        }
    }

    private String SetWeekLocal(String date) {
        // Returns the localised week-day text from CommonFc.SetWeekLocal, using this activity as
        // the context.
        return CommonFc.SetWeekLocal(mContext, date);
    }
    /**
     * ViewPager adapter
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate rather than creating new ones, so the fields
            // set there stay in place.
            return (Fragment) mFragments[position];
        }

        @Override
        public int getCount() {
            // A null array gives 0 pages.
            return ((mFragments == null)? 0: mFragments.length);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so the pages are dropped and rebuilt.
            return POSITION_NONE;
        }
    }

    /**
     * Keyboard 내리기
     * @param view
     */
    private void hideKeyboard(View view) {
        // Hides the soft keyboard for the window the given view belongs to; flag 0 sets no extra
        // hide options.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
