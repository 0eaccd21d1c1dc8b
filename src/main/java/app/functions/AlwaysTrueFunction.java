/*
 * Stateless function that ignores its argument and returns Boolean.TRUE, shared through the
 * INSTANCE singleton.
 */
package app.functions;

import app.functions2.l_2;

public final class AlwaysTrueFunction implements l_2 {
    public static final AlwaysTrueFunction INSTANCE = new AlwaysTrueFunction();

    @Override
    public final Object invoke(Object p) {
        // reading the shared constant initializes FunctionConstants
        AlwaysTrueFunction alwaysTrue = FunctionConstants.ALWAYS_TRUE;
        return Boolean.TRUE;
    }
}
