package app.tagmanager;

import java.util.List;

/**
 * Compile-only stand-in for a library internal (the Google Analytics v4 hit store) that only the
 * never-taken log and getJsonField branches of app.auth.LogAdapter touch.
 */
public class HitDatabase {
    public boolean ready;
    public List<String> messages;
}
