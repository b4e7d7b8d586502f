package com.solvotro.common.controller.threadpool.api;

import com.solvotro.common.controller.threadpool.manager.ThreadPoolExecutorImpl;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;

/***
 * 对外接口
 */
public interface ThreadPoolDispatcher {
    /***
     * 执行任务
     */
    void execute(ThreadPoolTask task);

    /***
     * 移除任务
     */
    boolean remove(ThreadPoolTask task);

    /***
     * 获取线程池
     */
    ThreadPoolExecutorImpl getExecutor(int poolType);

    /***
     * 立即关闭所有线程池
     */
    void shutdown();
}
