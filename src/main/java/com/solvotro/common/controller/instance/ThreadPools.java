/*
 * Lazily creates one shared cached thread pool, and hands out the ThreadPoolManager held in
 * InstanceCache.
 */
package com.solvotro.common.controller.instance;

import com.solvotro.common.controller.threadpool.manager.ThreadPoolManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService executor;

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    private static synchronized void ensureExecutor() {
        if (null == executor) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static ExecutorService getExecutor() {
        ensureExecutor();
        return executor;
    }


    public static ThreadPoolManager getThreadPoolManager() {
        return InstanceCache.getInstance(ThreadPoolManager.class);
    }
}
