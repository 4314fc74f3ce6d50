/*
 * Runs the home dashboard screen: it builds a swipeable pager with one page per active challenge,
 * keeps the daily dashboard figures cached for the day, and starts the band or watch sync. After
 * onCreate lays out the views, a delayed checkDB either opens the database download screen or the
 * tutorial, or moves on to the key-reset popup and auto-connect chain. Each onResume reloads
 * dashboard data and login info. A successful login-info reply replaces the shared
 * BodykeyChallengeApp.MainData and rebuilds the pager through init. Pending-navigation flags set
 * by results and callbacks are read and cleared in the page-change listener, and every server
 * reply comes back through a main-looper Handler.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.base.interfaces.ChallengeResultVO;
import jalveno.base.interfaces.ChallengeStateVO;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.ChallengeVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.rank.MykeyListActivity;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.core.model.GetPopupBannerModel;
import jalveno.inbody2014.inbody.popup.PopupAutoKeyDialog;
import jalveno.inbody2014.inbody.popup.PopupCheerUpDialog;
import jalveno.inbody2014.inbody.popup.PopupCongraturationDialog;
import jalveno.inbody2014.inbody.popup.PopupDrawDialog;
import jalveno.inbody2014.inbody.popup.PopupLevelUpDialog;
import jalveno.inbody2014.inbody.ui.easytraining.EasyTrainingMainActivity;
import jalveno.inbody2014.inbody.ui.easytraining.tutorial.EasyTutorialStepActivity;
import jalveno.inbody2014.inbody.ui.mainmenu.MainMenu;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberList;
import jalveno.inbody2014.inbody.ui.notification.Notification;
import jalveno.inbody2014.inbody.ui.setting.WatchUpdateActivity;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep1;
import jalveno.sleep.main.SleepActivity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.jalvero.blesdk.newland.Sdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard activity; it is the click listener only for the notice row. The device fields and
 * calls it uses but does not declare (DEVICE_NAME, newInLab, SubName, sendMessage,
 * CheckInBodyWatch, SetRegisterWatch, Sdkinit) come from BodykeyBaseActivity.
 */
