package paths;

import java.io.File;

/**
 * Path string helpers.
 */
public final class PathUtils {

    /**
     * Appends separator and name to builder and returns the text.
     */
    public static String concat(StringBuilder builder, String separator, String name) {
        builder.append(separator);
        builder.append(name);
        return builder.toString();
    }

    /**
     * The path without its last name, or "" when it has none.
     */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        return parent != null ? parent : "";
    }
}
