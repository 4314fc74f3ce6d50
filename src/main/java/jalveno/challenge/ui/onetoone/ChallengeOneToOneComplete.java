/*
 * Shows a finished one-to-one challenge, passed in as a ChallengeInfoVO under the "DATA" extra.
 * The screen has a header with title, subtitle, banner and a D-day graph, plus two tab pages in a
 * ViewPager that the tabs switch. onCreate hands both page fragments this activity and the same
 * data object, and sets the first page's finishType from WinResult. The description link opens
 * ChallengeCommonDescription and takes back the data it returns. When the graph's total works out
 * to zero, or the join state is COMPLETE, tapping the graph sends a restart request. On success,
 * the shared challenge state is flagged for a one-to-one restart and this screen closes.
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
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;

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

public class ChallengeOneToOneComplete extends BaseActivity {


    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private NonScrollViewPager viewPager;
    private PagerAdapter mAdapter;
    private BaseFragment[] mFragments;
    private ImageButton btn_desc;
    private ChallengeInfoVO data;
    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_b;
    /**
     * This request code links the description screen's result back to onActivityResult.
     */
    private int REQUEST_CODE_DESC = 1050;
    private ImageView iv_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_one_to_one_complete);

        // Everything below dereferences data, so the "DATA" extra must be present and must be a
        // ChallengeInfoVO.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        this.setTitle();


        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);

        graph_main_ui_maindash_adapter_dday = findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // Only the button is hidden for an empty title. The li_desc row below stays clickable
        // either way.
        if(data.getChallengeTitle().equals("")){
            btn_desc.setVisibility(View.GONE);
        }
        LinearLayout li = (LinearLayout) findViewById(R.id.li_desc);
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The visible header title is copied into data.navigationTitle before launch,
                    // so the description screen receives the same heading inside the extra.
                    TextView tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
                    data.navigationTitle = tv_common_ui_header_title.getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    // The screen is started for result so that onActivityResult can replace data
                    // with the copy it returns.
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

        // There are two fixed pages. The index given to each fragment matches its pager position,
        // and the tab listeners rely on that.
        mFragments = new BaseFragment[2];
        mFragments[0] = new OneToOne_Play_Pager_A_View(0);
        mFragments[1] = new OneToOne_Play_Pager_B_View(1);
        useRestoredPages(mFragments);

        ((OneToOne_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((OneToOne_Play_Pager_A_View) mFragments[0]).data = data;

        ((OneToOne_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((OneToOne_Play_Pager_B_View) mFragments[1]).data = data;

        // The checks are case-insensitive substring tests, in this order. For example, "WIN" gives
        // finishType 1, "Finish" or "Lose" give 2, and any other text gives -1. WinResult must not
        // be null.
        if (data.WinResult.toLowerCase().contains("win")) {
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = 1;
        } else if (data.WinResult.toLowerCase().contains("fin")) {
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = 2;
        } else if (data.WinResult.toLowerCase().contains("los")) {
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = 2;
        } else {
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = -1;
        }

        // The adapter is created only after mFragments is filled, because getItem and getCount
        // read that array.
        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                    try {
                        sendActivityTrackEvent("OneToOne_Play_Pager_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(Color.WHITE);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                    try {
                        sendActivityTrackEvent("OneToOne_Play_Pager_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                }
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setPagingDisabled();
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem calls onPageSelected only when the page actually changes, so
                // tapping the current tab does not reload it.
                viewPager.setCurrentItem(0);
            }
        });
        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        NemoPreferManager.getLanguage(mContext);

        tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title));
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // The graph percent is start over start plus end. For example, start 3 and end 7 give
        // total 10 and percent 30. If both are 0, the float division gives NaN, which casts to 0.
        int startDuration = Util.strToInt(data.getStartDuration());
        int endDuration = Util.strToInt(data.getEndDuration());
        int total = 0;
        if (startDuration < 0) {
            // A negative start duration puts the graph in "TM" mode with the start seconds, and no
            // touch listener is attached in this case.
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
        } else {
            total = startDuration + endDuration;
            int percent = (int) (((float) startDuration / total) * 100f);

            String joinState = data.getJoinState();
            // COMPLETE zeroes total only after the percent is computed, so the graph still gets
            // the duration-based percent along with a total of 0.
            if ("COMPLETE".equals(joinState)) {
                total = 0;
            }
            graph_main_ui_maindash_adapter_dday.total = total;
            graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), percent);
            graph_main_ui_maindash_adapter_dday.kbn = "ONE";

            if (total == 0 || "COMPLETE".equals(joinState)) {
                // The listener fires the restart on ACTION_DOWN only. It returns true for every
                // event, so the graph consumes the whole touch sequence.
                graph_main_ui_maindash_adapter_dday.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Masking with ACTION_MASK removes the pointer-index bits, so a
                        // multi-touch down event still compares correctly.
                        int motionType = motionEvent.getAction() & MotionEvent.ACTION_MASK;

                        if (motionType == MotionEvent.ACTION_DOWN) {
                            requestRestartChallenge();
                        }

                        return true;
                    }
                });
            }


            // total and kbn are set as plain fields after setData, so the graph is redrawn here to
            // reflect them.
            graph_main_ui_maindash_adapter_dday.invalidate();
        }


        try {
            //View 해당 페이지 Logging
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the description request replaces data. The parameter shadows the
        // field, hence this.data. The fragments keep the object they were given in onCreate.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DESC) {
                this.data = (ChallengeInfoVO) data.getSerializableExtra("DATA");
            }
        }
    }

    /**
     * The loading dialog opens before the parameters are built. The request carries UID,
     * ChallengeID and the fixed type "ONE".
     */
    private void requestRestartChallenge() {
        CommonFc.loadingDialogOpen(this);

        JSONObject p = new JSONObject();
        try {
            p.putOpt("UID", NemoPreferManager.getMyUID(this));
            p.putOpt("ChallengeID", this.data.getChallengeID());
            p.putOpt("ChallengeType", "ONE");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler runs on the main looper and closes the loading dialog before it checks the
        // result. A transport failure only shows a network Toast.
        ClsMainUrl.RestartChallenge(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode mResponse = (ClsResponseCode) msg.obj;
                if (mResponse.isSuccess()) {
                    RestartChallengeSuccess(mResponse);
                } else {
                    Toast.makeText(ChallengeOneToOneComplete.this, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, p);
    }

    /**
     * The local data holds the reply body and shadows the field. The reply must contain IsSuccess,
     * Data and ErrorMsg, or getString throws and the catch only prints the error.
     */
    private void RestartChallengeSuccess(final ClsResponseCode mResponse) {
        StringBuilder data = (StringBuilder) mResponse.getData();

        try {
            JSONObject oj = new JSONObject(data.toString());
            String isSuccess = oj.getString("IsSuccess");
            oj.getString("Data");
            String errorMsg = oj.getString("ErrorMsg");
            if ("true".equals(isSuccess)) {
                // Three flags are recorded on the app-wide MainData challenge state: change
                // needed, restart, and restart type "ONE". Then the activity finishes, leaving the
                // flags for other screens to read.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestartState("ONE");
                finish();
            } else {
                CommonErrorCode.errorPopup(this, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves pages straight from mFragments. getItemPosition returns POSITION_NONE, so any
     * notifyDataSetChanged makes the pager rebuild every page instead of keeping existing ones.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports zero pages until the fragment array exists.
            if (mFragments == null)
                return 0;

            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

}
