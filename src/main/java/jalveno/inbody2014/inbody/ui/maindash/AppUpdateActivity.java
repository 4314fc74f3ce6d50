/*
 * Startup gate that checks connectivity, asks the server for the latest app and database versions,
 * and then either prompts for an update or opens MainDashActivity. Control runs onCreate →
 * checkNetwork → checkVersion, whose reply arrives on the main looper and goes to
 * checkVersionSuccess and then compareVersion. With no connection, a dialog either retries
 * checkNetwork after one second or kills the process. Server or parse failures show a toast and
 * finish after two seconds. The update prompt is shown at most once per calendar day, tracked by a
 * stored date string.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DelayHandler;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.inbody2014.inbody.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 앱 업데이트를 위한 클래스. 서버와 버전 비교를 수행한다.
 *
 */
public class AppUpdateActivity extends Activity {

    //Default alert dialog
    private AlertDialog alertDialog;

    /**
     * 기본 Context
     */
    public Context mContext = null;

    /**
     * 서버에서 기재한 최신 버전
     */
    private String lastVersion = null;

    /**
     * 서버에서 기재한 마켓 URL
     */
    private String marketUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_activity);

        mContext = this;

        // An unset push preference is initialised to "true" before anything else runs.
        if("".equals(NemoPreferManager.getPushState(this)))
            NemoPreferManager.setPushState(this, "true");

        String myAppLanguage = NemoPreferManager.getMyAppLanguage(this);
        // A stored app language of "US" forces the resources to the US locale before any text is
        // loaded; any other value leaves the system locale.
        if(myAppLanguage != null && myAppLanguage.equals("US")) {
            Resources res = getResources();
            // Change locale settings in the res.
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.US;
            DisplayMetrics dm = res.getDisplayMetrics();
            res.updateConfiguration(conf, dm);
        }

        checkNetwork();
        try {
            ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(0,0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 네트워크 상태를 확인한다.<br/>
     * 연결이 끊어진 경우 재시도 여부를 사용자에게 확인하고, 연결된 경우 버전 체크를 수행한다.<br/>
     */
    private void checkNetwork() {
        int connectType = DataCenter.getNetworkConnectInfo(getApplicationContext());
        // Wi-Fi, mobile and type 2 all go on to the version check, and type 3 shows the retry
        // dialog; any other value falls through with no action.
        switch (connectType) {
            case DataCenter.CONNECT_WIFI:
                checkVersion();
                break;    //WIFI

            case DataCenter.CONNECT_3G:
                checkVersion();
                break;    //MOBILE

            case 2:
                checkVersion();
                break;

            case 3:    //NETWORK DISCONNECT
            {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getText(R.string.app_name));
                alertDialog.setMessage(getText(R.string.alert_internet_retry));

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishApp();
                    }
                });
                // Yes dismisses the dialog and schedules another network check; No ends the app
                // through finishApp.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        retryConnection();
                    }
                });
                alertDialog.show();
                CommonFc.SetAlert(alertDialog);
            }
            break;
        }

    }
    /**
     * Re-runs checkNetwork on the main looper after 1000 ms. This repeats while the device stays
     * offline and the user keeps choosing Yes.
     */
    protected void retryConnection() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetwork();
            }
        }, 1000);
    }

    /**
     * 서버에 앱 버전 정보를 요청한다.<br/>
     */
    private void checkVersion()
    {

        // The request body carries os_type and uid; if putting either fails, the exception is
        // printed and the request is still sent.
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("os_type","Android");
            jsonObject.putOpt("uid", NemoPreferManager.getMyUID(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so the reply can show dialogs and start
        // activities. msg.obj is cast to InbodyResponseCode, and an unsuccessful result leads to
        // quitApp.
        InbodyMainUrl.Act_AppCheckWithDBInBody( (new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode result = (InbodyResponseCode) msg.obj;
                if (result.isSuccess()) {

                    StringBuilder data = (StringBuilder) result.getData();
                    JSONObject jsonObj = null;
                    // A reply body that is not valid JSON is only printed, and no navigation
                    // follows.
                    try {
                        jsonObj = new JSONObject(data.toString());
                        checkVersionSuccess(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    quitApp();
                }
            }
        }), jsonObject);
    }

    /**
     * 버전 체크 결과와 응답케이스 확인 -> 앱 버전 비교<br/>
     * @param object
     */
    private void checkVersionSuccess(JSONObject object)
    {
        // All four keys are required; a missing one makes getString throw, which leads to quitApp.
        // The database versions go to preferences and the app version and URL to DataCenter before
        // the comparison.
        if (object != null) {
            try {
                lastVersion = object.getString("LastVer");
                marketUrl = object.getString("Url");

                String exeDBVer = object.getString("Exe_Ver");
                String FoodDBVer = object.getString("Food_Ver");

                NemoPreferManager.setFoodServerDbVersion(mContext, FoodDBVer);
                NemoPreferManager.setExeServerDbVersion(mContext, exeDBVer);

                DataCenter.getInstance().setLastVersion(lastVersion);
                DataCenter.getInstance().setMarketURL(marketUrl);

                compareVersion(lastVersion, marketUrl);

            } catch (JSONException e) {
                quitApp();
                e.printStackTrace();
            }
        } else {
            quitApp();
        }
    }

    /**
     * 현재 버전과 서버 최신 버전을 비교한 뒤 업데이트 패치 안내 또는 다음 프로세스로 이동<br/>
     * @param lastVersion 최신 버전
     * @param marketUrl 마켓 URL
     */
    protected void compareVersion(String lastVersion, String marketUrl) {

        PackageManager pm = getPackageManager();

        String appVersion = "";
        Integer nCurVersion = 0;
        Integer nLastVersion = 0;

        try {
            // Reads this package's versionName; if the lookup fails, appVersion keeps its initial
            // value.
            PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            appVersion = pi.versionName;

            // Versions are compared part by part as integers, so "1.10" is newer than "1.9".
            nCurVersion = Integer.valueOf(appVersion.replace(".", ""));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = "";
        version = lastVersion;

        try {
            version = version.replace(".", "");
            nLastVersion = Integer.valueOf(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 최신 버전이 업데이트한 값보다 큰 경우 업데이트 안내
        if (isNewerVersion(lastVersion, appVersion)) {

            String updateDate = NemoPreferManager.getUpdateDisplay(getApplicationContext());

            Calendar calendar = Calendar.getInstance();

            // Calendar months are zero-based, and the parts are joined without separators or
            // padding. The value is only compared for equality with the stored one.
            String calculateDate = (calendar.get(Calendar.YEAR))+""+(calendar.get(Calendar.MONTH))+""+(calendar.get(Calendar.DAY_OF_MONTH));

            // If the prompt was already shown today, the app goes straight to the dashboard and
            // passes isTempPWD on. Otherwise today is stored first, so the prompt is not shown
            // again today.
            if ( updateDate.equals(calculateDate) ) {
                Intent intent = new Intent(this, MainDashActivity.class);
                intent.putExtra("isTempPWD", getIntent().getStringExtra("isTempPWD"));
                startActivity(intent);
                finish();
                return;
            }
            NemoPreferManager.setUpdateDisplay(getApplicationContext(), calculateDate);


            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(getText(R.string.alert_newversion_retry));
            // "Next time" opens the dashboard without copying the isTempPWD extra.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_next_time), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(AppUpdateActivity.this, MainDashActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            // Confirm opens the server-supplied market URL with a VIEW intent and closes this
            // screen.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(marketUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.show();
            CommonFc.SetAlert(alertDialog);
        } else {
            // When the installed version is current or newer, the app goes to the dashboard with
            // isTempPWD forwarded.
            Intent intent = new Intent(this, MainDashActivity.class);
            intent.putExtra("isTempPWD", getIntent().getStringExtra("isTempPWD"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Splits both strings on dots and compares them numerically part by part, counting missing
     * parts as 0. "1.10" vs "1.9" gives 10 > 9, so true; "2.0" vs "2" ties and returns false. A
     * non-numeric part throws, is printed, and the result is false.
     */
    public static boolean isNewerVersion(String last, String cur) {
        try {
            String[] l = last.split("\\.");
            String[] c = cur.split("\\.");
            for (int i = 0; i < Math.max(l.length, c.length); i++) {
                int lv = i < l.length ? Integer.parseInt(l[i]) : 0;
                int cv = i < c.length ? Integer.parseInt(c[i]) : 0;
                if (lv != cv) return lv > cv;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 현재 버전과 최신버전을 체킹할 수 없는 경우 메세지를 표시하고 앱을 종료한다
     */
    private void quitApp() {
        // Tells the user the check failed, then finishes the activity after 2000 ms through the
        // shared DelayHandler.
        Toast.makeText(mContext, getText(R.string.alert_connect_fail)
                , Toast.LENGTH_LONG).show();

        DelayHandler.handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                AppUpdateActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Back is swallowed, so the user cannot leave while the check is running.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 캐쉬 기록 삭제<br/>
     * 현재앱 종료<br/>
     */
    private void finishApp(){

        // Sends the task to the background, empties the cache directory, then kills this process.
        moveTaskToBack(true);
        clearAppCache(null);
        android.os.Process.killProcess(android.os.Process.myPid() );
    }

    /**
     * With a null target, starts from the app cache directory. Files are deleted and
     * subdirectories are walked recursively, but the directories themselves are left in place and
     * delete results are ignored.
     */
    public void clearAppCache(File target) {

        if (target == null)
            target = getCacheDir();

        if (target == null)
            return;

        File[] list = target.listFiles();

        for (int i = 0; i < list.length; i++) {

            File temp = list[i];

            if (temp.isDirectory())
                clearAppCache(temp);
            else
                temp.delete();
        }
    }

}
