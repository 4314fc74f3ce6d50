package jalveno.challenge.ui.wta;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * Screen that shows the page whose address arrives in the "URL" intent extra, with a back button
 * and a fixed info button.
 */
public class ChallengeWebViewActivity extends BaseActivity{
    private WebView wvShowWeb;

    private WebSettings mWebSetting;
    private Button btBack, btInfo;
    private String mURL;
    private String mChallengeID;
    private TextView tvPageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wta_challenge_inforamtion_act);

        btBack = findViewById(R.id.btBack);
        btInfo = findViewById(R.id.btInfo);
        tvPageTitle = findViewById(R.id.tvPageTitle);

        // Must run after tvPageTitle is found, because it sets the title, and before loadUrl,
        // because it fills mURL.
        getData();
        ///////////웹 뷰어 부분

        wvShowWeb = findViewById(R.id.wvShowWeb);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        wvShowWeb.setWebViewClient(new WebViewClient());
        mWebSetting = wvShowWeb.getSettings();
        mWebSetting.setJavaScriptEnabled(true); // 웹페이지에서 자바스크립트를 사용할 수 있도록 설정합니다.
        mWebSetting.setSupportMultipleWindows(false);
        // javascript가 window.open()으로 창을 자동으로 열지 못하도록 설정
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        // 웹페이지를 화면 너비에 맞춘 개요 모드로 로드
        mWebSetting.setLoadWithOverviewMode(true);
        //wider viewport 사용
        mWebSetting.setUseWideViewPort(true);
        //화면 줌 사용 안 함
        mWebSetting.setSupportZoom(false);
        //화면 줌 컨트롤 사용 안 함
        mWebSetting.setBuiltInZoomControls(false);
        //웹페이지 컨텐츠를 한 열로 배치합니다.
        mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //캐시 사용 않함
        mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //로컬 스토리지 사용
        mWebSetting.setDomStorageEnabled(true);
        wvShowWeb.loadUrl(mURL);

        // The info button is always drawn pressed and never clickable here; for users whose
        // country is "VN" it is hidden.
        btInfo.setBackgroundResource(R.drawable.wta_challenge_on_info_pressed);
        btInfo.setClickable(false);

        if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
            btInfo.setVisibility(View.GONE);
        }
        // 버튼 클릭 이벤트
        btBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    private void getData() {
        Intent intent = getIntent();
        mURL = intent.getStringExtra("URL");

        // The intent must carry a "URL" extra. Addresses containing "yo" or "meo" get the title
        // "Video"; all others get "Information".
        if(mURL.contains("yo") || mURL.contains("meo"))
            tvPageTitle.setText("Video");
        else
            tvPageTitle.setText("Information");
    }
}
