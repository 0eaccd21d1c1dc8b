package N7;

/**
 * Compile-only stand-in for a library internal (an interface app.ui.CompatHelper's class header
 * names, whose members no line of it calls); only its never-taken library branches need it.
 */
public interface V_2 {
}
