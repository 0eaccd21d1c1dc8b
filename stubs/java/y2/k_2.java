package y2;

/**
 * Compile-only stand-in for a library internal (datatransport TransportContext) that only the
 * never-taken callbacks of app.background.MultiCallback cast to.
 */
public class k_2 {
}
