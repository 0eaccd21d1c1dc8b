/*
 * A TypedNode that also exposes a m8.f_2 value through getInfo.
 */
package app.types2;

import m8.f_2;

public interface DescribedType extends TypedNode{

    f_2 getInfo();

}
