package ui.identity

/** Turns a model handed to a [ui.adapter.ModelAdapter] into its item. */
typealias IdentityMapper = (Any) -> Any?
