/*
 * Keeps the signed-in user's state in preferences: login info as encrypted JSON under "sp1", the
 * token under "ticketCookie", and an external ticket cookie. Saving goes through saveUserData into
 * saveLoginInfo. Reading goes through getLoginInfo, which decrypts and parses; getSign and
 * buildAuthParams build request signatures on top of it. Login status depends only on the ticket
 * cookie being non-empty, and openLoginPage chooses the verify-code or password screen from
 * AppConfig.
 */
package com.solvotro.common.controller.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.crypto.CipherUtils;
import com.solvotro.common.crypto.Md5Util;
import com.solvotro.common.model.domain.login.LoginInfo;
import com.solvotro.common.model.domain.login.LoginUserInfo;
import com.solvotro.common.ui.activity.login.LoginActivity;
import com.solvotro.common.ui.activity.login.VerityLoginActivity;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.PreferenceUtils;
import com.solvotro.common.utils.StringUtils;

/**
 * 登录状态保持
 *
 */
public class LoginManager {
    private static String tag = "LoginManager";

    /**
     * 清空登录信息
     */
    public static synchronized void clearLoginInfo() {
        // Removes the encrypted login info and both ticket cookies, so isLoggedIn returns false
        // afterwards.
        PreferenceUtils.remove("sp1");
        PreferenceUtils.remove("ticketCookie");
        PreferenceUtils.remove("ticket_cookie_external");

        AppSettings.logDebug(tag + " cleanLoginInfo ");
    }


    /**
     * 取得客服人员信息
     *
     * @return
     */
    public synchronized static LoginInfo getLoginInfo() {
        LoginInfo loginInfo = null;
        String loginInfoEncrypt = PreferenceUtils.getString("sp1", "");
        // Empty stored text, or an empty decrypt result, yields null, so callers must handle a
        // missing login.
        if (StringUtils.isNotEmpty(loginInfoEncrypt)) {
            String loginInfoJsonString = CipherUtils.decrypt(loginInfoEncrypt);
            if (StringUtils.isEmpty(loginInfoJsonString)) {
                return loginInfo;
            }
            loginInfo = JSON.parseObject(loginInfoJsonString, LoginInfo.class);
        }

        return loginInfo;
    }

    /**
     * | 获取sign
     *
     * @param millis
     * @return
     */
    public synchronized static String getSign(String millis) throws Exception {
        // Requires saved login info; with none, getLoginInfo returns null and this dereference
        // throws.
        LoginUserInfo userInfo = getLoginInfo().getUserInfo();
        String token = userInfo.getToken();
        AppSettings.logDebug("getSign-token-decryp:" + (TextUtils.isEmpty(token) ? "empty" : "present"));
        // The sign is the MD5 hex of token, timestamp, user id and salt, joined in exactly this
        // order with no separators.
        return Md5Util.md5Hex(token + millis + userInfo.getBoId() + AppConstants.signSalt);
    }


    /**
     * | 若用户id和token为空，代表需要登录才能访问，因此此处不做赋值
     */
    public synchronized static String buildAuthParams() throws Exception {

        // 通用参数
        String time = String.valueOf(System.currentTimeMillis());
        String authParams = "";
        LoginInfo loginInfo = getLoginInfo();
        // With no saved login info the result is an empty string, and no auth parameters are
        // added. The same timestamp goes into both the query and the sign.
        if (loginInfo != null) {
            authParams = "userId=" + getLoginInfo().getUserInfo().getBoId() +
                    "&timestamp=" + time +
                    "&sign=" + getSign(time);
        }
        return authParams;
    }

    public static String getTicketCookie() {
        return PreferenceUtils.getString("ticketCookie", "");
    }


    public static String getExternalTicketCookie() {
        return PreferenceUtils.getString("ticket_cookie_external", "");
    }

    /**
     * 判断当前是否登录
     *
     * @return false:没有登录
     */
    public synchronized static boolean isLoggedIn() {
        boolean isLogin = false;
        // Only the ticket cookie is checked, not the encrypted login info.
        if (!TextUtils.isEmpty(LoginManager.getTicketCookie())) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 保存用户登录信息
     *
     * @param data
     */
    public synchronized static void saveUserData(JSONObject data) {
        AppSettings.logWarn("userData received");
        LoginUserInfo loginUserInfo = JSON.parseObject(data.toString(), LoginUserInfo.class);
        //保存token
        PreferenceUtils.putString("ticketCookie", loginUserInfo.getToken());
        //保存用户信息
        LoginInfo loginInfo = getLoginInfo();
        // An existing record is reused so its other fields survive; only its user info is replaced
        // before it is encrypted again.
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        // Only whether the password code is present is logged, never its value.
        AppSettings.logWarn("loginUserInfo.getPwdCode:" + (TextUtils.isEmpty(loginUserInfo.getPwdCode()) ? "empty" : "present"));
        // An empty pwdCode leaves any earlier saved value untouched.
        if (!TextUtils.isEmpty(loginUserInfo.getPwdCode())) {
            PreferenceUtils.putString("pwdCode", loginUserInfo.getPwdCode());
        }
        loginInfo.setUserInfo(loginUserInfo);
        saveLoginInfo(loginInfo);
    }

    /**
     * 保存客服人员信息
     *
     * @param customerInfo
     */
    public synchronized static void saveLoginInfo(LoginInfo customerInfo) {
        // Inverse of getLoginInfo: the JSON is encrypted with CipherUtils and stored under "sp1".
        String result = CipherUtils.encrypt(JSON.toJSONString(customerInfo));
        PreferenceUtils.putString("sp1", result);
    }

    /**
     * 打开登录页面
     * 验证码登录模式下打开验证码登录页面
     *
     * @param activity
     */
    public static void openLoginPage(Context activity) {
        // A context that is not an Activity opens no page.
        if (activity instanceof Activity) {
            if (AppConfig.getInstance().isVerifyCodeLogin()) {
                activity.startActivity(new Intent(activity, VerityLoginActivity.class));
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }

        }
    }
}
