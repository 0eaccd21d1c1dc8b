/*
 * Hands type and node to W.h_2, and prints the getType result after a "{Transient} : " label.
 */
package app.types2;

import D8.F_2;

public final class TransientType extends W.h_2 {

    @Override
    public final String toString() {
        return "{Transient} : " + getType();
    }

    public TransientType(F_2 type, TypedNode node) {
        super(type, node);
    }
}
