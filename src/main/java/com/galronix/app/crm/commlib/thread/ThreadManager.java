/*
 * Hands out one process-wide ThreadPoolExecutor, created lazily on the first getExecutor call.
 * Callers submit work to it directly.
 */
package com.galronix.app.crm.commlib.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理器
 */
public class ThreadManager {

    private static ThreadPoolExecutor executor;

    private static void init(){
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        // Core 3, maximum 5, idle timeout 30000 ms. The queue is unbounded, so tasks beyond three
        // running ones wait in it instead of starting extra threads.
        executor = new ThreadPoolExecutor(3,5,30*1000L,TimeUnit.MILLISECONDS,
                linkedBlockingQueue,
                new EavThreadFactory());
    }

    /**
     * synchronized so two threads making the first call cannot both run init and create two pools.
     */
    public static synchronized ThreadPoolExecutor getExecutor(){
        if (executor == null){
            init();
        }
       return executor;
    }
}
