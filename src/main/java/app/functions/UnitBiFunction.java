/*
 * Two-argument function that ignores both arguments and returns s_2.a. FunctionConstants reads
 * MARKER to load this class.
 */
package app.functions;

import k7.s_2;

import app.functions2.p_2;

public final class UnitBiFunction implements p_2 {
    public static final int MARKER;

    static {
        MARKER = 0;
        new UnitBiFunction();
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // reading the shared constant initializes FunctionConstants
        AlwaysTrueFunction alwaysTrue = FunctionConstants.ALWAYS_TRUE;
        return s_2.a;
    }
}
