/*
 * Exercises two network layers. XServer posts JSON to the local backend and parses the JSON reply,
 * and HttpTaskInteractorImpl shows progress dialogs for tasks. The backend answers code -2 until a
 * signed-in user's data is stored through LoginManager. After that the ticket cookie goes with
 * each request, and the same post gets code 0.
 */
package com.solvotro.common.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.solvotro.backend.BackendServer;
import com.solvotro.common.AppHarness;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.network.impl.HttpTaskInteractorImpl;
import com.solvotro.common.network.interactor.HttpResponseViewInteractor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The JSON stack: a post to the backend replacement, its reply parsed, the ticket cookie sent once stored;
 * the older stack's progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class XServerTest {

    @After
    public void tearDown() {
        // Stops the server this test started, so its stored data does not carry into the next
        // test.
        AppHarness.stopBackend();
    }

    @Test
    public void postsJsonAndSendsTheTicketCookieOnceStored() throws Exception {
        // The host must be set before the URL strategy builds the massif list URL from it.
        AppConfig.getInstance().host = AppHarness.startBackend();
        String url = UrlStrategyHolder.getUrlStrategy().getMassifListUrl();
        JsonObject params = new JsonObject();
        params.addProperty("mode", "DT_SINGLE");
        params.addProperty("type", "1");

        JsonObject reply = XServer.INSTANCE.getInstance().post(url, params).execute().body();
        assertEquals(-2, reply.get("code").getAsInt());

        // The user data from BackendServer.signIn is passed through its JSON text into a fastjson
        // object, the form saveUserData takes; storing it is what makes the ticket cookie go with
        // the next post.
        LoginManager.saveUserData(com.alibaba.fastjson.JSON.parseObject(BackendServer.signIn("u1").toJSONString()));
        reply = XServer.INSTANCE.getInstance().post(url, params).execute().body();
        assertEquals(0, reply.get("code").getAsInt());
        // A fresh backend holds no massifs, so the signed-in list is empty.
        assertEquals(0, reply.getAsJsonArray("data").size());
    }

    @Test
    public void aLaterTaskWithAMessageClosesTheEarlierProgressDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HttpTaskInteractorImpl tasks = new HttpTaskInteractorImpl(new HttpResponseViewInteractor() {
            public Context getContext() { return activity; }
            public void networkCallBack(AsyncTaskMessage message) { }
        });
        // A call with a message shows a progress dialog, and a second task with its own id
        // dismisses the first task's dialog, so only one is showing.
        tasks.onPreExecute(1, "loading");
        Dialog first = ShadowDialog.getLatestDialog();
        tasks.onPreExecute(2, "loading");
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
