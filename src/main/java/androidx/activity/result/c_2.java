package androidx.activity.result;

import android.os.Environment;

/**
 * String helpers for the app's paths.
 */
public final class c_2 {

    /** The external storage directory followed by the given path, built in the given builder. */
    public static String d(StringBuilder builder, String path) {
        builder.append(Environment.getExternalStorageDirectory());
        builder.append(path);
        return builder.toString();
    }

    /** The two strings joined. */
    public static String c(String first, String second) {
        return first + second;
    }
}
