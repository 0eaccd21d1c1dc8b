package app.useragent;

import java.util.Set;

/**
 * Compile-only stand-in for a library internal (Firebase platform-info user-agent publisher) that
 * only the never-taken create branch of app.firebase.FirebaseHelper touches.
 */
public class UserAgentPublisher {
    public UserAgentPublisher(Set<LibraryVersionEntry> versions, VersionRegistrar registrar) {
        throw new UnsupportedOperationException();
    }
}
