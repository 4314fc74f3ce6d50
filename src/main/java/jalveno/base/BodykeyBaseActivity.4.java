package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.OfflineInBodyDB;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.OfflineInBodyVO;
import jalveno.base.network.AssessmentSaveAndUpdater;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineInBodyBeforeServer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeyBaseActivity extends CommBaseActivity {
	public Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// SharedPreferences
	public SharedPreferences pref;
	public SharedPreferences.Editor editor;

	private AlertDialog WaitInBodydialog;

	// Music
	public MediaPlayer background;

	// 프로그레스 다이얼로그
	public static ProgressDialog g_pd;

	private boolean isWaitInBody;

	private boolean m_bFromMain;

	String age;
	String gender;
	double height;

	public static String SubName = "";
	// flag for inBody at Lab
	public static boolean newInLab = false;

	/**
	 * The static g_pd is dismissed before it is replaced, so only one progress dialog stays open.
	 * show() throws BadTokenException if the window is gone, and that is caught here.
	 */
	public void ShowMsgDelay(final String gMsg) {

		try {
			if (g_pd != null) {
				g_pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			g_pd = ProgressDialog.show(this, "", gMsg);
			SetProgress(g_pd);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Polls the device once a second for as long as isWaitInBody stays true. Each run reposts
	 * itself, so clearing the flag is the only way the loop stops, and it stops at the next tick.
	 */
	public void SendWaitInBody() {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isWaitInBody) {
					SDK_fncSendCommand((byte) 65, (byte) 87, null);
					SendWaitInBody();
				}
			}
		}, 1000);
	}

	public void ShowMsg(final boolean reTest) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each of these error dialogs rebuilds the whole prompt through
						// ShowMsg(false) when confirmed.
						ShowMsgDelay(reTest);
					}
				});
			}
		}, 100);
	}

	public void ShowMsgDelay(final boolean reTest) {

		// 사운드 재생 중이면 그만둔다.
		if (background.isPlaying()) {
			return;
		}

		// edit for new inbody at lab
		if (newInLab) {
			// The flag must be set before the first post, or the first delayed run would see false
			// and never send or repost.
			isWaitInBody = true;
			SendWaitInBody();

			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

			// Keeps at most one digit after the decimal point. For example, typing "72.35" is
			// rewritten to "72.3".
			input.addTextChangedListener(new TextWatcher() {
				String beforeWeight = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					beforeWeight = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String temp = s.toString();
					// setText below fires this watcher again. Comparing with the previous text
					// skips calls where nothing changed.
					if(beforeWeight.equals(temp)){
						return;
					}

					// Input with no '.' (for example "72" or "72.") has no second split part, so
					// the index throws and the text is left as typed. That catch is the normal
					// path for whole numbers.
					try {
						String realNum = temp.split("\\.")[0]; //소수 앞 자리
						String floatingNum = temp.split("\\.")[1]; // 소수 뒷 자리
						if (1 < floatingNum.length()) {
							input.setText(realNum+"."+floatingNum.charAt(0));
							input.setSelection(input.length());
						}
					}catch (Exception e)
					{
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			final String unitWeight = NemoPreferManager.getUnitWeight(this);
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(1);
			ll.setPadding(20,0,20,0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(lp);

			TextView inputTitle = new TextView(this);
			inputTitle.setText(R.string.homeWT);
			inputTitle.setTextColor(Color.WHITE);

			String myWeight = NemoPreferManager.getMyWeight(getBaseContext());
			if (myWeight == null || "".equals(myWeight)) {
				myWeight = "0";
			}

			// Decimal commas are turned into points so Double.parseDouble accepts weights saved
			// under comma locales.
			final String Weight = myWeight.replaceAll(",", ".");

			// Any unit other than exactly "kg", including null, is shown in pounds.
			if (NemoPreferManager.getUnitWeight(this) == null || !"kg".equals(NemoPreferManager.getUnitWeight(this))) {
				Double lb = Double.parseDouble(CommonFc.ConvertKgToLb(this, Weight));
				// Rounds to one decimal, for example 154.32 becomes 154.3.
				lb = (double) Math.round(lb * 10) / 10;
				input.setHint(lb + "lb(" + getString(R.string.baseInputWeight) + ")");
			} else {
				Double kg = Double.parseDouble(Weight);
				input.setHint(CommonFc.df.format(kg).replace(',', '.') + "kg(" + getString(R.string.baseInputWeight) + ")");
			}
			input.setBackgroundColor(Color.WHITE);

			input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange (View v,boolean hasFocus){
					// Posting delays the keyboard request until the view can accept it.
					input.post(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService
									(INPUT_METHOD_SERVICE);
							imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
						}
					});
				}
			});

			ll.addView(input);
			WaitInBodydialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(R.string.quesstart2InBodyBand)
					.setView(ll)
					.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {
							isWaitInBody = false;
							dialog.dismiss();
							BTDisConnect();
						}
					})
					.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {

							try {
								InputMethodManager inputManager =
										(InputMethodManager) getSystemService(
												BodykeyBaseActivity.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
							} catch (Exception e) {
								e.printStackTrace();
							}

							String tempWeight = input.getText().toString();

							// An empty field falls back to the stored weight, so confirming
							// without typing reuses it.
							if (tempWeight == null || "".equals(tempWeight)) {
								tempWeight = Weight;
							} else {
								tempWeight = tempWeight.replaceAll(",", ".");
							}
							// If parsing fails, the value stays 0, and the range check below
							// rejects it.
							double checkWeightInt = 0;
							try {
								checkWeightInt = Double.parseDouble(tempWeight);
								if (checkWeightInt < 1){
									showDialog(getString(R.string.join_alert_weight));
									return;
								}
							} catch (Exception e) {
							}

							// A lone "." cannot be parsed and is rejected here with the general
							// weight message.
							if (tempWeight != null && tempWeight.length() == 1) {
								if (".".equals(tempWeight)) {
									showDialog(getString(R.string.join_alert_weight));
									return;
								}
							} else {
								if (tempWeight != null && 1 < tempWeight.length() && checkWeightInt < 1) {
									showDialog(getString(R.string.join_alert_weight));
									return;
								}
							}

							//체중 범위 확인.
							if ("kg".equals(unitWeight)) {
								// The kg range 20–250 and the lb range 44–551 cover about the same
								// span, since 250 kg × 2.2046 ≈ 551 lb.
								if (checkWeightInt < 20 || checkWeightInt > 250) {
									showDialog(getString(R.string.join_alert_weight_correct));
									return;
								}
							} else {
								if (checkWeightInt < 44 || checkWeightInt > 551) {
									showDialog(getString(R.string.join_alert_weight_correct));
									return;
								}
							}

							// The weight is always stored in kg. Pound input is converted first,
							// because showMsgSound reads the stored value as kg×10.
							if (!tempWeight.isEmpty()) {
								if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager
										.getUnitWeight(mContext).equals("kg")) {
									//kg 체중 입력상태일 경우
									NemoPreferManager.setMyWeight(mContext, tempWeight);
								} else {
									//lb 체중 입력상태일 경우. kg으로 변환하여 저장
									String kgWeight = CommonFc.ConvertLbToKg(mContext, tempWeight);
									NemoPreferManager.setMyWeight(mContext, kgWeight);
								}
							}

							// Polling stops before the measurement command is sent.
							isWaitInBody = false;
							showMsgSound(reTest);
						}
					}).create();
			try {
				WaitInBodydialog.show();
				SetAlert(WaitInBodydialog);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(
					R.string.quesstart2).setNegativeButton(R.string.alert_no,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("static-access")
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							BTDisConnect();

						}
					}).setPositiveButton(R.string.alert_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {
							showMsgSound(reTest);
						}
					}).create();
			alertDialog.show();
			SetAlert(alertDialog);
		}
	}

	public void showDialog(String alertMessage) {

		if (alertMessage == null) {
			return;
		}
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(""+alertMessage);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming any message shown here reopens the measurement prompt with reTest set
				// to false.
				ShowMsg(false);
			}
		});
		alertDialog.show();
		SetAlert(alertDialog);
	}

	public void showMsgSound(boolean reTest)
	{
		if ("InBodyBand".equals(SubName)) {
			String mvalue = NemoPreferManager.getMyWeight(getBaseContext());
			// The weight is sent as kg×10 and cast to int, so anything past one decimal is
			// dropped. For example, 72.3 is sent as about 723.
			double value = (Double.valueOf(mvalue)) * 10;
			// age is parsed as a double and then truncated, so "35.0" becomes 35.
			byte[] option = Commucation.MakeHU(gender, height, (int) value, (int) Double.parseDouble(age));
			SDK_fncSendCommand((byte) 'H', (byte) 'U', option);
		} else {

			// The retest and first-test commands carry the same payload and differ only in the
			// second command byte.
			if (reTest) {
				byte[] bt = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));
				SDK_fncSendCommand((byte) 'H', (byte) 'R', bt);
			} else {
				byte[] bt = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));

				SDK_fncSendCommand((byte) 'H', (byte) 'C', bt);
			}
		}

		PlaySound(0);

		String inBodyType = NemoPreferManager.getInBodyType(this);
		String testMsg = getString(R.string.testmsg);
		// The progress text depends on the stored InBody type, not on SubName.
		g_pd = ProgressDialog.show(this, "", (inBodyType != null && inBodyType
				.equals("InBodyBand")) ? (getString(R.string.inBodyInBodyBandTestMsg)) : testMsg);

		if (inBodyType != null && inBodyType.equals("InBodyBand")) {
			g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inbodyband_pose));
			ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
			progress.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
		}

		SetProgress(g_pd);
	}
	/**
	 * 데이터 전송 보내고 받는 부분 시작 1. 수동측정 데이터 전송 시작
	 */

	public void api_SetJsonToManualInputH20(Map<String, Object> _body) {
		// The Bluetooth link is dropped before the upload starts.
		BTDisConnect();

		g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
		SetProgress(g_pd);

		final Map<String, Object> body = _body;
		final JSONObject inputForOffline = new JSONObject();
		try {
			long now = System.currentTimeMillis();
			// A 14-digit local timestamp. It also becomes the key of the offline record if the
			// upload fails.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(now);
			String strCurDate = sdf.format(calendar.getTime());

			inputForOffline.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
			inputForOffline.putOpt("InutHT", body.get("height"));
			inputForOffline.putOpt("InutWT", body.get("weight"));
			inputForOffline.putOpt("InutPBF", body.get("pbf"));
			inputForOffline.putOpt("InutSMM", body.get("smm"));
			inputForOffline.putOpt("InutLevel", body.get("level"));
			// Lab band measurements are tagged "Band", and all others are tagged "H20B".
			if (newInLab) {
				inputForOffline.putOpt("Type", "Band");
			} else {
				inputForOffline.putOpt("Type", "H20B");
			}
			inputForOffline.putOpt("Datetimes", strCurDate);
			inputForOffline.putOpt("Etc", body.get("ETC"));
			OnScreenLog.log((Activity)mContext,"height = "+body.get("height"));
			OnScreenLog.log((Activity)mContext,"weight = "+body.get("weight"));
			OnScreenLog.log((Activity)mContext,"pbf = "+body.get("pbf"));
			OnScreenLog.log((Activity)mContext,"smm = "+body.get("smm"));
			OnScreenLog.log((Activity)mContext,"level = "+body.get("level"));
			OnScreenLog.log((Activity)mContext,"Etc = "+body.get("ETC"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()){
			@Override
			public
			void handleMessage(final Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext,"responese = "+stringBuilder.toString());
					JSONObject resultObj = null;
					try {
						resultObj = new JSONObject(stringBuilder.toString());
						String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
						api_SetJsonToManualInputH20Success(resultObj, inputForOffline, body, url);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					OnScreenLog.log((Activity)mContext,"responese = "+response.getErrorMsg());
				}
			}

		}, inputForOffline);
	}

	/**
	 * When Result is "1", the values are saved to preferences. Any other result, a parse error or
	 * a null result keeps the request in the offline store so it can be sent again.
	 */
	private void api_SetJsonToManualInputH20Success(JSONObject result, final JSONObject _body, final Map<String, Object> _dto, String url) {
		final JSONObject body = _body;
		final Map<String, Object> dto = _dto;
		final String urls = url;

		if (g_pd != null) {
			g_pd.dismiss();
		}

		if (result != null) {
			try {
				String rResult = result.get("Result").toString();
				String rMsg = result.get("Msg").toString();
				if ("1".equals(rResult)) {
					OfflineHomePrefer.setHomeDashboardUpdate_true(this);
					BodykeyChallengeApp.MainData.setNeedChange(true);

					// The old PBF has to be read before the editor overwrites it, because the
					// comparison below needs both values.
					String beforeData = pref.getString("PBF", "");
					String changeData = dto.get("pbf").toString();

					editor.putString("HT", dto.get("height").toString());
					editor.putString("WT", dto.get("weight").toString());
					editor.putString("PBF", dto.get("pbf").toString());
					editor.putString("SMM", dto.get("smm").toString());
					editor.putString("LEVEL", dto.get("level").toString());
					editor.commit();

					// The assessment is recalculated only when PBF changed enough. Otherwise only
					// the screen is refreshed.
					if (AssessmentSaveAndUpdater.isPBFDifference(mContext, changeData, beforeData)) {
						new AssessmentSaveAndUpdater(mContext, new Handler(Looper.getMainLooper()){
							@Override
							public
							void handleMessage(final Message msg) {
								try {
									Log.d("save and updater", msg.obj.toString());
									// arg1 means 1 = saved, 2 = assessment update failed, 3 =
									// network error.
									if (msg.arg1 == 1) {
										String save_success_message = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
										final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
										alertDialog.setMessage(save_success_message);
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
												mContext.getText(R.string.alert_confirm),
												new DialogInterface.OnClickListener() {
													@Override
													public
													void onClick(
															final DialogInterface dialog,
															final int which) {
														dialog.dismiss();
													}
												});

										alertDialog.show();
										SetAlert(alertDialog);
									} else if (msg.arg1 == 2) {
										String assessment_update_fail_message = mContext.getString(R.string.bodykey_sea_assessment_start_update_fail);
										showDialog(assessment_update_fail_message);
									} else if (msg.arg1 == 3) {
										String error_message = mContext.getString(R.string.common_network_wrong);
										showDialog(error_message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, changeData, beforeData);
					} else {
						inbodyUpdate("");
					}

				} else {
					OfflineInBodyBeforeServer.setInBodyData(mContext, body);
					OfflineInBodyDB db = new OfflineInBodyDB(mContext);
					// The record holds the timestamp, the target URL and the full request body, so
					// it can be replayed later.
					db.addAnInBodyDataByOffline(new OfflineInBodyVO(body.getString("Datetimes"), urls, body.toString()));
					inbodyUpdate(rMsg);
				}
			} catch (JSONException e) {
				OfflineInBodyBeforeServer.setInBodyData(mContext, body);
				try {
					OfflineInBodyDB db = new OfflineInBodyDB(mContext);
					db.addAnInBodyDataByOffline(new OfflineInBodyVO(body.getString("Datetimes"), urls, body.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} else {
			//에러의 경우 재시도 할수 있도록 로컬에 저장
			OfflineInBodyBeforeServer.setInBodyData(mContext, body);
			try {
				OfflineInBodyDB db = new OfflineInBodyDB(mContext);
				db.addAnInBodyDataByOffline(new OfflineInBodyVO(body.getString("Datetimes"), urls, body.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The screen is still refreshed even though the upload failed.
			inbodyUpdate("");
			toastLong(""+getText(R.string.inbodydatauploadfial));
		}
	}

	/**
	 * 걸음수 결과를 전달한다.
	 */
	public void callWalkUpdate(Bundle rBundle) {
		CommonFc.log("----------> call walk update");
	}

	/**
	 * 챠트 결과를 전달한다.
	 */
	public void callChartData() {
		CommonFc.log("----------> call chart data");

		// 검사후 이동했다면 걸음수 체크 메시지 보낸다.
		if (m_bFromMain == true)
			callAutoMessage(true);
	}

	/**
	 * Called with null, this starts at the app cache directory. Only files are deleted, and
	 * emptied subdirectories are left in place.
	 */
	public void clearAppCache(File file) {
		File cache = file;
		if (cache == null)
			cache = getCacheDir();

		if (cache == null)
			return;

		File[] flist = cache.listFiles();
		for (File f : flist) {
			if (f.isDirectory())
				// 하위 디렉토리 루트부터 삭제
				clearAppCache(f);
			else
				f.delete();
		}
	}

	public void finishApp() {
		clearAppCache(null);

		Log.d("BaseActivity", "Exit by killProcess");
		// Ends the process at once, so no further lifecycle callbacks run after the cache is
		// cleared.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}
}
