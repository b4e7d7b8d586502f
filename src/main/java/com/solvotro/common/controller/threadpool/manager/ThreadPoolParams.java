/*
 * Pool sizes per pool type; keep-alive, queue size and core time-out are the same for every type
 * and come from ThreadPoolConstants or a constant. getInstance finds the ThreadPoolTypeEnum value
 * carrying poolType and returns the constant at that value's ordinal.
 */
package com.solvotro.common.controller.threadpool.manager;

import com.solvotro.common.controller.threadpool.constant.ThreadPoolConstants;
import com.solvotro.common.controller.threadpool.constant.ThreadPoolTypeEnum;

/**
 * Pool sizes per ThreadPoolTypeEnum value (same order). The name is the prefix of task names.
 */
public enum ThreadPoolParams {
    WORK(3, 6),
    SIMPLE_HTTP(3, 6),
    FILE_HTTP(2, 4),
    OTHERS(2, 4),
    QUEUE(1, 1),
    RECONNECTION(1, 1);

    private final int corePoolSize;
    private final int maximumPoolSize;

    ThreadPoolParams(int corePoolSize, int maximumPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    /** The params of a ThreadPoolTypeEnum value; an unknown value gets WORK. */
    public static ThreadPoolParams getInstance(int poolType) {
        for (ThreadPoolTypeEnum type : ThreadPoolTypeEnum.values()) {
            if (type.getValue() == poolType) {
                // Matching is by position: the type at ordinal 2 gets FILE_HTTP (2, 4), and adding
                // a type to only one enum shifts every later pairing.
                return values()[type.ordinal()];
            }
        }
        return WORK;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public long getKeepAliveTime() {
        return ThreadPoolConstants.KEEP_ALIVE_MS;
    }

    public int getPoolQueueSize() {
        return ThreadPoolConstants.DEFAULT_QUEUE_SIZE;
    }

    public boolean isAllowCoreThreadTimeOut() {
        return true;
    }
}
