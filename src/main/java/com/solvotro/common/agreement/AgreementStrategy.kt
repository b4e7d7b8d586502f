/*
 * Default UrlStrategy whose three agreements pair a bracketed title with a page path under the
 * current host; open, so flavour strategies can inherit it.
 */
package com.solvotro.common.agreement

import com.solvotro.common.model.Agreement

/**
 * 默认协议：页面在当前后台地址下
 */
open class AgreementStrategy : UrlStrategy {

    override fun getUserAgreement(): Agreement {
        return Agreement("《用户协议》", getBaseUrl() + "/h5/agreement/user")
    }

    override fun getPrivacyPolicy(): Agreement {
        return Agreement("《隐私政策》", getBaseUrl() + "/h5/agreement/privacy")
    }

    override fun getPlatformRules(): Agreement {
        return Agreement("《平台规则》", getBaseUrl() + "/h5/agreement/rules")
    }
}
