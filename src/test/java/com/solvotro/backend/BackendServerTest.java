package com.solvotro.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.agreement.UrlStrategy;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.domain.app.AppNewVersion;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The app's URLs (UrlStrategy over AppConfig.channel) reach the backend replacement and get the replies the app parses. */
public class BackendServerTest {
    private final OkHttpClient http = new OkHttpClient();
    private UrlStrategy urls;

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().channel = BackendServer.start();
        urls = UrlStrategyHolder.factory.createStrategy();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private byte[] call(Request.Builder request) throws Exception {
        try (Response response = http.newCall(request.build()).execute()) {
            return response.body().bytes();
        }
    }

    private JSONObject post(String url, JSONObject body) throws Exception {
        RequestBody json = RequestBody.create(body.toJSONString(), MediaType.get("application/json"));
        return JSON.parseObject(new String(call(new Request.Builder().url(url).post(json)), StandardCharsets.UTF_8));
    }

    private byte[] get(String url) throws Exception {
        return call(new Request.Builder().url(url));
    }

    /** The rule of LoginManager.getSign: md5Hex(token + timestamp + userId + salt). */
    private static String sign(String token, String time, String userId, String salt) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((token + time + userId + salt).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signRefreshAcceptsOnlyTheIssuedTokenAndSalt() throws Exception {
        BackendServer.setSignSalt("salt");
        String token = BackendServer.signIn("42").getString("token");
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject body = new JSONObject();
        body.put("userId", "42");
        body.put("timestamp", time);

        body.put("sign", sign(token, time, "42", "salt"));
        JSONObject reply = post(urls.getSignUrl(), body);
        assertEquals(0, reply.getIntValue("code"));
        assertEquals(token, reply.getJSONObject("data").getString("token"));
        assertEquals("42", reply.getJSONObject("data").getString("boId"));

        body.put("sign", sign(token, time, "42", "other"));
        assertEquals(-2, post(urls.getSignUrl(), body).getIntValue("code"));
        body.put("sign", sign("old-token", time, "42", "salt"));
        assertEquals(-2, post(urls.getSignUrl(), body).getIntValue("code"));
    }

    @Test
    public void versionInfoOffersANewerApkWithItsDigest() throws Exception {
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        BackendServer.setLatestVersion("2.10.0", "fixes", true, apk);
        JSONObject body = new JSONObject();
        body.put("verId", "2.9.1");
        body.put("type", "Android");

        JSONObject reply = post(urls.getVersionUrl(), body);
        assertEquals(0, reply.getIntValue("code"));
        AppNewVersion version = JSON.parseObject(reply.getJSONObject("data").toString(), AppNewVersion.class);
        assertEquals(1, version.getIsUpd());
        assertTrue(version.isForce());
        assertEquals("fixes", version.getVerDesc());
        byte[] downloaded = get(version.getAppUrl());
        assertArrayEquals(apk, downloaded);
        assertEquals(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(downloaded))), version.getAppKey());

        body.put("verId", "2.10.0");
        assertEquals(0, post(urls.getVersionUrl(), body).getJSONObject("data").getIntValue("isUpd"));
    }

    @Test
    public void servicePhoneIsReplied() throws Exception {
        BackendServer.setServicePhone("400-100-2000");
        JSONObject data = post(urls.getTelephoneUrl(), new JSONObject()).getJSONObject("data");
        assertEquals("400-100-2000", data.getString("Telephone"));
    }

    @Test
    public void uploadsAreStoredAndServedBack() throws Exception {
        byte[] one = {1, 2, 3};
        byte[] two = "second".getBytes(StandardCharsets.UTF_8);
        MediaType jpg = MediaType.get("image/jpeg");
        RequestBody files = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file1", "a.jpg", RequestBody.create(one, jpg))
                .addFormDataPart("file2", "b.jpg", RequestBody.create(two, jpg)).build();
        String query = "?appName=app&sizeType=chat&uploadSource=phone";

        JSONObject batch = JSON.parseObject(new String(call(new Request.Builder()
                .url(urls.getBatchUploadUrl() + query).post(files)), StandardCharsets.UTF_8));
        assertEquals("0", batch.getString("code"));
        assertTrue(batch.containsKey("msg"));
        JSONArray list = batch.getJSONArray("data");
        assertEquals(2, list.size());
        assertArrayEquals(one, get(list.getJSONObject(0).getString("fileUrl")));
        assertArrayEquals(two, get(list.getJSONObject(1).getString("fileUrl")));
        assertEquals(6, list.getJSONObject(1).getIntValue("fileSize"));

        RequestBody single = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file1", "c.jpg", RequestBody.create(two, jpg)).build();
        JSONObject data = JSON.parseObject(new String(call(new Request.Builder()
                .url(urls.getUploadUrl() + query).post(single)), StandardCharsets.UTF_8)).getJSONObject("data");
        assertArrayEquals(two, get(data.getString("fileUrl")));
        assertEquals("6", data.getJSONObject("attrs").getString("fileSize"));
    }
}
