package pl.talrirel.mkm.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import pl.talrirel.mkm.standin.server.StandInServer;

/** Shared test steps: a fresh stand-in server, and waiting for work done on other threads. */
public final class Ui {

    private Ui() {
    }

    /** Starts the stand-in server on the configured port with its starting data. */
    public static StandInServer freshServer() throws Exception {
        StandInServer.stop();
        return StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** Runs the main looper (and so AsyncTask and Rx results) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
