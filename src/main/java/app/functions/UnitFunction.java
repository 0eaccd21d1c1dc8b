/*
 * One-argument function that ignores its argument and returns s_2.a. FunctionConstants reads
 * MARKER to load this class.
 */
package app.functions;

import k7.s_2;

import app.functions2.l_2;

public final class UnitFunction implements l_2 {
    public static final int MARKER;

    static {
        MARKER = 0;
        new UnitFunction();
    }

    @Override
    public final Object invoke(Object p) {
        // reading the shared constant initializes FunctionConstants
        AlwaysTrueFunction alwaysTrue = FunctionConstants.ALWAYS_TRUE;
        return s_2.a;
    }
}
