package tech.veldavia.yumeik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** The JS side: starts the app and keeps what the modules hand back. */
public final class Js {
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(MainActivity activity, String name) {
        return (T) activity.modules.get(name);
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

        @Override
        public void invoke(Object... args) {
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
            return args != null ? java.util.Arrays.toString(args) : "rejected " + java.util.Arrays.toString(rejection);
        }
    }
}
