package com.solvotro.common.main

/**
 * 完整版：切换按钮同精简版（随登录状态显示）
 */
class FullMainCompat : LiteMainCompat()
