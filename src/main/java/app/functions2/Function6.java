package app.functions2;

/**
 * Declares no method; adds only arity-six type parameters to kotlin.Function.
 */
public interface Function6<P1, P2, P3, P4, P5, P6, R> extends kotlin.Function<R> {
}
