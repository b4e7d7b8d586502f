package com.solvotro.common.strategy.toolbar

import com.solvotro.common.utils.NetworkUtils

/**
 * 猪：同 HomeToolBar，左侧显示页面加载完成时的网络状态
 */
class NetworkToolBar : HomeToolBar() {

    override fun updateTitle(finishUrl: String, title: String) {
        getActivity()?.let {
            val connected = NetworkUtils.getInstance(it).isNetworkConnected()
            getMyToolBar()?.setLeftText(if (connected) "网络已连接" else "网络未连接")
        }
        super.updateTitle(finishUrl, title)
    }
}
