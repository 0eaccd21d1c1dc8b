/*
 * Holds an argument mode and names: the mode-only constructor shares the static two-name default
 * array, the names constructor fixes mode to "regex".
 */
package app.tagmanager;

public final class ArgSpec {

    public final String mode;
    public final String[] argNames;

    public static final String[] defaultArgNames = new String[] {MacroArg.ARG0.toString(), MacroArg.ARG1.toString()};

    public ArgSpec(String mode) {
        this.mode = mode;
        this.argNames = defaultArgNames;
    }

    public ArgSpec(String[] argNames) {
        this.mode = "regex";
        this.argNames = argNames;
    }
}
