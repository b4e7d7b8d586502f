/*
 * Gives the default platform's rules and privacy agreements; getUserAgreement() is not overridden,
 * so it comes from AgreementStrategy.
 */
package com.solvotro.common.agreement

import com.solvotro.common.model.Agreement

/**
 * 处理默认类型
 */
class DefaultAgreementStrategy : AgreementStrategy() {

    override fun getPlatformRules(): Agreement {
        return Agreement("《平台规则》","https://default-portal.example/m/basic/about/userPolicyContent")
    }

    override fun getPrivacyPolicy(): Agreement {
        return Agreement("《隐私协议》","https://default-portal.example/m/basic/about/toUserPolicy")
    }

}
