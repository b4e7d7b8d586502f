/*
 * Checks that ThreadPoolTask work runs on pool threads rather than the caller's, that a throwing
 * callback does not stop a second task from running, and that ThreadPoolManager keeps one executor
 * per pool type until shutdown.
 */
package com.solvotro.common.controller.threadpool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.constant.ThreadPoolTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {

    @Test
    public void submittedTaskRunsOnItsPool() throws Exception {
        // The count is two, one from the throwing upload task and one from the default task, so
        // await succeeds only if both ran.
        CountDownLatch done = new CountDownLatch(2);
        AtomicReference<String> thread = new AtomicReference<>();
        ThreadPoolTask task = new ThreadPoolTask(ThreadPoolTypeEnum.THREAD_TYPE_FILE_HTTP, "upload");
        task.setCallback(() -> {
            thread.set(Thread.currentThread().getName());
            done.countDown();
            // The callback throws after counting down, and the second task still counting down
            // shows the exception neither reaches the caller nor stops later work.
            throw new Exception("reported, not thrown on");
        });
        task.submit();
        ThreadPoolTask second = new ThreadPoolTask();
        second.setCallback(done::countDown);
        ThreadPools.getThreadPoolManager().execute(second);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread.get() != null && !thread.get().equals(Thread.currentThread().getName()));
        // A task's name joins the pool type's part to the given name, so THREAD_TYPE_FILE_HTTP
        // with "upload" gives "FILE_HTTP_upload".
        assertEquals("FILE_HTTP_upload", task.getTaskName());
    }

    @Test
    public void executorIsKeptPerPoolType() {
        ThreadPoolManager manager = new ThreadPoolManager();
        ThreadPoolExecutorImpl queue = manager.getExecutor(ThreadPoolTypeEnum.THREAD_TYPE_QUEUE.getValue());
        assertSame(queue, manager.getExecutor(ThreadPoolTypeEnum.THREAD_TYPE_QUEUE.getValue()));
        // The queue pool runs at most one thread, so its tasks run one after another.
        assertEquals(1, queue.getMaximumPoolSize());
        manager.shutdown();
        // shutdown also shuts down the executors the manager has already handed out.
        assertTrue(queue.isShutdown());
    }
}
