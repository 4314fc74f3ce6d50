/*
 * Shows one body-composition record and lets the user step through older and newer records, share
 * a snapshot of it, or start a new measurement. initialize sets the views and default request
 * values, and onCreate then calls getInbodyData. The response goes through getInbodyDataSuccess
 * into setInBodyData, which stores the JSON text in inbodyData and the record's Datetime in
 * sNowDatetimes, fills the date labels and calls loadGraph and drawShareGraph, both of which
 * reparse inbodyData. Failed requests draw the copy kept by OfflineInbodyPrefer instead.
 * Measurement screens started with request code 100 report back through onActivityResult, which
 * forces a fresh request. After every third connection failure, a chain of dialogs walks the user
 * through recovery.
 */
package jalveno.inbody.main;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.DateFomat;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineInbodyPrefer;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.bodykey.R;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLange;
import jalveno.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLangeVFL;
import jalveno.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLangeWithShare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인바디 데이터 출력 클래스
 */
public class InBodyActivity extends BodykeyBaseActivity {

	/**
	 * Static, so it outlives this instance; while true, onResume shows the saved-data notice, and
	 * only the notice's confirm button clears it.
	 */
	public static boolean isShowPopupBySaveAndUpdate;

	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;

	private Context mContext;
	String reconnect;
	String retry;

	/**
	 * Written by setInBodyData; loadGraph, drawShareGraph and onClickConnect declare locals with
	 * these names and do not read these fields.
	 */
	JSONArray jArray;
	JSONObject jObject;

	/**
	 * Set in onActivityResult after the user's own watch-type measurement that did not come from
	 * the dial; the next setInBodyData treats the loaded Pbf as the new value and then compares it
	 * with strBeforeMeasuredPBF.
	 */
	private boolean bNowInBodyTestDone = false;
	private String strBeforeMeasuredPBF = "";
	private String strNowMeasuredPBF = "";

	/**
	 * 선택된 실제 날짜와 시간
	 */
	private SimpleDateFormat originFormat;
	/**
	 * Parsed from the record's Datetime field; loadGraph returns early while it is null, and a
	 * later parse failure leaves the previous value in place.
	 */
	private Date originDatetimes;
	/**
	 * Raw Datetime string of the record on screen; it is the anchor sent by the previous/next
	 * requests and by the interpretation request.
	 */
	private String sNowDatetimes;
	private String strDisplayNowDatetimes;
	/**
	 * 화면에 표시될 날짜와 시간 형식
	 */
	private SimpleDateFormat newFormat;

	/**
	 * 인바디 데이터
	 */
	private String inbodyData;
	/**
	 * Request parameters for getInbodyData; initialize gives them their defaults and can swap in a
	 * selected member's UID or a calendar date.
	 */
	private String sUid;
	private String sType, sCnt, sLogcnt, sDatetimes, sNext;
	/**
	 * Datetime passed in by the caller; when non-empty, requests send Next as "Manage", the
	 * previous/next buttons are hidden and responses are not cached.
	 */
	String strDateTimes;
	String fromStr;
	String strMemberName;

	/**
	 * View 초기화
	 */
	private String strMoreData;
	/**
	 * Both come from the loaded record and decide in SetPrevNextButton which navigation buttons
	 * stay enabled.
	 */
	private String strDataCnt;
	private TextView tvDatetimes;
	private TextView txt_year;
	private TextView txt_time;

	private RelativeLayout rl_quick_button;
	private ImageView ivConnect;
	private LinearLayout rl_quick_button_dial;
	private ImageView ivConnectDial;
	private ImageButton btnBefore;
	private ImageButton btnAfter;

	private LinearLayout llGraph;
	private LinearLayout llGraphVFL;
	private TextView layoutCommentary;

	private Button btnConnect;
	private RelativeLayout layoutFloatMenu;
	private ImageButton btnFloatDial, btnFloatWatch;
	private TextView tvInBodyWatch;
	private RelativeLayout captureGroup;
	private HorizontalScrollView shareGroup;

	protected void onStop() {
		// Clears the inherited isScreen flag and sets isStop once the screen is no longer visible.
		super.onStop();
		isScreen = false;
		isStop = true;
	}

