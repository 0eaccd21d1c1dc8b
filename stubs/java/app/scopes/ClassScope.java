package app.scopes;

import app.descriptors.ClassifierSymbol;
import app.lookup.LookupSource;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect member scope) that only the
 * never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public interface ClassScope {
    ClassifierSymbol findClassifier(String name, LookupSource location);
}
