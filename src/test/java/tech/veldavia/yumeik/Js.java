package tech.veldavia.yumeik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The JS side: starts the app and keeps what the modules hand back. */
public final class Js {
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A JS object of string values. */
    public static WritableMap map(String... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) map.putString(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(MainActivity activity, String name) {
        return (T) activity.modules.get(name);
    }

    /** Makes a call with a new Reply as its callback or promise, and waits for the answer. */
    public static Reply call(Consumer<Reply> call) {
        Reply reply = new Reply();
        call.accept(reply);
        return reply.await();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** A callback's arguments or a promise's value, or the promise's rejection as {code, message}. */
    public static final class Reply implements Callback {
        public volatile Object[] args;
        public volatile Object[] rejection;

        /** Takes only what the bridge can hand to JS, as its Arguments.fromJavaArgs does. */
        @Override
        public void invoke(Object... args) {
            for (Object arg : args) {
                if (!(arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean
                        || arg instanceof ReadableMap || arg instanceof ReadableArray)) {
                    throw new RuntimeException("Cannot convert argument of type " + arg.getClass());
                }
            }
            this.args = args;
        }

        public Promise promise() {
            return new PromiseImpl(this, rejection -> this.rejection = rejection);
        }

        public Reply await() {
            waitFor(() -> args != null || rejection != null);
            return this;
        }

        @Override
        public String toString() {
            return args != null ? Arrays.toString(args) : "rejected " + Arrays.toString(rejection);
        }
    }
}
