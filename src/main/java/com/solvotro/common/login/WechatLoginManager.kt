/*
 * Reuses every LoginManager request unchanged except the login SMS request, which this subclass
 * tags with busType WXLOGIN instead of MSGLOGIN.
 */
package com.solvotro.common.login

import com.google.gson.JsonObject
import com.solvotro.common.agreement.UrlStrategyHolder
import com.solvotro.common.strategy.login.callback.VerifyCodeCallback
import com.solvotro.common.crypto.CipherUtils
import com.solvotro.common.network2.XServer

class WechatLoginManager : LoginManager() {

    /**
     * 请求登陆的短信验证码
     * @param phone 电话号
     */
    override fun sendLoginSms(phone: String, callback: VerifyCodeCallback?) {
        // Overrides without calling requestLoginSms, so requestLoginSms on this class still sends
        // MSGLOGIN; the reply goes to the inherited verifyCodeResponseCallback.
        verifyCodeCallback = callback
        val sendVerifyCodeParams = JsonObject().also {
            it.addProperty("cellPhone", CipherUtils.encrypt(phone))
            it.addProperty("busType", "WXLOGIN")
            it.addProperty("code", "110029")
        }
        XServer.instance.post(UrlStrategyHolder.urlStrategy.sendVerifyCodeUrl(), sendVerifyCodeParams).enqueue(verifyCodeResponseCallback)
    }

}
