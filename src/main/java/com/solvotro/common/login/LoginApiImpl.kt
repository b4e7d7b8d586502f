/*
 * Carries out the login and account-binding requests by building JSON request bodies and posting
 * them through XServer to URLs from AgreementManager, then handling each reply asynchronously.
 * Each method first stores its caller's callback in an inherited field, and the reply handler
 * reads that field only when the reply arrives. So a second call of the same kind made before the
 * first reply replaces the callback that receives the first result. Successful binds save the
 * returned user data, set the push alias and post LoginSuccessEvent before notifying the callback.
 */
package com.solvotro.common.login

import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.solvotro.common.agreement.AgreementManager
import com.solvotro.common.crypto.CipherUtils
import com.solvotro.common.controller.login.LoginManager as UserInfoController
import com.solvotro.common.strategy.login.callback.BindCallback
import com.solvotro.common.strategy.login.callback.BindStateCallback
import com.solvotro.common.strategy.login.callback.LoginCallback
import com.solvotro.common.strategy.login.callback.VerifyCodeCallback
import com.solvotro.common.model.event.LoginSuccessEvent
import com.solvotro.common.model.request.BindingRequest
import com.solvotro.common.model.request.QueryBindingStatusRequest
import com.solvotro.common.network2.XServer
import com.solvotro.common.network2.model.LoginBean
import com.solvotro.common.utils.FileProviderUtils
import com.solvotro.common.utils.JsonHelper
import com.solvotro.common.utils.PushAliasUtils
import com.solvotro.common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginApiImpl: LoginManager() {
    override fun bindAccount(
        bindingRequest: BindingRequest,
        bindCallback: BindCallback?
    ) {
        // The callback is kept in a field rather than captured by the handler, so the anonymous
        // handler below notifies whatever is stored when the reply arrives.
        this.bindCallback = bindCallback
        val params = JsonObject()
        params.addProperty("phone", bindingRequest.getPhone())
        params.addProperty("captcha", bindingRequest.getVerifyCode())
        params.addProperty("id", bindingRequest.getExtendExtId())
        // platform is sent as the fixed string "1"; queryBindingStatus sends the same value.
        params.addProperty("platform", "1")
        // The nickname and avatar travel as a nested user object inside the request body, next to
        // phone, captcha and id.
        val user = JsonObject()
        user.addProperty("nickname", bindingRequest.getNickname())
        user.addProperty("avatar", bindingRequest.getAvatar())
        params.add("user", user)
        XServer.instance
            .post(
                AgreementManager.getInstance().getBindingUrl(),
                params
            )
            .enqueue(object: Callback<JsonObject> {
                // A transport failure, where no reply arrives at all, notifies the callback and
                // shows a retry toast, and no user data is saved.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    val callback = this@LoginApiImpl.bindCallback
                    callback?.onFailure()

                    ToastUtils.showShortToast("登录未完成，请稍后重试")
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // The body is turned back into text and parsed into LoginBean; a null result
                    // is handled the same way as a network failure.
                    val bean = JsonHelper.fromJson(
                        response.body().toString(),
                        LoginBean::class.java
                    )
                    if (bean == null){
                        val callback = this@LoginApiImpl.bindCallback
                        callback?.onFailure()

                        ToastUtils.showShortToast("登录未完成，请稍后重试")
                        return
                    }
                    // Any code other than 0 counts as a failure, and the server's msg becomes the
                    // toast text.
                    if (bean.code != 0) {
                        ToastUtils.showShortToast(bean.msg)
                        val callback = this@LoginApiImpl.bindCallback
                        callback?.onFailure()
                    }else {
                        // bean.data is serialized and reparsed with fastjson to get the JSON
                        // object form passed to saveUserData; the save happens before the push
                        // alias, the event and the callback run.
                        UserInfoController.saveUserData(JSON.parseObject(JSON.toJSONString(bean.data)))
                        PushAliasUtils.setPushAlias()
                        EventBus.getDefault().post(LoginSuccessEvent())
                        val callback = this@LoginApiImpl.bindCallback
                        callback?.onSuccess()
                    }
                }
            })
    }

    override fun requestLoginSms(
        phone: String,
        verityCodeCallback: VerifyCodeCallback?
    ) {
        // The reply goes to the inherited verifyCodeResponseCallback, not to a handler written
        // here; type is the fixed string "1".
        this.verifyCodeCallback = verityCodeCallback
        val params = JsonObject()
        params.addProperty("phone", phone)
        params.addProperty("type", "1")
        XServer.instance.post(
            AgreementManager.getInstance().smsUrl, params
        ).enqueue(verifyCodeResponseCallback)
    }

    override fun loginByPassword(
        name: String,
        password: String,
        loginType: String,
        loginCallback: LoginCallback?
    ) {
        this.loginCallback = loginCallback
        val params = JsonObject()
        params.addProperty("username", name)
        // If encryption throws, the exception is only printed and the request is still sent, with
        // no password property in the body.
        try {
            params.addProperty("password", CipherUtils.encrypt(password))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        XServer.instance.post(
            AgreementManager.getInstance()
                .passwordLoginUrl, params
        ).enqueue(loginResponseCallback)
    }

    override fun loginWithSign(
        responseSy: String,
        callback: LoginCallback?
    ) {
        // Only stores the callback; this method sends no request and never invokes it.
        this.loginCallback = callback
    }

    override fun loginByVerifyCode(
        phone: String,
        verifyCode: String,
        loginVerifyCallback: LoginCallback?
    ) {
        // The callback is stored in verifyLoginCallback, while the reply is routed to the shared
        // loginResponseCallback that loginByPassword also uses.
        this.verifyLoginCallback = loginVerifyCallback
        val params = JsonObject()
        params.addProperty("phone", phone)
        params.addProperty("captcha", verifyCode)
        try {
            // If reading the device id throws, the exception is printed and the request goes out
            // without an imei property.
            params.addProperty("imei", FileProviderUtils.getDeviceId())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        XServer.instance.post(
            AgreementManager.getInstance().verifyLoginUrl, params
        ).enqueue(loginResponseCallback)
    }

    override fun queryBindingStatus(request: QueryBindingStatusRequest, bindStateCallback: BindStateCallback?) {
        this.bindStateCallback = bindStateCallback

        // The body carries only id and platform, without phone, captcha or user, and is posted to
        // the same binding URL as bindAccount.
        val params = JsonObject()
        params.addProperty("id", request.getExtendExtId())
        params.addProperty("platform", "1")
        XServer.instance
            .post(
                AgreementManager.getInstance().getBindingUrl(),
                params
            )
            .enqueue(object: Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    ToastUtils.showShortToast("登录未完成，请稍后重试")

                    val callback = this@LoginApiImpl.bindStateCallback
                    callback?.onFailure()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val bean = JsonHelper.fromJson(
                        response.body().toString(),
                        LoginBean::class.java
                    )
                    if (bean == null){
                        val callback = this@LoginApiImpl.bindStateCallback
                        callback?.onFailure()

                        ToastUtils.showShortToast("登录未完成，请稍后重试")
                        return
                    }
                    // Code 0 means the account is already bound and runs the same save, push alias
                    // and event steps as a successful bind before onBound; -4 calls onUnbound with
                    // no toast; any other code shows the server msg and calls onFailure.
                    when(bean.code){
                        0-> {
                            UserInfoController.saveUserData(JSON.parseObject(JSON.toJSONString(bean.data)))
                            PushAliasUtils.setPushAlias()
                            EventBus.getDefault().post(LoginSuccessEvent())
                            val callback = this@LoginApiImpl.bindStateCallback
                            callback?.onBound()
                        }

                        // 未绑定
                        -4 -> {
                            val callback = this@LoginApiImpl.bindStateCallback
                            callback?.onUnbound()
                        }

                        else->{
                            ToastUtils.showShortToast(bean.msg)
                            val callback = this@LoginApiImpl.bindStateCallback
                            callback?.onFailure()
                        }
                    }
                }
            })
    }
}
