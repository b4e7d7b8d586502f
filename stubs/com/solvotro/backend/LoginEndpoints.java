// Stands in for the backend's login service: accounts kept in memory, SMS codes (sent to the log as a
// gateway would), password, SMS and one-click login, WeChat binding. Paths are the ones UrlStrategy
// (default flavours) and AgreementManager (sheep) build. Fields the app encrypts with CipherUtils arrive
// as hex AES/ECB/PKCS5 cipher text under the app's secret key (crypto.AesCipher's scheme).
package com.solvotro.backend;

import static com.solvotro.backend.BackendServer.api;
import static com.solvotro.backend.BackendServer.fail;
import static com.solvotro.backend.BackendServer.md5Hex;
import static com.solvotro.backend.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LoginEndpoints {

    /** Reply codes besides 0 (ok). */
    public static final int BAD_REQUEST = 1001;
    public static final int WRONG_PASSWORD = 1002;
    public static final int WRONG_MEMBER_TYPE = 1003;
    public static final int BAD_PHONE = 1004;
    public static final int WRONG_CODE = 1005;
    public static final int ONE_CLICK_FAILED = 1006;
    /** The phone (or the WeChat identity) is bound already: LoginManager.kt shows phone_had_binding. */
    public static final int ALREADY_BOUND = 1114;
    /** Sheep binding query: no account bound to this WeChat identity. */
    public static final int NOT_BOUND = -4;

    /** Accounts by login name (the phone number for personal accounts). */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last SMS code issued per phone; used up by a successful login or binding. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** One-click login results handed out, by operator token: {phone, timestamp, sign}. */
    private static final Map<String, String[]> ONE_CLICK = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100001);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String secretKey = "";

    private LoginEndpoints() {
    }

    static void register() {
        api("/api/login/pwd", r -> {
            JSONObject body = r.json();
            return passwordLogin(decrypt(body.getString("loginName")), decrypt(body.getString("loginPwd")),
                    body.getString("custModel"));
        });
        api("/api/sms/send", r -> sendCode(decrypt(r.json().getString("cellPhone"))));
        api("/api/login/sms", r -> {
            JSONObject body = r.json();
            return codeLogin(decrypt(body.getString("loginName")), decrypt(body.getString("identifyingCode")));
        });
        api("/api/login/fast", r -> oneClickLogin(r.json()));
        api("/api/bind/status", r -> {
            JSONObject body = r.json();
            Account account = boundTo(body.getString("extId"), body.getString("extendExtId"));
            JSONObject data = new JSONObject();
            data.put("isBind", account == null ? 0 : 1);
            if (account != null) data.put("memberInfoResForm", userData(account));
            return ok(data);
        });
        api("/api/bind/phone", r -> {
            JSONObject body = r.json();
            return bind(decrypt(body.getString("loginName")), decrypt(body.getString("identifyingCode")),
                    body.getString("extId"), body.getString("extendExtId"));
        });
        // sheep (AgreementManager): plain phone and code, encrypted password
        api("/api/v2/login/pwd", r -> {
            JSONObject body = r.json();
            return passwordLogin(body.getString("username"), decrypt(body.getString("password")), null);
        });
        api("/api/v2/sms/send", r -> sendCode(r.json().getString("phone")));
        api("/api/v2/login/sms", r -> {
            JSONObject body = r.json();
            return codeLogin(body.getString("phone"), body.getString("captcha"));
        });
        api("/api/v2/bind", r -> {
            JSONObject body = r.json();
            if (!body.containsKey("phone")) { // the binding query carries only id and platform
                Account account = boundTo(null, body.getString("id"));
                return account == null ? fail(NOT_BOUND, "未绑定") : ok(userData(account));
            }
            return bind(body.getString("phone"), body.getString("captcha"), null, body.getString("id"));
        });
    }

    // ---- settings and test/start hooks ----

    /** The app's AppConfig.secretKey, under which CipherUtils encrypts the fields. */
    public static void setSecretKey(String key) {
        secretKey = key == null ? "" : key;
    }

    /** Creates (or replaces) an account; memberType "GR" personal or "QY" business. Returns its boId. */
    public static String addAccount(String loginName, String password, String memberType) {
        Account account = new Account(loginName, memberType);
        account.password = password;
        ACCOUNTS.put(loginName, account);
        return account.boId;
    }

    /** The SMS code last sent to the phone and not used yet, or null. */
    public static String issuedCode(String phone) {
        return CODES.get(phone);
    }

    /**
     * What the one-click login SDK hands the app for this phone (give it to the stand-in's supplyToken):
     * a JSON object with the operator token, timestamp and sign, good for one login.
     */
    public static String oneClickResult(String phone) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = md5Hex(token + timestamp + secretKey);
        ONE_CLICK.put(token, new String[]{phone, timestamp, sign});
        JSONObject result = new JSONObject(true);
        result.put("token", token);
        result.put("timestamp", timestamp);
        result.put("sign", sign);
        return result.toJSONString();
    }

    // ---- endpoints ----

    private static JSONObject passwordLogin(String loginName, String password, String memberType) {
        if (loginName == null || password == null) return fail(BAD_REQUEST, "参数错误");
        Account account = account(loginName);
        if (account == null || !password.equals(account.password)) return fail(WRONG_PASSWORD, "账号或密码错误");
        if (memberType != null && !memberType.equals(account.memberType)) {
            return fail(WRONG_MEMBER_TYPE, "账号类型不符，请切换个人或企业登录");
        }
        return ok(userData(account));
    }

    private static JSONObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail(BAD_PHONE, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("[sms gateway] to " + phone + ": 验证码 " + code);
        return ok(null);
    }

    /** SMS login; a phone without an account gets a personal one. */
    private static JSONObject codeLogin(String phone, String code) {
        if (phone == null || code == null) return fail(BAD_REQUEST, "参数错误");
        if (!code.equals(CODES.get(phone))) return fail(WRONG_CODE, "验证码错误或已失效");
        CODES.remove(phone);
        return ok(userData(accountOrNew(phone)));
    }

    /** The SDK's result with sign and timestamp renamed fastSign / fastTimestamp (LoginManager.kt). */
    private static JSONObject oneClickLogin(JSONObject body) {
        String token = body.getString("token");
        String[] issued = token == null ? null : ONE_CLICK.remove(token);
        if (issued == null || !issued[1].equals(body.getString("fastTimestamp"))
                || !issued[2].equals(body.getString("fastSign"))) {
            return fail(ONE_CLICK_FAILED, "一键登录失败，请使用其他方式登录");
        }
        return ok(userData(accountOrNew(issued[0])));
    }

    /** Binds the WeChat identity to the phone's account (created if new) once the SMS code checks out. */
    private static synchronized JSONObject bind(String phone, String code, String openid, String unionid) {
        if (phone == null || code == null || (isEmpty(openid) && isEmpty(unionid))) {
            return fail(BAD_REQUEST, "参数错误");
        }
        if (!code.equals(CODES.get(phone))) return fail(WRONG_CODE, "验证码错误或已失效");
        Account account = account(phone);
        Account holder = boundTo(openid, unionid);
        // the phone's account holds another identity, or the identity is held by another account
        if (holder != account && (holder != null || account.isBound())) {
            return fail(ALREADY_BOUND, "该手机号已绑定其他账号");
        }
        CODES.remove(phone);
        account = accountOrNew(phone);
        if (!isEmpty(openid)) account.openid = openid;
        if (!isEmpty(unionid)) account.unionid = unionid;
        return ok(userData(account));
    }

    // ---- accounts ----

    /** The account, if the server still holds its user (BackendServer.stop forgets users). */
    private static Account account(String loginName) {
        Account account = ACCOUNTS.get(loginName);
        if (account != null && !BackendServer.USERS.containsKey(account.boId)) {
            ACCOUNTS.remove(loginName, account);
            return null;
        }
        return account;
    }

    private static Account accountOrNew(String phone) {
        Account account = account(phone);
        if (account == null) {
            account = new Account(phone, "GR");
            ACCOUNTS.put(phone, account);
        }
        return account;
    }

    /** The account bound to the WeChat identity (unionid first, else openid), or null. */
    private static Account boundTo(String openid, String unionid) {
        for (Account account : ACCOUNTS.values()) {
            boolean match = !isEmpty(unionid) ? unionid.equals(account.unionid)
                    : !isEmpty(openid) && openid.equals(account.openid);
            if (match && account(account.loginName) == account) return account;
        }
        return null;
    }

    /** The user data every login answers with (saved by LoginManager.saveUserData): a fresh token. */
    private static JSONObject userData(Account account) {
        JSONObject user = BackendServer.signIn(account.boId);
        user.put("pwdCode", account.pwdCode());
        return user;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // ---- CipherUtils' scheme: AES/ECB/PKCS5Padding, key = secret key padded with '0' to 32 chars, hex text ----

    static String decrypt(String hex) {
        if (hex == null || hex.length() < 2 || hex.length() % 2 != 0) return null;
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null; // not a cipher text of this key
        }
    }

    private static SecretKeySpec key() {
        StringBuilder key = new StringBuilder(secretKey);
        while (key.length() < 32) key.append('0');
        key.setLength(32);
        return new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static final class Account {
        final String loginName;
        final String memberType;
        final String boId = String.valueOf(NEXT_ID.getAndIncrement());
        volatile String password;
        volatile String openid;
        volatile String unionid;

        Account(String loginName, String memberType) {
            this.loginName = loginName;
            this.memberType = memberType == null ? "GR" : memberType;
            JSONObject user = new JSONObject();
            user.put("boId", boId);
            BackendServer.USERS.put(boId, user);
        }

        boolean isBound() {
            return !isEmpty(openid) || !isEmpty(unionid);
        }

        /** Changes whenever the password does; empty for an account without a password. */
        String pwdCode() {
            if (password == null) return "";
            try {
                return md5Hex(boId + password).substring(0, 8);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
