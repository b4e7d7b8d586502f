/*
 * Tests UserCookieManager, which is a singleton, so the setup writes AppConfig values and clears
 * the stored host domain before each test.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.config.AppConfig;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ticket cookie goes to the backend host; cookies saved from a reply come back for their own domain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserCookieManagerTest {

    @Before
    public void setUp() {
        // The two AppConfig fields are set by hand because the manager reads them from the
        // AppConfig singleton rather than taking them as arguments.
        AppConfig.getInstance().secretKey = "cookie-test-key";
        AppConfig.getInstance().host = "http://127.0.0.1:8080";
        // Clears the stored HOST_DOMAIN so a value saved by an earlier test cannot change which
        // domain the cookies get.
        SpUtils.removeKey("HOST_DOMAIN");
    }

    @Test
    public void ticketCookieIsForTheBackendHost() {
        List<Cookie> cookies = UserCookieManager.getInstance().createTicketCookies("t0k");
        assertEquals(1, cookies.size());
        Cookie ticket = cookies.get(0);
        assertEquals("ticketCookie=t0k", ticket.name() + "=" + ticket.value());
        // The cookie must match a request to the configured host, which is what okhttp checks
        // before sending it.
        assertTrue(ticket.matches(HttpUrl.get(AppConfig.getInstance().host + "/api/login/pwd")));
        assertEquals("ticketCookie=t0k; domain=127.0.0.1; path=/", UserCookieManager.getInstance().buildTicketCookie("t0k"));
    }

    @Test
    public void savedCookiesComeBackForTheirOwnDomain() {
        Cookie saved = new Cookie.Builder().name("SESSION").value("czE=").domain("a.example.com").build();
        UserCookieManager.getInstance().saveCookies(Collections.singletonList(saved));
        List<Cookie> cookies = UserCookieManager.getInstance().getCookies();
        // its own domain, then one copy each for the two portal domains
        assertEquals(3, cookies.size());
        // The first cookie returned is the saved one, unchanged and still on a.example.com.
        assertEquals("SESSION=czE= a.example.com", cookies.get(0).name() + "=" + cookies.get(0).value() + " " + cookies.get(0).domain());
    }
}
