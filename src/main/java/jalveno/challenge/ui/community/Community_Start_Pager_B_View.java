/*
 * Shows one challenge's description in a WebView, with a like button that toggles the like on the
 * server. onCreateView builds the description URL from the public data field and the saved
 * language, sets up the WebView so taps on links open in outside apps, and shows the like state
 * and count from data. A tap sends the opposite of the button's selected state through
 * ClsMainUrl.SetChallengeLike. The main-thread handler closes the loading dialog and, on success,
 * parses the JSON reply, flips the button and writes the new flag and count back into data. data
 * and mBaseActivity are set from outside and must be in place before the view is created.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONObject;

public class Community_Start_Pager_B_View extends BaseFragment {
    private Button btnLike;
    private WebView webView;
    private String mUrl = "";
    private View _view;
    private int mPosition = 0;
    /**
     * The challenge this page shows; it is read when the view is built and updated after a
     * successful like, and a like tap reads it without a null check.
     */
    public ChallengeInfoVO data;
    public BaseActivity mBaseActivity;


    public Community_Start_Pager_B_View() {
    }

    public Community_Start_Pager_B_View(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.challenge_community_start_pager_b, container, false);

        btnLike = (Button) _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike(v);
            }
        });

        // Without data, mUrl stays empty, so the check before loadUrl skips loading and the page
        // stays blank.
        if (data != null) {
            String strLanguage = NemoPreferManager.getLanguage(mBaseActivity);
            mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + strLanguage;
        }
        webView = (WebView) _view.findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //자바스크립트 비허용
        webView.getSettings().setJavaScriptEnabled(false);
        //자바스크립트 새창 띄우기(멀티뷰) 허용
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //파일 엑세스 비활성화(XSS 취약점)
        webView.getSettings().setAllowFileAccess(false);
        //Wide viewport 설정
        webView.getSettings().setLoadWithOverviewMode(false);
        //컨텐츠 사이즈 맞추기
        webView.getSettings().setUseWideViewPort(false);
        //멀티 브라우저
        webView.getSettings().setSupportMultipleWindows(true);
        //브라우저 캐쉬 초기화
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //data saved
        webView.getSettings().setDomStorageEnabled(true);
        //줌관련
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Every navigation the page starts is handed to an ACTION_VIEW activity, and returning
        // true keeps the WebView on its first page; if no app can open the URI the exception is
        // logged and the tap has no effect.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;        //do not load url
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // With a handler, a popup is shown whose buttons both call cancel, so the page
                // with the certificate error does not load; with no handler the default
                // WebViewClient handling runs.
                if (handler != null) {
                    openPopup(mContext.getString(R.string.ssl_error)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.cancel();
                                }
                            }
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.cancel();
                                }
                            }, mContext.getString(R.string.cancel), mContext.getString(R.string.alert_confirm));
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }

        // The flag comes as a string in either case, so "True" or "true" selects the button, while
        // "False", any other text or null leaves it unselected.
        if (data != null && ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck()))) { //"False" or "True"
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }
        if (data != null) {
            btnLike.setText(data.getLikeCount());
        }

        return _view;
    }

    public void onClickLike(View v) {
        // The request asks for the inverse of the current selection, so a selected button sends
        // false; the button only changes after the server confirms.
        boolean check = !v.isSelected();
        requestSetChallengeLike(check);   // RequestSetLike 요청
    }

    private void requestSetChallengeLike(boolean check)
    {
        // This dialog is closed in the reply handler whatever the response, so each request closes
        // exactly the dialog it opened.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject params = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null, so a missing UID or challenge ID is
            // dropped from the request rather than sent as null.
            params.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            params.putOpt("ChallengeID", data.getChallengeID());
            params.putOpt("IsLikeCheck", check);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so the callback can update the button and show
        // toasts.
        ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {           //handler 요청에 대한 응답을 처리할 핸들러

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                // A failed transport shows a generic network toast; a request that reached the
                // server but was refused is handled through IsSuccess in the success path.
                if (responseCode.isSuccess()) {
                    requestSetChallengeLikeSuccess(responseCode);
                } else {
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, params);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode response) {

        // The reply body is read as JSON that must hold IsSuccess, Data and ErrorMsg; getString
        // throws if any key is missing, and the catch then only logs, leaving the button
        // unchanged.
        StringBuilder sbResponse = (StringBuilder) response.getData();

        try {
            JSONObject jObj2 = new JSONObject(sbResponse.toString());

            String isSuccess = jObj2.getString("IsSuccess");
            String data = jObj2.getString("Data");
            String errMsg = jObj2.getString("ErrorMsg");

            // Only lowercase "true" counts as success here; any other value shows the server's
            // error message in a popup.
            if ("true".equals(isSuccess)) {
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(data);

                // The stored flag is flipped in "True"/"False" form, matching what onCreateView
                // reads, so a recreated view shows the new state and count.
                this.data.setIsLikeCheck(("True".equals(this.data.getIsLikeCheck()) || "true".equals(this.data.getIsLikeCheck())) ? "False" : "True");
                this.data.setLikeCount(data);
            } else {
                CommonErrorCode.errorPopup(mActivity, errMsg);  //에러타입에 따른 팝업 생성
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so the description and like state refresh only when the view is created again.
     */
    @Override
    public void reload() {

    }
}
