/*
 * Implementers supply only the three agreements; every other URL is getBaseUrl plus a fixed path,
 * and getUserAgreementUrl and getPrivacyUrl take their url from the agreements. Overriding
 * getBaseUrl moves every address to another host at once.
 */
package com.solvotro.common.agreement

import com.solvotro.common.config.AppConfig
import com.solvotro.common.model.Agreement

/**
 * 地址策略：每个地址都是当前后台地址 AppConfig.host 加上固定路径
 */
interface UrlStrategy {

    fun getUserAgreement(): Agreement

    fun getPrivacyPolicy(): Agreement

    fun getPlatformRules(): Agreement

    /**
     * Read on every call, never cached here, so URLs follow AppConfig.host at the moment they are
     * asked for; callers that store them, such as ModuleConstants, do not.
     */
    fun getBaseUrl(): String = AppConfig.getInstance().host

    /**
     * Private, so implementers cannot change how paths are joined; the path is appended as is,
     * with no slash added between base and path.
     */
    private fun url(path: String): String = getBaseUrl() + path

    // 网页
    fun getHomeUrl() = url("/h5/home")

    fun getRegisterUrl() = url("/h5/register")

    fun getForgetPasswordUrl() = url("/h5/password")

    fun getSettingsUrl() = url("/h5/settings")

    fun getScanUrl() = url("/h5/scan")

    /**
     * Goes through getUserAgreement, so overriding that also changes this URL; the same holds for
     * getPrivacyUrl.
     */
    fun getUserAgreementUrl() = getUserAgreement().url

    fun getPrivacyUrl() = getPrivacyPolicy().url

    // 登录
    fun loginUrl() = url("/api/login/pwd")

    fun fastLoginUrl() = url("/api/login/fast")

    fun verifyCodeLoginUrl() = url("/api/login/sms")

    fun sendVerifyCodeUrl() = url("/api/sms/send")

    fun queryBindingStatusUrl() = url("/api/bind/status")

    fun bindingUrl() = url("/api/bind/phone")

    // 应用
    fun getSignUrl() = url("/api/user/sign")

    fun getVersionUrl() = url("/api/app/version")

    fun getTelephoneUrl() = url("/api/app/telephone")

    fun getUploadUrl() = url("/api/file/upload")

    fun getBatchUploadUrl() = url("/api/file/uploads")

    // 地块与服务轨迹
    fun getConfigUrl() = url("/api/massif/config")

    fun getMassifListUrl() = url("/api/massif/list")

    fun getSaveMassifUrl() = url("/api/massif/save")

    fun getMassifInfoUrl() = url("/api/massif/info")

    fun getServiceTrailsUrl() = url("/api/trail/list")

    fun getAddServiceTrailUrl() = url("/api/trail/add")

    // The legacy stack picks the result type by these URLs (HttpTaskInteractorImpl):
    // int for count/status, array for the massif and trail lists, string for the massif config and save, boolean for check.
    fun getCountUrl() = url("/api/count")

    fun getStatusUrl() = url("/api/status")

    fun getCheckUrl() = url("/api/check")
}
