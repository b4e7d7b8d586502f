package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.solvotro.common.agreement.UrlStrategyHolder
import com.solvotro.common.ui.view.SwitchScanMsgToolBar
import com.solvotro.common.utils.Utils
import com.tencent.smtt.sdk.WebView

/**
 * 扫码版：主页面（Utils.matchesConfiguredPattern）显示带标题和扫一扫的工具栏，其它页面不显示。
 * 切换按钮默认隐藏，只随 onSwitchChanged 显示
 */
open class ScanToolBar : DefaultToolBar() {

    override fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout) {
        super.attach(activity, webView, lowestLayer)
        setSwitchToolBar(SwitchScanMsgToolBar(activity))
        getSwitchToolBar()?.getSwitchView()?.visibility = View.GONE
        getSwitchToolBar()?.setClickListener(object : SwitchScanMsgToolBar.OnSwitchScanMsgClickListener {
            override fun onScanClick() {
                openScanPage()
            }

            override fun onSwitchClick() {
                getWebView()?.loadUrl(UrlStrategyHolder.urlStrategy.getScanUrl())
            }

            override fun onExtraClick() {}
        })
    }

    override fun updateTitle(finishUrl: String, title: String) {
        super.updateTitle(finishUrl, title)
        if (Utils.matchesConfiguredPattern(finishUrl)) {
            getSwitchToolBar()?.setTitle(title)
            showOnly(getSwitchToolBar())
        } else {
            showOnly(null)
        }
    }
}
