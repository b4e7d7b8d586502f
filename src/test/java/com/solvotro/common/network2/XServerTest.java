package com.solvotro.common.network2;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.solvotro.backend.BackendServer;
import com.solvotro.common.AppHarness;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.controller.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON stack: a post to the backend replacement, its reply parsed, the ticket cookie sent once stored. */
@RunWith(RobolectricTestRunner.class)
public class XServerTest {

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    @Test
    public void postsJsonAndSendsTheTicketCookieOnceStored() throws Exception {
        AppConfig.getInstance().channel = AppHarness.startBackend();
        String url = UrlStrategyHolder.getUrlStrategy().getMassifListUrl();
        JsonObject params = new JsonObject();
        params.addProperty("mode", "DT_SINGLE");
        params.addProperty("type", "1");

        JsonObject reply = XServer.INSTANCE.getInstance().post(url, params).execute().body();
        assertEquals(-2, reply.get("code").getAsInt());

        LoginManager.saveUserData(com.alibaba.fastjson.JSON.parseObject(BackendServer.signIn("u1").toJSONString()));
        reply = XServer.INSTANCE.getInstance().post(url, params).execute().body();
        assertEquals(0, reply.get("code").getAsInt());
        assertEquals(0, reply.getAsJsonArray("data").size());
    }
}
