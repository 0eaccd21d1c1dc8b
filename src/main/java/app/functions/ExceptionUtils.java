/*
 * Helpers for values that may carry a failure. rethrowIfFailure rethrows the Throwable wrapped in
 * an ExceptionHolder and ignores any other value. NULL_MARKER is a distinct sentinel object whose
 * text is NULL_VALUE.
 */
package app.functions;

public final class ExceptionUtils {
    public static final Object NULL_MARKER = new Object() {
        @Override
        public final String toString() {
            return "NULL_VALUE";
        }
    };

    public static void rethrowIfFailure(Object target) {
        try {
            if (target instanceof ExceptionHolder) {
                // A checked Throwable thrown here is caught and passed through sneakyThrow, so
                // callers keep its original type without a throws clause. A null throwable
                // surfaces as a NullPointerException instead.
                throw ((ExceptionHolder) target).throwable;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ExceptionHolder {
        public final Throwable throwable;

        public ExceptionHolder(Throwable throwable) {
            this.throwable = throwable;
        }

        @Override
        public final String toString() {
            return this.throwable.toString();
        }
    }
}
