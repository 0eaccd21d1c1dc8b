package kotlin.jvm.internal;

/**
 * Compile-only stand-in for a library internal (a Kotlin mutable property reference as R8 left it)
 * that only the never-taken mutablePropertyRef static of app.firebase.FirebaseHelper touches.
 */
public class u_2 {
    public u_2(Class<?> owner, String name, String signature, int flags) {
        throw new UnsupportedOperationException();
    }
}
