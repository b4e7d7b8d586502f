package com.solvotro.common.strategy.tab

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.smtt.sdk.WebView

/**
 * 默认：没有底部导航，导航栏隐藏。子类在 bind 后显示它
 */
open class DefaultNavigationView : BaseNavigationView() {
    private var bottomNavigationView: BottomNavigationView? = null
    private var webView: WebView? = null
    private var currentUrl: String? = null

    override fun bind(bottomNavigationView: BottomNavigationView?, webView: WebView?) {
        this.bottomNavigationView = bottomNavigationView
        this.webView = webView
        bottomNavigationView?.visibility = View.GONE
    }

    override fun onPageFinished(finishUrl: String) {}

    override fun reset() {
        bottomNavigationView = null
        webView = null
        currentUrl = null
    }

    fun getBottomNavigationView(): BottomNavigationView? = bottomNavigationView

    fun getWebView(): WebView? = webView

    fun getCurrentUrl(): String? = currentUrl

    fun setCurrentUrl(url: String) {
        currentUrl = url
    }
}
