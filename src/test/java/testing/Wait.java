package testing;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: replies from the stub servers come back on other threads. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // The 15 s cap makes a condition that never holds fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping 20 ms between checks gives the other threads time to post their
                // replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
