/*
 * Sends login, SMS-code, account-binding and binding-status requests to the server through XServer
 * and routes their asynchronous replies back to caller callbacks. Each request method stores its
 * callback in a field, builds a JsonObject body with account names, passwords, phone numbers and
 * verify codes passed through CipherUtils.encrypt, and enqueues a post to a URL from
 * UrlStrategyHolder.urlStrategy. The three login methods share loginResponseCallback and the SMS
 * requests share verifyCodeResponseCallback, while binding and binding-status use their own
 * anonymous handlers. A successful login, bind or bound-status reply saves the returned user data
 * via LM.saveUserData, sets the push alias and posts a LoginSuccessEvent on the default EventBus
 * before notifying the callback.
 */
package com.solvotro.common.login

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solvotro.common.R
import com.solvotro.common.agreement.UrlStrategyHolder
import com.solvotro.common.strategy.login.callback.BindCallback
import com.solvotro.common.strategy.login.callback.BindStateCallback
import com.solvotro.common.strategy.login.callback.LoginCallback
import com.solvotro.common.strategy.login.callback.VerifyCodeCallback
import com.solvotro.common.constant.AppConstants
import com.solvotro.common.controller.login.LoginManager as LM
import com.solvotro.common.crypto.CipherUtils
import com.solvotro.common.model.event.LoginSuccessEvent
import com.solvotro.common.model.request.BindingRequest
import com.solvotro.common.model.request.QueryBindingStatusRequest
import com.solvotro.common.network2.XServer
import com.solvotro.common.network2.model.BaseBean
import com.solvotro.common.network2.model.BindingStateBean
import com.solvotro.common.network2.model.LoginBean
import com.solvotro.common.utils.FileProviderUtils
import com.solvotro.common.utils.JsonHelper
import com.solvotro.common.utils.PushAliasUtils
import com.solvotro.common.utils.ResourceUtils
import com.solvotro.common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each request stores its callback in one of these fields. The login handler notifies every
 * non-null login field and then clears them, so a callback is told about one login only.
 */
open class LoginManager : LoginCompat() {

    /**
     * Set by loginByPassword; a second call before the reply arrives replaces the first caller's
     * callback, so only the latest caller is told.
     */
    var loginCallback: LoginCallback? = null
    /**
     * Set by loginWithSign; verifyLoginCallback below is set by loginByVerifyCode, and both are
     * settled by the same handler as loginCallback.
     */
    var fastLoginCallback: LoginCallback? = null
    /**
     * Set by queryBindingStatus; unlike the login fields it is not cleared after a reply.
     */
    var bindStateCallback: BindStateCallback? = null
    /**
     * Set by requestLoginSms and by the subclass override of sendLoginSms; only a reply with code
     * 0 reaches it.
     */
    var verifyCodeCallback: VerifyCodeCallback? = null
    var verifyLoginCallback: LoginCallback? = null
    /**
     * Set by bindAccount and read only by that method's own reply handler.
     */
    var bindCallback: BindCallback? = null

    /**
     * 用户登陆
     * @param name 登陆账号
     * @param password 密码
     * @param loginType 登陆类型
     */
    override fun loginByPassword(name: String, password: String, loginType: String, callback: LoginCallback?) {
        loginCallback = callback
        // Apart from the account, password, login type and device id, the values are fixed: source
        // APP and isRemember 0.
        val bodyParams = JsonObject().also {
            it.addProperty("source", "APP")
            it.addProperty("isRemember", "0")
            it.addProperty("custModel", loginType)
            // Name and password go through CipherUtils.encrypt before being placed in the body,
            // while loginType is sent unchanged as custModel.
            it.addProperty("loginName", CipherUtils.encrypt(name))
            it.addProperty("deviceId", FileProviderUtils.getDeviceUuid())
            it.addProperty("loginPwd", CipherUtils.encrypt(password))
        }

        XServer.instance.post(UrlStrategyHolder.urlStrategy.loginUrl(), bodyParams).enqueue(loginResponseCallback)
    }

