package app.functions2;

/**
 * Declares no method; adds only arity-five type parameters to k7.b_2.
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends k7.b_2<R> {
}
