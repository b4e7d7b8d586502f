package com.solvotro.common.model.event;

/**
 * 应用更新事件
 */
public class CheckNewVersionEvent {
}
