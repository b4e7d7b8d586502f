/*
 * MainCompat variant whose two registration methods drop the given callback, null or not, so
 * nothing is stored.
 */
package com.solvotro.common.main

import com.solvotro.common.strategy.main.callback.NoReadMsgCallback
import com.solvotro.common.strategy.main.callback.SwitchBtnCallback

/**
 * 基础版：没有消息小红点和右侧切换按钮，回调不会被调用
 */
class BasicMainCompat : MainCompat() {
    override fun registerNoReadMsgCallback(noReadMsgCallback: NoReadMsgCallback?) {}

    override fun registerSwitchBtnCallback(switchBtnCallback: SwitchBtnCallback?) {}
}
