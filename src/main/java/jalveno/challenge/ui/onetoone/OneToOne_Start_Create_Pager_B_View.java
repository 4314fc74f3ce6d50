/*
 * Second pager page for the one-to-one setup. When data is set, it loads the challenge description
 * into a WebView with JavaScript off, using a URL built from the challenge ID and the stored
 * language. It also shows a like button bound to the like state and count held in data. Pressing
 * the button asks the server for the opposite state through ClsMainUrl.SetChallengeLike, and only
 * a successful reply flips the button and writes the new state and count back into data.
 */
package jalveno.challenge.ui.onetoone;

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

public class OneToOne_Start_Create_Pager_B_View extends BaseFragment {
    private View _view;
    private WebView webView;
    private Button btnLike;

    public OneToOne_Start_Create_Pager_B_View() {

    }

    public OneToOne_Start_Create_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_one_to_one_start_create_pager_b, container, false);

        btnLike = (Button) _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickLike(v);
            }
        });

        // The URL is built only when data is set; otherwise mUrl keeps its initial empty value and
        // no page is loaded.
        if (data != null) {
            String lang = NemoPreferManager.getLanguage(mBaseActivity);
            mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + lang;
        }

        webView = (WebView) _view.findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // With scripts off and file access denied, the page runs without JavaScript and cannot
        // read local files.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);

        // LOAD_NO_CACHE makes each load go to the network rather than reuse a cached copy.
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
                // Every link followed inside the page goes to another app through ACTION_VIEW.
                // Returning true keeps the WebView from loading it. If no app can handle the URL,
                // the link is ignored.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Defers to the default WebViewClient handling, which cancels the load when the
            // certificate check fails.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

        });

        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }
        if (data != null) {
            // Both "True" and "true" mark the challenge as liked; any other value, including null,
            // leaves the button unselected.
            if ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
                btnLike.setSelected(true);
            } else {
                btnLike.setSelected(false);
            }
            // The button text is the like count itself.
            btnLike.setText(data.getLikeCount());
        }

        return _view;
    }

    /**
     * The request asks for the opposite of the button's current selection, and the button only
     * changes once the server confirms. data must be set, since the request reads its challenge
     * ID.
     */
    public void onClickLike(View v) {
        requestSetChallengeLike((v.isSelected() ? false : true));
    }

    private void requestSetChallengeLike(boolean isLike) {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject jData = new JSONObject();
        try {
            jData.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jData.putOpt("ChallengeID", data.getChallengeID());
            // IsLikeCheck is sent as a JSON boolean, not as the "True"/"False" text that data
            // stores.
            jData.putOpt("IsLikeCheck", isLike);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler runs on the main looper and closes the loading dialog before either
                // outcome; a transport failure shows the network error toast.
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode) msg.obj;
                if (res.isSuccess()) {
                    requestSetChallengeLikeSuccess(res);
                } else {
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jData);
    }

    /**
     * When IsSuccess is exactly "true", Data holds the new like count, which becomes both the
     * button text and the count in data; the local data string shadows the field. Missing keys or
     * bad JSON are only logged.
     */
    private void requestSetChallengeLikeSuccess(ClsResponseCode res) {
        StringBuilder sb = (StringBuilder) res.getData();
        try {
            JSONObject job = new JSONObject(sb.toString());
            String isSuccess = job.getString("IsSuccess");
            String data = job.getString("Data");
            String errorMsg = job.getString("ErrorMsg");
            if ("true".equals(isSuccess)) {
                // The selection is toggled locally rather than read from the reply, which matches
                // the state that was just requested.
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(data);
                // "True" or "true" counts as liked here. Any other stored value is replaced with
                // "True".
                this.data.setIsLikeCheck(("True".equalsIgnoreCase(this.data.getIsLikeCheck()) ? "False" : "True"));
                this.data.setLikeCount(data);
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {
    }

    public BaseActivity mBaseActivity;
    private int mPosition = 0;
    public ChallengeInfoVO data;
    private String mUrl = "";
}
