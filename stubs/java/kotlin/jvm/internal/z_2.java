package kotlin.jvm.internal;

import app.reflect.MutablePropertyRef;
import app.reflect.PropertyRef;

/**
 * Compile-only stand-in for a library internal (the Kotlin reflection factory as R8 left it) that
 * only the never-taken propertyRef/mutablePropertyRef statics of app.firebase.FirebaseHelper touch.
 */
public class z_2 {
    public PropertyRef d(o_2 reference) {
        throw new UnsupportedOperationException();
    }

    public MutablePropertyRef f(u_2 reference) {
        throw new UnsupportedOperationException();
    }
}
