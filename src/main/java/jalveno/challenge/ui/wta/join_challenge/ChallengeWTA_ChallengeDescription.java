/*
 * Android screen that shows one challenge (title, subtitle, banner, like state and a web
 * description) and lets the user like it or join it. The challenge arrives in the launching
 * intent's "DATA" extra and the type in "CHALLENGE_TYPE". Joining runs in order: a confirm popup,
 * a login request, a master-code check, then a join request. A successful join opens
 * ChallengeRegisterActivity and closes this screen. Each request opens the loading dialog before
 * it starts and closes it first thing in a main-looper Handler callback, so the result UI runs on
 * the UI thread.
 */
package jalveno.challenge.ui.wta.join_challenge;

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
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterActivity;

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

public class ChallengeWTA_ChallengeDescription extends BaseActivity {

	/**
	 * Challenge passed in by the caller; its ID drives the description URL and the join and like
	 * requests.
	 */
	private ChallengeInfoVO data;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private Button btn_main_ui_challengeinfo_join, btnLike;

	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private ImageView iv_banner;
	/**
	 * Not used for the join request itself; it is only forwarded unchanged to
	 * ChallengeRegisterActivity after a successful join.
	 */
	private String mChallengeType;

	public static final int REQUEST_CODE = 445;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_wta_challenge_description);

		// Read before setTitle, setLayout and init, because setLayout and setValue dereference
		// data.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
		setTitle();
		this.setLayout();
		this.init();

		// A tracking failure is only logged, so it never stops the screen from being created.
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}

	}

	private ImageButton btn_desc;

	private void setLayout() {
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		btn_main_ui_challengeinfo_join = (Button) findViewById(R.id.btn_main_ui_challengeinfo_join);
		btn_main_ui_challengeinfo_join.setText(getString(R.string.common_challenge_join));
		btnLike = (Button) findViewById(R.id.btnLike);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		// The description button and the D-day graph are hidden, but setValue still feeds the
		// graph its data.
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		btn_desc.setVisibility(View.GONE);
		btn_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
	}

	private void init() {
		setValue();
	}

	private void setValue() {
		NemoPreferManager.getLanguage(mContext);
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		// Progress is the share of time remaining. For example, start 20 and end 10 give a total
		// of 30 and a percent of 1000/30 = 33 (integer division). If either value is 0 or less,
		// the bar shows 100.
		int total = Util.strToInt(data.getStartDuration()), percent = 0;
		int remain = Util.strToInt(data.getEndDuration());
		if(total>0&&remain>0) {
			total += remain;
			percent = (remain * 100) / total;
		}else{
			percent = 100;
		}
		// dday표시바 데이터
		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(),percent);
		// Only "True" or "true" selects the button; any other value, including null, leaves it
		// unselected.
		if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())) {
			btnLike.setSelected(true);
		}
		else {
			btnLike.setSelected(false);
		}
		btnLike.setText(data.getLikeCount());

		// mUrl stays "" when no URL is built, and the check before loadUrl then skips loading.
		if (data != null) {
			String lang = NemoPreferManager.getLanguage(mContext);
			mUrl = "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=" + lang;
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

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

		// Returning true stops the WebView from navigating itself; the link goes to whatever app
		// handles ACTION_VIEW. If no app handles it, the exception is printed and nothing visible
		// happens.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				// Links inside the description open in an external viewer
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
				// Leaves SSL errors to the default WebViewClient behaviour.
				super.onReceivedSslError(view, handler, error);
			}
		});

		if (!"".equals(mUrl)) {
			webView.loadUrl(mUrl);
		}
	}

	/**
	 * Takes a View so it can be bound as a click handler. The login starts on confirm, whatever
	 * position the popup reports; the String callback does nothing.
	 */
	public void onClickStart(View v) {
		CustomTwobuttonPopupDialog popup = new CustomTwobuttonPopupDialog(this);
		popup.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(int position) {
				requestAmwayLogin();
			}

			@Override
			public void onSelectItem(String selectedItem) {

			}
		};
		popup.show();
		// The message is set after show(), on the already visible popup.
		popup.setMessage(getString(R.string.challenge_join_1));

	}

	private void requestAmwayLogin() {
		// When there is no connection, the method does nothing and gives the user no feedback.
		if (ClsNetworkCheck.isConnectable()) {
			JSONObject params = new JSONObject();
			try {
				NemoPreferManager.getMyEmail(mContext);
				NemoPreferManager.getMyPass(mContext);
				NemoPreferManager.getLanguage(mContext);
				// UID is the only field put into the login parameters.
				params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}

			loadingDialogOpen();
			ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Closed before the result is inspected, so the dialog goes away on both
					// success and failure.
					loadingDialogClose();
					ClsResponseCode result = (ClsResponseCode) msg.obj;
					if (result.isSuccess()) {
						StringBuilder sb = (StringBuilder) result.getData();
						CommonFc.log(sb.toString());
						try {
							JSONObject jObj = new JSONObject(sb.toString());
							ChallengeInfoVO vo = new ChallengeInfoVO();
							// Missing keys default to "", so an absent MasterCode or State leads
							// to the master-code popup.
							String AdaNo = CommonFc.getJsonValue(jObj, "AdaNo", "");
							String MasterCode = CommonFc.getJsonValue(jObj, "MasterCode", "");
							String State = CommonFc.getJsonValue(jObj, "State", "");
							String Motivation = CommonFc.getJsonValue(jObj, "Motivation", "");
							CommonFc.log("AdaNo:" + AdaNo);
							CommonFc.log("MasterCode:" + MasterCode);
							CommonFc.log("State:" + State);
							CommonFc.log("Motivation:" + Motivation);
							// Motivation is saved only when present, so an empty reply keeps any
							// earlier stored value.
							if (!Motivation.equals("")) {
								BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
							}
							// Joining requires an active master code
							if(MasterCode.equals("")||!State.equals("Active")) {
								CustomPopupDialog popup = new CustomPopupDialog(mContext);
								popup.setMessage(getString(R.string.challenge_popup_mastercode));
								popup.show();
							}else {
								requestJoinChallenge();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						// A failed login shows the same master-code popup as an inactive account,
						// after logging the error on screen.
						OnScreenLog.log((Activity) mContext, result.getErrorMsg());
						CustomPopupDialog popup = new CustomPopupDialog(ChallengeWTA_ChallengeDescription.this);
						popup.setMessage(getString(R.string.challenge_popup_mastercode));
						popup.show();
					}
				}
			}, params);
		}
	}

	private void requestJoinChallenge() {
		if (ClsNetworkCheck.isConnectable()) {
			JSONObject params = new JSONObject();
			try {
				params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
				params.putOpt("ChallengeID", data.getChallengeID());
				// The join is always sent as "SINGLE", whatever mChallengeType holds.
				params.putOpt("ChallengeType", "SINGLE");
			} catch (Exception e) {
				e.printStackTrace();
			}

			loadingDialogOpen();
			ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					loadingDialogClose();
					ClsResponseCode result = (ClsResponseCode) msg.obj;
					if (result.isSuccess()) {
						requestJoinChallengeSuccess(result);
					} else {
						OnScreenLog.log((Activity) mContext, result.getErrorMsg());
					}
				}
			}, params);
		}
	}

	/**
	 * The transport can succeed while the body reports failure, so IsSuccess must be the string
	 * "true". getString throws if IsSuccess, Data or ErrorMsg is missing; that exception is caught
	 * and printed, with no UI response.
	 */
	private void requestJoinChallengeSuccess(ClsResponseCode result){
		StringBuilder sb = (StringBuilder) result.getData();
		try {
			JSONObject jObj = new JSONObject(sb.toString());
			String iSuccess = jObj.getString("IsSuccess");
			String Data = jObj.getString("Data");
			String ErrorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(iSuccess)) {
				Gson gson = new Gson();
				// Data is itself a JSON string that Gson turns into the challenge handed to the
				// register screen.
				ChallengeInfoVO vo = gson.fromJson(Data, ChallengeInfoVO.class);
				Intent intent = new Intent(this, ChallengeRegisterActivity.class);
				intent.putExtra("CHALLENGE_TYPE", mChallengeType);
				intent.putExtra("DATA", vo);
				startActivity(intent);
				// Flags the app-wide challenge state as changed before finish() removes this
				// screen from the back stack.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				finish();
			} else {
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private WebView webView;
	private String mUrl = "";

	public void onClickLike(View v) {
		// Asks for the opposite of the button's current state. The button itself is not toggled
		// until the server confirms.
		requestSetChallengeLike(v.isSelected() ? false : true);
	}

	private void requestSetChallengeLike(boolean isCheck) {

		// Unlike join, there is no connectivity check here; the dialog opens at once and closes in
		// the callback.
		loadingDialogOpen();

		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			params.putOpt("ChallengeID", data.getChallengeID());
			params.putOpt("IsLikeCheck", isCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();

				final ClsResponseCode result = (ClsResponseCode) msg.obj;
				if (result.isSuccess()) {
					requestSetChallengeLikeSuccess(result);
				} else{
					// Any transport failure shows the generic network toast and leaves the button
					// unchanged.
					Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, params);

	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode result) {
		StringBuilder sb = (StringBuilder) result.getData();
		try {
			JSONObject sucess = new JSONObject(sb.toString());
			String iSuccess = sucess.getString("IsSuccess");
			String Data = sucess.getString("Data");
			String ErrorMsg = sucess.getString("ErrorMsg");

			if ("true".equals(iSuccess)) {
				// On confirmation the selection flips locally, for example unselected to selected
				// after a request with true. The returned Data string becomes the new like count
				// text.
				btnLike.setSelected(btnLike.isSelected() ? false : true);
				btnLike.setText(Data);
			} else {
				// A body-level failure shows the server's ErrorMsg and leaves the button state and
				// count untouched.
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
