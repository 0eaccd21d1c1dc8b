/*
 * Three-argument function over a type node, any value and a binding node. It ignores all three and
 * returns s_2.a, and it is shared through INSTANCE.
 */
package app.functions;

import binding.BindingNode;

import k7.s_2;

import typing.TypeNode;

import app.functions2.q_2;

public final class UnitTriFunction implements q_2 {
    public static final UnitTriFunction INSTANCE = new UnitTriFunction();

    @Override
    public final Object c(TypeNode first, Object second, BindingNode third) {
        // reading the shared constant initializes FunctionConstants
        AlwaysTrueFunction alwaysTrue = FunctionConstants.ALWAYS_TRUE;
        return s_2.a;
    }
}
