/*
 * Shows one challenge's details and lets the user like it or join it. It reads a ChallengeInfoVO
 * from the launching intent, fills the title, subtitle, banner, like button and an embedded
 * description page, then waits for taps. Joining is a chain: a confirm dialog, then a login check
 * that must return a non-empty MasterCode with State "Active", then the join request. A successful
 * join returns RESULT_OK to the caller and finishes. Each network call answers through a Handler
 * bound to the main looper, so its callback can update views directly, and each call closes the
 * loading dialog it opened.
 */
package jalveno.challenge.ui.starchallenge;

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

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

public class ChallengeStarChallengeDescription extends BaseActivity {

    public static final int REQUEST_CODE = 10003;

    private ImageButton btn_desc;

    private GraphDday graph_main_ui_maindash_adapter_dday;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private Button btn_main_ui_challengeinfo_join;
    private Button btnLike;
    private ImageView iv_banner;
    /**
     * Set once in onCreate from the "DATA" extra and read by every later step; setLayout and init
     * dereference it straight away, so the activity needs a serialized ChallengeInfoVO under that
     * key.
     */
    private ChallengeInfoVO data;

    private WebView webView;

    /**
     * Stays empty unless init builds the description address, and init loads the page only when it
     * is non-empty.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_star_challenge_description);

        // The extra has to be read before setLayout, which uses data.BannerImage, and setLayout
        // has to run before init, which writes into the views it finds.
        Intent intent = getIntent();
        data = (ChallengeInfoVO)intent.getSerializableExtra("DATA");

        setTitle();
        setLayout();
        init();

        // Any exception from the tracking call is swallowed, so the screen still opens if tracking
        // fails.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception ee) {
            Log.d("","Exception");
        }
    }

    private void setLayout() {
        tv_main_ui_challengeinfo_title = findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        btn_main_ui_challengeinfo_join = findViewById(R.id.btn_main_ui_challengeinfo_join);
        btn_main_ui_challengeinfo_join.setText(getString(R.string.common_challenge_join));
        btnLike = findViewById(R.id.btnLike);
        iv_banner = findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
        btn_desc = (ImageButton)findViewById(R.id.btn_desc);
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
    }

    private void init() {
        String lang = NemoPreferManager.getLanguage(mContext);

        // set desc
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        // Each duration is parsed with Util.strToInt. If both are positive, the done percentage is
        // end * 100 / (start + end) with integer division: start 10 and end 30 give 3000 / 40 =
        // 75, and start 2 and end 1 give 100 / 3 = 33. If either is zero or negative, the else
        // branch sets 100.
        int startDuration = Util.strToInt(data.getStartDuration());
        int endDuration = Util.strToInt(data.getEndDuration());
        int total = startDuration + endDuration;
        //set Dday
        int donePer = 0;
        if(startDuration > 0 && endDuration > 0) {
            donePer = endDuration * 100 / total;
        } else {
            donePer = 100;
        }
        // The graph still gets its data even though setLayout has hidden it.
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), donePer);

        //set Like
        if ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }
        // The like count is shown as the raw string from the VO.
        btnLike.setText(data.getLikeCount());

        //set Description
        if(data != null) {
            lang = NemoPreferManager.getLanguage(mContext);
            // The challenge ID and the stored language go into the query string of the description
            // page.
            mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + lang;
        }

        // set web
        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        // The client decides what happens to links and certificate errors for the description page
        // only; the first loadUrl below does not pass through shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation started from the page goes to an external ACTION_VIEW activity,
                // and returning true stops the WebView from loading it itself.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // inform the user of the certificate error; the load is not continued
                if (handler != null) {
                    // Both dialog buttons call handler.cancel(), so whichever button is pressed,
                    // the page is not loaded.
                    openPopup(mContext.getString(R.string.ssl_error), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.cancel();
                        }
                    }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.cancel();
                                }
                            }, mContext.getString(R.string.cancel), mContext.getString(R.string.alert_confirm));
                }else {
                    super.onReceivedSslError(view,handler,error);
                }
            }
        });
        if(!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * Entry point for the join button. The two-button dialog starts the login check; nothing goes
     * to the network until the user picks an item.
     */
    public void onClickStart(View view) {
        CustomTwobuttonPopupDialog mCustomDialog = new CustomTwobuttonPopupDialog(this);
        mCustomDialog.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int position) {
                // The position is not checked, so any selection reported by the dialog starts the
                // login request.
                requestAmwayLogin();
            }

