/*
 * Abstract contract for bottom-tab strategies: bind tab bar and web view, react to finished loads,
 * reset.
 */
package com.solvotro.common.strategy.tab

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.smtt.sdk.WebView

abstract class BaseNavigationView {
    abstract fun bind(bottomNavigationView: BottomNavigationView?, webView: WebView?)
    abstract fun onPageFinished(finishUrl: String)
    abstract fun reset()
}
