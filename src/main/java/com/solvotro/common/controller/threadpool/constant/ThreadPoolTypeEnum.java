/*
 * Identifies each thread pool by a fixed int from 0 to 5. ThreadPoolManager uses that int as the
 * key under which it keeps one executor per type.
 */
package com.solvotro.common.controller.threadpool.constant;

/**
 * 线程池类型
 *
 */
public enum ThreadPoolTypeEnum {
    //工作任务
    THREAD_TYPE_WORK(0),
    //简单HTTP网络访问
    THREAD_TYPE_SIMPLE_HTTP(1),
    //文件HTTP网络访问
    THREAD_TYPE_FILE_HTTP(2),
    //其他耗时操作
    THREAD_TYPE_OTHERS(3),
    //队列
    THREAD_TYPE_QUEUE(4),
    //重连
    THREAD_TYPE_RECONNECTION(5);

    /**
     * Kept separately from ordinal(), so reordering the constants keeps each type's int.
     */
    private int _value;

    private ThreadPoolTypeEnum(int value) {
        this._value = value;
    }

    public int getValue() {
        return this._value;
    }
}