            @Override
            public void onSelectItem(String str) {

            }
        };
        mCustomDialog.show();
        mCustomDialog.setMessage(getString(R.string.challenge_join_1));
    }

    private void requestAmwayLogin() {
        // When the device is not connectable the method returns silently: no loading dialog and no
        // message.
        if(ClsNetworkCheck.isConnectable()) {
            JSONObject object = new JSONObject();
            try {
                String email = NemoPreferManager.getMyEmail(mContext);
                String pass = NemoPreferManager.getMyPass(mContext);

                String lang = NemoPreferManager.getLanguage(mContext);
                if ("cn".equals(lang)) {
                    lang = "zh";
                }
                // Only UID is added to the request body; a failure while building it is printed
                // and the request is still sent.
                object.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadingDialogOpen();

            // The callback closes the loading dialog first on every path, so no response can leave
            // it open.
            ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode) msg.obj;

                    if (response.isSuccess()) {
                        StringBuilder data = (StringBuilder) response.getData();

                        CommonFc.log(data.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());

                            ChallengeInfoVO vo = new ChallengeInfoVO();
                            String AdaNo = CommonFc.getJsonValue(jsonObject, "AdaNo", "");
                            String MasterCode = CommonFc.getJsonValue(jsonObject, "MasterCode", "");
                            String State = CommonFc.getJsonValue(jsonObject, "State", "");
                            String Motivation = CommonFc.getJsonValue(jsonObject, "Motivation", "");

                            CommonFc.log("AdaNo:" + AdaNo);
                            CommonFc.log("MasterCode:" + MasterCode);
                            CommonFc.log("State:" + State);
                            CommonFc.log("Motivation:" + Motivation);

                            // A non-empty Motivation is saved to preferences before the MasterCode
                            // check, so it is kept even when joining is refused.
                            if (!Motivation.equals("")) {
                                BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
                            }

                            // Joining goes ahead only with a non-empty MasterCode and State
                            // exactly "Active". Otherwise, and when the request fails, the same
                            // master-code popup is shown.
                            if (MasterCode.equals("") || !State.equals("Active")) {
                                CustomPopupDialog mCustomDialog = new CustomPopupDialog(ChallengeStarChallengeDescription.this);
                                mCustomDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                                mCustomDialog.show();
                            } else {
                                requestJoinChallenge();
                            }
                        } catch (Exception e) {
                            // A malformed response body lands here and is only printed, so the
                            // user sees no popup.
                            e.printStackTrace();
                        }
                    }
                    else{
                        OnScreenLog.log((Activity) mContext, response.getErrorMsg());
                        CustomPopupDialog mCustomDialog = new CustomPopupDialog(ChallengeStarChallengeDescription.this);
                        mCustomDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                        mCustomDialog.show();
                    }
                }
            }, object);
        }
    }

    /**
     * Second step of joining, reached only from a passing login check. It sends UID, ChallengeID
     * and the fixed type "SINGLE", and it also does nothing when the device is offline.
     */
    private void requestJoinChallenge() {
        if(ClsNetworkCheck.isConnectable()) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                object.putOpt("ChallengeID", data.getChallengeID());
                object.putOpt("ChallengeType", "SINGLE");
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadingDialogOpen();

            ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg){
                    loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode) msg.obj;

                    if (response.isSuccess()) {
                        requestJoinChallengeSuccess(response);
                    } else {
                        // A failed join request is only logged on screen; no dialog is shown.
                        OnScreenLog.log((Activity) mContext, response.getErrorMsg());
                    }
                }
            }, object);
        }
    }

    /**
     * Parses the join response body. If any of IsSuccess, Data or ErrorMsg is missing, getString
     * throws, the catch prints it, and nothing is shown to the user.
     */
    private void requestJoinChallengeSuccess(ClsResponseCode response) {
        StringBuilder data = (StringBuilder)response.getData();

        try {
            JSONObject jsonObject = new JSONObject(data.toString());

            String IsSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            // Only the lowercase string "true" counts as success here, unlike the like flag in
            // init.
            if ("true".equals(IsSuccess)) {
                Gson gson = new Gson();
                CustomPopupDialog mCustomDialog = new CustomPopupDialog(mContext);
                mCustomDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pressing the popup button marks the shared challenge state as needing a
                        // change, then returns RESULT_OK with MODE "STARCHALLENGEJOIN" and closes
                        // the activity, so the caller can refresh.
                        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

                        Intent intent = new Intent();
                        intent.putExtra("MODE", "STARCHALLENGEJOIN");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                mCustomDialog.setMessage(mContext.getString(R.string.challenge_popup_checkinbody));
                mCustomDialog.show();
            } else {
                // A server-side refusal shows its ErrorMsg through the shared error popup, and the
                // activity stays open.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the opposite of the button's current selection; the button changes only after the
     * server confirms.
     */
    public void onClickLike(View view) {
        requestSetChallengeLike(!view.isSelected());
    }

    /**
     * Unlike the join steps, this does not check connectivity and opens the loading dialog before
     * building the body; a failed response closes that dialog in the callback and shows a network
     * toast.
     */
    private void requestSetChallengeLike(boolean isLike) {
        loadingDialogOpen();

        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            object.putOpt("ChallengeID", data.getChallengeID());
            object.putOpt("IsLikeCheck", isLike);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSetChallengeLikeSuccess(response);
                } else {
                    Toast toast = Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }, object);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode response) {
        StringBuilder data = (StringBuilder)response.getData();

        try {
            JSONObject jsonObject = new JSONObject(data.toString());

            String IsSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) {
                // The selection is flipped only on confirmed success, and the text becomes the
                // server's Data string in place of the count set in init.
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(Data);
            }
            else{
                // When IsSuccess is not "true", the button keeps its state and the error popup
                // shows ErrorMsg.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