    /**
     * 顺势登录
     */
    override fun loginWithSign(responseSy: String, callback: LoginCallback?) {
        fastLoginCallback = callback
        // responseSy must be a JSON object with sign and timestamp members, since their values are
        // read with asString; for example {"sign":"s","timestamp":"t","a":1} is posted as
        // {"a":1,"fastSign":"s","fastTimestamp":"t"}.
        val gson = Gson().fromJson(responseSy, JsonObject::class.java)
        gson.addProperty("fastSign", gson["sign"].asString)
        gson.addProperty("fastTimestamp", gson["timestamp"].asString)
        // The original keys are dropped so only the fast-prefixed copies reach the server.
        gson.remove("sign")
        gson.remove("timestamp")
        XServer.instance.post(UrlStrategyHolder.urlStrategy.fastLoginUrl(), gson).enqueue(loginResponseCallback)
    }

    /**
     * 请求登陆的短信验证码
     * @param phone 电话号
     */
    override fun sendLoginSms(phone: String, callback: VerifyCodeCallback?) {
        // Delegates to requestLoginSms, so the base class sends busType MSGLOGIN; a subclass can
        // override this entry point to change the body.
        requestLoginSms(phone, callback)
    }

    /**
     * 请求登陆的短信验证码
     * @param phone 电话号
     */
    override fun requestLoginSms(phone: String, callback: VerifyCodeCallback?) {
        verifyCodeCallback = callback
        // The phone is encrypted; busType and code are fixed values sent with every login SMS
        // request.
        val sendVerifyCodeParams = JsonObject().also {
            it.addProperty("cellPhone", CipherUtils.encrypt(phone))
            it.addProperty("busType", "MSGLOGIN")
            it.addProperty("code", "110029")
        }
        XServer.instance.post(UrlStrategyHolder.urlStrategy.sendVerifyCodeUrl(), sendVerifyCodeParams).enqueue(verifyCodeResponseCallback)
    }

