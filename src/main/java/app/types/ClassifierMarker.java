/*
 * Marker interface narrowing TypeConstructor without adding any members.
 */
package app.types;

public interface ClassifierMarker extends TypeConstructor {
}
