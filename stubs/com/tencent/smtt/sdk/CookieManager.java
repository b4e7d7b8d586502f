// Stands in for Tencent X5's CookieManager: hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    // Looked up on each call, so the stand-in never holds a cookie store Android has replaced.
    private static android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    public String getCookie(String url) {
        return cookies().getCookie(url);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        cookies().removeSessionCookies(callback);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        cookies().removeAllCookies(callback);
    }

    public void flush() {
        cookies().flush();
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        cookies().removeSessionCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        cookies().removeAllCookie();
    }
}
