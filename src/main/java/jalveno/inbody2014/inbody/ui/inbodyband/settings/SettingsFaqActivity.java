/*
 * Shows the web page named by the "url" intent extra in a WebView with JavaScript and DOM storage
 * on and caching off. Any link the page navigates to is handed to other apps as a VIEW intent
 * instead of loading in place. Page script can close the screen by calling
 * InBody.callAndroid("Back"). The hardware back key steps back through WebView history before
 * leaving the activity.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SettingsFaqActivity extends BaseActivity {
    private String mUrl = "";
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_faq);

        // Without the extra, mUrl keeps its initial value and that is what gets loaded below.
        if(getIntent().hasExtra("url"))
        {
            mUrl = getIntent().getStringExtra("url");
        }

        webView = findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(false);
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

                // Every navigation becomes an ACTION_VIEW intent for whichever app claims the URL;
                // if none does, the exception is only logged and the page stays as it is.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("", "ActivityNotFoundException");
                }
                // Returning true tells the WebView not to load the URL itself.
                return true;
            }
        });

        // Exposes this object to page script under the name "InBody"; only methods marked
        // @JavascriptInterface are reachable from script. "Back" finishes the activity and any
        // other string is only logged.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callAndroid(String res) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
                Log.i(this.getClass().getSimpleName(),"callAndroid "+res);
                if("Back".equals(res)){
                    finish();
                }
            }
        }, "InBody");
        webView.loadUrl(mUrl);

        // Tracking failures are logged and swallowed so they cannot stop the screen from opening.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private class InBody {
        private SettingsFaqActivity activity;

        public InBody(SettingsFaqActivity activity) {
            this.activity = activity;
        }

        public void callAndroid(String res) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
            Log.i(this.getClass().getSimpleName(),"callAndroid "+res);
            if("Back".equals(res)){
                activity.finish();
            }
        }
    }

    /**
     * Back goes one page back in the WebView when it has history and consumes the event by
     * returning true; otherwise the default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
