/*
 * Shows a community challenge team screen: a header filled from the ChallengeInfoVO passed in the
 * launching intent, and a two-page tab pager whose pages are fragments A and B. onCreate reads the
 * VO, then runs setLayout before init, because init writes into views that setLayout looks up and
 * reads the same VO. Both page fragments receive this activity and the same VO by direct field
 * assignment before the adapter is attached. Each onResume asks the server again for the challenge
 * info. On success, the fresh VO replaces the first page's data and the adapter is told to rebuild
 * its pages.
 */
package jalveno.challenge.ui.community;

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

import android.app.Activity;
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

public class ChallengeCommunityStartTeam extends BaseActivity {

    private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
    private ImageButton btn_desc;
    private ImageView iv_banner;
    private GraphDday graph_main_ui_maindash_adapter_dday;

    private LinearLayout ll_tab_a, ll_tab_b;
    private TextView tv_tab_a, tv_tab_b;
    private ImageView iv_tab_line_a, iv_tab_line_b;
    /**
     * Holds the two page fragments, with index equal to pager position, so both onPageSelected and
     * getItem index it directly.
     */
    private BaseFragment[] mFragments;
    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;

    private ChallengeInfoVO data;
    /**
     * Request code matched in onActivityResult; only a result carrying it replaces the stored VO.
     */
    private int REQUEST_CODE_DESC = 1050;

    /************************************************
     * onCreate
     **********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_community_start_team);
        // The launcher must put a ChallengeInfoVO under the "DATA" key; setLayout and init read
        // its fields right away, so it must not be null.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        setTitle();
        setLayout();
        init();
        // A tracking failure is only logged, so it cannot abort activity creation.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e){
            Log.d("", "Exception");
        }
    }

    /************************************************
     * onResume
     **********************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the team data is
        // fetched again whenever the user comes back to this screen.
        requestGetChallengeInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the current VO as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_DESC) {
            // The parameter named data shadows the field, hence the explicit this.data.
            this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
        }
    }

    private void setLayout() {
        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        btn_desc.setVisibility(View.GONE);

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
    }

    private void init() {
        String language = NemoPreferManager.getLanguage(mContext);

        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        String startDuration = data.getStartDuration();
        String endDuration = data.getEndDuration();

        int sDuration = Util.strToInt(startDuration);
        int eDuration = Util.strToInt(endDuration);

        // Stays 100 unless both parsed durations are positive; otherwise it is the end value's
        // share, e.g. start 10 and end 30 give 30*100/40 = 75, and integer division truncates, so
        // start 2 and end 1 give 33.
        int progress = 100;

        if(sDuration > 0 && eDuration > 0){
            progress = (eDuration * 100) / (sDuration + eDuration);
        }

        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), progress);
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // Pages are created once here, and getItem hands back these same instances rather than
        // building new ones.
        mFragments = new BaseFragment[2];
        mFragments[0] = new Community_Start_Team_Pager_A_View(0);
        mFragments[1] = new Community_Start_Team_Pager_B_View(1);
        useRestoredPages(mFragments);

        ((Community_Start_Team_Pager_A_View) mFragments[0]).mBaseActivity= this;
        ((Community_Start_Team_Pager_A_View) mFragments[0]).data= this.data;

        ((Community_Start_Team_Pager_B_View) mFragments[1]).mBaseActivity= this;
        ((Community_Start_Team_Pager_B_View) mFragments[1]).data= this.data;

        // The support FragmentManager makes the page fragments children of this activity's
        // fragment state.
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        // A limit of 2 covers both pages, so neither page is torn down when swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Only two pages exist, so any position other than 0 is page B; the selected tab
                // text is opaque white, the other uses alpha 0x66 (about 40%), and only the
                // selected tab's underline is visible.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xFFFFFFFF);
                    tv_tab_b.setTextColor(0x66FFFFFF);

                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("Community_Start_Team_Pager_A_View");
                    } catch (Exception e){
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66FFFFFF);
                    tv_tab_b.setTextColor(0xFFFFFFFF);

                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("Community_Start_Team_Pager_B_View");
                    } catch (Exception e){
                        Log.d("", "Exception");
                    }
                }
                // The newly selected page refreshes itself through BaseFragment.reload each time
                // it becomes current.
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
            public void onClick(View v) {
                // Smooth-scrolls to the page; the resulting onPageSelected call does the tab
                // styling, so taps and swipes share one path.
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

    /************************************************
     * Network
     ************************************************/
    /** Network. 챌린지 정보 요청 */
    private void requestGetChallengeInfo() {
        // The dialog is closed as the first step of the response handler, on success and failure
        // alike.
        loadingDialogOpen();

        JSONObject json = new JSONObject();

        try {
            String myID = NemoPreferManager.getMyUID(mContext);

            // putOpt skips a null value, so a missing stored UID gives a request without the UID
            // key instead of an exception.
            json.putOpt("UID", myID);
            json.putOpt("ChallengeType","COMMUNITY");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so the response is handled on the UI thread
        // where views and toasts may be touched.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();

                // msg.obj is taken to be a ClsResponseCode; a request-level failure is shown as a
                // long toast with its error message.
                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

                if (responseCode.isSuccess()) {
                    requestGetChallengeInfoSuccess(responseCode);
                } else {
                    Toast.makeText(mContext, responseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, json);
    }

    /** Network. 챌린지 정보 요청 성공 결과 */
    private void requestGetChallengeInfoSuccess(ClsResponseCode responseCode) {
        // The raw response body arrives as a StringBuilder.
        StringBuilder sb = (StringBuilder) responseCode.getData();

        try {
            JSONObject jsonObject = new JSONObject(sb.toString());

            // getString throws when any of the three keys is absent, which lands in the catch
            // below and leaves the pages unchanged.
            String IsSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            // A server-level failure shows the server's ErrorMsg through the common error popup
            // instead of updating the pages.
            if("true".equals(IsSuccess)) {
                ChallengeInfoVO vo = new Gson().fromJson(Data, ChallengeInfoVO.class);
                CommonFc.log(Data);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("DATA", vo);

                CommonFc.log("join state: "+vo.getJoinState());
                ((Community_Start_Team_Pager_A_View)mFragments[0]).data = vo;
                // Because getItemPosition returns POSITION_NONE, this makes the pager remove and
                // re-add its pages, so page A builds its view again with the new VO assigned just
                // above.
                mAdapter.notifyDataSetChanged();

            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Serves the fixed fragment array instead of creating pages on demand.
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
            // Reports no pages while the array is unset.
            if (mFragments == null) {
                return 0;
            }
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so each notifyDataSetChanged removes and
            // re-adds all pages rather than keeping the existing ones.
            return POSITION_NONE;
        }
    }
}
