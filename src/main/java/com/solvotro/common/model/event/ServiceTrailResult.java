/*
 * Immutable event with one flag, set at construction and never changed afterwards.
 */
package com.solvotro.common.model.event;

/**
 * 服务轨迹页面的结果：保存成功为 true，放弃为 false。
 */
public class ServiceTrailResult {

    private final boolean success;

    public ServiceTrailResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
