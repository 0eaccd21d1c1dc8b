package paths;

import java.io.File;

/**
 * Clears a download's part file.
 */
public final class FileCleaner {

    /** Deletes file when it exists, so a download starts from its first byte. */
    public static void clean(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
