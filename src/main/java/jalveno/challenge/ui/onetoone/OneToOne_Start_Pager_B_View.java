/*
 * Shows a challenge's description page in a WebView together with a like button that toggles
 * through the server. The host sets data and mBaseActivity before the view is built; the URL is
 * built from data's ChallengeID and the stored language, and the button's selected state and text
 * come from data. A like press sends the opposite of the current state, and on success the button
 * and data are both updated so they stay in step. Links tapped in the page open outside the app,
 * and SSL errors are shown in a popup that always cancels the load.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONObject;

public class OneToOne_Start_Pager_B_View extends BaseFragment {
	private View _view;
	public BaseActivity mBaseActivity;
	/**
	 * Stays empty when data is null, which skips loadUrl below.
	 */
	private String mUrl = "";
	private WebView webView;
	private Button btnLike;

	private int mPosition = 0;
	public ChallengeInfoVO data;

	public OneToOne_Start_Pager_B_View() {
		super();
	}

	public OneToOne_Start_Pager_B_View(int pos) {
		super();
		this.mPosition = pos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.challenge_one_to_one_start_pager_b, container, false);


		btnLike = (Button)_view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLike(v);
			}
		});



		if (data != null) {
			String lang = NemoPreferManager.getLanguage(mBaseActivity);
			mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID="
					+ data.getChallengeID() + "&lang=" + lang;
		}



		// 웹뷰 설정 및 URL Request
		webView = (WebView) _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false); // 스크립트사용안함.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);            // 파일 권한 없음.
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); // 캐시 not use
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);                   // 기본 줌설정 일어나지 않게.
		webView.getSettings().setBlockNetworkImage(false);          // 네트워크 이미지 차단 안함
		webView.getSettings().setLoadsImagesAutomatically(true);    // 웹에 이미지리소스 자동로드
		webView.getSettings().setAllowContentAccess(true);          // 컨텐츠 접근 권한 주기
		webView.getSettings().setAppCacheEnabled(true);             // 웹캐시 사용
        webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page opens in an external app. Returning true
				// keeps the WebView on the description. If no app can handle the link,
				// the link is ignored.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Both popup actions call cancel, so whichever button is pressed, a page with a
				// certificate error is never loaded.
				if (handler != null) {
					openPopup(mContext.getString(R.string.ssl_error),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									handler.cancel();
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									handler.cancel();
								}
							},
                            mContext.getString(R.string.cancel), mContext.getString(R.string.alert_confirm));
				}
				else {
					super.onReceivedSslError(view, handler, error);
				}

			}
		});

		if(!"".equals(mUrl)) {
			webView.loadUrl(mUrl);
		}

		// Only "True" or "true" counts as liked; any other value, null included, shows the button
		// unselected. data is read here without a check, so it must be set before the view is
		// built.
		if ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
			btnLike.setSelected(true);
		} else {
			btnLike.setSelected(false);
		}
		btnLike.setText(data.getLikeCount());

		return _view;
	}


	/**
	 * 좋아요 버튼
	 *
	 * @param v
	 */
	public void onClickLike(View v) {
		// The selected state is the current like, so a selected button sends false (unlike) and an
		// unselected one sends true.
		requestSetChallengeLike(!v.isSelected());
	}

	/**
	 * 챌린지 정보 좋아요 설정
	 *
	 * @param isLike 좋아요 여부
	 */
	private void requestSetChallengeLike(boolean isLike) {
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject params = new JSONObject();
		try {
			// Uses mActivity rather than mBaseActivity for the loading dialog, the preferences and
			// the messages.
			params.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			params.putOpt("ChallengeID", data.getChallengeID());
			params.putOpt("IsLikeCheck", isLike);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode code = (ClsResponseCode) msg.obj;
				if (code.isSuccess() == true) {
					requestSetChallengeLikeSuccess(code);
				} else {
					// Any failed transport shows the generic network message and leaves the button
					// unchanged.
					Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, params);
	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode code) {
		StringBuilder jsonString = (StringBuilder) code.getData();
		try {
			JSONObject json = new JSONObject(jsonString.toString());
			String IsSuccess = json.getString("IsSuccess");
			String Data = json.getString("Data");
			String ErrorMsg = json.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {


				// Data carries the new like count. For example, if data holds "true" and "5" and
				// the server answers Data "4", the button turns unselected, shows "4", and data
				// becomes "False" and "4".
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(Data);

				// The flag is flipped from its own previous value rather than from isLike, so it
				// stays in step with the button as long as both started the same.
				data.setIsLikeCheck(("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) ? "False" : "True");
				data.setLikeCount(Data);
			} else {
				CommonErrorCode.errorPopup(mActivity, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void reload() {

	}
}
