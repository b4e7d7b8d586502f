/*
 * Picks one MainCompat implementation from AppConfig flags, caches it, and returns it to callers,
 * who register the unread-message dot and right-button callbacks on it.
 */
package com.solvotro.common.main

import com.solvotro.common.config.AppConfig
import com.solvotro.common.strategy.main.callback.NoReadMsgCallback
import com.solvotro.common.strategy.main.callback.SwitchBtnCallback

/**
 * description: 主页基础工具类
 *
 */
abstract class MainCompat {

    companion object Factory {

        /**
         * Created on the first getInstance call and returned unchanged by every later call, so
         * flag changes after that first call have no effect.
         */
        private var instance: MainCompat?=null

        /**
         * 单例，按模块配置创建对应实现
         */
        fun getInstance(): MainCompat {
            instance?.let {
                return it
            }

            val appConfig = AppConfig.getInstance()
            // isSheep is checked before isPotato, so FullMainCompat is chosen when both are true;
            // BasicMainCompat is used when neither is set.
            if(appConfig.isSheep){
                instance = FullMainCompat()
            }else if (AppConfig.getInstance().isPotato){
                instance = LiteMainCompat()
            }else{
                instance = BasicMainCompat()
            }
            return instance!!
        }
    }

    /**
     * 注册消息小红点回调
     */
    abstract fun registerNoReadMsgCallback(noReadMsgCallback: NoReadMsgCallback?)

    /**
     * 注册右边按钮回调
     */
    abstract fun registerSwitchBtnCallback(switchBtnCallback: SwitchBtnCallback?)
}
