/*
 * Shows a single content item as a web page inside a WebView. onCreate binds the header and
 * WebView in initializeLayout before initialize uses them. initialize sets the title, opens the
 * loading dialog and loads the page for the CONTENTS_ID extra, or finishes the activity when that
 * extra is null or empty. The dialog is closed from the WebViewClient once the page finishes.
 */
package jalveno.inbody2014.inbody.ui.highlights;

import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class ContentsCenterView extends BaseActivity {

    private final String CONTENTS_TYPE_USEFUL_INFO = "INFO";
    private final String CONTENTS_TYPE_BEST_PRACTICE = "PRACTICE";
    private final String CONTENTS_TYPE_EVENT = "EVENT";

    private TextView tv_common_ui_header_title;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_highlights_view);

        initializeLayout();
        initialize();
    }

    private void initialize() {
        getIntent().getStringExtra("CONTENTS_TYPE");

        tv_common_ui_header_title.setText(R.string.highlights_1);

        loadingDialogOpen();

        String contentsId = getIntent().getStringExtra("CONTENTS_ID");
        if (contentsId != null && !contentsId.isEmpty()) {
            webView.loadUrl("https://contents-api.example/Challenge/WebView/ContentsCenterView?ContentsID=" + contentsId);
        } else {
            finish();
        }

    }

    private void initializeLayout() {
        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        ImageView btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btn_common_ui_header_back.setOnClickListener((View v) -> {
            finish();
        });

        webView = (WebView) findViewById(R.id.webView); //자바스크립트 사용가능하도록 설정
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport mode makes the WebView honour the page's viewport meta tag rather than its
        // narrow default.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps link navigation inside this WebView instead of handing it to an
        // external browser, and it gives the hook for closing the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The close is posted 300 ms later on the main looper, leaving a short pause after
                // the load before the dialog goes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialogClose();
                    }
                }, 300);
            }
        });
    }

}
