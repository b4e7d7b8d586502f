/*
 * Chooses one toolbar strategy from the app's variant flags on the first call and caches it in the
 * companion for all later calls.
 */
package com.solvotro.common.strategy.toolbar

import com.solvotro.common.config.AppConfig

class ToolBarStrategyProvider {
    companion object {
        private var toolBar: BaseToolBar? = null

        fun getStrategy(): BaseToolBar {
            return toolBar ?: run {
                // Branches are checked in order, so the first match wins; e.g. a config with both
                // isSheep and isPig set yields BluetoothToolBar.
                when {
                    // 羊
                    AppConfig.getInstance().isSheep -> BluetoothToolBar()
                    AppConfig.getInstance().isFrog -> ScanToolBar()
                    AppConfig.getInstance().isPotato -> CameraToolBar()
                    // 猪
                    AppConfig.getInstance().isPig -> NetworkToolBar()
                    // 驴
                    AppConfig.getInstance().isDonkey ||
                    AppConfig.getInstance().isDemoX ||
                    AppConfig.getInstance().isGarlic ||
                    AppConfig.getInstance().isMushroom -> HomeToolBar()

                    // 默认
                    else -> DefaultToolBar()
                }
            }.also { toolBar = it }
        }
    }
}
