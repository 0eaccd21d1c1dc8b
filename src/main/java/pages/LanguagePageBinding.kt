package pages

/**
 * View binding of the welcome's language page (page_welcome_language): [root] is the page's
 * ConstraintLayout and [container] the LinearLayout the language buttons go into. [kind] is the
 * number the caller passes with them.
 */
class LanguagePageBinding(val root: Any, val kind: Int, val container: Any)
