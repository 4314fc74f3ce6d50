/*
 * Runs the start-up screen: it asks the server for the current app, exercise-database and
 * food-database versions, downloads rows into the local SQLite database when a stored version is
 * behind, and then either signs the user in or closes itself. Control moves as a chain of
 * callbacks, from checkNetwork to checkVersion, checkExeDatabase and then checkFoodDatabase. Each
 * server reply is delivered to a main-looper Handler, and each bulk insert runs in an AsyncTask
 * whose completion re-enters the chain. The server version strings are kept in fields and written
 * to preferences once a table is filled, and later checks compare against those stored values.
 * Static percent fields and update-once flags are shared by both download tasks and are reset in
 * onCreate.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DelayHandler;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.signin.SignIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBdownloadActivity extends Activity {
	/**
	 * Set in Initialize and used as the Context for the database helpers and several Toasts. Being
	 * static, it refers to the most recently initialized instance.
	 */
	public static Activity mActivity;
    public Context mContext = null;

	/**
	 * One helper and one writable handle are shared by the version checks and both download tasks.
	 * checkFoodDatabase replaces them with new instances.
	 */
	protected DBContactHelper db;
	protected SQLiteDatabase dbc;

	String lastVersion = null;
	String marketUrl = null;

	/**
	 * Filled by checkVersionSuccess. After a table is downloaded, the matching value is written to
	 * preferences, and later comparisons read it from there.
	 */
	String exe_ver = null;
	String food_ver = null;

	int dbCnt = 8000;
	int dbIngCnt = 0;

	int cnt = 0;
	/**
	 * Set whenever a download starts in this launch. When it is true, the final up-to-date branch
	 * of checkFoodDatabase skips automatic sign-in.
	 */
	boolean dbUpdateFlag = false;

	private AlertDialog alertDialog;

	LinearLayout loading;
	ProgressBar progressBar;
	TextView tvPercent;

	/**
	 * Set by updateDatabase. When true, goMain and goLogin end the process after starting the next
	 * screen.
	 */
	boolean bExit = false;
	/**
	 * Exercise progress contributes up to 20 points and food progress up to 80 to the shown
	 * percent. These fields are static, so their values outlive one instance, which is why
	 * onCreate resets them.
	 */
	private static int nPercent = 0, nPercentExe = 0, nPercentFood = 0;	
	/**
	 * Each guard lets updateDatabase start a table's download only once, until onCreate resets the
	 * guards.
	 */
	static boolean bFoodUpdate = false, bExeUpate = false;
	
	/**
	 * Replaced in onCreate by the value from CommonFc.SetResources. It decides the Lang value of
	 * the exercise download request.
	 */
	private String m_strLang = "kr";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnScreenLog.log(null, "dbdownload create");
		nPercent = 0; nPercentFood = 0; nPercentExe = 0;
		bFoodUpdate = false; bExeUpate = false;

		SharedPreferences inbodyPrefs = getSharedPreferences("InBody", MODE_PRIVATE);
		SharedPreferences.Editor editor = inbodyPrefs.edit();
		editor.putString("BLES", "N");
		editor.commit();
		
		// The returned language code is kept for the exercise download request.
		m_strLang = CommonFc.SetResources(this);
		CommonFc.SetUnitWeight(this);
		CommonFc.SetUnitHeight(this);

		super.onCreate(savedInstanceState);		

        setContentView(R.layout.db_download_activity);
		BaseSetTitle.setTitle(this);

        initLogo();

		// Tells the first onStart after creation that Initialize has already run.
		bIsStart = true;

		// Initialize sets mActivity and mContext, which CheckSchemeUrl and every later callback
		// use, and it also starts the network and version chain.
		Initialize();
		// The push setting is defaulted to "true" only when nothing has been stored for it.
		if("".equals(NemoPreferManager.getPushState(this))) {
			NemoPreferManager.setPushState(this, "true");
		}

		/**
		 * Device에서 단말의 화면이 Off 상태로 되지 않게 해줍니다
		 */
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		/**
		 * Url Scheme 처리.
		 */
		CheckSchemeUrl();

		// A failure in tracking is only logged and does not stop start-up.
		try {
			ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * Only writes a log line with the device country, the stored country (upper-cased when
	 * present) and the stored language. No state is changed.
	 */
	private void initLogo() {
		String sLocale = this.getResources().getConfiguration().locale.getCountry();
		String sCountryBodykey = BodykeySeaPreferManager.getCountry(this);

		if(sCountryBodykey != null)
			sCountryBodykey = sCountryBodykey.toUpperCase();

		String sLanguage = BodykeySeaPreferManager.getLanguage(this);

		Log.d("Country code", "locale : "+sLocale+", bodykey : "+sCountryBodykey+", language : "+sLanguage);
	}

	/**
	 * Url Scheme 처리
	 */
	private void CheckSchemeUrl() {
		// Only a launch URI that carries a pid query parameter is shown. A missing pcode appears
		// as "null" in the Toast.
		Uri linkUri = getIntent().getData();
		if (linkUri != null) {
			if (linkUri.getQueryParameter("pid") != null) {
				String sParseUrlKey = "pid";
				String sParseUrlValue = linkUri.getQueryParameter(sParseUrlKey).toString();

				String sParseUrlKey2 = "pcode";
				String sParseUrlValue2 = linkUri.getQueryParameter(sParseUrlKey2);

				Toast.makeText(mActivity, "pid : " +sParseUrlValue +"\n" + "pcode : " + sParseUrlValue2, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void Initialize() {
	
		this.mContext = this;
		mActivity = this;
		
		tvPercent = (TextView)findViewById(R.id.tvPercent);

		loading = (LinearLayout)findViewById(R.id.loading);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		checkManifest(getApplicationContext());

		String language = NemoPreferManager.getMyAppLanguage(this);
		// Only the stored value "US" forces the US locale onto the current resources. Any other
		// value leaves the resources unchanged.
		if(language != null) {
			/* for app usa language set */
			if(language.equals("US")) {
				Resources res = getResources();
				Configuration config = res.getConfiguration();
				config.locale = Locale.US;
				res.updateConfiguration(config, res.getDisplayMetrics());
			}
		}

		checkNetwork();

	}

	boolean bIsStart = false;
	@Override
	public void onStart() {
		super.onStart();
		overridePendingTransition(0, 0);

		// The first onStart after onCreate skips this call. Any later onStart, such as after the
		// activity was stopped, runs Initialize again, and that repeats the network and version
		// check.
		if(!bIsStart) {
			Initialize();
		}
		bIsStart = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		OnScreenLog.log(null, "dbdownload onresume");
		
		// Shows the sum of the two partial percents, without the extra point that the progress
		// updates add. For example, 40 food points and 10 exercise points show 50%.
		tvPercent.setText(String.valueOf((nPercentFood+nPercentExe)) + "%");
	}
	
	/**
	 * Opens the dashboard on a cleared stack. Once a download has started (bExit), the process
	 * exits right after starting it; otherwise only this activity finishes. goLogin behaves the
	 * same way for the sign-in screen.
	 */
	public void goMain() {
		Intent i = new Intent(this, MainDashActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

		if(bExit){
			System.exit(2);
		}

		finish();
	}

	public void goLogin() {
		Intent i = new Intent(this, SignIn.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
		if(bExit){
			System.exit(2);
		}
		
		finish();	
	}

	private void checkNetwork() {
		// Results 0, 1 and 2 all continue to the version check, and 3 asks whether to retry. Any
		// other value stops the chain without showing anything.
		switch (DataCenter.getNetworkConnectInfo(getApplicationContext())){
		case 0:
			checkVersion();
			break;
		case 1:
			checkVersion();
			break;
		case 2:
			checkVersion();
			break;
		case 3:	//not connect
			alertDialog = new AlertDialog.Builder(DBdownloadActivity.this).create();
			alertDialog.setTitle(getText(R.string.app_name));
			alertDialog.setMessage(getText(R.string.alert_internet_retry));
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.alert_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {			
					finishApp();
				}
			});
			// Yes checks again after a one-second delay, so the dialog returns for as long as the
			// device stays offline. No ends the process through finishApp.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					retryConnection();
				}
			});		
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posting to the main looper keeps checkNetwork, and any dialog it shows, on the UI thread.
	 */
	protected void retryConnection() {
		new Handler(Looper.getMainLooper()).postDelayed(
			  ()-> checkNetwork(),1000
			);

	}
	
	private void checkVersion() {
		
		JSONObject param = new JSONObject();
		try {
			param.putOpt("os_type", "Android");
			param.putOpt("uid", NemoPreferManager.getMyUID(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Act_AppCheckWithDBInBody(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode result = (InbodyResponseCode)msg.obj;
				// A successful reply that fails to parse is only logged, so the chain stops on
				// this screen. A failed request shows a message and closes the activity through
				// quitApp.
				if(result.isSuccess() == true) {
					StringBuilder response = (StringBuilder) result.getData();
					try {
						JSONObject resultJSON = new JSONObject(response.toString());
						checkVersionSuccess(resultJSON);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					quitApp();
				}
			}

		}, param);
		
		
	}

	private void checkVersionSuccess(JSONObject result) {
		
		if(result != null) {
			
			try {
				
				// getString throws when any of the four keys is missing, and that case goes to
				// quitApp, the same as a null reply.
				lastVersion = result.getString("LastVer");
				marketUrl = result.getString("Url");
				
				exe_ver = result.getString("Exe_Ver");
				food_ver = result.getString("Food_Ver");
				
				DataCenter.getInstance().setLastVersion(lastVersion);
				DataCenter.getInstance().setMarketURL(marketUrl);

				// Exercise is always checked before food. checkExeDatabase hands over to
				// checkFoodDatabase once exercise is current.
				checkExeDatabase();
				
			} catch (JSONException e) {
				quitApp();
				e.printStackTrace();
			}
			
		}
		else {
			quitApp();
		}

	}
	
	protected void checkExeDatabase () {

			String exeDb = NemoPreferManager.getExeDb(this);

			String foodDbLang = BodykeySeaPreferManager.getFoodDBCountryCode(this);
			Log.d("", "Lang : " + NemoPreferManager.getLanguage(mContext));
	        
			// The helper is created once here and reused when the chain re-enters after a
			// download.
			if (db == null) {
				db = new DBContactHelper(mActivity);
				dbc = db.getWritableDatabase();
			}
			
			// An empty stored version downloads the whole table and sends that empty value as
			// exeDBVer. Otherwise a download happens only when dateCompare(stored, server) returns
			// a negative value.
			if(exeDb == null || exeDb.equals("")) {
				//2. Exercise DB Update
				dbUpdateFlag = true;
				loading.setVisibility(View.VISIBLE);
				updateDatabase("Exercise", exeDb);
			}
			else {
				if(CommonFc.dateCompare(exeDb, exe_ver) < 0) {
					//2. Exercise DB Update
					dbUpdateFlag = true;
					loading.setVisibility(View.VISIBLE);
					updateDatabase("Exercise", exeDb);
				}
				else {	
					//3. Food DB Update					
					checkFoodDatabase();
				}
				
			}
					
	}
	
	private void checkFoodDatabase() {
		
		String foodDb = NemoPreferManager.getFoodDb(this);
		
		// Always opens a fresh helper and writable handle, replacing the ones that
		// checkExeDatabase made.
		db = new DBContactHelper(mActivity);
		dbc = db.getWritableDatabase();
		
		
		if(foodDb == null || foodDb.isEmpty() ) {
			
			dbUpdateFlag = true;
			loading.setVisibility(View.VISIBLE);
			updateDatabase("Food", foodDb);
			
		}
		else {
			
			if(CommonFc.dateCompare(foodDb, food_ver) < 0) {
		
				// For this one stored version, the existing tables are cleared and the helper is
				// closed before it is reopened and the download starts.
				if(foodDb != null && ("20140312").equals(foodDb)) {
					db.clearDatabase(dbc);
					dbc.close();
					db.close();
					db = null;		
				}
				
				db = new DBContactHelper(mActivity);
				dbc = db.getWritableDatabase();
					
				dbUpdateFlag = true;
				loading.setVisibility(View.VISIBLE);
				updateDatabase("Food", foodDb);
					
			}
			else {
				// Both tables are current here. The handle is closed, and sign-in is tried only if
				// nothing was downloaded in this launch; otherwise checkBluetooth closes the
				// screen without signing in.
				dbc.close();
				
				if(!dbUpdateFlag) {
					autoLoginChk();
				}
				else {
					checkBluetooth();
				}

			}
			
		}
	}
	
	private void updateDatabase(final String tablename, String version) {
	
		// bExit is set before the guards, so even a repeated call that returns early marks the
		// process to exit in goMain or goLogin.
		bExit = true;
		if("Food".equals(tablename) && bFoodUpdate)
			return;
		
		if("Food".equals(tablename) && !bFoodUpdate)
			bFoodUpdate = true;
		
		if("Exercise".equals(tablename) && bExeUpate) {
			return;
		}
		else if ("Exercise".equals(tablename) && !bExeUpate)
			bExeUpate = true;



		if("Exercise".equals(tablename)) {

			JSONObject param = new JSONObject();
			try {
				param.putOpt("uid", "");
				param.putOpt("exeDBVer", version);

				String strOriginalLang = null;

				// Maps the app language to the server's code: for example, cn becomes zh and tw
				// becomes zh_tw. Any code not listed is sent as en, and so is an empty code.
				if(m_strLang != null && !"".equals(m_strLang)) {
					strOriginalLang = m_strLang;
					if (strOriginalLang.equals("en")) strOriginalLang = "en";
					else if (strOriginalLang.equals("cn")) strOriginalLang = "zh";
					else if (strOriginalLang.equals("vi")) strOriginalLang = "vn";
					else if (strOriginalLang.equals("in")) strOriginalLang = "id";
					else if (strOriginalLang.equals("th")) strOriginalLang = "th";
					else if (strOriginalLang.equals("ms")) strOriginalLang = "my";
					else if (strOriginalLang.equals("tw")) strOriginalLang = "zh_tw";

					else strOriginalLang = "en";
						param.putOpt("Lang", strOriginalLang);
				} else {
					param.putOpt("Lang", "en");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			InbodyMainUrl.Exe_GetSyncExeDB(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					InbodyResponseCode result = (InbodyResponseCode) msg.obj;
					if (result.isSuccess() == true) {
						StringBuilder response = (StringBuilder) result.getData();
						try {
							JSONArray resultJSON = new JSONArray(response.toString());
							updateDatabaseSuccess(resultJSON, tablename);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// In the exercise branch tablename is always Exercise, so a failure shows
						// a Toast and moves on to the food check.
						if ("Food".equals(tablename)) {
							CommonFc.SetAlert(new AlertDialog.Builder(mContext).setCancelable(false)
									.setMessage(mContext.getString(R.string.intro_updating_fail))
									.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											autoLoginChk();
										}
									}).show());

						} else {
							Toast.makeText(mActivity, tablename + (String) getText(R.string.intro_dbupdate_fail), Toast.LENGTH_SHORT).show();
							checkFoodDatabase();
						}
					}
				}
			}, param);

		}
		else {

			JSONObject param = new JSONObject();
			try {
				param.putOpt("uid", "");
				// The next put replaces the empty uid with the table name, so the request carries
				// Food as uid.
				param.putOpt("foodDBVer", version);

				Bundle extra = new Bundle();
				try {
					param.putOpt("uid", tablename);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String countryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);

				// When no food country is stored, one is derived from the app language and saved.
				// For example, ms gives MY:ms, and any language other than ms or cn gives MY:en.
				if("Food".equals(tablename) && (countryCode == null || "".equals(countryCode))) {
					String language = NemoPreferManager.getLanguage(mContext);
					if ("ms". equals(language))
						countryCode = "MY:ms";
					else if ("cn". equals(language))
						countryCode = "MY:cn";
					else
						countryCode = "MY:en";

					BodykeySeaPreferManager.setFoodDBCountryCode(mContext, countryCode);
				}

				// Lang is the country of the food set: ID, id, IN or in become id, and TW becomes
				// zh_tw. Any code containing MY becomes MY, and other codes pass unchanged.
				if("Food".equals(tablename) && countryCode != null && !"".equals(countryCode)){
					if("ID".equals(countryCode) || "id".equals(countryCode) ||
							"IN".equals(countryCode) || "in".equals(countryCode))
					{
						param.putOpt("Lang",  "id");
					}
					else if("TW".equals(countryCode)){
						param.putOpt("Lang",  "zh_tw");
					}
					else if(countryCode.contains("MY")){
						param.putOpt("Lang",  "MY");
					}
					else {
						param.putOpt("Lang",  countryCode);
					}
					String myLang = NemoPreferManager.getLanguage(mContext);
					// Lang2 is the text language. For MY codes it comes from the suffix, so MY:cn
					// gives zh; otherwise the app language is mapped (for example, ms to my and tw
					// to zh_tw), and other values pass unchanged.
					if(countryCode.contains("MY")) {
						if(countryCode.contains("ms")) 
							myLang = "my";
						else if(countryCode.contains("cn"))
							myLang = "zh";
						else 
							myLang = "en";
					}
					else {
						Log.d("intro activity", "food lang2");
						if("cn".equals(myLang))
							myLang = "zh";
						
						if("ms".equals(myLang))
							myLang = "my";
						
						if("ID".equals(myLang) || "id".equals(myLang) ||
								"IN".equals(myLang) || "in".equals(myLang))
						{
							myLang = "id";
						}
						
						if("tw".equals(myLang))
							myLang = "zh_tw";
						
					}
					param.putOpt("Lang2", myLang);
				
				}
				else {
					param.putOpt("Lang",  m_strLang);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			InbodyMainUrl.Food_GetSyncFoodDBNew(new Handler(getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					InbodyResponseCode result = (InbodyResponseCode) msg.obj;
					if (result.isSuccess() == true) {
						StringBuilder response = (StringBuilder) result.getData();
						try {
							JSONArray resultJSON = new JSONArray(response.toString());
							updateDatabaseSuccess(resultJSON, tablename);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// In this branch tablename is always Food, so a failed request shows a
						// non-cancelable alert whose button goes on to the sign-in check.
						if ("Food".equals(tablename)) {
							CommonFc.SetAlert(new AlertDialog.Builder(mContext).setCancelable(false)
									.setMessage(mContext.getString(R.string.intro_updating_fail))
									.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											autoLoginChk();
										}
									}).show());

						} else {
							Toast.makeText(mActivity, tablename + (String) getText(R.string.intro_dbupdate_fail), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}, param);
		}
		
	}


	/**
	 * The Result of the first element decides the path. Any value other than "0" sends the whole
	 * array to a background insert task, while "0" stores the server version at once and re-enters
	 * the chain. An empty array or a missing key throws, the exception is only logged, and no
	 * further step runs.
	 */
	private void updateDatabaseSuccess(JSONArray result, String tablename) {
	
		if(result != null) {
			
			try {
				String resultCode = result.getJSONObject(0).getString("Result");
				
				if(!"0".equals(resultCode)) {
					if ("Food".equals(tablename)) {
						DoFoodComplecatedJob job = new DoFoodComplecatedJob();
						job.execute(result);
					} else {
						DoExeComplecatedJob job = new DoExeComplecatedJob();
						job.execute(result);
					}
				} else {
					if( "Food".equals(tablename))
						NemoPreferManager.setFoodDb(mContext, food_ver);
					else
						NemoPreferManager.setExeDb(mContext, exe_ver);

					// Re-entering at the exercise check lets the chain move on to food once the
					// exercise version is stored.
					checkExeDatabase();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		else {

			if("Food".equals(tablename)) {
				CommonFc.SetAlert(new AlertDialog.Builder(mContext).setCancelable(false)
						.setMessage(mContext.getString(R.string.intro_updating_fail))
						.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								autoLoginChk();
							}
						}).show());
			}
			else {
				Toast.makeText(mActivity, tablename + (String) getText(R.string.intro_dbupdate_fail), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Inserts exercise rows off the UI thread into the shared db and dbc. It reports progress from
	 * 0 to 100, which is mapped to at most 20 shown points.
	 */
	private class DoExeComplecatedJob extends AsyncTask<JSONArray, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(JSONArray... params) {
			
			JSONArray items = params[0];

			for(int i = 0 ; i < items.length() ; i++) {

				JSONObject announcement = null;
				try {
					announcement = items.getJSONObject(i);
					
					String isUpdate = announcement.getString("isUpdate");
					String code = announcement.getString("Execode");
					String sql = announcement.getString("SQL");
					
					// a stored read flag of "1" takes precedence over the server value
					String readColumn = isUpdate;
					if (isUpdate == null || !"1".equals(isUpdate)) {
						readColumn = db.getReturnReadColumn("Exercise", code);
						
						if(!"1".equals(readColumn)) {
							readColumn = isUpdate;
						}
					}
					
					// Rows flagged "1" first go through getdeleteReadColumn for that code. Every
					// row is then added with the chosen flag.
					if("1".equals(readColumn)) {
						db.getdeleteReadColumn(dbc, "Exercise", code);
					}
					
					db.addRow(dbc, "Exercise", sql, readColumn, code);
					
					// Progress uses i + 1, so the last row gives exactly 100. For example, with 4
					// rows the reports are 25, 50, 75 and 100.
					int progress = (int) ((i + 1) / (float) items.length() * 100);
					
					if (progress <= 100) {
						publishProgress(progress);
					}

					
				} catch (JSONException e) {
					// A malformed row is skipped and the loop continues. The exercise version is
					// stored after the loop even if rows were skipped.
					e.printStackTrace();
				}

			}
			
			/*
			 * exercisedb에 다운로드가 끝나면 다음 단계인 fooddb 체크를 해야하므로.. 시작
			 * 
			 */
			
			NemoPreferManager.setExeDb(mContext, exe_ver);
			
			return 0L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// Maps task progress to 20 points, so 50 gives 10. The shown value adds the food
				// points and 1, capped at 100: with food at 80 and exercise at 20 the sum is 101,
				// which is shown as 100.
				nPercentExe = (int) (((float)(values[0])/100)* 20);
				int nPercent = nPercentFood + nPercentExe + 1;
				
				if(100 <= nPercent) nPercent = 100;
				
				tvPercent.setText(nPercent + "%");
			} catch (Exception e) {
			}
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Long result) {
			// the food check shows views, finishes or signs in, so it runs on the UI thread
			checkFoodDatabase();
		}
	}
	
/**
 * Runs the same insert loop for food rows, using the server isUpdate flag directly and mapping
 * progress to at most 80 points.
 */
private class DoFoodComplecatedJob extends AsyncTask<JSONArray, Integer, Long> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(JSONArray... params) {
			
			JSONArray items = params[0];
			
			for(int i = 0 ; i < items.length() ; i++) {

				JSONObject announcement = null;
				try {
					announcement = items.getJSONObject(i);
					
					String isUpdate = announcement.getString("isUpdate");
					String code = announcement.getString("Foodcode");
					String sql = announcement.getString("SQL");
		
					if(isUpdate != null && isUpdate.equals("1")) {						
					}
					
					if("1".equals(isUpdate)){
						db.getdeleteReadColumn(dbc, "Food", code);	
					}
					
					db.addRow(dbc, "Food", sql, isUpdate, code);
					
					int progress = (int) ((i + 1) / (float) items.length() * 100);
					
					if (progress <= 100) {
						publishProgress(progress);
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			NemoPreferManager.setFoodDb(mContext, food_ver);

			return 0L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// For example, a progress of 50 gives 40 points, and with exercise at 20 the
				// screen shows 61%.
				nPercentFood = (int) (((float)(values[0])/100)* 80);
				int nPercent = nPercentFood + nPercentExe + 1;
				
				if(100 <= nPercent) nPercent = 100;
				
				tvPercent.setText(nPercent + "%");
			} catch (Exception e) {
			}
		
		}
		
		@Override
		protected void onPostExecute(Long result) {
					
			// checkExeDatabase runs the version chain again. If both stored versions now compare
			// as current, it reaches checkFoodDatabase with dbUpdateFlag set and calls
			// checkBluetooth, while autoLoginChk separately posts the sign-in check 100 ms later.
			checkExeDatabase();
			autoLoginChk();
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	private void autoLoginChk() {
		// Runs after 100 ms on the shared DelayHandler. Sign-in needs an id longer than one
		// character and a non-empty password; otherwise the screen closes through checkBluetooth.
		DelayHandler.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				String userId = NemoPreferManager.getMyId(getBaseContext());
				String userPwd = NemoPreferManager.getMyPass(getBaseContext());

				if (userId.length() > 1 && userPwd.length() > 0) {
					login(userId, userPwd);
				}
				else {
					checkBluetooth();
				}
			}
		}, 100);
	}
	
	public void checkBluetooth() {
		connectService();
	}
	
	/**
	 * Reads login info from DataCenter without using the result, then finishes this screen with no
	 * exit animation.
	 */
	private void connectService() {
		DataCenter.getInstance().getLoginInfo();

		finish();
		overridePendingTransition( 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void login(String userId, String userPw) {
		
		// The raw offset in milliseconds is truncated to whole hours: +9:00 (32400000 ms) sends 9
		// and +5:30 sends 5. getRawOffset excludes daylight saving.
		TimeZone timezone = new GregorianCalendar().getTimeZone();
		int offset = timezone.getRawOffset();
		
		JSONObject param = new JSONObject();
		try {
			param.putOpt("telhp", userId);
			// The password is URL-encoded as UTF-8 before it is put into the JSON.
			param.putOpt("loginpwd", URLEncoder.encode(userPw,"UTF-8"));
			param.putOpt("timezone", TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		InbodyMainUrl.Act_GetJsonToLoginSystem(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode result = (InbodyResponseCode)msg.obj;
				if(result.isSuccess() == true) {
					StringBuilder response = (StringBuilder) result.getData();		
					
					OnScreenLog.log((Activity)mContext, "responese = " + response.toString());
					
					try {
						JSONObject responseJSON = new JSONObject(response.toString());
						loginSuccess(responseJSON, userId, userPw);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					// A failed request only shows a Toast. The screen stays open, and back presses
					// are ignored.
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}

		}, param);
	}
	
	private void loginSuccess(JSONObject result, String userId, String userPw) {
		
		if(result != null) {
						
			try {
				String resultCode = result.get("Result").toString();
				String resultDesc = result.get("Msg").toString();
				
				// Any Result other than "1" closes the screen through checkBluetooth without
				// storing login info. A missing Result or Msg throws, and the exception is only
				// logged.
				if(resultCode == null){
					checkBluetooth();
					return;
				}
				
				if(!"1".equals(resultCode)){
					checkBluetooth();
					return;
				}
				
				Bundle extra = new Bundle();
				extra.putString("userId", userId);
				extra.putString("userPwd", userPw);
				extra.putString("userNickName", result.getString("UserNickname"));
				extra.putString("userHeight", result.getString("Height"));
				extra.putString("userUID", result.getString("UID"));
				extra.putString("userTelhp", result.getString("TelHp").toString());
				
				String weight = result.getString("Weight").toString();
				
				// A weight of "0" is estimated from height. For a male of height 170 it is
				// 170*170*0.0022 = 63.58; for anyone else the factor 0.0021 gives 60.69. Commas
				// from the formatter are turned into dots.
				if("0".equals(weight)){
					double height = Double.parseDouble(result.getString("Height"));
					if("M".equals(result.getString("Gender").toString()))
						weight = CommonFc.df.format(height * height * 0.0022).replace(',', '.');
					else
						weight = CommonFc.df.format(height * height * 0.0021).replace(',', '.');
				}
				
				extra.putString("userWeight", weight);
				extra.putString("userBMR", result.getString("BMR").toString());
				extra.putString("userKcal", result.getString("Kcal").toString());
				extra.putString("userAge", result.getString("Age").toString());
				extra.putString("userGender", result.getString("Gender").toString());
				extra.putString("userEmail", result.getString("StrEmail").toString());
				
				DataCenter.getInstance().setLoginInfo(mActivity, extra);
				
				// A non-empty ExeKcal is stored as is, and an empty one is stored as "0".
				if(result.getString("ExeKcal") != null && result.getString("ExeKcal") != "" && !result.getString("ExeKcal").equals("")){
					DataCenter.getInstance().setExekcal(result.getString("ExeKcal"));
				}
				else{
					DataCenter.getInstance().setExekcal("0");
				}
				
				checkBluetooth();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		else {
			Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	
    /**
     * Application 종료정책에 따라 종료를 한다.
     */
	private void quitApp() {
    	// Shows the failure, then finishes after two seconds so the Toast stays visible.
    	Toast.makeText(mContext, getText(R.string.alert_connect_fail), Toast.LENGTH_LONG).show();
		DelayHandler.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();	
			}
		}, 2000);			
		
	}
	
	/**
	 * Looks up the permission named by the package name plus .permission.C2D_MESSAGE, and only
	 * logs when it is not defined. The lookup's result is not used otherwise.
	 */
	public void checkManifest(Context context) {
    	
	    PackageManager pm = context.getPackageManager();
	    String packageName = context.getPackageName();
	    	    
	    String permName = packageName+".permission.C2D_MESSAGE";
	    
	    try{
	    	pm.getPermissionInfo(permName, PackageManager.GET_PERMISSIONS);
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("error", e.getMessage());
	    }
  	  
  	
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		

	}
	
	/**
	 * A null dir means the app's cache directory. Files are deleted at every depth, but the
	 * directories themselves are kept.
	 */
	public void clearAppCache(File dir) {
	    if (dir == null) {
	        dir = getCacheDir();
	    }

	    if (dir == null) {
	        return;
	    }

	    File[] children = dir.listFiles();

	    for(File child : children) {
	        if(child.isDirectory()) {
	            clearAppCache(child);
	        } else {
	            child.delete();
	        }
	    }
	}
	
	/**
	 * Sends the task to the back, empties the cache, then kills this process.
	 */
	public void finishApp() {
		moveTaskToBack(true);									
		clearAppCache(null);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Back presses do nothing while this screen is shown.
	 */
	@Override
	public void onBackPressed() {
	}	
}
