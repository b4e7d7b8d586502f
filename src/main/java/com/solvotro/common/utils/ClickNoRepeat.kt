/*
 * Sets a click listener that drops clicks arriving within the interval after the last accepted
 * click; that timestamp is shared by every view using it.
 */
package com.solvotro.common.utils

import android.view.View

// 所有 view 共用的上次点击时间
var lastTime = 0L

/**
 * 描述：封装view点击 防抖
 */
fun View.clickNoRepeat(interval: Long = 400, onClick: (v: View) -> Unit) {

    this.setOnClickListener { target ->
        val currentTimeMillis = System.currentTimeMillis()
        // With interval 400, a click at 1000 runs and one at 1300 is dropped; zero means nothing
        // has been accepted yet.
        if (lastTime != 0L && currentTimeMillis - lastTime < interval) return@setOnClickListener
        lastTime = currentTimeMillis
        onClick(target)
    }
}
