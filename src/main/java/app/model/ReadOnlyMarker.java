/*
 * Marker subtype of SourceElement with no members of its own.
 */
package app.model;

import app.declarations.SourceElement;

public interface ReadOnlyMarker extends SourceElement {
}
