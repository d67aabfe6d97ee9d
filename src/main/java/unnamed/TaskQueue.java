/*
 * Gives callers one worker thread: tasks run in the order they were enqueued, each after the
 * previous one ends.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks given to it one after another on its own background thread.
 */
public final class TaskQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void enqueue(Runnable task) {
        executor.execute(task);
    }
}
