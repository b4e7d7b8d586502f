/*
 * Supplies the DAS platform's agreement titles and page addresses by overriding the
 * AgreementStrategy getters; UrlStrategyHolder selects it when isDasPlatform() holds and no
 * earlier flag matched.
 */
package com.solvotro.common.agreement

import com.solvotro.common.model.Agreement

/**
 * 处理DAS
 */
class DasAgreementStrategy : AgreementStrategy() {

    /**
     * Each call builds a new Agreement, so callers never share an instance.
     */
    override fun getPlatformRules(): Agreement {
        return Agreement("《DAS平台重要事项提示》", "https://www.das-portal.example/m/basic/about/toPlatformRules")
    }

    override fun getUserAgreement(): Agreement {
        return Agreement("《DAS平台注册协议》", "https://www.das-portal.example/m/basic/about/toRegisterAgreement")
    }

    override fun getPrivacyPolicy(): Agreement {
        return Agreement("《DAS平台隐私政策》", "https://www.das-portal.example/m/basic/about/toHideprotocol")
    }

}
