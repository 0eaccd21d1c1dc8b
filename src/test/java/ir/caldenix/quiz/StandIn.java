package ir.caldenix.quiz;

import ir.caldenix.base.app.AppContext;

import org.robolectric.Robolectric;

import java.io.IOException;

import stubs.server.StandInServer;

/**
 * Test support: the stand-in servers on 127.0.0.1:8080 (REST) and :8081 (socket.io), emptied for each
 * test, and the AppContext provider that the system installs before the app runs (Robolectric installs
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
        Robolectric.setupContentProvider(AppContext.class, "ir.caldenix.quiz.appcontext");
    }

    public static void stop() {
        StandInServer.stop();
    }
}
