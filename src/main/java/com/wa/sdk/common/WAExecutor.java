package com.wa.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK tasks in the background, one after another.
 */
public final class WAExecutor {
    private static final WAExecutor INSTANCE = new WAExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static WAExecutor getInstance() {
        return INSTANCE;
    }

    public void addExecTask(Runnable task) {
        executor.execute(task);
    }
}
