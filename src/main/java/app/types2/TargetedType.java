/*
 * A TypedNode with a second F_2, the target type, besides getType.
 */
package app.types2;

import D8.F_2;

public interface TargetedType extends TypedNode{
    F_2 getTargetType();
}
