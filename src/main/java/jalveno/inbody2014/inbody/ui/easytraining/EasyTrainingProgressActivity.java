/*
 * Runs a timed exercise session with a paired watch over Bluetooth. A two-page pager hosts the
 * session views, and those pages call back into this activity to send ready, start, pause, restart
 * and finish commands through Sdk. On resume the activity registers three Sdk callbacks:
 * connection status, repetition count, and command acknowledgement. After 200 ms it either starts
 * a connection behind a progress popup or syncs and reports the watch as connected. Leaving
 * through either back control or onPause sends a finish command, then waits 500 ms before calling
 * Sdk.stopCheck and finish().
 */
package jalveno.inbody2014.inbody.ui.easytraining;

import jalveno.base.common.CommonFc;
import jalveno.base.dialog.AlertWithTitlePopup;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;
import jalveno.inbody2014.inbody.ui.easytraining.ui.LoadingDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackUpdateTrainingCount;
import com.jalvero.blesdk.newland.CallbackWatchStartCheckFunctionStatus;
import com.jalvero.blesdk.newland.Sdk;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyTrainingProgressActivity extends BaseActivity {

	public NonScrollViewPager viewPager;
	private BaseFragment[] mFragments;
	private PagerAdapter mAdapter;
	private LoadingDialog loading_dialog;
	private ArrayList<EasyTrainingVO> mData;
	private final int REQUEST_ENABLE_BT = 1010;


	private RelativeLayout settingGroup;
	private ImageButton btn_header_back, btn_header_notification, btn_header_info, btn_header_rank, btn_header_menu, btn_header_setting;
	private TextView tv_header_title, tv_header_notification;
	private RelativeLayout noticeGroup;

	private AlertWithTitlePopup popup;

	/**
	 * Last command code sent to the watch; 0 means no command is active, because a finish command
	 * resets it to 0. The disconnect callback reads it to decide whether to press page A's play
	 * button.
	 */
	public int m_nNowEasyTrainingActionCode = 0;
	/**
	 * Exercise code for the watch; changed only when a known code string is passed, so a call with
	 * "" or an unknown string reuses the previous exercise.
	 */
	private int m_nNowEasyTrainingCode;
	/**
	 * True once the user has chosen to leave; a later disconnect then just finishes instead of
	 * showing the failure popup.
	 */
	private Boolean bIsDisconnectWatchOrder = false;
	public Boolean bIsStartTraining = false;
	/**
	 * Set to true by the disconnect callback when the watch link drops.
	 */
	public Boolean bIsDisconnected = false;

	/** GOOTEK SDK **/
	private int nTotalCount = 0;
	private String mPairedInfo = "";
	/**
	 * Bound to the main looper, so its delayed runnables run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Turns Sdk link status codes into popups; registered with Sdk in onResume.
	 */
	protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
		@Override
		public void callbackBluetoothStatus(int nStatus) {
			switch (nStatus) {
				case Sdk.BLUETOOTH_DISCONNECTED: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!bIsDisconnectWatchOrder) {
								closeConectPopup();
								showInBodyWATCHFailPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_disconnected));
							} else {
								finish();
							}
						}
					});

					// Applies only while a command other than finish or pause is active (for
					// example start); when nothing is active (0) or the session is already paused,
					// the page is left alone.
					if (m_nNowEasyTrainingActionCode != Sdk.TRAINING_FINISH
							&& m_nNowEasyTrainingActionCode != 0
							&& m_nNowEasyTrainingActionCode != Sdk.TRAINING_PAUSE
					) {
						// Simulates a tap on page A's play button so the page reacts to the
						// dropped link as if the user had pressed it; performClick touches views,
						// hence the UI thread.
						runOnUiThread(() -> ((ProgressFragment_Page_A_View) mFragments[0]).btn_play.performClick());
					}

					bIsDisconnected = true;
					CommonFc.log("BLUETOOTH_DISCONNECTED: ");
					break;
				}
				case Sdk.BLUETOOTH_NO_RESPONSE: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							showInBodyWATCHFailPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_connect_fail));
						}
					});
					CommonFc.log("BLUETOOTH_NO_RESPONSE");
					// falls through to the connect-fail handling
				}
				case Sdk.BLUETOOTH_CONNECT_FAIL: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							showInBodyWATCHFailPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_connect_fail));
						}
					});
					CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
					break;
				}
				case Sdk.BLUETOOTH_NO_DEVICE: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showInBodyWATCHFailPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_connect_fail));
							closeConectPopup();
							CommonFc.log("BLUETOOTH_NO_DEVICE");
						}
					});
					// falls through to the reconnect-fail handling
				}
				case Sdk.BLUETOOTH_RECONNECT_FAIL_DISCONNECTED: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_RECONNECT_FAIL_DISCONNECTED");
						}
					});
					break;
				}
				// Both multiple-device statuses show an information popup that does not finish the
				// activity.
				case Sdk.BLUETOOTH_MULTIPLE_BOUND_DEVICE: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51), false);
						}
					});
					break;
				}
				case Sdk.BLUETOOTH_MULTIPLE_DEVICE: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52), false);
						}
					});
					break;
				}
				case Sdk.BLUETOOTH_CONNECT_SUCCESS: {
					// Success waits 500 ms on the main-thread handler before closing the
					// connecting popup and showing the connected message.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("Connected");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeConectPopup();
									CheckBuletoothPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_connected), false);
								}
							});
						}
					}, 500);
					break;
				}
				case Sdk.BLUETOOTH_RECONNECT_SUCCESS: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							CommonFc.log("BLUETOOTH_RECONNECT_SUCCESS");
						}
					});
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Reads "Count" from the watch's JSON and pushes it to page A; for {"Count":12} the page shows
	 * 12. If the key is missing, the exception is logged and the previous total is pushed again.
	 */
	private CallbackUpdateTrainingCount mCallbackUpdateEZTrainingCount = new CallbackUpdateTrainingCount() {
		@Override
		public void callbackUpdateTrainingCount(JSONObject jObj) {
			try {
				nTotalCount = jObj.getInt("Count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ProgressFragment_Page_A_View) mFragments[0]).updateEasyTrainingCount(nTotalCount);
				}
			});
		}
	};

	/**
	 * Listener for MsgSdk requests (sync, remaining time): success is only logged, failure shows
	 * an alert popup.
	 */
	IRspListener mIRspListener = new IRspListener() {
		public void onSuccess(Object result) {
			CommonFc.log("Success " + result.toString());
		}

		public void onFailed(int status) {
			CommonFc.log("Failed " + status);
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);

		}
	};

	/**
	 * Handles the watch's acknowledgement of a sent command; the status is switched on inside the
	 * UI-thread runnable.
	 */
	private CallbackWatchStartCheckFunctionStatus mCallbackWatchStartCheckFunctionStatus = new CallbackWatchStartCheckFunctionStatus() {
		@Override
		public void callbackWatchStartCheckFunctionStatus(int nStatus) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (nStatus) {
						case Sdk.BLUETOOTH_FUNCTION_EZTRAING_SEND_SUCCESS: {
							CommonFc.log("BLUETOOTH_FUNCTION_EZTRAING_SEND_SUCCESS");

							// Only a READY acknowledgement moves page A into its ready state. If
							// page A has flagged m_bIsErrorReady, this acknowledgement is consumed
							// by clearing the flag, so the next one proceeds normally.
							if (m_nNowEasyTrainingActionCode == Sdk.TRAINING_READY) {
								if (!((ProgressFragment_Page_A_View) mFragments[0]).m_bIsErrorReady) {
									((ProgressFragment_Page_A_View) mFragments[0]).trainingReady();
								} else {
									((ProgressFragment_Page_A_View) mFragments[0]).m_bIsErrorReady = false;
								}
							}
							break;
						}
						case Sdk.BLUETOOTH_FUNCTION_RESPONSE_ERROR: {
							CommonFc.log("BLUETOOTH_FUNCTION_RESPONSE_ERROR");
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49), false);
							break;
						}
						case Sdk.BLUETOOTH_FUNCTION_RESPONSE_TIMEOUT: {
							CommonFc.log("BLUETOOTH_FUNCTION_RESPONSE_TIMEOUT");
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_56), false);
							break;
						}
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_youngbodykey_easytraining_progress);


		// Keeps the display awake for the whole session; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		btn_header_back = findViewById(R.id.btn_header_back);

		tv_header_title = findViewById(R.id.tv_header_title);
		tv_header_title.setText(getString(R.string.text_youngbodykey_easy_training_title));

		btn_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the session page (index 0) training is paused and a confirmation asked for;
				// the first button closes the popup and leaves training paused. On any other page
				// the activity finishes at once.
				if(viewPager.getCurrentItem() == 0){
					((ProgressFragment_Page_A_View) mFragments[0]).pauseTraining();
					openPopup(getString(R.string.text_youngbodykey_easy_training_20), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mCustomPopup.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Setting the flag first makes the disconnect caused by leaving end
							// quietly. Sdk.stopCheck and finish run 500 ms after the finish
							// command has been handed to Sdk.
							bIsDisconnectWatchOrder = true;
							((ProgressFragment_Page_A_View) mFragments[0]).stopTraining();
							sendEasyTrainingAction("", Sdk.TRAINING_FINISH, 0, 0);
							new Handler(Looper.getMainLooper()).postDelayed(() -> {
								Sdk.stopCheck();
								finish();
							}, 500);
						}
					}, getString(R.string.alert_cancel),getString(R.string.alert_ok));
				}else{
					finish();
				}
			}
		});

		viewPager = findViewById(R.id.viewPager);

		loading_dialog = findViewById(R.id.loading_dialog);

		viewPager = findViewById(R.id.viewPager);

		// Exactly two pages, created once and kept in this array; the adapter returns these same
		// instances, and each page gets a reference back to this activity.
		mFragments = new BaseFragment[2];
		mFragments[0] = ProgressFragment_Page_A_View.newInstance(0);
		mFragments[1] = ProgressFragment_Page_B_View.newInstance(1);

		((ProgressFragment_Page_A_View)mFragments[0]).activity = this;
		((ProgressFragment_Page_B_View)mFragments[1]).activity = this;

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		// With only two pages, a limit of 1 keeps both fragments alive while either is shown.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each page selection asks the newly shown fragment to reload its content.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// Any tracking error is swallowed so it cannot abort onCreate.
		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (final Exception e) {
			Log.d("", "Exception");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Serves the prebuilt fragments by index; the count is 0 while the array is null.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			if (mFragments == null) {
				return 0;
			} else {
				return mFragments.length;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
			// existing ones.
			return POSITION_NONE;
		}
	}

	/**
	 * Whenever you want to Go to Next View, use this
	 *
	 * @param position view's position [pageView index]
	 */
	public void nextView(int position) {
		// Smooth-scrolls to the given page; valid positions are 0 and 1.
		viewPager.setCurrentItem(position, true);
	}

	/**
	 * inbody watch 에러 발생시   재연결  / 종료 팝업
	 */
	private void showInBodyWATCHFailPopup(String msg) {
		// First button closes the popup and finishes the activity. Second button retries: it opens
		// the connecting popup and asks Sdk to connect, or, if the link is already up, only shows
		// the connected message.
		openPopup(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomPopup.dismiss();
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomPopup.dismiss();

				if (!Sdk.isConnected()) {
					openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
					Sdk.sendWatchConnect();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_connected), false);
						}
					});
				}
			}
		}, getString(R.string.text_youngbodykey_inbody_band_47),getString(R.string.text_youngbodykey_inbody_band_11));
	}

	/**
	 * One-button alert titled with the session title; its tap closes any loading dialog,
	 * optionally finishes, then dismisses. Each call replaces the popup field, so the tap always
	 * dismisses the newest popup. Every caller here passes false.
	 */
	private void CheckBuletoothPopup(String msg, boolean isFinish) {
		popup = new AlertWithTitlePopup(this, (View.OnClickListener) v -> {
			CommonFc.loadingDialogClose();
			if (isFinish) {
				finish();
			}
			popup.dismiss();
		}, getString(R.string.text_youngbodykey_easy_training_title), msg);
		popup.show();
	}

	/* 이지 트레이닝 명령 전송 */
	public void sendEasyTrainingAction(String traningCd, int code, int min, int seconds) {
		// Maps the code strings "easy0001" to "easy0012" onto Sdk exercise codes; an unmatched
		// string keeps the previous m_nNowEasyTrainingCode.
		if ("easy0001".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_BENCH_PRESS;
		} else if ("easy0002".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_KETTLEBELL_RING;
		} else if ("easy0003".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_SHOULDER_PRESS;
		} else if ("easy0004".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_CRUNCH;
		} else if ("easy0005".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_PLANK;
		} else if ("easy0006".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_DEAD_LIFT;
		} else if ("easy0007".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_SQUAT;
		} else if ("easy0008".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_LUNGE;
		} else if ("easy0009".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_WALL_SIT;
		} else if ("easy0010".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_JUMPING_JACK;
		} else if ("easy0011".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_BUFFET;
		} else if ("easy0012".equals(traningCd)) {
			m_nNowEasyTrainingCode = Sdk.TRAINING_CODE_HIP_BRIDGE;
		}

		// Finish resets the action code to 0 and clears bIsStartTraining; any other code is stored
		// as the active one. Example: sendEasyTrainingStart("easy0007") sets the squat code,
		// stores TRAINING_START, sets bIsStartTraining and sends (squat, START, 0, 0).
		if (code == Sdk.TRAINING_FINISH) {
			m_nNowEasyTrainingActionCode = 0;
			bIsStartTraining = false;
		} else {
			m_nNowEasyTrainingActionCode = code;
		}

		if (code == Sdk.TRAINING_START) {
			bIsStartTraining = true;
		}

		Sdk.sendEZTrainingCommand(m_nNowEasyTrainingCode, code, min, seconds);
	}

	public void StopCheck(){
		Sdk.stopCheck();
	}


	/**
	 * The only wrapper that passes a duration; the other commands send 0 minutes and 0 seconds.
	 */
	public void sendEasyTrainingReady(String traningCd, int min, int seconds) {
		sendEasyTrainingAction(traningCd, Sdk.TRAINING_READY, min, seconds);
	}

	public void sendEasyTrainingStart(String traningCd) {
		sendEasyTrainingAction(traningCd, Sdk.TRAINING_START, 0, 0);
	}

	public void sendEasyTrainingPause(String traningCd) {
		sendEasyTrainingAction(traningCd, Sdk.TRAINING_PAUSE, 0, 0);
	}

	public void sendEasyTrainingRestart(String traningCd) {
		sendEasyTrainingAction(traningCd, Sdk.TRAINING_RESTART, 0, 0);
	}

	public void sendEasyTrainingFinish(String traningCd) {
		sendEasyTrainingAction(traningCd, Sdk.TRAINING_FINISH, 0, 0);
	}

	/* 트레이너 화면에서 무조건 나감 */
	public void disconnectBluetoothAction() {
		// Unlike the back paths, this neither stops page A nor sets bIsDisconnectWatchOrder before
		// the delayed stop and finish.
		sendEasyTrainingAction("", Sdk.TRAINING_FINISH, 0, 0);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Sdk.stopCheck();
				finish();
			}
		}, 500);
	}

	public void sendAppTimeToWatch(int time) {
		// Sends the remaining session time to the watch; a failure is reported through
		// mIRspListener's popup.
		MsgSdk.setEZTrainingRemainTime(time, mIRspListener);
	}

	@Override
	public void onBackPressed() {
		((ProgressFragment_Page_A_View) mFragments[0]).stopTraining();

		// Sending finish also resets the action code to 0, so a disconnect during the 500 ms wait
		// does not press page A's play button.
		sendEasyTrainingAction("", Sdk.TRAINING_FINISH, 0, 0);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Sdk.stopCheck();
				finish();
			}
		}, 500);

		// Set right after posting, before the delayed runnable runs, so the disconnect that
		// follows finishes without the failure popup.
		bIsDisconnectWatchOrder = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// All three callbacks are re-registered on every resume, pointing Sdk at this activity's
		// handlers.
		Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
		Sdk.setCallbackUpdateTrainingCount(mCallbackUpdateEZTrainingCount);
		Sdk.setCallbackWatchStartCheckFunctionStatus(mCallbackWatchStartCheckFunctionStatus);

		// After 200 ms either starts connecting behind a progress popup, or syncs through MsgSdk
		// and reports that the watch is connected.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!Sdk.isConnected()) {
					openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
					Sdk.sendWatchConnect();
				} else {
					MsgSdk.setSync(mIRspListener);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_easy_training_progress_main_connected), false);
						}
					});
				}
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		super.onPause();

		((ProgressFragment_Page_A_View) mFragments[0]).pauseTraining();

		// Leaving the foreground ends the session: page A is paused, finish is sent, and the
		// activity stops checks and finishes after 500 ms.
		sendEasyTrainingAction("", Sdk.TRAINING_FINISH, 0, 0);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Sdk.stopCheck();
				finish();
			}
		}, 500);
	}
}
