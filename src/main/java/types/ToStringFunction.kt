/*
 * Turns a value, cast to F_2, into its toString() text.
 */
package types

import D8.F_2

internal object ToStringFunction : x7.l_2 {
    override fun invoke(it: Any?): Any = (it as F_2).toString()
}
