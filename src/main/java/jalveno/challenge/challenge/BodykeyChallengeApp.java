/*
 * Holds process-wide state for the app in static fields. onCreate stores the application context,
 * and the static helpers read that context to build a storage path under internal files and to
 * look up this package's version data, so every helper needs onCreate to have run first. Shared
 * challenge data and two bitmaps sit in statics that any screen can read or replace.
 */
package jalveno.challenge.challenge;

import jalveno.base.interfaces.ChallengeVO;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.File;

public class BodykeyChallengeApp extends Application {

    public static Context mContext;
    public static ChallengeVO MainData = null;
    public static Bitmap myProfileImage;
    public static Bitmap createNameImage;

    public static final String APP_NAME = "BodyKeyChallenge";
    public static final String myProfileImageName = "myProfileImage.jpg";
    public static final String createName = "createNameImage.jpg";

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static String getProfileImagePath(){
        // Builds "<filesDir>/BodyKeyChallenge/" with a trailing separator and creates the folder
        // when it is missing, so a caller can append a file name such as myProfileImageName
        // directly.
        String fullPath = mContext.getFilesDir() + File.separator + APP_NAME + File.separator;
        File f = new File(fullPath);
        if (!f.exists()) { f.mkdirs(); }
        return fullPath;
    }

    public static PackageInfo getPackageInfo(){
        PackageManager pm = getAppContext().getPackageManager();
        String pkName = getAppContext().getPackageName();
        PackageInfo pkInfo = null;
        try {
            pkInfo = pm.getPackageInfo(pkName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkInfo;
    }

    public static String getVersionCode(){
        // Looks up PackageInfo twice, and returns a text message instead of a number when the
        // lookup failed.
        return getPackageInfo() == null ? "versionCode null and PackageInfo null" : "" + getPackageInfo().versionCode;
    }

    public static String getVersionName(){
        return getPackageInfo() == null ? "versionName null and PackageInfo null" : "" + getPackageInfo().versionName;
    }
}
