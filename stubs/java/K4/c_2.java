/*
 * Every method here only throws UnsupportedOperationException, so any call fails at once; only the
 * fields and the lock object m behave normally.
 */
package K4;

import android.content.Context;

import M4.d_2;

/**
 * Compile-only stand-in for a library internal (Firebase Installations' registration-or-refresh
 * worker) that only the never-taken kind 1 branch of app.auth.BackgroundTask touches.
 */
public class c_2 {
    public static final Object m = new Object();

    public App a;
    public M4.c_2 c;
    public Tokens d;

    public d_2 h(d_2 entry) throws e_2 {
        throw new UnsupportedOperationException();
    }

    public d_2 d(d_2 entry) throws e_2 {
        throw new UnsupportedOperationException();
    }

    public void e(d_2 entry) {
        throw new UnsupportedOperationException();
    }

    public void i(Exception e) {
        throw new UnsupportedOperationException();
    }

    public void j(d_2 entry) {
        throw new UnsupportedOperationException();
    }

    public void k(String fid) {
        throw new UnsupportedOperationException();
    }

    public void l(d_2 previous, d_2 updated) {
        throw new UnsupportedOperationException();
    }

    public static class App {
        public Context a;

        public void a() {
            throw new UnsupportedOperationException();
        }
    }

    public static class Tokens {
        public boolean a(d_2 entry) {
            throw new UnsupportedOperationException();
        }
    }
}
