/*
 * Shows a finished community challenge passed in as a ChallengeInfoVO under the "DATA" extra.
 * onCreate fills the header, banner, description link and day-progress graph, and wires two
 * fragment pages into a ViewPager whose tabs are recolored on each page change. When the challenge
 * has no days left or is marked complete, touching the graph calls requestRestartChallenge. That
 * sends a restart request whose main-thread handler hands success to RestartChallengeSuccess,
 * which updates the shared challenge state on the app's MainData and closes the screen. The
 * isLoading flag, shared by these steps, keeps a second request from starting while one is in
 * flight.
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
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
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

import org.json.JSONObject;

public class ChallengeCommunityComplete extends BaseActivity {
    /**
     * Read from the intent in onCreate and shared with both fragments; onActivityResult may later
     * swap only this field for the object returned by the description screen.
     */
    private ChallengeInfoVO data;

    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;
    private ImageButton btn_desc;
    private int REQUEST_CODE_DESC = 1050;
    private LinearLayout ll_tab_a;
    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;
    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    private BaseFragment[] mFragments;

    /**
     * Set before a restart request goes out and cleared on network failure or after the response
     * is handled, so repeated touches on the graph send one request at a time.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_community_playing);
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);

        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        // The drawable resource is passed alongside the banner URL and the target view.
        Util.setDownloadImg2(mContext,data.BannerImage,iv_banner,R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // Only the button is hidden when the title is empty; the surrounding li_desc row still
        // opens the description on click.
        if(data.getChallengeTitle().equals("")){
            btn_desc.setVisibility(View.GONE);
        }
        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The header text is copied into the data object before it is sent, so the
                    // description screen receives the current title.
                    TextView tv_common_ui_header_title =(TextView) findViewById(R.id.tv_common_ui_header_title);
                    data.navigationTitle = tv_common_ui_header_title.getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("DATA", data);
                    mIntent.setClass(mContext, ChallengeCommonDescription.class);
                    startActivityForResult(mIntent, REQUEST_CODE_DESC);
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

        // Both pages are created up front and kept in this array, which the adapter also reads,
        // and each is handed this activity and the challenge data.
        mFragments = new BaseFragment[2];
        mFragments[0] = new Community_Play_Pager_A_View(0);
        mFragments[1] = new Community_Play_Pager_B_View(1);
        useRestoredPages(mFragments);

        ((Community_Play_Pager_A_View)mFragments[0]).mBaseActivity = this;
        ((Community_Play_Pager_A_View)mFragments[0]).data = data;

        ((Community_Play_Pager_B_View)mFragments[1]).mBaseActivity = this;
        ((Community_Play_Pager_B_View)mFragments[1]).data = data;

        // The checks run in order, so a result containing "win" gets 1 even if it also contains
        // another keyword. Results containing "fin" or "los" both get 2, and anything else gets
        // -1. Example: "WIN" lowercases to "win" and gives 1.
        if(data.WinResult.toLowerCase().contains("win")){
            ((Community_Play_Pager_A_View)mFragments[0]).finishType = 1;
        }else if(data.WinResult.toLowerCase().contains("fin")){
            ((Community_Play_Pager_A_View)mFragments[0]).finishType = 2;
        }else if(data.WinResult.toLowerCase().contains("los")){
            ((Community_Play_Pager_A_View)mFragments[0]).finishType = 2;
        }else{
            ((Community_Play_Pager_A_View)mFragments[0]).finishType = -1;
        }

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        // A limit of 2 with only two pages keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets full white and the other gets 0x66ffffff, which is white
                // with alpha 0x66 (about 40% opaque); only the selected tab's underline stays
                // visible.
                if(position==0) {
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);

                    try {
                        sendActivityTrackEvent("Community_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }else{
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(Color.WHITE);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);

                    try {
                        sendActivityTrackEvent("Community_Play_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                // The newly selected fragment is reloaded on every selection, after the tracking
                // event.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setPagingDisabled();
        NemoPreferManager.getLanguage(mContext);

        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        int D_DAY = Util.strToInt(data.getStartDuration());
        int TOTAL_DAY = Util.strToInt(data.getEndDuration());

        // A negative start duration skips the percentage math and passes the start seconds to the
        // graph instead.
        if (D_DAY < 0) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {
            // TOTAL_DAY becomes the start plus end durations, and D_DAY becomes the start's
            // truncated share of it in percent. Example: start 10 and end 30 give a total of 40
            // and 25 percent. If both are 0, 0/0f is NaN and the int cast gives 0.
            TOTAL_DAY += D_DAY;
            D_DAY = (int) (D_DAY / (float) TOTAL_DAY * 100.0f);

            String columnValue = data.getJoinState();

            // A completed challenge shows a total of 0 on the graph whatever the day counts are.
            graph_main_ui_maindash_adapter_dday.total = "COMPLETE".equals(columnValue) ? 0 : TOTAL_DAY;
            graph_main_ui_maindash_adapter_dday.kbn = "COMMUNITY";

            if (TOTAL_DAY == 0 || "COMPLETE".equals(columnValue)) {
                graph_main_ui_maindash_adapter_dday.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the first finger-down event starts a restart, and the isLoading
                        // check blocks a repeat while a request is pending. The listener returns
                        // true, so it consumes every touch event.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            if(!isLoading) {
                                requestRestartChallenge();
                            }
                        }
                        return true;
                    }
                });
            }

            // The graph receives the raw end-duration string together with the computed
            // percentage, and invalidate redraws it.
            graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), D_DAY);
            graph_main_ui_maindash_adapter_dday.invalidate();
        }

        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the description screen replaces the activity's data
        // object.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==REQUEST_CODE_DESC){
                this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
            }
        }
    }

    private void requestRestartChallenge() {
        isLoading = true;
        // The loading dialog opened here is closed in the response handler before the result is
        // examined.
        CommonFc.loadingDialogOpen(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception while filling the request body is only logged, and the request is
            // still sent with whatever fields were set.
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            jsonObject.putOpt("ChallengeID", data.getChallengeID());
            jsonObject.putOpt("ChallengeType", "COMMUNITY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so the toast and the later finish happen on the UI
        // thread.
        ClsMainUrl.RestartChallenge(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    RestartChallengeSuccess(responseCode);
                } else {
                    // On failure isLoading is cleared here, which lets the next touch try again.
                    isLoading = false;
                    Toast.makeText(ChallengeCommunityComplete.this, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObject);
    }

    private void RestartChallengeSuccess(ClsResponseCode responseCode) {
        // The response body is expected to be a StringBuilder that holds the JSON text.
        StringBuilder result = (StringBuilder) responseCode.getData();

        try {
            JSONObject mainObject = new JSONObject(result.toString());
            String IsSuccess = mainObject.getString("IsSuccess");
            // The value is not kept, but getString throws if "Data" is missing, which sends a
            // response without it to the catch block.
            mainObject.getString("Data");
            String ErrorMsg = mainObject.getString("ErrorMsg");

            // The success flag is compared as the string "true"; getString also returns "true" for
            // a JSON boolean true.
            if ("true".equals(IsSuccess)) {
                // These flags are set on the app-wide MainData before finish, so the screen that
                // comes back can see the restart request.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestartState("COMMUNITY");
                finish();
            } else {
                CommonErrorCode.errorPopup(this, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, an error popup or a parse failure, so the graph accepts touches
            // again in every case.
            isLoading = false;
        }
    }

    /**
     * Pages come straight from mFragments rather than being built on demand.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem (int position){
            return mFragments[position];
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data-set refresh, so
            // both pages are rebuilt.
            return POSITION_NONE;
        }
        @Override
        public int getCount() {
            // Reports 0 pages while the array is null, which keeps getItem from being asked for a
            // page.
            return mFragments == null ? 0:mFragments.length;
        }

    }
}
