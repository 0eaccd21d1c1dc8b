package app.fragments;

import app.descriptors.ClassSymbol;
import app.javamodel.SourceClass;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect Java package fragment) that only
 * the never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public class PackageFragment {
    public Members members;

    public static class Members {
        public Scope scope;
    }

    public interface Scope {
        ClassSymbol findClass(String name, SourceClass javaClass);
    }
}
