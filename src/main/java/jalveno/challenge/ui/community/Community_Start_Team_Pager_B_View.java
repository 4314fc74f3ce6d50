/*
 * Shows a challenge's description page in a WebView together with a like button and its count.
 * When `data` is set before onCreateView, the page URL is built from the challenge ID and the
 * stored language, and links tapped inside the page go to an external ACTION_VIEW handler instead
 * of loading in place. A tap on Like sends the opposite of the button's current state. Only a
 * confirmed reply updates the button and the IsLikeCheck and LikeCount fields of `data`, so the
 * view and the VO stay in step.
 */
package jalveno.challenge.ui.community;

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

public class Community_Start_Team_Pager_B_View extends BaseFragment {
	/**
	 * Remains empty when `data` is null, which makes onCreateView skip loadUrl.
	 */
	private String mUrl = "";
	private WebView webView;
	/**
	 * Challenge info assigned by the host; read for the URL and the like state, and updated in
	 * place after a successful like toggle.
	 */
	public ChallengeInfoVO data;
	private View _view;
	public BaseActivity mBaseActivity;
	private Button btnLike;
	private int mPosition = 0;

	public Community_Start_Team_Pager_B_View() {
	}
	public Community_Start_Team_Pager_B_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_community_start_pager_b, container, false);
		btnLike = _view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickLike(view);
			}
		});
		// The URL exists only when `data` is set, and the language comes from stored preferences
		// via mBaseActivity, so the host must assign that activity too.
		if (data != null) {
			String lang = NemoPreferManager.getLanguage(mBaseActivity);
			mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + lang;
		}
		webView = _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		// LOAD_NO_CACHE makes each load fetch the description from the network rather than from
		// cache.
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
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}



			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

		});


		if (!"".equals(mUrl)) {
			webView.loadUrl(mUrl);

		}

		// IsLikeCheck counts as liked when it is "True" or "true"; the like count string is shown
		// as the button text, e.g. "12".
		if (data != null) {
			if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
				btnLike.setSelected(true);
			} else {
				btnLike.setSelected(false);
			}
			btnLike.setText(data.getLikeCount());
		}
		return _view;
	}

	/**
	 * A selected (liked) button sends false and an unselected one sends true; the button itself
	 * changes only after the server confirms.
	 */
	public void onClickLike(View v) {
		requestSetChallengeLike(!v.isSelected());
	}

	private void requestSetChallengeLike(boolean isLike) {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject jobj = new JSONObject();
		try {
			jobj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			jobj.putOpt("ChallengeID", data.getChallengeID());
			jobj.putOpt("IsLikeCheck", isLike);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode rc = (ClsResponseCode) msg.obj;
				if (rc.isSuccess() == true) {
					requestSetChallengeLikeSuccess(rc);
				} else {
					Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.SetChallengeLike(mHandler, jobj);
	}

	/**
	 * On success the selection flips, Data is shown as the new count, and IsLikeCheck toggles
	 * case-insensitively between "True" and "False". The local `data` shadows the field, hence
	 * this.data. A missing reply key or a refusal leaves every state unchanged.
	 */
	private void requestSetChallengeLikeSuccess(ClsResponseCode rc) {
		StringBuilder sb = (StringBuilder) rc.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String result = object.getString("IsSuccess");
			String data = object.getString("Data");
			String error = object.getString("ErrorMsg");
			if ("true".equals(result)) {
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);

				this.data.setIsLikeCheck("True".equalsIgnoreCase(this.data.getIsLikeCheck()) ? "False" : "True");
				this.data.setLikeCount(data);
			} else {
				CommonErrorCode.errorPopup(mActivity, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reload() {

	}

}
