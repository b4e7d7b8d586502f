/*
 * Creates one executor per pool type on first use, caches it, and routes each task to it by the
 * task's pool type. Map lookups and pool creation happen under a lock on the map, while task
 * submission and removal run outside that lock. After shutdown() clears the map, the next execute
 * or getExecutor call builds fresh pools.
 */
package com.solvotro.common.controller.threadpool.manager;

import android.annotation.SuppressLint;

import com.solvotro.common.controller.threadpool.api.ThreadPoolDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolManager implements ThreadPoolDispatcher {

    //按线程池类型保存的线程池
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, ThreadPoolExecutorImpl> executors = new HashMap<>();

    @Override
    public void execute(ThreadPoolTask task) {
        if (task != null) {
            ThreadPoolExecutor executor;
            synchronized (executors) {
                executor = executors.get(task.getPoolType());
                if (executor == null) {
                    executor = new ThreadPoolExecutorImpl(ThreadPoolParams.getInstance(task.getPoolType()));
                    executors.put(task.getPoolType(), (ThreadPoolExecutorImpl) executor);
                }
            }
            // Runs outside the lock, so a full pool that runs the task on this thread through
            // CallerRunsPolicy does not hold up other pool types.
            executor.execute(task);
        }
    }

    @Override
    public boolean remove(ThreadPoolTask task) {
        ThreadPoolExecutor executor;
        synchronized (executors) {
            executor = executors.get(task.getPoolType());
        }
        // No pool of this type has been created yet, so the task cannot be waiting in any queue.
        if (executor == null) return false;
        // ThreadPoolExecutor.remove only finds tasks still waiting in the queue. A task that is
        // already running or has finished gives false.
        return executor.remove(task);
    }

    @Override
    public ThreadPoolExecutorImpl getExecutor(int poolType) {
        synchronized (executors) {
            ThreadPoolExecutorImpl executor = executors.get(poolType);
            if (executor == null) {
                executor = new ThreadPoolExecutorImpl(ThreadPoolParams.getInstance(poolType));
                executors.put(poolType, executor);
            }
            return executor;
        }
    }

    @Override
    public void shutdown() {
        if (executors != null) {
            for (Integer poolType : executors.keySet()) {
                ThreadPoolExecutor executor = executors.get(poolType);
                if (executor != null) {
                    // shutdownNow interrupts running threads and drops the tasks still queued.
                    executor.shutdownNow();
                }
            }
            executors.clear();
        }

    }
}
