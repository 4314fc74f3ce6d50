/*
 * Shows the description screen for a team challenge passed in through the "DATA" intent extra, and
 * handles joining and liking it. onCreate reads the extra first, then setLayout and init fill the
 * header, banner, like button and a WebView that loads the challenge's description page. Joining
 * is a chain: a confirm popup calls requestAmwayLogin, whose main-thread handler calls
 * requestJoinChallenge only when the reply holds a master code and an "Active" state. A successful
 * join opens the team-name screen. The like button sends the opposite of its current selected
 * state and flips it once the server confirms.
 */
package jalveno.challenge.ui.team;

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
import android.content.ActivityNotFoundException;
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

public class ChallengeTeamDescription extends BaseActivity {

    private ImageButton btn_desc;
    /**
     * Challenge taken from the "DATA" extra; setLayout, init and every request read it, so it must
     * be set before they run.
     */
    private ChallengeInfoVO data;
    /**
     * Stays empty unless init builds a URL from data; an empty value means no page is loaded.
     */
    private String mUrl = "";

    private WebView webView;

    private GraphDday graph_main_ui_maindash_adapter_dday;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private ImageView iv_banner;
    private Button btnLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_team_description);
        // Has to come before setTitle, setLayout and init, because all of them read data.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");// intent.put 에서 데이터 받기

        setTitle();
        setLayout();
        init();

        try {
            // 액티비티 트래킹 이벤트 전송
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * Binds the header views, hides the description button and the d-day graph, and starts the
     * banner image download from data.BannerImage with R.drawable.test_layer as the fallback.
     */
    private void setLayout(){
        tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        btnLike = (Button) findViewById(R.id.btnLike);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // The description button is hidden here and its click handler below does nothing.
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

    }
    /**
     * Fills the title, subtitle, like button and d-day graph from data, then sets up the WebView
     * and loads the description URL.
     */
    private void init(){
        NemoPreferManager.getLanguage(mContext);
        //Title
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        //Count Layout

        int total = Util.strToInt(data.getStartDuration());
        int remain= Util.strToInt(data.getEndDuration());
        int percent = 0;
        // If either duration is zero, negative or not parsed, the bar shows full at 100. Otherwise
        // it shows the remaining share: total 20 and remain 10 give 10*100/30 = 33 under integer
        // division.
        if(total<=0 || remain<=0) {
            percent = 100;
        } else {
            percent = remain*100/(total+remain);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), percent);

        // The liked flag arrives as text, and both "True" and "true" count as liked; any other
        // value, null included, leaves the button unselected.
        if ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }
        btnLike.setText(data.getLikeCount());



        //webview
        if(data!=null){
            String lang = NemoPreferManager.getLanguage(mContext);
            // The page is picked by challenge ID plus the saved language, so the description text
            // follows the app language setting.
            mUrl = "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID="+data.getChallengeID()+"&lang="+lang;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is off and file access is blocked, while DOM storage and content access stay
        // on; LOAD_NO_CACHE fetches the page fresh on each load.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Each link the page follows is passed to an external ACTION_VIEW activity instead
                // of being loaded inside this WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the URL itself. When no app can
                // handle it, the exception is only printed and nothing opens.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error){
                // Defers to WebViewClient's default handling of certificate errors.
                super.onReceivedSslError(view, handler, error);
            }
        });

        // The guard skips loading when no URL was built.
        if(!"".equals(mUrl)) webView.loadUrl(mUrl);

    }

    /**
     * Asks the user to confirm joining; only a positive choice reported through the int callback
     * goes on to the login check.
     */
    public void onClickStart(View view) {
        CustomTwobuttonPopupDialog popUp;
        popUp = new CustomTwobuttonPopupDialog(ChallengeTeamDescription.this);
        popUp.mSelectListItemListener = new SelectListItemListener() {

            @Override
            public void onSelectItem(int selectItem) {
                // Only the int overload acts; the String overload is left empty.
                requestAmwayLogin();
            }

            @Override
            public void onSelectItem(String selectItem) {
            }

        };
        popUp.show();
        popUp.setMessage(getString(R.string.challenge_join_1));
    }

    /**
     * Asks the login service about the current user's account and decides from the reply whether
     * the join request may be sent.
     */
    private void requestAmwayLogin() {
        // When offline it returns at once, before the loading dialog opens, and shows nothing.
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        // Parameter
        JSONObject jsonTemp = new JSONObject();
        try {
            NemoPreferManager.getMyEmail(mContext);
            NemoPreferManager.getMyPass(mContext);
            String language = NemoPreferManager.getLanguage(mContext);
            // Maps the saved code "cn" to "zh"; every other code passes through unchanged.
            language = "cn".equals(language) ? "zh" : language;
            language = "ms".equals(language) ? "ms" : language;
            // The saved UID is the only field put into the request body.
            jsonTemp.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper, so the dialogs and views touched in handleMessage run on the
        // UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Closes the dialog opened just before amwayLogin, on both success and failure.
                loadingDialogClose();

                ClsResponseCode data = (ClsResponseCode) msg.obj;
                if (data.isSuccess()) {
                    StringBuilder result = (StringBuilder) data.getData();
                    CommonFc.log(result.toString());

                    try {
                        JSONObject dataJObject = new JSONObject(result.toString());
                        ChallengeInfoVO item = new ChallengeInfoVO();
                        String AdaNo = CommonFc.getJsonValue(dataJObject, "AdaNo", "");
                        String MasterCode = CommonFc.getJsonValue(dataJObject, "MasterCode", "");
                        String State = CommonFc.getJsonValue(dataJObject, "State", "");
                        String Motivation = CommonFc.getJsonValue(dataJObject, "Motivation", "");

                        CommonFc.log("AdaNo:"+AdaNo);
                        CommonFc.log("MasterCode:"+MasterCode);
                        CommonFc.log("State:"+State);
                        CommonFc.log("Motivation:"+Motivation);
                        // An empty Motivation leaves the stored assessment motivation unchanged.
                        if(!Motivation.equals("")){
                            BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
                        }
                        // Joining goes ahead only when MasterCode is non-empty and State is
                        // exactly "Active"; any other reply shows the master-code popup.
                        if(MasterCode.equals("")||!State.equals("Active")) {
                            //alert challenge_popup_mastercode
                            CustomPopupDialog dialog = new CustomPopupDialog(ChallengeTeamDescription.this);
                            dialog.setMessage(getString(R.string.challenge_popup_mastercode));
                            dialog.show();
                        } else {
                            requestJoinChallenge();
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // A failed request logs the error on screen and shows the same master-code
                    // popup as a rejected account.
                    OnScreenLog.log((Activity) mContext, data.getErrorMsg());

                    //alert challenge_popup_mastercode
                    CustomPopupDialog dialog = new CustomPopupDialog(ChallengeTeamDescription.this);
                    dialog.setMessage(getString(R.string.challenge_popup_mastercode));
                    dialog.show();
                }
            }
        };
        // Opened before the request starts; the handler closes it when the reply arrives.
        loadingDialogOpen();
        ClsMainUrl.amwayLogin(handler, jsonTemp);
    }

    /**
     * Sends the join request for this challenge as a "TEAM" challenge and hands a successful reply
     * to requestJoinChallengeSuccess.
     */
    private void requestJoinChallenge() {
        // Returns without a request or dialog when offline.
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        // Parameter
        JSONObject jsonTemp = new JSONObject();
        try {
            jsonTemp.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonTemp.putOpt("ChallengeID", data.getChallengeID());
            jsonTemp.putOpt("ChallengeType", "TEAM");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();

                ClsResponseCode data = (ClsResponseCode) msg.obj;
                if (data.isSuccess()) {
                    requestJoinChallengeSuccess(data);

                } else {
                    OnScreenLog.log((Activity) mContext, data.getErrorMsg());
                }
            }
        };
        loadingDialogOpen();
        ClsMainUrl.JoinChallenge(handler, jsonTemp);
    }

    /**
     * Parses the join reply, whose JSON carries IsSuccess, Data and ErrorMsg. getString throws if
     * any key is missing, and the catch then only prints it, so no popup appears.
     */
    private void requestJoinChallengeSuccess(ClsResponseCode ret){
        StringBuilder result = (StringBuilder) ret.getData();
        final String strData;
        try {
            JSONObject dataJObject = new JSONObject(result.toString());
            String IsSuccess = dataJObject.getString("IsSuccess");
            strData = dataJObject.getString("Data");
            String ErrorMsg = dataJObject.getString("ErrorMsg");
            // Only the exact string "true" counts as success; any other value shows ErrorMsg
            // through the common error popup.
            if ("true".equals(IsSuccess)) {

                CustomPopupDialog customdialog = new CustomPopupDialog(mContext);
                customdialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Data is turned into a ChallengeInfoVO only when the popup is clicked,
                        // and it becomes the "DATA" extra for the team-name screen.
                        ChallengeInfoVO data = new Gson().fromJson(strData, ChallengeInfoVO.class);
                        OnScreenLog.log(null, "data = "+strData);
                        Intent intent = new Intent(mContext, ChallengeTeamStartCreateName.class);
                        intent.putExtra("DATA", data);
                        startActivity(intent);

                        // Flags the shared challenge state as needing a refresh, then closes this
                        // screen so back navigation does not return to it.
                        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                        finish();
                    }
                });
                customdialog.setMessage(mContext.getString(R.string.challenge_popup_checkinbody));
                customdialog.show();

            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onClickLike(View v) {
        // Sends the opposite of the button's current selected state; the button itself changes
        // only after the server confirms.
        requestSetChallengeLike(v.isSelected() ? false : true);
    }

    /**
     * Sends the new like flag for this challenge. The loading dialog opens first, with no
     * connectivity check, and the handler closes it on every reply.
     */
    private void requestSetChallengeLike(boolean isLike) {
        loadingDialogOpen();

        JSONObject obj = new JSONObject();
        try {

            obj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            obj.putOpt("ChallengeID", data.getChallengeID());
            obj.putOpt("IsLikeCheck", isLike);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();
                ClsResponseCode data = (ClsResponseCode) msg.obj;
                if (data.isSuccess()) {
                    requestSetChallengeLikeSuccess(data);
                } else {
                    // A failed request leaves the button as it was and shows a network-error
                    // toast.
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        ClsMainUrl.SetChallengeLike(handler, obj);
    }

    /**
     * On IsSuccess "true", toggles the button's selection and replaces its text with the count
     * returned in Data.
     */
    private void requestSetChallengeLikeSuccess(ClsResponseCode ret){
        StringBuilder result = (StringBuilder) ret.getData();
        try {
            JSONObject dataJObject = new JSONObject(result.toString());
            String IsSuccess = dataJObject.getString("IsSuccess");
            String Data = dataJObject.getString("Data");
            String ErrorMsg = dataJObject.getString("ErrorMsg");
            if ("true".equals(IsSuccess)) {
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(Data);
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
