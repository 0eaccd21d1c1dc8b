/*
 * A two-argument function from P1 and P2 to R.
 */
package app.functions2;

public interface Function2<P1, P2, R> extends kotlin.Function<R> {

    R invoke(P1 p1, P2 p2);
}
