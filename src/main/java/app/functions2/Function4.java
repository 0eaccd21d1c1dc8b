/*
 * Its invoke takes View, c5.c_2, c5.i_2 and Integer, returning Object.
 */
package app.functions2;

import android.view.View;

public interface Function4<P1, P2, P3, P4, R> extends k7.b_2<R> {

    Object invoke(View p1, c5.c_2 p2, c5.i_2 p3, Integer p4);
}
