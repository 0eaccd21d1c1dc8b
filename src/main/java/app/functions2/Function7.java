package app.functions2;

/**
 * Declares no method; adds only arity-seven type parameters to k7.b_2.
 */
public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends k7.b_2<R> {
}
