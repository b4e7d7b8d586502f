package com.solvotro.common.network2.api

import android.text.TextUtils
import com.solvotro.common.agreement.UrlStrategyHolder
import com.solvotro.common.controller.login.LoginManager
import com.solvotro.common.utils.UserCookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * @ClassName: TicketCookieJar
 * @Description cookie请求拦截
 */
internal class TicketCookieJar : CookieJar {
    /**
     * The ticket cookie is sent only when logged in and non-empty; otherwise the request carries
     * no cookies.
     */
    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        if (LoginManager.isLoggedIn()) {
            val ticketCookie = LoginManager.getTicketCookie()
            if (!TextUtils.isEmpty(ticketCookie)) {
                return UserCookieManager.getInstance().createTicketCookies(ticketCookie)
            }
        }
        return ArrayList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Cookies are stored only when the URL string equals the cookie source URL exactly. This
        // also creates a new strategy on every response.
        if (UrlStrategyHolder.createStrategy().loginUrl() == url.toUrl().toString()) {
            UserCookieManager.getInstance().saveCookies(cookies)
        }
    }
}
