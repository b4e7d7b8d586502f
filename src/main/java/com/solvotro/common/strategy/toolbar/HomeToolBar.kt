package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.widget.FrameLayout
import com.solvotro.common.agreement.UrlStrategyHolder
import com.solvotro.common.ui.view.MyToolBar
import com.solvotro.common.utils.Utils
import com.tencent.smtt.sdk.WebView

/**
 * 主页面（Utils.matchesConfiguredPattern）显示标题和右侧“设置”（打开设置页），其它页面不显示
 */
open class HomeToolBar : DefaultToolBar() {

    override fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout) {
        super.attach(activity, webView, lowestLayer)
        setMyToolBar(MyToolBar(activity))
        getMyToolBar()?.setRightText("设置")
        getMyToolBar()?.setClickListener(object : MyToolBar.OnMyToolBarClickListener {
            override fun onBarClick() {
                getWebView()?.loadUrl(UrlStrategyHolder.urlStrategy.getSettingsUrl())
            }
        })
    }

    override fun updateTitle(finishUrl: String, title: String) {
        super.updateTitle(finishUrl, title)
        if (Utils.matchesConfiguredPattern(finishUrl)) {
            getMyToolBar()?.setTitle(title)
            showOnly(getMyToolBar())
        } else {
            showOnly(null)
        }
    }
}
