package y2;

/**
 * Compile-only stand-in for a library internal (datatransport EventInternal and its builder,
 * i() = toBuilder, a(name, value) = addMetadata, c() = build) that only the never-taken apply()
 * callback of app.background.MultiCallback touches.
 */
public class h_2 {
    public Builder i() {
        throw new UnsupportedOperationException();
    }

    public static class Builder {
        public Builder a(String name, String value) {
            throw new UnsupportedOperationException();
        }

        public h_2 c() {
            throw new UnsupportedOperationException();
        }
    }
}
