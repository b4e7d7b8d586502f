package com.solvotro.common.model.event;

/**
 * 地亩文件加载事件
 */
public class LoadAreaFileEvent {
}
