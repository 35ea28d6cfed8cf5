package storage;

import android.os.Build;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Platform check and the small text files the app keeps.
 */
public final class AtomicHelper {

    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** The file's text, or the default when the file is missing or empty. */
    public static String readOrDefault(String path, String defaultValue) {
        String text = readText(path);
        return text.length() == 0 ? defaultValue : text;
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeText(String path, String text) {
        try {
            Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
