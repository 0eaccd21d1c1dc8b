package app.functions2;

/**
 * A one-argument function from P1 to R, also a k7.b_2.
 */
public interface Function1<P1, R> extends k7.b_2<R> {

    R invoke(P1 p1);
}
