/*
 * Lazily creates one shared thread pool, using double-checked locking on the volatile instance.
 */
package com.tellevan.ymeng.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static volatile TaskExecutor instance;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors, the core size is min(7,4)=4 and the maximum is 17; with 2 processors, the
     * core size is max(2,1)=2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private ThreadPoolExecutor executor = null;

    private TaskExecutor() {
        // Threads beyond the core size are added only once the 128-slot queue is full, and idle
        // extra threads end after 30 seconds.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(128));
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Rejected tasks throw inside ThreadPoolExecutor.execute and are swallowed here, so the caller
     * gets no signal.
     */
    public void execute(Runnable command) {
        try {
            executor.execute(command);
        } catch (Exception e) {
        }
    }
}
