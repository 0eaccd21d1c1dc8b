/*
 * Its invoke takes fixed argument types and returns Object, ignoring P1–P3.
 */
package app.functions2;

import D8.F_2;

import f8.B_2;

public interface Function3<P1, P2, P3, R> extends k7.b_2<R> {

    Object invoke(F_2 p1, Object p2, B_2 p3);
}
