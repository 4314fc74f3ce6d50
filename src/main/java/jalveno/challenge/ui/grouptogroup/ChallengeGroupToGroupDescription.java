/*
 * Shows one group challenge's details and lets the user like it or join it. These details are the
 * title, subtitle, banner, like state and a web page describing the challenge. The challenge
 * arrives as the "DATA" extra and is kept in data, which every later step reads. Joining takes two
 * server calls chained through main-thread handlers: a login check whose answer must carry a
 * master code and an "Active" state, then the join request itself. When the join succeeds, the
 * start screen opens with the server's challenge info and this screen finishes. Liking sends the
 * opposite of the button's current selection and flips the button only after the server agrees.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.ui.CustomPopupDialog;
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

public class ChallengeGroupToGroupDescription extends BaseActivity {
	
	private WebView webView;
	/**
	 * Stays empty unless a challenge is present; init loads the web view only when this is
	 * non-empty.
	 */
	private String mUrl = "";
	/**
	 * Challenge passed in by the caller; layout setup, init and each request read its ID, like
	 * state, durations or banner.
	 */
	private ChallengeInfoVO data;
	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageView iv_banner;
	private ImageButton btn_desc;
	private Button btnLike;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_description);
		// The cast expects the caller to have put a ChallengeInfoVO under "DATA"; setLayout and
		// init read it right away.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		// 타이틀바 세팅
		setTitle();
		// Order matters: setLayout binds the views and hides the description button and D-day
		// graph before init fills them with values.
		setLayout();
		init();
		try {
			// Tracking is reported under the simple class name; a failure there is only logged, so
			// screen setup still completes.
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void setLayout() {
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		btnLike = findViewById(R.id.btnLike);

		// Loads the challenge's BannerImage into iv_banner through Util, also passing a local
		// drawable resource.
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// The description button is hidden and its click handler is empty, so it has no effect on
		// this screen.
		btn_desc.setVisibility(View.GONE);
		btn_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The D-day graph is hidden here, although init still feeds it values.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

	}
	
	private void init(){

        String langCode = NemoPreferManager.getLanguage(mContext);

        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Durations arrive as strings and are turned into ints by Util.strToInt; their sum is the
        // whole period.
        int startduration = Util.strToInt(data.getStartDuration());
        int endduration = Util.strToInt(data.getEndDuration());
        int periodTotal = startduration + endduration;

        // Stays 100 unless both parts are positive. For example, start 10 and end 30 give
        // 30*100/40 = 75, while a zero on either side keeps 100. Integer division truncates, so 1
        // of 3 gives 33.
        int amountPercent = 100;

        if(startduration>0 && endduration>0) {
            amountPercent = (endduration*100) / periodTotal;
        }

        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), amountPercent);

		if (data != null) {
			String lang = NemoPreferManager.getLanguage(mContext);
			// The description page address carries the challenge ID and the stored language code
			// as query parameters.
			mUrl = "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID="
					+ data.getChallengeID() + "&lang=" + lang;
			
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript stays off, so the page is shown as static content, while DOM storage and
		// content access are turned on below.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐쉬
		// 사용
		// 하지
		// 않게 끔
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBlockNetworkImage(false); // 이미지를
		// 표시할
		// 것인지
		// 알려줌.
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// Each link tapped in the page goes to the system as an ACTION_VIEW intent instead of
		// loading inside this view. Returning true tells the WebView the link was handled; if no
		// app can open it, the exception is only printed.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			// Delegates certificate errors to the default WebViewClient handling, which cancels
			// the load.
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError exception) {
				super.onReceivedSslError(view, handler, exception);
			}

		});
		if (!"".equals(mUrl)) {
			webView.loadUrl(mUrl);
		}
		// The like flag is a string: both "True" and "true" select the button, and anything else,
		// including null, leaves it unselected.
		if ("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck()))
			btnLike.setSelected(true);
		else
			btnLike.setSelected(false);
		// The like count string becomes the button's text.
		btnLike.setText(data.getLikeCount());
	}

	/**
	 * Start handler: it begins the chain in which the join request is sent only if the login check
	 * passes.
	 */
	public void onClickStart(View v){
		requestAmwayLogin();
	}

	private void requestAmwayLogin() {

		// With no connection, nothing is sent and nothing is shown.
		if(ClsNetworkCheck.isConnectable()) {

			JSONObject jsonParam = new JSONObject();
			try {
				String id = NemoPreferManager.getMyEmail(mContext);
				String pw = NemoPreferManager.getMyPass(mContext);
				String language = NemoPreferManager.getLanguage(mContext);
				// 감시코소 중국의 경우 zh 대문자로 회신
				if("cn".equals(language)){
					language = "zh";
				}else if("ms".equals(language)){
					language = "ms";
				}
				// Only the UID goes into the request body; putOpt skips the key if the stored UID
				// is null.
				jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//프로그레스바
			loadingDialogOpen();


			// The handler is bound to the main looper so the callback can touch views and dialogs.
			// It closes the loading dialog first in every branch.
			ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {

					loadingDialogClose();
					ClsResponseCode msgData = (ClsResponseCode) msg.obj;
					if(msgData.isSuccess()){
						StringBuilder data = (StringBuilder)msgData.getData();
						CommonFc.log(data.toString());

						try {
							JSONObject jsonObj = new JSONObject(data.toString());


							ChallengeInfoVO dataAmway = new ChallengeInfoVO();


							String strAdaNo = CommonFc.getJsonValue(jsonObj, "AdaNo", "");
							String strMasterCode = CommonFc.getJsonValue(jsonObj, "MasterCode", "");
							String strState = CommonFc.getJsonValue(jsonObj, "State", "");
							String strMotivation = CommonFc.getJsonValue(jsonObj, "Motivation", "");

							CommonFc.log("AdaNo:" + strAdaNo);
							CommonFc.log("MasterCode:" + strMasterCode);
							CommonFc.log("State:" + strState);
							CommonFc.log("Motivation:" + strMotivation);

							// A non-empty motivation is saved to preferences whether or not the
							// join goes ahead.
							if(!strMotivation.equals("")) {
								BodykeySeaPreferManager.setAssessmentMotivation(mContext,strMotivation);
							}

							// Joining needs both a master code and a State of exactly "Active".
							// For example, State "Inactive" or an empty MasterCode shows the
							// master-code popup and stops here.
							if(strMasterCode.equals("")  || !strState.equals("Active")){
								CustomPopupDialog popup = new CustomPopupDialog(ChallengeGroupToGroupDescription.this);
								popup.setMessage(getString(R.string.challenge_popup_mastercode));
								popup.show();
							} else  {
								requestJoinChallenge();
							}


						} catch (Exception e) {
							e.printStackTrace();
						}

					}else{
						// A failed request shows the same master-code popup as a rejected account,
						// after logging the error on screen.
						OnScreenLog.log((Activity) mContext, msgData.getErrorMsg());
						CustomPopupDialog popup = new CustomPopupDialog(ChallengeGroupToGroupDescription.this);
						popup.setMessage(getString(R.string.challenge_popup_mastercode));
						popup.show();
					}
				}
			}, jsonParam);
		}
	}



	
	private void requestJoinChallenge(){

		if(ClsNetworkCheck.isConnectable()) {

			JSONObject jsonParam = new JSONObject();
			try {
				// The join request names the user, this challenge and the fixed type "GROUP".
				jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
				jsonParam.putOpt("ChallengeID", data.getChallengeID());
				jsonParam.putOpt("ChallengeType", "GROUP");

			} catch (Exception e) {
				e.printStackTrace();
			}
			//프로그레스바
			loadingDialogOpen();


			ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {

					loadingDialogClose();
					ClsResponseCode msgData = (ClsResponseCode) msg.obj;
					if(msgData.isSuccess()){
						requestJoinChallengeSuccess(msgData);
					}else{
						OnScreenLog.log((Activity) mContext, msgData.getErrorMsg());
					}
				}
			}, jsonParam);
		}
	}
	
	/**
	 * Parses the response envelope, which must contain IsSuccess, Data and ErrorMsg; otherwise
	 * getString throws and the catch only prints it. When IsSuccess is "true", Data is parsed with
	 * Gson into the challenge info handed to the start screen.
	 */
	private void requestJoinChallengeSuccess(ClsResponseCode msgData){
		StringBuilder data = (StringBuilder)msgData.getData();


		try {
			JSONObject jsonObj = new JSONObject(data.toString());

			String isSuccess = jsonObj.getString("IsSuccess");
			String strData = jsonObj.getString("Data");
			String strErrorMsg = jsonObj.getString("ErrorMsg");

			if("true".equals(isSuccess)){

				Gson gson = new Gson();
				ChallengeInfoVO dataAmway = gson.fromJson(strData, ChallengeInfoVO.class);

				OnScreenLog.log(null, "data = " + strData);
				Intent intent = new Intent(ChallengeGroupToGroupDescription.this, ChallengeGroupToGroupStart.class);
				intent.putExtra("DATA", dataAmway);

				startActivity(intent);
				// Marks the shared challenge state as needing change, then finishes so this
				// description is not left behind the start screen.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

				finish();

			}else{
				CommonErrorCode.errorPopup(mContext, strErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the opposite of the button's current selection; the button itself changes only
	 * after the server confirms.
	 */
	public void onClickLike(View v){
		requestSetChallengeLike(!v.isSelected());
	}

	private void requestSetChallengeLike(boolean isLike) {
		loadingDialogOpen();

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonParam.putOpt("ChallengeID", data.getChallengeID());
			// IsLikeCheck is sent as a JSON boolean.
			jsonParam.putOpt("IsLikeCheck", isLike);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {

				loadingDialogClose();
				ClsResponseCode msgData = (ClsResponseCode) msg.obj;
				if(msgData.isSuccess()){
					requestSetChallengeLikeSuccess(msgData);
				}else{
					// A transport failure shows a generic network toast and leaves the like state
					// as it was.
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonParam);
	}


	private void requestSetChallengeLikeSuccess(ClsResponseCode msgData){
		StringBuilder data = (StringBuilder)msgData.getData();


		try {
			JSONObject jsonObj = new JSONObject(data.toString());

			String isSuccess = jsonObj.getString("IsSuccess");
			String strData = jsonObj.getString("Data");
			String strErrorMsg = jsonObj.getString("ErrorMsg");

			if("true".equals(isSuccess)){

				// On success the selection flips and the text becomes the returned Data string,
				// replacing the count set in init. A body IsSuccess other than "true" shows the
				// error popup and changes nothing.
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(strData);

			}else{
				CommonErrorCode.errorPopup(mContext, strErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
