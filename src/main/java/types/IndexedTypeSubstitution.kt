package types

import D8.F_2
import D8.j0_2
import D8.m0_2
import N7.a0_2

/**
 * A substitution backed by two arrays of equal length: [parameters] and their
 * [arguments]. [d] returns the argument at the index of the key's type parameter
 * when the parameter at that index matches it.
 */
internal class IndexedTypeSubstitution(
    private val parameters: Array<a0_2>,
    private val arguments: Array<j0_2>,
    private val approximatesContravariant: Boolean,
) : m0_2() {
    /**
     * No arguments means this substitution replaces nothing.
     */
    override fun e(): Boolean = arguments.isEmpty()
    override fun b(): Boolean = approximatesContravariant
    override fun d(key: F_2): j0_2? {
        val cc = key.t0().u() as? a0_2 ?: return null
        // The parameter is looked up by its own index.
        val idx = cc.g()
        // The bounds check covers indices past the arrays; the l() comparison rejects a different
        // parameter that shares the index.
        if (idx < parameters.size && parameters[idx].l() == cc.l()) {
            return arguments[idx]
        }
        return null
    }
}
