/*
 * The base interface for these types; its getType returns an F_2.
 */
package app.types2;

import D8.F_2;

public interface TypedNode{
    F_2 getType();
}
