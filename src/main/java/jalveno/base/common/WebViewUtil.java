/*
 * Static helpers for a WebView and its cookies. They set text zoom to 90%, log under the
 * "WebViewUtil" tag, and clear a view's display, cache and history. Cookies are removed through
 * CookieManager on Lollipop and later, or through CookieSyncManager on older releases. Each step
 * catches its own exception.
 */
package jalveno.base.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {
    /**
     * A null view is ignored; any exception from setTextZoom is printed and the zoom stays
     * unchanged.
     */
    public static void fixTextZoom(WebView webview){
        if(webview == null) return;

        // 텍스트 줌 90% 고정
        WebSettings settings = webview.getSettings();

        try {
            settings.setTextZoom(90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String out) {
        Log.d("WebViewUtil", out);
    }

    /**
     * Each clear step has its own try so a failure in one still runs the rest; clearCache(true)
     * also removes cached files on disk.
     */
    public static void clearWebView(WebView webView){
        if(webView == null) return;
        try {
            webView.clearView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void clearCookieWebview(Context context){
        try {
            // From Lollipop, removeAllCookies runs asynchronously with a callback that ignores the
            // result, and flush writes the cookie store to disk. Older releases wrap the removal
            // in startSync and stopSync, then call sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                    }
                });
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync(); cookieSyncMngr.sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
