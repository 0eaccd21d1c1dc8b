package quiz.model;

/**
 * Marks a pending robot-match offer. Socket passes null to clear it.
 */
public final class Rematch {
}
