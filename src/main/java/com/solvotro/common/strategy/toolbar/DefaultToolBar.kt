package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.solvotro.common.permission.PermissionCallback
import com.solvotro.common.permission.PermissionUtils
import com.solvotro.common.qrcode.activity.CaptureActivity
import com.solvotro.common.ui.view.MyToolBar
import com.solvotro.common.ui.view.SwitchScanMsgToolBar
import com.tencent.smtt.sdk.WebView

/**
 * 默认：没有自定义工具栏，只有标题栏。子类在 attach 里建工具栏，在 updateTitle 里按页面放进 lowestLayer
 */
open class DefaultToolBar : BaseToolBar() {
    private var activity: Activity? = null
    private var webView: WebView? = null
    private var lowestLayer: FrameLayout? = null
    private var myToolBar: MyToolBar? = null
    private var switchToolBar: SwitchScanMsgToolBar? = null

    override fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout) {
        this.activity = activity
        this.webView = webView
        this.lowestLayer = lowestLayer
    }

    override fun updateLeftMessage(msg: String) {}

    override fun updateTitle(finishUrl: String, title: String) {}

    override fun onSwitchChanged(visible: Boolean) {
        switchToolBar?.getSwitchView()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun release() {
        lowestLayer?.removeAllViews()
        activity = null
        webView = null
        lowestLayer = null
        myToolBar = null
        switchToolBar = null
    }

    fun getActivity(): Activity? = activity

    fun getWebView(): WebView? = webView

    fun getLowestLayer(): FrameLayout? = lowestLayer

    fun getMyToolBar(): MyToolBar? = myToolBar

    fun setMyToolBar(toolBar: MyToolBar?) {
        myToolBar = toolBar
    }

    fun getSwitchToolBar(): SwitchScanMsgToolBar? = switchToolBar

    fun setSwitchToolBar(toolBar: SwitchScanMsgToolBar?) {
        switchToolBar = toolBar
    }

    fun hideMyToolBar() {
        myToolBar?.let { lowestLayer?.removeView(it) }
    }

    /** Shows [toolBar] alone in the layer, or clears the layer for null. */
    protected fun showOnly(toolBar: View?) {
        lowestLayer?.removeAllViews()
        toolBar?.let { lowestLayer?.addView(it) }
    }

    /**
     * 打开扫一扫；结果（requestCode 1001）经 MainWebActivity.onActivityResult 交给扫码的 JS 处理
     */
    fun openScanPage() {
        val act = activity ?: return
        PermissionUtils.requestCameraPermission(act, object : PermissionCallback {
            override fun onGranted() {
                act.startActivityForResult(Intent(act, CaptureActivity::class.java), 1001)
            }

            override fun onDenied() {}
        })
    }
}
