/*
 * Function that returns its argument unchanged, so invoke(x) gives x itself. FunctionConstants
 * reads MARKER to load this class.
 */
package app.functions;

import app.functions2.l_2;

public final class IdentityFunction implements l_2 {
    public static final int MARKER;

    static {
        MARKER = 0;
        new IdentityFunction();
    }

    @Override
    public final Object invoke(Object obj) {
        // reading the shared constant initializes FunctionConstants
        AlwaysTrueFunction alwaysTrue = FunctionConstants.ALWAYS_TRUE;
        return obj;
    }
}
