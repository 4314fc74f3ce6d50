/*
 * Shows the description screen for one challenge and lets the user like it or join it. onCreate
 * reads the challenge and its type from the intent. setLayout binds the views, and init then fills
 * them and loads the description page into a WebView. Joining is a chain of steps: onClickStart
 * confirms with the user, requestAmwayLogin checks the account's master code state, and only an
 * active state leads to requestJoinChallenge, which opens the register screen and closes this one.
 * Each network call returns on the main looper and closes the loading dialog that was opened
 * before the call.
 */
package jalveno.challenge.ui.wta.join_challenge;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.graph.GraphDday;
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeYoungDescription extends BaseActivity {

    public static final int REQUEST_CODE = 445;

    /**
     * Challenge passed in the "DATA" extra. setLayout and init read it without a null check, so
     * callers must always supply it.
     */
    private ChallengeInfoVO data;
    /**
     * Value of the "CHALLENGE_TYPE" extra. It is not sent to the server; it is only passed on to
     * the register screen after a successful join.
     */
    private String mChallengeType;
    private WebView webView;
    /**
     * Starts empty, and init loads the WebView only when this has been replaced with a real
     * address.
     */
    private String mUrl = "";
    private Button btn_main_ui_challengeinfo_join;
    private Button btnLike;
    private ImageView iv_banner;
    private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageButton btn_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_wta_challenge_description);


        // Both extras are read before setLayout and init, because those two methods use data
        // directly.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");

        // setLayout must run before init, since init writes into the views that setLayout looks
        // up.
        setTitle();
        setLayout();
        init();

    }

    private void setLayout() {

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        btn_main_ui_challengeinfo_join = (Button) findViewById(R.id.btn_main_ui_challengeinfo_join);
        btn_main_ui_challengeinfo_join.setText(getString(R.string.common_challenge_join));

        btnLike = (Button) findViewById(R.id.btnLike);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        // Loads the banner from data.BannerImage and uses the drawable as the fallback or
        // placeholder image.
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // The description button and the D-day graph are hidden here. init still gives the graph
        // its values, so showing it again needs only a visibility change.
        btn_desc.setVisibility(View.GONE);

        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

    }


    private void init() {


        // 텍스트
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // 설정 그래프
        int passed = Util.strToInt(data.getStartDuration());  // 소요시간
        int remain = Util.strToInt(data.getEndDuration());    // 남은시간
        int percent = 100;
        // The share of time left, as an integer from 0 to 100. For example, passed 10 and remain
        // 30 give 30*100/40 = 75, while passed 2 and remain 1 give 100/3 = 33 because the division
        // truncates. If either value is 0 or less, the result stays at 100.
        if (passed > 0 && remain > 0) {
            percent = remain * 100 / (passed + remain);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), percent);

        // 좋아요
        btnLike.setSelected("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck()));
        // The button text shows the like count, which requestSetChallengeLikeSuccess later
        // replaces with the count the server returns.
        btnLike.setText(data.getLikeCount());

        // 설명 페이지 url
        if(data != null) {
            String lang = NemoPreferManager.getLanguage(mContext);
            // The challenge ID and the saved app language are put into the query string, so the
            // page is shown in the user's language.
            mUrl = "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + lang;
        }

        webView = (WebView) findViewById(R.id.webView);

        // 웹뷰 초기화
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        // LOAD_NO_CACHE makes the description page come from the network on every load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

                // Passes the error to the default handling, which cancels the load when a
                // certificate error occurs.
                super.onReceivedSslError(view, handler, error);

            }

        });

        // 데이터 확인 및 페이지 로딩
        if(!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }

    }

    public void onClickStart(View v) {

        // With no ABO number on the user's info, joining is blocked and an alert is shown instead.
        // Otherwise a two-button confirm dialog opens, and any selection passed to
        // onSelectItem(int) starts the login check.
        if (TextUtils.isEmpty(BodykeyChallengeApp.MainData.getUserInfo().getABONo())) {
            openAlertPopup(mContext.getString(R.string.wta_challenge_125));
        } else {
            CustomTwobuttonPopupDialog mDialog = new CustomTwobuttonPopupDialog(this);
            mDialog.mSelectListItemListener = new SelectListItemListener() {
                @Override
                public void onSelectItem(int position) {
                    requestAmwayLogin();
                }

                @Override
                public void onSelectItem(String data) {

                }
            };
            mDialog.show();
            mDialog.setMessage(getString(R.string.challenge_join_1));
        }

    }

    /**
     * First step of joining. It sends the user's UID and reads the account state from the reply.
     * When the device is offline it returns at once with no message and no loading dialog.
     */
    private void requestAmwayLogin() {

        // 오프라인
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        final JSONObject json = new JSONObject();

        try {

            String email = NemoPreferManager.getMyEmail(mContext);
            String pass = NemoPreferManager.getMyPass(mContext);

            String lang = NemoPreferManager.getLanguage(mContext);

            // The saved language codes are mapped here ("cn" to "zh", "ms" to "en"). Only the UID
            // is added to the request body.
            if ("cn".equals(lang)) {
                lang = "zh";
            }

            if ("ms".equals(lang)) {
                lang = "en";
            }

            json.putOpt("UID", NemoPreferManager.getMyUID(mContext));

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingDialogOpen();

        ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                loadingDialogClose();

                ClsResponseCode clsResponseCode = (ClsResponseCode) msg.obj;

                if (clsResponseCode.isSuccess()) {

                    StringBuilder responseData = (StringBuilder) clsResponseCode.getData();

                    CommonFc.log(responseData.toString());

                    try {

                        JSONObject jsonObj = new JSONObject(responseData.toString());

                        ChallengeInfoVO info = new ChallengeInfoVO();

                        String KeyValccdiv = CommonFc.getJsonValue(jsonObj, "AdaNo", "");

                        String KeyvalCc_State = CommonFc.getJsonValue(jsonObj, "MasterCode", "");

                        String KeyvalStatus = CommonFc.getJsonValue(jsonObj, "State", "");

                        String KeyvalMotivation = CommonFc.getJsonValue(jsonObj, "Motivation", "");

                        // A non-empty Motivation value is saved to preferences whether or not the
                        // account check below passes.
                        if (!KeyvalMotivation.equals("")) {
                            BodykeySeaPreferManager.setAssessmentMotivation(mContext, KeyvalMotivation);
                        }

                        // A join is allowed only when MasterCode is non-empty and State is exactly
                        // "Active". Any other reply shows the master code popup and stops the
                        // chain before requestJoinChallenge.
                        if (KeyvalCc_State.equals("") || !KeyvalStatus.equals("Active")) {

                            CustomPopupDialog mDialog = new CustomPopupDialog(mContext);
                            mDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                            mDialog.show();

                            return;
                        }

                        requestJoinChallenge();

                    } catch (Exception e) {
                        // A reply that is not valid JSON is only printed, so the user sees nothing
                        // and no join is attempted.
                        e.printStackTrace();
                    }

                } else {
                    // A failed request shows the same master code popup as an inactive account,
                    // after logging the error on screen.
                    OnScreenLog.log((Activity) mContext, clsResponseCode.getErrorMsg());

                    CustomPopupDialog mDialog = new CustomPopupDialog(mContext);
                    mDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                    mDialog.show();
                }

            }
        }, json);
    }

    /**
     * Second step of joining, reached only from a successful account check. It sends the UID, the
     * challenge ID and the fixed type "YOUNG".
     */
    private void requestJoinChallenge() {

        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        final JSONObject json = new JSONObject();

        try {

            json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            json.putOpt("ChallengeID", data.getChallengeID());
            json.putOpt("ChallengeType", "YOUNG");

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingDialogOpen();

        ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                loadingDialogClose();

                ClsResponseCode clsResponseCode = (ClsResponseCode) msg.obj;

                if (clsResponseCode.isSuccess()) {
                    requestJoinChallengeSuccess(clsResponseCode);
                } else {
                    OnScreenLog.log((Activity) mContext, clsResponseCode.getErrorMsg());
                }

            }

            private void requestJoinChallengeSuccess(ClsResponseCode clsResponseCode) {

                StringBuilder responseData = (StringBuilder) clsResponseCode.getData();

                try {

                    JSONObject jsonObj = new JSONObject(responseData.toString());

                    // getString throws if any of the three keys is missing. The catch below then
                    // prints the exception, and the screen stays open with no message.
                    String isSuccess = jsonObj.getString("IsSuccess");
                    String data = jsonObj.getString("Data");
                    String errorMsg = jsonObj.getString("ErrorMsg");

                    if ("true".equals(isSuccess)) {

                        // The "Data" field is itself a JSON string and is turned into a new
                        // ChallengeInfoVO, which the register screen receives under the same extra
                        // keys this screen reads.
                        ChallengeInfoVO challengeInfoVO = new Gson().fromJson(data, ChallengeInfoVO.class);

                        Intent intent = new Intent(mContext, ChallengeRegisterActivity.class);
                        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
                        intent.putExtra("DATA", challengeInfoVO);
                        startActivity(intent);

                        // need to update challenge tab
                        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

                        // The activity finishes after the register screen has been started and the
                        // challenge tab has been flagged for refresh.
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, json);
    }

    public void onClickLike(View v) {
        // Asks the server for the opposite of the button's current selected state.
        requestSetChallengeLike(!v.isSelected());
    }

    private void requestSetChallengeLike(final boolean isLike) {

        // The loading dialog opens before the request body is built, and the handler closes it on
        // success or failure.
        loadingDialogOpen();

        final JSONObject json = new JSONObject();

        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            json.putOpt("ChallengeID", data.getChallengeID());
            // IsLikeCheck is sent as a JSON boolean, not as the "true"/"false" strings used in the
            // server replies.
            json.putOpt("IsLikeCheck", isLike);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                loadingDialogClose();

                ClsResponseCode clsResponseCode = (ClsResponseCode) msg.obj;

                if (clsResponseCode.isSuccess()) {
                    requestSetChallengeLikeSuccess(clsResponseCode);
                } else {
                    // A failed request only shows a toast, so the button keeps its previous state
                    // and count.
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }

            private void requestSetChallengeLikeSuccess(ClsResponseCode clsResponseCode) {

                StringBuilder responseData = (StringBuilder) clsResponseCode.getData();

                try {

                    JSONObject jsonObj = new JSONObject(responseData.toString());

                    String isSuccess = jsonObj.getString("IsSuccess");
                    String data = jsonObj.getString("Data");
                    String errorMsg = jsonObj.getString("ErrorMsg");

                    if ("true".equals(isSuccess)) {
                        // 좋아요 상태 반전 및 개수 갱신
                        btnLike.setSelected(!btnLike.isSelected());
                        btnLike.setText(data);
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, json);
    }

}
