package com.solvotro.common.model

/**
 * 协议：显示名称与页面地址
 */
data class Agreement(val name: String, val url: String)
