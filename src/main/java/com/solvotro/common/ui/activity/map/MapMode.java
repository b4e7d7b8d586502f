package com.solvotro.common.ui.activity.map;

/**
 * 地图页面模式。序号即页面的 mesaure_type 参数与 JS 的测量类型：0 绘制，1 走地，2 地块列表。
 */
public enum MapMode {
    DRAW,
    WALK,
    MASSIF_LIST
}
