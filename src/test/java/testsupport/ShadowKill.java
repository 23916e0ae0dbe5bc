/*
 * Makes Process.killProcess record the pid and throw, so an exit path stops before System.exit;
 * awaitKill then waits for that kill and checks it was this process's pid.
 */
package testsupport;

import static org.junit.Assert.assertEquals;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records Process.killProcess and throws, so an exit path stops before its System.exit. */
@Implements(android.os.Process.class)
public class ShadowKill {
    /**
     * 0 means no kill yet; it is static, so a kill from an earlier test stays recorded.
     */
    public static int killed;

    @Implementation
    protected static void killProcess(int pid) {
        killed = pid;
        throw new IllegalStateException("killed");
    }

    /** Waits until the exit path killed this process. */
    public static void awaitKill() {
        // The shadow's kill throws, so the exit path stops before its System.exit.
        try {
            // The kill can run inside the looper idle that Wait.until does, so its exception may
            // surface here instead of on the exit path's own caller.
            Wait.until(() -> killed != 0);
        } catch (IllegalStateException e) {
            assertEquals("killed", e.getMessage());
        }
        // The recorded pid must be this process's own.
        assertEquals(android.os.Process.myPid(), killed);
    }
}
