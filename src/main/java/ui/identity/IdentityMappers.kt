/*
 * Provides one shared mapper that returns each list item unchanged.
 */
package ui.identity

import ui.core.ListItem

interface IdentityMappers {

    companion object {
        @JvmField
        val identityMapper: (ListItem<*>) -> ListItem<*> = { it }
    }
}
