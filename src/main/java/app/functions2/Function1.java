package app.functions2;

/**
 * A one-argument function from P1 to R, also a kotlin.Function.
 */
public interface Function1<P1, R> extends kotlin.Function<R> {

    R invoke(P1 p1);
}
