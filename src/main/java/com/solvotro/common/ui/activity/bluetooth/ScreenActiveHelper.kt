package com.solvotro.common.ui.activity.bluetooth

/**
 * 蓝牙页面是否在前台：在前台时页面自己显示耳标读取结果，H5 不再收到
 */
class ScreenActiveHelper {
    @Volatile
    var isActive = false
}