	protected void onResume() {
		DEVICE_NAME = "InBodyH20";
		// A "y" reconnect extra is cleared before use, so the connection is retried once per
		// launch and not on every later resume.
		if (reconnect != null && reconnect.equals("y")) {
			reconnect = "";
			String type = NemoPreferManager.getInBodyType(this);
			// No stored device type selects the plain device mode; any stored type switches on
			// newInLab with the band sub-name, the same rule connectInBodyH20 applies.
			if (type.isEmpty()) {
				newInLab = false;
				SubName = "";
			} else {
				newInLab = true;
				SubName = "InBodyBand";
			}
			sendMessage(DEVICE_NAME, retry);
		}

		// The saved-data notice is posted 300 ms later on the main looper rather than shown at
		// once.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogBySaveAndUpdate();
			}
		}, 300);

		// 손님 데이터 처리
		if (!DataShareUtils.shared().INBODY_GUEST_RESULT.equals("")) {
			// A guest result held in DataShareUtils replaces the user's own record, so both
			// navigation buttons are disabled and the guest result is drawn.
			btnBefore.setSelected(true);
			btnBefore.setClickable(false);
			btnBefore.setAlpha(0.5f);

			btnAfter.setSelected(true);
			btnAfter.setClickable(false);
			btnAfter.setAlpha(0.5f);

			setInBodyData(DataShareUtils.shared().INBODY_GUEST_RESULT);
		}

		super.onResume();
	}

	private DisplayMetrics displayMetrics;
	private int deviceWidth = 0;

	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		// The screen width in pixels is read once here and passed to every bar graph constructor
		// in loadGraph and drawShareGraph.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidth = displayMetrics.widthPixels;

		setContentView(R.layout.inbody_activity);

		TextView tv_common_ui_header_title = findViewById(R.id.tv_common_ui_header_title);
		tv_common_ui_header_title.setText(R.string.inbody);
		ImageView v_common_ui_header_back = findViewById(R.id.btn_common_ui_header_back);
		v_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		shareGroup = findViewById(R.id.shareGroup);
		captureGroup = findViewById(R.id.captureGroup);
		// Hidden until onClickShare; only the share flow changes it.
		shareGroup.setVisibility(View.GONE);
		tv_name = findViewById(R.id.tv_name);
		tv_desc = findViewById(R.id.tv_desc);
		tv_date = findViewById(R.id.tv_date);
		ll_container = findViewById(R.id.ll_container);


		bNowInBodyTestDone = false;

		mContext = this;
		Intent it = getIntent();
		reconnect = it.getStringExtra("reconnect");
		retry = it.getStringExtra("retry");
		strDateTimes = it.getStringExtra("Datetimes");

		fromStr = getIntent().getStringExtra("From");
		// 전문관리자에서 보내진 스트링
		strMemberName = getIntent().getStringExtra("MemberName");

		it.getBooleanExtra("ConnectInBody", false);

		// A missing or empty stored unit falls back to "kg", and this value labels the weight, SMM
		// and BFM graphs.
		m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
		if (m_strUnitWeight == null || m_strUnitWeight.isEmpty())
			m_strUnitWeight = "kg";

		// A null language falls back to "en"; getInterpretation maps this code again before
		// sending it.
		m_strLang = NemoPreferManager.getLanguage(this);
		if (m_strLang == null)
			m_strLang = "en";

		// Has to run before the icon code below, because it binds ivConnect, btnFloatWatch and
		// tvInBodyWatch, and before getInbodyData, because it sets sUid and the other request
		// values.
		initialize();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// Replaces this thread's StrictMode policy with one that permits every operation.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}


		String offlineInBodyData = OfflineInbodyPrefer.getInBodyDataContent(this);
		// The cached offline copy is only logged to the on-screen log here; it is drawn later only
		// when a request fails or inbodyChart finds no pending update.
		OnScreenLog.log((Activity) mContext, "offlineInBodyData = " + offlineInBodyData);


		String type = NemoPreferManager.getInBodyType(getBaseContext());
		// Band type and no type share the band icons, and the watch type gets watch icons; any
		// other value keeps the layout's default images.
		if ("InBodyBand".equals(type) || "".equals(type) || type == null) {
			ivConnect.setImageResource(R.drawable.btn_add_quick_band);
			btnFloatWatch.setImageResource(R.drawable.btn_float_inbodyband);
			tvInBodyWatch.setText("InBodyBAND");
		}
		if ("InBodyWatch".equals(type)) {
			ivConnect.setImageResource(R.drawable.btn_add_quick_watch);
			btnFloatWatch.setImageResource(R.drawable.btn_float_inbodywatch);
			tvInBodyWatch.setText("InBodyWATCH");
		}

		String from = getIntent().getStringExtra("From");

		// 전문관리자에서 IN
		if ("SettingsManagementInBodyActivity".equals(from)) {
			rl_quick_button.setVisibility(View.GONE);
			rl_quick_button_dial.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			layoutCommentary.setVisibility(View.GONE);
		}
		// 회원관리에서 IN
		else if ("MemberInBodyFragment".equals(from)) {
			rl_quick_button.setVisibility(View.GONE);
			rl_quick_button_dial.setVisibility(View.GONE);
		}
		// 일반의 경우
		else {
			// With both a dial setting and a stored band/watch type, the single connect button
			// opens the float menu offering both. With only the dial, its quick button shows;
			// otherwise the band/watch quick button does.
			boolean useDialSetting = !InterfaceSettings.getInstance(mContext).UseInBodyBlue.isEmpty();
			boolean useBluetoothSetting = !type.isEmpty();
			if (useDialSetting && useBluetoothSetting) {
				btnConnect.setVisibility(View.VISIBLE);
			} else if(useDialSetting) {
				rl_quick_button_dial.setVisibility(View.VISIBLE);
			} else {
				rl_quick_button.setVisibility(View.VISIBLE);
			}

			if ("InBodyBand".equals(type) || "".equals(type) || type == null) {
				ivConnect.setImageResource(R.drawable.btn_add_quick_band);
			}
			if ("InBodyWatch".equals(type)) {
				ivConnect.setImageResource(R.drawable.btn_add_quick_watch);
			}
		}


		// The first request saves its result as the offline copy when it shows the user's own latest record.
		getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);


		try {
			// Failure to send the tracking event is logged and does not stop the screen from
			// loading.
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * View 값 세팅하고 초기화
	 */
	private void initialize() {
		tvDatetimes = (TextView) findViewById(R.id.txt_date);
		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_time.setVisibility(View.VISIBLE);

		ll_share = findViewById(R.id.ll_share);

		layoutCommentary = (TextView) findViewById(R.id.layoutCommentary);
		rl_quick_button = (RelativeLayout) findViewById(R.id.rl_quick_button);
		ivConnect = (ImageView) findViewById(R.id.ivConnect);
		rl_quick_button_dial = (LinearLayout) findViewById(R.id.rl_quick_button_dial);
		ivConnectDial = (ImageView) findViewById(R.id.ivConnectDial);
		btnBefore = (ImageButton) findViewById(R.id.btn_prev);
		btnBefore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnInbody_Click(v);
			}
		});
		// Both navigation buttons start disabled (selected, not clickable, half transparent) until
		// SetPrevNextButton enables them from the first response.
		btnBefore.setSelected(true);
		btnBefore.setClickable(false);
		btnBefore.setAlpha(0.5f);

		btnAfter = (ImageButton) findViewById(R.id.btn_next);
		btnAfter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnInbody_Click(v);
			}
		});
		btnAfter.setSelected(true);
		btnAfter.setClickable(false);
		btnAfter.setAlpha(0.5f);

		// Set View data
		sUid = NemoPreferManager.getMyUID(this.getBaseContext());
		// Default first request: the user's own UID, a single record, the fixed datetimes value
		// below and sNext "0", the same direction the previous button uses.
		sType = "result";
		sCnt = "myinbodynew";
		sLogcnt = "1";
		sDatetimes = "99999999999999";
		sNext = "0";

		// 캘린더에서 선택후, 해당 날짜의 데이터 조회
		if (strDateTimes != null && !strDateTimes.isEmpty()) {
			// A calendar date replaces the default datetimes, and the navigation buttons are
			// removed from the layout, not merely disabled.
			sDatetimes = strDateTimes;
			// 캘린더에서 왔을 경우에 이전, 다음 버튼 숨김
			btnBefore.setVisibility(View.GONE);
			btnAfter.setVisibility(View.GONE);
		}

		// 회원관리에서 왔을 경우에 데이터를 그 사람으로 바꿈
		if ("MemberInBodyFragment".equals(fromStr)) {
			// The request now targets the member picked in member management instead of the
			// signed-in user.
			sUid = NemoPreferManager.getSelectedUID(mContext);
			// 회원 관리에서 왔을 경우에 퀵기능 숨김
			rl_quick_button.setVisibility(View.GONE);
			rl_quick_button_dial.setVisibility(View.GONE);
		}

		llGraph = (LinearLayout) findViewById(R.id.llGraph);

		llGraphVFL = (LinearLayout) findViewById(R.id.llGraphVFL);


		btnConnect = findViewById(R.id.btnConnect);
		// The connect button only opens the float menu; the dial and watch entries pass their own
		// view ids to onClickConnect and close the menu.
		btnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutFloatMenu.setVisibility(View.VISIBLE);
			}
		});
		layoutFloatMenu = findViewById(R.id.layoutFloatMenu);
		btnFloatDial = findViewById(R.id.btnFloatDial);
		btnFloatDial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickConnect(v);
				layoutFloatMenu.setVisibility(View.GONE);
			}
		});
		btnFloatWatch = findViewById(R.id.btnFloatWatch);
		btnFloatWatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickConnect(v);
				layoutFloatMenu.setVisibility(View.GONE);
			}
		});
		btnFloatClose = findViewById(R.id.btnFloatClose);
		btnFloatClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutFloatMenu.setVisibility(View.GONE);
			}
		});
		tvInBodyWatch = findViewById(R.id.tvInBodyWatch);

		layoutVFL = findViewById(R.id.layoutVFL);
	}

	private LinearLayout layoutVFL;
	private LinearLayout ll_share;
	private ImageButton btnFloatClose;

	@Override
	public void finish() {
		super.finish();
		// Adds the closing transition to every finish, including the back button and finish calls
		// from onActivityResult.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * 액티비티 종료
	 */
	public void onDestroy() {
		super.onDestroy();
		// Guest data lives in a shared singleton, so it is cleared here; a later instance would
		// otherwise open on the guest's result.
		DataShareUtils.shared().INBODY_GUEST_RESULT = "";
		DataShareUtils.shared().INBODY_GUEST_NAME = "";
	}

	/**
	 * 인바디 차트 출력
     */
	public void inbodyChart() {
		// A pending-update flag forces a network request that refreshes the cache; without it, the
		// cached copy is drawn with no request.
		if(OfflineInbodyPrefer.isInBodyDataUpdate(this)) {
			getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
		}
		else {
			setInBodyData(OfflineInbodyPrefer.getInBodyDataContent(this));
		}
	}

	/**
	 * 인바디 업데이트 체크
     */
	@Override
	public void inbodyUpdate(String rtn) {
		// A non-empty rtn is an error message and is only shown. An empty or null one sets the
		// update flag first, so the inbodyChart call that follows always requests fresh data;
		// onActivityResult uses this with "".
		if(rtn != null && rtn!="")  {
			CommonFc.noticeAlert(InBodyActivity.this, rtn);
		}
		else {
			OfflineInbodyPrefer.setInBodyDataUpdate_true(this);
			inbodyChart();
		}
	}

	/**
	 * 인바디 연결 실패
	 */
	@Override
	public void inbodyConnectFail() {
		// The failure count is kept as a string preference. An empty value stores 1, and otherwise
		// the stored number is incremented. If parsing fails, countInt stays 1 and nothing is
		// stored.
		String count = NemoPreferManager.getInBodyConnectFailedCount(this);
		int countInt = 1;
		if (count == null || count.isEmpty())
			NemoPreferManager.setInBodyConnectFailedCount(this, String.valueOf(countInt));
		else {
			try {
				countInt = Integer.parseInt(count);
				countInt++;
				NemoPreferManager.setInBodyConnectFailedCount(this , String.valueOf(countInt));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stored "2" becomes 3 here, so the count resets to "0" and the recovery dialogs open.
		// Counting restarts from the reset value, so every third consecutive failure leads to
		// them, and the others get a short notice.
		if (countInt > 2) {
			NemoPreferManager.setInBodyConnectFailedCount(this , "0");
			// 1
			alertConnectFailStep1();
		} else {
			CommonFc.noticeAlert(this, getString(R.string.connect_fail));
		}
	}

	/**
	 * 인바디 연결오류 단계1
	 */
	private void alertConnectFailStep1() {
		String title = getString(R.string.inbodyConnectFailedAlertTitle);
		String message = getString(R.string.inbodyConnectFailedAlertMessage);

		// Not cancelable, so the user must pick: yes leads to the equipment-settings step, no to
		// the reconnect question.
		AlertDialog dialogAlert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 2_1
						alertConnectFailStep2_1();
					}
				})
				.setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 2_2
						alertConnectFailStep2_2();
					}
				})
				.show();
		CommonFc.SetAlert(dialogAlert);
	}

	/**
	 * 인바디 연결오류 단계2_1 (기기 설정 화면으로 이동)
	 */
	private void alertConnectFailStep2_1(){
		// Confirm opens the equipment settings screen; cancel only shows the cancel notice.
		AlertDialog dialogAlert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goSettingsEquip();
					}
				})
				.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
					}
				})
				.show();
		CommonFc.SetAlert(dialogAlert);
	}

	/**
	 * 인바디 연결오류 단계2_2
	 */
	private void alertConnectFailStep2_2() {
		// Yes offers a reconnect attempt; no offers to clear the dial preference.
		AlertDialog dialogAlert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2))
				.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertConnectFailStep2_2_1();
					}
				})
				.setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertConnectFailStep2_2_2();
					}
				})
				.show();
		CommonFc.SetAlert(dialogAlert);
	}

	/**
	 * 인바디 연결오류 단계2_2_1 (인바디 재연결)
	 */
	protected void alertConnectFailStep2_2_1() {
		AlertDialog dialogAlert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts a new connection attempt with an empty retry value.
						connectInBodyH20();
					}
				})
				.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
					}
				})
				.show();
		CommonFc.SetAlert(dialogAlert);
	}

	protected void alertConnectFailStep2_2_2(){
		AlertDialog dialogAlert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores an empty string in the UseInBodyBlue preference.
						NemoPreferManager.setUseInBodyBlue(mContext, "");
					}
				})
				.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
					}
				})
				.show();
		CommonFc.SetAlert(dialogAlert);
	}

	public void btnInbody_Click(View v) {
		// Both directions send the displayed record's Datetime as the anchor, "0" for older and
		// "1" for newer. sNext is kept so SetPrevNextButton reads MoreData correctly. Passing
		// false keeps browsed records out of the offline copy.
		switch (v.getId()) {
			case R.id.btn_prev:
				sNext = "0";
				getInbodyData(sUid, sType, sCnt, sLogcnt, sNowDatetimes, "0", false);
				break;
			case R.id.btn_next:
				sNext = "1";
				getInbodyData(sUid, sType, sCnt, sLogcnt, sNowDatetimes, "1", false);
				break;
			case R.id.layoutCommentary:
				getInterpretation();

				break;
		}
	}

	/**
	 * 기기 설정 화면으로 이동
	 */
	private void goSettingsEquip() {
		// The target activity is named by a class-name string inside this package, not by a class
		// literal, and runs in a new task.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(getPackageName(), "jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1Activity"));
		// Sends equip 0 when no device type is stored and 3 otherwise, with a flag marking this as
		// a first-time setting.
		if (NemoPreferManager.getInBodyType(this).isEmpty()) {
			intent.putExtra("equip", 0);
		} else {
			intent.putExtra("equip", 3);
		}
		intent.putExtra("InBodySettingFirst", true);
		startActivity(intent);
	}

	/**
	 * 인바디 블루투스 연결
	 */
	private void connectInBodyH20() {
		// Same device and sub-name choice as the reconnect path in onResume, but with an empty
		// retry value.
		DEVICE_NAME = "InBodyH20";
		String type = NemoPreferManager.getInBodyType(this);
		if (type.isEmpty()) {
			newInLab = false;
			SubName = "";
		} else {
			newInLab = true;
			SubName = "InBodyBand";
		}
		sendMessage(DEVICE_NAME, "");
	}

	/**
	 * The "kr" default is always overwritten in onCreate by the stored language or "en".
	 */
	private String m_strLang = "kr";
	String m_strUnitWeight = "kg";
	private String inbodyStrResult;

	/**
	 * 인바디 결과 해설 요청
	 */
	private void getInterpretation() {
		CommonFc.loadingDialogOpen(this);

		// Maps app language codes to the codes this request uses: "cn" to "zh", "vi" to "vn", "in"
		// to "id", "ms" to "my", "tw" to "zh_tw", and "th" unchanged. For example "vi" sends "vn";
		// null, empty, "en" or any other code sends "en".
		String inbodyLang = "en";
		if (m_strLang != null && !"".equals(m_strLang) && !m_strLang.equals("en")) {
			if (m_strLang.equals("cn")) {
				inbodyLang = "zh";
			} else if (m_strLang.equals("vi")) {
				inbodyLang = "vn";
			} else if (m_strLang.equals("in")) {
				inbodyLang = "id";
			} else if (m_strLang.equals("th")) {
				inbodyLang = "th";
			} else if (m_strLang.equals("ms")) {
				inbodyLang = "my";
			} else if (m_strLang.equals("tw")) {
				inbodyLang = "zh_tw";
			} else {
				inbodyLang = "en";
			}
		}

		// UID, Datetimes, Lang, Unit 전달
		JSONObject postData = null;

		// The interpretation is looked up by user, the displayed record's Datetime, the mapped
		// language and the weight unit.
		postData = new JSONObject();
		try {
			postData.putOpt("uid", sUid);
			postData.putOpt("Datetimes", sNowDatetimes);
			postData.putOpt("Lang", inbodyLang);
			postData.putOpt("Unit", m_strUnitWeight);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.GetJsonInterpretation(new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// The loading dialog opened above is closed first, whatever the outcome.
				CommonFc.loadingDialogClose();
				InbodyResponseCode resCode = (InbodyResponseCode) msg.obj;
				if (resCode.isSuccess()) {
					StringBuilder sbs = (StringBuilder) resCode.getData();
					String strResult = sbs.toString();
					strResult = Util.removeUTFCharacters(strResult).toString();
					// "<br> " is collapsed to "<br>" before the tags become newlines, so lines do
					// not start with a space, and quotes are removed. For example the text a<br> b
					// becomes a, newline, b.
					inbodyStrResult = strResult.replace("<br> ", "<br>").replace("<br>", "\n").replace("\"", "");

					Intent intent = new Intent(mContext, InBodyResultActivity.class);
					intent.putExtra("RESULT", inbodyStrResult);
					startActivity(intent);
				} else {
					// 실패
					Log.d("json", String.valueOf(resCode.getErrorMsg()));
					// On failure only a toast appears and the cached text is emptied; no screen is
					// opened.
					toastLong(R.string.common_network_wrong);
					inbodyStrResult = "";
				}
			}
		}, postData);
	}


	/**
	 * 인바디 그래프 출력
     */
	@SuppressLint("DefaultLocale")
	@SuppressWarnings("static-access")
	private void loadGraph() {
		JSONArray jArray;
		JSONObject jObject;

		// Without a parsed date nothing is drawn; this happens when no record has loaded its
		// Datetime successfully.
		if (originDatetimes == null)
			return;


		/**
		 * 선택된 날짜와 시간 세팅
		 */
		String lang = NemoPreferManager.getLanguage(mContext);
		Locale locale = new Locale(lang);

		// Builds the date and time label of the share card in the stored language's locale.
		SimpleDateFormat dispFormat = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(mContext)+" yyyy HH:mm", locale);
		tv_date.setText(dispFormat.format(originDatetimes));

		// Both containers are emptied first, so each new record replaces the previous graphs
		// instead of adding to them.
		llGraph.removeAllViews();
		llGraphVFL.removeAllViews();

		// 조회된 데이터로 BarGraph 세팅
		try {
			// Reparses inbodyData and reads only the first record. Missing keys throw
			// JSONException, which skips the remaining graphs.
			jArray = new JSONArray(inbodyData);
			jObject = jArray.getJSONObject(0);

			double dNowWT = Util.strToDouble(jObject.getString("WT"));
			double dPreWT = Util.strToDouble(jObject.getString("PWT"));
			double dNowSMM = Util.strToDouble(jObject.getString("SMM"));
			double dPreSMM = Util.strToDouble(jObject.getString("PSMM"));
			double dNowBFM = Util.strToDouble(jObject.getString("BFM"));
			double dPreBFM = Util.strToDouble(jObject.getString("PBFM"));
			double dNowPBF = Util.strToDouble(jObject.getString("Pbf"));
			double dNowBMI = Util.strToDouble(jObject.getString("Bmi"));

			double dBmiMin = Util.strToDouble(jObject.getString("Bmi_min"));
			double dBmiMax = Util.strToDouble(jObject.getString("Bmi_max"));

			// Age is parsed as an int and widened to float for the constructors.
			float iAge = Util.strToInt(jObject.getString("Age"));
			String strSex = jObject.getString("Sex");
			int vflLevel = Util.strToInt(jObject.getString("VfaLevel"));
			double dNowEMG = Util.strToDouble(jObject.getString("Edema"));
			double dNowSMMLAGNS = Util.strToDouble(jObject.getString("Legsmm"));
			double dPreSMMLAGNS = Util.strToDouble(jObject.getString("PLegsmm"));

			// Each graph is built from the context, screen width, container id, current and
			// previous values, format, unit and an index: 0 weight, 1 SMM, 2 BFM, 3 PBF, 4 Edema,
			// 5 leg SMM and 6 BMI in these calls. The objects are not kept.
			new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowWT, dPreWT, "%.1f", m_strUnitWeight, 0, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowSMM, dPreSMM, "%.1f", m_strUnitWeight, 1, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowBFM, dPreBFM, "%.1f", m_strUnitWeight, 2, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			// Pbf 경우 단위가 kg 대신에 % 로 들어옴
			new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowPBF, dNowPBF, "%.1f", "%", 3, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			// Edema and leg SMM graphs are added only when their fields are non-empty by
			// Util.checkEmptyData. Edema, like PBF and BMI, passes the same value as current and
			// previous because no previous field is read.
			if (!Util.checkEmptyData(jObject.getString("Edema"))) {
				new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowEMG, dNowEMG, "%.3f", "", 4, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			}
			if (!Util.checkEmptyData(jObject.getString("Legsmm"))) {
				new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowSMMLAGNS, dPreSMMLAGNS, "%.1f", m_strUnitWeight, 5, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			}
			new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, dNowBMI, dNowBMI, "%.1f", "kg/m²", 6, strSex, false, m_strLang, "", dBmiMin, dBmiMax, iAge);
			// The visceral-level graph and its layout appear only when VfaLevel is non-empty. The
			// inner catch keeps an error here from reaching the outer handler, and the main graphs
			// are already in place by then.
			try {
				if(!Util.checkEmptyData(jObject.getString("VfaLevel"))) {
					layoutVFL.setVisibility(View.VISIBLE);
					new ClsBarGraphLangeVFL(mContext, deviceWidth, R.id.llGraphVFL, vflLevel, "Level", false);
				} else {
					layoutVFL.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 인바디 결과 요청(조회)
	 */
	public void getInbodyData(String uid, String type, String cnt, String logcnt, String datetimes, String next, boolean isSaveToPrefer) {

		// The loading dialog opened here is closed by the response handler, or for an empty result
		// by setInBodyData.
		CommonFc.loadingDialogOpen(this);

		JSONObject postData = new JSONObject();
		try {
			postData.putOpt("uid", uid);
			postData.putOpt("type", type);
			postData.putOpt("cnt", cnt);
			postData.putOpt("logcnt", logcnt);
			postData.putOpt("datetimes", datetimes);

			// When a calendar date was passed in, Next is sent as "Manage" and the next argument
			// is ignored.
			if (strDateTimes != null && !strDateTimes.isEmpty())
				postData.putOpt("Next", "Manage");
			else
				postData.putOpt("Next", next);
		} catch (JSONException e) {
			e.printStackTrace();
		}



		InbodyMainUrl.GetJsonToInBodyDataNew(new Handler(Looper.getMainLooper()) {

					@Override
					public void handleMessage(Message msg) {
						// Runs on the main looper, so the view changes that follow happen on the
						// UI thread.
						CommonFc.loadingDialogClose();

						// 전문관리자별에서 IN 한경우는 체크 하지 않는다.
						String from = getIntent().getStringExtra("From");

						InbodyResponseCode resCode = (InbodyResponseCode) msg.obj;
						if (resCode.isSuccess()) {
							// 정상적으로 결과를 얻은 경우의 로직

							StringBuilder sbs = (StringBuilder) resCode.getData();

							JSONArray jArray = null;
							OnScreenLog.log((Activity) mContext, "responese = " + sbs.toString());

							// A response that is not a JSON array is only printed; the screen
							// keeps whatever it showed before.
							try {
								jArray = new JSONArray(sbs.toString());
								getInbodyDataSuccess(jArray, isSaveToPrefer);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// 실패
							if (from != null && "SettingsManagementInBodyActivity".equals(from)) {

							} else {
								// Outside the expert settings screen, a failed request draws the
								// offline copy first and then shows the network alert over it;
								// from that screen nothing happens.
								resInBodyDataFail();
								AlertDialog dialogAlert = new AlertDialog.Builder(mContext)
										.setCancelable(false)
										.setMessage(mContext.getString(R.string.common_network_wrong))
										.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										})
										.show();
								CommonFc.SetAlert(dialogAlert);
							}
						}
					}
				}

				, postData);
	}

	private void getInbodyDataSuccess(JSONArray jArray, boolean isSaveToPrefer) {
		// 전문관리자별에서 IN 한경우는 체크 하지 않는다.
		String from = getIntent().getStringExtra("From");
		if (jArray != null) {
			// Every successful response is drawn, including browsed and calendar records; the
			// condition below only decides whether it is also cached.
			resInBodyDataSuccess(jArray.toString());
			// Only first loads and forced refreshes are cached, and never when opened from the
			// expert settings screen, from member management or for a chosen date. Clearing the
			// update flag makes inbodyChart use this copy until a new measurement sets the flag again.
			if(isSaveToPrefer && !"SettingsManagementInBodyActivity".equals(from)
					&& !"MemberInBodyFragment".equals(from)
					&& (strDateTimes == null || strDateTimes.isEmpty())) {
				OfflineInbodyPrefer.setInBodyDataContent(this, jArray.toString());
				OfflineInbodyPrefer.setInBodyDataUpdate_false(this);
			}
		}
		else {
			if (from != null && "SettingsManagementInBodyActivity".equals(from)) {

			} else {
				// Same fallback as a failed request: the offline copy is drawn, then the alert is
				// shown, and its button closes the loading dialog again.
				resInBodyDataFail();
				AlertDialog dialogAlert = new AlertDialog.Builder(mContext)
						.setCancelable(false)
						.setMessage(mContext.getString(R.string.common_network_wrong))
						.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonFc.loadingDialogClose();
							}
						})
						.show();
				CommonFc.SetAlert(dialogAlert);
			}
		}
	}
	/**
	 * 네트웍 실패시, 갖고 있는 파일로 출력
	 */
	private void resInBodyDataFail() {
		Log.d("InBodyActivity", "getInBodyData from Nemo");

		// Draws whatever the cache holds; "[]" goes through the placeholder branch of
		// setInBodyData.
		setInBodyData(OfflineInbodyPrefer.getInBodyDataContent(this));
	}

	/**
	 * 네트웍 응답과 동일값 저장
	 */
	private void resInBodyDataSuccess(String res) {

		// Passes the response straight to setInBodyData, the same entry point the offline and
		// guest paths use.
		setInBodyData(res);

	}
	/**
	 * 인바디 데이터 출력
     */
	private void setInBodyData(String res) {

		// An empty result is replaced by a placeholder record with zero or null fields and today's
		// date, so the graphs still draw. This branch returns early and leaves the date labels,
		// navigation buttons and share graph unchanged.
		if("[]".equals(res)) {
			inbodyData = "[{\"Age\":0,\"BFM\":0,\"Bfm_max\":0,\"Bfm_min\":0,\"Bmi\":0,\"Bmi_max\":0,\"Bmi_min\":0,\"Bmr\":0,\"Bmr_max\":0,\"Bmr_min\":0,\"BodyType\":0,\"DataCnt\":0,\"Datetime\":0,\"EQUIP\":\"Etc\",\"Edema\":null,\"Edema_max\":null,\"Edema_min\":null,\"FC\":null,\"FFM\":null,\"FS\":null,\"Height\":null,\"IBFM\":null,\"IFFM\":null,\"ISMM\":null,\"IWHR\":null,\"IWT\":null,\"Ibmi\":null,\"Legsmm\":null,\"Legsmm_max\":null,\"Legsmm_min\":null,\"Loginid\":null,\"MC\":null,\"Ment\":null,\"MoreData\":null,\"Name\":null,\"PBFM\":null,\"PLegsmm\":null,\"PSMM\":null,\"PWT\":null,\"Pbf\":null,\"Pbf_max\":null,\"Pbf_min\":null,\"RawData\":null,\"ReadGraph\":false,\"SMM\":null,\"SMM_max\":null,\"SMM_min\":null,\"Serial\":null,\"Sex\":null,\"UID\":null,\"UserID\":null,\"VfaLevel\":null,\"WC\":null,\"WHR\":null,\"WHR_MAX\":null,\"WHR_MIN\":null,\"WT\":null,\"WT_max\":null,\"WT_min\":null,\"iPbf\":null}]";

			// 날짜를 현재 시각으로 설정
			this.originDatetimes = new Date(Calendar.getInstance().getTimeInMillis());

			// 로딩창 닫기
			CommonFc.loadingDialogClose();

			loadGraph();
			return;
		}

		try {
			jArray = new JSONArray(res);

			// inbodyData is stored before the first element is read, so loadGraph, drawShareGraph
			// and onClickConnect all see this response even if a later step throws.
			inbodyData = jArray.toString();

			jObject = jArray.getJSONObject(0);

			sNowDatetimes = jObject.getString("Datetime");

			originFormat = new SimpleDateFormat(
					getString(R.string.origin_format_datetimes));
			try {
				// The Datetime pattern comes from a string resource; on a parse error
				// originDatetimes keeps its previous value.
				originDatetimes = originFormat.parse(sNowDatetimes);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Set Combo NewFormat by language
			DateFomat.getNew_format_datetimes(this);

			String lang = NemoPreferManager.getLanguage(mContext);
			Locale locale = new Locale(lang);
			// The day label uses the pattern from DateFomat in the stored language's locale, while
			// year and time use fixed US-locale patterns.
			newFormat = new SimpleDateFormat(
					DateFomat.getExerciseMainDateFormat(mContext), locale);

			strDisplayNowDatetimes = newFormat.format(originDatetimes);

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",  Locale.US);
			String strTime = timeFormat.format(originDatetimes);

			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",  Locale.US);

			tvDatetimes.setText(strDisplayNowDatetimes);
			txt_year.setText(yearFormat.format(originDatetimes));
			txt_time.setText(strTime);

			strMoreData = jObject.getString("MoreData");
			strDataCnt = jObject.getString("DataCnt");

			Calendar cal = Calendar.getInstance();
			cal.setTime(originDatetimes);

			// For a guest result the navigation buttons stay disabled from onResume, and the name
			// label shows the guest's name instead.
			if(DataShareUtils.shared().INBODY_GUEST_RESULT.equals("")) {
				SetPrevNextButton(sNext, strDataCnt, strMoreData);
			} else {
				tv_name.setText(DataShareUtils.shared().INBODY_GUEST_NAME);
			}






			loadGraph();

			// Without a new measurement, the first Pbf loaded becomes the baseline and later
			// browsing does not change it; after a measurement, the loaded Pbf is the new value.
			if (bNowInBodyTestDone) {
				strNowMeasuredPBF = jObject.getString("Pbf");
			} else {
				if (strBeforeMeasuredPBF == null || strBeforeMeasuredPBF.isEmpty()) {
					strBeforeMeasuredPBF = jObject.getString("Pbf");
				}
			}

			String type = NemoPreferManager.getInBodyType(getBaseContext());

			if (bNowInBodyTestDone && "InBodyWatch".equals(type)) {
				bNowInBodyTestDone = false;

				// With either value missing, the new value becomes the baseline and the method
				// returns before drawShareGraph.
				if (strBeforeMeasuredPBF == null || strBeforeMeasuredPBF.isEmpty()) {
					strBeforeMeasuredPBF = strNowMeasuredPBF;
					return;
				}

				if (strNowMeasuredPBF == null || strNowMeasuredPBF.isEmpty()) {
					strBeforeMeasuredPBF = strNowMeasuredPBF;
					return;
				}

				// The difference is truncated toward zero before the absolute value. For example
				// 25.0 then 20.5 gives -4.5, then -4, then 4, so the popup shows; 25.0 then 21.5
				// gives 3 and no popup.
				float dPreGreaterPBF = Float.parseFloat(strBeforeMeasuredPBF);
				float dNowLessPBF = Float.parseFloat(strNowMeasuredPBF);
				float dResultPBF = dNowLessPBF - dPreGreaterPBF;
				int iResultPBF = Math.abs((int) dResultPBF);

				if (iResultPBF >= 4) {
					CustomTwobuttonPopupDialog pDialog = new CustomTwobuttonPopupDialog(this);
					// Selecting an item in the popup requests the interpretation of the record now
					// on screen.
					pDialog.mSelectListItemListener = new SelectListItemListener() {
						@Override
						public void onSelectItem(int position) {
							getInterpretation();
						}

						@Override
						public void onSelectItem(String strName) {
						}
					};
					pDialog.show();
					pDialog.setMessage(getString(R.string.bodykey_inbodytest_posture_popup));
				}
                // The new value becomes the baseline for the next measurement, whether or not the
                // popup appeared.
                strBeforeMeasuredPBF = strNowMeasuredPBF;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Builds the share card from the same inbodyData as the main graphs.
		drawShareGraph();
	}

	/*
	 * 다음, 이전 세팅
     */
	private void SetPrevNextButton(String sNext, String strDataCnt, String strMoreData){
		// sNext "0" covers the first load, the previous button and the reload after a measurement.
		// Previous is disabled when MoreData is "1", and next is disabled when DataCnt equals
		// MoreData. For example DataCnt "5" and MoreData "3" enable both.
		if ("0".equals(sNext)) {

			// Set Prev Image Button State
			if ("1".equals(strMoreData)) {
				btnBefore.setSelected(true);
				btnBefore.setClickable(false);
				btnBefore.setAlpha(0.5f);
			} else {
				btnBefore.setSelected(false);
				btnBefore.setClickable(true);
				btnBefore.setAlpha(1.0f);
			}

			// Set Next Image Button State
			if (strDataCnt.equals(strMoreData)) {
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
				btnAfter.setAlpha(0.5f);
			} else {
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				btnAfter.setAlpha(1f);
			}

		} else {

			// After moving to a newer record, previous is always enabled, and next is disabled
			// only when MoreData is "1".
			btnBefore.setSelected(false);
			btnBefore.setClickable(true);
			btnBefore.setAlpha(1.0f);

			if ("1".equals(strMoreData)) {
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
				btnAfter.setAlpha(0.5f);
			} else {
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				btnAfter.setAlpha(1.0f);
			}
		}
	}

	private void showDialogBySaveAndUpdate() {
		// Runs on every resume; the notice appears again each time until its confirm button clears
		// the static flag.
		if (!isShowPopupBySaveAndUpdate) return;
		String message = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
		AlertDialog dialogAlert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isShowPopupBySaveAndUpdate = false;
						dialog.dismiss();
					}
				}).show();
		CommonFc.SetAlert(dialogAlert);
	}

	/**
	 * 게스트 연결
	 */
	public void onClickConnect(View v) {
		if (v.getId() == R.id.ivConnect || v.getId() == R.id.btnFloatWatch) {

			// The band/watch path stops when CommonFc.isSettingDevice returns false. The band type
			// opens the me/guest selection with code 100, the watch type checks calibration first,
			// and any other type does nothing.
			if(!CommonFc.isSettingDevice(mContext)) {
				return;
			}

			String type = NemoPreferManager.getInBodyType(getBaseContext());

			if ("InBodyBand".equals(type)) {
				Intent intent = new Intent(this, InBodyMeGuestActivity.class);
				startActivityForResult(intent, 100);
			}

			if ("InBodyWatch".equals(type)) {
				checkCalibrationInfo();
			}
		} else if (v.getId() == R.id.ivConnectDial || v.getId() == R.id.btnFloatDial) {
			Intent intent = new Intent(this, InBodyDialMeGuestActivity.class);
			// 나의 현재 신장(신장은 Nemo에서 가져온다)
			String height = "0.0";
			// 나의 현재 체중(최신 체중)
			String weight = "0.0";
			// 나의 현재 체지방률
			String pbf = "0.0";
			// 나의 현재 골격근량
			String smm = "0.0";
			// 마지막 시각의 복부지방레벨
			String vfalevel = "0";
			// The dial screen is prefilled from the displayed record, with height taken from the
			// stored profile instead of the record. Any JSON error resets all five values to zero.
			try {
				JSONArray jArray = new JSONArray(inbodyData);
				JSONObject jObject = jArray.getJSONObject(0);

				double dNowWT = Util.strToDouble(jObject.getString("WT"));
				// String.format uses the default locale, so a decimal comma is turned back into a
				// dot; a weight formatted as "72,5" is sent as "72.5".
				weight = String.format("%.1f", dNowWT).replace(',', '.');

				// height
				double dMyHeight = Util.strToDouble(NemoPreferManager.getMyHeight(mContext));
				height = String.format("%.1f", dMyHeight).replace(',', '.');

				// smm
				double dNowSMM = Util.strToDouble(jObject.getString("SMM"));
				smm = String.format("%.1f", dNowSMM).replace(',', '.');

				// pbf
				double dNowPBF = Util.strToDouble(jObject.getString("Pbf"));
				pbf = String.format("%.1f", dNowPBF).replace(',', '.');

				// vfalevel
				vfalevel = jObject.getString("VfaLevel");


			} catch (JSONException e) {
				e.printStackTrace();
				height = "0.0";
				weight = "0.0";
				pbf = "0.0";
				smm = "0.0";
				vfalevel = "0";
			}
			intent.putExtra("prevHT", height);
			intent.putExtra("prevWT", weight);
			intent.putExtra("prevPBF", pbf);
			intent.putExtra("prevSMM", smm);
			intent.putExtra("prevVFALevel", vfalevel);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from code 100 is handled: "ME" marks a new own measurement, "GUEST"
		// hides the commentary and connect controls, and any other MODE, null included, closes the
		// screen.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				String mode = data.getStringExtra("MODE");
				if ("ME".equals(mode)) {
					String type = NemoPreferManager.getInBodyType(getBaseContext());
					String fromEquip = "";
					try {
						fromEquip = data.getStringExtra("EQUIP");
					} catch (Exception e) {
						e.printStackTrace();
					}


					// Only a watch-type measurement that did not come from the dial triggers the
					// Pbf comparison in setInBodyData.
					if ("InBodyWatch".equals(type) && !"DIAL".equals(fromEquip))
						bNowInBodyTestDone = true;

					// Resetting sNext to "0" makes SetPrevNextButton read the reloaded record as
					// the newest one, and the empty inbodyUpdate argument forces a cached request.
					sNext = "0";
					inbodyUpdate("");

					// Tells the shared main data to refresh its own view of the new measurement.
					BodykeyChallengeApp.MainData.setNeedChange(true);

				} else if ("GUEST".equals(mode)) {
					// 게스트 측정 시 해설 및 연결 버튼 숨김
					findViewById(R.id.layoutCommentary).setVisibility(View.GONE);
					btnConnect.setVisibility(View.GONE);
					rl_quick_button_dial.setVisibility(View.GONE);
					rl_quick_button.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		} else if (requestCode == CalibrationInBodyBAND2.REQUEST_CODE_INBODY_BAND2_CALIBRATION) {
			// The calibration screen's result code is ignored; returning from it always opens the
			// me/guest selection.
			Intent intent = new Intent(this, InBodyMeGuestActivity.class);
			startActivityForResult(intent, 100);
		}
	}
	/**
	 * 인바디 공유 그래프
     */
	private void drawShareGraph() {
		// The share container is emptied first, so repeated loads do not stack cards. Only weight,
		// SMM, BFM, PBF and BMI go on the card.
		ll_container.removeAllViews();
		JSONArray jArray;
		JSONObject jObject;
		try {
			jArray = new JSONArray(inbodyData);
			jObject = jArray.getJSONObject(0);

			double dNowWT = Util.strToDouble(jObject.getString("WT"));
			double dPreWT = Util.strToDouble(jObject.getString("PWT"));
			double dNowSMM = Util.strToDouble(jObject.getString("SMM"));
			double dPreSMM = Util.strToDouble(jObject.getString("PSMM"));
			double dNowBFM = Util.strToDouble(jObject.getString("BFM"));
			double dPreBFM = Util.strToDouble(jObject.getString("PBFM"));
			double dNowPBF = Util.strToDouble(jObject.getString("Pbf"));
			double dNowBMI = Util.strToDouble(jObject.getString("Bmi"));

			String strSex = jObject.getString("Sex");

			new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, dNowWT, dPreWT, "%.1f", m_strUnitWeight, 0, strSex, false, m_strLang, "");
			new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, dNowSMM, dPreSMM, "%.1f", m_strUnitWeight, 1, strSex, false, m_strLang, "");
			new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, dNowBFM, dPreBFM, "%.1f", m_strUnitWeight, 2, strSex, false, m_strLang, "");
			// Pbf 경우 단위가 kg 대신에 % 로 들어옴
			new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, dNowPBF, dNowPBF, "%.1f", "%", 3, strSex, false, m_strLang, "");
			new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, dNowBMI, dNowBMI, "%.1f", "kg/m²", 6, strSex, false, m_strLang, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private LinearLayout ll_container;
	private TextView tv_name;
	private TextView tv_desc;
	private TextView tv_date;

	public void onClickShare(View view) {

		// Sharing is refused when both navigation buttons are disabled and the date label still
		// shows the no-date text.
		if(!btnBefore.isClickable() && !btnAfter.isClickable() && tvDatetimes.getText().toString().equals(getString(R.string.no_date))) {
			CustomPopupDialog pDialog = new CustomPopupDialog(this);
			pDialog.setMessage(getString(R.string.bodykeychallengeapp_inbody_share_alert));
			pDialog.show();
			return;
		}

		// The name shown on the card is the member name when opened from member management,
		// otherwise the guest name, otherwise the signed-in user's name.
		if(DataShareUtils.shared().INBODY_GUEST_NAME.equals("")){
			// 일반의 공유
			tv_name.setText(BodykeyChallengeApp.MainData.getUserInfo().getName());
		} else {
			tv_name.setText(DataShareUtils.shared().INBODY_GUEST_NAME);
		}

		if(strMemberName != null && !strMemberName.isEmpty() && "MemberInBodyFragment".equals(fromStr)){
			// 전문가의 경우
			tv_name.setText(strMemberName);
		}

        // INVISIBLE, unlike GONE, takes part in layout without being drawn, and the capture is
        // posted so it runs after that layout pass.
        shareGroup.setVisibility(View.INVISIBLE);
		// post() 메서드로 layout이 그려진 이후에 실행
		captureGroup.post(() -> ImageUtils.saveImageFileFromView(mContext, captureGroup));
	}

	public Bitmap getBitmapFromView(View v) {

		CommonFc.log(v.getWidth()+"__"+v.getHeight());

		Bitmap bmViewBitmap;
		Canvas c;
		// The bitmap matches the view's current size; before layout that size is zero, and
		// Bitmap.createBitmap throws IllegalArgumentException.
		bmViewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		c = new Canvas(bmViewBitmap);
		if(v instanceof SurfaceView){
			SurfaceView surfaceView = (SurfaceView) v;
			// A SurfaceView is moved to the top of the z-order only while it is drawn and restored
			// afterwards.
			surfaceView.setZOrderOnTop(true);
			surfaceView.draw(c);
			surfaceView.setZOrderOnTop(false);
		}else{
			v.draw(c);
		}
		return bmViewBitmap;
	}

	/**
	 * 전문가 @칼리브레이션
	 */
	private boolean m_bIsShowCalibrationPopup = true;
	private boolean m_bIsShowCalibrationText = false;
	private String m_strExpertDeviceDatetime;
	private String m_strExpertDeviceWeight;
	private String m_strExpertDevicePBF;

	private void checkCalibrationInfo() {
		m_bIsShowCalibrationPopup = false;
		m_bIsShowCalibrationText = false;
		m_strExpertDeviceDatetime = "";
		m_strExpertDeviceWeight = "";
		m_strExpertDevicePBF = "";

		String strCurrentDatetime;

		/**
		 * 네트워크 체크
		 */
		if(!ClsNetworkCheck.isConnectable(mContext)) {
			setCalibrationPopupNotUse();
			return;
		}

		CommonFc.loadingDialogOpen(this);

		JSONObject postData = new JSONObject();
		try {
			// The current time is formatted in the default time zone and locale as "yyyy-MM-dd
			// HH:mm".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			strCurrentDatetime = sdf.format(new Date());
			postData.putOpt("UID", sUid);
			postData.putOpt("Datetimes", strCurrentDatetime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.getCalibrationInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				InbodyResponseCode resCode = (InbodyResponseCode) msg.obj;

				if (resCode.isSuccess()) {

					StringBuilder sbs = (StringBuilder) resCode.getData();

					try {
						JSONObject json = new JSONObject(sbs.toString());
						// The reply carries IsSuccess as the string "true" and Data as a nested
						// JSON string, which is parsed separately.
						String isSuccess = json.getString("IsSuccess");
						String data = json.getString("Data");

						if ("true".equals(isSuccess)) {
							JSONObject ojbData = new JSONObject(data);
							m_bIsShowCalibrationPopup = ojbData.getBoolean("IsShowCalibrationPopup");
							m_bIsShowCalibrationText = ojbData.getBoolean("IsShowCalibrationText");
							m_strExpertDeviceDatetime = ojbData.getString("Datetimes");
							m_strExpertDevicePBF = ojbData.getString("PBF");
							m_strExpertDeviceWeight = ojbData.getString("WT");

							// With a server popup flag and an empty expert PBF, the popup setting
							// is turned on. With a PBF, the calibration screen opens unless the
							// user agreed earlier (setting on), or has not agreed but already
							// stored this same expert Datetimes (setting off).
							if (m_bIsShowCalibrationPopup)
							{
								if(m_strExpertDevicePBF.isEmpty())
								{
									setCalibrationPopupUse();
								}
								else {
									InterfaceSettings settings = InterfaceSettings.getInstance(mContext);
									if(!settings.InBodyBAND2CalibrationIsAgree && settings.InBodyBAND2ExpertPBF.isEmpty()) {
										calibrationPopup();
									}
									else if(settings.InBodyBAND2CalibrationIsAgree) {
										setCalibrationPopupUse();
									}
									else if(!settings.InBodyBAND2CalibrationIsAgree){
										String datetimes = settings.InBodyBAND2ExpertDatetimes;
										if(m_strExpertDeviceDatetime.equals(datetimes)){
											setCalibrationPopupNotUse();
										}
										else {
											calibrationPopup();
										}
									}
								}
							}
							else
							{
								setCalibrationPopupNotUse();
							}
						}
						else
						{
							setCalibrationPopupNotUse();
						}
					}
					catch (Exception e)
					{
						// Any parse or missing-key error falls back to the popup-off path, so
						// every outcome still ends by opening a screen.
						e.printStackTrace();
						setCalibrationPopupNotUse();
					}
				}
				else
				{
					setCalibrationPopupNotUse();
				}
			}
		}, postData);
	}

	private void setCalibrationPopupNotUse() {
		// Sets the in-memory field and the stored preference to the same value, then opens the
		// me/guest selection with request code 100.
		InterfaceSettings settings = InterfaceSettings.getInstance(mContext);
		settings.InBodyBAND2CalibrationPopup = false;
		settings.putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", settings.InBodyBAND2CalibrationPopup);

		Intent intent = new Intent(this, InBodyMeGuestActivity.class);
		startActivityForResult(intent, 100);
	}

	private void setCalibrationPopupUse() {
		// Same as setCalibrationPopupNotUse except that the stored value is true.
		InterfaceSettings settings = InterfaceSettings.getInstance(mContext);
		settings.InBodyBAND2CalibrationPopup = true;
		settings.putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", settings.InBodyBAND2CalibrationPopup);

		Intent intent = new Intent(this, InBodyMeGuestActivity.class);
		startActivityForResult(intent, 100);
	}

	private void calibrationPopup() {
		// Passes the server's calibration values to the calibration screen; its result comes back
		// under its own request code, and onActivityResult then opens the me/guest selection.
		Intent intent = new Intent(mContext, CalibrationInBodyBAND2.class);
		intent.putExtra("IsShowCalibrationPopup", m_bIsShowCalibrationPopup);
		intent.putExtra("IsShowCalibrationText", m_bIsShowCalibrationText);
		intent.putExtra("ExpertDeviceDatetime", m_strExpertDeviceDatetime);
		intent.putExtra("ExpertDeviceWeight", m_strExpertDeviceWeight);
		intent.putExtra("ExpertDevicePBF", m_strExpertDevicePBF);
		startActivityForResult(intent, CalibrationInBodyBAND2.REQUEST_CODE_INBODY_BAND2_CALIBRATION);//calibrationpopup
	}

	@Override
	public void callMessage(String strMessage) {

	}

	public void onClick(View v) {

	}
}