public class MainDashActivity extends BodykeyBaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, before any handler, dialog or preference call uses it.
     */
    private Context mContext;

    private ViewPager mPager;
    private MainDashFragmentAdapter mFragmentAdapter;
    private LinearLayout llViewPagerIndicator;
    /**
     * One dot per pager page. init rebuilds it to the adapter's page count, and
     * setCurrentIndicator indexes it by mCurrentPage.
     */
    private ImageView[] ivIndicator;
    /**
     * Page list taken from MainData in init. Its size is the page index that onResume asks to
     * reload and that onPageSelected skips.
     */
    private ArrayList<ChallengeChallengeInfoVO> myChallengeInfo;
    private RelativeLayout rlNotice;
    private TextView tvNotice;
    private RelativeLayout rl_quick_button;
    private ImageView IvMainConnect;
    private MainDashConnectDialog mDialog;

    /**
     * Request code for the database download screen. Its result is handled even when no result
     * Intent comes back.
     */
    private final int DBDOWN = 10001;
    /**
     * Request code for the Notification screen. An OK result carries a MODE extra that selects the
     * challenge page to restore.
     */
    private final int NOTI = 10002;

    /**
     * Index of the page shown now, updated in onPageSelected. onPause reads it to remember the
     * page type.
     */
    private int mCurrentPage = 0;

    /**
     * Time in milliseconds of the last back press that only showed the exit toast. A second press
     * within 2000 ms of it exits.
     */
    private long finalBackTime;
    private boolean isFirst = true;

    /**
     * Type of the page visible at the last onPause ("main", "team", "SINGLE" and so on). init uses
     * it to reopen the same page after the pager is rebuilt.
     */
    private String mType = "main";

    /**
     * Copied from MainData's challenge state in onResume. It is consumed either by onPageSelected
     * at page 1 or by GetLoginInfoSuccess, which calls goChallenge.
     */
    private boolean mIsRestart = false;

    /**
     * Mode string handed to challenge fragments when they refresh. It is cleared after the
     * one-to-one, group or community fragment or the restart path has used it.
     */
    private String mChallengeState = "";
    /**
     * Set by an OK result from the Notification screen. It makes the next selection of page 1
     * restart the challenge state with mChallengeState.
     */
    private boolean mNoti = false;
    /**
     * Set when a returning screen reports the star challenge join. The next selection of page 1
     * restarts the challenge in "SINGLE" mode.
     */
    private boolean mStarChallengeJoin = false;
    /**
     * Set by onClickMainConnect. The next successful login-info reply then jumps back to page 0
     * instead of restoring the previous page.
     */
    private boolean mBand = false;

    /**
     * m_bIsFromNotice makes the next star fragment refresh open its photo view. m_bIsClickConnect
     * blocks repeat watch-sync taps for 2 seconds. m_bIsDBSync stays true while the download
     * screen is open. m_bIsOnCreate lets the first onResume skip the key-reset check, because
     * checkDB covers it.
     */
    private boolean m_bIsFromNotice = false, m_bIsClickConnect = false, m_bIsDBSync = false, m_bIsOnCreate = false;

    private ImageView imgMyMember;
    private ConstraintLayout layoutBanner;
    private ImageView imgBanner;
    private ImageView imgBannerClose;
    private Button btnShopNow;
    /**
     * Null until a banner reply arrives. The banner layout only becomes visible after this is set,
     * so closeBanner and requestSendNotice can read its fields.
     */
    private GetPopupBannerModel mGetPopupBannerModel;
    private ImageView imgHighlightsNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        m_bIsOnCreate = true;
        // Firebase is initialised here because sendPushInfo later in this method reads the
        // Firebase instance ID.
        FirebaseApp.initializeApp(MainDashActivity.this);
        // Asks for the activity-recognition permission when it is not yet granted. The request is
        // asynchronous, so setup below continues whatever the user answers.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACTIVITY_RECOGNITION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("### MAIN DASH ACTIVITY", "NOT GRANTED");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                    2021);
        } else {
            Log.e("### MAIN DASH ACTIVITY", "GRANTED");
        }

        // The layout must be set before initLayout looks up views by ID.
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash);

        CommonFc.SetResources(mContext);

        // Broadcast Receiver 등록
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMentoringViewReceiver, new IntentFilter("mMentoringViewReceiver"));
        // A process restart clears static fields, so the MainData saved in onSaveInstanceState is
        // put back before any code below reads it.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("SAVEINFO") != null) {
                BodykeyChallengeApp.MainData = (ChallengeVO) savedInstanceState.getSerializable("SAVEINFO");
            }
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Must run before requestGetPopupBanner and before init, since both touch the views found
        // here.
        initLayout();

        /** 화면이 전환되는 시간을 기다려준다음 진행한다. */
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            checkDB();
        }, 500);

        Sdkinit();

        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

        sendPushInfo();
        requestGetPopupBanner();

        // Reads MainData directly, so it must already be set, either by the app or by the restore
        // above. The member-list button stays hidden unless this user-info flag is true.
        if (BodykeyChallengeApp.MainData.getUserInfo().isOpenCoach()) {
            imgMyMember.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the popup banner at most once per calendar day. Today's yyyyMMdd string is stored
     * before the request is sent, so a failed or empty reply is not retried until the date
     * changes.
     */
    private void requestGetPopupBanner() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String date = format.format(new Date());
        if (date.equals(NemoPreferManager.getPopupBannerDate(mContext))) return;
        NemoPreferManager.setPopupBannerDate(mContext, date);

        // Runs on the main thread when the request finishes. A transport failure only shows the
        // network toast, and the banner stays hidden.
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess())
                    responseSuccess(result);
                else
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
            }

            private void responseSuccess(ClsResponseCode result) {
                // The reply is a JSON envelope with IsSuccess, Data and ErrorMsg. getString throws
                // when a key is missing, and the catch below then leaves the banner hidden.
                StringBuilder response = (StringBuilder) result.getData();
                try {
                    JSONObject mainObject = new JSONObject(response.toString());
                    String IsSuccess = mainObject.getString("IsSuccess");
                    String Data = mainObject.getString("Data");
                    String ErrorMsg = mainObject.getString("ErrorMsg");

                    if ("true".equals(IsSuccess)) {
                        mGetPopupBannerModel = new Gson().fromJson(Data, GetPopupBannerModel.class);
                        // A banner needs an ID, an image and a link. If any one is empty the
                        // banner is hidden, which also keeps close and shop actions from running
                        // with a half-filled model.
                        if (TextUtils.isEmpty(mGetPopupBannerModel.PopupID) || TextUtils.isEmpty(mGetPopupBannerModel.Image) || TextUtils.isEmpty(mGetPopupBannerModel.Link)) {
                            layoutBanner.setVisibility(View.GONE);
                            return;
                        }

                        // Picasso loads the image in the background. The layout is shown at once
                        // and the image fills in when it arrives.
                        Picasso.get().load(mGetPopupBannerModel.Image).into(imgBanner);
                        layoutBanner.setVisibility(View.VISIBLE);

                    } else
                        CommonErrorCode.errorPopup(mContext, ErrorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ClsMainUrl.getPopupBanner(resultHandler, NemoPreferManager.getMyUID(mContext));
    }

    /**
     * Binds the views and wires up the click handlers. The header menu opens MainMenu, and the
     * notice row goes through onClick with this activity as listener.
     */
    private void initLayout() {
        TextView tvtitle = findViewById(R.id.tv_common_ui_header_title);
        tvtitle.setText(R.string.bodykeychallengeapp_challenge_ui_maindash_title);
        ImageView btnSettings = findViewById(R.id.btn_common_ui_header_menu);
        btnSettings.setVisibility(View.VISIBLE);
        btnSettings.setOnClickListener(v -> onClickMenu());

        rlNotice = findViewById(R.id.rlNotice);
        rlNotice.setVisibility(View.VISIBLE);
        rlNotice.setOnClickListener(this);
        tvNotice = findViewById(R.id.tvNotice);

        llViewPagerIndicator = findViewById(R.id.ll_main_ui_maindash_indicator);

        mPager = findViewById(R.id.vpager_main_ui_maindash);
        // Keeps up to seven pages on each side of the current one alive when they are off screen,
        // instead of destroying them.
        mPager.setOffscreenPageLimit(7);

        IvMainConnect = findViewById(R.id.IvMainConnect);
        rl_quick_button = findViewById(R.id.rl_quick_button);

        imgMyMember = findViewById(R.id.imgMyMember);
        imgMyMember.setOnClickListener(v -> goMyMember());

        layoutBanner = findViewById(R.id.layoutBanner);
        imgBanner = findViewById(R.id.imgBanner);
        imgBannerClose = findViewById(R.id.imgBannerClose);
        imgBannerClose.setOnClickListener(v -> closeBanner());
        btnShopNow = findViewById(R.id.btnShopNow);
        btnShopNow.setOnClickListener(v -> goShowNow());

        imgHighlightsNew = findViewById(R.id.imgHighlightsNew);
    }

    /**
     * Closing the banner also reports it to the server. On success the notice badge goes up by
     * one.
     */
    private void closeBanner() {
        layoutBanner.setVisibility(View.GONE);
        requestSendNotice();
    }

    /**
     * Increments the number in the notice badge and makes it visible. Text that is empty or not a
     * number counts as 0: "3" becomes "4", while "" or "abc" becomes "1".
     */
    private void showNoti() {
        int noti = 0;
        try {
            String szNoti = tvNotice.getText().toString();
            if (!TextUtils.isEmpty(szNoti)) {
                noti = Integer.parseInt(szNoti);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        noti++;
        tvNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(String.valueOf(noti));
    }

    /**
     * Sends the banner's title, link and ID for the current user. It reads mGetPopupBannerModel
     * directly, which is set before the close button can be seen.
     */
    private void requestSendNotice() {
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess()) {
                    showNoti();
                }
            }
        };

        // A failed request changes nothing on screen. Only a successful reply bumps the badge
        // through showNoti.
        ClsMainUrl.sendNotice(resultHandler, NemoPreferManager.getMyUID(mContext), mGetPopupBannerModel.Title, mGetPopupBannerModel.Link, mGetPopupBannerModel.PopupID);
    }

    /**
     * Opens the banner link with ACTION_VIEW, so the system picks the app that handles the URI.
     * Does nothing when there is no model or no link.
     */
    private void goShowNow() {
        if (mGetPopupBannerModel != null && !TextUtils.isEmpty(mGetPopupBannerModel.Link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGetPopupBannerModel.Link));
            startActivity(intent);
        }
    }

    private void goMyMember() {
        Intent intent = new Intent(mContext, MyMemberList.class);
        // REORDER_TO_FRONT brings an existing MyMemberList instance forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (BodykeyChallengeApp.MainData != null) {
            outState.putSerializable("SAVEINFO", BodykeyChallengeApp.MainData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String szTmpType = NemoPreferManager.getInBodyType(getBaseContext());
        // Band, empty or missing type shows the band icon, and watch shows the watch icon. Any
        // other value keeps whatever icon was set before.
        if ("InBodyBand".equals(szTmpType) || "".equals(szTmpType) || szTmpType == null) {
            IvMainConnect.setImageResource(R.drawable.btn_add_quick_band);
        }
        if ("InBodyWatch".equals(szTmpType)) {
            IvMainConnect.setImageResource(R.drawable.btn_add_quick_watch);
        }

        // Clears the launcher icon badge count.
        ShortcutBadger.removeCount(mContext);
        // Dashboard data is only loaded once the login info bundle holds a userId, which
        // inbodySetting writes.
        if (DataCenter.getInstance().getLoginInfo().containsKey("userId") == true) {
            CallDashBoardData(true);
        }
        if (BodykeyChallengeApp.MainData != null) {
            // When another screen marks the challenge state as changed, the restart mode is copied
            // into this activity and the challenge page reloads its state. Clearing the flag
            // afterwards makes this happen once per change.
            if (BodykeyChallengeApp.MainData.getChallengeState().isNeedChange()) {
                mIsRestart = BodykeyChallengeApp.MainData.getChallengeState().isRestart();
                mChallengeState = BodykeyChallengeApp.MainData.getChallengeState().getRestartState();
                Fragment fragment = mFragmentAdapter.getRegisteredFragment(myChallengeInfo.size());
                if (fragment instanceof MainDashChallengeFragment) {
                    ((MainDashChallengeFragment) fragment).requestGetAllChallengeState();
                }
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(false);
            }

            // Login info is fetched on every resume. Its success handler rebuilds the whole pager
            // through init.
            requestGetLoginInfo();
        }

        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch") == true) {
            SetRegisterWatch();
        }

        // One-shot jump flags set elsewhere in the app. The step page opens only when the easy
        // flag is off. Each flag is reset in finally, so a failed start still does not repeat on
        // the next resume.
        if (DataShareUtils.COMMON_GO_TO_EASY_PAGE == true || DataShareUtils.COMMON_GO_TO_STEP_PAGE == true) {
            if (DataShareUtils.COMMON_GO_TO_EASY_PAGE == false && DataShareUtils.COMMON_GO_TO_STEP_PAGE == true) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SportsMainActivity.class);
                    intent.putExtra("StartFrom", "Home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DataShareUtils.COMMON_GO_TO_STEP_PAGE = false;
                }
            }
            if (DataShareUtils.COMMON_GO_TO_EASY_PAGE == true) {
                try {
                    // An easy-tutorial value of "Y" opens training directly, using SleepActivity's
                    // static year, month and day. Any other value sends the user through the
                    // tutorial steps first.
                    if ("Y".equals(NemoPreferManager.getEasyTutorial(getBaseContext()))) {
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), EasyTrainingMainActivity.class);
                        intent.putExtra("uid", NemoPreferManager.getMyUID(mContext));
                        intent.putExtra("year", SleepActivity.Year);
                        intent.putExtra("month", SleepActivity.Month);
                        intent.putExtra("day", SleepActivity.Day);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, EasyTutorialStepActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DataShareUtils.COMMON_GO_TO_EASY_PAGE = false;
                }
            }
        }

        // The key-reset popup is checked on later resumes only. It is skipped while the database
        // download is open and on the resume right after onCreate, where checkDB's path already
        // calls checkKeyResetPopupWithAutoConnect.
        if (m_bIsDBSync == false) {
            if ("true".equals(NemoPreferManager.getTutorial(mContext)) == true) {
                if (m_bIsOnCreate == false) {
                    checkKeyResetPopup();
                }
            }
        }

        if (m_bIsOnCreate == true) {
            m_bIsOnCreate = false;
        }

        setCheckHighlightsNew();
    }

    /**
     * Handles the local broadcast with action "mMentoringViewReceiver". The received intent is
     * re-targeted at MentoringViewActivity and started, so its extras go along.
     */
    private BroadcastReceiver mMentoringViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("mMentoringViewReceiver".equals(intent.getAction())) {
                intent.setClass(mContext, MentoringViewActivity.class);
                mContext.startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Broadcast Receiver 해제
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMentoringViewReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFragmentAdapter == null) {
            return;
        }
        if (mFragmentAdapter.getCount() > 0) {
            Fragment fragment = mFragmentAdapter.getRegisteredFragment(mCurrentPage);
            if (fragment instanceof MainDashChallengeFragment) {
                mType = "team";
            } else if (fragment instanceof MainDashStarChallengeFragment) {
                mType = "SINGLE";
            } else if (fragment instanceof MainDashYoungBloodChallengeFragment) {
                mType = "YOUNG";
            } else if (fragment instanceof MainDashOneToOneFragment) {
                mType = "ONE";
            } else if (fragment instanceof MainDashCommunityFragment) {
                mType = "COMMUNITY";
            } else if (fragment instanceof MainDashGroupToGroupFragment) {
                mType = "GROUP";
            } else if (fragment instanceof MainDashTeamFragment) {
                mType = "TEAM";
            } else if (fragment instanceof MainDashFragment) {
                mType = "main";
            }
        }
    }

    /**
     * Rebuilds the pager from MainData. It runs after each successful login-info reply: it creates
     * a new adapter, sets the notice badge, adds the page listener, creates the indicator dots and
     * restores the page saved in mType.
     */
    private void init() {
        mFragmentAdapter = new MainDashFragmentAdapter(getSupportFragmentManager(), mContext);
        myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();

        // Util.strToInt turns the server's notice count into a number. Any count above zero is
        // shown on the badge, and zero or less hides it.
        int noti = Util.strToInt(BodykeyChallengeApp.MainData.getUserInfo().getNoticeCount());
        if (noti > 0) {
            rlNotice.setVisibility(View.VISIBLE);
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText("" + noti);
        } else {
            tvNotice.setVisibility(View.GONE);
        }
        mFragmentAdapter.setData(myChallengeInfo);
        mPager.setAdapter(mFragmentAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The quick-connect button shows only on page 0. Page 0 and the page at index
                // myChallengeInfo.size() need no refresh, so only the other pages reach the checks
                // below.
                mCurrentPage = position;
                setCurrentIndicator();
                if (position == 0) {

                    rl_quick_button.setVisibility(View.VISIBLE);
                } else {

                    rl_quick_button.setVisibility(View.GONE);
                }
                if (position == 0 || position == myChallengeInfo.size()) {
                } else {
                    // A pending action applies only on page 1, in this order: restart first, then
                    // notice, then star-challenge join. Each one casts page 1 to
                    // MainDashChallengeFragment, restarts its state, clears its own flag and
                    // returns so no other refresh runs.
                    if (mIsRestart && position == 1) {
                        MainDashChallengeFragment fragment = (MainDashChallengeFragment) mFragmentAdapter.getRegisteredFragment(mCurrentPage);
                        fragment.restartChallengeState(mChallengeState);
                        mIsRestart = false;
                        mChallengeState = "";
                        return;
                    } else if (mNoti && position == 1) {
                        if ("SINGLE".equals(mChallengeState)) {
                            // A "SINGLE" notice also arms m_bIsFromNotice, so the next
                            // star-challenge refresh opens the photo view.
                            m_bIsFromNotice = true;
                        }
                        MainDashChallengeFragment fragment = (MainDashChallengeFragment) mFragmentAdapter.getRegisteredFragment(mCurrentPage);
                        fragment.restartChallengeState(mChallengeState);
                        mNoti = false;
                        return;
                    } else if (mStarChallengeJoin && position == 1) {
                        MainDashChallengeFragment fragment = (MainDashChallengeFragment) mFragmentAdapter.getRegisteredFragment(mCurrentPage);
                        fragment.restartChallengeState("SINGLE");
                        mStarChallengeJoin = false;
                        return;
                    }
                    // With no pending action, the selected page refreshes according to its
                    // fragment class. The fragment may not exist yet, in which case nothing
                    // happens.
                    Fragment fragment = mFragmentAdapter.getRegisteredFragment(mCurrentPage);
                    if (fragment == null) {
                        return;
                    }
                    if (fragment instanceof MainDashStarChallengeFragment) {
                        if (m_bIsFromNotice) {
                            m_bIsFromNotice = false;
                            ((MainDashStarChallengeFragment) fragment).setGotoPhoto(true);
                        }
                        ((MainDashStarChallengeFragment) fragment).requestGetChallengeDashboad();
                        try {
                            sendActivityTrackEvent("MainDashStarChallengeFragment");
                        } catch (Exception e) {
                            Log.d("", "Exception");
                        }
                    }
                    if (fragment instanceof MainDashYoungBloodChallengeFragment) {
                        ((MainDashYoungBloodChallengeFragment) fragment).requestGetChallengeDashboard();
                    }
                    if (fragment instanceof MainDashTeamFragment) {
                        ((MainDashTeamFragment) fragment).requestGetChallengeDashboard();
                        try {
                            sendActivityTrackEvent("MainDashTeamFragment");
                        } catch (Exception e) {
                            Log.d("", "Exception");
                        }
                    }
                    // The one-to-one, group and community pages receive the pending mode and then
                    // clear it, so a later swipe refreshes them with an empty mode.
                    if (fragment instanceof MainDashOneToOneFragment) {
                        ((MainDashOneToOneFragment) fragment).requestGetChallengeDashboad(mChallengeState);
                        mChallengeState = "";
                        try {
                            sendActivityTrackEvent("MainDashOneToOneFragment");
                        } catch (Exception e) {
                            Log.d("", "Exception");
                        }
                    }
                    if (fragment instanceof MainDashGroupToGroupFragment) {
                        ((MainDashGroupToGroupFragment) fragment).requestGetChallengeDashboad(mChallengeState);
                        mChallengeState = "";
                        try {
                            sendActivityTrackEvent("MainDashGroupToGroupFragment");
                        } catch (Exception e) {
                            Log.d("", "Exception");
                        }
                    }
                    if (fragment instanceof MainDashCommunityFragment) {
                        ((MainDashCommunityFragment) fragment).requestGetChallengeDashboad(mChallengeState);
                        mChallengeState = "";
                        try {
                            sendActivityTrackEvent("MainDashCommunityFragment");
                        } catch (Exception e) {
                            Log.d("", "Exception");
                        }
                    }
                }
            }
        });
        // Dots are recreated to match the new page count. They start with the first one lit, and
        // onPageSelected moves the lit dot afterwards.
        llViewPagerIndicator.removeAllViews();
        int pageCount = mFragmentAdapter.getCount();

        ivIndicator = new ImageView[pageCount];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the dots are 8 px apart on each side whatever the screen
        // density.
        params.setMargins(8, 0, 8, 0);
        for (int i = 0; i < pageCount; i++) {
            ivIndicator[i] = new ImageView(this);
            ivIndicator[i].setImageResource(R.drawable.maindash_flip_off);
            ivIndicator[i].setLayoutParams(params);
            llViewPagerIndicator.addView(ivIndicator[i]);
        }
        ivIndicator[0].setImageResource(R.drawable.maindash_flip_on);

        // "main" and "team" are fixed to pages 0 and 1. Any other type uses the adapter's position
        // for it; for example, pausing on the community page returns to that page after a rebuild.
        int position = mFragmentAdapter.getPosition(mType);
        if (mType.equals("main")) {
            position = 0;
        } else if (mType.equals("team")) {
            position = 1;
        }
        if (position == 0) {

            rl_quick_button.setVisibility(View.VISIBLE);
        } else {

            rl_quick_button.setVisibility(View.GONE);
        }
        mPager.setCurrentItem(position);
    }

    /**
     * Picks the dashboard source. It uses the cache when no update is flagged and the cache was
     * stored today, and the server otherwise. onClickMainConnect sets the update flag, which
     * forces the next call to go to the server.
     */
    public void CallDashBoardData(boolean showLoading) {
        boolean isUpdate = OfflineHomePrefer.isHomeDashboardUpdate(MainDashActivity.this);
        String homeDashboardLastDate = OfflineHomePrefer.getHomeDashboardLastDate(MainDashActivity.this);
        String CurDate = Util.getTodayYYYYMMDD();

        CommonFc.log("CallDashBoardData : " + isUpdate + " " + CurDate);

        // 오늘 이미 받은 데이터가 있고 갱신이 필요 없으면 저장된 값을 사용한다.
        if (!isUpdate && CurDate.equals(homeDashboardLastDate)) {
            CallDashBoardDataFromPrefer();
        } else {
            CallDashBoardDataFromServer(showLoading);
        }
    }

    /**
     * Loads the dashboard from the server. The loading dialog opens only when showLoading is true,
     * but the reply always closes it.
     */
    private void CallDashBoardDataFromServer(boolean showLoading) {
        CommonFc.log("getDashboard from Server");
        if (showLoading) {
            CommonFc.loadingDialogOpen(this);
        }

        JSONObject reqObj = new JSONObject();
        try {
            reqObj.putOpt("uid", NemoPreferManager.getMyUID(getBaseContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Async 처리를 위한 Message Handler
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder r = (StringBuilder) res.getData();
                    CommonFc.log("responese = "+r.toString());
                    JSONObject mainObject = null;
                    try {
                        // The cache is written only after setDashboard succeeds. A reply with a
                        // missing or bad field throws first, so the old cache, update flag and
                        // date are kept.
                        mainObject = new JSONObject(r.toString());
                        resDashboardSuccess(mainObject);
                        OfflineHomePrefer.setHomeDashboardContent(mContext, mainObject.toString());
                        OfflineHomePrefer.setHomeDashboardUpdate_false(mContext);
                        OfflineHomePrefer.setHomeDashboardLastDate(mContext, Util.getTodayYYYYMMDD());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a network failure the last cached reply is shown instead. If there is no
                    // cache or it cannot be parsed, the exception is caught, and the toast appears
                    // either way.
                    try {
                        resDashboardFail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        InbodyMainUrl.JalveNo_GetHomeData(resultHandler, reqObj);
    }

    private void resDashboardSuccess(JSONObject resObj) throws NumberFormatException, JSONException {
        setDashboard(resObj);
    }

    /**
     * Fallback used when the server call fails. It throws JSONException when the stored content is
     * not valid JSON, and the caller catches it.
     */
    private void resDashboardFail() throws JSONException {

        CommonFc.log("getDashboard from Prefer because Network Fail");

        String homeDashboardContent = OfflineHomePrefer.getHomeDashboardContent(MainDashActivity.this);
        JSONObject mainObject = new JSONObject(homeDashboardContent);
        setDashboard(mainObject);
    }

    /**
     * Cache path used when today's data is already stored. Parse or field errors are swallowed, so
     * the screen just keeps its previous values.
     */
    private void CallDashBoardDataFromPrefer() {
        CommonFc.log("HomeActivity", "getDashboard from Prefer");
        String homeDashboardContent = OfflineHomePrefer.getHomeDashboardContent(MainDashActivity.this);
        try {
            JSONObject mainObject = new JSONObject(homeDashboardContent);
            setDashboard(mainObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the daily goals and BMR, then hands off to setDashboardBodykey. A missing WalkGoal,
     * ExeGoalKcal or FoodKcalGoal throws before the Bodykey fields are written.
     */
    private void setDashboard(JSONObject mainObject) throws NumberFormatException, JSONException {
        // Walk 값이 없거나 숫자가 아니면 JSONException
        mainObject.getInt("Walk");

        int WalkGoal = mainObject.getInt("WalkGoal");//걸음수 목표

        float fBMR = 0.0f;
        try {
            fBMR = Float.parseFloat(mainObject.getString("BMR"));
        } catch (Exception e) {
            // BMR 값이 잘못되면 0으로 둔다.
        }
        // The BMR is truncated toward zero, so "1523.7" is stored as 1523. A BMR that is missing
        // or not a number stays 0.
        int nBMR = (int) fBMR;
        DataCenter.getInstance().setUserBMR(String.valueOf(nBMR));

        NemoPreferManager.setMyBMR(mContext, String.valueOf(nBMR));
        NemoPreferManager.setExeGoal(mContext, mainObject.getString("ExeGoalKcal"));
        NemoPreferManager.setFoodGoal(mContext, mainObject.getString("FoodKcalGoal"));
        NemoPreferManager.setWalkGoal(mContext, String.valueOf(WalkGoal));
        // The walk goal is copied to the band goal only when a device is set to be used.
        if (!NemoPreferManager.getUseInLab(mContext).isEmpty()) {
            NemoPreferManager.setInBodyBandGoal(MainDashActivity.this, "" + WalkGoal);
        }
        setDashboardBodykey(mainObject);
    }

    /**
     * Every key is read before any is saved. If one is missing, JSONException is thrown and none
     * of the Bodykey preferences change. BodyFatLost is read only to require that it is present.
     */
    private void setDashboardBodykey(JSONObject mainObject) throws JSONException {
        String ChallengeID = mainObject.getString("ChallengeID");
        String LeaderEmail = mainObject.getString("LeaderEmail");
        String TotalMember = mainObject.getString("TotalMember");
        String MiniumABO = mainObject.getString("MiniumABO");
        String LifeKey = mainObject.getString("LifeKey");
        String GroupID = mainObject.getString("GroupID");
        String AssessmentDate = mainObject.getString("AssessmentDate");
        String DDay = mainObject.getString("DDay");
        mainObject.getString("BodyFatLost");
        String AdaNo = mainObject.getString("ADANO");
        String Country = mainObject.getString("Country");

        BodykeySeaPreferManager.setChallengeID(MainDashActivity.this, ChallengeID);
        BodykeySeaPreferManager.setLeaderEmail(MainDashActivity.this, LeaderEmail);
        BodykeySeaPreferManager.setTotalMember(MainDashActivity.this, TotalMember);
        BodykeySeaPreferManager.setMiniumABO(MainDashActivity.this, MiniumABO);
        BodykeySeaPreferManager.setLifeKey(MainDashActivity.this, LifeKey);
        BodykeySeaPreferManager.setGroupID(MainDashActivity.this, GroupID);
        BodykeySeaPreferManager.setAssessmentDate(MainDashActivity.this, AssessmentDate);
        BodykeySeaPreferManager.setDDay(MainDashActivity.this, DDay);
        BodykeySeaPreferManager.setADANo(MainDashActivity.this, AdaNo);
        BodykeySeaPreferManager.setCountry(MainDashActivity.this, Country);
    }

    /**
     * Decides what happens after launch. It may download the food and exercise databases, open the
     * tutorial, or go on to the key-reset popup and auto-connect chain.
     */
    private void checkDB() {
        String lastFoodDBVersion = NemoPreferManager.getFoodDb(mContext);
        String lastExeDBVersion = NemoPreferManager.getExeDb(mContext);
        String serverFoodDB = NemoPreferManager.getFoodServerDbVersion(mContext);
        String serverExeDB = NemoPreferManager.getExeServerDbVersion(mContext);
        Boolean fdbUpdate = false;
        Boolean edbUpdate = false;

        // A missing local version always needs a download. Otherwise an update is flagged when
        // CommonFc.dateCompare of the local version against the server version is negative.
        if (lastFoodDBVersion == null || lastFoodDBVersion.isEmpty()) {
            fdbUpdate = true;
        } else {
            fdbUpdate = jalveno.base.common.CommonFc.dateCompare(lastFoodDBVersion, serverFoodDB) < 0;
        }

        if (lastExeDBVersion == null || lastExeDBVersion.isEmpty()) {
            edbUpdate = true;
        } else {
            edbUpdate = jalveno.base.common.CommonFc.dateCompare(lastExeDBVersion, serverExeDB) < 0;
        }

        Boolean deviceSameNeedsDB = false;
        Boolean deviceDiffNeedsDB = false;
        String lastDate = NemoPreferManager.getAppLaunchLastDate(mContext);
        String currDate = Util.getTodayYYYYMMDD();
        // A first launch or a new day counts as reason to download. A second launch on the same
        // day downloads only when the food database has never been stored.
        if (lastDate == null || lastDate.isEmpty()) {
            deviceDiffNeedsDB = true;
        } else if (lastDate.equals(currDate)) {
            // 오늘 이미 실행했으면 음식 DB가 없을 때만 받는다.
            if (lastFoodDBVersion == null || lastFoodDBVersion.isEmpty()) {
                deviceSameNeedsDB = true;
            }
        } else {
            deviceDiffNeedsDB = true;
        }
        // Today's date is saved before the decision, so later launches today take the same-day
        // branch.
        NemoPreferManager.setAppLaunchLastDate(mContext, currDate);

        boolean needsDataCheck = false;
        // Both conditions are needed: a database is outdated and the launch rule allows it. For
        // example, a same-day launch with the food database present but the exercise database
        // outdated skips the download.
        if (edbUpdate || fdbUpdate) {
            needsDataCheck = deviceSameNeedsDB || deviceDiffNeedsDB;
        }

        if (needsDataCheck) {
            // Set before the download screen opens so that onResume holds off the key-reset check.
            // onActivityResult clears it.
            m_bIsDBSync = true;

            Intent intent = new Intent(this, DBdownloadActivity.class);
            startActivityForResult(intent, DBDOWN);
        } else {
            if (("true").equals(NemoPreferManager.getTutorial(mContext)) == true) {
                checkKeyResetPopupWithAutoConnect();
            } else {
                Intent intent = new Intent(this, TutorialStep1.class);
                intent.putExtra("FROM", "MAIN");
                startActivity(intent);
            }
        }
    }

    /**
     * refresh indicator
     */
    private void setCurrentIndicator() {
        // The dot array was sized from the adapter's count when init ran, so this loop assumes the
        // page count has not changed since then.
        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            ivIndicator[i].setImageResource(R.drawable.maindash_flip_off);
        }
        ivIndicator[mCurrentPage].setImageResource(R.drawable.maindash_flip_on);
    }

    private void onClickMenu() {
        MainMenu mainmenu = new MainMenu(this);
        mainmenu.show();
    }

    @Override
    public void onClick(View v) {
        // 메뉴 버튼은 자체 리스너에서 처리한다.
        if (v.getId() == R.id.rlNotice) {
            onClickNotification();
        }
    }

    /**
     * Starts a manual sync. It returns at once when no device is set up, and otherwise marks the
     * cached home, challenge, sports and sleep data stale so that they reload from the server.
     */
    public void onClickMainConnect(View v) {
        if (CommonFc.isSettingDevice(mContext) == false) {
            return;
        }

        DEVICE_NAME = "InBodyBand";
        OfflineHomePrefer.setHomeDashboardUpdate_true(MainDashActivity.this);
        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
        OfflineSportsPrefer.setChartDataContentUpdate_true(MainDashActivity.this);
        OfflineSportsPrefer.setChartDataContentUpdate_true(MainDashActivity.this);
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(MainDashActivity.this);
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(MainDashActivity.this);
        // Watch taps are debounced. A second tap within 2 seconds returns before anything happens,
        // and the posted runnable re-arms the button.
        if ("InBodyWatch".equals(NemoPreferManager.getInBodyType(mContext)) == true) {
            if (m_bIsClickConnect == true) {
                return;
            }
            m_bIsClickConnect = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bIsClickConnect = false;
                }
            }, 2000);

            newInLab = true;
            SubName = "InBodyWatch";
            CheckInBodyWatch();
        } else {
            // A band sync logs the tap to the server and then asks the base activity to sync
            // steps.
            newInLab = true;
            SubName = "InBodyBand";
            this.setAppDebugLog("Band Data Sync", "Click Data Sync ON Main Dash");
            sendMessage("Step", "");
        }
        // Makes the next successful login-info reply return the pager to the dashboard page.
        mBand = true;
    }

    /**
     * Bodykey 용 Callback 메소드
     **/
    @Override
    public void callChartData() {
        CommonFc.log("callChartData");
        CallDashBoardData(true);
        requestGetLoginInfo();
    }

    @Override
    public void callAutoMessage(boolean isEnable) {
        CommonFc.log("callAutoMessage" + isEnable);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - finalBackTime < 2000) {
            finishApp();
        } else {
            finalBackTime = currentTime;
            toastShort(R.string.common_back_appclose);
        }
    }

    @Override
    public void finishApp() {
        clearAppCache(null);
        Log.d("BaseActivity", "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void clearAppCache(File f) {
        if (f == null) {
            f = getCacheDir();
            if (f == null)
                return;
        }
        File[] cFiles = f.listFiles();
        for (File cFile : cFiles) {
            if (cFile.isDirectory()) {
                clearAppCache(cFile); // 재귀를 이용한다.
            } else {
                cFile.delete();
            }
        }
    }

    @Override
    public void toastShort(int resId) {
        toast((String) getText(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void toast(String text, int duration) {
        try {
            Toast.makeText(mContext, "" + text, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "" + text, duration).show();
            } catch (Exception ee) {
                ee.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), "" + text, duration).show();
                } catch (Exception eee) {
                    eee.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null == data) {
            if (DBDOWN != requestCode) {
                return;
            }
        }
        // The download screen leads to the tutorial or the auto-connect chain whatever its result
        // code, just as checkDB does when no download is needed.
        if (requestCode == DBDOWN) {
            m_bIsDBSync = false;

            if (("true").equals(NemoPreferManager.getTutorial(mContext)) == true) {
                checkKeyResetPopupWithAutoConnect();
            } else {
                Intent intent = new Intent(this, TutorialStep1.class);
                intent.putExtra("FROM", "MAIN");
                startActivity(intent);
            }
        } else if (requestCode == NOTI) {
            if (resultCode == RESULT_OK) {
                // The mode from the Notification screen is stored. goChallenge runs after 1500 ms,
                // and its page-1 selection lets onPageSelected use it.
                mNoti = true;
                mChallengeState = data.getStringExtra("MODE");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goChallenge();
                    }
                }, 1500);
            }
        } else if ("STARCHALLENGEJOIN".equals(data.getStringExtra("MODE"))) {
            if (resultCode == RESULT_OK) {
                mStarChallengeJoin = true;
                mChallengeState = "SINGLE";
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goChallenge();
                    }
                }, 1500);
            }
        } else if (requestCode == (1000 + 10)) {
            if (resultCode == RESULT_OK) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Sdk.isConnected() == true) {
                            setSendWatchStart();
                        } else {
                            openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
                            CommonFc.log("SendWacthConnect");

                            Sdk.sendWatchConnect();
                        }
                    }
                }, 500);

            }
        }
    }

    /**
     * Starts a sync without a tap when a device is in use and auto-connect is "true". An empty
     * setting is saved as "true", but the local copy stays empty, so that first call does not
     * connect and later calls do.
     */
    private void autoConnect() {
        String mAutoConnect = NemoPreferManager.getAutoInLab(this);
        jalveno.base.common.CommonFc.log("==================================================");
        jalveno.base.common.CommonFc.log("auto connect > " + mAutoConnect);
        jalveno.base.common.CommonFc.log("==================================================");
        if (mAutoConnect.isEmpty()) {
            NemoPreferManager.setAutoInLab(this, "true");
        }
        if (!NemoPreferManager.getUseInLab(this).isEmpty() && "true".equals(mAutoConnect)) {
            if ("InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
                newInLab = true;
                SubName = "InBodyBand";
            }
            // Returns without syncing when Util.isNotNull reports false for the stored weight.
            if(Util.isNotNull(NemoPreferManager.getMyWeight(mContext)) == false)
            {
                return;
            }

            // The watch goes straight to CheckInBodyWatch. Anything else goes through
            // onClickMainConnect with a null view, which applies the same stale-cache marks as a
            // tap.
            if(NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch") == true)
            {
                CheckInBodyWatch();
            }
            else
            {
                onClickMainConnect(null);
            }
        }
    }

    public void goChallenge() {
        // Page 1 is the challenge page that the pending restart, notice and join flags act on.
        mPager.setCurrentItem(1);
    }

    public void onClickNotification() {
        Intent intent = new Intent(this, Notification.class);
        startActivityForResult(intent, NOTI);
    }

    /**
     * Fetches the user's full app data. The reply replaces MainData and rebuilds the pager. The
     * loading dialog opens on every call, including each onResume.
     */
    private void requestGetLoginInfo() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject reqObj = new JSONObject();
        GregorianCalendar calendar = new GregorianCalendar();
        TimeZone tz = calendar.getTimeZone();
        int getTimeZone = tz.getRawOffset();
        try {
            // Dashes are removed from the phone number, so "010-1234-5678" is sent as
            // "01012345678".
            reqObj.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp().replace("-", ""));
            // The raw offset ignores daylight saving, and the conversion truncates to whole hours:
            // +5:30 (19,800,000 ms) becomes "5" and -3:30 becomes "-3".
            reqObj.putOpt("TimeZone", String.valueOf(TimeUnit.HOURS.convert(getTimeZone, TimeUnit.MILLISECONDS)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess())
                    GetLoginInfoSuccess(result);
                else
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
            }
        };

        ClsMainUrl.GetLoginInfo(resultHandler, reqObj);

    }

    /**
     * Rebuilds the shared state from the reply. It replaces MainData, clamps the body size, builds
     * the page list, stores the login settings, rebuilds the pager, shows result popups and picks
     * the page. Any exception stops it partway, after MainData has already been replaced.
     */
    private void GetLoginInfoSuccess(ClsResponseCode result) {
        StringBuilder response = (StringBuilder) result.getData();

        try {
            JSONObject mainObject = new JSONObject(response.toString());
            String issuccess = mainObject.getString("IsSuccess");
            String data = mainObject.getString("Data");
            String errormsg = mainObject.getString("ErrorMsg");

            if ("true".equals(issuccess)) {
                ChallengeVO temp = new Gson().fromJson(data, ChallengeVO.class);
                BodykeyChallengeApp.MainData = temp;
                setCheckHighlightsNew();

                ChallengeUserInfoVO mUserInfo = temp.getUserInfo();

                // parseFloat throws on non-numeric text. The outer catch then skips the page
                // rebuild.
                float height = Float.parseFloat(mUserInfo.getHeight());
                float weight = Float.parseFloat(mUserInfo.getWeight());

                // Height is kept within 90 to 200 and weight within 20 to 250. String.valueOf of a
                // float keeps a decimal, so a weight of "300" becomes "250.0".
                if (height < 90) {
                    height = 90;
                }
                if (height > 200) {
                    height = 200;
                }

                mUserInfo.setHeight(String.valueOf(height));

                if (weight < 20) {
                    weight = 20;
                }
                if (weight > 250) {
                    weight = 250;
                }
                mUserInfo.setWeight(String.valueOf(weight));

                BodykeyChallengeApp.MainData.setUserInfo(mUserInfo);

                ArrayList<ChallengeChallengeInfoVO> myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();
                if (myChallengeInfo == null) {
                    myChallengeInfo = new ArrayList<ChallengeChallengeInfoVO>();
                    BodykeyChallengeApp.MainData.setChallengeInfo(myChallengeInfo);
                }

                // Two fixed pages come first, one carrying the quest list and one empty. Then one
                // page is added for each challenge whose state is "IN" or "COMPLETE", always in
                // the order SINGLE, TEAM, YOUNG, ONE, GROUP, COMMUNITY.
                ChallengeChallengeInfoVO QvO = new ChallengeChallengeInfoVO();
                QvO.setQuestList(temp.getQuestList());

                myChallengeInfo.add(QvO);
                ChallengeChallengeInfoVO TvO = new ChallengeChallengeInfoVO();

                myChallengeInfo.add(TvO);

                ChallengeStateVO StateVO = temp.getChallengeState();

                if (StateVO.getSingleChallengeState().equals("IN") || StateVO.getSingleChallengeState().equals("COMPLETE")) {
                    // single challenge call
                    ChallengeChallengeInfoVO STvO = new ChallengeChallengeInfoVO();
                    STvO.setChallengeType("SINGLE");
                    myChallengeInfo.add(STvO);

                }
                if (StateVO.getTeamChallengeState().equals("IN") || StateVO.getTeamChallengeState().equals("COMPLETE")) {
                    // team challenge call
                    ChallengeChallengeInfoVO TTvO = new ChallengeChallengeInfoVO();
                    TTvO.setChallengeType("TEAM");
                    myChallengeInfo.add(TTvO);

                }
                if (StateVO.getYoungChallengeState().equals("IN") || StateVO.getYoungChallengeState().equals("COMPLETE")) {
                    // young challenge call
                    ChallengeChallengeInfoVO YTvO = new ChallengeChallengeInfoVO();
                    YTvO.setChallengeType("YOUNG");
                    myChallengeInfo.add(YTvO);

                }
                if (StateVO.getOnetoOneState().equals("IN") || StateVO.getOnetoOneState().equals("COMPLETE")) {
                    // one to one challenge call
                    ChallengeChallengeInfoVO STvO = new ChallengeChallengeInfoVO();
                    STvO.setChallengeType("ONE");
                    myChallengeInfo.add(STvO);

                }
                if (StateVO.getGrouptoGroupState().equals("IN") || StateVO.getGrouptoGroupState().equals("COMPLETE")) {
                    // group to group challenge call
                    ChallengeChallengeInfoVO STvO = new ChallengeChallengeInfoVO();
                    STvO.setChallengeType("GROUP");
                    myChallengeInfo.add(STvO);

                }
                if (StateVO.getCommunityState().equals("IN") || StateVO.getCommunityState().equals("COMPLETE")) {
                    // community challenge call
                    ChallengeChallengeInfoVO CTvO = new ChallengeChallengeInfoVO();
                    CTvO.setChallengeType("COMMUNITY");
                    myChallengeInfo.add(CTvO);

                }
                // inbodySetting must come before init, because init reads the rebuilt page list
                // and the settings it stores.
                inbodySetting();
                init();
                ArrayList<ChallengeResultVO> result2 = temp.getChallengeResult();
                if (!result2.isEmpty()) {
                    int size = result2.size();
                    for (int i = 0; i < size; ++i) {
                        ChallengeResultVO rvo = result2.get(i);
                        // A result without a link gets a default site. One popup is shown per
                        // result, so several results stack several dialogs.
                        if (TextUtils.isEmpty(rvo.getLinkURL()))
                            rvo.setLinkURL("www.challenge-site.example");
                        showResultPopup(rvo);
                    }
                }
                // After a manual sync the dashboard page is shown. Otherwise the dots are
                // refreshed, and a pending restart jumps to the challenge page.
                if (mBand) {
                    mPager.setCurrentItem(0);
                    mBand = false;
                } else {
                    setCurrentIndicator();

                    if (mIsRestart) {

                        goChallenge();
                    }
                }
            } else
                CommonErrorCode.errorPopup(mContext, errormsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCheckHighlightsNew() {
        // Shows the "new" mark when the server's highlight date is non-empty and differs from the
        // date stored as already seen.
        if (TextUtils.isEmpty(BodykeyChallengeApp.MainData.getUserInfo().getHighlightDate()) == false && BodykeyChallengeApp.MainData.getUserInfo().getHighlightDate().equals(NemoPreferManager.getHighlightsDate(mContext)) == false) {
            imgHighlightsNew.setVisibility(View.VISIBLE);
        } else {
            imgHighlightsNew.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the profile into the login bundle that DataCenter and other modules read, and stores
     * age, email, profile image, master code and language in preferences.
     */
    private void inbodySetting() {

        // inbody로그인 정보 setting
        ChallengeUserInfoVO tmp = BodykeyChallengeApp.MainData.getUserInfo();

        Bundle bundle = new Bundle();
        String userId = NemoPreferManager.getMyId(getBaseContext());
        String userPwd = NemoPreferManager.getMyPass(getBaseContext());

        bundle.putString("userId", userId);
        bundle.putString("userPwd", userPwd);
        bundle.putString("userNickName", tmp.getNickName());


        bundle.putString("userHeight", tmp.getHeight());
        bundle.putString("userUID", tmp.getUID());
        bundle.putString("userTelhp", tmp.getTelHp());

        // 체중이 0이면 키로 기본값을 계산한다.
        String mWeight = tmp.getWeight();
        // A weight of "0" is replaced by a height-based estimate: height squared times 0.0022 for
        // "M", otherwise 0.0021. For example, 170 gives 63.58 for "M" and 60.69 for any other
        // gender.
        if ("0".equals(mWeight))
        {
            double dHeight = Double.parseDouble(tmp.getHeight());
            double st = 0;
            if ("M".equals(tmp.getGender())) {
                st = (dHeight * dHeight) * 0.0022;
            } else
            {
                st = (dHeight * dHeight) * 0.0021;
            }

            mWeight = CommonFc.df.format(st);
            // CommonFc.df may format with a decimal comma under some locales. Swapping it for a
            // dot keeps the value parseable as a number.
            mWeight = mWeight.replace(',', '.');
        }
        bundle.putString("userWeight", mWeight);


        bundle.putString("userBMR", tmp.getBMR());
        bundle.putString("userKcal", tmp.getExeKcal());
        bundle.putString("userAge", tmp.getAge());
        bundle.putString("userGender", tmp.getGender());
        bundle.putString("userEmail", tmp.getEmail());

        bundle.putString("ExeGoalKcal", tmp.getExeKcalGoal());
        bundle.putString("FoodKcalGoal", tmp.getFoodKcalGoal());
        bundle.putString("StepsGoal", tmp.getStepsGoal());
        DataCenter.getInstance().setLoginInfo(mContext, bundle);

        // An empty or missing exercise kcal is stored as "0", so DataCenter never holds a blank
        // value.
        if (tmp.getExeKcal() != null && tmp.getExeKcal() != "" && !tmp.getExeKcal().equals("")) {
            DataCenter.getInstance().setExekcal(tmp.getExeKcal());
        } else {
            DataCenter.getInstance().setExekcal("0");
        }

        NemoPreferManager.setMasterCode(mContext, tmp.getMasterCode());
        NemoPreferManager.setMyAge(mContext, tmp.getAge());
        NemoPreferManager.setProfileImage(mContext, tmp.getProfileImage());
        NemoPreferManager.setMyEmail(mContext, tmp.getEmail());
        // The food database country is taken from the profile only while it is empty, so an
        // existing value is never overwritten.
        if ("".equals(BodykeySeaPreferManager.getFoodDBCountryCode(mContext))) {
            BodykeySeaPreferManager.setFoodDBCountryCode(mContext, tmp.getCountry());
        }
        NemoPreferManager.setLanguage(mContext, BodykeyChallengeApp.MainData.getSettingInfo().getLanguage());
    }

    /**
     * Moves the pager to the first page whose fragment class matches the challenge type. The match
     * is by simple class name. An unknown type, or one with no page, leaves the pager where it is.
     */
    public void setCurrentItem(String type) {
        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            Fragment fragment = mFragmentAdapter.getItem(i);
            CommonFc.log("[" + i + "]" + fragment.getClass().getSimpleName());
            if ("SINGLE".equals(type)) {
                if ("MainDashStarChallengeFragment".equals(fragment.getClass().getSimpleName())) {
                    mPager.setCurrentItem(i);
                    break;
                }
            } else if ("TEAM".equals(type)) {
                if ("MainDashTeamFragment".equals(fragment.getClass().getSimpleName())) {
                    mPager.setCurrentItem(i);
                    break;
                }
            } else if ("YOUNG".equals(type)) {
                if ("MainDashYoungBloodChallengeFragment".equals(fragment.getClass().getSimpleName())) {
                    mPager.setCurrentItem(i);
                    break;
                }
            } else if ("COMMUNITY".equals(type)) {
                if ("MainDashCommunityFragment".equals(fragment.getClass().getSimpleName())) {
                    mPager.setCurrentItem(i);
                    break;
                }
            } else if ("ONE".equals(type)) {
                if ("MainDashOneToOneFragment".equals(fragment.getClass().getSimpleName())) {
                    mPager.setCurrentItem(i);
                    break;
                }
            } else if ("GROUP".equals(type)) {
                if ("MainDashGroupToGroupFragment".equals(fragment.getClass().getSimpleName())) {
                    mPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Shows the dialog for the result type. The result is marked read only through the dialog's
     * click. An unknown type shows nothing and is not marked, so it may come back in a later
     * reply.
     */
    private void showResultPopup(ChallengeResultVO result) {
        CommonFc.log("resultType[" + result.getResultType() + "]");

        if ("LOSTKEY".equals(result.getResultType())) {
            PopupCheerUpDialog cDialog = new PopupCheerUpDialog(this, result);
            cDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // For lost and gained keys, only the OK button marks the result read; sharing
                    // does not.
                    if (id != R.id.btnShare && id == R.id.btnOk) {
                        requestSetChallengeResult_Read(result);
                    }

                }
            });
            cDialog.show();
        } else if ("GAINKEY".equals(result.getResultType())) {
            PopupCongraturationDialog cDialog = new PopupCongraturationDialog(this, result);
            cDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id != R.id.btnShare && id == R.id.btnOk) {
                        requestSetChallengeResult_Read(result);
                    }

                }
            });
            cDialog.show();
        } else if ("LEVELUP".equals(result.getResultType())) {
            PopupLevelUpDialog cDialog = new PopupLevelUpDialog(this, result);
            cDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestSetChallengeResult_Read(result);

                }
            });
            cDialog.show();
        } else if ("DRAW".equals(result.getResultType())) {
            PopupDrawDialog cDialog = new PopupDrawDialog(this, result);
            cDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestSetChallengeResult_Read(result);

                }
            });
            cDialog.show();
        } else if ("AUTOKEY".equals(result.getResultType())) {
            PopupAutoKeyDialog cDialog = new PopupAutoKeyDialog(this, result);
            cDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestSetChallengeResult_Read(result);

                }
            });
            cDialog.show();
        }
    }

    /**
     * Reports one result as read by sending the user's UID and the result ID. The loading dialog
     * closes on every reply.
     */
    private void requestSetChallengeResult_Read(
            final ChallengeResultVO challengeResultVO) {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject reqObj = new JSONObject();
        try {
            reqObj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            reqObj.putOpt("ResultID", challengeResultVO.getResultID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Async 처리를 위한 Message Handler
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder r = (StringBuilder) res.getData();
                    OnScreenLog.log(null, "responese = " + r.toString());
                    JSONObject mainObject = null;
                    try {
                        mainObject = new JSONObject(r.toString());
                        requestSetChallengeResult_ReadSuccess(mainObject, challengeResultVO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        InbodyMainUrl.SetChallengeResult_Read(resultHandler, reqObj);

    }

    private void requestSetChallengeResult_ReadSuccess(JSONObject mainObject, ChallengeResultVO challengeResultVO) {
        try {

            String issuccess = mainObject.getString("IsSuccess");
            String errormsg = mainObject.getString("ErrorMsg");

            if ("true".equals(issuccess)) {
                // After a successful read, an "AUTOKEY" result also opens the key list screen.
                if ("AUTOKEY".equals(challengeResultVO.getResultType())) {
                    Intent intent = new Intent(mContext, MykeyListActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                CommonErrorCode.errorPopup(mContext, errormsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the Firebase messaging token asynchronously and registers it with the server. A failed
     * lookup returns silently, and the device ID is always sent empty.
     */
    private void sendPushInfo() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {

                    return;
                }

                String token = task.getResult().getToken();

                String deviceId = "";

                requestRegisterPushUserInfo(deviceId, token);

            }
        });

    }

    /**
     * Builds the push registration record from the token, app version, device model and name, OS
     * version, locale and UID. The reply is only logged.
     */
    private void requestRegisterPushUserInfo(String deviceId, String deviceToken) {


        JSONObject reqObj = new JSONObject();
        try {
            reqObj.putOpt("Appname", "Bodykey");
            String version = Common.Util.getAppVersionName(mContext);
            reqObj.putOpt("Appversion", version);
            reqObj.putOpt("CreatedDate", "");
            reqObj.putOpt("Development", "sandbox");
            reqObj.putOpt("Deviceid", deviceId);
            reqObj.putOpt("Devicetoken", deviceToken.trim());
            reqObj.putOpt("Devicemodel", Build.MODEL);
            String name = Common.Util.getDeviceName();
            reqObj.putOpt("Devicename", name);
            String osVersion = Build.VERSION.RELEASE;
            reqObj.putOpt("Deviceversion", osVersion);
            reqObj.putOpt("Message", "");
            reqObj.putOpt("ModifiedDate", "");
            reqObj.putOpt("OSLanguage", mContext.getResources().getConfiguration().locale);
            reqObj.putOpt("Ostype", "android");
            reqObj.putOpt("Pushalert", "enabled");
            reqObj.putOpt("Pushbadge", "enabled");
            reqObj.putOpt("Pushsound", "enabled");
            reqObj.putOpt("Status", "active");
            reqObj.putOpt("Uid", NemoPreferManager.getMyUID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess()) {
                    Log.d("FCM", "푸쉬정보 서버 전송 성공");
                } else {
                    Log.d("FCM", "푸쉬정보 서버 전송 실패");
                }
            }
        };

        ClsMainUrl.registerPushUserInfo(resultHandler, reqObj);
    }

    /**
     * Sends an action name and note to the server's debug log, together with the UID, device
     * description and app version. The reply is only logged.
     */
    private void setAppDebugLog(String ActionName, String Note) {
        String AppVersion = getAppVersionName((Activity) MainDashActivity.this);
        // 폰 사양
        String os = getDeviceName();
        String mModel = Build.MODEL;
        String mOSVersion = Build.VERSION.RELEASE;
        JSONObject jsRKey = new JSONObject();
        try {
            jsRKey.putOpt("UID", NemoPreferManager.getMyUID(MainDashActivity.this));
            jsRKey.putOpt("OS", "DeviceName : " + os + ", DeviceModel : " + mModel + ", DeviceVersion : " + mOSVersion);
            jsRKey.putOpt("AppVersion", AppVersion);
            jsRKey.putOpt("ActionName", ActionName);
            jsRKey.putOpt("Note", Note);
        } catch (JSONException ex) {
            ex.printStackTrace();

        }

        CommonFc.log("setAppDebugLog : REQ_MSG = " + jsRKey.toString());
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder r = (StringBuilder) res.getData();
                    CommonFc.log("SetSleepDataPost : responese = " + r.toString());
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + res.getErrorMsg());
                }
            }
        };

        InbodyMainUrl.SetAppDebugLog(resultHandler, jsRKey);
    }

    /**
     * Returns the installed version name, or an empty string when the package lookup fails.
     */
    private String getAppVersionName(Activity a) {
        PackageManager pm = a.getPackageManager();
        String appName = "";
        try {
            appName = pm.getPackageInfo(a.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }

    /**
     * Avoids repeating the maker: a model that already starts with the manufacturer's name is
     * returned as it is, and otherwise the two are joined with a space.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Checks the watch firmware before auto-connect. Only an essential update newer than the watch
     * shows the upgrade popup, and its button opens the update screen instead of connecting. Every
     * other outcome, including failures and parse errors, goes to autoConnect.
     */
    private void serverWATCHVersionCheck() {
        JSONObject jsRKey = new JSONObject();
        String strCurrVersion = getUserWatchFirmwareVersion();
        try {
            jsRKey.putOpt("FirmwareVersion", strCurrVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode rescode = (InbodyResponseCode) msg.obj;
                if (rescode.isSuccess()) {
                    StringBuilder r = (StringBuilder) rescode.getData();
                    CommonFc.log("responese = " + r.toString());
                    Gson gson = new Gson();
                    try {
                        WatchUpdateActivity.InBodyWATCHFirmwareModel mobj = gson.fromJson(r.toString(), WatchUpdateActivity.InBodyWATCHFirmwareModel.class);
                        if (mobj.IsSuccess) {
                            String szDownloadURL = mobj.Data.DownloadUrl;
                            String szIsEssentialUpdate = mobj.Data.IsEssentialUpdate;
                            String szNewVersion = mobj.Data.LastestVersion;
                            if ("true".equals(szIsEssentialUpdate)) {
                                // Dots are removed from the server version, so "01.02.05" becomes
                                // 10205. A watch reading of "1.2.3" gives 10203, which is smaller,
                                // so the popup appears.
                                int nNewVersion = Integer.parseInt(szNewVersion.replace(".", ""));
                                int nWatchVersion = getIntUserWatchFirmwareVersion();
                                if (nWatchVersion < nNewVersion)
                                {
                                    showCustomDialogPopup(mContext.getString(R.string.bodykey_main_dashboard_text_new_watch_firmware_version), mContext.getString(R.string.bodykey_main_dashboard_text_new_watch_firmware_version_upgrade_now), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            m_customPopup.dismiss();
                                            goFirmwareUpdate();
                                        }
                                    });
                                } else {
                                    autoConnect();
                                }
                            } else {
                                autoConnect();
                            }
                        } else {
                            autoConnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        autoConnect();
                    }
                } else {
                    autoConnect();
                }
            }
        };

        InbodyMainUrl.CheckUpdateInBodyWatch(resultHandler, jsRKey);
    }

    /**
     * Returns the stored firmware version as sent to the server. It falls back to "00.00.01" when
     * the version is empty, equals one particular stored value, or is longer than nine characters.
     */
    private String getUserWatchFirmwareVersion() {
        String strRet = "";
        strRet = NemoPreferManager.getWatchFirmwareVersion(mContext);
        if (strRet == null || strRet.isEmpty() || strRet.equals("11.00.01.03.18") || strRet.length() > 9) {
            strRet = "00.00.01";
        }

        return strRet;
    }

    /**
     * Turns a three-part version into a number with each part padded to two digits: "1.2.3"
     * becomes "010203", which is 10203. Other shapes give 0. A non-numeric part throws, and the
     * caller's catch then falls back to autoConnect.
     */
    private int getIntUserWatchFirmwareVersion() {
        int nRet = 0;
        String strVersion = "000000";
        String strTempVersion = "";
        strTempVersion = NemoPreferManager.getWatchFirmwareVersion(mContext);
        if (strTempVersion != null && !strTempVersion.isEmpty()) {
            String[] arrVersion = strTempVersion.split("\\.");
            if (arrVersion.length == 3) {
                strVersion = "";
                for (int i = 0; i < arrVersion.length; i++) {
                    String tmp = arrVersion[i];
                    if (tmp != null && !tmp.isEmpty()) {
                        int wd = Integer.parseInt(tmp);
                        strVersion += wd < 10 ? "0" + wd : "" + wd;
                    } else {
                        strVersion += "00";
                    }
                }
            }
        }

        nRet = Integer.parseInt(strVersion);
        return nRet;
    }

    private void goFirmwareUpdate() {
        try {
            Intent intent = new Intent(this, WatchUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the popup shown most recently. The button listeners dismiss through this field, so
     * they act on whichever popup is current.
     */
    private CustomPopupDialog m_customPopup;

    private void showCustomDialogPopup(String szMessage, String szButtonText, View.OnClickListener
            _listener) {

        m_customPopup = new CustomPopupDialog(mContext);

        m_customPopup.setClickListener(_listener);
        m_customPopup.setMessage(szMessage);
        m_customPopup.setButtonText(szButtonText);
        m_customPopup.show();

    }

    /**
     * A paired watch first goes through the firmware check. Any other case, including an unpaired
     * watch, goes straight to autoConnect.
     */
    private void checkAutoConnect() {
        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch") == true) {
            if (CheckInBodyWatchPairing() == true) {
                serverWATCHVersionCheck();
            } else {
                autoConnect();
            }
        } else {
            autoConnect();
        }
    }

    /**
     * Shows the key-reset notice at most once and then continues to auto-connect. Once the shown
     * flag is set, the server is skipped. A server "Data" of "1" shows the popup and continues
     * when Done is pressed; every other reply or error continues at once.
     */
    private void checkKeyResetPopupWithAutoConnect() {
        if (BodykeySeaPreferManager.getIsShowKeyResetPopup(mContext) == true) {
            checkAutoConnect();
        } else {
            JSONObject jsRKey = new JSONObject();
            try {
                jsRKey.putOpt("", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Handler resultHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    InbodyResponseCode rescode = (InbodyResponseCode) msg.obj;
                    if (rescode.isSuccess()) {
                        try {
                            JSONObject json = new JSONObject(rescode.getData().toString());
                            String szResult = json.getString("Data");

                            if ("1".equals(szResult)) {
                                BodykeySeaPreferManager.setIsShowKeyResetPopup(mContext, true);
                                showCustomDialogPopup(mContext.getString(R.string.key_reset_popup_msg), mContext.getString(R.string.common_done), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        m_customPopup.dismiss();
                                        checkAutoConnect();
                                    }
                                });
                            } else {
                                checkAutoConnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkAutoConnect();
                        }
                    } else {
                        checkAutoConnect();
                    }
                }
            };

            InbodyMainUrl.CheckKeyResetPopup(resultHandler, jsRKey);
        }
    }

    /**
     * Same server check as checkKeyResetPopupWithAutoConnect, used from onResume. It only shows
     * the popup and never starts a sync; failures are ignored.
     */
    private void checkKeyResetPopup() {
        if (BodykeySeaPreferManager.getIsShowKeyResetPopup(mContext) == true) {
            return;
        }

        JSONObject jsRKey = new JSONObject();
        try {
            jsRKey.putOpt("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode rescode = (InbodyResponseCode) msg.obj;
                if (rescode.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(rescode.getData().toString());
                        String szResult = json.getString("Data");

                        if ("1".equals(szResult)) {
                            BodykeySeaPreferManager.setIsShowKeyResetPopup(mContext, true);
                            showCustomDialogPopup(mContext.getString(R.string.key_reset_popup_msg), mContext.getString(R.string.common_done), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    m_customPopup.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        InbodyMainUrl.CheckKeyResetPopup(resultHandler, jsRKey);
    }

}
