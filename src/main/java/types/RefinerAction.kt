package types

import D8.b0_2
import D8.e0_2

/**
 * An action of two kinds: one refines the descriptor of a type, the other
 * registers two entries on a builder.
 */
internal class RefinerAction : x7.l_2 {
    // kind: 0 = refine the type's descriptor, 1 = register the builder entries
    private val kind: Int
    private val first: Any
    private val second: Any

    constructor(type: e0_2, arguments: List<*>, source: b0_2, flag: Boolean) {
        kind = 0
        first = type; second = arguments
    }

    constructor(first: String, second: String) {
        kind = 1
        this.first = first; this.second = second
    }

    /**
     * value is cast without a check; an argument of the wrong type for the kind throws.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            (value as E8.h_2).d((first as e0_2).u() ?: return null)
            null
        }
        else -> {
            (value as e8.y_2.a_2.a_3).apply {
                a(first as String, arrayOf(e8.r_2.b))
                a(
                    second as String,
                    arrayOf(e8.r_2.b, e8.r_2.b, e8.r_2.c, e8.r_2.a),
                )
                b(first, e8.r_2.a)
            }
            k7.s_2.a
        }
    }
}
