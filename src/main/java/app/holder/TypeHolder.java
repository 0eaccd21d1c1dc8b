/*
 * Wraps one d_2 value, fixed at construction and publicly readable.
 */
package app.holder;

import D8.d_2;

public final class TypeHolder {

    public final d_2 kind;

    public TypeHolder(d_2 kind) {
        this.kind = kind;
    }

}
