/*
 * Shows a one-to-one challenge passed in the launching Intent under "DATA": its title, subtitle,
 * banner, like count and a description page in a WebView. The start button runs two server calls
 * in order. First a login check, whose reply must carry a non-empty MasterCode and the State
 * "Active". Then a join request, whose returned challenge is handed to ChallengeOneToOneStart
 * before this screen finishes. The like button asks the server for the opposite of its current
 * selection and flips it only after the server confirms. All replies arrive on main-looper
 * Handlers, so every view update runs on the UI thread.
 */
package jalveno.challenge.ui.onetoone;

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

public class ChallengeOneToOneDescription extends BaseActivity {

	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private ImageButton btn_desc;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageView iv_banner;
	
	private WebView webView;
	/**
	 * Filled in onCreate from the Intent extra, and setLayout and init dereference it straight
	 * away, so the launching Intent must carry it.
	 */
	private ChallengeInfoVO data;
	private Button btnLike;
	/**
	 * Stays empty unless init builds the page address, and while it is empty loadUrl is never
	 * called.
	 */
	private String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Must run before setLayout and init, which both read data.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setContentView(R.layout.challenge_one_to_one_description);
		setTitle();
		setLayout();
		init();
		try{
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		}catch(Exception e){
			Log.d("", "Exception");
		}
	}

	private void setLayout(){
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner= (ImageView)findViewById(R.id.iv_banner);
		btnLike = (Button)findViewById(R.id.btnLike);
		
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		btn_desc.setVisibility(View.GONE);		
		btn_desc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
					}
				});
		
		
		// The D-day graph is hidden here, yet init still passes it the end duration and a
		// percentage.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
	}

	private void init(){
		String lang = NemoPreferManager.getLanguage(mContext);
		
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		
		// Both durations go through Util.strToInt, and the ratio below is used only when both are
		// positive; otherwise percent is fixed at 100.
		int i_StartDuration = Util.strToInt(data.getStartDuration());
		int i_EndDuration = Util.strToInt(data.getEndDuration());
		
		int total, pos;
		int percent;
		
		// Share of the whole challenge period that is still remaining
		if(i_StartDuration > 0 && i_EndDuration > 0)
		{
			total = i_EndDuration;
			pos = total * 100;
			// Integer division truncates: start 20 and end 80 give 8000 / 100 = 80, and start 1
			// and end 2 give 200 / 3 = 66.
			percent = pos / (i_StartDuration + i_EndDuration);
		}
		else
		{
			total = 100;
			pos = total;
			percent = 100;			
		}
		
		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), percent);
		
		// Only "True" or "true" mark the button selected; any other value, including null, leaves
		// it unselected.
		if("True".equals(data.getIsLikeCheck()) || "true".equals(data.getIsLikeCheck())){
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);			
		}
		
		// The like count from the challenge data is shown as the button's own text.
		btnLike.setText(data.getLikeCount());
		
		if (data != null) {
			String language = NemoPreferManager.getLanguage(mContext);
				mUrl ="https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID="+ data.getChallengeID() + "&lang=" + language;
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		// The description is fetched from the network on every load instead of being served from
		// the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			// Every link the page follows is handed to an external ACTION_VIEW activity. Returning
			// true stops the WebView from navigating itself, so only the first loaded page is ever
			// shown here. If no app can handle the URL, the exception is printed and nothing
			// opens.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			// Tell the user about the certificate error and do not continue loading
			public void onReceivedSslError(WebView view, final SslErrorHandler handler,
					SslError error) {
				if (handler != null) {
					// Both popup buttons call handler.cancel(), so the load stops whichever one
					// the user picks; with no handler the base WebViewClient handling runs
					// instead.
					openPopup(mContext.getString(R.string.ssl_error),
							new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							handler.cancel();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							handler.cancel();
						}
					}, mContext.getString(R.string.cancel),
					mContext.getString(R.string.alert_confirm));
				} else {
					super.onReceivedSslError(view, handler, error);
				}
			}
		});

		if (!"".equals(mUrl)) {
			webView.loadUrl(mUrl);
		}
	}

	/**
	 * Public with a single View parameter so it can serve as a click handler; it starts the
	 * login-then-join sequence.
	 */
	public void onClickStart(View v) {
		
		requestAmwayLogin();
	}

	private void requestAmwayLogin() {
		// When the network check fails, the method returns without opening a dialog or giving any
		// feedback.
		if (ClsNetworkCheck.isConnectable()) {
			JSONObject json = new JSONObject();

			try {
				String email = NemoPreferManager.getMyEmail(mContext);
				String pwd = NemoPreferManager.getMyPass(mContext);
				String lang = NemoPreferManager.getLanguage(mContext);
				if ("cn".equals(lang)) {
					lang = "zh";
				}

				// The request body carries only the UID.
				json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The handler closes this dialog as its first step, on both the success and the
			// failure path.
			loadingDialogOpen();
			ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {				

				@Override
				public void handleMessage(Message msg) {
					loadingDialogClose();

					ClsResponseCode res = (ClsResponseCode) msg.obj;
					if (res.isSuccess()) {
						StringBuilder data1 = (StringBuilder) res.getData();

						CommonFc.log(data1.toString());
						
						try {
							
							JSONObject obj = new JSONObject(data1.toString());
							ChallengeInfoVO clsdata = new ChallengeInfoVO();
							
							String AdaNo = CommonFc.getJsonValue(obj, "AdaNo", "");
							String MasterCode = CommonFc.getJsonValue(obj, "MasterCode", "");
							String State = CommonFc.getJsonValue(obj, "State", "");
							String Motivation = CommonFc.getJsonValue(obj, "Motivation", "");
							
							CommonFc.log("AdaNo:" + AdaNo);
							CommonFc.log("MasterCode:" + MasterCode);
							CommonFc.log("State:" + State);
							CommonFc.log("Motivation:" + Motivation);
							
							// An empty Motivation leaves the stored assessment motivation
							// unchanged.
							if(!Motivation.equals("")){
								BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
							}
							
							// Joining goes ahead only when MasterCode is non-empty and State
							// equals "Active" exactly, including case; every other combination,
							// and any failed response, shows the master-code popup instead.
							if(!MasterCode.equals("") && State.equals("Active"))
							{
								requestJoinChallenge();
							}
							else
							{
								CustomPopupDialog popup = new CustomPopupDialog(ChallengeOneToOneDescription.this);
								popup.setMessage(getString(R.string.challenge_popup_mastercode));
								popup.show();		
							}
							
						} catch (Exception e) {
							// Malformed JSON is only printed; the loading dialog is already
							// closed, so the screen stays as it was.
							e.printStackTrace();
						}														
					} else {
						OnScreenLog.log((Activity)mContext, res.getErrorMsg());
						
						CustomPopupDialog popup = new CustomPopupDialog(ChallengeOneToOneDescription.this);
						popup.setMessage(getString(R.string.challenge_popup_mastercode));
						popup.show();		
					}
				}
			}, json);
		}
	}
	

	/**
	 * Second step of the start flow, reached only from the login handler after the master-code
	 * check passes; it sends the UID, this challenge's ID and the fixed type "ONE".
	 */
	private void requestJoinChallenge() {
		if (ClsNetworkCheck.isConnectable()) {
			JSONObject json = new JSONObject();

			try {
				json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
				json.putOpt("ChallengeID", data.getChallengeID());
				json.putOpt("ChallengeType", "ONE");
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			loadingDialogOpen();
			ClsMainUrl.JoinChallenge(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					loadingDialogClose();

					ClsResponseCode res = (ClsResponseCode) msg.obj;
					if (res.isSuccess()) {
						requestJoinChallengeSuccess(res);
					} else {
						OnScreenLog.log((Activity) mContext, res.getErrorMsg());
					}
				}
			}, json);
		}
	}

	/**
	 * The reply is an envelope with IsSuccess, Data and ErrorMsg. All three keys must be present,
	 * because getString throws on a missing key and the catch below only prints the trace.
	 */
	private void requestJoinChallengeSuccess(ClsResponseCode res) {
		StringBuilder data1 = (StringBuilder) res.getData();
		try {
			JSONObject obj = new JSONObject(data1.toString());
			String IsSuccess = obj.getString("IsSuccess");
			String result = obj.getString("Data");
			String ErrorMsg = obj.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				// This local data hides the field: it is the joined challenge returned by the
				// server, not the one this screen displays.
				ChallengeInfoVO data = new Gson().fromJson(result, ChallengeInfoVO.class);

				OnScreenLog.log(null, "data = " + result);

				Intent intentAssessment = new Intent(this, ChallengeOneToOneStart.class);
				intentAssessment.putExtra("DATA", data);
				startActivity(intentAssessment);

				// Marks the shared challenge state in BodykeyChallengeApp.MainData as needing a
				// change; finish then removes this screen, so back from the start screen does not
				// return here.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				finish();
			} else {
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickLike(View v){
		// Requests the opposite of the button's current selection; the button itself changes only
		// in requestSetChallengeLikeSuccess.
		requestSetChallengeLike(!v.isSelected());
	}

	private void requestSetChallengeLike(final boolean selected){

		// The dialog opens before the request body is built, and the handler closes it on either
		// outcome.
		loadingDialogOpen();

		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			json.putOpt("ChallengeID", data.getChallengeID());
			// Sent as a boolean holding the requested new state, not the current one.
			json.putOpt("IsLikeCheck", selected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ClsMainUrl.SetChallengeLike(new Handler(Looper.getMainLooper()) {	
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if(res.isSuccess()){
					requestSetChallengeLikeSuccess(res);
				}else{
					 // A failed response shows a generic network message rather than the server's
					 // error text.
					 Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

				}
			}
		},json);		
	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode res){
		StringBuilder data1 = (StringBuilder) res.getData();
		try{
			JSONObject obj = new JSONObject(data1.toString());
			String IsSuccess = obj.getString("IsSuccess");
			String result = obj.getString("Data");
			String ErrorMsg = obj.getString("ErrorMsg");
			
			if("true".equals(IsSuccess))
			{
				// Flips the current selection instead of setting the requested value, so a button
				// that starts unselected ends selected after one successful reply. The server's
				// Data replaces the count shown on the button.
				btnLike.setSelected(btnLike.isSelected()?false:true);			
				btnLike.setText(result);
			}
			else
			{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
