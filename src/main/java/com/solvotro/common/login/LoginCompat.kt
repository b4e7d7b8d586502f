/*
 * Picks one login implementation from the module configuration on first use and caches it for
 * every later call. The abstract members make up the shared contract: password, SMS-code and sign
 * login, two SMS requests, and querying or creating account bindings. Each takes a callback that
 * may be null.
 */
package com.solvotro.common.login

import com.solvotro.common.config.AppConfig
import com.solvotro.common.strategy.login.callback.BindCallback
import com.solvotro.common.strategy.login.callback.BindStateCallback
import com.solvotro.common.strategy.login.callback.LoginCallback
import com.solvotro.common.strategy.login.callback.VerifyCodeCallback
import com.solvotro.common.model.request.BindingRequest
import com.solvotro.common.model.request.QueryBindingStatusRequest

/**
 * 使用适配器模式，创建一个兼容类分类管理各种登录方式。
 */
abstract class LoginCompat {

    companion object {

        /**
         * This holds the cached implementation. It stays null until the first getLoginCompat call,
         * and nothing in this class clears it.
         */
        private var loginCompat: LoginCompat? = null

        /**
         * 未设置时按模块配置选择登录实现并缓存
         */
        @JvmStatic
        fun getLoginCompat(): LoginCompat {
            loginCompat?.let {
                return it
            }
            // The checks run in order: isSheep wins over isPig. If neither is true, the code falls
            // through to LoginManager.
            if (AppConfig.getInstance().isSheep()) {
                loginCompat = LoginApiImpl()
                return loginCompat!!
            } else if (AppConfig.getInstance().isPig()) {
                loginCompat = WechatLoginManager()
                return loginCompat!!
            }
            loginCompat = LoginManager()
            return loginCompat!!
        }
    }

    abstract fun loginByPassword(
        operator: String,
        password: String,
        loginType: String,
        callback: LoginCallback?
    )

    abstract fun sendLoginSms(phone: String, callback: VerifyCodeCallback?)

    abstract fun loginByVerifyCode(
        phone: String,
        smsCode: String,
        callback: LoginCallback?
    )

    abstract fun loginWithSign(sySign: String, callback: LoginCallback?)

    abstract fun requestLoginSms(phone: String, callback: VerifyCodeCallback?)

    /**
     * 查询绑定状态
     */
    abstract fun queryBindingStatus(
        request: QueryBindingStatusRequest,
        callback: BindStateCallback?
    )

    /**
     * 执行绑定
     */
    abstract fun bindAccount(
        request: BindingRequest,
        callback: BindCallback?
    )
}
