/*
 * Helpers for URL text: extracting a bare host for cookies and checking for an http or https
 * address.
 */
package com.solvotro.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * 域名工具
 */
public class DomainUtil {

    /**
     * The bare host of a base URL or host text, for a cookie domain: "http://127.0.0.1:8080/x"
     * gives "127.0.0.1" (a cookie domain takes no scheme, port or path).
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }

    /** Whether the text is an http or https address (share images must be one). */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
