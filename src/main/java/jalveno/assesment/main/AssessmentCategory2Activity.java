/*
 * Shows one assessment PDF chosen by the launching Intent. onCreate binds the header and WebView,
 * then reads the "category1", "category2" and "title" extras. It builds a language-specific PDF
 * address from the two categories and loads it into the WebView through the Google Docs embedded
 * viewer. A loading indicator starts before the load and stops when the WebView reports the page
 * finished.
 */
package jalveno.assesment.main;

import jalveno.assesment.R;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.FileDownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.microsoft.appcenter.analytics.Analytics;

import java.io.File;

public class AssessmentCategory2Activity extends DefaultActivity implements FileDownloader.DownCallback {

	private String category1;
    private String category2;

    private String headTitle;

    private TextView assessmentCategoryTitle;
	private WebView assessmentCategoryPdfWebView;

	public void goBack(View view) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

    private String getCategory1() {
        return category1;
    }

    private void setCategory1(Intent intent) {
        category1 = intent.getStringExtra("category1");
    }

    private String getCategory2() {
        return category2;
    }

    private void setCategory2(Intent intent) {
        category2 = intent.getStringExtra("category2");
    }

    /**
     * Maps the stored app language to a folder, defaulting to "assessment"; e.g. language "ms",
     * category1 "Diet" and category2 "Sleep well" give .../assessment_my/Diet/Sleep%20well.pdf. It
     * reads the category fields, so both setters must run first.
     */
    private String getPdfURL(){
        String language = BodykeySeaPreferManager.getLanguage(this);
        String assessmentLanguage = "assessment";
        if("th".equals(language)){
            assessmentLanguage = "assessment_th";
        }else if("ms".equals(language)){
            assessmentLanguage = "assessment_my";
        }else if("cn".equals(language)){
            assessmentLanguage = "assessment_zh";
        }else if("in".equals(language)){
            assessmentLanguage = "assessment_id";
        }else if("vi".equals(language)){
            assessmentLanguage = "assessment_vn";
        }

        String url = "http://pdf.assets.example/" + assessmentLanguage + "/" + Uri.encode(category1) + "/" + Uri.encode(category2) + ".pdf";

        return url;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(Intent intent) {
        this.headTitle = intent.getStringExtra("title");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_category_activity);

        Intent intent = getIntent();

		// defineDefaultView must run first because the next call writes to the title view and
		// WebView it looks up.
		defineDefaultView();
		defineDefaultEvent_Value(intent);

        // Analytics failures are caught and only logged, so they cannot stop the screen from
        // opening.
        try {
            Analytics.trackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
	}

	private void defineDefaultView() {
		assessmentCategoryTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		// The header back button finishes without the end_enter/end_exit transition that goBack
		// applies.
		findViewById(R.id.btn_common_ui_header_back).setOnClickListener( new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				finish();
			}
		});
		assessmentCategoryPdfWebView = (WebView) findViewById(R.id.assessment_category_pdf);
	}

    private void defineDefaultEvent_Value(Intent intent){

        setCategory1(intent);
        setCategory2(intent);

        setHeadTitle(intent);
        assessmentCategoryTitle.setText(getHeadTitle());
        progressStart();
        assessmentCategoryPdfWebView.getSettings().setJavaScriptEnabled(true);
        assessmentCategoryPdfWebView.getSettings().setPluginState( WebSettings.PluginState.ON );
        // Stops the indicator started just above once the viewer page reports it has finished
        // loading.
        assessmentCategoryPdfWebView.setWebViewClient( new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressStop();
            }
        });
        String pdfURL = getPdfURL();
        // the PDF is shown through the Google Docs embedded viewer
        String strPdfUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL);
        // Encoding the whole PDF address keeps its ':' and '/' characters inside the viewer's url
        // query parameter.
        assessmentCategoryPdfWebView.loadUrl( strPdfUrl );

    }

	/**
	 * Fetches the same PDF address through FileDownloader, passing the URL, this class's simple
	 * name and "1" as task arguments, with this activity as the completion callback.
	 */
	private void showPdf() {
        String pdfURL = getPdfURL();
		String name = getClass().getSimpleName();
		new FileDownloader(this,pdfURL,this).execute(new String[]{pdfURL, name, "1"});
	}

	@Override
	public void afterFinishFileDownload(boolean isSuccess, File file) {
	}

	/**
	 * Returning false lets this WebView load navigations itself instead of handing them to another
	 * app.
	 */
	private class WebViewCallback extends WebViewClient {
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

}
