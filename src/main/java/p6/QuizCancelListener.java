package p6;

/**
 * The exception ErrorKind files as ILLEGAL_VERSION (an app version the server no longer takes).
 * Nothing throws it yet.
 */
public class QuizCancelListener extends Exception {
}
