/*
 * Shows a challenge's description page in a WebView, together with a like button. The page address
 * is built from the challenge ID and the stored language only when `data` is present; otherwise
 * mUrl stays empty and nothing loads. Links tapped in the page are handed to other apps through
 * ACTION_VIEW. A like tap asks the server for the opposite of the button's current state. Only a
 * successful reply toggles the button, shows the returned count and writes the new like flag and
 * count back into `data`.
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

public class GroupToGroup_Start_Create_Member_Pager_B_View extends BaseFragment {

	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;

	private WebView webView;
	/**
	 * The empty string means no address, which the check before loadUrl relies on.
	 */
	private String mUrl = "";
	private View _view;
	private Button btnLike;
	private int mPosition = 0;

	public GroupToGroup_Start_Create_Member_Pager_B_View() {
	}
	public GroupToGroup_Start_Create_Member_Pager_B_View(int position) {
		mPosition=position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_group_to_group_start_create_member_pager_b, container, false);

		btnLike = (Button)_view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickLike(view);
			}
		});



		if(data != null){
			// The language is read through mBaseActivity, while the network calls in this fragment
			// use mActivity.
			String lang = NemoPreferManager.getLanguage(mBaseActivity);
			mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID="+data.getChallengeID()+"&lang="+lang;
		}

		webView = (WebView)_view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Scripts and file access are turned off, and LOAD_NO_CACHE makes page loads go to the
		// network instead of the cache.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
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

				// The load waits until the user picks a popup button: either button aborts it.
				if(handler != null){
					openPopup(mContext.getString(R.string.ssl_error), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							handler.cancel();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							handler.cancel();
						}
					}, mContext.getString(R.string.cancel), mContext.getString(R.string.alert_confirm));

				} else {
					// With no handler to answer, the default WebViewClient behaviour handles the
					// error.
					super.onReceivedSslError(view, handler, error);
				}
			}


		});
		if(!"".equals(mUrl)){
			webView.loadUrl(mUrl);
		}
		// Both "True" and "true" count as liked. Null data or any other value leaves the button
		// unselected.
		if(data != null && (("True".equals(data.getIsLikeCheck())) || ("true".equals(data.getIsLikeCheck())))) {
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);
		}
		if(data != null)
			btnLike.setText(data.getLikeCount());

		return _view;
	}


	public void onClickLike(View view) {

		boolean isLike = false;
		// The request asks for the opposite of the selected state, but the button itself only
		// changes once the server confirms.
		if(view.isSelected())
			isLike = false;
		else
			isLike = true;

		requestSetChallengeLike(isLike);
	}
	private void requestSetChallengeLike(boolean isLike){
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			json.putOpt("ChallengeID", data.getChallengeID());
			json.putOpt("IsLikeCheck", isLike);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
				if(responseCode.isSuccess())
				{
					requestSetChallengeLikeSuccess(responseCode);
				}
				else
				{
					Toast.makeText(mActivity, (String)mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}
	private void requestSetChallengeLikeSuccess(ClsResponseCode responseCode) {
		StringBuilder sb = (StringBuilder) responseCode.getData();
		try {
			JSONObject json = new JSONObject(sb.toString());
			String isSuccess = json.getString("IsSuccess");
			// This local `data` holds the new like count and hides the field, which is why the
			// lines below use this.data.
			String data = json.getString("Data");
			String errorMsg = json.getString("ErrorMsg");
			if ("true".equals(isSuccess))
			{
				// Selection is flipped rather than set from isLike, so it mirrors the button's
				// state at the time the reply arrives.
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);
				// "True" or "true" becomes "False". Any other value becomes "True".
				this.data.setIsLikeCheck(("True".equals(this.data.getIsLikeCheck()) || "true".equals(this.data.getIsLikeCheck())) ? "False" : "True");
				// The count is written back so that other users of this challenge object see the
				// same value as the button.
				this.data.setLikeCount(data);

			}
			else
			{
				CommonErrorCode.errorPopup(mActivity,errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reload() {

	}


}
