/*
 * Answers the switch-button callback once, at registration, with the current login state, and
 * ignores the unread-message callback.
 */
package com.solvotro.common.main

import com.solvotro.common.controller.login.LoginManager
import com.solvotro.common.strategy.main.callback.NoReadMsgCallback
import com.solvotro.common.strategy.main.callback.SwitchBtnCallback

/**
 * 精简版：右侧切换按钮只对已登录用户显示；注册时立即按当前登录状态回调一次
 * （MainWebActivity 在启动和退出登录后重新注册，以同步登录状态）。没有未读消息来源
 */
open class LiteMainCompat : MainCompat() {
    override fun registerNoReadMsgCallback(noReadMsgCallback: NoReadMsgCallback?) {}

    /**
     * Not stored, so a later login reaches it only through another registration.
     */
    override fun registerSwitchBtnCallback(switchBtnCallback: SwitchBtnCallback?) {
        switchBtnCallback?.onSwitchChanged(LoginManager.isLoggedIn())
    }
}
