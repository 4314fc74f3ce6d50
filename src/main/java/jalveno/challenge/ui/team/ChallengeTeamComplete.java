/*
 * Shows a finished team challenge. It reads a ChallengeInfoVO from the "DATA" intent extra and
 * fills in the title, subtitle, banner and a D-day graph. It also hosts two pages in a ViewPager.
 * Both pages receive this activity and the same data object, and the first page also gets a
 * finishType derived from WinResult. Selecting a page recolors the two tab headers, sends a
 * tracking event and reloads that page. The description screen is opened for a result, and the
 * record it returns replaces this activity's data field.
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
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;

import android.content.Intent;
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

public class ChallengeTeamComplete extends BaseActivity {

    private LinearLayout ll_tab_a, ll_tab_b;
    private TextView tv_tab_a, tv_tab_b, tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
    private ImageView iv_tab_line_a, iv_tab_line_b, iv_banner;
    private NonScrollViewPager viewPager;
    /**
     * Holds pages A and B at indexes 0 and 1. The adapter returns these same objects, so page
     * count and order follow this array.
     */
    private BaseFragment[] mFragments;
    private PagerAdapter mAdapter;
    private ImageButton btn_desc;
    private ChallengeInfoVO data;
    /**
     * onActivityResult accepts a returned record only when the result carries this request code.
     */
    private int REQUEST_CODE_DESC = 1050;
    private GraphDday graph_main_ui_maindash_adapter_dday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_team_playing);

        // The launching intent must carry the challenge under "DATA"; every later step reads it
        // without a null check.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        // 챌린지 텍스트
        tv_main_ui_challengeinfo_title = findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        // 설명버튼
        btn_desc = findViewById(R.id.btn_desc);

        // The description button is hidden only when the title is empty; getChallengeTitle must
        // not return null here.
        if (data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies the shown header text into the record, so the description screen
                    // receives it together with the rest of the challenge.
                    data.navigationTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);

                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    // The returned record is picked up in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_DESC);
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        });

        // 가장위 A 텝
        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

        // 가장위 B 텝
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // 프래그먼트 생성
        mFragments = new BaseFragment[2];
        mFragments[0] = new Team_Play_Pager_A_View(0);
        mFragments[1] = new Team_Play_Pager_B_View(1);
        // The casts below assume that indexes 0 and 1 still hold the A and B page types after this
        // call.
        useRestoredPages(mFragments);
        ((Team_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Team_Play_Pager_A_View) mFragments[0]).data = data;
        ((Team_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((Team_Play_Pager_B_View) mFragments[1]).data = data;
        // WinResult is lowercased and checked by substring, in order. "win" gives 1, "fin" or
        // "los" gives 2, and anything else gives -1. For example, "Lose" becomes "lose", fails the
        // first two tests, matches "los", and finishType is 2. WinResult must not be null.
        if (data.WinResult.toLowerCase().contains("win")) {
            ((Team_Play_Pager_A_View) mFragments[0]).finishType = 1;
        } else if (data.WinResult.toLowerCase().contains("fin")) {
            ((Team_Play_Pager_A_View) mFragments[0]).finishType = 2;
        } else if (data.WinResult.toLowerCase().contains("los")) {
            ((Team_Play_Pager_A_View) mFragments[0]).finishType = 2;
        } else {
            ((Team_Play_Pager_A_View) mFragments[0]).finishType = -1;
        }

        // 프래그먼트 페이징 연동
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With only two pages, this keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);

        // 프래그먼트 리스너
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab gets white text and a visible underline. The other tab gets
                // 0x66FFFFFF, which is white at alpha 0x66, and a hidden underline.
                if (position == 0)

                {
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66FFFFFF);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("Team_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(Color.WHITE);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("Team_Play_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }

                // The page index is used directly on mFragments, so it must stay within 0 and 1.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setPagingDisabled();

        // 언어 설정
        NemoPreferManager.getLanguage(mContext);

        // 타이틀
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // 그래프
        int startDuration = Util.strToInt(data.getStartDuration());
        int endDuration = Util.strToInt(data.getEndDuration());

        // A negative start duration sets the graph from the start second with "TM" and 0.
        // Otherwise the graph shows startDuration as a percentage of both durations combined. For
        // example, start 3 and end 7 give a total of 10, and 3/10*100 = 30. If both are 0, the
        // float division gives NaN, which the int cast turns into 0.
        if (startDuration < 0) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else  {
            graph_main_ui_maindash_adapter_dday.kbn = "TEAM";
            graph_main_ui_maindash_adapter_dday.total = endDuration + startDuration;
            graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), (int) ((startDuration / (float) graph_main_ui_maindash_adapter_dday.total) * 100));
            // Redraws the graph after its public fields have changed.
            graph_main_ui_maindash_adapter_dday.invalidate();
        }

        try {
            // Tracks this screen by its class name; any failure is logged and ignored.
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DESC) {

                // this.data is needed because the parameter shadows the field. Only the activity's
                // field is replaced; the pages still hold the object assigned in onCreate.
                this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
            }
        }
    }

    // 프래그먼트 연동
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the prebuilt instance instead of creating a new one, so the fields set in
            // onCreate stay on the page.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports no pages until onCreate has built the array.
            if (mFragments == null) return 0;
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the
            // ViewPager drop and re-add each page.
            return POSITION_NONE;
        }
    }

}
