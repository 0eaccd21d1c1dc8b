package app.functions2;

/**
 * Declares no method; adds only arity-five type parameters to kotlin.Function.
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
}
