/*
 * Shared pool defaults: a queue length of 10 and a keep-alive of 5,000 milliseconds.
 */
package com.solvotro.common.controller.threadpool.constant;

public class ThreadPoolConstants {

    /***
     * 默认的阻塞队列长度
     */
    public static final int DEFAULT_QUEUE_SIZE = 10;
    /***
     * 线程存活时间，单位为毫秒
     */
    public static final long KEEP_ALIVE_MS = 5 * 1000L;
}
