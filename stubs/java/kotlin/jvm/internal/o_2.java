package kotlin.jvm.internal;

/**
 * Compile-only stand-in for a library internal (a Kotlin property reference as R8 left it) that
 * only the never-taken propertyRef static of app.firebase.FirebaseHelper touches.
 */
public class o_2 {
    public o_2(Class<?> owner, String name, String signature) {
        throw new UnsupportedOperationException();
    }
}
