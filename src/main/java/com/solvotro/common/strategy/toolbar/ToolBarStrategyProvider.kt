package com.solvotro.common.strategy.toolbar

import com.solvotro.common.config.AppConfig as ModuleConfigInfo

class ToolBarStrategyProvider {
    companion object {
        private var toolBar: BaseToolBar? = null

        /**
         * Cached after the first call, like the navigation strategy.
         */
        fun getStrategy(): BaseToolBar {
            return toolBar ?: run {
                // Branches are tried in order and the first true flag wins. So a sheep config gets
                // BluetoothToolBar even if other flags are also set.
                when {
                    // 羊
                    ModuleConfigInfo.getInstance().isSheep -> BluetoothToolBar()
                    ModuleConfigInfo.getInstance().isFrog -> ScanToolBar()
                    ModuleConfigInfo.getInstance().isPotato -> CameraToolBar()
                    // 猪
                    ModuleConfigInfo.getInstance().isPig -> NetworkToolBar()
                    // 驴
                    ModuleConfigInfo.getInstance().isDonkey ||
                    ModuleConfigInfo.getInstance().isDemoX ||
                    ModuleConfigInfo.getInstance().isGarlic ||
                    ModuleConfigInfo.getInstance().isMushroom -> HomeToolBar()

                    // 默认
                    else -> DefaultToolBar()
                }
            }.also { toolBar = it }
        }
    }
}
