package app.functions2;

/**
 * A zero-argument function yielding R; it is also a k7.b_2 of R.
 */
public interface Function0<R> extends k7.b_2<R> {

    R invoke();
}
