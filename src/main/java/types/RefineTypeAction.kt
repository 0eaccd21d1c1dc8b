package types

import D8.b0_2
import D8.e0_2

/**
 * Refines the descriptor of [type] with the given refiner, if the type has one.
 */
internal class RefineTypeAction(
    source: b0_2,
    private val type: e0_2,
    private val arguments: List<*>,
    private val scope: w8.j_2?,
    callReturn: Boolean,
) : x7.l_2 {
    /**
     * Always returns null; a type without a descriptor leaves the refiner untouched.
     */
    override fun invoke(value: Any?): Any? {
        val kotlinTypeRefiner = value as E8.h_2
        val descriptor = type.u()
        if (descriptor != null) {
            kotlinTypeRefiner.d(descriptor)
        }
        return null
    }
}
