/*
 * Builds a thread pool from a ThreadPoolParams bundle, with a bounded queue and caller-runs
 * rejection.
 */
package com.solvotro.common.controller.threadpool.manager;

import android.os.Build;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorImpl extends ThreadPoolExecutor {

    public ThreadPoolExecutorImpl(ThreadPoolParams params) {
        // Once the queue is full and all maximum threads are busy, CallerRunsPolicy runs the task
        // on the submitting thread instead of throwing.
        super(params.getCorePoolSize(), params.getMaximumPoolSize(),
                params.getKeepAliveTime(), TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(params.getPoolQueueSize()),
                new CallerRunsPolicy());
        // Core-thread timeout is only set above API 10. The JDK rejects true when the keep-alive
        // is zero or less.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            allowCoreThreadTimeOut(params.isAllowCoreThreadTimeOut());
        }
    }
}
