/*
 * Static helpers for ripple colors. One replaces a null ColorStateList and warns about transparent
 * default colors on older releases. The other tests whether a drawable state set holds enabled
 * plus an interactive state.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleUtils {
    /**
     * Despite its name, this set holds both enabled and pressed, so the check below reads the
     * color of an enabled, pressed view.
     */
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleUtils.class.getSimpleName();

    public static ColorStateList sanitizeColorStateList(ColorStateList colorStateList) {
        if (colorStateList == null) {
            return ColorStateList.valueOf(0);
        }
        // Warns only on API 27 or lower and returns the list unchanged either way. Example: a
        // default of 0x00FFFFFF (alpha 0) with a pressed color of 0x80FFFFFF (alpha 128) logs the
        // warning.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(STATE_ENABLED, 0)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return colorStateList;
    }

    public static boolean hasEnabledInteractiveState(int[] stateSet) {
        boolean shouldEnableActiveState = false;
        boolean hasState = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasState = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                shouldEnableActiveState = true;
            }
        }

        // This needs state_enabled plus at least one of the other three states. Order and duplicates
        // don't matter, and an empty set gives false.
        return hasState && shouldEnableActiveState;
    }
}
