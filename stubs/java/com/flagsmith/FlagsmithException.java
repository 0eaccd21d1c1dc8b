/*
 * Stand-in for the error the Flagsmith Java client 2.x throws when a call with doThrow fails
 * (Maven Central does not serve that client). See FlagsmithClient.java.
 */
package com.flagsmith;

public class FlagsmithException extends RuntimeException {
    public FlagsmithException(String message, Throwable cause) {
        super(message, cause);
    }
}
