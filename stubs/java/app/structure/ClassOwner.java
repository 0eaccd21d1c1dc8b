package app.structure;

import app.javamodel.SourceClass;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect outer Java class) that only the
 * never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public interface ClassOwner extends SourceClass {
}
