/*
 * Chains onto the default uncaught-exception handler. install wraps whichever handler is current,
 * and each crash is reported through the client before being passed on.
 */
package im.fir.sdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Reports an uncaught exception, then hands it to the handler that was there before. */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final BugHdClient client;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(BugHdClient client, Thread.UncaughtExceptionHandler previous) {
        this.client = client;
        this.previous = previous;
    }

    static void install(BugHdClient client) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(client, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Waits for the report's callback, at most five seconds, so the report can go out before
        // the previous handler runs. On timeout or interruption it goes on anyway.
        CountDownLatch done = new CountDownLatch(1);
        client.reportError(throwable, error -> done.countDown());
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        // With no earlier handler, the exception goes no further than this.
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
