package app.descriptors;

import app.scopes.ClassScope;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect class descriptor) that only the
 * never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public interface ClassSymbol extends ClassifierSymbol {
    ClassScope getInnerScope();
}
