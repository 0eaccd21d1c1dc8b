package app.notification

/**
 * Where a notification's big image sits ("image_gravity").
 */
enum class VerticalAlignment(val value: String) {
    TOP("top"),
    BOTTOM("bottom")
}
