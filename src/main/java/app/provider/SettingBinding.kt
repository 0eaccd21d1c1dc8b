package app.provider

/**
 * The child views of a SettingSwitchedItemView (layout view_setting); [kind] is the number its
 * caller passes with them.
 */
class SettingBinding(
    val imgIcon: Any,
    val root: Any,
    val switchMaterial: Any,
    val txtTitle: Any,
    val txtValue: Any,
    val kind: Int
)
