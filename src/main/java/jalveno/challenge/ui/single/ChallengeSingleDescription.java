/*
 * Shows the detail screen for one single-type challenge, built from the ChallengeInfoVO passed in
 * the launching intent's "DATA" extra: title, subtitle, banner, like button and a WebView with the
 * challenge description page. Joining is a chain of calls. onClickStart shows a confirm dialog,
 * and choosing in it calls requestAmwayLogin to check the account. An active account with both
 * codes then calls requestJoinChallenge, whose success opens ChallengeSinglePlaying and closes
 * this screen. Liking sends the toggled state and changes the button only after the server
 * confirms. Each network reply is handled on a main-looper Handler that first closes the loading
 * dialog opened before the request.
 */
package jalveno.challenge.ui.single;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.graph.GraphDday;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeSingleDescription extends BaseActivity {

	/**
	 * Challenge read from the intent in onCreate; setLayout, init and every request read its
	 * fields, so it must be present before they run.
	 */
	private ChallengeInfoVO data;
	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;

	private ImageButton btn_desc;

	private Button btnLike;
	private Button btn_main_ui_challengeinfo_join;

	private WebView webView;
	/**
	 * Stays empty until init builds the description address; the empty check before loadUrl then
	 * skips loading.
	 */
	private String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_single_description);

		// Must be read before setLayout and init, because both dereference it.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		// setLayout must come before init: init writes into the views that setLayout looks up.
		setTitle();
		setLayout();
		init();

		// A tracking failure is only logged, so the screen still opens.
		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private ImageView iv_banner;

	private void setLayout() {
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		
		btn_main_ui_challengeinfo_join = (Button) findViewById(R.id.btn_main_ui_challengeinfo_join);
		btn_main_ui_challengeinfo_join.setText(getString(R.string.common_challenge_join));

		btnLike = (Button) findViewById(R.id.btnLike);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// The description button is hidden here, and its click listener does nothing.
		btn_desc.setVisibility(View.GONE);
		btn_desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		// The d-day graph is hidden, though init still passes it its data.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
	}

	private void init() {
		String language = NemoPreferManager.getLanguage(mContext);

		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

		// Graph value is the end share of the two durations as a whole percent, e.g. start 30, end
		// 10: total 40, 10*100/40 = 25; if either is 0 or less it stays 100. Integer division
		// drops the fraction.
		int startDuration = Util.strToInt(data.getStartDuration());
		int endDuration = Util.strToInt(data.getEndDuration());
		int total = 100;
		if (startDuration > 0 && endDuration > 0) {
			total = startDuration + endDuration;
			total = (endDuration * 100) / total;
		}
		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), total);

		// The like flag counts only in "True" or "true" casing; any other value, null included,
		// shows the button unselected.
		if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);
		}
		// Like count is shown as the raw string from the challenge data.
		btnLike.setText(data.getLikeCount());

		if (data != null) {
			language = NemoPreferManager.getLanguage(mContext);
			// Address carries the challenge id and the stored language code as query parameters.
			mUrl = "https://service.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + language;
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		// No cache, so the description page is fetched again on each load.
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
					Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intentUrl);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
					// Falls back to the default WebViewClient handling, which cancels the load on
					// a certificate error.
					super.onReceivedSslError(view, handler, error);
				}
		});
		if (!"".equals(mUrl))
			webView.loadUrl(mUrl);
	}

	/**
	 * Shows a two-button confirm dialog; only the int callback starts the account check, and the
	 * String callback is ignored. The message is set after show().
	 */
	public void onClickStart(View v) {
		CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(this);
		dialog.mSelectListItemListener = new SelectListItemListener() {

			@Override
			public void onSelectItem(int checkedId) {
				requestAmwayLogin();
			}

			@Override
			public void onSelectItem(String type) {
			}
		};
		dialog.show();
		dialog.setMessage(getString(R.string.challenge_popup_checkinbody));
	}
	
	/**
	 * Checks whether the account may join; with no connection nothing is sent and no message
	 * appears. Only the UID goes into the request body.
	 */
	private void requestAmwayLogin() {
		if (ClsNetworkCheck.isConnectable()) {

			JSONObject jsonObject = new JSONObject();// 전송할 데이터

			try {
				String email = NemoPreferManager.getMyEmail(mContext);
				String pass = NemoPreferManager.getMyPass(mContext);
				String language = NemoPreferManager.getLanguage(mContext);
				if ("cn".equals(language))
					language = "zh";
				if ("ms".equals(language))
					language = "en";

				jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Opened before the request; the handler closes it first on both the success and the
			// failure path.
			loadingDialogOpen();
			ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					loadingDialogClose();
					ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

					// Success path parses the body for AdaNo, MasterCode, State and Motivation,
					// each defaulting to an empty string when absent.
					if (responseCode.isSuccess()) {
						StringBuilder data = (StringBuilder) responseCode.getData();
						CommonFc.log(data.toString());
						try {
							JSONObject jsonValue = new JSONObject(data.toString());
							ChallengeInfoVO vo = new ChallengeInfoVO();
							
							String AdaNo = CommonFc.getJsonValue(jsonValue, "AdaNo", "");
							String MasterCode = CommonFc.getJsonValue(jsonValue, "MasterCode", "");
							String State = CommonFc.getJsonValue(jsonValue, "State", "");
							String Motivation = CommonFc.getJsonValue(jsonValue, "Motivation", "");
							
							CommonFc.log("AdaNo:" + AdaNo);
							CommonFc.log("MasterCode:" + MasterCode);
							CommonFc.log("State:" + State);
							CommonFc.log("Motivation:" + Motivation);
							
							// A non-empty Motivation is saved to preferences whatever the rest of
							// the response says.
							if(!Motivation.equals("")) BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
							
							// 마스터 코드가 없으면 인바디 설정 하도록 팝업 메세지
							if (MasterCode.equals("") || !State.equals("Active")) {
								CustomPopupDialog popup = new CustomPopupDialog(ChallengeSingleDescription.this);
								popup.setMessage(getString(R.string.challenge_popup_mastercode));
								popup.show();
							}
							else {
								// Here MasterCode is set and State is "Active", so AdaNo alone
								// decides: present means join, empty shows the single-challenge
								// notice.
								if(State.equals("Active") && !AdaNo.equals(""))
								{
									requestJoinChallenge();
								}
								else
								{
									CustomPopupDialog popup = new CustomPopupDialog(ChallengeSingleDescription.this);
									popup.setMessage(getString( R.string.challenge_popup_abo_single));
									popup.show();
								}
							}
						} catch (Exception e) {
							// A parse error is only printed; no popup is shown and the loading
							// dialog is already closed.
							e.printStackTrace();
						}
					} else {
						// A failed request is logged on screen and shows the same master-code
						// popup as an inactive account.
						OnScreenLog.log((Activity) mContext, responseCode.getErrorMsg());
						CustomPopupDialog popup = new CustomPopupDialog(ChallengeSingleDescription.this);
						popup.setMessage(getString(R.string.challenge_popup_mastercode));
						popup.show();
					}
				}
			}, jsonObject);
		}
	}

	/**
	 * Sends UID, ChallengeID and the fixed type "SINGLE"; with no connection nothing is sent.
	 */
	private void requestJoinChallenge() {
		if (ClsNetworkCheck.isConnectable()) {

			JSONObject jsonObject = new JSONObject();// 전송할 데이터

			try {
				jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
				jsonObject.putOpt("ChallengeID", data.getChallengeID());
				jsonObject.putOpt("ChallengeType", "SINGLE");
			} catch (Exception e) {
				e.printStackTrace();
			}

			loadingDialogOpen();
			ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					loadingDialogClose();
					ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

					if (responseCode.isSuccess()) {
						requestJoinChallengeSuccess(responseCode);
					} else {
						// A failed join request only logs the error on screen; the user stays on
						// this screen.
						OnScreenLog.log((Activity) mContext, responseCode.getErrorMsg());
					}
				}
			}, jsonObject);
		}
	}

	/**
	 * Reads the reply envelope's IsSuccess, Data and ErrorMsg as strings; getString throws if any
	 * key is missing, which lands in the catch and shows nothing.
	 */
	private void requestJoinChallengeSuccess(ClsResponseCode responseCode) {
		StringBuilder jsonData = (StringBuilder) responseCode.getData();

		try {
			JSONObject jsonValue = new JSONObject(jsonData.toString());
			String IsSuccess = jsonValue.getString("IsSuccess");
			String Data = jsonValue.getString("Data");
			String ErrorMsg = jsonValue.getString("ErrorMsg");

			// Only lowercase "true" counts as success; a JSON boolean true read through getString
			// gives that text.
			if ("true".equals(IsSuccess)) {
				// Data holds the joined challenge as JSON, passed to the playing screen under the
				// same "DATA" key this screen reads.
				ChallengeInfoVO vo = new Gson().fromJson(Data, ChallengeInfoVO.class);
				OnScreenLog.log(null, "data = " + Data);

				Intent intent = new Intent(ChallengeSingleDescription.this, ChallengeSinglePlaying.class);
				intent.putExtra("DATA", vo);
				startActivity(intent);
				// Flags the app-wide challenge state with setNeedChange(true) before finish
				// removes this screen from the back stack.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

				finish();
			} else {
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the opposite of the button's current selection; the button itself changes only in
	 * requestSetChallengeLikeSuccess.
	 */
	public void onClickLike(View v) {
		requestSetChallengeLike(!v.isSelected());
	}

	/**
	 * Unlike the join requests, there is no connectivity check; the loading dialog opens before
	 * the body is built.
	 */
	private void requestSetChallengeLike(boolean isLike) {
		loadingDialogOpen();

		JSONObject jsonObject = new JSONObject();// 전송할 데이터
		try {
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("ChallengeID", data.getChallengeID());
			jsonObject.putOpt("IsLikeCheck", isLike);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

				if (responseCode.isSuccess()) {
					requestSetChallengeLikeSuccess(responseCode);
				} else {
					// Any transport failure shows a generic network toast, and the button is left
					// as it was.
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG)
							.show();
				}
			}
		}, jsonObject);
	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode responseCode) {
		StringBuilder jsonData = (StringBuilder) responseCode.getData();

		try {
			JSONObject jsonValue = new JSONObject(jsonData.toString());
			String IsSuccess = jsonValue.getString("IsSuccess");
			String Data = jsonValue.getString("Data");
			String ErrorMsg = jsonValue.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				// Flips the selection and shows the count the server returns, e.g. unselected with
				// "4", request true, reply Data "5": the button becomes selected and shows "5".
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(Data);
			} else {
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
