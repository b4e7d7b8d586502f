/*
 * Binds or removes the logged-in user's push alias through the push agent. Both methods build the
 * alias the same way, as Base64Codec of the user's boId written as a string, and both do nothing
 * when there is no login or user info. Because of this, deletePushAlias removes exactly the alias
 * that setPushAlias added for the same user. The alias type comes from AppConfig, and the outcome
 * is only logged.
 */
package com.solvotro.common.utils;

import android.text.TextUtils;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.crypto.Base64Codec;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.controller.login.LoginManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class PushAliasUtils {

    public static void setPushAlias() {
        String userId = getUserIdString();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String alias = Base64Codec.encode(userId.getBytes());
        PushAgent mPushAgent = PushAgent.getInstance(BaseApplication.appContext);
        //设置别名
        mPushAgent.setAlias(alias, AppConfig.getInstance().pushAliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                AppSettings.logDebug("PushAgent-----isSuccess=" + isSuccess + "     message=" + message+";alias:" + alias);
            }
        });
    }

    /**
     * Returns an empty string rather than null when logged out, which is what the callers test
     * with isEmpty.
     */
    private static String getUserIdString() {
        String userId = "";
        if (LoginManager.getLoginInfo() != null && LoginManager.getLoginInfo().getUserInfo() != null) {
            userId = String.valueOf(LoginManager.getLoginInfo().getUserInfo().getBoId());
        }
        return userId;
    }

    public static void deletePushAlias() {
        String userId = getUserIdString();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String alias = Base64Codec.encode(userId.getBytes());
        PushAgent mPushAgent = PushAgent.getInstance(BaseApplication.appContext);
        // Must run while the same user is still logged in, because the alias is rebuilt from the
        // current login info.
        mPushAgent.deleteAlias(alias, AppConfig.getInstance().pushAliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                AppSettings.logDebug("PushAgent-----isSuccess=" + isSuccess + "     message=" + message);
            }
        });
    }
}
