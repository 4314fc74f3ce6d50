/*
 * Shows the one-to-one challenge start screen with a banner, title and subtitle, and two tabbed
 * pages in a non-scrolling view pager. The challenge info passed in the launch intent under DATA
 * seeds both page fragments, and each onResume asks the server for fresh one-to-one challenge
 * info. A successful reply is parsed with Gson, handed to the first page only, and the pager
 * adapter is notified so its pages are rebuilt. Changing pages, either by tapping a tab header or
 * through the pager, recolors the headers, moves the underline, sends a tracking event and reloads
 * the selected fragment.
 */
package jalveno.challenge.ui.onetoone;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.graph.GraphDday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeOneToOneStartCreate extends BaseActivity {
    // Tab 구성 =================================================
    private LinearLayout ll_tab_a, ll_tab_b;
    private TextView tv_tab_a, tv_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_b;
    // =================================================
    private NonScrollViewPager viewPager;
    /**
     * Serves the fixed fragments from mFragments; getItemPosition decides how refreshes reach
     * them.
     */
    private PagerAdapter mAdapter;
    /**
     * Index 0 is the A page and index 1 the B page, matching the tab positions used in
     * onPageSelected.
     */
    private BaseFragment[] mFragments;
    private ImageButton btn_desc; // 상세 설명 버튼

    /**
     * Launch-time challenge info given to both pages; server refreshes replace only page A's copy,
     * not this field.
     */
    private ChallengeInfoVO data;

    private TextView tv_main_ui_challengeinfo_title; // 일대일챌린지
    private TextView tv_main_ui_challengeinfo_subtitle;

    private GraphDday graph_main_ui_maindash_adapter_dday; // d-day 카운트 (그래프)

    private ImageView iv_banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_one_to_one_start_create);
        // init dereferences this value, so the activity must be started with a ChallengeInfoVO
        // under DATA.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        // setContentView must come first because setLayout and init look up views by id, and
        // setLayout must run before init, which writes into the views it finds.
        setTitle();
        setLayout();
        init();

        try {
            // Tracking failures are logged and ignored so they never stop the screen from opening.
            super.sendActivityTrackEvent(getClass().getSimpleName().trim());
        }catch (Exception e) {
            Log.d("","Exception");
        }

    }
    /**
     * 화면에 돌아올 때마다 챌린지 정보를 다시 요청
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so a request goes out on launch as well as on each
        // return to the screen.
        requestGetChallengeInfo();
    }

    private void setLayout() {
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
    }

    private void init() {
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

            NemoPreferManager.getLanguage(mContext);

            tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title));
            tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

            int startDuration = Util.strToInt(data.getStartDuration());
            int endDuration = Util.strToInt(data.getEndDuration());

            // The percentage is the end share of the total: start 10 and end 30 give 30*100/40 =
            // 75. If either value is zero or negative it stays 100, and integer division
            // truncates, so start 20 and end 7 give 700/27 = 25.
            int per = 100;
            if (startDuration > 0 && endDuration > 0) {
                int total = startDuration + endDuration;
                per = endDuration * 100 / total;
            }

            graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);
            // The graph receives its data and is then hidden, so the values only appear if this
            // visibility changes.
            graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);


        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // init fragment 집합
        mFragments = new BaseFragment[2];
        mFragments[0] = new OneToOne_Start_Create_Pager_A_View(0);
        mFragments[1] = new OneToOne_Start_Create_Pager_B_View(1);
        useRestoredPages(mFragments);


        ((OneToOne_Start_Create_Pager_A_View)mFragments[0]).mBaseActivity = ChallengeOneToOneStartCreate.this;
        ((OneToOne_Start_Create_Pager_A_View)mFragments[0]).data = data;

        ((OneToOne_Start_Create_Pager_B_View)mFragments[1]).mBaseActivity = ChallengeOneToOneStartCreate.this;
        ((OneToOne_Start_Create_Pager_B_View)mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // A limit of 2 covers both pages, so neither fragment is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int tabPosition) {
                if (tabPosition == 0) {
                    // Colors are ARGB: 0xffffffff is opaque white for the selected tab and
                    // 0x66ffffff the same white at alpha 0x66 (102 of 255) for the other.
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("OneToOne_Start_Create_Pager_A_View");
                    }catch (Exception e) {
                        Log.d("","Exception");
                    }

                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("OneToOne_Start_Create_Pager_B_View");
                    }catch (Exception e) {
                        Log.d("","Exception");
                    }
                }
                // Runs for either tab after the header update, so every change to a page reloads
                // that page's fragment.
                mFragments[tabPosition].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab taps only move the pager; header styling and reload happen in
                // onPageSelected, which ViewPager does not call when the tapped tab is already
                // selected.
                viewPager.setCurrentItem(0, true);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1, true);
            }
        });


        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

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
            // Reports no pages until init has built the fragment array.
            if (mFragments == null)
                return 0;
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat both pages as changed, so the
            // pager rebuilds them through getItem, which returns the same fragment instances with
            // their current data.
            return POSITION_NONE;
        }
    }

    private void requestGetChallengeInfo() {
        // Opened on every resume and closed in the handler before the response is checked, whether
        // the request succeeded or failed.
        loadingDialogOpen();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObject.putOpt("ChallengeType", "ONE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if (resCode.isSuccess()) {
                    requestGetChallengeInfoSuccess(resCode);
                } else {
                    // A transport failure shows the message carried by the response code, while a
                    // server-side failure goes through errorPopup instead.
                    Toast.makeText(mContext, resCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        };
        ClsMainUrl.GetChallengeInfo(uiHandler, jsonObject);
    }

    private void requestGetChallengeInfoSuccess(ClsResponseCode resCode) {
        StringBuilder sResult = (StringBuilder) resCode.getData();
        try {
            JSONObject jOResult = new JSONObject(sResult.toString());

            String isSuccess = jOResult.getString("IsSuccess");
            // This local shadows the data field, which keeps the launch-time value; the string is
            // mapped by Gson into a new ChallengeInfoVO below.
            String data = jOResult.getString("Data");
            String ErrorMsg = jOResult.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO item = gson.fromJson(data, ChallengeInfoVO.class);

                CommonFc.log(data);

                Intent intent = new Intent();
                intent.putExtra("DATA", item);

                CommonFc.log("join state: " + item.getJoinState());

                ((OneToOne_Start_Create_Pager_A_View)mFragments[0]).data = item;
                // Only page A receives the refreshed info before the notify; page B keeps the
                // launch-time data, although POSITION_NONE makes the notify rebuild both pages.
                mAdapter.notifyDataSetChanged();

            } else {
                // An IsSuccess value other than the string "true" shows the server's ErrorMsg; a
                // malformed body or a missing key is only printed by the catch.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
