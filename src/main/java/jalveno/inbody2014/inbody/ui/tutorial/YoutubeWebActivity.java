/*
 * Shows a web page in a JavaScript-enabled WebView, using the address passed as the "url" intent
 * extra, and lets embedded video go full screen. The chrome client swaps the whole activity layout
 * for a black container holding the player's custom view. It restores the saved original layout
 * when that view is hidden. The back key steps through the WebView's history before falling back
 * to the default handling.
 */
package jalveno.inbody2014.inbody.ui.tutorial;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class YoutubeWebActivity extends BaseActivity {

    private WebView webView;
    /**
     * An empty string means no address was passed, and onCreate then skips loading.
     */
    private String mUrl = "";
    private MyWebChromeClient mWebChromeClient = null;
    private FrameLayout mCustomViewContainer;
    /**
     * Root of the inflated layout, kept so onHideCustomView can put it back after setContentView
     * has replaced it with the full-screen container.
     */
    private View mContentView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_youtube_web);
        // Must run after setContentView, and before any full-screen swap, so that child 0 of the
        // content frame is the inflated layout root.
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        if(getIntent().hasExtra("url")) {
            mUrl = getIntent().getStringExtra("url");
        }

        webView = (WebView) findViewById(R.id.webView);

        mWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        if(!"".equals(this.mUrl))
            webView.loadUrl(mUrl);

        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is kept at a time; a second request is dismissed at once
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomViewContainer = new FrameLayout(YoutubeWebActivity.this);
            mCustomViewContainer.setLayoutParams(LayoutParameters);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(LayoutParameters);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
            // Replacing the content view detaches the original layout, including the WebView,
            // which survives only through mContentView.
            setContentView(mCustomViewContainer);
        }
        @Override
        public void onHideCustomView() {
            // Nothing is shown full screen, so there is nothing to restore.
            if (mCustomView == null) {
                return;
            } else {
                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // Tells the WebView that full screen has ended before the saved layout is
                // reattached as the content view.
                mCustomViewCallback.onCustomViewHidden();
                mContentView.setVisibility(View.VISIBLE);
                setContentView(mContentView);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the previous page while history exists; with no history it reaches
        // the default handling, which normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
