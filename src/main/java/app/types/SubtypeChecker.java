/*
 * Single-method contract deciding whether one MacroArg is a subtype of another.
 */
package app.types;

public interface SubtypeChecker {
    public boolean isSubtypeOf(MacroArg subType, MacroArg superType);
}
