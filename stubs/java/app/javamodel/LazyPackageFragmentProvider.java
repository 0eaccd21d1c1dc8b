package app.javamodel;

import java.util.List;

import app.fragments.PackageFragment;
import app.names.QualifiedName;

/**
 * Compile-only stand-in for a library internal (Kotlin-reflect's lazy Java package fragment
 * provider) that only the never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public interface LazyPackageFragmentProvider {
    List<PackageFragment> getPackageFragments(QualifiedName fqName);
}
