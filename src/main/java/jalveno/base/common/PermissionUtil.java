package jalveno.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * 런타임 권한 체크를 위해 사용합니다.
 *
 */
public class PermissionUtil {

    /**
     * 권한에 대한 체크 결과값 제공 인터페이스
     */
    public interface OnPermissionListener {
        /**
         * 권한이 획득된 경우 알려줍니다.
         */
        void permissionGranted();

        /**
         * 권한이 거절된 경우 알려줍니다.
         */
        void permissionDenied();
    }

    /**
     * 런타임 권한이 이미 있는지 체크한다.
     * @param context Context
     * @param permissionType 권한 타입
     * @return 체크결과값
     */
    public static boolean checkPermission(final Context context, final String permissionType) {
        return ActivityCompat.checkSelfPermission(context, permissionType) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 런타임 권한을 요청한다.<br>
     * onRequestPermissionsResult(일명 콜백메소드)를 통해 결과 값을 확인해야 한다.
     * @param activity Activity
     * @param requestPermission 권한 타입
     * @param requestCode 요청 코드
     */
    public static void requestPermissions(final Activity activity, final String[] requestPermission, final int requestCode) {
        ActivityCompat.requestPermissions(activity, requestPermission, requestCode);
    }

    /**
     * 런타임 권한에 대한 응답값을 확인하고, 필요시 권한 설정 페이지를 이동시킨다.
     * @param context Context
     * @param permissions 권한
     * @param grantResults grant
     * @param listener Listener
     */
    public static void checkPermissionResult(final Context context, final String[] permissions,
                                             final int[] grantResults, final OnPermissionListener listener) {
        // Without a context neither listener method is called.
        if (context == null) {
            return;
        }

        boolean result = true;

        // grantResults is read at the same index as permissions, so both arrays must be the same
        // length. An empty permissions array counts as granted.
        for (int i = 0; i < permissions.length; i++) {
            // 거부된 권한이 하나라도 있는지 확인
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                // failed PERMISSION
                result = false;
                break;
            }
        }

        if (!result) {
            // The listener hears of the denial before any settings screen opens.
            listener.permissionDenied();
            InterfaceSettings.getInstance(context);
            // 단말기 Android "앱 정보"에 들어가는 함수를 호출한다.
            boolean closeApp = false;
            // The cast below requires context to be an Activity on this path.
            for (int i = 0; i < permissions.length; i++) {
                // 사용자가 다시 묻지 않도록 권한을 거부한 경우 앱 권한 설정 화면으로 이동
                if (PackageManager.PERMISSION_DENIED == grantResults[i]
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
                    closeApp = true;
                    break;
                }
            }
            if (closeApp) {
                goAppSettings(context);
            }
        } else {
            listener.permissionGranted();
        }
    }

    /**
     * 디바이스의 권한 설정 화면을 띄운다.
     * @param context 컨텍스트
     */
    public static void goAppSettings(Context context) {
        try {
            // Opens the details screen for this package; if that cannot start, the general app
            // list opens instead, and a failure there is not caught.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                    Uri.parse("package:" + context.getPackageName())));
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

}
