/*
 * Names each new thread "eav_thread_" plus a counter, giving eav_thread_0, eav_thread_1 and so on.
 */
package com.galronix.app.crm.commlib.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂类
 */
public class EavThreadFactory implements ThreadFactory {

    /**
     * Static, so every factory instance shares one sequence and names never repeat within a
     * process.
     */
    private static final AtomicInteger ID = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "eav_thread_"+ID.getAndIncrement());
    }
}
