/*
 * Wraps a Callback as a Runnable bound to one pool type, which is submitted and cancelled through
 * the shared manager from ThreadPools. The constructor fixes the pool type and builds the task
 * name. setCallback must be called before the task runs, because run() does nothing without a
 * callback.
 */
package com.solvotro.common.controller.threadpool.manager;

import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.constant.ThreadPoolTypeEnum;

public class ThreadPoolTask implements Runnable {

    protected String taskName = null;
    protected int poolType;
    Callback callback;

    public interface Callback {
        void onRun() throws Exception;
    }

    public ThreadPoolTask() {

        // Defaults to the work pool and uses the toString() identity string as the name suffix.
        initName(ThreadPoolTypeEnum.THREAD_TYPE_WORK, toString());
    }

    public ThreadPoolTask(ThreadPoolTypeEnum poolType) {
        initName(poolType, toString());
    }


    public ThreadPoolTask(ThreadPoolTypeEnum poolType, String taskName) {
        initName(poolType, taskName);
    }

    private void initName(ThreadPoolTypeEnum poolType, String taskName) {
        ThreadPoolParams params = ThreadPoolParams.getInstance(poolType.getValue());
        this.poolType = poolType.getValue();
        String threadName = params.name();
        if (taskName != null) {
            // A null taskName leaves the pool name on its own.
            threadName += "_" + taskName;
        }
        setTaskName(threadName);
    }

    public void cancel() {
        // Only has an effect while the task is still queued; see ThreadPoolManager.remove.
        ThreadPools.getThreadPoolManager().remove(this);
    }

    public String getTaskName() {
        return taskName;
    }

    public int getPoolType() {
        return poolType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /***
     * 执行任务
     */
    public void submit() {
        ThreadPools.getThreadPoolManager().execute(this);
    }

    @Override
    public void run() {
        if (callback != null) {
            try {
                callback.onRun();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
