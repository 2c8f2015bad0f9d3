/*
 * Holds unsent error reports as JSON files in fir_queue under the app's files dir, one file per
 * save, named by System.nanoTime(). flush replays them on TaskExecutor's thread, so it runs after
 * any task queued before it. It posts each saved body to the error path and deletes the file once
 * the service accepts it.
 */
package im.fir.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Keeps the error reports that could not be sent, until flush sends them. */
final class DiskQueue {
    private final Config config;
    private final File folder;

    DiskQueue(Config config, Context context) {
        this.config = config;
        folder = new File(context.getFilesDir(), "fir_queue");
    }

    void save(ErrorReport report) {
        try {
            folder.mkdirs();
            Files.write(new File(folder, System.nanoTime() + ".json").toPath(),
                    report.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, and that report is not kept.
            Logger.error("Could not save the error report", e);
        }
    }

    /** Sends the saved reports on the task thread, deleting each one that the service takes. */
    void flush() {
        TaskExecutor.execute(() -> {
            File[] files = folder.listFiles();
            // listFiles is null when nothing was ever saved, and the loop then does nothing. Its
            // order isn't sorted, so saved reports may go out in any order.
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    final String json = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
                    // An anonymous Request posts the stored JSON as it is, without rebuilding an
                    // ErrorReport, so no ErrorCallback runs for replayed reports.
                    new Request(config, "error") {
                        @Override
                        String body() {
                            return json;
                        }
                    }.send();
                    // Deleted only after send returns, so a file whose send failed stays for a
                    // later flush.
                    files[i].delete();
                } catch (Exception e) {
                    Logger.error("Could not send the saved error reports", e);
                    // The first failure ends this flush, leaving this file and the rest on disk.
                    return;
                }
            }
        });
    }
}