    /**
     * 绑定账号
     * @param bindingRequest 绑定请求
     */
    override fun bindAccount(bindingRequest: BindingRequest, callback: BindCallback?) {
        bindCallback = callback
        // Mutates the caller's request object, so the device id stays set on it after the call.
        bindingRequest.deviceId = FileProviderUtils.getDeviceUuid()
        // Gson turns the whole request object into the JSON body.
        val asJsonObject = Gson().toJsonTree(bindingRequest).asJsonObject

        XServer.instance.post(UrlStrategyHolder.urlStrategy.bindingUrl(), asJsonObject) //绑定
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    bindCallback?.onFailure()
                    ToastUtils.showShortToast("登录未完成，请稍后重试")
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // An absent body is rendered by the string template as the text null before
                    // parsing; a null bean is handled by the run branch below.
                    val bean = JsonHelper.fromJson("${response.body()}", LoginBean::class.java)

                    bean?.let {
                        // Code 0 saves the returned data and announces login, 1114 shows the
                        // phone_had_binding string resource, and any other code shows the server's
                        // msg; each non-zero branch ends in onFailure.
                        when (bean.code) {
                            0 -> {
                                // The bean data is round-tripped through fastjson to get the
                                // object form that LM.saveUserData takes.
                                LM.saveUserData(JSON.parseObject(JSON.toJSONString(bean.data)))
                                PushAliasUtils.setPushAlias()
                                EventBus.getDefault().post(LoginSuccessEvent())
                                bindCallback?.onSuccess()
                            }
                            1114 -> {
                                ToastUtils.showShortToast(ResourceUtils.getString(R.string.phone_had_binding))
                                bindCallback?.onFailure()
                            }
                            else -> {
                                ToastUtils.showShortToast(bean.msg)
                                bindCallback?.onFailure()
                            }
                        }
                    } ?: run {
                        bindCallback?.onFailure()
                        ToastUtils.showShortToast("登录未完成，请稍后重试")
                    }
                }
            })
    }

    /**
     * 查询绑定状态
     * @param request 查询参数（渠道、外部渠道的id、第三方渠道扩展id）
     */
    override fun queryBindingStatus(request: QueryBindingStatusRequest, callback: BindStateCallback?) {
        bindStateCallback = callback
        // The three query fields are copied as given, without encryption.
        val queryBindingStatusParams = JsonObject().also {
            it.addProperty("channel", request.channel)
            it.addProperty("extId", request.extId)
            it.addProperty("extendExtId", request.extendExtId)
        }
        XServer.instance.post(UrlStrategyHolder.urlStrategy.queryBindingStatusUrl(), queryBindingStatusParams)
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    bindStateCallback?.onFailure()
                    ToastUtils.showShortToast("登录未完成，请稍后重试")
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val bean = JsonHelper.fromJson("${response.body()}", BindingStateBean::class.java)

                    bean?.let {
                        when (bean.code) {
                            0 -> {
                                // Only isBind equal to 1 with non-null data counts as bound; null
                                // data or any other isBind value, including null, falls to
                                // onUnbound.
                                if (null != bean.data && bean.data?.isBind == 1) {//已绑定
                                    // For a bound account the user data comes from
                                    // memberInfoResForm rather than from data itself.
                                    LM.saveUserData(JSON.parseObject(JSON.toJSONString(bean.data?.memberInfoResForm)))
                                    PushAliasUtils.setPushAlias()
                                    EventBus.getDefault().post(LoginSuccessEvent())
                                    bindStateCallback?.onBound()

                                } else {//未绑定
                                    bindStateCallback?.onUnbound()
                                }
                            }
                            else -> {
                                bindStateCallback?.onFailure()
                                ToastUtils.showShortToast(bean.msg)
                            }
                        }
                    } ?: run {
                        bindStateCallback?.onFailure()
                        ToastUtils.showShortToast("登录未完成，请稍后重试")
                    }
                }
            })
    }

    /**
     * 验证码登陆
     * @param phone 手机号
     * @param verifyCode 验证码
     */
    override fun loginByVerifyCode(phone: String, verifyCode: String, callback: LoginCallback?) {
        verifyLoginCallback = callback
        val verifyLoginParams = JsonObject().also {
            it.addProperty("busType", "MSGLOGIN")
            it.addProperty("loginName", CipherUtils.encrypt(phone))
            it.addProperty("identifyingCode", CipherUtils.encrypt(verifyCode))
            it.addProperty("deviceId", FileProviderUtils.getDeviceUuid())
        }
        XServer.instance.post(UrlStrategyHolder.urlStrategy.verifyCodeLoginUrl(), verifyLoginParams).enqueue(loginResponseCallback)
    }

    /**
     * This handler is shared by the password, sign and verify-code logins. A single response
     * therefore settles all three callback fields at once, and clears them.
     */
    val loginResponseCallback = object : Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            loginCallback?.onFailure()
            fastLoginCallback?.onFailure()
            verifyLoginCallback?.onFailure()
            ToastUtils.showShortToast("登录未完成，请稍后重试")
            loginCallback = null; fastLoginCallback = null; verifyLoginCallback = null
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val bean = JsonHelper.fromJson("${response.body()}", LoginBean::class.java)
            if (bean != null) {
                when (bean.code) {
                    0 -> {
                        // User data is saved before the event and callbacks are sent, so they run
                        // only after LM.saveUserData has returned.
                        LM.saveUserData(JSON.parseObject(JSON.toJSONString(bean.data)))//存储数据
                        // Only this shared handler sets AppConstants.hasLoggedIn; the bind and
                        // binding-status success paths do not.
                        AppConstants.hasLoggedIn = true
                        PushAliasUtils.setPushAlias()
                        EventBus.getDefault().post(LoginSuccessEvent())
                        loginCallback?.onSuccess()
                        fastLoginCallback?.onSuccess()
                        verifyLoginCallback?.onSuccess()
                    }
                    else -> {
                        loginCallback?.onFailure()
                        fastLoginCallback?.onFailure()
                        verifyLoginCallback?.onFailure()
                        // A rejected login shows the server's msg, while an unparseable reply
                        // shows a fixed text instead.
                        ToastUtils.showShortToast(bean.msg)
                    }
                }
            } else {
                loginCallback?.onFailure()
                fastLoginCallback?.onFailure()
                verifyLoginCallback?.onFailure()
                ToastUtils.showShortToast("登录失败")
            }
            loginCallback = null; fastLoginCallback = null; verifyLoginCallback = null
        }
    }

    /**
     * Shared by requestLoginSms and the subclass sendLoginSms; network failure, a null bean and a
     * non-zero code only show a toast and never reach verifyCodeCallback, which is also not
     * cleared.
     */
    val verifyCodeResponseCallback = object : Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            ToastUtils.showShortToast("获取验证码未完成，请稍后重试")
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val bean = JsonHelper.fromJson("${response.body()}", BaseBean::class.java)
            bean?.let {
                when (bean.code) {
                    0 -> {
                        verifyCodeCallback?.onSuccess()
                    }
                    else -> {
                        ToastUtils.showShortToast(bean.msg)
                    }
                }
            } ?: run {
                ToastUtils.showShortToast("获取验证码未完成，请稍后重试")
            }
        }
    }
}
