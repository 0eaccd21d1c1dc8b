package ranges

import D7.a_2

/**
 * A range of values of type `Char`.
 */
public class CharRange(start: Char, endInclusive: Char) : a_2(start, endInclusive) {

    override fun equals(other: Any?): kotlin.Boolean {
        // All empty ranges are equal whatever their bounds, e.g. 'b'..'a' equals 'z'..'y',
        // matching hashCode's -1.
        return other is CharRange && (o > p && other.o > other.p ||
                o == other.o && p == other.p)
    }

    override fun hashCode(): Int {
        return if (o > p) -1 else o.code * 31 + p.code
    }

    override fun toString(): kotlin.String = "$o..$p"

    companion object {
        init {
            // An empty range is built when the class is loaded.
            CharRange('\u0001', '\u0000')
        }
    }
}
