/*
 * Polls the condition between looper runs, sleeping 20 ms of real time each round so background
 * threads can progress.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits up to 10 s for a condition, running the main looper meanwhile (and moving its clock by step, if given). */
public final class Waits {
    public static void waitFor(BooleanSupplier condition) throws Exception {
        waitFor(condition, null);
    }

    public static void waitFor(BooleanSupplier condition, Duration step) throws Exception {
        // The 10 s limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs only tasks that are already due; idleFor also moves the clock so delayed
            // posts fire.
            if (step == null) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
    }
}
