/*
 * A TypedNode that also exposes an N7.e_2 value through getSource.
 */
package app.types2;

import N7.e_2;

public interface SourcedType extends TypedNode {

    e_2 getSource();

}
