package app.javamodel;

import app.names.QualifiedName;
import app.structure.ClassOwner;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect Java class model) that only the
 * never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public interface SourceClass {
    QualifiedName getFqName();

    ClassOwner getOuterClass();

    String getName();
}
