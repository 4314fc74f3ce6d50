/*
 * Shows a community challenge's details from the ChallengeInfoVO passed in the "DATA" extra, and
 * lets the user like it or join it. onCreate reads the extra before setLayout and init, which both
 * read fields of it, and init loads the challenge's description page into a WebView that hands
 * every link to an outside app. Joining runs two chained server calls: a login check whose reply
 * must carry a non-empty MasterCode with State "Active", then the join request, whose success
 * opens ChallengeCommunityStart with the returned challenge and finishes this screen. Each call
 * opens the loading dialog and closes it in a main-looper Handler, and the like call flips btnLike
 * from its reply.
 */
package jalveno.challenge.ui.community;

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

public class ChallengeCommunityDescription extends BaseActivity {

    private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;

    private Button btnLike;

    /**
     * Challenge received from the caller; its ChallengeID keys the description address, the join
     * request and the like request.
     */
    private ChallengeInfoVO data;

    private WebView webView;
    /**
     * Stays empty unless init builds the description address; the WebView loads a page only when
     * it is non-empty.
     */
    private String mUrl = "";

    private ImageButton btn_desc; //지침

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        // Must be read before setLayout and init, because both read fields of data.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setContentView(R.layout.challenge_team_description);
        setTitle();
        setLayout();
        init();
        // Any failure while sending the tracking event is caught and logged, so it cannot stop the
        // screen from opening.
        try{ sendActivityTrackEvent(getClass().getSimpleName().trim());	}catch (Exception e){ Log.d("", "Exception"); }
    }

    private void setLayout(){
        tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title); //챌린지명
        tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle); //날짜(기간)
        graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday); //디데이 그래프
        iv_banner = (ImageView) findViewById(R.id.iv_banner); //이미지
        btnLike = (Button) findViewById(R.id.btnLike); //좋아요

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        // 지침 버튼은 숨김 처리
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The D-day graph is hidden here, although init still passes it the remaining days and a
        // progress value.
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
    }

    private void init(){
        String lang = NemoPreferManager.getLanguage(mContext);

        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());


        // Progress is the remaining share of the total, in integer percent: StartDuration 20 and
        // EndDuration 5 give (5*100)/(20+5) = 20; if either value is 0 or less, progress stays at
        // 100.
        int full = Util.strToInt(data.getStartDuration());
        int left = Util.strToInt(data.getEndDuration());
        int progress = 100;
        if(full>0 && left>0) {
            progress = (left*100)/(full+left);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), progress);

        // The like state arrives as text, so both "True" and "true" count as liked; any other
        // value, including null, leaves the button unselected.
        if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }
        // The button label is the like count exactly as the server sent it.
        btnLike.setText(data.getLikeCount());

        if(data != null) {
            lang = NemoPreferManager.getLanguage(mContext);
            // The challenge ID and the stored language code are added as query parameters.
            mUrl = "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang="+lang;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        // The no-cache mode loads the description from the network on each visit instead of from a
        // cached copy.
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
                // Every navigation the page starts is sent to an outside app through ACTION_VIEW;
                // returning true keeps the WebView on the description page, and if no app can open
                // the link the exception is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both popup buttons cancel the handler, so a page with a certificate error is not
                // loaded whichever button is tapped; the default handling runs only when no
                // handler is given.
                if (handler != null){
                    openPopup(mContext.getString(R.string.ssl_error),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    handler.cancel();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    handler.cancel();
                                }
                            },
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.alert_confirm));
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

        });
        if(!"".equals(mUrl)){
            webView.loadUrl(mUrl);
        }
    }

    /**
     * Asks for confirmation in a two-button dialog; a selection reported by position starts the
     * login check whatever the position, and a selection reported as text does nothing.
     */
    public void onClickStart(View v){

        CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(ChallengeCommunityDescription.this);
        dialog.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int position) {
                requestAmwayLogin();
            }

            @Override
            public void onSelectItem(String selectedItem) {
            }
        };
        dialog.show();
        dialog.setMessage(getString(R.string.challenge_popup_checkinbody));

    }

    /**
     * Checks the user's membership before joining, sending only the UID; when no network is
     * available nothing is sent and no message is shown.
     */
    private void requestAmwayLogin(){
        if(ClsNetworkCheck.isConnectable()){
            JSONObject data = new JSONObject();
            try{

                String tempLanguage = NemoPreferManager.getMyEmail(mContext);
                tempLanguage = NemoPreferManager.getMyPass(mContext);
                tempLanguage = NemoPreferManager.getLanguage(mContext);

                if ("cn".equals(tempLanguage)) {
                    tempLanguage = "zh";
                }

                data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            }catch (Exception e){
                e.printStackTrace();
            }

            loadingDialogOpen();
            ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    // Closed first, so the loading dialog goes away on success and on failure
                    // alike.
                    loadingDialogClose();

                    ClsResponseCode responseCode = (ClsResponseCode)msg.obj ;

                    if (responseCode.isSuccess()) {
                        StringBuilder data = (StringBuilder) responseCode.getData();
                        CommonFc.log(data.toString());
                        try {
                            JSONObject obj = new JSONObject(data.toString());
                            ChallengeInfoVO challengeInfo = new ChallengeInfoVO();

                            String adaNo = CommonFc.getJsonValue(obj, "AdaNo", "");
                            String masterCode = CommonFc.getJsonValue(obj, "MasterCode", "");
                            String state = CommonFc.getJsonValue(obj, "State", "");
                            String motivation = CommonFc.getJsonValue(obj, "Motivation", "");

                            CommonFc.log("AdaNo:" + adaNo);
                            CommonFc.log("MasterCode:" + masterCode);
                            CommonFc.log("State:" + state);
                            CommonFc.log("Motivation:" + motivation);

                            // A non-empty Motivation is saved to preferences even when the join
                            // later stops at the MasterCode check.
                            if(!motivation.equals("")) {
                                BodykeySeaPreferManager.setAssessmentMotivation(mContext, motivation);
                            }
                            //MasterCode 있는지 체크
                            if(masterCode.equals("") || !state.equals("Active")) {
                                // Shown when MasterCode is empty or State is anything other than
                                // exactly "Active"; in that case the join request is not sent.
                                CustomPopupDialog dialog = new CustomPopupDialog(ChallengeCommunityDescription.this);
                                dialog.setMessage(getString(R.string.challenge_popup_mastercode));
                                dialog.show();
                            } else {
                                //MasterCode가 있고 활성 상태면 챌린지 등록으로
                                requestJoinChallenge();
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON only prints a stack trace, and the
                            // user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        // A failed call shows its error text through OnScreenLog, with mContext
                        // cast to Activity for it.
                        OnScreenLog.log((Activity) mContext,responseCode.getErrorMsg());
                    }
                }
            }, data);
        }
    }

    /**
     * Registers the user for this challenge as type COMMUNITY; like the login check, it sends
     * nothing when offline.
     */
    private void requestJoinChallenge(){
        if(ClsNetworkCheck.isConnectable()){
            JSONObject data = new JSONObject();
            try{
                data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                data.putOpt("ChallengeID", this.data.getChallengeID());
                data.putOpt("ChallengeType", "COMMUNITY");
            }catch (Exception e){
                e.printStackTrace();
            }

            loadingDialogOpen();
            ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();

                    ClsResponseCode responseCode = (ClsResponseCode)msg.obj ;

                    if (responseCode.isSuccess()) {
                        requestJoinChallengeSuccess(responseCode);
                    } else {
                        OnScreenLog.log((Activity) mContext,responseCode.getErrorMsg());
                    }
                }
            }, data);
        }
    }

    /**
     * The reply is an envelope of IsSuccess, Data and ErrorMsg; a missing key throws and is only
     * printed. IsSuccess is compared as the string "true", which getString also returns for a JSON
     * boolean true.
     */
    private void requestJoinChallengeSuccess(ClsResponseCode responseCode){
        StringBuilder data = (StringBuilder) responseCode.getData() ;
        JSONObject json_data = null;
        try {
            json_data = new JSONObject(data.toString());
            String isSuccess = json_data.getString("IsSuccess");
            String result = json_data.getString("Data");
            String ErrorMsg = json_data.getString("ErrorMsg");
            if("true".equals(isSuccess)){
                // Data holds the joined challenge as a JSON string, which Gson parses and the next
                // screen receives as "DATA".
                ChallengeInfoVO challengeData = new Gson().fromJson(result, ChallengeInfoVO.class);
                OnScreenLog.log(null, "data = " + result);
                Intent i = new Intent(this, ChallengeCommunityStart.class);
                i.putExtra("DATA", challengeData);
                startActivity(i);
                // Marks the app-wide challenge state as needing a change, then finishes, so going
                // back from the new screen skips this one.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                finish();
            }else{
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }

        }catch (Exception e){ e.printStackTrace();	}
    }

    public void onClickLike(View v){
        // Sends the opposite of the button's current state: tapping an unselected button asks to
        // like, and tapping a selected one asks to unlike.
        requestSetChallengeLike(!v.isSelected());
    }

    private void requestSetChallengeLike(final boolean isLike){
        // The loading dialog opens before the request is built and closes only in the handler.
        loadingDialogOpen();

        JSONObject data = new JSONObject();
        try{
            data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            data.putOpt("ChallengeID", this.data.getChallengeID());
            data.putOpt("IsLikeCheck", isLike);
        }catch (Exception e){
            e.printStackTrace();
        }

        ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();

                ClsResponseCode responseCode = (ClsResponseCode)msg.obj ;

                if (responseCode.isSuccess()) {
                    requestSetChallengeLikeSuccess(responseCode);
                } else {
                    // A failed call leaves the button as it was and shows a generic network
                    // message.
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, data);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode responseCode){
        StringBuilder data = (StringBuilder) responseCode.getData() ;
        JSONObject json_data = null;
        String result="", ErrorMsg="";
        try {
            json_data = new JSONObject(data.toString());
            String isSuccess = json_data.getString("IsSuccess");
            result = json_data.getString("Data");
            ErrorMsg = json_data.getString("ErrorMsg");
            if("true".equals(isSuccess)){
                // Selection flips only after the server accepts the change, and the label takes
                // the server's Data value, so a rejected request leaves the button unchanged.
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(result);
            }else{
                CommonErrorCode.errorPopup(
                        mContext,
                        ErrorMsg);
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
