/*
 * Shows one challenge's description page in a WebView with a like button under it, as a fragment.
 * onCreateView builds the page address from the assigned challenge data and the stored language,
 * loads it, and sets the button's selected state and count from that same data. A click sends the
 * opposite of the button's current state to the server. Only a successful reply flips the button,
 * shows the returned count and writes the new like state and count back into the data object, so
 * the button and the data stay in step.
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

/**
 * 그룹챌린지 - 챌린지 설명 웹뷰와 좋아요 버튼
 */
public class GroupToGroup_Start_Vs_Pager_B_View extends BaseFragment {

	/**
	 * data should be assigned before onCreateView runs. The like state, count and page URL are
	 * read from it there only when it is set.
	 */
	public BaseActivity mBaseActivity;
	private Button btnLike;
	private WebView webView;
	private View _view;
	/**
	 * Stays empty when data is absent, and then the WebView loads nothing.
	 */
	private String mUrl = "";
	/**
	 * The like toggle writes its new state and count into this object, so any holder of the same
	 * reference sees the change.
	 */
	public ChallengeInfoVO data;
	private int mPosition = 0;

	public GroupToGroup_Start_Vs_Pager_B_View() {

	}

	public GroupToGroup_Start_Vs_Pager_B_View(int nPosition) {
		mPosition = nPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.challenge_group_to_group_start_vs_pager_b, container, false);

		btnLike = _view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLike(v);
			}
		});

		String strLang  = "";
		if(data != null) {
			strLang = NemoPreferManager.getLanguage(mBaseActivity);
			// The address carries the challenge ID and the language read from preferences through
			// mBaseActivity.
			mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + strLang;
		}

		webView = (WebView) _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//참인 경우 웹뷰가 새 창을 열 수 있도록 하는 JavaScript // default:false
		webView.getSettings().setAllowFileAccess(false); // 파일 통신 사용 변경
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시 사용 금지
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false); // 웹뷰에서 사이트 줌 컨텐츠 사용 금지
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		// WebViewClient 지정
		webView.setWebViewClient(new WebViewClient(){
			// Every link followed inside the page goes to the system as an ACTION_VIEW intent, and
			// true is returned so the WebView itself does not navigate; when no app can handle the
			// address, the exception is printed and the tap does nothing.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {
				//모든 url을 현재 view에서 브라우저가 아닌 다른 앱을 통해 실행 가능하게 함
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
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

		if(data != null) {
			// Only the exact strings "True" and "true" count as liked; any other value, including
			// null, leaves the button unselected.
			if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
				btnLike.setSelected(true);
			}
			else {
				btnLike.setSelected(false);
			}
			btnLike.setText(data.getLikeCount());
		}

		return _view;
	}

	public void onClickLike(final View v) {
		// Selected stands for liked, so the request asks for the opposite; the button itself is
		// not changed until the server answers with success.
		requestSetChallengeLike(!v.isSelected());
	}

	private void requestSetChallengeLike( boolean agreeYn ) {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject param = new JSONObject();
		// A failure while building the parameters is only printed, and the request is still sent
		// with whatever fields were added.
		try {
			param.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			param.putOpt("ChallengeID", data.getChallengeID());
			param.putOpt("IsLikeCheck", agreeYn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				// This local data is the network response and shadows the field, which is why the
				// success path writes through this.data.
				ClsResponseCode data = (ClsResponseCode)msg.obj;
				if(data.isSuccess()){
					requestSetChallengeLikeSuccess(data);
				} else {
					Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, param);

	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode data){
		// The body must be JSON with IsSuccess, Data and ErrorMsg keys; if any is missing,
		// getString throws and the catch below drops the reply without touching the button.
		StringBuilder returnData = (StringBuilder)data.getData();
		try {
			JSONObject json = new JSONObject(returnData.toString());
			String is_success = json.getString("IsSuccess");
			String return_data = json.getString("Data");
			String error_message = json.getString("ErrorMsg");
			// IsSuccess is compared as lowercase text, and Data holds the new like count as the
			// server returns it.
			if("true".equals(is_success)){
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(return_data);
				// Flips the stored flag by spelling: "True" or "true" becomes "False", and any
				// other value becomes "True".
				this.data.setIsLikeCheck(("True".equals(this.data.getIsLikeCheck()) || "true".equals(this.data.getIsLikeCheck())) ? "False" : "True");
				this.data.setLikeCount(return_data);
			} else {
				CommonErrorCode.errorPopup(mActivity, error_message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reload() {
	}

}
