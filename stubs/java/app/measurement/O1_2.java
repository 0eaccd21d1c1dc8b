package app.measurement;

import android.os.Bundle;

/**
 * Compile-only stand-in for a library internal (a Firebase Analytics event interceptor) that only
 * the never-taken b branch of app.ui.CompatHelper implements.
 */
public interface O1_2 {
    void b(long timestamp, Bundle bundle, String origin, String name);
}
