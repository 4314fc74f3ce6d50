/*
 * Shows a challenge's description page in a WebView, next to a like button that carries the like
 * count. The page URL is built from the challenge ID and the saved language only when data is set.
 * Links on the page are handed to other apps instead of loading inside the view. Tapping like
 * sends the opposite of the button's current selected state. The button, the stored like flag and
 * the count change only after the server reports success.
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

public class GroupToGroup_Start_Pager_B_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    public ChallengeInfoVO data;

    private View _view;
    private WebView webView;
    private Button btnLike;
    private int mPosition = 0;
    private String mUrl = "";

    public GroupToGroup_Start_Pager_B_View() {
    }

    public GroupToGroup_Start_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_pager_b, container, false);
        btnLike = _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike(v);
            }
        });

        // mUrl stays empty when data is null, and then nothing is loaded.
        if(data != null)
        {
            String language = NemoPreferManager.getLanguage(mBaseActivity);
            mUrl = "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + language;
        }
        webView = (WebView)_view.findViewById(R.id.webView);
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
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // Returning true stops the WebView from navigating to the link itself.
                return true;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,final SslError error) {
                // SSL errors go to the default WebViewClient handling.
                super.onReceivedSslError(view, handler,error);
            }
        });
        if("".equals(mUrl) == false) {
            webView.loadUrl(mUrl);
        }

        // The like flag is stored as text, and both True and true count as liked. This line reads
        // data with no null check, so data must be set by the time the view is created.
        boolean yn = "True".equals(data.getIsLikeCheck()) == true || "true".equals(data.getIsLikeCheck()) == true;
        if(yn){
            btnLike.setSelected(true);
        }
        else {
            btnLike.setSelected(false);
        }
        btnLike.setText(data.getLikeCount());
        return _view;
    }

    @Override
    public void reload() {
    }

    public void onClickLike(View v)
    {
        // The requested state is the inverse of the button's selected flag. The flag itself flips
        // only in the success handler, not here.
        boolean enabled = !v.isSelected();
        requestSetChallengeLike(enabled);
    }

    /**
     * Sends UID, ChallengeID and the boolean IsLikeCheck. A failed transport result shows a
     * network-error toast and leaves the button untouched.
     */
    private void requestSetChallengeLike (boolean like)
    {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jsonObj.putOpt("ChallengeID", data.getChallengeID());
            jsonObj.putOpt("IsLikeCheck", like);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode resCode = (ClsResponseCode) msg.obj;
                if(resCode.isSuccess()) {
                    requestSetChallengeLikeSuccess(resCode);
                }
                else {
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonObj);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode resCode) {
        StringBuilder jb = (StringBuilder)resCode.getData();

        try {
            JSONObject jObj = new JSONObject(jb.toString());

            String isSuccess = jObj.getString("IsSuccess");
            // The Data value is the new like count; it is shown as the button text and stored back
            // into the challenge.
            String data = jObj.getString("Data");
            final String errorMsg = jObj.getString("ErrorMsg");

            if("true".equals(isSuccess)) {
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(data);
                // Flips the stored text flag. For example, true or True becomes False, and any
                // other value, including False, becomes True.
                this.data.setIsLikeCheck("True".equals(this.data.getIsLikeCheck()) == true || "true".equals(this.data.getIsLikeCheck()) == true ? "False" : "True");
                this.data.setLikeCount(data);
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
