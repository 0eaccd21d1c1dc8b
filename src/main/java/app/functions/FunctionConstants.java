/*
 * Holds shared references to the always-true and unit three-argument function singletons, and
 * loads the identity, unit and two-argument unit classes alongside them.
 */
package app.functions;

public final class FunctionConstants {
    public static final AlwaysTrueFunction ALWAYS_TRUE;
    public static final UnitTriFunction UNIT_TRIPLE;

    // touching each function class runs its static initializer
    static {
        int identityMarker = IdentityFunction.MARKER;
        ALWAYS_TRUE = AlwaysTrueFunction.INSTANCE;
        int unitMarker = UnitFunction.MARKER;
        int unitBiMarker = UnitBiFunction.MARKER;
        UNIT_TRIPLE = UnitTriFunction.INSTANCE;
    }
}
