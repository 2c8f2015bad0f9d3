/*
 * Writes the client's failures to logcat as errors under the tag FIR, with the throwable's trace.
 */
package im.fir.sdk;

import android.util.Log;

final class Logger {
    static void error(String message, Throwable throwable) {
        Log.e("FIR", message, throwable);
    }
}
