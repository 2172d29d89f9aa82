/*
 * Each test gets its own server on a fresh port, with the system property pointing at it; the rule
 * sets both in before and removes them in after. await is the shared way for tests to wait for
 * server answers to land on the main looper.
 */
package stubserver;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import app.common.SessionCache;
import appkit.shared.app.AppConstants;

/**
 * JUnit rule: starts the stand-in server (AppServer) on a free loopback port and points the app's
 * server setting ("app.server") at it for the test.
 */
public class AppServerRule extends ExternalResource {
    public AppServer server;

    @Override
    protected void before() throws Throwable {
        // a test is a fresh process: no session cached by an earlier test in this class loader
        SessionCache.sInstance = null;
        server = AppServer.start(0);
        System.setProperty(AppConstants.SERVER_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        System.clearProperty(AppConstants.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until done is true (at most 10 s); false on time-out. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each round drains all work due on the main looper, checks done, then sleeps 10 ms. The
        // deadline is wall-clock time, so a check that runs slowly uses up the 10 s too.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
