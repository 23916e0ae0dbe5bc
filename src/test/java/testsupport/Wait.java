/*
 * Runs the paused main looper on the test thread while HTTP threads work: until polls a condition
 * every 20 ms for up to 10 seconds, and settle runs the looper for a fixed time whatever happens.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the paused main looper until a condition holds, for work posted from HTTP threads. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // A fixed 10-second limit; a condition never met ends the test with an AssertionError, not
        // a hang.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every task already due on the main looper, so the condition sees what the HTTP
            // threads posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The sleep gives background threads time to answer and post more work before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background requests finish and runs what they posted, for a short while. */
    public static void settle(long millis) {
        // Always waits the full time; there is no condition to end it early.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
