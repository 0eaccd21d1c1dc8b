package app.functions2;

/**
 * A zero-argument function yielding R; it is also a kotlin.Function of R.
 */
public interface Function0<R> extends kotlin.Function<R> {

    R invoke();
}
