/*
 * Picks the agreement URL strategy from the AppConfig module flags and caches it in the companion
 * object. urlStrategy returns the cached strategy and builds one on first access, while
 * createStrategy() always rebuilds and replaces it.
 */
package com.solvotro.common.agreement

import com.solvotro.common.config.AppConfig

class UrlStrategyHolder {

    companion object Factory {
        private var current: UrlStrategy? = null

        /**
         * 当前策略：最近一次 createStrategy() 记录的策略，尚无时创建
         */
        @JvmStatic
        val urlStrategy: UrlStrategy
            get() = current ?: createStrategy()

        /**
         * 根据当前模块配置创建对应的协议地址策略，并记录为当前策略
         */
        fun createStrategy(): UrlStrategy {
            // The flags are tested in this order and the first true one wins, so a config with
            // several flags set gets the earlier strategy; with none set, the base
            // AgreementStrategy is used.
            if (AppConfig.getInstance().isSheep()) {
                current = CustomAgreementStrategy()
                return urlStrategy
            }
            if (AppConfig.getInstance().isPotato()) {
                current = SecondaryAgreementStrategy()
                return urlStrategy
            }
            if (AppConfig.getInstance().isPig()) {
                current = TertiaryAgreementStrategy()
                return urlStrategy
            }
            if (AppConfig.getInstance().isDasPlatform()) {
                current = DasAgreementStrategy()
                return urlStrategy
            }
            if (AppConfig.getInstance().isDefaultPlatform()) {
                current = DefaultAgreementStrategy()
                return urlStrategy
            }
            current = AgreementStrategy()
            return urlStrategy
        }

    }
}
