/*
 * Member-less marker narrowing KotlinTypeMarker, taken by TypeSystemContext's flexible-type
 * queries.
 */
package app.types;

public interface FlexibleType extends KotlinTypeMarker {
}
