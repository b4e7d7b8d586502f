/*
 * Static helpers for the WebView layer: a lazily cached asset script, opening a URL in an external
 * browser or in `WebViewActivity`, and writing the login ticket cookie, only for URLs whose host
 * belongs to the configured host's domain or to portal.example.
 */
package com.solvotro.common.webbrower;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.ui.activity.web.WebViewActivity;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.DomainUtil;
import com.solvotro.common.utils.FileHelper;
import com.solvotro.common.utils.ToastUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WebViewUtil {


    /**
     * An empty value means the asset has not been read yet; if the asset itself reads as empty, it
     * is read again on every call.
     */
    private static String passJsContent = "";

    public static String getPassJSContent() {
        if (!TextUtils.isEmpty(passJsContent)) {
            return passJsContent;
        }
        passJsContent = FileHelper.readAssetAsString("js/pass.js");
        return passJsContent;
    }

    /**
     * 用本地浏览器打开网址
     *
     * @param url
     */
    public static void toWebBrower(String url, Context context) {
        // Any exception from parsing or starting the activity, such as no app handling the URL,
        // produces a toast instead of a crash.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showLongToast(context.getString(R.string.error_new_browser));
            e.printStackTrace();
        }

    }

    public static void toWebViewActivity(String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // `WebViewActivity` reads the URL from the "Key_Web_Url" extra.
        intent.putExtra("Key_Web_Url", url);
        context.startActivity(intent);
    }


    public static void webviewSyncCookie(String url) {
        if (!LoginManager.isLoggedIn()) {
            return;
        }
        String domain = DomainUtil.getDomain(AppConfig.getInstance().host);
        // The ticket is written only for the host's domain or portal.example and their
        // subdomains, and only while logged in.
        if (!matchesDomain(url, domain) && !matchesDomain(url, "portal.example")) {
            return;
        }
        // The same ticket is set twice, scoped to two domains. When logged in and the URL's host
        // matches, both entries are written for that URL, followed by the external ticket cookie
        // string if one exists.
        String value = "ticketCookie=" + LoginManager.getTicketCookie() + ";domain=" + domain + ";path=/";
        String value1 = "ticketCookie=" + LoginManager.getTicketCookie() + ";domain=portal.example;path=/";

        AppSettings.logWarn("WebViewUtil---cookie domain: " + domain);

        // The sync manager is created before `getInstance()` so that `sync()` at the end has an
        // instance.
        CookieSyncManager.createInstance(AppContextHolder.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, value);
        cookieManager.setCookie(url, value1);

        String cookie = LoginManager.getExternalTicketCookie();
        if (!TextUtils.isEmpty(cookie)) {
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Compares the URL host with the domain, ignoring case and leading dots. For example, domain
     * ".portal.example" matches hosts "portal.example" and "a.portal.example", but not
     * "xportal.example". An empty URL, host or domain returns false.
     */
    private static boolean matchesDomain(String url, String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        String d = domain.trim().toLowerCase();
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return host.equals(d) || host.endsWith("." + d);
    }

}
