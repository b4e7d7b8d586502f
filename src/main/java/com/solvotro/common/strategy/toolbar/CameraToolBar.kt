package com.solvotro.common.strategy.toolbar

/**
 * 土豆：扫一扫工具栏，右侧切换按钮随登录状态显示（LiteMainCompat 经 onSwitchChanged 同步）
 */
class CameraToolBar : ScanToolBar()
