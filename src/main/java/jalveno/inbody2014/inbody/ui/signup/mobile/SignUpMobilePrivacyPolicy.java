/*
 * Shows one web page inside the app, taking the header title and the page address from the intent
 * extras "title" and "url". The header back button simply finishes the activity. The WebView is
 * configured with caching off and zoom off, and any link followed from the page is passed to an
 * ACTION_VIEW intent instead of loading in place. As on the other sign-up screens, a tracking
 * event named after the class is sent at the end of onCreate, and its failures are only logged.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class SignUpMobilePrivacyPolicy extends BaseActivity {

    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;

    private WebView webView;
    private String mTitle = "";
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_privacypolicy);

        // The url is read only when a title extra is present, so callers must supply both extras
        // together or both fields keep their initial values.
        if(getIntent().hasExtra("title")) {
            mTitle = getIntent().getStringExtra("title");
            mUrl = getIntent().getStringExtra("url");
        }

        btn_common_ui_header_back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView)findViewById(R.id.tv_common_ui_header_title);

        tv_common_ui_header_title.setText(mTitle);
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpMobilePrivacyPolicy.this.finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        // LOAD_NO_CACHE makes every load fetch the page from the network rather than from the
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Links are opened in an external viewer instead of this WebView
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView the URL was handled, so it never navigates
                // itself; if no app can open the link, the exception is printed and the tap does
                // nothing.
                return true;
            }
        });

        webView.loadUrl(mUrl);


        /*
        트래킹 코드 (Activity ) start
         */
        try{
            String strDeviceValue = this.getClass().getSimpleName().trim() ;
            sendActivityTrackEvent( strDeviceValue);
        }catch( Exception e){
            Log.d("","Exception");
        }
        /*
        트래킹 코드 (Activity) end
         */
    }
}
