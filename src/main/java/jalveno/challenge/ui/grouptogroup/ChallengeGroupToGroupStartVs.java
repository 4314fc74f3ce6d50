/*
 * Shows a group-versus-group challenge screen: a header with the challenge banner and subtitle,
 * and a two-page pager whose tabs restyle themselves and send a tracking event when a page is
 * selected. The challenge passed in the launching intent under "DATA" seeds both page fragments in
 * setLayout, which runs after setContentView because it looks up views. Each onResume asks the
 * server for the user's GROUP challenge info. When the body's IsSuccess is "true", the parsed
 * object goes to the first page, which is reloaded. The second page keeps the intent's object, and
 * both fragments live in mFragments, which the pager adapter serves by index.
 */
package jalveno.challenge.ui.grouptogroup;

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

public class ChallengeGroupToGroupStartVs extends BaseActivity {

    /**
     * Read from the intent extra "DATA". setLayout reads its fields with no null check, so the
     * activity needs that extra to hold a ChallengeInfoVO.
     */
    private ChallengeInfoVO teamInfoData;
    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;
    private LinearLayout ll_tab_a; // tab 1
    private LinearLayout ll_tab_b; // tab 2

    private TextView tv_tab_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_b;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;

    /**
     * Index matches both pager position and tab: 0 is the A page, 1 the B page. The adapter and
     * the page listener index this array directly.
     */
    public BaseFragment[] mFragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_group_to_group_start_vs);

        Intent intent = getIntent();

        teamInfoData = (ChallengeInfoVO) intent.getSerializableExtra("DATA");

        setTitle();
        setLayout();

        // Any exception from tracking is logged and swallowed, so it does not stop onCreate.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }



    private void setLayout() {
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView)  findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);


        NemoPreferManager.getLanguage(mContext);

        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title));
        tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());


        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // The adapter hands out these exact instances, so the fields set below are what the pages
        // hold when attached. Page A stores the challenge as teamInfoData and page B as data, but
        // both receive the same object.
        mFragments = new BaseFragment[2];
        mFragments[0] = new GroupToGroup_Start_Vs_Pager_A_View(0);
        mFragments[1] = new GroupToGroup_Start_Vs_Pager_B_View(1);

        ((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).teamInfoData = teamInfoData;
        ((GroupToGroup_Start_Vs_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((GroupToGroup_Start_Vs_Pager_B_View) mFragments[1]).data = teamInfoData;
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps the page that is not shown alive, so switching
        // tabs does not recreate it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {

                // Any position other than 0 is styled as tab B. The selected label is opaque white
                // (0xffffffff) and the other is white at alpha 0x66 (102 of 255, about 40%). The
                // hidden underline is INVISIBLE, so it keeps its layout space.
                if(position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);


                    try {
                        ChallengeGroupToGroupStartVs.this.sendActivityTrackEvent("GroupToGroup_Start_Vs_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }


                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);

                    try {
                        ChallengeGroupToGroupStartVs.this.sendActivityTrackEvent("GroupToGroup_Start_Vs_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }


                }

                // Runs on every page change, so the fragment the user lands on reloads each time
                // it is selected.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Tapping a tab only moves the pager with animation; styling, tracking and reload then
        // happen in onPageSelected.
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0, true);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1, true);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate, so coming back from
        // another screen refreshes page A.
        requestGetChallengeInfo();

    }

    /**
     * Sends UID and ChallengeType GROUP. The reply is handled on a main-looper handler, so UI work
     * runs on the UI thread. The loading dialog opened here is closed first in the handler,
     * whatever the outcome.
     */
    private void requestGetChallengeInfo() {

        loadingDialogOpen();

        JSONObject req = new JSONObject();
        // A failure while building the request is only printed, and the request is still sent with
        // whatever fields were added.
        try {
            req.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            req.putOpt("ChallengeType", "GROUP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                loadingDialogClose();

                ClsResponseCode responsCode = (ClsResponseCode) msg.obj;

                // isSuccess covers the transport result. The server's own IsSuccess flag inside
                // the body is checked in requestGetChallengeInfoSuccess.
                if (responsCode.isSuccess()) {
                    requestGetChallengeInfoSuccess(responsCode);
                } else {
                    Toast.makeText(mContext, responsCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }



            }
        }, req);
    }



    private void requestGetChallengeInfoSuccess(ClsResponseCode responsCode) {

        // The data is cast to a StringBuilder holding a JSON envelope with IsSuccess, Data and
        // ErrorMsg. A missing key makes getString throw, and the catch below only prints it, so
        // nothing on screen changes.
        StringBuilder dataJsonObj = (StringBuilder) responsCode.getData();

        try {

            JSONObject jsonObject = new JSONObject(dataJsonObj.toString());

            String isSuccess = jsonObject.getString("IsSuccess");
            String data = jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            // IsSuccess is compared as the string "true". Data is itself a JSON string that Gson
            // parses into a ChallengeInfoVO.
            if("true".equals(isSuccess)) {

                // Only page A gets the fresh object and is reloaded. Page B keeps the instance set
                // from the intent in setLayout.
                ChallengeInfoVO vo = new Gson().fromJson(data, ChallengeInfoVO.class);

                CommonFc.log(data);

                CommonFc.log("join state: " + vo.getJoinState());

                ((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).teamInfoData = vo;
                ((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).reload();
            } else {
                // A server-side failure shows ErrorMsg in the common error popup instead of a
                // toast.
                CommonErrorCode.errorPopup(mContext, errMsg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Serves the fixed fragments in mFragments. Returning POSITION_NONE tells the pager to treat
     * every item as changed whenever notifyDataSetChanged is called on this adapter.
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
            // Guards against an unset array, reporting zero pages.
            if (mFragments == null) {
                return 0;
            }
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent extras) {
        super.onActivityResult(requestCode, resultCode, extras);
    }




}
