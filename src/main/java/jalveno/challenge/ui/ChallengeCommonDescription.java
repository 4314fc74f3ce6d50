/*
 * Shows a challenge's description screen, built from a serialized ChallengeInfoVO passed in the
 * launching intent under "DATA". The VO fills the header, title, subtitle and like button, and its
 * challenge ID and the saved language pick the description page that a WebView loads. A tap on the
 * like button posts the opposite like state through ClsMainUrl.SetChallengeLike. A successful
 * reply flips the button, shows the returned count and writes both back into the same VO. On back,
 * that VO goes back to the caller in a RESULT_OK intent, so the caller sees the changed like state
 * and count.
 */
package jalveno.challenge.ui;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ChallengeCommonDescription extends BaseActivity {

    private WebView webView;
    /**
     * Address of the description page; it starts empty, so nothing is loaded unless onCreate
     * builds it.
     */
    private String mUrl="";
    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private Button btnLike;
    /**
     * VO received from the intent; like results update it in place, and onBackPressed hands it
     * back.
     */
    private ChallengeInfoVO data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_common_description);

        // Without the "DATA" extra the whole body is skipped: no views are bound, no listeners are
        // set and no page is loaded.
        if(getIntent().hasExtra("DATA")){
            CommonFc.log("-----> data");
            data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

            String language = NemoPreferManager.getLanguage(this);
            // The query is the challenge ID plus the saved language; for ID 12 and language "en"
            // it ends "?ChallengeID=12&lang=en".
            mUrl = "https://api.example/Challenge/WebView/ChallengeDescription" +
                    "?ChallengeID=" + data.getChallengeID() + "&lang=" + language;

            btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
            tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
            tv_common_ui_header_title.setText(data.navigationTitle);
            tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
            tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
            btnLike = (Button) findViewById(R.id.btnLike);

            btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            if(data != null){
                String currentLanguage = NemoPreferManager.getLanguage(mContext);
                // Reassigns mUrl from the language stored for mContext; this later value is the
                // one loaded below.
                mUrl = "https://api.example/Challenge/WebView/ChallengeDescription" +
                        "?ChallengeID=" + data.getChallengeID() + "&lang=" + currentLanguage;
            }

            webView = (WebView) findViewById(R.id.webView);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setUseWideViewPort(false);
            webSettings.setSupportMultipleWindows(true);

            // LOAD_NO_CACHE makes every load fetch the page from the network instead of a cached
            // copy.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBlockNetworkImage(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAppCacheEnabled(true);

            // Links followed from the page open in an outside app through ACTION_VIEW, so the
            // WebView itself stays on the description.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // If no activity can handle the URI, the exception is printed and the tap does
                    // nothing; returning true still stops the WebView from navigating.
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
                    // The default handling of certificate errors cancels the load.
                    super.onReceivedSslError(view, handler, error);
                }
            });

            // Loads only when a URL was built; the empty initial value skips the load.
            if (!"".equals(mUrl))
                webView.loadUrl(mUrl);


            tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
            // An empty subtitle falls back to the common_challenge_desc string resource.
            if(data.getChallengeSubtitle().equals("")) {
                tv_main_ui_challengeinfo_subtitle.setText(getString(R.string.common_challenge_desc));
            }else{
                tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
            }

            // The like flag is a string, and only "True" or "true" selects the button; any other
            // value, null included, leaves it unselected.
            if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())){

                btnLike.setSelected(true);
            }else{
                btnLike.setSelected(false);
            }

            btnLike.setText(data.getLikeCount());


            // Any exception from the tracking event is logged and swallowed, so tracking cannot
            // break the screen.
            try {
                String className = this.getClass().getSimpleName().trim();
                sendActivityTrackEvent(className);
            } catch (Exception e) {
                Log.d("", "Exception");
            }
        }
    }


    public void onClickLike(View view){
        // Requests the opposite of the view's current selection, but leaves the selection
        // unchanged; it changes only after a successful reply.
        boolean isLike = !view.isSelected();
        requestSetChallengeLike(isLike);
    }


    // 좋아요 Request
    /** 좋아요 클릭 여부 전송 UID, ChallengeID, isLikeCheck(Boolean)*/
    private void requestSetChallengeLike(boolean isLike){
        // Opens the loading dialog, which the reply handler closes on both its success and failure
        // paths.
        loadingDialogOpen();
        JSONObject params = new JSONObject();
        // If building the body fails, the exception is printed and the request still goes out with
        // whatever keys were added.
        try {
            params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            params.putOpt("ChallengeID", data.getChallengeID());
            params.putOpt("IsLikeCheck", isLike);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A handler on the main looper runs the reply on the UI thread, where the views can be
        // touched.
        ClsMainUrl.SetChallengeLike( new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode)msg.obj;
                // A transport failure shows the network-error toast and leaves the button and VO
                // as they were.
                if (response.isSuccess()) {
                    requestSetChallengeLikeSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        },params);
    }


    // 좋아요 결과 처리
    private void requestSetChallengeLikeSuccess(ClsResponseCode response) {
        JSONObject result;
        // The body is JSON with IsSuccess, Data and ErrorMsg; getString throws when any key is
        // missing, and the catch below then leaves the UI unchanged.
        StringBuilder recvMessage = (StringBuilder)response.getData();
        try {
            result = new JSONObject(recvMessage.toString());

            String isSuccess = result.getString("IsSuccess");
            String Data = result.getString("Data");
            String ErrorMsg = result.getString("ErrorMsg");

            // Only the exact lowercase "true" counts as success; otherwise ErrorMsg is shown in
            // the common error popup.
            if("true".equals(isSuccess)) {
                // 성공
                btnLike.setSelected(!btnLike.isSelected());
                // The selection is toggled rather than set from the requested value, and Data is
                // the new count; an unselected button showing "4" with Data "5" becomes selected
                // and shows "5".
                btnLike.setText(Data);
                // Stores the flag in the capitalized form that onCreate accepts, so it reads back
                // correctly when the VO is shown again.
                data.setIsLikeCheck(btnLike.isSelected() ? "True" : "False");
                data.setLikeCount(Data);
            } else {
                // 실패
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 백버튼 눌렀을 때
    @Override
    public void onBackPressed() {
        // The header back button also routes here, so both ways out return the possibly updated
        // VO.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("DATA", data);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }
}
