package testsupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records Process.killProcess and throws, so an exit path stops before its System.exit. */
@Implements(android.os.Process.class)
public class ShadowKill {
    public static int killed;

    @Implementation
    protected static void killProcess(int pid) {
        killed = pid;
        throw new IllegalStateException("killed");
    }
}
