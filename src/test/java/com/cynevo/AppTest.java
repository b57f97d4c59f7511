/*
 * Base class for the app's Robolectric tests. It switches SoLoader's test mode on once per class
 * before any application starts. After each test it joins stray background threads. Subclasses
 * call waitFor to drive the main looper until a condition that depends on background work becomes
 * true.
 */
package com.cynevo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Base of the app's Robolectric tests: the application is MainApplication from the manifest.
 * SoLoader has no native library folder under Robolectric, so its own test mode is switched on
 * before the application's onCreate runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    /**
     * The app's own background threads (plain new Thread()s: loaders, the ring tone) end inside the
     * test that started them: one still running after it would meet a reset sandbox, and an
     * exception there reaches the crash handler the app installs (Bugly), which ends the process.
     */
    @After
    public void joinAppThreads() throws InterruptedException {
        // Matches threads by the default name "Thread-N" that unnamed threads get. Each is joined
        // for at most 10 s, so a thread that stays stuck slows the test down but does not fail it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-") && thread != Thread.currentThread()) {
                thread.join(10000);
            }
        }
    }

    /** Runs the main looper until the condition holds (callbacks of background requests land there); fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper's queued callbacks only run when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling and before the timeout, so a condition that is
            // already met returns without sleeping, and one met just at the deadline still passes.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The short sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }
}
