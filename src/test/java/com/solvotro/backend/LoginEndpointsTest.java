package com.solvotro.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.agreement.AgreementManager;
import com.solvotro.common.agreement.UrlStrategy;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.crypto.CipherUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login calls as the app makes them (UrlStrategy / AgreementManager URLs, fields encrypted by
 * CipherUtils) reach the login endpoints and get the replies the app reads.
 */
public class LoginEndpointsTest {
    private static final String PHONE = "13800000001";
    private final OkHttpClient http = new OkHttpClient();
    private UrlStrategy urls;

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().secretKey = "login-test-key";
        LoginEndpoints.setSecretKey(AppConfig.getInstance().secretKey);
        AppConfig.getInstance().channel = BackendServer.start();
        urls = UrlStrategyHolder.factory.createStrategy();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JSONObject post(String url, Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        RequestBody json = RequestBody.create(body.toJSONString(), MediaType.get("application/json"));
        try (Response response = http.newCall(new Request.Builder().url(url).post(json).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    private JSONObject sendCode(String phone) throws Exception {
        return post(urls.sendVerifyCodeUrl(), "cellPhone", CipherUtils.encrypt(phone), "busType", "MSGLOGIN", "code", "110029");
    }

    private JSONObject codeLogin(String phone, String code) throws Exception {
        return post(urls.verifyCodeLoginUrl(), "busType", "MSGLOGIN", "loginName", CipherUtils.encrypt(phone),
                "identifyingCode", CipherUtils.encrypt(code), "deviceId", "d1");
    }

    private JSONObject bind(String phone, String code, String openid, String unionid) throws Exception {
        return post(urls.bindingUrl(), "busType", "WXLOGIN", "channel", "WX", "extId", openid, "extendExtId", unionid,
                "nickname", "n", "avatar", "a", "phone", phone, "verifyCode", code,
                "loginName", CipherUtils.encrypt(phone), "identifyingCode", CipherUtils.encrypt(code), "deviceId", "d1");
    }

    @Test
    public void passwordLoginAnswersAWorkingTokenForTheRightPasswordAndMemberType() throws Exception {
        String boId = LoginEndpoints.addAccount(PHONE, "secret1", "QY");
        JSONObject reply = post(urls.loginUrl(), "source", "APP", "isRemember", "0", "custModel", "QY",
                "loginName", CipherUtils.encrypt(PHONE), "deviceId", "d1", "loginPwd", CipherUtils.encrypt("secret1"));
        assertEquals(0, reply.getIntValue("code"));
        JSONObject user = reply.getJSONObject("data");
        assertEquals(boId, user.getString("boId"));
        assertNotEquals("", user.getString("pwdCode"));
        // the token is the one the backend holds: a sign made from it passes the sign check
        String ts = "1700000000000";
        assertEquals(0, post(urls.getSignUrl(), "userId", boId, "timestamp", ts,
                "sign", BackendServer.md5Hex(user.getString("token") + ts + boId)).getIntValue("code"));

        assertEquals(LoginEndpoints.WRONG_PASSWORD, post(urls.loginUrl(), "custModel", "QY",
                "loginName", CipherUtils.encrypt(PHONE), "loginPwd", CipherUtils.encrypt("secret2")).getIntValue("code"));
        assertEquals(LoginEndpoints.WRONG_MEMBER_TYPE, post(urls.loginUrl(), "custModel", "GR",
                "loginName", CipherUtils.encrypt(PHONE), "loginPwd", CipherUtils.encrypt("secret1")).getIntValue("code"));
        // sheep: plain user name, encrypted password
        assertEquals(0, post(AgreementManager.getInstance().getPasswordLoginUrl(), "username", PHONE,
                "password", CipherUtils.encrypt("secret1")).getIntValue("code"));
    }

    @Test
    public void smsCodeLogsInOnceAndOnlyWithTheIssuedCode() throws Exception {
        assertEquals(LoginEndpoints.BAD_PHONE, sendCode("1380000").getIntValue("code"));
        assertEquals(0, sendCode(PHONE).getIntValue("code"));
        String code = LoginEndpoints.issuedCode(PHONE);
        String wrong = code.equals("000000") ? "000001" : "000000";

        assertEquals(LoginEndpoints.WRONG_CODE, codeLogin(PHONE, wrong).getIntValue("code"));
        JSONObject reply = codeLogin(PHONE, code);
        assertEquals(0, reply.getIntValue("code"));
        assertNotNull(reply.getJSONObject("data").getString("token"));
        assertEquals(LoginEndpoints.WRONG_CODE, codeLogin(PHONE, code).getIntValue("code"));

        // sheep: plain phone and captcha; the same account answers
        AgreementManager sheep = AgreementManager.getInstance();
        assertEquals(0, post(sheep.getSmsUrl(), "phone", PHONE, "type", "1").getIntValue("code"));
        JSONObject again = post(sheep.getVerifyLoginUrl(), "phone", PHONE, "captcha", LoginEndpoints.issuedCode(PHONE), "imei", "d1");
        assertEquals(reply.getJSONObject("data").getString("boId"), again.getJSONObject("data").getString("boId"));
    }

    @Test
    public void oneClickLoginTakesEachSdkResultOnce() throws Exception {
        // LoginManager.kt posts the SDK result with sign/timestamp renamed fastSign/fastTimestamp
        JSONObject result = JSON.parseObject(LoginEndpoints.oneClickResult(PHONE));
        Object[] body = {"token", result.getString("token"), "fastSign", result.getString("sign"),
                "fastTimestamp", result.getString("timestamp")};
        assertEquals(0, post(urls.fastLoginUrl(), body).getIntValue("code"));
        assertEquals(LoginEndpoints.ONE_CLICK_FAILED, post(urls.fastLoginUrl(), body).getIntValue("code"));
    }

    @Test
    public void wechatBindingNeedsTheCodeAndRefusesAPhoneBoundElsewhere() throws Exception {
        JSONObject status = post(urls.queryBindingStatusUrl(), "channel", "WX", "extId", "o1", "extendExtId", "u1");
        assertEquals(0, status.getJSONObject("data").getIntValue("isBind"));

        sendCode(PHONE);
        assertEquals(LoginEndpoints.WRONG_CODE, bind(PHONE, "x", "o1", "u1").getIntValue("code"));
        JSONObject bound = bind(PHONE, LoginEndpoints.issuedCode(PHONE), "o1", "u1");
        assertEquals(0, bound.getIntValue("code"));

        status = post(urls.queryBindingStatusUrl(), "channel", "WX", "extId", "o1", "extendExtId", "u1");
        assertEquals(1, status.getJSONObject("data").getIntValue("isBind"));
        assertEquals(bound.getJSONObject("data").getString("boId"),
                status.getJSONObject("data").getJSONObject("memberInfoResForm").getString("boId"));

        // another WeChat identity on the same phone: the code the app reads as "phone already bound"
        sendCode(PHONE);
        assertEquals(LoginEndpoints.ALREADY_BOUND, bind(PHONE, LoginEndpoints.issuedCode(PHONE), "o2", "u2").getIntValue("code"));

        // sheep: one URL queries (id, platform) and binds; -4 = not bound
        String sheep = AgreementManager.getInstance().getBindingUrl();
        assertEquals(LoginEndpoints.NOT_BOUND, post(sheep, "id", "u3", "platform", "1").getIntValue("code"));
        assertEquals(0, post(sheep, "id", "u1", "platform", "1").getIntValue("code"));
    }
}
