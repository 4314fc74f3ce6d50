/*
 * Shows a challenge's description page in an embedded WebView, with a like button that toggles the
 * user's like on the server. The caller fills the public data and mBaseActivity fields before the
 * view is built. onCreateView builds the page URL from data's challenge ID and the stored
 * language, then sets the button's selected state and label from data. A click sends the inverted
 * selection through requestSetChallengeLike. Its main-thread handler passes a successful response
 * to requestSetChallengeLikeSuccess, which flips the button and writes the new like state and
 * count back into data.
 */
package jalveno.challenge.ui.grouptogroup;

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

/**
 * 상세 정보
 */
public class GroupToGroup_Start_Team_Pager_B_View extends BaseFragment {

    /**
     * Challenge shown by this page, read in onCreateView and updated after a successful like, so
     * it must be assigned before the view is created and before the button is clicked.
     */
    public ChallengeInfoVO data;
    /**
     * Used here only to read the stored language when building the page URL.
     */
    public BaseActivity mBaseActivity;
    private View _view;
    private Button btnLike;
    private WebView webView;
    /**
     * Stays empty when data is null, and then nothing is loaded into the WebView.
     */
    private String mUrl = "";
    private int mPosition = 0;

    public GroupToGroup_Start_Team_Pager_B_View() {
    }

    public GroupToGroup_Start_Team_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.challenge_group_to_group_start_team_pager_b, container, false);

        btnLike = (Button) _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike(v);
            }
        });

        // The language is appended as the lang parameter so the description comes back in the
        // app's language.
        if (data != null) {
            String mlanguage = NemoPreferManager.getLanguage(mBaseActivity);
            mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID="+data.getChallengeID()+"&lang="+ mlanguage;
        }

        webView = (WebView) _view.findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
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

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts is handed to an external app through
                // ACTION_VIEW, and returning true keeps the WebView on its current page; if no app
                // can open the URL the exception is only printed.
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
                // With a handler, a popup is shown and both of its buttons cancel the request, so
                // a page with a certificate error is never loaded; default handling runs only when
                // the handler is null.
                if (handler != null){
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
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }

        // Both capitalisations of the like flag count as liked; any other value, or a null data,
        // leaves the button unselected.
        if (data != null && ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck()))) {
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
        // The selection state mirrors the current like status, so the request asks for the
        // opposite; the button itself changes only after the server confirms.
        boolean isLike = !v.isSelected();
        requestSetChallengeLike(isLike);
    }

    private void requestSetChallengeLike(boolean like) {
        // The loading dialog stays open until the handler below runs and closes it.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject obj = new JSONObject();
        // putOpt skips null values, so a null UID or challenge ID leaves that key out of the
        // request body.
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            obj.putOpt("ChallengeID", data.getChallengeID());
            obj.putOpt("IsLikeCheck", like);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper so the dialog, toast and button updates run on the UI thread;
        // msg.obj must be a ClsResponseCode.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Post Process
                CommonFc.loadingDialogClose();

                ClsResponseCode data = (ClsResponseCode) msg.obj;
                // A failed response only shows a generic network toast; a successful one still has
                // its body's IsSuccess flag checked in requestSetChallengeLikeSuccess.
                if (data.isSuccess()) {

                    // Data Process Start
                    requestSetChallengeLikeSuccess(data);
                    // Data Process End

                } else {
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Net Start
        ClsMainUrl.SetChallengeLike(handler, obj);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode data) {
        // The body is a JSON object with IsSuccess, Data (the new like count) and ErrorMsg;
        // getString throws if any key is missing, and the exception is only printed, leaving the
        // button unchanged.
        StringBuilder sb = (StringBuilder) data.getData();
        try {
            JSONObject _root = new JSONObject(sb.toString());
            String isSuccess = _root.getString("IsSuccess");
            String likeCount = _root.getString("Data");
            String errorMsg = _root.getString("ErrorMsg");

            // Only lowercase true counts here; getString turns a JSON boolean true into "true".
            if ("true".equals(isSuccess)) {
                // 성공 처리

                // Data Update
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(likeCount);

                // Update Data Structure

                this.data.setIsLikeCheck(("True".equals(this.data.getIsLikeCheck()) || "true".equals(this.data.getIsLikeCheck())) ? "False" : "True");
                this.data.setLikeCount(likeCount);

            } else {
                // 에러처리
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a reload request from the base class refreshes nothing on this page.
     */
    @Override
    public void reload() {
    }
}
