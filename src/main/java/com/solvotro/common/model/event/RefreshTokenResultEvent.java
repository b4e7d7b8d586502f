/*
 * Immutable event with one flag; every failed check is false, with no reason attached.
 */
package com.solvotro.common.model.event;

/**
 * 前端传入的登录凭据校验结果
 */
public class RefreshTokenResultEvent {
    private final boolean success;

    public RefreshTokenResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
