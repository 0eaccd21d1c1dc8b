package app.measurement;

import android.os.Bundle;

/**
 * Compile-only stand-in for a library internal (a Firebase Analytics event listener) that only the
 * never-taken a branch of app.ui.CompatHelper implements.
 */
public interface D0_2 {
    void a(String name, Bundle bundle);
}
