package com.solvotro.common.strategy.main.callback;

/**
 * 消息小红点回调
 */
public interface NoReadMsgCallback {
    /**
     * @param count 未读消息数
     */
    void onNoReadMsgChanged(int count);
}
