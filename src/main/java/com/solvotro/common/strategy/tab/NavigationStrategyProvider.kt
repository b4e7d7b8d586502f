/*
 * Picks a navigation strategy from the app configuration once and caches it, so every later call
 * returns that instance.
 */
package com.solvotro.common.strategy.tab

import com.solvotro.common.config.AppConfig

class NavigationStrategyProvider {
    companion object {
        private var baseNavigationViewStrategy: BaseNavigationView? = null

        fun getStrategy(): BaseNavigationView {
            // The config is read only while the cache is empty.
            return baseNavigationViewStrategy ?: run {
                when {
                    // 羊
                    AppConfig.getInstance().isSheep -> TabNavigationView()
                    // 默认
                    else -> DefaultNavigationView()
                }
            }.also { baseNavigationViewStrategy = it }
        }
    }
}
