package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the quiz home's downloads.
 */
public final class FileUtils {

    /**
     * Keeps text in the folder's "url" file (the address of what the folder holds), making the
     * folder first. A failure is ignored.
     */
    public static void writeText(File folder, String text) {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "url"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** Deletes file, and everything inside it when it is a folder. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
