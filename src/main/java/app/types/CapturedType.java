/*
 * Marker subtype of TypeConstructor with no members of its own.
 */
package app.types;

public interface CapturedType extends TypeConstructor {
}
