/*
 * Holds three unrelated helpers: a static builder for a single straight-line Path, a setter that
 * writes View's mViewFlags through reflection, and a ProfileInstaller diagnostics callback that
 * logs outcomes by result code. The reflective Field is looked up once and cached in static fields
 * shared by all instances. mode is fixed at construction and is read only by the two callbacks.
 */
package app.navigation;

import android.graphics.Path;
import android.util.Log;
import android.view.View;

import androidx.profileinstaller.ProfileInstaller;

import java.lang.reflect.Field;

/**
 * mode 10 makes both callbacks do nothing. Any other value, including the 16 set by the no-arg
 * constructor, logs under the ProfileInstaller tag.
 */
public class ViewUtilsBase implements ProfileInstaller.DiagnosticsCallback {
    public final int mode;
    /**
     * Static cache that stays null when the field lookup fails.
     */
    public static Field viewFlagsField;
    /**
     * Set after the first lookup whether or not it succeeded, so a missing field is looked up only
     * once.
     */
    public static boolean viewFlagsFetched;

    public ViewUtilsBase() {
        this.mode = 16;
    }

    public static Path createLine(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    public void setViewFlags(View view, int viewFlags) {
        if (!viewFlagsFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException unused) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        // Without the field, the call does nothing.
        if (viewFlagsField == null) {
            return;
        }
        try {
            int mask = viewFlagsField.getInt(view);
            // -13 is ~12, so the bits with values 4 and 8 are cleared before viewFlags is ORed in,
            // and the other bits keep their values. Example: current flags 13 with viewFlags 4
            // gives 13 & ~12 = 1, then 1 | 4 = 5.
            viewFlagsField.setInt(view, (mask & -13) | viewFlags);
        } catch (IllegalAccessException unused2) {
        }
    }

    @Override
    public void onDiagnosticReceived() {
        switch (mode) {
            case 10:
                break;
            default: {
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
            }
        }
    }

    @Override
    public void onResultReceived(int i, Object what) {
        switch (mode) {
            case 10:
                break;
            default: {
                String str;
                // Codes 1 to 8, 10 and 11 have names; 9 and any other code log an empty message.
                switch (i) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        str = "";
                        break;
                }
                // Codes 6 to 8 are logged as errors with what as the Throwable, so for them what
                // must be a Throwable or null, or the cast throws.
                if (i == 6 || i == 7 || i == 8) {
                    Log.e("ProfileInstaller", str, (Throwable) what);
                } else {
                    Log.d("ProfileInstaller", str);
                }
                break;
            }
        }
    }

    public ViewUtilsBase(int mode) {
        this.mode = mode;
    }
}
