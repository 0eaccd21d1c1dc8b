package app.resolve;

import app.names.QualifiedClassName;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Kotlin reflection: finds a classifier by its class id.)
 */
public interface ClassifierLookup {
    Classifier findClassifier(QualifiedClassName classId);
}
