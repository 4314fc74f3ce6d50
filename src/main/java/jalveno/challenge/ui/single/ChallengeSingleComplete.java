/*
 * Shows a finished single challenge: a header with title, subtitle, banner and a D-day graph above
 * a two-page pager with tab buttons. The ChallengeInfoVO from the "DATA" extra is shared state.
 * Both page fragments get a reference to it and to this activity, and the first page also gets a
 * finishType derived from WinResult. Tapping a tab moves the pager, and the page-change listener
 * restyles the tabs, sends a tracking event and reloads the page. The description screen is opened
 * for a result that replaces the data. Camera, crop and share results are forwarded to the second
 * fragment.
 */
package jalveno.challenge.ui.single;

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

import android.content.Intent;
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

import com.theartofdev.edmodo.cropper.CropImage;

public class ChallengeSingleComplete extends BaseActivity {

    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageButton btn_desc;

    private ChallengeInfoVO data;
    private ImageView iv_banner;
    /**
     * Identifies the description screen's result in onActivityResult.
     */
    private int REQUEST_CODE_DESC = 1050;

    private BaseFragment[] mFragments;
    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;

    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_single_playing);

        // The "DATA" extra must be present, because the code below reads its fields straight away.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        setTitle();
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // Only the button is hidden for an empty title; li_desc still opens the description.
        if (data.getChallengeTitle().equals(""))
            btn_desc.setVisibility(View.GONE);

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    TextView tv = (TextView) findViewById(R.id.tv_common_ui_header_title);
                    // Copies the current header text into navigationTitle before the data object
                    // is sent to the description screen.
                    data.navigationTitle = tv.getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent intent = new Intent();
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

        // Array index, pager position and tab are the same: 0 is tab a and 1 is tab b.
        mFragments = new BaseFragment[2];
        mFragments[0] = new Single_Play_Pager_A_View(0);
        mFragments[1] = new Single_Play_Pager_C_View(1);
        useRestoredPages(mFragments);

        ((Single_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Single_Play_Pager_A_View) mFragments[0]).data = data;
        ((Single_Play_Pager_C_View) mFragments[1]).mBaseActivity = this;
        ((Single_Play_Pager_C_View) mFragments[1]).data = data;

        // Checks run in order on the lowercased WinResult: "win" gives 1, "fin" or "los" gives 2,
        // and anything else gives -1. For example, "Winner" gives 1 and "Lost" gives 2. A value
        // containing both "win" and "fin" gives 1.
        if (data.WinResult.toLowerCase().contains("win"))
            ((Single_Play_Pager_A_View) mFragments[0]).finishType = 1;
        else if (data.WinResult.toLowerCase().contains("fin"))
            ((Single_Play_Pager_A_View) mFragments[0]).finishType = 2;
        else if (data.WinResult.toLowerCase().contains("los"))
            ((Single_Play_Pager_A_View) mFragments[0]).finishType = 2;
        else
            ((Single_Play_Pager_A_View) mFragments[0]).finishType = -1;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the other page is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets opaque white text and a visible underline; the other tab
                // gets translucent text and no underline.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xFFFFFFFF); //Color.WHITE
                    tv_tab_b.setTextColor(0x66FFFFFF); //Color.WHITE Alpha
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);

                    try {
                        sendActivityTrackEvent("Single_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66FFFFFF); //Color.WHITE Alpha
                    tv_tab_b.setTextColor(0xFFFFFFFF); //Color.WHITE
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);

                    try {
                        sendActivityTrackEvent("Single_Play_Pager_C_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                // Every selection reloads the page being shown, including on return to a page seen
                // before.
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

        viewPager.setPagingDisabled();
        NemoPreferManager.getLanguage(mContext);
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        int subtime = Util.strToInt(data.getStartDuration());
        int subtime2 = Util.strToInt(data.getEndDuration());

        // A negative start duration draws the graph in "TM" mode from the start second instead of
        // as a percentage.
        if (subtime < 0) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {
            graph_main_ui_maindash_adapter_dday.kbn = "SINGLE";
            int total = subtime + subtime2;
            graph_main_ui_maindash_adapter_dday.total = total;
            // Percent of the total that the start part covers, truncated. Start 3 and end 7 give
            // total 10 and per 30. If both are 0, 0/0 in float is NaN, and casting NaN to int
            // gives 0.
            int per = (int) (((float) subtime / total) * 100.f);
            graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);
            graph_main_ui_maindash_adapter_dday.invalidate();
        }

        try
        {
            // Sends one tracking event for the activity itself, separate from the per-page events
            // in onPageSelected.
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }
        catch (Exception e)
        {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned object replaces this.data; the fragments' data fields still refer to the
        // object they were given in onCreate.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DESC) {
            this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
        }

        // Camera, pick and crop codes reach the second fragment only on RESULT_OK. The share code is
        // forwarded for any result.
        if (resultCode == RESULT_OK)
            if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO || requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                if (mFragments[1] != null)
                    mFragments[1].onActivityResult(requestCode, resultCode, data);
        // share result request code
        if (requestCode == 64206)
            mFragments[1].onActivityResult(requestCode, resultCode, data);
    }

    private String SetWeekLocal(String value) {

        return CommonFc.SetWeekLocal(mContext, value);

    }

    /**
     * getItem hands back the fragments already built in onCreate rather than creating new ones, so
     * their fields set there stay in place.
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
            // Returns 0 while the fragment array has not been created yet.
            if (mFragments == null) {
                return 0;
            } else {
                return mFragments.length;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt from getItem.
            return POSITION_NONE;
        }
    }

}
