/*
 * Toolbar strategy that builds two bars on attach and swaps one of them into the lowest layer
 * depending on the finished URL. The plain bar shows Bluetooth status text on the left, which
 * opens the device list on tap, and a settings link on the right. The scan bar, with its switch
 * hidden, is used on the second main tab. The status text lives in the companion, so a new
 * instance starts with the last message.
 */
package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.solvotro.common.config.AppConfig
import com.solvotro.common.agreement.UrlStrategyHolder
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivity
import com.solvotro.common.ui.view.MyToolBar
import com.solvotro.common.ui.view.SwitchScanMsgToolBar
import com.tencent.smtt.sdk.WebView

class BluetoothToolBar : DefaultToolBar() {

    override fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout) {
        super.attach(activity, webView, lowestLayer)

        // Builds both bars on each attach, replacing any set before.
        setupToolBars()
    }

    override fun updateLeftMessage(msg: String) {
        super.updateLeftMessage(msg)
        // Kept in the companion so bars built later by setupToolBars start with this text.
        leftMsg = msg
        getMyToolBar()?.setLeftText(leftMsg)
    }

    override fun updateTitle(finishUrl: String, title: String) {
        super.updateTitle(finishUrl, title)
        // The second entry of the main tab list selects the scan bar; removeAllViews before
        // addView keeps only one bar in the layer. A URL matching neither branch leaves the layer
        // unchanged.
        if (finishUrl.contains(AppConfig.getInstance().listMainTab[1])) {
            hideMyToolBar()
            getSwitchToolBar()?.apply {
                setTitle(title)
                getLowestLayer()?.removeAllViews()
                getLowestLayer()?.addView(this)
            }
        } else if (finishUrl.contains(".farmhub.example/#/index/base")) {
            getMyToolBar()?.apply {
                setTitle(title)
                getLowestLayer()?.removeAllViews()
                getLowestLayer()?.addView(this)
            }
        }
    }

    private fun setupToolBars() {
        setMyToolBar(MyToolBar(getActivity()))
        getMyToolBar()?.setRightText("设置")
        getMyToolBar()?.setClickListener(object : MyToolBar.OnMyToolBarClickListener {
            override fun onBarClick() {
                getWebView()?.loadUrl(UrlStrategyHolder.urlStrategy.getSettingsUrl())
            }
        })

        setSwitchToolBar(SwitchScanMsgToolBar(getActivity()))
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

        getMyToolBar()?.apply {
            // Falls back to a disconnected-status label when no message has arrived yet.
            setLeftText(if (TextUtils.isEmpty(leftMsg)) "蓝牙未连接" else leftMsg)
            setLeftClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getActivity()?.apply {
                        BluetoothConnectListActivity.start(this, true)
                    }
                }
            })
        }
    }

    companion object {
        // 左侧蓝牙状态文字，各实例共用
        var leftMsg = ""
    }
}
