package com.solvotro.common.agreement

import com.solvotro.common.config.ModuleConfigInfo

class UrlStrategyHolder {

    companion object Factory {
        private var urlStrategy: UrlStrategy? = null

        /**
         * 根据当前模块配置创建对应的协议地址策略，并记录为当前策略
         */
        fun createStrategy(): UrlStrategy {
            // Checks run in this order and the first match wins, so a module matching several
            // flags gets the earliest strategy. Each call builds a new instance and replaces the
            // recorded one.
            if (ModuleConfigInfo.getInstance().isSheep()) {
                urlStrategy = CustomAgreementStrategy()
                return urlStrategy as CustomAgreementStrategy
            }
            if (ModuleConfigInfo.getInstance().isPotato()) {
                urlStrategy = SecondaryAgreementStrategy()
                return urlStrategy as SecondaryAgreementStrategy
            }
            if (ModuleConfigInfo.getInstance().isPig()) {
                urlStrategy = TertiaryAgreementStrategy()
                return urlStrategy as TertiaryAgreementStrategy
            }
            if (ModuleConfigInfo.getInstance().isDasPlatform()) {
                urlStrategy = DasAgreementStrategy()
                return urlStrategy as DasAgreementStrategy
            }
            if (ModuleConfigInfo.getInstance().isDefaultPlatform()) {
                urlStrategy = DefaultAgreementStrategy()
                return urlStrategy as DefaultAgreementStrategy
            }
            // Fallback when no flag matches: the base strategy with its own agreements.
            urlStrategy = AgreementStrategy()
            return urlStrategy as AgreementStrategy
        }

    }
}
