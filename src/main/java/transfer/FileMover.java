package transfer;

import java.io.File;
import java.io.IOException;

/**
 * Moves a finished download into place.
 */
public final class FileMover {

    /** Moves source to target, replacing target. */
    public static void move(File source, File target) throws IOException {
        if (target.exists()) {
            target.delete();
        }
        if (!source.renameTo(target)) {
            throw new IOException("move failed: " + source + " -> " + target);
        }
    }
}
