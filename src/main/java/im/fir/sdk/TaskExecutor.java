package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the client's tasks one after another on a background thread. */
final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "FIR");
        thread.setDaemon(true);
        return thread;
    });

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
