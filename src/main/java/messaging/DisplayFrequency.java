package messaging;

/** How often the localized quiz of the "quiz_localized" flag is offered. */
public enum DisplayFrequency {
    ONCE,
    ONCE_PER_SESSION,
    ALWAYS
}
