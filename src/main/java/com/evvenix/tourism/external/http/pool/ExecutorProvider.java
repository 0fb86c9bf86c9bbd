/*
 * Builds one TaskThreadPool lazily on first use and returns that same pool on every later call.
 */
package com.evvenix.tourism.external.http.pool;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 延迟创建线程池 */
public class ExecutorProvider {

    private static final TimeUnit    KEEP_ALIVE_UNIT = TimeUnit.HOURS;//闲置线程等待超时时间
    private int                      poolSize        = 3;//核心线程数
    private TaskThreadPool executor;

    public TaskThreadPool getExecutor() {
        if (executor == null) {
            synchronized (ExecutorProvider.class) {
                // The pool has 3 core threads and at most 5, and idle threads above the core count
                // time out after one hour. AbortPolicy makes a rejected task throw, and the
                // class-wide lock keeps two callers from both creating a pool.
                if (executor == null) executor = new TaskThreadPool(poolSize, 5, 1, KEEP_ALIVE_UNIT,
                        new TaskQueue<Runnable>(),
                        Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }
        }
        return executor;
    }
}
