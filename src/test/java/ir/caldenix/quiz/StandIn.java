package ir.caldenix.quiz;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.app.NtpClock;

import org.robolectric.Robolectric;

import java.io.IOException;

import stubs.server.StandInServer;

/**
 * Test support: the stand-in servers on 127.0.0.1:8080 (REST), :8081 (socket.io) and :123 (SNTP), emptied
 * for each test, and the AppContext provider that the system installs before the app runs (Robolectric installs
 * no provider of the manifest).
 */
public final class StandIn {
    private StandIn() {
    }

    public static void start() throws IOException {
        StandInServer.start(8080, 8081);
        StandInServer.reset();
        // The account manager the app keeps is the previous test's: each test starts with its own.
        app.auth.UserAccountManager.Companion.setInstance(null);
        // So is its network clock: each test starts with none, as the app does.
        if (NtpClock.trueTime != null) {
            NtpClock.trueTime.shutdown();
            NtpClock.trueTime = null;
        }
        Robolectric.setupContentProvider(AppContext.class, "ir.caldenix.quiz.appcontext");
    }

    public static void stop() {
        StandInServer.stop();
    }
}
