package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.widget.FrameLayout
import com.tencent.smtt.sdk.WebView

/**
 * 主页自定义工具栏策略：工具栏放在 lowestLayer（标题栏下的 fl_custom_toolbar）里，随页面切换
 */
abstract class BaseToolBar {
    abstract fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout)

    /** 左侧状态文字（蓝牙设备名等） */
    abstract fun updateLeftMessage(msg: String)

    /** 页面加载完成：按地址决定显示哪个工具栏 */
    abstract fun updateTitle(finishUrl: String, title: String)

    /** 右侧切换按钮是否显示 */
    abstract fun onSwitchChanged(visible: Boolean)

    abstract fun release()
}
