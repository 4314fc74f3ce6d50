/*
 * Shows a challenge's description page in a WebView along with a like button. The page address is
 * built from the challenge ID and the user's language, but only when teamInfoData is set. Any link
 * the page follows opens in an external app instead of in the view. A tap on like sends the
 * opposite of the button's current state. The button, its count and teamInfoData change only after
 * the server confirms.
 */
package jalveno.challenge.ui.team;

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

public class Team_Start_Pager_B_View extends BaseFragment {

	private View _view;

	/**
	 * An empty value means no page is loaded; it stays empty when teamInfoData is null.
	 */
	private String mUrl = "";

	private WebView webView;

	public BaseActivity mBaseActivity;
	public ChallengeInfoVO teamInfoData;

	private Button btnLike;

	private int mPosition = 0;

	public Team_Start_Pager_B_View() {}
	public Team_Start_Pager_B_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_team_start_pager_b, container, false);

		btnLike = (Button)_view.findViewById(R.id.btnLike);

		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickLike(view);
			}
		});

		if(teamInfoData != null) {
			// The language is read through mBaseActivity, so that public field has to be set along
			// with teamInfoData.
			String language = NemoPreferManager.getLanguage(mBaseActivity);
			mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID="+teamInfoData.getChallengeID()+"&lang="+language;
		}
		
		webView = (WebView)_view.findViewById(R.id.webView);

		// 스크롤바
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 자바스크립트 설정
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(false);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setAllowFileAccess(false);

		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);		// 새창 띄우기 허용 여부

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);		// 캐시 사용 안함 (project cache no)
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBlockNetworkImage(false);			// 이미지 차단 비허용
		webView.getSettings().setLoadsImagesAutomatically(true);	// 로딩 후 이미지 자동 로드
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			// 해당 웹뷰에서 새창 안열리게 처리
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation goes to an ACTION_VIEW intent, and returning true stops the
				// WebView from loading it itself. If no app can handle the intent, the exception
				// is printed and nothing opens.
				Intent intent_www = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent_www);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Keeps the default WebViewClient handling, which cancels the load on a
				// certificate error.
				super.onReceivedSslError(view, handler, error);
			}
		});

		if(!"".equals(mUrl))
			webView.loadUrl(mUrl);

		if(teamInfoData != null) {
			// Only "True" or "true" counts as liked; any other value, including null, leaves the
			// button unselected.
			if("True".equals(teamInfoData.getIsLikeCheck()) || "true".equals(teamInfoData.getIsLikeCheck())) {
				btnLike.setSelected(true);
			}else {
				btnLike.setSelected(false);
			}
			btnLike.setText(teamInfoData.getLikeCount());
		}

		return _view;
	}

	public void onClickLike(View v) {

		// The requested state is the opposite of the current selection; the button itself does not
		// change until the response arrives.
		boolean isLike = !v.isSelected();
		requestSetChallengeLike(isLike);
	}

	private void requestSetChallengeLike(final boolean isLike) {
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject parameters = new JSONObject();

		try {
			parameters.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			parameters.putOpt("ChallengeID", teamInfoData.getChallengeID());
			// The flag is put as a JSON boolean, not a string.
			parameters.putOpt("IsLikeCheck", isLike);

		} catch(Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

				if(responseCode.isSuccess()) {
					requestSetChallengeLikeSuccess(responseCode);
				} else {
					Toast.makeText(mActivity, (String)mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		};

		ClsMainUrl.SetChallengeLike(mHandler, parameters);
	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode responseCode) {

		StringBuilder data = (StringBuilder)responseCode.getData();

		try {
			JSONObject jobj = new JSONObject(data.toString());
			String success = jobj.getString("IsSuccess");

			String successData = jobj.getString("Data");

			String errorMsg = jobj.getString("ErrorMsg");

			if("true".equals(success)) {

				// The state is toggled rather than set from the requested value. The Data string
				// from the server becomes the new like count shown on the button.
				btnLike.setSelected(!btnLike.isSelected());

				btnLike.setText(successData);

				// The string flag is flipped, ignoring case: "true" becomes "False" and anything
				// else becomes "True".
				teamInfoData.setIsLikeCheck("True".equalsIgnoreCase(teamInfoData.getIsLikeCheck()) ? "False" : "True");
				teamInfoData.setLikeCount(successData);

			}else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
