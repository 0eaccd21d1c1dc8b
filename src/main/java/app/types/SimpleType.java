/*
 * Marker interface extending ButtonDialog and adding no members.
 */
package app.types;

public interface SimpleType extends ButtonDialog {
}
