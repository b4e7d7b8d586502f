/*
 * Extends the default navigation strategy with tabs whose menu item ids map to URLs: selecting a
 * tab loads its URL, or reloads the page when that URL is already current, and each finished page
 * load shows or hides the bar and checks the matching tab.
 */
package com.solvotro.common.strategy.tab

import android.view.MenuItem
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvotro.common.constant.ModuleConstants
import com.solvotro.common.utils.Utils
import com.tencent.smtt.sdk.WebView

class TabNavigationView : DefaultNavigationView() {

    override fun bind(bottomNavigationView: BottomNavigationView?, webView: WebView?) {
        super.bind(bottomNavigationView, webView)
        getBottomNavigationView()?.apply {
            visibility = View.VISIBLE
            setOnNavigationItemSelectedListener { item: MenuItem ->
                val id = item.itemId
                val url = ModuleConstants.Sheep.MAP_TAB_ID_URL[id]
                if (null != url && url.isNotEmpty()) {
                    // Compares with the URL recorded in onPageFinished; e.g. tapping the tab whose
                    // URL is the page on screen reloads it instead of loading it again.
                    getCurrentUrl()
                        ?.takeIf { it.isNotEmpty() }
                        ?.takeIf { url == it }?.let {
                            // 重复点击，需要刷新页面
                            getWebView()?.reload()
                            return@setOnNavigationItemSelectedListener true
                        }
                }
                getWebView()?.loadUrl(url)
                true
            }
        }
    }

    override fun onPageFinished(finishUrl: String) {
        super.onPageFinished(finishUrl)
        getBottomNavigationView()?.apply {
            // Only pages matching the configured pattern record the current URL and show the bar;
            // any other page hides it.
            if (Utils.matchesConfiguredPattern(finishUrl)) {
                setCurrentUrl(finishUrl)
                visibility = View.VISIBLE
                // 羊
                for (entry in ModuleConstants.Sheep.MAP_TAB_ID_URL.entries) {
                    val tabUrl: String? = entry.value
                    // The first tab whose URL exactly equals the finished URL gets checked; with
                    // no match the selection is left as it was.
                    if (null != tabUrl && tabUrl == finishUrl) {
                        menu.findItem(entry.key).isChecked = true
                        break
                    }
                }
            } else {
                visibility = View.GONE
            }
        }
    }
}
