package app.notification

/**
 * Where a notification's large icon sits ("large_icon_gravity").
 */
enum class HorizontalAlignment(val value: String) {
    LEFT("left"),
    RIGHT("right")
}
